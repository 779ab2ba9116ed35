/*
 * When a ripple animation ends, clears the star view's ripple scale and progress and redraws it.
 * Then, 300 ms later, runs TaskRunner type 0 with the scale and fade animators on the view's
 * thread.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import com.android.ratelib.StarRippleView

class RippleEndListener(
    private val view: StarRippleView,
    private val scaleAnimator: ValueAnimator,
    private val fadeAnimator: ValueAnimator
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.rippleScale = 0f
        view.rippleProgress = 0f
        view.invalidate()
        view.postDelayed(TaskRunner(0, scaleAnimator, fadeAnimator), 300)
    }
}
