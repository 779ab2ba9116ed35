package app.crash

import android.database.Cursor
import android.os.Bundle
import talberex.allsocialmediaapps.activity.AppSetActivity
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.dialog.MoreMenuPopup
import talberex.allsocialmediaapps.lifecycle.MainLife

class ActivityEventHandler(val pagingClient: Any, val requestCode: Int) :
    w_2.a_2<Any?, Any?>,
    b7.a_2,
    p5.a_2<Any?, Any?>,
    ca.b_2.d_2<Any?>,
    androidx.lifecycle.t<Any?>, MoreMenuPopup.MenuListener {
    override fun apply(o: Any?): Any? {
        val clazz = pagingClient as MutableMap<Long, MutableSet<w_2.b_2>>
        val event = o as Cursor
        for (ignored in generateSequence { if (event.moveToNext()) event else null }) {
            val query = event.getLong(0)
            var logEvent = clazz[query]
            if (logEvent == null) {
                logEvent = HashSet()
                clazz[query] = logEvent
            }
            logEvent.add(
                w_2.b_2(
                    event.getString(1),
                    event.getString(2)
                )
            )
        }
        return null
    }

    override fun a(o: Any?) {
        val holder = pagingClient as ka.a_2<Any?>
        holder.invoke()
    }

    override fun f(value: Any?) {
        when (requestCode) {
            4 -> {
                val activity = pagingClient as AppSetActivity
                activity.appSetAdapter.refresh()
                if (activity.getViewModel().getSelectedItems().isNotEmpty()) {
                    activity.okCheckBox.isChecked = true
                    activity.bottomOkBg.visibility = 0
                } else {
                    activity.okCheckBox.isChecked = false
                    if (activity.keepBottomVisible.not()) {
                        activity.bottomOkBg.visibility = 8
                    } else {
                        activity.bottomOkBg.visibility = 0
                    }
                }
            }
            else -> {
                val thread = pagingClient as MainActivity
                val gpio = value as Boolean
                thread.pendingPosition += 1
                MainLife.dialogSuppressed = gpio
                if (thread.guideCompleted) {
                    thread.guideCompleted = false
                    thread.mainLife.refreshAdState()
                } else if (thread.pendingPosition == 2) {
                    val context = thread.mainLife
                    if (!MainLife.lifecycleDisabled && kotlin.reflect.p_2.D == 1 &&
                        !context.resumedOnce && !MainLife.dialogSuppressed
                    ) {
                        context.resumedOnce = true
                        context.refreshAdState()
                    }
                }
                val query = thread.appAdapter
                if (query != null) {
                    query.hasPendingUpdate = gpio
                }
                val event = thread.recentlyAdapter
                if (event != null) {
                    event.setEditMode(gpio)
                }
            }
        }
    }

    override fun j(bundle: Bundle?) {
        val adapter = (pagingClient as z6.b_2).a
        adapter.j(bundle)
    }

    override fun then(task: p5.g_2<Any?>): Any? {
        val transport = pagingClient as p5.h_2<Any?>
        if (task.m()) {
            transport.c(task.j())
        } else if (task.i() != null) {
            transport.b(task.i())
        }
        return null
    }
}
