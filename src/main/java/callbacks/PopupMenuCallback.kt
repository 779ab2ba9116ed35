package callbacks

import menu.PopupMenuItem
import talberex.allsocialmediaapps.activity.BrowserActivity
import talberex.allsocialmediaapps.dialog.MoreMenuPopup

/** The browser's more-menu (kind 5): its one entry reopens the current site in a fresh tab. */
class PopupMenuCallback(private val activity: BrowserActivity, private val kind: Int) : MoreMenuPopup.MenuListener {
    override fun onItemClick(item: PopupMenuItem) {
        if (kind != 5) {
            return
        }
        val site = activity.currentSite ?: return
        activity.webController?.deleteTab(site.url, false)
        activity.bannerReload = false
        activity.openSite(site.name, site.url, site.category, true)
    }
}
