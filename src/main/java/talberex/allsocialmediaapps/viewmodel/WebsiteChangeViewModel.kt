/*
 * Raises a one-shot changed flag whenever a website is added or deleted, and skips the set while
 * the flag already holds true.
 */
package talberex.allsocialmediaapps.viewmodel

import talberex.allsocialmediaapps.data.BookmarkRepository
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.util.SingleEventLiveData

class WebsiteChangeViewModel :BaseViewModel<BookmarkRepository>(BookmarkRepository()) {
	
	/**
	 * This class only ever sets it to true.
	 */
	val changed =SingleEventLiveData<Boolean>()
	
	override fun onWebsiteAdded(data: WebsiteData) {
		if (changed.value != true) changed.value = true
	}
	
	override fun onWebsiteDeleted(data: WebsiteData) {
		if (changed.value != true) changed.value = true
	}
}
