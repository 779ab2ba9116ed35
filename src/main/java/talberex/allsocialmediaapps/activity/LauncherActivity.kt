/*
 * Acts as the entry screen. It decides whether the app may start and where the user goes next. If
 * Decoder is not verified, it logs an analytics event, shows a reinstall dialog and stops there.
 * Otherwise it checks the app signature, then sets up debugging, Crashlytics log hooks, the Mobile
 * Ads SDK and a UMP consent request through the shared AdSessionState. After that it records the
 * first start time and opens language choice, LockActivity or SplashActivity, then finishes
 * itself.
 */
package talberex.allsocialmediaapps.activity

import analytics.AnalyticsSwitch
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.tool.decode.Decoder
import app.callback.InvokeAdapter
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import app.ads.util.AppUtils as AppSupport
import ads.AdSessionState
import consent.ConsentFailureListener
import consent.ConsentSuccessListener
import app.common.support.AppUtils
import app.debug.AdDebug
import java.nio.charset.Charset
import app.integrity.AppIntegrity as IntegrityChecker
import app.config.SharedPrefsHelper
import reinstall.NoOpListener
import app.io.StoreLauncher
import app.security.SignatureVerifier
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.constant.PasswordModeEnum
import talberex.allsocialmediaapps.util.AdCallbackHolder
import talberex.allsocialmediaapps.util.AdMuteController
import talberex.allsocialmediaapps.util.PasswordLockState
import talberex.allsocialmediaapps.util.TestDataHelper
import app.util3.DimensionUtil
import app.util3.MsgLogger

class LauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DimensionUtil.adjust(this)

        // When Decoder is not verified, only the analytics event and the reinstall dialog happen.
        // The early return skips finish(), so none of the setup or routing below runs and this
        // activity stays open behind the dialog.
        if (!Decoder.isVerified) {
            // 上报事件并提示重新安装
            val context = applicationContext
            val keys = arrayOf("content_type", "item_id")
            val values = arrayOf<Any>("load zoe error", packageName)
            if (context != null) {
                // -1 means the switch has not been loaded yet. It is read once from the
                // enable_analytics preference, defaulting to 1 (enabled), and cached on
                // AnalyticsSwitch for later calls.
                if (AnalyticsSwitch.enabledState == -1) {
                    AnalyticsSwitch.enabledState = SharedPrefsHelper.getInt(context, "enable_analytics", 1)
                }
                if (AnalyticsSwitch.enabledState == 1) {
                    try {
                        val params = Bundle()
                        // Pairs keys with values by index. Strings go in with putString and Longs
                        // with putLong; any other type is skipped. Both values here are Strings,
                        // so both are added.
                        for (i in 0 until 2) {
                            val value = values[i]
                            if (value is String) {
                                params.putString(keys[i], value)
                            } else if (value is Long) {
                                params.putLong(keys[i], value)
                            }
                        }
                        // Any failure from Firebase is printed and swallowed, so the reinstall
                        // dialog is still shown.
                        FirebaseAnalytics.getInstance(context).logEvent("select_content", params)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.setMessage(R.string.reinstall_tip)
            dialogBuilder.setPositiveButton(R.string.action_ok, StoreLauncher(this))
            dialogBuilder.setNegativeButton(R.string.action_cancel, NoOpListener())
            // Not cancelable, so only the OK button (StoreLauncher) or Cancel (NoOpListener)
            // closes it.
            dialogBuilder.setCancelable(false)
            dialogBuilder.create().show()
            MsgLogger.log(this, AppUtils.decryptText(""))
            return
        }

        SignatureVerifier.verifySignature(this)
        try {
            val content = IntegrityChecker.getAppSignature(this)
            // Takes a 31-character slice of the signature text starting at offset 1361 and
            // compares its UTF-8 bytes with the reference bytes. A mismatch, or any exception
            // including an out-of-range substring, ends in IntegrityChecker.halt().
            val substring = content.substring(1361, 1361 + 31)
            val set: Charset = Charsets.UTF_8
            val byteArray = substring.toByteArray(set)
            val byteArray2 = "".toByteArray(set)

            // The clock's parity picks the comparison. On an even millisecond only a prefix of
            // random length is checked; on an odd one the whole arrays are compared with
            // contentEquals.
            if (System.currentTimeMillis() % 2L == 0L) {
                var result = 134217728
                // For a slice of 31 one-byte characters, maxStep is 31 / 2 = 15, which caps the
                // random prefix at about half the slice.
                val maxStep = byteArray.size / 2
                val step = IntegrityChecker.random.nextInt(0, maxStep)
                for (i in 0..step) {
                    if (byteArray[i] != byteArray2[i]) {
                        result = 16
                        break
                    }
                }

                // result stays 134217728 only when every compared byte matched, which makes the
                // xor 0. A mismatch sets it to 16, and 16 xor 134217728 = 134217744, which is
                // nonzero and halts.
                if (result xor 134217728 != 0) {
                    IntegrityChecker.halt()
                }
            } else {
                if (!byteArray2.contentEquals(byteArray)) {
                    IntegrityChecker.halt()
                }
            }
        } catch (t: Exception) {
            t.printStackTrace()
            IntegrityChecker.halt()
        }

        // 调试初始化
        val builder = AdDebug.Config()
        builder.label = AppUtils.decryptText("")
        builder.timeout = 20
        try {
            // A failing debug init is only printed, so startup continues without it.
            AdDebug.init(this, builder)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // Crashlytics 日志回调
        val hooks = AppSupport.CRASHLYTICS_SETTINGS
        // Sends Crashlytics log and error callbacks to MsgLogger. Errors whose message is null are
        // dropped.
        hooks.onLog = { context: Context?, s: String -> MsgLogger.log(context, s) }
        hooks.onError = { context: Context?, e: Throwable ->
            if (e.message != null) {
                MsgLogger.log(context, e.message)
            }
        }

        MsgLogger.log(this, AppUtils.decryptText(""))

        // 初始化广告
        val initAct = {
            MsgLogger.log(this, AppUtils.decryptText(""))
            AdMuteController.muted = true
        }
        try {
            if (AdDebug.isDebugMode) {
                // In debug mode the device identity is updated before the ads SDK initializes.
                AppSupport.updateDeviceIdentity(this)
            }
            // initAct is wrapped in InvokeAdapter and passed as the initialization callback, so
            // the ad mute flag is set from there. Exceptions from initialize are printed and
            // startup continues.
            MobileAds.initialize(this, InvokeAdapter(initAct))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 用户同意弹窗
        val sessionState = AdSessionState.getInstance()
        val listener = AdCallbackHolder.adListener
        val context = applicationContext
        // The listener is attached to the shared session state before the consent request, so the
        // success and failure handlers can report through it.
        sessionState.listener = listener
        try {
            AppSupport.logMessage("ConsentManager init...")
            val params = ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build()
            val information = UserMessagingPlatform.getConsentInformation(context)
            // Kept on the session state so later consent steps use this same ConsentInformation.
            sessionState.consentInformation = information
            information.requestConsentInfoUpdate(
                this,
                params,
                ConsentSuccessListener(sessionState, context),
                ConsentFailureListener(context)
            )
        } catch (e: Throwable) {
            AppSupport.reportException(e)
            // A setup exception is reported and also passed to the listener as an error prefixed
            // with "init exception ".
            listener.onError("init exception " + e.message)
        }

        AdDebug.log("NEQkUg==", "", "")
        // 0 means no first start is recorded yet, so the timestamp is written and saved only once
        // across launches.
        if (talberex.allsocialmediaapps.util.AppSettings.firstStartTime == 0L) {
            talberex.allsocialmediaapps.util.AppSettings.firstStartTime = System.currentTimeMillis()
            talberex.allsocialmediaapps.util.AppSettings.save()
        }

        if (TestDataHelper.isFirstLaunch) {
            // 第一次进入应用：跳到「选择语言」
            startActivity(Intent(this, LangChooseBeforeActivity::class.java))
            // The first launch always goes to language choice and resets appsPicked to false.
            talberex.allsocialmediaapps.util.AppSettings.appsPicked = false
        } else {
            AdDebug.log("", "", "")
            // Routing order: guideVersion 0 or below goes to language choice. A non-empty lockPin
            // goes to LockActivity in VERIFY mode, with splashAdPending set so a successful unlock
            // continues to MainActivity. Anything else goes to SplashActivity.
            val targetIntent = when {
                talberex.allsocialmediaapps.util.AppSettings.guideVersion <= 0 -> Intent(this, LangChooseBeforeActivity::class.java)
                !TextUtils.isEmpty(talberex.allsocialmediaapps.util.AppSettings.lockPin) -> {
                    LockActivity.splashAdPending = true
                    PasswordLockState.mode = PasswordModeEnum.VERIFY
                    val i = Intent(this, LockActivity::class.java)
                    i.putExtra(AppUtils.decryptText(""), AppUtils.decryptText(""))
                    i
                }
                else -> Intent(this, SplashActivity::class.java)
            }
            startActivity(targetIntent)
        }

        // Both routing branches end here, so pressing back on the next screen does not return to
        // this one.
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 拦截返回键
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key so it does nothing here.
            true
        } else super.onKeyDown(keyCode, event)
    }
}
