/*
 * Handles clicks on app-set rows for two adapters, chosen by type. Type 0 renames the group of a
 * child row and then updates its bean through the adapter's provider. Any other type marks a
 * search result as checked, records that status in the adapter and notifies the selection
 * listener.
 */
package talberex.allsocialmediaapps.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.constant.AppSetItemStatus

class AppSetItemClickListener(
    val adapter: RecyclerView.Adapter<*>,
    val holder: RecyclerView.ViewHolder,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val adapter = adapter as AppSetChildAdapter
                val holder = holder as AppSetChildAdapter.AppSetChildViewHolder
                adapter.provider?.renameGroup(adapter.beans?.get(holder.adapterPosition)?.url, adapter.beans?.get(holder.adapterPosition)?.name)
                adapter.provider?.updateBean(adapter.beans?.get(holder.adapterPosition))
            }

            else -> {
                val adapter = adapter as SearchResultAdapter
                val holder = holder as SearchResultAdapter.SearchResultViewHolder
                val id = holder.adapterPosition
                // adapterPosition is negative when the holder is not bound to a position. In that
                // case the check mark, the status update and the callback are all skipped.
                if (id >= 0) {
                    holder.checkIcon?.visibility = View.VISIBLE
                    holder.checkBackground?.visibility = View.VISIBLE
                    holder.checkIcon?.setImageResource(R.drawable.ic_checked)
                    adapter.updateStatus(id, AppSetItemStatus.CHECKED)
                    adapter.listener?.onItemSelected(adapter.results[id])
                }
            }
        }

    }
}
