package talberex.allsocialmediaapps.util;

import android.view.View;

import androidx.core.view.j0_2;
import androidx.core.view.v0_2;
import androidx.core.view.z0_2;

import java.util.WeakHashMap;

public final class WindowAttachListener implements View.OnAttachStateChangeListener {
    public final HeightCallback callback;

    public WindowAttachListener(HeightCallback heightCallback) {
        this.callback=heightCallback;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        WeakHashMap<View, v0_2> viewMap = j0_2.a;
        z0_2 insets = j0_2.j_2.a(view);
        // 2 is the navigation bars inset type
        int navBarInset = insets.a.f(2).d;
        z0_2.k_2 impl = insets.a;
        if (impl.o(2)) {
            int visibleNavBarInset = impl.f(2).d;
        }
        int height = navBarInset;
        if(navBarInset<=0){
            height= KeyboardHeightHelper.getSystemBarHeight();
        }

        callback.onHeightResolved(height);
    }


    @Override
    public final void onViewDetachedFromWindow(View view) {

    }
}
