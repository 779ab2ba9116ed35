/*
 * Runs the home screen. initData registers the launcher for the "All apps" page and sets the
 * layout. initLayout then finds the views, builds the grid and recent adapters, observes four
 * LiveData streams of MainPageViewModel and calls getData last. Edit mode lives in the view
 * model's selectionMode: the edit button toggles it, and the group and remove actions act on the
 * items AppAdapter reports as checked. The first-run guides start when a position arrives through
 * the two anchors that initLayout registers in AppConstants and onDestroy removes. Back ends any
 * running guide, then leaves edit mode, and otherwise shows the exit dialog.
 */
package talberex.allsocialmediaapps.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback2.ActivityCallback
import app.common.support.AppUtils
import app.crash.ActivityEventHandler
import app.crash.ReportCallbacks
import app.listeners.ListenerAdapter
import callback.ConfirmCallback
import com.takusemba.spotlight.OnSpotlightListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.shape.RoundedRectangle
import common.FolderCallbacks
import security.CipherKeyStore
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.ad.ad_banner.FirstLevelBannerLifeCycle
import talberex.allsocialmediaapps.ad.ad_open.BackAppOpenAd
import talberex.allsocialmediaapps.adapter.AppAdapter
import talberex.allsocialmediaapps.adapter.RecentAdapter
import talberex.allsocialmediaapps.bean.AppBean
import talberex.allsocialmediaapps.data.AppDataController
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.dialog.CallbackAlertDialog
import talberex.allsocialmediaapps.dialog.InputConfirmClickListener
import talberex.allsocialmediaapps.lifecycle.MainLife
import talberex.allsocialmediaapps.util.AppConstants
import talberex.allsocialmediaapps.util.PositionListener
import talberex.allsocialmediaapps.util.SkipUtil
import talberex.allsocialmediaapps.view.CustomScrollView
import talberex.allsocialmediaapps.view.TabLayout
import talberex.allsocialmediaapps.viewmodel.MainPageViewModel

/**
 * Home screen: the user's sites and folders ("My apps") in a grid, the recently used sites, the bottom tabs, the
 * first-run guide and the exit dialog.
 */
