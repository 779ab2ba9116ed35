/*
 * Passes each animation frame to a view. For type 0, it copies the animator's value into the
 * StarRippleView's rippleProgress, redraws, and hands the animator to onRippleUpdate.
 */
package app.animation

import android.animation.ValueAnimator
import android.view.View
import com.android.ratelib.StarRippleView
import talberex.allsocialmediaapps.view.MessageLottieView

class RippleUpdateListener(
    private val view: View,
    private val type: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> (view as StarRippleView).let { view ->
                    view.rippleProgress = animation.animatedValue as Float

                    view.invalidate()
                    view.onRippleUpdate(animation)
                }
            else -> view as MessageLottieView
        }
    }
}
