package app.listener

import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.bean.AppFolderBean

// Actions of the home page's app list: open the history, download an app, show a folder
interface AppListCallback {
    fun onOpenHistory()

    fun onDownload(appBean: AppBean?)

    fun onShowFolder(appFolderBean: AppFolderBean?)
}
