/*
 * Touch listener with a mode chosen at construction. Mode 0, mode 1 and any other value all return
 * true, so the attached view's own touch handling never runs.
 */
package talberex.allsocialmediaapps.activity;

import android.view.MotionEvent;
import android.view.View;

public final class SwitchTouchListener implements View.OnTouchListener {
    public final int mode;

    public SwitchTouchListener(int i) {
        this.mode = i;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0: {
                int pageType = AppSetActivity.DEFAULT_INDEX;
                return true;
            }
            case 1: {
                String tag = BrowserActivity.LOG_TAG;
                return true;
            }
            default: {
                return true;
            }
        }
    }
}
