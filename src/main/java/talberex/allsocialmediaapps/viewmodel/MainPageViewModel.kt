package talberex.allsocialmediaapps.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.constant.AppAdapterItemStatus
import talberex.allsocialmediaapps.data.AppRepository
import talberex.allsocialmediaapps.db.bean.MyAppData
import talberex.allsocialmediaapps.db.bean.WebsiteData

class MainPageViewModel : BaseViewModel() {

    fun addNewListToMyApp(idsString:String?) {
        viewModelScope.launch {
            if (idsString != null) {
                val myAppList: List<MyAppData?> = idsString.split(c.b_2.s("")).map { websiteIds ->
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
                val itWebSites = getAllWebsites() ?: return@launch
                myAppList.forEach { myAppData ->
                    val app = AppBean().parseFromMyAppData(getContext(), myAppData, itWebSites)
                    app.status = if (selectionMode.value == true) AppAdapterItemStatus.UNCHECKED else AppAdapterItemStatus.DEFAULT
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

    fun deleteFromAppList(websiteData: WebsiteData){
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
                        val websiteIndex = appBean.collectionWebsite?.indexOfLast { it?.id == websiteData.id } ?: -1
                        if (websiteIndex >= 0) {
                            removeWebsiteFromBean(appBean, websiteIndex) ?: return@forEach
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
                if (result.size > 1) result.sortWith(GroupNameComparator())
                if (isGroupedMode) pendingAppBeans = result else appListLiveData.setValue(result)
            }
        }
    }
}
