package app.crash

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Reports the paid events of a native card ad.
 */
class EventRowReader(
    val client: Any,
    val traceId: Any,
    val callbacks: Any
) : OnPaidEventListener {
    override fun onPaidEvent(g: AdValue) {
        val params = client as app.ads2.NativeCardAdLoader
        val adZone = traceId as Context
        val observers = callbacks as NativeAd
        params.reportAdRevenue(
            adZone,
            g,
            params.getAdUnitId(adZone),
            (observers.getResponseInfo())?.mediationAdapterClassName,
            "NATIVE_CARD"
        )
    }

}
