/*
 * Gathers unrelated static helpers in a companion object: day counting and date formatting,
 * loading an ad-unit order map from XOR-masked preferences, bounded system-property parsing,
 * argument checks, view and cursor lookups, a permission bottom sheet, and a manual resume of
 * coroutine continuations. The ad path starts in buildAdOrderMap, which calls loadAdOrderMap and
 * uses its own arguments only when nothing stored is found. saveFloatCache fills the shared prefs
 * and prefsEditor fields on first use and reuses them afterwards. The file-level suppressions and
 * opt-in give resumeCancellable access to internal kotlinx.coroutines members. The class itself is
 * a Glide transcoder that returns its input and forwards float parsing to Lottie.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.util

import adkey.AdKey
import app.crash.AdRequestParams
import adspec.AdUnitSpec
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.support.AppUtils
import app.common.support.CoroutineLauncher
import com.airbnb.lottie.parser.moshi.JsonReader
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.airbnb.lottie.parser.FloatParser
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CompletedWithCancellation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ThreadLocalEventLoop
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.updateUndispatchedCompletion
import org.json.JSONObject
import app.config.SharedPrefsHelper
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.adapter.ActionClickListener
import talberex.allsocialmediaapps.adapter.SwitchClickListener
import talberex.allsocialmediaapps.dialog.EmptyDismissListener

/**
 * Typed with Any on both sides so a single transcoder can accept any resource; transcode hands
 * back what it receives.
 */
class AppHelper : ResourceTranscoder<Any, Any> {

