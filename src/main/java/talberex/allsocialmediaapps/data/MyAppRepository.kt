/*
 * Looks up and removes My-Apps entries via the WebsiteDataInitializer data source; with no source,
 * the lookup gives null and removal does nothing.
 */
package talberex.allsocialmediaapps.data

import app.db.WebsiteDataInitializer
import talberex.allsocialmediaapps.db.bean.MyAppData
import talberex.allsocialmediaapps.db.bean.WebsiteData

class MyAppRepository : BaseRepository() {

    fun findMyAppData(keyword: String): MyAppData? {
        return WebsiteDataInitializer.getMyAppDataSource()?.find(getContext(), keyword)
    }

    fun logTag(): String = WebsiteDataInitializer.logTag()

    /** Takes the site out of My Apps. */
    fun removeWebsite(data: WebsiteData) {
        // Deletes by the website's id, not by the entry's own id.
        WebsiteDataInitializer.getMyAppDataSource()?.deleteByWebsiteId(data.id)
    }
}
