package app.animation

import android.app.Activity
import android.view.View
import app.util3.KeyboardUtils
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.ad.ad_native.ExitNativeCardAd
import talberex.allsocialmediaapps.adapter.ImageListAdapter

/** Click listener for several views, chosen by [type]. */
class FeatureWantClickListener(
    private val target: Any,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            // "Satisfied" on the ask dialog: ask again later
            0 -> (target as RateDialog).let { dialog ->
                dialog.dismiss()
                dialog.callback?.onLater()
            }
            // The "feature I want" line: write it in the text field
            3 -> (target as FeedbackActivity).let { activity ->
                activity.contentEditText?.requestFocus()
                KeyboardUtils.scheduleDelayedTask(activity)
            }
            // The add button of the photo list
            5 -> (target as ImageListAdapter).let { adapter ->
                adapter.listener?.onAddRequested()
            }
            // Test menu: load the exit dialog's native ad
            else -> (target as Activity).let { activity ->
                ExitNativeCardAd.instance.load(activity)
            }
        }
    }
}
