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
import talberex.allsocialmediaapps.util.p_2
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.dialog.AppRateHelper
import talberex.allsocialmediaapps.util.AdCallbackHolder
import java.util.Calendar

class MainLife(
    activity: MainActivity
) : LifecycleEventObserver {
    val context: Context = activity
    var resumedOnce = false
    var firstResume = true

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                p_2.D++
                MsgLogger.log(context, AppUtils.decryptText("") + p_2.D)

                if (lifecycleDisabled) return
                adShowing = if (AdCallbackHolder.adShown) {
                    AppUtils.decryptText("")
                    AppUtils.decryptText("")
                    AppUtils.decryptText("")
                    AdSessionState.getInstance().show(context as MainActivity)
                    true
                } else false

                if (!adShowing) {
                    // On launch 3 or 7, or once 48 hours have passed since the start of the day stored in p_2.E
                    val showRate = when (p_2.D) {
                        3, 7 -> true
                        else -> {
                            val calendar = Calendar.getInstance()
                            calendar.timeInMillis = p_2.E
                            calendar.set(Calendar.HOUR_OF_DAY, 0)
                            calendar.set(Calendar.MINUTE, 0)
                            calendar.set(Calendar.SECOND, 0)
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
                p_2.B()
            }

            Lifecycle.Event.ON_RESUME -> {
                if (lifecycleDisabled) return

                if (!adShowing) {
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
                    if (p_2.D > 1 || (p_2.D == 1 && !firstResume)) {
                        if (!dialogSuppressed && context is Activity) {
                            dialogVisible = AppRateHelper.showRateDialog(context)
                        }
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

            else -> {}
        }
    }

    fun refreshAdState() {
        if (lifecycleDisabled) return
        var dialogVisible = adShowing || AppRateHelper.dialogShowing || AppHelper.rateDialogShown
        if (p_2.D > 1 || (p_2.D == 1 && !firstResume)) {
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
