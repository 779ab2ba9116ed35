package app.ads2

import android.content.Context
import com.google.android.gms.internal.ads.zzbqk

class NativeBannerPaidEventListener(
	val owner: NativeAdLoader,
	val context: Context?,
	nativeAd: zzbqk
) : d4.p_2 {
	val nativeAd: r4.c_2 = nativeAd

	override fun a(adValue: d4.g_2) {
		val adUnitId = owner.getAdUnitId(context!!)
		val responseInfo = nativeAd.responseInfo
		val adNetwork = responseInfo?.a()
		val method = "NATIVE_BANNER"
		owner.reportAdRevenue(context, adValue, adUnitId, adNetwork, method)
	}
}
