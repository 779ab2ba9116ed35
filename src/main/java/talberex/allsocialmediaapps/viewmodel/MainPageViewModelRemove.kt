/*
 * Deletes the checked app beans from the repository and drops beans with the same ids from
 * appListLiveData, publishing a new list sorted by website name.
 */
package talberex.allsocialmediaapps.viewmodel

import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.data.AppRepository

fun MainPageViewModel.removeCheckedAppBeans(checkList: List<AppBean?>) {
    val idSet = HashSet<Long?>()
    for (info in checkList) {
        val repository = repository as AppRepository
        repository.removeAppData(info?.id)
        idSet.add(info?.id)
    }
    val newList = ArrayList<AppBean?>()
    val allSites = appListLiveData.value
    if (allSites != null) {
        for (info in allSites) {
            // A null checked bean puts null in idSet, so list entries that are null or have a null
            // id are dropped too.
            if (!idSet.contains(info?.id)) {
                newList.add(info)
            }
        }
    }
    if (newList.size > 1) {
        newList.sortWith(WebsiteNameComparator())
    }
    appListLiveData.value = newList
}
