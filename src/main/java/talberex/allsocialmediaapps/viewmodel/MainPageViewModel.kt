/*
 * Keeps the main page's two lists, recently visited websites and the user's app items, as LiveData
 * and rebuilds them when websites or saved app entries change. Each rebuild copies the displayed
 * list or a pending copy, applies the change, sorts and posts it. While isGroupedMode is true,
 * several handlers write into pendingAppBeans or pendingWebsites and set the refresh flags
 * instead, and handleResume later publishes or clears the lists. refreshLists reloads both lists
 * from storage, and the top-level functions at the end forward work back to the view model.
 */
package talberex.allsocialmediaapps.viewmodel

import app.common.support.AppUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.db.WebsiteDataInitializer
import app.db.website.AppDataCallbackImpl
import datasource.IRepositoryBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.constant.AppAdapterItemStatus
import talberex.allsocialmediaapps.constant.ItemEditStatus
import talberex.allsocialmediaapps.data.AppDataController
import talberex.allsocialmediaapps.data.AppRepository
import talberex.allsocialmediaapps.db.bean.MyAppData
import talberex.allsocialmediaapps.db.bean.WebType
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.util.SingleEventLiveData

/**
 * The repository is a new AppRepository handed to BaseViewModel; code below reaches it as
 * repository, once cast back to AppRepository.
 */
