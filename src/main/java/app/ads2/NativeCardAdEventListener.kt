/*
 * Maps the ad SDK callbacks of a NativeCardAdLoader onto that loader's adListener: a click calls
 * onStart, a close onStop, an impression onResume and a load failure onMessage. Opening and
 * loading only produce a log line. Each message is written under the loader's tag when AdDebug is
 * enabled and then handed to the AdCrashlytics.onLog hook, which is skipped when unset.
 */
package app.ads2

import android.content.Context
import android.util.Log
import app.debug.AdDebug
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * Logs the ad events of a [NativeCardAdLoader] and forwards them to its listener.
 */
class NativeCardAdEventListener(
    private val loader: NativeCardAdLoader,
    private val context: Context
) : AdListener() {

    override fun onAdClicked() {
        super.onAdClicked()
        this.loader.adListener?.onStart()
        val message = "${loader.getLogTag()}::onAdClicked"
        if (AdDebug.isEnabled) {
            Log.e("ad_log", message)
        }

        // context is a non-null constructor value here, so the hook receives it directly whenever
        // onLog is set.
        context.let {
            (AdCrashlytics.onLog as ((Context, String) -> Unit)?)?.invoke(
                it, message
            )
        }

    }

    override fun onAdClosed() {
        super.onAdClosed()
        this.loader.adListener?.onStop()
        val message = "${loader.getLogTag()}:onAdClosed"

        if (AdDebug.isEnabled) {
            Log.e("ad_log", message)
        }

        context.let {
            (AdCrashlytics.onLog as ((Context, String) -> Unit)?)?.invoke(
                it, message
            )
        }
    }

    /**
     * Clears loader.loading so the loader's in-progress guard no longer blocks a new load. The
     * same text, for example "tag::onAdFailedToLoad errorCode:3 -> message", goes both to the
     * listener and to the log.
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        loader.loading = false
        this.loader.adListener?.onMessage(
            "${loader.getLogTag()}::onAdFailedToLoad errorCode:${loadAdError.code} -> ${loadAdError.message}"
        )
        val message =
            "${loader.getLogTag()}::onAdFailedToLoad errorCode:${loadAdError.code} -> ${loadAdError.message}"
        if (AdDebug.isEnabled) {
            Log.e("ad_log", message)
        }

        context.let {
            (AdCrashlytics.onLog as ((Context, String) -> Unit)?)?.invoke(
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
            (AdCrashlytics.onLog as ((Context, String) -> Unit)?)?.invoke(
                it, message
            )
        }
    }

    /**
     * Only logs; no listener method is called and no loader field is changed for a successful
     * load.
     */
    override fun onAdLoaded() {
        super.onAdLoaded()
        val message = "${loader.getLogTag()}::onAdLoaded"
        if (AdDebug.isEnabled) {
            Log.e("ad_log", message)
        }
        context.let {
            (AdCrashlytics.onLog as ((Context, String) -> Unit)?)?.invoke(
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
            (AdCrashlytics.onLog as ((Context, String) -> Unit)?)?.invoke(
                it, message
            )
        }
    }
}
