/*
 * Shows the language options in a RecyclerView as single-choice rows, each with a checkbox and a
 * name tinted by whether the item is selected. The list is loaded once from LanguageInfoUtil when
 * the adapter is built. Selection lives in each item's selected flag. selectedPosition remembers
 * the last selected row that was bound, so a click can clear it. A click sets the clicked item's
 * flag and calls notifyItemChanged for the new row and the previous row, which rebinds and redraws
 * both.
 */
package talberex.allsocialmediaapps.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import languagemodel.LanguageItem
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.util.LanguageInfoUtil
import app.common.support.AppUtils

class LanguageAdapter2(val context: Context) : RecyclerView.Adapter<LanguageAdapter2.LanguageViewHolder>() {

    val languages: ArrayList<LanguageItem> = LanguageInfoUtil.instance.getLanguageOptions()
    /**
     * -1 means no selected row has been bound yet. It is assigned during binding only, never in
     * the click listener.
     */
    var selectedPosition: Int = -1

    inner class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * All three views are looked up as nullable, so every later use goes through ?. and a
         * layout without one of these ids leaves that part unset instead of throwing.
         */
        val checkBox = itemView.findViewById<CheckBox?>(R.id.check_language)
        val languageName: TextView? = itemView.findViewById<TextView?>(R.id.tv_national_name)
        val parentLayout: View? = itemView.findViewById<View?>(R.id.layout_national_parent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_dialog_item_language, parent, false)
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val languageBean = languages[position]
        val isSelected = languageBean.selected
        val checkBox = holder.checkBox
        val languageName = holder.languageName
        val context = this.context

        if (isSelected) {
            // Recorded at bind time, so it holds the last selected row that was drawn. If several
            // items are flagged, the last one bound wins.
            selectedPosition = holder.bindingAdapterPosition
            checkBox?.isChecked = true
            languageName?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.main_app_color
                )
            )
        } else {
            checkBox?.isChecked = false
            languageName?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.language_dialog_item_normal
                )
            )
        }

        // The first entry, and an entry whose name equals the marker value, show the system label
        val flag = if (holder.bindingAdapterPosition == 0) {
            languageName?.text = context.getString(R.string.system)
            true
        } else {
            val webSimpleText = languageBean.name
            if (webSimpleText != AppUtils.decryptText("")) {
                languageName?.text = webSimpleText
                true
            } else {
                false
            }
        }

        // flag is false only for a non-first row whose name matches the marker, so that row also
        // ends up showing the system label.
        if (!flag) {
            languageName?.text = context.getString(R.string.system)
        }

        holder.parentLayout?.setOnClickListener {
            languageBean.selected = true
            notifyItemChanged(holder.bindingAdapterPosition)
            // Clearing is skipped when nothing was recorded or when the clicked row is the
            // recorded one. Example: clicking row 3 while selectedPosition is 1 unsets item 1 and
            // redraws rows 3 and 1.
            if (selectedPosition != -1 && selectedPosition != holder.bindingAdapterPosition) {
                languages[selectedPosition].selected = false
                notifyItemChanged(selectedPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return languages.size
    }

}
