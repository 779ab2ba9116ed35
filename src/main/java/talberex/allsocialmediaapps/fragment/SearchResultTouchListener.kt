/*
 * Hides the soft keyboard when a touch on the results view ends, using resFragment's context and
 * view. It returns false so the touch is not consumed and the view's own handling still runs.
 */
package talberex.allsocialmediaapps.fragment

import android.view.MotionEvent
import android.view.View
import app.util3.KeyboardUtils

class SearchResultTouchListener(
     val searchResultFragment: SearchResultFragment
    ) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            KeyboardUtils.hideKeyboard(searchResultFragment.resFragment?.context, searchResultFragment.resFragment)
        }
        return false
    }

}
