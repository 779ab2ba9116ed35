package talberex.allsocialmediaapps.view

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

/** The search key of the action bar's search box closes the keyboard and searches as the search icon does. */
class SearchEditorActionListener(private val actionBar: ActionBar) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH && v != null) {
            val imm = actionBar.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
            actionBar.searchIcon?.performClick()
        }
        return false
    }
}
