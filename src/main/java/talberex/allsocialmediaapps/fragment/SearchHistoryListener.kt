/*
 * Forwards history-item events from a BaseEventListener to SearchHistoryFragment and the
 * SearchViewModel held in its viewModel. Lookups delegate to the view model. Opening an item
 * passes its name to the fragment's keyword listener and then broadcasts the update through
 * BaseViewModel. Search-bar visibility is mirrored inversely into the fragment's fullscreen flag.
 */
package talberex.allsocialmediaapps.fragment

import listener.BaseEventListener
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.viewmodel.BaseViewModel
import talberex.allsocialmediaapps.viewmodel.SearchViewModel

/**
 * 搜索历史项事件监听器。
 *
 * 作用：
 * - 处理历史记录项的点击事件
 * - 连接 UI 事件和 ViewModel 操作
 */
class SearchHistoryListener(
    val searchHistoryFragment: SearchHistoryFragment
) : BaseEventListener {

    /**
     * 记录项是否已保存的回调。
     */
    override fun isSaved(data: WebsiteData?): Boolean {
        // The unchecked cast throws if the fragment's viewModel value is not a SearchViewModel.
        // The Boolean returned is whatever saveWebsite returns.
        val viewModel = searchHistoryFragment.viewModel.value as SearchViewModel
        return viewModel.saveWebsite(data)
    }

    /**
     * 按关键字查询网站
     */
    override fun queryWebsites(keyword: String): List<WebsiteData> {
        val viewModel = searchHistoryFragment.viewModel.value as SearchViewModel
        // A null result from the view model becomes an empty list, so callers never receive null.
        return viewModel.searchWebsites(keyword) ?: emptyList()
    }

    /**
     * 记录项被打开时，把名称交给关键字监听器，并通知网站更新。
     */
    override fun onItemOpen(item: WebsiteData?) {
        // A null item, a null name or a missing keywordListener skips the keyword callback.
        item?.name?.let {
            searchHistoryFragment.keywordListener?.onKeywordClick(keyword = it)
        }

        val viewModel = searchHistoryFragment.viewModel.value as SearchViewModel
        // Runs even when item is null, passing the null on unchanged.
        BaseViewModel.notifyWebsiteUpdated(item)
    }

    override fun onItemDelete(item: WebsiteData?) {
    }

    override fun onWebsiteAdded(item: WebsiteData?) {
    }

    override fun onSearchVisibilityChanged(visible: Boolean) {
        // Hiding the search bar puts the fragment into fullscreen, and showing it takes the
        // fragment out.
        searchHistoryFragment.isFullscreen = !visible
    }

}
