/*
 * Provides one lazily created interstitial ad whose unit id is the settable adText, falling back
 * to a fixed value while adText is null.
 */
package talberex.allsocialmediaapps.ad.ad_full

import android.content.Context
import app.ads2.InterstitialAd
import app.common.support.AppUtils

class InnerInterstitialAd : InterstitialAd() {

    var adText: String? = null

    companion object {
        val instance by lazy { InnerInterstitialAd() }
    }


    override fun getAdUnitId(context: Context): String {
        return adText ?: ""
    }


    override fun getLogTag(): String = AppUtils.decryptText("")
}
