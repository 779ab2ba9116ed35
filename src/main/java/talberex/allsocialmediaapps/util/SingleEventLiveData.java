/*
 * LiveData that delivers each value set through setValue at most once: setValue raises a pending
 * flag and the wrapping observer consumes it with compareAndSet before forwarding. With several
 * observers, only the first to run receives a given value.
 */
package talberex.allsocialmediaapps.util;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import app.common.support.AppUtils;

public final class SingleEventLiveData<T> extends androidx.lifecycle.MutableLiveData<T> {

    public static final String TAG = AppUtils.decryptText("");
    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public final void observe(androidx.lifecycle.LifecycleOwner owner, final androidx.lifecycle.Observer<? super T> observer) {
        // Only a warning is logged; the extra observer is still registered and competes for the
        // same pending flag.
        if (hasActiveObservers()) {
            String msg = AppUtils.decryptText("");
            Log.w(TAG, msg);
        }
        super.observe(owner, new androidx.lifecycle.Observer<T>() {
            @Override
            public final void onChanged(T t) {
                // Atomic test-and-clear forwards a value once even when LiveData re-delivers it,
                // such as after a lifecycle restart.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public final void setValue(T t) {
        pending.set(true);
        super.setValue(t);
    }
}
