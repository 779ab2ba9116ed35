package talberex.allsocialmediaapps.activity

import com.takusemba.spotlight.OnTargetListener
import talberex.allsocialmediaapps.util.p_2

class TourCompletionListener : OnTargetListener {
    override fun onStarted() {
        p_2.x = true
        p_2.B()
    }

    override fun onEnded() {
    }
}
