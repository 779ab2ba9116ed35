/*
 * Records that the edit guide was seen, and saves this, as soon as a spotlight target starts.
 */
package talberex.allsocialmediaapps.activity

import com.takusemba.spotlight.OnTargetListener
import talberex.allsocialmediaapps.util.AppSettings

class TourCompletionListener : OnTargetListener {
    override fun onStarted() {
        AppSettings.editGuideSeen = true
        AppSettings.save()
    }

    override fun onEnded() {
    }
}
