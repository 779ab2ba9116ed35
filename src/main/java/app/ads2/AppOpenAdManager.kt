/*
 * Loads and shows one app-open ad through the Google Mobile Ads SDK. The loaded ad, its load time
 * and the loading and showing flags are shared state. loadAd starts a request only when none is in
 * flight and no fresh ad is held, and its callback stores the ad and the time. showAd attaches
 * full-screen callbacks and shows the ad. destroy clears the state after dismissal, a show failure
 * or a load failure, so the next loadAd call can fetch a new ad.
 */
package app.ads2

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

abstract class AppOpenAdManager : BaseAd() {

    /**
     * Holds the most recently loaded ad. destroy sets it back to null, which makes isAdAvailable
     * false.
     */
    var appOpenAd: AppOpenAd? = null

    var showing: Boolean = false

    val isShowing: Boolean
        get() = showing

    /**
     * Load time in epoch milliseconds. At 0, before any load, the age check fails, but appOpenAd
     * is null then anyway.
     */
    var loadTime: Long = 0

    fun loadAd(context: Context) {
        // This blocks overlapping loads and keeps a fresh ad. An ad older than four hours counts
        // as unavailable, so a new load replaces it.
        if (!loading && !isAdAvailable()) {
            AdCrashlytics.log(context, getLogTag() + " start load .")
            loading = true
            val request: AdRequest = AdRequest.Builder().build()

            adListener?.onDestroy()
            // 1 = portrait orientation
            AppOpenAd.load(context, getAdUnitId(context), request, 1, object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    loading = false
                    // Uses the same millisecond clock that wasLoadTimeLessThanNHoursAgo reads
                    // through Date().getTime().
                    loadTime = System.currentTimeMillis()

                    adListener?.onPause()
                    AdCrashlytics.log(context, getLogTag() + " onAdLoaded .")
                    ad.onPaidEventListener =
                        NativeAdOpenListener(this@AppOpenAdManager, context, ad)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    loading = false
                    // Clears the held ad and both flags, so a later loadAd call can retry.
                    destroy(context)

                    adListener?.onMessage(loadAdError.message)
                    AdCrashlytics.log(context, getLogTag() + " onAdFailedToLoad: code: " + loadAdError.code + loadAdError.message)
                }
            })
        }
    }

    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val dateDifference: Long = Date().getTime() - this.loadTime
        val numMilliSecondsPerHour: Long = 3600000
        // With numHours 4 the limit is 14,400,000 ms: an ad loaded 3 h 59 min ago passes, and one
        // loaded exactly 4 h ago fails.
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    // A loaded ad is only used within four hours of loading.
    fun isAdAvailable(): Boolean {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }

    fun destroy(context: Context) {
        try {
            // Resetting showing here lets showAd run again after the ad closes or fails.
            showing = false
            loading = false
            appOpenAd = null

            AdCrashlytics.log(context, getLogTag() + " :destroy")
        } catch (e: Throwable) {
            e.printStackTrace()

            AdCrashlytics.logException(context, e)
        }
    }

    fun showAd(activity: Activity) {
        val context = activity.applicationContext
        if (showing) {
            AdCrashlytics.log(context, getLogTag() + " The app open ad is already showing.")
            return
        }
        if (!isAdAvailable()) {
            AdCrashlytics.log(context, getLogTag() + " The app open ad is not ready yet.")
            return
        }
        AdCrashlytics.log(context, getLogTag() + " Will show ad.")

        // Attached before show so every outcome is routed; dismissal and show failure both call
        // destroy, then adListener.onStop.
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                adListener?.onStart()
                AdCrashlytics.log(context, getLogTag() + " onAdClicked.")
            }

            override fun onAdDismissedFullScreenContent() {
                destroy(context)
                AdCrashlytics.log(context, getLogTag() + " onAdDismissedFullScreenContent.")

                adListener?.onStop()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                destroy(context)
                AdCrashlytics.log(context, getLogTag() + " onAdFailedToShowFullScreenContent: " + adError.message)

                adListener?.onStop()
            }

            override fun onAdImpression() {
                adListener?.onResume()
                AdCrashlytics.log(context, getLogTag() + " onAdImpression.")
            }

            override fun onAdShowedFullScreenContent() {
                AdCrashlytics.log(context, getLogTag() + " onAdShowedFullScreenContent.")

                adListener?.onVisibilityChanged(true)
            }
        }

        try {
            AdCrashlytics.log(context, getLogTag() + " :show")
            // Set before show, so a second showAd call while the ad is on screen is rejected. If
            // show throws, destroy resets the flag.
            showing = true
            appOpenAd?.show(activity)
        } catch (e: Exception) {
            AdCrashlytics.logException(context, e)

            destroy(context)
        }
    }
}
