/*
 * Shows TagItem categories as rows, each with a localized name, a selection tick, a text colour
 * and an optional "new" badge. The tags list holds the selection state. select marks one entry and
 * triggers a full rebind. A partial rebind restyles one row from a Bundle payload without touching
 * its name or badge. Each bound row gets a ParentClickListener built with this adapter and the
 * row's position. Callers that change tags call refresh so the rows match.
 */
package talberex.allsocialmediaapps.adapter

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import languagemodel.TagItem
import app.common.support.AppUtils
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.util.CategoryNameMapper
import talberex.allsocialmediaapps.util.WebSiteDataUtil

class TagListAdapter(val context: Context) : RecyclerView.Adapter<TagListAdapter.TagViewHolder>() {
    var listener: OnTagClickListener? = null
    /**
     * Rows read this list by index on each bind, so after editing it call refresh or select to
     * redraw.
     */
    var tags: MutableList<TagItem> = java.util.ArrayList<TagItem>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TagViewHolder {
        val itemView: View = LayoutInflater.from(context)
            .inflate(R.layout.listitem_app_set_tag, parent, false)
        return TagViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: TagViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // Only the first payload is read, and it must be a Bundle. An empty payload list falls
        // back to a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val bundle = payloads[0] as Bundle
            if (bundle.containsKey(
                    AppUtils.decryptText("")
                )
            ) {
                val selected: Boolean = bundle.getBoolean(AppUtils.decryptText(""))
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so the decrypted colour values must be valid colour strings.
                if (holder.tagName != null) {
                    holder.tagName!!.setTextColor(Color.parseColor(if (selected) AppUtils.decryptText("") else AppUtils.decryptText("")))
                }
                if (holder.checkedView != null) {
                    holder.checkedView!!.setVisibility(if (selected) View.VISIBLE else View.INVISIBLE)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val tag: TagItem? = tags.get(position)
        if (tag != null) {
            val name: String? = tag.name
            if (holder.tagName != null) {
                holder.tagName!!.setText(CategoryNameMapper.localizedCategoryName(context, name))
            }
            val selected: Boolean = tag.selected
            // Both branches set the colour and the tick visibility, because a recycled holder
            // keeps the look of the tag it showed before.
            if (selected) {
                if (holder.tagName != null) {
                    holder.tagName!!.setTextColor(Color.parseColor(AppUtils.decryptText("")))
                }
                if (holder.checkedView != null) {
                    holder.checkedView!!.setVisibility(View.VISIBLE)
                }
            } else {
                if (holder.tagName != null) {
                    holder.tagName!!.setTextColor(Color.parseColor(AppUtils.decryptText("")))
                }
                if (holder.checkedView != null) {
                    holder.checkedView!!.setVisibility(View.INVISIBLE)
                }
            }
            if (holder.itemLayout != null) {
                // The position is fixed at bind time, so it is only correct while the rows have
                // not moved since the last bind.
                holder.itemLayout!!.setOnClickListener(ParentClickListener(holder, this, position))
            }
            val newBadgeCategory: String =
                AppUtils.decryptText("")
            WebSiteDataUtil.isFlagEnabled()
            // The "new" badge is shown only for one category while the flag is on
            if (WebSiteDataUtil.isFlagEnabled() && newBadgeCategory == name) {
                if (holder.newBadge != null) {
                    holder.newBadge!!.setVisibility(View.VISIBLE)
                }
            } else {
                // GONE rather than INVISIBLE removes the badge's space on every row except the
                // flagged category.
                if (holder.newBadge != null) {
                    holder.newBadge!!.setVisibility(View.GONE)
                }
            }
        }
    }

    /** Shows the tags anew. */
    fun refresh() = notifyDataSetChanged()

    /** Marks the tag with this id as the selected one. */
    fun select(tagId: Int) {
        // tagId is compared with the list index. Every other tag is cleared, so at most one tag
        // stays selected, and none if tagId is out of range.
        tags.forEachIndexed { i, tag -> tag.selected = i == tagId }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    /**
     * Views are looked up once per holder. Any of them may be null if the layout lacks that id,
     * which is why each use checks for null.
     */
    class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemLayout: ViewGroup? = itemView.findViewById<ViewGroup?>(R.id.item_layout)

        var tagName: TextView? = itemView.findViewById<TextView?>(R.id.tag_name)
        var checkedView: View? = itemView.findViewById<View?>(R.id.tag_checked)
        var newBadge: View? = itemView.findViewById<View?>(R.id.view_tag_new)
    }

    /**
     * As a fun interface, it can be given as a lambda.
     */
    fun interface OnTagClickListener {
        fun onTagClick(position: Int, tag: TagItem?)
    }
}
