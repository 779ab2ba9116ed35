/*
 * Shows a password screen that hosts LockFragment and reacts to its results. The launch path comes
 * from LauncherActivity in VERIFY mode; other callers open it through PasswordLockState. Static
 * flags shared with LauncherActivity, the mode in PasswordLockState and an intent extra choose the
 * branch in onCreate. In the launch path it imports website data, may show an interstitial, and
 * after a correct password opens MainActivity. In other paths it shows second-level ads and a
 * banner and reports success or cancel to PasswordLockState.passwordStore. Signature slices are
 * checked in both onCreate and onResume, and any mismatch calls AppIntegrity.halt().
 */
package talberex.allsocialmediaapps.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate
import app.ads.util.AppUtils as AppSupport
import app.common.support.AppUtils
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.integrity.AppIntegrity
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.ad.ad_banner.BannerSecondLevelLifeCycle
import talberex.allsocialmediaapps.ad.ad_full.showAdForActivity
import talberex.allsocialmediaapps.ad.ad_full.showAdOrRunAction
import talberex.allsocialmediaapps.ad.ad_open.BackAppOpenAd
import talberex.allsocialmediaapps.ad.multi_ad.MultiTypeInterstitialAd
import talberex.allsocialmediaapps.constant.PasswordModeEnum
import talberex.allsocialmediaapps.dialog.DialogStateListener
import talberex.allsocialmediaapps.dialog.LockFragment
import talberex.allsocialmediaapps.util.MessageLanguageUtils
import talberex.allsocialmediaapps.util.PasswordLockState
import talberex.allsocialmediaapps.util.TestDataHelper
import talberex.allsocialmediaapps.util.lang.LocalizedContext
import app.util3.DimensionUtil
import app.util3.StatusBarUtils
import app.util3.MsgLogger
import app.db.WebsiteDataInitializer

class LockActivity : LocalizedContext() {

    companion object {
        /**
         * Shared with LauncherActivity, which sets it before starting this screen. onReset reads
         * it to choose between continuing to MainActivity and reporting success to passwordStore.
         */
        @JvmField
        var splashAdPending = false
        /**
         * Set true in onPause and reset to false in onCreate and onDestroy. Because it is static,
         * it reflects whichever instance changed it last.
         */
        @JvmField
        var isPaused = false
    }

    /**
     * Created only in the launch branch, for the website data import, so onDestroy can cancel it.
     * It stays null in the other branch.
     */
    private var scope: CoroutineScope? = null
    private var backButton: ImageView? = null
    private var bannerLayout: FrameLayout? = null
    private var adsDivider: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparentStatusBar(this)
        // Cleared because the static flag may still be true from an earlier instance's onPause.
        isPaused = false
        // 在 Activity 创建时确保默认语言已初始化
        MessageLanguageUtils.ensureDefaultLanguage(this)

        setContentView(R.layout.activity_lock)

        AppIntegrity.verifySignature(this)
        try {
            val content = AppIntegrity.getAppSignature(this)
            // Same check as in LauncherActivity but at offset 244. Each 31-character slice is
            // compared with reference bytes, by random prefix on even milliseconds or in full on
            // odd ones, and a mismatch or exception halts.
            val substring = content.substring(244, 244 + 31)
            val set: Charset = Charsets.UTF_8
            val byteArray = substring.toByteArray(set)
            val byteArray2 = "".toByteArray(set)

            if (System.currentTimeMillis() % 2L == 0L) {
                var result = 134217728
                val maxStep = byteArray.size / 2
                val step = AppIntegrity.random.nextInt(0, maxStep)
                for (i in 0..step) {
                    if (byteArray[i] != byteArray2[i]) {
                        result = 16
                        break
                    }
                }

                if (result xor 134217728 != 0) {
                    AppIntegrity.halt()
                }
            } else {
                if (!byteArray2.contentEquals(byteArray)) {
                    AppIntegrity.halt()
                }
            }
        } catch (t: Exception) {
            t.printStackTrace()
            AppIntegrity.halt()
        }

        // 夜间模式时切回日间模式
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        // 初始化组件
        bannerLayout = findViewById(R.id.banner_layout)
        backButton = findViewById(R.id.action_back)
        adsDivider = findViewById(R.id.view_ads_divider)

        // 返回按钮处理
        if (PasswordLockState.mode == PasswordModeEnum.VERIFY) {
            // VERIFY 模式下隐藏返回按钮
            backButton?.visibility = View.INVISIBLE
        } else {
            // 其他模式显示返回按钮并设置点击
            backButton?.visibility = View.VISIBLE
            backButton?.setOnClickListener { handleBack() }
        }

        // 加载密码 Fragment
        val lockFragment = LockFragment().apply {
            // lockListener is a property initialized when the object is constructed, before
            // onCreate runs, so it is already non-null here even though it is declared at the
            // bottom.
            this.lockListener = this@LockActivity.lockListener
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, lockFragment)
            .commit()

