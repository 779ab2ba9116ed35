package app.crash

import androidx.lifecycle.Observer
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import talberex.allsocialmediaapps.activity.AppSetActivity
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.dialog.MoreMenuPopup
import talberex.allsocialmediaapps.lifecycle.MainLife

class ActivityEventHandler(val pagingClient: Any, val requestCode: Int) :
    Continuation<Any?, Any?>,
    Observer<Any?>, MoreMenuPopup.MenuListener {
    fun a(o: Any?) {
        val holder = pagingClient as () -> Any?
        holder.invoke()
    }

    override fun onChanged(value: Any?) {
        when (requestCode) {
            4 -> {
                val activity = pagingClient as AppSetActivity
                activity.appSetAdapter.refresh()
                if (activity.getViewModel().getCheckedChildren().isNotEmpty()) {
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
                    if (!MainLife.lifecycleDisabled && talberex.allsocialmediaapps.util.AppSettings.homeResumeCount == 1 &&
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

    override fun then(task: Task<Any?>): Any? {
        val transport = pagingClient as TaskCompletionSource<Any?>
        if (task.isSuccessful) {
            transport.setResult(task.result)
        } else if (task.exception != null) {
            transport.setException(task.exception!!)
        }
        return null
    }
}
