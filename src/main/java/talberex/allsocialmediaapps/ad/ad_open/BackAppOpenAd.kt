/*
 * Singleton that decides whether to show an app open ad on the current activity. It prefers the ad
 * cached by MultiAppOpenAd and falls back to its own. Callers set currentActivity, then call
 * checkActivityToShow; that skips some screens and hands off to showAdOnActivity. showAdOnActivity
 * checks blocking flags and cache age before showing. adCallback ties both paths together: it
 * records show and pause times in AdMMKVUtil, resets the show flags on stop and starts loading the
 * next ad.
 */
package talberex.allsocialmediaapps.ad.ad_open

import app.debug.AdDebug
import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdActivity

import app.ads2.AppOpenAdManager

import app.callback.BaseCallbacks

import app.util3.MsgLogger

import app.config.AppHelper
import app.config.SharedPrefsHelper

import talberex.allsocialmediaapps.util.AppSettings

import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.activity.BrowserActivity
import talberex.allsocialmediaapps.activity.LangChooseBeforeActivity
import talberex.allsocialmediaapps.activity.LauncherActivity
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.activity.SplashActivity
import talberex.allsocialmediaapps.ad.AdHelperUtil
import talberex.allsocialmediaapps.dialog.AppRateHelper
import talberex.allsocialmediaapps.lifecycle.MainLife
import talberex.allsocialmediaapps.lifecycle.RateThanksLife
import talberex.allsocialmediaapps.util.AdMMKVUtil
import talberex.allsocialmediaapps.util.AdMuteController
import talberex.allsocialmediaapps.util.PrefHelper

/**
 * Back App Open Ad
 *
 * Shows its own cached ad or the one cached by MultiAppOpenAd.
 */
class BackAppOpenAd : AppOpenAdManager() {
    companion object {
        /**
         * The getter is renamed so its JVM signature does not clash with the explicit
         * getInstance() below.
         */
        @get:JvmName("lazyInstance")
        val instance: BackAppOpenAd by lazy { BackAppOpenAd() }

        @JvmStatic
        fun getInstance(): BackAppOpenAd = instance
    }

    override fun getLogTag(): String = ""

    override fun getAdUnitId(context: Context): String {
        return ""
    }

    // ---- State ----
    var isShowRequested = false
    /**
     * Set to true once the ad becomes visible and cleared in onStop.
     */
    var isAdShown = false
    var currentActivity: Activity? = null
    /**
     * While true, checkActivityToShow shows nothing on any activity.
     */
    var isShowSuppressed = false

    // ---- Activities to SKIP (no ad shown) ----
    // Handled in checkActivityToShow with explicit when branches
    // SplashActivity, LangChooseBeforeActivity, LauncherActivity --> skip

