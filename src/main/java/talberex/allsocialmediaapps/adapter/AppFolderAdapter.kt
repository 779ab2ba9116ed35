/*
 * Shows a grid of AppFolderBean entries, each inflated from gridview_app_folder, where an ADD_APP
 * entry shows only the add action and every other entry shows its icon, its name and click
 * handling that depends on its status. A new list goes through submitList, which can append an
 * ADD_APP entry, diffs the list against the current one with ListDiffCallback type 0, swaps it in
 * and dispatches the changes. Diffs that carry a payload Bundle get a partial bind, which maps the
 * status name back to AppFolderItemStatus and updates only the remove action and the listeners.
 * The context is set only by the secondary constructor, so inflation needs that constructor to
 * have been used.
 */
package talberex.allsocialmediaapps.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ImageLoadHelper
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.animation.ActionClickListener2 as ActionClickListener
import app.common.support.AppUtils
import app.settings.CaptureClickListener
import app.settings.GalleryClickListener

import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.bean.AppFolderBean
import talberex.allsocialmediaapps.constant.AppFolderItemStatus

class AppFolderAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set only by the secondary constructor. If the no-argument constructor is used alone, reading
     * it throws UninitializedPropertyAccessException, for example in onCreateViewHolder.
     */
    private lateinit var context: Context
    /**
     * Replaced as a whole by submitList, so after a submit it is the very list the caller passed
     * in.
     */
    var items: MutableList<AppFolderBean> = mutableListOf()
    var listener: AppFolderListener? = null
    interface AppFolderListener {
        fun onItemRemoved(position: Int)
        fun onItemSelected(app: AppFolderBean)
        fun onAddRequested()
    }

    /**
     * Copies the given entries, so later changes to the caller's ArrayList don't reach the
     * adapter.
     */
    constructor(context: Context, items: ArrayList<AppFolderBean>) : this() {
        this.context = context
        this.items.addAll(items)
    }

    /**
     * The cast holds because onCreateViewHolder creates only AppFolderViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindAppItem(holder as AppFolderViewHolder, position)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        val viewHolder = holder as AppFolderViewHolder
        if (payloads.isEmpty()) {
            bindAppItem(viewHolder, position)
        } else {
            // Only the first payload is read. Payloads from ListDiffCallback are Bundles built in
            // getChangePayload, so the cast holds for updates dispatched by submitList.
            val bundle = payloads.get(0) as Bundle
            if (bundle.containsKey(AppUtils.decryptText(""))) {
                val status = bundle.getString(AppUtils.decryptText(""))
                // Maps the enum name that getChangePayload stored back to its constant, so "EDIT"
                // becomes EDIT. A missing or unknown name falls back to DEFAULT.
                val itemStatus = when {
                    status == null -> AppFolderItemStatus.DEFAULT
                    status == AppFolderItemStatus.ADD_APP.name -> AppFolderItemStatus.ADD_APP
                    status == AppFolderItemStatus.EDIT.name -> AppFolderItemStatus.EDIT
                    else -> AppFolderItemStatus.DEFAULT

                }
                // The icon, the name and the add/app layout stay as last bound. An ADD_APP value
                // reaches the empty branch of bindStatusListeners, so nothing changes.
                bindStatusListeners(viewHolder, itemStatus)
            }
        }
    }

    /**
     * viewType is ignored, so the add entry and the app entries share one layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return AppFolderViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.gridview_app_folder, parent, false))
    }

    fun bindAppItem(holder: AppFolderViewHolder, position: Int) {
        val item = items.get(position)
        if (item != null) {
            // For the add tile, the name is INVISIBLE rather than GONE, which keeps the space of
            // the name in the layout.
            if (item.status == AppFolderItemStatus.ADD_APP) {
                holder.appIcon?.visibility = View.GONE
                holder.appName?.visibility = View.INVISIBLE
                holder.removeAction?.visibility = View.GONE
                holder.addAction?.visibility = View.VISIBLE
                // The listener is attached to the whole tile, so a tap anywhere on the add entry
                // reaches it.
                holder.itemLayout?.setOnClickListener(ActionClickListener(this, 5))
            } else {
                // The remove action is shown here, but bindStatusListeners runs at the end and
                // decides its final visibility from the status.
                holder.appIcon?.visibility = View.VISIBLE
                holder.appName?.visibility = View.VISIBLE
                holder.removeAction?.visibility = View.VISIBLE
                holder.addAction?.visibility = View.GONE
                // Clears any add-tile listener that a recycled holder may still carry.
                // bindStatusListeners may then set a new listener.
                holder.itemLayout?.setOnClickListener(null)

                holder.appName?.let { AppUtils.setAdaptiveText(it, item.name) }
                // Custom website entries show the initial of their name instead of an icon
                if (item.category?.contains(AppUtils.decryptText("")) == true) {
                    holder.appIcon?.setImageResource(R.drawable.bg_customize_website_icon)
                    holder.appIconText?.visibility = View.VISIBLE
                    // Shows the uppercased first character of the name, so the name "blog" shows
                    // "B".
                    holder.appIconText?.text = item.name?.first()?.uppercaseChar().toString()
                } else {
                    // Hides a letter that a recycled holder may still show from an earlier custom
                    // website entry.
                    holder.appIconText?.visibility = View.GONE
                    ImageLoadHelper.loadIcon(context, holder.appIcon, item.icon, true)
                }
                bindStatusListeners(holder, item.status)
            }

        }


    }



    /**
     * Holds the status-specific state shared by full and payload binds. Statuses other than
     * DEFAULT and EDIT leave the holder unchanged.
     */
    fun bindStatusListeners(holder: AppFolderViewHolder, status: AppFolderItemStatus) {
        when(status) {
            AppFolderItemStatus.DEFAULT -> {
                // A remove listener set by an earlier EDIT bind stays attached, but hiding the
                // view keeps it from being tapped.
                holder.removeAction?.visibility = View.GONE
                holder.itemLayout?.setOnClickListener(CaptureClickListener( 1, this, holder))
            }
            AppFolderItemStatus.EDIT -> {
                holder.removeAction?.visibility = View.VISIBLE
                // In EDIT mode a tap on the tile does nothing; only the remove action responds.
                holder.itemLayout?.setOnClickListener(null)

                holder.removeAction?.setOnClickListener(GalleryClickListener(2, this, holder))
            }
            else -> {

            }
        }
    }

    /**
     * Includes the trailing ADD_APP entry when one is present.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each lookup is nullable, so a layout without one of these ids leaves that field null, and
     * the binds skip it through safe calls.
     */
    class AppFolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: View? = itemView.findViewById(R.id.item_layout)
        val appIcon: ImageView? = itemView.findViewById(R.id.app_icon)
        val appIconText: TextView? = itemView.findViewById(R.id.app_icon_text)
        val appName: TextView? = itemView.findViewById(R.id.app_name)
        val removeAction: ImageView? = itemView.findViewById(R.id.action_remove)
        val addAction: ImageView? = itemView.findViewById(R.id.action_add)
    }

    /**
     * Returns a copy, so callers can change it without touching the adapter's list. Only a
     * trailing ADD_APP entry is dropped, so [A, B, ADD] becomes [A, B].
     */
    fun getItemsWithoutAddButton(): List<AppFolderBean> {
        val newItems: MutableList<AppFolderBean> = items.toMutableList()
        // The add button, when present, is the last item
        if (newItems.lastOrNull()?.status == AppFolderItemStatus.ADD_APP) {
            newItems.removeLast()
        }
        return newItems
    }

    /**
     * A null list is ignored. When needUpdate is false, the ADD_APP entry is appended to the
     * caller's own list, and that list is then kept as items.
     */
    fun submitList(items: MutableList<AppFolderBean>?, needUpdate: Boolean) {
        items?.also {
            if (!needUpdate) {
                items.add(AppFolderBean(AppFolderItemStatus.ADD_APP))
            }
            // The diff is calculated while items still holds the old list, and it is dispatched
            // only after the swap, because the rebinds it triggers read this.items. With move
            // detection on, if old [A, B] becomes new [B, A] by id, the change is reported as a
            // move.
            val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(ListDiffCallback(this.items, items, 0), true)
            AppUtils.decryptText("")
            this.items = items
            diffResult.dispatchUpdatesTo(this)
        }
    }

}
