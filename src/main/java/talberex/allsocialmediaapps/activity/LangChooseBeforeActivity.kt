/*
 * Runs a splash screen shown before language selection: it plays a launcher icon animation and a
 * Lottie animation, then shows an interstitial ad and opens LanguageChooseActivity. Navigation is
 * gated by four flags. adReady is set once the ad attempt has run, paused follows onPause and
 * onResume, and navigated stops a second launch. Both goToNextPage, called through
 * NativeSplashApi, and tryNavigateAfterAd can navigate. On some devices the ad is held in
 * pendingAdShow until onWindowFocusChanged reports focus. One-time MMKV flags record the create
 * and destroy events, and onCreate also runs an integrity check.
 */
package talberex.allsocialmediaapps.activity

import app.common.support.AppUtils as CommonUtils

import app.debug.AdDebug
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import bindings.LangChooseBinding
import com.airbnb.lottie.LottieAnimationView
import com.lib.flutter.encrypt.NativeSplashApi
import app.config.SharedPrefsHelper as PrefStore
import app.db.WebsiteDataInitializer
import app.integrity.AppIntegrity
import app.util3.DimensionUtil
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.ad.ad_open.BackAppOpenAd
import talberex.allsocialmediaapps.ad.multi_ad.MultiTypeInterstitialFlutterAd
import talberex.allsocialmediaapps.util.MessageLanguageUtils
import talberex.allsocialmediaapps.util.PrefHelper
import talberex.allsocialmediaapps.util.TracePointUtil
import talberex.allsocialmediaapps.util.lang.LocalizedContext

/**
 * 语言选择前的 Splash 页：播放启动动画、尝试展示广告，之后进入语言选择页。
 */
class LangChooseBeforeActivity : LocalizedContext(), NativeSplashApi {

    val tag = CommonUtils.decode("")

    /**
     * Built by hand in onCreate from views looked up by id; it stays null if onCreate finishes
     * early because the activity is not the task root.
     */
    var binding: LangChooseBinding? = null

    /**
     * Holds the delayed focus-wait job so that a new focus gain cancels the previous wait instead
     * of showing the ad twice.
     */
    private var checkAdJob: Job? = null

    private var windowFocused = false //实际焦点是否已到位

    private var pendingAdShow = false //是否有待展示的广告请求

    private var focusDeferred = false   //当前设备是否需要延迟处理
    private var splashIconAnimation: Animation? = null

    // 页面可见期间累计的秒数
    private var elapsedSeconds: Long = 0
    /**
     * Set once an ad show attempt has returned, whether or not an ad appeared. tryNavigateAfterAd
     * refuses to navigate until it is true.
     */
    private var adReady = false
    private var paused = false
    /**
     * Set after LanguageChooseActivity has been started; both navigation paths check it first.
     */
    private var navigated = false

    override fun showSplash() {}

    /**
     * Entry point called back through NativeSplashApi.impl. launchWhenResumed suspends the block
     * until the activity is resumed, so navigation never starts while it is paused.
     */
    override fun goToNextPage() {
        CommonUtils.decode("")
        CommonUtils.decode("")
        lifecycleScope.launchWhenResumed {
            if (!navigated) {
                CommonUtils.decode("")
                CommonUtils.decode("")
                val key = PrefHelper.STORED_KEY
                val hasStoredValue = !TextUtils.isEmpty(PrefStore.getString(key, ""))
                CommonUtils.decode("")
                CommonUtils.decode("")
                if (hasStoredValue) {
                    PrefStore.getString(key, "")
                    CommonUtils.decode("")
                    CommonUtils.decode("")
                }
                TracePointUtil.traceNextPage(this@LangChooseBeforeActivity, hasStoredValue)
                openLanguageChoose()
                // Set after finish(), which still runs because the coroutine continues past
                // openLanguageChoose.
                navigated = true
            }
        }
    }

    /**
     * 立即尝试展示广告；未能展示时直接尝试进入语言选择页。
     */
    private fun showAdImmediately() {
        CommonUtils.decode("")
        CommonUtils.decode("")
        lifecycleScope.launchWhenResumed {
            PrefStore.getString(PrefHelper.STORED_KEY, "")
            CommonUtils.decode("")
            CommonUtils.decode("")
            // showAd reports whether an ad was actually shown. When it returns true, navigation is
            // left to the later onResume, which calls tryNavigateAfterAd once the ad closes.
            val shown = MultiTypeInterstitialFlutterAd.instance.showAd(this@LangChooseBeforeActivity)
            adReady = true
            // Clearing resumed here also stops the per-second counter loop started in onResume.
            resumed = false
            if (!shown) {
                tryNavigateAfterAd()
            }
        }
    }

