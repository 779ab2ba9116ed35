/*
 * Builds the "More" settings screen: it shows each site's share of total usage time, routes taps
 * on the settings rows to their actions, and checks the app signature at startup. initLayout binds
 * the views. initLayout must run before initListeners and onResume, because those two use the
 * lateinit views that initLayout assigns. Usage statistics and cache clearing run on IO in
 * coroutineScope and post their results back on Main. onDestroy cancels that scope. The view
 * model's changed flag tells onResume whether to recompute the statistics, and the shared
 * PasswordLockState and AppSettings objects carry lock and test-mode state to other screens.
 */
package talberex.allsocialmediaapps.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import talberex.allsocialmediaapps.util.AppSettings
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.feedback.FeedbackActivity
import talberex.allsocialmediaapps.ad.ad_banner.FirstLevelBannerLifeCycle
import talberex.allsocialmediaapps.ad.ad_open.BackAppOpenAd
import talberex.allsocialmediaapps.ad.ad_open.MultiAppOpenAd
import talberex.allsocialmediaapps.adapter.StatisticAdapter
import talberex.allsocialmediaapps.bean.StatisticBean
import talberex.allsocialmediaapps.constant.PasswordModeEnum
import talberex.allsocialmediaapps.constant.SecurityQuestionModeEnum
import talberex.allsocialmediaapps.constant.StatisticTypeEnum
import talberex.allsocialmediaapps.db.bean.WebType
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.dialog.DismissDispatcher
import talberex.allsocialmediaapps.dialog.SecurityQuestionPopup
import talberex.allsocialmediaapps.lifecycle.MainLife
import talberex.allsocialmediaapps.lifecycle.RateThanksLife
import talberex.allsocialmediaapps.util.ChoiceDialogClickListener
import talberex.allsocialmediaapps.util.MessageLanguageUtils
import talberex.allsocialmediaapps.util.PasswordLockState
import talberex.allsocialmediaapps.util.PrefHelper
import talberex.allsocialmediaapps.util.ToastHelper
import talberex.allsocialmediaapps.util.WebSiteDataUtil
import talberex.allsocialmediaapps.view.ActionBar
import talberex.allsocialmediaapps.view.LanguageChooseDialog
import talberex.allsocialmediaapps.view.LanguageConfirmClickListener
import talberex.allsocialmediaapps.view.SettingsTextView
import talberex.allsocialmediaapps.view.TabLayout
import talberex.allsocialmediaapps.view.ToolbarListener
import talberex.allsocialmediaapps.view.language.LanguageDialogRecycleView
import talberex.allsocialmediaapps.view.scrollbar.CustomScrollBar
import talberex.allsocialmediaapps.viewmodel.WebsiteChangeViewModel
import talberex.allsocialmediaapps.viewmodel.RecentVisitComparator
import app.animation.ActionClickListener
import app.config.AppHelper
import app.db.WebsiteDataInitializer
import app.scroll.ScrollHelper.formatFileSize
import app.scroll.ScrollHelper.loadAssetProperty
import app.integrity.AppIntegrity
import languagemodel.LanguageItem
import app.ads.util.AppUtils.Companion.cancelScope
import app.ads.util.AppUtils.Companion.createCoroutineScope
import app.common.support.AppUtils.Companion.decryptText
import app.util2.BundleStorage
import app.util2.DialogHelper
import app.util3.DimensionUtil
import app.util3.MsgLogger

class SettingsActivity : BaseActivity(), View.OnClickListener, TabLayout.OnTabClickListener {

    companion object {
        /**
         * Zero, used as the scroll-to-top offset and as the first index of the signature byte
         * comparison.
         */
        const val INITIAL_VALUE = 0
    }

