/*
 * Application subclass that sets up the app's shared services when the process starts and then
 * watches the whole process and each activity. onCreate fills `instance` and `appComponent`,
 * starts the SDK, remote config and Flutter bridge, and may run initSdks, then registers this
 * object as a process lifecycle observer and an ActivityTracker. ActivityTracker keeps the shared
 * `activityStack` in creation order and keeps BackAppOpenAd's suppression flag and current
 * activity up to date. When the app returns to the foreground, onStateChanged reads the top of
 * that stack and posts either a LockRunnable or a TaskRunner onto its window.
 */
package talberex.allsocialmediaapps

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.debug.AdDebug
import app.tool.decode.Decoder
import com.blankj.utilcode.util.AppUtils as AppInfo
import com.google.android.gms.ads.AdActivity
import com.lib.flutter.encrypt.FlutterBridge
import com.tencent.mmkv.MMKV
import app.common.support.AppUtils
import app.config.AppHelper
import app.config.RemoteConfigManager
import di.AppComponent
import di.AppComponentProvider
import di.AppModule
import app.animation.TaskRunner
import app.util3.MsgLogger as DebugLog
import talberex.allsocialmediaapps.util.AppSettings
import lock.LockRunnable
import setup.ItemLanguageBinding
import startup.SdkInitializer
import talberex.allsocialmediaapps.activity.BrowserActivity
import talberex.allsocialmediaapps.activity.LangChooseBeforeActivity
import talberex.allsocialmediaapps.activity.LanguageChooseActivity
import talberex.allsocialmediaapps.activity.LauncherActivity
import talberex.allsocialmediaapps.activity.LockActivity
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.activity.SplashActivity
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.ad.ad_native.LanguageNativeAd
import talberex.allsocialmediaapps.ad.ad_open.BackAppOpenAd
import talberex.allsocialmediaapps.ad.config.AdPlacementConfig
import talberex.allsocialmediaapps.constant.PasswordModeEnum
import talberex.allsocialmediaapps.lifecycle.MainLife
import talberex.allsocialmediaapps.util.PasswordLockState
import talberex.allsocialmediaapps.util.MessageLanguageUtils
import talberex.allsocialmediaapps.util.SharePreferenceUtils
import java.util.Locale
import java.util.Stack

open class MsgApplication: Application(), LifecycleEventObserver {

    companion object{
        /**
         * Assigned at the start of onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: MsgApplication
        @JvmField
        var activityStack: Stack<Activity>? = Stack<Activity>()
        @JvmField
        var appComponent: AppComponent? = null

        /**
         * The non-null assertion throws NullPointerException if this is called before onCreate has
         * assigned `appComponent`.
         */
        fun getAppComponent(): AppComponentProvider {
            return appComponent!!
        }

    }

    /**
     * The events come from ProcessLifecycleOwner, so they describe the app as a whole, not a
     * single activity.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        DebugLog.log(this, "MsgApplication onStateChanged event:" + event.name)
        if (event === Lifecycle.Event.ON_START) {
            if (activityStack == null || activityStack!!.size == 0) {
                return
            }
            val lastActivity = activityStack!!.lastElement()
            DebugLog.log(this, "MsgApplication onStateChanged lastActivity0:" + lastActivity.localClassName)
            val delayMs = 100
            // The lock screen is scheduled only if a lock PIN is set, the top activity has a
            // window and is not the lock, splash or launcher screen, a BrowserActivity is not
            // waiting on an upload, and a FeedbackActivity is not opening something external.
            if (!TextUtils.isEmpty(AppSettings.lockPin) && lastActivity.window != null && lastActivity.window.decorView != null && lastActivity !is LockActivity && lastActivity !is SplashActivity && lastActivity !is LauncherActivity && !(lastActivity is BrowserActivity && lastActivity.uploadPending) && !(lastActivity is FeedbackActivity && lastActivity.launchingExternal)) {
                lastActivity.localClassName
                AppUtils.decryptText("")
                // Posting to the decor view runs LockRunnable on the main thread after 100 ms.
                lastActivity.window.decorView.postDelayed(LockRunnable(this, lastActivity), delayMs.toLong())
            } else {
                lastActivity.localClassName
                AppUtils.decryptText("")
                // The splash and pre-language-choice screens get neither the lock nor the
                // TaskRunner.
                if (lastActivity is SplashActivity || lastActivity is LangChooseBeforeActivity)
                    return
                lastActivity.window.decorView.postDelayed(TaskRunner(2, this, lastActivity), 100)
            }
        } else if (event === Lifecycle.Event.ON_PAUSE) {
            if (activityStack == null || activityStack!!.size == 0) {
                return
            }
            val lastActivity2 = activityStack!!.lastElement()
            // On pause, a LockActivity on top is closed unless it is in VERIFY mode, so in VERIFY
            // mode the lock screen stays in place.
            if (lastActivity2 is LockActivity && PasswordLockState.mode !== PasswordModeEnum.VERIFY) {
                AppUtils.decryptText("")
                lastActivity2.finish()
            }
        } else if (event === Lifecycle.Event.ON_RESUME) {
            // Report the app version code each time the app returns to the foreground
            val versionCode = AppInfo.getAppVersionCode()
            AppUtils.decryptText("")
            // Logs an event that carries the version code as a string.
            AppUtils.logEvent(instance, AppUtils.decryptText(""), versionCode.toString())
        } else if (event === Lifecycle.Event.ON_STOP) {
            val isChanged: Boolean = false
            if (isChanged == true) {
                MessageLanguageUtils.previousLocale = null
                MessageLanguageUtils.languageChanged = false
            } else {
                // With `isChanged` false, each stop stores the current default locale as
                // previousLocale.
                MessageLanguageUtils.previousLocale = Locale.getDefault()
            }
        }
    }

    /**
     * Handed to RemoteConfigManager.getInstance in onCreate.
     */
    class ExternalStateListener : RemoteConfigManager.Callback {
        override fun onResult(showAd: Boolean) {
            AppUtils.decryptText("")
            AppUtils.decryptText(if (showAd) "" else "")
            AppUtils.decryptText("")
        }
    }
    /**
     * Registered last in onCreate, so it sees activities from the first one onward.
     */
    class ActivityTracker: Application.ActivityLifecycleCallbacks{
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            activity.localClassName
            AppUtils.decryptText("")
            // Rebuilds the stack if it was set to null, so the push below can proceed.
            if (activityStack == null) {
                activityStack = Stack<Activity>()
            }
            activityStack!!.add(activity)
            // Set on every creation: true only when the new activity is an AdActivity, so creating
            // any other activity clears it.
            BackAppOpenAd.instance.isShowSuppressed = activity is AdActivity

