/*
 * When an edit is confirmed, passes the shared CustomizeWebsiteDialog.website to the shared
 * repository on the main thread, shows an "edited successfully" toast there, and then dismisses
 * the shared dialog.
 */
package talberex.allsocialmediaapps.dialog

import android.content.Context
import callback.ConfirmCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.util.ToastHelper

class NoFastClickConfirmCallback(private val scope: CoroutineScope, private val context: Context) :
    ConfirmCallback {
    override fun onConfirm(text: CharSequence?) {
            scope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    // The repository is nullable; when it is null the update is skipped, but the
                    // toast and the dismiss still happen.
                    CustomizeWebsiteDialog.repository?.onWebsiteChanged(CustomizeWebsiteDialog.website)
                    val message =
                        context.getString(R.string.allmessage_edited_successfully)
                    ToastHelper.showToastAt(
                        context.resources.getDimension(R.dimen.dp_32).toInt(),
                        message
                    )
                }
                CustomizeWebsiteDialog.dialog!!.dismiss()
            }

    }
}
