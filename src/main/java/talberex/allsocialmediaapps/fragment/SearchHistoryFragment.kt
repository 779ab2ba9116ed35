/*
 * Shows recent search keywords as tappable chips and keeps bottom padding clear of the soft
 * keyboard. initData loads history on an IO coroutine and rebuilds the chips on the main thread.
 * The clear button wipes storage and then hides the group. maxBottomInset, bottomPadding and
 * updateBottomPadding share the padding state, and updateBottomPadding subtracts any banner
 * height. All coroutines run in one MainScope that a lifecycle observer cancels on destroy.
 */
package talberex.allsocialmediaapps.fragment

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.util3.KeyboardUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.common.support.AppUtils
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.ContextActionRunnable
import talberex.allsocialmediaapps.activity.SearchActivity
import talberex.allsocialmediaapps.ad.ad_banner.BannerAdUtil
import talberex.allsocialmediaapps.adapter.ViewClickListener
import talberex.allsocialmediaapps.db.bean.SearchHistoryData
import talberex.allsocialmediaapps.util.DebouncedClickListener
import talberex.allsocialmediaapps.util.KeyboardHeightHelper
import talberex.allsocialmediaapps.util.MessageLanguageUtils
import talberex.allsocialmediaapps.view.FlowLayout
import talberex.allsocialmediaapps.viewmodel.SearchViewModel
import tasks.AddUrlRunnable
import app.db.WebsiteDataInitializer

class SearchHistoryFragment : BaseListFragment(), View.OnClickListener {

    private var historyGroup: View? = null
    private var clearButton: View? = null
    private var flowLayout: FlowLayout? = null
    var historyFragment: View? = null
    private var addViewContainer: View? = null
    private var netScroll: View? = null
    /**
     * Tied to the fragment lifecycle, not the view lifecycle; it is cancelled only by the observer
     * added in initListeners.
     */
    private val scope: CoroutineScope = MainScope()
    var keywordListener: OnKeywordClickListener? = null

    /**
     * Largest positive inset seen so far. It never decreases, so loadContent can restore the
     * tallest padding.
     */
    private var maxBottomInset = 0
    /**
     * Last raw value passed to updateBottomPadding; zero means padding is off.
     */
    private var bottomPadding = 0

    // When set, no bottom padding is applied.
    var isFullscreen: Boolean = false

    /**
     * Assigned rather than delegated with by, so this holds the Lazy and callers need .value.
     */
    val viewModel = activityViewModels<SearchViewModel>()

    interface OnKeywordClickListener {
        fun onKeywordClick(keyword: String)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_history
    }

