/*
 * When a view animation ends, starts a property animator on titleView that moves two properties
 * from 0 to 1 and from 40 to 0. It then attaches LangChooseAnimListener to that animator. The
 * start and repeat callbacks do nothing.
 */
package talberex.allsocialmediaapps.activity

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import app.common.support.AppUtils

class LangChooseAnimationListener(private val activity: LangChooseBeforeActivity) :
    Animation.AnimationListener {
    override fun onAnimationStart(anim: Animation?) {
    }

    override fun onAnimationEnd(anim: Animation?) {
        val tagTextColor: PropertyValuesHolder =
                PropertyValuesHolder.ofFloat(AppUtils.decryptText(""), 0f, 1f)
        val tagTextSize: PropertyValuesHolder =
            PropertyValuesHolder.ofFloat(AppUtils.decryptText(""), 40f, 0f)
        // Nothing is started if binding or titleView is null.
        activity.binding?.titleView?.let {
            ObjectAnimator.ofPropertyValuesHolder(
                it,
                tagTextColor,
                tagTextSize
            ).run {
                // With deceleration, most of each change happens early in the 1000 ms.
                interpolator = DecelerateInterpolator()
                duration = 1000L
                addListener(LangChooseAnimListener(activity))
                start()
            }
        }
    }

    override fun onAnimationRepeat(anim: Animation?) {
    }
}
