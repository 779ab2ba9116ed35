package talberex.allsocialmediaapps

import android.content.Intent
import android.os.Bundle
import app.tabs.TabLoadTask
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import talberex.allsocialmediaapps.activity.BrowserActivity
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.util.SkipUtil
import talberex.allsocialmediaapps.activity.BrowserGuideActivity
import talberex.allsocialmediaapps.activity.AppSetActivity
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.db.bean.WebType
import talberex.allsocialmediaapps.view.ActionBar
import app.animation.GuideClickListener
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BrowserTest {
    private fun site(id: Long, name: String, url: String) = WebsiteData().apply { this.id = id; this.name = name; this.url = url }

    /** Opens the site as home's tap does; the store gives no site (hidden SQL), so the test hands the view model the one it would give. */
    private fun open(vararg sites: WebsiteData, home: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()): ActivityController<BrowserActivity> {
        SkipUtil.skipToBrowserActivity(home, sites[0])
        val intent: Intent = shadowOf(home).nextStartedActivity
        val controller = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup()
        val browser = controller.get()
        waitFor(1_000) { false } // the store's answer (none: its DB name is hidden) comes back on a background thread
        assertNull(browser.currentSite)
        browser.pageViewModel.currentTab.value = sites[0]
        browser.pageViewModel.webSites.value = sites.toMutableList()
        waitFor { browser.getTabManager().getCurrentTab()?.webView != null } // tabs open on a background thread
        return controller
    }

    private fun waitFor(ms: Long = 5_000, idle: Boolean = true, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            if (idle) ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS) // the app's clock moves on too
        }
    }

    private fun tabList(): RecyclerView = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view))

    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }

    private fun webView(browser: BrowserActivity) = browser.getTabManager().getCurrentTab()!!.webView!!

    private fun loaded(browser: BrowserActivity) = browser.getTabManager().tabs.values.mapNotNull { it?.webView }

    private fun bar(browser: BrowserActivity) = browser.findViewById<ActionBar>(R.id.action_bar)

    private fun started(browser: BrowserActivity): List<String> =
        generateSequence { shadowOf(browser).nextStartedActivity }.map { it.component!!.className }.toList()

    /** Job 5: a site opened from home loads its URL into the browser's WebView. */
    @Test
    fun siteOpensInTheWebView() {
        val browser = open(site(7, "Example", "https://example.com/")).get()
        assertEquals("https://example.com/", shadowOf(webView(browser)).lastLoadedUrl)
        assertEquals("Example", bar(browser).leftTextView!!.text.toString())
        // the site's stored address changes: the old address's tab closes and the new one opens
        browser.pageViewModel.webSites.value = mutableListOf(site(7, "Example", "https://example.org/"))
        waitFor { browser.getTabManager().getCurrentTab()?.let { shadowOf(it.webView).lastLoadedUrl } == "https://example.org/" }
        assertEquals(setOf("https://example.org/"), browser.getTabManager().tabs.keys)
    }

    /** Job 6: reload shows the reload animation in place of its button, which comes back after two seconds. */
    @Test
    fun reloadShowsItsAnimationThenTheButton() {
        val browser = open(site(7, "Example", "https://example.com/")).get()
        bar(browser).rightIcon1!!.performClick()
        assertEquals(View.VISIBLE, browser.reloadLottieView.visibility)
        assertEquals(View.GONE, browser.reloadButton.visibility)
        waitFor(5_000) { browser.reloadButton.visibility == View.VISIBLE }
        assertEquals(View.GONE, browser.reloadLottieView.visibility)
    }

    /** Job 6: the tab list shows the open tabs; a close button closes one, a tap switches to another. */
    @Test
    fun tabListClosesAndSwitchesTabs() {
        val second = site(8, "Other", "https://other.example/")
        val browser = open(site(7, "Example", "https://example.com/"), second, site(9, "Third", "https://third.example/")).get()
        bar(browser).rightIcon2!!.performClick()
        val list = tabList()
        assertEquals(3, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.iv_close).performClick()
        assertEquals(2, laidOut(list).adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_screen_shot).performClick()
        waitFor(idle = false) { browser.currentSite === second }
        assertTrue(browser.currentSite === second)
        assertEquals("Other", bar(browser).leftTextView!!.text.toString())
    }

    /** Job 6: "new tab" in the tab list opens All apps to pick a site. */
    @Test
    fun newTabOpensAllApps() {
        val browser = open(site(7, "Example", "https://example.com/")).get()
        bar(browser).rightIcon2!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_new_tab).performClick()
        assertEquals(listOf(AppSetActivity::class.java.name), started(browser))
    }

    /** Job 6: "close all" in the tab list closes the browser. */
    @Test
    fun closeAllTabsClosesTheBrowser() {
        val browser = open(site(7, "Example", "https://example.com/"), site(8, "Other", "https://other.example/")).get()
        bar(browser).rightIcon2!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_close_all_tab).performClick()
        assertTrue(browser.isFinishing)
    }

    /** Job 6: the more-menu offers "reopen", which loads the site afresh. */
    @Test
    fun menuReopensTheSite() {
        val browser = open(site(7, "Example", "https://example.com/")).get()
        val before = webView(browser)
        bar(browser).rightIcon3!!.performClick()
        val popup = shadowOf(browser.application).latestPopupWindow!!
        val item = laidOut(popup.contentView.findViewById(R.id.recycle_view)).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(browser.getString(R.string.allmessage_reopen), item.findViewById<TextView>(R.id.popup_text).text.toString())
        item.findViewById<View>(R.id.item_layout).performClick()
        waitFor { loaded(browser).any { it !== before } }
        assertFalse(popup.isShowing)
        assertEquals(listOf("https://example.com/"), loaded(browser).filter { it !== before }.map { shadowOf(it).lastLoadedUrl })
    }

    /** Job 6: the toolbar's My Apps button adds the site to My Apps (button marked), a second tap takes it out; the toasts stop at their hidden colour. */
    @Test
    fun myAppsToggleAddsAndRemovesTheSite() {
        val site = site(7, "Example", "https://example.com/")
        val browser = open(site).get()
        val icon = { shadowOf(browser.findViewById<android.widget.ImageView>(R.id.action_collect_icon).drawable).createdFromResId }
        browser.findViewById<View>(R.id.action_collect).performClick()
        waitFor(idle = false) { site.isInMyApp }
        assertThrows(StringIndexOutOfBoundsException::class.java) { ShadowLooper.idleMainLooper() } // toast "added to My apps"
        waitFor { icon() == R.drawable.ic_collected }
        assertEquals(R.drawable.ic_collected, icon())
        browser.findViewById<View>(R.id.action_collect).performClick()
        waitFor(idle = false) { !site.isInMyApp }
        assertThrows(StringIndexOutOfBoundsException::class.java) { ShadowLooper.idleMainLooper() } // toast "removed from My apps"
        waitFor { icon() == R.drawable.ic_uncollected }
        assertEquals(R.drawable.ic_uncollected, icon())
    }

    /** Job 6: a tap on the floating ball opens the toolbar over a mask, a touch on the mask closes it; a drag to the left half docks the ball there. */
    @Test
    fun floatingBallOpensTheToolbarAndDocksWhereItIsDropped() {
        val browser = open(site(7, "Example", "https://example.com/")).get()
        val ball = browser.floatingWindow!!
        fun touch(action: Int, rawX: Float, localX: Float = 20f) = android.view.MotionEvent.obtain(0, 0, action, rawX, 300f, 0)
            .apply { offsetLocation(localX - rawX, 0f) }.also { ball.DeviceId.dispatchTouchEvent(it) }
        val edge = ball.screenWidth - 10f
        touch(android.view.MotionEvent.ACTION_DOWN, edge)
        touch(android.view.MotionEvent.ACTION_UP, edge)
        assertTrue(ball.isHidden)
        assertEquals(View.VISIBLE, browser.toolBar.visibility)
        assertEquals(View.VISIBLE, browser.maskView.visibility)
        browser.maskView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        assertFalse(ball.isHidden)
        assertEquals(View.GONE, browser.toolBar.visibility)
        assertEquals(View.GONE, browser.maskView.visibility)
        val dropX = ball.screenWidth / 4f
        touch(android.view.MotionEvent.ACTION_DOWN, edge)
        touch(android.view.MotionEvent.ACTION_MOVE, dropX)
        assertEquals((dropX - 20f).toInt(), ball.layoutParams.x)
        touch(android.view.MotionEvent.ACTION_UP, dropX)
        assertEquals(0, ball.dockSide)
        ShadowLooper.idleMainLooper(1_500, java.util.concurrent.TimeUnit.MILLISECONDS) // the snap animation
        assertTrue(ball.layoutParams.x <= 0)
        assertFalse(ball.isHidden)
        assertFalse(ball.isSnapping)
    }

    /** Rule: a page's file request starts the chooser; the file picked goes back to the page, a cancel gives it none. */
    @Test
    fun fileRequestReturnsThePickedFileToThePage() {
        val browser = open(site(7, "Example", "https://example.com/")).get()
        val client = shadowOf(webView(browser)).webChromeClient!!
        val given = mutableListOf<List<android.net.Uri>?>()
        repeat(2) { client.onShowFileChooser(webView(browser), { given += it?.toList() }, null) }
        assertEquals(listOf(null), given) // a second request ends the first one unanswered
        val request = shadowOf(browser).nextStartedActivityForResult
        shadowOf(browser).receiveResult(request.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.parse("content://files/1")))
        client.onShowFileChooser(webView(browser), { given += it?.toList() }, null)
        shadowOf(browser).receiveResult(shadowOf(browser).nextStartedActivityForResult.intent, android.app.Activity.RESULT_CANCELED, null)
        assertEquals(listOf(null, listOf(android.net.Uri.parse("content://files/1")), null), given)
    }

    /** Rule: a page's sign-in request or form resubmission is cancelled when its dialog is dismissed without a button, so the page does not hang. */
    @Test
    fun dismissedDialogsCancelTheirRequests() {
        val browser = open(site(7, "Example", "https://example.com/")).get()
        var cancelled = false
        val handler = object : android.webkit.HttpAuthHandler() { override fun cancel() { cancelled = true } }
        shadowOf(webView(browser)).webViewClient.onReceivedHttpAuthRequest(webView(browser), handler, "example.com", "Members")
        ShadowDialog.getLatestDialog().cancel()
        ShadowLooper.idleMainLooper()
        assertTrue(cancelled)
        // the form resubmission dialog dismissed the same way sends "don't resend"
        val sent = mutableListOf<Int>()
        val target = android.os.Handler(android.os.Looper.getMainLooper()) { sent.add(it.what); true }
        shadowOf(webView(browser)).webViewClient.onFormResubmission(webView(browser), target.obtainMessage(1), target.obtainMessage(2))
        ShadowDialog.getLatestDialog().cancel()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(1), sent)
    }

    /** Rule: a local file's saved page is not put in a tab before the user confirms the warning. */
    @Test
    fun localFileWaitsForConfirmation() {
        val browser = open(site(7, "Example", "https://example.com/")).get()
        TabLoadTask(browser.getTabManager(), browser, "file:///sdcard/page.html", null).accept(Bundle().apply { putInt("page", 1) })
        assertFalse(browser.getTabManager().tabs.containsKey("file:///sdcard/page.html"))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    /** Job 6 and 17: feedback from the toolbar and from the error view opens the feedback screen. */
    @Test
    fun feedbackOpensTheFeedbackScreen() {
        val browser = open(site(7, "Example", "https://example.com/")).get()
        browser.findViewById<View>(R.id.action_feedback).performClick()
        browser.feedbackText.performClick()
        assertEquals(listOf(FeedbackActivity::class.java.name, FeedbackActivity::class.java.name), started(browser))
    }

    /** Rules: without a site id the browser closes; a site on the hidden no-support list is not loaded and the hint shows. */
    @Test
    fun noSiteIdFinishesAndUnsupportedSiteShowsTheHint() {
        assertTrue(Robolectric.buildActivity(BrowserActivity::class.java, Intent()).setup().get().isFinishing)
        // the no-support names are hidden strings, "" here: a site of that name stands for one of them
        val browser = open(site(9, "", "https://unsupported.example/")).get()
        assertNull(browser.getTabManager().getCurrentTab())
        waitFor(8_000) { browser.noSupportHintView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, browser.noSupportHintView.visibility)
    }

    /** Job 20 and its rule: a fifth reload within 30 s opens the guide; once it is read, it is not shown again. */
    @Test
    fun repeatedReloadsShowTheGuideOnce() {
        val browser = open(site(7, "Example", "https://example.com/")).get()
        fun reload(times: Int) = repeat(times) { browser.lastClickTime = 0; bar(browser).rightIcon1!!.performClick() }
        reload(4)
        assertEquals(emptyList<String>(), started(browser))
        reload(1)
        assertEquals(listOf(BrowserGuideActivity::class.java.name), started(browser))
        // the guide's text colour is a hidden string (Color.parseColor("") fails): its creation stops there, and "got it" is tapped behind it
        val guide = Robolectric.buildActivity(BrowserGuideActivity::class.java)
        assertThrows(StringIndexOutOfBoundsException::class.java) { guide.create() }
        GuideClickListener(guide.get(), 2).onClick(null)
        assertTrue(guide.get().isFinishing)
        reload(5)
        assertEquals(emptyList<String>(), started(browser))
    }

    /** Rule: leaving the page saves the visit: its duration (at least a second), one more visit, and its tab/history state;
     *  the tabs stay open and home keeps the site in its grid and recent list. */
    @Test
    fun leavingThePageSavesTheVisit() {
        val site = site(7, "Example", "https://example.com/")
        val sites = listOf(site, site(8, "Other", "https://other.example/"))
        val homeScreen = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = homeScreen.mainViewModel
        home.websiteListLiveData.value = sites.toMutableList()
        home.websiteGroup.addAll(sites)
        val controller = open(*sites.toTypedArray(), home = homeScreen)
        controller.pause()
        assertEquals(1, site.times)
        assertTrue(site.duration >= 1)
        assertEquals(WebType.TYPE_BOTH, site.typeTabOrHistory)
        waitFor(1_000) { false } // the store's update and its notice run on a background thread
        assertEquals(2, controller.get().pageViewModel.webSites.value!!.size)
        assertEquals(sites, home.websiteListLiveData.value)
        assertEquals(sites, home.websiteGroup)
    }
}
