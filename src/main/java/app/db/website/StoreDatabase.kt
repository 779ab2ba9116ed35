/*
 * Opens one SQLite file, app_store.db at schema version 1, through a single instance built lazily
 * on the application context.
 */
package app.db.website

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import talberex.allsocialmediaapps.MsgApplication

/**
 * Database of the My-Apps store (AppDataCallbackImpl) and of the search keywords (DefaultLocalSource).
 */
class StoreDatabase private constructor() : SQLiteOpenHelper(MsgApplication.instance, "app_store.db", null, 1) {

    /**
     * Runs only when the file is first created; the UNIQUE keyword is what lets saveKeyword
     * replace an older entry.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE my_app (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL DEFAULT 0, " +
                "collection_name TEXT, website_ids TEXT)"
        )
        db.execSQL(
            "CREATE TABLE search_history (id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT NOT NULL UNIQUE, " +
                "search_time INTEGER NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        val instance: StoreDatabase by lazy { StoreDatabase() }
    }
}
