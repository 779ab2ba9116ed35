/*
 * Keeps the tag list in step with the app-set list. While clicks are allowed, each change of the
 * first visible item updates the selected index and the tag highlight, then smooth-scrolls the tag
 * list to that position 100 ms later.
 */
package talberex.allsocialmediaapps.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AppSetScrollListener(private val activity: AppSetActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        if (activity.canClick) {
            val firstVisiblePosition =
                (activity.recyclerViewAppSet?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

            // Comparing with the stored index makes the work run once per new top item, not on
            // every scroll event.
            if (activity.selectedIndex != firstVisiblePosition) {
                activity.selectedIndex = firstVisiblePosition
                activity.updateTagSelection(firstVisiblePosition, true)
                activity.recyclerViewTag?.postDelayed({
                    AppSetScrollRunnable(activity, firstVisiblePosition).run()
                }, 100)
            }
        }
    }

}
