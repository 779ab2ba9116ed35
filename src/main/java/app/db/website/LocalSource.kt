package app.db.website

import android.content.Context
import talberex.allsocialmediaapps.db.bean.SearchHistoryData

/**
 * Store of the search keywords (search history).
 */
interface LocalSource {
    /** The [limit] most recent keywords, newest first. */
    fun loadRecent(context: Context?, limit: Int): List<SearchHistoryData>
    fun saveKeyword(context: Context?, keyword: String)
    fun clearAll(context: Context?)
}
