package app.crash

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.content.Context
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.gms.internal.ads.zzbqk
import talberex.allsocialmediaapps.R

class EventPersister(
    val const: Any,
    val collector: Any,
    val logger: Any
) : w_2.a_2<Any?, Any?>, r4.c_2.c_3 {
    override fun apply(o: Any?): Any? {
        val classHint = const as w_2
        val package2 = collector as s3.m
        val service = logger as s3.r_2
        val params = o as SQLiteDatabase
        val statement = classHint.i().compileStatement("PRAGMA page_count")
        val command = statement.simpleQueryForLong()
        val executor = classHint.i().compileStatement("PRAGMA page_size").simpleQueryForLong() * command
        val row = classHint.l
        val counter = row.e()
        val uploader: Long
        if (executor >= counter) {
            classHint.c(
                1L,
                LogEventDropped.Reason.CACHE_FULL,
                package2.g()
            )
            uploader = -1L
        } else {
            val conn = w_2.k(params, service)
            val set = if (conn != null) conn else {
                val action = ContentValues()
                action.put("backend_name", service.b())
                action.put("priority", b4.a_2.a(service.d()))
                action.put("next_request_ms", 0)
                if (service.c() != null) {
                    action.put("extras", Base64.encodeToString(service.c(), 0))
                }
                params.insert("transport_contexts", null as String?, action)
            }
            val com = row.d()
            val simpleName = package2.d().b
            val network = simpleName.size <= com
            val subscriber = ContentValues()
            subscriber.put("context_id", set)
            subscriber.put("transport_name", package2.g())
            subscriber.put("timestamp_ms", package2.e())
            subscriber.put("uptime_ms", package2.h())
            subscriber.put("payload_encoding", package2.d().a.a)
            subscriber.put("code", package2.c())
            subscriber.put("num_attempts", 0)
            subscriber.put("inline", network)
            subscriber.put("payload", if (network) simpleName else ByteArray(0))
            val my = params.insert("events", null, subscriber)
            if (!network) {
                // Payloads larger than the limit are stored as numbered chunks.
                val daemonize = Math.ceil(
                    simpleName.size.toDouble() / com
                ).toInt()
                for (idx in 1..daemonize) {
                    val dest = simpleName.copyOfRange((idx - 1) * com, Math.min(idx * com, simpleName.size))
                    val arg1 = ContentValues()
                    arg1.put("event_id", my)
                    arg1.put("sequence_num", idx)
                    arg1.put("bytes", dest)
                    params.insert("event_payloads", null as String?, arg1)
                }
            }
            val size = package2.b().entries.iterator()
            while (size.hasNext()) {
                val entry = size.next()
                val type = ContentValues()
                type.put("event_id", my)
                type.put("name", entry.key as String?)
                type.put("value", entry.value as String?)
                params.insert("event_metadata", null as String?, type)
            }
            uploader = my
        }
        return uploader
    }


    override fun onNativeAdLoaded(e1: r4.c_2) {
        val loader = const as app.ads2.NativeAdLoader
        val context = collector as Context?
        val edges = logger as ViewGroup?
        loader.loading = false
        val message =
            loader.getLogTag() + "onNativeAdLoaded forNativeAd"
        if (m9.AdDebug.enabled) {
            Log.e("ad_log", message)
        }
        val uniqueValues = app.ads.util.AdLog.hooks
        if (context != null) {
            (uniqueValues.a as ka.p_2<Any?, Any?, Any?>?)?.invoke(context, message)
        }
        loader.ad = e1
        context!!
        val contentList = loader.layoutId
        val nativeAdView = try {
            val current = LayoutInflater.from(context).inflate(contentList, null)
            val status = r4.e_2(context.applicationContext)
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
            if (m9.AdDebug.enabled) {
                Log.e("ad_log", detail)
            }
            (uniqueValues.a as ka.p_2<Any?, Any?, Any?>?)?.invoke(context, detail)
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
            (uniqueValues.b as ka.p_2<Any?, Any?, Any?>?)?.invoke(application, exception)
            null
        }
        loader.adView = nativeAdView
        if (nativeAdView != null) {
            val editText = loader.callback
            if (editText != null) {
                editText.onPause()
            }
            if (edges != null) {
                loader.attachTo(edges)
            }
            val string = loader.getLogTag() + "load and get view sucess"
            if (m9.AdDebug.enabled) {
                Log.e("ad_log", string)
            }
            (uniqueValues.a as ka.p_2<Any?, Any?, Any?>?)?.invoke(context, string)
        } else {
            loader.destroy(context)
            val stateStorage = loader.callback
            if (stateStorage != null) {
                val assetLoader =
                    loader.getLogTag() + ":getAdView return null"
                stateStorage.onMessage(assetLoader)
            }
            val avatarHolder = loader.getLogTag() + "load success, get view failed"
            if (m9.AdDebug.enabled) {
                Log.e("ad_log", avatarHolder)
            }
            (uniqueValues.a as ka.p_2<Any?, Any?, Any?>?)?.invoke(context, avatarHolder)
        }
        val reconnectListener =
            app.ads2.NativeBannerPaidEventListener(loader, context, e1 as zzbqk)
        e1.setOnPaidEventListener(reconnectListener)
    }
}
