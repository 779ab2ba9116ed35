package tasks

import talberex.allsocialmediaapps.dialog.CustomizeWebsiteDialog
import talberex.allsocialmediaapps.fragment.SearchHistoryFragment
import talberex.allsocialmediaapps.fragment.SearchHistoryListener

/** Opens the add-a-site dialog from the search history ("add URL"), once the keyboard has gone. */
class AddUrlRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        val fragment = target as? SearchHistoryFragment ?: return
        if (kind == 2) CustomizeWebsiteDialog.showAddDialog(fragment.context, SearchHistoryListener(fragment))
    }
}
