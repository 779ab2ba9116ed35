/*
 * Shows website search results for a keyword and, in add mode, lets the user check results and
 * return their ids to the search activity. searchWithKeyword runs the view model search on an IO
 * coroutine. It maps each WebsiteData to a SearchResultBean with a status, then returns to the
 * main thread to fill the adapter or show the empty container. A keyword that arrives before
 * onViewCreated is stored and replayed there. updateBottomPadding lifts the bottom action views
 * above the soft keyboard and banner, and selectedIds collects the checked ids that
 * finishWithSelection joins into the result intent.
 */
package talberex.allsocialmediaapps.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.ads.util.AppUtils as AdsAppUtils
import app.common.support.AppUtils
import app.ui.actions.DelayedAction
import app.util3.KeyboardUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.MultiActionRunnable
import talberex.allsocialmediaapps.activity.SearchActivity
import talberex.allsocialmediaapps.ad.ad_banner.BannerAdUtil
import talberex.allsocialmediaapps.adapter.SearchResultAdapter
import talberex.allsocialmediaapps.bean.SearchResultBean
import talberex.allsocialmediaapps.constant.AppSetItemStatus
import talberex.allsocialmediaapps.data.AppDataController
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.util.KeyboardHeightHelper
import talberex.allsocialmediaapps.util.DebouncedClickListener
import talberex.allsocialmediaapps.viewmodel.SearchViewModel
import app.db.WebsiteDataInitializer
import app.db.website.DefaultLocalSource

/**
 * 网站搜索结果
 */
