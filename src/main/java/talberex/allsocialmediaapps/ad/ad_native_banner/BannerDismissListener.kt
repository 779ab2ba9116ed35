/*
 * Runs whenever the banner dialog closes. When a listener was given and the host is a
 * BrowserActivity, it clears adLoading, then it detaches and destroys the shared
 * NonSupportWebBanner loader.
 */
package talberex.allsocialmediaapps.ad.ad_native_banner

import app.debug.AdDebug
import android.app.Activity
import android.content.DialogInterface
import talberex.allsocialmediaapps.activity.BrowserActivity

class BannerDismissListener(
    private val listener: NativeBannerAdMarker?,
    private val activity: Activity
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        if (listener != null && activity is BrowserActivity) {
            activity.adLoading = false

            AdDebug.log("", "", "")
        }
        // This teardown runs even without a listener; adListener is cleared before destroy so the
        // shared loader drops the old callbacks.
        val loader = NonSupportWebBanner.instance
        loader.adListener = null
        loader.destroy(activity)
    }
}
