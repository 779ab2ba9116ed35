/*
 * Keeps the home screen's My-Apps entries in the my_app table, each row holding a type, a folder
 * name and a comma-separated list of site ids. Lookups and deletions by site id load every row
 * through getAllMyApps and scan them in memory. Methods that touch the database lock on this
 * instance, and the lock is reentrant, so deleteByWebsiteId can call the other locked methods
 * while it holds the lock.
 */
package app.db.website

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import talberex.allsocialmediaapps.db.bean.MyAppData

class AppDataCallbackImpl : AppDataCallback {
    private val db get() = StoreDatabase.instance.writableDatabase

    fun getMyAppDataList(): ArrayList<MyAppData>? = getAllMyApps()

    @Synchronized
    override fun getAllMyApps(): ArrayList<MyAppData>? {
        val list = ArrayList<MyAppData>()
        try {
            db.rawQuery("SELECT id, type, collection_name, website_ids FROM my_app ORDER BY id", null).use {
                while (it.moveToNext()) list.add(fromCursor(it))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed query gives null, while a table with no rows gives an empty list.
            return null
        }
        return list
    }

    @Synchronized
    override fun insertMyApp(context: Context?, data: MyAppData): Long {
        val values = ContentValues()
        values.put("type", data.type ?: 0)
        values.put("collection_name", data.collectionName)
        values.put("website_ids", data.websiteIds)
        val id = db.insert("my_app", null, values)
        // The new row id goes back into the bean so saveAppBean can later address the row; a
        // failed insert yields -1, which is stored and returned.
        data.id = id
        return id
    }

    /**
     * Matches whole ids only: with website_ids "3, 12", id "1" finds nothing.
     */
    override fun find(context: Context?, websiteId: String): MyAppData? =
        getAllMyApps()?.firstOrNull { idsOf(it).contains(websiteId) }

    override fun getByName(context: Context?, websiteId: String): MyAppData? = find(context, websiteId)

    @Synchronized
    override fun deleteGroup(context: Context?, id: Long) {
        db.delete("my_app", "id = ?", arrayOf(id.toString()))
    }

    override fun deleteApp(id: Long?) {
        if (id != null) deleteGroup(null, id)
    }

    @Synchronized
    override fun saveAppBean(context: Context?, data: MyAppData) {
        // Without an id there is no row to update, so nothing is written.
        val id = data.id ?: return
        val values = ContentValues()
        values.put("type", data.type ?: 0)
        values.put("collection_name", data.collectionName)
        values.put("website_ids", data.websiteIds)
        db.update("my_app", values, "id = ?", arrayOf(id.toString()))
    }

    @Synchronized
    override fun deleteByWebsiteId(websiteId: Long) {
        val key = websiteId.toString()
        getAllMyApps()?.forEach { app ->
            val ids = idsOf(app)
            if (!ids.contains(key)) return@forEach
            // Removing 7: a single "7" row is deleted; folder "4,7" becomes single site "4" with
            // its name cleared; folder "4,7,9" stays a folder holding "4,9".
            val rest = ids.filter { it != key }
            when {
                rest.isEmpty() -> deleteApp(app.id)
                else -> {
                    app.websiteIds = rest.joinToString(",")
                    if (rest.size == 1) {
                        app.type = MyAppData.TYPE_APP_SINGLE
                        app.collectionName = ""
                    }
                    saveAppBean(null, app)
                }
            }
        }
    }

    override fun deleteWebsite(context: Context?, websiteId: Long) = deleteByWebsiteId(websiteId)

    override fun addMatchingAppData(): ArrayList<MyAppData>? = getAllMyApps()

    /**
     * A null list gives no ids; pieces are trimmed and empty ones dropped, so " 3,,5" gives ["3",
     * "5"].
     */
    private fun idsOf(app: MyAppData): List<String> =
        app.websiteIds?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    private fun fromCursor(c: Cursor): MyAppData = MyAppData().apply {
        id = c.getLong(0)
        type = c.getInt(1)
        collectionName = c.getString(2)
        websiteIds = c.getString(3)
    }
}