class MainActivity : BaseActivity(), RecentAdapter.RecentActionListener, TabLayout.OnTabClickListener,
    View.OnClickListener {

    companion object {
        /** Page type read by the home screen's touch and click listeners. */
        const val PAGE_TYPE = 0

        /** Position of the first item of the app grid. */
        const val DEFAULT_INDEX = 0

        /**
         * Span count of the app grid's GridLayoutManager.
         */
        private const val GRID_COLUMNS = 4
    }

    /** Confirm callback of the folder name input (InputConfirmClickListener). */
    interface InputConfirmCallback : ConfirmCallback

    /**
     * Scoped to this activity's ViewModelStore and created on first read, so every accessor below
     * returns the same instance and it survives configuration changes.
     */
    private val viewModelLazy =
        ViewModelLazy(MainPageViewModel::class, { viewModelStore }) { defaultViewModelProviderFactory }

    /**
     * The JvmName stops this getter from clashing with the explicit getMainViewModel below on the
     * JVM. That function and getViewModel both return this same value.
     */
    @get:JvmName("mainViewModelValue")
    val mainViewModel: MainPageViewModel
        get() = viewModelLazy.value

    fun getMainViewModel(): MainPageViewModel = mainViewModel

    fun getViewModel(): MainPageViewModel = mainViewModel

    /**
     * Renamed for the same reason as mainViewModel: the default getter name would clash with
     * getLogTag.
     */
    @get:JvmName("logTagValue")
    val logTag: String = "MainActivity"

    fun getLogTag(): String = logTag

    /**
     * Stays null until mainLife is first read.
     */
    private var lifeObserver: MainLife? = null

    /**
     * Created on first read and then cached, so the observer added to the lifecycle in initLayout
     * is the same object every later caller gets.
     */
    @get:JvmName("mainLifeValue")
    val mainLife: MainLife
        get() = lifeObserver ?: MainLife(this).also { lifeObserver = it }

    fun getMainLife(): MainLife = mainLife

    var appAdapter: AppAdapter? = null
    var recentlyAdapter: RecentAdapter? = null
    var recentlyGroup: View? = null
    /**
     * Handed, together with adsDivider, to FirstLevelBannerLifeCycle in initLayout.
     */
    var bannerLayout3: FrameLayout? = null
    var tabLayout: TabLayout? = null
    /**
     * Assigned in initLayout. onTabClick, onReachBottom and startAddGuide read it, so they must
     * not run before initLayout.
     */
    lateinit var scrollView: CustomScrollView
    /**
     * Made visible when the add guide starts; hideGuideTarget2 hides it again.
     */
    var viewHolderGuideView: View? = null
    /**
     * Receives the runnable posted by startAddGuide; hideGuideTarget hides it.
     */
    var guideTargetView: View? = null
    /**
     * Set by onBackPressed. groupChecked dismisses it before showing the folder name dialog.
     */
    var exitDialog: Dialog? = null

    /** First-run guide: the spotlight over the app grid and the one of the edit mode. */
    var addGuideSpotlight: Spotlight? = null
    /**
     * Non-null only while the edit guide runs. onEnded and exitEditMode clear it, and
     * startAddGuide and startEditGuide both refuse to start while it is set.
     */
    var editGuideSpotlight: Spotlight? = null
    /**
     * While this is non-null, showOpenAdLater does not run its block.
     */
    var guideStep: Int? = null
    var guideCompleted = false
    var isAddAppsBtn = false
    /**
     * Read from the launching intent in initLayout. When true, initLayout opens the "All apps"
     * page right after requesting the data.
     */
    var openAddAppsOnStart = false
    var showGuideOnStart = false

    /** Counts the selection mode changes (ActivityEventHandler). */
    var pendingPosition = 0

    private var appRecyclerView: RecyclerView? = null
    private var editText: TextView? = null
    private var editBar: View? = null
    private var groupAction: View? = null
    private var removeAction: View? = null
    private var adsDivider: View? = null
    private var appSetLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * registerForActivityResult has to run before the activity reaches STARTED. openAppSet only
     * launches the launcher registered here.
     */
    override fun initData() {
        @Suppress("UNCHECKED_CAST")
        appSetLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultDispatcher(this, 1) as ActivityResultCallback<ActivityResult>
        )
        setContentLayout(R.layout.activity_main)
    }

    /**
     * The order is: views first, then the adapters that use them, then the observers and guide
     * anchors, and getData only after all of these are in place.
     */
    override fun initLayout() {
        scrollView = findViewById(R.id.scroll_view)
        appRecyclerView = findViewById(R.id.recycler_view)
        recentlyGroup = findViewById(R.id.recently_group)
        bannerLayout3 = findViewById(R.id.main_banner_layout)
        adsDivider = findViewById(R.id.main_ads_divider)
        tabLayout = findViewById(R.id.tab_layout)
        viewHolderGuideView = findViewById(R.id.view_holder_guide)
        guideTargetView = findViewById(R.id.main_guide_target)
        editText = findViewById(R.id.main_edit)
        editBar = findViewById(R.id.main_edit_bar)
        groupAction = findViewById(R.id.main_action_group)
        removeAction = findViewById(R.id.main_action_remove)

        // Each flag comes from a boolean extra of the launching intent and is false when that
        // extra is absent.
        openAddAppsOnStart = intent.getBooleanExtra(AppUtils.decryptText(""), false)
        showGuideOnStart = intent.getBooleanExtra(AppUtils.decryptText(""), false)

        // The grid adapter starts with an empty list and gets the item listener defined further
        // down.
        val adapter = AppAdapter(this, ArrayList())
        adapter.listener = appItemListener
        appAdapter = adapter
        appRecyclerView?.layoutManager = GridLayoutManager(this, GRID_COLUMNS)
        appRecyclerView?.adapter = adapter

        val recent = RecentAdapter(this)
        recent.listener = this
        recentlyAdapter = recent
        val recentList = findViewById<RecyclerView>(R.id.recycler_view_recent)
        // A horizontal row in normal order, not reversed.
        recentList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recentList.adapter = recent

        val model = mainViewModel
        // With this activity as owner, each observer receives values only while the activity is at
        // least STARTED and is removed on destroy.
        model.appListLiveData.observe(this, ActivityCallback(this, 0))
        model.websiteListLiveData.observe(this, ListenerAdapter(this, 0))
        model.selectionMode.observe(this, ActivityEventHandler(this, 0))
        model.checkedCount.observe(this, ReportCallbacks(this))

        // keyStore holds a single anchor, so a newer MainActivity replaces it, and onDestroy
        // clears it only if it still holds this one. processedSet can hold several anchors; this
        // instance adds its own and removes it on destroy.
        AppConstants.keyStore = addGuideAnchor
        AppConstants.processedSet.add(editGuideAnchor)
        // This is the first read of mainLife here, which creates and caches the observer.
        lifecycle.addObserver(mainLife)
        lifecycle.addObserver(FirstLevelBannerLifeCycle(this, bannerLayout3, adsDivider))
        // Requested only after every observer is attached.
        model.getData()
        if (openAddAppsOnStart) openAppSet()
    }

    override fun initListeners() {
        editText?.setOnClickListener(this)
        groupAction?.setOnClickListener(this)
        removeAction?.setOnClickListener(this)
        tabLayout?.selectedTabId = R.id.ll_home
        tabLayout?.listener = this
    }

    override fun onResume() {
        super.onResume()
        // A null or false selectionMode counts as "not in edit mode". In edit mode handleResume is
        // skipped here, and leaveEditMode calls it instead when edit mode ends.
        if (mainViewModel.selectionMode.value != true) mainViewModel.handleResume()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // One button both enters and leaves edit mode, and its label switches between
            // main_done and main_edit.
            R.id.main_edit -> if (mainViewModel.selectionMode.value == true) leaveEditMode() else enterEditMode()
            R.id.main_action_group -> groupChecked()
            R.id.main_action_remove -> removeChecked()
        }
    }

    /** The home tab tapped again: back to the top of the page. */
    override fun onTabClick() {
        scrollView.smoothScrollTo(0, 0)
    }

    override fun onOpen(position: Int) {
        // getOrNull turns an out-of-range position or a missing adapter into a silent return.
        val site = recentlyAdapter?.items?.getOrNull(position) ?: return
        SkipUtil.skipToBrowserActivity(this, site)
    }

    override fun onRemove(position: Int) {
        mainViewModel.deleteRecently(position)
    }

    /**
     * A property initializer, so the listener already exists when initLayout hands it to the
     * adapter.
     */
    private val appItemListener = object : AppAdapter.AppItemListener {
        override fun onAppChecked(appBean: AppBean?, checked: Boolean) {
            // Null beans are ignored.
            appBean?.let { mainViewModel.setChecked(it, checked) }
        }

        override fun onAppModify(appBean: AppBean?) {
            appBean?.let { mainViewModel.updateMyApp(it) }
        }

        override fun onAppAddClick(itemView: View) {
            openAppSet()
        }

        /** The add tile lies low on the screen: the guide points at it from the bottom. */
        override fun onReachBottom() {
            // Example: scrollView at window position (0, 200), 1080 wide and 1800 high, gives the
            // anchor x = 0 + 540 = 540, y = 200 + 1800 − 135 = 1865 and a size of 270. The guide
            // is therefore centred horizontally, 135 px above the view's bottom edge, in a 270 px
            // square.
            isAddAppsBtn = true
            val anchor = scrollView
            val location = IntArray(2)
            anchor.getLocationInWindow(location)
            startAddGuide(location[0] + anchor.width / 2, location[1] + anchor.height - anchor.width / 8, anchor.width / 4)
        }

        /** A custom site deleted from its edit dialog: out of the store and of both lists. */
        override fun onWebsiteDeleted(website: WebsiteData) {
            mainViewModel.repository.saveWebsite(website)
            AppDataController.getInstance().notifyWebsiteRemoved(website)
        }

        /** Sites of a name, for the edit dialog's duplicate check. */
        override fun findWebsites(query: String): List<WebsiteData>? = mainViewModel.searchWebsites(query)

        override fun onItemRemoved(position: Int) {
            // Flips the item's check: an item that is CHECKED becomes unchecked, and any other
            // status becomes checked.
            val bean = appAdapter?.items?.getOrNull(position) ?: return
            mainViewModel.setChecked(bean, bean.status != talberex.allsocialmediaapps.constant.AppAdapterItemStatus.CHECKED)
        }
    }

    /** "All apps" for adding sites to My Apps; the chosen ids come back through ActivityResultDispatcher. */
    private fun openAppSet() {
        // No extras besides the boolean flag below; the result comes back through the launcher
        // registered in initData.
        val intent = Intent(this, AppSetActivity::class.java)
        intent.putExtra(AppUtils.decryptText(""), true)
        // If the launcher is still null, nothing opens.
        appSetLauncher?.launch(intent)
    }

    /** Opens the folder at [position] of the grid in the folder popup. */
    fun openFolder(bean: AppBean, position: Int) {
        // FolderCallbacks keeps a single listener, bound here to this activity and the grid
        // position, and each later call overwrites it.
        FolderCallbacks.folderListener = MainAppListCallbackImpl(this, position)
        val intent = Intent(this, AppFolderPopupActivity::class.java)
        intent.putExtra(AppUtils.decryptText(""), false)
        // putExtra accepts the bean as an extra only because AppBean is Serializable or
        // Parcelable.
        intent.putExtra(AppUtils.decryptText(""), bean)
        startActivity(intent)
    }

    private fun enterEditMode() {
        // isGroupedMode is set before selectionMode turns on and cleared only after it turns off,
        // so it is true whenever selection mode is on.
        mainViewModel.isGroupedMode = true
        mainViewModel.setSelectionMode(true)
        editText?.setText(R.string.main_done)
        editBar?.visibility = View.VISIBLE
        // Nothing is checked yet, so both actions start disabled.
        updateEditModeUi(0)
    }

    private fun leaveEditMode() {
        mainViewModel.setSelectionMode(false)
        mainViewModel.isGroupedMode = false
        editText?.setText(R.string.main_edit)
        editBar?.visibility = View.GONE
        // Stands in for the handleResume calls that onResume skipped while edit mode was on.
        mainViewModel.handleResume()
    }

    /** The first check ends the edit guide. */
    fun exitEditMode() {
        // Safe when no edit guide is running. onEnded also clears the field.
        editGuideSpotlight?.finish()
        editGuideSpotlight = null
    }

    /** Group needs two checked entries, remove one. */
    fun updateEditModeUi(count: Int) {
        // Example: a count of 1 enables remove only, 2 or more enables both, and 0 disables both.
        groupAction?.isEnabled = count >= 2
        removeAction?.isEnabled = count >= 1
    }

    /**
     * A missing adapter gives an empty list, which makes groupChecked and removeChecked return
     * early.
     */
    private fun checkedApps(): ArrayList<AppBean?> = appAdapter?.getCheckedApps() ?: ArrayList()

    private fun groupChecked() {
        val checked = checkedApps()
        // This repeats the two-item rule of updateEditModeUi, so a click with too few checked
        // items still does nothing.
        if (checked.size < 2) return
        val dialog = CallbackAlertDialog(this)
        val content = LayoutInflater.from(this).inflate(R.layout.dialog_main_folder_name, null)
        val input = content.findViewById<EditText>(R.id.et_folder_name)
        dialog.setView(content)
        // Captures the list as it is when the dialog opens, so confirming groups exactly those
        // items, and leaving edit mode follows the grouping.
        val callback = object : InputConfirmCallback {
            override fun onConfirm(text: CharSequence?) {
                mainViewModel.group(text, checked)
                leaveEditMode()
            }
        }
        content.findViewById<View>(R.id.tv_folder_ok).setOnClickListener(InputConfirmClickListener(input, callback, dialog))
        // Only one dialog stays on screen: an open exit dialog is closed first.
        exitDialog?.dismiss()
        dialog.show()
    }

    private fun removeChecked() {
        val checked = checkedApps()
        // Nothing is removed until the user confirms, and edit mode ends only after the removal.
        if (checked.isEmpty()) return
        AppUtils.showRemoveConfirmDialog(this) {
            mainViewModel.remove(checked)
            leaveEditMode()
        }
    }

    /** First run: the guide over the grid's add tile, anchored where AppAdapter reports it (AppConstants.keyStore). */
    private fun startAddGuide(x: Int, y: Int, width: Int) {
        // Returns if the guide was seen, if an add guide already exists, or if the activity is
        // finishing, so at most one add guide starts.
        if (talberex.allsocialmediaapps.util.AppSettings.guideSeen || addGuideSpotlight != null || isFinishing) return
        // A width × width square with corners of radius 24.
        val shape = RoundedRectangle(width.toFloat(), width.toFloat(), 24f)
        val hint = guideOverlay(R.string.main_guide_add, MainGuideClickListener(this, 1))
        // Both targets share the same anchor and shape. Moving on to the second target changes
        // only the overlay and its listeners.
        val step = guideOverlay(R.string.main_guide_add, MainSpotlightClickListener(this, 1))
        val targets = listOf(
            Target.Builder().setAnchor(x.toFloat(), y.toFloat()).setShape(shape).setOverlay(hint)
                .setOnTargetListener(GuideHintListener(this)).build(),
            Target.Builder().setAnchor(x.toFloat(), y.toFloat()).setShape(shape).setOverlay(step)
                .setOnTargetListener(MainTourStepListener(this)).build()
        )
        viewHolderGuideView?.visibility = View.VISIBLE
        // Scrolling stays off during the guide because the anchor was measured in window
        // coordinates and would drift away from the highlight.
        scrollView.scrollEnabled = false
        val spotlight = Spotlight.Builder(this)
            .setTargets(targets)
            .setBackgroundColor(Color.parseColor("#99000000"))
            .setOnSpotlightListener(GuideOverlayListener(this, hint))
            .build()
        // Stored before start, so any call that arrives while the guide runs sees it and returns.
        addGuideSpotlight = spotlight
        spotlight.start()
        // Posted to the view's queue, so the runnable runs after this method has returned.
        guideTargetView?.post(MultiActionRunnable(this, 1))
    }

    /** After the first guide: the edit guide over a grid item (AppConstants.processedSet), shown once. */
    private fun startEditGuide(x: Int, y: Int, width: Int) {
        // Starts only after the add guide was seen, only if the edit guide was not seen, and only
        // when neither guide is running.
        if (!talberex.allsocialmediaapps.util.AppSettings.guideSeen || talberex.allsocialmediaapps.util.AppSettings.editGuideSeen || addGuideSpotlight != null || editGuideSpotlight != null) return
        if (isFinishing) return
        val overlay = guideOverlay(R.string.main_guide_edit, MainSpotlightClickListener(this, 0))
        val target = Target.Builder().setAnchor(x.toFloat(), y.toFloat())
            .setShape(RoundedRectangle(width.toFloat(), width.toFloat(), 24f)).setOverlay(overlay)
            .setOnTargetListener(TourCompletionListener()).build()
        val spotlight = Spotlight.Builder(this)
            .setTargets(listOf(target))
            .setBackgroundColor(Color.parseColor("#99000000"))
            .setOnSpotlightListener(object : OnSpotlightListener {
                override fun onStarted() {}
                override fun onEnded() {
                    // Clearing the field lets startEditGuide's null checks pass again later.
                    editGuideSpotlight = null
                }
            })
            .build()
        editGuideSpotlight = spotlight
        spotlight.start()
    }

    /**
     * Held as properties so initLayout and onDestroy register and remove the very same instances,
     * compared by identity.
     */
    private val addGuideAnchor = CipherKeyStore { x, y, width -> startAddGuide(x, y, width) }
    private val editGuideAnchor = PositionListener { x, y, width -> startEditGuide(x, y, width) }

    private fun guideOverlay(text: Int, listener: View.OnClickListener): View {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_main_guide, null)
        view.findViewById<TextView>(R.id.tv_guide_text).setText(text)
        // Each overlay has its own OK button, and its listener decides what that step does.
        view.findViewById<View>(R.id.tv_guide_ok).setOnClickListener(listener)
        return view
    }

    fun hideGuideTarget() {
        guideTargetView?.visibility = View.GONE
    }

    fun hideGuideTarget2() {
        viewHolderGuideView?.visibility = View.GONE
    }

    fun loadBackAppOpenAd() {
        BackAppOpenAd.instance.requestAd(this)
    }

    /** The app-open ad waits for the page to settle and is skipped while the guide runs. */
    fun showOpenAdLater(block: () -> Unit) {
        // The checks run when the posted block runs, not at call time, so a guide that starts in
        // between still blocks the ad.
        window.decorView.post {
            if (guideStep == null && addGuideSpotlight == null && !isFinishing) block()
        }
    }

    fun prepareForOpenAd() {
        hideGuideTarget()
    }

    override fun onDestroy() {
        // The identity check keeps a newer MainActivity's anchor in place.
        if (AppConstants.keyStore === addGuideAnchor) AppConstants.keyStore = null
        AppConstants.processedSet.remove(editGuideAnchor)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // back ends a running guide, then asks as usual
        addGuideSpotlight?.finish()
        // Both calls do nothing if no guide is running; the back handling then continues.
        editGuideSpotlight?.finish()
        if (mainViewModel.selectionMode.value == true) {
            // In edit mode, back only leaves edit mode and shows no exit dialog.
            leaveEditMode()
            return
        }
        exitDialog = app.ads.util.AppUtils.showExitDialog(this, ExitAdCallback(this, this))
        // When no exit dialog comes back, the activity closes directly.
        if (exitDialog == null) finish()
    }
}
