package talberex.allsocialmediaapps.lifecycle

import app.animation.DismissListener

/**
 * Callback implementation that clears [RateThanksLife.rateDialogShown] once the thanks dialog is dismissed.
 */
class RateThanksLifeDismissListener : DismissListener {
    override fun onDismiss() {
        RateThanksLife.rateDialogShown = false
    }
}
