/*
 * Merges the checked app beans into one group: each checked record is removed from the repository,
 * their website ids are joined into a new type-1 record named groupName, and the shown list is
 * rebuilt with that group in place of the checked beans.
 */
package talberex.allsocialmediaapps.viewmodel

import app.common.support.AppUtils
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.constant.AppAdapterItemStatus
import talberex.allsocialmediaapps.data.AppRepository
import talberex.allsocialmediaapps.db.bean.MyAppData

fun MainPageViewModel.groupCheckedAppBeans(
    checkList: List<AppBean?>,
    groupName: CharSequence?
) {
    val repository = repository as AppRepository
    val sBuilder = StringBuilder()
    for (info in checkList) {
        info ?: continue
        val infoId = info.id
        repository.removeAppData(infoId)
        // A separator from AppUtils.decryptText goes before every entry but the first, so two
        // beans give id, separator, id.
        if (!sBuilder.isEmpty()) {
            sBuilder.append(AppUtils.decryptText(""))
        }
        sBuilder.append(info.websiteIds)
    }
    var groupAppData: MyAppData? = null
    // No group record is stored when every checked entry was null, and groupAppData then stays
    // null.
    if (sBuilder.isNotEmpty()) {
        val newGroupAppData = MyAppData()
        newGroupAppData.type = 1
        newGroupAppData.collectionName = groupName.toString()
        newGroupAppData.websiteIds = sBuilder.toString()
        newGroupAppData.id = repository.addAppData(newGroupAppData)
        groupAppData = newGroupAppData
    }
    val idSet = HashSet<Long?>()
    for (info in checkList) {
        idSet.add(info?.id)
    }
    val newList = ArrayList<AppBean?>()
    // Without the website list the function returns before appListLiveData changes, though the
    // removals above are already done.
    val allWebsites = getAllWebsites() ?: return
    val groupInfo = AppBean().parseFromMyAppData(getAppContext(), groupAppData, allWebsites)
    groupInfo.status = if (selectionMode.value == true) AppAdapterItemStatus.UNCHECKED else AppAdapterItemStatus.DEFAULT
    // The parsed group joins the list only if it resolves to a single website or to a non-empty
    // collection.
    if (groupInfo.type == 0 && groupInfo.singleWebsite != null) {
        newList.add(groupInfo)
    } else if (groupInfo.type == 1
        && !groupInfo.collectionWebsite.isNullOrEmpty()) {
        newList.add(groupInfo)
    }
    val allSites = appListLiveData.value
    if (allSites != null) {
        for (info in allSites) {
            if (!idSet.contains(info?.id)) {
                newList.add(info)
            }
        }
    }
    if (newList.size > 1) {
        newList.sortWith(GroupNameComparator())
    }
    appListLiveData.value = newList
}
