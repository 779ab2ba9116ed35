/*
 * Defers threshold resolution for KeyboardHeightHelper until the view is attached, then hands the
 * navigation bar inset, or the system bar height when that inset is not positive, to the
 * HeightCallback.
 */
package talberex.allsocialmediaapps.util;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;


public final class WindowAttachListener implements View.OnAttachStateChangeListener {
    public final HeightCallback callback;

    public WindowAttachListener(HeightCallback heightCallback) {
        this.callback=heightCallback;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        // 2 is the navigation bars inset type
        int navBarInset = insets == null ? 0 : insets.getInsets(2).bottom;
        if (insets != null && insets.isVisible(2)) {
            int visibleNavBarInset = insets.getInsets(2).bottom;
        }
        int height = navBarInset;
        // Zero or negative insets, including the case of no root insets, use the system resource
        // dimension instead.
        if(navBarInset<=0){
            height= KeyboardHeightHelper.getSystemBarHeight();
        }

        // In KeyboardHeightHelper this stores the threshold and registers the layout listener,
        // unless stopObserving has already cleared it.
        callback.onHeightResolved(height);
    }


    @Override
    public final void onViewDetachedFromWindow(View view) {

    }
}
