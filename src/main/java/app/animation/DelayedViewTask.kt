/*
 * Runnable that, for kind 0, hides the target image view; for any other kind, it grows and fades
 * in the activity's appset1 view from its bottom edge.
 */
package app.animation

import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.util3.DimensionUtil
import talberex.allsocialmediaapps.activity.AppSetActivity

class DelayedViewTask(private val target: KeyEvent.Callback, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Kind 0 needs an AppCompatImageView target, since the cast otherwise throws.
            0 -> {
                (target as AppCompatImageView).visibility = View.INVISIBLE
            }
            else -> {
                // Any nonzero kind needs the target to be an AppSetActivity, or this cast throws.
                val act = target as AppSetActivity
                // For example, getScreenWidth 1080 and dpToPx 270 give pivotX (1080 - 270) / 2 =
                // 405.
                val screenWidth = (DimensionUtil.getScreenWidth(act) - DimensionUtil.dpToPx(act, 90.0f)) / 2.0f
                val appset1: View? = act.appset1
                // The bottom pivot makes the view grow upward from its bottom edge.
                appset1?.let { it.pivotY = it.height.toFloat() }
                appset1?.pivotX = screenWidth
                appset1?.scaleY = 0.1f
                appset1?.scaleX = 0.1f
                appset1?.alpha = 0.01f
                appset1?.animate()?.alpha(1.0f)?.scaleX(1.0f)?.scaleY(1.0f)?.start()
                // The view is made visible in the same run, so its first drawn frame already has
                // the small scale and near-zero alpha.
                appset1?.visibility = View.VISIBLE
            }
        }
    }
}
