/*
 * Touch listener that consumes every event by returning true and has no other effect.
 */
package talberex.allsocialmediaapps.activity;

import android.view.MotionEvent;
import android.view.View;

public final class MainTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int pageType = MainActivity.PAGE_TYPE;
        return true;
    }
}
