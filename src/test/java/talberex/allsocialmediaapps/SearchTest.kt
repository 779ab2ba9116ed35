package talberex.allsocialmediaapps

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import talberex.allsocialmediaapps.activity.SearchActivity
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

    /** SearchActivity halts at its integrity check in onCreate; its screen is laid before that: go on behind it. */
    private fun startSearch(): SearchActivity {
        val controller = Robolectric.buildActivity(SearchActivity::class.java)
        val halt = assertThrows(RuntimeException::class.java) { controller.create() }
        assertTrue(halt.message!!.contains("System.exit"))
        controller.start()
        ShadowLooper.idleMainLooper()
        return controller.get()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertTrue(condition())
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
    }

    /** Job: a searched keyword is kept as history and shows as a chip; tapping it searches again; clear removes the chips. */
    @Test
    fun searchedKeywordShowsAsAChipAndClearRemovesIt() {
        val search = startSearch()
        search.actionBar!!.searchEditText!!.setText("mail")
        ShadowLooper.idleMainLooper()
        search.actionBar!!.searchIcon!!.performClick()
        search.actionBar!!.searchEditText!!.setText("")
        waitFor { chips(search) == listOf("mail") }
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.history_group).visibility)

        search.findViewById<FlowLayout>(R.id.flow_layout).getChildAt(0).findViewById<View>(R.id.text_view).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("mail", search.actionBar!!.searchEditText!!.text.toString())
        assertTrue(search.currentFragment === search.searchResultFragment)

        search.actionBar!!.searchEditText!!.setText("")
        ShadowLooper.idleMainLooper()
        search.findViewById<View>(R.id.action_clear).performClick()
        waitFor { search.findViewById<View>(R.id.history_group).visibility == View.GONE }
        assertEquals(emptyList<String>(), chips(search))
        assertTrue(WebsiteDataInitializer.getLocalSource(app).loadRecent(app, 10).isEmpty())
    }

    /** Rule: the history shows the ten newest keywords, newest first; a keyword searched again moves to the front. */
    @Test
    fun historyShowsTheTenNewestKeywordsNewestFirst() {
        val store = WebsiteDataInitializer.getLocalSource(app)
        (1..12).forEach { store.saveKeyword(app, "k$it") }
        store.saveKeyword(app, "k5")
        val search = startSearch()
        waitFor { chips(search).isNotEmpty() }
        assertEquals(listOf("k5", "k12", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3"), chips(search))
    }
}
