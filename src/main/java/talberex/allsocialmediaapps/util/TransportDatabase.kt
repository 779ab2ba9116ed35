package talberex.allsocialmediaapps.util

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

/** Test menu: saves the opening-page switches (new-button mark, main guide) where TestDataHelper reads them. */
class TransportDatabase(
    private val mockButtonNew: SwitchCompat,
    private val mockGuide: SwitchCompat,
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        TestDataHelper.getPreferences().encode("mock_main_button_new", mockButtonNew.isChecked)
        TestDataHelper.getPreferences().encode("mock_main_guide", mockGuide.isChecked)
        dialog.dismiss()
    }
}
