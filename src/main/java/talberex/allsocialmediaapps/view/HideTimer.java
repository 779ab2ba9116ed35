/*
 * Countdown that runs for half a second after the toolbar is shown or a snap ends. It then slides
 * the floating view half its width past its docked edge and fades it to 60% opacity, and it
 * cancels itself once the toolbar is hidden.
 */
package talberex.allsocialmediaapps.view;

import android.os.CountDownTimer;
import android.view.View;

public final class HideTimer extends CountDownTimer {
    public final FloatingBrowserToolbar owner;

    public HideTimer(FloatingBrowserToolbar owner) {
        // The timer runs 500 ms in total and ticks every 50 ms; each tick only checks for hiding.
        super(500, 50);
        this.owner = owner;
    }

    @Override
    public final void onTick(long j) {
        FloatingBrowserToolbar own = this.owner;
        if (own.isHidden) {
            own.hideTimer.cancel();
        }
    }

    @Override
    public final void onFinish() {
        FloatingBrowserToolbar own = this.owner;
        if (own.isHidden) {
            own.hideTimer.cancel();
            return;
        }
        // The fade is skipped while snapping. A left dock slides the view left, so a 120 px wide
        // view moves by -60 px; a right dock moves it +60 px.
        if (!own.isSnapping) {
            if (own.dockSide == 0) {
                View view = own.DeviceId;
                view.animate().translationX((-view.getWidth()) / 2.0f).alpha(0.6f).start();
                return;
            }
            View view2 = own.DeviceId;
            view2.animate().translationX(view2.getWidth() / 2.0f).alpha(0.6f).start();
        }
    }
}
