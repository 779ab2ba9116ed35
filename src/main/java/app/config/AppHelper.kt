/*
 * Collects app-wide helpers: argument checks, coroutine error forwarding, producer channel setup,
 * test dialogs that edit mock values, rate-dialog gating, a resource lookup for the Firebase app
 * id, and a factory that builds the analytics connector. Most helpers sit in the companion object
 * as static functions and share its mutable fields. showRateDialog reads and writes AppSettings
 * and MainLife.adLoaded, so one call can block the next. The test dialogs build an AlertDialog,
 * fill it from TestDataHelper or AdMMKVUtil according to an integer type, and leave saving to
 * their click listeners.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)

package app.config

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.animation.GuideClickListener
import app.animation.RateDialog2
import app.common.support.AppUtils
import app.util2.DialogHelper
import app.util3.MsgLogger
import lock.FeedbackCallback
import com.blankj.utilcode.util.TimeUtils
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.connector.AnalyticsConnectorImpl
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.events.Subscriber
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import talberex.allsocialmediaapps.util.AppSettings
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.internal.handleUncaughtCoroutineException
import kotlinx.coroutines.newCoroutineContext
import kotlin.reflect.KClass
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.dialog.AppRateHelper
import talberex.allsocialmediaapps.lifecycle.MainLife
import talberex.allsocialmediaapps.util.AdMMKVUtil
import talberex.allsocialmediaapps.util.DialogButtonClickListener
import talberex.allsocialmediaapps.util.DurationUnitClickListener
import talberex.allsocialmediaapps.util.MessageLanguageUtils
import talberex.allsocialmediaapps.util.MockSwitchClickListener
import talberex.allsocialmediaapps.util.PrefHelper
import talberex.allsocialmediaapps.util.TestDataHelper
import talberex.allsocialmediaapps.util.TracePointUtil

/**
 * Implements ComponentFactory so it can be registered as the creator of one component; the
 * companion holds everything else.
 */
class AppHelper : ComponentFactory<Any?> {

