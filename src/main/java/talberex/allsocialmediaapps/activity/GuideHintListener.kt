/*
 * Spotlight target listener for the first guide step on MainActivity. When the step starts it
 * hides the banner, sets guideStep to 1 and logs whether the add-apps button is the target. When
 * the step ends it hides the guide view holder.
 */
package talberex.allsocialmediaapps.activity

import app.common.support.AppUtils as LanguageManager

import android.view.View

import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.util.TracePointUtil

class GuideHintListener(
    private val activity: MainActivity
) : com.takusemba.spotlight.OnTargetListener {

    override fun onStarted() {
        val activity1 = activity
        activity1.bannerLayout3?.visibility = View.GONE
        activity1.guideStep = 1
        val other = activity1.isAddAppsBtn
        val lang = TracePointUtil.GUIDE_HINT_START
        // The flag form of isAddAppsBtn is the content logged with the start event.
        val other2 = TracePointUtil.boolToFlag(other)
        LanguageManager.logSelectContent(MsgApplication.instance, lang, other2)
        LanguageManager.decode("") + other2
    }

    override fun onEnded() {
        activity.viewHolderGuideView?.visibility = View.GONE
    }
}
