package talberex.allsocialmediaapps

import android.app.Dialog
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import talberex.allsocialmediaapps.activity.LauncherActivity

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /** Job 1: without its native decoder the launcher stops at the reinstall tip and starts no screen. */
    @Test
    fun launcherStopsAtReinstallTipWhenTheDecoderIsMissing() {
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.reinstall_tip), dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
