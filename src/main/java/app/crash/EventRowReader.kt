/*
 * Forwards each paid event to NativeCardAdLoader.reportAdRevenue, together with the loader's ad
 * unit id, the ad's mediation adapter class name and the fixed "NATIVE_CARD" label.
 */
package app.crash

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Reports the paid events of a native card ad.
 */
class EventRowReader(
    val loader: app.ads2.NativeCardAdLoader,
    val context: Context?,
    val nativeAd: NativeAd
) : OnPaidEventListener {
    override fun onPaidEvent(adValue: AdValue) {
        context!!
        loader.reportAdRevenue(
            context,
            adValue,
            loader.getAdUnitId(context),
            (nativeAd.getResponseInfo())?.mediationAdapterClassName,
            "NATIVE_CARD"
        )
    }

}
