/*
 * Listener pair for a dialog's confirm and cancel outcomes.
 */
package talberex.allsocialmediaapps.dialog;

public interface DialogActionListener {
    void onConfirm();

    void onCancel();
}
