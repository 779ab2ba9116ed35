package app.listener

import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.bean.AppFolderBean

/**
 * What the folder popup (AppFolderPopupActivity) tells the home screen about the folder it shows.
 */
interface AppListCallback {
    /** A site of the folder was tapped. */
    fun onAppClick(bean: AppFolderBean)

    /** The folder was renamed or its sites changed. */
    fun onFolderUpdated(bean: AppBean)

    /** The folder is gone (ungrouped, emptied or reduced to one site). */
    fun onFolderRemoved()
}
