/*
 * Builds the tag groups shown for the app set, each a TagItem holding AppSetChildBean children
 * taken from the repository's websites, and publishes them through tagList. initData reads every
 * website on the IO dispatcher, splits each category string into tags, and builds groups in a
 * fixed order before selecting the first one. The website callbacks and recheck never edit a
 * published group's children in place; they build replacement TagItems for the groups that change,
 * reassign `groups`, then post an event. checkMode decides child status: in check mode a child is
 * UNCHECKABLE if the repository already has MyAppData for its id, otherwise UNCHECKED.
 * checkPosStay, resetCheckPoint and resetNewPoint post group indexes on positionEvent, and two of
 * them depend on the WebSiteDataUtil flag.
 */
package talberex.allsocialmediaapps.viewmodel

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.bean.AppSetChildBean
import talberex.allsocialmediaapps.constant.AppSetItemStatus
import talberex.allsocialmediaapps.data.MyAppRepository
import talberex.allsocialmediaapps.db.bean.MyAppData
import talberex.allsocialmediaapps.db.bean.WebType
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.util.SingleEventLiveData
import talberex.allsocialmediaapps.util.WebSiteDataUtil
import app.common.support.AppUtils
import app.debug.AdDebug
import app.db.WebsiteDataInitializer
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import languagemodel.TagItem

