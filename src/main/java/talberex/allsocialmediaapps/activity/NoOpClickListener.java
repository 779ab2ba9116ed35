/*
 * Click listener whose onClick only reads a static field and otherwise does nothing.
 */
package talberex.allsocialmediaapps.activity;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int pageType = MainActivity.PAGE_TYPE;
    }
}
