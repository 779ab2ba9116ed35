/*
 * Decides whether the in-app rating prompt may appear and, when it may, shows it and records the
 * attempt. canShowRate runs a chain of gates, and each failing gate logs and returns false.
 * showRateDialog calls canShowRate first, then raises the persisted prompt counter. The dialog
 * callbacks clear the shared dialogShowing flag. onLater stores a timestamp that canShowRate reads
 * to block further prompts for the rest of that day.
 */
package talberex.allsocialmediaapps.dialog

import android.app.Activity
import android.content.Context
import android.util.Log
import com.blankj.utilcode.util.TimeUtils
import app.common.support.AppUtils
import app.util3.DimensionUtil
import app.util3.MsgLogger as LogUtils
import talberex.allsocialmediaapps.util.AppSettings
import app.animation.RateDialog
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.lifecycle.MainLife
import talberex.allsocialmediaapps.util.MessageLanguageUtils
import talberex.allsocialmediaapps.util.PrefHelper
import talberex.allsocialmediaapps.util.TracePointUtil

object AppRateHelper {
    
    val tag: String get() = AppUtils.decryptText("")

    /**
     * Gates are checked in order and the first failure wins: native ads must be enabled, the
     * special-locale case also needs reward ads, the saved count must be under the retry limit,
     * the user must not have rated, and no "later" choice may fall on today.
     */
    fun canShowRate(context: Context):Boolean {
        if (!PrefHelper.isNativeAdEnabled(context)) {
            LogUtils.log(context,tag +AppUtils.decryptText(""))
            return false
        }
        val isGarmanCountry = MessageLanguageUtils.isSpecialLocaleContext(context)
        if(isGarmanCountry && !PrefHelper.isRewardAdEnabled(context)) {
            LogUtils.log(context,tag +AppUtils.decryptText(""))
            return false
        }
        // Check current count
        if (AppSettings.rateDialogCount >= PrefHelper.getRetryCount(context)) {
            Log.e(
                AppUtils.decryptText(""),
                tag + AppUtils.decryptText("") + AppSettings.rateDialogCount + AppUtils.decryptText("") + PrefHelper.getRetryCount(context) + ")"
            )
            return false
        }
        if (AppSettings.rated) {
            LogUtils.log(context,tag + AppUtils.decryptText(""))
            return false
        }
        if (TimeUtils.isToday(AppSettings.lastRatePromptTime)) {
            LogUtils.log(context,tag + AppUtils.decryptText(""))
            return  false
        }

        return true
    }

    /**
     * Set true when a dialog is shown and back to false by each callback; canShowRate does not
     * read it.
     */
    var dialogShowing = false
    fun showRateDialog(activity: Activity):Boolean {

        LogUtils.log(activity,tag+AppUtils.decryptText(""))

        if (!canShowRate(activity)) {
            return false
        }

        RateDialog.RateDialogFactory.create(activity, activity.getString(R.string.allmessage_app_name),object : RateDialog.Callback{
            override fun onDismissed() {
                DimensionUtil.refreshLayout(activity)
                dialogShowing = false
            }
            override fun onRate() {
                LogUtils.log(activity, AppUtils.decryptText("") + AppUtils.decryptText(""))
                // AppSettings.rated is not changed on this path, so later calls still depend on
                // the counter and day gates.
                FeedbackActivity.Launcher.start(activity, -1)
                dialogShowing = false
                TracePointUtil.report(AppUtils.decryptText(""))
            }
            override fun onLater() {
                LogUtils.log(activity, AppUtils.decryptText("") + AppUtils.decryptText(""))
                // Stamping the current time makes TimeUtils.isToday true in canShowRate until the
                // day ends; save persists it.
                AppSettings.lastRatePromptTime = System.currentTimeMillis()
                AppSettings.save()
                dialogShowing = false
                TracePointUtil.report(AppUtils.decryptText(""))
            }
        }).show()

        TracePointUtil.report(AppUtils.decryptText(""))
        dialogShowing = true
        // Increase count

        AppSettings.rateDialogCount++
        AppSettings.save()

        MainLife.adLoaded = true;

        LogUtils.log(activity,tag+AppUtils.decryptText(""))
        return true
    }
}
