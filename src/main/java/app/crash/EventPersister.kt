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
    val const: Any,
    val collector: Any,
    val logger: Any?
) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(e1: NativeAd) {
        val loader = const as app.ads2.NativeAdLoader
        val context = collector as Context?
        val edges = logger as ViewGroup?
        loader.loading = false
        val message =
            loader.getLogTag() + "onNativeAdLoaded forNativeAd"
        if (AdDebug.enabled) {
            Log.e("ad_log", message)
        }
        val uniqueValues = AdCrashlytics
        if (context != null) {
            uniqueValues.a?.invoke(context, message)
        }
        loader.ad = e1
        context!!
        val contentList = loader.layoutId
        val nativeAdView = try {
            val current = LayoutInflater.from(context).inflate(contentList, null)
            val status = NativeAdView(context.applicationContext)
            status.addView(current, ViewGroup.LayoutParams(-1, -2))
            status.setHeadlineView(current.findViewById(R.id.ad_title_textview))
            status.setBodyView(current.findViewById(R.id.ad_describe_textview))
            status.setCallToActionView(current.findViewById(R.id.ad_action_button))
            status.setIconView(current.findViewById(R.id.ad_icon_imageview))
            val view = status.headlineView
            (view as TextView).text = e1.getHeadline()
            (status.bodyView as TextView).text = e1.getBody()
            (status.callToActionView as TextView).text = e1.getCallToAction()
            val icon = e1.getIcon()
            if (icon != null) {
                (status.iconView as ImageView).setImageDrawable(icon.getDrawable())
            } else {
                (status.iconView as ImageView).visibility = 8
            }
            val date = current.findViewById<View>(R.id.ad_star_rating_view)
            val detail =
                "rating " + e1.getStarRating()
            if (AdDebug.enabled) {
                Log.e("ad_log", detail)
            }
            uniqueValues.a?.invoke(context, detail)
            if (date != null) {
                if (e1.getStarRating() != null) {
                    status.setStarRatingView(date)
                    if (status.starRatingView is RatingBar) {
                        val view2 = status.starRatingView as RatingBar
                        val starRating = e1.getStarRating()
                        view2.rating = starRating?.toFloat() ?: 0.0f
                    }
                    val bodyView = status.bodyView
                    if (bodyView != null) {
                        bodyView.visibility = 8
                    }
                } else {
                    date.visibility = 8
                    val bodyView = status.bodyView
                    if (bodyView != null) {
                        bodyView.visibility = 0
                    }
                }
            }
            status.setNativeAd(e1)
            status
        } catch (exception: Throwable) {
            val application = context.getApplicationContext()
            exception.printStackTrace()
            uniqueValues.b?.invoke(application, exception)
            null
        }
        loader.adView = nativeAdView
        if (nativeAdView != null) {
            val editText = loader.adListener
            if (editText != null) {
                editText.onPause()
            }
            if (edges != null) {
                loader.attachTo(edges)
            }
            val string = loader.getLogTag() + "load and get view sucess"
            if (AdDebug.enabled) {
                Log.e("ad_log", string)
            }
            uniqueValues.a?.invoke(context, string)
        } else {
            loader.destroy(context)
            val stateStorage = loader.adListener
            if (stateStorage != null) {
                val assetLoader =
                    loader.getLogTag() + ":getAdView return null"
                stateStorage.onMessage(assetLoader)
            }
            val avatarHolder = loader.getLogTag() + "load success, get view failed"
            if (AdDebug.enabled) {
                Log.e("ad_log", avatarHolder)
            }
            uniqueValues.a?.invoke(context, avatarHolder)
        }
        val reconnectListener =
            app.ads2.NativeBannerPaidEventListener(loader, context, e1)
        e1.setOnPaidEventListener(reconnectListener)
    }
}
