/*
 * Stores website records in a SQLite table and reads them back, turning each WebsiteData into a
 * row and each row back into a WebsiteData. Every call takes the writable database from
 * DatabaseHelper. Writes fill ContentValues field by field, and putExeFields adds the extra exe
 * columns. Reads go through fromCursor for each row. insert checks existing rows with getByName
 * before writing, so a name that is already stored is not inserted again; insertAll sends a list
 * through insert with renaming turned on. Each query and write method catches its exceptions,
 * prints and logs them with MsgLogger, and returns a default result instead of throwing.
 */
package app.db.website

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.database.Cursor
import app.common.support.AppUtils
import app.db.DatabaseHelper
import app.util3.MsgLogger
import kotlin.math.max
import talberex.allsocialmediaapps.db.bean.WebType
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.util.lang.LocalizedContext

/**
 * Implements WebsiteDao around a single DatabaseHelper that lives as long as this object, and asks
 * it for the writable database on every call, reads included.
 */
class WebsiteDaoImpl : WebsiteDao {
    /**
     * Shared by all methods; none of them keeps the database handle between calls.
     */
    private val dbHelper = DatabaseHelper()

    /**
     * Prefix for every log line this class writes; a per-method text and the exception message are
     * joined after it.
     */
    private fun getLogTag(): String {
        return AppUtils.decryptText("")
    }

    /**
     * @param callFunc 为 true 时，先把同名且分类匹配的旧记录改名（名字后加序号）
     */
    override fun insert(
        context: ContextWrapper,
        webData: WebsiteData?,
        callFunc: Boolean?
    ): Long {
        // Stays -1 unless a row is inserted; this is the result when webData is null, when a row
        // with this name already exists, or when the insert throws.
        var id = -1L
        if (webData != null) {
            if (callFunc == true) {
                // Rename pass: looks up stored rows that carry the incoming name, treating a null
                // name as empty.
                val sameNameList = getByName(context, webData.name ?: "")
                if (sameNameList.isNotEmpty()) {
                    // i is the index in the whole result list, not a count of renamed rows, so
                    // with a result of [other category, matching category] the matching row gets
                    // the suffix 2 and the other row is left as it was.
                    sameNameList.forEachIndexed { i, dao ->
                        if (dao.category == AppUtils.decryptText("")) {
                            dao.name = dao.name + (i + 1).toString()
                            // update writes the new name back, sets its time column to now, and
                            // stores negative duration or times as zero.
                            this.update(context, dao)
                        }
                    }
                }
            }
            //同名记录不存在时才插入
            if (getByName(context, webData.name ?: "").isEmpty()) {
                try {
                    val database = dbHelper.writableDatabase
                    val values = ContentValues()
                    values.put(AppUtils.decryptText(""), webData.name)
                    values.put(AppUtils.decryptText(""), webData.url)
                    values.put(AppUtils.decryptText(""), webData.icon)
                    values.put(AppUtils.decryptText(""), webData.category)
                    values.put(AppUtils.decryptText(""), webData.isCustom)
                    values.put(AppUtils.decryptText(""), webData.lang)
                    values.put(AppUtils.decryptText(""), webData.langDevice)
                    // Stored total = saved duration plus thisDuration divided by 1000, with a
                    // negative quotient counted as 0; for duration 30 and thisDuration 4500 the
                    // column gets 34, because integer division drops the 500.
                    var duration = webData.duration//累加本次时长（thisDuration 按 1/1000 换算）
                    values.put(AppUtils.decryptText(""), System.currentTimeMillis())
                    values.put(AppUtils.decryptText(""), (duration + max(webData.thisDuration / 1000, 0L)))
                    // Cleared on the caller's object once it has been added in, so a later insert
                    // of the same object does not add the same time a second time.
                    webData.thisDuration = 0L //一定要重置时长为0
                    values.put(AppUtils.decryptText(""), webData.times)
                    values.put(AppUtils.decryptText(""), System.currentTimeMillis())//访问时间几乎为now；
                    values.put(AppUtils.decryptText(""), webData.recentlyVisitTime)
                    // The WebType is stored as its int code; fromCursor maps the code back to the
                    // enum.
                    values.put(AppUtils.decryptText(""), webData.typeTabOrHistory.type)
                    putExeFields(values, webData)
                    // Returns the new row id from SQLiteDatabase.insert, which is -1 when the
                    // insert fails without throwing.
                    return database.insert(AppUtils.decryptText(""), null, values)
                } catch (e: Exception) {
                    e.printStackTrace()
                    MsgLogger.log(
                        context,
                        getLogTag() + AppUtils.decryptText("") + e.message
                    )
                }
            }
        }
        return id
    }

