package restart

import android.app.Application
import talberex.allsocialmediaapps.MsgApplication

/** Before the app restarts itself from its launcher intent: every open screen is closed. */
object RestartPreparation {
    fun prepare(app: Application) {
        MsgApplication.activityStack?.let { stack ->
            for (activity in stack.toList()) activity.finish()
            stack.clear()
        }
    }
}
