package preload

import android.app.Activity
import talberex.allsocialmediaapps.ad.multi_ad.MultiInnerInterstitialAd

/** Starts loading the interstitial a screen shows later (the browser's tab switch), so it is ready then. */
object AdPreloader {
    @JvmStatic
    fun attach(activity: Activity) {
        MultiInnerInterstitialAd.getInstance().preload(activity)
    }
}
