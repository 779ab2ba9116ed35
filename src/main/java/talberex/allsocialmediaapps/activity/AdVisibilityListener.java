/*
 * Ties ad lifecycle callbacks to BrowserActivity: on stop, and also when the ad becomes hidden,
 * the activity's openAppSettings is called.
 */
package talberex.allsocialmediaapps.activity;

import app.callback.BaseCallbacks;
import talberex.allsocialmediaapps.util.AdMMKVUtil;

public final class AdVisibilityListener extends BaseCallbacks {
    public final BrowserActivity activity;

    public AdVisibilityListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final void onStop() {
        String tag = BrowserActivity.LOG_TAG;
        this.activity.openAppSettings();
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        if (!visible) {
            String tag = BrowserActivity.LOG_TAG;
            this.activity.openAppSettings();
            long currentTimeMillis = System.currentTimeMillis();
            // Only the hidden case stores the current time as the last show time in AdMMKVUtil;
            // onStop records no time.
            AdMMKVUtil.setLastShowTime(currentTimeMillis);
        }
    }
}
