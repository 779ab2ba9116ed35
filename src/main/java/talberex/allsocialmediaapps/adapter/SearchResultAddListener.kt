/*
 * Handles a website added from the search screen. The website is wrapped in a SearchResultBean
 * whose status follows the adapter's multiSelect flag. The listener is told of the addition first.
 * If the grid is empty, onFirstItemAdded is reported instead of inserting anything, and otherwise
 * the bean is put at the front. Validation, queries and multi-select changes are forwarded, and
 * validation fails when there is no listener.
 */
package talberex.allsocialmediaapps.adapter

import listener.BaseEventListener
import talberex.allsocialmediaapps.bean.SearchResultBean
import talberex.allsocialmediaapps.constant.AppSetItemStatus
import talberex.allsocialmediaapps.db.bean.WebsiteData

class SearchResultAddListener(private val adapter: SearchResultAdapter) : BaseEventListener {
	override fun onWebsiteAdded(website: WebsiteData?) {
		// Read only in the branch that needs a non-null website, which is the same case that
		// assigns it.
		lateinit var bean: SearchResultBean

		if (website != null) {
			bean = SearchResultBean().copy(website)

			bean.status = if (adapter.multiSelect) {
				AppSetItemStatus.UNCHECKED
			} else {
				AppSetItemStatus.DEFAULT
			}
		}

		adapter.listener?.onWebsiteAdded(website)

		if (adapter.itemCount == 0) {
			adapter.listener?.onFirstItemAdded(website)
		} else if (website != null) {
			adapter.addResult(bean)
		}
	}

	override fun isWebsiteValid(website: WebsiteData): Boolean {
		return adapter.listener?.isWebsiteValid(website) ?: false
	}

	override fun onWebsiteModified(website: WebsiteData) {
	}

	override fun findWebsites(query: String): List<WebsiteData>? {
		return adapter.listener?.findWebsites(query)
	}

	override fun onWebsiteDeleted(website: WebsiteData) {
	}

	override fun onMultiSelectChanged(multiSelect: Boolean) {
		adapter.listener?.onMultiSelectChanged(multiSelect)
	}
}
