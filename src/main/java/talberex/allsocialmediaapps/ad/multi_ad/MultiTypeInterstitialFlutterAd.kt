/*
 * Picks which full-screen ad to load before the splash page moves on, and reports each outcome to
 * the Flutter side. loadAd first asks shouldLoadAd whether an already loaded splash interstitial
 * or app-open ad is still fresh. If one is, Flutter is told at once. Otherwise an iterator over
 * the configured interstitial order is built, and loadAdData moves through it one entry per
 * attempt. The shared listener's onMessage moves on to the next entry. Once the order runs out,
 * Flutter gets false and MultiInnerInterstitialAd is preloaded. showAd later displays whichever
 * source is ready.
 */
package talberex.allsocialmediaapps.ad.multi_ad

import android.app.Activity
import app.debug.AdDebug
import app.callback.BaseCallbacks
import codec.MessageChannel
import com.lib.flutter.encrypt.FlutterAppApi
import com.lib.flutter.encrypt.FlutterBridge
import com.lib.flutter.encrypt.NativeSplashApi
import app.common.support.AppUtils as StringDecoder
import kotlin.random.Random
import talberex.allsocialmediaapps.util.AppSettings
import app.util3.MsgLogger
import adkey.AdKey
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.ad.AdHelperUtil
import talberex.allsocialmediaapps.ad.ad_full.SplashInterstitialAd
import talberex.allsocialmediaapps.ad.ad_open.MultiAppOpenAd
import talberex.allsocialmediaapps.util.AdMMKVUtil
import talberex.allsocialmediaapps.util.AdMuteController
import talberex.allsocialmediaapps.util.PrefHelper
import talberex.allsocialmediaapps.util.TestDataHelper

class MultiTypeInterstitialFlutterAd {

    companion object {
        /**
         * Lazy process-wide singleton, so activity, iterator and flags are shared by every caller,
         * and a new loadAd call replaces the iterator.
         */
        val instance by lazy { MultiTypeInterstitialFlutterAd() }
    }

    private val tag = StringDecoder.decode("")
    var activity: Activity? = null
    /**
     * One entry per attempt: the key name chooses the ad source and the value becomes that
     * source's placement.
     */
    private var adIterator: Iterator<Map.Entry<AdKey, String>>? = null
    /**
     * Number of leading order entries that realShowAd skips in test mode; it counts down as
     * entries are skipped.
     */
    private var retryCount = 0
    private val appOpenAd = MultiAppOpenAd.instance
    private val splashAd = SplashInterstitialAd.instance
    /**
     * Records which source the latest request went to, so the shared listener applies mute state
     * and banner time only for the app-open ad.
     */
    private var useAppOpenAd = false
    private var lastTime = 0L

    private val listener = object : BaseCallbacks() {
        override fun onStop() {
            AdDebug.log("", "", tag)
            // notify the Flutter side through its message channel
            FlutterBridge.api?.let { api ->
                val callback: () -> Unit = {}
                MessageChannel<Any?>(api.binaryMessenger, StringDecoder.decode(""), FlutterAppApi.codec)
                    .send(listOf(tag)) { callback() }
            }
            // Web views stay paused until onVisibilityChanged resumes them.
            AdHelperUtil.pauseWebViews()
        }

        override fun onMessage(s: String?) {
            AdDebug.log("", "", tag)
            activity?.let { MsgLogger.log(it, s) }
            if (useAppOpenAd) {
                activity?.let {
                    AdMuteController.applyMuteState(it, tag, false)
                }
            }
            // Advances the fallback chain to the next configured entry, or finishes it when none
            // are left.
            loadAdData()
        }

        override fun onPause() {
            AdDebug.log("", "", tag)
            // Stamps the current time, which shouldLoadAd later compares against the retry
            // interval.
            AdMMKVUtil.setLastInterstitialTime(System.currentTimeMillis())
            if (useAppOpenAd) {
                activity?.let {
                    AdMuteController.applyMuteState(it, tag, false)
                }
                val currentTimeMillis = System.currentTimeMillis()
                AdMMKVUtil.setLastBannerTime(currentTimeMillis)
            }
            FlutterBridge.api?.sendMsgToFlutter(tag, true) {}
        }

        override fun onVisibilityChanged(isShowing: Boolean) {
            AdHelperUtil.resumeWebViews()
            AdDebug.log("", "", tag)
            if (isShowing) {
                val currentTimeMillis = System.currentTimeMillis()
                AdMMKVUtil.setLastClickTime(currentTimeMillis)
            }
            FlutterBridge.api?.let { api ->
                val callback: () -> Unit = {}
                MessageChannel<Any?>(api.binaryMessenger, StringDecoder.decode(""), FlutterAppApi.codec)
                    .send(listOf(tag, true)) { callback() }
            }
            // Clears the stored interstitial time after a visibility change.
            AdMMKVUtil.setLastInterstitialTime(0L)
            StringDecoder.decode("")
        }
    }

