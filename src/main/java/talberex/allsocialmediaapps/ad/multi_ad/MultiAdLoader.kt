/*
 * Loads ads for one slot type by walking an ordered map of ad keys to unit values, trying one
 * entry at a time until an ad is shown. load fills the activity, container and placeholder fields
 * and builds the iterator, then showNext takes the next entry and starts either a titled banner or
 * a bottom native banner load with the shared adEventListener. That listener advances to the next
 * entry through onMessage or shows the finished ad through onPause. clear detaches the listener
 * from both ads, and destroy releases them when the slot's preference allows.
 */
package talberex.allsocialmediaapps.ad.multi_ad

import adkey.AdKey
import app.crash.AdRequestParams
import app.util.AppHelper
import adspec.AdUnitSpec
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.debug.AdDebug
import app.callback.BaseCallbacks
import kotlin.random.Random
import talberex.allsocialmediaapps.util.AppSettings
import app.util3.MsgLogger
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.ad.AdHelperUtil
import talberex.allsocialmediaapps.ad.ad_banner.TitledBannerAd
import talberex.allsocialmediaapps.ad.ad_native_banner.BottomNativeBanner
import talberex.allsocialmediaapps.util.AdMMKVUtil
import talberex.allsocialmediaapps.util.PrefHelper
import talberex.allsocialmediaapps.util.TestDataHelper
import app.common.support.AppUtils as TextDecoder

abstract class MultiAdLoader {
    /**
     * Selects the branch in load, destroy and getAdUnitId; only 0, 1 and 2 have cases, and any
     * other value leaves the entry map null, so nothing loads.
     */
    abstract fun getAdType(): Int
    var activity: Activity? = null
    var container: ViewGroup? = null
    var placeholderView: View? = null
    var nativeBannerAd: BottomNativeBanner? = null
    /**
     * Holds a native ad that was already shown while a further entry loads; onPause destroys it
     * once the new ad is on screen.
     */
    var pendingInterstitial: BottomNativeBanner? = null
    var bannerAd: TitledBannerAd? = null
    /**
     * Consumed across showNext calls, so each entry of one load is tried at most once, in map
     * order.
     */
    var adEntries: Iterator<Map.Entry<AdKey, String?>>? = null
    /**
     * Number of leading entries still to skip when stored test mode 0 is active; showNext
     * decrements it once per skipped entry.
     */
    var retryIndex = 0
    /**
     * Tells onPause which ad to place in the container: true for the banner, false for the native
     * ad.
     */
    var bannerMode = false
    val tag: String = TextDecoder.decode("")

    fun load(activity: Activity, container: ViewGroup?, placeholderView: View?) {
        TextDecoder.decode("")
        this.activity = activity
        this.container = container
        this.placeholderView = placeholderView

        // Each known type returns early, before any field is read by showNext, when its preference
        // is off. An unknown type yields null and ends with a single log call in showNext.
        val ads = when (getAdType()) {
            0 -> if (!PrefHelper.isInterstitialEnabled(MsgApplication.instance))
                return else AppHelper.buildAdOrderMap(
                MsgApplication.instance, "",
                AdUnitSpec(""),
                AdUnitSpec(""),
                AdUnitSpec(""),
                AdRequestParams(""),
                AdRequestParams(""),
                AdRequestParams("")
            )

            1 -> if (!PrefHelper.isFeatureEnabled(MsgApplication.instance)) return
            else AppHelper.buildAdOrderMap(
                MsgApplication.instance, "",
                AdUnitSpec(""),
                AdUnitSpec(""),
                AdUnitSpec(""),
                AdRequestParams(""),
                AdRequestParams(""),
                AdRequestParams("")
            )

            2 -> if (!PrefHelper.isOpenAdEnabled(MsgApplication.instance))
                return else AppHelper.buildAdOrderMap(
                MsgApplication.instance, "",
                AdUnitSpec(""),
                AdUnitSpec(""),
                AdUnitSpec(""),
                AdRequestParams(""),
                AdRequestParams(""),
                AdRequestParams("")
            )

            else -> null
        }

        AdHelperUtil.resumeWebViews()
        adEntries = ads?.entries?.iterator()

        // In test mode a random number of entries is skipped before loading.
        if (TestDataHelper.isTestMode()) {
            // Picks a skip count from 0 to size minus 1; for example, with three entries and a
            // draw of 2, the first two entries are skipped and the third is loaded.
            retryIndex = Random.nextInt(0, ads?.size ?: 1)
            TextDecoder.decode("")
        }

        showNext()
    }

