/*
 * Receives the result of a WebView JavaScript evaluation and, when the result signals completion,
 * runs a follow-up script and stops the shared page polling.
 */
package talberex.allsocialmediaapps.util

import android.text.TextUtils
import android.webkit.ValueCallback
import android.webkit.WebView

import app.common.support.AppUtils

class WebViewValueCallback(private val webView: WebView) : ValueCallback<String> {

    override fun onReceiveValue(result: String) {
        // Completion means the result is non-empty and differs from a decoded marker text. Any
        // other result changes nothing.
        if (!TextUtils.isEmpty(result) && AppUtils.decryptText("") != result) {
            webView.evaluateJavascript(AppUtils.decryptText(""), null)
            // Cancels the timer held in `AppSettings` and sets `pagePollDone`, which records in
            // shared settings that the poll has finished.
            AppSettings.pagePollTimer?.cancel()
            AppSettings.pagePollDone = true
        }
    }
}
