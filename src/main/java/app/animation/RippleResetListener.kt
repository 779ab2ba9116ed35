package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.android.ratelib.StarRippleView

class RippleResetListener(
    private val view: StarRippleView,
    private val callback: StarRippleView.AnimationCallback
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.rippleScale = 0f
        view.rippleProgress = 0f
        view.invalidate()
        callback.onAnimationFinished()
        view.animationFinished = true
    }
}
