/*
 * Click handler, through DebouncedClickListener's onDebouncedClick, that opens FeedbackActivity
 * from BrowserActivity via its Launcher, passing 0.
 */
package talberex.allsocialmediaapps.activity;

import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity;
import talberex.allsocialmediaapps.util.DebouncedClickListener;

public final class FeedbackOpener extends DebouncedClickListener {
    public final BrowserActivity activity;

    public FeedbackOpener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final void onDebouncedClick() {
        FeedbackActivity.Launcher.start(this.activity, 0);
    }
}
