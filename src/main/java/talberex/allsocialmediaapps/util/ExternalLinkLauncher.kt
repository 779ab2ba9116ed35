/*
 * Opens an external link in a view intent, with a shared debounce that drops calls within one
 * second of the previous one. The URL prefix depends on whether a specific package is installed.
 */
package talberex.allsocialmediaapps.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.common.support.AppUtils
import app.util3.MsgLogger

object ExternalLinkLauncher {
    private const val MIN_OPEN_INTERVAL = 1000L

    /**
     * Shared by every call to `openLink`; it is updated both when a call is dropped and when a
     * link is processed.
     */
    private var lastOpenTime = 0L
    @JvmField
    val linkOpener = LinkOpener

    object LinkOpener {
        @JvmStatic
        fun openLink(activity: Activity, link: String) {
            val logTag = AppUtils.decryptText("")
            val openNormal = AppUtils.decryptText("")
            MsgLogger.log(activity, logTag + openNormal)
            try {
                // A dropped call also resets `lastOpenTime`, so repeated calls less than a second
                // apart keep being dropped.
                if (System.currentTimeMillis() - lastOpenTime <= MIN_OPEN_INTERVAL) {
                    val debounceMsg = AppUtils.decryptText("")
                    MsgLogger.log(activity, AppUtils.decryptText("") + debounceMsg)
                    lastOpenTime = System.currentTimeMillis()
                    return
                }
                // Any failure of the package lookup is taken to mean the package is absent.
                val appInstalled = try {
                    activity.packageManager.getApplicationInfo(AppUtils.decryptText(""), 8192)
                    true
                } catch (e: Throwable) {
                    e.printStackTrace()
                    false
                }
                // One of two decoded prefixes is chosen by `appInstalled` and put in front of
                // `link` to form the URI.
                val finalLink = AppUtils.decryptText(if (appInstalled) "" else "") + link
                MsgLogger.log(activity, AppUtils.decryptText("") + AppUtils.decryptText("") + finalLink)
                val intent = Intent(AppUtils.decryptText(""), Uri.parse(finalLink))
                with(activity) {
                    // The intent is started only if some activity resolves it; otherwise nothing
                    // opens, but the timestamp below is still updated.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                }
                lastOpenTime = System.currentTimeMillis()
            } catch (e: Exception) {
            }
        }
    }
}
