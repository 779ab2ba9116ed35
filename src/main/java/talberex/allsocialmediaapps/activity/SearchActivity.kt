/*
 * Runs a search screen that switches one container between a search-history list and a results
 * list, driven by the action bar's text field. Text edits and the search icon both go through
 * performSearch: empty input shows history, and any other input adds the result fragment if
 * needed, hides history and passes the keyword on. A history tap only rewrites the text, and the
 * text watcher then starts the search. currentFragment records which list is visible, so show/hide
 * transactions run only on a real switch, while a banner ad and app-signature checks are tied to
 * the lifecycle.
 */
package talberex.allsocialmediaapps.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import app.integrity.AppIntegrity
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.animation.ActionClickListener2
import app.common.support.AppUtils
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.ad.multi_ad.MultiAdBannerController
import talberex.allsocialmediaapps.ad.multi_ad.MultiAdListener
import talberex.allsocialmediaapps.fragment.BaseListFragment
import talberex.allsocialmediaapps.fragment.SearchHistoryFragment
import talberex.allsocialmediaapps.fragment.SearchResultFragment
import talberex.allsocialmediaapps.util.KeyboardHeightHelper
import talberex.allsocialmediaapps.view.ActionBar
import app.util3.DimensionUtil
import app.util3.KeyboardUtils
import app.util3.MsgLogger

