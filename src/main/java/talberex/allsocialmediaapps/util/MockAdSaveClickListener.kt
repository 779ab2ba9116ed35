/*
 * Handles the save button of the ad-open test dialog. It reads the "no control" switch once,
 * writes one int per mock switch in a single MMKV edit, each under a key from
 * AppUtils.decryptText, and then closes the dialog.
 */
package talberex.allsocialmediaapps.util

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.common.support.AppUtils

/** Test menu: saves the mock switches of the ad-open dialog (1 on, -1 off; "no control" turns all off). */
class MockAdSaveClickListener(
    private val noControl: SwitchCompat,
    private val openAd: SwitchCompat,
    private val splash: SwitchCompat,
    private val inner: SwitchCompat,
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Read once so that all three writes agree. For example, with no control on and inner on,
        // inner still stores -1.
        val free = noControl.isChecked
        val editor = TestDataHelper.getPreferences().edit()
        editor.putInt(AppUtils.decryptText(""), if (!free && inner.isChecked) 1 else -1)
        editor.putInt(AppUtils.decryptText(""), if (!free && splash.isChecked) 1 else -1)
        editor.putInt(AppUtils.decryptText(""), if (!free && openAd.isChecked) 1 else -1)
        // The three puts take effect together here, before the dialog is dismissed.
        editor.apply()
        dialog.dismiss()
    }
}
