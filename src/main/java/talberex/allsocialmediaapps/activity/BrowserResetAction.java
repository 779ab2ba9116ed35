/*
 * Kotlin callback that, when invoked, clears BrowserActivity's ad-loading flag, finishes the
 * activity and returns Unit.
 */
package talberex.allsocialmediaapps.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import talberex.allsocialmediaapps.viewmodel.WebPageListener;

public final class BrowserResetAction implements Function0<Unit>, WebPageListener {
    public final BrowserActivity activity;

    public BrowserResetAction(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final Unit invoke() {
        BrowserActivity activity = this.activity;
        activity.setAdLoading(false);
        activity.finish();
        return Unit.INSTANCE;
    }
}
