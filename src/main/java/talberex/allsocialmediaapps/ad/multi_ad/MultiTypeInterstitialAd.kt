package talberex.allsocialmediaapps.ad.multi_ad

import app.callback.BaseCallbacks
import adkey.AdKey
import android.app.Activity
import android.content.Context
import app.config.SharedPrefsHelper
import kotlin.random.Random
import talberex.allsocialmediaapps.util.AppSettings
import app.util3.MsgLogger
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.ad.AdHelperUtil
import talberex.allsocialmediaapps.ad.ad_full.SplashInterstitialAd
import talberex.allsocialmediaapps.ad.ad_open.MultiAppOpenAd
import talberex.allsocialmediaapps.util.AdMMKVUtil
import talberex.allsocialmediaapps.util.AdMuteController
import talberex.allsocialmediaapps.util.PrefHelper
import talberex.allsocialmediaapps.util.TestDataHelper
import app.common.support.AppUtils

class MultiTypeInterstitialAd {
    private var activity: Activity? = null
    private var entryIterator: MutableIterator<Map.Entry<AdKey, String>>? = null
    private var randomIndex = 0

    var callback: InterstitialFlowListener? = null
    private var isAppOpenFlow = false
    private var lastShowTime: Long = 0
    private val tag = AppUtils.decryptText("")

    private val appOpenAd = MultiAppOpenAd.instance
    private val splashAd = SplashInterstitialAd.instance
    private val adCallback = AdsCallback()

    fun canShow(activity: Activity): Boolean {
        val defaultEnabled = SharedPrefsHelper.getBoolean(activity, AppUtils.decryptText(""), true)
        val muteTest = if (AppSettings.testMode) SharedPrefsHelper.getBoolean(activity, AppUtils.decryptText(""), true) else defaultEnabled
        if (!muteTest) {
            return false
        }
        val intervalElapsed: Boolean = isIntervalElapsed(activity)
        return intervalElapsed
    }

    fun showAd(activity: Activity) {
        this.activity = activity
        val isMuted = AppSettings.testMode && AdMMKVUtil.getBoolean(AppUtils.decryptText(""))
        if (isMuted) {
            MultiInnerInterstitialAd.getInstance().preload(activity)
            callback?.onNoAd()
            return
        }

        if (this.activity == null) return
        val isSplashLoaded = splashAd.isLoaded
        val isAppOpenLoaded = appOpenAd.isAdAvailable()
        val useLoadedAd = if (isSplashLoaded || isAppOpenLoaded) {
            val lastTime = AdMMKVUtil.kvAd.decodeLong(AdMMKVUtil.lastInterstitialTime)

            // true when the loaded ad is outdated and a reload was started
            val diffSplash = if (lastTime != 0L) {
                val retryIntervalMs = PrefHelper.getRetryInterval(MsgApplication.instance)
                val t = System.currentTimeMillis() - lastTime
                if (t < 0) {
                    MsgLogger.log(MsgApplication.instance, tag + AppUtils.decryptText(""))
                    splashAd.reload()
                    this.activity?.let { appOpenAd.loadForActivity(it) }
                    true
                } else if (t > retryIntervalMs) {
                    MsgLogger.log(MsgApplication.instance, tag + AppUtils.decryptText(""))
                    splashAd.reload()
                    this.activity?.let { appOpenAd.loadForActivity(it) }
                    true
                } else {
                    false
                }
            } else {
                false
            }
            !diffSplash
        } else {
            false
        }

        if (!useLoadedAd) {
            MsgLogger.log(activity, tag + AppUtils.decryptText(""))
            val ids = AppSettings.interstitialOrder(MsgApplication.instance)
            entryIterator = ids.entries.iterator()

            if (TestDataHelper.isTestMode()) {
                randomIndex = Random.nextInt(0, ids.size)
            }
            showNext()
        } else {
            MsgLogger.log(activity, tag + AppUtils.decryptText(""))
            callback?.onAdReady()
        }
    }

    fun showNext() {
        if (entryIterator == null || !entryIterator!!.hasNext()) {
            callback?.onNoAd()
            activity?.let { MultiInnerInterstitialAd.getInstance().preload(it) }
            return
        }

        val entry = entryIterator?.next()

        val placementId = entry?.key?.name

        if (AppSettings.testMode) {
            val info = AdMMKVUtil.getInt(AppUtils.decryptText(""), 0)

            if (info == 1 || info == 2) {
                when (info) {
                    1 -> {
                        if (placementId != AppUtils.decryptText("")) {
                            showNext()
                            return
                        }
                    }
                    2 -> {
                        if (placementId != AppUtils.decryptText("")) {
                            showNext()
                            return
                        }
                    }
                }
            } else if (TestDataHelper.isTestMode()) {
                if (randomIndex > 0) {
                    randomIndex--
                    showNext()
                    return
                }
            }
        }

        if (entry != null) {
            val adText = entry.value
            if (adText != null) {
                if (placementId == AppUtils.decryptText("")) {
                    splashAd.adText = adText
                    activity?.let {
                        isAppOpenFlow = false
                        splashAd.adListener = adCallback
                        splashAd.load(it)
                    }
                } else if (placementId == AppUtils.decryptText("")) {
                    appOpenAd.adPlacement = adText
                    activity?.let {
                        isAppOpenFlow = true
                        appOpenAd.requestAd(it, adCallback)
                    }
                }
            }
        }
    }

    inner class AdsCallback : BaseCallbacks() {
        override fun onVisibilityChanged(isVisible: Boolean) {
            AdHelperUtil.resumeWebViews()
            if (isVisible) {
                callback?.onAdShown()
                AdMMKVUtil.setLastClickTime(System.currentTimeMillis())
            }
            AdMMKVUtil.setLastInterstitialTime(0)
        }

        override fun onMessage(message: String) {
            activity?.let { MsgLogger.log(it, message) }

            if (isAppOpenFlow) {
                activity?.let { AdMuteController.applyMuteState(it, tag, false) }
            }
            showNext()
        }

        override fun onPause() {
            val time = System.currentTimeMillis()
            AdMMKVUtil.setLastInterstitialTime(time)

            if (isAppOpenFlow) {
                activity?.let { AdMuteController.applyMuteState(it, tag, false) }
                AdMMKVUtil.setLastBannerTime(System.currentTimeMillis())
            }
            callback?.onAdReady()
        }

        override fun onStop() {
            callback?.onAdClosed()
            AdHelperUtil.pauseWebViews()
        }

        override fun onDestroy() {
            // No action needed
        }
    }

    companion object {
        val instance: MultiTypeInterstitialAd by lazy { MultiTypeInterstitialAd() }

        @JvmStatic
        fun isIntervalElapsed(context: Context?): Boolean {
            val interval = if (context == null) {
                30000
            } else if (AppSettings.testMode) {
                TestDataHelper.getTestInterval(30000)?.takeIf { it >= 0 }
                    ?: PrefHelper.getIntPref(context, AppUtils.decryptText(""), 30000)
            } else {
                PrefHelper.getIntPref(context, AppUtils.decryptText(""), 30000)
            }
            val currentTime = System.currentTimeMillis()
            val diff = currentTime - AdMMKVUtil.getLastClickTime()
            return diff > 0 && diff > interval
        }
    }
}
