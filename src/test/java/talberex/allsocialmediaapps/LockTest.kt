package talberex.allsocialmediaapps

import android.content.Intent
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import talberex.allsocialmediaapps.activity.LockActivity
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.activity.SettingsActivity
import talberex.allsocialmediaapps.constant.PasswordModeEnum
import talberex.allsocialmediaapps.constant.SecurityQuestionModeEnum
import talberex.allsocialmediaapps.constant.SecurityQuestionTypeEnum
import talberex.allsocialmediaapps.dialog.DialogStateListener
import talberex.allsocialmediaapps.dialog.LockFragment
import talberex.allsocialmediaapps.dialog.SecurityQuestionPopup
import talberex.allsocialmediaapps.util.PasswordLockState
import talberex.allsocialmediaapps.util.AppSettings

/**
 * App lock. LockActivity and SettingsActivity halt at their integrity checks under this host, so the PIN screen
 * (LockFragment, its pad and the PIN store) runs on a plain activity, as LockActivity would host it.
 */
@RunWith(RobolectricTestRunner::class)
class LockTest {
    private var resets = 0

    /** No PIN, question or lock state is left to other tests. */
    @Before @After
    fun clearLock() {
        AppSettings.lockPin = null; AppSettings.securityQuestion = null; AppSettings.securityAnswer = null; AppSettings.save()
        PasswordLockState.mode = PasswordModeEnum.VERIFY
        PasswordLockState.passwordStore = null
    }

    private fun lockScreen(mode: PasswordModeEnum): LockFragment {
        PasswordLockState.mode = mode
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = LockFragment()
        fragment.lockListener = object : DialogStateListener {
            override fun onToggle(inCreateOrChange: Boolean) {}
            override fun onReset() { resets++ }
        }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        return fragment
    }

    /** Taps the keys of the fragment's pad, each through a holder the pad's adapter binds. */
    private fun tap(fragment: LockFragment, pin: String) {
        val pad = fragment.pinCodeView!!
        val adapter = pad.pinCodeAdapter!!
        for (digit in pin) {
            val holder = adapter.createViewHolder(pad, 0)
            adapter.bindViewHolder(holder, adapter.displayItems.indexOfFirst { it.value == digit - '0' })
            holder.itemView.performClick()
        }
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
    }

    private fun assertHalts(run: () -> Unit) {
        val halt = assertThrows(RuntimeException::class.java) { run() }
        assertTrue(halt.message!!.startsWith("System.exit returned normally"))
    }

    private fun assertWrongPinShown(fragment: LockFragment) {
        val sub = fragment.subTitleView!!
        assertEquals(fragment.getString(R.string.hider_password_wrong), sub.text.toString())
        assertEquals(View.VISIBLE, sub.visibility)
        assertEquals(Color.RED, sub.currentTextColor)
        assertEquals("", fragment.pinCodeView!!.pinCodeAdapter!!.inputText)
    }

    /** Settings' password switch opens the lock screen to set a PIN, or to turn it off once one is set. */
    @Test
    fun settingsSwitchOpensTheLockScreen() {
        for ((pin, mode) in listOf(null to PasswordModeEnum.SET, "1234" to PasswordModeEnum.OFF)) {
            AppSettings.lockPin = pin
            val controller = Robolectric.buildActivity(SettingsActivity::class.java)
            assertHalts { controller.create() } // its integrity check, after the views are wired
            val settings = controller.get()
            settings.findViewById<SwitchCompat>(R.id.tv_password_switch)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
            assertEquals(LockActivity::class.java.name, shadowOf(settings).nextStartedActivity.component?.className)
            assertEquals(mode, PasswordLockState.mode)
            // the PIN screen stores or removes the PIN, and its success reaches the switch
            AppSettings.lockPin = if (pin == null) "1234" else null
            PasswordLockState.passwordStore!!.onSuccess()
            assertEquals(pin == null, settings.passwordSwitch.isChecked)
        }
    }

    /** The pad shows its twelve keys in four rows of three; a PIN is entered, confirmed and stored. */
    @Test
    fun pinIsSetAfterConfirm() {
        val lock = lockScreen(PasswordModeEnum.SET)
        val pad = lock.pinCodeView!!
        assertEquals(12, pad.childCount)
        val keys = (0 until 12).map { pad.getChildAt(it) }
        assertTrue(keys.all { it.bottom <= pad.height })
        assertEquals(listOf(3, 3, 3, 3), keys.groupBy { it.top }.values.map { it.size })
        tap(lock, "1234")
        assertEquals(lock.getString(R.string.hider_confirm_password), lock.titleView!!.text.toString())
        assertNull(AppSettings.lockPin)
        tap(lock, "1234")
        assertEquals(1, resets)
        AppSettings.lockPin = null
        AppSettings.load()
        assertEquals("1234", AppSettings.lockPin)
    }

