/*
 * Holds the browser's open-tab list and the currently selected site, keeping both in step with
 * repository data and with change callbacks from AppDataController. The tab list lives in
 * webSites; initTabData and findAndChangeApp place the chosen site at index 0. Most list edits run
 * on IO coroutines inside the mutex and publish results with postValue. Whenever a site's type or
 * time changes, updateWebPageSite writes it to the repository and tells AppDataController.
 */
package talberex.allsocialmediaapps.viewmodel

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.viewModelScope
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.debug.AdDebug
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.BrowserActivity
import talberex.allsocialmediaapps.activity.BrowserActivityTimer
import talberex.allsocialmediaapps.activity.BrowserResetAction
import talberex.allsocialmediaapps.data.AppDataController
import talberex.allsocialmediaapps.data.CollectionRepository
import talberex.allsocialmediaapps.db.bean.MyAppData
import talberex.allsocialmediaapps.db.bean.WebType
import talberex.allsocialmediaapps.db.bean.WebType.TYPE_BOTH
import talberex.allsocialmediaapps.db.bean.WebType.TYPE_DEFAULT
import talberex.allsocialmediaapps.db.bean.WebType.TYPE_HISTORY
import talberex.allsocialmediaapps.db.bean.WebType.TYPE_TAB
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.util.SingleEventLiveData
import talberex.allsocialmediaapps.util.ToastHelper
import talberex.allsocialmediaapps.view.MessageLottieView

class WebPageViewModel : BaseViewModel<CollectionRepository>(CollectionRepository()) {

    val iconCache = HashMap<String, Bitmap>()

    /**
     * Ordered tabs, with the current tab first after initTabData or findAndChangeApp; several
     * methods change this list in place and then post the same instance.
     */
    val webSites = SingleEventLiveData<MutableList<WebsiteData>>()
    val selectedSite = SingleEventLiveData<WebsiteData>()
    val inMyApp = SingleEventLiveData<Boolean>()
    val currentTab = SingleEventLiveData<WebsiteData>()

    /**
     * Serializes list edits in onWebsiteAdded, onWebsiteDeleted, findAndChangeApp, initTabData and
     * removeAllTab; onWebsiteRemoved and closeTab change the list without taking it.
     */
    val mutex = Mutex()

