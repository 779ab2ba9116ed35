/*
 * Passes snapAnimator frames to the window. Each update stores the animated int as animationOffset
 * and posts EdgeSnapRunnable to the main-thread handler, which applies it.
 */
package talberex.allsocialmediaapps.view;

import android.animation.ValueAnimator;

public final class StepUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final FloatingBrowserToolbar owner;

    public StepUpdateListener(FloatingBrowserToolbar owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.owner.animationOffset = (Integer) valueAnimator.getAnimatedValue();
        this.owner.handler.post(this.owner.stepRunnable);
    }
}
