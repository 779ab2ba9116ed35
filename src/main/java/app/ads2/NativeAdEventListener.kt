/*
 * Bridges the ad SDK's callbacks for one NativeAdLoader back to that loader. Each event is mapped
 * onto the loader's adListener: a click calls onStart, a close onStop, an impression onResume and
 * a load failure onMessage. Each event is also logged under the loader's tag when AdDebug is
 * enabled, and passed to the optional AdCrashlytics.onLog hook. Load success and failure both
 * clear the loader's loading flag, which is what lets NativeAdLoader.load start another request.
 */
package app.ads2

import android.content.Context
import android.util.Log
import app.debug.AdDebug
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class NativeAdEventListener(
    private val loader: NativeAdLoader,
    private val context: Context
) : AdListener() {
    override fun onAdClicked() {
        super.onAdClicked()
        this.loader.adListener?.onStart()
        val message = "${loader.getLogTag()}::onAdClicked"
        if (AdDebug.isEnabled) {
            Log.e("ad_log", message)
        }

        // The hook is cast to a nullable function type, so when no onLog hook is set the call is
        // skipped.
        context?.let {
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

        context?.let {
            (AdCrashlytics.onLog as ((Context, String) -> Unit)?)?.invoke(
                it, message
            )
        }
    }

    /**
     * Ends the pending request: loading is reset so a later load call is not rejected by its
     * in-progress guard, and the listener receives text such as "tag::onAdFailedToLoad errorCode:3
     * -> message".
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        val err =
            "${loader.getLogTag()}::onAdFailedToLoad errorCode:${loadAdError.code} -> ${loadAdError.message}"
        loader.loading = false
        this.loader.adListener?.onMessage(err)

        loader.getAdUnitId(context)

        val message = "${loader.getLogTag()} :onAdFailedToLoad errorCode ${loadAdError.code} ${loadAdError.message}"
        if (AdDebug.isEnabled) {
            Log.e("ad_log", message)
        }

        context?.let {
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

        context?.let {
            (AdCrashlytics.onLog as ((Context, String) -> Unit)?)?.invoke(
                it, message
            )
        }
    }

    /**
     * Clears loading but does not touch ad or adView; isLoaded depends on those two fields alone.
     */
    override fun onAdLoaded() {
        super.onAdLoaded()
        loader.loading = false
        val message = "${loader.getLogTag()}::onAdLoaded"

        if (AdDebug.isEnabled) {
            Log.e("ad_log", message)
        }

        context?.let {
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

        context?.let {
            (AdCrashlytics.onLog as ((Context, String) -> Unit)?)?.invoke(
                it, message
            )
        }
    }
}
