package talberex.allsocialmediaapps.activity;

import app.functions.Action;

public final class BrowserResetAction implements Action {
    public final BrowserActivity activity;

    public BrowserResetAction(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final Object invoke() {
        BrowserActivity activity = this.activity;
        activity.adShowing = false;
        activity.backHome();
        return null;
    }
}
