/*
 * Routes placement requests from an EncryptAdCallback to the app's own ad loaders. The companion
 * holds a two-item placement id list and one shared listener. showAd and isAdReady compare the
 * incoming placementId against the same two decrypted ids. The first id goes to the multi-type
 * interstitial, and the second goes to a language banner or a language native ad, chosen on each
 * call by AppSettings.showsLanguageBanner(). resolveKey answers key lookups from
 * SharedPrefsHelper.
 */
package talberex.allsocialmediaapps.ad.config

import android.app.Application
import android.content.Context

import app.common.support.AppUtils

import com.lib.flutter.encrypt.ActivityHolder
import com.lib.flutter.encrypt.EncryptAdCallback

import talberex.allsocialmediaapps.util.AppSettings

import app.config.SharedPrefsHelper

import talberex.allsocialmediaapps.ad.ad_banner.LanguageBanner
import talberex.allsocialmediaapps.ad.ad_native.LanguageNativeAd
import talberex.allsocialmediaapps.ad.multi_ad.MultiTypeInterstitialFlutterAd

class AdPlacementConfig {

    companion object {
        val placementIds = listOf(
            AppUtils.decryptText(""),
            AppUtils.decryptText("")
        )
        val listener = object : EncryptAdCallback {
            override fun showAd(application: Application, placementId: String) {
                AppUtils.decryptText("");
                AppUtils.decryptText("")
                if (placementId == AppUtils.decryptText("")) {
                    // Loads that need an activity are skipped silently when ActivityHolder has
                    // none, and nothing here retries them.
                    ActivityHolder.currentActivity?.let {
                        MultiTypeInterstitialFlutterAd.instance
                            .loadAd(it)
                    }
                } else if (placementId == AppUtils.decryptText("")) {
                    // The banner-or-native choice is re-read on every call, so showAd and
                    // isAdReady pick the same loader only while this setting stays unchanged.
                    val bannerMode = AppSettings.showsLanguageBanner()
                    AppUtils.decryptText("");
                    AppUtils.decryptText("");
                    AppUtils.decryptText("");
                    if (bannerMode) {
                        ActivityHolder.currentActivity?.let {
                            LanguageBanner.getInstance().load(
                                it
                            )
                        }
                    } else {
                        // The native ad only needs the application context
                        LanguageNativeAd.getInstance().load(application);
                    }
                }
            }

            override fun isAdReady(activity: Context, placementId: String): Boolean {
                AppUtils.decryptText("");
                AppUtils.decryptText("")
                if (placementId == AppUtils.decryptText("")) {
                    // Readiness for the interstitial placement is whatever shouldLoadAd() reports.
                    return MultiTypeInterstitialFlutterAd.instance
                        .shouldLoadAd();
                } else if (placementId == AppUtils.decryptText("")) {
                    val bannerMode = AppSettings.showsLanguageBanner()
                    AppUtils.decryptText("");
                    AppUtils.decryptText("");
                    AppUtils.decryptText("");
                    if (bannerMode) {
                        return LanguageBanner.getInstance()
                            .isLoaded;
                    } else {
                        return LanguageNativeAd.getInstance()
                            .isLoaded();
                    }
                } else {
                    // A placement id matching neither branch is reported as not ready, and showAd
                    // does nothing for it.
                    return false;
                }
            }

            override fun onHidden() {
            }

            override fun resolveKey(context: Application, key: String): String {
                // A missing key resolves to the empty default passed here.
                val value = SharedPrefsHelper.getString(key, "");
                AppUtils.decryptText("");
                return value
            }
        }
    }

}
