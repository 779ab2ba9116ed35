/*
 * Passes a dialog's dismissal to its callback. Type 0 calls onDismissed on a RateDialog; any other
 * type calls onCancel2 on a RateDialog2.
 */
package app.animation

import android.content.DialogInterface

class DismissDispatcher(
    private val target: BaseDialog,
    private val type: Int
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        when (type) {
            0 -> (target as RateDialog).let { d ->
                    d.callback?.onDismissed()
                }
            else -> (target as RateDialog2).let { d ->
                    d.callback.onCancel2()
                }
        }
    }
}
