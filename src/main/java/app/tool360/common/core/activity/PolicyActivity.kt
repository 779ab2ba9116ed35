/*
 * Shows a web page full-screen: the WebView built in onCreate is the whole content view and is
 * destroyed with the activity.
 */
package app.tool360.common.core.activity

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/** A policy page: a WebView loading the URL given in the intent ([EXTRA_URL]), titled by [EXTRA_TITLE]. */
open class PolicyActivity : AppCompatActivity() {
    var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = WebView(this)
        webView = view
        setContentView(view)
        intent.getStringExtra(EXTRA_TITLE)?.let { title = it }
        val url = intent.getStringExtra(EXTRA_URL)
        // A missing or empty URL leaves the WebView blank; a missing title keeps the activity's
        // default.
        if (!url.isNullOrEmpty()) {
            view.loadUrl(url)
        }
    }

    override fun onDestroy() {
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }
}
