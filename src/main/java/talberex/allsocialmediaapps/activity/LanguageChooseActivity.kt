/*
 * Lets the user pick an app language and shows one ad beside the list, either a banner or a native
 * ad, chosen by AppSettings.showsLanguageBanner(). onCreate makes three views confirm the choice,
 * makes the title hide the tap hint, and registers a load listener on the chosen ad singleton.
 * That listener toggles the ad containers or calls showGuide and hideGuide. The activity registers
 * itself as NativeGuideLanApi.current for its lifetime; onDestroy clears it and releases both ad
 * singletons. confirmSelection logs analytics, saves the selected language and opens MainActivity
 * with the flags gathered here plus the locale's language and country.
 */
package talberex.allsocialmediaapps.activity

import app.debug.AdDebug
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.lib.flutter.encrypt.NativeGuideLanApi
import com.tencent.mmkv.MMKV
import app.common.support.AppUtils
import databinding.LanguageChooseBinding
import java.util.Arrays
import app.config.SharedPrefsHelper as PrefsHelper
import app.integrity.AppIntegrity
import talberex.allsocialmediaapps.R
import talberex.allsocialmediaapps.ad.ad_banner.LanguageBanner
import talberex.allsocialmediaapps.ad.ad_native.LanguageNativeAd
import talberex.allsocialmediaapps.util.MessageLanguageUtils
import talberex.allsocialmediaapps.util.TestDataHelper
import talberex.allsocialmediaapps.util.TracePointUtil
import talberex.allsocialmediaapps.util.lang.BaseLanguageActivity
import app.util3.DimensionUtil
import app.util3.StatusBarUtils

