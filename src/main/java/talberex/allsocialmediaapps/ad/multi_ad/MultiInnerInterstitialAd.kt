/*
 * Manages one shared interstitial, InnerInterstitialAd.instance, behind a lazily created
 * singleton. loadAd builds an ordered map of ad sources and walks it with entryIterator, giving
 * the matching entry's value to innerAd; the load listener's onError advances the iterator so the
 * next entry is tried. showAd needs three things: ads allowed, a loaded and unexpired cached ad
 * (clearExpiredAd), and a cooldown since the last load, click and show (isIntervalElapsed).
 * Timestamps live in AdMMKVUtil, and the activity remembered by loadAd is reused by later
 * callbacks and by the timeout lookup.
 */
package talberex.allsocialmediaapps.ad.multi_ad

import android.app.Activity

import app.debug.AdDebug

import talberex.allsocialmediaapps.ad.multi_ad.InterstitialListener

import app.common.support.AppUtils

import app.util.AppHelper
import app.util3.MsgLogger
import adkey.AdKey

import talberex.allsocialmediaapps.util.AppSettings

import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.ad.AdHelperUtil
import talberex.allsocialmediaapps.ad.ad_full.InnerInterstitialAd
import talberex.allsocialmediaapps.util.AdMMKVUtil
import talberex.allsocialmediaapps.util.PrefHelper
import talberex.allsocialmediaapps.util.TestDataHelper

