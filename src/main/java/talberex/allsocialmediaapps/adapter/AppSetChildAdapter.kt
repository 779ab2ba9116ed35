/*
 * Shows one group's child items as a grid of cells, each with an icon or a first-letter
 * placeholder, a name and a check state. Items come from a DataProvider, which refresh queries by
 * groupName and diffs against the current list before replacing beans. The nested listener
 * forwards website events to that same provider. Binding draws the icon first, then updateStatus
 * sets the check views and the click handler for the item's status, and a Bundle payload redraws
 * only the status. With animateFirst set, refresh records the second item's status, and binding
 * position 1 reports that cell's screen location to the listeners in AppConstants.pendingSet.
 */
package talberex.allsocialmediaapps.adapter

import kotlinx.coroutines.launch
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ImageLoadHelper
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.common.support.AppUtils
import app.common.support.CoroutineLauncher
import app.ads.util.AppUtils as ScopeUtils
import listener.BaseEventListener
import kotlinx.coroutines.Dispatchers
import app.util3.MsgLogger
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.bean.AppSetChildBean
import talberex.allsocialmediaapps.constant.AppSetItemStatus
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.util.AppConstants
import talberex.allsocialmediaapps.util.TestDataHelper

class AppSetChildAdapter() : RecyclerView.Adapter<AppSetChildAdapter.AppSetChildViewHolder>() {

    /**
     * Key handed to loadBeans on every refresh.
     */
    var groupName: String = ""

    var context: Context? = null

    /**
     * Turns on both the second-item status capture in refresh and the location report in bindItem.
     */
    var animateFirst: Boolean = false

    /**
     * Only mode 0 allows the location report for position 1.
     */
    var mode: Int = 0

    constructor(groupName: String, context: Context?, animateFirst: Boolean, mode: Int) : this() {
        this.context = context
        this.groupName = groupName
        this.animateFirst = animateFirst
        this.mode = mode
    }

    companion object {
        /**
         * A null category counts as not custom; otherwise the category must contain the text
         * returned by decryptText.
         */
        internal fun isCustomWebsite(bean: AppSetChildBean): Boolean =
            bean.category.let { it != null && it.contains(AppUtils.decryptText("")) }
    }

    /**
     * Null entries keep their position but bind nothing, and a null list gives an item count of
     * zero.
     */
    var beans: List<AppSetChildBean?>? = ArrayList()

    /**
     * While null, refresh leaves beans null (empty grid), forwarded events do nothing and
     * isWebsiteAdded answers false.
     */
    var provider: DataProvider? = null

    /**
     * Written only by refresh, from the item at index 1.
     */
    var status: AppSetItemStatus? = null

    /**
     * Passes every website event and query through to provider; onRefresh is deliberately ignored
     * here.
     */
    val listener = object : BaseEventListener {

        override fun onWebsiteAdded(bean: WebsiteData?) {
            provider?.onWebsiteAdded(bean)
        }

        override fun onWebsiteRemoved(bean: WebsiteData?) {
            provider?.onWebsiteRemoved(bean)
        }

        override fun onRefresh(onlyData: Boolean) {}

        override fun isWebsiteAdded(bean: WebsiteData): Boolean {
            return provider?.isWebsiteAdded(bean) ?: false
        }

        override fun getWebsites(group: String): List<WebsiteData?>? {
            return provider?.getWebsites(group)
        }

        override fun onWebsiteChanged(bean: WebsiteData?) {
            provider?.onWebsiteChanged(bean)
        }
    }

    interface DataProvider : BaseEventListener {
        fun loadBeans(groupName: String?): List<AppSetChildBean?>?
        fun renameGroup(oldName: String?, newName: String?)
        fun updateBean(bean: AppSetChildBean?)
    }

