package talberex.allsocialmediaapps

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.recyclerview.widget.RecyclerView
import app.common.support.AppUtils
import app.listener.AppListCallback
import common.FolderCallbacks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import talberex.allsocialmediaapps.activity.AppFolderPopupActivity
import talberex.allsocialmediaapps.activity.AppSetActivity
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.activity.AppSetResultCallback
import talberex.allsocialmediaapps.activity.TagListActivity
import talberex.allsocialmediaapps.adapter.AppFolderAdapter
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.bean.AppFolderBean
import talberex.allsocialmediaapps.constant.AppFolderItemStatus
import talberex.allsocialmediaapps.constant.AppSetItemStatus
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.viewmodel.AppSetViewModel

/**
 * "All apps" (AppSetActivity), its tag list and the folder popup. Each screen stops at its integrity check (or, the
 * folder popup, at a hidden colour) in onCreate: the tests let Robolectric create it, catch that stop and drive what
 * onCreate set up before it (view model, adapters, listeners).
 */
@RunWith(RobolectricTestRunner::class)
class AppSetTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun site(id: Long, name: String, category: String = "6") = WebsiteData().apply {
        this.id = id; this.name = name; url = "https://$name.example/"; this.category = category
    }

    /**
     * All apps opened as the home screen opens it (its one boolean extra set), stopped at the check, then shown.
     * Every extra key is hidden (""), so that one extra also turns on the screen's search and browser modes.
     */
    private fun openAppSet(
        intent: Intent = Intent(app, AppSetActivity::class.java).putExtra(AppUtils.decryptText(""), true)
    ): AppSetActivity {
        val controller = Robolectric.buildActivity(AppSetActivity::class.java, intent)
        val halt = assertThrows(RuntimeException::class.java) { controller.create() }
        assertTrue(halt.message!!.startsWith("System.exit returned normally"))
        controller.start().resume().visible()
        ShadowLooper.idleMainLooper()
        // the category strip colours its tags with hidden colours (Color.parseColor("") throws, see
        // tagStripStopsAtItsHiddenColours): its adapter is taken off so that the site grid below it can be seen
        controller.get().recyclerViewTag!!.adapter = null
        return controller.get()
    }

    /** The groups the store would give (its SQL is hidden, so it gives none here), laid out on the screen. */
    private fun showGroups(activity: AppSetActivity, vararg groups: Pair<String, List<WebsiteData>>) {
        val model = activity.getViewModel()
        model.groups = groups.map { AppSetViewModel.createGroup(model, it.second, it.first) }
        model.groups[0]?.selected = true
        model.tagList.value = model.groups
        ShadowLooper.idleMainLooper()
        layout(activity.window.decorView)
    }

    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 4000)
        ShadowLooper.idleMainLooper()
    }

    /** The site tile named [name] in the All apps grid. */
    private fun tile(activity: AppSetActivity, name: String): View {
        // the innermost item_layout holding the name (the category rows carry that id too)
        fun find(v: View): View? = if (v !is ViewGroup) null else
            (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
                ?: v.takeIf { it.id == R.id.item_layout && texts(it).contains(name) }
        return find(activity.recyclerViewAppSet!!)!!
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Job 7: the sites show by category; checking two and confirming returns their ids, in the order checked. */
    @Test
    fun checkedSitesAreReturnedOnConfirm() {
        // the home screen's add tile opens All apps for a result
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = home.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { grid.adapter!!.itemCount > 0 }
        layout(home.window.decorView)
        grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1)!!.itemView.findViewById<View>(R.id.item_layout).performClick()
        val opened = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(AppSetActivity::class.java.name, opened.component?.className)

        val activity = openAppSet(opened)
        // the store's SQL is hidden: it gives no site, so no group shows
        assertEquals(0, activity.appSetAdapter.itemCount)
        // categories are held by number: 6 social, 2 entertainment
        showGroups(activity, "6" to listOf(site(2, "Beta"), site(1, "Alpha")), "2" to listOf(site(3, "Gamma", "2")))
        assertEquals(2, activity.appSetAdapter.itemCount)
        assertEquals(listOf("6", "2"), activity.tagAdapter.tags.map { it.name })
        val shown = texts(activity.recyclerViewAppSet!!)
        assertTrue(shown.containsAll(listOf(app.getString(R.string.allmessage_categories_social), app.getString(R.string.allmessage_categories_entertainmet), "Alpha", "Beta", "Gamma")))
        tile(activity, "Gamma").performClick()
        tile(activity, "Alpha").performClick()
        assertTrue(activity.okCheckBox.isChecked)
        assertEquals(View.VISIBLE, activity.bottomOkBg.visibility)
        activity.okCheckBox.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("3,1", shadowOf(activity).resultIntent.getStringExtra(AppUtils.decryptText("")))
        assertTrue(activity.isFinishing)
    }

    /** Job 7: confirming with no site checked reaches the select-one toast, which stops at its hidden colour. */
    @Test
    fun confirmingNoneReachesTheSelectOneToast() {
        val activity = openAppSet()
        showGroups(activity, "chat" to listOf(site(1, "Alpha")))
        assertFalse(activity.okCheckBox.isChecked)
        assertThrows(StringIndexOutOfBoundsException::class.java) { activity.okCheckBox.performClick() }
        assertFalse(activity.isFinishing)
    }

    /** Job 7: the category strip above the grid stops at its tags' hidden colours once there is a group to show. */
    @Test
    fun tagStripStopsAtItsHiddenColours() {
        val activity = openAppSet()
        activity.recyclerViewTag!!.adapter = activity.tagAdapter
        val model = activity.getViewModel()
        model.groups = listOf(AppSetViewModel.createGroup(model, listOf(site(1, "Alpha")), "6"))
        model.tagList.value = model.groups
        assertEquals(1, activity.tagAdapter.itemCount)
        assertThrows(StringIndexOutOfBoundsException::class.java) { layout(activity.window.decorView) }
    }

    /** Job 7, browser mode: tapping a site returns its id to the browser. */
    @Test
    fun browserModeReturnsThePickedSite() {
        val activity = openAppSet()
        // opened for a pick, not for checking (the browser's extra, under the same hidden key)
        activity.getViewModel().checkMode.value = false
        showGroups(activity, "chat" to listOf(site(1, "Alpha"), site(7, "Delta")))
        tile(activity, "Delta").performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(7L, shadowOf(activity).resultIntent.getLongExtra(AppUtils.decryptText(""), 0))
        assertTrue(activity.isFinishing)
    }

    /** Job 8: the tag list shows All apps' categories; the picked one comes back and is selected and scrolled to. */
    @Test
    fun tagListReturnsTheChosenCategory() {
        val appSet = openAppSet()
        showGroups(appSet, "chat" to listOf(site(1, "Alpha")), "mail" to listOf(site(2, "Beta")), "video" to listOf(site(3, "Gamma")))
        appSet.findViewById<View>(R.id.action_to_tag_list).performClick()
        val started = shadowOf(appSet).nextStartedActivityForResult
        assertEquals(TagListActivity::class.java.name, started.intent.component?.className)

        val controller = Robolectric.buildActivity(TagListActivity::class.java, started.intent)
        assertThrows(RuntimeException::class.java) { controller.create() }
        val tagList = controller.get()
        val list = tagList.findViewById<RecyclerView>(R.id.recycler_view)
        layout(tagList.window.decorView)
        assertTrue(texts(list).containsAll(listOf("chat", "mail", "video")))
        // rotated: destroyed without finishing (its creation stopped, so onDestroy is called by hand) and made again
        TagListActivity::class.java.getDeclaredMethod("onDestroy").apply { isAccessible = true }.invoke(tagList)
        val again = Robolectric.buildActivity(TagListActivity::class.java, started.intent)
        assertThrows(RuntimeException::class.java) { again.create() }
        assertFalse(again.get().isFinishing)
        list.findViewHolderForAdapterPosition(2)!!.itemView.let { it.findViewById<View>(R.id.item_layout) ?: it }.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(tagList).resultCode)
        assertTrue(tagList.isFinishing)

        AppSetResultCallback(appSet).onActivityResult(ActivityResult(Activity.RESULT_OK, shadowOf(tagList).resultIntent))
        assertEquals(2, appSet.selectedIndex)
        assertEquals(listOf(false, false, true), appSet.getViewModel().groups.map { it!!.selected })
    }

    /** Rules: a group's sites are sorted by name, case aside; in edit mode they start unchecked, else plain. */
    @Test
    fun groupsSortSitesByNameAndSetTheirStartState() {
        val activity = openAppSet()
        val model = activity.getViewModel()
        val checking = AppSetViewModel.createGroup(model, listOf(site(1, "b"), site(2, "C"), site(3, "a")), "chat")
        assertEquals("chat", checking.name)
        assertEquals(listOf("a", "b", "C"), checking.children!!.map { it!!.name })
        assertTrue(checking.children!!.all { it!!.status == AppSetItemStatus.UNCHECKED })
        model.checkMode.value = false
        assertTrue(AppSetViewModel.createGroup(model, listOf(site(4, "d")), "mail").children!!.all { it!!.status == AppSetItemStatus.DEFAULT })
    }

    /** Rules: a second tap unchecks a site; checked sites are listed in check order; recheck keeps only the given ids. */
    @Test
    fun checkStateFollowsTapsAndRecheck() {
        val activity = openAppSet()
        showGroups(activity, "chat" to listOf(site(1, "Alpha"), site(2, "Beta"), site(3, "Gamma")))
        val model = activity.getViewModel()
        tile(activity, "Beta").performClick()
        tile(activity, "Alpha").performClick()
        assertEquals(listOf(2L, 1L), model.getCheckedChildren().sortedBy { it.priority }.map { it.id })
        tile(activity, "Beta").performClick()
        assertEquals(listOf(1L), model.getCheckedChildren().map { it.id })
        assertTrue(activity.isWebsiteSelected(site(1, "Alpha")))
        assertFalse(activity.isWebsiteSelected(site(2, "Beta")))
        // ids checked in the search come back: only they stay checked (one id: the list separator is hidden)
        model.recheck("3")
        waitFor { model.getCheckedChildren().map { it.id } == listOf(3L) }
        tile(activity, "Gamma").performClick()
        assertFalse(activity.okCheckBox.isChecked)
    }

    private fun folder() = AppBean().apply {
        id = 5; type = 1; collectionName = "Chats"; websiteIds = "1,2,3"
        collectionWebsite = mutableListOf(site(1, "Alpha"), site(2, "Beta"), site(3, "Gamma"))
    }

    /** The folder popup built as the home screen opens it; it stops at its hidden title colour in initLayout. */
    private fun openFolder(updated: MutableList<AppBean>): ActivityController<AppFolderPopupActivity> {
        FolderCallbacks.folderListener = object : AppListCallback {
            override fun onAppClick(bean: AppFolderBean) {}
            override fun onFolderUpdated(bean: AppBean) { updated.add(bean) }
            override fun onFolderRemoved() {}
        }
        val intent = Intent(app, AppFolderPopupActivity::class.java).putExtra(AppUtils.decryptText(""), folder())
        val controller = Robolectric.buildActivity(AppFolderPopupActivity::class.java, intent)
        assertThrows(StringIndexOutOfBoundsException::class.java) { controller.create() }
        val popup = controller.get()
        // what initLayout and initData would have done past that colour
        popup.nameText = popup.findViewById(R.id.tv_name)
        popup.nameEdit = popup.findViewById(R.id.et_name)
        popup.adapter = AppFolderAdapter(popup, ArrayList()).also { it.listener = popup }
        popup.appBean = folder()
        popup.refreshFolderItems()
        return controller
    }

    /** Job 9: the folder's sites are shown, and a new name typed into the title is kept and reported to home. */
    @Test
    fun folderShowsItsSitesAndIsRenamed() {
        val updated = mutableListOf<AppBean>()
        val controller = openFolder(updated)
        val popup = controller.get()
        assertEquals(listOf("Alpha", "Beta", "Gamma"), popup.adapter!!.getItemsWithoutAddButton().map { it.name })
        popup.onClick(popup.nameText)
        assertEquals(View.VISIBLE, popup.nameEdit!!.visibility)
        popup.nameEdit!!.setText("Friends")
        popup.nameEdit!!.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("Friends", popup.nameText!!.text.toString())
        assertEquals("Friends", popup.appBean.collectionName)
        controller.start().destroy()
        assertEquals(listOf("Friends"), updated.map { it.collectionName })
    }

    /** Rule (folder edit): in edit mode a removed site leaves the folder; the rest show in their edit state. */
    @Test
    fun folderEditRemovesASite() {
        val popup = openFolder(mutableListOf()).get()
        popup.isCreateMode = true
        popup.onItemRemoved(1)
        assertEquals(listOf("Alpha", "Gamma"), popup.appBean.collectionWebsite!!.map { it.name })
        assertEquals(listOf(AppFolderItemStatus.EDIT, AppFolderItemStatus.EDIT), popup.folderItems!!.map { it.status })
        assertTrue(popup.hasChanges)
        // an edit list emptied of its sites has no add button to drop
        popup.adapter!!.submitList(ArrayList(), true)
        assertEquals(emptyList<AppFolderBean>(), popup.adapter!!.getItemsWithoutAddButton())
    }
}
