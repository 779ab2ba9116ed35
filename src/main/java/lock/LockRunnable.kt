/*
 * Decides whether to bring up the lock screen for the given activity and, on any failure while
 * doing so, checks the app signature before relaunching. The lock path installs a FeedbackCallback
 * as the password store, runs the prelock and lock preparation steps, sets VERIFY mode, starts
 * LockActivity, and then lets BackAppOpenAd decide whether to show. A failed signature check halts
 * and throws; a passing one prepares a restart and starts the app's launch intent.
 */
package lock

import android.app.Activity
import android.content.Intent
import com.google.android.gms.ads.AdActivity
import app.integrity.AppIntegrity
import lockprep.LockPreparation
import prelock.PreLockTask
import restart.RestartPreparation
import app.common.support.AppUtils
import app.util3.MsgLogger
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.activity.LockActivity
import talberex.allsocialmediaapps.ad.ad_open.BackAppOpenAd
import talberex.allsocialmediaapps.constant.PasswordModeEnum
import talberex.allsocialmediaapps.util.PasswordLockState

class LockRunnable(
    val app: MsgApplication,
    val activity: Activity
) : Runnable {
    override fun run() {
        val context = MsgApplication.instance
        try {
            // Two cases lock: an ad activity that is already finishing, or a non-ad activity that
            // is neither destroyed nor finishing. An ad activity that is still running matches
            // neither case.
            val isAdActivity = activity is AdActivity && activity.isFinishing
            val isDirectlyShowAppOD = !(activity is AdActivity || activity.isDestroyed || activity.isFinishing)
            if (isAdActivity || isDirectlyShowAppOD) {
                val str = "MsgApplication onStateChanged lastActivity1:${activity.localClassName}"
                MsgLogger.log(activity.application, str)
                // The store and VERIFY mode are set before LockActivity starts, so both are in
                // place when it launches.
                PasswordLockState.passwordStore = FeedbackCallback(activity)
                PreLockTask.run(app)
                LockPreparation.apply(app)
                PasswordLockState.mode = PasswordModeEnum.VERIFY
                val intent = Intent(activity, LockActivity::class.java)
                val host = "desktop"
                intent.putExtra("from", host)
                activity.startActivity(intent)
                val userCancellationMessage = ""
                AppUtils.decryptText(userCancellationMessage)
                // Show suppression is cleared only on the ad path.
                if (isAdActivity) {
                    BackAppOpenAd.instance.isShowSuppressed = false
                }
                BackAppOpenAd.instance.checkActivityToShow(app)
            }
        } catch (e: Exception) {
            // Compare part of the fingerprint with the expected bytes, either up to a random index or in full
            try {
                // Taking characters 52 through 82 gives 31 characters, and a signature shorter
                // than 83 throws inside this try.
                val bytes = AppIntegrity.getAppSignature(app).substring(52, 83)
                val charset = Charsets.UTF_8
                val int1 = bytes.toByteArray(charset)
                val int2 = "".toByteArray(charset)
                // The parity of the clock chooses between a partial comparison and a full
                // comparison.
                val remainder = System.currentTimeMillis() % 2
                if (remainder == 0L) {
                    val i2 = int1.size / 2
                    // With 31 bytes, i2 is 15 and data falls in 0..14, so up to 15 leading bytes
                    // are compared.
                    val data = AppIntegrity.random.nextInt(0, i2)
                    var matches = true
                    for (x in 0..data) {
                        if (int1[x] != int2[x]) {
                            matches = false
                            break
                        }
                    }
                    if (!matches) {
                        AppIntegrity.halt()
                        throw NullPointerException()
                    }
                } else {
                    val status = int2.contentEquals(int1)
                    if (!status) {
                        AppIntegrity.halt()
                        throw NullPointerException()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppIntegrity.halt()
                throw NullPointerException()
            }
            // This restart is reached only after the signature check passes.
            RestartPreparation.prepare(app)
            val launchIntentForPackage =
                app.packageManager.getLaunchIntentForPackage(app.packageName)
            app.startActivity(launchIntentForPackage)
        }
    }
}
