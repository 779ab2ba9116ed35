/*
 * Adapts one owner object to three callback shapes, and each method casts owner to the type it
 * needs. onChanged observes a tag list for AppSetActivity, invokeAction calls a no-argument
 * function, and handleAppList fetches a string from NativeAppGlobalApi and passes it to a
 * callback. Only the method that matches the owner's real type can run without a
 * ClassCastException.
 */
package app.config2

import androidx.lifecycle.Observer
import app.common.support.AppUtils
import app.common.support.CoroutineLauncher
import com.lib.flutter.encrypt.NativeAppGlobalApi
import languagemodel.TagItem
import talberex.allsocialmediaapps.activity.AppSetActivity
import talberex.allsocialmediaapps.activity.AppSetScrollRunnable

class AppTaskHandler(val kind: Int, val owner: Any) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        val activity = owner as AppSetActivity
        val tags = value
        val hasTags = activity.hasTags
        val tagAdapter = activity.tagAdapter
        val adapter = activity.appSetAdapter

        // Only when the activity has tags and its view model is ready can a first delivery
        // (tagScrollPosition -1) set adapter state 3 and schedule a tag scroll; otherwise the list
        // is just reloaded.
        if (hasTags && activity.getViewModel().isReady()) {
            if (activity.tagScrollPosition == -1) {
                adapter.setState(3)
            }
            adapter.reset()
            AppUtils.decryptText("")
            tagAdapter.tags = tags as MutableList<TagItem>
            tagAdapter.refresh()
            if (activity.tagScrollPosition == -1) {
                // Setting 0 before posting means later deliveries see a non-negative position and
                // do not schedule another scroll.
                activity.tagScrollPosition = 0
                val recycler = activity.recyclerViewTag
                if (recycler != null) {
                    recycler.postDelayed(AppSetScrollRunnable(activity, 1), 500L)
                }
            }
            return
        }

        adapter.reset()
        AppUtils.decryptText("")
        tagAdapter.tags = tags as MutableList<TagItem>
        tagAdapter.refresh()
    }

    fun invokeAction(input: Any?) {
        val listener = owner as () -> Any?
        listener.invoke()
    }

    fun handleAppList(input: Any?, callback: (Any?) -> Unit) {
        val nativeApi = owner as NativeAppGlobalApi
        AppUtils.decryptText("")
        // The input must be a list whose first element is a String; an empty list throws here,
        // outside the try, so the callback is not called.
        val guidArg = (input as List<*>)[0] as String
        // Any Throwable from getString becomes a wrapped error, so the callback gets exactly one
        // wrapped value.
        val result = try {
            val response = nativeApi.getString(guidArg)
            CoroutineLauncher.wrapResult(response)
        } catch (e: Throwable) {
            CoroutineLauncher.wrapError(e)
        }
        callback(result)
    }
}
