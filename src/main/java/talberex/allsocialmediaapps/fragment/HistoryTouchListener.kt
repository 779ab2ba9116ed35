/*
 * Hides the soft keyboard when a touch on the watched view ends, using the fragment's
 * historyFragment view; returning false leaves the touch to the view's normal handling.
 */
package talberex.allsocialmediaapps.fragment

import android.view.MotionEvent
import android.view.View
import app.util3.KeyboardUtils

class HistoryTouchListener : View.OnTouchListener {
    private val fragment: SearchHistoryFragment

    constructor(fragment: SearchHistoryFragment) {
        this.fragment = fragment
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            KeyboardUtils.hideKeyboard(fragment.historyFragment?.context, fragment.historyFragment)
        }
        return false
    }
}
