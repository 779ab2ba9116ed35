/*
 * Handles clicks for two screens, chosen by kind, with the three Any arguments cast to
 * kind-specific types. Kind 0 moves the single selection in a LanguageAdapter2 and refreshes the
 * old and new rows. Any other kind runs a search for a history entry in the hosting SearchActivity
 * and hides the keyboard.
 */
package talberex.allsocialmediaapps.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import app.debug.AdDebug
import languagemodel.LanguageItem
import talberex.allsocialmediaapps.activity.SearchActivity
import talberex.allsocialmediaapps.fragment.SearchHistoryFragment
import app.util3.KeyboardUtils

/**
 * The argument types must match kind: for 0 an item, a LanguageAdapter2 and its holder; otherwise
 * a fragment, a query string and a TextView. A mismatch throws ClassCastException on click.
 */
class ViewClickListener(
    val target: Any,
    val secondary: Any,
    val tertiary: Any,
    val kind: Int,
) : android.view.View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            // Single-choice selection; clicking the row that is already selected does nothing.
            0 -> {
                val item = target as LanguageItem
                val adapter = secondary as LanguageAdapter2
                val holder = tertiary as LanguageAdapter2.LanguageViewHolder

                if (!item.selected) {
                    val tag = ""
                    AdDebug.log(tag, "", "")
                    // Clearing the old selection is skipped when selectedPosition lies outside the
                    // list, such as -1.
                    if (adapter.selectedPosition in 0 until adapter.languages.size) {
                        adapter.languages[adapter.selectedPosition].selected = false
                        adapter.notifyItemChanged(adapter.selectedPosition)
                    }

                    // The holder's current position is used, not the one from bind time.
                    adapter.selectedPosition = holder.bindingAdapterPosition

                    val separator = ""
                    AdDebug.log(separator, "", "")
                    // The flag is set on the item before the row is refreshed, so the rebind sees
                    // it selected.
                    item.selected = true
                    adapter.notifyItemChanged(adapter.selectedPosition)
                }
            }

            else -> {
                // History click: the fragment's context must be a SearchActivity for the search to
                // run.
                val fragment = target as SearchHistoryFragment
                val query = secondary as String
                val historyView = tertiary as TextView

                fragment.apply {
                    val activity: Context? = context
                    activity?.let {
                        // The false argument is passed to performSearch with the history query.
                        if (it is SearchActivity) {
                            it.performSearch(query, false)
                        }
                    }
                    // The keyboard is hidden even when no search ran because the host is not a
                    // SearchActivity.
                    KeyboardUtils.hideKeyboard(context, historyView)
                }
            }
        }

    }

}
