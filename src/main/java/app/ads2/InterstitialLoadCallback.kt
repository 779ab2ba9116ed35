/*
 * Receives the result of one interstitial load for its owner. On success it stores the ad,
 * notifies onPause and registers InterstitialReportTask for paid events. On failure it clears the
 * owner's state and forwards the error message to onMessage.
 */
package app.ads2

import android.content.Context
import android.util.Log
import app.config2.InterstitialReportTask
import app.debug.AdDebug
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialLoadCallback(val owner: InterstitialAd, val context: Context?) : InterstitialAdLoadCallback() {
	override fun onAdFailedToLoad(adError: LoadAdError) {
		super.onAdFailedToLoad(adError)
		owner.loading = false
		// Also clears any ad the owner still held and detaches its content callback.
		owner.destroy()
		val listener = owner.adListener
		val msg = adError.message
		if (listener != null) listener.onMessage(msg)
		val msg2 = owner.getLogTag() + " onAdFailedToLoad errorCode " + adError.code + " " + msg
		if (AdDebug.enabled) Log.e("ad_log", msg2)
		if (context != null) {
			AdCrashlytics.onLog?.invoke(context, msg2)
		}
	}

	override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
		super.onAdLoaded(interstitialAd)
		owner.loading = false
		// Storing the ad makes isLoaded true, so show can now display it.
		owner.interstitialAd = interstitialAd
		val listener = owner.adListener
		if (listener != null) listener.onPause()
		val msg = owner.getLogTag() + " onAdLoaded"
		if (AdDebug.enabled) Log.e("ad_log", msg)
		if (context != null) {
			AdCrashlytics.onLog?.invoke(context, msg)
		}
		// Paid events of this ad go to InterstitialReportTask, which is built with the same owner,
		// context and ad.
		interstitialAd.setOnPaidEventListener(InterstitialReportTask(owner, context, interstitialAd))
	}
}
