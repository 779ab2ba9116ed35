/*
 * Native banner loader with the ad_no_support_native_banner layout, shared as one lazily built
 * instance; BannerDismissListener clears its adListener and destroys it when the banner dialog
 * closes.
 */
package talberex.allsocialmediaapps.ad.ad_native_banner

import android.content.Context
import app.ads2.NativeAdLoader
import app.common.support.AppUtils
import talberex.allsocialmediaapps.R

class NonSupportWebBanner : NativeAdLoader(R.layout.ad_no_support_native_banner) {

    override fun getLogTag(): String {
        return AppUtils.decryptText("")
    }

    override fun getAdUnitId(context: Context): String {
        return ""
    }

    companion object {
        val instance by lazy { NonSupportWebBanner() }
    }

}
