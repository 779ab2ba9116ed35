/*
 * Applies edits to one existing search result tile. On modification, the bean's status is reset to
 * UNCHECKED or DEFAULT following multiSelect. The tile's name and letter are redrawn in place, and
 * the bean's name and url are updated before the listener is told. On deletion, the row is removed
 * at the holder's current position when the adapter has a fragment and the holder is still bound,
 * and then the listener is told.
 */
package talberex.allsocialmediaapps.adapter

import listener.BaseEventListener
import talberex.allsocialmediaapps.bean.SearchResultBean
import talberex.allsocialmediaapps.constant.AppSetItemStatus
import talberex.allsocialmediaapps.db.bean.WebsiteData
import app.common.support.AppUtils.Companion.setAdaptiveText

class SearchResultItemListener(
	private val adapter: SearchResultAdapter,
	private val bean: SearchResultBean,
	private val holder: SearchResultAdapter.SearchResultViewHolder
) : BaseEventListener {
	override fun onWebsiteAdded(website: WebsiteData?) {
	}

	override fun isWebsiteValid(website: WebsiteData): Boolean {
		return true
	}

	override fun onWebsiteModified(website: WebsiteData) {
		bean.status = if (adapter.multiSelect) AppSetItemStatus.UNCHECKED else AppSetItemStatus.DEFAULT

		val name = website.name

		holder.appName?.setAdaptiveText(name)
		holder.appIconText?.text = name?.first()?.uppercaseChar().toString()

		bean.name = website.name
		bean.url = website.url

		adapter.listener?.onWebsiteModified(website)
	}

	override fun onWebsiteDeleted(website: WebsiteData) {
		if (adapter.fragment != null) {
			// remove from recyclerView
			holder.bindingAdapterPosition.let {
				// A position of -1 means the holder is no longer bound, so nothing is removed.
				if (it >= 0) {
					adapter.results.removeAt(it)
					// A one-item range removal shifts the later rows without rebinding the whole
					// grid.
					adapter.notifyItemRangeRemoved(it, 1)
				}
			}
		}

		adapter.listener?.onWebsiteDeleted(website)
	}

	override fun findWebsites(query: String): List<WebsiteData>? {
		return adapter.listener?.findWebsites(query)
	}

	override fun onMultiSelectChanged(multiSelect: Boolean) {
		adapter.listener?.onMultiSelectChanged(multiSelect)
	}
}
