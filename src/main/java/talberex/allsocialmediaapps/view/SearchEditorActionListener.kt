package talberex.allsocialmediaapps.view

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/** The search key of the action bar's search box searches as the search icon does (which also closes the keyboard). */
class SearchEditorActionListener(private val actionBar: ActionBar) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH && v != null) {
            actionBar.searchIcon?.performClick()
        }
        return false
    }
}
