/*
 * Dispatches clicks by kind across lock-related screens. Kind 0 passes back handling to
 * LockActivity, 1 resets the lock fragment to its first password step, 2 opens the browser guide
 * screen, and any other kind closes a dialog. The target must match its kind, or the cast fails on
 * click.
 */
package talberex.allsocialmediaapps.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.dialog.LockFragment
import talberex.allsocialmediaapps.util.TestDataHelper
import androidx.core.content.ContextCompat

class LockClickListener(
    private val target: View.OnCreateContextMenuListener,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val context = target as LockActivity
                context.handleBack()
            }

            1 -> {
                val fragment = target as LockFragment
                // The reset clears the typed code, notifies the listener with true, marks step one
                // active and step two inactive, and hides the subtitle with its normal color
                // restored.
                fragment.pinCode = ""
                fragment.lockListener?.onToggle(true)
                fragment.stepOneIcon?.setImageResource(R.mipmap.ic_unlock_yellow)
                fragment.stepTwoIcon?.setImageResource(R.mipmap.ic_lock_gray)
                fragment.titleView?.text = fragment.getString(R.string.unlock_use_password)
                fragment.subTitleView?.visibility = View.INVISIBLE
                fragment.subTitleView?.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.password_sub_title_normal))
                fragment.pinCodeView?.clearPinCode()
            }

            2 -> {
                val activity = target as Activity

                activity.startActivity(Intent(activity, BrowserGuideActivity::class.java))
            }

            else -> {
                val dialog = target as AlertDialog
                // The helper's shared reference is cleared before the dialog is dismissed.
                TestDataHelper.currentDialog = null
                dialog.dismiss()
            }
        }
    }

}
