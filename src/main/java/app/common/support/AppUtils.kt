/*
 * Gathers unrelated helpers, mostly in the companion object: RecyclerView scrollbar geometry,
 * bottom-sheet and alert dialogs, analytics logging gated on a stored config flag, adaptive text
 * sizing, binary search, sRGB colour blending, coroutine start helpers and a length-prefixed field
 * writer for Parcel. The parcel writers share one layout: fixed-size fields pack their byte size
 * into the header int, while variable fields go through beginHeader, the payload and then
 * finishHeader, which patches the length in. Companion fields hold mutable state that is filled
 * lazily on first use: the preferences and editor, cachedThirdScreenWidth and buFlag. The
 * file-level suppressions and opt-in let it call kotlinx internals such as resumeCancellableWith
 * and Symbol.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.common.support

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Point
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ImageLoadHelper
import androidx.recyclerview.widget.RecyclerView
import app.tool.decode.Decoder
import app.config.SharedPrefsHelper
import app.util3.MsgLogger
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.DiskCache
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import callback.ConfirmCallback
import app.settings.FinishCallback
import java.io.File
import java.io.InterruptedIOException
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.math.pow
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.resumeCancellableWith
import org.json.JSONObject
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.ActionClickListener
import talberex.allsocialmediaapps.ad.ad_native_banner.BannerClickListener
import talberex.allsocialmediaapps.ad.ad_native_banner.BannerDismissListener
import talberex.allsocialmediaapps.ad.ad_native_banner.BannerKeyListener
import talberex.allsocialmediaapps.ad.ad_native_banner.NativeBannerAdMarker
import talberex.allsocialmediaapps.ad.ad_native_banner.NonSupportWebBanner
import talberex.allsocialmediaapps.adapter.AppSetClickListener
import talberex.allsocialmediaapps.dialog.DismissDispatcher
import talberex.allsocialmediaapps.util.ThemeUtil
import talberex.allsocialmediaapps.util.TracePointUtil

/**
 * Instance members hold the scroll geometry and a few hooks; the companion creates two shared
 * instances, firstInstance and secondInstance.
 */
class AppUtils {

    /**
     * Builds a thumb rectangle: its top is totalPadding/totalRange of height, and its height is
     * height times the viewport ratio capped at 1. Example: totalRange 1000, totalPadding 250,
     * height 400, RecyclerView height 200 gives top 100, ratio 0.2, bottom 0.2*400+100 = 180,
     * spanning 0 to width.
     */
    fun computeThumbRect(
        totalRange: Int,
        totalPadding: Int,
        width: Int,
        height: Int,
        recyclerView: RecyclerView?
    ): RectF {
        // A zero totalRange gives offset 0 instead of dividing by zero; totalPadding is converted
        // to Float first, so the division is not integer division.
        val range: Float = if (totalRange == 0) 0f else totalPadding.toFloat() / totalRange * height
        // A null RecyclerView, or an exception while reading its height, counts as height 0, so
        // the ratio is 0 and the rectangle has zero height, except when totalRange is 0 and the
        // ratio is forced to 1.
        val viewHeight: Float = if (recyclerView != null) {
            try {
                recyclerView.height.toFloat()
            } catch (e: Exception) {
                0f
            }
        } else {
            0f
        }
        val ratio: Float = if (totalRange == 0) 1f else viewHeight / totalRange
        // Caps the ratio at 1 so the rectangle is never taller than height.
        val top: Float = if (!(ratio >= 1f)) ratio else 1f
        return RectF(0f, range, width.toFloat(), top * height + range)
    }

    /**
     * Places a scroll indicator of height height1 inside totalPadding in proportion to how far the
     * list has scrolled. Example: height 0.25 and totalPadding 800 give 200; range 3000, extent
     * 1000 and offset 500 give fraction 0.25, so top = 600*0.25 = 150 and the rect runs from 150
     * to 350, with its right edge at totalRange.
     */
    fun computeScrollRect(
        height: Float,
        totalRange: Int,
        totalPadding: Int,
        recyclerView: RecyclerView?
    ): RectF {
        var height1 = height
        val paddingTop = 0f
        val paddingBottom = 0f
        // Values up to and including 1.0 are read as a fraction of totalPadding, so 1.0 means the
        // full padding; larger values are used as absolute sizes.
        if (height1 <= 1.0) {
            height1 *= totalPadding
        }
        // Requiring range > extent keeps the divisor positive; a null or non-scrollable list puts
        // the indicator at the top.
        val top: Float = if (recyclerView != null && recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent()) {
            (totalPadding - height1) * (recyclerView.computeVerticalScrollOffset()
                .toFloat() / (recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()))
        } else {
            0f
        }
        return RectF(paddingTop, top, totalRange.toFloat(), top + height1 + paddingBottom)
    }

