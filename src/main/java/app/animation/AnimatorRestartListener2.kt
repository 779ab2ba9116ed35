package app.animation

import android.animation.Animator
import android.animation.ValueAnimator

/** Starts [animator] again once the listened animation ends, unless it is already running. */
class AnimatorRestartListener2(val animator: ValueAnimator) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        if (!animator.isStarted) {
            animator.start()
        }
    }
}
