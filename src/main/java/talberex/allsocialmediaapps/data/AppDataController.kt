package talberex.allsocialmediaapps.data

import androidx.lifecycle.ViewModel
import listener.AppDataListener
import talberex.allsocialmediaapps.db.bean.MyAppData
import talberex.allsocialmediaapps.db.bean.WebsiteData

/**
 * Website data change observer, directly control the data changes through this observer
 */
class AppDataController {

    companion object {
        /**
         * Instance
         */
        val instance: AppDataController by lazy {
            AppDataController()
        }

        @JvmName("instanceOf")
        fun getInstance(): AppDataController = instance
    }

    val listeners = HashMap<ViewModel, AppDataListener>()

    fun addListener(owner: ViewModel, listener: AppDataListener) {
        synchronized(listeners) { listeners[owner] = listener }
    }

    fun removeListener(owner: ViewModel) {
        synchronized(listeners) { listeners.remove(owner) }
    }

    /**
     * Tell the observers to update the website data
     */
    fun notifyWebsiteUpdated(data: WebsiteData) {
        synchronized(this.listeners) {
            listeners.entries.forEach { entry ->
                entry.value.onWebsiteUpdated(data)
            }
        }
    }

    /**
     * Tell the observers to remove website data
     */
    fun notifyWebsiteRemoved(data: WebsiteData) {
        synchronized(this.listeners) {
            listeners.entries.forEach { entry ->
                entry.value.onWebsiteRemoved(data)
            }
        }
    }

    /**
     * Tell the observers that a site left My Apps or the statistics
     */
    fun notifyWebsiteDeleted(data: WebsiteData) {
        synchronized(this.listeners) {
            listeners.values.toList().forEach { it.deleteFromAppList(data) }
        }
    }

    /**
     * Tell the observers that a My-Apps entry was added
     */
    fun notifyMyAppDataChanged(data: MyAppData) {
        synchronized(this.listeners) {
            listeners.values.toList().forEach { it.onMyAppDataChanged(data) }
        }
    }
}