    companion object {

        /**
         * Preferences handle that saveFloatCache fills on its first call; it stays null until
         * then.
         */
        @JvmField
        var prefs: SharedPreferences? = null

        /**
         * Editor created once from prefs and reused for every later saveFloatCache write.
         */
        @JvmField
        var prefsEditor: SharedPreferences.Editor? = null

        /**
         * Returns 0 for a time at or after now. Otherwise both timestamps are formatted with the
         * date pattern and parsed with the date-time pattern, and the difference of the parsed
         * values is divided by 86,400,000 ms with one added. A parse failure is printed and leaves
         * that value at -1.
         */
        @JvmStatic
        fun daysSince(time: Long): Int {
            val now = System.currentTimeMillis()
            if (time >= now) return 0
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var d1 = -1L
            var d2 = -1L

            try {
                d1 = sdf1.parse(sdf.format(Date(time)) + "").time
            } catch (ex: ParseException) {
                ex.printStackTrace()
            }

            try {
                d2 = sdf1.parse(sdf.format(Date(now)) + "").time
            } catch (ex: ParseException) {
                ex.printStackTrace()
            }

            // Integer division truncates, so a difference of 129,600,000 ms (1.5 days) gives 1,
            // and the added one makes the result 2.
            return ((d2 - d1) / (24 * 60 * 60 * 1000)).toInt() + 1
        }

        /**
         * Stored data wins: a non-empty map from loadAdOrderMap is returned unchanged. Otherwise a
         * LinkedHashMap is built in insertion order from the six arguments, alternating request
         * params and unit specs. Each value is cast to String, so a non-String value throws
         * ClassCastException.
         */
        @JvmStatic
        fun buildAdOrderMap(
            application: android.app.Application,
            key: String,
            bannerId: AdUnitSpec,
            interstitial: AdUnitSpec,
            appOpen: AdUnitSpec,
            admobNative: AdRequestParams,
            admobInterstitial: AdRequestParams,
            admobAppOpen: AdRequestParams
        ): LinkedHashMap<AdKey, String> {
            val cached = loadAdOrderMap(application, key)
            if (cached.isNotEmpty()) {
                return cached
            }

            val orderLinkedHashMap = LinkedHashMap<AdKey, String>()
            orderLinkedHashMap[AdKey("")] = admobNative.value as String
            orderLinkedHashMap[AdKey("")] = bannerId.value as String
            orderLinkedHashMap[AdKey("")] = admobInterstitial.value as String
            orderLinkedHashMap[AdKey("")] = interstitial.value as String
            orderLinkedHashMap[AdKey("")] = admobAppOpen.value as String
            orderLinkedHashMap[AdKey("")] = appOpen.value as String
            return orderLinkedHashMap
        }

        /**
         * Reads the stored ad order for key. A preference name is derived from the hex hash of the
         * package name, the stored string is unmasked with the package name, and the JSON array
         * under key is read entry by entry. A null application, missing data or a missing key
         * gives an empty map; any exception is printed, and the entries added so far are returned.
         */
        @JvmStatic
        fun loadAdOrderMap(
            application: android.app.Application?,
            key: String
        ): LinkedHashMap<AdKey, String> {
            val map = LinkedHashMap<AdKey, String>()

            if (application != null) {
                val packageName: String = application.packageName
                try {
                    val hash = CoroutineLauncher.md5Hex(packageName)
                    // An empty hash falls back to a fixed preference name; a hash longer than 8
                    // characters is cut to its first 8, and a shorter one is used whole.
                    var prefKey = when {
                        hash.isEmpty() -> "ad_config"
                        hash.length > 8 -> {
                            val short = hash.substring(0, 8)
                            if (!short[0].isLetter()) {
                                "" + short
                            } else {
                                short
                            }
                        }
                        else -> hash
                    }

                    // The stored order is XOR-masked with the package name
                    val encrypted = SharedPrefsHelper.getString(prefKey, "")
                    // XOR is its own inverse, so applying the package-name characters cyclically
                    // again restores the text. Character i uses packageName[i % length]; with a
                    // 3-character name, index 4 uses its second character.
                    val json = buildString {
                        for (i in encrypted.indices) {
                            val enc = packageName[i % packageName.length]
                            val ch = (encrypted[i].code xor enc.code).toChar()
                            append(ch)
                        }
                    }

                    // With nothing stored there is nothing to parse; returning the empty map here
                    // makes buildAdOrderMap use its arguments.
                    if (json.isEmpty()) return map

                    val jsonObj = JSONObject(json)
                    // Checking has first returns an empty map instead of letting getJSONArray
                    // throw for a missing key.
                    if (!jsonObj.has(key)) return map

                    val jsonArray = jsonObj.getJSONArray(key)
                    val length = jsonArray.length()
                    // Entries are added in array order, which the LinkedHashMap keeps. A later
                    // entry with an equal AdKey replaces the earlier value but keeps the earlier
                    // position.
                    for (i in 0 until length) {
                        val s = jsonArray.getString(i)
                        if (!s.contains("".replace("", ""))) {
                            continue
                        }

                        val value: String
                        val adKey: AdKey
                        // Branches are tried top to bottom, so the first matching prefix wins. The
                        // matched entry goes through replace and AppUtils.decryptText, and an
                        // entry that matches no branch is skipped by continue.
                        when {
                            s.startsWith("") -> {
                                value = AppUtils.decryptText(s.replace("", ""))
                                adKey = AdKey("")
                            }
                            s.startsWith("") -> {
                                value = AppUtils.decryptText(s.replace("", ""))
                                adKey = AdKey("")
                            }
                            s.startsWith("") -> {
                                value = AppUtils.decryptText(s.replace("", ""))
                                adKey = AdKey("")
                            }
                            s.startsWith("") -> {
                                value = AppUtils.decryptText(s.replace("", ""))
                                adKey = AdKey("")
                            }
                            s.startsWith("") -> {
                                value = AppUtils.decryptText(s.replace("", ""))
                                adKey = AdKey("")
                            }
                            s.startsWith("") -> {
                                value = AppUtils.decryptText(s.replace("", ""))
                                adKey = AdKey("")
                            }
                            else -> continue
                        }
                        map[adKey] = value
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return map
        }

        /**
         * Makes viewModelScope reachable as a static call from Java; that scope is cancelled when
         * the ViewModel is cleared.
         */
        @JvmStatic
        fun ViewModel.scope(): CoroutineScope = viewModelScope

        @JvmStatic
        fun isSamsungDevice(): Boolean {
            // Lower-casing with the English locale keeps the comparison independent of the device
            // language, for example the Turkish dotless i.
            return android.os.Build.MANUFACTURER.lowercase(Locale.ENGLISH) == "" || android.os.Build.MANUFACTURER.lowercase(
                Locale.ENGLISH
            ) == "samsung"
        }

        // Resumes the continuation: dispatches it when its dispatcher needs that,
        // otherwise runs it on the current thread's event loop.
        @JvmStatic
        fun <T> resumeCancellable(
            onCancellation: ((Throwable) -> Unit)?,
            result: Result<T>,
            cont: Continuation<T>
        ) {
            // Only a DispatchedContinuation carries a dispatcher and a state slot; any other
            // continuation is resumed directly at the bottom.
            if (cont is DispatchedContinuation) {
                val exception = result.exceptionOrNull()
                // The state packs the result for the deferred paths. A success with a handler is
                // wrapped so the handler can run if the resume is cancelled, and a failure becomes
                // CompletedExceptionally.
                val state: Any? = if (exception == null) {
                    if (onCancellation != null) {
                        CompletedWithCancellation(result.getOrNull(), onCancellation)
                    } else {
                        result.getOrNull()
                    }
                } else {
                    CompletedExceptionally(exception, false)
                }
                val delegate = cont.continuation
                val context = cont.context
                val dispatcher = cont.dispatcher
                // State and mode are written before dispatch because the dispatched task reads
                // them when it runs. Writing them afterwards would race with that task.
                if (dispatcher.isDispatchNeeded(context)) {
                    cont._state = state
                    cont.resumeMode = 1
                    dispatcher.dispatch(cont.context, cont)
                } else {
                    val eventLoop = ThreadLocalEventLoop.eventLoop
                    // Inside an already running unconfined loop the continuation is queued instead
                    // of run in place, so nested resumes do not grow the stack.
                    if (eventLoop.isUnconfinedLoopActive) {
                        cont._state = state
                        cont.resumeMode = 1
                        eventLoop.dispatchUnconfined(cont)
                    } else {
                        // The use count marks the loop busy while this resume runs, so nested
                        // unconfined resumes queue onto it; the finally block always undoes the
                        // increment.
                        eventLoop.incrementUseCount(true)
                        try {
                            var cancelled = false
                            val job = cont.context[Job]
                            // A job that is no longer active turns the resume into a failure with
                            // its cancellation cause, and cancelCompletedResult lets a wrapped
                            // onCancellation handler see the discarded value.
                            if (job != null && !job.isActive) {
                                val cause = job.getCancellationException()
                                cont.cancelCompletedResult(state, cause)
                                cont.resumeWith(Result.failure(cause))
                                cancelled = true
                            }
                            if (!cancelled) {
                                val countOrElement = cont.countOrElement
                                val delegateContext = delegate.context
                                // The delegate's thread context elements are installed for the
                                // resume and restored after it. When updateUndispatchedCompletion
                                // returns a completion, its clearThreadContext decides whether the
                                // restore happens here.
                                val oldValue = updateThreadContext(delegateContext, countOrElement)
                                val undispatched = if (oldValue !== NO_THREAD_ELEMENTS) {
                                    delegate.updateUndispatchedCompletion(delegateContext, oldValue)
                                } else {
                                    null
                                }
                                try {
                                    delegate.resumeWith(result)
                                } finally {
                                    if (undispatched == null || undispatched.clearThreadContext()) {
                                        restoreThreadContext(delegateContext, oldValue)
                                    }
                                }
                            }
                            // Drains the tasks that nested unconfined resumes queued while the
                            // delegate ran.
                            while (eventLoop.processUnconfinedEvent()) {
                            }
                        } catch (e: Throwable) {
                            // Any throwable from the resume or the draining goes to
                            // handleFatalException instead of reaching the caller.
                            cont.handleFatalException(e, null)
                        } finally {
                            eventLoop.decrementUseCount(true)
                        }
                    }
                }
            } else {
                cont.resumeWith(result)
            }
        }

        /**
         * Writes value under a fixed key with apply, which commits in memory at once and writes to
         * disk in the background. context is read only on the call that creates prefs.
         */
        @JvmStatic
        fun saveFloatCache(
            context: Context,
            value: Float
        ) {
            if (prefsEditor == null) {
                if (prefs == null)
                    prefs = context.getSharedPreferences(
                        "",
                        Context.MODE_PRIVATE
                    )

                prefsEditor = prefs!!.edit()
            }
            prefsEditor!!.putFloat(
                "taichiTroasCache",
                value
            ).apply()
        }

        /**
         * Returns defaultValue when the property is unset or a SecurityException blocks reading
         * it. A set value that does not parse as Long, or lies outside min..max, throws
         * IllegalStateException. With range 1..10, a value of "50" throws and "7" returns 7.
         */
        @JvmStatic
        fun getLongSystemProperty(key: String, defaultValue: Long, min: Long, max: Long): Long {
            val value = try {
                System.getProperty(key)
            } catch (e: SecurityException) {
                null
            } ?: return defaultValue
            val parsed = value.toLongOrNull()
                ?: error("System property '$key' has unrecognized value '$value'")
            if (parsed !in min..max) {
                error("System property '$key' should be in range $min..$max, but is '$parsed'")
            }
            return parsed
        }

        @JvmStatic
        fun checkCondition(message: String, condition: Boolean) {
            // Throws IllegalArgumentException carrying message when condition is false; a true
            // condition returns without effect.
            if (!condition) {
                throw IllegalArgumentException(message)
            }
        }

        /**
         * Returns Unit rather than the checked value, and throws NullPointerException with a fixed
         * message for null.
         */
        @JvmStatic
        fun requireNotNull(values: Any?) {
            if (values == null) {
                throw NullPointerException("Argument must not be null")
            }
        }

        /**
         * Builds kotlin.Result's internal Failure holder directly, which the file-level
         * suppressions allow; throwOnFailure recognises this type.
         */
        @JvmStatic
        fun errorOf(exception: Throwable): Result.Failure {
            return Result.Failure(exception)
        }

        /**
         * Searches only the children of parent, each through findViewById on that child's subtree,
         * so parent's own id is never matched. The first child in index order that has a match
         * wins, and a null or non-ViewGroup parent gives null.
         */
        @JvmStatic
        fun findViewByIdRecursive(parent: View?, id: Int): View? {
            if (parent is android.view.ViewGroup) {
                for (i in 0 until parent.childCount) {
                    val child = parent.getChildAt(i)
                    val found = child.findViewById<View>(id)
                    if (found != null) return found
                }
            }
            return null
        }

        @JvmStatic
        fun getColumnIndexSafe(cursor: Cursor, columnName: String): Int {
            val index = cursor.getColumnIndex(columnName)
            // Falls back to the name wrapped in backticks; if that column is also absent,
            // getColumnIndexOrThrow throws IllegalArgumentException.
            return if (index >= 0) index else cursor.getColumnIndexOrThrow("`$columnName`")
        }

        @JvmStatic
        fun formatDateTime(dateTime: Long): String {
            // Uses the default locale and time zone; 0 in a UTC zone gives 1970-01-01 00:00:00.
            val time = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss"
            ).format(
                Date(dateTime)
            )
            return time
        }

        /**
         * Builds a bottom sheet that cannot be cancelled; its text depends on cameraOnly. The
         * positive and cancel buttons pass dialogAction and the dialog to listener objects created
         * with 3 and 4. Any exception while building or showing is printed, and the sheet is then
         * not shown.
         */
        @JvmStatic
        fun showPermissionDialog(activity: Activity, cameraOnly: Boolean, dialogAction: talberex.allsocialmediaapps.dialog.DialogActionListener?) {
            try {
                val bottomSheetDialog = BottomSheetDialog(
                    activity,
                    R.style.Theme_Design_BottomSheetDialog
                )
                val sheetView =
                    LayoutInflater.from(activity).inflate(R.layout.dialog_permission_require, null)
                bottomSheetDialog.setContentView(sheetView)
                bottomSheetDialog.setCancelable(false)
                // The sheet's parent exists only after setContentView, so its background is
                // cleared after that call, letting the inflated layout's own background show.
                val parent = sheetView.parent as View
                val tvDescription = sheetView.findViewById<android.widget.TextView>(R.id.tv_description)
                tvDescription.text = if (cameraOnly)
                    activity.getString(R.string.whatscan_access_camera_permission)
                else
                    activity.getString(R.string.guide_to_settings)
                parent.setBackgroundResource(android.R.color.transparent)
                sheetView.findViewById<View>(R.id.tv_positive).setOnClickListener(
                    SwitchClickListener(
                        3,
                        dialogAction,
                        bottomSheetDialog
                    )
                )
                sheetView.findViewById<ImageButton>(R.id.tv_cancel).setOnClickListener(
                    ActionClickListener(
                        4,
                        dialogAction,
                        bottomSheetDialog
                    )
                )
                bottomSheetDialog.setOnDismissListener(
                    EmptyDismissListener()
                )
                bottomSheetDialog.show()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun getIntSystemProperty(key: String, default: Int, min: Int, max: Int, flags: Int): Int {
            // Flag bit 0x4 replaces min with 1, and bit 0x8 replaces max with Int.MAX_VALUE. With
            // flags 0x0C, min 5 and max 10, the value is checked against 1..2147483647. toInt
            // cannot lose digits because every accepted value lies within Int bounds.
            return getLongSystemProperty(key, default.toLong(), if ((flags and 0x4) != 0) 1L else min.toLong(), if ((flags and 0x8) != 0) Int.MAX_VALUE.toLong() else max.toLong()).toInt()
        }

        @JvmStatic
        fun throwOnFailure(result: Any?) {
            // Only a Result.Failure is rethrown, as its wrapped exception; any other value,
            // including null, passes.
            if (result is kotlin.Result.Failure) throw result.exception
        }

        /**
         * Four AppHelper instances and two Symbol markers are created once, when the companion
         * initialises.
         */
        @JvmField
        val firstInstance = AppHelper()

        @JvmField
        val secondInstance = AppHelper()

        /**
         * Symbols are compared by identity; their names only appear in toString.
         */
        @JvmField
        val undefinedMarker = Symbol("UNDEFINED")

        @JvmField
        val reusableClaimedMarker = Symbol("REUSABLE_CLAIMED")

        @JvmField
        val thirdInstance = AppHelper()

        @JvmField
        val fourthInstance = AppHelper()
    }

    override fun transcode(resource: Resource<Any>, options: Options): Resource<Any>? {
        // Returns the same resource object, so no conversion takes place.
        return resource
    }

    fun parse(reader: JsonReader, scale: Float): Any? {
        // Delegates to Lottie's shared FloatParser with scale; the value and its type come from
        // that parser.
        return FloatParser.INSTANCE.parse(reader, scale)
    }
}
