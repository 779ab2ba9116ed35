/*
 * Shows a screen of apps and websites grouped under tags: a tag strip on top and a list of groups
 * below. The user checks entries and gets back a comma-separated id list, or, in browser mode,
 * picks one website and gets back its id. The view model owns the groups list. Selection and check
 * changes swap in a new list of copied TagItems rather than editing it in place, and posting to
 * tagList makes the observer rebind the tag adapter and refresh the OK bar. Results from the
 * search and tag-list screens come back through two launchers registered in initData. When the
 * screen is opened from search, a two-page Spotlight guide, advanced by nextGuideStep and by key
 * presses, leads the user to the OK button.
 */
package talberex.allsocialmediaapps.activity

import app.common.support.AppUtils as StringDecoder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.AppSetListener
import com.google.android.gms.ads.AdActivity
import com.google.android.material.appbar.AppBarLayout
import com.takusemba.spotlight.OnSpotlightListener
import com.takusemba.spotlight.OnTargetListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import app.common.support.AppUtils
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import promote.CrossPromoteUtil
import com.takusemba.spotlight.shape.RoundedRectangle
import app.integrity.AppIntegrity
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.ad.ad_banner.FirstLevelBannerLifeCycle
import talberex.allsocialmediaapps.ad.ad_full.showAdOrRunAction
import talberex.allsocialmediaapps.ad.ad_open.BackAppOpenAd
import talberex.allsocialmediaapps.ad.ad_open.MultiAppOpenAd
import talberex.allsocialmediaapps.ad.multi_ad.MultiInnerInterstitialAd
import talberex.allsocialmediaapps.adapter.ParentAppSetAdapter
import talberex.allsocialmediaapps.adapter.TagListAdapter
import talberex.allsocialmediaapps.bean.AppSetChildBean
import talberex.allsocialmediaapps.constant.AppSetItemStatus
import talberex.allsocialmediaapps.data.AppDataController
import talberex.allsocialmediaapps.data.MyAppRepository
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.util.AppConstants
import talberex.allsocialmediaapps.util.SkipUtil
import talberex.allsocialmediaapps.util.WebSiteDataUtil
import talberex.allsocialmediaapps.util.showToast
import talberex.allsocialmediaapps.view.ActionBar
import talberex.allsocialmediaapps.view.TabLayout
import talberex.allsocialmediaapps.viewmodel.AppSetViewModel
import talberex.allsocialmediaapps.viewmodel.BaseViewModel
import languagemodel.TagItem
import app.util3.DimensionUtil
import app.util3.MsgLogger

