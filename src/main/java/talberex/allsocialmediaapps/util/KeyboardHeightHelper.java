/*
 * Watches an activity's window for soft keyboard height changes and reports each new height to a
 * listener. observeKeyboard first resolves a threshold, the navigation bar inset or a system bar
 * dimension, either right away if the decor view is attached or later through
 * WindowAttachListener; only then is the global layout listener registered on the content view.
 * computeKeyboardHeight compares the decor view's bottom with the visible display frame and treats
 * gaps up to the threshold as bars, not keyboard. All state is static and shared across calls, and
 * stopObserving unregisters the stored listener.
 */
package talberex.allsocialmediaapps.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;


import app.common.support.AppUtils;

public final class KeyboardHeightHelper {

    /**
     * Kept so stopObserving can remove it; once nulled, a threshold callback that resolves late
     * will not register it.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Gap in pixels up to which the visible-frame difference counts as system bars rather than
     * keyboard.
     */
    public static int thresholdHeight = 0;
    public static int previousHeight = 0;
    /**
     * Last gap measured at or below the threshold; subtracted from larger gaps so the reported
     * height excludes the bars.
     */
    public static int keyboardHeight = 0;

    public interface KeyboardHeightListener {
        void onHeightChanged(int height);
    }


    public static void observeKeyboard(Activity activity, KeyboardHeightListener listener) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Clears FLAG_LAYOUT_NO_LIMITS, which lets the window extend outside the screen, before
        // any measuring is done.
        if ((attrs.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        FrameLayout content = activity.findViewById(android.R.id.content);
        // Seeds the baseline so the first layout pass reports only a real change.
        previousHeight = computeKeyboardHeight(activity);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int newHeight = computeKeyboardHeight(activity);
                // Only changes are reported; repeated layout passes with the same height are
                // ignored.
                if (newHeight != previousHeight) {
                    listener.onHeightChanged(newHeight);
                    previousHeight = newHeight;
                }
            }
        };

        // The layout listener is added only here, so layout events are measured only after
        // thresholdHeight has been set.
        HeightCallback callback = new HeightCallback() {
            public final void onHeightResolved(int result) {
                thresholdHeight = result;
                if (layoutListener != null) {
                    content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                }
            }
        };

        View decorView = activity.getWindow().getDecorView();
        // Root insets are only available once attached; otherwise resolution is deferred to
        // WindowAttachListener, which makes the same choice.
        if (decorView.isAttachedToWindow()) {
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
            // 2 is the navigation bars inset type
            int navBarInset = insets == null ? 0 : insets.getInsets(2).bottom;
            if (insets != null && insets.isVisible(2)) {
                int visibleNavBarInset = insets.getInsets(2).bottom;
            }

            // A zero inset, e.g. no navigation bar or no insets yet, falls back to the system bar
            // dimension.
            if (navBarInset > 0) {
                callback.onHeightResolved(navBarInset);
            } else {
                callback.onHeightResolved(getSystemBarHeight());
            }
        } else {
            decorView.addOnAttachStateChangeListener(new WindowAttachListener(callback));
        }

    }

    public static int computeKeyboardHeight(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView == null) {
            // Returning the last reported height means callers see no change.
            return previousHeight;
        }

        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);

        // Example: threshold 130 and a bars-only gap of 126 stores keyboardHeight 126 and returns
        // 0; a later gap of 926 returns 926 - 126 = 800.
        int diffHeight = Math.abs(decorView.getBottom() - rect.bottom);
        if (diffHeight <= thresholdHeight) {
            keyboardHeight = diffHeight;
            return 0;
        } else {
            return diffHeight - keyboardHeight;
        }
    }

    /**
     * Looks up a dimension in the system resources by name and returns 0 when the lookup yields
     * resource id 0.
     */
    public static int getSystemBarHeight() {
        Resources res = Resources.getSystem();
        int resId = res.getIdentifier(AppUtils.decryptText(""), AppUtils.decryptText(""), AppUtils.decryptText(""));
        return resId != 0 ? res.getDimensionPixelSize(resId) : 0;
    }

    public static void stopObserving(final Activity activity) {

        // Nulls the static reference first, so a pending threshold callback will not register the
        // listener afterward even if the content view is missing.
        final ViewTreeObserver.OnGlobalLayoutListener listener = layoutListener;
        layoutListener = null;
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (listener != null) {
            content.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }


}
