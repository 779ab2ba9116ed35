package common

import app.listener.AppListCallback

/**
 * Listener of the folder popup, set by the home screen before it opens a folder.
 */
object FolderCallbacks {
    @JvmField
    var folderListener: AppListCallback? = null
}