class MainPageViewModel : BaseViewModel<AppRepository>(AppRepository() ){
    val websiteListLiveData: MutableLiveData<MutableList<WebsiteData?>?>  = MutableLiveData<MutableList<WebsiteData?>?>()
    /**
     * App items for the main page; the rebuilds below post newly built lists instead of editing
     * the one currently held.
     */
    val appListLiveData: SingleEventLiveData<MutableList<AppBean?>> =SingleEventLiveData<MutableList<AppBean?>>()
    /**
     * Starts false. Handlers read it to pick each new item's status: UNCHECKED while it is true,
     * DEFAULT otherwise.
     */
    val selectionMode: SingleEventLiveData<Boolean?> = SingleEventLiveData<Boolean?>().also { it.value = false }
    /**
     * Number of items with CHECKED status, recounted and posted by setChecked.
     */
    val checkedCount: SingleEventLiveData<Int> = SingleEventLiveData<Int>()
    var websites: List<WebsiteData>? = null
    var pendingWebsiteList: ArrayList<*>? = null
    /**
     * Websites kept by id: onWebsiteDeleted moves an entry to the front, onWebsiteRemoved drops
     * every entry with the removed id, and handleResume tests it for emptiness.
     */
    val websiteGroup: ArrayList<WebsiteData> = ArrayList<WebsiteData>()
    /**
     * When true, updateAppBean, onMyAppDataChanged, deleteFromAppList and onWebsiteRemoved store
     * results in the pending lists instead of the LiveData.
     */
    var isGroupedMode: Boolean = false
    /**
     * Created unlocked; taken by updateAppBean, onMyAppDataChanged, deleteFromAppList and
     * handleResume so only one of them at a time reads and replaces the pending app list.
     */
    val mutex: Mutex = Mutex(false)
    /**
     * In grouped mode the first change copies the displayed app list in here; handleResume posts a
     * copy of it and then clears it.
     */
    var pendingAppBeans: MutableList<AppBean?> = mutableListOf()
    var pendingWebsites: MutableList<WebsiteData?> = mutableListOf()
    var needsAppRefresh: Boolean = false  // 标记恢复时是否需要清空应用列表
    /**
     * Set by onWebsiteRemoved in grouped mode; handleResume then empties a non-empty displayed
     * website list when websiteGroup and pendingWebsites are both empty, and resets the flag.
     */
    var needsWebsiteRefresh: Boolean = false
    var hasPendingChanges: Boolean = false
    /**
     * 更新 aPpBean 并保存到 pendingAppBeans
     */
    fun updateAppBean(appBean: AppBean, position: Int) {
        // Runs on IO under the mutex. In grouped mode the first edit seeds pendingAppBeans from
        // the displayed list, so later edits build on the same copy.
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                val currentList: MutableList<AppBean?>? = if (isGroupedMode) {
                    if (pendingAppBeans.isEmpty()) {
                        appListLiveData.value?.let {
                            pendingAppBeans.addAll(it)
                        }
                    }
                    pendingAppBeans
                } else {
                    appListLiveData.value
                }

                val newList: MutableList<AppBean?> = ArrayList<AppBean?>()
                currentList?.let {
                    // Copies the list item by item, swapping in appBean at position. Example: [A,
                    // B, C] with position 1 gives [A, appBean, C]; a position outside the indices
                    // leaves the copy unchanged.
                    for (i in currentList.indices) {
                        if (i == position) {
                            // appBean 沿用原条目的状态
                            val bean: AppBean? = currentList.get(position)
                            if (bean != null) {
                                // The replacement keeps the old item's status, so a checked item
                                // stays checked after the edit.
                                appBean.status = bean.status
                            }
                            newList.add(appBean)
                        } else {
                            newList.add(currentList.get(i))
                        }
                    }
                }

                // Sorting is skipped for lists of zero or one item; the same guard stands before
                // every sort in this class.
                if (newList.size > 1) {
                    newList.sortWith(AppBeanNameComparator())
                }

                // 仅在非编辑模式下更新 LiveData
                if (isGroupedMode) {
                    // 编辑模式：仅更新 pendingAppBeans，不更新 LiveData
                    pendingAppBeans = newList
                } else {
                    // 非编辑模式：直接更新 LiveData
                    appListLiveData.postValue(newList)
                }
            }
        }
    }

    /**
     * Runs on the caller's thread without the mutex. Maps each group entry's id to its index,
     * removes the entry with data's id, then inserts data at the front; with duplicate ids the
     * later index wins. Example: [x(id 1), y(id 2)] and data with id 2 gives [data, x].
     */
    override fun onWebsiteDeleted(data: WebsiteData) {
        if (websiteGroup.isNotEmpty()) {
            val indexMap: MutableMap<Long?, Int?> = HashMap<Long?, Int?>()
            for ((index1, item) in websiteGroup.withIndex()) {
                indexMap.put(
                    item.id,
                    index1
                )
            }
            if (indexMap.containsKey(data.id)) {
                val it: Int? = indexMap.get(data.id)
                if (it != null) {
                    websiteGroup.removeAt(it)
                }
            }
        }
        data.editStatus = if (selectionMode.getValue() == true) ItemEditStatus.EDIT else ItemEditStatus.DEFAULT
        websiteGroup.add(0, data)
    }

    override fun onWebsiteUpdated(data: WebsiteData) {
        viewModelScope.launch(Dispatchers.IO) {
            updateWebInfoWork(this@MainPageViewModel, data)
        }
    }

    override fun onMyAppDataChanged(myAppData: MyAppData) {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                val currentList: MutableList<AppBean?>? = if (isGroupedMode) {
                    // Seeding is skipped once needsAppRefresh is set, so a pending list emptied by
                    // a grouped-mode delete is not refilled with the items that delete removed.
                    if (pendingAppBeans.isEmpty() && !needsAppRefresh) {
                        appListLiveData.value?.let {
                            pendingAppBeans.addAll(it)
                        }
                    }
                    pendingAppBeans
                } else {
                    appListLiveData.value
                }

                val newList: MutableList<AppBean?> = ArrayList<AppBean?>()
                // Without websites the coroutine ends here and both lists stay unchanged; withLock
                // still releases the mutex on this early return.
                val allWebsites = this@MainPageViewModel.getAllWebsites() ?: return@launch

                currentList?.let { newList.addAll(it) }
                // Create a new AppBean from MyAppData
                val newAppBean = AppBean().parseFromMyAppData(this@MainPageViewModel.getAppContext(), myAppData, allWebsites)

                // 根据当前模式设置 status
                val isSelected: Boolean? = this@MainPageViewModel.selectionMode.getValue()
                if (newAppBean != null) {
                    newAppBean.status = if (isSelected == true) AppAdapterItemStatus.UNCHECKED else AppAdapterItemStatus.DEFAULT
                }

                // Add the new item to the list
                newList.add(newAppBean!!)
                // Sort the list
                if (newList.size > 1) {
                    newList.sortWith(AddToMyAppNameComparator())
                }
                if (!isGroupedMode) {
                    appListLiveData.postValue(newList)
                } else {
                    pendingAppBeans = newList
                }
            }
        }
    }

    fun updateMyApp(appBean: AppBean?) {
        viewModelScope.launch(Dispatchers.IO) {
            updateMyAppWork(appBean, this@MainPageViewModel)
        }
    }

    /**
     * Runs on viewModelScope's main dispatcher, which the setValue call below requires, and
     * without the mutex.
     */
    fun addNewListToMyApp(idsString:String?) {
        viewModelScope.launch {
            if (idsString != null) {
                // Each piece of idsString, cut at the separator AppUtils.decryptText returns,
                // becomes a type-0 MyAppData whose websiteIds is that piece.
                val myAppList: List<MyAppData?> = idsString.split(AppUtils.decryptText("")).map { websiteIds ->
                    MyAppData().apply {
                        this.websiteIds = websiteIds
                        type = 0
                    }
                }
                // Each new entry gets the id the repository returns for it
                myAppList.forEach { myAppData ->
                    myAppData?.let { it.id = (repository as AppRepository).getMyAppItemId(it) }
                }
                val newAppList = mutableListOf<AppBean?>()
                // If no websites load, the method stops here, after ids were already fetched, and
                // the list is left as it was.
                val itWebSites = getAllWebsites() ?: return@launch
                myAppList.forEach { myAppData ->
                    val app = AppBean().parseFromMyAppData(getAppContext(), myAppData, itWebSites)
                    app.status = if (selectionMode.value == true) AppAdapterItemStatus.UNCHECKED else AppAdapterItemStatus.DEFAULT
                    // Only items that resolved are kept: type 0 with a single website, or type 1
                    // with a non-empty collection.
                    if ((app.type == 0 && app.singleWebsite != null)
                        || (app.type == 1 && !app.collectionWebsite.isNullOrEmpty())) {
                        newAppList.add(app)
                    }
                }

                val oldList = appListLiveData.value as? List<AppBean?>
                if (oldList != null) {
                    newAppList.addAll(oldList)
                }

                if (newAppList.size > 1) {
                    newAppList.sortWith(AddToMyAppNameComparator())
                }

                appListLiveData.setValue(newAppList)
            }
        }
    }

    override fun deleteFromAppList(websiteData: WebsiteData){
        // Runs on the main dispatcher under the mutex. In grouped mode it marks needsAppRefresh
        // and edits pendingAppBeans, seeding it from the displayed list the first time.
        viewModelScope.launch {
            mutex.withLock {
                val sourceList: List<AppBean?>? = if (isGroupedMode) {
                    needsAppRefresh = true
                    if (pendingAppBeans.isEmpty()) {
                        (appListLiveData.value as? List<AppBean?>)?.let {
                            pendingAppBeans.addAll(
                                it
                            )
                        }
                    }
                    pendingAppBeans
                } else {
                    appListLiveData.value as? List<AppBean?>
                }
                val result = mutableListOf<AppBean?>()
                sourceList?.forEach { appBean: AppBean? ->
                    val modifiedBean = if (appBean?.collectionWebsite != null && !appBean.collectionWebsite.isNullOrEmpty()) {
                        // Searches from the end, so a website listed twice loses only its last
                        // occurrence; -1 means not found.
                        val websiteIndex = appBean.collectionWebsite?.indexOfLast { it?.id == websiteData.id } ?: -1
                        if (websiteIndex >= 0) {
                            removeWebsiteFromBean(this@MainPageViewModel, appBean, websiteIndex) ?: return@forEach
                        } else {
                            // Website not found in this collection, keep the bean as is
                            appBean
                        }
                    } else if (appBean?.singleWebsite?.id == websiteData.id) {
                        // Delete this app item entirely for single websites
                        return@forEach
                    } else {
                        appBean
                    }

                    result.add(modifiedBean)
                }
                // Items whose single-website name is null sort first under GroupNameComparator.
                if (result.size > 1) result.sortWith(GroupNameComparator())
                if (isGroupedMode) pendingAppBeans = result else appListLiveData.setValue(result)
            }
        }
    }

    /**
     * 在取消分组时调用
     */
    fun onUngrouped() {
        viewModelScope.launch(Dispatchers.IO) {
            refreshLists(this@MainPageViewModel)
        }
    }

    fun getData() {
        viewModelScope.launch(Dispatchers.IO) {
            refreshLists(this@MainPageViewModel)
        }
    }

    fun updateMainWebsite(website: WebsiteData) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.updateWebsite(website)
            AppDataController.getInstance().notifyWebsiteRemoved(website)
        }
    }

    /**
     * Starts the app-list delete on IO, then rebuilds the website list right away on the caller's
     * thread, outside the mutex.
     */
    override fun onWebsiteRemoved(item: WebsiteData) {
        viewModelScope.launch(Dispatchers.IO) {
            deleteFromAppListWork(this@MainPageViewModel, item)
        }

        // In grouped mode the change goes to pendingWebsites, seeded from the displayed list when
        // empty, and needsWebsiteRefresh is set for handleResume.
        val currentList: MutableList<WebsiteData?>? = if (isGroupedMode) {
            needsWebsiteRefresh = true
            if (pendingWebsites.isEmpty()) {
                websiteListLiveData.value?.let {
                    pendingWebsites.addAll(it)
                }
            }
            pendingWebsites
        } else {
            websiteListLiveData.value
        }
        val newList: MutableList<WebsiteData?> = ArrayList<WebsiteData?>()
        currentList?.forEach { existingItem ->
            if (existingItem != null) {
                if (item.id != existingItem.id) {
                    newList.add(existingItem)
                }
            }
        }
        if (websiteGroup.isNotEmpty()) {
            val iterator = websiteGroup.iterator()
            while (iterator.hasNext()) {
                val tabItem = iterator.next()
                if (tabItem.id == item.id) {
                    iterator.remove()
                }
            }
        }
        if (isGroupedMode) {
            pendingWebsites = newList
        } else {
            websiteListLiveData.postValue(newList)
        }
    }

    fun addNewList(listName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            addNewListToMyAppWork(listName, this@MainPageViewModel)
        }
    }

    /**
     * Returns early on a null name or a null or empty list; only AppBean elements of the list
     * reach groupCheckedAppBeans.
     */
    fun group(groupName: CharSequence?, websiteList: ArrayList<*>?) {
        groupName ?: return
        if (websiteList.isNullOrEmpty()) return

        viewModelScope.launch(Dispatchers.IO) {
            groupWork(this@MainPageViewModel, websiteList, groupName)
        }
    }

    fun remove(selectedItems: ArrayList<*>?) {
        if (selectedItems.isNullOrEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            removeWork(selectedItems, this@MainPageViewModel)
        }
    }

    /**
     * LiveData 中单独设置某个AppBean是否选中状态
     */
    fun setChecked(appBean: AppBean, isChecked: Boolean) {
        // Works on the displayed list only, not pendingAppBeans. Each item is copied, matching ids
        // get CHECKED or UNCHECKED, then CHECKED items are counted: with one item already checked,
        // checking a second posts 2. A null list posts an empty list and 0.
        viewModelScope.launch(Dispatchers.IO) {
            //重构currentList
            val newList: MutableList<AppBean?> = ArrayList<AppBean?>()
            val currentList = appListLiveData.getValue()
            if (currentList != null) {
                for (bean in currentList) {
                    val tempItem = AppBean().copy(bean)
                    if (bean?.id == appBean.id) {
                        tempItem.status = if (isChecked) AppAdapterItemStatus.CHECKED else AppAdapterItemStatus.UNCHECKED
                    }
                    newList.add(tempItem)
                }
            }
            appListLiveData.postValue(newList)
            var count = 0;
            for (bean in newList) {
                if (bean?.status == AppAdapterItemStatus.CHECKED) {
                    count++;
                }
            }
            checkedCount.postValue(count);

        }
    }

    fun deleteRecently(position: Int) {
        if (position < 0) return
        viewModelScope.launch(Dispatchers.IO) {
            val data = websiteListLiveData.value?.get(position)
            data?.let {
                // TYPE_BOTH entries keep TYPE_TAB; any other entry becomes TYPE_DEFAULT.
                if (it.typeTabOrHistory == WebType.TYPE_BOTH) {
                    it.reWebType(WebType.TYPE_TAB)
                } else {
                    it.reWebType(WebType.TYPE_DEFAULT)
                }
                val list = websiteListLiveData.value?.toMutableList()
                // remove drops the first entry equal to the item; the changed website is saved
                // after the shortened list is posted.
                list?.remove(it)
                websiteListLiveData.postValue(list)
                repository.updateWebsite(it)
            }
        }
    }


    /**
     * Sets selectionMode directly, so it must be called on the main thread. ADD_APP items are left
     * out of the new list; every other item is copied with UNCHECKED when selecting, DEFAULT
     * otherwise.
     */
    fun setSelectionMode(isSelected: Boolean) {
        selectionMode.value = isSelected
        var newList: MutableList<AppBean?> = ArrayList<AppBean?>()
        //重构currentList
        appListLiveData.getValue()?.let { curList ->
            for (bean in curList) {
                if (bean?.status != AppAdapterItemStatus.ADD_APP) {
                    val tempItem = AppBean().copy(bean)
                    if (isSelected) {
                        tempItem.status = AppAdapterItemStatus.UNCHECKED
                    } else {
                        tempItem.status = AppAdapterItemStatus.DEFAULT
                    }
                    newList.add(tempItem)
                }
            }
        }
        appListLiveData.postValue(newList)
    }

    /**
     * On IO under the mutex, publishes what grouped mode held back. With no group entries and
     * nothing pending, a set needsWebsiteRefresh clears a non-empty website list; otherwise the
     * pending or displayed list is merged.
     */
    fun handleResume() {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                if (websiteGroup.isEmpty() && this@MainPageViewModel.pendingWebsites.isEmpty()) {
                    if (this@MainPageViewModel.needsWebsiteRefresh) {
                        val list = websiteListLiveData.getValue()
                        if (list != null && list.isNotEmpty() && this@MainPageViewModel.pendingWebsites.isEmpty()) {
                            websiteListLiveData.postValue(ArrayList<WebsiteData?>())
                        }
                    }
                } else {
                    val currentList: MutableList<WebsiteData?>? =
                        if (this@MainPageViewModel.pendingWebsites.isEmpty())
                            websiteListLiveData.getValue()
                        else this@MainPageViewModel.pendingWebsites
                    val tempList = ArrayList<WebsiteData>()

                    // This coroutine is not awaited, so the merge can run after the mutex is
                    // released.
                    viewModelScope.launch(Dispatchers.IO) {
                        handResumeWork(this@MainPageViewModel, currentList, tempList)
                    }
                }
                this@MainPageViewModel.needsWebsiteRefresh = false

                // A copy is posted because pendingAppBeans is cleared right after, and posting it
                // directly would hand observers a list that is then emptied.
                if (!this@MainPageViewModel.pendingAppBeans.isEmpty()) {
                    val newList: MutableList<AppBean?> = ArrayList<AppBean?>()
                    newList.addAll(this@MainPageViewModel.pendingAppBeans)
                    appListLiveData.postValue(newList)
                    this@MainPageViewModel.pendingAppBeans.clear()
                } else if (this@MainPageViewModel.needsAppRefresh) {
                    appListLiveData.postValue(ArrayList<AppBean?>())
                }
                this@MainPageViewModel.needsAppRefresh = false
            }
        }
    }

    companion object {
        /**
         * Returns a copy of bean without the collection website at position and saves it, joining
         * kept ids with the AppUtils.decryptText separator. Example: ids 3, 8 with position 1 keep
         * only 3, so the copy becomes a type-0 single-website item. Nothing left returns null
         * unsaved; a null collection returns the copy unsaved.
         */
        fun removeWebsiteFromBean(viewModel: MainPageViewModel, bean: AppBean, position: Int): AppBean? {
            var newBean: AppBean? = null

            newBean = AppBean().copy(bean)
            val listWebsiteData: List<WebsiteData?>? = bean.collectionWebsite
            if (listWebsiteData != null) {
                val listNewData: MutableList<WebsiteData?> = ArrayList<WebsiteData?>()
                val strId = StringBuilder()
                val sz = listWebsiteData.size
                var i = 0
                while (i < sz) {
                    if (i != position) {
                        if (strId.length > 0) strId.append(AppUtils.decryptText(""))
                        strId.append(listWebsiteData[i]?.id)
                        listNewData.add(listWebsiteData[i])
                    }
                    i++
                }

                if (strId.length > 0) {
                    newBean.websiteIds = strId.toString()
                    newBean.collectionWebsite = listNewData.filterNotNull().toMutableList()
                    // With no separator in the string only one website remains, so the copy turns
                    // into a single-website item with its collection name and list cleared.
                    if (!strId.contains(AppUtils.decryptText(""))) {
                        newBean.type = 0
                        newBean.collectionName = ""
                        newBean.singleWebsite = listNewData.get(0)
                        newBean.collectionWebsite?.clear()
                    }
                    viewModel.repository.updateAppBean(newBean)
                } else {
                    return null
                }
            }
            return newBean
        }

        /**
         * Keeps websites of TYPE_BOTH or TYPE_HISTORY, sorts and posts them, then builds app items
         * from stored MyAppData. If getAllWebsites returns null neither list is posted.
         */
        fun refreshLists(viewModel: MainPageViewModel) {
            // Update websiteListLiveData (only websites with TYPE_HISTORY or TYPE_BOTH)
            val websites: MutableList<WebsiteData>? = viewModel.getAllWebsites()
            if (websites != null) {
                val filteredWebsites: MutableList<WebsiteData?> = ArrayList<WebsiteData?>()
                for (website in websites) {
                    if (website.typeTabOrHistory == WebType.TYPE_BOTH ||
                        website.typeTabOrHistory == WebType.TYPE_HISTORY
                    ) {
                        filteredWebsites.add(website)
                    }
                }

                // 排序
                val sortedList: MutableList<WebsiteData?> = ArrayList<WebsiteData?>(filteredWebsites)
                if (sortedList.size > 1) sortedList.sortWith(RecentVisitComparator())
                viewModel.websiteListLiveData.postValue(sortedList)
                // Update appListLiveData (only single websites and their collections)
                val appList: MutableList<AppBean?> = mutableListOf<AppBean?>()

                val prefs: IRepositoryBase? = WebsiteDataInitializer.getMyAppDataSource()
                // Without a MyAppData source the app list is posted empty; prepareDataSource runs
                // before the list is read.
                val myAppDataList: ArrayList<MyAppData>? = if(prefs == null) null else {
                    viewModel.repository.prepareDataSource()
                    (prefs as AppDataCallbackImpl).getMyAppDataList()
                }
                if (myAppDataList != null) {
                    if (myAppDataList.isNotEmpty()) {
                        for (myAppData in myAppDataList) {
                            val newAppBean =  AppBean().parseFromMyAppData(viewModel.getAppContext(), myAppData, websites)
                            newAppBean!!.status = (
                                if (viewModel.selectionMode.getValue() == true
                                ) AppAdapterItemStatus.UNCHECKED else AppAdapterItemStatus.DEFAULT)
                            if ((newAppBean.type == 0 && newAppBean.singleWebsite != null)
                                || (newAppBean.type == 1 && newAppBean.collectionWebsite
                                    ?.isNotEmpty() == true)
                            ) {
                                appList.add(newAppBean)
                            }
                        }
                    }
                }

                if (appList.size > 1) {
                    appList.sortWith(AppBeanSingleWebsiteNameComparator())
                }
                viewModel.appListLiveData.postValue(appList)
            }
        }
    }


}

