package app.ads2

import android.content.Context
import android.util.Log
import app.ads.util.AppUtils
import app.debug.AdDebug

/**
 * Logs the ad events of a [NativeCardAdLoader] and forwards them to its listener.
 */
class NativeCardAdEventListener(
    private val loader: NativeCardAdLoader,
    private val context: Context
) : d4.b_2() {

    override fun onAdClicked() {
        super.onAdClicked()
        // Forwards clicks as onStart, closes as onRate and impressions as onResume. Opened and
        // loaded events forward nothing.
        this.loader.adListener?.onStart()
        val message = "${loader.getLogTag()}::onAdClicked"
        if (AdDebug.isEnabled) {
            Log.e("ad_log", message)
        }

        // context is non-null here, so the message reaches callback a whenever a is set.
        context.let {
            (AppUtils.crashlyticsSettings.a as ((Context, String) -> Unit)?)?.invoke(
                it, message
            )
        }

    }

    override fun onAdClosed() {
        super.onAdClosed()
        this.loader.adListener?.onRate()
        val message = "${loader.getLogTag()}:onAdClosed"

        if (AdDebug.isEnabled) {
            Log.e("ad_log", message)
        }

        context.let {
            (AppUtils.crashlyticsSettings.a as ((Context, String) -> Unit)?)?.invoke(
                it, message
            )
        }
    }

    override fun onAdFailedToLoad(loadAdError: d4.l_2) {
        super.onAdFailedToLoad(loadAdError)
        // Only failure clears loading. onAdLoaded leaves it set, so load() stays blocked until
        // destroy() resets it.
        loader.loading = false
        this.loader.adListener?.onMessage(
            "${loader.getLogTag()}::onAdFailedToLoad errorCode:${loadAdError.a} -> ${loadAdError.b}"
        )
        val message =
            "${loader.getLogTag()}::onAdFailedToLoad errorCode:${loadAdError.a} -> ${loadAdError.b}"
        if (AdDebug.isEnabled) {
            Log.e("ad_log", message)
        }

        context.let {
            (AppUtils.crashlyticsSettings.a as ((Context, String) -> Unit)?)?.invoke(
                it, message
            )
        }

    }

    override fun onAdImpression() {
        super.onAdImpression()
        this.loader.adListener?.onResume()
        val message = "${loader.getLogTag()}::onAdImpression"
        if (AdDebug.isEnabled) {
            Log.e("ad_log", message)
        }

        context.let {
            (AppUtils.crashlyticsSettings.a as ((Context, String) -> Unit)?)?.invoke(
                it, message
            )
        }
    }

    /**
     * Unlike the failure path, success leaves loader.loading as it is.
     */
    override fun onAdLoaded() {
        super.onAdLoaded()
        val message = "${loader.getLogTag()}::onAdLoaded"
        if (AdDebug.isEnabled) {
            Log.e("ad_log", message)
        }
        context.let {
            (AppUtils.crashlyticsSettings.a as ((Context, String) -> Unit)?)?.invoke(
                it, message
            )
        }
    }

    override fun onAdOpened() {
        super.onAdOpened()
        val message = "${loader.getLogTag()}::onAdOpened"
        if (AdDebug.isEnabled) {
            Log.e("ad_log", message)
        }
        context.let {
            (AppUtils.crashlyticsSettings.a as ((Context, String) -> Unit)?)?.invoke(
                it, message
            )
        }
    }
}
