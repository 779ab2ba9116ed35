/*
 * Routes a click to one of several actions picked by the integer kind given at construction,
 * casting the untyped target to the type that kind expects. Kinds 0 and 1 call into the
 * language-choice and statistics activities. Kinds 2, 3 and the default close three different
 * dialog classes. Kind 4 shows a thanks dialog. A target of the wrong type for its kind throws
 * ClassCastException on click, not at construction.
 */
package talberex.allsocialmediaapps.activity

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import app.animation.ThanksDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.constant.StatisticTypeEnum

class ActionClickListener(private val target: Any,
                          private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val context = target as LanguageChooseActivity
                context.confirmSelection()
            }

            1 -> {
                val context = target as StatisticActivity
                // The type is set before the reload so that initTimesData runs with TIMES
                // selected.
                context.statisticType = StatisticTypeEnum.TIMES
                context.initTimesData()
            }

            2 -> {
                val dialog = target as BottomSheetDialog
                dialog.dismiss()
            }

            3 -> {
                (target as AlertDialog).dismiss()
            }

            4 -> {
                val activity = target as Activity
                val packageName = activity.getString(R.string.allmessage_app_name)
                val dialog = ThanksDialog.ThanksDialogFactory.create(activity, packageName, talberex.allsocialmediaapps.lifecycle.RateThanksLifeDismissListener())
                dialog.show()
            }

            else -> (target as androidx.appcompat.app.AlertDialog).dismiss()
        }
    }

}
