/*
 * Opens BrowserActivity for a website record, passing the record's id in the intent. Sites whose
 * names are on the unsupported list open at once while an interstitial preloads. Every other site
 * opens only from the callback of the interstitial's showAd.
 */
package talberex.allsocialmediaapps.util

import android.app.Activity
import android.content.Intent
import talberex.allsocialmediaapps.activity.BrowserActivity
import talberex.allsocialmediaapps.ad.ad_open.BackAppOpenAd
import talberex.allsocialmediaapps.ad.ad_open.MultiAppOpenAd
import talberex.allsocialmediaapps.ad.multi_ad.MultiInnerInterstitialAd
import talberex.allsocialmediaapps.db.bean.WebsiteData
import app.common.support.AppUtils

object SkipUtil {


    /** 跳转 Browser，名字在不支持名单则直接跳转，否则展示广告后跳转 */
    fun skipToBrowserActivity(context: Activity, bean: WebsiteData?) {
        bean ?: return
        // Nothing opens while either app-open ad is on screen, which prevents launching the
        // browser over an ad.
        if (BackAppOpenAd.getInstance().isShowing) return
        if (MultiAppOpenAd.getInstance().isShowing) return
        if (bean.name != null && WebSiteDataUtil.isNoSupportWeb(bean.name)){
            val browserActivity=BrowserActivity::class.java
            val intent = Intent(context, browserActivity)
            intent.putExtra(AppUtils.decryptText(""), bean.id)
            context.startActivity(intent)
            // The preload runs after the launch, so the next non-listed site may have an ad ready.
            MultiInnerInterstitialAd.getInstance().preload(context)
            return
        }
        MultiInnerInterstitialAd.getInstance().showAd(context) {
            val browserActivity=BrowserActivity::class.java
            val browserIntent = Intent(context, browserActivity)
            browserIntent.putExtra(AppUtils.decryptText(""), bean.id)
            context.startActivity(browserIntent)
        }
    }
}
