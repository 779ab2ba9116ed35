/*
 * Groups three callbacks around one target that each method casts for itself. A cursor handler
 * records dropped log events in an SQLiteEventStore, a Task continuation finalizes an enqueued
 * Crashlytics report, and a LiveData observer takes MainActivity out of edit mode. A call whose
 * target has the wrong type throws ClassCastException.
 */
package app.crash

import android.database.Cursor
import android.util.Log
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.Logger
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId
import androidx.lifecycle.Observer
import talberex.allsocialmediaapps.activity.MainActivity
import app.common.support.AppUtils

class ReportCallbacks(val target: Any) :
    Continuation<Any?, Any>,
    Observer<Any?> {

    // Records every row of the cursor (count, source) as dropped after reaching the retry limit
    fun apply(input: Any?): Any? {
        val database = target as SQLiteEventStore
        val cursor = input as Cursor
        // Column 0 is read as the count and column 1 as the source; an empty cursor records
        // nothing, and the cursor is left open here.
        while (cursor.moveToNext()) {
            val count = cursor.getInt(0)
            val source = cursor.getString(1)
            database.recordLogEventDropped(count.toLong(), LogEventDropped.Reason.MAX_RETRIES_REACHED, source)
        }
        return null
    }

    /**
     * Returns true only on success; the report file is deleted after the enqueue, and a failed
     * delete only logs a warning while the result stays true.
     */
    override fun then(result: Task<Any?>): Any {
        val success: Boolean
        if (result.isSuccessful) {
            val report = result.result as CrashlyticsReportWithSessionId
            Logger.getLogger().d("Crashlytics report successfully enqueued to DataTransport: ${report.sessionId}")
            val reportFile = report.reportFile
            if (reportFile.delete()) {
                Logger.getLogger().d("Deleted report file: ${reportFile.path}")
            } else {
                Logger.getLogger().w("Crashlytics could not delete report file: ${reportFile.path}", null)
            }
            success = true
        } else {
            // On failure the report file is kept and the task's exception goes to the warning log.
            android.util.Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", result.exception)
            success = false
        }
        return success
    }

    override fun onChanged(value: Any?) {
        val activity = target as MainActivity
        activity.exitEditMode()
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        // The value must be a non-null Int, and edit mode is exited before the UI is updated with
        // it.
        activity.updateEditModeUi(value as Int)
    }

}