    /** The right PIN opens the lock. */
    @Test
    fun rightPinUnlocks() {
        AppSettings.lockPin = "1234"
        val lock = lockScreen(PasswordModeEnum.VERIFY)
        assertEquals(View.INVISIBLE, lock.bottomActionView!!.visibility)
        tap(lock, "1234")
        assertEquals(1, resets)
    }

    /** Turning the lock off takes the PIN and removes it from the store. */
    @Test
    fun pinIsTurnedOff() {
        AppSettings.lockPin = "1234"; AppSettings.save()
        val lock = lockScreen(PasswordModeEnum.OFF)
        tap(lock, "1234")
        assertEquals(1, resets)
        AppSettings.load()
        assertNull(AppSettings.lockPin)
    }

    /** With a PIN set, the app's return to the foreground opens LockActivity in VERIFY mode over the last screen. */
    @Test
    fun returnToForegroundLocks() {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppSettings.lockPin = "1234"
        while (shadowOf(app).nextStartedActivity != null) { }
        // the host's process lifecycle: the app went to the background and comes back
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        try {
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            process.handleLifecycleEvent(Lifecycle.Event.ON_START)
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        } finally {
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP) // later apps' observers see no start
        }
        val started: Intent = shadowOf(home).nextStartedActivity
        assertEquals(LockActivity::class.java.name, started.component?.className)
        assertEquals(PasswordModeEnum.VERIFY, PasswordLockState.mode)
        // LockActivity itself stops at its integrity check here
        assertHalts { Robolectric.buildActivity(LockActivity::class.java, started).create() }
    }

    /** The security question and its answer are stored; the popup then stops at its hidden toast colour (Color.parseColor("")). */
    @Test
    fun securityQuestionIsSet() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val popup = SecurityQuestionPopup(host, SecurityQuestionModeEnum.SET)
        val view = popup.contentView
        view.findViewById<TextView>(R.id.tv_question).performClick()
        assertEquals(View.VISIBLE, popup.questionListLayout!!.visibility)
        view.findViewById<View>(R.id.question_pet_name).performClick()
        assertEquals(host.getString(R.string.question_pet_name), popup.questionText!!.text.toString())
        view.findViewById<EditText>(R.id.et_answer).setText(" Rex ")
        assertThrows(StringIndexOutOfBoundsException::class.java) { view.findViewById<View>(R.id.action_ok).performClick() }
        AppSettings.securityQuestion = null; AppSettings.securityAnswer = null
        AppSettings.load()
        assertEquals(SecurityQuestionTypeEnum.PET_NAME, AppSettings.securityQuestion)
        assertEquals("Rex", AppSettings.securityAnswer)
        // the check mode sets its hidden tip colour while it is built
        assertThrows(StringIndexOutOfBoundsException::class.java) { SecurityQuestionPopup(host, SecurityQuestionModeEnum.VERIFY) }
    }

    /** A confirmation that differs shows the wrong-PIN state and stores nothing; a second miss offers a new start. */
    @Test
    fun mismatchedConfirmShowsWrongPin() {
        val lock = lockScreen(PasswordModeEnum.SET)
        tap(lock, "1234")
        tap(lock, "4321")
        assertWrongPinShown(lock)
        assertEquals(View.INVISIBLE, lock.bottomActionView!!.visibility)
        assertNull(AppSettings.lockPin)
        tap(lock, "5678")
        assertEquals(View.VISIBLE, lock.bottomActionView!!.visibility)
        lock.bottomActionView!!.performClick()
        assertEquals("", lock.pinCode)
        assertEquals(0, resets)
    }

    /** A wrong PIN neither unlocks nor turns the lock off; the next key hides the warning. */
    @Test
    fun wrongPinIsRefused() {
        AppSettings.lockPin = "1234"
        for (mode in listOf(PasswordModeEnum.VERIFY, PasswordModeEnum.OFF)) {
            val lock = lockScreen(mode)
            tap(lock, "1111")
            assertWrongPinShown(lock)
            assertEquals("1234", AppSettings.lockPin)
            tap(lock, "1")
            assertEquals(View.INVISIBLE, lock.subTitleView!!.visibility)
        }
        assertEquals(0, resets)
    }

    /** The answer must hold 1 to 30 characters; from 30 on the limit is shown. */
    @Test
    fun answerLengthIsLimited() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val popup = SecurityQuestionPopup(host, SecurityQuestionModeEnum.SET)
        val answer = popup.answerInput!!
        val ok = popup.contentView.findViewById<View>(R.id.action_ok)
        answer.setText("a".repeat(29))
        assertEquals(View.GONE, popup.answerTip!!.visibility)
        for (text in listOf("", "   ", "a".repeat(31))) {
            answer.setText(text)
            ok.performClick()
            assertNull(AppSettings.securityAnswer)
        }
        assertEquals(View.VISIBLE, popup.answerTip!!.visibility)
        answer.setText("a".repeat(30))
        assertThrows(StringIndexOutOfBoundsException::class.java) { ok.performClick() }
        assertEquals("a".repeat(30), AppSettings.securityAnswer)
    }
}