    fun computeScrollRange(recyclerView: RecyclerView): Int {
        return recyclerView.computeVerticalScrollRange()
    }

    fun computeScrollOffset(recyclerView: RecyclerView): Int {
        return recyclerView.computeVerticalScrollOffset()
    }

    /**
     * True when the list can scroll either down or up; a null list gives false. The
     * non-short-circuit `or` queries both directions.
     */
    fun canScrollVerticallyAny(recyclerView: RecyclerView?): Boolean {
        return (recyclerView?.canScrollVertically(1) ?: false) or
                (recyclerView?.canScrollVertically(-1) ?: false)
    }

    fun onRefresh() {
    }

    fun f(str: String, key: String): String? {
        return null
    }

    fun getCacheFile(key: Key): File? {
        return null
    }

    fun onCacheEntry(key: Key, newEntry: DiskCache.Writer) {
    }

    /**
     * Emits the debug line only when Log.isLoggable allows DEBUG for the tag.
     */
    fun logFirebaseSkip(extras: Bundle) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    /**
     * Lets blocking I/O loops turn a thread interrupt into an InterruptedIOException.
     */
    @Throws(InterruptedIOException::class)
    fun checkInterrupted() {
        // Thread.interrupted() clears the flag while it tests it, so it is set again before
        // throwing; callers further up the stack still see the thread as interrupted.
        if (Thread.interrupted()) {
            Thread.currentThread().interrupt()
            throw InterruptedIOException("interrupted")
        }
    }

