/*
 * Forwards each paid event of a NativeAd to the NativeAdLoader's reportAdRevenue, together with
 * the loader's ad unit id, the mediation adapter class name and the format "NATIVE_BANNER".
 */
package app.ads2

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd

class NativeBannerPaidEventListener(
	val owner: NativeAdLoader,
	val context: Context?,
	nativeAd: NativeAd
) : OnPaidEventListener {
	val nativeAd: NativeAd = nativeAd

	override fun onPaidEvent(adValue: AdValue) {
		val adUnitId = owner.getAdUnitId(context!!)
		val responseInfo = nativeAd.responseInfo
		// The network is null when the native ad has no response info.
		val adNetwork = responseInfo?.mediationAdapterClassName
		val method = "NATIVE_BANNER"
		owner.reportAdRevenue(context, adValue, adUnitId, adNetwork, method)
	}
}