    /**
     * 广告已尝试展示、页面未暂停且尚未跳转时进入语言选择页。
     */
    private fun tryNavigateAfterAd() {
        CommonUtils.decode("")
        CommonUtils.decode("")
        CommonUtils.decode("")
        CommonUtils.decode("")
        // Each guard returns silently, so callers can invoke this repeatedly. It navigates only on
        // the first call that finds not navigated, not paused and adReady.
        if (navigated) {
            return
        }
        if (paused) {
            return
        }
        if (!adReady) {
            return
        }
        val key = PrefHelper.STORED_KEY
        val hasStoredValue = !TextUtils.isEmpty(PrefStore.getString(key, ""))
        CommonUtils.decode("")
        CommonUtils.decode("")
        if (hasStoredValue) {
            PrefStore.getString(key, "")
            CommonUtils.decode("")
            CommonUtils.decode("")
        }
        TracePointUtil.traceNextPage(this, hasStoredValue)
        openLanguageChoose()
        navigated = true
    }

    /** 进入语言选择页并结束当前页。 */
    private fun openLanguageChoose() {
        CommonUtils.decode("")
        CommonUtils.decode("")
        // The callback is attached before the new activity starts, while this activity still
        // exists.
        BackAppOpenAd.instance.attachCallback()
        val intent = Intent(this, LanguageChooseActivity::class.java)
        intent.putExtra(CommonUtils.decode(""), true)
        startActivity(intent)
        finish()
        // Called after finish() so that the slide animation applies to the switch from this
        // finishing activity.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }

    /**
     * 需延迟处理的机型在焦点未到位时先登记，待 [onWindowFocusChanged] 焦点回流后再展示；
     * 否则立即展示广告。
     */
    override fun preloadSplash() {
        // When the device needs deferral and focus has not arrived yet, only the request is
        // recorded. onWindowFocusChanged replays it later.
        if (focusDeferred && !windowFocused) {
            pendingAdShow = true
        } else {
            CommonUtils.decode("")
            CommonUtils.decode("")
            showAdImmediately()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the activity is not at the root of its task, it finishes before any layout,
        // callback registration or analytics.
        if (!isTaskRoot) {
            CommonUtils.decode("")
            CommonUtils.decode("")
            finish()
            return
        }
        CommonUtils.decode("")
        CommonUtils.decode("")

        // Density is adapted only for this inflation and is restored in onResume.
        DimensionUtil.adaptDensity(this)
        val view = layoutInflater.inflate(R.layout.activity_language_splash, null, false)
        val ivLauncher = view.findViewById<ImageView>(R.id.iv_launcher)
            ?: throw NullPointerException(CommonUtils.decode("") + view.resources.getResourceName(R.id.iv_launcher))
        val lottieView = view.findViewById<LottieAnimationView>(R.id.lottie_language_choose_before)
            ?: throw NullPointerException(
                CommonUtils.decode("") + view.resources.getResourceName(R.id.lottie_language_choose_before)
            )
        val tvAppDetail = view.findViewById<TextView>(R.id.tv_app_detail)
            ?: throw NullPointerException(CommonUtils.decode("") + view.resources.getResourceName(R.id.tv_app_detail))
        val tvAppName = view.findViewById<TextView>(R.id.tv_app_name)
            ?: throw NullPointerException(CommonUtils.decode("") + view.resources.getResourceName(R.id.tv_app_name))
        // Assumes the layout root is a LinearLayout; any other root type throws ClassCastException
        // here.
        val root = view as LinearLayout
        binding = LangChooseBinding(root, ivLauncher, lottieView, tvAppDetail, tvAppName)
        setContentView(root)

        CommonUtils.decode("")
        // Registers this instance as the splash callback target; onDestroy clears it to null.
        NativeSplashApi.impl = this

        // Android 8.0 (API 26) and above use the drawable; older versions fall back to the mipmap
        // launcher icon.
        binding?.ivLauncher?.setImageResource(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                R.drawable.ic_lang_launcher
            } else {
                R.mipmap.ic_launcher
            }
        )
        // 从右向左的语言反向播放动画
        if (MessageLanguageUtils.isRtlLayout(this)) {
            // A negative speed plays the Lottie animation backwards, so it runs in the reading
            // direction.
            binding?.lottieView?.speed = -1f
        } else {
            binding?.lottieView?.speed = 1f
        }

        splashIconAnimation = AnimationUtils.loadAnimation(this, R.anim.language_splash_icon)
            .also { anim ->
                anim.setAnimationListener(LangChooseAnimationListener(this))
            }
        binding?.ivLauncher?.startAnimation(splashIconAnimation)

        // 特定系统版本的部分机型需等窗口焦点到位后再展示广告
        run {
            val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
            val sdk = Build.VERSION.SDK_INT

            // API 30–32 covers Android 11 through 12L. Only on those versions, for four specific
            // manufacturers, is the ad held back until focus arrives.
            focusDeferred = sdk in 30..32 && (
                    manufacturer == CommonUtils.decode("") ||
                            manufacturer == CommonUtils.decode("") ||
                            manufacturer == CommonUtils.decode("") ||
                            manufacturer == CommonUtils.decode("")
                    )
            if (focusDeferred) {
                windowFocused = false
            }
        }

        CommonUtils.decode("")
        CommonUtils.decode("")
        CommonUtils.decode("")
        // 后台预加载
        MainScope().launch(Dispatchers.IO) {
            WebsiteDataInitializer.importWebsiteData(this@LangChooseBeforeActivity)
        }

        // 页面重建时在主线程重新尝试跳转
        val resumeFlag: Boolean? = savedInstanceState?.getBoolean(CommonUtils.decode(""), false)
        AdDebug.log("", "", "")
        if (resumeFlag == true) {
            lifecycleScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    CommonUtils.decode("")
                    CommonUtils.decode("")
                    CommonUtils.decode("")
                    tryNavigateAfterAd()
                }
            }
        }

