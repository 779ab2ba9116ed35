/*
 * Binds a grid of app cells from a list of AppBean entries, where each entry is a single website,
 * a collection showing up to four website icons, or an add-app cell, and wires each cell's click
 * handlers from its status. A full bind goes through onBindViewHolder, which either lays out the
 * add-app cell or calls bindWebsiteIcons and then bindStatus; a partial bind with a Bundle payload
 * calls only the helpers whose keys are present. While guide flags in AppSettings are unset,
 * binding also measures certain cells on the main thread and reports their positions to listeners.
 * The context must be set before the list creates views, because inflation and icon loading both
 * use it.
 */
package talberex.allsocialmediaapps.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.ImageLoadHelper
import androidx.recyclerview.widget.RecyclerView
import app.animation.ActionClickListener as AddAppClickListener
import com.blankj.utilcode.util.ScreenUtils
import app.common.support.AppUtils
import app.debug.AdDebug
import app.ads.util.AppUtils as CoroutineScopeFactory
import listener.BaseEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.settings.GalleryClickListener
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.constant.AppAdapterItemStatus
import talberex.allsocialmediaapps.util.AppConstants
import talberex.allsocialmediaapps.util.MessageLanguageUtils

class AppAdapter : RecyclerView.Adapter<AppAdapter.AppViewHolder> {
    /**
     * Entries may be null; a null entry gets no content bound, so its holder keeps whatever it
     * showed before, but the position checks at the end of onBindViewHolder still run for it.
     */
    var items: MutableList<AppBean?> = ArrayList()

    var context: Context? = null

    var listener: AppItemListener? = null
    /**
     * Latches to true the first time the last cell's centre falls below two thirds of the screen
     * height, so onReachBottom fires at most once; nothing in this class resets it.
     */
    var bottomReached = false
    var hasPendingUpdate = false

    constructor()

