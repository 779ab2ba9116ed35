/*
 * Wraps a target object and an integer kind so one class can serve as a plain callback, a
 * header-setting step for a Firebase installations token, or a LiveData Observer. In onChanged,
 * kind picks how target is cast: 4 expects an AppSetActivity and any other value expects a
 * MainActivity, so a mismatched pair throws ClassCastException.
 */
package app.listeners

import android.view.View
import androidx.lifecycle.Observer
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.installations.InstallationTokenResult
import java.net.HttpURLConnection
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.activity.AppSetActivity
import talberex.allsocialmediaapps.activity.MainActivity

class ListenerAdapter(val target: Any, val kind: Int) : Observer<Any?> {
    fun run(o: Any?) {
        // run ignores its argument, and target must be a zero-argument function.
        val action = target as () -> Any?
        action.invoke()
    }

    // The installations auth header firebase sets on its config fetch
    fun authorize(p: Any?): Task<Any?> {
        val connection = target as HttpURLConnection
        val token = p as InstallationTokenResult
        connection.setRequestProperty("X-Goog-Firebase-Installations-Auth", token.getToken())
        // Returns an already completed task with a null result, so anything chained on it runs
        // without waiting.
        return Tasks.forResult(null)
    }

    override fun onChanged(o: Any?) {
        // kind selects which screen this observer updates
        when (kind) {
            4 -> {
                val activity = target as AppSetActivity

                val nums = activity.getViewModel().getCheckedChildren()
                // The checkbox and bottom bar follow whether any child is checked, and
                // keepBottomVisible keeps the bar shown even when none is.
                activity.okCheckBox.setChecked(nums.isNotEmpty())
                activity.bottomOkBg.visibility =
                    if (activity.keepBottomVisible || nums.isNotEmpty()) View.VISIBLE else View.GONE
            }
            else -> {
                val activity = target as MainActivity
                // The observed value must be a list or null, and both null and empty hide the
                // recent group.
                val recent = o as List<*>?
                if (!recent.isNullOrEmpty()) {
                    activity.recentlyGroup?.setVisibility(View.VISIBLE)
                    val adapter = activity.recentlyAdapter

                    if (adapter != null) {
                        adapter.items = recent as MutableList<WebsiteData?>
                        adapter.notifyDataSetChanged()
                    }
                    // The app list is redrawn only when the view model reports pending changes.
                    if (activity.getMainViewModel().hasPendingChanges) {
                        val appAdapter = activity.appAdapter
                        appAdapter?.notifyDataSetChanged()
                    }
                } else {
                    activity.recentlyGroup?.setVisibility(View.GONE)
                }
            }
        }
    }
}