class AppSetActivity : BaseActivity(), View.OnClickListener, TagListAdapter.OnTagClickListener,
    ParentAppSetAdapter.ParentAdapterListener, AppSetListener, TabLayout.OnTabClickListener {

    /**
     * Set in onPause and cleared in onResume; while true, onResult drops incoming results and
     * onKeyDown swallows every key.
     */
    private var paused = false
    private val viewModelDelegate: AppSetViewModel by viewModels()
    var recyclerViewAppSet: RecyclerView? = null
    var recyclerViewTag: RecyclerView? = null
    /**
     * Last index passed to selectTag; stays -1 until a tag has been selected.
     */
    var selectedIndex = -1
    @JvmField var actionBar: ActionBar? = null
    var tabLayout: TabLayout? = null
    var appBarLayout: AppBarLayout? = null
    private lateinit var bottomLayout: View
    private var tagContainer: View? = null
    lateinit var bottomOkBg: View
    lateinit var okCheckBox: CheckedTextView
    /**
     * True between a down and an up event seen by dispatchTouchEvent; while true,
     * updateTagSelection skips checkPosStay so a user drag is not fought by position tracking.
     */
    private var touching = false
    /**
     * Cleared by selectTag and set back about 500 ms later from a background coroutine, so it is
     * false for roughly half a second after each jump to a tag.
     */
    var canClick = true
    val tagAdapter = TagListAdapter(this)
    val appSetAdapter = ParentAppSetAdapter(this, ArrayList())
    /**
     * Cancelled in onDestroy, so nothing launched in it outlives the activity.
     */
    private val coroutineScope = MainScope()
    /**
     * -1 before any guide has run, 0 once onFontChanged starts one; nextGuideStep then cycles it
     * 1, 2, 0.
     */
    private var guideStep = -1
    private var spotlight: Spotlight? = null
    /**
     * hideBack, fromSearch and browserMode are read from launch extras in initData and steer the
     * layout, the OK bar and how results are returned.
     */
    private var hideBack = false
    private var fromSearch = false
    private lateinit var topEnableView: View
    private var browserMode = false
    private var tagSearchLauncher: ActivityResultLauncher<Intent>? = null
    private var tagListLauncher: ActivityResultLauncher<Intent>? = null
    private var allAppBannerLayout: FrameLayout? = null
    private var viewAdsDivider: View? = null
    /**
     * Time of the last key accepted by onKeyDown; used to drop keys that arrive too soon after it.
     */
    private var lastKeyTime: Long = 0
    @JvmField var appset1: View? = null
    private var appset0: View? = null

    /** State that the screen's merged observers (app.config2.AppTaskHandler, app.crash.ActivityEventHandler) read. */
    val hasTags get() = tagAdapter.tags.isNotEmpty()
    var tagScrollPosition = -1
    var keepBottomVisible = false

    fun getViewModel(): AppSetViewModel {
        return viewModelDelegate
    }

    fun getLogTag(): String {
        return StringDecoder.decode("")
    }

    /**
     * Returns the view model's current groups. updateTagSelection and onRenameGroup replace that
     * list instead of mutating it, so a caller that keeps an older reference will not see later
     * changes.
     */
    override fun getAppSetList(): List<TagItem?>? {
        return getViewModel().groups
    }

    /**
     * Linear search for the first group whose name equals parent, returning its children. For
     * example, with groups named A and B, loadBeans("B") returns B's children. A null parent or a
     * name that matches no group gives null.
     */
    override fun loadBeans(parent: String?): List<AppSetChildBean?>? {
        val model = getViewModel()
        if (parent != null) {
            for (item in model.groups) {
                if (TextUtils.equals(item?.name, parent)) {
                    if (item != null) {
                        return item.children
                    }
                    break
                }
            }
        }
        return null
    }

    /**
     * Registers both result launchers first, because registerForActivityResult must be called
     * before the activity reaches STARTED. Then it reads the launch flags, inflates the layout,
     * wires the view-model observers, starts the first data load and attaches the banner lifecycle
     * observer.
     */
    override fun initData() {
        tagSearchLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onResult(it)
            // sites checked in the search are checked here too
            if (!browserMode) getViewModel().recheck(it.data?.getStringExtra(AppUtils.decryptText("")))
        }

        // After the common browser-mode handling in onResult, the tag-list result goes to
        // AppSetResultCallback for this activity.
        tagListLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onResult(it)
            AppSetResultCallback(this).onActivityResult(it)
        }

        hideBack = intent?.getBooleanExtra(StringDecoder.decode(""), false) ?: false

        val intent = getIntent()
        val flag = if (intent != null) intent.getBooleanExtra(StringDecoder.decode(""), false) else false
        // The check-mode flag from the intent goes into the view model, and is forwarded again
        // when the search screen is launched.
        getViewModel().checkMode.value = flag
        fromSearch = getIntent()?.getBooleanExtra(StringDecoder.decode(""), false) ?: false
        // A screen opened from search registers itself in AppConstants.pendingSet, and onDestroy
        // removes it again.
        if (fromSearch) AppConstants.pendingSet.add(this@AppSetActivity)
        browserMode = getIntent()?.getBooleanExtra(StringDecoder.decode(""), false) ?: false
        setContentLayout(R.layout.activity_app_set)
        // Null tags are dropped before binding. onRefresh then updates the OK bar and the parent
        // rows to match the new tag state.
        getViewModel().tagList.observe(this) { tagAdapter.tags = it.filterNotNull().toMutableList(); tagAdapter.notifyDataSetChanged(); onRefresh() }
        getViewModel().deleteDone.observe(this) { appSetAdapter.refreshParentItems() }
        // Scrolls the group list so that the group at the posted position sits at the top, with no
        // offset.
        getViewModel().positionEvent.observe(this) {
            (recyclerViewAppSet?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(it, 0)
        }
        getViewModel().recheckDone.observe(this) { onRefresh() }
        // When the view model reports a miss, the selection falls back to the first tag.
        getViewModel().notFoundEvent.observe(this) { selectTag(DEFAULT_INDEX) }
        getViewModel().initData(browserMode)
        lifecycle.addObserver(
            FirstLevelBannerLifeCycle(
                this,
                allAppBannerLayout,
                viewAdsDivider
            )
        )

        // compare a slice of the app signature with the expected bytes
        try {
            // Takes the 31 characters at offsets 1472 to 1502 of the signature string. A shorter
            // signature makes substring throw, which the catch below turns into a halt.
            val signature = AppIntegrity.getAppSignature(this).substring(1472, 1503)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // The parity of the current time chooses, in effect at random, between a partial
            // prefix comparison and a full array comparison.
            if (System.currentTimeMillis() % 2 == 0L) {
                // end is drawn from 0 up to, but excluding, half of actual's size, and the loop
                // then compares indexes 0 through end inclusive.
                val end = AppIntegrity.random.nextInt(0, actual.size / 2)
                var index = 0
                var flag: Int
                while (true) {
                    if (index > end) {
                        // 134217728 equals 0x8000000, so the xor below is zero only when every
                        // compared byte matched; a mismatch leaves 16 and leads to a halt.
                        flag = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
                        flag = 16
                        break
                    }
                    index++
                }
                if ((flag xor 0x8000000) != 0) {
                    AppIntegrity.halt()
                }
            } else if (!Arrays.equals(expected, actual)) {
                AppIntegrity.halt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppIntegrity.halt()
        }

        CrossPromoteUtil.getPromoteAppsForInterstitial(this)
    }

    /**
     * Acts only in browser mode on RESULT_OK. A missing result intent returns early, and an id of
     * 0 is ignored. Any other id, for example 42, is put into this activity's own result, and the
     * activity finishes, passing the search pick straight back to its caller.
     */
    private fun onResult(result: ActivityResult?) {
        if (paused) return
        if (result == null) return
        if (browserMode && result.resultCode == Activity.RESULT_OK) {
            val id = result.data?.getLongExtra(StringDecoder.decode(""), 0) ?: return
            if (id != 0L) {
                val intent = Intent()
                intent.putExtra(StringDecoder.decode(""), id)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * bottomOkBg, okCheckBox, bottomLayout and topEnableView are lateinit, so any use of them
     * before this binding throws.
     */
    override fun initLayout() {
        actionBar = findViewById(R.id.action_bar)
        tabLayout = findViewById(R.id.tab_layout)
        topEnableView = findViewById(R.id.top_enable_view)
        appBarLayout = findViewById(R.id.appbar)
        tagContainer = findViewById(R.id.recycler_view_tag_container)
        recyclerViewTag = findViewById(R.id.recycler_view_tag)
        recyclerViewAppSet = findViewById(R.id.recycler_view_app_set)
        bottomOkBg = findViewById(R.id.bottom_ok_bg)
        okCheckBox = findViewById(R.id.bottom_ok)
        bottomLayout = findViewById(R.id.bottom_layout)
        allAppBannerLayout = findViewById(R.id.all_app_banner_layout)
        viewAdsDivider = findViewById(R.id.view_ads_divider)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        setTopBarHeight(resources.getDimensionPixelSize(R.dimen.dp_180))

        actionBar?.hideAllViews()
        // The back arrow is hidden when hideBack is set, and the tab layout below is shown only in
        // that same case.
        actionBar?.leftIcon?.visibility = if (hideBack) View.GONE else View.VISIBLE
        actionBar?.leftTextView?.visibility = View.VISIBLE
        actionBar?.leftTextView?.text = getString(R.string.allmessage_all_apps)
        actionBar?.rightIcon1?.setImageResource(R.drawable.ic_search_white)

        // From search, the OK box starts unchecked and the back arrow is hidden, even when
        // hideBack is false.
        if (fromSearch) {
            okCheckBox.setChecked(!fromSearch)
            actionBar?.leftIcon?.visibility = View.GONE
        }
        okCheckBox.setOnClickListener(this)
        actionBar?.setOnClickListener(this)
        tabLayout?.visibility = if (hideBack) View.VISIBLE else View.GONE
        tabLayout?.listener = this
        tabLayout?.selectedTabId = R.id.ll_all

        // guideStep is still -1 on a fresh screen, so a search launch shows the bar INVISIBLE,
        // which keeps its space, while other launches remove it.
        if (!hideBack && fromSearch) {
            bottomOkBg.visibility = if (guideStep > 0) View.VISIBLE else View.INVISIBLE
        } else {
            bottomOkBg.visibility = View.GONE
        }
        findViewById<View>(R.id.search_content).setOnClickListener(this)
        findViewById<View>(R.id.action_to_tag_list).setOnClickListener(this)

        tagAdapter.listener = this
        recyclerViewTag?.adapter = tagAdapter
        appSetAdapter.listener = this
        recyclerViewAppSet?.adapter = appSetAdapter

        appBarLayout?.addOnOffsetChangedListener(AppBarStateListener(this))
        recyclerViewAppSet?.addOnScrollListener(AppSetScrollListener(this))
        if (fromSearch) {
            // the guide overlay swallows touches on the top area
            topEnableView.setOnTouchListener { _, _ -> true }
            topEnableView.visibility = View.VISIBLE
        }
    }

    override fun setupStatusBar() {
        DimensionUtil.adjustForNotch(this)
    }

    /**
     * Indexes at or beyond the group count are ignored. The same index is used to move both the
     * tag strip, with a smooth scroll, and the group list, with a jump to the top.
     */
    fun selectTag(index: Int) {
        if (index >= getViewModel().groups.size) return

        canClick = false
        selectedIndex = index

        updateTagSelection(index, false)
        recyclerViewTag?.smoothScrollToPosition(index)

        recyclerViewAppSet?.let {
            (it.layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(index, 0)
        }

        // Runs on the Default dispatcher in the view model's scope, so canClick is written off the
        // main thread and survives activity recreation until the view model is cleared.
        getViewModel().viewModelScope.launch(Dispatchers.Default) {
            delay(500)
            canClick = true
        }
    }

    /**
     * Rebuilds the tag list as copies, with isSelected true only for tags whose name equals the
     * chosen one; null entries are dropped. For example, with groups [A, B, C] and index 1, the
     * new list marks only B. If two groups share a name, both are marked.
     */
    fun updateTagSelection(index: Int, skipCheckPoint: Boolean) {
        val model = getViewModel()
        var name: String? = null
        if (index < model.groups.size) {
            val item = model.groups[index]
            name = item?.name
            android.util.Log.d("", "" + "")
        }
        if (name != null) {
            val newList: MutableList<TagItem?> = ArrayList()
            for (i in model.groups) {
                if (i != null) {
                    val tag = TagItem(i.name)
                    tag.copyFrom(i, true)
                    tag.isSelected = TextUtils.equals(tag.name, name)
                    newList.add(tag)
                }
            }
            // Assigning groups and then posting tagList triggers the tagList observer, which
            // rebinds the strip and calls onRefresh.
            model.groups = newList
            model.tagList.value = model.groups
        }
        if (!touching) getViewModel().checkPosStay(index, skipCheckPoint)
    }

    /**
     * In browser mode the site's id is returned to the caller. While an app-open ad is showing,
     * this happens at once. For a name that WebSiteDataUtil flags, it also happens at once, and an
     * interstitial is only preloaded for later. Otherwise the return is handed to the
     * interstitial's showAd. Outside browser mode the site is opened through SkipUtil.
     */
    fun toBrowserActivity(browserBean: WebsiteData) {
        if (browserMode) {
            val action = {
                val intent = Intent()
                intent.putExtra(AppUtils.decryptText(""), browserBean.id)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            if (BackAppOpenAd.getInstance().isShowing || MultiAppOpenAd.getInstance().isShowing) {
                action()
            } else {
                val name = browserBean.name
                if (name != null && WebSiteDataUtil.isNoSupportWeb(name)) {
                    action()
                    MultiInnerInterstitialAd.getInstance().preload(this)
                    return
                }
                MultiInnerInterstitialAd.getInstance().showAd(this, action)
            }
        } else {
            SkipUtil.skipToBrowserActivity(this, browserBean)
        }
    }

    /**
     * Tab clicks always jump back to the first tag.
     */
    override fun onTabClick() {
        selectTag(DEFAULT_INDEX)
    }

    /**
     * Synchronized on the activity instance, so overlapping tag clicks run selectTag one at a
     * time.
     */
    @Synchronized
    override fun onTagClick(index: Int, tag: TagItem?) {
        MsgLogger.log(this, getLogTag() + StringDecoder.decode("") + index)
        selectTag(index)
    }

    /**
     * Routes by view id. The back icon and a non-search OK fall through to the finish() at the
     * end. Search, tag list, a search-launched OK and unknown views return first.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == actionBar?.leftIcon?.id) {
            MsgLogger.log(this, getLogTag() + StringDecoder.decode(""))
        } else if (id == actionBar?.rightIcon1?.id) {
            // Checked children are sorted by priority and their ids joined with commas; for
            // example, ids 7 and 3 with priorities 2 and 1 give "3,7". Unlike the OK path, this
            // path does not remove duplicate ids.
            val beans = getViewModel().getCheckedChildren()
            beans.sortBy { it.priority }
            var ids = ""
            if (beans.isNotEmpty()) {
                ids = beans.map { it.id }.joinToString(separator = ",")
            }
            val intent = Intent(this, SearchActivity::class.java)
            intent.putExtra(AppUtils.decryptText(""), getViewModel().checkMode.value)
            intent.putExtra(StringDecoder.decode(""), browserMode)
            intent.putExtra(StringDecoder.decode(""), ids)
            tagSearchLauncher?.launch(intent)
            return
        } else if (id == okCheckBox.id) {
            // With nothing checked, a styled toast is shown and the screen stays open.
            if (!okCheckBox.isChecked) {
                val info = getString(R.string.allmessage_select_one_app)
                val toastStr = Html.fromHtml(
                    info.replace(StringDecoder.decode(""), StringDecoder.decode(""))
                )
                showToast(
                    Color.parseColor(StringDecoder.decode("")),
                    Color.WHITE,
                    resources.getDimension(R.dimen.dp_73).toInt(),
                    this,
                    toastStr
                )
                return
            }
            MsgLogger.log(this, getLogTag() + StringDecoder.decode(""))
            val beans = getViewModel().getCheckedChildren()
            beans.sortBy { it.priority }
            var result = ""
            val ids = beans.map { it.id }
            // distinct keeps the first occurrence in priority order, so sorted ids [5, 9, 5]
            // produce "5,9".
            for (beanId in ids.distinct()) {
                if (TextUtils.isEmpty(result)) {
                    result = beanId.toString()
                } else {
                    result += "," + beanId
                }
            }
            MsgLogger.log(this, getLogTag() + StringDecoder.decode("") + result)
            // From search, the result is set and the activity finished inside the ad callback, so
            // the method returns here and skips the finish below.
            if (fromSearch) {
                showAdOrRunAction(this) {
                    val intent = Intent()
                    intent.putExtra(StringDecoder.decode(""), result)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                return
            } else {
                val intent = Intent()
                intent.putExtra(StringDecoder.decode(""), result)
                setResult(Activity.RESULT_OK, intent)
            }
        } else if (id == R.id.action_to_tag_list) {
            // Ignored while the activity tracked by BackAppOpenAd is an ad activity.
            if (BackAppOpenAd.getInstance().currentActivity is AdActivity) return
            val intent = Intent(this, TagListActivity::class.java)
            val pendingTags = ArrayList<TagItem>()
            // The current tags are copied into a static handoff field on TagListActivity before it
            // is launched.
            pendingTags.addAll(tagAdapter.tags)
            TagListActivity.pendingTags = pendingTags
            tagListLauncher?.launch(intent)
            return
        } else if (id == R.id.search_content) {
            // The search bar reuses the search icon's click path, so both open the same search
            // screen with the same extras.
            actionBar?.rightIcon1?.performClick()
            return
        } else {
            return
        }
        finish()
    }

    /**
     * Cancels the scope and unregisters both launchers before super, and removes this activity
     * from pendingSet to undo the registration made in initData.
     */
    override fun onDestroy() {
        coroutineScope.cancel()
        tagSearchLauncher?.unregister()
        tagListLauncher?.unregister()
        AppConstants.pendingSet.remove(this@AppSetActivity)
        super.onDestroy()
    }

    /**
     * If the tag container is visible but the groups came back empty, the data load is started
     * again.
     */
    override fun onResume() {
        super.onResume()
        DimensionUtil.refresh(this)
        val tagContainerView = tagContainer
        if (tagContainerView != null && tagContainerView.visibility == View.VISIBLE) {
            if (getViewModel().groups.isEmpty()) {
                getViewModel().initData(browserMode)
            }
        }
        paused = false
    }

    override fun onPause() {
        super.onPause()
        paused = true
        // Passing 0 for both transition animations suppresses the transition on leaving.
        overridePendingTransition(0, 0)
    }

    /**
     * The OK box is checked exactly when some child is checked. From search, the bar is always
     * shown; otherwise it is shown only when something is checked.
     */
    override fun onRefresh() {
        val beans = getViewModel().getCheckedChildren()
        okCheckBox.setChecked(!beans.isEmpty())
        if (fromSearch) {
            bottomOkBg.visibility = View.VISIBLE
        } else {
            bottomOkBg.visibility = if (beans.isEmpty()) View.GONE else View.VISIBLE
        }
        appSetAdapter.refreshParentItems()
    }

    override fun onSelectAllChanged(select: Boolean) {
    }

    /**
     * Toggles the child whose url equals beforeName and whose name equals afterName. An unchecked
     * child becomes checked with priority ++maxPriority, so a maxPriority of 4 gives 5. A checked
     * child becomes unchecked with priority 0. Other statuses are copied unchanged but still mark
     * the group as changed.
     */
    override fun onRenameGroup(beforeName: String?, afterName: String?) {
        val model = getViewModel()
        if (beforeName == null || afterName == null) return

        val newList = mutableListOf<TagItem?>()

        for (tag in model.groups) {
            if (tag == null) continue
            val children = tag.children
            if (children == null) {
                newList.add(tag)
                continue
            }

            val updatedChildren = mutableListOf<AppSetChildBean?>()
            var hasChange = false

            for (item in children) {
                if (item == null) continue

                if (TextUtils.equals(beforeName, item.url) && TextUtils.equals(afterName, item.name)) {
                    val updated = AppSetChildBean().copy(item)
                    when (updated.status) {
                        AppSetItemStatus.UNCHECKED -> {
                            updated.priority = ++model.maxPriority
                            updated.status = AppSetItemStatus.CHECKED
                        }

                        AppSetItemStatus.CHECKED -> {
                            updated.priority = 0
                            updated.status = AppSetItemStatus.UNCHECKED
                        }

                        else -> {}
                    }
                    hasChange = true
                    updatedChildren.add(updated)
                } else {
                    updatedChildren.add(item)
                }
            }

            // Only changed groups get a new TagItem; unchanged and childless groups are reused,
            // and null groups are dropped.
            if (hasChange) {
                val newTag = TagItem(tag.name).apply {
                    copyFrom(tag, false)
                    this.children = updatedChildren
                }
                newList.add(newTag)
            } else {
                newList.add(tag)
            }
        }
        // Only groups is replaced here; tagList is not posted, so the tag observer does not fire
        // from this method.
        model.groups = newList
    }

    /**
     * Starts the guide. guideStep is reset and the OK bar hidden before the size check, so a
     * non-positive size still leaves those changes in place while showing no guide.
     */
    override fun onFontChanged(charCenter: Float, charWidth: Float, charHeight: Float) {
        guideStep = 0
        bottomOkBg.visibility = View.INVISIBLE
        topEnableView.visibility = View.GONE

        MsgLogger.log(this, getLogTag() + StringDecoder.decode("") + (charCenter) + StringDecoder.decode("") + (charWidth) + StringDecoder.decode("") + (charHeight))

        if (charCenter <= 0 || charWidth <= 0 || charHeight <= 0) return

        try {
            val targets = ArrayList<Target>()
            val layout1 = LayoutInflater.from(this)
                .inflate(R.layout.guide_app_set_first_page, FrameLayout(this))
            appset0 = layout1.findViewById(R.id.appset_0)
            layout1.setOnTouchListener(AppSetTouchListener())

            val title = layout1.findViewById<TextView>(R.id.tv_title)
            val guide = getString(R.string.evaluation_step)
            title.text = String.format(guide, StringDecoder.decode(""), StringDecoder.decode(""))

            layout1.findViewById<View>(R.id.action_next).setOnClickListener { nextGuideStep() }
            // The first page is pushed down by half the height plus the width; charHeight 40 and
            // charWidth 100 give a top padding of 120 px.
            layout1.findViewById<View>(R.id.first_guide_root_layout).setPadding(0, (charHeight / 2 + charWidth).toInt(), 0, 0)

            // The first target is anchored at (charCenter, charWidth) with a rounded rectangle of
            // charHeight by charHeight and a 12dp corner radius.
            val t1 = Target.Builder()
            t1.setAnchor(charCenter, charWidth)
            t1.setShape(
                RoundedRectangle(
                    charHeight,
                    charHeight, resources.getDimension(R.dimen.dp_12)
                )
            )
            t1.setOverlay(layout1)
            targets.add(t1.build())

            bottomOkBg.setBackgroundResource(R.color.white)
            val statusBarHeight = DimensionUtil.statusBarHeight(this)
            val screenWidth = DimensionUtil.screenWidth(this)
            val targetCenter = DimensionUtil.screenWidth(this) / 2
            val targetTop = okCheckBox.height
            // okCheckBox.height is 0 until the view is laid out, and in that case the guide has
            // only the first page.
            if (screenWidth > 0 && targetCenter > 0 && targetTop > 0) {
                val layout2 = LayoutInflater.from(this)
                    .inflate(R.layout.guide_app_set_second_page, FrameLayout(this))
                layout2.findViewById<TextView>(R.id.tv_second_tip)
                    .setText(
                        String.format(
                            getString(R.string.allmessage_guide_desc_2),
                            getString(R.string.got_it_ok)
                        )
                    )
                layout2.findViewById<TextView>(R.id.tv_title).setText(
                    String.format(
                        guide,
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    )
                )
                layout2.setOnTouchListener(AppSetTouchListener())
                appset1 = layout2.findViewById(R.id.appset1)

                layout2.findViewById<View>(R.id.action_next).setOnClickListener { nextGuideStep() }
                layout2.findViewById<View>(R.id.bottom_ok_guide).setOnClickListener { nextGuideStep() }
                layout2.findViewById<View>(R.id.second_guide_root_layout).setPadding(0, 0, 0, 0)
                val t2 = Target.Builder()
                // Anchored at the horizontal screen center and at status-bar height, with a
                // zero-size shape, so this page highlights no area.
                t2.setAnchor(targetCenter.toFloat(), statusBarHeight.toFloat())
                t2.setShape(RoundedRectangle(0f, 0f, 0f))
                t2.setOnTargetListener(object : OnTargetListener {
                    override fun onStarted() {
                        // Entering the second page records in AppSettings that apps were picked
                        // and saves it at once.
                        talberex.allsocialmediaapps.util.AppSettings.appsPicked = true
                        talberex.allsocialmediaapps.util.AppSettings.save()
                    }

                    override fun onEnded() {
                        bottomOkBg.visibility = View.VISIBLE
                    }
                })
                t2.setOverlay(layout2)
                targets.add(t2.build())
            }

            val builder = Spotlight.Builder(this)
            builder.setTargets(targets)
            builder.setBackgroundColor(Color.parseColor(StringDecoder.decode("")))
            // With a 10 ms duration, moving between pages looks nearly instant.
            builder.setDuration(10L)
            builder.setAnimation(AccelerateDecelerateInterpolator())
            builder.setContainer(findViewById<View>(R.id.base_root_layout) as ViewGroup)
            builder.setOnSpotlightListener(object : OnSpotlightListener {
                override fun onStarted() {
                    MsgLogger.log(this@AppSetActivity, getLogTag() + StringDecoder.decode(""))
                    appset0?.let {
                        // The pivot x is half of the screen width minus 90dp. On a 1080 px screen
                        // where 90dp is 270 px, that gives 405. The first page then grows from a
                        // scale of 0.1 and near-zero alpha to full size.
                        val pivotOffsetX = (DimensionUtil.screenWidth(this@AppSetActivity) - DimensionUtil.dpToPx(this@AppSetActivity, 90f)) / 2f
                        it.pivotX = pivotOffsetX
                        it.pivotY = 0f

                        it.scaleY = 0.1f
                        it.scaleX = 0.1f
                        it.alpha = 0.01f

                        appset0?.animate()?.alpha(1f)?.scaleX(1f)?.scaleY(1f)?.start()
                    }

                    // The banner is hidden while the guide runs and shown again in onEnded.
                    allAppBannerLayout?.visibility = View.GONE
                }

                // Clearing spotlight stops onKeyDown from routing keys into the guide. The OK
                // bar's usual background and checked state are restored.
                override fun onEnded() {
                    MsgLogger.log(this@AppSetActivity, getLogTag() + StringDecoder.decode(""))
                    topEnableView.visibility = View.GONE
                    val beans = getViewModel().getCheckedChildren()
                    okCheckBox.setChecked(!beans.isEmpty())
                    bottomOkBg.setBackgroundResource(R.drawable.btn_shape_ok)
                    spotlight = null

                    allAppBannerLayout?.visibility = View.VISIBLE
                }
            })
            spotlight = builder.build()
            MsgLogger.log(this, getLogTag() + StringDecoder.decode(""))
            spotlight?.start()
        } catch (e: Exception) {
            e.printStackTrace()
            MsgLogger.log(
                this,
                getLogTag() + StringDecoder.decode("") + e.message
            )
        }
    }

    /**
     * -1 is treated as 0, and the step cycles 0→1→2→0, so the first call on a fresh screen gives
     * 1. At step 0 the OK bar is hidden. The step is passed to the adapter's expand level, and the
     * spotlight advances if one is running.
     */
    fun nextGuideStep() {
        if (guideStep == -1) guideStep = 0
        guideStep = (guideStep + 1) % 3
        if (guideStep == 0) bottomOkBg.visibility = View.INVISIBLE
        appSetAdapter.applyExpandLevel(guideStep)
        if (spotlight != null) spotlight!!.next()
    }

    /**
     * Only tracks whether a finger is down, resetting the view model's check point on release;
     * every event still goes to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                touching = true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                touching = false
                getViewModel().resetCheckPoint()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * A key that arrives 1 to 1300 ms after the last accepted one is consumed. An interval of 0,
     * or one longer than 1300 ms, goes on to the checks below.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val interval = System.currentTimeMillis() - lastKeyTime
        // 快速返回
        if (interval in 1L..1300L) {
            return true
        }
        if (this.paused) {
            return true
        }
        this.lastKeyTime = System.currentTimeMillis()
        // While the search-launched guide is active, any key advances the guide instead of leaving
        // the screen, and the touch-blocking top view is shown again.
        if (fromSearch && spotlight != null) {
            nextGuideStep()
            topEnableView.visibility = View.VISIBLE
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Matches by id against the checked children. A null website compares against a null id.
     */
    override fun isWebsiteSelected(website: WebsiteData?): Boolean {
        return getViewModel().getCheckedChildren().any { it.id == website?.id }
    }

    override fun onKeywordClick(keyword: String): List<WebsiteData?>? {
        return getViewModel().searchWebsites(keyword)
    }

    /**
     * The site is saved through the repository before AppDataController is notified.
     */
    override fun onWebsiteAdded(website: WebsiteData?) {
        if (website == null) return
        getViewModel().repository.saveWebsite(website)
        AppDataController.getInstance().notifyWebsiteRemoved(website)
    }

    /**
     * Casts the repository to MyAppRepository, which throws if the view model holds any other
     * repository type.
     */
    override fun onWebsiteDeselected(website: WebsiteData?) {
        val viewModel = getViewModel()
        if (website != null) {
            (viewModel.repository as MyAppRepository)
                .removeWebsite(website)
            AppDataController.getInstance().notifyWebsiteUpdated(website)
        }
    }

    /**
     * Updates the site in the repository, then notifies through BaseViewModel's static hook.
     */
    override fun onWebsiteRemoved(website: WebsiteData?) {
        website?.let { getViewModel().repository.updateWebsite(it); BaseViewModel.notifyWebsiteUpdated(it) }
    }

    /**
     * Refreshes 200 ms later on the tag recycler's queue; if that view is null, nothing is posted.
     */
    override fun onRefreshDelayed() {
        recyclerViewTag?.postDelayed(Runnable { this.onRefresh() }, 200)
    }

    fun setAppset1(appset1: View?) {
        this.appset1 = appset1
    }

    fun setAppset0(appset0: View?) {
        this.appset0 = appset0
    }

    companion object {
        /**
         * Index of the first tag, used by tab clicks and as the fallback when the view model
         * reports a miss.
         */
        const val DEFAULT_INDEX = 0
    }
}
