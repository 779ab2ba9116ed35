package talberex.allsocialmediaapps.activity;

import app.functions.Action;
import talberex.allsocialmediaapps.viewmodel.WebPageListener;

public final class BrowserResetAction implements Action, WebPageListener {
    public final BrowserActivity activity;

    public BrowserResetAction(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final Object invoke() {
        BrowserActivity activity = this.activity;
        activity.setAdLoading(false);
        activity.finish();
        return null;
    }
}
