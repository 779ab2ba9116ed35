/*
 * Makes subtitleView visible as soon as the animator it listens to starts; the end, cancel and
 * repeat callbacks do nothing.
 */
package talberex.allsocialmediaapps.activity

import android.animation.Animator
import android.view.View

class LangChooseAnimatorListener(private val activity: LangChooseBeforeActivity) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // If binding or subtitleView is null, the start passes without effect.
        activity.binding?.subtitleView?.let {
            it.visibility = View.VISIBLE
        }
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
