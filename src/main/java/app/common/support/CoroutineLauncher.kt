/*
 * Gathers shared constants and static helpers in one companion object. The helpers turn a result
 * or a Throwable into a reply list, add up ad revenue and post it to Firebase Analytics once the
 * total reaches 0.01, find a country code through a chain of fallbacks, look up resources, and
 * convert bytes to MD5 or hex text. Other helpers check for an emulator and rebuild launch, a
 * context switch for a suspend call, and task resumption from kotlinx.coroutines internals, which
 * the file-level suppressions make reachable. Among the helpers, only the revenue one keeps state
 * between calls: it reads a running total through AppHelper.prefs and writes the new total back
 * through AppHelper.saveFloatCache.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.common.support

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import androidx.core.os.ConfigurationCompat
import app.listener.AppListCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.lib.flutter.encrypt.FlutterError
import app.debug.AdDebug
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.Locale
import kotlin.collections.EmptyList
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DispatchedCoroutine
import kotlinx.coroutines.DispatchedTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.IncompleteStateBox
import kotlinx.coroutines.LazyStandaloneCoroutine
import kotlinx.coroutines.StandaloneCoroutine
import kotlinx.coroutines.UndispatchedCoroutine
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.intrinsics.startUndispatchedOrReturn
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.updateUndispatchedCompletion
import app.util.AppHelper

/**
 * Holds no state of its own; instance and defaultInstance are two separate objects, and all the
 * work lives in the companion.
 */
class CoroutineLauncher {

    fun onCallback() {
    }