    fun showNext() {
        val hasNext = adEntries?.hasNext() == true
        if (hasNext) {
            var handled = false
            val existingBanner = bannerAd
            // An already loaded banner is attached and marked handled, so no further entry is
            // taken from the iterator on this call.
            if (existingBanner != null && existingBanner.isLoaded) {
                val container = container
                if (container != null) {
                    val currentActivity = activity
                    if (currentActivity != null) {
                        val placeholder = placeholderView
                        placeholder?.setVisibility(View.VISIBLE)
                        val banner = bannerAd
                        if (banner != null) {
                            TextDecoder.decode("")
                            TextDecoder.decode("")
                            banner.attachAdView(
                                currentActivity,
                                container
                            )
                        }
                    }
                }
                getAdUnitId()
                TextDecoder.decode("")
                TextDecoder.decode("")

                handled = true
            }
            var isNotified: Boolean
            if (handled) {
                isNotified = true
            } else {
                // A loaded native ad is shown, but loading still moves on to the next entry.
                val existingNative = nativeBannerAd
                if (existingNative != null && existingNative.isLoaded()) {
                    val container = container
                    if (container != null) {
                        val placeholder = placeholderView
                        placeholder?.setVisibility(View.VISIBLE)
                        val nativeAd = nativeBannerAd
                        if (nativeAd != null) {
                            nativeAd.showIn(container)
                        }
                    }
                    // The native ad stays referenced here so it can be destroyed after the next ad
                    // appears rather than removed at once.
                    pendingInterstitial = nativeBannerAd
                    getAdUnitId()
                    TextDecoder.decode("")
                    TextDecoder.decode("")
                }

                isNotified = false
            }

            // Only reached with at least one entry left, because hasNext was checked above.
            if (isNotified == false) {
                val nextAd = adEntries?.next()
                run {
                    // Debug builds may skip entries depending on the stored test mode.
                    if (AppSettings.testMode) {
                        val adUnitId: String? = nextAd?.key?.name
                        TextDecoder.decode(if (adUnitId == TextDecoder.decode("")) "" else "")
                        val testMode = AdMMKVUtil.getInt(TextDecoder.decode(""), 0)
                        TextDecoder.decode("").plus(
                            TextDecoder.decode(
                                when (testMode) {
                                    1 -> ""
                                    2 -> ""
                                    else -> ""
                                }
                            )
                        )
                        val skipMessage = when (testMode) {
                            // Mode 0 skips only while the test helper also reports test mode and
                            // the random count from load is above zero.
                            0 -> {
                                if (!TestDataHelper.isTestMode()) return@run
                                if (retryIndex <= 0) return@run
                                retryIndex--
                                ""
                            }

                            // Modes 1 and 2 skip every entry whose key name differs from the
                            // decoded name, so only the matching kind is loaded.
                            1 -> {
                                if (nextAd?.key?.name == TextDecoder.decode("")) return@run
                                ""
                            }

                            2 -> {
                                if (nextAd?.key?.name == TextDecoder.decode("")) return@run
                                ""
                            }

                            else -> return@run
                        }
                        TextDecoder.decode(skipMessage)
                        TextDecoder.decode("")
                        TextDecoder.decode("")
                        showNext()
                        return
                    }
                }
                AdDebug.log("", "", tag)
                val adValue = nextAd?.value
                // With a null value nothing is requested and no callback fires, so the walk
                // through the entries stops here.
                if (adValue != null) {
                    val adUnitId = nextAd.key.name
                    // Entries whose key name matches this decoded name go to the titled banner
                    // path, and all others load a new native ad.
                    val isBanner = adUnitId == TextDecoder.decode("")
                    val callback = adEventListener
                    if (isBanner) {
                        getAdUnitId()
                        TextDecoder.decode("")
                        TextDecoder.decode("")
                        val currentActivity = activity
                        if (currentActivity != null) {
                            val banner = bannerAd
                            // The first banner entry creates the loader and labels it with the
                            // slot name that destroy later logs; later banner entries reuse the
                            // same loader and only replace its title.
                            if (banner == null) {
                                val loader = TitledBannerAd(adValue)
                                bannerAd = loader
                                val slotName = getAdUnitId()
                                TextDecoder.decode("")
                                loader.description = slotName
                            } else {
                                TextDecoder.decode("")
                                banner.title = adValue
                            }
                            bannerMode = true
                            bannerAd?.let {
                                TextDecoder.decode("")
                                it.adListener = callback

                                // A banner that is already loaded is shown at once by calling the
                                // listener's onPause directly instead of loading again.
                                if (it.isLoaded) {
                                    TextDecoder.decode("")
                                    callback.onPause()
                                } else {
                                    TextDecoder.decode("")
                                    it.load(
                                        currentActivity
                                    )
                                }
                            }

                        }

                    } else {
                        getAdUnitId()
                        TextDecoder.decode("")
                        TextDecoder.decode("")
                        val currentActivity = activity
                        if (currentActivity != null) {
                            // Every native entry creates a fresh ad object and replaces the
                            // previous reference.
                            val nativeAd = BottomNativeBanner(adValue).also {
                                nativeBannerAd = it
                            }
                            bannerMode = false
                            nativeAd.loadAd(currentActivity, callback)
                        }

                    }

                }

            }

        } else {
            AdDebug.log("", "", tag)
        }

    }

