/*
 * Drives the floating toolbar from raw touch events. A press records where the touch began and
 * brings a faded view back. A move beyond one eighth of the view's size drags the window. A
 * release or cancel picks the nearer screen half as dockSide and starts a one-second snap, and if
 * the touch stayed within that slop it counts as a tap and toggles the toolbar hidden.
 */
package talberex.allsocialmediaapps.view;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public final class TouchListener implements View.OnTouchListener {
    public final FloatingBrowserToolbar toolbar;

    public TouchListener(BrowserToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        FloatingBrowserToolbar bar = this.toolbar;
        // Slop divisor: movement must exceed width/8 horizontally or height/8 vertically, which is
        // 12 px for a 96 px wide view.
        float f = 8.0f;
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    if (!bar.isHidden) {
                        bar.touchX = motionEvent.getRawX();
                        bar.touchY = motionEvent.getRawY();
                        float abs = Math.abs(bar.touchX - bar.downX);
                        // Inside the slop, the view is not moved and its rotation stays 0.
                        if (!(abs > ((float) bar.DeviceId.getWidth()) / f || Math.abs(bar.touchY - bar.dY) > ((float) bar.DeviceId.getHeight()) / f)) {
                            bar.isSnapping = false;
                            bar.DeviceId.setRotation(0.0f);
                        } else {
                            // x keeps the finger at the same point within the view where it was
                            // grabbed; y centres the view vertically on the finger.
                            bar.layoutParams.x = (int) (bar.touchX - bar.grabOffsetX);
                            WindowManager.LayoutParams layoutParams = bar.layoutParams;
                            float f5 = bar.touchY;
                            int i = (int) f5;
                            layoutParams.y = i - (bar.DeviceId.getHeight() / 2);
                            bar.clampToScreen();
                            // Rotation grows as x nears the screen centre, from 0 degrees at
                            // either edge to 360 at the middle. On a 1080 px screen, x 270 gives
                            // (540-270)/540 = 0.5, so 180 degrees.
                            double halfWidth = bar.screenWidth / 2.0f;
                            float abs2 = (float) ((halfWidth - Math.abs(bar.layoutParams.x - halfWidth)) / halfWidth);
                            bar.DeviceId.setRotation(abs2 * 360.0f);
                        }
                    }
                    return true;
                } else if (action != 3) {
                    return true;
                }
            }
            // Release and cancel both reach here; the screen half holding the last touch x decides
            // the dock side.
            if (bar.touchX < bar.screenWidth / 2) {
                bar.dockSide = 0;
            } else {
                bar.dockSide = 1;
            }
            // Each release builds a fresh animator that drives EdgeSnapRunnable through
            // StepUpdateListener for 1000 ms; SnapAnimatorListener then completes the snap.
            bar.snapAnimator = ValueAnimator.ofInt(64);
            bar.snapAnimator.setInterpolator(bar.interpolator);
            bar.snapAnimator.setDuration(1000);
            bar.snapAnimator.addUpdateListener(new StepUpdateListener(bar));
            bar.snapAnimator.addListener(new SnapAnimatorListener(bar));
            if (!bar.snapAnimator.isRunning()) {
                bar.snapAnimator.start();
            }
            // Total movement from the press point decides between a drag and a tap.
            float abs3 = Math.abs(bar.touchX - bar.downX);
            if (abs3 > ((float) bar.DeviceId.getWidth()) / f || Math.abs(bar.touchY - bar.dY) > ((float) bar.DeviceId.getHeight()) / f) {
                bar.isSnapping = false;
            } else {
                bar.toggleHidden();
            }
        } else {
            // On a press, this stops the fade timer and animates the view back to full opacity
            // with no offset over 100 ms. touchX/touchY start equal to the down point, so a tap
            // with no move measures zero distance.
            bar.isSnapping = false;
            bar.hideTimer.cancel();
            View view2 = bar.DeviceId;
            motionEvent.getX();
            motionEvent.getY();
            view2.animate().cancel();
            view2.animate().translationX(0.0f).alpha(1.0f).setDuration(100).start();
            bar.grabOffsetX = motionEvent.getX();
            motionEvent.getY();
            bar.downX = motionEvent.getRawX();
            bar.dY = motionEvent.getRawY();
            bar.touchX = motionEvent.getRawX();
            bar.touchY = motionEvent.getRawY();
        }
        return true;
    }

}
