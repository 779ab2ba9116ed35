/*
 * DismissCallback that hides the soft keyboard through KeyboardUtils for the given activity and
 * view, for example when a CallbackAlertDialog is dismissed.
 */
package talberex.allsocialmediaapps.dialog;

import android.app.Activity;
import android.view.View;

import app.util3.KeyboardUtils;

public final class HideKeyboardCallback implements DismissCallback {
    public final Activity activity;
    public final View view;

    public HideKeyboardCallback(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onDismissed() {
        KeyboardUtils.hideKeyboard(activity, view);
    }
}
