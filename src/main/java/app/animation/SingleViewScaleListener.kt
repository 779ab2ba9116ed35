/*
 * Drives the fifth star's grow animation. On each frame it makes the star visible if needed,
 * scales it on both axes to the animator's Float value and passes the animator to the dialog's
 * pauseAndHideStars.
 */
package app.animation

import android.animation.ValueAnimator
import android.view.View

class SingleViewScaleListener(
    val rateDialog: RateDialog2
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(updatedAnimation: ValueAnimator) {
        val view: View? = rateDialog.animStar5
        if (!(view != null && view.visibility == View.VISIBLE)) {
            val view2: View? = rateDialog.animStar5
            if (view2 != null) {
                view2.visibility = View.VISIBLE
            }
        }
        val floatValue = updatedAnimation.animatedValue as Float
        val view3: View? = rateDialog.animStar5
        if (view3 != null) {
            view3.scaleX = floatValue
        }
        val view4: View? = rateDialog.animStar5
        if (view4 != null) {
            view4.scaleY = floatValue
        }
        // Unlike the other star listeners, there is no threshold or follow-up animator here, so
        // the frame goes straight from scaling to pauseAndHideStars.
        rateDialog.pauseAndHideStars(updatedAnimation)
    }
}
