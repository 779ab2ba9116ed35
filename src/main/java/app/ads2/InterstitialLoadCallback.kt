package app.ads2

import android.content.Context
import android.util.Log
import app.ads.util.AppUtils
import app.config2.InterstitialReportTask
import app.debug.AdDebug

class InterstitialLoadCallback(val owner: InterstitialAd, val context: Context?) : n4.b_2() {
	override fun onAdFailedToLoad(adError: d4.l_2) {
		super.onAdFailedToLoad(adError)
		owner.loading = false
		owner.destroy()
		val listener = owner.adListener
		val msg = adError.b
		if (listener != null) listener.onMessage(msg)
		val msg2 = owner.getLogTag() + " onAdFailedToLoad errorCode " + adError.a + " " + msg
		if (AdDebug.enabled) Log.e("ad_log", msg2)
		if (context != null) {
			AppUtils.crashlyticsSettings.a?.invoke(context, msg2)
		}
	}

	override fun onAdLoaded(interstitialAd: n4.a_2) {
		super.onAdLoaded(interstitialAd)
		owner.loading = false
		owner.interstitialAd = interstitialAd
		val listener = owner.adListener
		if (listener != null) listener.onPause()
		val msg = owner.getLogTag() + " onAdLoaded"
		if (AdDebug.enabled) Log.e("ad_log", msg)
		if (context != null) {
			AppUtils.crashlyticsSettings.a?.invoke(context, msg)
		}
		interstitialAd.setOnPaidEventListener(InterstitialReportTask(owner, context, interstitialAd))
	}
}