    companion object {
        /**
         * Opened lazily by saveBuFlag from the "app_sp_bu" file and reused by later calls.
         */
        @JvmField
        var prefs: SharedPreferences? = null

        /**
         * Created once from prefs and reused for every later saveBuFlag write.
         */
        @JvmField
        var prefsEditor: SharedPreferences.Editor? = null

        /**
         * -1 means not yet measured; setAdaptiveText stores a third of the real display width
         * here, at least 1, and never re-measures once the value is positive.
         */
        @JvmField
        var cachedThirdScreenWidth = -1

        @JvmField
        var instance: AppUtils? = null

        /**
         * Shows a bottom sheet for a URL, wiring the reload, key and dismiss listeners with the
         * activity, URL, callback and night-mode state. It loads an icon, hosts the shared native
         * banner, expands the sheet and limits its width. Every exception, including the one
         * thrown when the view has no parent, is printed and swallowed, so the dialog may silently
         * not appear.
         */
        @JvmStatic
        fun showNoSupportWebDialog(
            activity: Activity,
            url: String,
            callback: NativeBannerAdMarker?
        ) {
            try {
                val dialog = BottomSheetDialog(activity, R.style.ExitDialogStyle)
                val view =
                    LayoutInflater.from(activity).inflate(R.layout.dialog_no_support_web_ad, null)
                dialog.setContentView(view)
                // setContentView puts the view inside the sheet's container, so the parent is that
                // container; clearing its background lets the layout's own shape show through.
                val parent = view.parent
                if (parent != null) {
                    (parent as View).setBackgroundResource(android.R.color.transparent)
                    val isNightMode = ThemeUtil.isNightMode()

                    view.findViewById<TextView>(R.id.tv_reload).setOnClickListener(
                        BannerClickListener(
                            activity,
                            dialog,
                            url,
                            callback,
                            isNightMode
                        )
                    )
                    val mImageView = view.findViewById<ImageView>(R.id.iv_image)
                    // Spaces are removed and the result lowercased before loading the icon; for
                    // example "My Site.com" becomes "mysite.com".
                    var tempUrl = url.replace(" ", "")
                    tempUrl = tempUrl.lowercase(Locale.getDefault())

                    ImageLoadHelper.loadIcon(
                        activity,
                        mImageView,
                        tempUrl,
                        false
                    )

                    dialog.setOnKeyListener(BannerKeyListener(
                        activity, dialog, url, callback,
                        isNightMode
                    ))

                    val bannerLayout = view.findViewById<FrameLayout>(R.id.banner_layout)
                    dialog.setCanceledOnTouchOutside(false)
                    // NonSupportWebBanner is a single shared instance, so its listener is cleared
                    // before it is attached to this dialog's banner layout.
                    val mNativeBannerAdUtilKotlin: NonSupportWebBanner =
                        NonSupportWebBanner.instance
                    mNativeBannerAdUtilKotlin.adListener = null
                    mNativeBannerAdUtilKotlin.attachTo(bannerLayout)
                    bannerLayout.setBackgroundColor(
                        if (isNightMode) ContextCompat.getColor(
                            activity,
                            R.color.cf7f8f9
                        ) else ContextCompat.getColor(activity, R.color.white)
                    )
                    dialog.setOnDismissListener(BannerDismissListener(callback, activity))
                    val bottomSheet =
                        dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                    if (bottomSheet != null) {
                        // Forcing STATE_EXPANDED opens the whole sheet instead of stopping at the
                        // peek height.
                        val behavior = BottomSheetBehavior.from(bottomSheet)
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                        val layoutParams = bottomSheet.layoutParams
                        if (layoutParams != null) {
                            val windowWidth = ScreenUtils.getScreenWidth()
                            val windowHeight = ScreenUtils.getScreenHeight()
                            // The width is the shorter screen side; on a 2340x1080 landscape
                            // screen the sheet is 1080 px wide, and in portrait it is the full
                            // width.
                            if (windowWidth > windowHeight) {
                                layoutParams.width = windowHeight
                            } else {
                                layoutParams.width = windowWidth
                            }
                        }

                    }

                    // Shows the dialog only while the activity is alive and the dialog is not
                    // already up, since showing a window for a finishing activity fails; the trace
                    // report is sent only when the dialog is actually shown.
                    if (!dialog.isShowing && !activity.isDestroyed && !activity.isFinishing) {
                        TracePointUtil.reportValue(activity, url, isNightMode, TracePointUtil.NO_SUPPORT_WEB, false)
                        dialog.show()
                    }
                } else {
                    throw NullPointerException(decryptText(""))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Logs a select_content analytics event when analytics is enabled, then always passes the
         * id, joined to packageName, to MsgLogger.
         */
        @JvmStatic
        fun logSelectContent(context: Context, id: String, packageName: String) {
            val keys = arrayOf("content_type", "item_id")
            val values = arrayOf<Any>(id, packageName)
            var enabled = true
            // The enable flag is resolved only while the cached value is null. An empty config, a
            // missing key or a parse error leave it true; only a present enable_FBA other than 1
            // turns it off. For example {"enable_FBA":0} gives false and {} gives true.
            if (AnalyticsConfig.fbaEnabled == null) {
                val configJson = SharedPrefsHelper.getString(decryptText(""), "")
                if (configJson.isNotEmpty()) {
                    try {
                        val obj = JSONObject(configJson)
                        if (obj.has("enable_FBA") && obj.getInt("enable_FBA") != 1) {
                            enabled = false
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                AnalyticsConfig.fbaEnabled = enabled
            }
            if (AnalyticsConfig.fbaEnabled == true) {
                try {
                    val bundle = Bundle()
                    // Walks the two key/value pairs: String values go to putString, Long values go
                    // to putLong, and any other type is dropped.
                    for (i in 0..1) {
                        val obj = values[i]
                        if (obj is String) {
                            bundle.putString(keys[i], obj)
                        } else if (obj is Long) {
                            bundle.putLong(keys[i], obj)
                        }
                    }
                    FirebaseAnalytics.getInstance(context).logEvent(
                        "select_content",
                        bundle
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // With a non-empty packageName the message is id, then a decoded separator, then
            // packageName; with an empty one it is id alone.
            var str4 = id
            if (!TextUtils.isEmpty(packageName)) {
                val sb = StringBuilder()
                sb.append(id)
                sb.append(decryptText(""))
                sb.append(packageName)
                str4 = sb.toString()
            }
            MsgLogger.log(
                context,
                str4
            )
        }

        // An analytics event with one value, as logSelectContent logs it
        @JvmStatic
        fun logEvent(context: Context, event: String, value: String) = logSelectContent(context, event, value)

        /**
         * Decodes text through decryptText.
         */
        @JvmStatic
        fun tag(text: String): String = decryptText(text)

        /**
         * Builds an AlertDialog from the remove-confirm layout. The OK button hands the callback
         * and dialog to AppSetClickListener, Cancel uses ActionClickListener, and the title fills
         * the format string with the my-apps label.
         */
        @JvmStatic
        fun showRemoveConfirmDialog(context: Context, callback: ConfirmCallback) {
            val builder = AlertDialog.Builder(context)
            val dialog = builder.create()
            val view =
                LayoutInflater.from(context).inflate(R.layout.dialog_remove_confirm, null)
            view.findViewById<View>(R.id.tv_ok)
                .setOnClickListener(AppSetClickListener(1, callback, dialog))
            view.findViewById<TextView>(R.id.tv_title).text =
                String.format(
                    context.getString(R.string.allmessage_sure_to_remove),
                    context.getString(R.string.allmessage_my_apps)
                )
            view.findViewById<View>(R.id.tv_cancel).setOnClickListener(ActionClickListener(dialog, 3))
            dialog.setView(view)
            dialog.show()
            // The window is adjusted after show(): bottom gravity, full screen width, no
            // animation, and ColorDrawable(0), which is fully transparent, so only the layout's
            // own background is drawn.
            val window = dialog.window
            if (window != null) {
                window.attributes.gravity = Gravity.BOTTOM
                window.attributes.width = ScreenUtils.getScreenWidth()
                window.setWindowAnimations(R.style.NoAnimationDialog)
                window.setBackgroundDrawable(ColorDrawable(0))
            }
        }

        /**
         * Shows a thank-you bottom sheet whose positive button goes through ActionClickListener
         * and whose dismissal reaches the callback through DismissDispatcher; any failure is
         * printed and the sheet is not shown.
         */
        @JvmStatic
        fun showFeedbackThanksDialog(activity: Activity, callback: FinishCallback?) {

            try {
                val bottomSheetDialog =
                    BottomSheetDialog(activity, R.style.Theme_Design_BottomSheetDialog)
                val bottomSheet =
                    LayoutInflater.from(activity).inflate(R.layout.dialog_feedback_thank, null)
                bottomSheetDialog.setContentView(bottomSheet)
                val parent = bottomSheet.parent
                // A null parent is turned into an exception that the catch below prints, so the
                // sheet is skipped.
                if (parent != null) {
                    (parent as View).setBackgroundResource(android.R.color.transparent)
                    bottomSheet.findViewById<View>(R.id.tv_positive)
                        .setOnClickListener(ActionClickListener(bottomSheetDialog, 2))
                    bottomSheetDialog.setOnDismissListener(DismissDispatcher(callback, 0))
                    bottomSheetDialog.show()
                } else {
                    throw NullPointerException(decryptText(""))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Picks sp_12 or sp_10 by comparing the measured text width in pixels with a third of the
         * real display width. Example: on a 1080 px display the third is 360, so text 250 px wide
         * (ratio 0.69) gets sp_12 and text 300 px wide (ratio 0.83) gets sp_10. Null text returns
         * without touching the view.
         */
        @JvmStatic
        fun setAdaptiveText(tv: TextView, text: String?) {
            if (text == null) return
            if (tv.context == null) return
            val width = tv.paint?.measureText(text) ?: 0f
            // Measured once and cached. A missing WindowManager gives -1/3, which integer division
            // turns into 0, as does any width under 3.
            if (cachedThirdScreenWidth <= 0) {
                val wm = Utils.getApp().getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                val point = Point()
                val width1 = if (wm == null) {
                    -1
                } else {
                    wm.defaultDisplay.getRealSize(point)
                    point.x
                }
                cachedThirdScreenWidth = width1 / 3
            }
            // Keeps the divisor non-zero; with a width of 1, any visible text reaches the 0.8
            // ratio and gets sp_10, and the positive cache is never measured again.
            if (cachedThirdScreenWidth == 0) {
                cachedThirdScreenWidth = 1
            }
            // Use the smaller text size once the text fills most of a third of the screen width
            tv.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                if ((width / cachedThirdScreenWidth).toDouble() < 0.8) tv.context.resources.getDimension(R.dimen.sp_12) else tv.context.resources.getDimension(
                    R.dimen.sp_10
                )
            )
            tv.text = text
        }

        /**
         * The extension compiles to the same JVM signature as setAdaptiveText(TextView, String),
         * so it needs a separate JVM name.
         */
        @JvmStatic
        @JvmName("setAdaptiveTextOn")
        fun TextView.setAdaptiveText(text: String?) = setAdaptiveText(this, text)


        /**
         * Rejects NaN with IllegalArgumentException; Math.round rounds halves upward, so 2.5 gives
         * 3 and -2.5 gives -2, and infinities clamp to the Int limits.
         */
        @JvmStatic
        fun roundFloat(f: Float): Int {
            require(!f.isNaN()) { "Cannot round NaN value." }
            val rounded = Math.round(f)
            return rounded
        }

        /**
         * Searches only the first size elements, which must be sorted in ascending order; with
         * duplicates any matching index may be returned.
         */
        @JvmStatic
        fun binarySearchLong(longArray: LongArray, size: Int, value: Long): Int {
            var lo = 0
            var hi = size - 1
            while (lo <= hi) {
                // The unsigned shift halves lo + hi correctly even if the sum overflows Int.
                val mid = (lo + hi) ushr 1
                val midVal = longArray[mid]
                when {
                    midVal < value -> lo = mid + 1
                    midVal > value -> hi = mid - 1
                    else -> return mid  // value found
                }
            }
            // A miss returns the inverted insertion point. Example: in [10, 20, 30], looking for
            // 25 ends with lo = 2 and returns -3; the caller gets 2 back with inv().
            return lo.inv()  // value not present
        }

        /**
         * Same search over an IntArray; note that the parameter order differs, with size and value
         * before the array.
         */
        @JvmStatic
        fun binarySearchInt(size: Int, value: Int, intArray: IntArray): Int {
            var lo = 0
            var hi = size - 1
            while (lo <= hi) {
                val mid = (lo + hi) ushr 1
                val midVal = intArray[mid]
                when {
                    midVal < value -> lo = mid + 1
                    midVal > value -> hi = mid - 1
                    else -> return mid  // value found
                }
            }
            return lo.inv()  // value not present
        }

        /**
         * Blends two ARGB colours with RGB interpolated in linear light and alpha interpolated
         * directly. Example: fraction 0.5 from opaque black to white gives linear 0.5, which maps
         * back to about 0.735, or 188 per channel (0xFFBCBCBC), not 128.
         */
        @JvmStatic
        fun argbEvaluate(fraction: Float, startValue: Int, endValue: Int): Int {
            // Equal colours come back unchanged, so the gamma round trip cannot shift them by
            // rounding.
            if (startValue == endValue) return startValue
            val startA = (startValue shr 24 and 0xff) / 255.0f
            val startR = srgbToLinear((startValue shr 16 and 0xff) / 255.0f)
            val startG = srgbToLinear((startValue shr 8 and 0xff) / 255.0f)
            val startB = srgbToLinear((startValue and 0xff) / 255.0f)
            val endA = (endValue shr 24 and 0xff) / 255.0f
            val endR = srgbToLinear((endValue shr 16 and 0xff) / 255.0f)
            val endG = srgbToLinear((endValue shr 8 and 0xff) / 255.0f)
            val endB = srgbToLinear((endValue and 0xff) / 255.0f)


            val a = startA + fraction * (endA - startA)
            val r = startR + fraction * (endR - startR)
            val g = startG + fraction * (endG - startG)
            val b = startB + fraction * (endB - startB)

            val gammaCorrectedR = linearToSrgb(r) * 255.0f
            val gammaCorrectedG = linearToSrgb(g) * 255.0f
            val gammaCorrectedB = linearToSrgb(b) * 255.0f
            // Alpha of 128 or more sets the sign bit, so opaque colours come out as negative Ints,
            // as ARGB ints normally do.
            return (Math.round(a * 255.0f) shl 24) or
                    (Math.round(gammaCorrectedR) shl 16) or
                    (Math.round(gammaCorrectedG) shl 8) or
                    Math.round(gammaCorrectedB)
        }

        // Linearizes an sRGB color channel
        @JvmStatic
        fun srgbToLinear(c: Float): Float =
            if (c <= 0.04045f) c / 12.92f else ((c + 0.055f) / 1.055f).toDouble()
                .pow(2.4f.toDouble()).toFloat()

        // Applies gamma to a linear sRGB color channel
        @JvmStatic
        fun linearToSrgb(c: Float): Float =
            if (c <= 0.0031308f) c * 12.92f else (1.055f * c.toDouble()
                .pow((1.0f / 2.4f).toDouble()) - 0.055f).toFloat()


        /**
         * Creates the coroutine without interception, wraps it with the context's dispatcher and
         * starts it by resuming with Unit. A throwable while starting goes to resumeWithException,
         * which fails completion and rethrows.
         */
        @JvmStatic
        fun <T> resumeWithUnit(block: suspend () -> T, completion: Continuation<T>) {
            try {
                val c = block.createCoroutineUnintercepted(completion).intercepted()
                c.resumeCancellableWith(Result.success(Unit), null)
            } catch (methodReturnValExp: Throwable) {
                resumeWithException(methodReturnValExp, completion)
            }

        }


        /**
         * Same as resumeWithUnit but runs the block with receiver and hands onCancellation through
         * to resumeCancellableWith.
         */
        @JvmStatic
        fun <R, T> runCoroutineWithResult(
            block: suspend R.() -> T,
            receiver: R,
            completion: Continuation<T>,
            onCancellation: ((Throwable) -> Unit)?
        ) {
            try {
                val c = block.createCoroutineUnintercepted(receiver, completion).intercepted()
                c.resumeCancellableWith(Result.success(Unit), onCancellation)
            } catch (methodReturnValExp: Throwable) {
                resumeWithException(methodReturnValExp, completion)
            }

        }

        /**
         * Fixed-size header: the field id sits in the low 16 bits and the payload size, 4, in the
         * high 16 (0x40000 = 4 << 16). Field id 3 becomes 0x00040003, followed by 1 or 0. Ids must
         * fit in 16 bits, or they spill into the size.
         */
        @JvmStatic
        fun writeBoolean(parcel: Parcel, paramInt: Int, paramBoolean: Boolean) {
            parcel.writeInt(paramInt or 0x40000)
            parcel.writeInt(if (paramBoolean) 1 else 0)
        }


        /**
         * Writes an Int value to the parcel under the given field id.
         *
         * @param out The parcel to write to.
         * @param offset The field id to write under.
         * @param data The value to write.
         */
        @JvmStatic
        fun writeInt(out: Parcel, offset: Int, data: Int) {
            // The same 4-byte size header as writeBoolean, followed by the raw int.
            out.writeInt(offset or 0x40000)
            out.writeInt(data)
        }

        /**
         * Writes a long value to the parcel under the given field id.
         *
         * @param out The parcel to write to.
         * @param offset The field id to write under.
         * @param data The value to write.
         */
        @JvmStatic
        fun writeLong(out: Parcel, offset: Int, data: Long) {
            // 0x80000 is 8 << 16, the byte size of the long that follows.
            out.writeInt(offset or 0x80000)
            out.writeLong(data)
        }

        @JvmStatic
        fun writeBundle(parcel: Parcel, paramInt: Int, bundle: Bundle?) {
            // A null bundle writes nothing at all, not even a header, so the field is absent;
            // every variable-length writer below does the same for null.
            if (bundle == null) return
            val i = beginHeader(
                parcel,
                paramInt
            )
            parcel.writeBundle(bundle)
            finishHeader(parcel, i)
        }

        /**
         * Writes a byte array to the parcel under the given field id.
         *
         * @param parcel The parcel to write to.
         * @param paramInt The field id to write under.
         * @param bArr The value to write.
         */
        @JvmStatic
        fun writeByteArray(parcel: Parcel, paramInt: Int, bArr: ByteArray?) {
            if (bArr == null) return
            val i = beginHeader(
                parcel,
                paramInt
            )
            parcel.writeByteArray(bArr)
            finishHeader(parcel, i)
        }

        /**
         * Writes an IBinder value to the parcel under the given field id.
         *
         * @param parcel The parcel to write to.
         * @param paramInt The field id to write under.
         * @param iBinder The value to write.
         */
        @JvmStatic
        fun writeBinder(parcel: Parcel, paramInt: Int, iBinder: IBinder?) {
            if (iBinder == null) return
            // Variable-length field: the header and length placeholder come first, and
            // finishHeader fills in the binder's size.
            val i = beginHeader(parcel, paramInt)
            parcel.writeStrongBinder(iBinder)
            finishHeader(parcel, i)
        }

        /**
         * Writes an `android.os.Parcelable` object to the parcel under the given
         * field id.
         *
         * @param out The parcel to write to.
         * @param offset The field id to write under.
         * @param data The value to write.
         * @param parcelableFlags Flags passed to `writeToParcel`.
         */
        @JvmStatic
        fun writeParcelable(
            out: Parcel, offset: Int, data: Parcelable?,
            parcelableFlags: Int
        ) {
            if (data == null) return
            // The Parcelable's flags go straight to its own writeToParcel, between the header and
            // the length patch.
            val i = beginHeader(out, offset)
            data.writeToParcel(out, parcelableFlags)
            finishHeader(out, i)
        }

        /**
         * Writes a string value to the parcel under the given field id.
         *
         * @param parcel The parcel to write to.
         * @param paramInt The field id to write under.
         * @param str The value to write.
         */
        @JvmStatic
        fun writeString(parcel: Parcel, paramInt: Int, str: String?) {
            if (str == null) return
            val i = beginHeader(
                parcel,
                paramInt
            )
            parcel.writeString(str)
            finishHeader(parcel, i)
        }

        /**
         * Writes a string array value to the parcel under the given field id.
         *
         * @param parcel The parcel to write to.
         * @param paramInt The field id to write under.
         * @param strArr The value to write.
         */
        @JvmStatic
        fun writeStringArray(
            parcel: Parcel,
            paramInt: Int,
            strArr: Array<String?>?
        ) {
            if (strArr == null) return
            val i = beginHeader(
                parcel,
                paramInt
            )
            // The array is written inside a variable-length field, so its total byte length
            // precedes it.
            parcel.writeStringArray(strArr)
            finishHeader(parcel, i)
        }

        /**
         * Writes a string `List` value to the parcel under the given field id.
         *
         * @param parcel The parcel to write to.
         * @param paramInt The field id to write under.
         * @param list The value to write.
         */
        @JvmStatic
        fun writeStringList(parcel: Parcel, paramInt: Int, list: List<String?>?) {
            if (list == null) return
            val i = beginHeader(
                parcel,
                paramInt
            )
            // The list is framed the same way as a string array.
            parcel.writeStringList(list)
            finishHeader(parcel, i)
        }

        /**
         * Writes a parcelable array to the parcel under the given field id.
         *
         * @param out The parcel to write to.
         * @param offset The field id to write under.
         * @param parcelableArray The array to write.
         * @param parcelableFlags Flags passed to `writeToParcel` of each element.
         */
        @JvmStatic
        fun writeParcelableArray(
            out: Parcel,
            offset: Int,
            parcelableArray: Array<Parcelable?>?,
            parcelableFlags: Int
        ) {
            // Payload layout: element count, then for each element either 0 for null, or a byte
            // length and the element's data.
            if (parcelableArray == null) return
            val i = beginHeader(out, offset)
            val N = parcelableArray.size
            out.writeInt(N)
            for (j in 0 until N) {
                val parcelable = parcelableArray[j]
                if (parcelable == null) {
                    out.writeInt(0)
                } else {
                    writeNestedParcelable(out, parcelable, parcelableFlags)
                }
            }
            finishHeader(out, i)
        }

        /**
         * Writes a `List` of `android.os.Parcelable` objects to the parcel under
         * the given field id. A `null` element is written as 0.
         *
         * @param out The parcel to write to.
         * @param offset The field id to write under.
         * @param parcelableList The list of parcelables to write.
         */
        @JvmStatic
        fun writeParcelableList(out: Parcel, offset: Int, parcelableList: List<*>?) {
            // Each element is cast to Parcelable, so a non-Parcelable element throws
            // ClassCastException after the header is already written; nested elements always get
            // flags 0.
            if (parcelableList == null) return
            val i = beginHeader(out, offset)
            val N = parcelableList.size
            out.writeInt(N)
            for (j in 0 until N) {
                val parcelable = parcelableList[j] as Parcelable?
                if (parcelable == null) {
                    out.writeInt(0)
                } else {
                    writeNestedParcelable(out, parcelable, 0)
                }
            }
            finishHeader(out, i)
        }

        /**
         * Starts an internal field header: writes the field id marked with
         * 0xffff in the upper bits and reserves an int for the field length
         * (which will be written by [finishHeader]).
         *
         * @param out The Parcel to write the header to.
         * @return An opaque position to pass to
         * [finishHeader].
         */
        @JvmStatic
        fun beginHeader(out: Parcel, id: Int): Int {
            // -0x10000 sets all 16 high bits (0xFFFF), which marks the size as written separately;
            // the zero int after it is the placeholder for that size.
            out.writeInt(id or -0x10000)
            out.writeInt(0)
            return out.dataPosition()
        }

        /**
         * Finishes writing an internal field. Sets the length. This should be called
         * after a header has been started with a call to
         * [beginHeader].
         *
         * @param out The parcel we're writing to.
         * @param start The position returned by the associated call to
         * [beginHeader].
         */
        @JvmStatic
        fun finishHeader(out: Parcel, start: Int) {
            // Example: a payload that starts at position 24 and ends at 36 gets 12 written at
            // position 20, and the position returns to 36 so writing can continue.
            val end = out.dataPosition()
            out.setDataPosition(start - 4)
            out.writeInt(end - start)
            out.setDataPosition(end)
        }

        /** Writes a parcelable as if it was a subfield to a parcel.  */
        @JvmStatic
        fun writeNestedParcelable(
            out: Parcel,
            parcelable: Parcelable,
            parcelableFlags: Int
        ) {
            // Writes a placeholder at the current position, then overwrites it with the byte count
            // of the element's data; the position is put back at the end.
            val sizePosition = out.dataPosition()
            out.writeInt(1)

            val startPosition = out.dataPosition()
            parcelable.writeToParcel(out, parcelableFlags)
            val endPosition = out.dataPosition()
            out.setDataPosition(sizePosition)
            out.writeInt(endPosition - startPosition)
            out.setDataPosition(endPosition)
        }


        @JvmStatic
        fun createObjectArray(capacity: Int): Array<Any?> {
            // Negative capacity throws IllegalArgumentException; zero returns an empty array.
            require(capacity >= 0) { "capacity must be non-negative." }
            return arrayOfNulls<Any>(capacity)
        }

        /**
         * Derives a 0/1 flag from a referrer string, keeps it in buFlag and stores it as
         * "bu_flag".
         */
        @JvmStatic
        fun saveBuFlag(context: Context, ad: String) {
            // Gives 1 when the string starts with "gclid" or contains neither organic marker;
            // gives 0 only otherwise. Examples: "gclid=x" gives 1, "utm_medium=organic" gives 0,
            // "utm_medium=cpc" gives 1.
            val buFlag = ad.run {
                startsWith("gclid") || !(
                        contains("utm_medium=organic") ||
                        contains("utm_medium=(not%20set)")
                        )
            }.run { if (this) 1 else 0 }
            this.buFlag = buFlag
            // The editor and preferences are opened on the first call and reused; apply() persists
            // in the background.
            if (prefsEditor == null) {
                if (prefs == null) prefs = context.getSharedPreferences("app_sp_bu", Context.MODE_PRIVATE)
                prefsEditor = prefs!!.edit()
            }
            prefsEditor!!.putInt("bu_flag", buFlag).apply()
        }

        /**
         * Shared zero-length arrays that callers can return instead of allocating new empty ones.
         */
        @JvmField
        val EMPTY_INT_ARRAY = intArrayOf()

        @JvmField
        val EMPTY_LONG_ARRAY = longArrayOf()

        @JvmField
        val EMPTY_OBJECT_ARRAY = arrayOfNulls<Any>(0)

        /**
         * Stays -1 until saveBuFlag runs in this process; it is not read back from preferences
         * here.
         */
        @JvmField
        var buFlag = -1


        /**
         * Without the native Decoder loaded, the text is returned unchanged through a UTF-8 round
         * trip; once it is loaded, Decoder.decodeBytesNative produces the bytes, which are read as
         * UTF-8.
         */
        @JvmStatic
        fun decryptText(text: String): String {
            val bytes = if (!Decoder.isLoaded) text.toByteArray() else Decoder.decodeBytesNative(
                text, "testflag"
            )
            return String(bytes, StandardCharsets.UTF_8)
        }

        /** decryptText under the names some callers give it. */
        @JvmStatic
        fun decode(text: String) = decryptText(text)

        @JvmStatic
        fun decrypt(text: String) = decryptText(text)

        /**
         * Nulls indices from startIndex up to but not including endIndex; equal bounds do nothing,
         * and indices outside the array throw.
         */
        @JvmStatic
        fun fillNulls(os: Array<Any?>, startIndex: Int, endIndex: Int) {
            for (i in startIndex until endIndex) {
                os[i] = null
            }
        }

        @JvmField
        val firstInstance = AppUtils()

        @JvmField
        val secondInstance = AppUtils()

        /**
         * Each Symbol is a distinct marker compared by identity; its name only shows up in
         * toString.
         */
        @JvmField
        val emptyState = Symbol("EMPTY")

        @JvmField
        val offerSuccessState = Symbol("OFFER_SUCCESS")

        @JvmField
        val offerFailedState = Symbol("OFFER_FAILED")

        @JvmField
        val pollFailedState = Symbol("POLL_FAILED")

        @JvmField
        val enqueueFailedState = Symbol("ENQUEUE_FAILED")

        @JvmField
        val closeHandlerInvokedState = Symbol("ON_CLOSE_HANDLER_INVOKED")

        @JvmStatic
        fun requireJob(context: CoroutineContext): Job {
            // Throws IllegalStateException, naming the context, when it holds no Job.
            return checkNotNull(context[Job]) { "Current context doesn't contain Job in it: $context" }
        }

        @JvmStatic
        fun cancelJob(context: CoroutineContext, cause: CancellationException?) {
            // A context without a Job is left alone; a null cause lets the Job create its default
            // CancellationException.
            context[Job]?.cancel(cause)
        }

        @JvmStatic
        fun ensureActive(context: CoroutineContext) {
            val c = context[Job]
            // isActive is false for both cancelled and completed jobs, so either state throws the
            // job's CancellationException; a context without a Job passes.
            if (c != null && !c.isActive) throw c.getCancellationException()
        }

        /**
         * Checks only the direct children and returns the first TextView whose text equals title
         * by content, or null if none does.
         */
        @JvmStatic
        fun findToolbarTextView(toolbar: Toolbar, title: CharSequence): TextView? {
            for (i in 0 until toolbar.childCount) {
                val childAt = toolbar.getChildAt(i)
                if (childAt is TextView) {
                    val child = childAt
                    if (TextUtils.equals(child.text, title)) {
                        return child
                    }
                }
            }
            return null
        }


        /**
         * Alternates characters, starting with commaSep, which must be equal in length to
         * apostropheSep or exactly one longer, or IllegalArgumentException is thrown. Example:
         * "ace" and "bd" give "abcde"; "ab" and "cd" give "acbd".
         */
        @JvmStatic
        fun interleave(commaSep: String, apostropheSep: String): String {
            val gap = commaSep.length - apostropheSep.length
            require(gap in 0..1) { "Invalid input received" }
            return buildString(commaSep.length + apostropheSep.length) {
                var i = 0
                while (i < commaSep.length) {
                    append(commaSep[i])
                    if (apostropheSep.length > i)
                        append(apostropheSep[i])
                    ++i
                }
            }
        }

        // Bit 0 of defaultsMask selects the default capacity, bit 1 the default overflow strategy
        @JvmStatic
        fun <E> createChannel(
            capacity: Int,
            onBufferOverflow: BufferOverflow,
            defaultsMask: Int
        ): Channel<E> {
            // Example: mask 1 ignores capacity and uses 0, a rendezvous channel; mask 3 also
            // forces SUSPEND; mask 0 keeps both arguments.
            val size = if ((defaultsMask and 1) != 0) 0 else capacity
            val overflow = if ((defaultsMask and 2) != 0) BufferOverflow.SUSPEND else onBufferOverflow
            // The library's factory picks the rendezvous, conflated, buffered or unlimited channel
            return Channel(size, overflow)
        }

        /**
         * Fails the continuation with the throwable and then rethrows it, so both the continuation
         * and the direct caller see the error.
         */
        @JvmStatic
        fun resumeWithException(throwable: Throwable, continuation: Continuation<*>) {
            continuation.resumeWith(Result.failure<Nothing>(throwable))
            throw throwable
        }

    }

}

/** decryptText for callers that write `"".decrypt()`. */
fun String.decrypt() = AppUtils.decryptText(this)
