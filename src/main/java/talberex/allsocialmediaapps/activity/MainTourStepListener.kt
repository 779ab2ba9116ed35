package talberex.allsocialmediaapps.activity

import ads.AdSessionState
import app.common.support.AppUtils
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.lifecycle.MainLife
import talberex.allsocialmediaapps.util.TracePointUtil
import talberex.allsocialmediaapps.util.AdCallbackHolder

class MainTourStepListener(
    private val activity: MainActivity
) : com.takusemba.spotlight.OnTargetListener {

    override fun onStarted() {
        val startFlag = TracePointUtil.boolToFlag(activity.isAddAppsBtn)
        AppUtils.logSelectContent(MsgApplication.instance, TracePointUtil.GUIDE_STEP_START, startFlag)
        AppUtils.decryptText("") + startFlag
        activity.guideStep = 2
        talberex.allsocialmediaapps.util.p_2.y = true
        talberex.allsocialmediaapps.util.p_2.v = com.blankj.utilcode.util.c_2.a()
        talberex.allsocialmediaapps.util.p_2.B()
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        val shownFlag = TracePointUtil.boolToFlag(activity.isAddAppsBtn)
        AppUtils.logSelectContent(MsgApplication.instance, TracePointUtil.GUIDE_STEP_SHOWN, shownFlag)
        AppUtils.decryptText("") + shownFlag
        AppUtils.decryptText("")
    }

    override fun onEnded() {
        val endFlag = TracePointUtil.boolToFlag(activity.isAddAppsBtn)
        AppUtils.logSelectContent(MsgApplication.instance, TracePointUtil.GUIDE_STEP_END, endFlag)
        AppUtils.decryptText("") + endFlag
        activity.getMainLife()
        AppUtils.decryptText("")
        val missedPause: Boolean
        if (AdCallbackHolder.adShown) {
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            AppUtils.decryptText("")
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
