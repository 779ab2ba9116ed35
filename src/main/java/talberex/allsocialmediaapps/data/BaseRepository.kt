/*
 * Base for the repositories: it gives them the application context and two website operations
 * through WebsiteDataInitializer sources, and each operation is skipped when its source is null.
 */
package talberex.allsocialmediaapps.data

import android.app.Application
import app.db.WebsiteDataInitializer
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.db.bean.WebsiteData

open class BaseRepository {

    /**
     * Read from MsgApplication.instance on first use and reused after that.
     */
    private val appContext: Application by lazy {
        MsgApplication.instance
    }

    /**
     * Get context
     */
    fun getContext(): Application {
        return this.appContext
    }

    fun updateWebsite(data: WebsiteData){
        WebsiteDataInitializer.getWebsiteSource()?.let {
            it.updateBasic(getContext(),data)
        }
    }

    /**
     * Delete website record by id
     */
    fun saveWebsite(data: WebsiteData) {
        // Removes the website row by id, then the My-Apps entries holding that website id; each
        // source is null-checked on its own, so one step can run without the other.
        WebsiteDataInitializer.getWebsiteSource()?.let {
            it.deleteById(getContext(), data.id)
        }
        WebsiteDataInitializer.getMyAppDataSource()?.let {
            getContext()
            it.deleteByWebsiteId(data.id)
        }
    }
}
