/*
 * Click handler, through DebouncedClickListener's onDebouncedClick, that finishes the
 * BrowserActivity it was built with.
 */
package talberex.allsocialmediaapps.activity;

import talberex.allsocialmediaapps.util.DebouncedClickListener;

public final class ReturnHomeAction extends DebouncedClickListener {
    public final BrowserActivity activity;

    public ReturnHomeAction(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final void onDebouncedClick() {
        String tag = BrowserActivity.LOG_TAG;
        this.activity.finish();
    }
}
