/*
 * Callback that CallbackAlertDialog.dismiss runs before the dialog itself is dismissed.
 */
package talberex.allsocialmediaapps.dialog;

public interface DismissCallback {
    void onDismissed();
}
