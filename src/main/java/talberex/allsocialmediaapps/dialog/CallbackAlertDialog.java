/*
 * AlertDialog that notifies an optional DismissCallback on every dismiss call, before
 * super.dismiss runs, so the callback still sees the dialog showing.
 */
package talberex.allsocialmediaapps.dialog;

import android.app.AlertDialog;
import android.content.Context;

public final class CallbackAlertDialog extends AlertDialog {
    public DismissCallback dismissListener;

    public CallbackAlertDialog(Context context) {
        super(context);
    }

    @Override
    public final void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
        super.dismiss();
    }
}
