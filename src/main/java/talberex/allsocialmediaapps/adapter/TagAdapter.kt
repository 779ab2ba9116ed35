/*
 * Lists TagItem entries, each with a localized name and an icon, followed by one trailing
 * placeholder appended at construction. The last position gets view type 0 and the empty holder
 * layout, and every other position gets a TagViewHolder. Binding sets the text through
 * CategoryNameMapper, loads the icon with Glide from a resolved asset path and attaches a
 * TagClickListener that carries the position.
 */
package talberex.allsocialmediaapps.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView


import app.common.support.AppUtils
import app.common.support.CoroutineLauncher
import languagemodel.TagItem
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.util.CategoryNameMapper

class TagAdapter(private val context: Context, tags: List<TagItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Copies the given tags, so appending the placeholder leaves the caller's list unchanged.
     */
    val tags: ArrayList<TagItem> = ArrayList(tags)
    /**
     * View type for real tags. The trailing placeholder uses 0.
     */
    val itemViewType = 1
    var listener: OnTagClickListener? = null

    interface OnTagClickListener {
        fun onTagClick(index: Int, item: TagItem)
    }

    /**
     * Runs after tags is initialized, so three given tags produce an item count of 4, with
     * position 3 as the placeholder.
     */
    init {
        // Trailing placeholder shown by the empty holder
        this.tags.add(TagItem(""))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        AppUtils.decryptText( "")
        // Placeholder holders match no branch and get no binding.
        when(holder) {
            is TagViewHolder -> {
                val tagItem = tags[position]
                if (tagItem != null) {
                    val name = tagItem.name
                    // The localized name is shown to the user, while idToName gives the name used
                    // to build the icon path.
                    val localized = CategoryNameMapper.localizedCategoryName(context, name)
                    holder.tagName?.text = localized
                    val iconName = CategoryNameMapper.idToName(name)

                    // Build storage path for Glide lookup
                    holder.tagIcon?.let { iconView ->
                        com.bumptech.glide.Glide.with(context)
                            .load(
                                CoroutineLauncher.resolveAssetPath(
                                    context,
                                    "${AppUtils.decryptText("")}${iconName?.lowercase()}"
                                )
                            )
                            .placeholder(R.drawable.bg_all_app_tag_round)
                            .dontAnimate()
                            .fitCenter()
                            .into(iconView)
                    }
                    // The position is fixed at bind time, and the listener reads tags at that
                    // index when the row is clicked.
                    holder.itemLayout?.setOnClickListener(TagClickListener(holder, this, position))
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    /**
     * The last index is the placeholder. With four entries, position 3 gives 0 and positions 0 to
     * 2 give itemViewType.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == tags.size - 1) 0 else itemViewType
    }

    /**
     * Any view type other than itemViewType gets the empty holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == itemViewType) TagViewHolder(
            LayoutInflater.from(context).inflate(R.layout.listitem_tag, parent, false)
        ) else EmptyTagViewHolder(
            LayoutInflater.from(context).inflate(R.layout.listitem_tag_empty_holder, parent, false)
        )
    }

    class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: ViewGroup? = itemView.findViewById(R.id.item_layout)
        val tagName: TextView? = itemView.findViewById(R.id.tag_name)
        val tagIcon: ImageView? = itemView.findViewById(R.id.tag_icon)
    }

    class EmptyTagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            AppUtils.decryptText("")
        }
    }

}
