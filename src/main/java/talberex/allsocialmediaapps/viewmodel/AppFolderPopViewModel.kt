/*
 * Backs an app-folder popup. It deletes groups and builds an AppBean from MyAppData on the IO
 * dispatcher, and it records website updates and removals delivered through the base listener.
 * Results reach the UI through a single-event LiveData.
 */
package talberex.allsocialmediaapps.viewmodel

import androidx.lifecycle.viewModelScope
import app.db.WebsiteDataInitializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.data.SettingsRepository
import talberex.allsocialmediaapps.db.bean.MyAppData
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.util.SingleEventLiveData

class AppFolderPopViewModel : BaseViewModel<SettingsRepository>(SettingsRepository()) {

    val appBeanLiveData = SingleEventLiveData<AppBean?>()

    /**
     * Grows with every removal event for as long as the view model lives. Nothing here clears it
     * or drops duplicates.
     */
    val deletedIds = ArrayList<Long?>()

    val addedWebsites = ArrayList<WebsiteData>()

    fun deleteGroup(groupId: Long?) {
        groupId?.let { id ->
            viewModelScope.launch(Dispatchers.IO) {
                WebsiteDataInitializer.getMyAppDataSource()?.deleteGroup(repository.getContext(), id)
            }
        }
    }

    fun parseFromMyAppData(myAppData: MyAppData?) {
        myAppData?.let { newMyApp ->
            viewModelScope.launch(Dispatchers.IO) {
                getAllWebsites()?.let {
                    // postValue is required because this runs on the IO dispatcher. Nothing is
                    // posted when no website source is available.
                    appBeanLiveData.postValue(AppBean().parseFromMyAppData(getAppContext(), newMyApp, it))
                }
            }
        }
    }

    override fun onWebsiteUpdated(data: WebsiteData) {
        addedWebsites.add(data)
    }

    override fun onWebsiteRemoved(data: WebsiteData) {
        deletedIds.add(data.id)
    }
}
