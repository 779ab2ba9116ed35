/*
 * Runs one of three UI actions chosen by kind. Kinds 0 and 2 show a toast on the browser screen
 * saying the site was added to or removed from the my-apps list. Any other kind, including 1,
 * opens the feedback screen with argument 1. MultiActionRunnable hands the toast kinds to the UI
 * thread after it changes the list.
 */
package talberex.allsocialmediaapps.activity

import android.content.Context
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.util.ToastHelper

class ContextActionRunnable(
    private val context: Context, private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val activity = context as BrowserActivity
                // The toast offset is the dp_54 dimension in pixels, truncated from float to int.
                ToastHelper.showToastAt(
                    activity.resources.getDimension(R.dimen.dp_54).toInt(),
                    String.format(
                        activity.getString(R.string.added_to_x), activity.getString(R.string.allmessage_my_apps)
                    )
                )
            }

            2 -> {
                val activity = context as BrowserActivity
                ToastHelper.showToastAt(
                    activity.resources.getDimension(R.dimen.dp_54).toInt(),
                    String.format(
                        activity.getString(R.string.removed_from_x), activity.getString(R.string.allmessage_my_apps)
                    )
                )
            }

            else -> {
                FeedbackActivity.Launcher.start(context, 1)
            }
        }
    }
}
