/*
 * Stores and deletes My-Apps entries through the data source from WebsiteDataInitializer; when
 * that source is null, each call does nothing and the id-returning ones give null.
 */
package talberex.allsocialmediaapps.data

import app.db.WebsiteDataInitializer
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.db.bean.MyAppData

class AppRepository : BaseRepository() {

    fun saveAppBean(data: AppBean) {
        WebsiteDataInitializer.getMyAppDataSource()?.let {
            it.saveAppBean(getContext(), data)
        }
    }

    fun updateAppBean(data: AppBean) = saveAppBean(data)

    /** Stores a new My-Apps entry and gives its id. */
    fun addAppData(data: MyAppData): Long? =
        WebsiteDataInitializer.getMyAppDataSource()?.insertMyApp(getContext(), data)

    /**
     * This inserts the entry through addAppData and returns the inserted id, or null when there is
     * no data source.
     */
    fun getMyAppItemId(data: MyAppData): Long? = addAppData(data)

    fun removeAppData(id: Long?) {
        WebsiteDataInitializer.getMyAppDataSource()?.deleteApp(id)
    }

    /** Opens the store before a read. */
    fun prepareDataSource() {
        // The returned source is discarded; only the getter's own work happens here.
        WebsiteDataInitializer.getMyAppDataSource()
    }
}