    // A cached ad is usable only while its stored time lies within the retry interval
    fun shouldLoadAd(): Boolean {
        val isSplashLoaded = splashAd.isLoaded
        val isAppOpenAdLoaded = appOpenAd.isAdAvailable()
        StringDecoder.decode("")
        StringDecoder.decode("")
        // Freshness is only checked when at least one source holds a loaded ad; with neither, this
        // returns false right away.
        val loadSplash   = isSplashLoaded   || isAppOpenAdLoaded

        if (!loadSplash) {
            return false
        } else {
            val key = AdMMKVUtil.lastInterstitialTime
            val lastTime:Long = AdMMKVUtil.kvAd.decodeLong(key)
            // A stored time of 0 counts as fresh, with no interval check.
            if (lastTime == 0L) {
                return  true
            } else {
                val retryInterval =
                    PrefHelper.getRetryInterval(MsgApplication.instance).toLong()
                val currentTimeMillis = System.currentTimeMillis()
                // For example, with a retry interval of 30000 ms and a time stored 10000 ms ago, l
                // is 10000 and the ad is reused. At 40000 ms ago, or with a negative l after the
                // clock went back, both sources are reloaded instead.
                val l = currentTimeMillis - lastTime
                if (l in 0..retryInterval) {
                    return true
                } else {
                    MsgLogger.log(
                        MsgApplication.instance,
                        StringBuilder(tag).append(StringDecoder.decode(if (l < 0L) "" else "")).toString()
                    )
                    StringDecoder.decode("")
                    splashAd.reload()
                    activity?.let { appOpenAd.loadForActivity(it) }
                    return false
                }
            }
        }
    }

    /**
     * Shows the loaded splash interstitial or app-open ad over the splash page; false when neither
     * is ready. Once the ad is closed or fails to show, the splash page moves on (the step the
     * Flutter side takes on the close message).
     */
    fun showAd(activity: Activity): Boolean {
        this.activity = activity
        // Wraps the shared listener so that the splash page advances when the ad hides or stops.
        val done = object : BaseCallbacks() {
            override fun onVisibilityChanged(visible: Boolean) {
                listener.onVisibilityChanged(visible)
                if (!visible) NativeSplashApi.impl?.goToNextPage()
            }

            override fun onStop() {
                listener.onStop()
                NativeSplashApi.impl?.goToNextPage()
            }
        }
        // The splash interstitial takes priority; the app-open ad is shown only when the splash ad
        // is not ready.
        return when {
            splashAd.isReadyToShow -> {
                splashAd.adListener = done
                splashAd.show(activity)
                true
            }
            appOpenAd.isAdAvailable() -> {
                appOpenAd.showAd(activity, done)
                true
            }
            else -> false
        }
    }

    fun loadAd(activity: Activity) {
        StringDecoder.decode("")
        this.activity = activity
        // Loading starts only when no fresh ad exists; otherwise Flutter is sent true without any
        // new request.
        if (shouldLoadAd().not()) {
            MsgLogger.log(this.activity, StringBuilder(tag).append(StringDecoder.decode("")).toString())
            val iterator = AppSettings.interstitialOrder(MsgApplication.instance)
            StringDecoder.decode("")
            adIterator = iterator.entries.iterator()
            if (TestDataHelper.isTestMode()) {
                StringDecoder.decode("")
                // The result is in 0 until size minus 2; with four configured entries, 0, 1 or 2
                // leading entries are skipped.
                retryCount = Random.nextInt(0, iterator.size -1)
                AdDebug.log("", "", tag)
            }
            loadAdData()
        } else {
            MsgLogger.log(this.activity, StringBuilder(tag).append(StringDecoder.decode("")).toString())
            FlutterBridge.api?.sendMsgToFlutter(tag, true) {}
        }
    }

    private fun loadAdData() {
        // A null iterator, meaning loadAd has never run, is treated as an exhausted order.
        val hasNextAd = adIterator?.hasNext() ?: false
        if (hasNextAd) {
            realShowAd()
        } else {
            AdDebug.log("", "", tag)
            FlutterBridge.api?.sendMsgToFlutter(tag, false) {}
            activity?.let { MultiInnerInterstitialAd.getInstance().preload(it) }
        }
    }

    private fun realShowAd() {
        val next = adIterator?.next()
        val adId = next?.key?.name
        val isSplash = adId == StringDecoder.decode("")
        StringDecoder.decode(if (isSplash) "" else "")

        // Test filtering recurses through loadAdData, so each skipped entry uses up one item of
        // the iterator, and the recursion depth is bounded by the order's length.
        if (AppSettings.testMode) {
            val key1 = StringDecoder.decode("")
            val switch = AdMMKVUtil.getInt(key1, 0)
            // switch 1 and 2 each allow a single ad type; otherwise test mode may skip entries
            if (switch == 1 || switch == 2) {
                if (switch == 1) {
                    if (adId != StringDecoder.decode("")) return loadAdData()
                } else if (adId != StringDecoder.decode("")) return loadAdData()
            } else {
                if (TestDataHelper.isTestMode()) {
                    if (retryCount > 0) {
                        retryCount--
                        StringDecoder.decode("")
                        StringDecoder.decode("")
                        return loadAdData()
                    }
                }
            }
        }
        StringDecoder.decode("")
        StringDecoder.decode("")
        val bgValue = next?.value
        if (bgValue != null) {
            // A key name matching the first decoded name loads the splash interstitial; one
            // matching the second requests an app-open ad. Both use the shared listener.
            if (adId == StringDecoder.decode("")) {
                val adPlacement = bgValue
                splashAd.adText = adPlacement
                activity?.let {
                    // Set before the request starts, so callbacks from this attempt see the right
                    // source.
                    useAppOpenAd = false
                    splashAd.adListener = listener
                    splashAd.load(it)
                }
            } else if (adId == StringDecoder.decode("")) {
                val adPlacement = bgValue
                appOpenAd.adPlacement = adPlacement
                activity?.let {
                    useAppOpenAd = true
                    appOpenAd.requestAd(it, listener)
                }
            }
        }
    }
}
