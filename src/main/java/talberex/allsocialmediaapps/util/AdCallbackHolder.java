/*
 * Holds one shared ad listener whose callbacks track whether an ad is on screen and reset the
 * shared ad session singleton when an ad fails or is dismissed. The adShown flag is set on show
 * and cleared on dismiss, and dismissal also clears MainLife.adShowing.
 */
package talberex.allsocialmediaapps.util;

import app.debug.AdDebug;
import ads.AdListenerBase;
import ads.AdSessionState;
import app.common.support.AppUtils;
import talberex.allsocialmediaapps.lifecycle.MainLife;

public final class AdCallbackHolder {

    /**
     * Public static and unsynchronized; it is written by the listener callbacks below and can be
     * read from anywhere.
     */
    public static boolean adShown = false;

    public static final AdListenerBase adListener = new AdListenerBase() {

        @Override
        public final void onAdLoaded() {
            AdDebug.log("", "", "");
        }

        @Override
        public final void onAdShown() {
            AdDebug.log("", "", "");
            adShown = true;
        }

        @Override
        public final void onAdFailed(String error) {
            AppUtils.decryptText("");
            AppUtils.decryptText("");
            AppUtils.decryptText("");
            // Clears the fields on the object getInstance returns before nulling the static
            // instance, so code still holding the old reference also sees null values.
            AdSessionState state = AdSessionState.getInstance();
            state.adKey = null;
            state.adSession = null;
            state.adPlacement = null;
            AdSessionState.instance = null;
        }

        @Override
        public final void onAdDismissed(int code) {
            // Failure leaves adShown untouched; only dismissal clears both this flag and
            // MainLife.adShowing.
            AdCallbackHolder.adShown = false;
            MainLife.adShowing = false;
            AppUtils.decryptText("");
            AppUtils.decryptText("");
            AppUtils.decryptText("");
            AdSessionState state = AdSessionState.getInstance();
            state.adKey = null;
            state.adSession = null;
            state.adPlacement = null;
            AdSessionState.instance = null;
        }
    };

}
