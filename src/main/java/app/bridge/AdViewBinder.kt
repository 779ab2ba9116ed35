package app.bridge

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ads.util.AppUtils
import app.ads2.AdjustImageBoundsListener
import app.ads2.NativeCardAdLoader
import app.crash.EventRowReader
import app.debug.AdDebug
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.firebase.crashlytics.internal.settings.b_2
import talberex.allsocialmediaapps.R

class AdViewBinder(
    val context: Any?,
    val owner: Any?,
) : r4.c_2.c_3,
    z3.a_2.a_3 {
    override fun onNativeAdLoaded(nativeAd: r4.c_2) {
        val ctx = context as Context?
        val owner = this.owner as NativeCardAdLoader
        val logString = owner.logTag + "onNativeAdLoaded forNativeAd"
        if (AdDebug.logEnabled) {
            Log.e("ad_log", logString)
        }
        val callbacksObj: b_2 = AppUtils.crashlyticsSettings
        if (ctx != null) {
            val logCallback = callbacksObj.a as ka.p_2?
            if (logCallback != null) {
                logCallback.invoke(ctx, logString)
            }
        }

        owner.loading = false
        owner.ad = nativeAd
        val adLayout = owner.layoutId
        val mContext = ctx!!.applicationContext
        var adView: r4.e_2? = null
        try {
            val inflater = LayoutInflater.from(mContext)
            val view = inflater.inflate(adLayout, null)
            val nativeMediaContent = nativeAd.mediaContent
            if (nativeMediaContent != null) {
                adView = r4.e_2(mContext)
                adView.addView(view)
                adView.headlineView = view.findViewById(R.id.ad_title_textview)
                adView.bodyView = view.findViewById(R.id.ad_describe_textview)
                adView.callToActionView = view.findViewById(R.id.ad_action_button)
                adView.iconView = view.findViewById(R.id.ad_icon_imageview)

                val adCoverImageView = view.findViewById<ImageView>(R.id.ad_cover_imageview)
                adCoverImageView.visibility = View.GONE

                val linearLayout = view.findViewById<LinearLayout>(R.id.ad_cover_mediaview)
                linearLayout.visibility = View.VISIBLE

                val mediaView = r4.b_2(mContext)
                mediaView.layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                linearLayout.addView(mediaView)

                mediaView.setOnHierarchyChangeListener(AdjustImageBoundsListener())

                adView.setMediaView(mediaView)
                mediaView.setMediaContent(nativeMediaContent)

                (adView.headlineView as TextView).text = nativeAd.headline
                (adView.bodyView as TextView).text = nativeAd.body
                (adView.callToActionView as TextView).text = nativeAd.callToAction

                val nativeAdIcon = nativeAd.icon
                if (nativeAdIcon != null) {
                    (adView.iconView as ImageView).setImageDrawable(nativeAdIcon.drawable)
                } else {
                    (adView.iconView as ImageView).visibility = View.GONE
                }
                adView.setNativeAd(nativeAd)
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            val logErrorCallback = callbacksObj.b as ka.p_2?
            if (logErrorCallback != null) {
                logErrorCallback.invoke(mContext, th)
            }
            adView = null
        }
        owner.adView = adView
        if (adView != null) {
            val adListener = owner.adListener
            if (adListener != null) {
                adListener.onPause()
            }
            val logString2 = owner.logTag + "load and get view sucess"
            if (AdDebug.logEnabled) {
                Log.e("ad_log", logString2)
            }
            val logCallback2 = callbacksObj.a as ka.p_2?
            if (logCallback2 != null) {
                logCallback2.invoke(ctx, logString2)
            }
        } else {
            owner.destroy(ctx)
            val adListener2 = owner.adListener
            if (adListener2 != null) {
                val stringBuilder = owner.logTag + ":getAdView return null"
                adListener2.onMessage(stringBuilder)
            }

            val logString3 = owner.logTag + "load success, get view failed"
            if (AdDebug.logEnabled) {
                Log.e("ad_log", logString3)
            }
            val logCallback3 = callbacksObj.a as ka.p_2?
            if (logCallback3 != null) {
                logCallback3.invoke(ctx, logString3)
            }
        }

        nativeAd.setOnPaidEventListener(EventRowReader(owner, ctx, nativeAd))
    }

    override fun b(): Any? {
        val recorder = context as x3.m
        val map = owner as Map<String, Int>

        map.forEach { (key: String?, value: Int) ->
            recorder.i.c(value.toLong(), LogEventDropped.Reason.INVALID_PAYLOD, key)
        }
        return null
    }
}
