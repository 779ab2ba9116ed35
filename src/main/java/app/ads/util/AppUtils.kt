/*
 * Static helpers for an app that shows ads: they configure ad requests, send log lines and
 * exceptions to Logcat or Crashlytics depending on a debug flag, check whether a permission and
 * its app op are both allowed, format a second count as text, detect instant apps, and build an
 * exit bottom sheet that hosts a native ad. Most members live in the companion object and are
 * exposed to Java as plain statics through @JvmField and @JvmStatic. Shared mutable state sits in
 * public fields: the lazily created instance, the appContext/instantAppCache pair for the
 * instant-app check, and the viewFlagsFieldFetched/viewFlagsField pair for a one-time reflection
 * lookup. The two instance methods write View visibility bits through reflection and shorten stack
 * traces that repeat the same block of frames.
 */
package app.ads.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import app.ads2.AdCrashlytics
import app.debug.AdDebug
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.MaterialShapeUtils
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import talberex.allsocialmediaapps.ad.ad_native.NativeAdDialogCallback
import talberex.allsocialmediaapps.ad.ad_native.NativeAdDismissListener
import talberex.allsocialmediaapps.ad.ad_native.NativeAdKeyListener
import java.math.BigInteger
import java.security.MessageDigest
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.util3.DimensionUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.lang.reflect.Field
import java.util.Locale
import java.util.Objects
import kotlin.math.min
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.ad.ad_native.ExitNativeCardAd

class AppUtils {

