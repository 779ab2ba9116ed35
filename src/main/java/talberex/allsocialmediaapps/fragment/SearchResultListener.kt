/*
 * Connects result-item events to SearchResultFragment. Lookups go to the fragment's view model.
 * Opening an item turns it into a SearchResultBean, writes its name into the host SearchActivity's
 * search box, and adds the bean to the fragment's adapter before broadcasting the update through
 * BaseViewModel. Search-bar visibility is stored inversely in the fragment's hidden flag.
 */
package talberex.allsocialmediaapps.fragment

import android.text.Editable
import android.text.TextUtils
import android.view.View
import app.common.support.AppUtils
import listener.BaseEventListener
import talberex.allsocialmediaapps.activity.SearchActivity
import talberex.allsocialmediaapps.bean.SearchResultBean
import talberex.allsocialmediaapps.constant.AppSetItemStatus
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.viewmodel.BaseViewModel

/**
 * 搜索结果项事件监听器。
 *
 * 作用：
 * - 处理搜索结果项的点击事件
 * - 更新搜索框文字和结果列表
 */
class SearchResultListener(
    val searchResultFragment: SearchResultFragment
) : BaseEventListener {

    /**
     * 记录项是否已保存的回调。
     */
    override fun isSaved(data: WebsiteData?): Boolean {
        // Returns the view model's saveWebsite result unchanged.
        return searchResultFragment.viewModel.saveWebsite(data)
    }

    override fun queryWebsites(keyword: String): List<WebsiteData> {
        // A null search result is mapped to an empty list.
        return searchResultFragment.viewModel.searchWebsites(keyword) ?: emptyList()
    }

    override fun onItemOpen(item: WebsiteData?) {
        item?.let {
            // In add mode the bean starts as UNCHECKED, otherwise as DEFAULT. The same bean is
            // reused further down.
            val resultBean = SearchResultBean().copy (it).apply {
                this.status = if (searchResultFragment.isAddMode) AppSetItemStatus.UNCHECKED else AppSetItemStatus.DEFAULT
            }
            var text: Editable? = null
            it.name?.let { name ->
                val activity = this.searchResultFragment.context as? SearchActivity
                if (activity != null) {
                    AppUtils.decryptText("")
                    // suppressSearch is true only while the box text is rewritten and is cleared
                    // again straight afterwards.
                    activity.suppressSearch = true
                    text = activity.actionBar?.searchEditText?.editableText
                    // Skips the rewrite when the box already shows the name. If the editable is
                    // null, the comparison is made against the string "null".
                    if (!TextUtils.equals (name, text.toString())) {
                        activity.actionBar?.searchEditText?.setText(name)
                        // Moves the caret to the end of the newly set text.
                        activity.actionBar?.searchEditText?.text?.let { editable  ->
                            activity.actionBar?.searchEditText?.setSelection(editable.length)
                        }
                    }
                    activity.suppressSearch = false
                }
            }
            val adapter = this.searchResultFragment.adapter
            // An empty adapter is replaced through updateResults with a one-element list holding a
            // fresh copy of the bean. A non-empty adapter gets the bean appended with addResult.
            // With a null adapter only the visibility changes take effect.
            if (adapter != null && adapter.itemCount == 0) {
                val results = ArrayList<SearchResultBean>()
                results.add (SearchResultBean().copy (resultBean))
                // Both branches show the result container and hide the empty view, so the opened
                // item is always visible.
                this.searchResultFragment.resultContainer?.visibility = View.VISIBLE
                this.searchResultFragment.emptyContainer?.visibility = View.GONE
                adapter.updateResults (results)
            } else {
                this.searchResultFragment.resultContainer?.visibility = View.VISIBLE
                this.searchResultFragment.emptyContainer?.visibility = View.GONE
                adapter?.addResult (resultBean)
            }

            searchResultFragment.viewModel
            // Broadcasts the update only after the list has been changed.
            BaseViewModel.notifyWebsiteUpdated(it)
        }
    }

    override fun onItemDelete(item: WebsiteData?) {
    }

    override fun onWebsiteAdded(item: WebsiteData?) {
    }

    /**
     * 搜索栏可见性变化时更新 hidden 标记。
     */
    override fun onSearchVisibilityChanged(visible: Boolean) {
        // The hidden flag is the inverse of search-bar visibility.
        this.searchResultFragment.hidden = !visible
    }

}
