package listener

import talberex.allsocialmediaapps.db.bean.WebsiteData

/**
 * Site events passed between the site dialogs, the site grids and their screens. Each implementer
 * overrides the part it serves; a method that stands under several names hands over to the next one.
 */
interface BaseEventListener {
    /** Stores a new custom site; false when it could not be stored (a site of that name exists). */
    fun tryAdd(data: WebsiteData): Boolean = isSaved(data)
    fun isSaved(data: WebsiteData?): Boolean = data != null && isWebsiteValid(data)
    fun isWebsiteValid(website: WebsiteData): Boolean = isWebsiteAdded(website)
    fun isWebsiteAdded(bean: WebsiteData): Boolean = false

    /** A custom site was stored. */
    fun onAdded(data: WebsiteData?) = onItemOpen(data)
    fun onItemOpen(item: WebsiteData?) {}

    /** Sites of the given name (or keyword). */
    fun queryByName(name: String): List<WebsiteData>? = findWebsites(name)
    fun findWebsites(query: String): List<WebsiteData>? = queryWebsites(query)
    fun queryWebsites(keyword: String): List<WebsiteData>? = getWebsites(keyword)?.filterNotNull()
    fun getWebsites(key: String): List<WebsiteData?>? = onKeywordClick(key)
    fun onKeywordClick(keyword: String): List<WebsiteData?>? = null

    /** A site's name or URL was edited: store it and show it (the grids call this "removed", the search list "open"). */
    fun updateWebsite(data: WebsiteData) = onWebsiteModified(data)
    fun onWebsiteModified(website: WebsiteData) = onWebsiteChanged(website)
    fun onWebsiteChanged(bean: WebsiteData?) {
        onWebsiteRemoved(bean)
        onItemOpen(bean)
    }
    fun onWebsiteRemoved(data: WebsiteData?) {}

    /** A custom site is to be deleted (the grids and the search list call this "added"). */
    fun onWebsiteDeleted(website: WebsiteData) = onItemDelete(website)
    fun onItemDelete(item: WebsiteData?) = onWebsiteAdded(item)
    fun onWebsiteAdded(website: WebsiteData?) {}

    /** The site dialog closed or the list must be shown again. */
    fun markDismissed(dismissed: Boolean) = onSearchVisibilityChanged(dismissed)
    fun onSearchVisibilityChanged(visible: Boolean) {}
    fun notifyChanged(onlyData: Boolean) = onRefresh(onlyData)
    fun onRefresh(onlyData: Boolean) {}

    fun onWebsiteDeselected(data: WebsiteData?) {}
    fun isWebsiteSelected(website: WebsiteData?): Boolean = false
    fun onSelectAllChanged(selectAll: Boolean) {}
    fun onMultiSelectChanged(multiSelect: Boolean) {}
}