            // When MainActivity is created, each LanguageChooseActivity still alive has its native
            // ad released and is finished. finish() only schedules destruction, so the stack entry
            // is removed later in onActivityDestroyed rather than during this loop.
            if (activity is MainActivity) {
                for (activity_class in activityStack!!) {
                    if (activity_class is LanguageChooseActivity) {
                        // Release the language page's native ad and close the page once MainActivity opens
                        LanguageNativeAd.getInstance().destroy2(activity_class)
                        activity_class.finish()
                    }
                }
            }

        }
        override fun onActivityDestroyed(activity: Activity) {
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            activity.localClassName
            AppUtils.decryptText("")

            if (activity is AdActivity)
                // Destroying an AdActivity lifts the suppression that onActivityCreated set.
                BackAppOpenAd.getInstance().isShowSuppressed = false

            activityStack?.remove(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            activity.localClassName
            AppUtils.decryptText("")

            // Every activity that starts becomes BackAppOpenAd's current activity.
            BackAppOpenAd.getInstance().currentActivity = activity
        }

        override fun onActivityStopped(activity: Activity) {
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            activity.localClassName
            AppUtils.decryptText("")

            // If MainActivity is the only live activity when it stops, the loaded-ad flag is
            // reset.
            if (activityStack!!.size == 1 && activity is MainActivity) {
                MainLife.adLoaded = false
            }
        }

        override fun onActivityPaused(activity: Activity) {
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            activity.localClassName
            AppUtils.decryptText("")
        }

        override fun onActivityResumed(activity: Activity) {
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            activity.localClassName
            AppUtils.decryptText("")
        }


        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        }
    }

    /**
     * MMKV is initialized before the preference migration and AppSettings.load. Any exception is
     * swallowed, so a failure skips the remaining steps without crashing.
     */
    fun initSdks(){
        try {
            AppUtils.decryptText("")

            MMKV.initialize(this)
            SharePreferenceUtils.migrateSharedPreferences(this)

            AppSettings.load()
        } catch (e: Exception){}
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // On API 24 and above, the first entry of the locale list is checked and an empty list is
        // skipped. Older versions use the single `locale` field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (newConfig.getLocales().size() > 0) {
                val locale: Locale = newConfig.getLocales().get(0)

                MessageLanguageUtils.checkLanguageChange(locale)
            }
        } else {
            val locale: Locale = newConfig.locale

            MessageLanguageUtils.checkLanguageChange(locale)
        }

        AppUtils.decryptText("")
    }

    override fun onCreate() {
        super.onCreate()

        // Set first, so `instance` is usable by everything that onCreate starts afterward.
        instance = this

        AppUtils.decryptText("")

        // Built before SdkInitializer and the other services, so getAppComponent works from here
        // on.
        appComponent = AppComponent(AppModule(this))


        SdkInitializer.init(this)

        val externalStateListener = ExternalStateListener()

        AppHelper.shared
        AdDebug.configManager = RemoteConfigManager.getInstance(externalStateListener)
        var flutterBridgeEnabled: Boolean
        try {
            val ids = AdPlacementConfig.placementIds
            val apiListener = AdPlacementConfig.listener
            // Success sets the flag that decides below whether initSdks runs.
            FlutterBridge.initialize(this, ids, apiListener)
            AppUtils.decryptText("")
            flutterBridgeEnabled = true
        } catch (e: Exception) {
            // In debug mode the failure is printed and rethrown, which stops startup. Otherwise it
            // is logged and the bridge counts as disabled.
            if (Decoder.debugMode) { e.printStackTrace(); throw e }
            DebugLog.log(this, "FlutterEncryptConfig registerEngine error,zoeSo not loaded")
            flutterBridgeEnabled = false
        }
        val isTest = flutterBridgeEnabled

        // initSdks runs when the bridge initialized, or in debug mode; otherwise MMKV and
        // AppSettings are not set up here.
        if (isTest) {
            AppUtils.decryptText("")
            initSdks()
        } else {
            if (Decoder.debugMode) {
                initSdks()
            }
        }

        ItemLanguageBinding.getInstance().init(getApplicationContext())
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // Registered after initialization, so the tracker never runs before the app's services
        // exist.
        registerActivityLifecycleCallbacks(ActivityTracker())
    }


}
