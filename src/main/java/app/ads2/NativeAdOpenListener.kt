/*
 * Reports the revenue of each paid event of an app-open ad to AppOpenAdManager, with its ad unit
 * id, the mediation adapter class name from the response info and the label "OPEN".
 */
package app.ads2

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd

class NativeAdOpenListener(
    private val tracker: AppOpenAdManager,
    private val context: Context,
    private val ad: AppOpenAd
) : OnPaidEventListener {
    override fun onPaidEvent(adValue: AdValue) {
        tracker.reportAdRevenue(
            context,
            adValue,
            tracker.getAdUnitId(context),
            ad.getResponseInfo().mediationAdapterClassName,
            "OPEN"
        )
    }
}
