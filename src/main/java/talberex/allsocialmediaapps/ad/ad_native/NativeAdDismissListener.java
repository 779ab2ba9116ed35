/*
 * Adapts a dialog's OnDismissListener to NativeAdDialogCallback: each dismiss event is forwarded
 * to callback.dismiss, and a null callback turns the event into a no-op.
 */
package talberex.allsocialmediaapps.ad.ad_native;

import android.content.DialogInterface;


public final class NativeAdDismissListener implements DialogInterface.OnDismissListener {
    public final NativeAdDialogCallback callback;

    public NativeAdDismissListener(NativeAdDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (this.callback != null) {
            this.callback.dismiss();
        }
    }
}
