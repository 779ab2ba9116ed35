/*
 * Saves the number typed into a dialog's input as TestDataHelper.duration and closes the dialog,
 * or shows a toast and leaves the dialog open when the input is empty.
 */
package talberex.allsocialmediaapps.util

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.util3.KeyboardUtils
import app.common.support.AppUtils

/**
 * Duration Dialog Button 点击监听器
 */
class DurationSaveClickListener(val input: EditText, context: Activity, val dialog: AlertDialog) : View.OnClickListener {

    val context: Context = context

    override fun onClick(v: View?) {

        val content = input.text
        if (TextUtils.isEmpty(content)) {
            ToastHelper.showDefaultToast(AppUtils.decryptText(""))
        } else {
            // The keyboard is hidden through the dialog window's decor view, so this must happen
            // before dismiss().
            KeyboardUtils.hideKeyboard(context, dialog.window?.decorView)
            // Only emptiness is checked above, so toInt() gets any non-empty text as typed.
            TestDataHelper.duration = content.toString().toInt()
            dialog.dismiss()
        }
    }
}
