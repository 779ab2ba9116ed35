package app.ads2

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.ViewGroup
import app.ads.util.AppUtils
import app.debug.AdDebug
import com.google.android.gms.internal.ads.zzbyt

abstract class BannerAd : BaseAd() {
	var adView: d4.h_2? = null
	fun computeAdSize(activity: Activity): d4.f_2 {
		val context = activity.applicationContext
		val display = activity.windowManager.defaultDisplay
		val outMetrics = DisplayMetrics()
		display.getMetrics(outMetrics)
		val widthPixels = outMetrics.widthPixels.toFloat()
		val density = outMetrics.density
		val adWidth = (widthPixels / density).toInt()
		// Banner size spanning the screen width in dp
		val adSize = zzbyt.zzc(context, adWidth, 50, 0)
		adSize.d = true
		val msg = adSize.b(context).toString() + " # " + adSize.a(context).toString()
		if (AdDebug.enabled) Log.e("ad_log", msg)
		if (context != null) {
			AppUtils.crashlyticsSettings.a?.invoke(context, msg)
		}
		val msg2 = adSize.a.toString() + " # " + adSize.b.toString()
		if (AdDebug.enabled) Log.e("ad_log", msg2)
		if (context != null) {
			AppUtils.crashlyticsSettings.a?.invoke(context, msg2)
		}
		return adSize
	}

	fun destroy(context: Context) {
		try {
			loading = false
			if (adView != null) {
				adView!!.a()
			}
			adView = null
			val msg = getLogTag() + ":destroy"
			if (AdDebug.enabled) Log.e("ad_log", msg)

			AppUtils.crashlyticsSettings.a?.invoke(context, msg)
		} catch (e: Exception) {
			loading = false
			e.printStackTrace()
			AppUtils.crashlyticsSettings.b?.invoke(context, e)
		}
	}

	fun load(activity: Activity) {
		val context = activity.applicationContext
		if (context == null || loading || isLoaded) {
			return
		}
		val tempAdView = d4.h_2(context)
		val adListener = BannerAdListener(this, tempAdView, context)
		try {
			val adUnitId = getAdUnitId(context)

			tempAdView.setAdUnitId(adUnitId)

			val adSize = computeAdSize(activity)
			tempAdView.setAdSize(adSize)

			val request = d4.e_2.a_2()
			tempAdView.setAdListener(adListener)
			this.adListener?.onDestroy()

			tempAdView.b(d4.e_2(request))
			loading = true
		} catch (e: Throwable) {
			e.printStackTrace()
			AppUtils.crashlyticsSettings.b?.invoke(context, e)
			destroy(context)
			loading = false
		}
	}

	fun attachAdView(context: Context, parent: ViewGroup) {
		try {
			if (adView != null) {
				val oParent = adView!!.parent as ViewGroup?
				oParent?.removeAllViews()
				parent.removeAllViews()
				parent.addView(adView)
				val listener = adListener
				if (listener != null) listener.onVisibilityChanged(true)
			}
		} catch (e: Exception) {
			e.printStackTrace()
			AppUtils.crashlyticsSettings.b?.invoke(context, e)
			destroy(context)
			val listener2 = adListener
			if (listener2 != null) listener2.onVisibilityChanged(false)
		}
	}

	val isLoaded: Boolean
		get() = adView != null
}
