/*
 * Makes Back on the banner's bottom sheet close the ad: it notifies the listener, dismisses the
 * sheet and records the event with the dialog source.
 */
package talberex.allsocialmediaapps.ad.ad_native_banner

import app.debug.AdDebug
import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent
import com.google.android.material.bottomsheet.BottomSheetDialog
import talberex.allsocialmediaapps.util.TracePointUtil

class BannerKeyListener(
    private val activity: Activity,
    private val dialog: BottomSheetDialog,
    private val url: String,
    private val listener: NativeBannerAdMarker?,
    private val openInBrowser: Boolean
) : DialogInterface.OnKeyListener {

    /**
     * Returning true for KEYCODE_BACK consumes it, so the dialog's own back handling does not also
     * run. Any other key returns false and keeps its usual behavior. Dismissal uses the
     * constructor's dialog, not the parameter.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            listener?.onCloseAd()
            this.dialog.dismiss()
            TracePointUtil.reportValue(activity, url, openInBrowser, TracePointUtil.dialogSource, false)
            return true
        }
        AdDebug.log("", "", "")
        return false
    }
}
