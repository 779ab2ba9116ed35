/*
 * Wraps one untyped target and serves several callback roles: a LiveData observer, a plain action
 * runner, a cursor consumer for the event store and a Task continuation. Each method casts target
 * to the type its role needs, so an instance works only for the role its target was built for; any
 * other call fails with a ClassCastException.
 */
package app.bridge

import androidx.lifecycle.Observer
import android.database.Cursor
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import talberex.allsocialmediaapps.activity.AppSetActivity

class ActionCallback(
    val target: Any?,
) : Continuation<Any?, Any?>,
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        val activity = target as AppSetActivity
        // A null value fails this cast, and only true selects tag 0; false does nothing.
        val enabled = value as Boolean
        if (enabled) {
            activity.selectTag(0)
        }
    }

    fun runAction(value: Any?) {
        // The value argument is ignored and the action's return value is dropped.
        val action = target as () -> Any?
        action.invoke()
    }

    // SQLiteEventStore.cleanUp's count of the events dropped as too old
    fun apply(obj: Any?): Any? {
        val eventStore = target as SQLiteEventStore
        val cursor = obj as Cursor
        // Each row supplies its count from column 0 and its log source from column 1, recorded
        // under the too-old reason.
        while (cursor.moveToNext()) {
            eventStore.recordLogEventDropped(cursor.getInt(0).toLong(), LogEventDropped.Reason.MESSAGE_TOO_OLD, cursor.getString(1))
        }
        return null
    }

    override fun then(result: Task<Any?>): Any? {
        val source = target as TaskCompletionSource<Any?>
        // A canceled task is unsuccessful with a null exception, so it leaves the source unset.
        if (result.isSuccessful) {
            source.setResult(result.result)
        } else if (result.exception != null) {
            val e = result.exception!!
            source.setException(e)
        }
        return null
    }
}
