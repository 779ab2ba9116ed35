/*
 * Spotlight listener for the whole guide on MainActivity. onStarted puts the tab layout in guide
 * mode, animates the overlay in from a tenth of its size at near-zero alpha, and sets two MainLife
 * flags. onEnded reverses that state, finishes and clears the stored spotlight, marks the guide
 * completed and logs its result once per trace-point store.
 */
package talberex.allsocialmediaapps.activity

import app.common.support.AppUtils as LanguageManager

import android.view.View

import app.util3.MsgLogger
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.lifecycle.MainLife
import talberex.allsocialmediaapps.util.MessageLanguageUtils
import talberex.allsocialmediaapps.util.TracePointUtil

class GuideOverlayListener(
    private val activity: MainActivity,
    private val overlayView: View?
) : com.takusemba.spotlight.OnSpotlightListener {

    override fun onStarted() {
        activity.tabLayout?.setIsGuide(true)
        MsgLogger.log(activity, activity.getLogTag() + LanguageManager.decode(""))

        // The overlay's size in pixels sets the pivot, so scaling grows from a bottom corner:
        // pivotX is 0 in RTL and equals the width otherwise.
        val width = activity.resources.getDimension(R.dimen.dp_274)
        val height = activity.resources.getDimension(R.dimen.dp_180)
        val rtl = MessageLanguageUtils.isRtlLayout(activity)
        val view = overlayView
        // grow the overlay from the side the layout starts on
        if (rtl) {
            view?.setPivotX(0f)
        } else {
            view?.setPivotX(width)
        }
        view?.setPivotY(height)
        view?.setScaleY(0.1f)
        view?.setScaleX(0.1f)
        view?.setAlpha(0.01f)
        view?.animate()?.alpha(1f)?.scaleX(1f)?.scaleY(1f)?.start()

        // lifecycleDisabled stays set until onEnded clears it below. interstitialPending is
        // cleared in MainTourStepListener.onEnded.
        MainLife.lifecycleDisabled = true
        MainLife.interstitialPending = true
    }

    override fun onEnded() {
        val activity1 = activity
        activity1.viewHolderGuideView?.visibility = View.GONE
        activity1.scrollView.scrollEnabled = true
        activity1.tabLayout?.setIsGuide(false)
        MsgLogger.log(activity, activity1.getLogTag() + LanguageManager.decode(""))
        activity1.getLogTag()
        LanguageManager.decode("")
        LanguageManager.decode("")
        // The spotlight is finished before the field holding it is cleared. guideStep goes back to
        // null after steps 1 and 2 have set it.
        activity1.addGuideSpotlight?.finish()
        activity1.addGuideSpotlight = null
        activity1.guideCompleted = true
        activity1.guideStep = null
        MainLife.lifecycleDisabled = false

        val other = activity1.openAddAppsOnStart
        val isAddAppsBtn = activity1.isAddAppsBtn
        val simple = activity1.showGuideOnStart
        val store = TracePointUtil.getPointMMkv()
        val key = TracePointUtil.GUIDE_END
        // the guide result is reported only once
        if (!store.decodeBool(key)) {
            // Info joins three flags with underscores, in this order: openAddAppsOnStart,
            // isAddAppsBtn, showGuideOnStart.
            val info = TracePointUtil.boolToFlag(other) + "_" + TracePointUtil.boolToFlag(isAddAppsBtn) + "_" + TracePointUtil.boolToFlag(simple)
            LanguageManager.decode("")
            LanguageManager.logSelectContent(MsgApplication.instance, key, info)
            TracePointUtil.getPointMMkv().encode(key, true)
        }
        activity1.bannerLayout3?.visibility = View.VISIBLE
        activity1.getMainLife().firstResume = false
    }
}
