/*
 * Robolectric tests for the home screen, MainActivity. They seed the My Apps store through
 * WebsiteDataInitializer or push lists straight into the view model's LiveData. They then read the
 * grid and recent-list RecyclerViews, click their rows and check the started intents, dialogs,
 * shown lists and stored rows. The helpers site, single and folder build values in memory only,
 * and nothing is stored unless a test calls insertMyApp. Every test except the comparator test
 * first calls startHome and reads its views from the activity it returns.
 */
package talberex.allsocialmediaapps

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.support.AppUtils
import app.db.WebsiteDataInitializer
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
import talberex.allsocialmediaapps.activity.AppFolderPopupActivity
import talberex.allsocialmediaapps.activity.BrowserActivity
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.adapter.AppAdapter
import talberex.allsocialmediaapps.adapter.AppWebsiteCallback
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.constant.AppAdapterItemStatus
import talberex.allsocialmediaapps.db.bean.MyAppData
import talberex.allsocialmediaapps.dialog.CustomizeWebsiteDialog
import talberex.allsocialmediaapps.db.bean.WebType
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.viewmodel.AppBeanSingleWebsiteNameComparator
import talberex.allsocialmediaapps.viewmodel.GroupNameComparator
import talberex.allsocialmediaapps.viewmodel.RecentVisitComparator
import talberex.allsocialmediaapps.viewmodel.WebsiteNameComparator
import talberex.allsocialmediaapps.viewmodel.groupCheckedAppBeans
import talberex.allsocialmediaapps.viewmodel.removeCheckedAppBeans
import talberex.allsocialmediaapps.viewmodel.updateAppBeanWebsite

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * This is a getter, so each use asks WebsiteDataInitializer afresh, and the !! fails the test
     * at once if no source is returned.
     */
    private val store get() = WebsiteDataInitializer.getMyAppDataSource()!!

    /**
     * Builds an unsaved WebsiteData. visit feeds recentlyVisitTime for RecentVisitComparator, and
     * type lets a site be marked as history for the recent list.
     */
    private fun site(id: Long, name: String, visit: Long = 0, type: WebType = WebType.TYPE_DEFAULT) =
        WebsiteData().apply { this.id = id; this.name = name; recentlyVisitTime = visit; typeTabOrHistory = type }

    /**
     * websiteIds holds the site id as text, so site 42 gives "42", while singleWebsite carries the
     * site object itself.
     */
    private fun single(id: Long, site: WebsiteData) = AppBean().apply {
        this.id = id; type = MyAppData.TYPE_APP_SINGLE; websiteIds = site.id.toString(); singleWebsite = site
    }

    /**
     * A folder has no singleWebsite, and the comparator test below expects such entries to sort
     * first.
     */
    private fun folder(id: Long, name: String, vararg sites: WebsiteData) = AppBean().apply {
        this.id = id; type = MyAppData.TYPE_APP_COLLECTION; collectionName = name; collectionWebsite = sites.toMutableList()
    }

    private fun startHome(): MainActivity {
        // setup() drives the activity through create, start and resume before any view is looked
        // up.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = home.findViewById<RecyclerView>(R.id.recycler_view)
        // With an empty store the grid still shows one item, the ADD_APP entry checked in the
        // first test, so one item is enough to go on.
        waitFor { grid.adapter!!.itemCount >= 1 }
        return home
    }

    /** The grid shows what the store gives: an entry whose site the (hidden) site table can't give is dropped. */
    @Test
    fun homeShowsWhatTheStoreGives() {
        // The id 0 given here is replaced by the id that the site table's insert returns.
        val saved = site(0, "a")
        // the site goes through the hidden site table (WebsiteDaoImpl): the store keeps no site
        saved.id = WebsiteDataInitializer.getWebsiteSource()!!.insert(RuntimeEnvironment.getApplication(), saved, false)
        // A stored entry of type 0 that points at the inserted site; the test expects it never to
        // reach the grid.
        val id = store.insertMyApp(null, MyAppData().apply { type = 0; websiteIds = saved.id.toString() })
        val home = startHome()
        val grid = home.findViewById<RecyclerView>(R.id.recycler_view)
        // Only the ADD_APP item is left, and the entry's row is gone from the store as well.
        assertEquals(1, grid.adapter!!.itemCount)
        assertTrue(home.appAdapter!!.items[0]!!.status == talberex.allsocialmediaapps.constant.AppAdapterItemStatus.ADD_APP)
        assertNull(store.getAllMyApps()!!.firstOrNull { it.id == id })
        // No history site was given, so the recent list holds no items.
        assertTrue(home.recentlyAdapter!!.items.isNullOrEmpty())
    }

    /** Tapping a site of the grid or of the recent list starts the browser with its id; a folder opens the popup. */
    @Test
    fun tappingASiteStartsTheBrowserWithItsId() {
        val home = startHome()
        val grid = home.findViewById<RecyclerView>(R.id.recycler_view)
        // The list is set on the LiveData directly, bypassing the store. One folder and one single
        // entry plus the ADD_APP item give three grid items.
        home.mainViewModel.appListLiveData.value = mutableListOf(folder(1, "Chats", site(3, "b"), site(4, "c")), single(2, site(42, "a")))
        // childCount is checked too, so the rows exist as views before they are clicked by index.
        waitFor { grid.adapter!!.itemCount == 3 && grid.childCount == 3 }

        // By the list order above, child 1 is the single entry for site 42 and child 0 is the
        // folder.
        grid.getChildAt(1).performClick()
        val browser = shadowOf(home).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, browser.component?.className)
        // -1 as the default makes a missing extra fail the check instead of passing as some other
        // value.
        assertEquals(42L, browser.getLongExtra(AppUtils.decryptText(""), -1))

        grid.getChildAt(0).performClick()
        assertEquals(AppFolderPopupActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)

        // Only a history-typed site is pushed. The recent list should then show one row, and its
        // group becomes visible.
        home.mainViewModel.websiteListLiveData.value = mutableListOf(site(9, "r", type = WebType.TYPE_HISTORY))
        val recent = home.findViewById<RecyclerView>(R.id.recycler_view_recent)
        waitFor { recent.childCount == 1 }
        assertEquals(android.view.View.VISIBLE, home.recentlyGroup!!.visibility)
        // In the recent list the click goes on the row's app_icon view, not on the row itself.
        recent.getChildAt(0).findViewById<android.view.View>(R.id.app_icon).performClick()
        assertEquals(9L, shadowOf(home).nextStartedActivity.getLongExtra(AppUtils.decryptText(""), -1))
    }

    /** Job: a custom site renamed through its edit icon stays in the grid under its new name; deleting it drops it. */
    @Test
    fun customSiteIsRenamedAndDeletedFromHome() {
        val home = startHome()
        val grid = home.findViewById<RecyclerView>(R.id.recycler_view)
        val alpha = site(21, "Alpha").apply { category = "c"; url = "https://a.example" }
        // Each entry is inserted first and the returned store id becomes the AppBean id, so the
        // grid entries match stored rows.
        val apps = listOf(alpha, site(22, "Bravo")).map { single(store.insertMyApp(null, MyAppData().apply { type = 0; websiteIds = it.id.toString() }), it) }
        home.mainViewModel.appListLiveData.value = apps.toMutableList()
        // Two entries plus the ADD_APP item give three children.
        waitFor { grid.childCount == 3 }
        // Reads names from the view model's list, so the data change is checked apart from the
        // redraw.
        fun names() = home.mainViewModel.appListLiveData.value!!.map { it!!.singleWebsite?.name }

        // lastShownTime is set to 0 before each edit click, and CustomizeWebsiteDialog.dialog is
        // read straight afterwards, so each click is expected to show a fresh dialog.
        CustomizeWebsiteDialog.lastShownTime = 0
        grid.getChildAt(0).findViewById<View>(R.id.action_modify).performClick()
        CustomizeWebsiteDialog.dialog.findViewById<EditText>(R.id.et_name).setText("Alpha Two")
        CustomizeWebsiteDialog.dialog.findViewById<View>(R.id.tv_ok).performClick()
        waitFor { names() == listOf("Alpha Two", "Bravo") }
        waitFor { grid.getChildAt(0).findViewById<TextView>(R.id.app_name).text.toString() == "Alpha Two" }

        CustomizeWebsiteDialog.lastShownTime = 0
        grid.getChildAt(0).findViewById<View>(R.id.action_modify).performClick()
        // tv_cancel0 opens a second dialog, taken from ShadowDialog as the latest shown, and its
        // tv_ok confirms the delete.
        CustomizeWebsiteDialog.dialog.findViewById<View>(R.id.tv_cancel0).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        waitFor { names() == listOf("Bravo") }

        // the edit's callback itself shows the new name on the row
        val adapter = grid.adapter as AppAdapter
        // A fresh holder outside the grid lets the callback's effect be read without the grid
        // rebinding the row.
        val holder = adapter.onCreateViewHolder(grid, adapter.getItemViewType(0))
        // Calling onWebsiteModified directly checks that the callback writes the new name into
        // holder.appName itself.
        AppWebsiteCallback(holder, adapter, apps[0], alpha).onWebsiteModified(site(21, "Alpha Three"))
        assertEquals("Alpha Three", holder.appName!!.text.toString())
    }

    /** Rule: in selection mode a row tapped while it has no list position (it is being removed) is left alone. */
    @Test
    fun rowWithoutAListPositionIgnoresTaps() {
        val home = startHome()
        val grid = home.findViewById<RecyclerView>(R.id.recycler_view)
        // UNCHECKED status puts this row in selection mode.
        val app = single(31, site(31, "Alpha")).apply { status = AppAdapterItemStatus.UNCHECKED }
        home.mainViewModel.appListLiveData.value = mutableListOf(app)
        waitFor { grid.childCount == 2 }
        val adapter = grid.adapter as AppAdapter
        // The holder is bound by hand but never attached to the RecyclerView, so it has no adapter
        // position, like a row that is being removed.
        val holder = adapter.onCreateViewHolder(grid, adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        holder.actionCheck!!.performClick()
        holder.itemLayout!!.performClick()
        // Idling runs any work posted by the clicks before the status is read.
        ShadowLooper.idleMainLooper()
        assertEquals(AppAdapterItemStatus.UNCHECKED, app.status)
        // the same for a checked row
        app.status = AppAdapterItemStatus.CHECKED
        adapter.onBindViewHolder(holder, 0)
        holder.itemLayout!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(AppAdapterItemStatus.CHECKED, app.status)
    }

    /** Back on the home screen shows the exit dialog. */
    @Test
    fun backShowsTheExitDialog() {
        val home = startHome()
        // The deprecated call reaches the activity's back handling directly.
        @Suppress("DEPRECATION") home.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(home.exitDialog!!.isShowing)
        assertEquals(home.exitDialog, ShadowDialog.getLatestDialog())
        // The dialog is shown instead of the activity finishing.
        assertTrue(!home.isFinishing)
    }

    /** Ordering: recent by last visit (newest first); My Apps by site name ignoring case, folders (no site) first. */
    @Test
    fun comparatorsOrderRecentAndMyApps() {
        val recent = mutableListOf(site(1, "x", visit = 10), site(2, "y", visit = 30), site(3, "z", visit = 20))
        recent.sortWith(RecentVisitComparator())
        // Visits 30, 20 and 10 belong to ids 2, 3 and 1, so newest first gives 2, 3, 1.
        assertEquals(listOf(2L, 3L, 1L), recent.map { it.id })

        // Ignoring case, "Alpha" sorts before "beta", and folder F has no single site.
        val apps = mutableListOf<AppBean?>(single(1, site(1, "beta")), folder(2, "F"), single(3, site(3, "Alpha")))
        // All three comparators must give the same order on this list: folder 2, then Alpha 3,
        // then beta 1.
        for (comparator in listOf<Comparator<in AppBean?>>(AppBeanSingleWebsiteNameComparator<AppBean?>(), GroupNameComparator(), WebsiteNameComparator())) {
            val sorted = apps.sortedWith(comparator)
            assertEquals(listOf(2L, 3L, 1L), sorted.map { it!!.id })
        }
    }

    /** Group, remove and update of My Apps change the store and the shown list. */
    @Test
    fun groupRemoveAndUpdateChangeTheStore() {
        val home = startHome()
        val model = home.mainViewModel
        // Sites 11 to 13 exist only in memory; only the My Apps rows naming them are stored.
        val a = single(store.insertMyApp(null, MyAppData().apply { type = 0; websiteIds = "11" }), site(11, "a"))
        val b = single(store.insertMyApp(null, MyAppData().apply { type = 0; websiteIds = "12" }), site(12, "b"))
        val c = single(store.insertMyApp(null, MyAppData().apply { type = 0; websiteIds = "13" }), site(13, "c"))
        model.appListLiveData.value = mutableListOf(c, b, a)

        // Grouping a and b removes their rows and stores one collection row named Chats.
        model.groupCheckedAppBeans(listOf(a, b), "Chats")
        // the folder's sites come from the hidden site table: the folder is stored, but not shown
        assertEquals(listOf(c.id), model.appListLiveData.value!!.map { it!!.id })
        val stored = store.getAllMyApps()!!
        assertTrue(stored.none { it.id == a.id || it.id == b.id })
        // single fails unless exactly one collection row was stored.
        val group = stored.single { it.type == MyAppData.TYPE_APP_COLLECTION }
        assertEquals("Chats", group.collectionName)

        // updateAppBeanWebsite writes collectionName through to c's stored row, even though c is a
        // single-site entry.
        c.collectionName = "renamed"
        model.updateAppBeanWebsite(c)
        assertEquals("renamed", store.getAllMyApps()!!.single { it.id == c.id }.collectionName)

        // Removing c empties both the shown list and its stored row.
        model.removeCheckedAppBeans(listOf(c))
        assertTrue(model.appListLiveData.value!!.isEmpty())
        assertTrue(store.getAllMyApps()!!.none { it.id == c.id })
    }
}
