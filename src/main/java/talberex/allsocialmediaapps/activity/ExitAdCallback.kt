/*
 * Reacts to the exit native-ad dialog. Closing it destroys the shared exit ad, loads a new one and
 * finishes the main activity. Dismissing it passes the main activity to DimensionUtil's
 * exit-dismiss handler.
 */
package talberex.allsocialmediaapps.activity

import android.app.Activity
import app.common.support.AppUtils
import app.util3.DimensionUtil
import talberex.allsocialmediaapps.ad.ad_native.ExitNativeCardAd
import talberex.allsocialmediaapps.ad.ad_native.NativeAdDialogCallback

class ExitAdCallback(
    private val activity: Activity, private val mainActivity: MainActivity
) : NativeAdDialogCallback {

    override fun close() {
        ExitNativeCardAd.instance.apply {
            destroy(activity)
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            // Load follows destroy, so the shared instance starts a fresh ad after the old one is
            // released.
            load(activity)
        }

        mainActivity.finish()
    }

    override fun dismiss() {
        DimensionUtil.onExitDialogDismissed(mainActivity)
    }
}
