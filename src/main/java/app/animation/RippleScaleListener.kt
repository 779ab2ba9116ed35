package app.animation

import android.animation.ValueAnimator
import com.android.ratelib.StarRippleView

/** Star ripple of [RateDialog2]: the inner circle grows with the animated value. */
class RippleInnerListener(private val view: StarRippleView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.rippleScale = animation.animatedValue as Float
        view.invalidate()
    }
}

/** Star ripple of [RateDialog2]: the outer ring spreads with the animated value. */
class RippleOuterListener(private val view: StarRippleView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.rippleProgress = animation.animatedValue as Float
        view.invalidate()
        view.onRippleUpdate(animation)
    }
}

/** Star ripple of [RateDialog2]: the second pulse of the inner circle. */
class RipplePulseListener(private val view: StarRippleView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.rippleScale = animation.animatedValue as Float
        view.invalidate()
    }
}
