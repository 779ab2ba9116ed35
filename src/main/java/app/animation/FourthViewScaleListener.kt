/*
 * Drives the fourth star's grow animation. On each frame it makes the star visible if needed,
 * scales it on both axes to the animator's Float value and passes the animator to the dialog's
 * pauseAndHideStars.
 */
package app.animation

import android.animation.ValueAnimator
import android.view.View

class FourthViewScaleListener(
    val rateDialog: RateDialog2,
    val scalingUp: ValueAnimator
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(updatedAnimation: ValueAnimator) {
        val view: View? = rateDialog.animStar4
        if (!(view != null && view.visibility == View.VISIBLE)) {
            val view2: View? = rateDialog.animStar4
            if (view2 != null) {
                view2.visibility = View.VISIBLE
            }
        }
        val floatValue = updatedAnimation.animatedValue as Float
        val view3: View? = rateDialog.animStar4
        if (view3 != null) {
            view3.scaleX = floatValue
        }
        val view4: View? = rateDialog.animStar4
        if (view4 != null) {
            view4.scaleY = floatValue
        }
        // Start the follow-up animation once the star has grown past its peak
        if (floatValue > 1.35f) {
            // The check runs on every frame, so start() is called on each update above 1.35, not
            // only the first one.
            scalingUp.start()
        }
        rateDialog.pauseAndHideStars(updatedAnimation)
    }
}
