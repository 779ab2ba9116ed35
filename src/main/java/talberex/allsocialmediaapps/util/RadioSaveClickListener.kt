package talberex.allsocialmediaapps.util

import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import app.common.support.AppUtils
import talberex.allsocialmediaapps.R

/**
 * Test menu: saves the banner choice of a radio dialog (no control, banner, native banner). [kind] 1 stores
 * -1/0/1, kind 0 stores 0/1/2, as the dialogs read them back.
 */
class RadioSaveClickListener(
    private val group: RadioGroup,
    private val dialog: AlertDialog,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val choice = when (group.checkedRadioButtonId) {
            R.id.radio_load_no_control -> 0
            R.id.radio_load_banner -> 1
            R.id.radio_load_native_banner -> 2
            else -> {
                dialog.dismiss()
                return
            }
        }
        AdMMKVUtil.putInt2(if (kind == 1) choice - 1 else choice, AppUtils.decryptText(""))
        dialog.dismiss()
    }
}
