/*
 * A common view model base that subscribes itself to the shared AppDataController for website and
 * app-data events and unsubscribes when cleared. It provides empty handlers for subclasses to
 * override. It also offers helpers that save, search and list websites through
 * WebsiteDataInitializer's source, returning null or false when that source is absent.
 */
package talberex.allsocialmediaapps.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import app.db.WebsiteDataInitializer
import listener.AppDataListener
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.data.AppDataController
import talberex.allsocialmediaapps.data.BaseRepository
import talberex.allsocialmediaapps.db.bean.MyAppData
import talberex.allsocialmediaapps.db.bean.WebsiteData

abstract class BaseViewModel<T : BaseRepository>(val repository: T) : ViewModel(), AppDataListener {

    private val appContext: Lazy<Application?> = lazy {
        return@lazy MsgApplication.instance
    }

    companion object {

        @JvmStatic
        fun notifyWebsiteUpdated(data: WebsiteData?) {
            data?.let {
                AppDataController.getInstance().notifyWebsiteUpdated(it)
            }
        }
    }

    init {
        // Runs in the base constructor, before subclass properties such as their lists are
        // initialized.
        AppDataController.getInstance().addListener(this, this)
    }

    override fun onCleared() {
        AppDataController.getInstance().removeListener(this)
    }

    fun getAppContext(): Application {
        // Throws when MsgApplication.instance was null on first access, because the lazy value
        // keeps that null.
        return appContext.value!!
    }

    override fun onWebsiteAdded(data: WebsiteData) {
    }

    override fun onWebsiteUpdated(data: WebsiteData) {
    }

    override fun onWebsiteDeleted(data: WebsiteData) {
    }

    override fun onWebsiteRemoved(data: WebsiteData) {
    }

    override fun onWebsiteChanged(data: WebsiteData) {
    }

    override fun onMyAppDataChanged(data: MyAppData) {
    }

    fun saveWebsite(data: WebsiteData?) : Boolean {
        if(data == null) return false
        var id = WebsiteDataInitializer.getWebsiteSource()?.insert(repository.getContext(), data, false)
        id?.let {
            data.id = it
        }
        // The returned id is copied onto data even when it is negative. An insert returning -1
        // sets data.id to -1 and reports false.
        return  id != null && id >= 0
    }

    fun searchWebsites(name: String):List<WebsiteData>? {
        return WebsiteDataInitializer.getWebsiteSource()?.getByName(repository.getContext(), name)
    }

    fun getAllWebsites():MutableList<WebsiteData>? {
        return WebsiteDataInitializer.getWebsiteSource()?.getAll(repository.getContext())
    }
}