    /**
     * Deletes by id; the id is appended to the where clause text, no bind arguments are passed,
     * and the result is the number of rows deleted.
     */
    override fun deleteById(context: Application, id: Long): Int {
        try {
            val database = dbHelper.writableDatabase
            return database.delete(
                AppUtils.decryptText(""),
                AppUtils.decryptText("") + id,
                null
            )
        } catch (e: Exception) {
            e.printStackTrace()
            MsgLogger.log(
                context,
                getLogTag() + AppUtils.decryptText("") + e.message
            )
        }
        // Returned only when the delete throws, so callers can tell it apart from a normal count
        // of zero or more.
        return -10086
    }

    /**
     * Collects every row the query returns into a new list; an empty table or an error before the
     * first row gives an empty list.
     */
    override fun getAll(context: Context): ArrayList<WebsiteData> {
        val websiteDatas = ArrayList<WebsiteData>()
        var cursor: Cursor? = null
        try {
            val database = dbHelper.writableDatabase
            cursor = database?.rawQuery(AppUtils.decryptText(""), null)
            cursor?.let {
                // On a fresh cursor moveToNext moves to the first row, so the do/while reads each
                // row exactly once.
                if (it.moveToNext()) {
                    do {
                        websiteDatas.add(fromCursor(it))
                    } while (it.moveToNext())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MsgLogger.log(
                context,
                getLogTag() + AppUtils.decryptText("") + e.message
            )
        } finally {
            // Closed in finally, so the cursor is released even when fromCursor throws on a
            // missing column.
            cursor?.close()
        }
        return websiteDatas
    }

    /**
     * Synchronized on this DAO instance, so getById calls on it run one at a time and also wait
     * for insertAll; every other method here takes no lock.
     */
    @Synchronized
    override fun getById(activity: Context, id: Long): WebsiteData? {
        var website: WebsiteData? = null
        var cursor: Cursor? = null
        try {
            val database = dbHelper.writableDatabase
            cursor = database?.rawQuery(AppUtils.decryptText("") + id + "'", null)
            cursor?.let {
                // Only the first row is read; any further matches are ignored, and no match leaves
                // the result null.
                if (it.moveToNext()) {
                    website = fromCursor(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MsgLogger.log(
                activity,
                getLogTag() + AppUtils.decryptText("") + e.message
            )
        } finally {
            cursor?.close()
        }
        return website
    }

    /**
     * Puts the same escaped search text into five places in one statement and returns every
     * matching row.
     */
    override fun searchAll(context: Application, query: String): ArrayList<WebsiteData> {
        val websiteDatas = ArrayList<WebsiteData>()
        var cursor: Cursor? = null
        try {
            val database = dbHelper.writableDatabase
            //单引号转义，避免拼接进 SQL 时出错
            val escapedQuery = query.replace("'", "''")
            cursor = database?.rawQuery(
                        AppUtils.decryptText("")+ escapedQuery
                        +AppUtils.decryptText("") + escapedQuery
                        +AppUtils.decryptText("")+ escapedQuery
                        +AppUtils.decryptText("")+ escapedQuery
                        +AppUtils.decryptText("")+ escapedQuery
                        +AppUtils.decryptText("")
                , null
            )
            cursor?.let {
                if (it.moveToNext()) {
                    do {
                        websiteDatas.add(fromCursor(it))
                    } while (it.moveToNext())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MsgLogger.log(
                context,
                getLogTag() + AppUtils.decryptText("") + e.message
            )
        } finally {
            // Logged in finally, so one line is written on every call, whether the search
            // succeeded or failed.
            MsgLogger.log(
                context,
                getLogTag() + AppUtils.decryptText("")
            )
            cursor?.close()
        }
        return websiteDatas
    }

    /**
     * Returns every row stored under the given name. insert relies on this for both its rename
     * pass and its duplicate check.
     */
    override fun getByName(
        context: ContextWrapper,
        todoName: String
    ): ArrayList<WebsiteData> {
        val websiteDatas = ArrayList<WebsiteData>()
        var cursor: Cursor? = null
        try {
            val database = dbHelper.writableDatabase
            //单引号转义，避免拼接进 SQL 时出错
            cursor = database?.rawQuery(AppUtils.decryptText("") + todoName.replace("'", "''") + "'", null)
            cursor?.let {
                if (it.moveToNext()) {
                    do {
                        websiteDatas.add(fromCursor(it))
                    } while (it.moveToNext())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MsgLogger.log(
                context,
                getLogTag() + AppUtils.decryptText("") + e.message
            )
        } finally {
            cursor?.close()
        }
        return websiteDatas
    }

    /**
     * Inserts items in list order with renaming on, so rows renamed or added for earlier items are
     * already visible when later items are checked. While it runs, another insertAll or getById
     * call on this instance has to wait.
     */
    @Synchronized
    override fun insertAll(context: LocalizedContext, websiteDatas: ArrayList<WebsiteData>) {
        websiteDatas.forEach {
            insert(context,it, true)
        }
    }

    /**
     * Rewrites the row whose id matches webData.id from the object's fields and sets one time
     * column to now. Unlike update, it stores duration and times exactly as given, negative values
     * included. It never reads thisDuration, so time that has not yet been added in is not saved
     * here.
     */
    override fun updateBasic(
        context: ContextWrapper,
        webData: WebsiteData?
    ) {
        if (webData != null) {
            try {
                // The row count from database.update is dropped, so the caller cannot see whether
                // a row with this id existed.
                val database = dbHelper.writableDatabase
                val values = ContentValues()
                values.put(AppUtils.decryptText(""), webData.name)
                values.put(AppUtils.decryptText(""), webData.url)
                values.put(AppUtils.decryptText(""), webData.icon)
                values.put(AppUtils.decryptText(""), webData.category)
                values.put(AppUtils.decryptText(""), webData.isCustom)
                values.put(AppUtils.decryptText(""), webData.lang)
                values.put(AppUtils.decryptText(""), webData.langDevice)
                values.put(AppUtils.decryptText(""), webData.typeTabOrHistory.type)
                values.put(AppUtils.decryptText(""), System.currentTimeMillis())
                values.put(AppUtils.decryptText(""), webData.duration)
                values.put(AppUtils.decryptText(""), webData.times)
                putExeFields(values, webData)
                database.update(
                    AppUtils.decryptText(""),
                    values,
                    AppUtils.decryptText("") + webData.id,
                    null
                )
            } catch (e: Exception) {
                e.printStackTrace()
                MsgLogger.log(
                    context,
                    getLogTag() + AppUtils.decryptText("") + e.message
                )
            }
        }
    }

    /**
     * Writes the same columns as updateBasic, but a negative duration or times is stored as 0: -5
     * becomes 0, while 12 stays 12.
     */
    override fun update(
        context: Context,
        webData: WebsiteData?
    ) {
        if (webData != null) {
            try {
                val database = dbHelper.writableDatabase
                val values = ContentValues()
                values.put(AppUtils.decryptText(""), webData.name)
                values.put(AppUtils.decryptText(""), webData.url)
                values.put(AppUtils.decryptText(""), webData.icon)
                values.put(AppUtils.decryptText(""), webData.category)
                values.put(AppUtils.decryptText(""), webData.isCustom)
                values.put(AppUtils.decryptText(""), webData.lang)
                values.put(AppUtils.decryptText(""), webData.langDevice)
                values.put(AppUtils.decryptText(""), webData.typeTabOrHistory.type)
                values.put(AppUtils.decryptText(""), System.currentTimeMillis())
                // Only the stored value is clamped; the duration on webData itself is left
                // unchanged.
                values.put(AppUtils.decryptText(""), if (webData.duration < 0L) 0L else webData.duration)
                values.put(AppUtils.decryptText(""), if (webData.times < 0) 0 else webData.times)
                putExeFields(values, webData)
                database.update(
                    AppUtils.decryptText(""),
                    values,
                    AppUtils.decryptText("") + webData.id,
                    null
                )
            } catch (e: Exception) {
                e.printStackTrace()
                MsgLogger.log(
                    context,
                    getLogTag() + AppUtils.decryptText("") + e.message
                )
            }
        }
    }

    companion object {
        /**
         * Builds a WebsiteData from the row the cursor is on, so the cursor must already be
         * positioned on a row. getColumnIndexOrThrow throws IllegalArgumentException if a column
         * is missing. The callers catch it, so getAll and the other list readers then return only
         * the rows read before the failure.
         */
        fun fromCursor(cursor: Cursor): WebsiteData {
            val websiteData = WebsiteData()
            websiteData.id = cursor.getLong(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.name = cursor.getString(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.url = cursor.getString(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.icon = cursor.getString(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.category = cursor.getString(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.isCustom = cursor.getInt(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.lang = cursor.getString(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.langDevice = cursor.getString(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.firstVisitTime = cursor.getLong(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.recentlyVisitTime = cursor.getLong(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.duration = cursor.getLong(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.times = cursor.getInt(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            val intType = cursor.getInt(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            // A stored code that matches none of TAB, HISTORY or BOTH falls back to TYPE_DEFAULT,
            // so rows with unknown codes still load.
            var enumType = WebType.TYPE_DEFAULT
            if (intType == WebType.TYPE_TAB.type) enumType=WebType.TYPE_TAB
            else if (intType == WebType.TYPE_HISTORY.type) enumType=WebType.TYPE_HISTORY
            else if (intType == WebType.TYPE_BOTH.type) enumType=WebType.TYPE_BOTH
            websiteData.reWebType(enumType)
            //----------exe
            websiteData.exeInt0 = cursor.getInt(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.exeInt1 = cursor.getInt(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.exeInt2 = cursor.getInt(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.exeLong = cursor.getLong(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.exeStr0 = cursor.getString(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.exeStr1 = cursor.getString(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.exeStr2 = cursor.getString(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.exeStr3 = cursor.getString(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            websiteData.exeJson = cursor.getString(cursor.getColumnIndexOrThrow(AppUtils.decryptText("")))
            return websiteData
        }

        /**
         * Adds the nine exe fields to values so that insert, update and updateBasic all write them
         * the same way; it only fills values and never touches the database itself.
         */
        private fun putExeFields(
            values: ContentValues,
            webData: WebsiteData
        ) {
            //---------------------------------------------exe
            values.put(
                AppUtils.decryptText(""),
                webData.exeJson
            )
            values.put(
                AppUtils.decryptText(""),
                webData.exeStr0
            )
            values.put(
                AppUtils.decryptText(""),
                webData.exeStr1
            )
            values.put(
                AppUtils.decryptText(""),
                webData.exeStr2
            )
            values.put(
                AppUtils.decryptText(""),
                webData.exeStr3
            )
            values.put(
                AppUtils.decryptText(""),
                webData.exeInt0
            )
            values.put(
                AppUtils.decryptText(""),
                webData.exeInt1
            )
            values.put(
                AppUtils.decryptText(""),
                webData.exeInt2
            )
            values.put(
                AppUtils.decryptText(""),
                webData.exeLong
            )
        }
    }
}
