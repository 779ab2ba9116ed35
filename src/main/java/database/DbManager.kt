package database

import android.content.Context
import app.db.WebsiteDataInitializer
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.db.bean.MyAppData

/** The My Apps entries as the folder popup reads and writes them (over the My Apps store). */
object DbManager {

    class MyAppDao {
        private val source get() = WebsiteDataInitializer.getMyAppDataSource()

        /** Stores the entry; a single site (type 0) keeps only its site's id. */
        fun insertOrUpdate(context: Context?, bean: AppBean) {
            if (bean.type == MyAppData.TYPE_APP_SINGLE) {
                bean.singleWebsite?.let { bean.websiteIds = it.id.toString() }
            }
            if (bean.id == null) source?.insertMyApp(context, bean) else source?.saveAppBean(context, bean)
        }

        fun findById(context: Context?, id: Long?): MyAppData? = source?.getAllMyApps()?.firstOrNull { it.id == id }

        fun deleteById(id: Long?) {
            source?.deleteApp(id)
        }

        fun insertAll(context: Context?, list: List<MyAppData?>) {
            list.forEach { data -> data?.let { source?.insertMyApp(context, it) } }
        }
    }

    private val dao = MyAppDao()

    fun getDao(): MyAppDao? = dao
}
