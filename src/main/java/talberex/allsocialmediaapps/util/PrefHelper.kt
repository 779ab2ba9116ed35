/*
 * Reads startup counts, timing values and ad toggles from SharedPrefsHelper, with a fixed default
 * returned when no context or application is given. When AppSettings.testMode is on, most getters
 * replace the normal value with one read from a second key, or with an override from
 * TestDataHelper or AdMMKVUtil. Timing getters go through getIntPref, which turns stored
 * non-positive values into 0. Most getters log their result through DebugLog.
 */
package talberex.allsocialmediaapps.util

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import app.config.SharedPrefsHelper
import app.common.support.AppUtils

object PrefHelper {
    /**
     * Worked values: 30 * 1000 = 30000 ms, 30 * 60 * 1000 = 1800000 ms, and 240 * 60 * 1000 =
     * 14400000 ms.
     */
    val logTag = AppUtils.decryptText("")
    // key of the stored value the first-run splash reports on when it moves on
    val STORED_KEY = AppUtils.decryptText("")

    // 默认超时时间 (毫秒)
    private const val DEFAULT_REQUEST_TIMEOUT = 30 * 1000

    // 默认重试间隔 (毫秒) - 30分钟
    private val DEFAULT_RETRY_INTERVAL = 30 * 60 * 1000

    // 默认缓存时长 (毫秒) - 4小时
    private val DEFAULT_CACHE_DURATION = 240 * 60 * 1000

    // 默认各功能开关状态
    private const val DEFAULT_SPLASH_AD_ENABLED = false
    /**
     * Default for isRewardAdEnabled, and the result when its context is null.
     */
    private const val DEFAULT_REWORDED_AD_ENABLED = false
    /**
     * Default shared by isOpenAdEnabled and isAdsAllowed.
     */
    private const val DEFAULT_OPEN_AD_ENABLED = true

    // 默认启动状态
    private const val DEFAULT_START_COUNT = 1
    /**
     * Default for getRetryCount, used both as the SharedPrefsHelper fallback and when context is
     * null.
     */
    private const val DEFAULT_START_RETRY_COUNT = 2

    val createOpenAdLifecycleDefaultKey = AppUtils.decryptText("")




    // 获取重试次数
    fun getRetryCount(context: Context?): Int {
        return context?.run {
            // The inner `return` leaves getRetryCount directly, so the elvis default applies only
            // to a null context; in test mode the first read is discarded and replaced by the
            // second key's value.
            return SharedPrefsHelper.getInt(this, AppUtils.decryptText(""), DEFAULT_START_RETRY_COUNT).let {
                // 测试模式下读取另一个配置项
                if (AppSettings.testMode) SharedPrefsHelper.getInt(this, AppUtils.decryptText(""), DEFAULT_START_RETRY_COUNT) else it
            }.also {
                DebugLog.d(AppUtils.decryptText(""))
            }
        } ?: DEFAULT_START_RETRY_COUNT
    }

    // 获取启动重试次数
    fun getStartupCount(context: Context?): Int {
        return context?.run {
            return SharedPrefsHelper.getInt(this, AppUtils.decryptText(""), DEFAULT_START_COUNT).let {
                if (AppSettings.testMode) SharedPrefsHelper.getInt(this, AppUtils.decryptText(""), DEFAULT_START_COUNT) else it
            }.also {
                DebugLog.d(AppUtils.decryptText(""))
            }
        } ?: DEFAULT_START_COUNT
    }

    // 获取超时时间 (单位:毫秒)
    fun getRequestTimeout(context: ContextWrapper): Int {
        // 测试模式下优先使用测试数据中的非负值
        if (AppSettings.testMode) {
            // A null or negative test value falls through to the stored preference; for example,
            // -1 leads to the getIntPref read below.
            val testTimeout = TestDataHelper.getRequestTimeout(DEFAULT_REQUEST_TIMEOUT)
            if (testTimeout != null && testTimeout >= 0) {
                return testTimeout
            }
        }
        // getIntPref clamps the stored value, so a stored -5 yields 0 rather than 30000.
        return getIntPref(context, AppUtils.decryptText(""), DEFAULT_REQUEST_TIMEOUT)
    }

    // 获取重试间隔 (单位:毫秒)
    fun getRetryInterval(application: Application): Int {
        if (AppSettings.testMode) {
            val testInterval = TestDataHelper.getRetryInterval(DEFAULT_RETRY_INTERVAL)
            if (testInterval != null && testInterval >= 0) {
                return testInterval
            }
        }
        return getIntPref(application, AppUtils.decryptText(""), DEFAULT_RETRY_INTERVAL)
    }

    // 获取缓存时长 (单位:毫秒)
    fun getCacheDuration(application: Application?): Int {
        // A null application returns 14400000 ms without consulting test data.
        return application?.run {
            if (AppSettings.testMode) {
                val testDuration = TestDataHelper.getCacheDuration(DEFAULT_CACHE_DURATION)
                if (testDuration != null && testDuration >= 0) {
                    return testDuration
                }
            }
            return getIntPref(this, AppUtils.decryptText(""), DEFAULT_CACHE_DURATION)
        } ?: DEFAULT_CACHE_DURATION
    }

    // 辅助方法：处理int类型的prefs
    fun getIntPref(context: Context?, key: String, defaultValue: Int): Int {
        return context?.run {
            SharedPrefsHelper.getInt(this, key, defaultValue).let {
                // Any value of 0 or below becomes 0; for example, a stored -1 gives 0, not the
                // default.
                if (it <= 0) 0 else it
            }.also {
                DebugLog.d("$key=$it")
            }
        } ?: defaultValue
    }