class MultiInnerInterstitialAd  {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so getInstance hands every caller the same
         * object.
         */
        private val instance = lazy { MultiInnerInterstitialAd() }
        @JvmStatic
        fun getInstance(): MultiInnerInterstitialAd = instance.value
    }

    private val tag = AppUtils.decryptText("")
    /**
     * Set only by loadAd and null until then; while null, loadNextAd cannot start a load and
     * isIntervalElapsed reads the timeout through the application.
     */
    private var activity: Activity? = null
    private var adShowing: Boolean = false
    private val innerAd = InnerInterstitialAd.instance

    /**
     * Cursor into the source order map; each loadAd replaces it, so a new load restarts from the
     * first entry.
     */
    private var entryIterator: Iterator<MutableMap.MutableEntry<AdKey, String>>? = null

    /**
     * Every early return calls onDone right away; when an ad is shown, onDone is left to the
     * callbacks set in showAdInternal.
     */
    fun showAd(activity: Activity, onDone: () -> Unit) {
        AppUtils.decryptText("");
        AppUtils.decryptText("");
        if (!PrefHelper.isAdsAllowed(activity)) {
            onDone.invoke();
            return
        }
        // With no usable cached ad, the caller continues at once and a fresh load starts for a
        // later show.
        if (!clearExpiredAd()) {
            onDone.invoke();
            loadAd(activity)
            return
        }
        if (isIntervalElapsed()) {
            showAdInternal(activity, onDone)
        } else {
            // The cooldown has not passed, so the caller continues and the cached ad is kept.
            onDone.invoke();

        }
    }

    // Returns true while a loaded ad is still within its lifetime; otherwise the cached ad is dropped
    private fun clearExpiredAd(): Boolean {
        val loaded = innerAd.isLoaded
        AppUtils.decryptText("")
        if (!loaded) {
            return false
        }
        val lastShowTime = AdMMKVUtil.kvAd.decodeLong(AdMMKVUtil.lastRewardTime)
        // Zero means no close has been recorded since the last show (onVisibilityChanged writes 0
        // and onClosed writes the time), so the ad counts as fresh.
        if (lastShowTime == 0L) return true
        val application = MsgApplication.instance
        // Expiry defaults to 1800000 ms (30 minutes). In test mode a non-negative test value
        // overrides the stored preference, and without an application instance the default stays.
        var expireMillis = 1800000
        if (application != null) {
            expireMillis = if (AppSettings.testMode) {
                val testExpire = TestDataHelper.getTestValue(1800000)
                if (testExpire != null && testExpire >= 0) {
                    AppUtils.decryptText("")
                    testExpire
                } else {
                    PrefHelper.getIntPref(application, AppUtils.decryptText(""), 1800000)
                }
            } else {
                PrefHelper.getIntPref(application, AppUtils.decryptText(""), 1800000)
            }
        }
        // Example: closed at T and checked at T+20 min gives 1200000 ≤ 1800000, so the ad is kept;
        // at T+31 min it is dropped. A negative difference (clock moved back) is logged and also
        // leads to destroy.
        val diff = System.currentTimeMillis() - lastShowTime
        if (diff < 0) {
            MsgLogger.log(MsgApplication.instance, tag + AppUtils.decryptText(""))
        } else {
            if (diff <= expireMillis) {
                return true
            }
            MsgLogger.log(MsgApplication.instance, tag + AppUtils.decryptText(""))
        }
        AppUtils.decryptText("");
        innerAd.getLogTag()
        AppUtils.decryptText("");
        AppUtils.decryptText("");
        innerAd.destroy()
        return false
    }

    private fun isIntervalElapsed(): Boolean {
        val currentTime = System.currentTimeMillis()
        // The timeout is read through the remembered activity, or the application if none is set.
        val requestTimeOut = PrefHelper.getRequestTimeout(activity ?: MsgApplication.instance)
        val interval = currentTime - AdMMKVUtil.getLastLoadTime()
        val interval2 = currentTime - AdMMKVUtil.getLastClickTime()
        val interval3 = currentTime - AdMMKVUtil.getLastShowTime()
        AppUtils.decryptText("");
        AppHelper.formatDateTime(currentTime)
        AppUtils.decryptText("");
        AppHelper.formatDateTime(AdMMKVUtil.getLastLoadTime())
        AppUtils.decryptText("");
        interval / 1000
        AppUtils.decryptText("");
        AppHelper.formatDateTime(AdMMKVUtil.getLastClickTime())
        AppUtils.decryptText("");
        interval2 / 1000
        AppUtils.decryptText("");
        AppHelper.formatDateTime(AdMMKVUtil.getLastShowTime())
        AppUtils.decryptText("");
        interval3 / 1000
        AppUtils.decryptText("");
        requestTimeOut / 1000
        // Ready only when none of the three intervals falls in [1, requestTimeOut). Example:
        // timeout 60000 and last show 30 s ago gives interval3 = 30000, which blocks. Zero,
        // negative or very large intervals never block.
        return !(1 <= interval && interval < requestTimeOut ||
                1 <= interval2 && interval2 < requestTimeOut ||
                1 <= interval3 && interval3 < requestTimeOut)
    }

    fun loadAd(activity: Activity) {
        AppUtils.decryptText("");
        // When ads are not allowed, neither activity nor the iterator is touched.
        if (!PrefHelper.isAdsAllowed(activity)) return
        this.activity = activity
        // A still-valid cached ad makes a reload unnecessary.
        if (clearExpiredAd()) {
            MsgLogger.log(activity, tag + AppUtils.decryptText(""))
            return
        }
        MsgLogger.log(activity, tag + AppUtils.decryptText(""))
        val order = MsgApplication.instance

        val referenceAdMap = AppHelper.loadAdOrderMap(order, "")
        // Fall back to the default ad sources when no order is configured
        if (referenceAdMap.isEmpty()) {
            referenceAdMap.put(AdKey(""), "")
            referenceAdMap.put(AdKey(""), "")
            referenceAdMap.put(AdKey(""), "")
        }
        AppUtils.decryptText("")

        // Sources are tried in the map's entry order.
        entryIterator = referenceAdMap.entries.iterator()
        loadNextAd()
    }

    private fun loadNextAd() {
        // An exhausted or never-set iterator ends the chain with no ad loaded.
        if (entryIterator?.hasNext() != true) {
            AdDebug.log("", "", tag)
            return
        }
        val values = entryIterator?.next()
        AppUtils.decryptText("");
        values?.key
        values?.let { entry ->

            if (entry.key.name == AppUtils.decryptText("")) {
                AppUtils.decryptText("");
                innerAd.adText = values.value
                AppUtils.decryptText("") + entry.value
                AppUtils.decryptText("");
                // Without an activity the matching entry is used up without a load, and no
                // listener callback continues the chain.
                activity?.let {
                    AppUtils.decryptText("");
                    // The load listener must be in place before load; showAdInternal later swaps
                    // in its own callbacks, so errors after a show no longer advance the iterator.
                    innerAd.adListener = listener
                    innerAd.load(it);
                }
            } else {
                loadNextAd()
            }
        }

    }

    private val listener = object : InterstitialListener() {
        override fun onError(error: String?) {
            AdDebug.log("", "", tag)
            activity?.let {
                MsgLogger.log(it, error)
            }

            // Moves on to the next configured source after a failed load.
            loadNextAd()
            adShowing = false
        }

        override fun onClosed() {
            AdDebug.log("", "", tag)
            activity?.let {
                MsgLogger.log(it, AppUtils.decryptText(""))
            }

            adShowing = false
            // Starts the expiry window that clearExpiredAd measures.
            AdMMKVUtil.setLastRewardTime(System.currentTimeMillis())

        }
    }

    fun preload(activity: Activity) {
        AppUtils.decryptText("");
        if (!PrefHelper.isAdsAllowed(activity)) return
        if (clearExpiredAd()) return
        // Repeats the allowed and expiry checks, which loadAd performs again itself.
        loadAd(activity);
    }

    val isAdReady: Boolean
        get() {
            // Reading this can destroy an expired cached ad, because clearExpiredAd drops it as a
            // side effect.
            val ready = PrefHelper.isAdsAllowed(activity) && clearExpiredAd() && isIntervalElapsed()
            AppUtils.decryptText("");
            return ready
        }

    private fun showAdInternal(activity: Activity, onDone: () -> Unit) {
        AppUtils.decryptText("");
        AdHelperUtil.resumeWebViews()

        val callbacks = object : InterstitialListener() {
            // Visible records the show time as lastLoadTime, which then blocks isIntervalElapsed
            // for one timeout. Both cases reset the close time to 0, so the expiry check treats
            // the ad as fresh until it closes.
            override fun onVisibilityChanged(visible: Boolean) {
                adShowing = true
                AppUtils.decryptText("");
                MsgLogger.log(activity, AppUtils.decryptText("") + visible)
                if (!visible) {
                    onDone.invoke()
                } else {
                    AppUtils.decryptText("");
                    AdMMKVUtil.kvAd.putLong(AdMMKVUtil.lastLoadTime, System.currentTimeMillis())
                }
                AdMMKVUtil.setLastRewardTime(0)
            }

            override fun onStop() {
                adShowing = false
                // onDone may also have been called by onVisibilityChanged(false).
                onDone.invoke()
            }
        }
        AppUtils.decryptText("");
        AppUtils.decryptText("");


        // Replacing the listener before show makes the visibility callbacks reach this caller's
        // onDone.
        innerAd.adListener = callbacks
        AdHelperUtil.resumeWebViews()
        innerAd.show(activity)

    }


}
