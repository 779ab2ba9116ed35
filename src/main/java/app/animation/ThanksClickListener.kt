/*
 * Handles taps by type code. It closes a ThanksDialog, moves an AppSetActivity guide forward,
 * hides the language screen's hint, or finishes a TagListActivity. Any other type calls release on
 * the AdSessionState singleton with the activity.
 */
package app.animation

import android.app.Activity
import android.view.View
import ads.AdSessionState
import talberex.allsocialmediaapps.activity.AppSetActivity
import talberex.allsocialmediaapps.activity.LanguageChooseActivity
import talberex.allsocialmediaapps.activity.TagListActivity

class ThanksClickListener(
    private val target: Any,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> (target as ThanksDialog).let { dialog ->
                    dialog.dismiss()
                }
            1 -> (target as AppSetActivity).let { activity ->
                    activity.nextGuideStep()
                    // appset1 is hidden and shown again 100 ms after the step changes. The delayed
                    // block reads appset1 again, so it skips the view if it became null in the
                    // meantime.
                    activity.appset1?.run {
                        visibility = View.INVISIBLE
                        postDelayed({
                          activity.appset1?.visibility = View.VISIBLE
                        }, 100)
                    }
                }
            2 -> (target as LanguageChooseActivity).let { activity ->
                    activity.hideHintAnimation()
                }
            3 -> (target as TagListActivity).let { activity ->
                    activity.finish()
                }
            else -> (target as Activity).let { activity ->
                    AdSessionState.getInstance().release(activity)
                }
        }
    }
}
