/*
 * Decides whether a full-screen ad may appear over an activity and, if so, which one: the splash
 * interstitial when it is ready, otherwise the multi inner interstitial. showAdForActivity only
 * tries to show an ad. showAdOrRunAction makes sure the caller's action runs, either handed to the
 * ad's callbacks or invoked directly. Each function checks its early exits first, then ad
 * readiness, then a per-activity allow list, where some entries also depend on AppSettings flags.
 */
package talberex.allsocialmediaapps.ad.ad_full

import app.debug.AdDebug
import android.app.Activity
import app.common.support.AppUtils
import java.util.Locale
import java.util.Objects
import talberex.allsocialmediaapps.util.AppSettings
import talberex.allsocialmediaapps.activity.AppFolderPopupActivity
import talberex.allsocialmediaapps.activity.AppSetActivity
import talberex.allsocialmediaapps.activity.LockActivity
import talberex.allsocialmediaapps.activity.PrivacyPolicyActivity
import talberex.allsocialmediaapps.activity.SearchActivity
import talberex.allsocialmediaapps.activity.SettingsActivity
import talberex.allsocialmediaapps.activity.StatisticActivity
import talberex.allsocialmediaapps.activity.TagListActivity
import talberex.allsocialmediaapps.ad.ad_open.BackAppOpenAd
import talberex.allsocialmediaapps.ad.ad_open.MultiAppOpenAd
import talberex.allsocialmediaapps.ad.multi_ad.MultiInnerInterstitialAd
import talberex.allsocialmediaapps.util.MessageLanguageUtils

/**
 * Throttle timestamp for showAdOrRunAction; it starts at 0, so the first call is never throttled,
 * and in this code it changes only when a call is dropped.
 */
var lastShowTime = 0L

/**
 * Show splash or inner interstitial ad
 */
fun showAdForActivity(activity: Activity) {
    // strings are decoded but not used
    AppUtils.decryptText("")
    AppUtils.decryptText("")
    Objects.toString(activity.componentName)
    AppUtils.decryptText("")
    AppUtils.decryptText("")

    // Skip showing the ad if the language was changed
    if (MessageLanguageUtils.languageChanged) {
        // A pending language change uses up this one call: the flags are cleared and no ad is
        // shown, so the next call goes on to the ad checks.
        val languageChanged: Boolean? = true
        if (languageChanged == true) {
            // Reset the flag
            MessageLanguageUtils.previousLocale = null
            MessageLanguageUtils.languageChanged = false
        } else {
            MessageLanguageUtils.previousLocale = Locale.getDefault()
        }
        return
    }

    // an app open ad is showing
    if (BackAppOpenAd.instance.showing || MultiAppOpenAd.instance.showing) {
        return
    }

    // Splash ad
    val isSplashReady = SplashInterstitialAd.instance.isReadyToShow
    // Splash has priority: when it is ready the inner ad is not tried, even if the activity is
    // rejected below.
    if (isSplashReady) {
        // strings are decoded but not used
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        Objects.toString(activity.componentName)
        AppUtils.decryptText("")
        // Splash allow list: PrivacyPolicy, AppSet, Search and TagList need appsPicked, Settings,
        // Statistic, AppFolderPopup and Lock always qualify, and any other activity gets no ad.
        if (activity is PrivacyPolicyActivity
            || activity is AppSetActivity
            || activity is SearchActivity || activity is TagListActivity
        ) {
            if (!AppSettings.appsPicked) return
        } else if (activity is SettingsActivity || activity is StatisticActivity
            || activity is AppFolderPopupActivity || activity is LockActivity
        ) {
            // these activities always show the ad
        } else {
            return
        }
        SplashInterstitialAd.instance.show2(activity)
    } else {
        // Inner ad
        val multiInnerAd = MultiInnerInterstitialAd.getInstance()
        if (!multiInnerAd.isAdReady) {
            return
        }
        // The inner allow list differs: Search and TagList always qualify, only AppSet needs
        // appsPicked, and PrivacyPolicyActivity gets no ad.
        if (activity is SettingsActivity || activity is SearchActivity
            || activity is StatisticActivity || activity is TagListActivity
            || activity is AppFolderPopupActivity || activity is LockActivity
        ) {
            // these activities always show the ad
        } else if (activity is AppSetActivity) {
            if (!AppSettings.appsPicked) return
        } else {
            //don't support other Activity
            return
        }
        MultiInnerInterstitialAd.getInstance().showAd(activity) {
        }
    }
}

/**
 * Show splash or inner interstitial ad, or run action if no ad
 */
fun showAdOrRunAction(activity: Activity, action: () -> Unit) {
    // strings are decoded but not used
    AppUtils.decryptText("")
    AppUtils.decryptText("")
    Objects.toString(activity.componentName)
    AppUtils.decryptText("")
    AppUtils.decryptText("")

    // Prevent rapid consecutive calls
    val currentTime = System.currentTimeMillis()
    // Drops a call made 1 to 500 ms after lastShowTime without running action. For example,
    // lastShowTime 10000 and a call at 10300 gives 300, so the call is dropped and lastShowTime
    // becomes 10300; a difference of 0 or over 500 passes.
    if (currentTime - lastShowTime in 1..500) {
        lastShowTime = System.currentTimeMillis()
        return
    }

    // Splash ad
    val isSplashReady = SplashInterstitialAd.instance.isReadyToShow
    if (isSplashReady) {
        // strings are decoded but not used
        AppUtils.decryptText("")
        AppUtils.decryptText("")
        Objects.toString(activity.componentName)
        AppUtils.decryptText("")
        // PrivacyPolicy and AppSet get the splash ad only after guideSeen or appsPicked is set;
        // otherwise action runs at once.
        if (activity is PrivacyPolicyActivity) {
            AdDebug.log("", "", "")
            if (!(AppSettings.guideSeen || AppSettings.appsPicked)) {
                action.invoke()
                return
            }
        } else if (activity is AppSetActivity) {
            AdDebug.log("", "", "")
            if (!(AppSettings.guideSeen || AppSettings.appsPicked)) {
                action.invoke()
                return
            }
        } else if (activity is SettingsActivity || activity is SearchActivity
            || activity is StatisticActivity || activity is TagListActivity
            || activity is AppFolderPopupActivity || activity is LockActivity
        ) {
            // these activities always show the ad
        } else {
            // Activities outside the list skip the ad but still get their action.
            action.invoke()
            return
        }
        // The action goes to the ad's callback, which runs it when the ad is hidden or stopped.
        SplashInterstitialAd.instance.showWithAction(activity, action)
        return
    } // Inner ad
    else {
        val multiInnerAd = MultiInnerInterstitialAd.getInstance()
        if (multiInnerAd.isAdReady) {
            if (activity is SettingsActivity || activity is SearchActivity
                || activity is StatisticActivity || activity is TagListActivity
                || activity is AppFolderPopupActivity || activity is LockActivity
            ) {
                multiInnerAd.showAd(activity, action)
                return
            } else if (activity is AppSetActivity) {
                AdDebug.log("", "", "")
                if (AppSettings.guideSeen || AppSettings.appsPicked) {
                    multiInnerAd.showAd(activity, action)
                    return
                }
            }
        }
    }
    // Reached when no ad was shown: no ad was ready, the activity is unlisted on the inner path
    // (such as PrivacyPolicyActivity), or AppSet has neither flag set.
    action.invoke()
}
