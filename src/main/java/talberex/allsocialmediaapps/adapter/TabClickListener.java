/*
 * Click listener fixed to an int type at construction; onClick branches on type 0 versus any other
 * value, and reads TabLayout.DEFAULT_STATE only in the second branch.
 */
package talberex.allsocialmediaapps.adapter;

import android.view.View;

import talberex.allsocialmediaapps.view.TabLayout;

public final class TabClickListener implements View.OnClickListener {
    public final int type;

    public TabClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                break;
            default:
                int to = TabLayout.DEFAULT_STATE;
                break;
        }
    }
}
