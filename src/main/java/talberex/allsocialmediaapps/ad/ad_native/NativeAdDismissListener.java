package talberex.allsocialmediaapps.ad.ad_native;

import android.content.DialogInterface;

import talberex.allsocialmediaapps.activity.ExitAdCallback;

public final class NativeAdDismissListener implements DialogInterface.OnDismissListener {
    public final NativeAdDialogCallback callback;

    public NativeAdDismissListener(ExitAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (this.callback != null) {
            this.callback.dismiss();
        }
    }
}
