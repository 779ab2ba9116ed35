/*
 * Computes the pixel height of an anchored adaptive banner as wide as the default display, using
 * the Google Mobile Ads AdSize helper. The instance method forwards to the companion function, so
 * callers can use either the shared instance or the static form.
 */
package talberex.allsocialmediaapps.ad.ad_banner

import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import com.google.android.gms.ads.AdSize
import app.common.support.AppUtils
import talberex.allsocialmediaapps.MsgApplication

class BannerAdUtil {

    @JvmName("adaptiveBannerHeight")
    fun getAdaptiveBannerHeight(windowManager: WindowManager?) = Companion.getAdaptiveBannerHeight(windowManager)

    companion object {
        val instance by lazy { BannerAdUtil() }

        @JvmStatic
        fun getAdaptiveBannerHeight(windowManager: WindowManager?): Int {
            // A null manager gives 0 instead of a height, so callers must treat 0 as no height
            // known.
            windowManager ?: return 0
            val context = MsgApplication.instance

            // Get screen width in pixels
            val metrics = DisplayMetrics()
            val display: Display = windowManager.getDefaultDisplay()
            display.getMetrics(metrics)
            val adWidthPixels = metrics.widthPixels

            val density = metrics.density
            // AdSize expects a width in dp. For example, 1080 px at density 2.75 gives 392 dp,
            // truncated toward zero.
            val adWidth = (adWidthPixels / density).toInt()

            // Get adaptive ad height.
            val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
            AppUtils.decryptText("")
            // The returned dp size is converted back to pixels with the application context.
            return adSize.getHeightInPixels(context)
        }
    }

}