    /**
     * Each view is looked up by id and may be null, so every use of it is null-safe.
     */
    class AppSetChildViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val itemLayout: View? = itemView.findViewById(R.id.item_layout)
        val appIcon: ImageView? = itemView.findViewById(R.id.app_icon)
        val appIconText: TextView? = itemView.findViewById(R.id.app_icon_text)
        val appName: TextView? = itemView.findViewById(R.id.app_name)
        val checkIcon: ImageView? = itemView.findViewById(R.id.action_check)
        val checkBg: View? = itemView.findViewById(R.id.action_check_bg)
        val modifyIcon: ImageView? = itemView.findViewById(R.id.action_modify)
    }

    fun refresh() {
        val oldBeans = beans
        val newBeans = provider?.loadBeans(groupName)
        // detectMoves is true, and the diff is computed before beans is replaced so the callback
        // compares the shown list with the new one.
        val result = DiffUtil.calculateDiff(AppSetChildDiffCallback(oldBeans, newBeans), true)
        beans = provider?.loadBeans(groupName)
        if (animateFirst) {
            // Example: with 3 items, status becomes the status of beans[1]; with 0 or 1 items
            // status keeps its earlier value.
            if ((beans?.size ?: 0) > 1) {
                status = beans?.get(1)?.status
            }
        }
        // Dispatched after beans is replaced, so item counts and binds triggered by the updates
        // read the new list.
        result.dispatchUpdatesTo(this@AppSetChildAdapter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppSetChildViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.gridview_app_set_child, parent, false)
        return AppSetChildViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: AppSetChildViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind. Otherwise only the first payload is read, and
        // it must be a Bundle; without the status key the holder keeps its current content.
        if (payloads.isEmpty()) {
            bindItem(holder, position)
        } else {
            val bundle = payloads[0] as Bundle
            if (bundle.containsKey(AppUtils.decryptText(""))) {
                val statusString = bundle.getString(AppUtils.decryptText(""))
                updateStatus(holder, AppSetItemStatus.fromName(statusString))
                return
            }
        }
    }

    override fun onBindViewHolder(holder: AppSetChildViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun bindItem(holder: AppSetChildViewHolder, position: Int) {
        // A null bean leaves the holder showing whatever it last displayed, and a position past
        // the list's end throws.
        val bean = beans?.get(position)
        if (bean != null) {
            holder.appName?.let {
                AppUtils.setAdaptiveText(it, bean.name)
            }
            // The run block lets the custom-website branch return@run, skipping the icon logic
            // below while still reaching updateStatus.
            run {
                // Custom websites always get the placeholder and the modify button, even when they
                // have an icon.
                if (isCustomWebsite(bean)) {
                    holder.appIcon?.setImageResource(R.drawable.bg_customize_website_icon)
                    holder.appIconText?.visibility = View.VISIBLE
                    val name = bean.name
                    if (name != null) {
                        if (name.isNotEmpty()) {
                            // Example: a name of "mail" shows "M" on the placeholder.
                            holder.appIconText?.text = name.first().uppercaseChar().toString()
                        } else {
                            MsgLogger.log(context, AppUtils.decryptText("") + AppUtils.decryptText(""))
                        }
                    }
                    holder.modifyIcon?.visibility = View.VISIBLE
                    holder.modifyIcon?.setOnClickListener(
                        ItemClickListener(
                            1, this, bean
                        )
                    )
                    return@run
                }
                // Items with no icon, or with isCustom set to 1, get the same placeholder and
                // modify button.
                if (TextUtils.isEmpty(bean.icon) || bean.isCustom == 1) {
                    holder.appIcon?.setImageResource(R.drawable.bg_customize_website_icon)
                    holder.appIconText?.visibility = View.VISIBLE
                    val name = bean.name
                    if (name != null) {
                        if (name.isNotEmpty()) {
                            holder.appIconText?.text = name.first().uppercaseChar().toString()
                        } else {
                            MsgLogger.log(context, AppUtils.decryptText("") + AppUtils.decryptText(""))
                        }
                    }
                    holder.modifyIcon?.visibility = View.VISIBLE
                    holder.modifyIcon?.setOnClickListener(
                        ItemClickListener(
                            1, this, bean
                        )
                    )
                } else {
                    // Holders are reused, so the placeholder letter and modify button left from an
                    // earlier item must be hidden here.
                    holder.appIconText?.visibility = View.GONE
                    holder.modifyIcon?.visibility = View.GONE
                    ImageLoadHelper.loadIcon(
                        context, holder.appIcon, bean.icon, false
                    )
                }
            }

            updateStatus(holder, bean.status)
        }

        // Reports the on-screen centre and width of the second item to the registered listeners.
        if (animateFirst && position == 1 && mode == 0) {
            // Once apps have been picked, the report is skipped unless test mode is on.
            if (talberex.allsocialmediaapps.util.AppSettings.appsPicked) {
                if (!TestDataHelper.isTestMode()) {
                    return
                }
            }
            val scope = ScopeUtils.createCoroutineScope()
            // Dispatchers.Main queues the block instead of running it inline, so the view is
            // measured after this bind call returns.
            scope.launch(
                Dispatchers.Main
            ) {
                val view = holder.itemLayout
                if (view != null) {
                    val location = IntArray(2)
                    view.getLocationOnScreen(location)
                    val w = view.width
                    val x = location[0] + w / 2
                    // Example: a cell at screen (100, 400) with width 80 gives x = 140, y = 440. y
                    // is offset by the width, which treats the cell as square.
                    val y = location[1] + w / 2
                    for (latest in AppConstants.pendingSet) {
                        latest.onTargetLocated(x, y, w)
                    }
                }
            }
        }
    }

    /**
     * Applies one status to a holder's check icon, check background and click handler.
     * updateStatus is called both from a full bind and from a status-only payload.
     */
    fun updateStatus(
        holder: AppSetChildViewHolder, status: AppSetItemStatus
    ) {
        // Both check views are hidden first, so DEFAULT and unknown statuses leave them hidden.
        holder.checkIcon?.visibility = View.GONE
        holder.checkBg?.visibility = View.GONE
        // A status outside the four handled cases leaves the click listener from the holder's
        // previous use in place.
        when (AppSetItemStatus.fromName(status.name)) {
            AppSetItemStatus.DEFAULT -> {
                if (holder.itemLayout == null) {
                    return
                }
                // Each early return on a null itemLayout skips only the listener; the check views
                // are already set.
                holder.itemLayout.setOnClickListener(AppSetClickListener(0, this, holder))
            }
            AppSetItemStatus.UNCHECKABLE -> {
                holder.checkIcon?.visibility = View.VISIBLE
                holder.checkIcon?.setImageResource(R.drawable.ic_choosed)
                holder.checkBg?.visibility = View.GONE
                if (holder.itemLayout == null) {
                    return
                }
                // Tapping an uncheckable item does nothing.
                holder.itemLayout.setOnClickListener(null)
                return
            }
            AppSetItemStatus.UNCHECKED -> {
                holder.checkIcon?.visibility = View.VISIBLE
                holder.checkIcon?.setImageResource(R.drawable.ic_unchecked)
                holder.checkBg?.visibility = View.GONE
                if (holder.itemLayout == null) {
                    return
                }
                // UNCHECKED and CHECKED share the same click listener; only CHECKED also shows the
                // check background.
                holder.itemLayout.setOnClickListener(AppSetItemClickListener(this, holder, 0))
            }
            AppSetItemStatus.CHECKED -> {
                holder.checkIcon?.visibility = View.VISIBLE
                holder.checkIcon?.setImageResource(R.drawable.ic_checked)
                holder.checkBg?.visibility = View.VISIBLE
                if (holder.itemLayout == null) {
                    return
                }
                holder.itemLayout.setOnClickListener(AppSetItemClickListener(this, holder, 0))
            }
            else -> {}
        }

    }

    /**
     * A null list counts as zero items.
     */
    override fun getItemCount(): Int = beans?.size?.toInt() ?: 0
}
