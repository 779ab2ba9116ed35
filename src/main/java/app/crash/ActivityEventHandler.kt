/*
 * Acts as several unrelated callbacks, each of which casts the shared target to the type its role
 * expects: a no-argument function for runAction, an AppSetActivity or MainActivity for onChanged
 * depending on requestCode, and a TaskCompletionSource for then. The caller must pair target with
 * the role it registers the object for, since a mismatched target only fails, with a
 * ClassCastException, when the callback runs.
 */
package app.crash

import android.view.View
import androidx.lifecycle.Observer
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import talberex.allsocialmediaapps.activity.AppSetActivity
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.dialog.MoreMenuPopup
import talberex.allsocialmediaapps.lifecycle.MainLife

class ActivityEventHandler(val target: Any, val requestCode: Int) :
    Continuation<Any?, Any?>,
    Observer<Any?>, MoreMenuPopup.MenuListener {
    /**
     * Invokes target as a no-argument function, ignoring both the argument o and the function's
     * return value.
     */
    fun runAction(o: Any?) {
        val action = target as () -> Any?
        action.invoke()
    }

    override fun onChanged(value: Any?) {
        // Code 4 selects the AppSetActivity branch; every other code treats target as MainActivity
        // and value as a Boolean.
        when (requestCode) {
            4 -> {
                val activity = target as AppSetActivity
                activity.appSetAdapter.refresh()
                if (activity.getViewModel().getCheckedChildren().isNotEmpty()) {
                    activity.okCheckBox.isChecked = true
                    activity.bottomOkBg.visibility = View.VISIBLE
                } else {
                    activity.okCheckBox.isChecked = false
                    // With nothing checked, the bottom bar still stays visible when
                    // keepBottomVisible is set, and is hidden otherwise.
                    if (activity.keepBottomVisible.not()) {
                        activity.bottomOkBg.visibility = View.GONE
                    } else {
                        activity.bottomOkBg.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                val home = target as MainActivity
                val selecting = value as Boolean
                // Each emission increments pendingPosition; the else-if below acts only when it is
                // exactly 2, and is skipped whenever guideCompleted takes the first branch.
                home.pendingPosition += 1
                // Stored before the checks below, so the !MainLife.dialogSuppressed test sees this
                // emission's value.
                MainLife.dialogSuppressed = selecting
                if (home.guideCompleted) {
                    home.guideCompleted = false
                    home.mainLife.refreshAdState()
                } else if (home.pendingPosition == 2) {
                    val mainLife = home.mainLife
                    // refreshAdState can run here only once, because resumedOnce is set before the
                    // call and later passes then fail this test.
                    if (!MainLife.lifecycleDisabled && talberex.allsocialmediaapps.util.AppSettings.homeResumeCount == 1 &&
                        !mainLife.resumedOnce && !MainLife.dialogSuppressed
                    ) {
                        mainLife.resumedOnce = true
                        mainLife.refreshAdState()
                    }
                }
                // Either adapter may be null; each one that exists receives the same selecting
                // flag.
                val appAdapter = home.appAdapter
                if (appAdapter != null) {
                    appAdapter.hasPendingUpdate = selecting
                }
                val recentlyAdapter = home.recentlyAdapter
                if (recentlyAdapter != null) {
                    recentlyAdapter.setEditMode(selecting)
                }
            }
        }
    }

    /**
     * Copies the outcome of task into the TaskCompletionSource held as target; the continuation
     * itself always returns null.
     */
    override fun then(task: Task<Any?>): Any? {
        val completion = target as TaskCompletionSource<Any?>
        if (task.isSuccessful) {
            completion.setResult(task.result)
        } else if (task.exception != null) {
            completion.setException(task.exception!!)
        }
        return null
    }
}
