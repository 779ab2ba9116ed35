package app.ads2

import android.app.Activity
import android.util.Log
import app.ads.util.AppUtils
import app.debug.AdDebug

abstract class InterstitialAd : BaseAd() {
	var interstitialAd: n4.a_2? = null
	fun destroy() {
		try {
			if (interstitialAd != null) {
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
		val requestBuilder = d4.e_2.a_2()
		loading = true

		try {
			adListener?.onDestroy()
			n4.a_2.load(app, adUnitId, d4.e_2(requestBuilder), InterstitialLoadCallback(this, app))
		}
		catch (e: Exception) {
			loading = false
			e.printStackTrace()
			adListener?.onMessage(e.message)
		}

		val msg = getLogTag() + " load"
		if (AdDebug.enabled) Log.e("ad_log", msg)

		AppUtils.crashlyticsSettings.a?.invoke(app, msg)
	}

	fun show(activity: Activity) {
		val context = activity.applicationContext
		if (interstitialAd == null) {
			adListener?.onVisibilityChanged(false)
			return
		}
		loading = false
		val ad = interstitialAd ?: return

		try {
			ad.setFullScreenContentCallback(object : d4.k_2() {
				override fun onAdClicked() {
					val listener = adListener
					listener?.onStart()
					val msg = getLogTag() + " onAdClicked"
					if (AdDebug.enabled) Log.e("ad_log", msg)
					if (context != null) {
						AppUtils.crashlyticsSettings.a?.invoke(context, msg)
					}
				}

				override fun onAdDismissedFullScreenContent() {
					System.currentTimeMillis()
					destroy()
					val listener = adListener
					listener?.onStop()
					val msg = getLogTag() + " close -> onAdDismissedFullScreenContent"
					if (AdDebug.enabled) Log.e("ad_log", msg)
					if (context != null) {
						AppUtils.crashlyticsSettings.a?.invoke(context, msg)
					}
				}

				override fun onAdFailedToShowFullScreenContent(adError: d4.a_2) {
					System.currentTimeMillis()
					destroy()
					val listener = adListener
					listener?.onStop()
					val msg =
						getLogTag() + " close -> onAdFailedToShowFullScreenConten " + adError.a + " " + adError.b
					if (AdDebug.enabled) Log.e("ad_log", msg)
					if (context != null) {
						AppUtils.crashlyticsSettings.a?.invoke(context, msg)
					}
				}

				override fun onAdImpression() {
					val listener = adListener
					listener?.onResume()
					val msg = getLogTag() + " onAdImpression"
					if (AdDebug.enabled) Log.e("ad_log", msg)
					if (context != null) {
						AppUtils.crashlyticsSettings.a?.invoke(context, msg)
					}
				}

				override fun onAdShowedFullScreenContent() {
					val listener = adListener
					listener?.onVisibilityChanged(true)
					val msg = getLogTag() + " show -> onAdShowedFullScreenContent"
					if (AdDebug.enabled) Log.e("ad_log", msg)
					if (context != null) {
						AppUtils.crashlyticsSettings.a?.invoke(context, msg)
					}
				}
			})
			ad.show(activity)
		} catch (e: Exception) {
			e.printStackTrace()
			adListener?.onVisibilityChanged(false)
		}
	}

	val isLoaded: Boolean
		get() = interstitialAd != null
}
