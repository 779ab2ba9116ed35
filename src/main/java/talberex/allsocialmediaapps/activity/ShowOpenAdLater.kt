/*
 * Waits 300 ms, then runs the given action on the main thread unless a rate dialog is pending.
 */
package talberex.allsocialmediaapps.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import talberex.allsocialmediaapps.lifecycle.RateThanksLife

private suspend fun showOpenAdLater(method: (() -> Unit)) {
    delay(300)
    // The flag is read after the delay, so a dialog that appears during the wait suppresses the
    // action.
    if (!RateThanksLife.rateDialogPending) {
        withContext(Dispatchers.Main) {
            method.invoke()
        }
    }
}
