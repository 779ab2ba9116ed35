/*
 * Loads one native ad per instance through the ad SDK's AdLoader and places its view into a
 * container. load builds the loader with the ad unit id and a NativeAdEventListener. requestAd
 * then registers an EventPersister for the native ad, sets the ad-choices placement and sends a
 * default AdRequest. The inherited loading flag is set by load and cleared by the event listener
 * or destroy, and with isLoaded it stops duplicate requests.
 */
package app.ads2

import android.app.Activity
import android.content.Context
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.crash.EventPersister
import app.debug.AdDebug
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

abstract class NativeAdLoader(val layoutId: Int) : BaseAd() {
    var ad: NativeAd? = null
    var adView: NativeAdView? = null

    val adChoicesPlacement: Int = 1

    /**
     * True only when both the ad and its view are held; either one alone counts as not loaded.
     */
    fun isLoaded(): Boolean {
        return ad != null && adView != null
    }

    /**
     * Resets all state so the next load passes its guard; the NativeAd is destroyed before its
     * reference is dropped.
     */
    fun destroy(context: Context) {
        val crashlyticsSettings = AdCrashlytics
        try {
            loading = false
            ad?.destroy()
            ad = null
            adView = null

            val message = "${getLogTag()}:destroy"
            if (AdDebug.isEnabled) {
                Log.e("ad_log", message)
            }

            context.let {
                (crashlyticsSettings.onLog as ((Context, String) -> Unit)?)?.invoke(
                    it, message
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            ex.printStackTrace()

            context.let {
                (crashlyticsSettings.onError as ((Context, Exception) -> Unit)?)?.invoke(
                    it, ex
                )
            }
            adView = null
        }
    }

    fun load(activity: Activity) {
        val context: Context = activity.applicationContext
        val crashlyticsSettings = AdCrashlytics

        // Skips while a request is pending or an ad is held, so repeated calls send at most one
        // request.
        if (this.loading || this.isLoaded()) return

        try {

            val builder = AdLoader.Builder(
                context,
                getAdUnitId(context)
            )
            builder.withAdListener(
                NativeAdEventListener(
                    this, activity.applicationContext
                )
            )

            requestAd(activity, builder)

            val message = "${getLogTag()} load"
            if (AdDebug.isEnabled) {
                Log.e("ad_log", message)
            }

            context.let {
                (crashlyticsSettings.onLog as ((Context, String) -> Unit)?)?.invoke(
                    it, message
                )
            }
            // Set only after the request was sent and logged without throwing; on an exception the
            // catch block leaves it false and reports the message to adListener.
            loading = true
        } catch (ex: Exception) {
            ex.printStackTrace()
            this.loading = false
            this.adListener?.onMessage(
                "${getLogTag()}:${ex.message}"
            )
            ex.printStackTrace()
            context.let {
                (crashlyticsSettings.onError as ((Context, Exception) -> Unit)?)?.invoke(
                    it, ex
                )
            }
        }
    }

    /**
     * Each configuration step has its own try, so a RemoteException in one is logged and the
     * request is still built and sent.
     */
    fun requestAd(context: Context, builder: AdLoader.Builder) {
        try {
            builder.forNativeAd(
                    EventPersister(
                        this,
                        context.applicationContext,
                        null
                    )
            )
        } catch (ex: RemoteException) {
            Log.w("ad_log", "Failed to add google native ad listener", ex)
        }
        try {
            builder.withNativeAdOptions(
                NativeAdOptions.Builder().setAdChoicesPlacement(adChoicesPlacement).build()
            )
        } catch (ex: RemoteException) {
            Log.w("ad_log", "Failed to specify native ad options", ex)
        }
        val adOptionsBuilder = AdRequest.Builder()
        this.adListener?.onDestroy()

        val adLoader = builder.build()
        adLoader.loadAd(adOptionsBuilder.build())
    }

    /**
     * Does nothing when no view is held. Both the target group and the view's current parent are
     * emptied first, because a view can have only one parent and addView fails otherwise. The
     * listener hears true on success and false on any exception.
     */
    fun attachTo(group: ViewGroup) {
        if (adView != null) {
            try {
                group.removeAllViews()
                (adView?.parent as ViewGroup?)?.removeAllViews()

                group.addView(adView)
                adView?.visibility = View.VISIBLE
                this.adListener?.onVisibilityChanged(true)
            } catch (ex: Exception) {

                this.adListener?.onVisibilityChanged(false)
            }
        }
    }

}
