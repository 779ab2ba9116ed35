package app.crash

import android.database.sqlite.SQLiteDatabase
import com.lib.flutter.encrypt.NativeAppGlobalApi
import talberex.allsocialmediaapps.activity.AppFolderPopupActivity
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.util.KeyboardHeightHelper

class ReportingCallback(val callback: Any) : w_2.a_2<Any?, Any?>, ca.b_2.c_2<Any?>, androidx.lifecycle.t<Any?>,
    KeyboardHeightHelper.KeyboardHeightCallback {
    override fun apply(o: Any?): Any? {
        val uploader = callback as w_2
        val clock = o as SQLiteDatabase
        clock.compileStatement("DELETE FROM log_event_dropped").execute()
        clock.compileStatement(
            "UPDATE global_log_event_state SET last_metrics_upload_ms=" + uploader.j.a()
        ).execute()
        return null
    }

    override fun onKeyboardHeightChanged(i1: Int) {
        val extractor = callback as FeedbackActivity
        val scrollView = extractor.scrollView
        if (scrollView != null) {
            scrollView.scrollBy(0, i1)
        }
    }

    override fun d(message: Any?, reply: ca.a_2<Any?>) {
        val api = callback as NativeAppGlobalApi
        val args = message as List<*>
        val str = args[0] as String
        // The reply carries either the wrapped result or the wrapped error.
        val wrapped = try {
            app.common.support.ResultLists.wrap(api.isAvailable(str))
        } catch (e: Throwable) {
            app.common.support.ResultLists.wrapError(e)
        }
        reply.a(wrapped)
    }

    override fun f(value: Any?) {
        val activity = callback as AppFolderPopupActivity
        val name = value as AppBean
        activity.appBean = name
        activity.hasChanges = true
        activity.loadCollectionWebsites()
    }
}
