package talberex.allsocialmediaapps.util

import androidx.appcompat.app.AlertDialog
import com.tencent.mmkv.MMKV

/**
 * The data of the test menu (nine taps on Settings' version line), kept in MMKV. Each timing the test
 * dialogs set (save) or clear (reset) is the one the ad and request code reads while the test mode is on.
 */
object TestDataHelper {
    private const val PAGE_STAY = "test_page_stay_time"
    private const val SWITCH_INTERVAL = "test_switch_interval"
    private const val TOTAL_DURATION = "test_total_duration"
    private const val TEST_TIMES = "test_times"
    private const val REST_DURATION = "test_rest_duration"
    private const val LOAD_TIMEOUT = "test_load_timeout"

    @JvmStatic
    fun getPreferences(): MMKV = TestDataHelperMmkv()

    /** The test mode: switched on from the version line. */
    @JvmStatic
    fun isTestMode() = AppSettings.testMode

    private fun value(key: String, default: Int): Int? =
        if (getPreferences().containsKey(key)) getPreferences().decodeInt(key, default) else default

    private fun set(key: String, value: Int?) {
        if (value == null) getPreferences().removeValueForKey(key) else getPreferences().encode(key, value)
    }

    @JvmStatic fun getMockAppOpenSize(default: Int) = value(PAGE_STAY, default)
    @JvmStatic fun getMockDownloadSize(default: Int) = value(SWITCH_INTERVAL, default)
    @JvmStatic fun getMockUploadSize(default: Int) = value(TOTAL_DURATION, default)
    @JvmStatic fun getMockUploadSpeed(default: Int) = value(REST_DURATION, default)
    @JvmStatic fun getMockAppOpenSpeed(default: Int) = value(LOAD_TIMEOUT, default)
    @JvmStatic fun getTestValue(default: Int) = value(PAGE_STAY, default)
    @JvmStatic fun getTestInterval(default: Int) = value(SWITCH_INTERVAL, default)
    @JvmStatic fun getCacheDuration(default: Int) = value(TOTAL_DURATION, default)
    @JvmStatic fun getRetryInterval(default: Int) = value(REST_DURATION, default)
    @JvmStatic fun getRequestTimeout(default: Int) = value(LOAD_TIMEOUT, default)

    @JvmStatic fun setPageStayTime(value: Int) = set(PAGE_STAY, value)
    @JvmStatic fun setSwitchInterval(value: Int) = set(SWITCH_INTERVAL, value)
    @JvmStatic fun setTotalDuration(value: Int) = set(TOTAL_DURATION, value)
    @JvmStatic fun setTestTimes(value: Int) = set(TEST_TIMES, value)
    @JvmStatic fun setRestDuration(value: Int) = set(REST_DURATION, value)
    @JvmStatic fun setLoadTimeout(value: Int) = set(LOAD_TIMEOUT, value)

    /** The reset buttons of the timing dialogs (the arguments are the callers' defaults). */
    @JvmStatic fun applyTestPreset0(value: Int, reset: Boolean, type: Int) = set(PAGE_STAY, null)
    @JvmStatic fun applyTestPreset1(value: Int, reset: Boolean, type: Int) = set(SWITCH_INTERVAL, null)
    @JvmStatic fun applyTestPreset2(value: Int, reset: Boolean, type: Int) = set(TOTAL_DURATION, null)
    @JvmStatic fun applyTestPreset3(value: Int, reset: Boolean, type: Int) = set(TEST_TIMES, null)
    @JvmStatic fun applyTestPreset4(value: Int, reset: Boolean, type: Int) = set(REST_DURATION, null)
    @JvmStatic fun applyTestPreset5(value: Int, reset: Boolean, type: Int) = set(LOAD_TIMEOUT, null)

    @JvmStatic var duration: Int
        get() = getPreferences().decodeInt("test_duration", 0)
        set(value) { getPreferences().encode("test_duration", value) }

    /** The test menu's mock values: a number of stored tabs (the browser's badge), switches of the home screen. */
    @JvmStatic val mockAppSize: Int? get() = getPreferences().takeIf { it.containsKey("mock_app_size") }?.decodeInt("mock_app_size")
    @JvmStatic val tabCount: Int? get() = mockAppSize
    @JvmStatic fun isMockButtonEnabled() = getPreferences().decodeBool("mock_main_button_new", false)
    @JvmStatic fun isGuideEnabled() = getPreferences().decodeBool("mock_main_guide", false)
    @JvmStatic var isMockOpenAppEnabled
        get() = getPreferences().decodeBool("mock_open_app", false)
        set(value) { getPreferences().encode("mock_open_app", value) }
    @JvmStatic var isMockDownloadEnabled
        get() = getPreferences().decodeBool("mock_download", false)
        set(value) { getPreferences().encode("mock_download", value) }
    /** Starts as on a first launch (the language pages) and leaves the ads out after the lock. */
    @JvmStatic val isFirstLaunch get() = getPreferences().decodeBool("mock_first_launch", false)
    @JvmStatic val skipAd get() = getPreferences().decodeBool("mock_skip_ad", false)

    /** The test dialog that is showing. */
    @JvmStatic var currentDialog: AlertDialog? = null
}
