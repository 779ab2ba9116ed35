/*
 * Validates two numbers from a dialog and stores them on the checked test website, then hands that
 * website to `setAppDataChecked` on the IO dispatcher.
 */
package talberex.allsocialmediaapps.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ads.util.AppUtils.Companion.createCoroutineScope
import talberex.allsocialmediaapps.adapter.TestWebsiteAdapter
import talberex.allsocialmediaapps.bean.TestWebsiteBean
import app.common.support.AppUtils

class TestStartClickListener(
    private val durationInput: EditText,
    private val countInput: EditText,
    private val websiteAdapter: TestWebsiteAdapter,
    private val context: Context,
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Text from `durationInput` goes into `countText` and later into `duration`. Text from
        // `countInput` goes into `durationText` and later into `times`.
        val countText = durationInput.text.toString()
        val durationText = countInput.text.toString()

        // The toast is shown only when both fields are empty; if just one is empty, that value is
        // stored as 0.
        if (TextUtils.isEmpty(countText) && TextUtils.isEmpty(durationText)) {
            ToastHelper.showDefaultToast(AppUtils.decryptText(""))
            return
        }

        try {
            // Values above 67108864 are rejected. Text that does not parse as an Int goes to the
            // catch, which shows an error toast instead.
            if (!TextUtils.isEmpty(durationText) && durationText.toInt() > 67108864) {
                ToastHelper.showDefaultToast(AppUtils.decryptText("") + "")
                return
            }
        } catch (e: Exception) {
            val errorMsg
                = AppUtils.decryptText("") + ""
            ToastHelper.showDefaultToast(errorMsg)
            return
        }

        try {
            // The value is parsed as a Long and must not be greater than Int.MAX_VALUE - 1. Text
            // that does not parse as a Long shows an error toast.
            if (!TextUtils.isEmpty(countText) && countText.toLong() > Int.MAX_VALUE.toLong() - 1) {
                ToastHelper.showDefaultToast(AppUtils.decryptText("") + "")
                return
            }
        } catch (e: Exception) {
            val errorMsg
                = AppUtils.decryptText("") + ""
            ToastHelper.showDefaultToast( errorMsg)
            return
        }

        val websites = websiteAdapter.websites
        var selected: TestWebsiteBean? = null
        // The loop does not stop at the first match, so if several websites are checked the last
        // one is used. If none is checked, nothing is stored or launched.
        for (website in websites) {
            if (website?.checked == true) {
                selected = website
            }
        }
        if (selected != null) {
            selected.duration = if (TextUtils.isEmpty(countText)) 0 else countText.toLong()
            selected.times = if (TextUtils.isEmpty(durationText)) 0 else durationText.toInt()
            val website = selected
            // `website` is a non-null copy of `selected` for the coroutine. The dialog is not
            // dismissed here; it is passed on to `setAppDataChecked`.
            createCoroutineScope().launch(Dispatchers.IO) {
                setAppDataChecked(context, website, dialog)
            }
        }
    }
}
