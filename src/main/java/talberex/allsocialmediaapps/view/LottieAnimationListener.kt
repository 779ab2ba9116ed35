/*
 * Animator listener for a MessageLottieView whose start and end hooks only defer to the adapter's
 * default behaviour and add nothing of their own.
 */
package talberex.allsocialmediaapps.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class LottieAnimationListener(private val lottieView: MessageLottieView) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
    }

}
