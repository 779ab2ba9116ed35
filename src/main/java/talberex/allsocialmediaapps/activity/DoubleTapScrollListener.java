/*
 * Counts clicks on a view for BrowserActivity and scrolls the current tab's WebView back to the
 * top on a quick second click.
 */
package talberex.allsocialmediaapps.activity;

import android.view.View;

public final class DoubleTapScrollListener implements View.OnClickListener {
    public final BrowserActivity activity;

    public DoubleTapScrollListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final void onClick(View view) {
        BrowserActivity activity = this.activity;
        long currentTimeMillis = System.currentTimeMillis();
        // Clicks less than 1000 ms apart extend the count, and a longer gap restarts it at 1. For
        // example, clicks at 0 and 600 ms reach 2, while clicks at 0 and 1500 ms give 1 each time.
        if (currentTimeMillis - activity.getLastClickTime() < 1000L) {
            activity.setCounter(activity.getCounter() + 1);
        } else {
            activity.setCounter(1);
        }
        activity.setLastClickTime(currentTimeMillis);
        // A second click within a second scrolls the page back to the top
        if (activity.getCounter() == 2) {
            try {
                // Scrolls only when canScrollVertically(1) reports the page can still move down;
                // any exception from a missing tab or view is swallowed.
                if (activity.getTabManager().getCurrentTab().getWebView() != null
                        && activity.getTabManager().getCurrentTab().getWebView().canScrollVertically(1)) {
                    activity.getTabManager().getCurrentTab().getWebView().scrollTo(0, 0);
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }
}
