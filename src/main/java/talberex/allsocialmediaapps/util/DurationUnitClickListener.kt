/*
 * Reads a number typed into a dialog field and stores it as one of six test settings in
 * `TestDataHelper`, chosen by `unitIndex`. The keyboard is hidden and the dialog dismissed after
 * the value is stored.
 */
package talberex.allsocialmediaapps.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.common.support.AppUtils
import app.util3.KeyboardUtils

class DurationUnitClickListener(
    private val inputField: EditText,
    private val context: Context,
    private val dialog: AlertDialog,
    private val unitIndex: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val inputText = inputField.text
        // With empty input it shows a toast and returns, so the dialog stays open.
        if (TextUtils.isEmpty(inputText)) {
            ToastHelper.showDefaultToast(AppUtils.decryptText(""))
            return
        }
        KeyboardUtils.hideKeyboard(context, dialog.window?.decorView)
        // Seconds are converted to milliseconds (×1000) for indexes 0 and 5, and minutes are
        // converted to milliseconds (×60000) for 1, 2 and 4, for example 5 gives 300000. Index 3
        // stores the plain count. Any other index stores nothing but still dismisses the dialog.
        when (unitIndex) {
            0 -> TestDataHelper.setPageStayTime(inputText.toString().toInt() * 1000)
            1 -> TestDataHelper.setSwitchInterval(inputText.toString().toInt() * 60 * 1000)
            2 -> TestDataHelper.setTotalDuration(inputText.toString().toInt() * 60 * 1000)
            3 -> TestDataHelper.setTestTimes(inputText.toString().toInt())
            4 -> TestDataHelper.setRestDuration(inputText.toString().toInt() * 60 * 1000)
            5 -> TestDataHelper.setLoadTimeout(inputText.toString().toInt() * 1000)
        }
        dialog.dismiss()
    }
}
