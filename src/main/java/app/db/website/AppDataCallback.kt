package app.db.website

import android.content.Context
import datasource.IRepositoryBase
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.db.bean.MyAppData

/**
 * The My-Apps store: single sites (type 0) and folders (type 1) on the home screen.
 * A website id string is the key of [find]/[getByName].
 */
interface AppDataCallback : IRepositoryBase {
    fun getAllMyApps(): ArrayList<MyAppData>?
    fun insertMyApp(context: Context?, data: MyAppData): Long
    /** The entry (single site or folder) that holds the site of this id, or null. */
    fun find(context: Context?, websiteId: String): MyAppData?
    fun getByName(context: Context?, websiteId: String): MyAppData?
    fun deleteGroup(context: Context?, id: Long)
    fun deleteApp(id: Long?)
    /** Saves type, folder name and site ids of an entry. */
    fun saveAppBean(context: Context?, data: MyAppData)
    /** Takes the site out of every entry: a single site entry goes, a folder keeps its other sites. */
    fun deleteByWebsiteId(websiteId: Long)
    fun deleteWebsite(context: Context?, websiteId: Long)
    fun addMatchingAppData(): ArrayList<MyAppData>?
}