    /**
     * The given list is copied into items, so later adds or removals on list do not reach the
     * adapter.
     */
    constructor(context: Context, list: ArrayList<AppBean>) {
        this.context = context
        items.addAll(list)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(
        holder: AppViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // An empty payload list means a full rebind; otherwise only the first payload is read and
        // cast to Bundle, so callers of notifyItemChanged with a payload must pass a Bundle.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val payload = payloads[0] as Bundle
            // Each key is built by AppUtils.decryptText; the status key triggers bindStatus with
            // the value parsed by AppAdapterItemStatus.fromString, leaving icon views untouched.
            if (payload.containsKey(AppUtils.decryptText(""))) {
                val statusString = payload.getString(AppUtils.decryptText(""))
                bindStatus(holder, AppAdapterItemStatus.fromString(statusString))
            }
            if (payload.containsKey(AppUtils.decryptText(""))) {
                val name = payload.getString(AppUtils.decryptText(""))
                holder.appName?.let { AppUtils.setAdaptiveText(it, name) }
            }
            // A serialized AppBean redraws the whole icon area; a value that is not an AppBean is
            // skipped.
            if (payload.containsKey(AppUtils.decryptText(""))) {
                val savedAppBean = payload.getSerializable(AppUtils.decryptText(""))
                if (savedAppBean is AppBean) {
                    bindWebsiteIcons(holder, savedAppBean)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppViewHolder {
        // The inflater comes from the adapter's context rather than from parent, so a context must
        // be assigned, through the two-argument constructor or the field, before the first view is
        // created.
        return AppViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.gridview_app, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val appBean = items[position]
        if (appBean != null) {
            // The add-app cell hides icon, name, check and modify views and shows only the add
            // button; bindStatus is not called, so its click comes solely from the listener set
            // here.
            if (appBean.status == AppAdapterItemStatus.ADD_APP) {
                holder.iconContainer?.visibility = View.GONE
                holder.appName?.visibility = View.GONE
                holder.actionCheck?.visibility = View.GONE
                holder.actionCheckBg?.visibility = View.GONE
                holder.actionAdd?.visibility = View.VISIBLE
                holder.actionModify?.visibility = View.GONE
                holder.itemLayout?.setOnClickListener(AddAppClickListener(this, 5))
            } else {
                holder.iconContainer?.visibility = View.VISIBLE
                holder.appName?.visibility = View.VISIBLE
                holder.actionCheck?.visibility = View.VISIBLE
                holder.actionAdd?.visibility = View.GONE
                // Clearing the item click matters for recycled holders that were add-app cells;
                // bindStatus then installs a listener for DEFAULT, CHECKED or UNCHECKED, and any
                // other status leaves the cell without one.
                holder.itemLayout?.setOnClickListener(null)

                // 绑定应用/合集图标
                bindWebsiteIcons(holder, appBean)
                // 绑定应用状态
                bindStatus(holder, appBean.status)
            }
        }

        // 向位置监听器报告该条目的屏幕坐标
        if (!talberex.allsocialmediaapps.util.AppSettings.editGuideSeen) {
            // The measured cell is position 1 in a right-to-left layout and position 2 otherwise,
            // so in a left-to-right grid it is the third cell.
            val firstValidPosition = if (MessageLanguageUtils.isRtlLayout(context)) 1 else 2
            if (position == firstValidPosition) {
                // The coroutine is dispatched to the main thread and runs after this bind returns,
                // so the width and screen location are read later rather than during binding.
                CoroutineScopeFactory.createCoroutineScope().launch(Dispatchers.Main) {
                    holder.itemLayout?.let { view ->
                        val loc = IntArray(2)
                        view.getLocationOnScreen(loc)
                        val w = view.width
                        // The reported y is moved down by half the width: a cell 200 px wide at
                        // screen y 600 reports y 700 with width 200, and every listener in
                        // AppConstants.processedSet receives the same three values.
                        val h = w / 2
                        AppConstants.processedSet.forEach { listener ->
                            listener.onPositionChanged(loc[0], loc[1] + h, w)
                        }
                    }
                }
            }
        }

        // 最后一个位置检测
        if (position == itemCount - 1) {
            AdDebug.log("", "", "")
            // The last cell is measured only while the guide has not been seen and no apps have
            // been picked.
            if (!talberex.allsocialmediaapps.util.AppSettings.guideSeen && !talberex.allsocialmediaapps.util.AppSettings.appsPicked) {
                CoroutineScopeFactory.createCoroutineScope().launch(Dispatchers.Main) {
                    holder.itemLayout?.let { view ->
                        val loc = IntArray(2)
                        view.getLocationInWindow(loc)
                        val w = view.width
                        // x and y are the cell centre in window coordinates, treating the cell as
                        // square by adding half the width to both.
                        val x: Int = loc[0] + w / 2
                        val y: Int = loc[1] + w / 2
                        val wh = ScreenUtils.getScreenHeight()
                        // The threshold is two thirds of the screen height; with a 2400 px screen
                        // it is 1600, so a last cell centred at y 1700 triggers onReachBottom
                        // once, while one at y 1200, or any bind after the latch is set, reports
                        // its centre to AppConstants.keyStore instead.
                        val bp = wh * 2 / 3
                        if (y > bp && !bottomReached) {
                            // 条目超过阈值时只通知一次到达底部
                            bottomReached = true
                            listener?.onReachBottom()
                        } else {
                            AppConstants.keyStore?.report(x, y, w)
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the icon area and name from the bean's type: 0 draws one website, 1 draws a
     * collection, and any other type leaves the views as they were.
     */
    private fun bindWebsiteIcons(holder: AppViewHolder, bean: AppBean) {
        val context = this.context
        when (bean.type) {
            0 -> {
                holder.appIcon?.visibility = View.VISIBLE
                holder.collectionGroup?.visibility = View.GONE
                holder.groupBg?.visibility = View.GONE
                // Without a singleWebsite the method returns after showing the icon view, so the
                // name and icon keep their previous values.
                val website = bean.singleWebsite ?: return
                holder.appName?.let { AppUtils.setAdaptiveText(it, website.name) }
                val category = website.category
                // A category containing the marker from AppUtils.decryptText marks a custom
                // website: it gets the custom background, a visible modify button wired to
                // WebsiteClickListener, and the name's first letter in upper case, e.g. "notes"
                // shows "N".
                if (category != null && category.contains(AppUtils.decryptText(""))) {
                    // 自定义应用（图标使用背景展示，名称首字母在图标中心）
                    holder.actionModify?.visibility = View.VISIBLE
                    holder.actionModify?.setOnClickListener(
                        WebsiteClickListener(
                            holder, this, bean, website
                        )
                    )
                    holder.appIcon?.setImageResource(R.drawable.bg_customize_website_icon)
                    holder.appIconText?.visibility = View.VISIBLE
                    holder.appIconText?.text = website.name?.first()?.uppercaseChar().toString()
                } else {
                    // 普通应用
                    holder.actionModify?.visibility = View.GONE
                    holder.appIconText?.visibility = View.GONE
                    // 显示图标
                    ImageLoadHelper.loadIcon(
                        context, holder.appIcon, website.icon, false
                    )

                }
            }

            1 -> {
                // The collection name is set and the single-icon views hidden before any early
                // return, so the cell switches to the collection layout even when the website list
                // or context is missing.
                holder.appName?.let { AppUtils.setAdaptiveText(it, bean.collectionName) }
                holder.collectionGroup?.visibility = View.VISIBLE
                holder.groupBg?.visibility = View.VISIBLE
                holder.actionModify?.visibility = View.GONE
                holder.appIcon?.visibility = View.GONE
                holder.appIconText?.visibility = View.GONE
                val websites = bean.collectionWebsite ?: return
                if (context == null) return
                // All four slots are hidden first so a recycled holder shows no stale icons; slots
                // then fill in list order, so a list of two shows slots 1 and 2 only, entries past
                // the fourth are not drawn, and a null entry leaves its slot hidden.
                holder.collectionIcon1?.visibility = View.GONE
                holder.collectionIcon2?.visibility = View.GONE
                holder.collectionIcon3?.visibility = View.GONE
                holder.collectionIcon4?.visibility = View.GONE
                holder.collectionIcon1Text?.visibility = View.GONE
                holder.collectionIcon2Text?.visibility = View.GONE
                holder.collectionIcon3Text?.visibility = View.GONE
                holder.collectionIcon4Text?.visibility = View.GONE
                if (websites.size > 0) {
                    val iconUrl1 = websites[0]
                    if (iconUrl1 != null) {
                        holder.collectionIcon1?.visibility = View.VISIBLE
                        val category = iconUrl1.category
                        if (category != null && category.contains(AppUtils.decryptText(""))) {
                            holder.collectionIcon1?.setImageResource(R.drawable.bg_customize_website_icon)
                            holder.collectionIcon1Text?.visibility = View.VISIBLE
                            holder.collectionIcon1Text?.text = iconUrl1.name?.first()?.uppercaseChar().toString()
                        } else {
                            holder.collectionIcon1Text?.visibility = View.GONE
                            ImageLoadHelper.loadIcon(
                                context, holder.collectionIcon1, iconUrl1.icon, false
                            )
                        }
                    }
                }
                if (websites.size > 1) {
                    val iconUrl2 = websites[1]
                    if (iconUrl2 != null) {
                        holder.collectionIcon2?.visibility = View.VISIBLE
                        val category = iconUrl2.category
                        if (category != null && category.contains(AppUtils.decryptText(""))) {
                            holder.collectionIcon2?.setImageResource(R.drawable.bg_customize_website_icon)
                            holder.collectionIcon2Text?.visibility = View.VISIBLE
                            holder.collectionIcon2Text?.text = iconUrl2.name?.first()?.uppercaseChar().toString()
                        } else {
                            holder.collectionIcon2Text?.visibility = View.GONE
                            ImageLoadHelper.loadIcon(
                                context, holder.collectionIcon2, iconUrl2.icon, false
                            )
                        }
                    }
                }
                if (websites.size > 2) {
                    val iconUrl3 = websites[2]
                    if (iconUrl3 != null) {
                        holder.collectionIcon3?.visibility = View.VISIBLE
                        val category = iconUrl3.category
                        if (category != null && category.contains(AppUtils.decryptText(""))) {
                            holder.collectionIcon3?.setImageResource(R.drawable.bg_customize_website_icon)
                            holder.collectionIcon3Text?.visibility = View.VISIBLE
                            holder.collectionIcon3Text?.text = iconUrl3.name?.first()?.uppercaseChar().toString()
                        } else {
                            holder.collectionIcon3Text?.visibility = View.GONE
                            ImageLoadHelper.loadIcon(
                                context, holder.collectionIcon3, iconUrl3.icon, false
                            )
                        }
                    }
                }
                if (websites.size > 3) {
                    // A null fourth entry ends the method with return; since this is the last
                    // step, its slot simply stays hidden as with the other slots.
                    val iconUrl4 = websites[3] ?: return
                    holder.collectionIcon4?.visibility = View.VISIBLE
                    val category = iconUrl4.category
                    if (category != null && category.contains(AppUtils.decryptText(""))) {
                        holder.collectionIcon4?.setImageResource(R.drawable.bg_customize_website_icon)
                        holder.collectionIcon4Text?.visibility = View.VISIBLE
                        holder.collectionIcon4Text?.text = iconUrl4.name?.first()?.uppercaseChar().toString()
                    } else {
                        holder.collectionIcon4Text?.visibility = View.GONE
                        ImageLoadHelper.loadIcon(
                            context, holder.collectionIcon4, iconUrl4.icon, false
                        )
                    }
                }
            }

        }
    }

    /**
     * Sets the check mark and click handlers per status; ADD_APP, null and any other status fall
     * to the empty branch and change nothing.
     */
    private fun bindStatus(holder: AppViewHolder, status: AppAdapterItemStatus?) {
        when (status) {
            AppAdapterItemStatus.DEFAULT -> {
                // 默认状态
                holder.actionCheckBg?.visibility = View.GONE
                holder.actionCheck?.visibility = View.GONE
                holder.itemLayout?.setOnClickListener(
                    GalleryClickListener(1, this, holder)
                )
            }

            AppAdapterItemStatus.CHECKED -> {
                // 选中状态
                holder.actionCheck?.visibility = View.VISIBLE
                holder.actionCheck?.setImageResource(R.drawable.ic_checked)
                holder.actionCheckBg?.visibility = View.VISIBLE
                holder.actionCheck?.setOnClickListener(
                    ActionClickListener(0, this, holder)
                )
                holder.itemLayout?.setOnClickListener(
                    ItemClickListener(0, this, holder)
                )
            }

            AppAdapterItemStatus.UNCHECKED -> {
                // 未选中状态
                holder.actionCheck?.visibility = View.VISIBLE
                holder.actionCheck?.setImageResource(R.drawable.ic_unchecked)
                holder.actionCheckBg?.visibility = View.GONE
                holder.actionCheck?.setOnClickListener(
                    AdapterClickListener(0, holder, this)
                )
                holder.itemLayout?.setOnClickListener(
                    SwitchClickListener(0, this, holder)
                )
            }

            else -> {}
        }
    }

    /**
     * Returns a copy without a trailing add-app entry; only the last position is checked, so [a,
     * b, add] becomes [a, b], an ADD_APP entry elsewhere stays, and an empty list returns empty.
     */
    fun getAppsWithoutAddButton(): List<AppBean?> {
        val copyItems = ArrayList(items)
        if (copyItems.isNotEmpty() && copyItems[copyItems.size - 1]?.status == AppAdapterItemStatus.ADD_APP) {
            copyItems.removeAt(copyItems.size - 1)
        }
        return copyItems
    }

    fun getCheckedApps(): ArrayList<AppBean?> {
        // Returns a new list of the entries whose status is CHECKED, in adapter order; null
        // entries are never included.
        return ArrayList(items.filter { it?.status == AppAdapterItemStatus.CHECKED })
    }

    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {

        /**
         * Views are looked up once per holder; each is nullable and every use in the adapter goes
         * through a safe call, so a layout lacking an id simply skips that view.
         */
        val itemLayout: View? = itemView.findViewById(R.id.item_layout)

        val iconContainer: ViewGroup? = itemView.findViewById(R.id.app_icon_container)
        val groupBg: View? = itemView.findViewById(R.id.view_group_bg)
        val appIcon: ImageView? = itemView.findViewById(R.id.app_icon)
        val appIconText: TextView? = itemView.findViewById(R.id.app_icon_text)
        val collectionGroup: Group? = itemView.findViewById(R.id.collection_group)
        val collectionIcon1: ImageView? = itemView.findViewById(R.id.collection_icon1)
        val collectionIcon2: ImageView? = itemView.findViewById(R.id.collection_icon2)
        val collectionIcon3: ImageView? = itemView.findViewById(R.id.collection_icon3)
        val collectionIcon4: ImageView? = itemView.findViewById(R.id.collection_icon4)
        val collectionIcon1Text: TextView? = itemView.findViewById(R.id.collection_icon1_text)
        val collectionIcon2Text: TextView? = itemView.findViewById(R.id.collection_icon2_text)
        val collectionIcon3Text: TextView? = itemView.findViewById(R.id.collection_icon3_text)
        val collectionIcon4Text: TextView? = itemView.findViewById(R.id.collection_icon4_text)
        val appName: TextView? = itemView.findViewById(R.id.app_name)
        val actionCheck: ImageView? = itemView.findViewById(R.id.action_check)
        val actionAdd: ImageView? = itemView.findViewById(R.id.action_add)
        val actionModify: View? = itemView.findViewById(R.id.action_modify)
        val actionCheckBg: View? = itemView.findViewById(R.id.action_check_bg)
    }

    /**
     * Callbacks for the host of the grid; within this class only onReachBottom is called, from the
     * last-position check.
     */
    interface AppItemListener : BaseEventListener {
        fun onAppChecked(appBean: AppBean?, checked: Boolean)
        fun onAppModify(appBean: AppBean?)
        fun onAppAddClick(itemView: View)
        fun onReachBottom()
        fun onItemRemoved(position: Int)
    }
}
