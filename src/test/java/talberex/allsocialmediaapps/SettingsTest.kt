package talberex.allsocialmediaapps

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Lifecycle
import app.animation.RateDialog
import app.animation.RateDialog2
import app.animation.ThanksDialog
import app.common.support.AppUtils as SupportUtils
import app.config.AppHelper
import app.settings.ActivityFinisher
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import talberex.allsocialmediaapps.activity.BrowserActivity
import talberex.allsocialmediaapps.activity.LockActivity
import talberex.allsocialmediaapps.activity.PrivacyPolicyActivity
import talberex.allsocialmediaapps.activity.SettingsActivity
import talberex.allsocialmediaapps.activity.StatisticActivity
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.adapter.TestWebsiteAdapter
import talberex.allsocialmediaapps.bean.KVData
import talberex.allsocialmediaapps.bean.TestWebsiteBean
import talberex.allsocialmediaapps.constant.PasswordModeEnum
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.dialog.AppRateHelper
import talberex.allsocialmediaapps.lifecycle.MainLife
import talberex.allsocialmediaapps.lifecycle.RateThanksLife
import talberex.allsocialmediaapps.util.PasswordLockState
import talberex.allsocialmediaapps.util.SkipUtil
import talberex.allsocialmediaapps.util.TestDataHelper
import talberex.allsocialmediaapps.util.TestSetupOptionListener
import talberex.allsocialmediaapps.util.AppSettings

