package talberex.allsocialmediaapps

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.animation.TaskRunner
import com.google.android.gms.ads.AdService
import com.google.android.gms.ads.AdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import talberex.allsocialmediaapps.activity.LauncherActivity
import talberex.allsocialmediaapps.activity.LockActivity
import talberex.allsocialmediaapps.activity.MainActivity
import talberex.allsocialmediaapps.activity.SplashActivity
import talberex.allsocialmediaapps.ad.ad_banner.BannerSecondLevelLifeCycle
import talberex.allsocialmediaapps.ad.ad_full.SplashInterstitialAd
import talberex.allsocialmediaapps.ad.ad_open.BackAppOpenAd
import talberex.allsocialmediaapps.ad.multi_ad.InterstitialFlowListener
import talberex.allsocialmediaapps.ad.multi_ad.MultiTypeAllAppBanner
import talberex.allsocialmediaapps.ad.multi_ad.MultiTypeInterstitialAd
import talberex.allsocialmediaapps.lifecycle.MainLife
import talberex.allsocialmediaapps.util.AdMMKVUtil
import talberex.allsocialmediaapps.util.AppSettings

@RunWith(RobolectricTestRunner::class)
class AdPlacesTest {
    private val app get() = MsgApplication.instance

    @Before
    fun clearAdState() {
        // the ad singletons outlive a test; the stored ad times all stand under one hidden key
        SplashInterstitialAd.instance.destroy()
        BackAppOpenAd.instance.destroy(app)
        BackAppOpenAd.instance.isShowRequested = false
        BackAppOpenAd.instance.isShowSuppressed = false
        MainLife.interstitialPending = false
        AdMMKVUtil.setLastShowTime(0)
        AppSettings.appsPicked = true
    }

    @After
    fun noFill() {
        AdService.fill = false
        AppSettings.appsPicked = false
    }

    /** Splash interstitial place: home opens after the ad closes, and also when the ad failed to load. */
    @Test
    fun splashInterstitialOpensHomeWhenTheAdClosesAndWhenItFailsToLoad() {
        for (fill in listOf(true, false)) {
            AdMMKVUtil.setLastShowTime(0)
            AdService.fill = fill
            SplashInterstitialAd.instance.load(host())
            ShadowLooper.idleMainLooper()
            assertEquals(fill, SplashInterstitialAd.instance.isLoaded)

            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            waitFor { shadowOf(splash).peekNextStartedActivity() != null }
            assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
            // the shown ad stamps its show time and is used up
            assertEquals(fill, AdMMKVUtil.getLastClickTime() > 0)
            assertFalse(SplashInterstitialAd.instance.isLoaded)
        }
    }

    /** Splash interstitial rules: not shown again within the request timeout; dropped once past its lifetime. */
    @Test
    fun splashInterstitialFrequencyAndExpiry() {
        AdService.fill = true
        val ad = SplashInterstitialAd.instance
        ad.load(host())
        ShadowLooper.idleMainLooper()
        assertTrue(ad.isReadyToShow)

        AdMMKVUtil.setLastInterstitialTime(System.currentTimeMillis() - 1_000)
        assertFalse(ad.isReadyToShow)
        assertTrue(ad.isLoaded)

        AdMMKVUtil.setLastInterstitialTime(System.currentTimeMillis() - 31 * 60 * 1000)
        assertFalse(ad.isReadyToShow)
        assertFalse(ad.isLoaded)
    }

    /** Banner place of the second-level screens: the ad view shows when loaded, stays hidden when not. */
    @Test
    fun bannerPlaceShowsTheAdViewOnlyWhenLoaded() {
        for (fill in listOf(true, false)) {
            AdService.fill = fill
            val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
            val screen = controller.get()
            val container = FrameLayout(screen)
            val divider = View(screen).apply { visibility = View.GONE }
            screen.lifecycle.addObserver(BannerSecondLevelLifeCycle(screen, container, divider))
            controller.start().resume()
            ShadowLooper.idleMainLooper()
            assertEquals(if (fill) View.VISIBLE else View.GONE, divider.visibility)
            assertEquals(fill, container.childCount == 1 && container.getChildAt(0) is AdView)
        }
    }

    /**
     * App-open place: a loaded ad is not shown over the splash or launcher, nor over the lock screen while the
     * splash ad is pending, nor while shows are suppressed or an interstitial is pending; over another screen it is shown.
     */
    @Test
    fun appOpenAdIsNotShownOverSplashLockOrLauncher() {
        AdService.fill = true
        val ad = BackAppOpenAd.instance
        ad.loadAd(app)
        ShadowLooper.idleMainLooper()
        assertTrue(ad.isAdAvailable())

        for (screen in listOf(SplashActivity::class.java, LauncherActivity::class.java)) {
            ad.currentActivity = Robolectric.buildActivity(screen).get()
            ad.checkActivityToShow(app)
            assertFalse(ad.isShowRequested)
        }
        LockActivity.splashAdPending = true
        LockActivity.isPaused = false
        val lock = Robolectric.buildActivity(LockActivity::class.java).get()
        ad.currentActivity = lock
        TaskRunner(2, app, lock).run()
        assertFalse(ad.isShowRequested)
        LockActivity.splashAdPending = false

        val other = host()
        ad.currentActivity = other
        ad.isShowSuppressed = true
        ad.checkActivityToShow(app)
        assertFalse(ad.isShowRequested)

        ad.isShowSuppressed = false
        MainLife.interstitialPending = true
        ad.checkActivityToShow(app)
        assertFalse(ad.isShowRequested)

        MainLife.interstitialPending = false
        ad.checkActivityToShow(app)
        assertTrue(ad.isShowRequested && ad.showing)
        // the user closes it: the ad is used up and the place is free again
        ShadowLooper.idleMainLooper()
        assertFalse(ad.isShowRequested || ad.showing)
    }

    /**
     * Multi-source ads in test mode, with the one source the order gives: the interstitial tries it and ends in "no ad"
     * when it fails; a banner's loader starts its run as well.
     */
    @Test
    fun multiSourceAdsInTestModeRunWithOneSource() {
        AppSettings.testMode = true
        var noAd = false
        MultiTypeInterstitialAd.instance.callback = object : InterstitialFlowListener {
            override fun onNoAd() { noAd = true }
            override fun onAdReady() {}
            override fun onAdShown() {}
            override fun onAdClosed() {}
        }
        try {
            MultiTypeInterstitialAd.instance.showAd(host())
            ShadowLooper.idleMainLooper()
            assertTrue(noAd)
            val activity = host()
            MultiTypeAllAppBanner.instance.value.load(activity, FrameLayout(activity), null)
        } finally {
            AppSettings.testMode = false
        }
    }

    private fun host(): Activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
}
