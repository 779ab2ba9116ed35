/*
 * Handles the outcomes of a rating prompt and a password-store callback for a single activity.
 * onError logs the value it receives, stamps the prompt time, opens FeedbackActivity and reports
 * the value. onProgress marks the app as rated and stamps the time. onRateSuccess reuses
 * onProgress(5) and then opens the store page. Each change to AppSettings is followed by save() so
 * the new values are persisted together.
 */
package lock

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.animation.RateListener
import app.common.support.AppUtils
import app.config.AppHelper
import app.util3.DimensionUtil
import app.util3.MsgLogger
import password.PasswordStore
import talberex.allsocialmediaapps.util.AppSettings
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.lifecycle.RateThanksLife
import talberex.allsocialmediaapps.util.TracePointUtil

class FeedbackCallback(
    val activity: Activity
) : PasswordStore, RateListener {
    override fun onError(i: Int) {
        val prefix = AppUtils.decryptText("")
        val suffix = AppUtils.decryptText("")
        val str = prefix + suffix + i
        MsgLogger.log(activity, str)
        AppSettings.lastRatePromptTime = System.currentTimeMillis()
        AppSettings.save()
        // FeedbackActivity is started with -1 after the settings are saved.
        FeedbackActivity.Launcher.start(activity, -1)
        val msgApplication = MsgApplication.instance
        AppUtils.decryptText("")
        // The rating is reported as a string, so 2 becomes "2".
        AppUtils.logSelectContent(msgApplication, AppUtils.decryptText(""), i.toString())
    }

    override fun onResult(str1: String?, str2: String?, str3: String) {
        val str8 = ""
        AppUtils.decryptText(str8)
        val str11 = ""
        AppUtils.decryptText(str11)
    }

    override fun onCancel2() {
        // Refreshes dimensions and clears AppHelper.rateDialogShown.
        DimensionUtil.refresh(activity)
        AppHelper.rateDialogShown = false
    }

    override fun onCancel() {
        // Passing true moves the whole task to the background, even when this activity is not the
        // task root.
        activity.moveTaskToBack(true)
    }

    override fun onProgress(i: Int) {
        val prefix = AppUtils.decryptText("")
        val suffix = AppUtils.decryptText("")
        // The number goes last, so 5 ends the logged text with "5".
        val str = prefix + suffix + i
        MsgLogger.log(activity, str)
        RateThanksLife.rateDialogPending = true
        AppSettings.rated = true
        AppSettings.lastRatePromptTime = System.currentTimeMillis()
        AppSettings.save()
        TracePointUtil.report(AppUtils.decryptText(""))
    }

    /**
     * Skipping leaves all state unchanged.
     */
    override fun onSkip() {
    }

    // Five stars: counted as rated, then the app's page in the store
    override fun onRateSuccess() {
        // The rated state is saved first, so it persists even if the store page cannot be opened.
        onProgress(5)
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
            // If no app can handle the URL, the exception is only printed.
            e.printStackTrace()
        }
    }
}
