/*
 * Shows test websites in a RecyclerView, each row with a name, a check mark and either a loaded
 * icon or a letter badge. bindWebsite binds a row in full. Partial rebinds carry a Bundle payload,
 * matching the one built by TestWebsiteDiffCallback.getChangePayload, and only swap the check mark
 * image.
 */
package talberex.allsocialmediaapps.adapter

import app.common.support.AppUtils as StringFog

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
import talberex.allsocialmediaapps.bean.TestWebsiteBean

class TestWebsiteAdapter() :
    RecyclerView.Adapter<TestWebsiteAdapter.TestWebsiteViewHolder>() {

    var listener: OnWebsiteSelectedListener? = null

    var context: Context? = null

    var websites = mutableListOf<TestWebsiteBean>()

    /**
     * The items are added to the adapter's own list, so later changes to the passed list are not
     * seen. The context is used for inflating rows and loading icons.
     */
    constructor(context: Context, list: ArrayList<TestWebsiteBean>) : this(){
        this.context = context
        websites.addAll(list)
    }

    override fun getItemCount(): Int {
        return websites.size
    }

    override fun onBindViewHolder(holder: TestWebsiteAdapter.TestWebsiteViewHolder, position: Int) {
        bindWebsite(holder, position)
    }

    override fun onBindViewHolder(
        holder: TestWebsiteAdapter.TestWebsiteViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // An empty payload list means a full rebind. Otherwise only the first payload is read, and
        // it must be a Bundle.
        when {
            payloads.isEmpty() -> {
                bindWebsite(holder, position)
            }

            else -> {
                val bundle = payloads[0] as Bundle
                bundle.containsKey(StringFog.decrypt(""))
                bundle.containsKey(StringFog.decrypt(""))
                // Only the checked flag is applied from the payload: ic_checked when true,
                // ic_unchecked otherwise.
                if (bundle.containsKey(StringFog.decrypt(""))) {
                    holder?.actionCheck?.setBackgroundResource(if(bundle.getBoolean(StringFog.decrypt(""))) R.drawable.ic_checked else R.drawable.ic_unchecked)
                }

            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TestWebsiteViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.listitem_test_website, parent, false)
        return TestWebsiteViewHolder(view)
    }
    /**
     * website holds the category marker to look for. Rows whose category contains it get a plain
     * background showing the first letter of the name uppercased, so a name starting with 'f'
     * shows 'F'. All other rows load item.icon into the image view.
     */
    fun bindWebsite(holder: TestWebsiteViewHolder, position: Int) {
        val website = StringFog.decrypt("")
        val item = websites[position]
        holder.appName?.text = item.name
        holder.actionCheck?.setBackgroundResource(if(item.checked) R.drawable.ic_checked else R.drawable.ic_unchecked)
        // A new listener is set on every bind, so it always carries the row's current item and
        // this adapter.
        holder.itemLayout?.setOnClickListener(ItemClickListener(3, item, this))
        if (item.category?.contains(website) == true) {
            holder.appIcon?.setImageResource(R.drawable.bg_customize_website_icon)
            holder.appIconText?.visibility = View.VISIBLE
            holder.appIconText?.text = item.name?.get(0)?.uppercaseChar().toString()
        } else {
            holder.appIconText?.visibility = View.GONE
            ImageLoadHelper.loadIcon(context, holder.appIcon, item.icon, false)
        }
    }

    interface OnWebsiteSelectedListener {
        fun onWebsiteSelected(bean: TestWebsiteBean?)
    }

    class TestWebsiteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var itemLayout: View? = view.findViewById(R.id.item_layout)

        var iconContainer: ViewGroup? = view.findViewById(R.id.app_icon_container)
        var appIcon: ImageView? = view.findViewById(R.id.app_icon)
        var appIconText: TextView? = view.findViewById(R.id.app_icon_text)

        var appName: TextView? = view.findViewById(R.id.app_name)
        var actionCheck: ImageView? = view.findViewById(R.id.action_check)
    }
}
