/*
 * Keeps one lazily created WebView on the application context and pauses or resumes WebView timers
 * through it, skipping the pause when any of four preference flags is set. Resume has no such
 * check.
 */
package talberex.allsocialmediaapps.ad

import android.webkit.WebView
import app.common.support.AppUtils
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.util.PrefHelper

object AdHelperUtil {

    private val logTag = AppUtils.decryptText("")
    /**
     * Built on the first pause or resume call. Because pauseTimers and resumeTimers act on every
     * WebView in the process, this one instance serves as the handle for all of them.
     */
    private val globalWebView: WebView by lazy { WebView(MsgApplication.instance) }

    /**
     * True when at least one of the four flags is set. The checks short-circuit in the order
     * written, so later flags are read only when earlier ones are false.
     */
    fun isPremiumUser() = PrefHelper.isInterstitialEnabled(MsgApplication.instance) ||
            PrefHelper.isFeatureEnabled(MsgApplication.instance) ||
            PrefHelper.isOpenAdEnabled(MsgApplication.instance) ||
            PrefHelper.isBannerEnabled(MsgApplication.instance)

    fun pauseWebViews() {
        AppUtils.decryptText("")
        AppUtils.decryptText("")

        if (isPremiumUser()) return
        AppUtils.decryptText("")
        AppUtils.decryptText("")

        // The lazy WebView is first touched inside this try, so an exception from building it is
        // caught here too.
        try {
            globalWebView.pauseTimers()
        } catch (e: Exception) {
            AppUtils.decryptText("")
            e.message
            AppUtils.decryptText("")
        }
    }

    fun resumeWebViews() {
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        try {
            globalWebView.resumeTimers()
        } catch (e: Exception) {
            AppUtils.decryptText("")
            e.message
            AppUtils.decryptText("")
        }
    }
}
