package talberex.allsocialmediaapps.activity

import talberex.allsocialmediaapps.util.DebouncedClickListener

/** The reload button of the browser's error view. */
class ReloadClickListener(private val browser: BrowserActivity) : DebouncedClickListener() {
    override fun onDebouncedClick() {
        browser.bannerReload = false
        browser.reloadPage()
    }
}
