package talberex.allsocialmediaapps.util

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.common.support.AppUtils

/** Test menu: saves a mock switch of AppHelper.showMockSwitchDialog, chosen by [type] as that dialog reads it. */
class MockSwitchClickListener(
    private val switchButton: SwitchCompat,
    private val type: Int,
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val on = switchButton.isChecked
        when (type) {
            0 -> TestDataHelper.getPreferences().encode("mock_open_app", on)
            1 -> TestDataHelper.getPreferences().encode("mock_download", on)
            else -> AdMMKVUtil.putBoolean(AppUtils.decryptText(""), on)
        }
        dialog.dismiss()
    }
}
