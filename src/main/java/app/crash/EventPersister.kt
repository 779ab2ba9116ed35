/*
 * Handles a loaded native ad for a NativeAdLoader: it stores the ad on the loader, inflates the
 * loader's layoutId into a NativeAdView and binds the ad's headline, body, call to action, icon
 * and star rating to it. On success the view is stored on the loader and attached to container
 * when one was given. If building the view throws, the loader is destroyed and its listener is
 * told through onMessage. Either way a paid-event listener is installed on the ad, and each step
 * is logged to AdCrashlytics and, when AdDebug is enabled, to Logcat.
 */
package app.crash

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import app.ads2.AdCrashlytics
import app.debug.AdDebug
import talberex.allsocialmediaapps.R

class EventPersister(
    val loader: app.ads2.NativeAdLoader,
    val context: Context?,
    val container: ViewGroup?
) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // Cleared first, so the loading flag is reset even when the view build below fails.
        loader.loading = false
        val message =
            loader.getLogTag() + "onNativeAdLoaded forNativeAd"
        if (AdDebug.enabled) {
            Log.e("ad_log", message)
        }
        if (context != null) {
            AdCrashlytics.onLog?.invoke(context, message)
        }
        loader.ad = nativeAd
        // The rest of the method needs a non-null context; with null, this line throws a
        // NullPointerException after the ad is already stored on the loader.
        context!!
        val layoutId = loader.layoutId
        // Any Throwable while inflating or binding yields null instead of a view, for example a
        // missing view id or a view of the wrong type for its cast.
        val nativeAdView = try {
            val content = LayoutInflater.from(context).inflate(layoutId, null)
            // The inflated layout is wrapped in a NativeAdView built on the application context,
            // filling the width and sized to its content.
            val adView = NativeAdView(context.applicationContext)
            adView.addView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            adView.setHeadlineView(content.findViewById(R.id.ad_title_textview))
            adView.setBodyView(content.findViewById(R.id.ad_describe_textview))
            adView.setCallToActionView(content.findViewById(R.id.ad_action_button))
            adView.setIconView(content.findViewById(R.id.ad_icon_imageview))
            val view = adView.headlineView
            (view as TextView).text = nativeAd.getHeadline()
            (adView.bodyView as TextView).text = nativeAd.getBody()
            (adView.callToActionView as TextView).text = nativeAd.getCallToAction()
            val icon = nativeAd.getIcon()
            // Without an icon, the icon view is hidden rather than left empty.
            if (icon != null) {
                (adView.iconView as ImageView).setImageDrawable(icon.getDrawable())
            } else {
                (adView.iconView as ImageView).visibility = View.GONE
            }
            val ratingView = content.findViewById<View>(R.id.ad_star_rating_view)
            val detail =
                "rating " + nativeAd.getStarRating()
            if (AdDebug.enabled) {
                Log.e("ad_log", detail)
            }
            AdCrashlytics.onLog?.invoke(context, detail)
            // The rating view is optional in the layout. When it is present, a known rating
            // replaces the body text, so a rating of 4.5 sets the RatingBar to 4.5f and hides the
            // body. A missing rating hides the rating view and shows the body.
            if (ratingView != null) {
                if (nativeAd.getStarRating() != null) {
                    adView.setStarRatingView(ratingView)
                    if (adView.starRatingView is RatingBar) {
                        val ratingBar = adView.starRatingView as RatingBar
                        val starRating = nativeAd.getStarRating()
                        ratingBar.rating = starRating?.toFloat() ?: 0.0f
                    }
                    val bodyView = adView.bodyView
                    if (bodyView != null) {
                        bodyView.visibility = View.GONE
                    }
                } else {
                    ratingView.visibility = View.GONE
                    val bodyView = adView.bodyView
                    if (bodyView != null) {
                        bodyView.visibility = View.VISIBLE
                    }
                }
            }
            // Called only after every asset view is registered and filled.
            adView.setNativeAd(nativeAd)
            adView
        } catch (exception: Throwable) {
            val application = context.getApplicationContext()
            exception.printStackTrace()
            AdCrashlytics.onError?.invoke(application, exception)
            null
        }
        loader.adView = nativeAdView
        if (nativeAdView != null) {
            val listener = loader.adListener
            if (listener != null) {
                // On success the listener's onPause is called before the view is attached to the
                // container.
                listener.onPause()
            }
            if (container != null) {
                loader.attachTo(container)
            }
            val loadedMessage = loader.getLogTag() + "load and get view sucess"
            if (AdDebug.enabled) {
                Log.e("ad_log", loadedMessage)
            }
            AdCrashlytics.onLog?.invoke(context, loadedMessage)
        } else {
            // On failure the loader is destroyed before its listener receives the message.
            loader.destroy(context)
            val failureListener = loader.adListener
            if (failureListener != null) {
                val failure =
                    loader.getLogTag() + ":getAdView return null"
                failureListener.onMessage(failure)
            }
            val failedMessage = loader.getLogTag() + "load success, get view failed"
            if (AdDebug.enabled) {
                Log.e("ad_log", failedMessage)
            }
            AdCrashlytics.onLog?.invoke(context, failedMessage)
        }
        // Installed whether or not a view was built.
        val paidListener =
            app.ads2.NativeBannerPaidEventListener(loader, context, nativeAd)
        nativeAd.setOnPaidEventListener(paidListener)
    }
}
