/*
 * Handles a click on the banner in a bottom sheet. It closes the sheet and records the click
 * through TracePointUtil with the button source. When a listener was supplied and the host is a
 * BrowserActivity, it also reloads the given url in the browser.
 */
package talberex.allsocialmediaapps.ad.ad_native_banner

import android.app.Activity
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import talberex.allsocialmediaapps.activity.BrowserActivity
import talberex.allsocialmediaapps.util.TracePointUtil

class BannerClickListener(
    private val activity: Activity,
    private val dialog: BottomSheetDialog,
    private val url: String,
    private val listener: NativeBannerAdMarker?,
    private val openInBrowser: Boolean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        TracePointUtil.reportValue(
            activity, url, openInBrowser, TracePointUtil.buttonSource, false
        )

        // Both conditions must hold; with a null listener or another Activity the click only
        // dismisses and reports. The hint view is hidden and the browser container shown, and
        // bannerReload is set, all before checkSupportAndLoad starts.
        if (listener != null && activity is BrowserActivity) {
            val browser = activity
            browser.bannerReload = true
            browser.noSupportHintView.visibility = View.GONE
            browser.browserContainer.visibility = View.VISIBLE
            browser.checkSupportAndLoad(url)
        }
    }
}
