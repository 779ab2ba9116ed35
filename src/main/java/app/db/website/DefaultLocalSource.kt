/*
 * Stores search keywords in the search_history table, one row per distinct keyword with the time
 * it was last searched. Loading sorts by that time.
 */
package app.db.website

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import talberex.allsocialmediaapps.db.bean.SearchHistoryData

class DefaultLocalSource : LocalSource {
    private val db get() = StoreDatabase.instance.writableDatabase

    @Synchronized
    override fun loadRecent(context: Context?, limit: Int): List<SearchHistoryData> {
        val list = ArrayList<SearchHistoryData>()
        try {
            // Rows saved in the same millisecond fall back to the higher id first; a failing query
            // is logged and the list keeps whatever rows were already read.
            db.rawQuery(
                "SELECT id, keyword, search_time FROM search_history ORDER BY search_time DESC, id DESC LIMIT ?",
                arrayOf(limit.toString())
            ).use {
                while (it.moveToNext()) {
                    list.add(SearchHistoryData(it.getString(1)).apply {
                        id = it.getInt(0)
                        searchTime = it.getLong(2).toString()
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /** A keyword searched again moves to the front. */
    @Synchronized
    override fun saveKeyword(context: Context?, keyword: String) {
        if (keyword.isBlank()) return
        val values = ContentValues()
        values.put("keyword", keyword)
        values.put("search_time", System.currentTimeMillis())
        // keyword is UNIQUE, so REPLACE deletes the old row and inserts a fresh one with a new id
        // and the current time.
        db.insertWithOnConflict("search_history", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    @Synchronized
    override fun clearAll(context: Context?) {
        db.delete("search_history", null, null)
    }
}
