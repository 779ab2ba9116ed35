/*
 * Chains the intro animations on the language screen. When the watched animation starts, the
 * hidden text becomes visible. When it ends, a one-second animation runs on the animated text,
 * with LangChooseAnimatorListener attached for the next step. Cancel and repeat do nothing.
 */
package talberex.allsocialmediaapps.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.animation.DecelerateInterpolator
import app.common.support.AppUtils

class LangChooseAnimListener(private val activity: LangChooseBeforeActivity) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        // The two holders drive one property from 0 to 1 and another from 40 to 0. The decelerate
        // interpolator makes both change fast at first and settle at the end.
        val holder1 = PropertyValuesHolder.ofFloat(AppUtils.decryptText(""), 0f, 1f)
        val holder2 = PropertyValuesHolder.ofFloat(AppUtils.decryptText(""), 40f, 0f)
        val binding = activity.binding
        val animatedText = binding?.animatedText
        // With no binding or no animated text, no follow-up runs and the chain stops here.
        if (animatedText != null) {
            val animator = ObjectAnimator.ofPropertyValuesHolder(animatedText, holder1, holder2)
            animator.interpolator = DecelerateInterpolator()
            animator.duration = 1000
            animator.addListener(LangChooseAnimatorListener(activity))
            animator.start()
        }
    }

    override fun onAnimationStart(p0: Animator) {
        val binding = activity.binding
        binding?.hiddenText?.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(p0: Animator) {
    }

    override fun onAnimationRepeat(p0: Animator) {
    }
}