class LanguageChooseActivity : BaseLanguageActivity(),
    NativeGuideLanApi {

    /**
     * Assigned in onCreate before any listener is set; every access uses safe calls, so a call
     * before onCreate or on a null binding does nothing.
     */
    var binding: LanguageChooseBinding? = null
    /**
     * Read once in onCreate to pick the listener and container; showGuide queries AppSettings
     * again rather than reading this field.
     */
    var useBannerAd: Boolean = false

    /** Set when the page's banner is closed (AdLoadedCallback). */
    @JvmField
    var bannerClosed = false
    /**
     * Set to true when showGuide attaches the native ad and to false when it attaches the banner;
     * it is sent to MainActivity and in the selection event.
     */
    var nativeAdShown: Boolean = false
    /**
     * Taken from the launching intent's extras, and it stays false when there are no extras.
     */
    var fromIntent: Boolean = false
    /**
     * When true, the next onResume clears it and shows the hint animation.
     */
    var pendingHintShow: Boolean = false
    var bubbleAnimation: Animation? = null
    var statusBarView: View? = null

    /**
     * Logs the selection event, whose value is the two flags joined by an underscore: with
     * fromIntent true and nativeAdShown false it is boolToFlag(true) + "_" + boolToFlag(false).
     * With no selected item the event is still logged, but nothing is saved and no navigation
     * happens.
     */
    fun confirmSelection() {
        AppUtils.decrypt("")
        val event = TracePointUtil.boolToFlag(fromIntent) + "_" + TracePointUtil.boolToFlag(nativeAdShown)
        AppUtils.decrypt("")
        AppUtils.logEvent(
            this,
            TracePointUtil.languageSelectEvent,
            event
        )
        val selectItem = binding?.recycleLanguages?.selectItem
        // isRecommended is read through a nullable item, so a null selection takes the else
        // branch, the same as false.
        when (selectItem?.isRecommended) {
            true -> {
                AppUtils.decrypt("")
                AppUtils.decrypt("")
                AppUtils.logEvent(
                    this,
                    TracePointUtil.recommendedLanguageEvent,
                    ""
                )
            }

            else -> {}
        }
        // The language is saved before MainActivity starts, and the intent carries the selected
        // locale's language and country as separate extras.
        selectItem?.let {
            MessageLanguageUtils.saveLanguage(this, it)
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra(
                AppUtils.decrypt(""),
                fromIntent
            )
            intent.putExtra(
                AppUtils.decrypt(""),
                nativeAdShown
            )
            intent.putExtra(
                AppUtils.decrypt(""),
                true
            )
            intent.putExtra(
                AppUtils.decrypt(""),
                true
            )
            intent.putExtra(
                AppUtils.decrypt(""),
                it.locale.language
            )
            intent.putExtra(
                AppUtils.decrypt(""),
                it.locale.country
            )
            startActivity(intent)
            // Applies the slide transition to the activity start that just happened, so it has to
            // come right after startActivity.
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflate = LanguageChooseBinding.inflate(layoutInflater)
        binding = inflate
        setContentView(inflate.getRoot())
        StatusBarUtils.setTransparentStatusBar(this)
        AppUtils.decrypt("")
        // Registers this activity as the current guide target. onDestroy resets it to null so it
        // does not point at a destroyed activity.
        NativeGuideLanApi.current = this
        statusBarView = binding?.statusBarPlaceholder
        // Sizes the placeholder to the status bar height so the content sits below the now
        // transparent status bar. If the placeholder has no layout params it is left as is.
        var params = statusBarView?.getLayoutParams()
        val statusBarHeight = DimensionUtil.getStatusBarHeight(getResources())
        if (params != null) {
            params.height = statusBarHeight
            statusBarView?.setLayoutParams(params)
        }
        // The hint frame, the hint holder and the OK button all confirm the selection, so tapping
        // the animated hint acts like the OK button.
        binding?.flAnimationHint?.setOnClickListener(View.OnClickListener { view: View? ->
            confirmSelection()
        })
        binding?.viewHintHolder?.setOnClickListener(View.OnClickListener { view: View? ->
            confirmSelection()
        })
        binding?.ivSelectOk?.setOnClickListener(View.OnClickListener { v: View? ->
            confirmSelection()
        })
        // Tapping the title dismisses the hint and brings the OK button back.
        binding?.tvLanguageTitle?.setOnClickListener(View.OnClickListener { v: View? ->
            hideHintAnimation()
        })
        useBannerAd = talberex.allsocialmediaapps.util.AppSettings.showsLanguageBanner()
        AdDebug.log("", "", "")
        // Banner path: the banner container is shown at once and the native container hidden. A
        // later load failure hides the banner container, and a load success shows it only if the
        // ad reports loaded and the activity is not finishing.
        if (useBannerAd) {
            LanguageBanner.getInstance().loadListener = object : LanguageBanner.BannerAdListener {
                override fun onBannerAdLoaded() {
                    if (LanguageBanner.getInstance().isAdLoaded() && !isFinishing) {
                        binding?.llBannerLayout?.visibility = View.VISIBLE
                    }
                }

                override fun onBannerAdFailed() {
                    if (!isFinishing) {
                        binding?.llBannerLayout?.visibility = View.GONE
                    }
                }
            }
            binding?.llBannerLayout?.visibility = View.VISIBLE
            binding?.rlNativeLayout?.visibility = View.GONE
        } else {
            // Native path: a load success calls showGuide and a failure calls hideGuide, each only
            // while the activity is not finishing.
            LanguageNativeAd.getInstance().loadListener = object : LanguageNativeAd.NativeAdListener {
                override fun onAdLoaded() {
                    if (LanguageNativeAd.getInstance().isAdLoaded() && !isFinishing) {
                        showGuide()
                    }
                }

                override fun onFailed() {
                    if (!isFinishing) {
                        hideGuide()
                    }
                }
            }
            binding?.llBannerLayout?.visibility = View.GONE
            binding?.rlNativeLayout?.visibility = View.VISIBLE
        }
        bubbleAnimation = AnimationUtils.loadAnimation(this, R.anim.language_bubble_animation)
        // Infinite repeats in reverse mode make the bubble play forward, then backward, with no
        // end.
        bubbleAnimation?.repeatCount = Animation.INFINITE
        bubbleAnimation?.repeatMode = Animation.REVERSE
        val extras = getIntent().getExtras()
        if (extras != null) {
            fromIntent = extras.getBoolean(
                AppUtils.decrypt(""),
                false
            )
        }
        // In test mode the hint is shown right away instead of waiting for pendingHintShow.
        if (TestDataHelper.isTestMode()) {
            showHintAnimation()
        }
        // Compares a slice of the app signature with the expected bytes; a mismatch aborts.
        try {
            val signature = AppIntegrity.getAppSignature(this).substring(2668, 2699)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val checkLength = AppIntegrity.random.nextInt(0, actual.size / 2)
                var index = 0
                var result = 0
                while (true) {
                    if (index > checkLength) {
                        result = 0x8000000
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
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
        DimensionUtil.adjust(this)
        AppUtils.decrypt("")
        // The first-show event is logged once per MMKV store. The flag is written after logging,
        // so later creations skip it until the store is cleared.
        val mmkv: MMKV = TracePointUtil.getPointMMkv()
        val firstShowEvent = TracePointUtil.firstShowEvent
        if (!mmkv.decodeBool(firstShowEvent)) {
            AppUtils.logEvent(
                this,
                firstShowEvent,
                ""
            )
            TracePointUtil.getPointMMkv()
                .encode(firstShowEvent, true)
        }
    }

    /**
     * The native ad is destroyed in every case, while the banner is destroyed only when it reports
     * loaded. adView is set to null either way, so the singleton no longer refers to this
     * activity's view.
     */
    override fun onDestroy() {
        super.onDestroy()
        NativeGuideLanApi.current = null
        LanguageNativeAd.getInstance().destroy2(this)
        val banner = LanguageBanner.getInstance()
        AppUtils.decrypt("")
        if (banner.isAdLoaded()) {
            banner.getLogTag()
            AppUtils.decrypt("")
            AppUtils.decrypt("")
            banner.destroy(this)
        }
        banner.adView = null
    }

    override fun onResume() {
        super.onResume()
        AppUtils.decrypt("")
        AppUtils.decrypt("")
        AppUtils.decrypt("")
        DimensionUtil.refreshStatusBar(this)
        if (pendingHintShow) {
            pendingHintShow = false
            showHintAnimation()
        }
    }

    /**
     * Reverses showHintAnimation: it brings back the OK button, hides the hint views and stops the
     * bubble animation on flHintClick.
     */
    fun hideHintAnimation() {
        binding?.ivSelectOk?.setVisibility(View.VISIBLE)
        binding?.flAnimationHint?.setVisibility(View.GONE)
        binding?.flHintClick?.setVisibility(View.GONE)
        binding?.viewHintHolder?.setVisibility(View.GONE)
        binding?.flHintClick?.clearAnimation()
    }

    /**
     * Swaps the OK button for the hint views and starts the shared infinite bubble animation on
     * flHintClick.
     */
    fun showHintAnimation() {
        binding?.ivSelectOk?.setVisibility(View.GONE)
        binding?.flAnimationHint?.setVisibility(View.VISIBLE)
        binding?.flHintClick?.setVisibility(View.VISIBLE)
        binding?.flHintClick?.startAnimation(bubbleAnimation)
        binding?.viewHintHolder?.setVisibility(View.VISIBLE)
    }

    /**
     * Hides only the native ad container; the banner container is left as it is.
     */
    override fun hideGuide() {
        binding?.rlNativeLayout?.setVisibility(View.GONE)
    }

    /**
     * Attaches whichever ad the current setting selects, and only if that ad reports loaded. If it
     * is not loaded, nothing changes and nativeAdShown keeps its value.
     */
    override fun showGuide() {
        val useBanner = talberex.allsocialmediaapps.util.AppSettings.showsLanguageBanner()
        AppUtils.decrypt("")
        AppUtils.decrypt("")
        AppUtils.decrypt("")

        if (useBanner) {
            if (LanguageBanner.getInstance().isAdLoaded()) {
                binding?.llBannerLayout?.let {
                    it.visibility = View.VISIBLE
                    LanguageBanner.getInstance().attachAdView(this, it)
                    nativeAdShown = false
                }
            }
        } else {
            if (LanguageNativeAd.getInstance().isAdLoaded()) {
                // The loading animation and its background are hidden before the ad is attached,
                // so the ad replaces the placeholder.
                binding?.flNativeLayout?.let { nativeLayout ->
                    binding?.animationAdLoading?.visibility = View.GONE
                    binding?.viewAnimationBg?.visibility = View.GONE
                    nativeLayout.visibility = View.VISIBLE
                    val ad = LanguageNativeAd.getInstance()
                    AppUtils.decrypt("")
                    AppUtils.decrypt("")
                    ad.getLogTag()
                    AppUtils.decrypt("")
                    AppUtils.decrypt("")
                    ad.attachTo(this, nativeLayout)
                    // In test mode the stored value is taken from a second preference key, which
                    // replaces the first one.
                    var open: String? = PrefsHelper.getString(
                        AppUtils.decrypt(""),
                        ""
                    )
                    if (talberex.allsocialmediaapps.util.AppSettings.testMode) {
                        open =
                            PrefsHelper.getString(
                                AppUtils.decrypt(""),
                                ""
                            )
                    }
                    // The empty check comes first, so a missing or empty preference never changes
                    // the button label.
                    val showOpenAction = !TextUtils.isEmpty(open) && open == AppUtils.decrypt("")
                    AppUtils.decrypt("")
                    ad.getLogTag()
                    AppUtils.decrypt("")
                    AppUtils.decrypt("")
                    if (showOpenAction) {
                        // Looked up through the activity rather than the binding. The view may be
                        // absent, in which case the label is left unchanged.
                        val view = findViewById<TextView>(R.id.ad_action_button)
                        view?.text = getString(R.string.action_open)
                    }
                    nativeAdShown = true
                }
            }
        }
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // The back key destroys the native ad before the default handling runs; every other key
        // goes straight to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LanguageNativeAd.getInstance().destroy2(this)
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
