/*
 * Inflates activity_browser_guide with no parent and looks up each child view once, when the
 * binding is built. Every field is nullable, so an id the layout lacks gives null instead of an
 * error.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.view.ActionBar

/** The views of activity_browser_guide (BrowserGuideActivity), looked up as a view binding would. */
class BrowserGuideBinding private constructor(private val root: View) {
    val actionBar: ActionBar? = root.findViewById(R.id.action_bar)
    val statusBarPlaceholder: View? = root.findViewById(R.id.status_bar_placeholder)
    val tvReopen2: TextView? = root.findViewById(R.id.tv_reopen_2)
    val tvBottomGotIt: TextView? = root.findViewById(R.id.tv_bottom_got_it)

    /**
     * inflate attaches this root to nothing, so the caller must add it to a window or parent.
     */
    fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BrowserGuideBinding =
            BrowserGuideBinding(inflater.inflate(R.layout.activity_browser_guide, null, false))
    }
}
