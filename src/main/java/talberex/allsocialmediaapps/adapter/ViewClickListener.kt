package talberex.allsocialmediaapps.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.gms.internal.ads.a_2
import languagemodel.LanguageItem
import talberex.allsocialmediaapps.activity.SearchActivity
import talberex.allsocialmediaapps.fragment.SearchHistoryFragment
import app.util3.KeyboardUtils

class ViewClickListener(
    val target: Any,
    val secondary: Any,
    val tertiary: Any,
    val kind: Int,
) : android.view.View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val item = target as LanguageItem
                val vm = secondary as LanguageSelectionModel
                val holder = tertiary as LanguageSelectionModel.SelectableItemHolder

                if (!item.selected) {
                    val tag = ""
                    a_2.d(tag, "", "")
                    if (vm.selectedPosition in 0 until vm.items.size) {
                        vm.items[vm.selectedPosition].selected = false
                        vm.j(vm.selectedPosition)
                    }

                    vm.selectedPosition = holder.c()

                    val separator = ""
                    a_2.d(separator, "", "")
                    item.selected = true
                    vm.j(vm.selectedPosition)
                }
            }

            else -> {
                val fragment = target as SearchHistoryFragment
                val query = secondary as String
                val historyView = tertiary as TextView

                fragment.apply {
                    val activity: Context? = context
                    activity?.let {
                        if (it is SearchActivity) {
                            it.performSearch(query, false)
                        }
                    }
                    KeyboardUtils.hideKeyboard(context, historyView)
                }
            }
        }

    }

}
