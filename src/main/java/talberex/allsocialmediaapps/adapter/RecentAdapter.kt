/*
 * Shows recently opened websites as icons that switch between an open mode and a removable edit
 * mode. Each WebsiteData carries its own editStatus, and applyStatus reads it to show or hide the
 * remove button and to attach ActionClickListener or ItemClickListener with type 2. Those
 * listeners call back into RecentActionListener with the holder's current position. setEditMode
 * rewrites every item's status and refreshes everything, while a payload Bundle can update the
 * status alone without rebinding the icon.
 */
package talberex.allsocialmediaapps.adapter

import app.common.support.AppUtils
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ImageLoadHelper
import androidx.recyclerview.widget.RecyclerView
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.constant.ItemEditStatus
import talberex.allsocialmediaapps.db.bean.WebsiteData

class RecentAdapter(var context: Context? = null) : RecyclerView.Adapter<RecentAdapter.RecentViewHolder>() {
    /**
     * Kept only so setEditMode can choose the status it writes to every item.
     */
    private var editMode = false
    var items = mutableListOf<WebsiteData?>()
    var listener: RecentActionListener? = null

    interface RecentActionListener {
        fun onOpen(position: Int)
        fun onRemove(position: Int)
    }

    class RecentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: View? = itemView.findViewById(R.id.item_layout)
        val icon: ImageView? = itemView.findViewById(R.id.app_icon)
        val iconText: TextView? = itemView.findViewById(R.id.app_icon_text)
        val removeButton: ImageView? = itemView.findViewById(R.id.action_remove)
    }

    /**
     * A bind with no payload falls back to a full bind. Otherwise only the first payload, as a
     * Bundle, is read, and only the edit status stored under the key from AppUtils.decryptText is
     * applied, which leaves the icon as it was.
     */
    override fun onBindViewHolder(holder: RecentViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val bundle = payloads[0] as Bundle
        if (bundle.containsKey(AppUtils.decryptText(""))) {
            applyStatus(holder, ItemEditStatus.fromName(bundle.getString(AppUtils.decryptText(""))))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentViewHolder {
        return RecentViewHolder(
            LayoutInflater.from(context!!).inflate(R.layout.listitem_recently, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecentViewHolder, position: Int) {
        // A null entry returns without binding, so the holder keeps whatever its previous row set.
        val item = items[position] ?: return
        val category = item.category
        // Categories that match get a placeholder background with the name's first letter in upper
        // case, for example "news" shows "N". All other items load their icon image and hide the
        // letter.
        if (category != null && category.contains(AppUtils.decryptText(""))) {
            holder.icon?.setImageResource(R.drawable.bg_customize_website_icon)
            holder.iconText?.visibility = View.VISIBLE
            holder.iconText?.text = item.name?.first()?.uppercaseChar().toString()
        } else {
            holder.iconText?.visibility = View.GONE
            ImageLoadHelper.loadIcon(context, holder.icon, item.icon, true)
        }
        applyStatus(holder, item.editStatus)
    }

    /**
     * Returns the same value as items.size, including 0 for an empty list.
     */
    override fun getItemCount() = if (items.isNotEmpty()) items.size else 0

    /**
     * In DEFAULT the icon opens the site and the remove button is hidden. In EDIT the icon's
     * listener is cleared and the remove button removes the row. Any other status leaves
     * visibility and listeners as they were.
     */
    private fun applyStatus(holder: RecentViewHolder, status: ItemEditStatus) {
        when (status) {
            ItemEditStatus.DEFAULT -> {
                holder.removeButton?.visibility = View.GONE
                holder.icon?.setOnClickListener(ActionClickListener(2, this, holder))
            }
            ItemEditStatus.EDIT -> {
                holder.removeButton?.visibility = View.VISIBLE
                holder.icon?.setOnClickListener(null)
                holder.removeButton?.setOnClickListener(ItemClickListener(2, this, holder))
            }
            else -> {
            }
        }
    }

    /**
     * The status is written onto each item, so full binds after this reflect the mode. Every row
     * may change, so the whole list is refreshed.
     */
    fun setEditMode(value: Boolean) {
        editMode = value
        for (item in items) {
            item?.editStatus = if (editMode) ItemEditStatus.EDIT else ItemEditStatus.DEFAULT
        }
        notifyDataSetChanged()
    }
}
