package talberex.allsocialmediaapps.util

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.common.support.AppUtils

/** Test menu: saves the opening-page switches (new-button mark, main guide). */
class TransportDatabase(
    private val mockButtonNew: SwitchCompat,
    private val mockGuide: SwitchCompat,
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        TestDataHelper.getPreferences().edit()
            .putBoolean(AppUtils.decryptText(""), mockButtonNew.isChecked)
            .putBoolean(AppUtils.decryptText(""), mockGuide.isChecked)
            .apply()
        dialog.dismiss()
    }
}
