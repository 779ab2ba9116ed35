/*
 * Reads a non-negative int extra from an activity result and selects that tag in AppSetActivity.
 */
package talberex.allsocialmediaapps.activity

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.common.support.AppUtils

class AppSetResultCallback(private val activity: AppSetActivity) :
    ActivityResultCallback<Any?> {
    override fun onActivityResult(t: Any?) {
        val r = t as ActivityResult
        // Missing data or a missing extra both fall back to -1, so nothing is selected.
        val msg = r.data?.getIntExtra(AppUtils.decryptText(""), -1) ?: -1
        if (msg >= 0) {
            activity.selectTag(msg)
        }
    }

}
