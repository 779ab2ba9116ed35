/*
 * Tells ListAdapter that languages with the same name are the same row and that such a row needs
 * rebinding only when its selected flag differs.
 */
package talberex.allsocialmediaapps.adapter

import androidx.recyclerview.widget.DiffUtil
import languagemodel.LanguageItem
import app.common.support.AppUtils

class LanguageDiffCallback : DiffUtil.ItemCallback<LanguageItem>() {
    /**
     * Only selection is compared, so a new icon or other field under the same name does not rebind
     * the row.
     */
    override fun areContentsTheSame(oldItem: LanguageItem, newItem: LanguageItem): Boolean =
        run {
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            oldItem.selected == newItem.selected
        }

    /**
     * The name acts as the row's identity, so two entries with one name are treated as one row.
     */
    override fun areItemsTheSame(oldItem: LanguageItem, newItem: LanguageItem) =
        run {
            AppUtils.decryptText("")
            AppUtils.decryptText("")
        oldItem.name == newItem.name
    }
}
