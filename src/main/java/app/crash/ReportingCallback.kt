/*
 * Acts as several unrelated callbacks, casting the shared callback to FeedbackActivity,
 * NativeAppGlobalApi or AppFolderPopupActivity depending on which method runs. apply ignores
 * callback and works only on its argument as an SQLiteDatabase. A callback of the wrong type fails
 * with a ClassCastException when that method is called.
 */
package app.crash

import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.Observer
import app.common.support.CoroutineLauncher
import com.lib.flutter.encrypt.NativeAppGlobalApi
import talberex.allsocialmediaapps.activity.AppFolderPopupActivity
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.util.KeyboardHeightHelper

class ReportingCallback(val callback: Any) : Observer<Any?>,
    KeyboardHeightHelper.KeyboardHeightListener {
    // The client-metrics reset of datatransport's SQLiteEventStore, on its wall clock
    fun apply(o: Any?): Any? {
        val database = o as SQLiteDatabase
        // The dropped-event rows are deleted before the upload timestamp is moved to the current
        // time in milliseconds.
        database.compileStatement("DELETE FROM log_event_dropped").execute()
        database.compileStatement(
            "UPDATE global_log_event_state SET last_metrics_upload_ms=" + System.currentTimeMillis()
        ).execute()
        return null
    }

    /**
     * Scrolls the feedback form vertically by i1 pixels, and does nothing when scrollView is null.
     */
    override fun onHeightChanged(i1: Int) {
        val activity = callback as FeedbackActivity
        val scrollView = activity.scrollView
        if (scrollView != null) {
            scrollView.scrollBy(0, i1)
        }
    }

    fun handleIsAvailable(message: Any?, reply: (Any?) -> Unit) {
        val api = callback as NativeAppGlobalApi
        // The message must be a list whose first element is the String passed to isAvailable.
        val args = message as List<*>
        val str = args[0] as String
        // The reply carries either the wrapped result or the wrapped error.
        val wrapped = try {
            CoroutineLauncher.wrapResult(api.isAvailable(str))
        } catch (e: Throwable) {
            CoroutineLauncher.wrapError(e)
        }
        reply(wrapped)
    }

    override fun onChanged(value: Any?) {
        val activity = callback as AppFolderPopupActivity
        val appBean = value as AppBean
        activity.appBean = appBean
        activity.hasChanges = true
        // The new AppBean is stored and hasChanges is set before the folder items are redrawn.
        activity.refreshFolderItems()
    }
}
