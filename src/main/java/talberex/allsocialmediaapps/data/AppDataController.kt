package talberex.allsocialmediaapps.data

import androidx.lifecycle.c0_2
import listener.AppDataListener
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
    }

    val listeners = HashMap<c0_2, AppDataListener>()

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
}
