/*
 * Handles taps for three kinds of target. Type 0 switches a RateDialog2's rating view, type 1
 * moves an AppSetActivity guide forward, and any other type opens a RateDialog with the app-name
 * string and a DefaultRateCallback.
 */
package app.animation

import android.app.Activity
import android.view.View
import app.rate.DefaultRateCallback
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.AppSetActivity

class SetupClickListener(
    private val target: Any,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> (target as RateDialog2).let { dialog ->
                    if (dialog.state == 1) {
                        dialog.showRating(0)
                    } else {
                        dialog.showRating(1)
                    }
                }
            1 -> (target as AppSetActivity).let { activity ->
                    activity.nextGuideStep()
                }
            else -> (target as Activity).let { activity ->
                    RateDialog.RateDialogFactory.create(activity, activity.getString(R.string.allmessage_app_name), DefaultRateCallback())
                        .show()
                }
        }
    }
}
