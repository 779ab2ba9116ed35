package app.ui.actions

import android.content.Context
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.view.scrollbar.CustomScrollBar

class DelayedAction(val kind: Int, val target: Any) : Runnable {

    override fun run() {
        when (this.kind) {
            0 -> this.prefetchFonts()
            1 -> this.openFeedback()
            else -> this.resetScrollBar()
        }
    }

    fun openFeedback() {
        val context = target as Context
        FeedbackActivity.start(context, 1)
    }

    fun prefetchFonts() {
        val controller = target as WebViewState
        controller.loader.flutterJni.prefetchDefaultFontManager()
    }

    fun resetScrollBar() {
        val bar = target as CustomScrollBar
        bar.state = 0
        CustomScrollBar.refreshThumb(bar)
        CustomScrollBar.refreshTrack(bar)
        bar.postInvalidate()
    }
}