class AppSetViewModel :
    BaseViewModel<MyAppRepository>(MyAppRepository()) {

    companion object {
        /**
         * Converts each website into a child that starts as DEFAULT, or as UNCHECKABLE or
         * UNCHECKED by the check-mode rule, then sorts the children case-insensitively by name. It
         * locks on the view model, so concurrent initData runs build their groups one at a time;
         * other methods that read `groups` do not take this lock.
         */
        fun createGroup(
            appSetViewModel: AppSetViewModel,
            websites: List<WebsiteData>,
            name: String,
        ): TagItem {
            synchronized(appSetViewModel) {
                val group = TagItem(name)
                val children = arrayListOf<AppSetChildBean?>()
                websites.forEach {
                    val child = AppSetChildBean().copy(it)
                    child.status = AppSetItemStatus.DEFAULT
                    if (appSetViewModel.checkMode.value == true) {
                        child.status = if (appSetViewModel.repository.findMyAppData(it.id.toString()) != null) {
                            AppSetItemStatus.UNCHECKABLE
                        } else {
                            AppSetItemStatus.UNCHECKED
                        }
                    }
                    children.add(child)
                }
                // sort by name.
                if(children.size > 1) {
                    Collections.sort(children, NameComparator())
                }

                group.children = children
                return group
            }
        }

    }

    /**
     * The first pass maps each group index to the position of the child whose id equals data.id;
     * if a group holds that id twice, only the last position is kept. Only those groups get a
     * replacement, in which that child becomes a fresh bean built from data. Other groups stay the
     * same instances. For example, an id found at group 2, child 5 gives {2:5}, so only group 2 is
     * rebuilt. If no group holds the id, nothing is posted.
     */
    override fun onWebsiteUpdated(data: WebsiteData) {
        val index = hashMapOf<Int, Int>()
        groups.forEachIndexed { groupIndex, it ->
            it?.children?.forEachIndexed { index1, s ->
                if (s!=null && s.id == data.id) {
                    index[groupIndex] = index1
                }
            }
        }
        if (index.isNotEmpty()) {
            val newGroups = arrayListOf<TagItem?>()
            groups.forEachIndexed { groupIndex, it ->
                if (index.containsKey(groupIndex)){
                    val newGroup = TagItem(it?.name)
                    newGroup.copyFrom(it, copyExtraData = true)
                    val children = newGroup.children
                    children?.let {
                        //update website/history data field
                        index[groupIndex]?.let { childIndex ->
                            val oldBean = children[childIndex]
                            var newBean = AppSetChildBean().copy(data)
                            // Carries the old status over, so an edit during check mode keeps the
                            // user's tick. A null old child falls back to DEFAULT.
                            val status = oldBean?.status ?: AppSetItemStatus.DEFAULT
                            newBean.status = status
                            children[childIndex] = newBean
                        }
                    }
                    newGroups.add(newGroup)
                }else{
                    newGroups.add(it)
                }
            }
            groups = newGroups
            tagList.postValue(groups)
        }
    }

    /**
     * Runs on IO. The website is added to every group whose name contains the label, because this
     * is a substring match and several groups can match. Each matched group is copied and
     * re-sorted by name. Null groups are left out of the new list.
     */
    override fun onWebsiteAdded(websiteData: WebsiteData) {
        viewModelScope.launch(Dispatchers.IO) {
            var found = false
            val newGroups = arrayListOf<TagItem?>()
            groups.forEach {
                if (it != null) {
                    val name = it.name
                    if (name != null && name.contains(AppUtils.decryptText(""))) {
                        found = true
                        val newGroup = TagItem(name)
                        newGroup.copyFrom(it, copyExtraData = true)
                        val child = AppSetChildBean().copy(websiteData)
                        child.status = AppSetItemStatus.DEFAULT
                        if (checkMode.value == true) {
                            child.status = if (repository.findMyAppData(websiteData.id.toString()) != null) {
                                AppSetItemStatus.UNCHECKABLE
                            } else {
                                AppSetItemStatus.UNCHECKED
                            }
                        }
                        newGroup.children?.add(child)
                        // sort by name.
                        newGroup.children?.let { children ->
                            if (children.size > 1) {
                                Collections.sort(children, NameComparator())
                            }
                        }
                        newGroups.add(newGroup)
                    } else {
                        newGroups.add(it)
                    }
                }
            }
            // no group for new websites yet: create it at the top and select it
            if (!found) {
                val newGroup = TagItem(AppUtils.decryptText(""))
                val children = arrayListOf<AppSetChildBean?>()
                val child = AppSetChildBean().copy(websiteData)
                child.status = AppSetItemStatus.DEFAULT
                if (checkMode.value == true) {
                    child.status = if (repository.findMyAppData(websiteData.id.toString()) != null) {
                        AppSetItemStatus.UNCHECKABLE
                    } else {
                        AppSetItemStatus.UNCHECKED
                    }
                }
                children.add(child)
                newGroup.children = children
                newGroups.add(0, newGroup)
                newGroups.forEach {
                    it?.selected = false
                }
                newGroups[0]?.selected = true
            }
            groups = newGroups
            tagList.postValue(groups)
            // Posted only after `groups` has been reassigned, so observers that react to it
            // already see the new group at index 0.
            if (!found) {
                notFoundEvent.postValue(true)
            }
        }
    }

    /**
     * A group holding the removed id is copied without that child when it has more than one child.
     * It is dropped when that child was its last one or its children are null. A dropped selected
     * group hands its selection to the next kept group. For example, [A(selected, only x), B]
     * becomes [B(selected)]. If the dropped group was the last group, nothing ends up selected.
     * deleteDone fires only when the id was found.
     */
    override fun onWebsiteRemoved(data: WebsiteData) {
        val index = hashMapOf<Int, Int>()
        groups.forEachIndexed { groupIndex, it ->
            it?.children?.forEachIndexed { index1, s ->
                if (s!=null && s.id == data.id) {
                    index[groupIndex] = index1
                }
            }
        }
        if (!index.isNullOrEmpty()) {
            val newGroups = arrayListOf<TagItem?>()
            var isSelectGroup = false
            groups.forEachIndexed { groupIndex, it ->
                if (index.containsKey(groupIndex)){
                    if (it?.children != null) {
                        val children = it.children
                        if (children != null) {
                            if (children.size > 1){
                                val newGroup = TagItem(it.name)
                                newGroup.copyFrom(it, copyExtraData = true)
                                // Takes over the selection of the group dropped just before it.
                                if(isSelectGroup) {
                                    newGroup.selected = true
                                    isSelectGroup = false
                                }
                                //remove old data
                                index[groupIndex]?.let {
                                    newGroup.children?.removeAt(it)
                                }
                                newGroups.add(newGroup)
                            }else{//the last one
                                // Remembers the selection so that the next kept group inherits it.
                                if (it.selected) {
                                    isSelectGroup = true
                                }
                            }
                        }
                    } else if (it?.selected == true) {
                        isSelectGroup = true
                    }
                }else{
                    if (isSelectGroup){
                        // Here the selection is set on the existing group instance rather than on
                        // a copy.
                        it?.selected = true
                        isSelectGroup = false
                    }
                    newGroups.add(it)
                }
            }
            groups = newGroups
            tagList.postValue(groups)
            deleteDone.postValue(true)
        }
    }


    /**
     * Returns the CHECKED children in group order. A website listed under several tags appears
     * once for each group it is checked in.
     */
    fun getCheckedChildren(): ArrayList<AppSetChildBean>{
        val result: ArrayList<AppSetChildBean> = arrayListOf()
        groups.forEach {
            it?.children?.forEach { child ->
                if (child != null && child.status == AppSetItemStatus.CHECKED) {
                    result.add(child)
                }
            }
        }
        return result
    }


    /**
     * Read when children are built, in createGroup, onWebsiteAdded and the my-apps group, to
     * choose the initial status. It starts false in init.
     */
    val checkMode = SingleEventLiveData<Boolean>()

    /**
     * Each rebuild replaces this list as a whole. Null entries are allowed but are skipped or
     * dropped by most passes.
     */
    var groups: List<TagItem?> = arrayListOf()

    /** The groups are loaded. */
    fun isReady() = groups.isNotEmpty()
    val tagList: SingleEventLiveData<List<TagItem?>> by lazy { SingleEventLiveData<List<TagItem?>>() }

    init {
        checkMode.value = false
    }

    /**
     * Runs on IO. It loads all websites, optionally merges browser app data and history tags into
     * them, then maps each tag to its websites and builds the groups. If there are no websites, or
     * no group gets built, the previous `groups` stays and nothing is posted.
     */
    fun initData(fromBrowserActivity: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val allWebsites = getAllWebsites()?.toMutableList()
            val tempGroups = arrayListOf<TagItem>()

            if(!allWebsites.isNullOrEmpty()) {

                var tags: MutableSet<String> = linkedSetOf()
                val map = mutableMapOf<String, MutableList<WebsiteData>>()
                var visitedWebsites: MutableList<WebsiteData>? = null

                // Only the browser path turns matching MyAppData into tagged WebsiteData copies,
                // collected in visitedWebsites for the merge further down.
                if(fromBrowserActivity) {

                    visitedWebsites = arrayListOf()
                    var newApps: ArrayList<MyAppData>? = null
                    // With no source, newApps stays null and this whole step is skipped.
                    val source = WebsiteDataInitializer.getMyAppDataSource()
                    source?.let {
                        repository.logTag()
                        newApps = it.addMatchingAppData()
                    }
                    newApps?.let {
                        if (it.isNotEmpty()) {
                            it.forEach { app ->
                                val data = AppBean().parseFromMyAppData(getAppContext(), app, allWebsites)
                                // An app of type 0 with a single website gives one tagged copy. An
                                // app of type 1 gives one copy for each non-null website in its
                                // collection.
                                if (data.type == 0 && data.singleWebsite != null) {//singleWebsite
                                    val temp = WebsiteData()
                                    temp.copy(data.singleWebsite)
                                    temp.category = 12.toString()
                                    val setTag = 12.toString()
                                    val category = temp.category
                                    if (category == null) {
                                        temp.category = setTag
                                    } else {
                                        if (!category.contains(setTag)) {
                                            temp.category = "$category,$setTag"
                                        }
                                    }
                                    visitedWebsites?.add(temp)
                                } else if(data.type == 1
                                    && data.collectionWebsite != null
                                    && data.collectionWebsite!!.isNotEmpty()) {//collectionWebsite
                                    data.collectionWebsite!!.forEach {
                                        it?.let {
                                            //插入网站
                                            val temp = WebsiteData()
                                            temp.copy(it)
                                            //集合网站附加额外分组标签
                                            val setTag = AppUtils.decryptText("")
                                            val category = temp.category
                                            // A null category becomes just the tag. Otherwise the
                                            // tag is appended unless the string already contains
                                            // it, and contains is a substring test: with tag "ab",
                                            // the category "abc" counts as already tagged.
                                            if (category == null) {
                                                temp.category = setTag
                                            } else {
                                                if (!category.contains(setTag)) {
                                                    temp.category = "$category,$setTag"
                                                }
                                            }
                                            //插入网站
                                            visitedWebsites?.add(temp)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    //history记录加入最近访问标签
                    val historyData = arrayListOf<WebsiteData>()
                    // History entries are the same objects held in allWebsites, so appending the
                    // recent-visit tag here changes them directly. Entries with a null category
                    // get no tag.
                    allWebsites.forEach {
                        if (it.typeTabOrHistory == WebType.TYPE_BOTH || it.typeTabOrHistory == WebType.TYPE_HISTORY) {
                            historyData.add(it)
                        }
                    }
                    if (historyData.size > 1) {
                        // Orders history by most recent visit first.
                        Collections.sort(historyData, RecentVisitComparator())
                    }
                    if(historyData.isNotEmpty()) {
                        val recentVisitedTag = AppUtils.decryptText("")
                        historyData.forEach {
                            val category = it.category
                            if (category != null){
                                if (!category.contains(recentVisitedTag)) {
                                    it.category = "$category,$recentVisitedTag"
                                }
                            }
                        }
                    }

                    //合并browser-历史记录和trusted-历史记录
                    if (visitedWebsites?.isNotEmpty() == true) {
                        // Maps each website id to its index in allWebsites. A visited copy whose
                        // id already exists adds its missing tags to that website's category. A
                        // new id is inserted at the front, and every stored index is shifted so
                        // the map stays valid: {7:0, 9:1} plus id 4 gives {7:1, 9:2}. The inserted
                        // id is not added to the map.
                        val ids = hashMapOf<Long, Int>()
                        allWebsites?.forEachIndexed { index, websiteData ->
                            ids[websiteData.id] = index
                        }
                        visitedWebsites?.forEach { visited ->
                            if (ids.containsKey(visited.id)) {
                                val index = ids[visited.id]!!
                                val website = allWebsites[index]
                                website?.let {
                                    var category1 = website.category
                                    var category2 = visited.category

                                    val tags1 = category1?.split(AppUtils.decryptText(""))?.toSet()
                                    var tags2 = category2?.split(AppUtils.decryptText(""))?.toSet()

                                    // If either category is null, no tags are merged.
                                    if (tags1 != null && tags2 != null) {
                                        val copy = tags2?.toMutableSet()
                                        copy?.forEach {
                                            if (!tags1.contains(it)) {
                                                category1 = "$category1,$it"
                                            }
                                        }
                                        website.category = category1
                                    }
                                }

                            } else {
                                allWebsites.add(0, visited)
                                ids.replaceAll { _, index -> index + 1 }
                            }
                        }
                    }

                }

                // Every non-empty token of a category becomes a tag, and the website is appended
                // to that tag's list. A website with three tags therefore lands in three groups.
                allWebsites.forEach { website ->
                    val category = website.category
                    if(!fromBrowserActivity && category!=null && category.contains(AppUtils.decryptText(""))){
                        category.replace(AppUtils.decryptText(""), "")
                    }
                    var list = category?.split(AppUtils.decryptText(""))
                    list?.forEach {
                        if (!TextUtils.isEmpty(it)) {
                            tags.add(it)
                            val list = (map[it] ?: arrayListOf()).apply {
                                this.add(website)
                            }
                            map[it] = list
                        }
                    }
                }
                // Uses natural String order, which is case-sensitive, so uppercase tags sort
                // before lowercase ones. toMutableSet keeps this sorted order for the loop at the
                // end.
                tags = tags.sorted().toMutableSet()


                // Fixed leading groups come first. The browser path adds two labelled groups ahead
                // of the two common ones, and each group is added only if its tag has websites.
                if(fromBrowserActivity) {
                    var visited = AppUtils.decryptText("")
                    map.get(visited)?.let {
                        if (it.size > 0) {
                            tempGroups.add(createGroup(this@AppSetViewModel, it, visited))
                        }
                    }
                    visited = AppUtils.decryptText("")
                    map.get(visited)?.let {
                        if (it.size > 0) {
                            tempGroups.add(createGroup(this@AppSetViewModel, it, visited))
                        }
                    }
                }

                val tag = AppUtils.decryptText("")
                map.get(tag)?.let {
                    if (it.size > 0) {
                        tempGroups.add(createGroup(this@AppSetViewModel, it, tag))
                    }
                }

                val tag2 = AppUtils.decryptText("");
                map.get(tag2)?.let {
                    if (it.size > 0) {
                        tempGroups.add(createGroup(this@AppSetViewModel, it, tag2))
                    }
                }

                //插入my apps分组
                if(2 == WebSiteDataUtil.mmkv.decodeInt(WebSiteDataUtil.modeKey, -1)) {
                    var myAppsGroup = TagItem(AppUtils.decryptText(""))
                    val myAppsChild = arrayListOf<AppSetChildBean?>()

                    val apps = WebSiteDataUtil.getMyApps()?.map {
                        it.lowercase()
                    }?.toSet()
                    allWebsites.forEach {
                        val category = it.category
                        if (category != null && !category.contains(AppUtils.decryptText(""))) {
                            // If the my-apps list is null, no website matches.
                            val any = apps?.contains(it.name?.lowercase()) ?: false
                            if(any){
                                val child = AppSetChildBean().copy(it)
                                child.status = AppSetItemStatus.DEFAULT
                                if (checkMode.value == true) {
                                    child.status = if (repository.findMyAppData(it.id.toString()) != null) {
                                        AppSetItemStatus.UNCHECKABLE
                                    } else {
                                        AppSetItemStatus.UNCHECKED
                                    }
                                }
                                myAppsChild.add(child)
                            }
                        }
                    }

                    // sort by name.
                    if(myAppsChild.size > 1) {
                        Collections.sort(myAppsChild, NameComparator())
                    }

                    myAppsGroup.children = myAppsChild
                    tempGroups.add(myAppsGroup)
                }

                val visited = AppUtils.decryptText("");
                val set = AppUtils.decryptText("");
                // Every remaining tag, in sorted order, gets its own group. The labels already
                // placed or excluded above are skipped, so no tag gets a second group.
                tags.forEach {
                    if (tag2 != it && tag != it && visited != it && set != it) {
                        map.get(it)?.let { websites ->
                            if (websites.size > 0 && it.isNotEmpty()) {
                                tempGroups.add(createGroup(this@AppSetViewModel, websites, it))
                            }
                        }
                    }
                }

                // Only the first group is marked selected here.
                if (tempGroups.isNotEmpty()) {
                    tempGroups.get(0)?.let {
                        it.selected = true
                    }
                    groups = tempGroups
                    tagList.postValue(groups)
                }
            }
        }
    }

    /**
     * Carries the index of the group the UI should move to.
     */
    val positionEvent: SingleEventLiveData<Int> = SingleEventLiveData<Int>()
    /**
     * Records selectedPosition every time, even when the flag is off. A post happens only when the
     * flag is on and the group at position has the specific name. Without needDelay it clears the
     * flag and posts at once. With needDelay it waits 1000 ms and posts only if the selection is
     * still the same. For example, selecting 3 and then 5 within a second makes the job for 3 do
     * nothing. An out-of-range position throws in groups.get.
     */
    fun checkPosStay(position: Int, needDelay: Boolean) {
        selectedPosition = position
        if (!WebSiteDataUtil.isFlagEnabled()) {
            return
        }
        val group = groups.get(position)
        val new = AppUtils.decryptText("")
        val b2 = group?.name?.equals(new)
        if (b2 !=true) {
            AdDebug.log("", "", "")
            return
        }

        if (!needDelay) {
            WebSiteDataUtil.setFlag(false)
            positionEvent.postValue(position)
        } else {
            // viewModelScope launches on the main dispatcher by default and is cancelled when the
            // ViewModel is cleared, which also cancels the pending delay.
            viewModelScope.launch {
                delay(1000)
                if(selectedPosition == position) {
                    AdDebug.log("", "", "")
                    WebSiteDataUtil.setFlag(false)
                    positionEvent.postValue(position)
                }
            }

        }
    }

    /**
     * Posted by onWebsiteRemoved after a removal. notFoundEvent is posted by onWebsiteAdded and
     * recheckDone by recheck.
     */
    val deleteDone = SingleEventLiveData<Boolean>()
    val notFoundEvent = SingleEventLiveData<Boolean>()

    val recheckDone = SingleEventLiveData<Boolean>()
    /**
     * -1 until checkPosStay first records a tab.
     */
    var selectedPosition = -1
    /**
     * Parses ids from checkIds, adds websites that share both url and name with a selected one,
     * then rebuilds the group list. Matching children become CHECKED; children that were CHECKED
     * and no longer match become UNCHECKED. A null checkIds returns at once, while an empty string
     * clears every check. Only groups with a change are copied. It posts recheckDone but not
     * tagList.
     */
    fun recheck(checkIds: String?) {

        if (checkIds == null) return

        viewModelScope.launch(Dispatchers.IO) {
            val items = arrayListOf<Long>()
            if (!TextUtils.isEmpty(checkIds)){
                val split = checkIds.split(AppUtils.decryptText(""))
                split.forEach {
                    // Tokens that are not numbers are ignored.
                    val toLongOrNull = it.toLongOrNull()
                    if (toLongOrNull != null) {
                        items.add(toLongOrNull)
                    }
                }
            }

            val filterIds = items.toSet()

            val list = getAllWebsites();
            val urlsMap = HashMap<String, String?>()
            list?.let {
                it.forEach {
                    if (filterIds.contains(it.id)) {
                        val url = it.url
                        if (url != null) {
                            urlsMap.set(url, it.name)
                        }
                    }
                }

                it.forEach {
                    if (it.url != null) {
                        // Widens the selection to duplicates. With ids "5", where websites 5 and 8
                        // share url u and name n, the list becomes [5, 8].
                        if(!filterIds.contains(it.id) && urlsMap.contains(it.url) &&  it.name == urlsMap.get(it.url)) {
                            items.add(it.id)
                        }
                    }
                }
            }

            val set = HashSet<Long>(items)

            val newGroups = arrayListOf<TagItem?>()
            // Null groups are left out of the new list.
            groups.forEach { group ->
                if (group != null) {
                    val children = group.children
                    if (children != null) {
                        val newChildren = arrayListOf<AppSetChildBean?>()
                        var needCopyGroup = false

                        children.forEach {
                            it?.let {
                                var child: AppSetChildBean? = null
                                if (set.contains(it.id)) {
                                    child = AppSetChildBean().copy(it);
                                    // A priority of 0 means none has been assigned yet.
                                    // ++maxPriority hands out 1, 2, … in check order, so a website
                                    // that appears in two groups gets two different priorities.
                                    if(child?.priority == 0) {
                                        child!!.priority = ++maxPriority
                                    }
                                    child!!.status = AppSetItemStatus.CHECKED
                                    needCopyGroup = true
                                } else if ( it.status == AppSetItemStatus.CHECKED) {
                                    child = AppSetChildBean().copy(it);
                                    child!!.status = AppSetItemStatus.UNCHECKED
                                    needCopyGroup = true
                                } else {
                                    child = it;
                                }
                                newChildren.add(child)
                            }

                        }

                        if(needCopyGroup) {
                            val newGroup = TagItem(group.name)
                            // Copies the group without its extra data and then swaps in the
                            // rebuilt children.
                            newGroup.copyFrom(group, false)
                            newGroup.children = newChildren
                            newGroups.add(newGroup)
                        } else {
                            newGroups.add(group)
                        }
                    } else {
                        newGroups.add(group)
                    }
                }
            }
            groups = newGroups
            recheckDone.postValue(true)
        }
    }

    /**
     * Only when the flag is on, finds the last selected group with the specific name. It posts
     * that index and clears the flag only if the index is above 0, so a match at 0, or no match,
     * changes nothing.
     */
    fun resetCheckPoint() {
        if (!WebSiteDataUtil.isFlagEnabled()) {
            return
        }
        val old = AppUtils.decryptText("");
        var pos: Int = -1;
        groups.forEachIndexed { i, tagItem ->
            if (tagItem?.name != null && tagItem?.name == old && tagItem?.selected == true) {
                pos = i;
            }
        }

        viewModelScope.launch {
            if (pos > 0) {
                WebSiteDataUtil.setFlag(false)
                positionEvent.postValue(pos)
            }
        }
    }

    /**
     * Raised only by recheck and never reset in this class.
     */
    var maxPriority: Int = 0
    /**
     * Uses a substring match, so any group name that contains the label counts.
     */
    fun hasNewGroup(): Boolean {
        groups?.forEach {
            if (it?.name?.contains(AppUtils.decryptText("")) == true) {
                return true
            }
        }
        return false
    }

    /**
     * Works like resetCheckPoint but ignores both the flag and the selection and leaves the flag
     * as it is. The last matching index wins, and index 0 is never posted.
     */
    fun resetNewPoint() {
        val old = AppUtils.decryptText("");
        var pos: Int = -1;
        groups.forEachIndexed { i, tagItem ->
            if (tagItem?.name != null && tagItem?.name == old){
                pos = i;
            }
        }
        viewModelScope.launch {
            if (pos > 0) {
                positionEvent.postValue(pos)
            }
        }
    }
}
