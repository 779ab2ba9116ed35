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
        if (currentTimeMillis - activity.lastClickTime < 1000L) {
            activity.clickCount++;
        } else {
            activity.clickCount = 1;
        }
        activity.lastClickTime = currentTimeMillis;
        // A second click within a second scrolls the page back to the top
        if (activity.clickCount == 2) {
            try {
                if (activity.tabsManager.getCurrentTab().getWebView() != null
                        && activity.tabsManager.getCurrentTab().getWebView().canScrollVertically(1)) {
                    activity.tabsManager.getCurrentTab().getWebView().scrollTo(0, 0);
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }
}
