package lockprep

import android.app.Application
import talberex.allsocialmediaapps.activity.LockActivity

/** Prepares the lock shown on the app's return to the foreground: no launch, so no splash ad is pending. */
object LockPreparation {
    fun apply(app: Application) {
        LockActivity.splashAdPending = false
    }
}
