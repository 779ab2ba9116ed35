/*
 * Pushes the results of editing a website tile in AppAdapter back to that row and to the adapter's
 * listener. When the website is modified, the row's name and letter icon are redrawn at once. Then
 * a fresh AppBean, filled by copy(appBean) and given the new data as singleWebsite, is reported
 * through onAppModify. Deletions and search queries are passed straight to the adapter's listener,
 * and findWebsites returns null when that listener is null.
 */
package talberex.allsocialmediaapps.adapter

import listener.BaseEventListener
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.db.bean.WebsiteData
import app.common.support.AppUtils.Companion.setAdaptiveText

class AppWebsiteCallback(
	private val holder: AppAdapter.AppViewHolder,
	private val adapter: AppAdapter,
	private val appBean: AppBean,
	private val website: WebsiteData
) : BaseEventListener {
	override fun onMultiSelectChanged(multiSelect: Boolean) {
	}

	override fun onWebsiteModified(data: WebsiteData) {
		holder.appName?.setAdaptiveText(data.name)

		holder.appIcon?.setImageResource(R.drawable.bg_customize_website_icon)
		holder.appIconText?.visible()
		// The tile text is the first character of the name in upper case, so "forum" shows "F".
		holder.appIconText?.text = data.name?.first()?.uppercaseChar().toString()

		val bean = AppBean().copy(appBean).apply {
			singleWebsite = data
		}

		var listener = adapter.listener

		listener?.onAppModify(bean)
	}

	override fun onWebsiteDeleted(data: WebsiteData) {
		adapter.listener?.onWebsiteDeleted(data)
	}

	override fun findWebsites(query: String): List<WebsiteData>? {
		return adapter.listener?.findWebsites(query)
	}

	override fun isWebsiteValid(website: WebsiteData): Boolean {
		return true
	}

	override fun onWebsiteAdded(website: WebsiteData?) {
	}
}