/* Work run off the main thread by MainPageViewModel; list changes go back to the main thread (LiveData.setValue). */

fun updateMyAppWork(appBean: AppBean?, viewModel: MainPageViewModel) {
    appBean?.let { viewModel.updateAppBeanWebsite(it) }
}

/**
 * deleteFromAppList starts its own coroutine, so this returns before the delete runs.
 */
fun deleteFromAppListWork(viewModel: MainPageViewModel, data: WebsiteData) = viewModel.deleteFromAppList(data)

/**
 * addNewList passes a list name here, which addNewListToMyApp splits as an id string.
 */
fun addNewListToMyAppWork(idsString: String, viewModel: MainPageViewModel) = viewModel.addNewListToMyApp(idsString)

/**
 * Switches to the main dispatcher before grouping.
 */
suspend fun groupWork(viewModel: MainPageViewModel, websiteList: ArrayList<*>, groupName: CharSequence) =
    withContext(Dispatchers.Main) { viewModel.groupCheckedAppBeans(websiteList.filterIsInstance<AppBean>(), groupName) }

suspend fun removeWork(selectedItems: ArrayList<*>, viewModel: MainPageViewModel) =
    withContext(Dispatchers.Main) { viewModel.removeCheckedAppBeans(selectedItems.filterIsInstance<AppBean>()) }

/**
 * Merges on the main dispatcher; handleResume passes the pending or displayed website list and a
 * new empty list.
 */
suspend fun handResumeWork(
    viewModel: MainPageViewModel,
    currentList: List<WebsiteData?>?,
    tempList: MutableList<WebsiteData>
) = withContext(Dispatchers.Main) { viewModel.mergeRecentlyList(currentList, tempList) }
