/*
 * Forwards each paid event of a loaded interstitial to InterstitialAd.reportAdRevenue, adding the
 * ad unit id for the context, the mediation adapter class name from the response info and the
 * format label INTERSTITIAL.
 */
package app.config2

import android.content.Context
import app.ads2.InterstitialAd
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

class InterstitialReportTask(val owner: Any, val context: Any?, val interstitialAd: Any) : OnPaidEventListener {

    override fun onPaidEvent(adValue: AdValue) {
        val ad = owner as InterstitialAd
        val appContext = context as Context
        val loadedAd = interstitialAd as com.google.android.gms.ads.interstitial.InterstitialAd
        ad.reportAdRevenue(
            appContext,
            adValue,
            ad.getAdUnitId(appContext),
            loadedAd.getResponseInfo().mediationAdapterClassName,
            "INTERSTITIAL"
        )
    }
}
