package prelock

import android.app.Application
import talberex.allsocialmediaapps.activity.LockActivity

/** Run before the app is locked on its return to the foreground: the coming lock screen starts unpaused. */
object PreLockTask {
    fun run(app: Application) {
        LockActivity.isPaused = false
    }
}