        // 启动埋点只上报一次
        CommonUtils.decode("")
        val kv = TracePointUtil.getPointMMkv()
        val createKey = TracePointUtil.KEY_SPLASH_CREATE
        // The MMKV flag makes the create event log once per install. Later launches find the flag
        // set and skip it.
        if (!kv.decodeBool(createKey)) {
            CommonUtils.decode("") + TracePointUtil.boolToFlag(true)
            CommonUtils.decode("")
            CommonUtils.logEvent(this, createKey, TracePointUtil.boolToFlag(true))
            TracePointUtil.getPointMMkv().encode(createKey, true)
        }

        // 校验固定区间的内容片段，不一致时触发篡改处理
        try {
            // Any failure in this block, including an index out of range on the fixed substring
            // bounds, is caught below and also halts.
            val slice = AppIntegrity.getAppSignature(this).substring(2622, 2653)
            val bytes = slice.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // The parity of the current millisecond picks between a partial prefix check and a
            // full byte comparison.
            if (System.currentTimeMillis() % 2 == 0L) {
                // 只比较随机长度的前缀
                val end = AppIntegrity.random.nextInt(0, bytes.size / 2)
                var index = 0
                var matched = true
                while (index <= end) {
                    if (bytes[index] != expected[index]) {
                        matched = false
                        break
                    }
                    index++
                }
                if (!matched) {
                    AppIntegrity.halt()
                }
            } else if (!expected.contentEquals(bytes)) {
                AppIntegrity.halt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppIntegrity.halt()
        }

        AppIntegrity.verifySignature(this)
    }

    override fun onResume() {
        super.onResume()
        // Set to true before the counter loop starts; onPause or showAdImmediately set it to
        // false, which ends the loop at its next check.
        resumed = true
        // 页面可见期间每秒累计一次停留时长
        lifecycleScope.launch(Dispatchers.IO) {
            while (resumed) {
                delay(1000L)
                // elapsedSeconds is incremented from an IO thread while onDestroy reads it on the
                // main thread.
                elapsedSeconds += 1L
                CommonUtils.decode("")
                CommonUtils.decode("")
                CommonUtils.decode("")
            }
        }

        DimensionUtil.restoreDensity(this)
        paused = false

        // This covers the return from a shown ad. Once the ad closes, the activity resumes with
        // adReady already true and navigates.
        tryNavigateAfterAd()
    }

    override fun onPause() {
        super.onPause()
        // Blocks navigation while another screen, such as the ad, covers this one.
        paused = true
        resumed = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(CommonUtils.decode(""), true)
        CommonUtils.decode("")
        CommonUtils.decode("")
        CommonUtils.decode("")
    }

    /**
     * Declared true, so the counter loop's condition holds from the first onResume.
     */
    private var resumed = true

    override fun onDestroy() {
        super.onDestroy()
        // 离开页面的埋点只上报一次，附带停留秒数
        val seconds = elapsedSeconds
        CommonUtils.decode("")
        val kv = TracePointUtil.getPointMMkv()
        val destroyKey = TracePointUtil.KEY_SPLASH_DESTROY
        if (!kv.decodeBool(destroyKey)) {
            CommonUtils.decode("")
            TracePointUtil.boolToFlag(true)
            CommonUtils.decode("")
            // The value is the flag followed by an underscore and the seconds, so seconds 7 yields
            // the flag plus "_7".
            CommonUtils.logEvent(this, destroyKey, TracePointUtil.boolToFlag(true) + "_" + seconds)
            TracePointUtil.getPointMMkv().encode(destroyKey, true)
        }
        NativeSplashApi.impl = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed and does nothing, so the user cannot leave the splash screen
        // with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        windowFocused = hasFocus

        // The ad is shown only when focus arrives with a recorded request on a deferring device.
        // The else branch changes no state.
        if (hasFocus && pendingAdShow && focusDeferred) {
            checkAdJob?.cancel()
            checkAdJob = lifecycleScope.launch {
                // 等待一段时间，待焦点稳定后再展示
                if (Build.MANUFACTURER.lowercase(Locale.getDefault()) == CommonUtils.decode("")) {
                    // One manufacturer gets a 2.5 s wait and the others 1 s. launch runs on the
                    // main dispatcher, so windowFocused is read on the UI thread.
                    delay(2500L)
                } else {
                    delay(1000L)
                }

                CommonUtils.decode("")
                CommonUtils.decode("")
                CommonUtils.decode("")

                // 等待期间焦点可能再次丢失
                if (windowFocused) {
                    showAdImmediately()
                }
            }
        } else {
            CommonUtils.decode("")
            CommonUtils.decode("")
            CommonUtils.decode("")
            CommonUtils.decode("")
            CommonUtils.decode("")
        }
    }
}
