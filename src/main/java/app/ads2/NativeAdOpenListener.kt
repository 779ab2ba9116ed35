package app.ads2

import android.content.Context

class NativeAdOpenListener(
    private val tracker: AppOpenAdManager,
    private val context: Context,
    private val ad: f4.a_2
) : d4.p_2 {
    /**
     * Reports each value event to tracker.reportAdRevenue tagged "OPEN". The ad unit id is fetched
     * on every call.
     */
    override fun a(adValue: d4.g_2) {
        tracker.reportAdRevenue(
            context,
            adValue,
            tracker.getAdUnitId(context),
            ad.getResponseInfo().a(),
            "OPEN"
        )
    }
}
