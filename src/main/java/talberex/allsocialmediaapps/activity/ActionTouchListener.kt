/*
 * Handles touches for two screens, picked by kind. On the browser screen, a touch while the
 * toolbar is visible hides the toolbar and mask, toggles the floating window and consumes the
 * event; otherwise the touch passes on. Any other kind treats the target as the settings screen
 * and consumes every touch.
 */
package talberex.allsocialmediaapps.activity

import android.view.MotionEvent
import android.view.View
import app.common.support.AppUtils
import app.util3.MsgLogger
import talberex.allsocialmediaapps.util.lang.LocalizedContext

class ActionTouchListener(private val target: LocalizedContext,
                          private val kind: Int) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?) = when (kind) {
        0 -> {
            val activity = target as BrowserActivity
            if (activity.toolBar.getVisibility() == View.VISIBLE) {
                MsgLogger.log(activity, AppUtils.decryptText(""))
                activity.maskView.setVisibility(View.GONE)
                activity.toolBar.setVisibility(View.GONE)
                activity.floatingWindow?.toggleHidden()

                true
            } else {
                false
            }
        }

        else -> {
            val activity = target as SettingsActivity
            // Only the finger-up event forwards a click to the password view, so one tap gives one
            // click.
            if (event != null && event.action == MotionEvent.ACTION_UP || false) {
                activity.actionPasswordView.performClick()
            }
            true
        }
    }

}
