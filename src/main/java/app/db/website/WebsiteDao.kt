/*
 * Declares insert, delete, lookup, search and update of saved sites; each method asks for its own
 * kind of Context, from Application to LocalizedContext, so a caller must hold that exact type.
 */
package app.db.website

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.util.lang.LocalizedContext

/**
 * Access to the sites table (implemented by WebsiteDaoImpl).
 */
interface WebsiteDao {
    fun insert(context: ContextWrapper, webData: WebsiteData?, callFunc: Boolean?): Long
    fun deleteById(context: Application, id: Long): Int
    fun getAll(context: Context): ArrayList<WebsiteData>
    /**
     * The only lookup typed to return null; the list-returning ones are declared non-null.
     */
    fun getById(activity: Context, id: Long): WebsiteData?
    fun searchAll(context: Application, query: String): ArrayList<WebsiteData>
    fun getByName(context: ContextWrapper, todoName: String): ArrayList<WebsiteData>
    fun insertAll(context: LocalizedContext, websiteDatas: ArrayList<WebsiteData>)
    fun updateBasic(context: ContextWrapper, webData: WebsiteData?)
    fun update(context: Context, webData: WebsiteData?)
}
