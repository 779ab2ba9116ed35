/*
 * Receives SDK events for one banner request and forwards them to the owning BannerAd and its
 * BaseCallbacks, logging each one. Click maps to onStart, close to onStop, impression to onResume,
 * load to onPause and failure to onMessage. On load it hands its view to the owner and registers a
 * BannerPaidEventListener, so that revenue is reported.
 */
package app.ads2

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import app.debug.AdDebug
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class BannerAdListener(
	val owner: BannerAd,
	val adView: AdView,
	val context: Context?
) : AdListener() {
	val container: ViewGroup? = null

	override fun onAdClicked() {
		super.onAdClicked()
		val msg = owner.getLogTag() + ":onAdClicked"
		if (AdDebug.enabled) Log.e("ad_log", msg)

		// The context may be null, in which case only the debug log is written.
		if (context != null) {
			AdCrashlytics.onLog?.invoke(context, msg)
		}

		val listener = owner.adListener
		listener?.onStart()
	}

	override fun onAdClosed() {
		super.onAdClosed()
		val listener = owner.adListener
		listener?.onStop()
		val msg = owner.getLogTag() + ":onAdClosed"
		if (AdDebug.enabled) Log.e("ad_log", msg)
		if (context != null) {
			AdCrashlytics.onLog?.invoke(context, msg)
		}
	}

	override fun onAdFailedToLoad(adError: LoadAdError) {
		super.onAdFailedToLoad(adError)
		// Clearing loading lets the owner retry; the owner's adView stays null because this view
		// was never handed over.
		owner.loading = false
		val listener = owner.adListener
		val msg = adError.message
		if (listener != null) listener.onMessage(msg)
		val msg2 = owner.getLogTag() + ":onAdFailedToLoad errorCode " + adError.code + " " + msg
		if (AdDebug.enabled) Log.e("ad_log", msg2)
		if (context != null) {
			AdCrashlytics.onLog?.invoke(context, msg2)
		}
	}

	override fun onAdImpression() {
		super.onAdImpression()
		val listener = owner.adListener
		if (listener != null) listener.onResume()
		val msg = owner.getLogTag() + "::onAdImpression"
		if (AdDebug.enabled) Log.e("ad_log", msg)
		if (context != null) {
			AdCrashlytics.onLog?.invoke(context, msg)
		}
	}

	override fun onAdLoaded() {
		// This is the only place the owner gains its view, which makes isLoaded true.
		owner.adView = adView

		owner.loading = false
		super.onAdLoaded()
		if (this.container != null) {
			owner.attachAdView(context!!, this.container)
		}
		val listener = owner.adListener
		listener?.onPause()
		val msg = owner.getLogTag() + ":onAdLoaded"
		if (AdDebug.enabled) Log.e("ad_log", msg)

		if (context != null) {
			AdCrashlytics.onLog?.invoke(context, msg)
		}
		// Registered after the hand-over, so every paid event of this view is reported under the
		// owner with format "BANNER".
		adView.setOnPaidEventListener(BannerPaidEventListener(owner, context, adView))
	}

	override fun onAdOpened() {
		super.onAdOpened()
		val msg = owner.getLogTag() + ":onAdOpened"
		if (AdDebug.enabled) Log.e("ad_log", msg)
		if (context != null) {
			AdCrashlytics.onLog?.invoke(context, msg)
		}
	}
}
