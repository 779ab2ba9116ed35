/*
 * For a non-null site, calls the download repository's save on the IO dispatcher, then reports a
 * deletion through the shared data controller.
 */
package talberex.allsocialmediaapps.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import talberex.allsocialmediaapps.data.AppDataController
import talberex.allsocialmediaapps.data.DownloadRepository
import talberex.allsocialmediaapps.db.bean.WebsiteData

class StatisticViewModel : BaseViewModel<DownloadRepository>(DownloadRepository()) {
	
	
	fun deleteFromStatic(data:WebsiteData?) {
		// A null site does nothing, and no coroutine is launched.
		if (data == null) return
		viewModelScope.launch(Dispatchers.IO) {
			repository.saveWebsite(data)
			AppDataController.instance.notifyWebsiteDeleted(data)
		}
	}
}
