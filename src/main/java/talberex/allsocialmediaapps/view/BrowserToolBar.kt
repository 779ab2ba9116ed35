/*
 * Builds a browser bottom toolbar with previous, next, feedback and collect buttons and turns
 * their clicks into actions on the hosting BrowserActivity. The bar handles its own clicks. The
 * listener given to setOnToolbarListener is cast to BrowserActivity and drives tab navigation, so
 * clicks do nothing until it is set. setPrevious, setNext and setCollect only swap icons between
 * enabled and disabled looks, and the previous handler calls the first two itself after switching
 * tabs.
 */
package talberex.allsocialmediaapps.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.util3.MsgLogger
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.BrowserActivity
import talberex.allsocialmediaapps.activity.MultiActionRunnable
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import app.common.support.AppUtils
import java.util.concurrent.Executors
import java.util.regex.Pattern

class BrowserToolBar(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs, 0),
    View.OnClickListener {
    private lateinit var rootView: View
    private var previousView: View? = null
    private var previousIcon: ImageView? = null
    private var nextView: View? = null
    private var nextIcon: ImageView? = null
    private var feedbackView: View? = null
    private var collectView: View? = null
    private var collectIcon: ImageView? = null
    /**
     * Every click branch casts this to BrowserActivity, so any other implementation throws
     * ClassCastException on click; while it is null, clicks are ignored.
     */
    private var listener:ToolbarListener? = null
    init {
        val layoutId = R.layout.layout_browser_toolbar
        rootView = LayoutInflater.from(context).inflate(layoutId, this, true)
        previousView = rootView.findViewById(R.id.action_previous)
        previousIcon = rootView.findViewById(R.id.action_previous_icon)
        previousView?.setOnClickListener(this)
        nextView = rootView.findViewById(R.id.action_next)
        nextIcon = rootView.findViewById(R.id.action_next_icon)
        nextView?.setOnClickListener(this)
        feedbackView = rootView.findViewById(R.id.action_feedback)
        feedbackView?.setOnClickListener(this)
        collectView = rootView.findViewById(R.id.action_collect)
        collectIcon = rootView.findViewById(R.id.action_collect_icon)
        collectView?.setOnClickListener(this)
    }


    /**
     * Dispatches on the clicked view's id; any other id falls through with no effect.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.action_previous -> {
                // On previous
                listener?.let {
                    val context = it as BrowserActivity
                    MsgLogger.log(context, AppUtils.decryptText(""))
                    context.getTabManager().getCurrentTab()?.let {
                        // Navigation tries history within the tab first, then closing a child tab
                        // back to its parent, and otherwise only writes a log entry.
                        if (it.canGoBack()) {
                            // go previous.
                            MsgLogger.log(context, AppUtils.decryptText(""))
                            // finish directly when the current url matches the pattern
                            if ( it.getUrl()?.let { Pattern.compile(AppUtils.decryptText("")).matcher(it).matches() } ?: false ) {
                                context.finish()
                            } else {
                                // A null URL makes the match false, so the tab goes back through
                                // goBackOrFinish.
                                context.goBackOrFinish(it)
                            }
                        } else if (!TextUtils.isEmpty(it.parentKey)) {
                            MsgLogger.log(context, AppUtils.decryptText(""))
                            // The current tab is deleted before switching, so parentKey is read
                            // from the tab object already in hand; the true flag is passed
                            // straight to deleteTab.
                            context.webController?.deleteTab(it.key, true)
                            context.webController?.switchToTab(it.parentKey)
                            // The icons are refreshed from the parent tab's history because the
                            // deleted tab's state no longer applies; if the parent is not found,
                            // they keep their old look.
                            val prevPage = context.getTabManager().getTab(it.parentKey)
                            prevPage?.let {
                                context.toolBar.setPrevious(it.canGoBack() )
                                context.toolBar.setNext(it.canGoForward())
                            }
                        } else {
                            MsgLogger.log(context, AppUtils.decryptText(""))
                        }
                    }
                }
            }
            R.id.action_next -> {
                // On Next
                listener?.let {
                    val context = it as BrowserActivity
                    MsgLogger.log(context, AppUtils.decryptText(""))
                    context.getTabManager().getCurrentTab()?.let {
                        if (it.canGoForward()) {
                            // go next.
                            MsgLogger.log(context, AppUtils.decryptText(""))
                            if (it.canGoForward()) {
                                // goForward runs while holding the tab's monitor, so other code
                                // synchronizing on the same tab cannot interleave with it.
                                synchronized(it) {
                                    it.webView?.goForward()
                                }
                                // Forward state is read again after navigating, and back state is
                                // set to true because a page was just left behind.
                                context.setCanGoForward(it.canGoForward())
                                context.updateBackState(true)
                            }
                        } else {
                            MsgLogger.log(context, AppUtils.decryptText(""))
                        }
                    }
                }
            }
            R.id.action_feedback -> {
                // On feedback
                listener?.let {
                    val context = it as BrowserActivity
                    // The value -1 is passed unchanged to the feedback launcher.
                    FeedbackActivity.Launcher.start(context, -1)
                }
            }
            R.id.action_collect -> {
                listener?.let {
                    val context = it as BrowserActivity
                    // Collecting needs a current site; while currentSite is null, the click is
                    // ignored.
                    context.currentSite?.let {
                        // MultiActionRunnable runs off the main thread on a fresh single-thread
                        // executor created for each click.
                        Executors.newSingleThreadExecutor().execute(MultiActionRunnable(context, 0))
                    }
                }
            }
        }
    }

    /**
     * Only the icon changes; the button stays clickable, and onClick checks canGoBack again
     * itself.
     */
    fun setPrevious(enabled: Boolean) {
        previousIcon?.setImageResource(if(enabled) R.drawable.ic_previous_black else R.drawable.ic_previous_gray)
    }

    fun setNext(enabled: Boolean) {
        nextIcon?.setImageResource(if(enabled) R.drawable.ic_next_black else R.drawable.ic_next_gray)
    }

    fun setCollect(enabled: Boolean) {
        collectIcon?.setImageResource(if(enabled) R.drawable.ic_collected else R.drawable.ic_uncollected)
    }

    fun setOnToolbarListener(l: ToolbarListener?) {
        listener = l
    }

    /**
     * It declares no methods and only types the value given to setOnToolbarListener.
     */
    interface ToolbarListener{
    }
}
