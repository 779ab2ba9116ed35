/*
 * Click dispatcher with three branches selected by type: rating-star selection, advancing the main
 * guide, and a permission dialog, each casting target to the class that branch needs.
 */
package app.animation

import android.app.Activity
import android.view.View
import app.util.AppHelper
import talberex.allsocialmediaapps.activity.MainActivity

class MainClickListener(val target: Any, val type: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val rateDialog = target as RateDialog2
                // State 3 leads to showRating(2) and any other state leads to showRating(3).
                if (rateDialog.state == 3) {
                    rateDialog.showRating(2)
                } else {
                    rateDialog.showRating(3)
                }
            }
            1 -> {
                val activity = target as MainActivity
                val num = activity.guideStep
                // Only guide step 1 reacts; a null or different step ignores the click.
                if (num != null && num == 1) {
                    activity.hideGuideTarget2()
                    activity.addGuideSpotlight?.next()
                }
            }
            else -> {
                // Every type other than 0 and 1 lands here.
                val activity = target as Activity
                AppHelper.showPermissionDialog(activity, true, null)
            }
        }
    }
}
