/*
 * Walks an ordered map of ad provider entries (AdKey to String) and tries them one at a time,
 * loading a StaticTextBannerAd for the banner key and a BottomNativeBanner for any other key. One
 * shared adListener drives the sequence: onMessage advances to the next entry, and onPause
 * attaches the ad picked by bannerActive into the container and destroys the previous native ad.
 * show must run first, because it stores the activity, container and view and builds the entry
 * iterator; release destroys every held ad. When the test flags are set, entries can be skipped
 * randomly or all but a forced provider can be skipped.
 */
package talberex.allsocialmediaapps.ad.multi_ad

import app.debug.AdDebug
import app.callback.BaseCallbacks
import app.common.support.AppUtils
import app.crash.AdRequestParams
import app.util.AppHelper
import app.util3.MsgLogger
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import kotlin.random.Random
import talberex.allsocialmediaapps.util.AppSettings
import adkey.AdKey
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.ad.AdHelperUtil
import talberex.allsocialmediaapps.ad.ad_banner.StaticTextBannerAd
import talberex.allsocialmediaapps.ad.ad_native_banner.BottomNativeBanner
import talberex.allsocialmediaapps.util.AdMMKVUtil
import talberex.allsocialmediaapps.util.PrefHelper
import talberex.allsocialmediaapps.util.TestDataHelper
import adspec.AdUnitSpec

class MultiAdBannerController {

    /**
     * Built in show and consumed one entry per showNextAd call; while it is null or exhausted,
     * showNextAd only logs.
     */
    var entryIterator: Iterator<Map.Entry<AdKey, String>>? = null
    /**
     * Reused for every banner entry: later banner entries replace its text instead of creating a
     * new instance.
     */
    var bannerAd: StaticTextBannerAd? = null
    var primaryNativeAd: BottomNativeBanner? = null
    /**
     * The native ad already on screen, kept visible while the next entry loads and destroyed in
     * onPause.
     */
    var fallbackNativeAd: BottomNativeBanner? = null
    /**
     * Records whether the last load started was the banner, so onPause knows which ad to attach.
     */
    var bannerActive = false

    /**
     * Stays null until show runs; with no activity, showNextAd consumes an entry but loads
     * nothing.
     */
    var activity: Activity? = null
    var bannerView: View? = null
    var container: ViewGroup? = null
    var loadCallback: MultiAdListener? = null

    // ── Debug retry ───────────────────────────────────────────
    var retryCount = 0

    // ── Ad load callbacks ─────────────────────────────────────
    val adListener = object : BaseCallbacks() {
        // Each message is logged and then causes the next entry to be tried, so a run of messages
        // walks down the provider order.
        override fun onMessage(error: String?) {
            if (error == null) AppUtils.decryptText("")
            activity?.let { MsgLogger.log(it, error) }
            showNextAd()
        }

        // Does nothing while no container is set; otherwise it attaches the banner when
        // bannerActive is true and the primary native ad when it is false.
        override fun onPause() {
            val group = container
            if (group != null) {
                if (bannerActive) {
                    activity?.let { bannerAd?.attachAdView(it, group) }
                } else {
                    primaryNativeAd?.attachTo(group)
                }

                // The previously shown native ad is dropped once the new one is in place
                activity?.let { act ->
                    fallbackNativeAd?.let { old ->
                        old.destroyAd(act)
                        fallbackNativeAd = null
                        AppUtils.decryptText("")
                    }
                }
            }
        }

        // The view is made visible only on true, but both true and false are passed on to
        // loadCallback.
        override fun onVisibilityChanged(isVisible: Boolean) {
            AdDebug.log("", "", tag)
            if (isVisible) bannerView?.visibility = View.VISIBLE
            loadCallback?.onStateChanged(isVisible)
        }
    }
    /**
     * Declared after adListener, but the listener reads it only inside its callbacks, which run
     * after construction has finished.
     */
    val tag = AppUtils.decryptText("")

    fun show(
        activity: Activity,
        container: ViewGroup?,
        bannerView: View?,
        callback: MultiAdListener?
    ) {
        AppUtils.decryptText("")
        // Stops before any state is stored, so a controller that returns here keeps its earlier
        // activity and iterator.
        if (!PrefHelper.isBannerEnabled(MsgApplication.instance)) return

        AdDebug.log("", "", "")
        // Returns only when both flags are false; for example, guideSeen false and appsPicked true
        // continues.
        if (!AppSettings.guideSeen && !AppSettings.appsPicked) return

        this.activity = activity
        this.bannerView = bannerView
        this.container = container

        AdHelperUtil.resumeWebViews()
        loadCallback = callback

        val map = AppHelper.buildAdOrderMap(
            MsgApplication.instance, "",
            AdUnitSpec(""), AdUnitSpec(""), AdUnitSpec(""),
            AdRequestParams(""), AdRequestParams(""), AdRequestParams("")
        )
        AppUtils.decryptText("")
        // The map's iteration order is the order in which providers are tried.
        entryIterator = map.entries.iterator()

        // ── Test mode: pick how many providers to skip ────────
        if (TestDataHelper.isTestMode()) {
            // nextInt excludes its upper bound; with 4 entries this picks 0, 1 or 2 entries to
            // skip.
            retryCount = Random.nextInt(0, map.size - 1)
            AppUtils.decryptText("")
            AppUtils.decryptText("")
        }

        showNextAd()
    }

