/*
 * Opens the website edit dialog for a search result, at most once per second, by way of the shared
 * CustomizeWebsiteDialog.lastShownTime. Each accepted click builds a new SearchResultItemListener,
 * resets it with markDismissed(false), stores it as the dialog's static repository and wraps it in
 * WebsiteEditListener, so edits go back through the adapter, the result and its holder.
 */
package talberex.allsocialmediaapps.adapter

import android.view.View
import talberex.allsocialmediaapps.bean.SearchResultBean
import talberex.allsocialmediaapps.dialog.CustomizeWebsiteDialog
import talberex.allsocialmediaapps.dialog.WebsiteEditListener

class SearchResultClickListener(
    private val target: SearchResultAdapter,
    private val data: SearchResultBean,
    private val holder: SearchResultAdapter.SearchResultViewHolder
) : View.OnClickListener {
    
    override fun onClick(v: View) {
        val context = target.fragment?.context
        val listener = SearchResultItemListener(target, data, holder)
        val now = System.currentTimeMillis()
        if (now - CustomizeWebsiteDialog.lastShownTime >= 1000L) {
            CustomizeWebsiteDialog.lastShownTime = now
            listener.markDismissed(false)
            CustomizeWebsiteDialog.repository = listener
            CustomizeWebsiteDialog.website = data
            // The timestamp and static fields are already updated at this point, so a click with
            // no fragment context still starts the one-second window.
            context?.let {
                CustomizeWebsiteDialog.show(
                    focus = true,
                    context = it,
                    title = data.name,
                    message = data.url,
                    website = data,
                    listener = WebsiteEditListener(data, listener)
                )
            }
        }
    }
}
