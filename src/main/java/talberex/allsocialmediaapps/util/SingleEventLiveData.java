package talberex.allsocialmediaapps.util;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import app.common.support.AppUtils;

public final class SingleEventLiveData<T> extends androidx.lifecycle.s_2<T> {

    public static final String TAG = AppUtils.decryptText("");
    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public final void e(androidx.lifecycle.n_2 owner, final androidx.lifecycle.t<? super T> observer) {
        if (c_4 > 0) {
            String msg = AppUtils.decryptText("");
            Log.w(TAG, msg);
        }
        super.e(owner, new androidx.lifecycle.t<T>() {
            @Override
            public final void f(T t) {
                if (pending.compareAndSet(true, false)) {
                    observer.f(t);
                }
            }
        });
    }

    @Override
    public final void j(T t) {
        pending.set(true);
        super.j(t);
    }
}
