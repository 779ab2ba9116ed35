package app.bridge

import androidx.lifecycle.t
import android.database.Cursor
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.firebase.crashlytics.internal.common.m0_2
import com.lib.flutter.encrypt.FlutterAppApi
import java.util.concurrent.ExecutorService
import talberex.allsocialmediaapps.activity.AppSetActivity
import app.bridge.q_2
import app.crash.w_2

class ActionCallback(
    val target: Any?,
) : z3.a_2.a_3,
    w_2.a_2,
    c7.b_2,
    p5.a_2,
    ca.b_2.d_2,
    t {
    override fun f(value: Any?) {
        val activity = target as AppSetActivity
        val enabled = value as Boolean
        val stability = AppSetActivity.stability
        if (enabled) {
            activity.selectTag(0)
        }
    }

    override fun a(value: Any?) {
        val action = target as ka.a_2
        val codec = FlutterAppApi.codec
        action.invoke()
    }

    override fun apply(obj: Any?): Any? {
        val transport = target as w_2
        val cursor = obj as Cursor
        val encoding = w_2.n
        while (cursor.moveToNext()) {
            transport.c(cursor.getInt(0).toLong(), LogEventDropped.Reason.MESSAGE_TOO_OLD, cursor.getString(1))
        }
        return null
    }

    override fun then(result: p5.g_2): Any? {
        val source = target as p5.h_2
        val executor: ExecutorService = m0_2.a
        if (result.m()) {
            source.a(result.j())
        } else if (result.i() != null) {
            val e = result.i()
            source.a.q(e)
        }
        return null
    }

    override fun c(listener: c7.a_2) {
        val holder = target as z6.b_2
        synchronized(holder) {
            if (holder.b is c7.c_2) {
                holder.c.add(listener)
            }
            holder.b.c(listener)
        }
    }

    override fun b(): Any? {
        val runtime = target as q_2
        val it: Iterator<*> = runtime.b.h().iterator()
        while (it.hasNext()) {
            runtime.c.b(it.next() as s3.r_2?, 1)
        }
        return null
    }
}