    /**
     * Only removes the listener from both ads so their later events no longer reach this loader;
     * neither ad is destroyed and the fields keep their references.
     */
    fun clear() {
        bannerAd?.adListener = null
        nativeBannerAd?.let {
            it.getLogTag()
            TextDecoder.decode("")
            TextDecoder.decode("")
            it.adListener = null
        }
    }

    fun destroy() {
        // An unknown type gives null, which passes the check below, so only a preference that is
        // explicitly off keeps the ads alive.
        val enabled = when (getAdType()) {
            0 -> PrefHelper.isInterstitialEnabled(MsgApplication.instance)
            1 -> PrefHelper.isFeatureEnabled(MsgApplication.instance)
            2 -> PrefHelper.isOpenAdEnabled(MsgApplication.instance)
            else -> null
        }

        if (enabled != false) {
            val currentActivity = activity
            // Without an activity, neither ad is destroyed and both fields keep their references.
            if (currentActivity != null) {
                bannerAd?.let {
                    TextDecoder.decode("")
                    AdDebug.log("", "", it.description)
                    it.adListener = null
                    it.destroy(currentActivity)
                }

                bannerAd = null
                nativeBannerAd?.destroy(currentActivity)

                nativeBannerAd = null
            }
        }

    }

    /**
     * Returns a decoded label chosen by the slot type; most callers discard the result, and only
     * banner creation stores it as the description.
     */
    fun getAdUnitId(): String {
        return TextDecoder.decode(
            when (getAdType()) {
                0 -> ""
                1 -> ""
                2 -> ""
                else -> ""
            }
        )
    }

    /**
     * One listener object is shared by the banner and the native ad, so each callback acts on
     * whichever ad the fields currently hold.
     */
    val adEventListener: BaseCallbacks = object : BaseCallbacks() {
        // Logs the message against the activity when one is set, then moves on to the next entry,
        // or only logs when none are left.
        override fun onMessage(message: String?) {
            getAdUnitId()
            TextDecoder.decode("")
            TextDecoder.decode("")
            activity?.let { MsgLogger.log(it, message) }
            showNext()
        }

        // Displays the finished ad in the container and then destroys the previously shown native
        // ad; with no container set, neither step happens.
        override fun onPause() {
            getAdUnitId()
            TextDecoder.decode("")
            TextDecoder.decode("")
            val currentContainer = container
            if (currentContainer != null) {
                placeholderView?.setVisibility(View.VISIBLE)
                if (bannerMode) {
                    val currentActivity = activity
                    if (currentActivity != null) {
                        val banner = bannerAd
                        if (banner != null) {
                            TextDecoder.decode("")
                            TextDecoder.decode("")
                            banner.attachAdView(
                                currentActivity,
                                currentContainer
                            )
                        }
                    }
                } else {
                    nativeBannerAd?.showIn(currentContainer)
                }
                val currentActivity = activity
                if (currentActivity != null) {
                    val pending = pendingInterstitial
                    if (pending != null) {
                        pending.destroyAd(
                            currentActivity
                        )
                        pendingInterstitial = null
                        getAdUnitId()
                        TextDecoder.decode("")
                        TextDecoder.decode("")
                    }
                }

            }

        }

        override fun onResume() {
            getAdUnitId()
            TextDecoder.decode("")
            TextDecoder.decode("")
        }

        override fun onDestroy() {
            getAdUnitId()
            TextDecoder.decode("")
            TextDecoder.decode("")
        }

        override fun onStop() {
            getAdUnitId()
            TextDecoder.decode("")
            TextDecoder.decode("")
        }

        // Only a visible change shows the placeholder; a hidden change leaves it as it is.
        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) {
                placeholderView?.setVisibility(View.VISIBLE)
            }
            getAdUnitId()
            TextDecoder.decode("")
            TextDecoder.decode("")
        }
    }
}
