/*
 * Shows TagItem groups, each row hosting its own AppSetChildAdapter in a nested CustomRecycleView.
 * The adapter also serves as the children's DataProvider, passing bean and website lookups and
 * events through to a ParentAdapterListener. refreshParentItems pulls a new list from the
 * listener, diffs it with ParentItemDiffCallback and dispatches the updates. After the first load
 * it also refreshes every child adapter kept in adapterMap. Bundle payloads refresh only one
 * group's children. applyExpandLevel stores a level that newly bound children receive, and it
 * updates the current child adapter.
 */
package talberex.allsocialmediaapps.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import listener.BaseEventListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import languagemodel.TagItem
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.bean.AppSetChildBean
import talberex.allsocialmediaapps.constant.AppSetItemStatus
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.util.CategoryNameMapper
import talberex.allsocialmediaapps.view.CustomRecycleView
import app.common.support.AppUtils

/**
 * App Interface Bean Display Adapter
 */
class ParentAppSetAdapter(
    private val context: Context,
    parentItems: ArrayList<TagItem?>
) : RecyclerView.Adapter<ParentAppSetAdapter.ParentViewHolder>(),
        AppSetChildAdapter.DataProvider {

    /**
     * Replaced as a whole by refreshParentItems; it falls back to an empty list when the listener
     * returns null.
     */
    private var parentItems: List<TagItem?> = parentItems
    var listener: ParentAdapterListener? = null
    /**
     * Passed to each AppSetChildAdapter created in bindItem, so it affects only rows bound after
     * it changes.
     */
    private var expandLevel = 0
    /**
     * Set in bindItem for the group whose name matches the decrypted constant; this is the adapter
     * that applyExpandLevel changes.
     */
    var currentChildAdapter: AppSetChildAdapter? = null
    /**
     * Keyed by group name. Rebinding a row replaces its entry, so each name keeps only its latest
     * child adapter.
     */
    private val adapterMap = LinkedHashMap<String?, AppSetChildAdapter?>() // 维护分类名与子适配器的关系

    class ParentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemLayout: View? = view.findViewById(R.id.item_layout)
        val tagView: TextView? = view.findViewById(R.id.tag_name)
        val updateTimeView: TextView? = view.findViewById(R.id.tv_update_time)
        val childRecyclerView: CustomRecycleView? = view.findViewById(R.id.recycler_view_app_set_child)
        val emptyHolderView: View? = view.findViewById(R.id.view_last_empty_holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.listitem_app_set_parent, parent, false)
        return ParentViewHolder(view)
    }

    override fun onBindViewHolder(holder: ParentViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onBindViewHolder(holder: ParentViewHolder, position: Int, payloads: MutableList<Any>) {
        val p1 = AppUtils.decryptText("")
        // Only the first payload is read, and it must be a Bundle as built by
        // ParentItemDiffCallback. A Bundle without the key does nothing, leaving the row as it is.
        if (payloads.isEmpty()) {
            bindItem(holder, position)
        } else {
            val bundle: Bundle = payloads[0] as Bundle
            if (bundle.containsKey(p1)) {
                // 刷新该分类的子列表
                val item = parentItems!![position]
                val adapter = adapterMap[item?.name]
                adapter?.refresh()
            }
        }
    }

    /**
     * Keeps the first refreshParentItems call from refreshing children that bindItem has just
     * created and refreshed.
     */
    private var firstLoad = true

    /** The merged observers' names for reloading the groups and setting how far they are expanded. */
    fun refresh() = refreshParentItems()
    fun reset() = refreshParentItems()
    fun setState(level: Int) = applyExpandLevel(level)

    /**
     * The diff is computed against the old list before the field is replaced, so dispatchUpdatesTo
     * maps positions from the old list to the new one. Child adapters are refreshed afterwards
     * because rows DiffUtil sees as unchanged are not rebound and would keep stale children.
     */
    fun refreshParentItems() {
        val oldData = this.parentItems
        val newList = listener?.getAppSetList()
        val diffResult = DiffUtil.calculateDiff(ParentItemDiffCallback(oldData, newList), true)
        this.parentItems = listener?.getAppSetList() ?: ArrayList()
        diffResult.dispatchUpdatesTo(this)
        if (!firstLoad) {
            adapterMap.values.forEach {
                it?.refresh()
            }
        }
        firstLoad = false
    }

    /**
     * Only the last row shows the empty holder; with 5 groups, that is position 4. Each bind
     * creates a fresh child adapter.
     */
    fun bindItem(holder: ParentViewHolder, position: Int) {
        if (position == parentItems!!.size - 1) {
            holder.emptyHolderView?.visibility = View.VISIBLE
        } else {
            holder.emptyHolderView?.visibility = View.GONE
        }
        val item = parentItems!![position]
        if (item != null) {
            holder.tagView?.text = CategoryNameMapper.localizedCategoryName(context, item.name)
            var cur = item.name == (AppUtils.decryptText(""))
            val childAdapter = AppSetChildAdapter(
                item.name.orEmpty(),
                context,
                cur,
                expandLevel
            ).also {
                if (cur) {
                    currentChildAdapter = it
                }
            }
            // The provider is assigned before refresh is called on the new child adapter.
            childAdapter.provider = this@ParentAppSetAdapter
            holder.childRecyclerView?.setAdapter(childAdapter)
            childAdapter.refresh()
            adapterMap.put(item.name.orEmpty(), childAdapter)

            var margin20 = 0f
            var margin10 = 0f
            if (context.resources != null) {
                val res = context.resources
                if (res != null) {
                    margin20 = res.getDimension(R.dimen.dp_20)
                    margin10 = res.getDimension(R.dimen.dp_10)
                } else {
                    margin20 = ((20 / context.resources.displayMetrics.density) + 0.5f).toInt().toFloat()
                    margin10 = ((10 / context.resources.displayMetrics.density) + 0.5f).toInt().toFloat()
                }
            }
            // The first row gets a 20dp top padding and every other row 10dp; the bottom padding
            // is always 10dp.
            if (position == 0) {
                holder.itemLayout?.setPadding(0, margin20.toInt(), 0, margin10.toInt())
            } else {
                holder.itemLayout?.setPadding(0, margin10.toInt(), 0, margin10.toInt())
            }

            // The update time appears only on the row matched by the decrypted name. The
            // release_time integer is multiplied by 10000 to give milliseconds, so 170000000
            // becomes 1,700,000,000,000 ms before it is formatted as yyyy-MM-dd.
            if (item.name != null && item.name == AppUtils.decryptText("")){
                holder.updateTimeView?.visibility = View.VISIBLE
                val resTime = context.resources.getInteger(R.integer.release_time)
                holder.updateTimeView?.text = context.getString(R.string.allmessage_updated,
                    SimpleDateFormat("yyyy-MM-dd").format(Date(resTime.toLong() * 10000))
                )
            } else {
                holder.updateTimeView?.visibility = View.GONE
            }
        }
    }

    override fun getWebsites(key: String): List<WebsiteData?>? {
        return listener?.getWebsites(key)
    }

    /**
     * Levels below 1 are only stored. A level of 1 or more needs at least two beans in the current
     * child adapter. Level 1 marks bean index 1 CHECKED, and higher levels copy the adapter's
     * status into it. Only levels 1 and 2 redraw that row, so level 3 changes the bean without
     * notifying.
     */
    fun applyExpandLevel(level: Int) {
        this.expandLevel = level
        if (level < 1) {
            return
        }
        currentChildAdapter?.let {
            if ((it?.beans?.size?:0) > 1) {
                it.mode = level
                if (level == 1) {
                    it.beans?.get(1)?.status = AppSetItemStatus.CHECKED
                } else {
                    it.status?.let { status ->
                        it.beans?.get(1)?.status = status
                    }
                }
                if (level < 3) {
                    it.notifyItemChanged(1)
                }
            }
        }
    }

    /**
     * Supplies the group list and each group's beans and handles rename and refresh requests. The
     * website callbacks used below are not declared here, so they come from BaseEventListener.
     */
    interface ParentAdapterListener : BaseEventListener {
        fun getAppSetList(): List<TagItem?>?
        fun loadBeans(parent: String?): List<AppSetChildBean?>?
        fun onRenameGroup(beforeName: String?, afterName: String?)
        fun onRefresh()
    }

    override fun loadBeans(key: String?): List<AppSetChildBean?>? {
        return listener?.loadBeans(key)
    }

    /**
     * Select-all changes from children are ignored.
     */
    override fun onSelectAllChanged(selectAll: Boolean) {
    }

    override fun renameGroup(id: String?, newName: String?) {
        listener?.onRenameGroup(id, newName)
    }

    /**
     * The bean itself is not used; any bean update just asks the listener to refresh.
     */
    override fun updateBean(bean: AppSetChildBean?) {
        listener?.onRefresh()
    }

    override fun onWebsiteAdded(data: WebsiteData?) {
        listener?.onWebsiteAdded(data)
    }

    override fun onWebsiteDeselected(data: WebsiteData?) {
        listener?.onWebsiteDeselected(data)
    }

    override fun onWebsiteRemoved(data: WebsiteData?) {
        listener?.onWebsiteRemoved(data)
    }

    /**
     * Without a listener, no website counts as selected.
     */
    override fun isWebsiteSelected(website: WebsiteData?): Boolean {
        return listener?.isWebsiteSelected(website) ?: false
    }

    override fun getItemCount() = parentItems?.size ?: 0
}
