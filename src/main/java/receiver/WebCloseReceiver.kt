/*
 * On the matching broadcast, finishes BrowserActivity through ActivityUtils; any other action is
 * ignored.
 */
package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import talberex.allsocialmediaapps.activity.BrowserActivity

/** Closes the in-app browser when BrowserActivity.ACTION_WEB_CLOSE is broadcast. */
open class WebCloseReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent gives a null action, which fails the comparison, so it is ignored like any
        // other action.
        if (intent?.action == BrowserActivity.ACTION_WEB_CLOSE) {
            ActivityUtils.finishActivity(BrowserActivity::class.java)
        }
    }
}
