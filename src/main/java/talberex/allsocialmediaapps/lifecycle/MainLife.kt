/*
 * Observes MainActivity's lifecycle to choose, on create and on resume, between starting an ad
 * session through AdSessionState and showing a rate dialog. The companion flags are process-wide,
 * so other code can set them, and they outlive any one observer. lifecycleDisabled cuts off every
 * path. An ad takes precedence, and a rate dialog is only attempted while no ad or other rate
 * dialog is flagged. refreshAdState repeats the resume rate-dialog logic without trying an ad.
 */
package talberex.allsocialmediaapps.lifecycle

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import ads.AdSessionState
import app.common.support.AppUtils
import app.config.AppHelper
import app.util3.MsgLogger
import talberex.allsocialmediaapps.util.AppSettings
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.dialog.AppRateHelper
import talberex.allsocialmediaapps.util.AdCallbackHolder
import java.util.Calendar

class MainLife(
    activity: MainActivity
) : LifecycleEventObserver {
    /**
     * Always the MainActivity passed in, so the later MainActivity casts and Activity checks hold.
     */
    val context: Context = activity
    var resumedOnce = false
    /**
     * Stays true until the first resume, or the first refreshAdState call, passes the disabled
     * check.
     */
    var firstResume = true

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                // The counter is incremented and logged before the disabled check. It is only
                // saved further down, when the lifecycle is enabled.
                AppSettings.homeResumeCount++
                MsgLogger.log(context, AppUtils.decryptText("") + AppSettings.homeResumeCount)

                if (lifecycleDisabled) return
                // adShowing is reassigned on every create, true only when AdCallbackHolder reports
                // an ad shown.
                adShowing = if (AdCallbackHolder.adShown) {
                    AppUtils.decryptText("")
                    AppUtils.decryptText("")
                    AppUtils.decryptText("")
                    AdSessionState.getInstance().show(context as MainActivity)
                    true
                } else false

                if (!adShowing) {
                    // On launch 3 or 7, or once 48 hours have passed since the start of the day stored in AppSettings.firstStartTime
                    val showRate = when (AppSettings.homeResumeCount) {
                        3, 7 -> true
                        else -> {
                            // The stored start time is truncated to midnight, but milliseconds are
                            // kept. Example: a first start at 15:30 on day 1 gives a threshold of
                            // 00:00 on day 3, about 32.5 hours later. After that, every create
                            // with no ad showing passes.
                            val calendar = Calendar.getInstance()
                            calendar.timeInMillis = AppSettings.firstStartTime
                            calendar.set(Calendar.HOUR_OF_DAY, 0)
                            calendar.set(Calendar.MINUTE, 0)
                            calendar.set(Calendar.SECOND, 0)
                            // 48 * 60 * 60 * 1000 = 172,800,000 fits in an Int before it is added
                            // to the Long.
                            if (System.currentTimeMillis() >= calendar.timeInMillis + (48 * 60 * 60 * 1000))
                                true
                            else
                                false
                        }
                    }
                    if (showRate && context is Activity) {
                        AppHelper.showRateDialog(false, context)
                    }
                }
                AppSettings.save()
            }

            Lifecycle.Event.ON_RESUME -> {
                if (lifecycleDisabled) return

                if (!adShowing) {
                    // A new ad is tried only when none is flagged and neither rate-dialog flag is
                    // set.
                    adShowing = if (AdCallbackHolder.adShown && !AppRateHelper.dialogShowing && !AppHelper.rateDialogShown) {
                        AppUtils.decryptText("")
                        AppUtils.decryptText("")
                        AppUtils.decryptText("")
                        AdSessionState.getInstance().show(context as MainActivity)
                        true
                    } else false
                }

                var dialogVisible = adShowing || AppRateHelper.dialogShowing || AppHelper.rateDialogShown

                if (!dialogVisible) {
                    // Example: count 1 on the first resume skips the dialog; count 1 on a later
                    // resume, or any count of 2 or more, tries it.
                    if (AppSettings.homeResumeCount > 1 || (AppSettings.homeResumeCount == 1 && !firstResume)) {
                        if (!dialogSuppressed && context is Activity) {
                            // The dialog helper's return value becomes the visibility result.
                            dialogVisible = AppRateHelper.showRateDialog(context)
                        }
                    }
                }

                // bannerHidePending is cleared only here. If another dialog is visible, it stays
                // pending for a later resume.
                if (!dialogVisible && bannerHidePending) {
                    if (context is Activity) {
                        AppHelper.showRateDialog(false, context)
                    }
                    bannerHidePending = false
                }

                firstResume = false
            }

            else -> {}
        }
    }

    /**
     * Unlike the resume path, this calls AppRateHelper.showRateDialog even when an ad or rate
     * dialog is already flagged, and its result replaces dialogVisible.
     */
    fun refreshAdState() {
        if (lifecycleDisabled) return
        var dialogVisible = adShowing || AppRateHelper.dialogShowing || AppHelper.rateDialogShown
        if (AppSettings.homeResumeCount > 1 || (AppSettings.homeResumeCount == 1 && !firstResume)) {
            if (!dialogSuppressed && context is Activity) {
                dialogVisible = AppRateHelper.showRateDialog(context)
            }
        }
        if (!dialogVisible && bannerHidePending) {
            if (context is Activity) {
                AppHelper.showRateDialog(false, context)
            }
            bannerHidePending = false
        }
        firstResume = false
    }

    companion object {
        var interstitialPending = false
        var adLoaded = false
        var dialogSuppressed = false
        var bannerHidePending = false
        var lifecycleDisabled = false
        @JvmField
        var adShowing = false
    }
}