    override fun initViews() {
        historyGroup = findView(R.id.history_group)
        clearButton = findView(R.id.action_clear)
        clearButton?.setOnClickListener(this)
        flowLayout = findView(R.id.flow_layout)
        context?.let {
            flowLayout?.setRtl(MessageLanguageUtils.isRtlLayout(it))
        }
        historyFragment = findView(R.id.his_fragment)
        netScroll = findView(R.id.net_scroll)
        historyFragment?.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick() {
                KeyboardUtils.hideKeyboard(historyFragment?.context, historyFragment)
            }
        })
        val sendTextView = findView<TextView>(R.id.action_feedback)
        sendTextView?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        sendTextView?.paint?.isAntiAlias = true
        sendTextView?.setOnClickListener(this)
        val addUrlView = findView<View>(R.id.action_add_url)
        addUrlView?.setOnClickListener(this)
        // The listener returns false, so the scroll area still scrolls while a finished touch
        // hides the keyboard.
        netScroll?.setOnTouchListener(HistoryTouchListener(this))
        addViewContainer = findView(R.id.add_view)
    }

    override fun initListeners() {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                scope.cancel()
            }
        })
    }

    override fun initData() {
        // Reads storage off the main thread, passing 10 to loadRecent; views are touched only
        // after switching back to Main.
        scope.launch(Dispatchers.IO) {
            val result: List<SearchHistoryData>? = WebsiteDataInitializer.getLocalSource(requireContext())?.loadRecent(context, 10)
            withContext(Dispatchers.Main) {
                // A null source, null result or empty list hides the group but leaves any old
                // chips in place.
                if (result?.isNotEmpty() == true) {
                    flowLayout?.removeAllViews()
                    historyGroup?.visibility = View.VISIBLE
                    for (content in result) {
                        flowLayout?.apply {
                            // Keywords longer than 10 characters show only their first 10 plus a
                            // suffix. The click listener below still receives the full keyword.
                            val text = if (content.keyword.length > 10) {
                                content.keyword.substring(0, 10) + AppUtils.decryptText("")
                            } else {
                                content.keyword
                            }
                            val view =
                                LayoutInflater.from(this@SearchHistoryFragment.context).inflate(R.layout.griditem_search_history, null)
                            val textView: TextView = view.findViewById(R.id.text_view)
                            textView.setOnClickListener(ViewClickListener(this@SearchHistoryFragment, content.keyword, textView, 1))

                            textView.text = text
                            addView(view)
                        }
                    }
                } else {
                    historyGroup?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The argument is treated as a pixel inset. For example, 600 raises a maximum of 400 to 600
     * and pads 600, while 0 or a negative value turns padding off and keeps the maximum.
     */
    override fun onItemSelected(position: Int) {
        if (position > 0 && maxBottomInset < position) {
            maxBottomInset = position
        }
        updateBottomPadding(position)
    }

    /**
     * Does nothing while padding is off; otherwise it reapplies the largest inset seen, which may
     * exceed the current one.
     */
    override fun loadContent() {
        if (bottomPadding == 0) return
        updateBottomPadding(maxBottomInset)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            // Reload the history and pad for the keyboard when it is open.
            initData()
            // Only a positive height pads; a zero height falls through to the reset below, as does
            // hiding.
            val keyboardHeight = KeyboardHeightHelper.computeKeyboardHeight(activity)
            if (keyboardHeight > 0) {
                if (maxBottomInset < keyboardHeight) {
                    maxBottomInset = keyboardHeight
                }
                updateBottomPadding(keyboardHeight)
                return
            }
        }
        updateBottomPadding(0)
    }

    /**
     * bottomPadding keeps the unadjusted value. While a banner shows, its adaptive height is
     * subtracted and the result is clamped at zero: 800 with a 150 banner pads 650, and with a 900
     * banner pads 0.
     */
    fun updateBottomPadding(value: Int) {
        bottomPadding = value
        var bottom = value
        if (bottom > 0) {
            if (SearchActivity.bannerShown) {
                val bannerAdUtil = BannerAdUtil.instance
                val manager = activity?.windowManager
                bottom -= bannerAdUtil.getAdaptiveBannerHeight(manager)
                if (bottom < 0) bottom = 0
            }
        } else {
            bottom = 0
        }
        if (isFullscreen) {
            addViewContainer?.setPadding(0, 0, 0, 0)
        } else {
            addViewContainer?.setPadding(0, 0, 0, bottom)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This also zeroes bottomPadding, so loadContent does nothing until a new inset arrives.
        updateBottomPadding(0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.action_clear -> {
                // Chips are removed and the group hidden only after clearAll returns on IO.
                scope.launch(Dispatchers.IO) {
                    WebsiteDataInitializer.getLocalSource(requireContext())?.clearAll(context)
                    withContext(Dispatchers.Main) {
                        flowLayout?.removeAllViews()
                        historyGroup?.visibility = View.GONE
                    }
                }
            }
            // Acts only with a non-null context, which the runnable receives. It requests keyboard
            // hiding, then posts the runnable 130 ms later on addViewContainer, so a null
            // container posts nothing.
            R.id.action_feedback -> {
                context?.let {
                    KeyboardUtils.hideKeyboard(context, addViewContainer)
                    addViewContainer?.postDelayed(ContextActionRunnable(it, 1), 130)
                }
            }
            R.id.action_add_url -> {
                KeyboardUtils.hideKeyboard(context, addViewContainer)
                // Same 130 ms delay, but the runnable receives the fragment itself.
                addViewContainer?.postDelayed(AddUrlRunnable(this, 2), 130)
            }
        }
    }
}
