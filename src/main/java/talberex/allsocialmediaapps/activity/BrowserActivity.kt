/*
 * Shows one saved website entry in a WebView-based browser screen, with tabs held by TabManager
 * and driven by a BrowserPresenter. onCreate wires the views, the ad-driven floating ball and the
 * WebPageViewModel observers; each site the view model emits reaches openSite. openSite either
 * loads the URL or, for a site WebSiteDataUtil marks unsupported, loads the blank page and runs a
 * timed fake progress bar while a banner ad loads. The progress runnable and the banner listener
 * both end in showBannerOrPage or the no-support hint. WebView events arrive through the
 * UIController and BrowserCallbacks overrides, and onPause/onResume save tab state, thumbnails and
 * visit durations around the shared fields currentSite, lastUrl, bannerReload and the progress
 * flags.
 */
package talberex.allsocialmediaapps.activity

import app.common.support.AppUtils as CommonUtil

import android.app.AlertDialog
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebIconDatabase
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewDatabase
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.tencent.mmkv.MMKV

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.Executors
import java.util.regex.Pattern

import app.callback.BaseCallbacks
import app.debug.AdDebug
import callback.BrowserToolbarHost as FloatingViewCallback
import callbacks.PopupMenuCallback
import common.DeviceUtil
import app.webview.PageState
import di.AppComponent
import download.DownloadHandler
import app.util2.NetworkUtils
import app.util2.StringChecks
import menu.PopupMenuItem as PopupItem
import preload.AdPreloader
import presenter.BrowserCallbacks
import presenter.BrowserPresenter
import presenter.NewIntentTask
import receiver.WebCloseReceiver
import app.tabs.BaseTabActivity
import app.tabs.TabManager
import app.task.JobImpl
import app.task.TaskExecutors
import tracking.ScreenTracker
import app.util3.KeyboardUtils
import app.util3.DimensionUtil
import app.util3.MsgLogger as LogHelper
import com.blankj.utilcode.util.ImageUtils
import webview.UIController
import talberex.allsocialmediaapps.MsgApplication
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.activity.AdVisibilityListener as SplashAdCallback
import talberex.allsocialmediaapps.activity.LoggingErrorHandler as DownloadCallback
import talberex.allsocialmediaapps.activity.NullRunnable as FirstLoadTask
import talberex.allsocialmediaapps.activity.SaveBitmapTask as ThumbnailSaveTask
import talberex.allsocialmediaapps.activity.BrowserReloadAction as OpenOtherClickListener
import talberex.allsocialmediaapps.activity.BrowserFeedbackAction as NoSupportFeedbackClickListener
import talberex.allsocialmediaapps.activity.FeedbackOpener as FeedbackClickListener
import talberex.allsocialmediaapps.activity.SwitchTouchListener as HintViewTouchListener
import talberex.allsocialmediaapps.activity.BrowserTouchListener as ErrorViewTouchListener
import talberex.allsocialmediaapps.activity.ActionTouchListener as MaskTouchListener
import talberex.allsocialmediaapps.ad.AdHelperUtil
import talberex.allsocialmediaapps.ad.ad_full.SplashInterstitialAd
import talberex.allsocialmediaapps.ad.ad_native_banner.NoSupportBannerListener
import talberex.allsocialmediaapps.ad.ad_native_banner.NonSupportWebBanner
import talberex.allsocialmediaapps.ad.ad_open.BackAppOpenAd
import talberex.allsocialmediaapps.ad.multi_ad.MultiInnerInterstitialAd
import talberex.allsocialmediaapps.adapter.ActionClickListener as CloseAllTabsClickListener
import talberex.allsocialmediaapps.adapter.SwitchClickListener as NewTabClickListener
import talberex.allsocialmediaapps.adapter.WebsiteListAdapter as TabListAdapter
import talberex.allsocialmediaapps.db.bean.WebType
import talberex.allsocialmediaapps.db.bean.WebsiteData
import talberex.allsocialmediaapps.dialog.DialogHost
import talberex.allsocialmediaapps.dialog.MoreMenuPopup as MenuPopup
import talberex.allsocialmediaapps.dialog.WebsiteDataDialogListener as TabItemClickListener
import talberex.allsocialmediaapps.util.AdMMKVUtil
import talberex.allsocialmediaapps.util.BrowserGuideUtil
import talberex.allsocialmediaapps.util.MessageLanguageUtils
import talberex.allsocialmediaapps.util.PrefHelper
import talberex.allsocialmediaapps.util.TestDataHelper
import talberex.allsocialmediaapps.util.TracePointUtil
import talberex.allsocialmediaapps.util.WebSiteDataUtil
import talberex.allsocialmediaapps.view.ActionBar
import talberex.allsocialmediaapps.view.BrowserToolBar
import talberex.allsocialmediaapps.view.BrowserToolbar as FloatingBallView
import talberex.allsocialmediaapps.view.FloatingBrowserToolbar as BaseFloatingView
import talberex.allsocialmediaapps.view.HideTimer as FloatingTimer
import talberex.allsocialmediaapps.view.MessageLottieView
import talberex.allsocialmediaapps.viewmodel.WebPageViewModel

/**
 * Browser screen that receives page, window, download, permission and full-screen video events
 * from the tab layer, handles its own action bar clicks, and listens to the bottom toolbar; most
 * state lives in fields shared between these callbacks and the companion helpers.
 */
