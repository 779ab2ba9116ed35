/*
 * Loads a stored Bundle for the application, empties it and saves the emptied bundle back
 * asynchronously. If no bundle is stored, nothing is written.
 */
package talberex.allsocialmediaapps.activity;

import android.os.Bundle;

import app.common.support.AppUtils;
import app.util2.BundleStorage;
import talberex.allsocialmediaapps.MsgApplication;

public final class ClearBundleTask implements Runnable {
    @Override
    public final void run() {
        Bundle bundle = BundleStorage.loadBundle(MsgApplication.instance, AppUtils.decryptText(""));
        if (bundle != null) {
            bundle.clear();
            BundleStorage.saveBundleAsync(MsgApplication.instance, bundle, AppUtils.decryptText(""));
        }
    }
}
