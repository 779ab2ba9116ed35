/*
 * Animator listener that, when the animation it watches ends, plays the dialog's star ripple and
 * hides the animated overlay stars. If the ripple view exists, two 500 ms decelerating animators
 * start together. A second pair is handed to the end listener of the second animator, and the
 * third gets a reset listener that is given this class's RippleEndListener. RippleEndListener
 * hides the ripple and sets the dialog's starsShown flag.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator
import app.common.support.AppUtils
import com.android.ratelib.StarRippleView

class RippleAnimListener(private val dialog: RateDialog2) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(o: Animator) {
        val rippleView = dialog.starRipple
        if (rippleView != null) {
            val endListener = RippleEndListener(dialog)

            AppUtils.decryptText("")
            val animator1: ValueAnimator = ValueAnimator.ofFloat(0.45f, 0.67f)
            val animator2: ValueAnimator = ValueAnimator.ofFloat(0.3f, 1.0f)
            val animator3: ValueAnimator = ValueAnimator.ofFloat(0.45f, 0.67f)
            val animator4: ValueAnimator = ValueAnimator.ofFloat(0.67f, 1.0f)

            animator1.duration = 500
            animator1.interpolator = DecelerateInterpolator()
            animator2.duration = 500
            animator2.interpolator = DecelerateInterpolator()
            animator3.duration = 500
            animator3.interpolator = DecelerateInterpolator()
            animator4.duration = 500
            animator4.interpolator = DecelerateInterpolator()

            animator1.addUpdateListener(RippleInnerListener(rippleView))
            animator2.addUpdateListener(RippleOuterListener(rippleView))
            animator3.addUpdateListener(RipplePulseListener(rippleView))
            animator4.addUpdateListener(RippleUpdateListener(rippleView, 0))

            animator2.addListener(app.animation.RippleEndListener(rippleView, animator3, animator4))
            animator3.addListener(RippleResetListener(rippleView, endListener))

            // Only animator1 and animator2 start here. animator3 and animator4 are passed to
            // animator2's end listener.
            animator1.start()
            animator2.start()
        }

        // This runs even when there is no ripple view. Every overlay except animStar5 hides at
        // once, and animStar5 hides 500 ms later through DelayedViewTask with kind 0.
        for (starView in dialog.animStarList) {
            if (starView != dialog.animStar5) {
                starView.visibility = View.INVISIBLE
            } else {
                Handler().postDelayed(DelayedViewTask(starView, 0), 500)
            }
        }
    }

    /**
     * Hides the ripple and sets starsShown, which lets RateDialog2.pauseAndHideStars take effect.
     */
    class RippleEndListener(private val dialog: RateDialog2) : StarRippleView.OnRippleEndListener {
        override fun onRippleEnd() {
            dialog.starRipple?.visibility = View.INVISIBLE
            dialog.starsShown = true
        }
    }
}
