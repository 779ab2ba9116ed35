/*
 * Turns a freshly loaded native ad into a view for the owning NativeCardAdLoader, updating that
 * loader's loading, ad and adView fields. It inflates the loader's layout, wraps it in a
 * NativeAdView and fills in the media, headline, body, call-to-action and icon. The result, or
 * null on any failure, is stored on the owner. On success the owner's listener is told and the
 * event is logged. On failure the owner is destroyed and the listener gets a message. A paid-event
 * listener is attached to the ad in both cases.
 */
package app.bridge

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ads2.AdjustImageBoundsListener
import app.ads2.NativeCardAdLoader
import app.crash.EventRowReader
import app.debug.AdDebug
import app.ads2.AdCrashlytics
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import talberex.allsocialmediaapps.R

class AdViewBinder(
    val context: Any?,
    val owner: Any?,
) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        val ctx = context as Context?
        val owner = this.owner as NativeCardAdLoader
        val logString = owner.getLogTag() + "onNativeAdLoaded forNativeAd"
        if (AdDebug.logEnabled) {
            Log.e("ad_log", logString)
        }
        val callbacksObj = AdCrashlytics
        // The log hook is called only when a context exists.
        if (ctx != null) {
            val logCallback = callbacksObj.onLog
            if (logCallback != null) {
                logCallback.invoke(ctx, logString)
            }
        }

        // Loading is cleared and the ad stored before the view is built, so the owner keeps the ad
        // even if building fails.
        owner.loading = false
        owner.ad = nativeAd
        val adLayout = owner.layoutId
        // The context must be non-null; this line is outside the try, so a null would throw out of
        // this method.
        val mContext = ctx!!.applicationContext
        var adView: NativeAdView? = null
        try {
            val inflater = LayoutInflater.from(mContext)
            val view = inflater.inflate(adLayout, null)
            val nativeMediaContent = nativeAd.mediaContent
            // With no media content nothing is built, adView stays null and the failure branch
            // below runs.
            if (nativeMediaContent != null) {
                adView = NativeAdView(mContext)
                adView.addView(view)
                // The layout must contain these ids; a missing one leaves a null that fails the
                // casts below and lands in the catch.
                adView.headlineView = view.findViewById(R.id.ad_title_textview)
                adView.bodyView = view.findViewById(R.id.ad_describe_textview)
                adView.callToActionView = view.findViewById(R.id.ad_action_button)
                adView.iconView = view.findViewById(R.id.ad_icon_imageview)

                // The static cover image is hidden and the media container is shown, so the ad's
                // media takes that slot.
                val adCoverImageView = view.findViewById<ImageView>(R.id.ad_cover_imageview)
                adCoverImageView.visibility = View.GONE

                val linearLayout = view.findViewById<LinearLayout>(R.id.ad_cover_mediaview)
                linearLayout.visibility = View.VISIBLE

                val mediaView = MediaView(mContext)
                mediaView.layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                linearLayout.addView(mediaView)

                // The listener is attached before setMediaContent, so any children added when the
                // content is set pass through it.
                mediaView.setOnHierarchyChangeListener(AdjustImageBoundsListener())

                adView.setMediaView(mediaView)
                mediaView.setMediaContent(nativeMediaContent)

                (adView.headlineView as TextView).text = nativeAd.headline
                (adView.bodyView as TextView).text = nativeAd.body
                (adView.callToActionView as TextView).text = nativeAd.callToAction

                val nativeAdIcon = nativeAd.icon
                // Without an icon, the icon view is hidden rather than left empty.
                if (nativeAdIcon != null) {
                    (adView.iconView as ImageView).setImageDrawable(nativeAdIcon.drawable)
                } else {
                    (adView.iconView as ImageView).visibility = View.GONE
                }
                // The ad is bound only after every asset view is assigned and filled.
                adView.setNativeAd(nativeAd)
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            val logErrorCallback = callbacksObj.onError
            if (logErrorCallback != null) {
                logErrorCallback.invoke(mContext, th)
            }
            adView = null
        }
        // This is always written, so a view from an earlier load is replaced, with null when this
        // load failed.
        owner.adView = adView
        if (adView != null) {
            val adListener = owner.adListener
            if (adListener != null) {
                // On success the owner's listener gets an onPause call.
                adListener.onPause()
            }
            val logString2 = owner.getLogTag() + "load and get view sucess"
            if (AdDebug.logEnabled) {
                Log.e("ad_log", logString2)
            }
            val logCallback2 = callbacksObj.onLog
            if (logCallback2 != null) {
                logCallback2.invoke(ctx, logString2)
            }
        } else {
            // The owner is destroyed with the same context before the listener is told that no
            // view was produced.
            owner.destroy(ctx)
            val adListener2 = owner.adListener
            if (adListener2 != null) {
                val stringBuilder = owner.getLogTag() + ":getAdView return null"
                adListener2.onMessage(stringBuilder)
            }

            val logString3 = owner.getLogTag() + "load success, get view failed"
            if (AdDebug.logEnabled) {
                Log.e("ad_log", logString3)
            }
            val logCallback3 = callbacksObj.onLog
            if (logCallback3 != null) {
                logCallback3.invoke(ctx, logString3)
            }
        }

        // The paid-event listener is attached even after the owner was destroyed in the failure
        // branch.
        nativeAd.setOnPaidEventListener(EventRowReader(owner, ctx, nativeAd))
    }
}
