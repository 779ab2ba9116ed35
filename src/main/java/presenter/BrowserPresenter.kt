package presenter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import app.common.support.AppUtils
import app.tabs.TabManager
import app.tabs.TabOpenCallback
import app.task.ErrorHandler
import app.task.JobImpl
import app.webview.PageState
import talberex.allsocialmediaapps.activity.BrowserActivity

/** Opens, shows, switches and closes the browser's tabs (TabManager) in the activity's browser_container. */
class BrowserPresenter(private val activity: BrowserActivity) {
    val context: Context = activity
    val tabManager: TabManager = activity.getTabManager()

    val currentTab: PageState?
        get() = tabManager.getCurrentTab()

    /**
     * Opens url in its tab, restoring the tab's saved state when there is one (TabOpenCallback), and shows it;
     * replaceTab closes the tabs open before.
     */
    fun loadPage(url: String?, replaceTab: Boolean) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val job = JobImpl(TabOpenCallback(tabManager, replaceTab, url, activity))
        job.submit(object : ErrorHandler() {
            override fun onComplete() {
                switchToTab(url)
                activity.onTabsRestored()
            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
            }
        })
    }

    /** Makes a tab for a window the page opens and shows it; the page loads it through WebViewTransport. */
    fun newTab(url: String?): PageState? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        val tab = tabManager.getTab(url) ?: tabManager.createTab(activity, url, false)
        switchToTab(url)
        return tab
    }

    fun switchToTab(key: String?) {
        val tab = tabManager.setCurrentTab(key) ?: return
        val webView = tab.webView ?: return
        val container = activity.browserContainer
        (webView.parent as? ViewGroup)?.removeView(webView)
        for (i in container.childCount - 1 downTo 0) {
            if (container.getChildAt(i) is android.webkit.WebView) {
                container.removeViewAt(i)
            }
        }
        container.addView(webView, 0, BrowserActivity.MATCH_PARENT_FRAME_PARAMS)
        activity.updateBackState(tab.canGoBack())
        activity.setCanGoForward(tab.canGoForward())
    }

    /** Closes the tab of key; switchToOther shows another open tab when the closed one was shown. */
    fun deleteTab(key: String?, switchToOther: Boolean) {
        if (key == null) {
            return
        }
        val tab = synchronized(tabManager) { tabManager.tabs.remove(key) } ?: return
        val wasShown = tabManager.currentTab === tab
        if (wasShown) {
            tabManager.currentTab = null
        }
        tab.release()
        if (wasShown && switchToOther) {
            tabManager.tabs.keys.lastOrNull()?.let { switchToTab(it) }
        }
    }

    /** Closes every tab (the screen is going away). */
    fun release(intent: android.content.Intent?) {
        tabManager.clearTabs()
    }

    companion object {
        @JvmStatic
        fun tag(): String = AppUtils.decryptText("")
    }
}
