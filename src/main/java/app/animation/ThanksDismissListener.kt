/*
 * Passes every dismissal of a ThanksDialog to its callback's onDismiss and does nothing when the
 * callback is null.
 */
package app.animation

import android.content.DialogInterface

class ThanksDismissListener(private val dialog: ThanksDialog) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog1: DialogInterface?) {
        dialog.callback?.onDismiss()
    }
}
