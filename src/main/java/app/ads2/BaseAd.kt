/*
 * Holds the state shared by the ad types: the loading flag, the BaseCallbacks, and the abstract ad
 * unit id and log tag. It also reports paid-event revenue to Firebase Analytics and to the other
 * sinks.
 */
package app.ads2

import android.content.Context
import android.os.Bundle
import app.callback.BaseCallbacks
import app.common.support.CoroutineLauncher
import app.config.SharedPrefsHelper
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.android.gms.ads.AdValue

abstract class BaseAd {

	/**
	 * -1 means not yet read; the preference is read on the first report and then cached for this
	 * instance.
	 */
	var closePaidEventMode = -1
	var adListener: BaseCallbacks? = null
	abstract fun getAdUnitId(context: Context): String
	var loading = false
	abstract fun getLogTag(): String

	fun reportAdRevenue(
		context: Context, adValue: AdValue,
		airesAdUnit: String?,
		airesAdNetwork: String?,
		method: String?
	) {
		try {
			if (closePaidEventMode == -1) {
				closePaidEventMode = SharedPrefsHelper.getInt(context, "closePaidEvent", 0)
			}
			// Revenue is only reported while the "closePaidEvent" setting is 0
			if (closePaidEventMode == 0) {
				val params2 = Bundle()
				// Converts micros to currency units, e.g. 1,500,000 micros becomes 1.5.
				params2.putDouble("value", adValue.valueMicros / 1e6)
				params2.putString("currency", "USD")
				params2.putString("adUnitId", airesAdUnit)
				params2.putString("format", method)
				// Maps the SDK's integer precision type to a label; null or any unlisted value
				// becomes "Invalid".
				params2.putString("precisionType", when (adValue.precisionType) {
					null -> "Invalid"
					1 -> "ESTIMATED"
					0 -> "UNKNOWN"
					3 -> "PRECISE"
					2 -> "PUBLISHER_PROVIDED"
					else -> "Invalid"
				})
				params2.putString("adNetwork", airesAdNetwork)
				// The same bundle goes to Firebase Analytics, the AdCrashlytics hook and
				// CoroutineLauncher.
				FirebaseAnalytics.getInstance(context).logEvent("Ad_Impression_Revenue", params2)
				AdCrashlytics.onRevenue?.invoke(context, params2)
				CoroutineLauncher.reportAdRevenue(context, params2)
			}
		} catch (e: Throwable) {
			// Failures are swallowed, so a reporting error never propagates into the SDK's
			// paid-event callback.
			e.printStackTrace()
		}
	}
}
