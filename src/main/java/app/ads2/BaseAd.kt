package app.ads2

import android.content.Context
import android.os.Bundle
import app.ads.util.AppUtils
import app.callback.BaseCallbacks
import app.common.support.CoroutineLauncher
import app.config.SharedPrefsHelper
import com.google.firebase.analytics.FirebaseAnalytics

abstract class BaseAd {

	var closePaidEventMode = -1
	var adListener: BaseCallbacks? = null
	abstract fun getAdUnitId(context: Context): String
	var loading = false
	abstract fun getLogTag(): String

	fun reportAdRevenue(
		context: Context, adValue: d4.g_2,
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
				params2.putDouble("value", adValue.b / 1e6)
				params2.putString("currency", "USD")
				params2.putString("adUnitId", airesAdUnit)
				params2.putString("format", method)
				params2.putString("precisionType", when (adValue.a) {
					null -> "Invalid"
					1 -> "ESTIMATED"
					0 -> "UNKNOWN"
					3 -> "PRECISE"
					2 -> "PUBLISHER_PROVIDED"
					else -> "Invalid"
				})
				params2.putString("adNetwork", airesAdNetwork)
				FirebaseAnalytics.getInstance(context).logEvent("Ad_Impression_Revenue", params2)
				AppUtils.crashlyticsSettings.c?.invoke(context, params2)
				CoroutineLauncher.launch(context, params2)
			}
		} catch (e: Throwable) {
			e.printStackTrace()
		}
	}
}
