/*
 * OnDismissListener whose onDismiss ignores every event and has no effect.
 */
package talberex.allsocialmediaapps.dialog;

import android.content.DialogInterface;

public final class EmptyDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Do nothing
    }
}
