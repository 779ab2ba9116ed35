package webview

import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import app.webview.PageState

/** What the WebView clients of a tab (AppWebViewClient, BrowserChromeClient) ask of the browser screen. */
interface UIController {
    /** A window the page opened (onCreateWindow) closed itself. */
    fun loadPendingUrl()
    fun hideCustomView()
    fun onPermissionRequest(request: PermissionRequest)
    fun onCreateWindow(resultMsg: Message?, d: PageState)
    fun onDownloadStart(userAgent: String, url: String)
    fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback)
    fun updateBackState(canGoBack: Boolean)
    fun setCanGoForward(canGoForward: Boolean)
    fun onProgressChanged(newProgress: Int)
    /** The main frame failed to load. */
    fun onReceivedError()
    fun onLoadReady()
    fun onPageFinished()
    fun onPageStarted(url: String?, supported: Boolean)
    fun onOpenFileChooser(cb: ValueCallback<Array<Uri>>)
    fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback)
    fun showCustomView(view: View?, orientation: Int, cb: WebChromeClient.CustomViewCallback?)

    // The browser shows the site's name, not the page's title or icon, and keeps no state for an app link.
    fun onExternalAppLaunched() {}
    fun refreshNavigation() {}
    fun updateTitle(title: String?, url: String?) {}
}
