package talberex.allsocialmediaapps

import android.app.Dialog
import android.view.View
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
import org.robolectric.shadows.ShadowLooper
import talberex.allsocialmediaapps.activity.LauncherActivity
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.activity.SplashActivity

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /** Job 1: without its native decoder the launcher stops at the reinstall tip and starts no screen. */
    @Test
    fun launcherStopsAtReinstallTipWhenTheDecoderIsMissing() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // the dark status bar icons keep the stable layout that the transparent bar set
        assertTrue(launcher.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_STABLE != 0)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.reinstall_tip), dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** Job 3: the splash screen moves on to the home screen. */
    @Test
    fun splashMovesOnToHome() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { shadowOf(splash).peekNextStartedActivity() != null } // the splash prepares on a background thread
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    /** Job 4: the home screen shows My Apps with its add tile when the store holds no site. */
    @Test
    fun homeShowsMyAppsWithTheAddTile() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val app = RuntimeEnvironment.getApplication()
        val grid = home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        waitFor { grid.adapter!!.itemCount >= 1 } // the store is read on a background thread
        assertTrue(home.window.decorView.let { texts(it) }.contains(app.getString(R.string.allmessage_my_apps)))
    }

    private fun texts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
