/*
 * Finds, adds and removes My-Apps entries through the WebsiteDataInitializer data source, giving
 * null or doing nothing when that source is null.
 */
package talberex.allsocialmediaapps.data

import app.db.WebsiteDataInitializer
import talberex.allsocialmediaapps.db.bean.MyAppData
import talberex.allsocialmediaapps.db.bean.WebsiteData

class CollectionRepository : BaseRepository() {

    fun findCollection(keyword: String): MyAppData? {
        return WebsiteDataInitializer.getMyAppDataSource()?.find(getContext(), keyword)
    }

    /**
     * The website id is passed as the keyword to the same find call.
     */
    fun findMyApp(websiteId: String): MyAppData? = findCollection(websiteId)

    fun add(data: MyAppData): Long? = WebsiteDataInitializer.getMyAppDataSource()?.insertMyApp(getContext(), data)

    /** Takes the site of this id out of My Apps. */
    fun remove(websiteId: Long) {
        WebsiteDataInitializer.getMyAppDataSource()?.deleteByWebsiteId(websiteId)
    }

    /**
     * Forwards to the shared updateWebsite in BaseRepository.
     */
    fun update(data: WebsiteData) = updateWebsite(data)
}
