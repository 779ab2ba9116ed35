/*
 * Runnable that holds a BrowserActivity reference but performs no work when run.
 */
package talberex.allsocialmediaapps.activity;

public final class NullRunnable implements Runnable {
    public final BrowserActivity activity;

    public NullRunnable(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final void run() {
        // Intentionally empty.
    }
}
