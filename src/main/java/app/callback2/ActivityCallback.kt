/*
 * Keeps one object in several callback roles, casting `target` to whatever each role needs.
 * onEvent runs it as a function, onHeightChanged treats it as a SearchActivity, and onChanged
 * picks AppSetActivity or MainActivity by `type`. For the app list, a fresh list is diffed against
 * the adapter's current items, the items are swapped, then the diff is dispatched. A target that
 * does not match the role or `type` in use throws ClassCastException.
 */
package app.callback2

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import app.common.support.AppUtils
import com.lib.flutter.encrypt.FlutterAppApi
import talberex.allsocialmediaapps.activity.AppSetActivity
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.activity.SearchActivity
import talberex.allsocialmediaapps.adapter.AppDiffCallback
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.constant.AppAdapterItemStatus
import talberex.allsocialmediaapps.fragment.BaseListFragment
import talberex.allsocialmediaapps.util.KeyboardHeightHelper.KeyboardHeightListener
import talberex.allsocialmediaapps.view.TabLayout

class ActivityCallback(
    val target: Any?,
    val type: Int
) : Observer<Any?>, KeyboardHeightListener {
    // type 3 observes the AppSetActivity tag count, any other type the MainActivity app list
    fun onEvent(value: Any?) {
        // Here `target` must be a zero-argument function, and its return value is discarded.
        val action = target as () -> Any?
        val generateJson = FlutterAppApi.codec
        action.invoke()
    }

    override fun onHeightChanged(i: Int) {
        val activity = target as SearchActivity
        val searchActivity = SearchActivity.searchLaunchFlag
        val currentFragment: BaseListFragment? = activity.currentFragment
        // The keyboard height is passed to the current fragment's onItemSelected only when a
        // fragment exists and the activity is not paused.
        if (currentFragment != null && !activity.paused) {
            currentFragment.onItemSelected(i)
        }
    }

    override fun onChanged(value: Any?) {
        when (type) {
            3 -> {
                val activity = target as AppSetActivity
                val tagId = value as Int
                // A tag id of zero or less skips selection, but the tab's new marker is still
                // cleared; for example, 0 only calls setShowNew(false).
                if (tagId > 0) {
                    activity.tagAdapter.select(tagId)
                }
                val tabLayout: TabLayout? = activity.tabLayout
                if (tabLayout != null) {
                    tabLayout.setShowNew(false)
                }
            }

            else -> {
                val activity = target as MainActivity
                val appList = value as List<AppBean>?
                val defaultIndex = MainActivity.DEFAULT_INDEX
                val appAdapter = activity.appAdapter
                // A null adapter or a null list leaves the adapter untouched.
                if (appAdapter != null && appList != null) {
                    // Copying into a new list keeps the observed list unchanged when the
                    // placeholder is appended; for example, 4 apps become 5 items ending in the
                    // ADD_APP entry.
                    val tmpList: MutableList<AppBean?> = ArrayList()
                    tmpList.addAll(appList)
                    if (!appAdapter.hasPendingUpdate) {
                        tmpList.add(AppBean(AppAdapterItemStatus.ADD_APP))
                    }
                    val diffCallback = AppDiffCallback(appAdapter.items, tmpList)
                    // The diff runs synchronously with move detection, and it must be computed
                    // against the old items before they are replaced.
                    val diffResult = DiffUtil.calculateDiff(diffCallback, true)
                    val empty = ""
                    AppUtils.decryptText(empty)
                    // Items are assigned before dispatching so the adapter's notify callbacks see
                    // positions in the new list.
                    appAdapter.items = tmpList
                    diffResult.dispatchUpdatesTo(appAdapter)
                }
            }
        }
    }
}