        // The intent extra chooses the flow. The launch branch starts the data import, sets
        // splashAdPending and may show an interstitial. Any other value clears splashAdPending
        // and, unless a second extra matches, shows the second-level ad and banner.
        when (intent.getStringExtra(AppUtils.decryptText(""))) {
            AppUtils.decryptText("") -> { // 启动后进入
                // 初始化网页数据
                val launchScope = AppSupport.createCoroutineScope()
                scope = launchScope
                splashAdPending = true
                // Runs on Dispatchers.IO inside the stored scope, so onDestroy cancels it if it is
                // still running.
                launchScope.launch(Dispatchers.IO) {
                    WebsiteDataInitializer.importWebsiteData(this@LockActivity)
                }

                // 日志记录
                MsgLogger.log(this, AppUtils.decryptText(""))

                // 显示多类型插屏广告
                val multiInterstitialAd = MultiTypeInterstitialAd.instance
                val canShow = multiInterstitialAd.canShow(this)
                AppUtils.decryptText("")
                AppUtils.decryptText("")
                AppUtils.decryptText("")
                // The interstitial is shown only when canShow allows it for this activity.
                if (canShow) {
                    multiInterstitialAd.showAd(this)
                }
            }
            else -> {
                val resume = intent.getStringExtra(AppUtils.decryptText("")) == AppUtils.decryptText("")
                splashAdPending = false
                if (!resume) {
                    // 显示二级页广告
                    showAdForActivity(this)
                    // 显示二级页banner
                    lifecycle.addObserver(BannerSecondLevelLifeCycle(this, bannerLayout, adsDivider))
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()

        try {
            val content = AppIntegrity.getAppSignature(this)
            // Repeats the slice check at offset 2212 on every resume, then verifies the signature,
            // so returning to the screen is checked again as well.
            val substring = content.substring(2212, 2212 + 31)
            val set: Charset = Charsets.UTF_8
            val byteArray = substring.toByteArray(set)
            val byteArray2 = "".toByteArray(set)

            if (System.currentTimeMillis() % 2L == 0L) {
                var result = 134217728
                val maxStep = byteArray.size / 2
                val step = AppIntegrity.random.nextInt(0, maxStep)
                for (i in 0..step) {
                    if (byteArray[i] != byteArray2[i]) {
                        result = 16
                        break
                    }
                }

                if (result xor 134217728 != 0) {
                    AppIntegrity.halt()
                }
            } else {
                if (!byteArray2.contentEquals(byteArray)) {
                    AppIntegrity.halt()
                }
            }
        } catch (t: Exception) {
            t.printStackTrace()
            AppIntegrity.halt()
        }
        AppIntegrity.verifySignature(this)

        DimensionUtil.adjust(this)
    }

    override fun onBackPressed() {
        handleBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets both static flags so the next LockActivity does not inherit them, and cancels the
        // import scope if one was created.
        splashAdPending = false
        isPaused = false
        scope?.let { AppSupport.cancelScope(it) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed and sent to handleBack, the same path as onBackPressed and the
        // back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    /** 复用的返回逻辑 */
    fun handleBack() {
        // In VERIFY mode the task goes to the background instead of finishing. Otherwise the
        // pending passwordStore is told of the cancel and cleared before finishing, so it is
        // notified only once.
        if (PasswordLockState.mode == PasswordModeEnum.VERIFY) {
            moveTaskToBack(true)
        } else {
            PasswordLockState.passwordStore?.onCancel()
            PasswordLockState.passwordStore = null
            finish()
        }
    }

    /**
     * Connects LockFragment's events to this activity's back arrow and navigation.
     */
    private val lockListener = object : DialogStateListener {
        override fun onToggle(inCreateOrChange: Boolean) {
            // The back arrow is visible only while a password is being created or changed.
            backButton?.visibility = if (inCreateOrChange) View.VISIBLE else View.INVISIBLE
        }

        // Chooses between two outcomes. When splashAdPending is set, it opens MainActivity,
        // attaches the BackAppOpenAd callback and finishes, either directly when
        // TestDataHelper.skipAd is set or after showAdOrRunAction runs the block. Otherwise it
        // reports success to passwordStore, clears it and finishes.
        override fun onReset() {
            // 密码正确或设置成功后的动作
            if (splashAdPending) {
                // 启动后进入
                if (TestDataHelper.skipAd) {
                    startActivity(Intent(this@LockActivity, MainActivity::class.java))
                    BackAppOpenAd.getInstance().attachCallback()
                    finish()
                } else {
                    showAdOrRunAction(this@LockActivity) {
                        startActivity(Intent(this@LockActivity, MainActivity::class.java))
                        BackAppOpenAd.getInstance().attachCallback()
                        finish()
                    }
                }
            } else {
                // passwordStore is cleared after onSuccess so a later handleBack cannot also call
                // onCancel on it.
                PasswordLockState.passwordStore?.onSuccess()
                PasswordLockState.passwordStore = null
                finish()
            }
        }
    }
}
