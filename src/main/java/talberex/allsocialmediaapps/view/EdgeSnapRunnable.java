/*
 * Applies one frame of the snap animation on the main thread. It moves the toolbar's x toward its
 * dock side by the animator's current offset, then re-clamps the window and lays it out again.
 */
package talberex.allsocialmediaapps.view;

public final class EdgeSnapRunnable implements Runnable {
    public final FloatingBrowserToolbar toolbar;

    public EdgeSnapRunnable(BrowserToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        FloatingBrowserToolbar bar = this.toolbar;
        bar.isSnapping = true;
        int i = bar.layoutParams.x;
        int i2 = bar.screenWidth;
        // When x is at or past either edge (0 or below, or screenWidth or above), a magnitude of
        // at least screenWidth is pinned to screenWidth. The running animator is then cancelled
        // and snapping ends.
        if (i <= 0 || i >= i2) {
            if (Math.abs(i) < 0) {
                bar.layoutParams.x = 0;
            } else {
                int abs = Math.abs(bar.layoutParams.x);
                int i3 = bar.screenWidth;
                if (abs >= i3) {
                    bar.layoutParams.x = i3;
                }
            }
            if (bar.snapAnimator.isRunning()) {
                bar.snapAnimator.cancel();
            }
            bar.clampToScreen();
            bar.isSnapping = false;
            return;
        }
        // Otherwise x shifts by the current animated offset, to the left for dockSide 0 and to the
        // right for any other side. For example, x 300 with offset 10 docked left becomes 290.
        int i4 = bar.dockSide;
        int i5 = bar.animationOffset;
        if (i4 == 0) {
            bar.layoutParams.x = i - i5;
        } else {
            bar.layoutParams.x = i + i5;
        }
        bar.clampToScreen();
        Math.abs(bar.layoutParams.x - (bar.screenWidth / 2));
        bar.DeviceId.setRotation(0.0f);
    }
}
