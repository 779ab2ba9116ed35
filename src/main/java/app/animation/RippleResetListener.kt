/*
 * When the animation ends, clears the star view's ripple values and redraws it. Then it calls
 * onRippleEnd before it sets animationFinished, so the callback still sees the flag's old value.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.android.ratelib.StarRippleView

class RippleResetListener(
    private val view: StarRippleView,
    private val callback: StarRippleView.OnRippleEndListener
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.rippleScale = 0f
        view.rippleProgress = 0f
        view.invalidate()
        callback.onRippleEnd()
        view.animationFinished = true
    }
}
