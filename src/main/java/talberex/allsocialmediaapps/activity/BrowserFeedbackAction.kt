/*
 * Handles clicks on the browser's feedback action, debounced by its base class: it records a
 * browser-feedback trace event with the current page URL, then opens FeedbackActivity.
 */
package talberex.allsocialmediaapps.activity

import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.util.DebouncedClickListener
import talberex.allsocialmediaapps.util.PrefHelper
import talberex.allsocialmediaapps.util.TracePointUtil

class BrowserFeedbackAction(private val browser: BrowserActivity) : DebouncedClickListener() {
    override fun onDebouncedClick() {
        val url = browser.currentUrl
        val record = PrefHelper.shouldReinitialize()
        // A null URL is reported as an empty string, not skipped.
        TracePointUtil.reportValue(MsgApplication.instance, url ?: "", record,
            TracePointUtil.BROWSER_FEEDBACK, null)
        FeedbackActivity.Launcher.start(browser, 0)
    }
}
