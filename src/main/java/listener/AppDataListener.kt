package listener

import talberex.allsocialmediaapps.db.bean.MyAppData
import talberex.allsocialmediaapps.db.bean.WebsiteData

/**
 * Listener of site and My-Apps changes, registered in AppDataController (every BaseViewModel is one).
 */
interface AppDataListener {
    fun onWebsiteAdded(data: WebsiteData)
    fun onWebsiteUpdated(data: WebsiteData)
    fun onWebsiteDeleted(data: WebsiteData)
    fun onWebsiteRemoved(data: WebsiteData)
    fun onWebsiteChanged(data: WebsiteData)
    fun onMyAppDataChanged(data: MyAppData)

    /** A site left My Apps: drop it from the shown app list. */
    fun deleteFromAppList(data: WebsiteData) {}
}
