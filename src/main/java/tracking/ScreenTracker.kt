package tracking

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.fragment.app.FragmentActivity
import app.util3.MsgLogger

/** Writes to the app's log each time a screen comes to the front. */
object ScreenTracker {
    @JvmStatic
    fun attach(activity: FragmentActivity) {
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    MsgLogger.log(activity, activity.javaClass.simpleName)
                }
            }
        })
    }
}
