/*
 * Builds a vertical language list that is filled at construction with LanguageInfoUtil's options.
 * It exposes the entry currently flagged as selected, read back from the adapter's current list.
 */
package talberex.allsocialmediaapps.view.language

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import languagemodel.LanguageItem
import talberex.allsocialmediaapps.adapter.LanguageAdapter
import talberex.allsocialmediaapps.util.LanguageInfoUtil

class LanguageRecycleView : RecyclerView {
    @JvmField
    var languageAdapter: LanguageAdapter? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        languageAdapter = LanguageAdapter(context)
        this.layoutManager = LinearLayoutManager(context)
        // The options are fetched from the shared LanguageInfoUtil instance each time this view is
        // inflated.
        val list = LanguageInfoUtil.instance.getLanguageOptions()
        languageAdapter?.submitList(list)
        this.adapter = languageAdapter
    }

    /**
     * Scans the adapter's current list in order and returns the first selected entry, or null when
     * nothing is selected or there is no adapter.
     */
    val selectItem: LanguageItem?
        get() {
            languageAdapter?.let {
                val list = it.currentList
                for (element in list) {
                    var item = element as LanguageItem?
                    if (item!!.selected) {
                        return item
                    }
                }
            }
            return null
        }
}
