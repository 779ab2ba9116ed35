/*
 * Reports a tap on a row's screenshot to the adapter's WebsiteActionListener as an item click,
 * passing the row's site.
 */
package talberex.allsocialmediaapps.adapter

import android.view.View
import talberex.allsocialmediaapps.db.bean.WebsiteData

class ItemClickListener2(
    val adapter: WebsiteListAdapter,
    val holder: WebsiteListAdapter.WebsiteViewHolder,
    val data: WebsiteData
) : View.OnClickListener {
    override fun onClick(v: View) {
        val listener: WebsiteListAdapter.WebsiteActionListener? = adapter.listener
        // The listener and the position are looked up when the view is tapped, not when it is
        // bound, so later changes to either are seen.
        listener?.onItemClick(holder.bindingAdapterPosition, data)
    }
}
