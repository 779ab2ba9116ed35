/*
 * Fills a duration field and a times field from a chosen TestWebsiteBean when TestWebsiteAdapter
 * reports a selection; both EditTexts are fixed at construction.
 */
package talberex.allsocialmediaapps.util;

import android.widget.EditText;

import app.common.support.AppUtils;
import talberex.allsocialmediaapps.adapter.TestWebsiteAdapter;
import talberex.allsocialmediaapps.bean.TestWebsiteBean;

public final class DurationTimesFiller implements TestWebsiteAdapter.OnWebsiteSelectedListener {
    public final EditText durationInput;
    public final EditText timesInput;

    public DurationTimesFiller(EditText durationInput, EditText timesInput) {
        this.durationInput=durationInput;
        this.timesInput=timesInput;
    }

    @Override
    public final void onWebsiteSelected(TestWebsiteBean websiteBean) {

        AppUtils.decryptText("");

        // Numbers are written as plain decimal text, replacing whatever the fields held before.
        durationInput.setText(String.valueOf(websiteBean.getDuration()));
        timesInput.setText(String.valueOf(websiteBean.getTimes()));
    }
}
