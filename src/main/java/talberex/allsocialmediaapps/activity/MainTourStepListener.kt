/*
 * Spotlight target listener for the second guide step on MainActivity. When the step starts it
 * logs start and shown events with the add-apps flag, sets guideStep to 2, and saves in
 * AppSettings that the guide was seen at the current app version code. When it ends it logs the
 * end event, binds AdSessionState to the activity if an ad was shown, updates the MainLife ad
 * flags and loads the back app-open ad.
 */
package talberex.allsocialmediaapps.activity

import app.common.support.AppUtils as LanguageManager

import ads.AdSessionState
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.lifecycle.MainLife
import talberex.allsocialmediaapps.util.TracePointUtil
import talberex.allsocialmediaapps.util.AdCallbackHolder

class MainTourStepListener(
    private val activity: MainActivity
) : com.takusemba.spotlight.OnTargetListener {

    override fun onStarted() {
        val startFlag = TracePointUtil.boolToFlag(activity.isAddAppsBtn)
        LanguageManager.logSelectContent(MsgApplication.instance, TracePointUtil.GUIDE_STEP_START, startFlag)
        LanguageManager.decode("") + startFlag
        activity.guideStep = 2
        // The seen flag and the version code are stored together by the save call that follows.
        talberex.allsocialmediaapps.util.AppSettings.guideSeen = true
        talberex.allsocialmediaapps.util.AppSettings.guideVersion = com.blankj.utilcode.util.AppUtils.getAppVersionCode()
        talberex.allsocialmediaapps.util.AppSettings.save()
        LanguageManager.decode("")
        LanguageManager.decode("")
        LanguageManager.decode("")
        val shownFlag = TracePointUtil.boolToFlag(activity.isAddAppsBtn)
        LanguageManager.logSelectContent(MsgApplication.instance, TracePointUtil.GUIDE_STEP_SHOWN, shownFlag)
        LanguageManager.decode("") + shownFlag
        LanguageManager.decode("")
    }

    override fun onEnded() {
        val endFlag = TracePointUtil.boolToFlag(activity.isAddAppsBtn)
        LanguageManager.logSelectContent(MsgApplication.instance, TracePointUtil.GUIDE_STEP_END, endFlag)
        LanguageManager.decode("") + endFlag
        activity.getMainLife()
        LanguageManager.decode("")
        // missedPause copies AdCallbackHolder.adShown and becomes MainLife.adShowing. The
        // AdSessionState binding happens only when an ad was shown.
        val missedPause: Boolean
        if (AdCallbackHolder.adShown) {
            LanguageManager.decode("")
            LanguageManager.decode("")
            LanguageManager.decode("")
            AdSessionState.getInstance().bind(activity)
            missedPause = true
        } else {
            missedPause = false
        }
        MainLife.adShowing = missedPause
        MainLife.interstitialPending = false
        activity.loadBackAppOpenAd()
    }
}
