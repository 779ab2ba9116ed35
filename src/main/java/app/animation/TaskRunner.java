/*
 * Runs one of two tasks chosen by type. Type 0 starts two ValueAnimators back to back. Any other
 * type takes a MsgApplication and an Activity and then asks the BackAppOpenAd singleton to check
 * whether to show for the application. A LockActivity returns before that check while a splash ad
 * is pending and the lock screen is not paused. A finishing AdActivity first clears show
 * suppression.
 */
package app.animation;

import android.animation.ValueAnimator;
import android.app.Activity;

import com.google.android.gms.ads.AdActivity;


import app.common.support.AppUtils;
import talberex.allsocialmediaapps.MsgApplication;
import talberex.allsocialmediaapps.activity.LockActivity;
import talberex.allsocialmediaapps.ad.ad_open.BackAppOpenAd;

/**
 * Runnable que ejecuta una de varias tareas según {@code type}.
 */
final public class TaskRunner implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    @Override
    public final void run() {
        // Any value other than 0 takes the default branch, so target and argument must then
        // be a MsgApplication and an Activity.
        switch (type) {
            case 0:
                // The target animator is started before the argument one, and both casts require
                // ValueAnimator objects.
                final ValueAnimator animator = (ValueAnimator) target;
                final ValueAnimator scaleAnimator = (ValueAnimator) argument;
                animator.start();
                scaleAnimator.start();
                break;
            default:
                final MsgApplication app = (MsgApplication) target;
                final Activity activity = (Activity) argument;
                activity.getLocalClassName();
                AppUtils.tag("B2Fn");

                if (activity instanceof LockActivity) {
                    // For example, pending true and paused false returns here. Pending true and
                    // paused true still goes on to checkActivityToShow.
                    if (LockActivity.splashAdPending && !LockActivity.isPaused) {
                        return;
                    }
                    activity.getLocalClassName();
                    AppUtils.tag("B2Fn");
                } else {
                    activity.getLocalClassName();
                    AppUtils.tag("B2Fn");
                    // Suppression is cleared only for an AdActivity that is finishing, and this
                    // happens before checkActivityToShow runs below.
                    if (activity instanceof AdActivity && activity.isFinishing()) {
                        BackAppOpenAd.Companion.getInstance().setShowSuppressed(false);
                    }
                }

                // Reached for every activity except the LockActivity early return above.
                BackAppOpenAd.Companion.getInstance().checkActivityToShow(app);

                break;
        }
    }

    /**
     * Parameters map in order to type, target and argument.
     */
    public TaskRunner(int n, Object object, Object object2) {
        this.type = n;
        this.target = object;
        this.argument = object2;
    }
}
