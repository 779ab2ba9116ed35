/*
 * Writes a site changed from search to the history repository on the IO dispatcher, then tells the
 * shared data controller about the update.
 */
package talberex.allsocialmediaapps.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import talberex.allsocialmediaapps.data.AppDataController
import talberex.allsocialmediaapps.data.HistoryRepository
import talberex.allsocialmediaapps.db.bean.WebsiteData

class SearchViewModel : BaseViewModel<HistoryRepository>(HistoryRepository()) {
	
	fun updateFromSearch(data:WebsiteData){
		// Launched in viewModelScope, so the work is cancelled when the view model is cleared.
		viewModelScope.launch(Dispatchers.IO) {
			repository.updateWebsite(data)
			AppDataController.instance.notifyWebsiteUpdated(data)
		}
	}
	
	
}
