/*
 * Touch listener whose mode picks a branch, but every branch returns true, so all touches on the
 * attached view are consumed whatever the mode.
 */
package talberex.allsocialmediaapps.activity;

import android.view.MotionEvent;
import android.view.View;

public final class BrowserTouchListener implements View.OnTouchListener {
    public final int mode;

    public BrowserTouchListener(int i) {
        this.mode = i;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Mode 0 and any other value behave the same; the branches differ only in which static
        // field they read.
        switch (this.mode) {
            case 0: {
                String tag = BrowserActivity.LOG_TAG;
                return true;
            }
            default: {
                int pageType = MainActivity.PAGE_TYPE;
                return true;
            }
        }
    }
}
