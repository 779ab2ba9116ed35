/*
 * Opens the website edit dialog when a website tile in AppAdapter is clicked. The dialog's shared
 * timestamp, repository and website are set before show. AppWebsiteCallback receives the edits,
 * both directly and through WebsiteEditListener. No dialog opens if the adapter has no context.
 */
package talberex.allsocialmediaapps.adapter

import android.view.View
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.dialog.CustomizeWebsiteDialog
import talberex.allsocialmediaapps.dialog.WebsiteEditListener

class WebsiteClickListener(
	private val holder: AppAdapter.AppViewHolder,
	private val adapter: AppAdapter,
	private val appBean: AppBean,
	private val website: WebsiteData
) : View.OnClickListener {
	override fun onClick(v: View) {
		val callback = AppWebsiteCallback(holder, adapter, appBean, website)

		// Debounces repeat clicks: if the dialog was shown at t, a click at t+400 ms is dropped
		// and a click at t+1200 ms opens it.
		if (System.currentTimeMillis() - CustomizeWebsiteDialog.lastShownTime < 1000) return

		CustomizeWebsiteDialog.lastShownTime = System.currentTimeMillis()
		CustomizeWebsiteDialog.repository = callback
		CustomizeWebsiteDialog.website = website

		adapter.context?.let {
			CustomizeWebsiteDialog.show(
				true,
				it,
				website.name,
				website.url,
				website,
				WebsiteEditListener(website, callback))
		}
	}
}
