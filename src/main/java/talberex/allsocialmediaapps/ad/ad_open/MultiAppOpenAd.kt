package talberex.allsocialmediaapps.ad.ad_open

import android.app.Activity
import android.content.Context

import app.ads2.AppOpenAdManager

import app.callback.BaseCallbacks

import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.util.AdMMKVUtil
import talberex.allsocialmediaapps.util.AdMuteController
import talberex.allsocialmediaapps.util.PrefHelper

/**
 * Multi App Open Ad
 *
 * App open ad whose ad unit id is set at runtime through [adPlacement].
 * Inherits from AppOpenAdManager with its own singleton instance.
 */
class MultiAppOpenAd : AppOpenAdManager() {
    companion object {
        @get:JvmName("lazyInstance")
        val instance: MultiAppOpenAd by lazy { MultiAppOpenAd() }

        @JvmStatic
        fun getInstance(): MultiAppOpenAd = instance
    }

    override fun getLogTag(): String = ""

    override fun getAdUnitId(context: Context): String {
        return adPlacement ?: ""
    }

    /** Ad unit id for multi app open ad */
    var adPlacement: String? = null

    /**
     * Destroy the cached ad for a specific activity context.
     */
    fun loadForActivity(activity: Activity) {
        destroy(activity)
    }

    /**
     * Destroys the cached ad and returns true once the configured cache duration
     * has passed since the stored time. If from == 0 return false.
     */
    fun isIntervalPassed(context: Context): Boolean {
        val from = AdMMKVUtil.kvAd.decodeLong(AdMMKVUtil.lastBannerTime)
        if (from == 0L) return false
        val configDurationMs = PrefHelper.getCacheDuration(MsgApplication.instance)
        val elapsed = System.currentTimeMillis() - from
        if (elapsed > 0L) {
            if (elapsed <= configDurationMs) return false
            destroy(context)
        } else {
            destroy(context)
        }
        return true
    }

    fun requestAd(activity: Activity, callback: BaseCallbacks) {
        this.adListener = callback
        AdMuteController.applyMuteState(activity, getLogTag(),
            isMute = true,
        )
        loadAd(activity.applicationContext)
    }

    fun showAd(activity: Activity, callback: BaseCallbacks) {
        this.adListener = callback
        showAd(activity)
    }
}
