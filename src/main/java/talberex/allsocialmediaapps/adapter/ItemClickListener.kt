/*
 * Dispatches item-level clicks by an integer type code, with target and arg cast per branch. Code
 * 0 either forwards to an app row's check action or removes that row, 1 opens the website edit
 * dialog for a child item, 2 asks RecentAdapter's listener to remove a position, and any other
 * code selects one test website. Selection rebuilds the adapter's list with updated checked flags
 * and applies the change through DiffUtil.
 */
package talberex.allsocialmediaapps.adapter

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import talberex.allsocialmediaapps.bean.AppSetChildBean
import talberex.allsocialmediaapps.bean.TestWebsiteBean
import talberex.allsocialmediaapps.dialog.CustomizeWebsiteDialog
import talberex.allsocialmediaapps.dialog.WebsiteEditListener

class ItemClickListener(
    private val type: Int,
    private val target: Any,
    private val arg: Any?
) : View.OnClickListener {
    
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val adapter = target as AppAdapter
                val holder = arg as AppAdapter.AppViewHolder
                val pos = holder.bindingAdapterPosition
                // A negative position means the holder is no longer bound to a row, for example -1
                // after removal, so the click is dropped.
                if (pos < 0) return
                val item = adapter.items[pos]
                // Type 0 rows reuse the check button's own listener through performClick, and type
                // 1 rows are removed by position. Null items and any other type do nothing.
                when (item?.type) {
                    0 -> {
                        holder.actionCheck?.performClick()
                    }
                    1 -> {
                        adapter.listener?.onItemRemoved(pos)
                    }
                }
            }
            1 -> {
                val adapter = target as AppSetChildAdapter
                val item = arg as AppSetChildBean
                val now = System.currentTimeMillis()
                // Uses the same one-second throttle as the other openers, since all of them read
                // and write CustomizeWebsiteDialog.lastShownTime.
                if (now - CustomizeWebsiteDialog.lastShownTime >= 1000L) {
                    CustomizeWebsiteDialog.lastShownTime = now
                    CustomizeWebsiteDialog.repository = adapter.listener
                    CustomizeWebsiteDialog.website = item
                    adapter.context?.let {
                        CustomizeWebsiteDialog.show(
                            focus = true,
                            context = it,
                            title = item.name,
                            message = item.url,
                            website = item,
                            listener = WebsiteEditListener(item, adapter.listener)
                        )
                    }
                }
            }
            2 -> {
                val adapter = target as RecentAdapter
                val holder = arg as RecentAdapter.RecentViewHolder
                adapter.listener?.onRemove(holder.bindingAdapterPosition)
            }
            else -> {
                val bean = target as TestWebsiteBean
                val adapter = arg as TestWebsiteAdapter
                // Clicking a website that is already checked does nothing.
                if (!bean.checked) {
                    val newData = mutableListOf<TestWebsiteBean>()
                    // Builds a new list of copies with checked true only where the id matches and
                    // false everywhere else, so any earlier selection is cleared. Null entries are
                    // left out of the new list.
                    for (item in adapter.websites.toMutableList()) {
                        if (item == null) continue
                        if (item.id == bean.id) {
                            newData.add(TestWebsiteBean(true).copy(item))
                            adapter.listener?.onWebsiteSelected(item)
                        } else {
                            newData.add(TestWebsiteBean(false).copy(item))
                        }
                    }
                    // The diff compares the old list with the new one before websites is
                    // reassigned, with detectMoves set to true. Dispatching after the assignment
                    // lets the adapter rebind from the new list.
                    val diff = DiffUtil.calculateDiff(
                        TestWebsiteDiffCallback(adapter.websites, ArrayList(newData)), true
                    )
                    adapter.websites = newData
                    diff.dispatchUpdatesTo(adapter)
                }
            }
        }
    }
}