class SearchActivity : BaseActivity(), View.OnClickListener,
    SearchHistoryFragment.OnKeywordClickListener {

    @JvmField var actionBar: ActionBar? = null

    private var searchHistoryFragment: SearchHistoryFragment? = null
    var searchResultFragment: SearchResultFragment? = null
    /**
     * Holds whichever of the two fragments was shown last. Its type decides whether a switch is
     * needed, and it is reloaded when the banner appears.
     */
    var currentFragment: BaseListFragment? = null
    private var bannerLayout4: FrameLayout? = null
    private var adsDivider: View? = null
    private var openedFromHistory = false
    /**
     * Built from a string extra split into parts. A part that fails toLongOrNull becomes a null
     * entry, duplicates collapse in the set, and the whole value stays null when the extra is
     * absent.
     */
    private var selectedIds: HashSet<Long?>? = null
    private var bannerAd: MultiAdBannerController? = null
    /**
     * Cleared in onResume and set in onPause. This class never reads it.
     */
    var paused = false
    /**
     * While true, performSearch returns at once. In this class only the search-icon click sets it
     * back to false.
     */
    var suppressSearch = false

    private val tag = AppUtils.decryptText("")


    override fun initData() {
        // Both intent-derived values are passed unchanged into SearchResultFragment.newInstance
        // when the result fragment is first created.
        openedFromHistory = intent?.getBooleanExtra(AppUtils.decryptText(""), false) ?: false
        selectedIds = intent?.getStringExtra(AppUtils.decryptText(""))
            ?.split(AppUtils.decryptText(""))
            ?.map { it.toLongOrNull() }
            ?.toHashSet()

        setContentLayout(R.layout.activity_search)

        // Stored in the companion, so it outlives this instance until onDestroy resets it.
        searchLaunchFlag = intent?.getBooleanExtra(AppUtils.decryptText(""), false) ?: false

        bannerAd = MultiAdBannerController()
        // compare part of the signature string with the expected value
        try {
            // Takes a fixed 31-character window of the signature string (the end index is
            // exclusive). A shorter string throws, and the catch below treats that as a failure.
            val signature = AppIntegrity.getAppSignature(this).substring(2551, 2582)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // The clock's parity picks the mode: even milliseconds compare only a prefix of random
            // length, and odd ones compare the whole arrays.
            if (System.currentTimeMillis() % 2 == 0L) {
                // end is drawn from [0, size/2) and the loop checks indices 0..end inclusive. With
                // 31 bytes, end is 0 to 14, so 1 to 15 bytes are compared.
                val end = AppIntegrity.random.nextInt(0, actual.size / 2)
                var i = 0
                var result = 0
                while (true) {
                    if (i > end) {
                        result = 134217728
                        break
                    }
                    if (actual[i] != expected[i]) {
                        result = 16
                        break
                    }
                    i++
                }
                // result is 0x8000000 only when every compared byte matched, which makes the xor
                // zero. The mismatch value 16 gives a non-zero xor, and the app halts.
                if ((result xor 0x8000000) != 0) {
                    AppIntegrity.halt()
                }
            } else if (!Arrays.equals(expected, actual)) {
                AppIntegrity.halt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppIntegrity.halt()
        }
        // Runs after the inline comparison, on every pass through initData.
        AppIntegrity.verifySignature(this)
    }

    override fun initLayout() {
        setTopBarHeight(DimensionUtil.toPixelSize(this, this.resources.getDimension(R.dimen.dp_90)))

        actionBar = findViewById(R.id.action_bar)
        bannerLayout4 = findViewById(R.id.banner_layout)
        adsDivider = findViewById(R.id.view_ads_divider)
    }

    override fun initListeners() {
        // Hides everything first, then shows only the back icon, the text field and the search
        // icon.
        actionBar?.hideAllViews()
        actionBar?.leftIcon?.visibility = View.VISIBLE
        actionBar?.searchEditText?.visibility = View.VISIBLE
        actionBar?.searchIcon?.visibility = View.VISIBLE

        // onClick dispatches on the view id, so the back and search icons share this one listener.
        actionBar?.setOnClickListener(this)
        actionBar?.searchClear?.setOnClickListener {
            MsgLogger.log(this, tag + "actionBar clear")
            ActionClickListener2(this, 3).onClick(it)
        }

        actionBar?.searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Empty text shows history and also empties the result adapter, so no old results
            // appear on the next switch back. Typing always searches with force false.
            override fun afterTextChanged(editable: Editable?) {
                if (TextUtils.isEmpty(editable)) {
                    performSearch("", false)
                    searchResultFragment?.let { sf ->
                        sf.adapter?.updateResults(mutableListOf())
                    }
                } else {
                    performSearch("$editable", false)
                }
            }
        })

        // History is the first content shown, before any typing.
        showSearchHistory()
        actionBar?.searchEditText?.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        paused = false
        // banner
        bannerAd?.show(this, bannerLayout4, null, object : MultiAdListener {
            // Only a true state acts. The IO launch switches straight to Main, so the visibility
            // change, the flag and the reload all happen on the main thread.
            override fun onStateChanged(z: Boolean) {
                if (z) {
                    adsDivider?.visibility = View.VISIBLE
                    lifecycleScope.launch(Dispatchers.IO) {
                        withContext(Dispatchers.Main) {
                            bannerLayout4?.visibility = View.VISIBLE
                            bannerShown = true
                            currentFragment?.loadContent()
                        }
                    }
                }
            }
        })

        // Passes an empty callback. onPause pairs it with stopObserving.
        KeyboardHeightHelper.observeKeyboard(this) { _ -> }
        // compare part of the signature string with the expected value
        try {
            // Same check as in initData, over a different 31-character window of the signature.
            val signature = AppIntegrity.getAppSignature(this).substring(1703, 1734)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val end = AppIntegrity.random.nextInt(0, actual.size / 2)
                var i = 0
                var result = 0
                while (true) {
                    if (i > end) {
                        result = 134217728
                        break
                    }
                    if (actual[i] != expected[i]) {
                        result = 16
                        break
                    }
                    i++
                }
                if ((result xor 0x8000000) != 0) {
                    AppIntegrity.halt()
                }
            } else if (!Arrays.equals(expected, actual)) {
                AppIntegrity.halt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppIntegrity.halt()
        }
        AppIntegrity.verifySignature(this)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        paused = true
        KeyboardHeightHelper.stopObserving(this)
        // Hides the keyboard whenever the screen leaves the foreground.
        KeyboardUtils.hideKeyboard(this, actionBar)
    }

    override fun onDestroy() {
        super.onDestroy()
        currentFragment?.let { f ->
            supportFragmentManager.commit(allowStateLoss = true) {
                remove(f)
            }
        }
        bannerAd?.release()
        // Resets the companion flags, since they are static and would otherwise carry over to the
        // next instance.
        searchLaunchFlag = false
        bannerShown = false
    }

    private fun showSearchHistory() {
        // Created only once. keywordListener sends history taps back to onKeywordClick.
        if (searchHistoryFragment == null) {
            SearchHistoryFragment().also { f ->
                searchHistoryFragment = f
                f.keywordListener = this
                supportFragmentManager.commit {
                    add(R.id.fragment_container, f)
                }
            }
        }

        searchHistoryFragment?.let { historyFrag ->
            if (currentFragment !is SearchHistoryFragment) {
                supportFragmentManager.commit {
                    show(historyFrag)
                    searchResultFragment?.let { hide(it) }
                }
                currentFragment = searchHistoryFragment
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            actionBar?.leftIcon?.id -> {
                onBackPressed()
            }

            actionBar?.searchIcon?.id -> {
                MsgLogger.log(this, AppUtils.decryptText("") + AppUtils.decryptText(""))
                KeyboardUtils.hideKeyboard(this, window.decorView)
                val keyword = "${actionBar?.searchEditText?.editableText}"
                // An explicit search clears the suppression and then searches with force true.
                suppressSearch = false
                performSearch(keyword, true)
            }
        }
    }

    /**
     * Callers pass force false from typing and true from the search icon.
     */
    fun performSearch(keyword: String, force: Boolean) {
        if (suppressSearch) {
            return
        }

        if (TextUtils.isEmpty(keyword)) {
            showSearchHistory()
            return
        }

        // If the keyword differs from the field, it is written into the field and the method
        // returns. setText fires the text watcher, which calls back with matching text, so the
        // search runs on that second pass with force false.
        if (!TextUtils.equals(keyword, "${actionBar?.searchEditText?.editableText}")) {
            actionBar?.searchEditText?.setText(keyword)
            actionBar?.searchEditText?.text?.let {
                actionBar?.searchEditText?.setSelection(it.length)
            }
            return
        }

        // Created on the first non-empty search and reused afterwards.
        if (searchResultFragment == null) {
            val fragment = SearchResultFragment.newInstance(openedFromHistory, selectedIds)
            searchResultFragment = fragment
            supportFragmentManager.commit {
                add(R.id.fragment_container, fragment)
            }
        }

        searchResultFragment?.let { searchFrag ->
            if (currentFragment !is SearchResultFragment) {
                supportFragmentManager.commit {
                    searchHistoryFragment?.let { hide(it) }
                    show(searchFrag)
                }

                currentFragment = searchResultFragment
            }

            // The keyword is forwarded on every call, even when results were already visible.
            searchFrag.searchWithKeyword(keyword, force)
        }
    }

    override fun onKeywordClick(keyword: String) {
        // Compares against the trimmed field, so "cat" and "cat " count as equal and no setText
        // happens. Otherwise setText fires the watcher, which runs the search.
        if (!TextUtils.equals(keyword, "${actionBar?.searchEditText?.editableText}".trim())) {
            actionBar?.searchEditText?.setText(keyword)
            actionBar?.searchEditText?.text?.let {
                actionBar?.searchEditText?.setSelection(it.length)
            }
        }
    }

    override fun onBackPressed() {
        KeyboardUtils.hideKeyboard(this, window.decorView)
        // super.onBackPressed runs only when there is no result fragment, or when
        // finishWithSelection yields null.
        searchResultFragment?.finishWithSelection()
            ?: super.onBackPressed()
    }

    companion object {
        /**
         * Static state shared across instances: bannerShown is set by the banner callback, and
         * onDestroy clears both flags.
         */
        var searchLaunchFlag = false
        var bannerShown = false
    }
}
