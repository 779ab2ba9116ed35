/*
 * Holds the splash interstitial as a lazily created singleton and decides whether a loaded ad may
 * still be shown. isReadyToShow needs a loaded, unexpired ad and then checks the time since the
 * last load against the request timeout. checkExpired calls reload to destroy the ad once it is
 * older than the retry interval or the clock has moved back. Each show variant sets adListener
 * before calling show, so the last one called decides what happens when the ad appears or closes.
 */
package talberex.allsocialmediaapps.ad.ad_full

import android.app.Activity
import android.content.Context
import app.ads2.InterstitialAd
import app.callback.BaseCallbacks
import app.common.support.AppUtils
import app.util3.MsgLogger
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.ad.AdHelperUtil
import talberex.allsocialmediaapps.util.AdMMKVUtil
import talberex.allsocialmediaapps.util.PrefHelper

class SplashInterstitialAd : InterstitialAd() {

    var adText: String? = null

    companion object {
        val instance by lazy { SplashInterstitialAd() }
    }

    /**
     * Only calls destroy; no new load starts here.
     */
    fun reload() {
        // strings are decoded but not used
        getLogTag()
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        //try reload
        this.destroy()
    }

    val isReadyToShow: Boolean
        //timeout wait for load ad fetch
        get() {
            if (!isLoaded) return false
            if (checkExpired()) {
                return false
            }
            val currentTime = System.currentTimeMillis()
            val requestTimeout = PrefHelper.getRequestTimeout(MsgApplication.instance)
            val lastLoadTime: Long = AdMMKVUtil.getLastLoadTime()
            val diffTime = currentTime - lastLoadTime
            // strings are decoded but not used
            getLogTag()
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            AdMMKVUtil.getLastLoadTime()
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            // Example with a request timeout of 5000: a load 2000 ms ago gives a diff inside
            // 1..4999, so the result is false; a load 6000 ms ago, or a diff of 0 or less, gives
            // true.
            return !(diffTime in 1..<requestTimeout)
        }

    /**
     * Check expired
     *
     * @return true if expired to reload again
     */
    fun checkExpired(): Boolean {
        val lastTime: Long =
            AdMMKVUtil.kvAd.decodeLong(AdMMKVUtil.lastInterstitialTime)
        // A stored time of 0 is treated as not expired.
        if (lastTime == 0L) {
            return false
        }
        val interval = PrefHelper.getRetryInterval(MsgApplication.instance)
        val diff = System.currentTimeMillis() - lastTime
        if (diff < 0) {
            //if device time reset
            MsgLogger.log(MsgApplication.instance, getLogTag() + AppUtils.decryptText(""))
            reload()
        } else if (diff > interval) {
            // expired after the retry interval
            MsgLogger.log(MsgApplication.instance, getLogTag() + AppUtils.decryptText(""))
            reload()
        } else {
            return false
        }
        // Reached only after reload has been called on either expiry path.
        return true
    }

    fun show2(activity: Activity) {
        adListener = object : BaseCallbacks() {
            override fun onVisibilityChanged(isVisible: Boolean) {
                if (isVisible) {
                    // Stamps the time the ad became visible.
                    AdMMKVUtil.setLastClickTime(System.currentTimeMillis())
                }
            }
        }
        this.show(activity)
    }

    fun showWithCallback(activity: Activity, baseCallbacks: BaseCallbacks) {
        this.adListener = baseCallbacks
        AdHelperUtil.resumeWebViews()
        activity.let { this.show(it) }
    }

    fun showWithAction(activity: Activity, action: () -> Unit) {
        this.adListener = ActionCallback(action)
        AdHelperUtil.resumeWebViews()
        this.show(activity)
    }

    override fun getAdUnitId(context: Context): String {
        return adText ?: ""
    }


    override fun getLogTag(): String = AppUtils.decryptText("")

    /**
     * Runs action when the ad becomes hidden and again from onStop, and stamps the last click time
     * when the ad becomes visible.
     */
    class ActionCallback(val action: () -> Unit) : BaseCallbacks() {
        override fun onVisibilityChanged(isVisible: Boolean) {
            if (!isVisible) {
                action.invoke()
            } else {
                AdMMKVUtil.setLastClickTime(System.currentTimeMillis())
            }
        }

        override fun onStop() {
            action.invoke()
        }
    }
}
