package download

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil
import app.task.JobImpl
import app.task.LoadListener
import app.task.LoadedEvent
import talberex.allsocialmediaapps.activity.ClearBundleTask

/** Downloads for the in-app browser, and clearing what it keeps of the pages visited. */
class DownloadHandler(private val application: Application) {

    /** Hands url to the system's DownloadManager (into Downloads), sent with the page's user agent. */
    fun download(url: String, userAgent: String?): JobImpl = JobImpl(LoadListener { event ->
        val request = DownloadManager.Request(Uri.parse(url))
        if (!userAgent.isNullOrEmpty()) {
            request.addRequestHeader("User-Agent", userAgent)
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, null, null)
        )
        val manager = application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.enqueue(request)
        (event as LoadedEvent).complete()
    })

    /** Forgets the saved state of the browser's tabs. */
    fun clearHistory(): JobImpl = JobImpl(LoadListener { event ->
        ClearBundleTask().run()
        (event as LoadedEvent).complete()
    })
}
