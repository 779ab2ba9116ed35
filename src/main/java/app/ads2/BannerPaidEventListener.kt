package app.ads2

import android.content.Context

class BannerPaidEventListener(
	val owner: BannerAd,
	val context: Context?,
	val adView: d4.h_2
) : d4.p_2 {
	override fun a(adValue: d4.g_2) {
		val adUnitId = owner.getAdUnitId(context!!)
		val responseInfo = adView.responseInfo
		val adNetwork = responseInfo?.a()
		val method = "BANNER"
		owner.reportAdRevenue(context, adValue, adUnitId, adNetwork, method)
	}
}
