/*
 * Completes a snap. When snapAnimator ends, this bounds x, lays the window out again, clears
 * isSnapping and the drag rotation, and restarts the hide timer. Both start and end also write a
 * debug log entry.
 */
package talberex.allsocialmediaapps.view;

import android.animation.Animator;

import app.debug.AdDebug;

import app.common.support.AppUtils;

public final class SnapAnimatorListener implements Animator.AnimatorListener {

    public final FloatingBrowserToolbar owner;

    public SnapAnimatorListener(FloatingBrowserToolbar owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        String str = AppUtils.decryptText("");
        String str2 = AppUtils.decryptText("");
        int i = this.owner.layoutParams.x;
        String str3 = AppUtils.decryptText("");
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        AdDebug.log("", "", "");
        if (Math.abs(this.owner.layoutParams.x) < 0) {
            this.owner.layoutParams.x = 0;
        } else {
            // A magnitude past screenWidth pins x to screenWidth, so x 1150 on a 1080 px screen
            // becomes 1080.
            int abs = Math.abs(owner.layoutParams.x);
            int i = owner.screenWidth;
            if (abs > i) {
                owner.layoutParams.x = i;
            }
        }
        // This is the final clamp of the snap; resetting rotation undoes the tilt applied while
        // dragging, and restarting the timer lets the view fade again.
        owner.clampToScreen();
        owner.isSnapping = false;
        owner.DeviceId.setRotation(0.0f);
        owner.hideTimer.start();
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        AdDebug.log("", "", "");
    }
}
