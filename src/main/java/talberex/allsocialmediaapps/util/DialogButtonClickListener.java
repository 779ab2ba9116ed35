/*
 * Click listener bound to one button of an AlertDialog: the index given at construction picks
 * which of six TestDataHelper presets to apply, and the dialog is dismissed afterward.
 */
package talberex.allsocialmediaapps.util;

import android.view.View;

public final class DialogButtonClickListener implements View.OnClickListener {

    public final int buttonIndex;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogButtonClickListener(int buttonIndex, androidx.appcompat.app.AlertDialog dialog) {
        this.buttonIndex = buttonIndex;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Indexes 0 to 5 each map to their own preset, all called with the same arguments (0,
        // true, 1); any other index applies nothing.
        switch (buttonIndex) {
            case 0:
                TestDataHelper.applyTestPreset0(0,true,1);
                break;
            case 1:
                TestDataHelper.applyTestPreset1(0,true,1);
                break;
            case 2:
                TestDataHelper.applyTestPreset2(0,true,1);
                break;
            case 3:
                TestDataHelper.applyTestPreset3(0,true,1);
                break;
            case 4:
                TestDataHelper.applyTestPreset4(0,true,1);
                break;
            case 5:
                TestDataHelper.applyTestPreset5(0,true,1);
                break;
        }
        // Runs for every index, including unmatched ones, so the dialog always closes after a
        // click.
        dialog.dismiss();
    }
}
