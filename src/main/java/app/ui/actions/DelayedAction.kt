/*
 * Runnable whose kind picks the action: kind 1 opens the feedback screen from a Context target,
 * and any other kind resets a CustomScrollBar target to state 0, then refreshes its thumb and
 * track and posts a redraw.
 */
package app.ui.actions

import android.content.Context
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.view.scrollbar.CustomScrollBar

class DelayedAction(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        when (this.kind) {
            1 -> this.openFeedback()
            else -> this.resetScrollBar()
        }
    }

    fun openFeedback() {
        val context = target as Context
        FeedbackActivity.start(context, 1)
    }

    fun resetScrollBar() {
        val bar = target as CustomScrollBar
        bar.state = 0
        CustomScrollBar.refreshThumb(bar)
        CustomScrollBar.refreshTrack(bar)
        bar.postInvalidate()
    }
}
