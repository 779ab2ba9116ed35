package app.config2

import android.content.Context
import app.ads2.InterstitialAd
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

class InterstitialReportTask(val owner: Any, val context: Any?, val interstitialAd: Any) : OnPaidEventListener {

    override fun onPaidEvent(adValue: AdValue) {
        val telegramAds = owner as InterstitialAd
        val appContext = context as Context
        val responseAdapter = interstitialAd as com.google.android.gms.ads.interstitial.InterstitialAd
        telegramAds.reportAdRevenue(
            appContext,
            adValue,
            telegramAds.getAdUnitId(appContext),
            responseAdapter.getResponseInfo().mediationAdapterClassName,
            "INTERSTITIAL"
        )
    }
}
