/*
 * Click listener that passes a click on to onDebouncedClick only if more than 1000 ms have passed
 * since the last accepted click.
 */
package talberex.allsocialmediaapps.util;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    public long lastClickTime = 0;

    @Override
    public final void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastClickTime;

        // diff < 0 lets a click through if the clock went backward; a click exactly 1000 ms later,
        // e.g. 5000 then 6000, is dropped because the test is strictly greater.
        if (diff < 0 || diff > 1000) {
            lastClickTime = currentTime;
            onDebouncedClick();
        }
    }

    public abstract void onDebouncedClick();

}
