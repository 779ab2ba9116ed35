/*
 * Loads an anchored adaptive banner sized to the Activity's screen width. The finished AdView is
 * kept only once the SDK reports success. load builds a temporary AdView and passes it to a
 * BannerAdListener. That listener stores the view in adView and clears loading, which turns
 * isLoaded true. attachAdView then moves the stored view into a container, and destroy releases it
 * so a new load can start.
 */
package app.ads2

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.ViewGroup
import app.debug.AdDebug
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

abstract class BannerAd : BaseAd() {
	/**
	 * Assigned by BannerAdListener.onAdLoaded, not by load, so a failed or pending request leaves
	 * it null.
	 */
	var adView: AdView? = null
	fun computeAdSize(activity: Activity): AdSize {
		val context = activity.applicationContext
		val display = activity.windowManager.defaultDisplay
		val outMetrics = DisplayMetrics()
		display.getMetrics(outMetrics)
		val widthPixels = outMetrics.widthPixels.toFloat()
		val density = outMetrics.density
		// Converts the physical width to dp, e.g. 1080 px at density 2.75 gives 392.7, truncated
		// to 392.
		val adWidth = (widthPixels / density).toInt()
		// Banner size spanning the screen width in dp
		val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
		// Logs the size in pixels here and in dp below, so both can be compared in the logs.
		val msg = adSize.getWidthInPixels(context).toString() + " # " + adSize.getHeightInPixels(context).toString()
		if (AdDebug.enabled) Log.e("ad_log", msg)
		if (context != null) {
			AdCrashlytics.onLog?.invoke(context, msg)
		}
		val msg2 = adSize.width.toString() + " # " + adSize.height.toString()
		if (AdDebug.enabled) Log.e("ad_log", msg2)
		if (context != null) {
			AdCrashlytics.onLog?.invoke(context, msg2)
		}
		return adSize
	}

	fun destroy(context: Context) {
		try {
			// Cleared first so a later load is not blocked, even when destroying the view throws.
			loading = false
			if (adView != null) {
				adView!!.destroy()
			}
			adView = null
			val msg = getLogTag() + ":destroy"
			if (AdDebug.enabled) Log.e("ad_log", msg)

			AdCrashlytics.onLog?.invoke(context, msg)
		} catch (e: Exception) {
			loading = false
			e.printStackTrace()
			AdCrashlytics.onError?.invoke(context, e)
		}
	}

	fun load(activity: Activity) {
		val context = activity.applicationContext
		// Returns early while a request is pending or a view is already held, so callers must
		// destroy before loading again.
		if (context == null || loading || isLoaded) {
			return
		}
		// The new view stays with the listener until it loads; the previous adView is left
		// untouched meanwhile.
		val tempAdView = AdView(context)
		val adListener = BannerAdListener(this, tempAdView, context)
		try {
			val adUnitId = getAdUnitId(context)

			tempAdView.setAdUnitId(adUnitId)

			val adSize = computeAdSize(activity)
			tempAdView.setAdSize(adSize)

			val request = AdRequest.Builder()
			tempAdView.setAdListener(adListener)
			// Notifies the current callbacks before the new request is sent.
			this.adListener?.onDestroy()

			tempAdView.loadAd(request.build())
			// Set only when loadAd returns without throwing; BannerAdListener clears it on success
			// or failure.
			loading = true
		} catch (e: Throwable) {
			e.printStackTrace()
			AdCrashlytics.onError?.invoke(context, e)
			destroy(context)
			loading = false
		}
	}

	fun attachAdView(context: Context, parent: ViewGroup) {
		try {
			if (adView != null) {
				// A view can have only one parent, so it is removed from its old container first;
				// the target's other children are removed too, leaving only the banner.
				val oParent = adView!!.parent as ViewGroup?
				oParent?.removeAllViews()
				parent.removeAllViews()
				parent.addView(adView)
				val listener = adListener
				// Visibility true is reported only after the view was added; on an exception the
				// banner is destroyed and false is reported instead.
				if (listener != null) listener.onVisibilityChanged(true)
			}
		} catch (e: Exception) {
			e.printStackTrace()
			AdCrashlytics.onError?.invoke(context, e)
			destroy(context)
			val listener2 = adListener
			if (listener2 != null) listener2.onVisibilityChanged(false)
		}
	}

	val isLoaded: Boolean
		get() = adView != null
}
