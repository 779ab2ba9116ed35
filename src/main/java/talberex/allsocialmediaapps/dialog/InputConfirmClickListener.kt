/*
 * Debounced confirm handler for a single-field input dialog that trims the text, passes non-blank
 * input to the callback and then dismisses the dialog. Blank input is ignored, and the dialog
 * stays open.
 */
package talberex.allsocialmediaapps.dialog

import android.text.TextUtils
import android.widget.EditText
import callback.ConfirmCallback
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.util.DebouncedClickListener

class InputConfirmClickListener(
    private val input: EditText,
    callback: MainActivity.InputConfirmCallback,
    private val dialog: CallbackAlertDialog
) : DebouncedClickListener() {
    /**
     * Stored as ConfirmCallback, a type the MainActivity callback must satisfy for this assignment
     * to compile.
     */
    private val callback: ConfirmCallback = callback

    override fun onDebouncedClick() {
        val trim = input.editableText.trim()
        if (!TextUtils.isEmpty(trim)) {
            callback.onConfirm(trim)
            dialog.dismiss()
        }
    }
}