    companion object {
        @JvmField
        var logger: AppListCallback? = null

        @JvmField
        val instance = CoroutineLauncher()

        /**
         * Framework attribute ids exposed as plain static arrays; a position in an array is the
         * only link between an attribute and its slot, so reordering changes what each index
         * means.
         */
        @JvmField
        val DITHER_ATTRS = intArrayOf(
            android.R.attr.dither,
            android.R.attr.visible,
            android.R.attr.variablePadding,
            android.R.attr.constantSize,
            android.R.attr.enterFadeDuration,
            android.R.attr.exitFadeDuration
        )

        @JvmField
        val IDs = intArrayOf(
            android.R.attr.id,
            android.R.attr.drawable
        )

        @JvmField
        val TRANSITION_ATTRS = intArrayOf(
            android.R.attr.drawable,
            android.R.attr.toId,
            android.R.attr.fromId,
            android.R.attr.reversible
        )

        /**
         * Lookup tables indexed by a nibble value from 0 to 15; toHexUpper reads this one and
         * toHexLower the lower-case one.
         */
        @JvmField
        val HEX_DIGITS_UPPER = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')

        @JvmField
        val HEX_DIGITS_LOWER = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

        /**
         * Each Symbol call creates a new marker object, so these are distinct from any markers of
         * the same name inside the coroutines library.
         */
        @JvmField
        val COMPLETING_ALREADY = Symbol("COMPLETING_ALREADY")

        @JvmField
        val COMPLETING_WAITING_CHILDREN = Symbol("COMPLETING_WAITING_CHILDREN")

        @JvmField
        val COMPLETING_RETRY = Symbol("COMPLETING_RETRY")

        @JvmField
        val TOO_LATE_TO_CANCEL = Symbol("TOO_LATE_TO_CANCEL")

        @JvmField
        val SEALED = Symbol("SEALED")

        @JvmField
        val NULL = Symbol("NULL")

        @JvmField
        val UNINITIALIZED = Symbol("UNINITIALIZED")

        @JvmField
        val DONE = Symbol("DONE")

        @JvmField
        val CONDITION_FALSE = Symbol("CONDITION_FALSE")

        @JvmField
        val LIST_EMPTY = Symbol("LIST_EMPTY")

        init {
            Symbol("LOCK_FAIL")
        }

        @JvmField
        val UNLOCK_FAIL = Symbol("UNLOCK_FAIL")

        @JvmField
        val LOCKED = Symbol("LOCKED")

        @JvmField
        val UNLOCKED = Symbol("UNLOCKED")

        @JvmField
        val defaultInstance = CoroutineLauncher()

        /**
         * For a FlutterError the reply is its code, message and details. For any other Throwable
         * it is the simple class name, toString() and a string built from the cause and the full
         * stack trace. For example IllegalStateException("x") gives "IllegalStateException" and
         * "java.lang.IllegalStateException: x" as the first two elements. A one-line summary is
         * logged at error level either way.
         */
        @JvmStatic
        fun errorDetails(e: Throwable): List<Any?> {
            val result: List<Any?> = if (e is FlutterError) {
                listOfElements(e.code, e.message, e.details)
            } else {
                listOfElements(
                    e.javaClass.simpleName,
                    e.toString(),
                    AppUtils.decryptText("") + e.cause + AppUtils.decryptText("") + Log.getStackTraceString(e)
                )
            }
            val description = if (e is FlutterError) {
                "${e.code} ${e.message}"
            } else {
                "${e.javaClass.simpleName} $e"
            }
            Log.e(AppUtils.decryptText(""), description)
            return result
        }

        // A pigeon reply: the result alone, or the error's details
        @JvmStatic
        fun wrapResult(result: Any?): List<Any?> = listOfElements(result)

        /**
         * Delegates to errorDetails, so building an error reply also writes the log line.
         */
        @JvmStatic
        fun wrapError(e: Throwable): List<Any?> = errorDetails(e)

        /******************   admob   *******************/
        @JvmStatic
        fun reportAdRevenue(context: Context, bundle: Bundle) {
            // Converted to Float to match the Float kept in preferences; a missing "value" key
            // reads as 0.0.
            val currentValue = bundle.getDouble("value").toFloat()

            // Opens the preferences file on first use and keeps it in AppHelper.prefs, so later
            // calls reuse it; mode 0 is MODE_PRIVATE.
            if (AppHelper.prefs == null) {
                AppHelper.prefs = context.getSharedPreferences("sp_tai_chi", 0)
            }
            val prefs = AppHelper.prefs!!
            // Revenue carried over from earlier calls that has not been reported yet, or 0 when
            // nothing has been saved.
            val cacheValue = prefs.getFloat("taichiTroasCache", 0f)
            val sumValue = cacheValue + currentValue

            val log2 = "TaiChiHelper admobStatistic last=$cacheValue curr=$currentValue all=$sumValue"
            if (AdDebug.enabled) Log.e("TaiChi", log2)

            // Reports only once the carried sum reaches 0.01. For example, a cached 0.004 plus a
            // new 0.007 gives about 0.011, so one event with that value is sent and the cache
            // resets to 0. A cached 0.004 plus 0.003 gives 0.007, which is saved and added to the
            // next call.
            if (sumValue.toDouble() >= 0.01) {
                val params = Bundle()
                params.putDouble("value", sumValue.toDouble())
                params.putString("currency", "USD")
                // The currency is always USD here; no currency is read from the incoming bundle.
                FirebaseAnalytics.getInstance(context).logEvent("Total_Ads_Revenue_001", params)
                val log = "sendEvent--Total_Ads_Revenue_001 | $params"
                if (AdDebug.enabled) Log.e("TaiChi", log)
                // Clearing the carried total after a report keeps the same revenue from being sent
                // twice.
                AppHelper.saveFloatCache(context, 0f)
            } else {
                AppHelper.saveFloatCache(context, sumValue)
            }
        }

        /******************   国家   *******************/
        @JvmStatic
        fun getCountryCode(application: Application, countryCode: String?): String {
            // Stops at the first source that gives a non-empty value: the passed code, then the
            // SIM's ISO country, then the first system locale, then the default locale. An
            // exception in either of the first two steps only moves on to the next step. The
            // result is upper-cased, so a SIM value "us" gives "US". When every source is empty
            // the result is "", never null.
            var country = countryCode

            // 1
            if (TextUtils.isEmpty(country)) {
                try {
                    val tm = application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    country = tm.simCountryIso
                    if (TextUtils.isEmpty(country)) {
                        country = ""
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    country = ""
                }
            }

            // 2
            if (TextUtils.isEmpty(country)) {
                try {
                    // Resources.getSystem() gives the device-wide configuration rather than the
                    // app's own, so this follows the system locale list.
                    val result = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
                    if (result.size() > 0) {
                        // Only the first, highest-priority locale is consulted.
                        country = result.get(0)!!.country
                        if (TextUtils.isEmpty(country)) {
                            country = ""
                        }
                    } else {
                        country = ""
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    country = ""
                }
            }

            // 3
            if (TextUtils.isEmpty(country)) {
                country = Locale.getDefault().country
                if (TextUtils.isEmpty(country)) {
                    country = ""
                }
            }

            return if (TextUtils.isEmpty(country)) "" else country!!.uppercase(Locale.getDefault())
        }

        /******************   res   *******************/
        /** The Glide address of a file among the app's assets. */
        @JvmStatic
        fun resolveAssetPath(context: Context, name: String) = "file:///android_asset/$name"

        /**
         * Only the text before the first space, lower-cased with the root locale, is used as the
         * name, so "Ic_Home extra" looks up "ic_home". A null name, an empty first word (for
         * example from a leading space) or a name with no match in the app's own package gives 0,
         * since getIdentifier returns 0 when nothing is found.
         */
        @JvmStatic
        fun getResourceId(context: Context, resName: String?): Int {
            var res = 0
            if (resName != null) {
                AppUtils.decryptText("")
                AppUtils.decryptText("").plus(resName)
                AppUtils.decryptText("")

                val name = resName.split(" ")[0].lowercase(Locale.ROOT)
                if (TextUtils.isEmpty(name)) return 0

                AppUtils.decryptText("")
                AppUtils.decryptText("").plus(name)
                AppUtils.decryptText("")

                res = context.getResources().getIdentifier(name, AppUtils.decryptText(""), context.getApplicationInfo().packageName)

                AppUtils.decryptText("")
                AppUtils.decryptText("")
                AppUtils.decryptText("")
            }
            if (res == 0) return 0
            return res
        }

        /******************   加密   *******************/
        @JvmStatic
        fun md5Hex(src: String): String {
            // Hashes the UTF-8 bytes of the string (Kotlin's default for toByteArray) and returns
            // 32 lower-case hex characters, high nibble first. It returns "" if MD5 is
            // unavailable.
            var s = ""
            try {
                val md5 = MessageDigest.getInstance("MD5")
                md5.update(src.toByteArray(), 0, src.toByteArray().size)
                val b = md5.digest()
                if (b != null) {
                    val buf = StringBuffer(b.size * 2)
                    val sss = "0123456789abcdef"
                    for (i in b.indices) {
                        // For byte -89 (0xA7), toInt() is -89, shr 4 gives -6 and masking with 15
                        // gives 10, so 'a'; the low mask gives 7, so '7'.
                        buf.append(sss[b[i].toInt() shr 4 and 15])
                        buf.append(sss[b[i].toInt() and 15])
                    }
                    s = buf.toString()
                }
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }

            return s
        }

        /******************   其他   *******************/

        @JvmStatic
        fun isEmulator(): Boolean {
            // Returns true when any build property matches. Since && binds tighter than ||, brand
            // and device must both start with "generic" for that pair to count. An exception
            // leaves the result false.
            var result = false
            try {
                if (Build.HARDWARE.trim() == "ranchu" || Build.HARDWARE.trim() == "ranchu"
                    || Build.MODEL.contains("Emulator")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                    || "google_sdk" == Build.PRODUCT) {
                    result = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        /**
         * Works like CoroutineScope.launch with a mask for default arguments. With defaults = 3
         * the block runs in the scope's own context with DEFAULT start. When bit value 1 is clear,
         * dispatcher must be non-null, and when bit value 2 is clear, start must be non-null, or
         * the !! checks below throw.
         */
        @JvmStatic
        fun launchCoroutine(
            scope: CoroutineScope,
            dispatcher: CoroutineDispatcher?,
            start: CoroutineStart?,
            block: suspend CoroutineScope.() -> Unit,
            defaults: Int
        ): StandaloneCoroutine {
            // Bit 1 selects the empty context, bit 2 the default start mode
            var context: CoroutineContext? = dispatcher
            if ((defaults and 1) != 0) {
                context = EmptyCoroutineContext
            }
            var coroutineStart = start
            if ((defaults and 2) != 0) {
                coroutineStart = CoroutineStart.DEFAULT
            }
            var newContext = scope.newCoroutineContext(context!!)
            val defaultDispatcher = Dispatchers.Default
            // Adds Dispatchers.Default only when the merged context has no interceptor, so a
            // dispatcher from the scope or from the caller is kept.
            if (newContext !== defaultDispatcher && newContext[ContinuationInterceptor] == null) {
                newContext = newContext.plus(defaultDispatcher)
            }
            // A lazy start gets a coroutine that holds the block until it is started; otherwise
            // the coroutine is created active and started at once below.
            val job: StandaloneCoroutine = if (coroutineStart!!.isLazy) {
                LazyStandaloneCoroutine(newContext, block)
            } else {
                StandaloneCoroutine(newContext, true)
            }
            // The coroutine is passed as both the receiver and the completion of the block, as in
            // the library's own launch.
            coroutineStart.invoke(block, job, job)
            return job
        }

        /**
         * The result is a fixed-size list backed by the vararg array; with no arguments the shared
         * EmptyList is returned.
         */
        @JvmStatic
        fun listOfElements(vararg elements: Any?): List<Any?> {
            return if (elements.isNotEmpty()) {
                elements.asList()
            } else {
                EmptyList
            }
        }

        /**
         * The body of a context switch for a compiled suspend call, with three paths. An unchanged
         * context runs the block in place through ScopeCoroutine. The same interceptor with other
         * elements runs it undispatched on this thread. A different interceptor hands it to a
         * DispatchedCoroutine. The return value is either the block's result or, when it has not
         * finished yet, the suspension marker the caller must pass on.
         */
        @JvmStatic
        fun <T> runWithContext(
            dispatcher: CoroutineDispatcher,
            block: suspend CoroutineScope.() -> T,
            continuation: Continuation<T>
        ): Any? {
            val oldContext = continuation.context
            val newContext = oldContext.newCoroutineContext(dispatcher)
            AppUtils.ensureActive(newContext)
            val result: Any?
            if (newContext === oldContext) {
                val coroutine = ScopeCoroutine(newContext, continuation)
                result = coroutine.startUndispatchedOrReturn(coroutine, block)
            } else {
                val key = ContinuationInterceptor
                // Equal interceptors mean no thread switch is needed, so the block can start on
                // the current thread.
                if (newContext[key] == oldContext[key]) {
                    val coroutine = UndispatchedCoroutine(newContext, continuation)
                    // Installs the new context's thread-local elements and keeps the previous
                    // values. Restoring them in finally stops them from staying on this thread
                    // when the block throws or suspends.
                    val oldValue = updateThreadContext(newContext, null)
                    try {
                        result = coroutine.startUndispatchedOrReturn(coroutine, block)
                    } finally {
                        restoreThreadContext(newContext, oldValue)
                    }
                } else {
                    val coroutine = DispatchedCoroutine(newContext, continuation)
                    AppUtils.runCoroutineWithResult(block, coroutine, coroutine, null)
                    result = coroutine.getResult()
                }
            }
            return result
        }

        /**
         * Unlike listOfElements, this copies into a new ArrayList, so the result can be grown.
         */
        @JvmStatic
        fun arrayListOfElements(vararg elements: Any?): ArrayList<Any?> {
            return if (elements.isEmpty()) ArrayList() else ArrayList(elements.asList())
        }

        /**
         * Two characters per byte, high nibble first. Masking with 0xff turns a negative byte such
         * as -1 into 255, so it gives "ff" and the index stays inside the table.
         */
        @JvmStatic
        fun toHexLower(bytes: ByteArray): String {
            val length = bytes.size
            val chars = CharArray(length + length)
            var index = 0
            for (b in bytes) {
                val value = b.toInt() and 0xff
                chars[index++] = HEX_DIGITS_LOWER[value ushr 4]
                chars[index++] = HEX_DIGITS_LOWER[value and 0xf]
            }
            return String(chars)
        }

        /**
         * Same layout in upper case: byte 0x3C gives "3C". Masking with 0xf0 before the unsigned
         * shift keeps the index in 0..15 for negative bytes.
         */
        @JvmStatic
        fun toHexUpper(bytes: ByteArray): String {
            val length = bytes.size
            val builder = StringBuilder(length + length)
            for (i in 0 until length) {
                builder.append(HEX_DIGITS_UPPER[(bytes[i].toInt() and 0xf0) ushr 4])
                builder.append(HEX_DIGITS_UPPER[bytes[i].toInt() and 0xf])
            }
            return builder.toString()
        }

        @JvmStatic
        fun emptyListInstance(): EmptyList {
            return EmptyList
        }

        /**
         * Returns -1 for an empty list.
         */
        @JvmStatic
        fun lastIndexOf(list: List<*>): Int {
            return list.size - 1
        }

        /**
         * An immutable one-element list; null is accepted as the element.
         */
        @JvmStatic
        fun singletonListOf(element: Any?): List<Any?> {
            return Collections.singletonList(element)
        }

        /**
         * The task's state is taken once and turned into a Result: an exceptional state becomes a
         * failure holding the exception, and anything else becomes the successful value. Wrapping
         * createFailure in Result.success still gives a failed Result, because Result marks
         * failure by the boxed value it holds.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun resumeTask(task: DispatchedTask<*>, delegate: Continuation<*>, undispatched: Boolean) {
            val state = task.takeState()
            val exception = task.getExceptionalResult(state)
            val result = Result.success<Any?>(
                if (exception != null) kotlin.createFailure(exception) else task.getSuccessfulResult<Any?>(state)
            )
            // Undispatched resumption runs on the current thread with the continuation's
            // thread-context elements installed. Restoration here is skipped only when an
            // undispatched completion exists and its clearThreadContext returns false.
            if (undispatched) {
                val dispatched = delegate as DispatchedContinuation<Any?>
                val continuation = dispatched.continuation
                val context = continuation.context
                val oldValue = updateThreadContext(context, dispatched.countOrElement)
                val undispatchedCompletion = if (oldValue !== NO_THREAD_ELEMENTS) {
                    continuation.updateUndispatchedCompletion(context, oldValue)
                } else {
                    null
                }
                try {
                    dispatched.continuation.resumeWith(result)
                } finally {
                    if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                        restoreThreadContext(context, oldValue)
                    }
                }
            } else {
                (delegate as Continuation<Any?>).resumeWith(result)
            }
        }

        /**
         * Two characters per byte, upper or lower case: "0aFF" gives [10, -1], since 255.toByte()
         * wraps to -1. An odd length throws IllegalArgumentException, a non-hex pair throws
         * NumberFormatException from parseInt, and "" gives an empty array.
         */
        @JvmStatic
        fun hexToBytes(s: String): ByteArray {
            val length = s.length
            if (length % 2 != 0) {
                throw IllegalArgumentException("Hex string has odd number of characters")
            }
            val bytes = ByteArray(length / 2)
            var index = 0
            while (index < length) {
                val next = index + 2
                bytes[index / 2] = Integer.parseInt(s.substring(index, next), 16).toByte()
                index = next
            }
            return bytes
        }

        /**
         * Declared as returning Unit rather than Nothing, so the compiler does not treat code
         * after a call as unreachable.
         */
        @JvmStatic
        fun throwIndexOverflow() {
            throw ArithmeticException("Index overflow has happened.")
        }

        /**
         * Unwraps an IncompleteStateBox to the state it carries. Any other value is returned as
         * is, and so is a box whose state is null.
         */
        @JvmStatic
        fun unboxState(state: Any?): Any? {
            var result = state
            val box = result as? IncompleteStateBox
            if (box != null) {
                val incomplete = box.state
                if (incomplete != null) {
                    result = incomplete
                }
            }
            return result
        }

        /**
         * Returns defaultValue when the key is missing or maps to null. Otherwise the stored value
         * must be an instance of type or of a subclass of it; an Integer checked against Long
         * throws IllegalStateException rather than being converted.
         */
        @JvmStatic
        fun getBundleValue(bundle: Bundle, key: String, type: Class<*>, defaultValue: Any?): Any? {
            val value = bundle.get(key) ?: return defaultValue
            if (!type.isAssignableFrom(value.javaClass)) {
                throw IllegalStateException(
                    String.format(
                        "Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
                        key, type.canonicalName, value.javaClass.canonicalName
                    )
                )
            }
            return value
        }

        /**
         * Always writes under the key "value". Double and Long keep their types; anything else,
         * including Integer and Float, is stored as its toString() text, so 5 becomes "5".
         */
        @JvmStatic
        fun putBundleValue(bundle: Bundle, value: Any) {
            if (value is Double) {
                bundle.putDouble("value", value)
                return
            }
            if (value is Long) {
                bundle.putLong("value", value)
                return
            }
            bundle.putString("value", value.toString())
        }
    }
}
