/*
 * Native banner loader for the bottom of a screen, laid out with ad_bottom_native_banner and tied
 * to the ad unit id given at construction. Callers go in order: loadAd stores the callbacks and
 * starts loading, showIn attaches the ad to a container, and destroyAd detaches the callbacks and
 * releases the ad.
 */
package talberex.allsocialmediaapps.ad.ad_native_banner

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import app.ads2.NativeAdLoader
import app.callback.BaseCallbacks
import app.common.support.AppUtils
import talberex.allsocialmediaapps.R
import app.debug.AdDebug

class BottomNativeBanner(val adUnitId: String) : NativeAdLoader(R.layout.ad_bottom_native_banner) {

    override fun getLogTag(): String {
        return AppUtils.decryptText("")
    }

    override fun getAdUnitId(context: Context): String {
        return adUnitId
    }

    /**
     * 加载广告
     */
    fun loadAd(activity: Activity, listener: BaseCallbacks) {
        AdDebug.log(AppUtils.decryptText(""), "${getLogTag()}${AppUtils.decryptText("")}")
        // The listener is stored before load(activity) so that events from this load reach it.
        adListener = listener
        load(activity)
    }

    /**
     * 显示广告到指定容器
     */
    fun showIn(viewGroup: ViewGroup) {
        AdDebug.log(AppUtils.decryptText(""), "${getLogTag()}${AppUtils.decryptText("")}")
        // attachTo is called as is, whether or not a load has finished.
        attachTo(viewGroup)
    }

    fun destroyAd(activity: Activity) {
        AdDebug.log(AppUtils.decryptText(""), "${getLogTag()}${AppUtils.decryptText("")}")
        // Cleared before destroy so the loader drops the caller's callbacks along with the ad.
        adListener = null
        destroy(activity)
    }

}
