package talberex.allsocialmediaapps

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import java.util.concurrent.TimeUnit
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.recyclerview.widget.RecyclerView
import app.db.WebsiteDataInitializer
import listener.BaseEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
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
import talberex.allsocialmediaapps.activity.SearchActivity
import talberex.allsocialmediaapps.adapter.SearchResultAdapter
import talberex.allsocialmediaapps.constant.AppSetItemStatus
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.dialog.AddResultCallback
import talberex.allsocialmediaapps.dialog.CustomizeWebsiteDialog
import talberex.allsocialmediaapps.dialog.WebsiteEditListener
import talberex.allsocialmediaapps.fragment.SearchResultListener
import talberex.allsocialmediaapps.view.FlowLayout

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun emptyHistory() {
        SearchActivity.searchLaunchFlag = false
        WebsiteDataInitializer.getLocalSource(app).clearAll(app)
    }

    private lateinit var controller: ActivityController<SearchActivity>

    /** SearchActivity halts at its integrity check in onCreate; its screen is laid before that: go on behind it. */
    private fun startSearch(): SearchActivity {
        controller = Robolectric.buildActivity(SearchActivity::class.java)
        val halt = assertThrows(RuntimeException::class.java) { controller.create() }
        assertTrue(halt.message!!.contains("System.exit"))
        controller.start().visible()
        ShadowLooper.idleMainLooper()
        return controller.get()
    }

    private fun chips(activity: Activity): List<String> {
        val flow = activity.findViewById<FlowLayout>(R.id.flow_layout)
        return (0 until flow.childCount).map { flow.getChildAt(it).findViewById<TextView>(R.id.text_view).text.toString() }
    }

    private fun site(id: Long, name: String) = WebsiteData().apply { this.id = id; this.name = name; url = "https://$name.example"; category = "custom" }

    /** Job: typing a keyword shows the result page in place of the history; the store (its SQL hidden) finds none: the empty view with "add URL". */
    @Test
    fun typingAKeywordShowsTheResultPage() {
        val search = startSearch()
        search.actionBar!!.searchEditText!!.setText("face")
        waitFor { search.searchResultFragment?.emptyContainer?.visibility == View.VISIBLE }
        assertTrue(search.currentFragment === search.searchResultFragment)
        assertEquals(View.GONE, search.searchResultFragment!!.resultContainer!!.visibility)
        search.actionBar!!.searchEditText!!.setText("")
        ShadowLooper.idleMainLooper()
        assertTrue(search.searchResultFragment!!.isHidden)
        controller.pause().stop().destroy() // leaving the screen with the result page still held
    }

    /** Search for [keyword]; the store finds none, then [site] is put in the list as after adding it (SearchResultListener.onAdded). */
    private fun searchAndList(search: SearchActivity, keyword: String, site: WebsiteData): RecyclerView {
        search.actionBar!!.searchEditText!!.setText(keyword)
        waitFor { search.searchResultFragment?.emptyContainer?.visibility == View.VISIBLE }
        SearchResultListener(search.searchResultFragment!!).onAdded(site)
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        return list
    }

    private fun row(list: RecyclerView) = list.findViewHolderForAdapterPosition(0)!!.itemView

    /** Job: a chosen result opens the site and its keyword is kept as history, shown as a chip; tapping it searches again; clear removes the chips. */
    @Test
    fun chosenResultKeywordShowsAsAChipAndClearRemovesIt() {
        val search = startSearch()
        val list = searchAndList(search, "mai", site(7, "Mail"))
        assertEquals("Mail", row(list).findViewById<TextView>(R.id.app_name).text.toString())
        row(list).findViewById<View>(R.id.item_layout).performClick()
        assertEquals(BrowserActivity::class.java.name, shadowOf(search).nextStartedActivity.component?.className)

        search.actionBar!!.searchEditText!!.setText("")
        waitFor { chips(search) == listOf("mai") }
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.history_group).visibility)

        search.findViewById<FlowLayout>(R.id.flow_layout).getChildAt(0).findViewById<View>(R.id.text_view).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("mai", search.actionBar!!.searchEditText!!.text.toString())
        assertTrue(search.currentFragment === search.searchResultFragment)

        search.actionBar!!.searchEditText!!.setText("")
        ShadowLooper.idleMainLooper()
        search.findViewById<View>(R.id.action_clear).performClick()
        waitFor { search.findViewById<View>(R.id.history_group).visibility == View.GONE }
        assertEquals(emptyList<String>(), chips(search))
        assertTrue(WebsiteDataInitializer.getLocalSource(app).loadRecent(app, 10).isEmpty())
    }

    /** Job: the keyboard's Search key searches as the search icon does: each keyword is kept, newest first; with an
     *  empty box it keeps nothing. */
    @Test
    fun searchKeySearchesAndKeepsTheKeyword() {
        val search = startSearch()
        val box = search.actionBar!!.searchEditText!!
        for (keyword in listOf("mail", "news", "")) {
            box.setText(keyword)
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            if (keyword.isNotEmpty()) waitFor { search.searchResultFragment?.emptyContainer?.visibility == View.VISIBLE }
        }
        waitFor { chips(search) == listOf("news", "mail") }
        assertEquals(listOf("news", "mail"), chips(search))
    }

    /** Job: the clear icon empties the box and the results and brings the history page back. */
    @Test
    fun clearIconEmptiesTheBoxAndTheResults() {
        val search = startSearch()
        val list = searchAndList(search, "news", site(7, "News"))
        assertEquals(1, list.adapter!!.itemCount)
        search.actionBar!!.searchClear!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("", search.actionBar!!.searchEditText!!.text.toString())
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(search.searchResultFragment!!.isHidden)
    }

    /** Job: in add mode the results carry check boxes; the checked ones go back to the caller on "continue". */
    @Test
    fun addModeReturnsTheCheckedResults() {
        val search = startSearch()
        // the caller's add-mode extra shares the hidden key "" with its other extras and reads false: set the flag it feeds
        SearchActivity.searchLaunchFlag = true
        val list = searchAndList(search, "mai", site(7, "Mail"))
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.continue_view).visibility)
        row(list).findViewById<View>(R.id.item_layout).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, row(list).findViewById<View>(R.id.action_check_bg).visibility)
        search.findViewById<View>(R.id.action_continue).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        assertTrue(search.isFinishing)
    }

    /** Job: "add URL" on the empty result opens the site dialog; OK waits for both fields; the store is then asked. */
    @Test
    fun addUrlFromTheEmptyResultAsksTheStore() {
        val search = startSearch()
        search.actionBar!!.searchEditText!!.setText("mysite")
        waitFor { search.searchResultFragment?.emptyContainer?.visibility == View.VISIBLE }
        search.findViewById<View>(R.id.empty_container).findViewById<View>(R.id.action_add_url0).performClick()
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        val dialog = CustomizeWebsiteDialog.dialog
        assertTrue(dialog.isShowing)
        val ok = dialog.findViewById<AppCompatCheckedTextView>(R.id.tv_ok)
        dialog.findViewById<EditText>(R.id.et_name).setText("My site")
        assertFalse(ok.isChecked)
        dialog.findViewById<EditText>(R.id.et_url).setText("https://my.site")
        assertTrue(ok.isChecked)
        // the store (its SQL hidden) keeps nothing: "already exists" is toasted, which stops at the toast's hidden colour
        // (Color.parseColor("") throws here, on the coroutine's thread)
        val failures = mutableListOf<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(failures) { failures.add(e) } }
        try {
            ok.performClick()
            waitFor { synchronized(failures) { failures.isNotEmpty() } }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        assertTrue(failures[0].stackTrace.any { it.className == "android.graphics.Color" && it.methodName == "parseColor" })
        assertTrue(failures[0].stackTrace.any { it.className.startsWith(AddResultCallback::class.java.name) })
        assertTrue(dialog.isShowing)
        assertTrue(search.searchResultFragment!!.viewModel.searchWebsites("My site").isNullOrEmpty())
    }

    /** Job: a custom site in the results is edited (name shown anew) and deleted (row gone) through its modify icon. */
    @Test
    fun customSiteIsEditedAndDeleted() {
        val search = startSearch()
        val list = searchAndList(search, "mai", site(7, "Mail"))
        // a holder that showed the modify icon, bound again to the site once it is checked, hides the icon
        val adapter = list.adapter as SearchResultAdapter
        val holder = adapter.onCreateViewHolder(list, 0).also { adapter.onBindViewHolder(it, 0) }
        assertEquals(View.VISIBLE, holder.modifyIcon!!.visibility)
        adapter.results[0].status = AppSetItemStatus.CHECKED
        adapter.onBindViewHolder(holder, 0)
        assertEquals(View.GONE, holder.modifyIcon!!.visibility)
        // that holder has no list position: a tap on it, checked or not, changes and opens nothing
        holder.itemLayout!!.performClick()
        adapter.results[0].status = AppSetItemStatus.DEFAULT
        adapter.onBindViewHolder(holder, 0)
        holder.itemLayout!!.performClick()
        assertNull(shadowOf(search).nextStartedActivity)
        CustomizeWebsiteDialog.lastShownTime = 0
        row(list).findViewById<View>(R.id.action_modify).performClick()
        var dialog = CustomizeWebsiteDialog.dialog
        assertEquals(app.getString(R.string.edit), dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Mail", dialog.findViewById<EditText>(R.id.et_name).text.toString())
        dialog.findViewById<EditText>(R.id.et_name).setText("My mail")
        dialog.findViewById<View>(R.id.tv_ok).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        assertEquals("My mail", row(list).findViewById<TextView>(R.id.app_name).text.toString())

        CustomizeWebsiteDialog.lastShownTime = 0
        row(list).findViewById<View>(R.id.action_modify).performClick()
        dialog = CustomizeWebsiteDialog.dialog
        dialog.findViewById<View>(R.id.tv_cancel0).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        confirm.findViewById<View>(R.id.tv_ok).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0, list.adapter!!.itemCount)
        assertFalse(dialog.isShowing)
    }

    /** Rule: the history shows the ten newest keywords, newest first; a keyword searched again moves to the front. */
    @Test
    fun historyShowsTheTenNewestKeywordsNewestFirst() {
        val store = WebsiteDataInitializer.getLocalSource(app)
        (1..12).forEach { store.saveKeyword(app, "k$it") }
        store.saveKeyword(app, "k5")
        store.saveKeyword(app, "abcdefghijklmn")
        val search = startSearch()
        waitFor { chips(search).isNotEmpty() }
        // a keyword over ten letters is cut to ten (its hidden suffix reads "")
        assertEquals(listOf("abcdefghij", "k5", "k12", "k11", "k10", "k9", "k8", "k7", "k6", "k4"), chips(search))
    }

    /** Rule: an edit may keep the site's own name but not take another site's (refused with a toast that stops at its
     *  hidden colour); an emptied field leaves OK unchecked and doing nothing. */
    @Test
    fun editRefusesAnotherSitesNameAndEmptyFields() {
        val search = startSearch()
        val mine = site(1, "Mine")
        val store = object : BaseEventListener {
            var updated: WebsiteData? = null
            override fun queryByName(name: String) = listOf(if (name == "Taken") site(2, "Taken") else mine)
            override fun updateWebsite(data: WebsiteData) { updated = data }
        }
        fun edit(name: String, url: String): View {
            CustomizeWebsiteDialog.repository = store
            CustomizeWebsiteDialog.show(true, search, mine.name, mine.url, mine, WebsiteEditListener(mine, store))
            CustomizeWebsiteDialog.dialog.findViewById<EditText>(R.id.et_name).setText(name)
            CustomizeWebsiteDialog.dialog.findViewById<EditText>(R.id.et_url).setText(url)
            return CustomizeWebsiteDialog.dialog.findViewById(R.id.tv_ok)
        }
        val refused = assertThrows(RuntimeException::class.java) { edit("Taken", mine.url!!).performClick() }
        assertTrue(refused.stackTrace.any { it.methodName == "parseColor" })
        assertNull(store.updated)
        assertTrue(CustomizeWebsiteDialog.dialog.isShowing)

        val blank = edit(" ", mine.url!!) as AppCompatCheckedTextView
        assertFalse(blank.isChecked)
        blank.performClick()
        assertNull(store.updated)
        assertTrue(CustomizeWebsiteDialog.dialog.isShowing)

        edit("Mine", "https://new.example").performClick()
        assertEquals("https://new.example", store.updated!!.url)
        assertFalse(CustomizeWebsiteDialog.dialog.isShowing)
    }
}
