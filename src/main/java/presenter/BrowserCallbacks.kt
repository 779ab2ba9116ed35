package presenter

import app.tabs.TabManager

/** What BrowserPresenter asks of the browser screen. */
interface BrowserCallbacks {
    fun getTabManager(): TabManager
    /** The saved tabs are restored: the screen may load its pages. */
    fun onTabsRestored()
}
