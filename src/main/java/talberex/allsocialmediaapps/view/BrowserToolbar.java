/*
 * Concrete floating toolbar that keeps the host passed at construction; toggleHidden casts this
 * host to reach the owning activity.
 */
package talberex.allsocialmediaapps.view;

import android.content.Context;

import callback.BrowserToolbarHost;

public final class BrowserToolbar extends FloatingBrowserToolbar {
    public final ToolbarHost host;

    public interface ToolbarHost {
    }

    public BrowserToolbar(Context context, int i, BrowserToolbarHost host2) {
        super(context, i);
        this.host = host2;
    }
}
