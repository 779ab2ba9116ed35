/*
 * Saves a number from a test-menu dialog. Empty input only shows a toast. Otherwise the text is
 * parsed as an integer, the keyboard is hidden, the number is stored under "mock_app_size" in
 * TestDataHelper's preferences, and the dialog closes.
 */
package talberex.allsocialmediaapps.util

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.common.support.AppUtils
import app.util3.KeyboardUtils

/** Test menu: saves the mock number of tabs where TestDataHelper.mockAppSize (and tabCount) reads it. */
class AppSizeSaveClickListener(
    private val input: EditText,
    private val activity: Activity,
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val content = input.text
        if (TextUtils.isEmpty(content)) {
            ToastHelper.showDefaultToast(AppUtils.decryptText(""))
            return
        }
        // Text that is not an integer, such as "12a" or a value beyond Int.MAX_VALUE, returns
        // without a message and leaves the dialog open.
        val size = content.toString().toIntOrNull() ?: return
        KeyboardUtils.hideKeyboard(activity, dialog.window?.decorView)
        TestDataHelper.getPreferences().encode("mock_app_size", size)
        dialog.dismiss()
    }
}