    private var tabLayout: TabLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyHolderView: Space? = null
    private var actionBar: ActionBar? = null
    private var scrollView: NestedScrollView? = null
    /**
     * Not nullable, so initLayout must bind it before initListeners or onResume reads isChecked;
     * otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var passwordSwitch: SwitchCompat
    private var adapter: StatisticAdapter? = null
    private var versionText: TextView? = null
    /**
     * All background work on this screen is launched here, and onDestroy cancels it.
     */
    private val coroutineScope: CoroutineScope = createCoroutineScope()
    /**
     * The view model is created only on the first getViewModel call, from this activity's
     * viewModelStore and default factory, and the same instance is reused after that.
     */
    private val viewModelLazy = ViewModelLazy(WebsiteChangeViewModel::class, { viewModelStore }) { defaultViewModelProviderFactory }
    /**
     * The time of the last click that got past the debounce in onClick; rejected clicks do not
     * update it.
     */
    private var lastClickTime: Long = 0
    /**
     * Debounce window in milliseconds; onClick compares the Long time difference against it as a
     * Float.
     */
    private val clickIntervalMs = 1000f
    lateinit var actionPasswordView: View
    private var bannerLayout5: FrameLayout? = null
    private var adsDividerView: View? = null
    private lateinit var ratingView: View
    private lateinit var statisticView: View

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        // Scales the dp_90 dimension to the screen through DimensionUtil before setting it as the
        // top bar height.
        setTopBarHeight(DimensionUtil.scaleToScreen(this, resources.getDimension(R.dimen.dp_90)))
        actionBar?.hideAllViews()
        actionBar?.setOnClickListener(this)
        actionBar?.leftTextView?.visibility = View.VISIBLE
        actionBar?.leftTextView?.text = getString(R.string.more)
        actionBar?.leftTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_18))
        statisticView.setOnClickListener(this)
        actionPasswordView = findViewById(R.id.action_password)
        actionPasswordView.setOnClickListener(this)
        val actionSecurityQuestionView = findViewById<View>(R.id.action_security_question)
        actionSecurityQuestionView.setOnClickListener(this)
        // This row gets a click listener but is hidden, so its onClick branch can only run if the
        // row is shown again.
        actionSecurityQuestionView.visibility = View.GONE
        val actionNotificationView = findViewById<View>(R.id.action_notification)
        actionNotificationView.visibility = View.GONE
        val actionDeleteCacheView = findViewById<View>(R.id.action_delete_cache)
        actionDeleteCacheView.setOnClickListener(this)
        val actionFeedbackView = findViewById<SettingsTextView?>(R.id.action_feedback)
        actionFeedbackView?.setOnClickListener(this)
        val actionRequestFeatureView = findViewById<View>(R.id.action_request_feature)
        actionRequestFeatureView.setOnClickListener(this)
        val actionChooseLanguageView = findViewById<View>(R.id.action_choose_language)
        actionChooseLanguageView.setOnClickListener(this)
        val actionShareView = findViewById<View>(R.id.action_share)
        actionShareView.setOnClickListener(this)
        // Only looked up here; onResume decides whether the row is visible and attaches its click
        // listener.
        ratingView = findViewById<View>(R.id.action_rating)
        val actionPrivacyPolicyView = findViewById<View>(R.id.action_privacy_policy)
        actionPrivacyPolicyView.setOnClickListener(this)
        // Highlights the "more" tab: only its text and icon use the app colour or blue drawable,
        // and the other two tabs are set to the dark colour.
        tabLayout?.let { tab ->
            tab.listener = this
            tab.homeText?.setTextColor(ContextCompat.getColor(tab.context, R.color.c2f2f2f))
            tab.allText?.setTextColor(ContextCompat.getColor(tab.context, R.color.c2f2f2f))
            tab.moreText?.setTextColor(ContextCompat.getColor(tab.context, R.color.main_app_color))
            tab.allIcon?.setImageResource(R.drawable.ic_all_black)
            tab.homeIcon?.setImageResource(R.drawable.ic_home_black)
            tab.moreIcon?.setImageResource(R.drawable.ic_more_blue)
            tab.selectedTabId = R.id.ll_more
        }
        adapter = StatisticAdapter(this, 0)
        recyclerView?.adapter = adapter
        // The switch shows on when a lock PIN is stored and off when AppSettings.lockPin is null
        // or empty; onResume repeats this so it stays current after returning from LockActivity.
        passwordSwitch.isChecked = !TextUtils.isEmpty(AppSettings.lockPin)
        passwordSwitch.setOnTouchListener(ActionTouchListener(this, 1))
        versionText?.let { tv ->
            tv.text = String.format(getString(R.string.message_version), loadAssetProperty(this, AppUtils.getAppVersionName()))
            tv.setOnClickListener(this)
        }
        // Computes per-site usage percentages off the main thread and posts them to the adapter.
        // If no site has a positive duration, the coroutine returns and the list and empty holder
        // stay as they were.
        coroutineScope.launch(Dispatchers.IO) {
                val websiteDataLiveData = getViewModel().getAllWebsites()
                var allWebsites = ArrayList<WebsiteData>()
                for (data in websiteDataLiveData ?: emptyList()) {
                    if (data.duration > 0) {
                        allWebsites.add(data)
                    }
                }
                if (allWebsites.isEmpty()) {
                    return@launch
                }
                // Sorts by duration in descending order, so the longest-used site comes first in
                // the adapter.
                if (allWebsites.size > 1) {
                    allWebsites.sortWith { o1, o2 ->
                        java.lang.Long.valueOf(o2.duration).compareTo(o1.duration)
                    }
                }
                val statisticBeanList = ArrayList<StatisticBean>()
                val totalDuration = allWebsites.map { it.duration }.sum()
                var totalPercent = 0
                for (wdata in allWebsites) {
                    val duration = wdata.duration
                    // A site holding the whole total, such as the only site in the list, gets 100
                    // directly. Otherwise the percentage is truncated: 2 of 3 units is 66.67 and
                    // becomes 66.
                    var percent = if (totalDuration.toFloat() <= duration.toFloat()) 100 else (100 * duration.toFloat() / totalDuration.toFloat()).toInt()
                    // The point field stores the fraction lost by truncation (66.67 − 66 = 0.67)
                    // and is used to share out the leftover percent below.
                    val point = if (percent == 100) {
                        0f
                    } else {
                        duration.toFloat() * 100 / totalDuration.toFloat() - percent
                    }
                    val data = StatisticBean().copy(wdata)
                    data.percent = percent
                    data.point = point
                    data.duration = duration
                    statisticBeanList.add(data)
                    totalPercent += percent
                }
                // Give the rounding remainder to the entries with the largest fractional part
                if (totalPercent < 100) {
                    // Example: durations 2 and 1 give 66 and 33, a total of 99, so needAdd is 1.
                    // That point goes to the entry with the larger fraction (0.67), which ends as
                    // 67 and 33.
                    val needAdd = 100 - totalPercent
                    val remainingPoints = ArrayList<StatisticBean>()
                    // The sort is done on a copy, so statisticBeanList keeps its duration order.
                    // Both lists hold the same bean objects, so raising a percent here also
                    // changes the displayed list.
                    remainingPoints.addAll(statisticBeanList)
                    if (remainingPoints.size > 1) {
                        remainingPoints.sortWith { o1, o2 ->
                            java.lang.Float.valueOf(o2.point).compareTo(o1.point)
                        }
                    }
                    var remainingNeedAdd = needAdd
                    for (di in remainingPoints) {
                        if (remainingNeedAdd <= 0 || di == null) {
                            continue
                        }
                        // Each entry in fraction order gets at most one extra percent until the
                        // shortfall is used up.
                        if (remainingNeedAdd >= 1) {
                            remainingNeedAdd--
                            di.percent += 1
                        } else {
                            di.percent += remainingNeedAdd
                            remainingNeedAdd = 0
                        }
                    }
                }
                withContext(Dispatchers.Main) {
                    adapter?.updateStatistics(statisticBeanList, StatisticTypeEnum.USAGE)
                    // Marks that statistics have been posted. The check after this launch reads
                    // that mark.
                    MessageLanguageUtils.isLocaleFlagSet = true
                    recyclerView?.visibility = View.VISIBLE
                    emptyHolderView?.visibility = View.GONE
                    recyclerView?.scrollToPosition(0)
                }
            }
        // Runs right after launch, so it sees marks left by earlier posts, not this one. If a mark
        // is set, it is cleared and the list is made visible without waiting for the new
        // computation.
        if (MessageLanguageUtils.isLocaleFlagSet) {
            MessageLanguageUtils.isLocaleFlagSet = false
            recyclerView?.visibility = View.VISIBLE
        }
    }

    /**
     * Every event name logged from onClick starts with the string decryptText returns here.
     */
    fun getEventPrefix(): String {
        return decryptText("")
    }

    override fun initData() {
        // Registers the lifecycle observers and sets the layout before the signature check.
        lifecycle.addObserver(RateThanksLife(this))
        setContentLayout(R.layout.activity_settings)
        // Receives whatever bannerLayout5 and adsDividerView hold at this moment. Both fields are
        // assigned in initLayout.
        lifecycle.addObserver(FirstLevelBannerLifeCycle(this, bannerLayout5, adsDividerView))
        AppIntegrity.verifySignature(this)
        // Compare a slice of the app signature with the expected bytes
        try {
            // Takes the 31 characters at indices 42 to 72 of the signature string. A shorter
            // string throws, and the catch below handles it.
            val signature = AppIntegrity.getAppSignature(this).substring(42, 73)
            val sign = signature.toByteArray(Charsets.UTF_8)
            val encodeToString = "".toByteArray(Charsets.UTF_8)
            // The parity of the current millisecond picks the check: on even values a
            // random-length prefix is compared byte by byte, and on odd values the whole byte
            // arrays are compared.
            val timeBoolean = System.currentTimeMillis() % 2 == 0L
            if (timeBoolean) {
                // timeBits keeps its start value only if every compared byte matches. A mismatch
                // sets it to 16, which makes the xor below non-zero and leads to halt.
                var timeBits = 0x08000000
                // With a 31-byte slice, sign.size / 2 is 15, so randomIndex is 0 to 14 and the
                // loop compares between 1 and 15 leading bytes.
                val randomIndex = AppIntegrity.random.nextInt(0, sign.size / 2)
                for (i in INITIAL_VALUE..randomIndex) {
                    if (sign[i] != encodeToString[i]) {
                        timeBits = 16
                        break
                    }
                }
                if (timeBits xor 0x08000000 != 0) {
                    AppIntegrity.halt()
                }
            } else {
                // The odd-time branch only needs the failing case; equal contents leave the empty
                // block and continue.
                if (encodeToString.contentEquals(sign)) {
                } else {
                    AppIntegrity.halt()
                }
            }
        } catch (e: java.lang.Exception) { // 使用Exception捕获所有异常
            e.printStackTrace()
            AppIntegrity.halt()
        }
    }

    /**
     * Binds the views. passwordSwitch and statisticView are lateinit, so this must run before
     * initListeners reads them.
     */
    override fun initLayout() {
        actionBar = findViewById(R.id.action_bar)
        tabLayout = findViewById(R.id.tab_layout)
        recyclerView = findViewById(R.id.recycler_view)
        emptyHolderView = findViewById(R.id.view_empty_holder)
        passwordSwitch = findViewById(R.id.tv_password_switch)
        statisticView = findViewById(R.id.statistic_view)
        scrollView = findViewById(R.id.scroll_view)
        versionText = findViewById(R.id.tv_version)

        bannerLayout5 = findViewById(R.id.setting_banner_layout)
        adsDividerView = findViewById(R.id.view_ads_divider)
    }

    override fun setupStatusBar() {
        DimensionUtil.applyStatusBar(this)
    }

    /**
     * When the tab layout reports a tab click, the settings list scrolls back to the top.
     */
    override fun onTabClick() {
        scrollView?.scrollY = INITIAL_VALUE
    }

    /**
     * Clicks that come less than 1000 ms after the last accepted click are dropped. For example,
     * taps at 0 ms and 600 ms run only the first. The version text is exempt, so the quick
     * repeated taps that enable test mode all count.
     */
    override fun onClick(view: View?) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime < clickIntervalMs && view?.id != R.id.tv_version) {
            return
        }
        lastClickTime = currentTime
        when (view?.id) {
            R.id.statistic_view -> {
                MsgLogger.log(this, getEventPrefix() + decryptText(""))
                // When either app-open ad reports it is showing, this branch and most of the ones
                // below return without opening anything. The statistic row logs its event before
                // this check; some later rows log after it.
                if (BackAppOpenAd.instance.isShowing || MultiAppOpenAd.instance.isShowing) {
                    return
                }
                val intent = Intent(this, StatisticActivity::class.java)
                startActivity(intent)
            }

            R.id.action_password -> {
                MsgLogger.log(this, getEventPrefix() + decryptText(""))
                if (BackAppOpenAd.instance.isShowing || MultiAppOpenAd.instance.isShowing) {
                    return
                }
                // LockActivity reads its listener and mode from PasswordLockState, so both must be
                // set before the activity starts.
                PasswordLockState.passwordStore = SettingsSwitchListener(this)
                // With no PIN stored, the lock screen opens in SET mode to create one. With a PIN,
                // it opens in OFF mode, so the same row turns the lock on or off.
                PasswordLockState.mode = if (TextUtils.isEmpty(AppSettings.lockPin)) PasswordModeEnum.SET else PasswordModeEnum.OFF
                val intent = Intent(this, LockActivity::class.java)
                startActivity(intent)
            }

            R.id.action_security_question -> {
                MsgLogger.log(this, getEventPrefix() + decryptText(""))
                val popup = SecurityQuestionPopup(this, SecurityQuestionModeEnum.SET)
                popup.showAsDropDown(window.decorView)
            }
            R.id.action_notification -> {
                MsgLogger.log(this, getEventPrefix() + decryptText(""))
                ToastHelper.showDefaultToast(getString(R.string.developing))
            }

            R.id.action_delete_cache -> {
                MsgLogger.log(this, getEventPrefix() + decryptText(""))
                // On IO, keeps only sites whose type is TYPE_BOTH or TYPE_TAB and orders them with
                // RecentVisitComparator. Only positions after the first 20 have their cache file
                // and bundle entry removed.
                coroutineScope.launch(Dispatchers.IO) {
                        val websiteDataLiveData = getViewModel().getAllWebsites()
                        var allWebsites: ArrayList<WebsiteData>? = null
                        val websiteDatas = ArrayList<WebsiteData>()
                        for (data in websiteDataLiveData ?: emptyList()) {
                            val type = data.typeTabOrHistory
                            if (type == WebType.TYPE_BOTH || type == WebType.TYPE_TAB) {
                                websiteDatas.add(data)
                            }
                        }
                        allWebsites = ArrayList(websiteDatas)
                        if (allWebsites.size > 1) {
                            allWebsites.sortWith(RecentVisitComparator())
                        }
                        // Only the entries beyond the first 20 lose their cached files
                        if (allWebsites != null && allWebsites.size > 20) {
                            var cacheSize = 0L
                            val cacheFilePath = filesDir.absolutePath + decryptText("")
                            val bundle = BundleStorage.loadBundle(MsgApplication.instance, decryptText(""))
                            // Example: 25 matching sites give subList(20, 25), so the last five in
                            // comparator order are cleared.
                            for (website in allWebsites.subList(20, allWebsites.size)) {
                                val weblistDataSource = WebsiteDataInitializer.getWebsiteSource()
                                // Each site is looked up again by id in the website source. If the
                                // lookup returns null, the site is skipped and neither its file
                                // nor its bundle entry is touched.
                                val data = weblistDataSource?.getById(this@SettingsActivity, website.id)
                                if (data != null) {
                                    MsgLogger.log(this@SettingsActivity, getEventPrefix() + decryptText("") + data)
                                    val cacheFile = File(cacheFilePath + data.name + decryptText(""))
                                    if (cacheFile.exists()) {
                                        // Reads the file length before deleting the file, so the
                                        // reported size counts the bytes that were removed.
                                        cacheSize += cacheFile.length()
                                        cacheFile.delete()
                                    }
                                    bundle?.remove(decryptText("") + data.url)
                                }
                            }
                            // The bundle is saved once, after all removals, instead of once per
                            // site.
                            BundleStorage.saveBundleAsync(MsgApplication.instance, bundle, decryptText(""))
                            withContext(Dispatchers.Main) {
                                // The reported size never goes below 1044 bytes (1024 + 20).
                                // Freeing 500 bytes is still shown as formatFileSize(1044).
                                if (cacheSize <= 1024 + 20L) {
                                    cacheSize = 1024 + 20L
                                }
                                ToastHelper.showToast(
                                    Color.parseColor(decryptText("")),
                                    R.drawable.ic_clear_cache,
                                    resources.getDimension(R.dimen.dp_36).toInt(),
                                    this@SettingsActivity,
                                    this@SettingsActivity.getString(
                                        R.string.allmessage_clear_cache_size,
                                        formatFileSize(cacheSize)
                                    )
                                )
                            }
                        } else {
                            // With 20 or fewer matching sites nothing is deleted, and the toast
                            // shows the same 1044-byte value as the lower limit above.
                            val size = 20 + 1024L
                            withContext(Dispatchers.Main) {
                                ToastHelper.showToast(
                                    Color.parseColor(decryptText("")),
                                    R.drawable.ic_clear_cache,
                                    resources.getDimension(R.dimen.dp_36).toInt(),
                                    this@SettingsActivity,
                                    this@SettingsActivity.getString(
                                        R.string.allmessage_clear_cache_size,
                                        formatFileSize(size)
                                    )
                                )
                            }
                        }
                    }
            }

            R.id.action_feedback -> {
                if (BackAppOpenAd.instance.isShowing || MultiAppOpenAd.instance.isShowing) {
                    return
                }
                MsgLogger.log(this, getEventPrefix() + decryptText(""))
                FeedbackActivity.Launcher.start(this, -1)
            }
            R.id.action_request_feature -> {
                if (BackAppOpenAd.instance.isShowing || MultiAppOpenAd.instance.isShowing) {
                    return
                }
                MsgLogger.log(this, getEventPrefix() + decryptText(""))
                FeedbackActivity.Launcher.startWithExtras(2, 1, this)
            }
            R.id.action_choose_language -> {
                if (BackAppOpenAd.instance.isShowing || MultiAppOpenAd.instance.isShowing) {
                    return
                }
                val languageChooseDialog = LanguageChooseDialog.instance.value
                // Handles the result of the language dialog. After a confirmed choice, this screen
                // is replaced by a fresh SettingsActivity started under the new language. Closing
                // the dialog refreshes the status bar.
                val listener = object : ToolbarListener {
                    override fun onItemAction(languageItem: LanguageItem?) {
                        WebView(this@SettingsActivity).destroy()
                        MessageLanguageUtils.sysLangFlag = true
                        // Changes the language only when an item was chosen, but the screen
                        // restart below happens either way.
                        languageItem?.let { MessageLanguageUtils.changeLanguage(this@SettingsActivity, it) }
                        startActivity(Intent(this@SettingsActivity, SettingsActivity::class.java))
                        finish()
                        var mainActivity: Activity? = null
                        // The loop keeps the last MainActivity found in the application's activity
                        // stack, and only that one is recreated.
                        for (activity in MsgApplication.activityStack.orEmpty()) {
                            if (activity is MainActivity) {
                                mainActivity = activity
                            }
                        }
                        mainActivity?.recreate()
                    }

                    override fun onClose() {
                        DimensionUtil.refreshStatusBar(this@SettingsActivity)
                    }
                }
                try {
                    val bottomSheetDialog = BottomSheetDialog(this@SettingsActivity, R.style.ExitDialogStyle)
                    val view = LayoutInflater.from(this@SettingsActivity).inflate(R.layout.dialog_choose_language, null)
                    bottomSheetDialog.setContentView(view)
                    val ivClose = view.findViewById<ImageView>(R.id.iv_language_dialog_close)
                    ivClose.setOnClickListener(ActionClickListener(bottomSheetDialog, 9))
                    val languageDialogRecycleView = view.findViewById<LanguageDialogRecycleView>(R.id.language_dialog_recycle)
                    val customScrollBar = view.findViewById<CustomScrollBar>(R.id.custom_scroll_bar)
                    customScrollBar?.bind(languageDialogRecycleView)
                    val btnConfirm = view.findViewById<CheckedTextView>(R.id.language_bottom_ok)
                    btnConfirm.setOnClickListener(LanguageConfirmClickListener(languageDialogRecycleView, bottomSheetDialog, listener))
                    // Dismissing the sheet goes through DismissDispatcher with the same listener,
                    // so dismissal can reach the listener's callbacks as well as the confirm
                    // button.
                    bottomSheetDialog.setOnDismissListener(DismissDispatcher(listener, 1))
                    val bottomSheet = bottomSheetDialog.findViewById<FrameLayout?>(R.id.design_bottom_sheet)
                    if (bottomSheet != null) {
                        val behavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(bottomSheet)
                        // Opens the sheet fully expanded instead of at its peek height.
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                        bottomSheet.layoutParams?.let { layoutParams ->
                            val width = DimensionUtil.screenWidth(this@SettingsActivity)
                            val height = DimensionUtil.screenHeight(this@SettingsActivity)
                            // The sheet width is the smaller screen side. On a 2400×1080 screen it
                            // is 1080 in either orientation.
                            layoutParams.width = if (width > height) height else width
                        }
                        // The sheet height is three quarters of the screen height, for example
                        // 1800 px on a 2400 px screen.
                        bottomSheet.layoutParams.height = (DimensionUtil.screenHeight(this@SettingsActivity) * 0.75f).toInt()
                    }
                    // Showing a dialog for an activity that is finishing or destroyed throws a
                    // window token exception, so the dialog is shown only while the activity is
                    // alive.
                    if (!isDestroyed && !isFinishing) {
                        bottomSheetDialog.show()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            R.id.action_share -> {
                if (BackAppOpenAd.instance.isShowing || MultiAppOpenAd.instance.isShowing) {
                    return
                }
                MsgLogger.log(this, getEventPrefix() + decryptText(""))
                try {
                    val intent = Intent(decryptText(""))
                    // NEW_TASK lets the chooser start its own task. Failures such as no app
                    // handling the intent are caught and only printed.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.type = decryptText("")
                    intent.putExtra(decryptText(""), decryptText(""))
                    startActivity(Intent.createChooser(intent, getString(R.string.share_with_friend)))
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                // Set after the try block, so the banner flag is raised even when the chooser
                // could not be started.
                MainLife.bannerHidePending = true
            }

            R.id.action_rating -> {
                if (BackAppOpenAd.instance.isShowing || MultiAppOpenAd.instance.isShowing) {
                    return
                }
                MsgLogger.log(this, getEventPrefix() + decryptText(""))
                AppHelper.showRateDialog(true, this)
            }
            R.id.action_privacy_policy -> {
                if (BackAppOpenAd.instance.isShowing || MultiAppOpenAd.instance.isShowing) {
                    return
                }
                MsgLogger.log(this, getEventPrefix() + decryptText(""))
                val intent = Intent(this, PrivacyPolicyActivity::class.java)
                val locale = resources.configuration.locale
                val language = locale?.language
                // Builds a locale code such as en_US, or just en when the country is empty, and
                // puts it after a decrypted prefix. With no locale or an empty language, nothing
                // is added to the address.
                val localeSuffix = if (locale != null && !TextUtils.isEmpty(language)) {
                    val country = locale.country
                    val localeCode = if (!TextUtils.isEmpty(country)) language + "_" + country else language
                    decryptText("") + localeCode
                } else {
                    ""
                }
                intent.putExtra(decryptText(""), "https://appmaker.example/privacypolicy.html" + localeSuffix)
                intent.putExtra(decryptText(""), ContextCompat.getColor(this, R.color.main_app_color))
                intent.putExtra(decryptText(""), decryptText(""))
                intent.putExtra(decryptText(""), getString(R.string.privacy_policy))
                intent.putExtra(decryptText(""), false)
                startActivity(intent)
            }
            // In test mode, a tap opens a four-item choice dialog handled by
            // ChoiceDialogClickListener. Otherwise the tap only raises the counter.
            R.id.tv_version -> if (AppSettings.testMode) {
                val dialogListener = SettingsDismissListener(this)
                val builder = AlertDialog.Builder(this@SettingsActivity).setTitle(decryptText(""))
                val items = arrayOf(
                    decryptText(""),
                    decryptText(""),
                    decryptText(""),
                    decryptText("")
                )
                builder.setItems(items, ChoiceDialogClickListener(items, this))
                DialogHelper.showStyledDialog(this, builder, dialogListener)
            } else {
                // Tapping the version nine times turns on the debug menu
                AppHelper.counter = AppHelper.counter + 1
                if (AppHelper.counter >= 9) {
                    AppSettings.testMode = true
                    AppSettings.save()
                }
            }
        }
    }

    /**
     * Runs on every return to the screen, so the lock switch, the rating row and the statistics
     * reflect changes made on other screens.
     */
    override fun onResume() {
        super.onResume()
        DimensionUtil.refreshStatusBar(this)

        val hasPassword = !TextUtils.isEmpty(AppSettings.lockPin)
        // Keeps the switch in step with a PIN that LockActivity may have set or cleared.
        passwordSwitch.isChecked = hasPassword

        // This condition controls the rating row. The row is shown only when native ads are
        // enabled, no rate prompt time is recorded, and the locale is not a special one unless
        // reward ads are enabled.
        val shouldShowAds = PrefHelper.isNativeAdEnabled(this) && AppSettings.lastRatePromptTime <= 0L && (!MessageLanguageUtils.isSpecialLocaleContext(this) || PrefHelper.isRewardAdEnabled(this))

        if (shouldShowAds) {
            ratingView.visibility = View.VISIBLE
            // The listener is attached only while the row is visible; onClick handles it in the
            // action_rating branch.
            ratingView.setOnClickListener(this@SettingsActivity)

        } else {
            ratingView.visibility = View.GONE
        }
        // Comparing with true treats a null value as unchanged. The flag is cleared before the
        // reload starts, so a later resume does not start a second reload for the same change.
        if (getViewModel().changed.value == true) {
            getViewModel().changed.value = false
            // Same percentage calculation as in initListeners, including the shared-out leftover;
            // a change to one copy has to be made in the other too.
            coroutineScope.launch(Dispatchers.IO) {
                    val websiteDataLiveData = getViewModel().getAllWebsites()
                    var allWebsites = ArrayList<WebsiteData>()
                    for (data in websiteDataLiveData ?: emptyList()) {
                        if (data.duration > 0) {
                            allWebsites.add(data)
                        }
                    }
                    if (allWebsites.isEmpty()) {
                        return@launch
                    }
                    if (allWebsites.size > 1) {
                        allWebsites.sortWith { o1, o2 ->
                            java.lang.Long.valueOf(o2.duration).compareTo(o1.duration)
                        }
                    }
                    val statisticBeanList = ArrayList<StatisticBean>()
                    val totalDuration = allWebsites.map { it.duration }.sum()
                    var totalPercent = 0
                    for (wdata in allWebsites) {
                        val duration = wdata.duration
                        // A site holding the whole total gets 100 directly; otherwise the
                        // percentage is truncated, for example 1 of 3 units becomes 33.
                        var percent = if (totalDuration.toFloat() <= duration.toFloat()) 100 else (100 * duration.toFloat() / totalDuration.toFloat()).toInt()
                        val point = if (percent == 100) {
                            0f
                        } else {
                            duration.toFloat() * 100 / totalDuration.toFloat() - percent
                        }
                        val data = StatisticBean().copy(wdata)
                        data.percent = percent
                        data.point = point
                        data.duration = duration
                        statisticBeanList.add(data)
                        totalPercent += percent
                    }
                    // Give the rounding remainder to the entries with the largest fractional part
                    if (totalPercent < 100) {
                        val needAdd = 100 - totalPercent
                        val remainingPoints = ArrayList<StatisticBean>()
                        remainingPoints.addAll(statisticBeanList)
                        if (remainingPoints.size > 1) {
                            remainingPoints.sortWith { o1, o2 ->
                                java.lang.Float.valueOf(o2.point).compareTo(o1.point)
                            }
                        }
                        var remainingNeedAdd = needAdd
                        for (di in remainingPoints) {
                            if (remainingNeedAdd <= 0 || di == null) {
                                continue
                            }
                            if (remainingNeedAdd >= 1) {
                                remainingNeedAdd--
                                di.percent += 1
                            } else {
                                di.percent += remainingNeedAdd
                                remainingNeedAdd = 0
                            }
                        }
                    }
                    withContext(Dispatchers.Main) {
                        adapter?.updateStatistics(statisticBeanList, StatisticTypeEnum.USAGE)
                        MessageLanguageUtils.isLocaleFlagSet = true
                        recyclerView?.visibility = View.VISIBLE
                        emptyHolderView?.visibility = View.GONE
                        recyclerView?.scrollToPosition(0)
                    }
                }
        }
        // The "new" badge is hidden once WebSiteDataUtil reports its flag as off. It is only
        // hidden here, never shown again.
        val newBadge = tabLayout?.newBadge
        if (newBadge?.visibility == View.VISIBLE) {
            if (!WebSiteDataUtil.isFlagEnabled()) {
                tabLayout?.setShowNew(false)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Passing 0 for both animations removes the transition animation when another screen
        // replaces this one.
        overridePendingTransition(0, 0)

    }


    /**
     * The first call creates the view model. Both the main thread and the IO coroutines call this
     * method.
     */
    fun getViewModel(): WebsiteChangeViewModel {
        return viewModelLazy.value
    }

    override fun onDestroy() {
        // The scope is cancelled before super.onDestroy, so pending IO work and its main-thread
        // updates do not touch the views of a destroyed activity.
        cancelScope(coroutineScope)
        super.onDestroy()
    }
}
