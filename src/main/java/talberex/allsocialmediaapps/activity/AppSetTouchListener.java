package talberex.allsocialmediaapps.activity;

import android.view.MotionEvent;
import android.view.View;

public final class AppSetTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int pageType = AppSetActivity.DEFAULT_INDEX;
        return true;
    }
}