    /**
     * Returns at once if show never set an activity; the iterator and activity are kept, and only
     * the ads are cleared.
     */
    fun release() {
        val act = activity ?: return
        bannerAd?.let { ad ->
            AppUtils.decryptText("")
            // The banner is detached from adListener before it is destroyed.
            ad.adListener = null
            ad.getLogTag()
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            ad.destroy(act)
        }
        bannerAd = null
        primaryNativeAd?.destroy(act)
        primaryNativeAd = null
        fallbackNativeAd?.destroy(act)
        fallbackNativeAd = null
    }

    fun showNextAd() {
        val hasNext = entryIterator?.hasNext() == true
        // Once the entries run out this returns, even if an ad is already loaded.
        if (!hasNext) {
            AdDebug.log("", "", tag)
            return
        }

        // ── Show an already loaded banner if present ──────────
        val existingBanner = bannerAd
        // A loaded banner ends the call without consuming an entry; it is attached only when both
        // the container and the activity are set, but the method returns either way.
        if (existingBanner?.isLoaded == true) {
            val group = container
            if (group != null) {
                val act = activity
                if (act != null) {
                    bannerView?.visibility = View.VISIBLE
                    bannerAd?.let {
                        AppUtils.decryptText("")
                        AppUtils.decryptText("")
                        it.attachAdView(act, group)
                    }
                }
            }
            AdDebug.log("", "", tag)
            return
        }

        // ── Show an already loaded native ad and keep it until the next one loads ──
        val existingNative = primaryNativeAd
        // Unlike the banner case this falls through: the loaded native ad is shown, kept as
        // fallbackNativeAd, and the next entry is loaded behind it.
        if (existingNative?.isLoaded() == true) {
            val group = container
            if (group != null) {
                bannerView?.visibility = View.VISIBLE
                primaryNativeAd?.showIn(group)
            }
            fallbackNativeAd = primaryNativeAd
            AdDebug.log("", "", tag)
        }

        // ── Pull the next provider from the iterator ──────────
        val next = entryIterator?.next()

        // ── Debug: skip providers according to the stored mode ──
        if (AppSettings.testMode) {
            AppUtils.decryptText(
                if (next?.key?.name == AppUtils.decryptText("")) "" else ""
            )

            // The stored mode defaults to 0 when nothing is saved.
            val debugMode = AdMMKVUtil.getInt(AppUtils.decryptText(""), 0)
            val modeLabel = AppUtils.decryptText("") + AppUtils.decryptText(
                when (debugMode) {
                    1 -> ""
                    2 -> ""
                    else -> ""
                }
            )

            // Mode 0 skips the random number of providers picked in test mode,
            // modes 1 and 2 skip every provider except the forced one
            val skipProvider = when (debugMode) {
                // Example: with retryCount 2, the first two entries are skipped and the third
                // loads; this also requires TestDataHelper test mode.
                0 -> {
                    if (TestDataHelper.isTestMode() && retryCount > 0) {
                        retryCount--
                        AppUtils.decryptText("")
                        true
                    } else {
                        false
                    }
                }
                // Only the entry whose key name equals the target survives; if none matches,
                // recursion drains the iterator and nothing loads.
                1, 2 -> {
                    val cur = next?.key?.name
                    val target = if (debugMode == 1) AppUtils.decryptText("") else AppUtils.decryptText("")
                    if (cur == target) {
                        false
                    } else {
                        AppUtils.decryptText("")
                        true
                    }
                }
                else -> false
            }
            if (skipProvider) {
                AppUtils.decryptText("")
                AppUtils.decryptText("")
                // Each recursive call consumes one entry, so the depth is bounded by the entries
                // left, and it repeats the loaded-ad checks above.
                showNextAd()
                return
            }
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            next?.key
            AppUtils.decryptText("")
        }

        if (next != null) {
            val key = next.key
            val text = next.value ?: return
            // This key comparison alone decides between the banner path and the native path.
            val isBanner = key.name == AppUtils.decryptText("")
            when {
                // If the activity is null, neither branch runs and the entry is consumed without a
                // load.
                isBanner && activity != null -> {
                    val act = activity ?: return
                    val existing = bannerAd
                    if (existing == null) {
                        bannerAd = StaticTextBannerAd(text)
                    } else {
                        AppUtils.decryptText("")
                        existing.text = text
                    }

                    AdDebug.log("", "", tag)
                    bannerActive = true

                    bannerAd?.let { ad ->
                        AppUtils.decryptText("")
                        ad.adListener = adListener
                        ad.getLogTag()
                        AppUtils.decryptText("")
                        AppUtils.decryptText("")
                        ad.load(act)
                    }
                }

                !isBanner && activity != null -> {
                    // ── Native ad path ────────────────────────
                    val act = activity ?: return
                    // Each native entry gets a new instance; the shown one survives only through
                    // fallbackNativeAd.
                    primaryNativeAd = BottomNativeBanner(text)

                    AppUtils.decryptText("").plus(text)
                    // Makes onPause attach primaryNativeAd instead of the banner.
                    bannerActive = false
                    primaryNativeAd?.loadAd(act, adListener)
                }
            }
        }
    }
}
