package app.crash

import android.database.Cursor
import android.util.Log
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.firebase.crashlytics.internal.common.a0_2
import talberex.allsocialmediaapps.activity.MainActivity
import app.common.support.AppUtils
import app.component.ComponentProvider
import app.component.DeferredComponent
import app.nativecrash.NativeComponent
import app.nativecrash.NativeComponentProxy
import app.tasks.Result2
import app.tasks.TaskCallback

class ReportCallbacks(val target: Any) :
    TransportDatabase.DatabaseFunction,
    DeferredComponent.Handler,
    TaskCallback,
    talberex.allsocialmediaapps.view.ToolbarView.ToolbarHost,
    androidx.lifecycle.t {

    // Records every row of the cursor (count, source) as dropped after reaching the retry limit
    override fun apply(input: Any?): Any? {
        val database = target as TransportDatabase
        val cursor = input as Cursor
        while (cursor.moveToNext()) {
            val count = cursor.getInt(0)
            val source = cursor.getString(1)
            database.recordDroppedEvents(count, LogEventDropped.Reason.MAX_RETRIES_REACHED, source)
        }
        return null
    }

    override fun then(result: Result2<*>): Any {
        val success: Boolean
        if (result.isSuccessful()) {
            val report = result.getResult() as a0_2
            kotlin.reflect.p_2.j.l("Crashlytics report successfully enqueued to DataTransport: ${report.c()}")
            val reportFile = report.b()
            if (reportFile.delete()) {
                kotlin.reflect.p_2.j.l("Deleted report file: ${reportFile.path}")
            } else {
                kotlin.reflect.p_2.j.F("Crashlytics could not delete report file: ${reportFile.path}", null)
            }
            success = true
        } else {
            android.util.Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", result.getException())
            success = false
        }
        return success
    }

    override fun f(value: Any?) {
        val activity = target as MainActivity
        activity.exitEditMode()
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        activity.updateEditModeUi(value as Int)
    }

    override fun onAvailable(provider: ComponentProvider<Any>) {
        val proxy = target as NativeComponentProxy
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
        }
        val nativeComponent = provider.get() as NativeComponent
        proxy.availableComponent.set(nativeComponent)
    }

}