    companion object {
        @JvmField
        var adLogList: ArrayList<Any>? = null

        /**
         * INSTANCE, SHARED and DEFAULT are three distinct objects, and getInstance builds yet
         * another through the instance field, so comparing any two of them by identity gives
         * false.
         */
        @JvmField
        val INSTANCE = AppUtils()

        @JvmField
        val SHARED = AppUtils()

        @JvmField
        val DEFAULT = AppUtils()

        @JvmField
        val CRASHLYTICS_SETTINGS = AdCrashlytics

        /**
         * Creates the object on the first call and returns that same object afterwards, as long as
         * nothing reassigns the public instance field.
         */
        @JvmStatic
        fun getInstance(): AppUtils {
            if (instance == null) {
                instance = AppUtils()
            }
            return instance!!
        }

        /**
         * Registers the upper-cased MD5 of the Android ID in the ads settings.
         */
        @JvmStatic
        fun updateDeviceIdentity(context: Context) {
            // A null Android ID is hashed as an empty byte array rather than causing a failure.
            val string = Settings.Secure.getString(context.contentResolver, "android_id")
            // BigInteger(1, …) reads the 16 digest bytes as a positive number, which drops leading
            // zero bytes, and %032x pads back to 32 hex digits; a digest starting with 0x0A would
            // otherwise print as only 31 characters.
            val md5 = String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest((string ?: "").toByteArray())))
            val ids = ArrayList<String>()
            ids.add(md5.uppercase(Locale.getDefault()))
            // The built configuration replaces the whole current request configuration, with this
            // single hash as its only test device ID.
            MobileAds.setRequestConfiguration(RequestConfiguration.Builder().setTestDeviceIds(ids).build())
        }

        /**
         * Read on every access instead of cached, so a change to the debug flag affects the very
         * next log or report call.
         */
        private val logEnabled: Boolean
            get() = AdDebug.enabled

        /**
         * Null or empty text is dropped. Otherwise the line goes to Crashlytics as a breadcrumb
         * when the debug flag is off, or to Logcat at error level under the tag ad_log when it is
         * on, and any exception from either sink is printed and swallowed.
         */
        @JvmStatic
        fun logMessage(s: String?) {
            try {
                if (!TextUtils.isEmpty(s)) {
                    if (!logEnabled) {
                        FirebaseCrashlytics.getInstance().log(s!!)
                    } else {
                        Log.e("ad_log", s!!)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Public, mutable backing field for getInstance; assigning null makes the next getInstance
         * call create a fresh object.
         */
        @JvmField
        var instance: AppUtils? = null

        /**
         * 检查权限
         *
         * @param context
         * @param permName permission name
         * @return int - PERMISSION_GRANTED, PERMISSION_DENIED, or -2 when the app op is not allowed
         */
        @JvmStatic
        fun checkPermissionGranted(context: Context, permName: String): Int {
            // Returns one of three results: PERMISSION_DENIED when the runtime permission is
            // missing, PERMISSION_GRANTED when it is held and either has no app op or the op's
            // mode is MODE_ALLOWED, and -2 for any other mode, which includes MODE_IGNORED and
            // MODE_DEFAULT.
            val myPid = Process.myPid()
            val myUid = Process.myUid()
            var packageName = context.packageName
            // -1 is the value of PackageManager.PERMISSION_DENIED, so this is the plain runtime
            // permission check for this process.
            if (context.checkPermission(permName, myPid, myUid) == -1) {
                return PackageManager.PERMISSION_DENIED
            } else {
                // permissionToOp returns null for permissions that have no app op, and for those
                // the runtime grant alone decides the result.
                val op = AppOpsManager.permissionToOp(permName) ?: return PackageManager.PERMISSION_GRANTED
                // Only runs when the context reports no package name; apps sharing a UID can have
                // several packages, and the first one listed is used.
                if (packageName == null) {
                    val packages = context.packageManager.getPackagesForUid(myUid)
                    if (packages == null || packages.isEmpty()) {
                        return PackageManager.PERMISSION_DENIED
                    }
                    packageName = packages[0]
                }
                val mode: Int
                // Both values on the left come from this same process, so the condition holds in
                // the usual case. It fails when the fallback above replaced a null
                // context.packageName, and that sends control to the noteProxyOpNoThrow branch.
                if (Process.myUid() == myUid && Objects.equals(context.packageName, packageName)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val appOpsManager = context.getSystemService(AppOpsManager::class.java)
                        // check the calling uid first, then this app's own package
                        var checked = appOpsManager.checkOpNoThrow(op, Binder.getCallingUid(), packageName)
                        if (checked == AppOpsManager.MODE_ALLOWED) {
                            checked = appOpsManager.checkOpNoThrow(
                                op, myUid, context.opPackageName
                            )
                        }
                        mode = checked
                    } else {
                        val appOpsManager = context.getSystemService(
                            AppOpsManager::class.java
                        )
                        // Before Q the proxy note variant is used; note calls also record the
                        // access in app-op history, which check calls do not.
                        mode = appOpsManager.noteProxyOpNoThrow(
                            op, packageName
                        )
                    }
                } else {
                    val appOpsManager = context.getSystemService(
                        AppOpsManager::class.java
                    )
                    mode = appOpsManager.noteProxyOpNoThrow(
                        op, packageName
                    )
                }
                // -2: denied by the app op
                return if (mode != AppOpsManager.MODE_ALLOWED) {
                    -2
                } else PackageManager.PERMISSION_GRANTED
            }
        }

        @JvmStatic
        fun createStrategy(strategy: Int): CornerTreatment {
            // Unknown codes fall back to a rounded corner, so 5 and 0 give the same result and
            // only 1 gives a cut corner.
            return when (strategy) {
                0 -> RoundedCornerTreatment()
                1 -> CutCornerTreatment()
                else -> RoundedCornerTreatment()
            }
        }

        @JvmStatic
        fun formatDuration(activity: Activity?, millis: Long?): String {
            // A null activity falls back to the application instance for string lookups.
            var context = activity ?: MsgApplication.instance
            var result = ""
            // A null value yields an empty string.
            if (millis != null) {
                val day: Long = 60 * 60 * 24
                val duration = millis
                val days = duration / day
                var temp = duration % day
                if (days > 0) {
                    result +=
                        context.getString(R.string.x_day, days.toString())
                    if (days > 1) {
                        result += context.getString(R.string.abbre_second)
                    }
                }
                val hour: Long = 60 * 60
                val hours = temp / hour
                temp %= hour
                // The hour count is never negative here, so once there is at least one day the
                // hours are always shown (even 0) and minutes and seconds are dropped; 90061 gives
                // the one-day text followed by "1" and the hour unit.
                if (days > 0 && hours >= 0) {
                    result += "$hours"
                    result += context.getString(R.string.time_hour)
                } else {
                    if (hours > 0) {
                        result += "$hours"
                        result += context.getString(R.string.time_hour)
                    }
                    val minute: Long = 60
                    val minutes = temp / minute
                    temp %= minute
                    // Likewise, once hours are positive the minutes are always shown and seconds
                    // dropped: 3725 gives "1", the hour unit, "2" and the minute unit.
                    if (hours > 0 && minutes >= 0) {
                        result += "$minutes"
                        result += context.getString(R.string.abbre_minute)
                    } else {
                        // With no days or hours, minutes appear only when positive and seconds
                        // always appear: 45 gives "45" plus the second unit, and 0 gives "0" plus
                        // the second unit. Negative inputs print only the negative seconds
                        // remainder, so -3700 gives "-40" plus the second unit.
                        if (minutes > 0) {
                            result += "$minutes"
                            result += context.getString(R.string.abbre_minute)
                        }
                        val seconds = temp
                        result += "$seconds"
                        result += context.getString(R.string.abbre_second)
                    }
                }
            }
            return result
        }


        /**
         * Sums the elevation of all parent views and stores it on the drawable when the overlay is enabled.
         */
        @JvmStatic
        @SuppressLint("RestrictedApi")
        fun updateBottomSheetOffset(contentView: View, drawable: MaterialShapeDrawable) {
            // The parent elevation only affects rendering when the elevation overlay is on, so the
            // view tree walk is skipped otherwise.
            if (drawable.isElevationOverlayEnabled) {
                MaterialShapeUtils.setParentAbsoluteElevation(contentView, drawable)
            }
        }

        /**
         * Holds the application context from the last isInstantApp2 call, which is also used as
         * the key for the cached answer.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var appContext: Context? = null

        @JvmField
        var instantAppCache: Boolean? = null

        /**
         * Synchronized, so concurrent callers do not interleave the cache read with the cache
         * update.
         */
        @JvmStatic
        @Synchronized
        fun isInstantApp2(context: Context): Boolean {
            val applicationContext = context.applicationContext

            // The cached answer is reused only for the very same application context object,
            // compared by identity.
            if (appContext != null && instantAppCache != null && appContext === applicationContext) {
                return instantAppCache!!
            }

            instantAppCache = null

            var result: Boolean? = null
            // On API 26 and later the platform answers directly. Older versions probe for the
            // instant-apps runtime class, and finding it means true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                result = applicationContext.packageManager.isInstantApp
            } else {
                try {
                    // Uses the caller context's class loader, not the application context's.
                    context.classLoader.loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime")
                    result = true
                } catch (ignored: ClassNotFoundException) {
                }

                // A ClassNotFoundException leaves result null, which is turned into false so the
                // non-null cache invariant holds.
                if (result == null) {
                    result = false
                }
            }

            instantAppCache = result
            appContext = applicationContext
            return instantAppCache!!
        }

        @JvmStatic
        fun reportException(throwable: Throwable?) {
            // A null throwable makes !! throw, and that exception is printed and swallowed. The
            // stack trace is always printed, but it goes to Crashlytics only when the debug flag
            // is off.
            try {
                throwable!!.printStackTrace()
                if (!logEnabled) {
                    FirebaseCrashlytics.getInstance().recordException(throwable)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        /**
         * Shows an exit dialog with native ads for the given activity.
         *
         * @param activity     The activity for which the dialog is shown.
         * @param exitAction   The callback for handling user interactions with the exit dialog.
         */
        @JvmStatic
        fun showExitDialog(activity: Activity, exitAction: NativeAdDialogCallback): BottomSheetDialog? {
            // Returns the dialog whether or not it was actually shown, or null if any step throws;
            // the exit button and the key and dismiss listeners all receive the same callback.
            try {
                val dialog = BottomSheetDialog(
                    activity,
                    R.style.ExitDialogStyle
                )
                val exitDialogView: View =
                    LayoutInflater.from(activity).inflate(R.layout.dialog_exit_card_ad, null)
                // The view gets its parent sheet container only here, so the
                // transparent-background cast of its parent on the next line depends on this call
                // coming first; a null parent would throw and end in the catch.
                dialog.setContentView(exitDialogView)
                (exitDialogView.parent as View).setBackgroundResource(android.R.color.transparent)
                val rlNativeLayout =
                    exitDialogView.findViewById<LinearLayout>(R.id.ll_native_layout)

                dialog.setCanceledOnTouchOutside(true)

                // The shared native ad object receives the activity and the LinearLayout it will
                // fill.
                val exitAd = ExitNativeCardAd.instance
                exitAd.attachTo(activity, rlNativeLayout)

                // The dialog is dismissed before close() runs, and dismiss() also leads to the
                // dismiss listener registered below being called.
                exitDialogView.findViewById<TextView>(R.id.tv_click_exit)
                    .setOnClickListener { dialog.dismiss(); exitAction.close() }

                // Timestamp taken before the dialog is shown and handed to the key listener.
                val loadTime = System.currentTimeMillis()

                dialog.setOnDismissListener(
                    NativeAdDismissListener(
                        exitAction
                    )
                )
                dialog.setOnKeyListener(NativeAdKeyListener(loadTime, dialog, exitAction))
                // design_bottom_sheet is the Material library's sheet frame; it exists only after
                // setContentView.
                val bottomSheet =
                    dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    // Starts expanded so the whole ad card is visible without dragging.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    val layoutParams = bottomSheet.layoutParams
                    if (layoutParams != null) {
                        val screenWidth: Int = DimensionUtil.getScreenWidth(activity)
                        val screenHeight = DimensionUtil.getScreenHeight(activity)
                        // Uses the shorter screen side, so the sheet keeps its portrait width in
                        // landscape; a 1080 by 2340 screen gives 1080 in both orientations.
                        layoutParams.width = min(screenWidth, screenHeight)
                    }
                }
                // Shows only while the activity is alive.
                if (!dialog.isShowing && (!activity.isDestroyed && !activity.isFinishing)) {
                    dialog.show()
                }
                return dialog
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        @JvmStatic
        fun cancelScope(scope: CoroutineScope) {
            // A scope built without a Job makes error() throw IllegalStateException, and that
            // exception is not caught here.
            fun CoroutineScope.cancelJob() {
                val job = coroutineContext[Job]
                    ?: error("Scope cannot be cancelled because it does not have a job: $this")
                job.cancel(null)
            }
            scope.cancelJob()
        }



        @JvmStatic
        fun createCoroutineScope(): CoroutineScope {
            // With a SupervisorJob a failing child does not cancel the scope or its siblings. Work
            // runs on the Android main thread until the scope is cancelled, for example through
            // cancelScope.
            return CoroutineScope(SupervisorJob().plus(Dispatchers.Main))
        }

        /**
         * Ensures the given application unit ID has the "ca-app-pub-" prefix.
         *
         * @param id The application unit ID to check and potentially modify.
         * @return The modified application unit ID with the "ca-app-pub-" prefix if it didn't already have it.
         */
        @JvmStatic
        fun ensureCaAppPubPrefix(id: String): String {
            // The prefix check is case-sensitive and applied once: "abc" becomes "ca-app-pub-abc",
            // and an empty string becomes just the prefix.
            return if (id.startsWith("ca-app-pub-")) {
                id // If the ID already has the prefix, return it as is.
            } else {
                "ca-app-pub-$id" // If it doesn't, add the prefix and return.
            }
        }

        /**
         * A TypedArray from obtainStyledAttributes is indexed by position in the array passed in,
         * so reordering entries in any of these arrays changes which index holds which attribute
         * for every caller.
         */
        @JvmField
        val LAYOUT_GRAVITY_ATTRS = intArrayOf(android.R.attr.layout_gravity)
        @JvmField
        val MIN_WIDTH_ATTRS = intArrayOf(android.R.attr.minWidth)
        @JvmField
        val EMPTY_INT_ARRAY = intArrayOf()
        @JvmField
        val ACTION_BAR_ATTRS = intArrayOf(
            R.attr.background, R.attr.backgroundSplit, R.attr.closeItemLayout,
            R.attr.height, R.attr.subtitleTextStyle, R.attr.titleTextStyle
        )
        @JvmField
        val ALERT_DIALOG_ATTRS = intArrayOf(
            android.R.attr.layout, R.attr.buttonIconDimen,
            R.attr.buttonPanelSideLayout, R.attr.listItemLayout,
            R.attr.listLayout, R.attr.multiChoiceItemLayout,
            R.attr.showTitle, R.attr.singleChoiceItemLayout
        )
        @JvmField
        val IMAGE_VIEW_ATTRS =
            intArrayOf(android.R.attr.src, R.attr.srcCompat, R.attr.tint, R.attr.tintMode)
        @JvmField
        val SEEK_BAR_ATTRS = intArrayOf(
            android.R.attr.thumb, R.attr.tickMark, R.attr.tickMarkTint,
            R.attr.tickMarkTintMode
        )
        @JvmField
        val TEXT_APPEARANCE_ATTRS = intArrayOf(
            android.R.attr.textAppearance,
            android.R.attr.drawableTop,
            android.R.attr.drawableBottom,
            android.R.attr.drawableLeft,
            android.R.attr.drawableRight,
            android.R.attr.drawableStart,
            android.R.attr.drawableEnd
        )
        /**
         * Empty arrays request no attributes, so a lookup with them returns no values.
         */
        @JvmField
        val EMPTY_ATTRS_A = intArrayOf()
        @JvmField
        val EMPTY_ATTRS_B = intArrayOf()
        @JvmField
        val STACKING_ATTRS = intArrayOf(R.attr.allowStacking)
        @JvmField
        val BUTTON_ATTRS = intArrayOf(
            android.R.attr.button, R.attr.buttonCompat,
            R.attr.buttonTint, R.attr.buttonTintMode
        )
        @JvmField
        val LINEAR_LAYOUT_ATTRS = intArrayOf(
            android.R.attr.gravity,
            android.R.attr.orientation,
            android.R.attr.baselineAligned,
            android.R.attr.baselineAlignedChildIndex,
            android.R.attr.weightSum,
            R.attr.divider,
            R.attr.dividerPadding,
            R.attr.measureWithLargestChild,
            R.attr.showDividers
        )
        @JvmField
        val DROP_DOWN_OFFSET_ATTRS = intArrayOf(
            android.R.attr.dropDownHorizontalOffset, android.R.attr.dropDownVerticalOffset
        )
        @JvmField
        val MENU_ITEM_ATTRS = intArrayOf(
            android.R.attr.enabled,
            android.R.attr.id,
            android.R.attr.visible,
            android.R.attr.menuCategory,
            android.R.attr.orderInCategory,
            android.R.attr.checkableBehavior
        )
        @JvmField
        val EMPTY_ATTRS_C = intArrayOf()
        @JvmField
        val NAVIGATION_VIEW_ATTRS = intArrayOf(
            android.R.attr.windowAnimationStyle,
            android.R.attr.itemTextAppearance,
            android.R.attr.horizontalDivider,
            android.R.attr.verticalDivider,
            android.R.attr.headerBackground,
            android.R.attr.itemBackground,
            android.R.attr.itemIconDisabledAlpha,
            R.attr.preserveIconSpacing,
            R.attr.subMenuArrow
        )
        @JvmField
        val POPUP_WINDOW_ATTRS = intArrayOf(
            android.R.attr.popupBackground,
            android.R.attr.popupAnimationStyle,
            R.attr.overlapAnchor
        )
        @JvmField
        val BUTTON_BAR_ATTRS = intArrayOf(
            R.attr.paddingBottomNoButtons, R.attr.paddingTopNoTitle
        )
        @JvmField
        val EMPTY_ATTRS_D = intArrayOf()
        @JvmField
        val SPINNER_ATTRS = intArrayOf(
            android.R.attr.entries,
            android.R.attr.popupBackground,
            android.R.attr.prompt,
            android.R.attr.dropDownWidth,
            R.attr.popupTheme
        )
        @JvmField
        val SWITCH_COMPAT_ATTRS = intArrayOf(
            android.R.attr.textOn,
            android.R.attr.textOff,
            android.R.attr.thumb,
            R.attr.showText,
            R.attr.splitTrack,
            R.attr.switchMinWidth,
            R.attr.switchPadding,
            R.attr.switchTextAppearance,
            R.attr.thumbTextPadding,
            R.attr.thumbTint,
            R.attr.thumbTintMode,
            R.attr.track,
            R.attr.trackTint,
            R.attr.trackTintMode
        )
        @JvmField
        val EMPTY_ATTRS_E = intArrayOf()
        @JvmField
        val EMPTY_ATTRS_F = intArrayOf()
        @JvmField
        val THEME_ATTRS = intArrayOf(
            android.R.attr.theme, android.R.attr.focusable,
            R.attr.paddingEnd, R.attr.paddingStart, R.attr.theme
        )
        @JvmField
        val VIEW_BACKGROUND_ATTRS = intArrayOf(
            android.R.attr.background, R.attr.backgroundTint, R.attr.backgroundTintMode
        )
        @JvmField
        val VIEW_STUB_ATTRS =
            intArrayOf(android.R.attr.id, android.R.attr.layout, android.R.attr.inflatedId)
        @JvmField
        val RECYCLER_VIEW_ATTRS = intArrayOf(
            android.R.attr.orientation,
            android.R.attr.clipToPadding,
            android.R.attr.descendantFocusability,
            R.attr.fastScrollEnabled,
            R.attr.fastScrollHorizontalThumbDrawable,
            R.attr.fastScrollHorizontalTrackDrawable,
            R.attr.fastScrollVerticalThumbDrawable,
            R.attr.fastScrollVerticalTrackDrawable,
            R.attr.layoutManager,
            R.attr.reverseLayout,
            R.attr.spanCount,
            R.attr.stackFromEnd
        )

        /**
         * 将HashMap序列化为JSON格式
         * @param sb StringBuilder对象，用于存储序列化后的JSON字符串
         * @param params 要序列化的HashMap对象
         */
        @JvmStatic
        fun appendJsonMap(sb: StringBuilder, params: HashMap<String, String?>) {
            // 添加JSON对象的开始标记
            sb.append("{")
            // 标记是否为第一个参数
            var isFirst = true

            // 遍历HashMap中的所有键
            for (key in params.keys) {
                // 如果不是第一个参数，添加逗号分隔
                if (!isFirst) {
                    // Entries follow HashMap iteration order, not insertion order: for a→"1" and
                    // b→null the output is {"a":"1","b":null} or the same pairs reversed.
                    sb.append(",")
                }
                // 获取当前键对应的值
                val value = params[key]
                // 添加键名，用双引号包围
                sb.append("\"").append(key).append("\":")

                // 如果值为null，直接添加null
                if (value == null) {
                    // A null value becomes the bare JSON null literal; keys and non-null values
                    // are appended as-is, character for character, with no escaping.
                    sb.append("null")
                } else {
                    // 否则，为值添加双引号
                    sb.append("\"").append(value).append("\"")
                }

                // 标记已经不是第一个参数
                isFirst = false
            }

            // 添加JSON对象的结束标记
            sb.append("}")
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T : Any> KClass<*>.javaClassOf(): Class<T> {
            // The cast throws ClassCastException for a KClass that does not implement
            // ClassBasedDeclarationContainer; non-primitive classes are returned unchanged.
            val name = (this as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass
            if (!name.isPrimitive) return name as Class<T>
            // Primitive classes are swapped for their boxed types, so Int::class gives
            // java.lang.Integer rather than int, and "void" maps to Void.
            return when (name.name) {
                "boolean" -> Boolean::class.javaObjectType
                "byte" -> Byte::class.javaObjectType
                "short" -> Short::class.javaObjectType
                "int" -> Int::class.javaObjectType
                "long" -> Long::class.javaObjectType
                "char" -> Char::class.javaObjectType
                "float" -> Float::class.javaObjectType
                "double" -> Double::class.javaObjectType
                "void" -> Void::class.java
                else -> name
            } as Class<T>
        }

        /**
         * Maps a zero-based index to its 1-based code; falls back to 1.
         */
        @JvmStatic
        fun fromCode(code: Int): Int {
            // Returns code + 1 for codes 0 to 5 and 1 for anything else, so 2 gives 3, while both
            // 0 and 6 give 1.
            val codes = intArrayOf(1, 2, 3, 4, 5, 6)
            for (value in codes) {
                if (value - 1 == code) {
                    return value
                }
            }
            return 1
        }

        /**
         * Set after the first lookup even when it fails, so the reflection lookup runs at most
         * once and later calls skip it.
         */
        @JvmField
        var viewFlagsFieldFetched = false

        @JvmField
        var viewFlagsField: Field? = null
    }


    /**
     * Writes the visibility bits of mViewFlags directly instead of calling View.setVisibility, so
     * the invalidation and layout work that setVisibility performs does not happen. Pass only
     * VISIBLE (0), INVISIBLE (4) or GONE (8), because other bits would be ORed into unrelated
     * flags.
     */
    fun setViewVisibility(view: View, visibility: Int) {
        if (!viewFlagsFieldFetched) {
            try {
                viewFlagsField = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField!!.isAccessible = true
            } catch (e: NoSuchFieldException) {
                // A failed lookup leaves viewFlagsField null, which makes every later call do
                // nothing.
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ")
            }
            viewFlagsFieldFetched = true
        }
        if (viewFlagsField != null) {
            try {
                // Bits outside the 0xC mask are kept: flags 0x14 set to GONE become 0x10 | 8 =
                // 0x18.
                val currentVisibility = viewFlagsField!!.getInt(view)
                // clear the visibility bits (0xC) before setting the new ones
                val mask = currentVisibility and 0xC.inv()
                viewFlagsField!!.setInt(view, mask or visibility)
            } catch (ignored: IllegalAccessException) {
            }
        }
    }

    /**
     * Collapses runs of an identical repeated block of frames, such as deep recursion, into at
     * most ten copies. The original array object is returned when nothing was removed, which
     * includes empty input.
     */
    fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // Maps each frame to the index where it was last seen; StackTraceElement equality compares
        // class, method, file and line.
        val counts: MutableMap<StackTraceElement, Int> = HashMap()
        val cleaned = arrayOfNulls<StackTraceElement>(elements.size)
        var cleanedI = 0
        var i = 0
        var repeatCount = 1
        while (i < elements.size) {
            val ste = elements[i]
            val preIndex = counts[ste]
            var nextI = i
            var foundLoop = false
            if (preIndex != null) {
                val start = preIndex
                // The distance back to the previous occurrence is taken as the cycle length, and
                // the block of that length starting at the previous index must match the block
                // starting here.
                val step = i - start
                var found = true
                // A block that would run past the end of the array cannot be a full repeat; ending
                // exactly at the end is still allowed.
                if (i + step > elements.size) {
                    found = false
                } else {
                    var j = 0
                    while (j < step) {
                        if (elements[start + j] != elements[i + j]) {
                            found = false
                            break
                        }
                        j++
                    }
                }
                // The first occurrence is copied frame by frame, with repeatCount reset to 1 on
                // each frame, so with 12 repeats of A,B the output keeps 10 pairs. [A,B,A,B,A,B,C]
                // keeps all 7 frames, and the original array is returned.
                if (found) {
                    // keep at most 10 repetitions of a repeated block
                    if (repeatCount < 10) {
                        System.arraycopy(elements, i, cleaned, cleanedI, step)
                        cleanedI += step
                        repeatCount++
                    }
                    // Jumps over the whole repeated block; only its first frame gets a new index
                    // in counts, and that is enough to detect the next repeat at the same
                    // distance.
                    nextI = i + step - 1
                    foundLoop = true
                }
            }
            // A frame that recurs without a matching block is copied normally and ends the current
            // run.
            if (!foundLoop) {
                cleaned[cleanedI] = elements[i]
                cleanedI++
                repeatCount = 1
            }
            counts[ste] = i
            i = nextI + 1
        }
        return if (cleanedI < elements.size) {
            val newArray = arrayOfNulls<StackTraceElement>(cleanedI)
            System.arraycopy(cleaned, 0, newArray, 0, cleanedI)
            @Suppress("UNCHECKED_CAST")
            (newArray as Array<StackTraceElement>)
        } else {
            elements
        }
    }


}