/**
 * Settings, feedback, privacy policy, rate flow and test menu. Settings, Feedback and PrivacyPolicy halt at
 * their integrity checks (kept in force): each test lets Robolectric create the screen, catches the halt
 * and drives what follows the check.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetState() {
        AppSettings.lockPin = null; AppSettings.testMode = false; AppSettings.rateDialogCount = 0; AppSettings.ratePromptCount = 0; AppSettings.rated = false; AppSettings.lastRatePromptTime = 0L
        AppHelper.counter = 0
        MainLife.adLoaded = false
        RateThanksLife.rateDialogPending = false
    }

    /** Creates [type] up to its integrity halt, which must happen, and hands back the half-made screen. */
    private fun <T : Activity> behindHalt(type: Class<T>, intent: Intent? = null): T {
        val controller: ActivityController<T> = Robolectric.buildActivity(type, intent)
        val halt = runCatching { controller.create() }.exceptionOrNull()
        assertTrue("System.exit" in halt?.message.orEmpty())
        return controller.get()
    }

    private fun settings() = behindHalt(SettingsActivity::class.java)

    private fun tap(activity: Activity, id: Int): Intent? {
        activity.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
        return shadowOf(activity).nextStartedActivity
    }

    private fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** Job 15: each Settings entry opens its screen or does its action. */
    @Test
    fun settingsEntriesOpenTheirScreens() {
        assertEquals(StatisticActivity::class.java.name, tap(settings(), R.id.statistic_view)?.component?.className)
        assertEquals(LockActivity::class.java.name, tap(settings(), R.id.action_password)?.component?.className)
        assertEquals(PasswordModeEnum.SET, PasswordLockState.mode)
        assertEquals(FeedbackActivity::class.java.name, tap(settings(), R.id.action_feedback)?.component?.className)
        assertEquals(FeedbackActivity::class.java.name, tap(settings(), R.id.action_request_feature)?.component?.className)
        assertEquals(PrivacyPolicyActivity::class.java.name, tap(settings(), R.id.action_privacy_policy)?.component?.className)
        val share = tap(settings(), R.id.action_share)!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(app.getString(R.string.share_with_friend), share.getCharSequenceExtra(Intent.EXTRA_TITLE).toString())
        assertNull(tap(settings(), R.id.action_choose_language))
        val sheet = latestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        assertNotNull(sheet.findViewById<View>(R.id.language_bottom_ok))
        val rating = settings()
        rating.onClick(rating.findViewById(R.id.action_rating))
        assertTrue(latestDialog() is RateDialog2 && latestDialog()!!.isShowing)
    }

    /** Job 17: tags, text and photos go out as a mail intent; the thanks dialog follows. */
    @Test
    fun feedbackSendsTagsTextAndPhotosByMail() {
        val feedback = feedbackScreen()
        feedback.tags[1] = KVData(1, feedback.getString(R.string.allmessage_new_request)).apply { isSel = true }
        feedback.contentEditText!!.setText("The page does not load")
        assertTrue(send(feedback))
        val mail = shadowOf(feedback).nextStartedActivity
        val body = mail.getStringExtra("")!!
        assertTrue(body.startsWith(feedback.getString(R.string.allmessage_new_request) + "\n\n\nThe page does not load"))
        assertTrue(feedback.finishOnResume)

        // a photo picked from the gallery is attached to the mail
        val withPhoto = feedbackScreen()
        withPhoto.contentEditText!!.setText("See the picture")
        withPhoto.launchGallery()
        val picker = shadowOf(withPhoto).nextStartedActivity
        val photo = Uri.parse("content://media/photo/1")
        shadowOf(withPhoto).receiveResult(picker, Activity.RESULT_OK, Intent().setData(photo))
        assertTrue(send(withPhoto))
        assertEquals(listOf(photo), shadowOf(withPhoto).nextStartedActivity.getParcelableArrayListExtra<Uri>(""))

        // after the mail, the thanks sheet; its button closes the screen
        SupportUtils.showFeedbackThanksDialog(feedback, ActivityFinisher(feedback))
        val thanks = latestDialog()!!
        assertTrue(thanks.isShowing)
        thanks.findViewById<View>(R.id.tv_positive).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(feedback.isFinishing)
    }

    /** Feedback checks: nothing picked and under six letters is refused with the warning; a tag or six letters pass. */
    @Test
    fun feedbackRefusesAnEmptyMessage() {
        val feedback = feedbackScreen()
        assertFalse(send(feedback))
        assertEquals(View.VISIBLE, feedback.warnView.visibility)
        assertNull(shadowOf(feedback).nextStartedActivity)
        feedback.contentEditText!!.setText("short")
        assertFalse(feedback.validateInput())
        feedback.contentEditText!!.setText("longer")
        assertTrue(feedback.validateInput())
        assertEquals(View.INVISIBLE, feedback.warnView.visibility)
        feedback.contentEditText!!.setText("")
        feedback.tags[3] = KVData(3, feedback.getString(R.string.something_else)).apply { isSel = true }
        assertTrue(feedback.validateInput())
    }

    /** The feedback screen behind its halt, with what its onCreate lays out after the checks. */
    private fun feedbackScreen(): FeedbackActivity {
        val feedback = behindHalt(FeedbackActivity::class.java)
        feedback.setContentView(R.layout.activity_feedback)
        feedback.contentEditText = feedback.findViewById<EditText>(R.id.et_content)
        feedback.featureWantView = feedback.findViewById(R.id.tv_feature_want)
        feedback.warnView = feedback.findViewById(R.id.layout_warn)
        feedback.tagAdapter.items = mutableListOf(feedback.tagAdapter.emptyItem, feedback.tagAdapter.addPlaceholder)
        return feedback
    }

    /** Taps the post button (the action bar's right text); true when a mail intent went out. */
    private fun send(feedback: FeedbackActivity): Boolean {
        feedback.onClick(View(feedback).apply { id = R.id.actionbar_tv_right })
        return shadowOf(feedback).peekNextStartedActivity() != null
    }

    /** Job 18: the star dialog's choices: five stars to the store page, fewer to feedback; the thanks dialog follows. */
    @Test
    fun rateDialogChoicesLeadWhereTheCodeSays() {
        val host = settings()
        AppHelper.showRateDialog(true, host)
        val stars = latestDialog() as RateDialog2
        stars.findViewById<View>(R.id.rate_iv_star_5)!!.performClick()
        stars.findViewById<View>(R.id.rate_tv_rate)!!.performClick()
        val store = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.endsWith(app.packageName))
        assertTrue(AppSettings.rated && RateThanksLife.rateDialogPending)

        AppHelper.showRateDialog(true, host)
        val low = latestDialog() as RateDialog2
        low.findViewById<View>(R.id.rate_iv_star_3)!!.performClick()
        low.findViewById<View>(R.id.rate_tv_rate)!!.performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)

        // back on screen after rating: the thanks dialog
        RateThanksLife(host).onStateChanged(host as androidx.lifecycle.LifecycleOwner, Lifecycle.Event.ON_RESUME)
        val thanks = latestDialog() as ThanksDialog
        assertTrue(thanks.isShowing)
        assertEquals(app.getString(R.string.thanks_for_love).format(app.getString(R.string.allmessage_app_name)),
            thanks.findViewById<TextView>(R.id.tv_description)!!.text.toString())
        assertFalse(RateThanksLife.rateDialogPending)
    }

    /** Rate prompt timing: the ask dialog shows until rated, asked the retry count, or put off today. */
    @Test
    fun ratePromptTiming() {
        val host = settings()
        assertTrue(AppRateHelper.canShowRate(host))
        assertTrue(AppRateHelper.showRateDialog(host))
        assertEquals(1, AppSettings.rateDialogCount)
        val ask = latestDialog() as RateDialog
        ask.findViewById<View>(R.id.tv_ok)!!.performClick()
        assertFalse(ask.isShowing)
        assertTrue(AppSettings.lastRatePromptTime > 0)
        assertFalse("put off today", AppRateHelper.showRateDialog(host))
        AppSettings.lastRatePromptTime = System.currentTimeMillis() - 2 * 86_400_000L
        assertTrue(AppRateHelper.canShowRate(host))
        assertTrue(AppRateHelper.showRateDialog(host))
        (latestDialog() as RateDialog).findViewById<View>(R.id.tv_improve)!!.performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        assertFalse("asked twice", AppRateHelper.canShowRate(host))
        AppSettings.rateDialogCount = 0; AppSettings.rated = true
        assertFalse("rated", AppRateHelper.canShowRate(host))

        // the star dialog outside Settings waits while the ask dialog may show, and counts its own showings
        AppSettings.rated = false
        MainLife.adLoaded = false
        AppHelper.showRateDialog(false, host)
        assertFalse(latestDialog() is RateDialog2)
        AppSettings.rateDialogCount = 2
        AppHelper.showRateDialog(false, host)
        assertTrue(latestDialog() is RateDialog2)
        assertEquals(1, AppSettings.ratePromptCount)
        MainLife.adLoaded = true
        AppSettings.ratePromptCount = 0
        val before = latestDialog()
        AppHelper.showRateDialog(false, host)
        assertTrue("one prompt a run", before === latestDialog())
    }

    /** Job 19: the privacy policy page is a WebView. */
    @Test
    fun privacyPolicyShowsAWebView() {
        val settings = settings()
        val intent = tap(settings, R.id.action_privacy_policy)
        val policy = behindHalt(PrivacyPolicyActivity::class.java, intent)
        assertNotNull(policy.webView!!.parent)
    }

    /** Job 21: nine taps on the version line turn on the test menu; the next tap opens it, and its entries open the test dialogs. */
    @Test
    fun nineTapsOnTheVersionOpenTheTestMenu() {
        val settings = settings()
        repeat(8) { settings.findViewById<View>(R.id.tv_version).performClick() }
        assertFalse(AppSettings.testMode)
        settings.findViewById<View>(R.id.tv_version).performClick()
        assertTrue(AppSettings.testMode)
        settings.findViewById<View>(R.id.tv_version).performClick()
        val menu = latestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(menu.isShowing)
        assertEquals(4, menu.listView.adapter.count)
        // with the item names hidden (""), each entry matches the first branch: the "set app data" list
        shadowOf(menu.listView).performItemClick(0)
        ShadowLooper.idleMainLooper()
        val data = latestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(data !== menu && data.isShowing)
        shadowOf(data.listView).performItemClick(0)
        ShadowLooper.idleMainLooper()
        val testDialog = latestDialog()!!
        assertTrue(testDialog.isShowing)
        assertNotNull(testDialog.findViewById<View>(R.id.et_duration))
        // one field filled, the other left empty: the empty one is taken as 0 and the picked site gets both values
        val picked = TestWebsiteBean(true).copy(WebsiteData().apply { id = 2; name = "Beta"; url = "https://beta.test/" })
        (testDialog.findViewById<RecyclerView>(R.id.recycler_view).adapter as TestWebsiteAdapter).websites = mutableListOf(picked)
        testDialog.findViewById<EditText>(R.id.et_duration).setText("5")
        testDialog.findViewById<EditText>(R.id.et_time).setText("")
        testDialog.findViewById<View>(R.id.tv_save).performClick()
        assertEquals(5L to 0, picked.duration to picked.times)
        // the menu's "set up" entry (out of the taps' reach while the names are hidden): its first dialog saves the
        // mock tab count, which the browser's tab badge takes in place of its real count, and without it the real one
        TestSetupOptionListener(arrayOf(""), settings).onClick(menu, 0)
        val sizeDialog = latestDialog()!!
        sizeDialog.findViewById<EditText>(R.id.et_app_open_num).setText("7")
        sizeDialog.findViewById<View>(R.id.tv_save).performClick()
        val site = WebsiteData().apply { id = 1; name = "Alpha"; url = "https://alpha.test/" }
        SkipUtil.skipToBrowserActivity(settings, site)
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        for (count in listOf(7, 1)) {
            browser.pageViewModel.webSites.value = mutableListOf(site)
            assertEquals(count, browser.tabCount)
            TestDataHelper.getPreferences().removeValueForKey("mock_app_size")
        }
    }

    /** Clear cache: with no more than twenty tab pages stored every cached file is kept; the report stops at its hidden colour. */
    @Test
    fun clearCacheKeepsTheFirstTwentyPages() {
        val settings = settings()
        val cached = java.io.File(settings.filesDir, "kept").apply { writeText("page") }
        val errors = java.util.concurrent.CopyOnWriteArrayList<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> errors.add(e) }
        try {
            settings.findViewById<View>(R.id.action_delete_cache).performClick()
            waitFor { errors.isNotEmpty() }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
        assertTrue(cached.exists())
        // the size report stops at its hidden colour: Color.parseColor("")
        assertTrue(errors.single().stackTrace.any { it.methodName == "parseColor" })
    }
}