    /**
     * Builds a new list in which any entry with the same id is replaced by an object carrying the
     * incoming name, url, category and times, while other entries are reused.
     */
    override fun onWebsiteAdded(site: WebsiteData) {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                var changed = false
                val newList = ArrayList<WebsiteData>()
                webSites.value?.forEach {
                    if (it.id == site.id) {
                        changed = true
                        val data = WebsiteData().copy(it)
                        data.name = site.name
                        data.url = site.url
                        data.category = site.category
                        data.times = site.times
                        newList.add(data)
                    } else {
                        newList.add(it)
                    }
                }
                // Nothing is posted when no id matched, or once removeAllTab has set the flag;
                // this class never clears that flag.
                if (changed && !removingAllTabs) {
                    webSites.postValue(newList)
                }
            }
        }
    }

    /**
     * Moves the given site to the front: it removes every entry with the same id and inserts the
     * incoming object at index 0, editing the current list in place.
     */
    override fun onWebsiteDeleted(site: WebsiteData) {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                // An empty or unset list is left untouched, and a site that is already first needs
                // no move.
                if (webSites.value.isNullOrEmpty()) {
                    return@launch
                } else if ((webSites.value != null && !webSites.value?.isEmpty()!!) && webSites.value?.get(0)?.id == site.id) {
                    //nothing need to change.
                } else {
                    val newList = webSites.value
                    newList?.removeAll { it.id == site.id }
                    newList?.add(0, site)
                    newList?.let { webSites.postValue(it) }
                }
            }
        }
    }

    /**
     * Deletes a tab by id and tells BrowserActivity which position went away, so the activity can
     * choose the next tab to show.
     */
    override fun onWebsiteRemoved(site: WebsiteData) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = webSites.value
            var targetSite: WebsiteData? = null
            var delPos: Int = -1
            // The loop does not stop early, so if an id appears twice, the last index wins.
            list?.forEachIndexed { index, webSite ->
                if (site.id == webSite.id) {
                    targetSite = webSite
                    delPos = index
                }
            }
            targetSite?.let { target ->
                if (delPos >= 0) {
                    list?.removeAt(delPos)
                    // BrowserActivity is called on the main thread and gets the removed position,
                    // the removed entry and the number of tabs left; this requires the listener to
                    // be a BrowserResetAction.
                    withContext(Dispatchers.Main) {
                        listener?.let { l ->
                            val activity = (l as BrowserResetAction).activity
                            BrowserActivity.onTabItemSelected(
                                activity,
                                delPos,
                                target,
                                list?.size ?: 0
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Two seconds after the call, replaces the reload animation with the reload button. If the
     * page is still loading at that point, it shows a load-failure toast.
     */
    fun countTwoSecond(timeListener: BrowserActivityTimer) {
        viewModelScope.launch(Dispatchers.IO) {
            delay(2000)
            withContext(Dispatchers.Main) {
                val context = timeListener.activity
                val reloadLottieView: MessageLottieView? = context.reloadLottieView
                // If the activity has no reload view, the button and the toast are skipped as
                // well.
                reloadLottieView?.let { view ->
                    view.visibility = View.GONE
                    try {
                        reloadLottieView.lottieView?.cancelAnimation()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    context.reloadButton.visibility = View.VISIBLE
                    if (context.pageLoading) {
                        ToastHelper.showToastAt(
                            context.resources.getDimension(R.dimen.dp_54).toInt(),
                            context.getString(R.string.widgets_loading_failed)
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs the callback on the main thread after a 200 ms pause.
     */
    fun delayLoad(find: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            delay(200)
            withContext(Dispatchers.Main) { find.invoke() }
        }
    }

    /**
     * Selects the site with this id. An open tab is simply posted as selected; otherwise the site
     * is fetched from storage, put in front of the tab list and saved as a tab.
     */
    fun findAndChangeApp(id: Long?) {
        if (id == null) return
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                val tabData = webSites.value
                if (tabData != null) {
                    for (item in tabData) {
                        if (id == item.id) {
                            // Leaving withLock here skips the repository lookup below.
                            selectedSite.postValue(item)
                            return@withLock
                        }
                    }
                }
                // Not open as a tab yet: look it up among all websites and put it in front.
                var changeAppSite: WebsiteData? = null
                val allWebsites = getAllWebsites() ?: return@withLock
                val result: List<WebsiteData> = allWebsites.filter { (id == it.id) }
                if (result.isEmpty()) {
                    return@withLock
                }
                changeAppSite = result[0]
                // Inserts into the existing list without posting webSites, so observers of that
                // LiveData are not told.
                webSites.value?.add(0, changeAppSite)
                selectedSite.postValue(changeAppSite)
                notifyWebSiteChanged(changeAppSite)
                checkCollected(changeAppSite)
                // Because updateWebPageSite gets false, the stored total duration stays the same
                // and only the reset timer and the new type are saved.
                changeAppSite.thisDuration = 0
                changeAppSite.addTypeTabOrHistory(TYPE_BOTH)
                updateWebPageSite(changeAppSite, false)
            }
        }


    }

    /**
     * Rebuilds the tab list from storage. Tabs are sorted newest first, and the chosen site is put
     * at the front with any other copy of it removed.
     */
    fun initTabData(id: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                val allList: List<WebsiteData> = getAllWebsites() ?: return@withLock

                // 1. Find the item to be selected right away.
                val current = allList.filter { it.id == id }
                // An unknown id leaves both currentTab and webSites unchanged.
                if (current.isEmpty()) return@withLock

                val currentChoice = current[0]
                // currentTab is posted before the rebuilt list.
                currentTab.postValue(currentChoice)

                val result = mutableListOf<WebsiteData>()

                // 2. Keep only items whose state is "both" or "tab".
                val filteredTabs = allList.filter { item ->
                    item.typeTabOrHistory in listOf(TYPE_BOTH, TYPE_TAB)
                }
                    .toList()

                // 3. Fill in the result list
                result.addAll(filteredTabs)

                // 4. Sort (descending by visit time).
                if (result.size > 1) {
                    // The arguments are swapped to get descending order; for example, visit times
                    // 100, 300 and 200 come out as 300, 200, 100.
                    result.sortWith(Comparator { l, r -> compareValues(r.recentlyVisitTime, l.recentlyVisitTime) })
                }

                // The chosen site leads the list even if its own type is neither tab nor both.
                if (result.isEmpty()) {
                    // Fallback, add currentChoice if the sorted tabs are empty
                    result.add(currentChoice)
                } else {
                    // 5. Logic: Make sure current tab is always first and only appears once
                    // Removes the currentChoice element if it already exists in the list (based on ID)
                    result.removeAll { it.id == currentChoice.id }
                    // Then adds it to the beginning of the list
                    result.add(0, currentChoice)
                }

                // 6. Update LiveData
                webSites.postValue(result)

                // 7. Process the current choice
                notifyWebSiteChanged(currentChoice)
                checkCollected(currentChoice)
                currentChoice.thisDuration = 0
                currentChoice.addTypeTabOrHistory(TYPE_BOTH)
                updateWebPageSite(currentChoice, false)
            }
        }
    }

    /**
     * Marks whether this site is already saved as one of the user's apps and publishes the result
     * through inMyApp.
     */
    fun checkCollected(site: WebsiteData) {
        viewModelScope.launch(Dispatchers.IO) {
            var collected = false
            try {
                collected = repository.findMyApp(site.id.toString()) != null
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            } finally {
                site.isInMyApp = collected
                inMyApp.postValue(site.isInMyApp)
            }
        }


    }

    /**
     * Once set, this flag stops later onWebsiteAdded posts.
     */
    var removingAllTabs = false
    /**
     * Drops the tab role from every open site and saves each site's time. It then empties the list
     * in place and posts it.
     */
    fun removeAllTab() {
        AdDebug.log("", "", "")
        removingAllTabs = true
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                webSites.value?.let { sites ->
                    sites.forEach {
                        // Both becomes history and tab becomes default, so sites that were also in
                        // history stay there.
                        resetWebType(this@WebPageViewModel, TYPE_TAB, it)
                        recordDuration(it)
                    }
                }
                val array = webSites.value
                array?.clear()
                webSites.postValue(array)

            }
        }
    }

    /**
     * A null item is ignored; otherwise the app entry is deleted by id and listeners are told the
     * website was deleted.
     */
    fun removeMyApp(item: WebsiteData?) {
        item?.let { obj ->
            viewModelScope.launch(Dispatchers.IO) {
                repository.remove(obj.id)
                AppDataController.getInstance()
                    .notifyWebsiteDeleted(obj)
            }
        }
    }

    /**
     * When duration is true, the session time is added in whole seconds with a minimum of 1: 2500
     * ms adds 2, and 300 ms adds 1. The addition happens on the caller's thread, before the
     * repository write on IO.
     */
    fun updateWebPageSite(entity: WebsiteData, duration: Boolean) {
        if (duration) entity.duration =
            entity.duration + Math.max(TimeUnit.MILLISECONDS.toSeconds(entity.thisDuration), 1)
        viewModelScope.launch(Dispatchers.IO) {
            repository.update(entity)
            AppDataController.getInstance().notifyWebsiteUpdated(entity)
        }
    }

    fun recordDuration(site: WebsiteData) {
        updateWebPageSite(site, true)
    }

    /**
     * Closing keeps the history role if the site had one: both becomes history, and any other type
     * becomes default.
     */
    fun closeTab(site: WebsiteData?) {
        AdDebug.log("", "", "")
        if (site != null) {
            site.reWebType(
                if (site.typeTabOrHistory == TYPE_BOTH) {
                    TYPE_HISTORY
                } else {
                    TYPE_DEFAULT
                }
            )
            val array = webSites.value
            // This removes by object equality, unlike the id matching used elsewhere in this
            // class.
            array?.remove(site)
            webSites.postValue(webSites.value)
            recordDuration(site)
        }
    }

    fun addToMyApp(site: MyAppData) {
        viewModelScope.launch(Dispatchers.IO) {
            // The repository's return value becomes the id carried in the notification.
            site.id = repository.add(site)
            AppDataController.getInstance().notifyMyAppDataChanged(site)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Drops the listener so that later callbacks do not reach a discarded activity.
        listener = null
    }

    var listener: WebPageListener? = null

    companion object {
        /**
         * Takes the role given by edu away from the site's current type. Both minus history gives
         * tab, minus tab gives history, and minus both gives default. History or tab alone becomes
         * default when edu matches it or is both; all other combinations stay as they are.
         */
        fun resetWebType(model: WebPageViewModel, edu: WebType, cuurentSite: WebsiteData) {
            when (cuurentSite.typeTabOrHistory) {
                TYPE_BOTH -> {
                    when (edu) {
                        TYPE_HISTORY -> {
                            cuurentSite.reWebType(TYPE_TAB)
                        }

                        TYPE_TAB -> {
                            cuurentSite.reWebType(TYPE_HISTORY)
                        }

                        TYPE_BOTH -> {
                            cuurentSite.reWebType(TYPE_DEFAULT)
                        }

                        else -> {}
                    }
                }

                TYPE_HISTORY -> {
                    when (edu) {
                        TYPE_HISTORY, TYPE_BOTH -> {
                            cuurentSite.reWebType(TYPE_DEFAULT)
                        }

                        else -> {}
                    }
                }

                TYPE_TAB -> {
                    when (edu) {
                        TYPE_TAB, TYPE_BOTH -> {
                            cuurentSite.reWebType(TYPE_DEFAULT)
                        }

                        else -> {}
                    }
                }

                else -> {}
            }
        }

        /**
         * Calls onWebsiteChanged on every registered listener on the caller's thread while holding
         * the listener collection's lock; a null site does nothing.
         */
        fun notifyWebSiteChanged(changeAppSite: WebsiteData?) {
            changeAppSite?.let { site ->
                val controller = AppDataController.getInstance()
                synchronized(controller.listeners) {
                    controller.listeners.forEach {
                        it.value.onWebsiteChanged(site)
                    }
                }
            }
        }
    }
}
