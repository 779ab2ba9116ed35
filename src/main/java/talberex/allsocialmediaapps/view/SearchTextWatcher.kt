package talberex.allsocialmediaapps.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View

/** Shows the clear icon of the action bar's search box while the box holds text. */
class SearchTextWatcher(private val actionBar: ActionBar) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        actionBar.searchClear?.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
