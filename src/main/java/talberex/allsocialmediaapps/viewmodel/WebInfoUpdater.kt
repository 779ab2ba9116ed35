/*
 * Swaps an updated website into MainPageViewModel's app and website lists while holding the
 * model's mutex on the main thread. App beans whose single site or collection holds the site's id
 * are replaced by copies carrying the new data, and the others pass through unchanged. In grouped
 * mode the results go to the pending lists; otherwise they go straight into the LiveData values.
 */
package talberex.allsocialmediaapps.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.db.bean.WebsiteData

private class WebInfoUpdater(
	private val model: MainPageViewModel,
	private val websiteData: WebsiteData,
) {
	
	suspend fun run() {
		model.mutex.withLock {
			val appList = if (model.isGroupedMode) {
				// Seeds the pending list from the shown list once, unless a refresh is already
				// due, so the edits build on current data.
				if (model.pendingAppBeans.isEmpty() && !model.needsAppRefresh) {
					model.appListLiveData.value?.let { model.pendingAppBeans.addAll( it) }
				}
				model.pendingAppBeans
			} else {
				model.appListLiveData.value
			}
			val newS = ArrayList<AppBean?>()
			appList?.forEach {
				// Null entries are skipped, so they are dropped from the rebuilt list.
				val app = it ?: return@forEach
				val singleWebsite = app.singleWebsite
				if (singleWebsite?.id == websiteData.id) {
					val copy = AppBean().copy(app)
					copy.singleWebsite = websiteData
					copy.status = app.status
					newS.add(copy)
					
				} else if (app.collectionWebsite != null) {
					val c = app.collectionWebsite ?: return@forEach
					// If the id appears more than once, the last matching position wins.
					var index = -1
					c.forEachIndexed { i, website ->
						if (website?.id == websiteData.id) {
							index = i
						}
					}
					if (index >= 0) {
						val copy = AppBean().copy(app)
						val chileS = ArrayList<WebsiteData>()
						chileS.addAll(c)
						chileS[index] = websiteData
						copy.collectionWebsite = chileS
						// Only apps with a collection are written back through the repository.
						model.repository.updateAppBean(copy)
						newS.add(copy)
					} else {
						newS.add(app)
					}
				} else {
					newS.add(app)
				}
			}
			if (newS.size > 1) {
				newS.sortWith(WebInfoNameComparator())
			}
			if (model.isGroupedMode) {
				model.pendingAppBeans = newS
				// 分组模式下只更新待应用列表，不修改 appListLiveData.value
			} else {
				model.appListLiveData.value = newS
			}
			
			val websiteList = if (model.isGroupedMode) {
				if (model.pendingWebsites.isEmpty() && !model.needsWebsiteRefresh) {
					model.websiteListLiveData.value?.let { model.pendingWebsites.addAll(it) }
				}
				model.pendingWebsites
			} else {
				model.websiteListLiveData.value
			}
			var index = -1
			websiteList?.forEachIndexed { i, website ->
				if (website?.id == websiteData.id) {
					index = i
				}
			}
			if (index >= 0 && websiteList != null) {
				// Keeps the old entry's edit status when it has one, so the fresh data does not
				// reset it.
				websiteList[index]?.editStatus?.let {
					websiteData.editStatus = it
				}
				// Outside grouped mode this changes the LiveData's own list in place, and the
				// reassignment below is what notifies observers.
				websiteList[index] = websiteData
				if (model.isGroupedMode) {
					model.pendingWebsites = websiteList
					// 分组模式下只更新待应用列表，不修改 websiteListLiveData.value
				} else {
					model.websiteListLiveData.value = websiteList
				}
			}
		}
	}
}

/** Puts the changed site into the shown app and recent lists (on the main thread: LiveData.setValue). */
suspend fun updateWebInfoWork(viewModel: MainPageViewModel, data: WebsiteData) =
	withContext(Dispatchers.Main) { WebInfoUpdater(viewModel, data).run() }
