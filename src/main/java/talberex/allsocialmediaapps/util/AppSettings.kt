package talberex.allsocialmediaapps.util

import android.app.Application
import android.os.CountDownTimer
import android.webkit.WebView
import app.common.support.AppUtils
import app.crash.AdRequestParams
import app.util.AppHelper
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV
import talberex.allsocialmediaapps.constant.SecurityQuestionTypeEnum
import adspec.AdUnitSpec

/**
 * The app's settings and run state: the settings are kept in MMKV, read by load() at start and
 * written by save().
 */
object AppSettings {
    /** The PIN of the app lock; empty when the lock is off. */
    @JvmField var lockPin: String? = null
    /** Version code at which the first-run guide was seen; 0 before. */
    @JvmField var guideVersion = 0
    /** The user has picked sites (My Apps). */
    @JvmField var appsPicked = false
    /** The home guide was seen. */
    @JvmField var guideSeen = false
    /** The home edit guide was seen. */
    @JvmField var editGuideSeen = false
    /** Time of the first start. */
    @JvmField var firstStartTime = 0L
    /** Rate flow: prompts shown, rate dialogs shown, rated, time of the last prompt. */
    @JvmField var ratePromptCount = 0
    @JvmField var rateDialogCount = 0
    @JvmField var rated = false
    @JvmField var lastRatePromptTime = 0L
    /** Security question and its answer. */
    @JvmField var securityQuestion: SecurityQuestionTypeEnum? = null
    @JvmField var securityAnswer: String? = null
    /** Times the home screen came to the front. */
    @JvmField var homeResumeCount = 0
    /** Test menu switched on (nine taps on the version line). */
    @JvmField var testMode = false
    /** Run state of the page script poll of the browser. */
    @JvmField var pagePollTimer: CountDownTimer? = null
    @JvmField var pagePollDone = false

    private fun kv(): MMKV {
        initStorage()
        return MMKV.mmkvWithID("app_settings")
    }

    /** Makes sure MMKV is ready before it is used. */
    @JvmStatic
    fun initStorage() {
        MMKV.initialize(Utils.getApp())
    }

    /** Loads the settings. */
    @JvmStatic
    fun load() {
        val kv = kv()
        lockPin = kv.decodeString("pin", null)
        guideVersion = kv.decodeInt("guide_version", 0)
        appsPicked = kv.decodeBool("apps_picked", false)
        guideSeen = kv.decodeBool("guide_seen", false)
        editGuideSeen = kv.decodeBool("edit_guide_seen", false)
        firstStartTime = kv.decodeLong("first_start", 0L)
        ratePromptCount = kv.decodeInt("rate_prompts", 0)
        rateDialogCount = kv.decodeInt("rate_dialogs", 0)
        rated = kv.decodeBool("rated", false)
        lastRatePromptTime = kv.decodeLong("rate_time", 0L)
        securityQuestion = kv.decodeString("question", null)?.let { SecurityQuestionTypeEnum.valueOf(it) }
        securityAnswer = kv.decodeString("answer", null)
        homeResumeCount = kv.decodeInt("home_resumes", 0)
        testMode = kv.decodeBool("test_menu", false)
    }

    /** Saves the settings. */
    @JvmStatic
    fun save() {
        val kv = kv()
        if (lockPin == null) kv.removeValueForKey("pin") else kv.encode("pin", lockPin)
        kv.encode("guide_version", guideVersion)
        kv.encode("apps_picked", appsPicked)
        kv.encode("guide_seen", guideSeen)
        kv.encode("edit_guide_seen", editGuideSeen)
        kv.encode("first_start", firstStartTime)
        kv.encode("rate_prompts", ratePromptCount)
        kv.encode("rate_dialogs", rateDialogCount)
        kv.encode("rated", rated)
        kv.encode("rate_time", lastRatePromptTime)
        if (securityQuestion == null) kv.removeValueForKey("question") else kv.encode("question", securityQuestion!!.name)
        if (securityAnswer == null) kv.removeValueForKey("answer") else kv.encode("answer", securityAnswer)
        kv.encode("home_resumes", homeResumeCount)
        kv.encode("test_menu", testMode)
    }

    /** The language page shows a banner (true) or a native ad (false). */
    @JvmStatic
    fun showsLanguageBanner(): Boolean = PrefHelper.isBannerEnabled(Utils.getApp())

    /** The full page script of the browser, as onPageFinished loads it. */
    @JvmStatic
    fun loadPageScript(view: WebView) {
        view.loadUrl(AppUtils.decryptText(""))
        view.loadUrl(AppUtils.decryptText(""))
    }

    /** The interstitial sources in the order they are tried. */
    @JvmStatic
    fun interstitialOrder(application: Application) = AppHelper.buildAdOrderMap(
        application, "",
        AdUnitSpec(""), AdUnitSpec(""), AdUnitSpec(""),
        AdRequestParams(""), AdRequestParams(""), AdRequestParams("")
    )
}
