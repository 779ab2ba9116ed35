/*
 * Shows a vertical list that creates and installs its own adapter, and reports which language
 * entry is currently marked selected.
 */
package talberex.allsocialmediaapps.view.language

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import languagemodel.LanguageItem
import talberex.allsocialmediaapps.adapter.LanguageAdapter2

class LanguageDialogRecycleView : RecyclerView {

    @JvmField
    var languageAdapter: LanguageAdapter2? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        languageAdapter = LanguageAdapter2(context)
        this.layoutManager = LinearLayoutManager(context)
        this.adapter = languageAdapter
    }

    /**
     * Walks the adapter's languages in order and returns the first one whose selected flag is set.
     * It returns null when there is no adapter, no list or no selected entry.
     */
    val selectItem: LanguageItem?
        get() {
            languageAdapter?.languages?.let {
                for (item in it) {
                    if (item.selected) {
                        return item
                    }
                }
            }
            return null
        }
}
