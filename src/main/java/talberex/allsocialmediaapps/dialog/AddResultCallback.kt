/*
 * Builds a custom WebsiteData entry from the name and URL the customize-website dialog returns,
 * then asks the listener to add it on a background thread. The coroutine scope and the dialog are
 * static fields on CustomizeWebsiteDialog; the scope is created on the first result and reused
 * after that. On success a toast is shown, the listener is notified and the dialog closes;
 * otherwise an "already exists" toast is shown and the dialog stays open.
 */
package talberex.allsocialmediaapps.dialog

import android.content.Context
import listener.BaseEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.util.ToastHelper
import app.common.support.AppUtils

class AddResultCallback(
    private val listener: BaseEventListener,
    private val context: Context
) : CustomizeWebsiteDialog.ResultCallback {
    /**
     * The first element of the pair becomes the entry's name and the second its URL; isCustom is
     * set to 1 for every entry built here.
     */
    override fun onResult(pair: Pair<String, String>) {
        val data = WebsiteData().apply {
            name = pair.first
            url = pair.second
            category = AppUtils.decryptText("")
            lang = AppUtils.decryptText("")
            langDevice = AppUtils.decryptText("")
            isCustom = 1
        }
        if (CustomizeWebsiteDialog.job == null) {
            CustomizeWebsiteDialog.job = app.ads.util.AppUtils.createCoroutineScope()
        }
        // tryAdd runs on the IO dispatcher, and its Boolean result is handed to the main thread
        // for the toast and dialog work.
        CustomizeWebsiteDialog.job?.launch(Dispatchers.IO) {
            val result = listener.tryAdd(data)
            withContext(Dispatchers.Main) {
                if (result) {
                    val message =
                        context.getString(R.string.allmessage_added_successfully)
                    ToastHelper.showToastAt(
                        context.resources.getDimension(R.dimen.dp_32).toInt(),
                        message
                    )

                    listener.onAdded(data)
                    // CustomizeWebsiteDialog.dialog must be set before a successful add finishes,
                    // or this line throws.
                    CustomizeWebsiteDialog.dialog!!.dismiss()
                } else {
                    val message =
                        context.getString(R.string.allmessage_already_exists)
                    ToastHelper.showToastAt(
                        context.resources.getDimension(R.dimen.dp_32).toInt(),
                        message
                    )
                }
            }
        }
    }

    override fun onDismiss() {
        listener.markDismissed(true)
    }
}