    // ---- Callback ----
    val adCallback = object : BaseCallbacks() {
        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) {
                isAdShown = true
                AdHelperUtil.resumeWebViews()
                // Saves the time of the visible ad.
                AdMMKVUtil.setLastShowTime(System.currentTimeMillis())
            }
        }
        override fun onPause() {
            currentActivity?.let {
                AdMuteController.applyMuteState(it, getLogTag(), isMute = false)
            }
            // This pause time is the start point that both isIntervalPassed methods use to measure
            // cache age.
            AdMMKVUtil.setLastBannerTime(System.currentTimeMillis())
        }
        override fun onStop() {
            isAdShown = false
            isShowRequested = false
            // Starts loading a replacement after the ad closes. requestAd returns early if the
            // multi ad already holds one.
            currentActivity?.let { requestAd(it) }
            // Web views stay running while the browser is in front
            currentActivity?.let {
                if (it !is BrowserActivity) {
                    AdHelperUtil.pauseWebViews()
                }
            }
        }
        override fun onDestroy() {
        }
        override fun onMessage(text: String) {
            currentActivity?.let {
                MsgLogger.log(it, text)
            }
            currentActivity?.let {
                AdMuteController.applyMuteState(it, getLogTag(), isMute = false)
            }
        }
    }

    fun attachCallback() {
        // Points the inherited listener at adCallback so own-ad events reach the shared state
        // above.
        this.adListener = adCallback
    }

    // ---- Check if this activity is suitable for showing ad ----
    fun checkActivityToShow(context: MsgApplication) {
        // When neither cache holds an ad, a load is started and this call returns without waiting
        // for it, so nothing is shown this time.
        if (!isAdAvailable() && !MultiAppOpenAd.instance.isAdAvailable()) {
            requestAd(context)
            return
        }
        val activity = currentActivity ?: return
        when (activity) {
            is SplashActivity -> {
                return
            }
            is LangChooseBeforeActivity -> {
                return
            }
            is LauncherActivity -> {
                return
            }
            is AdActivity -> {
                // An AdActivity that is still running means an ad is on screen, so no second ad is
                // shown. A finishing AdActivity is treated like any other screen.
                if (!activity.isFinishing) {
                    return
                } else {
                    if (isShowSuppressed) return
                }
            }
            else -> {
                if (isShowSuppressed) return
            }
        }

        if (activity is MainActivity) {
            // MainActivity decides when the deferred show runs.
            activity.showOpenAdLater {
                showAdOnActivity(activity)
            }
        } else {
            showAdOnActivity(activity)
        }
    }

    /**
     * Destroys the cached ad and returns true once the configured cache duration
     * has passed since the stored time. Returns false when no time is stored.
     */
    fun isIntervalPassed(context: Context): Boolean {
        val from = AdMMKVUtil.kvAd.decodeLong(AdMMKVUtil.lastBannerTime)
        // A stored value of 0 means no pause time is recorded, so the cache never counts as
        // expired.
        if (from == 0L) return false
        val configDurationMs = PrefHelper.getCacheDuration(MsgApplication.instance)
        val elapsed = System.currentTimeMillis() - from
        // Example with a 30 min duration: 10 min elapsed returns false. 40 min elapsed destroys
        // the ad and returns true. An elapsed time of zero or below goes to the else branch and
        // also destroys the ad.
        if (elapsed > 0L) {
            if (elapsed <= configDurationMs) return false
            destroy(context)
        } else {
            destroy(context)
        }
        return true
    }

    fun requestAd(context: Context?) {
        // A null context passes this check, but the load at the end needs a context, so nothing is
        // loaded.
        val enabled = if (context == null) {
            true
        } else {
            var enabled = SharedPrefsHelper.getBoolean(context, "", true)
            if (AppSettings.testMode) {
                enabled = SharedPrefsHelper.getBoolean(context, "", true)
            }
            enabled
        }
        if (!enabled) {
            return
        }
        AdDebug.log("", "", "")
        // Nothing loads until at least one of these settings is set.
        if (!AppSettings.guideSeen && !AppSettings.appsPicked) {
            return
        }
        if (MainLife.interstitialPending) {
            return
        }
        // The multi ad already holds a cached ad
        if (MultiAppOpenAd.instance.isAdAvailable()) {
            return
        }
        if (context != null) {
            // The result is ignored. The call only drops an expired cached ad before the new load.
            isIntervalPassed(context)
            // Ads are loaded muted. The callback unmutes on pause and on messages.
            AdMuteController.applyMuteState(context, getLogTag(), isMute = true)
            loadAd(context)
        }
    }

    fun showAdOnActivity(activity: Activity) {
        MsgLogger.log(activity,
            "" +
                "" + MainLife.adShowing +
                "" + AppHelper.rateDialogShown +
                "" + AppRateHelper.dialogShowing +
                "" + RateThanksLife.rateDialogShown
        )

        if (activity.isDestroyed) {
            return
        }

        // 1. Another ad, a rate dialog or a pending interstitial blocks the show
        if (MainLife.adShowing ||
            AppHelper.rateDialogShown ||
            AppRateHelper.dialogShowing ||
            RateThanksLife.rateDialogShown ||
            MainLife.interstitialPending
        ) {
            return
        }

        // 2. Own cache check: an expired cache is dropped and nothing is shown
        if (isAdAvailable()) {
            // An expired own ad ends the attempt even if the multi ad might be fresh. Both checks
            // read the same stored time.
            if (isIntervalPassed(activity)) {
                return
            }
            // Still fresh - fall through to show
        }

        // 3. Multi-ad availability check
        if (MultiAppOpenAd.instance.isAdAvailable()) {
            if (MultiAppOpenAd.instance.isIntervalPassed(activity)) {
                return
            }
            // Still fresh - fall through to show
        }

        // 3.6 MainActivity: dismiss exit dialog
        if (activity is MainActivity) {
            // Readies MainActivity and closes its exit dialog so the ad is not shown under it.
            activity.prepareForOpenAd()
            activity.exitDialog?.dismiss()
        }

        // 4. Show attempt: multi ad first, else own cached ad
        AdHelperUtil.resumeWebViews()
        // If both caches were dropped above, no branch matches and isShowRequested stays
        // unchanged.
        when {
            MultiAppOpenAd.instance.isAdAvailable() -> {
                isShowRequested = true
                MultiAppOpenAd.instance.showAd(activity, adCallback)
            }
            isAdAvailable() -> {
                isShowRequested = true
                // The multi path passes the same adCallback, so both paths update the same state.
                this.adListener = adCallback
                showAd(activity)
            }
        }
    }

}