class BrowserActivity : BaseTabActivity(), BrowserCallbacks, UIController,
    View.OnClickListener,
    BrowserToolBar.ToolbarListener {

    /**
     * Callback of the file chooser that is still open; onOpenFileChooser answers an earlier one
     * with null before storing a new one, and onActivityResult delivers the picked Uri for request
     * code 1 and clears it.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Origin and callback of a geolocation prompt kept while the location settings screen opened
     * through locationSettingsLauncher is showing, so the prompt can be answered after it returns.
     */
    var geoOrigin: String? = null
    /**
     * Preference value read when the presenter is created; onResume compares it with the current
     * preference and restarts the activity when they differ.
     */
    var prefSnapshot = false
    /**
     * Requested orientation captured before a full-screen custom view is shown; hideCustomView
     * puts it back.
     */
    var savedOrientation = 0
    /**
     * Created anew each time pageViewModel.currentTab emits a site; it is null until then, and
     * many callers dereference it with !!, so they must run only after the first site arrived.
     */
    var webController: BrowserPresenter? = null
    var filesPath: String? = null

    /**
     * Set by onTabItemSelected when the last tab closes, just before clearBrowsingData finishes
     * the screen, so onPause skips saving tab state, thumbnails and durations.
     */
    var closing = false
    lateinit var appSetLauncher: ActivityResultLauncher<Intent>
    lateinit var guideLauncher: ActivityResultLauncher<Intent>

    /**
     * Content height returned by the action bar; added to the status bar height to give the
     * floating ball's lowest allowed Y.
     */
    var actionBarHeight = 0

    lateinit var feedbackText: TextView
    lateinit var feedbackNoSupportText: TextView
    lateinit var errorView: LinearLayoutCompat

    lateinit var noSupportHintView: LinearLayoutCompat
    lateinit var reloadButton: CheckedTextView
    lateinit var openOtherButton: CheckedTextView
    lateinit var progressBar: ProgressBar
    lateinit var loadingAnimation: LottieAnimationView
    lateinit var progressFrame: RelativeLayout

    /**
     * Time of the last back key down; onKeyUp compares it against the long-press timeout.
     */
    var lastBackPressTime: Long = 0
    lateinit var pageViewModel: WebPageViewModel
    var guideUtil: BrowserGuideUtil? = null
    lateinit var downloadHandler: DownloadHandler
    private lateinit var tabManager: TabManager
    private lateinit var actionBar: ActionBar
    lateinit var browserContainer: FrameLayout
    var floatingWindow: FloatingBallView? = null
    lateinit var maskView: View
    lateinit var toolBar: BrowserToolBar
    lateinit var reloadLottieView: MessageLottieView
    /**
     * Website entry currently shown; set by the currentTab observer and replaced by
     * onTabItemSelected when the front tab is closed.
     */
    var currentSite: WebsiteData? = null

    /**
     * A view that dismissNoSupportHint detaches from its parent and forgets.
     */
    var pendingView: View? = null

    var customViewContainer: FrameLayout? = null
    /**
     * URL of the tab made for a page-requested new window in onCreateWindow; loadPendingUrl
     * deletes that tab and resets this to an empty string.
     */
    var pendingUrl: String? = null
    var fullscreenVideo: VideoView? = null
    var customView: View? = null
    var locationSettingsLauncher: ActivityResultLauncher<Intent>? = null
    var customViewCallback: WebChromeClient.CustomViewCallback? = null
    var geoCallback: GeolocationPermissions.Callback? = null

    /**
     * Page loaded in place of an unsupported site; it is kept out of lastUrl and pages whose tab
     * key contains it get no real progress display.
     */
    val blankUrl: String = CommonUtil.decode("")
    /**
     * onClick drops any click arriving less than 1000 ms after the previous accepted one.
     */
    var lastClickTime = 0L
    /**
     * Number shown on the tab badge; updated from the webSites list size or from
     * onTabItemSelected's count.
     */
    var tabCount = 0
    /**
     * Set by the first onReceivedError of a load so later errors do not re-show the view;
     * onPageFinished clears it and then skips hiding the error view and saving a thumbnail.
     */
    var errorShown = false
    /**
     * Start of the current visit; onPause turns the time since then into the site's duration and
     * restarts it.
     */
    var lastResumeTime: Long = System.currentTimeMillis()
    /**
     * True until the first page finishes or fails; the first finish schedules FirstLoadTask once.
     */
    var firstLaunch = true
    var counter = 0
    var lastTime: Long = 0
    /**
     * While true, checkSupportAndLoad skips loading a banner and runs a one-second progress, and
     * the end of the progress shows the no-support hint instead of calling showBannerOrPage; user
     * reloads and site switches clear it.
     */
    var bannerReload = false
    /**
     * Key passed to checkSupportAndLoad for the current unsupported site; used in tracking calls
     * and in the no-support dialog.
     */
    var currentUrl: String? = ""

    /**
     * Listener given to NonSupportWebBanner by checkSupportAndLoad; its events stop the fake
     * progress and decide between the no-support hint and the banner dialog.
     */
    val bannerLoadListener = object : BaseCallbacks() {
        override fun onStart() {
            // The flag from PrefHelper.shouldReinitialize is reported along with the banner click
            // event for the current site key.
            val vipUser = PrefHelper.shouldReinitialize()
            TracePointUtil.reportValue(
                MsgApplication.instance,
                currentUrl ?: "",
                vipUser,
                TracePointUtil.EVENT_BANNER_CLICK,
                false
            )
            CommonUtil.decode("")
            CommonUtil.decode("")
            CommonUtil.decode("")
        }

        override fun onMessage(error: String?) {
            // Stopping the fake progress first keeps its end branch from also showing the hint or
            // the dialog.
            handler.removeCallbacks(progressRunnable)
            // isCurrentSiteSupported is true only when lastUrl is an unsupported site, so nothing
            // is shown if the user has moved on to a normal page meanwhile.
            if (!isCurrentSiteSupported()) {
                return
            }
            AdDebug.log("", "", "")
            TracePointUtil.traceNoSupportHint(currentUrl)
            noSupportHintView.visibility = View.VISIBLE
        }

        override fun onPause() {
            // Same early stop of the fake progress as onMessage, before deciding what to show.
            handler.removeCallbacks(progressRunnable)
            if (!isCurrentSiteSupported()) {
                return
            }
            // When the fake progress already reached 100 it hid the frame itself; the frame is
            // hidden here only when the banner event cut the progress short.
            if (progressBar.progress != 100) {
                loadingAnimation.cancelAnimation()
                hideProgressAnimated()
            }
            CommonUtil.decode("")
            CommonUtil.decode("")
            CommonUtil.decode("")
            // With the banner now loaded this shows the no-support dialog, or the hint when it is
            // not loaded.
            showBannerOrPage(this@BrowserActivity)
        }
    }

    /**
     * Current fake progress value from 0 to 100; setting it to 0 restarts the count for the next
     * run of progressRunnable.
     */
    @set:JvmName("setLoadProgress")
    var progress: Int = 0
    val handler = Handler()
    /**
     * Milliseconds between fake progress steps; startProgress sets it from a duration in seconds.
     */
    var progressDelay: Int = 50

    // Fakes the loading progress in steps of 5 until it reaches 100
    val progressRunnable = object : Runnable {
        // Each run first shows the stored value, then adds 5 and reposts itself; from 0 that is 21
        // runs and 20 delays, so with a 250 ms delay the bar reaches 100 after about 5 seconds.
        override fun run() {
            progressBar.progress = progress
            var value = progress
            if (value < 100) {
                value += 5
                progress = value
                CommonUtil.decode("")
                CommonUtil.decode("")
                CommonUtil.decode("")
                CommonUtil.decode("")
                handler.postDelayed(this, progressDelay.toLong())
            } else {
                loadingAnimation.cancelAnimation()
                progressBar.progress = 100
                hideProgressAnimated()
                if (bannerReload) {
                    TracePointUtil.traceBannerTimeout(MsgApplication.instance, currentUrl)
                    TracePointUtil.traceNoSupportHint(currentUrl)
                    noSupportHintView.visibility = View.VISIBLE
                } else {
                    showBannerOrPage(this@BrowserActivity)
                }
            }
        }
    }

    /**
     * Set once the no-support banner dialog is shown; it blocks showing it again and makes the
     * tab-list button do nothing.
     */
    var adLoading = false
    val noSupportBannerListener = object : NoSupportBannerListener {}

    /**
     * reloadPage ignores any reload less than 2000 ms after the previous one.
     */
    var lastLoadTime = 0L

    /**
     * Set true by onReceivedError and false by onPageStarted.
     */
    var pageLoading = false
    /**
     * Listener handed to pageViewModel.countTwoSecond at the end of every reload.
     */
    val refreshListener = BrowserActivityTimer(this)

    /**
     * True from maybeShowSplashAd until the app settings result comes back; while true onPause
     * records the duration without counting another visit.
     */
    var returningFromSettings = false
    /**
     * Progress value from the previous onProgressChanged, used to spot the first 100 and the start
     * of a new load.
     */
    var lastProgress = 0
    /**
     * Whether the last real progress was 100; error-view hiding in onPageStarted and
     * onPageFinished waits for it.
     */
    var progressComplete = true
    /**
     * While true hideProgressAnimated does nothing; the hide animation's end, or a new load after
     * 100, clears it.
     */
    var progressAnimating = false
    /**
     * Last non-blank URL opened or started; isCurrentSiteSupported and onReceivedError decide from
     * it whether the page is an unsupported site.
     */
    var lastUrl: String? = ""
    /**
     * True while the file chooser is open and for one second after its result.
     */
    var uploadPending = false
    /**
     * Network state refreshed on every onResume; reloadPage and the error-view hiding depend on
     * it.
     */
    var networkOk = true
    /**
     * Read by onPageStarted before hiding the error view; the shown code never changes it.
     */
    var autoHide = true
    /**
     * Registered on the application for ACTION_WEB_CLOSE in onResume and unregistered in onPause.
     */
    val closeReceiver = object : WebCloseReceiver() {}

    override fun onTabsRestored() {
        val presenter = webController!!
        synchronized(presenter.tabManager) {}
    }

    /**
     * Removes the tab made for a page-opened window and switches to the presenter's current tab,
     * or to the empty key when there is none.
     */
    override fun loadPendingUrl() {
        LogHelper.log(this, CommonUtil.decode(""))
        webController!!.deleteTab(pendingUrl, true)
        val presenter = webController!!
        val tab = presenter.currentTab
        presenter.switchToTab(if (tab != null) tab.key else "")
        pendingUrl = ""
    }

    /**
     * Leaves full-screen video: the WebView is shown again, the container is detached from the
     * decor view and emptied, playback stops, the page's callback is told, and orientation and
     * status bar are restored. Without a stored view, callback or current tab, it only notifies
     * and drops a leftover callback so the page does not stay in full-screen state.
     */
    override fun hideCustomView() {
        val d = tabManager.getCurrentTab()
        val view = customView
        if (view == null || customViewCallback == null || d == null) {
            if (customViewCallback != null) {
                try {
                    customViewCallback?.onCustomViewHidden()
                } catch (e: Exception) {
                    Log.e(LOG_TAG, CommonUtil.decode(""), e)
                }

                customViewCallback = null
            }
        } else {
            AdDebug.log("", "", LOG_TAG)
            // The WebView was made invisible by showCustomView and must be visible again before
            // the callback returns the page to normal.
            d.webView?.visibility = View.VISIBLE
            try {
                customView?.keepScreenOn = false
            } catch (e: SecurityException) {
                Log.e(LOG_TAG, CommonUtil.decode(""))
            }

            // The container sits on the decor view; removing it from there and emptying it lets a
            // later custom view be attached again without a parent conflict.
            if (customViewContainer != null) {
                val par = customViewContainer?.parent as ViewGroup?
                if (par != null) {
                    par.removeView(customViewContainer)
                }
                customViewContainer?.removeAllViews()
            }
            customViewContainer = null
            this.customView = null
            // Listeners are removed after stopping so VideoCompletionListener cannot call
            // hideCustomView again during teardown.
            if (fullscreenVideo != null) {
                CommonUtil.decode("")
                CommonUtil.decode("")
                fullscreenVideo?.stopPlayback()
                fullscreenVideo?.setOnErrorListener(null)
                fullscreenVideo?.setOnCompletionListener(null)
                fullscreenVideo = null
            }

            // The page is notified only after the views are gone; any exception it throws is
            // logged and the callback is still dropped.
            if (customViewCallback != null) {
                try {
                    customViewCallback?.onCustomViewHidden()
                } catch (e: Exception) {
                    Log.e(LOG_TAG, CommonUtil.decode(""), e)
                }

            }
            customViewCallback = null
            // Puts back the orientation saved when the custom view appeared.
            requestedOrientation = savedOrientation
            com.blankj.utilcode.util.BarUtils.setStatusBarVisibility(this@BrowserActivity, true)
        }
    }

    /**
     * Answers a page's permission request: requested resources equal to one supported resource
     * string are mapped to a runtime permission and asked for; with none matching the request is
     * denied. For example, a request naming two resources of which one matches asks for a single
     * permission.
     */
    override fun onPermissionRequest(request: PermissionRequest) {
        val r = request.resources

        // Check if the permission is supported
        val supportedResources = ArrayList<String>()
        if (r != null) {
            for (resource in r) {
                if (resource == CommonUtil.decode("")) {
                    supportedResources.add(CommonUtil.decode(""))
                }
            }
        }

        if (supportedResources.size > 0) {
            val permissions = supportedResources.toTypedArray()
            // PermissionGrantCallback grants or denies the whole original request once the runtime
            // permission result arrives through onRequestPermissionsResult.
            com.anthonycr.grant.PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this@BrowserActivity, permissions, PermissionGrantCallback(request))
        } else {
            request.deny()
        }
    }

    /**
     * Serves a page's request for a new window: a new tab is opened for the parent's URL plus a
     * suffix, linked to the parent, and its WebView is handed back through the transport. If no
     * tab is found for the URL the message is never sent, and a parent without a URL throws at the
     * !!.
     */
    @Synchronized
    override fun onCreateWindow(
        resultMsg: Message?,
        d: PageState
    ) {
        if (resultMsg == null) {
            return
        }
        val pageUrl = d.getUrl()!!
        // One of two suffixes is appended, chosen by whether the parent URL already contains a
        // given substring.
        val url = pageUrl + CommonUtil.decode(if (pageUrl.contains(CommonUtil.decode(""))) "" else "")
        this.pendingUrl = url
        notifyUrlChanged(url)
        val d2 = tabManager.getTab(url)
        if (d2 != null) {
            // Linking parentKey makes back (onKeyDown) close this tab and return to the opener,
            // and keeps the toolbar's back button enabled.
            d2.parentKey = d.key
            val d1 = d2.currentWebView()
            if (d1 != null) {
                d2.webView?.visibility = View.VISIBLE
                val url2 = NetworkUtils.extractHost(url)
                if (!TextUtils.isEmpty(url2)) {
                    // The host of the new URL, when non-empty, is stored as the WebView's tag.
                    d1.tag = url2
                }
                (resultMsg.obj as WebView.WebViewTransport).webView = d1
                // The WebView must be placed in the transport before sendToTarget, as WebView's
                // new-window protocol requires.
                resultMsg.sendToTarget()
            }
        }
    }

    /**
     * Starts a download unless StringChecks treats the URL as a special URI; the task runs on a
     * single-thread executor and reports to DownloadCallback.
     */
    override fun onDownloadStart(userAgent: String, url: String) {
        if (!StringChecks.isSpecialUri(url)) {
            val task = downloadHandler.download(url, userAgent)
            task.executor = TaskExecutors.singleThreadExecutor()
            task.submit(DownloadCallback())
        }
    }

    /**
     * Answers a page's location request in steps: check the runtime permission, then a secure
     * setting; a nonzero setting allows and remembers the origin, a zero or missing setting saves
     * the origin and callback and opens the settings screen. Without the permission it is
     * requested first, and a denial refuses the origin without remembering.
     */
    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        val permission = CommonUtil.decode("")
        // Zero is PackageManager.PERMISSION_GRANTED.
        val isGranted = ContextCompat.checkSelfPermission(this, permission) == 0
        var lm = false
        CommonUtil.decode("")
        CommonUtil.decode("")
        if (isGranted) {
            try {
                if (Settings.Secure.getInt(
                        MsgApplication.instance.contentResolver,
                        CommonUtil.decode("")
                    ) != 0
                ) {
                    lm = true
                }
            } catch (e: Settings.SettingNotFoundException) {
                // A missing setting leaves the flag false, so it counts as off and leads to the
                // settings screen.
                e.printStackTrace()
            }

            if (lm) {
                CommonUtil.decode("")
                CommonUtil.decode("")
                // Allows the origin and asks WebView to retain the decision.
                callback.invoke(origin, true, true)
            } else {
                geoOrigin = origin
                geoCallback = callback
                CommonUtil.decode("")
                CommonUtil.decode("")
                val intent = Intent(CommonUtil.decode(""))
                // The launcher may still be null; then nothing opens and the saved callback stays
                // unanswered.
                locationSettingsLauncher?.launch(intent)
            }
        } else {
            com.anthonycr.grant.PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
                this@BrowserActivity, arrayOf(permission),
                object : com.anthonycr.grant.PermissionsResultAction() {
                    override fun onGranted() {
                        AdDebug.log("", "", "")
                        var enabled = false
                        try {
                            if (Settings.Secure.getInt(
                                    MsgApplication.instance.contentResolver,
                                    CommonUtil.decode("")
                                ) != 0
                            ) {
                                enabled = true
                            }
                        } catch (e: Settings.SettingNotFoundException) {
                            e.printStackTrace()
                        }

                        if (enabled) {
                            callback.invoke(origin, true, true)
                        } else {
                            geoOrigin = origin
                            geoCallback = callback
                            CommonUtil.decode("")
                            CommonUtil.decode("")
                            CommonUtil.decode("")
                            val intent = Intent(CommonUtil.decode(""))
                            locationSettingsLauncher?.launch(intent)
                        }
                    }

                    override fun onDenied(permission: String) {
                        AdDebug.log("", "", "")
                        // Refuses the origin without retaining, so the page may ask again later.
                        callback.invoke(origin, false, false)
                    }
                }
            )
        }
    }

    /**
     * Opens a website entry: logs the open event, shows the progress frame and either loads the
     * URL or, for an unsupported site, loads the blank page and starts the banner flow or shows
     * the hint. The tracked value is url_deviceId_flag, e.g. a URL, device id and flag "x", "D1"
     * and "1" give "x_D1_1"; a null URL (launch from history) yields "null" there and leaves
     * lastUrl unchanged.
     */
    fun openSite(
        name: String?,
        url: String?,
        category: String?,
        replaceTab: Boolean
    ) {
        val blankUrl = this.blankUrl
        if (url != null && url != blankUrl) {
            this.lastUrl = url
        }

        CommonUtil.decode("")
        CommonUtil.decode("")
        CommonUtil.decode("")
        CommonUtil.decode("")
        CommonUtil.decode("")
        val deviceId = DeviceUtil.getDeviceId(this)
        val value = url + "_" + deviceId + "_" + TracePointUtil.flagString(
            category != null && category == CommonUtil.decode("")
        )
        CommonUtil.decode("")
        CommonUtil.decode("")

        CommonUtil.logEvent(this, TracePointUtil.EVENT_OPEN_SITE, value)
        progressFrame.visibility = View.VISIBLE
        // WebSiteDataUtil decides support from the name and URL; only unsupported sites take the
        // blank-page path.
        if (WebSiteDataUtil.isUnsupportedUrl(name, url ?: "")) {
            CommonUtil.decode("")
            val siteKey = TracePointUtil.siteKey(name)
            // The unsupported-open event is logged only when the name maps to a non-empty site
            // key.
            if (siteKey.isNotEmpty()) {
                CommonUtil.decode("") + siteKey
                CommonUtil.decode("")
                CommonUtil.logEvent(this, TracePointUtil.EVENT_OPEN_UNSUPPORTED, siteKey)
            }
            this.webController!!.loadPage(blankUrl, replaceTab)
            // With banners enabled the hint is hidden and checkSupportAndLoad starts fake progress
            // and the banner; otherwise the hint shows at once.
            if (PrefHelper.isBannerEnabled(MsgApplication.instance)) {
                noSupportHintView.visibility = View.GONE
                this.checkSupportAndLoad(name)
            } else {
                TracePointUtil.traceNoSupportHint(currentUrl)
                noSupportHintView.visibility = View.VISIBLE
            }
        } else {
            noSupportHintView.visibility = View.GONE
            webController!!.loadPage(url, replaceTab)
        }

        // When the flag is on and this site's name is in the saved set of apps, the flag is turned
        // off.
        if (WebSiteDataUtil.isFlagEnabled()) {
            val set = WebSiteDataUtil.getMyApps()
            if (set != null) {
                if (set.contains(name)) {
                    WebSiteDataUtil.setFlag(false)
                }
            }
        }
    }

    /**
     * Runs when the last tab is closed: each of four boolean preferences gates one cleanup step
     * (current tab cache; history, form data, HTTP auth and the cache directory; session cookies;
     * web storage), then the keyboard is hidden and the screen finishes.
     */
    fun clearBrowsingData() {
        val currentTab = tabManager.getCurrentTab()
        val baseClearData = preferenceManager.preferences.getBoolean(CommonUtil.decode(""), false)
        if (baseClearData && currentTab != null) {
            val webView = currentTab.currentWebView()
            webView?.clearCache(true)
            AdDebug.log("", "", LOG_TAG)
        }
        if (preferenceManager.preferences.getBoolean(CommonUtil.decode(""), false)) {
            // History is cleared on its own single-thread executor; finish() below does not wait
            // for it.
            val task = downloadHandler.clearHistory()
            task.executor = TaskExecutors.singleThreadExecutor()
            task.submit(null)
            val instance = WebViewDatabase.getInstance(this)
            instance.clearFormData()
            instance.clearHttpAuthUsernamePassword()
            try {
                val dir = cacheDir
                if (dir != null && dir.isDirectory) {
                    // Failures while deleting the cache directory are swallowed so the remaining
                    // steps still run.
                    NetworkUtils.deleteRecursively(dir)
                }
            } catch (ignored: Exception) {
            }
            AdDebug.log("", "", LOG_TAG)
        }
        if (preferenceManager.preferences.getBoolean(CommonUtil.decode(""), false)) {
            CookieManager.getInstance().removeSessionCookies(null)
            CommonUtil.decode("")
        }
        if (preferenceManager.preferences.getBoolean(CommonUtil.decode(""), false)) {
            WebStorage.getInstance().deleteAllData()
            CommonUtil.decode("")
        }
        KeyboardUtils.hideKeyboard(this, window.decorView)
        finish()
    }

    /**
     * Steps back one history entry when the tab can go back and does nothing otherwise; afterwards
     * the back state is refreshed and forward is enabled since a page was left behind.
     */
    fun goBackOrFinish(d: PageState) {
        if (d.canGoBack()) {
            synchronized(d) { d.webView?.goBack() }
            updateBackState(d.canGoBack())
            setCanGoForward(true)
            val u = d.getUrl()
            // For URLs containing a given substring the back state is checked again later through
            // pageViewModel.delayLoad.
            if (!TextUtils.isEmpty(u) && u!!.contains(CommonUtil.decode(""))) {
                pageViewModel.delayLoad { updateBackState(d.canGoBack()) }
            }
        }
    }

    /**
     * A tab opened by another tab always keeps back enabled, because back closes it and returns to
     * its parent.
     */
    override fun updateBackState(canGoBack: Boolean) {
        if (tabManager.getCurrentTab() != null
            && !TextUtils.isEmpty(tabManager.getCurrentTab()!!.parentKey)
        ) {
            toolBar.setPrevious(true)
        } else {
            toolBar.setPrevious(canGoBack)
        }
    }

    /**
     * Spreads the 20 progress steps over the given seconds: sec*1000/20 ms each, e.g. 5 gives 250
     * ms and 1 gives 50 ms; integer division makes 0 give 0 ms.
     */
    fun startProgress(sec: Int) {
        progressDelay = (sec * 1000) / 20
        val view = loadingAnimation
        if (!view.isAnimating) {
            view.playAnimation()
        }
        // Callers remove earlier posts first (checkSupportAndLoad does); a second posted runnable
        // would advance the bar twice as fast.
        handler.post(progressRunnable)
    }

    /**
     * Handles the refresh button: counts rapid refreshes to maybe show a guide, throttles reloads
     * to one per 2 s, then reloads the page, reruns the unsupported-site flow, or shows the
     * offline view, and finally swaps the reload button for an animation.
     */
    fun reloadPage() {
        if (this.guideUtil == null) {
            this.guideUtil = BrowserGuideUtil()
        }
        val guide = this.guideUtil!!
        CommonUtil.decode("")
        val currentTimeMillis = System.currentTimeMillis()
        val clickTimes = guide.recentTimes
        // Four refreshes within 30 seconds count as repeated refreshing
        val repeated: Boolean
        // recentTimes holds up to four taps; with four stored, a tap within 30 s of the oldest
        // counts as repeated and empties the list. E.g. taps at 0, 5, 10 and 15 s fill it, and a
        // tap at 20 s gives 20 - 0 ≤ 30, so it is repeated; a tap at 40 s instead drops the 0 s
        // entry and adds 40.
        if (clickTimes.size < 4) {
            clickTimes.add(currentTimeMillis)
            CommonUtil.decode("")
            CommonUtil.decode("")
            CommonUtil.decode("")
            CommonUtil.decode("")
            clickTimes.size.toString()
            CommonUtil.decode("")
            repeated = false
        } else {
            val first = clickTimes.first
            if (currentTimeMillis - first <= 30000L) {
                CommonUtil.decode("")
                CommonUtil.decode("")
                CommonUtil.decode("")
                clickTimes.clear()
                repeated = true
            } else {
                clickTimes.removeFirst()
                clickTimes.add(currentTimeMillis)
                CommonUtil.decode("")
                CommonUtil.decode("")
                CommonUtil.decode("")
                repeated = false
            }
        }
        CommonUtil.decode("")
        val showGuide: Boolean
        if (!repeated) {
            CommonUtil.decode("")
            CommonUtil.decode("")
            showGuide = false
        } else {
            CommonUtil.decode("")
            CommonUtil.decode("")
            // The guide shows only while a counter stored in the guide's MMKV is below 1.
            showGuide = guide.mmkv.decodeInt(CommonUtil.decode(""), 0) < 1
        }
        if (showGuide) {
            val intent = Intent(this, BrowserGuideActivity::class.java)
            guideLauncher.launch(intent)
            overridePendingTransition(0, 0)
            // The tracked URL falls back to the current site's URL when nothing was opened yet.
            if (lastUrl.isNullOrEmpty()) {
                val site = currentSite
                if (site != null) {
                    lastUrl = site.url
                }
            }
            CommonUtil.decode("")
            CommonUtil.decode("") + lastUrl
            CommonUtil.decode("")
            CommonUtil.logEvent(this, TracePointUtil.EVENT_GUIDE_SHOW, lastUrl ?: "")
        }
        // The throttle comes after the guide counting, so taps it drops still count toward
        // repeated refreshing.
        if (lastLoadTime > 0L && System.currentTimeMillis() - lastLoadTime < 2000L) {
            return
        }
        lastLoadTime = System.currentTimeMillis()
        if (networkOk) {
            // currentSite is dereferenced with !!, so the button must not act before the first
            // site is observed.
            val url = currentSite!!.url ?: ""
            progress = 0
            if (WebSiteDataUtil.isUnsupportedUrl("", url)) {
                val siteName = WebSiteDataUtil.resolveSupportKey(url)
                CommonUtil.decode("")
                val vipUser = PrefHelper.shouldReinitialize()
                TracePointUtil.reportValue(
                    MsgApplication.instance,
                    siteName,
                    vipUser,
                    TracePointUtil.EVENT_REFRESH,
                    null
                )
                val bannerEnabled = PrefHelper.isBannerEnabled(MsgApplication.instance)
                errorView.visibility = View.GONE
                if (bannerEnabled) {
                    noSupportHintView.visibility = View.GONE
                    progressFrame.visibility = View.VISIBLE
                    checkSupportAndLoad(WebSiteDataUtil.resolveSupportKey(url))
                } else {
                    TracePointUtil.traceNoSupportHint(currentUrl)
                    noSupportHintView.visibility = View.VISIBLE
                }
            } else {
                val tab = tabManager.getCurrentTab()!!
                synchronized(tab) {
                    val webView = tab.webView
                    if (webView != null) {
                        // A WebView that has never loaded gets loadUrl; otherwise its current page
                        // is reloaded.
                        if (TextUtils.isEmpty(webView.url)) {
                            webView.loadUrl(url)
                        } else {
                            CommonUtil.decode("")
                            CommonUtil.decode("")
                            webView.url
                            CommonUtil.decode("")
                            webView.reload()
                        }
                    }
                }
            }
        } else {
            // Offline, an unsupported site shows the no-support hint and any other site the error
            // view.
            val url = currentSite!!.url ?: ""
            (if (WebSiteDataUtil.isUnsupportedUrl("", url)) noSupportHintView else errorView).visibility =
                View.VISIBLE
        }
        // The reload button stays hidden while the animation plays; pageViewModel.countTwoSecond
        // receives refreshListener.
        reloadButton.visibility = View.GONE
        val lottieView = reloadLottieView
        lottieView.visibility = View.VISIBLE
        try {
            lottieView.lottieView?.visibility = View.VISIBLE
            lottieView.lottieView?.isEnabled = true
            lottieView.lottieView?.progress = 0.0f
            lottieView.lottieView?.playAnimation()
        } catch (e: Exception) {
            // When the animation cannot run, its view is hidden and the reload button stays
            // hidden.
            lottieView.visibility = View.GONE
            e.printStackTrace()
        }
        pageViewModel.countTwoSecond(refreshListener)
    }

    /**
     * Hides the no-support hint and detaches pendingView.
     */
    fun dismissNoSupportHint() {
        CommonUtil.decode("")
        CommonUtil.decode("")
        noSupportHintView.visibility = View.GONE
        removeFromParent(pendingView)
        pendingView = null
    }

    /**
     * Routes action bar clicks after a 1000 ms debounce shared by all buttons: back finishes,
     * refresh clears bannerReload and reloads, the third icon opens the popup menu, and the second
     * icon opens the tab list dialog.
     */
    override fun onClick(view: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime < 1000L) {
            return
        }
        lastClickTime = currentTimeMillis
        val id = view.id
        if (id == actionBar.leftIcon!!.id) {
            LogHelper.log(this, CommonUtil.decode(""))
            KeyboardUtils.hideKeyboard(this, window.decorView)
            finish()
        } else if (id == actionBar.rightIcon1!!.id) {
            LogHelper.log(this, CommonUtil.decode(""))
            bannerReload = false
            reloadPage()
        } else if (id == actionBar.rightIcon3!!.id) {
            showPopupMenu()
        } else if (id == actionBar.rightIcon2!!.id) {
            LogHelper.log(this, CommonUtil.decode(""))
            // While the no-support dialog is up the tab list does not open.
            if (adLoading) {
                return
            }
            // The current page's snapshot is stored before the tab list is built.
            saveThumbnailSync()
            val dialogListener = WebsiteSaver()
            val list = pageViewModel.webSites.value
            CommonUtil.decode("")
            if (list != null) {
                LogHelper.log(this, CommonUtil.decode("") + CommonUtil.decode(""))
                val dialog = AlertDialog.Builder(this).create()
                val content = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_browser_tab_list, null)
                content.findViewById<View>(R.id.iv_new_tab)
                    .setOnClickListener(NewTabClickListener(2, dialog, dialogListener))
                content.findViewById<View>(R.id.tv_close_all_tab)
                    .setOnClickListener(CloseAllTabsClickListener(3, dialog, dialogListener))
                val recyclerView: RecyclerView? = content.findViewById(R.id.recycler_view)
                val adapter = TabListAdapter(this, list)
                adapter.listener = TabItemClickListener(dialog, dialogListener, list, adapter)
                recyclerView?.adapter = adapter
                dialog.setView(content)
                dialog.show()
                val dialogWindow = dialog.window
                if (dialogWindow != null) {
                    // Gravity 80 is Gravity.BOTTOM; with full screen width and a transparent
                    // background the list sits as a bottom sheet.
                    dialogWindow.attributes.gravity = 80
                    dialogWindow.attributes.width = resources.displayMetrics.widthPixels
                    dialogWindow.setBackgroundDrawable(ColorDrawable(0))
                }
            }
            // The interstitial is requested on every accepted tab-list click, whether or not a
            // list was available.
            MultiInnerInterstitialAd.getInstance().showAd(this) {}
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        CommonUtil.decode("")
        CommonUtil.decode("")
        // Option menus are rebuilt after the configuration change.
        supportInvalidateOptionsMenu()
    }

    /**
     * Builds the screen: dependencies come from the app component before the layout, an intent
     * without a positive site id finishes immediately, then views, the floating ball, result
     * launchers and view model observers are set up; pageViewModel.initTabData runs last so the
     * observers see its first values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val provider = MsgApplication.getAppComponent() as AppComponent
        this.preferenceManager = provider.preferenceManagerProvider.get()
        this.downloadHandler = provider.downloadHandlerProvider.get()
        this.tabManager = provider.tabManagerProvider.get()
        setContentView(R.layout.activity_browser)
        val siteId = intent.getLongExtra(CommonUtil.decode(""), 0L)
        // On this early return the lateinit views stay unset, but tabManager and downloadHandler
        // are already injected.
        if (siteId <= 0L) {
            finish()
            return
        }
        browserContainer = findViewById(R.id.browser_container)

        actionBar = findViewById(R.id.action_bar)
        // The second badge's text size is the difference of two dimensions, e.g. 25 sp minus 17 sp
        // gives 8 sp in pixels.
        val dx =
            resources.getDimensionPixelSize(R.dimen.sp_25) - resources.getDimensionPixelSize(R.dimen.sp_17)
        actionBar.setNewMsg2TextSize(dx.toFloat())
        actionBarHeight = actionBar.resetContentHeight()
        feedbackText = findViewById(R.id.feedback_web)
        feedbackNoSupportText = findViewById(R.id.feedback_web_no_support)
        progressBar = findViewById(R.id.progress_bar)
        loadingAnimation = findViewById(R.id.web_view_progress_loading)
        val isRtl = MessageLanguageUtils.isRtlLayout(this@BrowserActivity)
        // In right-to-left layouts the loading animation plays backwards.
        loadingAnimation.speed = if (isRtl) -1f else 1f
        progressFrame = findViewById(R.id.frame_progress)
        actionBar.hideAllViews()
        actionBar.leftIcon!!.visibility = View.VISIBLE
        actionBar.rightIcon1!!.visibility = View.VISIBLE
        actionBar.rightIcon2!!.visibility = View.VISIBLE
        actionBar.rightIcon3!!.visibility = View.VISIBLE
        actionBar.leftTextView!!.visibility = View.VISIBLE
        val dimension = resources.getDimension(R.dimen.sp_18)
        val titleView = actionBar.leftTextView
        titleView?.setTextSize(0, dimension)
        actionBar.leftIcon!!.setImageResource(R.drawable.ic_baseline_arrow_back_24_white)
        actionBar.rightIcon1!!.setImageResource(R.drawable.ic_refresh)
        actionBar.rightIcon2!!.setImageResource(R.drawable.ic_web_top_num)
        actionBar.leftIcon!!.setOnClickListener(this)
        actionBar.rightIcon1!!.setOnClickListener(this)
        actionBar.rightIcon2!!.setOnClickListener(this)
        actionBar.rightIcon3!!.setOnClickListener(this)
        actionBar.setViewClick(DoubleTapScrollListener(this))
        maskView = findViewById(R.id.view_mask)
        toolBar = findViewById(R.id.toolbar)
        toolBar.setOnToolbarListener(this)

        // The floating ball starts a quarter of the screen height down and may not move above the
        // status bar plus the action bar.
        val floatingBall = FloatingBallView(
            this,
            (resources.displayMetrics.heightPixels / 4.0).toInt(),
            FloatingViewCallback(this)
        )
        floatingWindow = floatingBall
        floatingBall.minY = DimensionUtil.getStatusBarHeight(resources) + actionBarHeight
        val floatingView: BaseFloatingView = floatingBall
        // Adding the ball to the window and starting its hide timer are wrapped so a failure only
        // logs and the screen still opens.
        try {
            val windowManager = floatingView.windowManager
            if (windowManager != null) {
                val windowParams = floatingView.layoutParams
                if (windowParams != null) {
                    val floatView = floatingView.DeviceId
                    if (floatView != null) {
                        windowManager.addView(floatView, windowParams)
                    }
                }
            }
            // The hide timer is created once per ball and reused.
            var timer = floatingView.hideTimer
            if (timer == null) {
                timer = FloatingTimer(floatingView)
                floatingView.hideTimer = timer
            }
            timer.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        maskView.setOnTouchListener(MaskTouchListener(this, 0))
        errorView = findViewById(R.id.error_view)
        errorView.setOnTouchListener(ErrorViewTouchListener(0))
        noSupportHintView = findViewById(R.id.no_support_hint_view)
        noSupportHintView.setOnTouchListener(HintViewTouchListener(1))

        reloadLottieView = findViewById(R.id.lottie_reload_view)
        reloadButton = findViewById(R.id.web_reload)
        openOtherButton = findViewById(R.id.web_open_other)
        feedbackText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        feedbackNoSupportText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        feedbackText.paint.isAntiAlias = true
        feedbackNoSupportText.paint.isAntiAlias = true
        feedbackText.setOnClickListener(FeedbackClickListener(this))
        feedbackNoSupportText.setOnClickListener(NoSupportFeedbackClickListener(this))
        reloadButton.setOnClickListener(ReloadClickListener(this))
        openOtherButton.setOnClickListener(OpenOtherClickListener(this))
        // registerForActivityResult must run during creation, before the activity is started, so
        // all launchers are registered here.
        locationSettingsLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { ActivityResultDispatcher2(this, 0).onActivityResult(it) }

        pageViewModel = ViewModelProvider(
            viewModelStore, defaultViewModelProviderFactory
        ).get(WebPageViewModel::class.java)

        // Returning from app settings clears returningFromSettings, and an id in the result is
        // passed to findAndChangeApp; a result without data is only logged.
        appSetLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            returningFromSettings = false
            val data = result.data
            if (data != null) {
                val id = data.getLongExtra(CommonUtil.decode(""), 0L)
                pageViewModel.findAndChangeApp(id)
            } else {
                AdDebug.log("", "", "")
            }
        }
        guideLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { ActivityResultHandler(this).onActivityResult(it) }

        // Each emitted site with a URL becomes currentSite, updates the title, gets a fresh
        // presenter and is opened replacing the tab; a null site or empty URL finishes the screen.
        pageViewModel.currentTab.observe(this@BrowserActivity) { webSiteData ->
            if (webSiteData != null && !TextUtils.isEmpty(webSiteData.url)) {
                currentSite = webSiteData
                val n = webSiteData.name
                if (!TextUtils.isEmpty(n)) {
                    actionBar.leftTextView!!.text = n
                }

                webController = BrowserPresenter(this@BrowserActivity)
                lastResumeTime = System.currentTimeMillis()
                synchronized(this@BrowserActivity) {
                    prefSnapshot = preferenceManager.preferences.getBoolean(CommonUtil.decode(""), false)
                    // The icon database is opened only on API 18 and below.
                    if (SDK_VERSION <= 18) {
                        WebIconDatabase.getInstance()
                            .open(getDir(CommonUtil.decode(""), 0).path)
                    }
                    // Only the first creation (no saved state) uses the launch intent;
                    // setIntent(null) makes later emissions open the site URL even if the first
                    // launch came from history and opened with a null URL.
                    val launchIntent = if (savedInstanceState == null) intent else null
                    // Flag 0x100000: launched from the recent-tasks history
                    val fromHistory = launchIntent != null && (launchIntent.flags and 0x100000) != 0
                    val site = currentSite
                    if (site != null) {
                        openSite(
                            site.name,
                            if (fromHistory) null else site.url,
                            site.category,
                            true
                        )
                        setIntent(null)
                    }
                }
            } else {
                finish()
            }
        }

        // Sites picked elsewhere go to onSiteSelected, which may start a new background update.
        pageViewModel.selectedSite.observe(this@BrowserActivity) { site ->
            if (site != null) {
                onSiteSelected(this@BrowserActivity, site, true)
            }
        }

        pageViewModel.inMyApp.observe(this@BrowserActivity) { value ->
            toolBar.setCollect(value)
        }

        CommonUtil.decode("")
        pageViewModel.listener = BrowserResetAction(this)

        // An empty list finishes the screen; otherwise the badge count follows its size, and when
        // the first entry is the current site a changed name updates the title and a changed URL
        // closes the old tab and reopens the new URL. A first entry for another site, a null entry
        // or no current site changes nothing more.
        pageViewModel.webSites.observe(this@BrowserActivity) { sites ->
            CommonUtil.decode("")
            CommonUtil.decode("")
            sites.size
            CommonUtil.decode("")
            if (sites.isNotEmpty()) {
                this.tabCount = sites.size
                updateTabBadge()
                if (sites.isNotEmpty()) {
                    val newSite = sites[0]
                    if (newSite == null || currentSite == null) {
                        return@observe
                    }
                    val newUrl = newSite.url
                    val newName = newSite.name
                    if (newSite.id == currentSite!!.id) {
                        if (TextUtils.equals(newName, currentSite!!.name).not()) {
                            currentSite!!.name = newName
                            actionBar.leftTextView!!.text = currentSite!!.name
                        }
                        if (TextUtils.equals(newUrl, currentSite!!.url).not()) {
                            val siteUrl = currentSite!!.url
                            currentSite!!.url = newUrl
                            webController!!.deleteTab(siteUrl, true)
                            Executors.newSingleThreadExecutor()
                                .execute(ClearBundleTask())
                            openSite(
                                currentSite!!.name,
                                newUrl,
                                currentSite!!.category,
                                false
                            )
                            return@observe
                        }
                    }
                    return@observe
                }
            }
            finish()
        }

        // Path under the app's files directory with a fixed suffix appended.
        filesPath = filesDir.absolutePath + CommonUtil.decode("")
        pageViewModel.initTabData(siteId)
        ScreenTracker.attach(this)
        AdPreloader.attach(this)
    }

    /**
     * Releases the presenter and drops queued intents, stores the floating ball's dock side and Y
     * position in MMKV for the next screen, and removes the ball from the window; storage and
     * removal errors are only logged.
     */
    override fun onDestroy() {
        LogHelper.log(this, CommonUtil.decode(""))
        val presenter = webController
        if (presenter != null) {
            presenter.release(null)
            presenter.tabManager.pendingActions.clear()
        }
        val floatingView: BaseFloatingView? = floatingWindow
        if (floatingView != null) {
            val keyX = BaseFloatingView.sideKey
            val positionX = floatingView.dockSide
            try {
                // Storage is initialised before each write; each write has its own try so one
                // failure does not block the other.
                talberex.allsocialmediaapps.util.AppSettings.initStorage()
                MMKV.defaultMMKV().encode(keyX, positionX)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val positionY = floatingView.layoutParams!!.y
            val keyY = BaseFloatingView.positionYKey
            try {
                talberex.allsocialmediaapps.util.AppSettings.initStorage()
                MMKV.defaultMMKV().encode(keyY, positionY)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            floatingView.DeviceId!!.clearAnimation()
            try {
                floatingView.hideTimer!!.cancel()
                if (floatingView.isHidden) {
                    floatingView.windowManager!!.removeViewImmediate(null)
                } else {
                    floatingView.windowManager!!.removeViewImmediate(floatingView.DeviceId)
                }
                // The hidden and snapping flags are reset after removal.
                floatingView.isHidden = false
                floatingView.isSnapping = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        super.onDestroy()
    }

    /**
     * Key code 4 is KEYCODE_BACK. With a current tab, back walks the page history, leaves
     * full-screen video, closes a child tab back to its parent, or finishes; a history URL
     * matching a fixed pattern finishes instead of going back. It returns true only when there is
     * a current tab, otherwise the event goes unhandled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode != 4) {
            super.onKeyDown(keyCode, event)
        } else {
            this.lastBackPressTime = System.currentTimeMillis()
            var update: Boolean
            synchronized(this) {
                val d = tabManager.getCurrentTab()
                update = false
                if (d != null) {
                    if (d.canGoBack()) {
                        // A hidden WebView means a custom view covers it, so back closes that view
                        // first.
                        if (d.webView?.isShown == true) {
                            val u = d.getUrl()
                            var isBlank = false
                            if (u != null) {
                                isBlank = Pattern.compile(CommonUtil.decode("")).matcher(u).matches()
                            }
                            if (!isBlank) {
                                goBackOrFinish(d)
                            } else {
                                finish()
                            }
                        } else {
                            hideCustomView()
                        }
                    } else if (!TextUtils.isEmpty(d.parentKey)) {
                        webController!!.deleteTab(d.key, true)
                        webController!!.switchToTab(d.parentKey)
                    } else if (customView != null || customViewCallback != null) {
                        hideCustomView()
                    } else {
                        finish()
                    }
                    update = true
                }
            }
            update
        }
    }

    /**
     * A new intent runs at once when tab state is restored; otherwise it waits in pendingActions,
     * which onDestroy clears. Without a presenter it is ignored here.
     */
    override fun onNewIntent(intent: Intent) {
        val presenter = webController
        if (presenter != null) {
            LogHelper.log(presenter.context, BrowserPresenter.tag() + CommonUtil.decode(""))
            val manager = presenter.tabManager
            val task = NewIntentTask(presenter, intent)
            synchronized(manager) {
                if (manager.stateRestored) {
                    task.run()
                } else {
                    manager.pendingActions.add(task)
                }
            }
        }
        super.onNewIntent(intent)
    }

    /**
     * Pauses the current tab and every tab's WebView, unregisters the close receiver and, unless
     * the screen is closing, saves tab state, a thumbnail and the visit duration.
     */
    override fun onPause() {
        super.onPause()
        LogHelper.log(this, CommonUtil.decode(""))

        val currentTab = tabManager.getCurrentTab()
        currentTab?.pause()

        for (e in tabManager.tabs.values) {
            if (e != null) {
                synchronized(e) {
                    val webView = e.webView
                    if (webView != null) {
                        webView.onPause()
                        CommonUtil.decode("")
                        webView.id
                    }
                }
            }
        }

        try {
            application.unregisterReceiver(this.closeReceiver)
        } catch (e: IllegalArgumentException) {
            Log.e(LOG_TAG, CommonUtil.decode(""), e)
        }

        if (!this.closing) {
            tabManager.saveState2()
            saveThumbnailSync()
            val site = currentSite
            if (site != null) {
                // Duration is at least 1 ms, e.g. resuming and pausing in the same millisecond
                // records 1.
                site.thisDuration = Math.max(System.currentTimeMillis() - lastResumeTime, 1L)
                if (!returningFromSettings) {
                    // A trip to app settings through maybeShowSplashAd does not count as another
                    // visit.
                    site.addTimes()
                }
                site.addTypeTabOrHistory(WebType.TYPE_BOTH)

                pageViewModel.recordDuration(site)
                lastResumeTime = System.currentTimeMillis()

                // Duration is not reported while the back app-open ad is showing.
                if (!BackAppOpenAd.getInstance().isShowing) {
                    TracePointUtil.reportDuration(this, site.url, site.category, site.thisDuration)
                }
            }
        }

        CommonUtil.decode("")
        CommonUtil.decode("")
        // For users AdHelperUtil reports as premium, AdHelperUtil.resumeWebViews runs and any
        // failure is swallowed.
        if (AdHelperUtil.isPremiumUser()) {
            try {
                AdHelperUtil.resumeWebViews()
            } catch (e: Exception) {
                CommonUtil.decode("")
                e.message
                CommonUtil.decode("")
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Forwarding results lets PermissionsManager fire the pending geolocation and
        // PermissionGrantCallback actions.
        com.anthonycr.grant.PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Refreshes network state, restarts the screen if the snapshotted preference changed, resumes
     * every tab, applies cookie settings on the main thread, re-registers the close receiver and
     * starts a new visit timer.
     */
    override fun onResume() {
        super.onResume()
        CommonUtil.decode("")
        CommonUtil.decode("")
        this.networkOk = NetworkUtils.isNetworkConnected(this)

        if (prefSnapshot != preferenceManager.preferences.getBoolean(CommonUtil.decode(""), false)) {
            finish()
            // The same activity class is started again so it is rebuilt with the new preference
            // value.
            startActivity(Intent(this, this::class.java))
        }

        val currentTab = tabManager.getCurrentTab()
        currentTab?.resume()

        tabManager.tabs.values.forEach { e ->
            e?.resumeWebView()
        }

        val task = JobImpl(CookieSettingListener(this))
        task.executor = TaskExecutors.mainThreadExecutor()
        task.submit(null)

        supportInvalidateOptionsMenu()

        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_WEB_CLOSE)
        // Context.RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            // Apps targeting Android 14 must say whether other apps may send to the receiver
            application.registerReceiver(closeReceiver, intentFilter, android.content.Context.RECEIVER_NOT_EXPORTED)
        } else {
            application.registerReceiver(closeReceiver, intentFilter)
        }
        lastResumeTime = System.currentTimeMillis()
    }

    /**
     * Snapshots the browser container for the current site; nothing happens without a current tab
     * and WebView. A bitmap is taken only when the container has been laid out, it goes to the
     * in-memory iconCache only with a name, and the background save task is submitted even when
     * bitmap or name is null.
     */
    @Synchronized
    fun saveThumbnailSync() {
        val currentTab = tabManager.getCurrentTab()
        if (currentTab == null || currentTab.currentWebView() == null) {
            return
        }
        val webSiteData = currentSite
        if (webSiteData != null) {
            val name = webSiteData.name
            val b = if (browserContainer.width > 0 && browserContainer.height > 0) ImageUtils.view2Bitmap(browserContainer) else null
            val thumbnail = pageViewModel
            if (name != null && b != null) {
                thumbnail.iconCache.put(name, b)
            }

            Executors.newSingleThreadExecutor().execute(ThumbnailSaveTask(this, b, name))
        }
    }

    /**
     * Starts the unsupported-site flow for a site key: cancels any running fake progress, stores
     * the key as currentUrl, and, when not in bannerReload and no banner is loaded, runs fake
     * progress over the configured timeout while the banner loads. Otherwise a one-second progress
     * runs and its end picks the dialog or hint.
     */
    fun checkSupportAndLoad(siteUrl: String?) {
        handler.removeCallbacks(progressRunnable)
        CommonUtil.decode("")
        CommonUtil.decode("")
        this.currentUrl = siteUrl
        if (!bannerReload) {
            progress = 0
            if (!NonSupportWebBanner.instance.isLoaded()) {
                val app = MsgApplication.instance
                var timeOut = 5
                if (app != null) {
                    // The timeout defaults to 5 s; in test mode a positive MMKV value overrides
                    // the preference, e.g. a stored 3 gives 3 s and a stored 0 falls back to the
                    // preference.
                    timeOut = PrefHelper.getIntPref(app, CommonUtil.decode(""), 5)
                    if (talberex.allsocialmediaapps.util.AppSettings.testMode) {
                        val configTimeOut = PrefHelper.getIntPref(app, CommonUtil.decode(""), 5)
                        val key = CommonUtil.decode("")
                        timeOut = AdMMKVUtil.getInt(key, 0)
                        if (timeOut <= 0) {
                            timeOut = configTimeOut
                        }
                    }
                    CommonUtil.decode("")
                    CommonUtil.decode("")
                }
                startProgress(timeOut)
                bannerReload = false
                val banner = NonSupportWebBanner.instance
                CommonUtil.decode("")
                CommonUtil.decode("")
                banner.getLogTag()
                CommonUtil.decode("")
                CommonUtil.decode("")
                // The listener is set before load so every load event reaches bannerLoadListener.
                banner.adListener = bannerLoadListener
                banner.load(this@BrowserActivity)
                return
            }
        }
        startProgress(1)
    }

    /**
     * Shows the one-item more menu anchored below the third action bar icon; the popup window is
     * built when the menu has none yet.
     */
    fun showPopupMenu() {
        LogHelper.log(this, CommonUtil.decode(""))
        val list = ArrayList<PopupItem>()
        list.add(PopupItem(getString(R.string.allmessage_reopen)))

        val menu = MenuPopup(this, list)
        menu.listener = PopupMenuCallback(this, 5)

        val anchor = actionBar.rightIcon3!!
        if (menu.popupWindow == null) {
            Math.ceil(resources.getDimension(R.dimen.dp_144).toDouble())
            val content = LayoutInflater.from(this)
                .inflate(R.layout.layout_popup_menu, null, false)
            val recyclerView = content.findViewById<RecyclerView>(R.id.recycle_view)
            // -2 is WRAP_CONTENT for both dimensions; the final true makes the popup focusable.
            val popupWindow = PopupWindow(content, -2, -2, true)
            menu.popupWindow = popupWindow
            popupWindow.isOutsideTouchable = true
            popupWindow.isTouchable = true
            popupWindow.isFocusable = true
            popupWindow.isClippingEnabled = false
            recyclerView.adapter = menu.MenuAdapter(this)
        }
        val array = IntArray(2)
        anchor.getLocationOnScreen(array)
        val y = array[1] + anchor.height
        // 8388659 is Gravity.TOP|START and 8388661 is Gravity.TOP|END, so the menu aligns to the
        // leading edge in right-to-left layouts and the trailing edge otherwise.
        val gravity = if (anchor.context != null && MessageLanguageUtils.isRtlLayout(anchor.context)) 8388659 else 8388661

        menu.popupWindow!!.showAtLocation(anchor, gravity, 0, y)
    }

    /**
     * Shows the tab count on the badge; a TestDataHelper count overrides it. Above 99 the second
     * text view shows a fixed label instead of the number, and from 10 the larger icon is used,
     * e.g. 9 gives the small icon, 10 the large icon with the number, and 100 the large icon with
     * the label.
     */
    fun updateTabBadge() {
        val testCount = TestDataHelper.tabCount
        if (testCount != null) {
            tabCount = testCount
        }
        if (tabCount > 99) {
            val countText = CommonUtil.decode("")
            actionBar.newMsgTextView!!.visibility = View.GONE
            actionBar.newMsgTextView2!!.visibility = View.VISIBLE
            actionBar.newMsgTextView2!!.text =
                String.format(Locale.getDefault(), CommonUtil.decode(""), countText)
        } else {
            actionBar.newMsgTextView!!.visibility = View.VISIBLE
            actionBar.newMsgTextView2!!.visibility = View.GONE
            val s = tabCount.toString()
            actionBar.newMsgTextView!!.text = String.format(Locale.getDefault(), CommonUtil.decode(""), s)
        }

        if (tabCount < 10) {
            actionBar.rightIcon2!!.setImageResource(R.drawable.ic_web_top_num)
        } else {
            actionBar.rightIcon2!!.setImageResource(R.drawable.ic_web_top_big_num)
        }
    }

    /**
     * Opens app settings through appSetLauncher, first removing the splash ad's listener so it
     * does not react meanwhile.
     */
    fun openAppSettings() {
        SplashInterstitialAd.instance.adListener = null
        val intent = Intent(this, AppSetActivity::class.java)
        intent.putExtra(CommonUtil.decode(""), true)
        appSetLauncher.launch(intent)
    }

    /**
     * Shows a page's full-screen view over the whole window in a black container and hides the
     * WebView and status bar. A null view, or a request while one is already showing, is refused
     * by telling the callback it is hidden.
     */
    @Synchronized
    override fun showCustomView(view: View?, orientation: Int, cb: WebChromeClient.CustomViewCallback?) {
        val d = tabManager.getCurrentTab()

        if (view == null || customView != null) {
            if (cb != null) {
                try {
                    cb.onCustomViewHidden()
                } catch (e: Exception) {
                    Log.e(LOG_TAG, CommonUtil.decode(""), e)
                }

            }
        } else {
            try {
                view.keepScreenOn = true
            } catch (e: SecurityException) {
                Log.e(LOG_TAG, CommonUtil.decode(""))
            }

            // Orientation is saved before the requested one is applied so hideCustomView can
            // restore it.
            this.savedOrientation = requestedOrientation
            this.customViewCallback = cb
            this.customView = view
            setRequestedOrientation(orientation)
            val decorView = window.decorView as FrameLayout
            this.customViewContainer = FrameLayout(this)
            customViewContainer?.setBackgroundColor(
                ContextCompat.getColor(
                    this@BrowserActivity,
                    android.R.color.black
                )
            )
            // A VideoView, either the view itself or the focused child of a FrameLayout, gets
            // listeners so the end of playback closes the full-screen view.
            if (view is FrameLayout) {
                val focusedChild = view.focusedChild
                if (focusedChild is VideoView) {
                    this.fullscreenVideo = focusedChild
                    fullscreenVideo?.setOnErrorListener(VideoCompletionListener())
                    fullscreenVideo?.setOnCompletionListener(VideoCompletionListener())
                }
            } else if (view is VideoView) {
                this.fullscreenVideo = view
                fullscreenVideo?.setOnErrorListener(VideoCompletionListener())
                fullscreenVideo?.setOnCompletionListener(VideoCompletionListener())
            }
            decorView.addView(
                this.customViewContainer,
                MATCH_PARENT_FRAME_PARAMS
            )
            customViewContainer?.addView(
                customView,
                MATCH_PARENT_FRAME_PARAMS
            )
            decorView.requestLayout()
            d?.webView?.visibility = View.INVISIBLE
            com.blankj.utilcode.util.BarUtils.setStatusBarVisibility(this@BrowserActivity, false)
        }
    }

    /**
     * Drives the real progress bar for normal pages only; tabs without a key, with the blank page,
     * or with an unsupported URL are skipped because those use fake progress. E.g. values 10, 60,
     * 100 show the frame twice and then hide it with the toolbar updated, and a further 100 resets
     * the bar to 0.
     */
    override fun onProgressChanged(newProgress: Int) {
        val d = webController!!.currentTab
        val key = if (d != null) d.key else ""
        CommonUtil.decode("")
        CommonUtil.decode("")
        if (key != null && !key.isEmpty() && !key.contains(blankUrl)) {
            CommonUtil.decode("")
            if (!WebSiteDataUtil.isUnsupportedUrl(null, key)) {
                CommonUtil.decode("")
                CommonUtil.decode("")

                // A 0 marks the start of a load and sets progressAnimating, which keeps
                // hideProgressAnimated from running until the flag is cleared.
                if (newProgress == 0) {
                    progressAnimating = true
                }
                progressBar.progress = newProgress
                val view = loadingAnimation
                if (!view.isAnimating) {
                    view.playAnimation()
                }
                if (newProgress == 100 && lastProgress != 100) {
                    // Forward and back buttons are refreshed once per finished load; a missing
                    // current tab throws at !!.
                    toolBar.setNext(tabManager.getCurrentTab()!!.canGoForward())
                    toolBar.setPrevious(tabManager.getCurrentTab()!!.canGoBack())
                    loadingAnimation.cancelAnimation()
                    progressBar.progress = 100
                    hideProgressAnimated()
                } else if (lastProgress == 100) {
                    progressBar.progress = 0
                    progressAnimating = false
                } else {
                    progressFrame.visibility = View.VISIBLE
                }
                progressComplete = (newProgress == 100)
                lastProgress = newProgress
            }
        }
    }

    /**
     * Shows the error view, or the no-support hint for an unsupported lastUrl, only for the first
     * error of a load.
     */
    override fun onReceivedError() {
        pageLoading = true
        if (!errorShown) {
            errorShown = true
            val url = this.lastUrl
            val view: View = if (url != null && WebSiteDataUtil.isUnsupportedUrl("", url)) {
                noSupportHintView
            } else {
                errorView
            }
            view.visibility = View.VISIBLE
            LogHelper.log(this, CommonUtil.decode(""))
            firstLaunch = false
        }
    }

    override fun onLoadReady() {}

    /**
     * The first finished page schedules FirstLoadTask after 1 s; a load that showed an error keeps
     * its view and only resets errorShown, while any other load hides the error view when progress
     * completed online and saves a thumbnail.
     */
    override fun onPageFinished() {
        if (firstLaunch) {
            firstLaunch = false
            actionBar.postDelayed(FirstLoadTask(this), 1000L)
        }
        if (errorShown) {
            errorShown = false
            return
        }
        if (progressComplete && networkOk) {
            errorView.visibility = View.GONE
        }
        saveThumbnailSync()
    }

    /**
     * Records the started URL unless it is the blank page, and hides the error view for pages not
     * flagged as supported only when online, autoHide is on and the last progress reached 100.
     */
    override fun onPageStarted(url: String?, supported: Boolean) {
        pageLoading = false
        if (url != null) {
            if (url != blankUrl) {
                lastUrl = url
            }
        }
        if (!supported && networkOk && autoHide && progressComplete) {
            errorView.visibility = View.GONE
        }
    }

    /**
     * Opens a picker for one file; an earlier chooser is answered with null first, since WebView
     * needs every chooser callback answered. Request code 1 ties the result to onActivityResult; a
     * failure to start leaves uploadPending false.
     */
    override fun onOpenFileChooser(cb: ValueCallback<Array<Uri>>) {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = cb
        try {
            val contentIntent = Intent(CommonUtil.decode(""))
            contentIntent.addCategory(CommonUtil.decode(""))
            contentIntent.type = CommonUtil.decode("")
            val wrapperIntent = Intent(CommonUtil.decode(""))
            wrapperIntent.putExtra(CommonUtil.decode(""), contentIntent)
            wrapperIntent.putExtra(CommonUtil.decode(""), CommonUtil.decode(""))
            startActivityForResult(wrapperIntent, 1)
            uploadPending = true
        } catch (e: Exception) {
            uploadPending = false
            e.printStackTrace()
        }
    }

    override fun onWindowRefocused() {
    }

    override fun getTabManager(): TabManager {
        return tabManager
    }

    /**
     * Returns true only when lastUrl is non-empty and WebSiteDataUtil reports it unsupported;
     * empty or null lastUrl gives false.
     */
    fun isCurrentSiteSupported(): Boolean {
        val url = lastUrl
        if (!url.isNullOrEmpty()) {
            if (WebSiteDataUtil.isUnsupportedUrl("", url)) {
                return true
            }
        }
        return false
    }

    /**
     * Opens a new tab for the URL through the presenter; it requires webController to exist.
     */
    @Synchronized
    fun notifyUrlChanged(u: String?) {
        webController!!.newTab(u)
    }

    /**
     * Delivers file chooser results: for request code 1 with a pending callback, RESULT_OK (-1)
     * with a data string gives a one-element Uri array and anything else gives null, meaning
     * cancelled. Below API 21, request code 1 is dropped without reaching super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if ((Build.VERSION.SDK_INT >= 21 || requestCode != 1)) {
            if (requestCode == 1) {
                if (filePathCallback != null) {
                    var results: Array<Uri>? = null
                    if (resultCode == -1) {
                        if (intent != null) {
                            val dataString = intent.dataString
                            if (dataString != null) {
                                results = arrayOf(Uri.parse(dataString))
                            }
                        }
                    }

                    filePathCallback!!.onReceiveValue(results)
                    filePathCallback = null
                    // uploadPending stays true one more second after the result.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            uploadPending = false
                        }
                    }, 1000L)
                    return
                }
            }
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // A back release later than the long-press timeout after its key down is consumed; a quick
        // release goes to the default handling.
        return if (keyCode == 4 && System.currentTimeMillis() - this.lastBackPressTime > ViewConfiguration.getLongPressTimeout()) {
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Tab state is restored after the base class restores view state.
        tabManager.restoreState()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }

    override fun setCanGoForward(canGoForward: Boolean) {
        toolBar.setNext(canGoForward)
    }

    /**
     * Slides the progress frame out; the frame stays visible during the animation, and at its end
     * the bar is emptied, the flag cleared and the frame hidden. Calls while an animation or a
     * fresh load holds the flag do nothing.
     */
    fun hideProgressAnimated() {
        if (this.progressAnimating) {
            return
        }
        val anim = AnimationUtils.loadAnimation(this@BrowserActivity, R.anim.push_bottom_out)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                progressFrame.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {
                progressBar.progress = 0
                progressAnimating = false
                progressFrame.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        progressFrame.startAnimation(anim)
        progressAnimating = true
    }

    @Synchronized
    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // The current orientation is passed, so showing the view does not rotate the screen.
        savedOrientation = requestedOrientation
        showCustomView(view, savedOrientation, callback)
    }

    /** The tab list dialog's host: gives the dialog's listeners this screen. */
    inner class WebsiteSaver : DialogHost {
        override fun getActivity(): BrowserActivity = this@BrowserActivity
    }

    /**
     * Closes the full-screen view when its video ends; onError returns false, which makes
     * MediaPlayer call onCompletion next, so errors close it too.
     */
    inner class VideoCompletionListener : MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
        override fun onCompletion(mp: MediaPlayer) {
            hideCustomView()
        }

        override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            return false
        }
    }

    /**
     * Grants every resource of the original page request once the runtime permission is granted,
     * or denies the whole request.
     */
    inner class PermissionGrantCallback(request: PermissionRequest) : com.anthonycr.grant.PermissionsResultAction() {
        val mRequest = request

        override fun onGranted() {
            mRequest.grant(mRequest.resources)
        }

        override fun onDenied(permission: String) {
            this.mRequest.deny()
        }
    }

    companion object {
        @JvmStatic
        fun showBannerOrPage(browserActivity: BrowserActivity) {
            if (browserActivity.isCurrentSiteSupported()) {
                val banner = NonSupportWebBanner.instance
                val loaded = banner.isLoaded()
                LogHelper.log(MsgApplication.instance, banner.getLogTag() + CommonUtil.decode("") + loaded)
                if (loaded) {
                    if (!browserActivity.adLoading) {
                        CommonUtil.showNoSupportWebDialog(
                            browserActivity,
                            browserActivity.currentUrl ?: "",
                            browserActivity.noSupportBannerListener
                        )
                        browserActivity.adLoading = true
                        AdDebug.log("", "", "")
                    }
                } else {
                    TracePointUtil.traceNoSupportHint(browserActivity.currentUrl)
                    browserActivity.noSupportHintView.visibility = View.VISIBLE
                }
            }
        }

        @JvmStatic
        fun maybeShowSplashAd(browserActivity: BrowserActivity) {
            browserActivity.returningFromSettings = true
            if (SplashInterstitialAd.instance.isReadyToShow) {
                AdDebug.log("", "", "")
                if (talberex.allsocialmediaapps.util.AppSettings.guideSeen || talberex.allsocialmediaapps.util.AppSettings.appsPicked) {
                    SplashInterstitialAd.instance.showWithCallback(browserActivity, SplashAdCallback(browserActivity))
                    return
                }
            }
            browserActivity.openAppSettings()
        }

        @JvmStatic
        fun onSiteSelected(
            browserActivity: BrowserActivity,
            site: WebsiteData?,
            startNew: Boolean
        ) {
            if (site == null) {
                return
            }
            if (site.id == browserActivity.currentSite!!.id) {
                CommonUtil.decode("")
                site.name
                CommonUtil.decode("")
                if (WebSiteDataUtil.isNoSupportWeb(site.name)) {
                    browserActivity.bannerReload = false
                    browserActivity.openSite(
                        site.name,
                        site.url,
                        site.category,
                        false
                    )
                }
            } else {
                browserActivity.bannerReload = false
                if (!TextUtils.isEmpty(site.url)) {
                    browserActivity.openSite(
                        site.name,
                        site.url,
                        site.category,
                        false
                    )
                    browserActivity.actionBar.leftTextView!!.text = site.name
                }
                if (!TextUtils.isEmpty(site.url)) {
                    Executors.newSingleThreadExecutor()
                        .execute(UpdateWebsiteTask(browserActivity, site, startNew))
                }
            }
        }

        @JvmStatic
        fun onTabItemSelected(
            browser: BrowserActivity,
            position: Int,
            siteData: WebsiteData?,
            totalTabs: Int
        ) {
            if (siteData == null) {
                return
            }
            val siteUrl = siteData.url
            browser.webController!!.deleteTab(
                siteUrl,
                position == 0
            )
            Executors.newSingleThreadExecutor()
                .execute(ClearBundleTask())
            val newList = browser.pageViewModel.webSites.value
            // The duration reported here is the value stored before it is recomputed below.
            TracePointUtil.reportDuration(browser, siteData.url, siteData.category, siteData.thisDuration)
            if (newList == null || newList.size == 0) {
                siteData.thisDuration = java.lang.Math.max(
                    System.currentTimeMillis() - browser.lastResumeTime,
                    1L
                )
                browser.pageViewModel.closeTab(siteData)
                browser.closing = true
                browser.clearBrowsingData()
                return
            }

            // Position 0 is the tab on screen, so the first entry of the list is opened in its
            // place.
            if (position == 0) {
                browser.actionBar.leftTextView!!.text = newList[0].name
                browser.openSite(newList[0].name, newList[0].url, newList[0].category, false)
            }
            browser.tabCount = if (totalTabs == 0) 1 else totalTabs
            browser.updateTabBadge()
            if (position == 0) {
                siteData.thisDuration = java.lang.Math.max(
                    System.currentTimeMillis() - browser.lastResumeTime,
                    1L
                )
                siteData.addTimes()
                browser.pageViewModel.closeTab(siteData)
                browser.lastResumeTime = System.currentTimeMillis()
                browser.currentSite = newList[0]
                // The new current site starts with zero duration and is marked in both tab and
                // history.
                browser.currentSite!!.thisDuration = 0L
                browser.currentSite!!.addTypeTabOrHistory(WebType.TYPE_BOTH)
                browser.pageViewModel.checkCollected(browser.currentSite!!)
                browser.pageViewModel.updateWebPageSite(browser.currentSite!!, false)
                return
            }
            browser.pageViewModel.closeTab(siteData)
        }

        @JvmStatic
        fun removeFromParent(view: View?) {
            if (view == null) {
                return
            }
            val parent = view.parent
            if (parent is ViewGroup) {
                parent.removeView(view)
            }
        }

        /**
         * Action the close receiver is registered for in onResume.
         */
        @JvmField
        val ACTION_WEB_CLOSE: String = CommonUtil.decode("")

        @JvmField
        val LOG_TAG: String = CommonUtil.decode("")

        @JvmField
        val MATCH_PARENT_PARAMS: ViewGroup.LayoutParams = ViewGroup.LayoutParams(-1, -1)

        /**
         * Used for the full-screen container in the decor view and for the custom view inside it;
         * -1 is MATCH_PARENT.
         */
        @JvmField
        val MATCH_PARENT_FRAME_PARAMS: FrameLayout.LayoutParams = FrameLayout.LayoutParams(-1, -1)

        /**
         * Platform API level read once when the class loads; compared against 18 when the
         * presenter is created.
         */
        @JvmField
        val SDK_VERSION: Int = Build.VERSION.SDK_INT
    }
}
