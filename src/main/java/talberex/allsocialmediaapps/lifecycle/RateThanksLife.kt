package talberex.allsocialmediaapps.lifecycle

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.animation.ThanksDialog
import app.common.support.AppUtils
import talberex.allsocialmediaapps.R

/**
 * Listens for the app entering the resumed state and shows the rate-app thanks dialog
 * when [rateDialogPending] is `true`.
 *
 * @param context the [Context] in which to show the thanks dialog
 */
class RateThanksLife(
    val context: Context
) : LifecycleEventObserver {

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (rateDialogPending) {
                    if (context is Activity) {
                        val appName = context.getString(R.string.allmessage_app_name)
                        ThanksDialog.ThanksDialogFactory.create(
                            context,
                            appName,
                            RateThanksLifeDismissListener()
                        ).show()
                        rateDialogShown = true
                    }
                    rateDialogPending = false
                }
            }
            else -> {}
        }
    }

    companion object {
        /** Set this to `true` to trigger display of the thanks dialog on the next ON_RESUME. */
        var rateDialogPending = false
        /** Set to `true` when the thanks dialog is shown; cleared by [RateThanksLifeDismissListener] on dismiss. */
        var rateDialogShown = false
    }
}