class SearchResultFragment : BaseListFragment(), View.OnClickListener,
    SearchResultAdapter.SearchResultListener {

    /**
     * Checked ids, seeded in initListeners from the arguments (only positive ids kept), toggled by
     * onItemSelected, read by searchWithKeyword for CHECKED status and joined by
     * finishWithSelection.
     */
    private var selectedIds: LinkedHashSet<Long>? = null
    /**
     * Read from the arguments in initListeners and passed to every SearchResultAdapter built here.
     */
    private var checkable = false
    var resultContainer: View? = null
    var resFragment: View? = null

    private var feedbackView: TextView? = null
    var emptyContainer: View? = null
    private var recyclerView: RecyclerView? = null

    private var addView: View? = null
    private var notAddModeView: View? = null
    private var continueView: View? = null

    // 是否在add mode 模式
    val isAddMode: Boolean = SearchActivity.searchLaunchFlag

    /**
     * Scoped to the hosting activity, so searches and saves go through the instance the activity
     * shares.
     */
    val viewModel by activityViewModels<SearchViewModel>()
    /**
     * Last keyword given to searchWithKeyword; onItemSelected saves it and onViewCreated replays
     * it.
     */
    private var keyword: String? = null

    var adapter: SearchResultAdapter? = null

    // 键盘的高度
    private var maxHeight = 0
    // 底部的inset
    private var bottomInset: Int = 0

    // 搜索结果是否被隐藏
    var hidden = false
    /**
     * Set only in onViewCreated; until then searchWithKeyword records keyword and pendingSave and
     * returns.
     */
    private var viewCreated = false
    private var pendingSave = false
    private val logTag = AppUtils.decryptText("")

    /**
     * Cancelled by the lifecycle observer's onDestroy, which stops any search still running.
     */
    private val scope = AdsAppUtils.createCoroutineScope()

    companion object {
        const val ZERO_CODE = 0

        /** A result page; [checkable] results can be checked, [ids] are checked already. */
        fun newInstance(checkable: Boolean, ids: Collection<Long?>?): SearchResultFragment {
            val fragment = SearchResultFragment()
            fragment.arguments = android.os.Bundle().apply {
                putBoolean(AppUtils.decryptText(""), checkable)
                // Null entries are dropped; a null collection stores a null array, which
                // initListeners turns into a null selectedIds.
                putLongArray(AppUtils.decryptText(""), ids?.filterNotNull()?.toLongArray())
            }
            return fragment
        }
    }

    /**
     * Looks up views and wires click listeners; the view fields used by the other methods stay
     * null until this runs.
     */
    override fun initViews() {
        notAddModeView = findView(R.id.not_add_mode)
        resultContainer = findView(R.id.result_container)
        val scrollView: NestedScrollView? = findView(R.id.scroll_view)
        recyclerView = findView(R.id.recycler_view)
        continueView = findView(R.id.continue_view)

        val feedback1: TextView? = findView(R.id.action_feedback1)
        feedback1?.apply {
            paint?.flags = 8
            paint?.isAntiAlias = true
            setOnClickListener(this@SearchResultFragment)
        }

        findView<TextView>(R.id.action_add_url2)?.apply {
            setOnClickListener(this@SearchResultFragment)
            val vto = this.viewTreeObserver
            // The listener removes itself on its first call, so the check runs once after layout.
            // If the text is wider than the view width minus dp_15 (30 px when there is no
            // context), the size drops to sp_14.
            vto?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    this@apply.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val maxWidth =
                        (this@apply.width - (this@SearchResultFragment.context?.resources?.getDimension(R.dimen.dp_15) ?: 30f))
                    val textWidth: Float =
                        this@apply.paint.measureText(this@apply.text?.toString())
                    // 文字放不下时缩小字号
                    if (textWidth > maxWidth) {
                        this@SearchResultFragment.context?.resources?.let { res ->
                            this@apply.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.sp_14))
                        }
                    }
                }
            })
        }

        findView<AppCompatCheckedTextView>(R.id.action_continue)?.apply {
            setOnClickListener(this@SearchResultFragment)
        }

        emptyContainer = findView(R.id.empty_container)
        feedbackView = findView(R.id.action_feedback)
        feedbackView?.apply {
            paint?.flags = 8
            paint?.isAntiAlias = true

            setOnClickListener(this@SearchResultFragment)
        }

        resFragment = findView(R.id.res_fragment)
        // Tapping the empty area only hides the keyboard.
        emptyContainer?.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick() {
                KeyboardUtils.hideKeyboard(resFragment?.context, resFragment)
            }
        })

        recyclerView?.setOnTouchListener(SearchResultTouchListener(this))

        val feedback0: TextView? = findView(R.id.action_feedback0)
        feedback0?.apply {
            paint?.flags = 8
            paint?.isAntiAlias = true
            setOnClickListener(this@SearchResultFragment)
        }


        // action_feedback already got this listener above; setting it again replaces it with the
        // same one.
        findView<View>(R.id.action_add_url)?.setOnClickListener(this)
        findView<View>(R.id.action_add_url0)?.setOnClickListener(this)
        findView<View>(R.id.action_feedback)?.setOnClickListener(this)
        addView = findView<View>(R.id.add_view)
    }

    override fun initData() {
    }

    /**
     * Reads the arguments, picks the bottom view for the mode, applies the first keyboard padding
     * and installs the adapter.
     */
    override fun initListeners() {
        checkable = arguments?.getBoolean(AppUtils.decryptText("")) ?: false
        // 已经存在的ids
        val idsArray: LongArray? = arguments?.getLongArray(AppUtils.decryptText(""))
        // Going through a hash set removes duplicates before filtering, so the order follows hash
        // set iteration, not array order; for [5, 0, 5, 3] the 0 is dropped and 5 and 3 remain
        // once each.
        selectedIds = idsArray?.toHashSet()?.filter {
            it > 0L
        }?.toCollection(LinkedHashSet<Long>())

        if (isAddMode) {
            continueView?.visibility = View.VISIBLE
            notAddModeView?.visibility = View.GONE
        } else {
            continueView?.visibility = View.GONE
            notAddModeView?.visibility = View.VISIBLE
        }
        // maxHeight keeps the largest positive keyboard height seen; readings 0, 800, 0 leave it
        // at 800, while the padding follows the current reading.
        var inset = KeyboardHeightHelper.computeKeyboardHeight(activity)
        if (inset > 0) {
            maxHeight = max(maxHeight, inset)
        } else {
            inset = 0
        }
        updateBottomPadding(inset)

        // 100dp bottom padding lets the last rows scroll clear of the bottom actions.
        recyclerView?.setPadding(
            0, 0, 0, resources.getDimensionPixelSize(R.dimen.dp_100)
        )

        val sra = SearchResultAdapter(this, checkable).apply {
            multiSelect = this@SearchResultFragment.isAddMode
            listener = this@SearchResultFragment
        }
        adapter = sra
        recyclerView?.adapter = sra
        // Only onDestroy does work: it cancels scope.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
            }

            override fun onStart(owner: LifecycleOwner) {
            }

            override fun onResume(owner: LifecycleOwner) {
            }

            override fun onPause(owner: LifecycleOwner) {
            }

            override fun onStop(owner: LifecycleOwner) {
            }

            override fun onDestroy(owner: LifecycleOwner) {
                AdsAppUtils.cancelScope(scope)
            }
        })
    }

    /**
     * Hiding pads with 0; showing again recomputes the keyboard height as initListeners does.
     * updateBottomPadding checks the hidden field set by onSearchVisibilityChanged, not this
     * parameter.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            updateBottomPadding(0)
        } else {
            var inset: Int = KeyboardHeightHelper.computeKeyboardHeight(activity);
            if (inset > 0) {
                maxHeight = max(maxHeight, inset)
            } else {
                inset = 0
            }
            updateBottomPadding(inset)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        updateBottomPadding(0)
    }

    /**
     * If the last applied inset was 0 nothing changes; otherwise padding is reapplied from the
     * largest height, e.g. bottomInset 600 and maxHeight 800 pad from 800.
     */
    override fun loadContent() {
        if (bottomInset == 0) return
        updateBottomPadding(maxHeight)
    }

    /**
     * Add-url and feedback buttons hide the keyboard, then post their action to addView 130 ms
     * later; with a null addView nothing is posted.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.action_continue -> {
                finishWithSelection()
            }
            R.id.action_add_url, R.id.action_add_url0, R.id.action_add_url2 -> {
                if (context != null) {
                    KeyboardUtils.hideKeyboard(context, addView)
                    addView?.postDelayed(MultiActionRunnable(this, 3), 130L)
                }
            }
            R.id.action_feedback, R.id.action_feedback0, R.id.action_feedback1 -> {
                val context = context ?: return
                KeyboardUtils.hideKeyboard(getContext(), addView)
                addView?.postDelayed(
                    DelayedAction(
                        context,
                        1
                    ), 130L
                )
            }
        }
    }

    /**
     * While hidden, zero padding goes on the mode's bottom view and addView, and bottomInset is
     * left unchanged. Otherwise the adaptive banner height is subtracted when a banner is shown
     * and the result is clamped at 0. For example, inset 900 with banner 150 pads 750, and inset
     * 100 with banner 150 pads 0.
     */
    fun updateBottomPadding(inset: Int) {
        android.util.Log.d("", "" + "")
        var inset = inset
        if (hidden) {
            if (isAddMode) {
                continueView?.setPadding(0, 0, 0, 0)
            } else {
                notAddModeView?.setPadding(0, 0, 0, 0)
            }
            addView?.setPadding(0, 0, 0, 0)
            return
        }
        // Records the value before the banner deduction; loadContent tests it against 0.
        bottomInset = inset
        if (inset > 0) {
            // 检查广告的高度
            if (SearchActivity.bannerShown) {
                val bannerHeight = BannerAdUtil.instance
                    .getAdaptiveBannerHeight(activity?.windowManager)
                inset -= bannerHeight
                if (inset < 0) {
                    inset = 0
                }
            }
        } else {
            inset = 0
        }
        // Only one of continueView and notAddModeView is visible for the mode, so only that one is
        // padded.
        if (isAddMode) {
            continueView?.setPadding(
                0, 0, 0, inset
            )
        } else {
            notAddModeView?.setPadding(
                0, 0, 0, inset
            )
        }
        addView?.setPadding(0, 0, 0, inset)
    }

    /**
     * A null bean is ignored.
     */
    override fun onItemOpen(bean: WebsiteData?) {
        bean?.let { viewModel.updateFromSearch(it) }
    }

    /**
     * Deleting goes through onWebsiteAdded, so the bean is saved via the repository and
     * AppDataController is notified.
     */
    override fun onItemDelete(bean: WebsiteData?) {
        onWebsiteAdded(bean);
    }

    /**
     * Saves the current keyword on IO in either mode. Only in add mode does it then toggle the
     * bean id: with {3} selected, choosing bean 3 gives {} and choosing it again gives {3}.
     */
    override fun onItemSelected(bean: SearchResultBean?) {
        if (!TextUtils.isEmpty(keyword)) {
            scope.launch(Dispatchers.IO) {
                keyword?.let {
                    val k = WebsiteDataInitializer.getLocalSource(requireContext())
                            as DefaultLocalSource?
                    k?.saveKeyword(context, it)
                }
            }
        }
        if (!isAddMode) {
            return;
        }
        if (selectedIds == null) {
            selectedIds = LinkedHashSet()
        }
        bean?.apply {
            if (selectedIds?.contains(this.id) == true) {
                selectedIds?.remove(this.id)
            } else {
                selectedIds?.add(this.id)
            }
        }
    }

    /**
     * Joins the ids with commas in set order, e.g. {4, 9, 2} becomes "4,9,2". A null set, or a
     * context that is not SearchActivity, returns without setting a result or finishing.
     */
    fun finishWithSelection() {
        val ids = selectedIds
        if (ids != null) {
            // 以逗号拼接选中的id
            var strIds = StringBuilder();
            var first = true
            for (id in ids) {
                // first is true only for the first id, so that id gets no leading comma.
                if (TextUtils.isEmpty(strIds) || first) {
                    first = false
                    strIds.append(id)
                } else {
                    strIds.append(",")
                    strIds.append(id)
                }
            }
            val activity = context as? SearchActivity ?: return
            val data = Intent()
            data.putExtra(AppUtils.decryptText(""), strIds.toString())
            data.putExtra(AppUtils.decryptText(""), true)
            activity.setResult(Activity.RESULT_OK, data)
            activity.finish()
        }
    }

    /**
     * Returns whatever the view model's saveWebsite reports.
     */
    override fun isSaved(bean: WebsiteData?): Boolean {
        return viewModel.saveWebsite(bean);
    }

    /**
     * Reruns the search with the first item's name without saving it as a keyword; a null name
     * does nothing.
     */
    override fun onFirstItemAdded(firstItem: WebsiteData?) {
        if (firstItem == null) return
        firstItem.name?.let { searchWithKeyword(it, false) }
    }

    /**
     * Persists the bean, then tells AppDataController it changed.
     */
    override fun onWebsiteAdded(bean: WebsiteData?) {
        if (bean == null) return
        viewModel.repository.saveWebsite(bean)
        AppDataController.getInstance().notifyWebsiteUpdated(bean)
    }

    /**
     * Empties the adapter and shows the empty container; padding is updated only when the keyboard
     * currently reports a positive height.
     */
    private fun clearResults() {
        adapter?.apply {
            results.clear()
            notifyDataSetChanged()
        }
        resultContainer?.visibility = View.GONE
        emptyContainer?.visibility = View.VISIBLE
        val inset = KeyboardHeightHelper.computeKeyboardHeight(activity)
        if (inset > 0) {
            maxHeight = max(maxHeight, inset)
            updateBottomPadding(inset)
        }
    }

    /**
     * Builds the adapter with the same setup as initListeners if it is null, then replaces its
     * contents with the new list.
     */
    private fun viewFoundResults(foundItems: List<SearchResultBean>) {
        resultContainer?.visibility = View.VISIBLE
        emptyContainer?.visibility = View.GONE

        if (adapter == null) {
            adapter = SearchResultAdapter(this, checkable).apply {
                multiSelect = this@SearchResultFragment.isAddMode
                listener = this@SearchResultFragment
            }
            recyclerView?.adapter = adapter
        }
        adapter?.updateResults(foundItems.toMutableList())
    }

    /**
     * Must be called with viewCreated true to search at once; otherwise only the keyword and save
     * flag are kept for onViewCreated.
     */
    fun searchWithKeyword(keyword: String, saveKeyword: Boolean) {
        this.keyword = keyword
        if (!viewCreated) {
            this.pendingSave = saveKeyword
            return
        }
        scope.launch(Dispatchers.IO) {
            android.util.Log.d(logTag, "" + "")
            if (saveKeyword) {
                val k = WebsiteDataInitializer.getLocalSource(requireContext())
                        as DefaultLocalSource?
                k?.saveKeyword(context, keyword)
            }
            android.util.Log.d(logTag, "" + "")
            // The view model search runs on the IO thread inside the coroutine.
            val foundItems: List<WebsiteData>? = viewModel.searchWebsites(keyword)
            // Null or empty results clear the list on the main thread.
            if (foundItems.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    clearResults()
                }
            } else {
                val beanList = ArrayList<SearchResultBean>()
                foundItems?.forEach {
                    // Outside add mode every bean is DEFAULT. In add mode, an id found in the
                    // my-app data source (looked up by its string form) makes the bean
                    // UNCHECKABLE, even if it is in selectedIds. Otherwise it is CHECKED when
                    // selected and UNCHECKED when not.
                    val bean = SearchResultBean().copy(it)
                    bean.status = AppSetItemStatus.DEFAULT
                    if (isAddMode) {
                        val myAppData = WebsiteDataInitializer.getMyAppDataSource()
                                ?.getByName(context, it.id.toString())
                        bean.status = if (myAppData != null) {
                            AppSetItemStatus.UNCHECKABLE
                        } else if (selectedIds?.contains(bean.id) == true) {
                            AppSetItemStatus.CHECKED
                        } else {
                            AppSetItemStatus.UNCHECKED
                        }
                    }
                    beanList.add(bean)
                }
                // Views are touched only after switching back to the main thread.
                withContext(Dispatchers.Main) {
                    viewFoundResults(beanList)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_result
    }

    /**
     * Runs the search synchronously on the caller's thread.
     */
    override fun queryWebsites(queryWord: String): List<WebsiteData>? {
        return viewModel.searchWebsites(queryWord)
    }

    /**
     * Replays a keyword stored before the view existed, with its stored save flag; a null or empty
     * keyword is skipped.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        keyword?.let {
            if (it.isNotEmpty()) {
                searchWithKeyword(it, pendingSave)
            }
        }
    }

    /**
     * Sets the flag that makes updateBottomPadding zero the padding and return early.
     */
    override fun onSearchVisibilityChanged(visible: Boolean) {
        hidden = !visible;
    }

    /**
     * The value is treated as a keyboard height: it may raise maxHeight and is applied as padding
     * at once.
     */
    override fun onItemSelected(i: Int) {
        maxHeight = max(maxHeight, i)
        updateBottomPadding(i)
    }
}