    companion object {
        /**
         * Set by getInstance on first call; the shared, sharedAlt, sharedAlt2 and sharedAlt3
         * fields below are separate instances, not this one.
         */
        @JvmField
        var lastInstance: AppHelper? = null

        /** The one AppHelper of the app, made on first use. */
        @JvmStatic
        fun getInstance(): AppHelper = lastInstance ?: AppHelper().also { lastInstance = it }
        /**
         * Set to true after showRateDialog has shown the dialog; nothing in this class resets it.
         */
        @JvmField
        var rateDialogShown = false
        @JvmField
        var counter = 0
        @JvmField
        val shared = AppHelper()
        @JvmField
        val sharedAlt = AppHelper()
        @JvmField
        val sharedAlt2 = AppHelper()
        /**
         * Attribute set for a slider view; when passed as a styleable array, each entry's position
         * is the index used to read it back, so order matters.
         */
        @JvmField
        val smartSliderAttrs = intArrayOf(
            R.attr.smart_background_corner,
            R.attr.smart_can_scroll_style,
            R.attr.smart_cant_scroll_style,
            R.attr.smart_dismiss_time,
            R.attr.smart_enable_drag,
            R.attr.smart_orientation,
            R.attr.smart_slider_color,
            R.attr.smart_slider_corner,
            R.attr.smart_slider_img,
            R.attr.smart_slider_length,
            R.attr.smart_slider_style
        )
        /**
         * Mixes the platform gravity attribute with app attributes; as with the other arrays,
         * reordering shifts every read index.
         */
        @JvmField
        val flowLayoutAttrs = intArrayOf(
            android.R.attr.gravity,
            R.attr.flChildSpacing,
            R.attr.flChildSpacingForLastRow,
            R.attr.flFlow,
            R.attr.flMaxRows,
            R.attr.flMinChildSpacing,
            R.attr.flRowSpacing,
            R.attr.flRowVerticalGravity,
            R.attr.flRtl,
            R.attr.itemSpacing,
            R.attr.lineSpacing
        )
        @JvmField
        val lottieAttrs = intArrayOf(
            R.attr.msg_lottie_rawRes
        )
        @JvmField
        val ringAttrs = intArrayOf(
            R.attr.backgroundColor,
            R.attr.enableBackground,
            R.attr.enlargeRingWidth,
            R.attr.isCanPieClick,
            R.attr.isClockwise,
            R.attr.ringWidth,
            R.attr.startAngle
        )
        @JvmField
        val pinCodeAttrs = intArrayOf(
            R.attr.pin_code_text,
            R.attr.pin_code_type
        )
        @JvmField
        val settingsItemAttrs = intArrayOf(
            R.attr.settings_drawable,
            R.attr.settings_text,
            R.attr.show_right_icon
        )
        @JvmField
        val sharedAlt3 = AppHelper()

        /**
         * Prefix joined to every log message in showRateDialog.
         */
        @JvmStatic
        fun getLogTag(): String {
            return AppUtils.decryptText("")
        }

        // Passes the exception to the context's handler, falling back to the global handling
        @JvmStatic
        fun handleCoroutineException(
            context: CoroutineContext,
            cause: Throwable
        ) {
            // Held in a var because a failing handler may replace it with a wrapper.
            var error = cause
            try {
                // Looks up the handler installed in this coroutine context, if any.
                val handler = context[CoroutineExceptionHandler]
                if (handler != null) {
                    handler.handleException(context, error)
                    return
                }
            } catch (throwable: Throwable) {
                // If the handler rethrew the same exception, it is reported as is; otherwise the
                // handler's failure wraps it, with the original added as suppressed.
                if (error !== throwable) {
                    val wrapped = RuntimeException(
                        "Exception while trying to handle coroutine exception",
                        throwable
                    )
                    addSuppressedException(wrapped, error)
                    error = wrapped
                }
                // The wrapped or original error goes to the global uncaught handling, so a failing
                // handler never swallows it.
                handleUncaughtCoroutineException(context, error)
                return
            }
            // No handler in the context: fall straight through to global handling.
            handleUncaughtCoroutineException(context, error)
        }

        @JvmStatic
        fun showMockSwitchDialog(context: Context, title: String, type: Int) {
            // Not cancellable by back, but the styled dialog below can still be closed by tapping
            // outside.
            val r = AlertDialog.Builder(context)
            r.setTitle(title)
            r.setCancelable(false)
            val view = LayoutInflater.from(context)
                .inflate(R.layout.layout_test_mock_switch_button, null)
            val switchButton = view.findViewById<SwitchCompat>(R.id.tv_mock_button)
            val btnSave = view.findViewById<Button>(R.id.btn_save)
            r.setView(view)
            // Types 0 and 1 show the stored mock flags; 2 and 3 are on only when test mode is on
            // and the stored boolean is true; any other type leaves the switch at the layout
            // default.
            when (type) {
                0 -> switchButton.isChecked = TestDataHelper.isMockOpenAppEnabled
                1 -> switchButton.isChecked = TestDataHelper.isMockDownloadEnabled
                2 -> switchButton.isChecked =
                    AppSettings.testMode && AdMMKVUtil.getBoolean(AppUtils.decryptText(""))
                3 -> switchButton.isChecked =
                    AppSettings.testMode && AdMMKVUtil.getBoolean(AppUtils.decryptText(""))
            }
            val dialog: AlertDialog = DialogHelper.showStyledDialog(context, r, null)
            dialog.setCanceledOnTouchOutside(true)
            // Saving is done by the listener, which gets the switch, the type and the dialog to
            // close.
            btnSave.setOnClickListener(
                MockSwitchClickListener(switchButton, type, dialog)
            )
        }

        /**
         * Throws with the given message when the condition is false, e.g. checkArgument("x", 1 >
         * 2) throws IllegalArgumentException("x").
         */
        @JvmStatic
        fun checkArgument(message: String, condition: Boolean) {
            if (!condition) {
                throw IllegalArgumentException(message)
            }
        }

        /**
         * Zero passes; only values below zero throw, and without a message.
         */
        @JvmStatic
        fun checkNonNegative(value: Int) {
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkNotNull(value: Any?, message: String) {
            // Throws NullPointerException with the caller's message instead of returning anything.
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun checkRadix10() {
            // Compares the fixed radix 10 with the range 2 to 36 that radix-taking conversions
            // accept; 10 lies inside it, so this branch is not taken.
            if (10 !in IntRange(2, 36)) {
                throw IllegalArgumentException(
                    "radix 10 was not in valid range " + IntRange(2, 36)
                )
            }
        }

        // Bit 1 of defaults selects the empty context, bit 2 a capacity of 0
        @JvmStatic
        fun produceChannel(
            scope: CoroutineScope,
            capacity: Int,
            block: suspend ProducerScope<Any>.() -> Unit,
            defaults: Int
        ): ProducerCoroutine<*> {
            // With bit 1 set the context is empty; without it the null falls back to empty below,
            // so both paths add nothing to the scope's context.
            val context: CoroutineContext? =
                if ((defaults and 1) != 0) EmptyCoroutineContext else null
            // For example defaults = 2 or 3 makes a rendezvous channel of capacity 0 whatever
            // capacity was passed; defaults = 1 keeps the given capacity.
            val channelCapacity = if ((defaults and 2) != 0) 0 else capacity
            val onBufferOverflow = BufferOverflow.SUSPEND
            val coroutineStart = CoroutineStart.DEFAULT
            // A full buffer makes send suspend rather than drop elements.
            val channel = AppUtils.createChannel<Any>(
                channelCapacity,
                onBufferOverflow,
                4
            )
            // Merges the scope's own context with the extra one.
            val newContext = scope.newCoroutineContext(context ?: EmptyCoroutineContext)
            val defaultDispatcher = Dispatchers.Default
            // Adds Dispatchers.Default only when the merged context has no dispatcher or other
            // interceptor, so an existing dispatcher is kept.
            val coroutineContext =
                if (newContext !== defaultDispatcher && newContext[ContinuationInterceptor] == null) {
                    newContext + defaultDispatcher
                } else {
                    newContext
                }
            // The coroutine is also the ProducerScope, so the block sends into the channel through
            // it.
            val coroutine = ProducerCoroutine(coroutineContext, channel)
            // DEFAULT start schedules the block at once on the chosen dispatcher; the coroutine is
            // returned already running.
            coroutineStart.invoke(block, coroutine, coroutine)
            return coroutine
        }

        /**
         * The fragment argument is not used; the store and factory come only from the two
         * producers, evaluated when the lazy value is first read.
         */
        @JvmStatic
        fun createViewModelLazy(
            fragment: Fragment,
            viewModelClass: KClass<ViewModel>,
            storeProducer: () -> ViewModelStore,
            factoryProducer: () -> ViewModelProvider.Factory
        ): ViewModelLazy<*> {
            return ViewModelLazy(viewModelClass, storeProducer, factoryProducer)
        }

        @JvmStatic
        fun equalsIgnoreCaseChar(c1: Char, c2: Char, ignoreCase: Boolean): Boolean {
            // Identical chars match even when ignoreCase is false.
            if (c1 == c2) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            // Compares upper case first, then lower case of those upper forms, to catch letters
            // whose upper forms differ but lower forms agree; e.g. 'a' and 'A' both give 'A' and
            // match at once.
            val upper1 = Character.toUpperCase(c1)
            val upper2 = Character.toUpperCase(c2)
            if (upper1 != upper2) {
                val lower1 = Character.toLowerCase(upper1)
                val lower2 = Character.toLowerCase(upper2)
                if (lower1 != lower2) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun isWhitespaceOrSpace(c: Char): Boolean {
            // Also accepts Unicode space chars such as the no-break space, which
            // Character.isWhitespace rejects.
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }

        @JvmStatic
        fun logVerbose(message: String) {
            // Level 2 is Log.VERBOSE; nothing is written unless that tag is loggable at this
            // level.
            if (Log.isLoggable("InstallReferrerClient", 2)) {
                Log.v("InstallReferrerClient", message)
            }
        }

        @JvmStatic
        fun logWarning(message: String) {
            // Level 5 is Log.WARN, under the same tag as logVerbose.
            if (Log.isLoggable("InstallReferrerClient", 5)) {
                Log.w("InstallReferrerClient", message)
            }
        }

        @JvmStatic
        fun showSetAppSizeDialog(context: Context, title: String, type: Int) {
            val r = AlertDialog.Builder(context)
            r.setTitle(title)
            r.setCancelable(false)
            val view = LayoutInflater.from(context)
                .inflate(R.layout.layout_test_set_app_size_data, null)
            val tvTitle = view.findViewById<TextView>(R.id.tv_num)
            val tv2 = view.findViewById<TextView>(R.id.tv_2)
            val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
            val tvSave = view.findViewById<AppCompatCheckedTextView>(R.id.tv_save)
            val et = view.findViewById<EditText>(R.id.et_app_open_num)
            val tvReset = view.findViewById<AppCompatCheckedTextView>(R.id.tv_reset)
            r.setView(view)
            tvTitle.text = title
            // Shown before the hint is filled in; the fields are set on the live dialog.
            val dialog: AlertDialog = DialogHelper.showStyledDialog(context, r, null)
            // Cancel only closes the dialog through the shared listener with code 4.
            tvCancel.setOnClickListener(GuideClickListener(dialog, 4))
            var hint = ""
            // Each type shows a stored value as a hint in the unit the user types; a null or
            // negative stored value shows a fixed text instead.
            when (type) {
                0 -> {
                    tv2.text = AppUtils.decryptText("")
                    // Stored in thousandths of the shown unit, e.g. 5000 gives hint "5".
                    val value = TestDataHelper.getMockAppOpenSize(-1)
                    hint = if (value == null || value < 0) {
                        AppUtils.decryptText("")
                    } else {
                        (value / 1000).toString()
                    }
                    et.hint = hint
                }

                1 -> {
                    tv2.text = AppUtils.decryptText("")
                    // Divided by 60 and 1000, e.g. 120000 gives hint "2"; integer division drops
                    // remainders, so 119999 gives "1".
                    val value = TestDataHelper.getMockDownloadSize(-1)
                    hint = if (value == null || value < 0) {
                        AppUtils.decryptText("")
                    } else {
                        (value / 60 / 1000).toString()
                    }
                    et.hint = hint
                }

                2 -> {
                    tv2.text = AppUtils.decryptText("")
                    val value = TestDataHelper.getMockUploadSize(-1)
                    hint = if (value == null || value < 0) {
                        AppUtils.decryptText("")
                    } else {
                        (value / 60 / 1000).toString()
                    }
                    et.hint = hint
                }

                3 -> {
                    tv2.text = AppUtils.decryptText("")
                    // Read as a plain int with default 0, so this hint always shows a number.
                    val value = AdMMKVUtil.getInt(AppUtils.decryptText(""), 0)
                    hint = value.toString()
                    et.hint = hint
                }

                4 -> {
                    tv2.text = AppUtils.decryptText("")
                    // Same scaling as types 1 and 2, dividing by 1000 and then by 60.
                    val value = TestDataHelper.getMockUploadSpeed(-1)
                    hint = if (value == null || value < 0) {
                        AppUtils.decryptText("")
                    } else {
                        (value / 1000 / 60).toString()
                    }
                    et.hint = hint
                }

                5 -> {
                    tv2.text = AppUtils.decryptText("")
                    // Same scaling as type 0.
                    val value = TestDataHelper.getMockAppOpenSpeed(-1)
                    hint = if (value == null || value < 0) {
                        AppUtils.decryptText("")
                    } else {
                        (value / 1000).toString()
                    }
                    et.hint = hint
                }
            }
            // Saving parses the edit text by type and converts it in the listener; the reset
            // button clears the value for the same type.
            tvSave.setOnClickListener(
                DurationUnitClickListener(et, context, dialog, type)
            )
            tvReset.setOnClickListener(
                DialogButtonClickListener(type, dialog)
            )
        }

        @JvmStatic
        fun showRateDialog(
            isFromSetting: Boolean,
            activity: Activity
        ) {
            // Logs every call before any gate is checked.
            MsgLogger.log(
                activity,
                getLogTag() + AppUtils.decryptText("")
            )
            // Calls from settings skip every gate below and always show the dialog.
            if (!isFromSetting) {
                // Gates run in order and the first failing one logs and returns: native ads off, a
                // special locale without reward ads, a dialog already shown this run (adLoaded),
                // or AppRateHelper saying rate may be shown.
                if (!PrefHelper.isNativeAdEnabled(activity)) {
                    MsgLogger.log(
                        activity,
                        getLogTag() + AppUtils.decryptText("")
                    )
                    return
                } else if (MessageLanguageUtils.isSpecialLocaleContext(activity) &&
                    !PrefHelper.isRewardAdEnabled(activity)
                ) {
                    MsgLogger.log(
                        activity,
                        getLogTag() + AppUtils.decryptText("")
                    )
                    return
                } else if (MainLife.adLoaded) {
                    Log.e(
                        AppUtils.decryptText(""),
                        getLogTag() + AppUtils.decryptText("")
                    )
                    return
                } else if (AppRateHelper.canShowRate(activity)) {
                    MsgLogger.log(
                        activity,
                        getLogTag() + AppUtils.decryptText("")
                    )
                    return
                } else if (AppSettings.ratePromptCount < PrefHelper.getRetryCount(activity)) {
                    if (AppSettings.rated) {
                        MsgLogger.log(
                            activity,
                            getLogTag() + AppUtils.decryptText("")
                        )
                        return
                    } else if (TimeUtils.isToday(AppSettings.lastRatePromptTime)) {
                        MsgLogger.log(
                            activity,
                            getLogTag() + AppUtils.decryptText("")
                        )
                        return
                    }
                } else {
                    Log.e(
                        AppUtils.decryptText(""),
                        getLogTag() + AppUtils.decryptText("") +
                                AppSettings.ratePromptCount + AppUtils.decryptText("") +
                                PrefHelper.getRetryCount(activity) + ")"
                    )
                    return
                }
            }

            // The initial state value is read but not passed to the dialog.
            val params = RateDialog2.INITIAL_STATE
            val appName = activity.getString(R.string.allmessage_app_name)
            val callback = FeedbackCallback(activity)
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            // The dialog is built, given its bottom-sheet setup and layout, then views are bound
            // before show, in that order.
            val dialog = RateDialog2(activity,
                appName, callback
            )
            dialog.setupBottomSheet()
            dialog.setContentView(R.layout.rate_dialog_rate_us)
            dialog.bindViews()
            dialog.show()
            TracePointUtil.report(AppUtils.decryptText(""))
            // State is updated only after the dialog is shown.
            rateDialogShown = true
            if (!isFromSetting) {
                // Prompts opened from settings do not count toward the retry limit.
                AppSettings.ratePromptCount++
            }
            AppSettings.save()
            // Marks a dialog as shown so the adLoaded gate above stops the next non-settings call.
            MainLife.adLoaded = true
            MsgLogger.log(
                activity,
                getLogTag() + AppUtils.decryptText("")
            )
        }

        // ActionClickListener2's name for showRateDialog
        @JvmStatic
        fun showDialog(isFromSetting: Boolean, activity: Activity) = showRateDialog(isFromSetting, activity)

        @JvmStatic
        fun lookupArrayValue(key: String?, keys: Array<String?>, values: Array<String?>): String? {
            // Only indexes present in both arrays are searched, e.g. keys ["a","b"] with values
            // ["1"] give null for "b".
            val length = Math.min(keys.size, values.size)
            for (index in 0 until length) {
                val element = keys[index]
                // A null key matches the first null entry; otherwise the first equal entry wins,
                // so later duplicates are never returned.
                if (key == null && element == null) {
                    return values[index]
                } else if (key != null && key == element) {
                    return values[index]
                }
            }
            return null
        }

        @JvmStatic
        fun areEqual(o1: Any?, o2: Any?): Boolean {
            // Same reference, including both null, is equal without calling equals.
            if (o1 === o2) {
                return true
            }
            if (o1 != null) {
                // Uses o1's equals; a null o1 equals only a null o2.
                if (o1 != o2) return false
            } else if (o2 != null) {
                return false
            }
            return true
        }

        @JvmStatic
        fun getGoogleAppId(context: Context, packageName: String?): String? {
            checkNotNull(context)
            val resources: Resources = context.resources
            // A null or empty package name falls back to the context's own package.
            val resourceId: Int = resources.getIdentifier(
                "google_app_id", "string", if (TextUtils.isEmpty(
                        packageName
                    )
                ) context.packageName else packageName
            )
            // getIdentifier returns 0 when no string resource of that name exists.
            if (resourceId == 0) {
                return null
            }
            return try {
                resources.getString(resourceId)
            } catch (e: Resources.NotFoundException) {
                null
            }
        }

        @JvmStatic
        fun addSuppressedException(original: Throwable, newException: Throwable) {
            // Throwable.addSuppressed throws IllegalArgumentException when a throwable suppresses
            // itself, so that case is skipped.
            if (original !== newException) {
                original.addSuppressed(newException)
            }
        }
    }

    // The analytics connector component, as firebase's AnalyticsConnectorRegistrar creates it
    override fun create(
        componentRegistrar: ComponentContainer
    ): Any? {
        // Pulls the app, a context and the event subscriber from the container, in that order, and
        // returns the shared connector built from them.
        return AnalyticsConnectorImpl.getInstance(
            componentRegistrar.get(FirebaseApp::class.java), componentRegistrar.get(android.content.Context::class.java), componentRegistrar.get(Subscriber::class.java)
        )
    }
}
