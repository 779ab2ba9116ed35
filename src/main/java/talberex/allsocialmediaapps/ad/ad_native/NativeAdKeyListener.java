/*
 * Key handler for a BottomSheetDialog that guards the back key by the time elapsed since downTime.
 * A back press less than 500 ms after downTime is consumed without closing anything; a later one
 * dismisses the dialog and then calls callback.close if a callback is set. Other keys are logged
 * and returned as unhandled so the dialog's default handling runs.
 */
package talberex.allsocialmediaapps.ad.ad_native;

import app.debug.AdDebug;
import android.content.DialogInterface;
import android.view.KeyEvent;

import app.common.support.AppUtils;

public final class NativeAdKeyListener implements DialogInterface.OnKeyListener {
    public final long downTime;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;
    public final NativeAdDialogCallback callback;

    public NativeAdKeyListener(long downTime, com.google.android.material.bottomsheet.BottomSheetDialog dialog, NativeAdDialogCallback callback) {
        this.downTime = downTime;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Example: with downTime 1000 and a press at 1300 the gap is 300, so the press is
                // swallowed; a press at 1600 gives 600 and closes.
                long time = System.currentTimeMillis() - downTime;
                AppUtils.decryptText("");
                if (time < 500) {
                    AppUtils.decryptText("");
                    AppUtils.decryptText("");
                } else {
                    AppUtils.decryptText("");
                    AppUtils.decryptText("");
                    dialog.dismiss();
                    if (callback != null) {
                        callback.close();
                    }
                }
                return true;
        }
        AdDebug.log("", "", "");
        return false;
    }
}
