/*
 * Dismissing the dialog passes the coroutine scope to ScopeUtils.cancelScope, then reports the
 * dismissal to the result callback.
 */
package talberex.allsocialmediaapps.dialog

import android.content.DialogInterface
import kotlinx.coroutines.CoroutineScope
import app.ads.util.AppUtils as ScopeUtils

class CancelScopeOnDismissListener(
    private val scope: CoroutineScope,
    private val callback: CustomizeWebsiteDialog.ResultCallback
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        ScopeUtils.cancelScope(scope)
        callback.onDismiss()
    }

}
