package talberex.allsocialmediaapps.adapter

import androidx.recyclerview.widget.DiffUtil
import languagemodel.LanguageItem
import app.common.support.AppUtils

class LanguageDiffCallback : DiffUtil.ItemCallback<LanguageItem>() {
    override fun a(oldItem: LanguageItem, newItem: LanguageItem): Boolean =
        run {
            AppUtils.decryptText("")
            AppUtils.decryptText("")
            oldItem.selected == newItem.selected
        }

    override fun b(oldItem: LanguageItem, newItem: LanguageItem) =
        run {
            AppUtils.decryptText("")
            AppUtils.decryptText("")
        oldItem.name == newItem.name
    }
}
