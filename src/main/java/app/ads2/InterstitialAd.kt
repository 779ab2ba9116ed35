/*
 * Loads one full-screen interstitial through the SDK's static load call. InterstitialLoadCallback
 * stores the result in interstitialAd, which makes isLoaded true. show attaches a content callback
 * that maps click, impression, shown, dismissed and failed-to-show events to BaseCallbacks, then
 * displays the ad. Dismissal or a show failure calls destroy, which clears the ad and the loading
 * flag so the next load can run.
 */
package app.ads2

import android.app.Activity
import android.util.Log
import app.debug.AdDebug
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback

abstract class InterstitialAd : BaseAd() {
	var interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null
	fun destroy() {
		try {
			if (interstitialAd != null) {
				// Detaches the content callback so the released ad no longer calls back into this
				// object.
				interstitialAd!!.setFullScreenContentCallback(null)
			}
			interstitialAd = null
			loading = false
		} catch (e: Throwable) {
			e.printStackTrace()
		}
	}

	fun load(activity: Activity) {
		val context = activity.applicationContext
		if (loading || isLoaded) {
			return
		}
		val app = context.applicationContext
		val adUnitId = getAdUnitId(app)
		val requestBuilder = AdRequest.Builder()
		// Set before the request so a second load while one is pending returns early; the load
		// callback or the catch below clears it.
		loading = true

		try {
			// Notifies the current callbacks before the new request is sent.
			adListener?.onDestroy()
			com.google.android.gms.ads.interstitial.InterstitialAd.load(app, adUnitId, requestBuilder.build(), InterstitialLoadCallback(this, app))
		}
		catch (e: Exception) {
			loading = false
			e.printStackTrace()
			adListener?.onMessage(e.message)
		}

		// Logged whether or not the load call threw.
		val msg = getLogTag() + " load"
		if (AdDebug.enabled) Log.e("ad_log", msg)

		AdCrashlytics.onLog?.invoke(app, msg)
	}

	fun show(activity: Activity) {
		val context = activity.applicationContext
		// Without a loaded ad, not-visible is reported at once so the caller can continue.
		if (interstitialAd == null) {
			adListener?.onVisibilityChanged(false)
			return
		}
		// Clearing loading does not allow a new load yet, because isLoaded stays true until
		// destroy runs after dismissal.
		loading = false
		val ad = interstitialAd ?: return

		try {
			// The callback is set before show so that every event of this display reaches it.
			ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
				override fun onAdClicked() {
					val listener = adListener
					listener?.onStart()
					val msg = getLogTag() + " onAdClicked"
					if (AdDebug.enabled) Log.e("ad_log", msg)
					if (context != null) {
						AdCrashlytics.onLog?.invoke(context, msg)
					}
				}

				override fun onAdDismissedFullScreenContent() {
					System.currentTimeMillis()
					// Destroy runs before onStop, so a load started from onStop sees isLoaded
					// false and is not skipped.
					destroy()
					val listener = adListener
					listener?.onStop()
					val msg = getLogTag() + " close -> onAdDismissedFullScreenContent"
					if (AdDebug.enabled) Log.e("ad_log", msg)
					if (context != null) {
						AdCrashlytics.onLog?.invoke(context, msg)
					}
				}

				override fun onAdFailedToShowFullScreenContent(adError: AdError) {
					System.currentTimeMillis()
					destroy()
					val listener = adListener
					listener?.onStop()
					val msg =
						getLogTag() + " close -> onAdFailedToShowFullScreenConten " + adError.code + " " + adError.message
					if (AdDebug.enabled) Log.e("ad_log", msg)
					if (context != null) {
						AdCrashlytics.onLog?.invoke(context, msg)
					}
				}

				override fun onAdImpression() {
					val listener = adListener
					listener?.onResume()
					val msg = getLogTag() + " onAdImpression"
					if (AdDebug.enabled) Log.e("ad_log", msg)
					if (context != null) {
						AdCrashlytics.onLog?.invoke(context, msg)
					}
				}

				override fun onAdShowedFullScreenContent() {
					val listener = adListener
					listener?.onVisibilityChanged(true)
					val msg = getLogTag() + " show -> onAdShowedFullScreenContent"
					if (AdDebug.enabled) Log.e("ad_log", msg)
					if (context != null) {
						AdCrashlytics.onLog?.invoke(context, msg)
					}
				}
			})
			ad.show(activity)
		} catch (e: Exception) {
			e.printStackTrace()
			// If show throws, not-visible is reported and the ad is kept for another attempt.
			adListener?.onVisibilityChanged(false)
		}
	}

	val isLoaded: Boolean
		get() = interstitialAd != null
}
