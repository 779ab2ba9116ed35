package callback;

import talberex.allsocialmediaapps.view.BrowserToolbar;

/** Ties the floating browser ball (BrowserToolbar) to the browser screen it opens the toolbar of. */
public final class BrowserToolbarHost implements BrowserToolbar.ToolbarHost {
    public final Object target;

    public BrowserToolbarHost(Object target) {
        this.target = target;
    }
}
