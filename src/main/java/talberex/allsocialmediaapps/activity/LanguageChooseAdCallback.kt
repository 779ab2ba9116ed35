/*
 * When the native ad completes, logs a select-content event under the trace key and sets the
 * language activity's pendingHintShow flag.
 */
package talberex.allsocialmediaapps.activity

import app.common.support.AppUtils
import talberex.allsocialmediaapps.ad.ad_native.NativeAdCallback
import talberex.allsocialmediaapps.util.TracePointUtil

class LanguageChooseAdCallback(
    private val activity: LanguageChooseActivity
) : NativeAdCallback {

    override fun onComplete() {
        AppUtils.logSelectContent(activity, TracePointUtil.eventKey, "")
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        activity.pendingHintShow = true
    }
}
