/*
 * Loads a native card ad through the ad SDK and shows it inside a container, using the
 * ad_native_card layout when no layout id is passed. load builds an AdLoader with the ad unit id
 * and a NativeCardAdEventListener. requestAd then registers an AdViewBinder for the native ad
 * before sending a default AdRequest. The loading flag and the ad and adView fields decide whether
 * load may start a request; destroy clears them all, and attachTo moves the held view into a
 * group.
 */
package app.ads2

import android.app.Activity
import android.content.Context
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.bridge.AdViewBinder
import app.debug.AdDebug
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import talberex.allsocialmediaapps.R

abstract class NativeCardAdLoader : BaseAd {
    var ad: NativeAd? = null
    var adView: NativeAdView? = null

    val AD_CHOICES_PLACEMENT: Int = 1
    val layoutId: Int

    constructor() : this(R.layout.ad_native_card)

    constructor(layoutId: Int) {
        this.layoutId = layoutId
    }

    fun isLoaded(): Boolean {
        return ad != null && adView != null
    }

    /**
     * Accepts a null context: the log hook is then skipped, while the error hook is still invoked
     * with null.
     */
    fun destroy(context: Context?) {
        val crashlyticsSettings = AdCrashlytics
        try {
            ad?.destroy()
            ad = null
            adView = null


            loading = false


            val message = "${getLogTag()}:destroy"
            if (AdDebug.isEnabled) {
                Log.e("ad_log", message)
            }

            context?.let {
                (crashlyticsSettings.onLog as ((Context, String) -> Unit)?)?.invoke(
                    it, message
                )
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
            (crashlyticsSettings.onError as ((Context?, Exception) -> Unit)?)?.invoke(
                context, ex
            )
            loading = false
            adView = null

        }
    }

    fun load(context: Context?) {
        val crashlyticsSettings = AdCrashlytics

        // A pending request, a held ad with its view, or a view alone each end the call without a
        // new request.
        if (this.loading) return
        if (this.isLoaded()) return
        if (adView != null) return


        // Runs before the try block, so a null context throws a NullPointerException to the caller
        // instead of reaching the error hook.
        val applicationContext = context!!.applicationContext

        try {
            val builder = AdLoader.Builder(
                applicationContext,
                getAdUnitId(applicationContext!!)
            )
            builder.withAdListener(
                NativeCardAdEventListener(
                    this, applicationContext!!
                )
            )
            requestAd(applicationContext, builder)
            // Set as soon as requestAd returns and before logging, so an exception thrown while
            // logging still reaches the catch block, which resets it to false.
            loading = true
            val message = "${getLogTag()} load"
            if (AdDebug.isEnabled) {
                Log.e("ad_log", message)
            }

            applicationContext?.let {
                (crashlyticsSettings.onLog as ((Context, String) -> Unit)?)?.invoke(
                    it, message
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            this.loading = false
            this.adListener?.onMessage(
                "${getLogTag()}:${ex.message}"
            )

            ex.printStackTrace()
            (crashlyticsSettings.onError as ((Context?, Exception) -> Unit)?)?.invoke(
                applicationContext, ex
            )
        }
    }

    /**
     * The native ad callback goes to an AdViewBinder tied to this loader and the application
     * context; a RemoteException from either configuration step is logged and the request still
     * goes out.
     */
    fun requestAd(context: Context, builder: AdLoader.Builder) {
        try {
            builder.forNativeAd(
                    AdViewBinder(
                        context = context.applicationContext,
                        owner = this
                    )
            )
        } catch (ex: RemoteException) {
            Log.w("ad_log", "Failed to add google native ad listener", ex)
        }
        try {
            builder.withNativeAdOptions(
                NativeAdOptions.Builder().setAdChoicesPlacement(AD_CHOICES_PLACEMENT).build()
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
     * Returns at once for a null activity or when no view is held. Exceptions while swapping the
     * view are caught and dropped, and unlike NativeAdLoader.attachTo the listener is not told
     * about visibility.
     */
    fun attachTo(activity: Activity?, group: ViewGroup) {
        if (activity == null) return
        if (adView != null) {
            try {
                group.removeAllViews()
                (adView?.parent as ViewGroup?)?.removeAllViews()
                group.addView(adView)
                adView?.visibility = View.VISIBLE

            } catch (ex: java.lang.Exception) {

            }
        }
    }

}
