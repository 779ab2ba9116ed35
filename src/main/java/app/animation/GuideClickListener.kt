/*
 * Type-keyed click dispatcher: the type given at construction selects a branch that casts target
 * to the class it expects, so a mismatched type and target throws ClassCastException on click.
 */
package app.animation

import android.app.Activity
import android.content.Intent
import android.view.View
import app.common.support.AppUtils
import app.util.AppHelper
import com.tencent.mmkv.MMKV
import talberex.allsocialmediaapps.activity.AppFolderPopupActivity
import talberex.allsocialmediaapps.activity.BrowserGuideActivity
import talberex.allsocialmediaapps.util.BrowserGuideUtil

class GuideClickListener(val target: Any, val type: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val rateDialog = target as RateDialog2
                // State 4 leads to showRating(3) and any other state leads to showRating(4).
                if (rateDialog.state == 4) {
                    rateDialog.showRating(3)
                } else {
                    rateDialog.showRating(4)
                }
            }
            1 -> {
                val activity = target as AppFolderPopupActivity
                activity.nameEdit?.setText("")
            }
            2 -> {
                val activity: Activity = target as BrowserGuideActivity
                // Increment the stored counter, then close the guide
                val mmkv = BrowserGuideUtil().mmkv
                // Reads the int stored under the key from decryptText, defaulting to 0 when it is
                // absent, and writes back one more, so a first click stores 1.
                val count = mmkv.decodeInt(AppUtils.decryptText(""), 0) + 1
                mmkv.encode(AppUtils.decryptText(""), count)
                // -1 is Activity.RESULT_OK; overridePendingTransition(0, 0) follows finish() to
                // turn off the exit animation.
                activity.setResult(-1, Intent())
                activity.finish()
                activity.overridePendingTransition(0, 0)
            }
            3 -> {
                val activity = target as Activity
                // Passes false, while MainClickListener's fallback branch passes true to the same
                // call.
                AppHelper.showPermissionDialog(activity, false, null)
            }
            else -> (target as androidx.appcompat.app.AlertDialog).dismiss()
        }
    }
}
