package talberex.allsocialmediaapps.activity;

import android.os.Bundle;

import app.common.support.AppUtils;
import app.util2.BundleStorage;
import talberex.allsocialmediaapps.MsgApplication;

public final class ClearBundleTask implements Runnable {
    @Override
    public final void run() {
        Bundle bundle = BundleStorage.readBundle(MsgApplication.instance, AppUtils.decryptText(""));
        if (bundle != null) {
            bundle.clear();
            BundleStorage.writeBundle(MsgApplication.instance, bundle, AppUtils.decryptText(""));
        }
    }
}
