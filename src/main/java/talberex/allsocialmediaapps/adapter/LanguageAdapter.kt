/*
 * Shows a list of languages in a ListAdapter whose LanguageDiffCallback decides which rows rebind
 * when a new list is submitted. Each row is styled by its selected flag: white text on a blue card
 * when selected, the normal color on a white card otherwise. The first row always stands for the
 * system language, with its own label and icon. Row clicks go to a MultiActionClickListener built
 * with the row's item and this adapter.
 */
package talberex.allsocialmediaapps.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import databinding.ItemLanguageBinding
import languagemodel.LanguageItem
import talberex.allsocialmediaapps.R
import app.common.support.AppUtils

/**
 * Inflates every row with the given context, so it should be one whose theme fits the list.
 */
class LanguageAdapter(
    private val context: Context,
) :
    ListAdapter<LanguageItem, RecyclerView.ViewHolder>(LanguageDiffCallback()) {

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val binding = ItemLanguageBinding.inflate(inflater, viewGroup, false)

        AppUtils.decryptText("")
        return LanguageViewHolder(binding)
    }

    /**
     * Every holder is a LanguageViewHolder, since onCreateViewHolder only makes that type; the
     * cast fails otherwise.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as LanguageViewHolder
        AppUtils.decryptText("")
        val language = getItem(position)
        language.let { lang ->
            val ctx: Context = context
            holder.binding.apply {
                // Text color and card background both follow the selected flag.
                if (lang.selected) {
                    nationalName.setTextColor(
                        ContextCompat.getColor(
                            ctx,
                            R.color.white
                        )
                    )
                    parentLayout.setBackgroundResource(R.drawable.bg_blue_corner12)
                } else {
                    nationalName.setTextColor(
                        ContextCompat.getColor(
                            ctx,
                            R.color.language_item_normal
                        )
                    )
                    parentLayout.setBackgroundResource(R.drawable.bg_white_corner12)
                }
                // Row 0 always shows the system label; other rows show the item's own name,
                // falling back to the system label in the remaining case.
                nationalName.text = when {
                    holder.bindingAdapterPosition == 0 -> ctx.getString(R.string.system)
                    lang.name != AppUtils.decryptText("") -> lang.name

                    else -> ctx.getString(R.string.system)
                }
                // Row 0 uses the system icon, white on the blue selected card and blue on the
                // white one; other rows use the item's iconRes.
                flag.setImageResource(
                    if (holder.bindingAdapterPosition == 0) {
                        if (lang.selected) {
                            R.mipmap.ic_system_white
                        } else R.mipmap.ic_system_blue
                    } else {
                        lang.iconRes
                    }
                )

                // Extra space goes above the first row and below the last; a single-row list
                // matches position 0 first, so it shows only the top space.
                if (position == 0) {
                    spaceTop.visibility = View.VISIBLE
                    spaceBottom.visibility = View.GONE
                } else if (position == currentList.size - 1) {
                    spaceTop.visibility = View.GONE
                    spaceBottom.visibility = View.VISIBLE
                } else {
                    spaceTop.visibility = View.GONE
                    spaceBottom.visibility = View.GONE
                }
                // A new listener per bind captures this row's item.
                parentLayout.setOnClickListener(MultiActionClickListener(1, lang, this@LanguageAdapter))
            }
        }
    }

    inner class LanguageViewHolder(
        val binding: ItemLanguageBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            AppUtils.decryptText("")
        }
    }

}
