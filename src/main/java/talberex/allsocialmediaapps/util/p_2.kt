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
 * The app's settings and run state (its callers know it as p_2): the settings are kept in MMKV,
 * read by w() at start and written by B().
 */
object p_2 {
    /** The PIN of the app lock; empty when the lock is off. */
    @JvmField var z: String? = null
    /** Version code at which the first-run guide was seen; 0 before. */
    @JvmField var v = 0
    /** The user has picked sites (My Apps). */
    @JvmField var w = false
    /** The home guide was seen. */
    @JvmField var y = false
    /** The home edit guide was seen. */
    @JvmField var x = false
    /** Time of the first start. */
    @JvmField var E = 0L
    /** Rate flow: prompts shown, rate dialogs shown, rated, time of the last prompt. */
    @JvmField var G = 0
    @JvmField var F = 0
    @JvmField var H = false
    @JvmField var I = 0L
    /** Security question and its answer. */
    @JvmField var A: SecurityQuestionTypeEnum? = null
    @JvmField var B: String? = null
    /** Times the home screen came to the front. */
    @JvmField var D = 0
    /** Test menu switched on (nine taps on the version line). */
    @JvmField var u = false
    /** Run state of the page script poll of the browser. */
    @JvmField var s: CountDownTimer? = null
    @JvmField var t_2 = false

    private fun kv(): MMKV {
        g()
        return MMKV.mmkvWithID("app_settings")
    }

    /** Makes sure MMKV is ready before it is used. */
    @JvmStatic
    fun g() {
        MMKV.initialize(Utils.getApp())
    }

    /** Loads the settings. */
    @JvmStatic
    fun w() {
        val kv = kv()
        z = kv.decodeString("pin", null)
        v = kv.decodeInt("guide_version", 0)
        w = kv.decodeBool("apps_picked", false)
        y = kv.decodeBool("guide_seen", false)
        x = kv.decodeBool("edit_guide_seen", false)
        E = kv.decodeLong("first_start", 0L)
        G = kv.decodeInt("rate_prompts", 0)
        F = kv.decodeInt("rate_dialogs", 0)
        H = kv.decodeBool("rated", false)
        I = kv.decodeLong("rate_time", 0L)
        A = kv.decodeString("question", null)?.let { SecurityQuestionTypeEnum.valueOf(it) }
        B = kv.decodeString("answer", null)
        D = kv.decodeInt("home_resumes", 0)
        u = kv.decodeBool("test_menu", false)
    }

    /** Saves the settings. */
    @JvmStatic
    fun B() {
        val kv = kv()
        if (z == null) kv.removeValueForKey("pin") else kv.encode("pin", z)
        kv.encode("guide_version", v)
        kv.encode("apps_picked", w)
        kv.encode("guide_seen", y)
        kv.encode("edit_guide_seen", x)
        kv.encode("first_start", E)
        kv.encode("rate_prompts", G)
        kv.encode("rate_dialogs", F)
        kv.encode("rated", H)
        kv.encode("rate_time", I)
        if (A == null) kv.removeValueForKey("question") else kv.encode("question", A!!.name)
        if (B == null) kv.removeValueForKey("answer") else kv.encode("answer", B)
        kv.encode("home_resumes", D)
        kv.encode("test_menu", u)
    }

    /** The language page shows a banner (true) or a native ad (false). */
    @JvmStatic
    fun t(): Boolean = PrefHelper.isBannerEnabled(Utils.getApp())

    /** The full page script of the browser, as onPageFinished loads it. */
    @JvmStatic
    fun r(view: WebView) {
        view.loadUrl(AppUtils.decryptText(""))
        view.loadUrl(AppUtils.decryptText(""))
    }

    /** The interstitial sources in the order they are tried. */
    @JvmStatic
    fun q(application: Application) = AppHelper.buildAdOrderMap(
        application, "",
        AdUnitSpec(""), AdUnitSpec(""), AdUnitSpec(""),
        AdRequestParams(""), AdRequestParams(""), AdRequestParams("")
    )
}
