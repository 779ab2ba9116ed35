/*
 * Dispatches a tap on one entry of a choice dialog by matching the tapped label against labels
 * from AppUtils.decryptText. Three branches open a follow-up AlertDialog through
 * DialogHelper.showStyledDialog, and each hands its own label array to a dedicated listener that
 * resolves the next tap. One branch switches test mode off and resets AppHelper.counter. Every
 * path, including a label that matches no branch, ends by dismissing the dialog that was tapped.
 */
package talberex.allsocialmediaapps.util

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.config.AppHelper
import app.util2.DialogHelper
import app.common.support.AppUtils

class ChoiceDialogClickListener(
    val items: Array<String>,
    val activity: Activity
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, which: Int) {
        // `which` indexes `items` directly, so `items` must be the same array given to setItems;
        // an index outside it throws.
        val item = items[which]
        val activity1 = activity
        when (item) {

            // `when` compares by equality and takes the first match, so if two labels decrypt to
            // the same text, the later branch is never reached.
            AppUtils.decryptText("") -> {
                    val builder = AlertDialog.Builder(activity1)
                    builder.setTitle(AppUtils.decryptText(""))
                    val items1 = arrayOf(
                        AppUtils.decryptText(""),
                    )
                    // The listener gets the same array shown in the dialog so that it can turn its
                    // own `which` back into a label.
                    val buttonListener = TestSetDataDialogListener(activity1, items1)
                    builder.setItems(items1, buttonListener)
                    DialogHelper.showStyledDialog(activity1, builder, null)

            }

            AppUtils.decryptText("") -> {
                    val builder = AlertDialog.Builder(activity1)
                    builder.setTitle(AppUtils.decryptText(""))
                    val arrays = arrayOf(
                        AppUtils.decryptText(""),
                        AppUtils.decryptText(""),
                        AppUtils.decryptText(""),
                    )
                    val buttonListener = TestSetupOptionListener(arrays, activity1)
                    builder.setItems(arrays, buttonListener)
                    DialogHelper.showStyledDialog(activity1, builder, null)

            }

            // 重置应用状态
            AppUtils.decryptText("") -> {
                // Test mode is cleared before save() so the persisted value is false; the counter
                // is reset to 0 afterwards.
                AppSettings.testMode = false
                AppSettings.save()
                AppHelper.counter = 0
            }

            AppUtils.decryptText("") -> {
                    val builder = AlertDialog.Builder(activity1)
                    builder.setTitle(AppUtils.decryptText(""))
                    val items1 = arrayOf(
                        AppUtils.decryptText(""),
                        AppUtils.decryptText(""),
                        AppUtils.decryptText(""),
                        AppUtils.decryptText(""),
                        AppUtils.decryptText(""),
                        AppUtils.decryptText(""),
                        AppUtils.decryptText(""),
                        AppUtils.decryptText(""),
                        AppUtils.decryptText(""),
                        AppUtils.decryptText(""),
                        AppUtils.decryptText(""),
                        AppUtils.decryptText(""),
                        AppUtils.decryptText("")
                    )
                    // The thirteen labels shown here are passed to TestMockDialogListener in the
                    // same order, so its `which` lines up with them.
                    val buttonListener = TestMockDialogListener(activity1, items1)
                    builder.setItems(items1, buttonListener)
                    DialogHelper.showStyledDialog(activity1, builder, null)
            }
        }

        // `di` is force-unwrapped, so a null dialog throws here after the branch has already run.
        di!!.dismiss()
    }
}