    fun isFeatureEnabled(application: Application?): Boolean {
        return application?.run {
            // The same pattern is used by the other boolean toggles: the normal key is read with a
            // default of true, then replaced by the second key's value in test mode.
            return SharedPrefsHelper.getBoolean(this, AppUtils.decryptText(""), true).let {
                if (AppSettings.testMode) SharedPrefsHelper.getBoolean(this, AppUtils.decryptText(""), true) else it
            }.also {
                DebugLog.d(AppUtils.decryptText("") + it)
            }
        } ?: true
    }

    // Banner广告开关
    fun isBannerEnabled(context: Context?) : Boolean {
        return context?.run {
            return SharedPrefsHelper.getBoolean(this, AppUtils.decryptText(""), true).let {
                if (AppSettings.testMode) SharedPrefsHelper.getBoolean(this, AppUtils.decryptText(""), true) else it
            }.also {
                DebugLog.d(AppUtils.decryptText("") + it)
            }
        } ?: true
    }

    // 插页广告开关
    fun isInterstitialEnabled(application: Application?) : Boolean {
        return application?.run {
            return SharedPrefsHelper.getBoolean(this, AppUtils.decryptText(""), true).let {
                if (AppSettings.testMode) SharedPrefsHelper.getBoolean(this, AppUtils.decryptText(""), true) else it
            }.also {
                DebugLog.d(AppUtils.decryptText("") + it)
            }
        } ?: true
    }

    // 开屏广告开关
    fun isSplashAdEnabled(application: Application?) : Boolean {
        return application?.run {
            // In test mode, an AdMMKVUtil value of -1 means unset and falls back to a second
            // SharedPrefs key; 1 gives true, and any other value, such as 0 or 2, gives false.
            var splashAdEnabled = SharedPrefsHelper.getBoolean(this, AppUtils.decryptText(""), DEFAULT_SPLASH_AD_ENABLED)
            if (AppSettings.testMode) {
                // 测试值为 -1 时表示未设置，回退到配置项
                splashAdEnabled = if (AdMMKVUtil.getInt(AppUtils.decryptText(""), -1) == -1) {
                    SharedPrefsHelper.getBoolean(this,
                        AppUtils.decryptText(""), DEFAULT_SPLASH_AD_ENABLED)
                } else {
                    AdMMKVUtil.getInt(AppUtils.decryptText(""), -1) == 1
                }
            }
            return splashAdEnabled.also {
                DebugLog.d(AppUtils.decryptText("") + it)
            }
        } ?: false
    }

    // 原生广告开关
    fun isNativeAdEnabled(context: Context?) : Boolean {
        return context?.run {
            return SharedPrefsHelper.getBoolean(this, AppUtils.decryptText(""), true).let {
                if (AppSettings.testMode) SharedPrefsHelper.getBoolean(this, AppUtils.decryptText(""), true) else it
            }.also {
                DebugLog.d(AppUtils.decryptText("")+ it)
            }
        } ?: true
    }

    // 启动激励广告
    fun isRewardAdEnabled(context: Context?) : Boolean {
        return context?.run {
            // A null context gives false, matching the stored default.
            return SharedPrefsHelper.getBoolean(this, AppUtils.decryptText(""), DEFAULT_REWORDED_AD_ENABLED).let {
                if (AppSettings.testMode) SharedPrefsHelper.getBoolean(this, AppUtils.decryptText(""), DEFAULT_REWORDED_AD_ENABLED) else it
            }.also {
                DebugLog.d(AppUtils.decryptText("") + it)
            }
        } ?: false
    }

    // open广告默认开关
    fun isOpenAdEnabled(application: Application?) : Boolean {
        return application?.run {
            return SharedPrefsHelper.getBoolean(this, AppUtils.decryptText(""), DEFAULT_OPEN_AD_ENABLED).let {
                if (AppSettings.testMode) SharedPrefsHelper.getBoolean(this, AppUtils.decryptText(""), DEFAULT_OPEN_AD_ENABLED) else it
            }.also {
                DebugLog.d(AppUtils.decryptText("") + it)
            }
        } ?: true
    }

    // open广告:自定义可生命周期显示开关
    fun isAdsAllowed(context: Context?) : Boolean {
        return context?.run {
            var appResumeAdTimes: Int
            // Outside test mode this is always -1, so only test mode can use the override below.
            appResumeAdTimes = if (AppSettings.testMode) {
                TestDataHelper.getPreferences().getInt(AppUtils.decryptText(""), -1)
            } else {
                -1
            }
            if (appResumeAdTimes != -1) {
                // Any override other than -1 decides the result (1 is true, everything else false)
                // and returns before logging.
                return appResumeAdTimes == 1
            }
            return SharedPrefsHelper.getBoolean(this, AppUtils.decryptText(""), DEFAULT_OPEN_AD_ENABLED).let {
                if (AppSettings.testMode) SharedPrefsHelper.getBoolean(this, AppUtils.decryptText(""), DEFAULT_OPEN_AD_ENABLED) else it
            }.also {
                DebugLog.d(AppUtils.decryptText("") + it)
            }
        } ?: true
    }

    fun shouldReinitialize(): Boolean {
        // Unlike the other getters, this one takes no context.
        var prefSdkPackageName = SharedPrefsHelper.getString(AppUtils.decryptText(""), "")
        if (AppSettings.testMode) {
            prefSdkPackageName = SharedPrefsHelper.getString(AppUtils.decryptText(""), "")
        }
        // Reinitialization is needed when the stored string is empty or differs from the expected
        // decrypted value.
        val shouldReinitialize = TextUtils.isEmpty(prefSdkPackageName) || prefSdkPackageName != AppUtils.decryptText("")
        return shouldReinitialize
    }
}
