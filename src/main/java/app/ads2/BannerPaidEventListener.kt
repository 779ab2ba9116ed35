/*
 * Forwards each paid event of a banner AdView to BaseAd.reportAdRevenue, together with the owner's
 * ad unit id, the mediation adapter class name and the format "BANNER".
 */
package app.ads2

import android.content.Context
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener

class BannerPaidEventListener(
	val owner: BannerAd,
	val context: Context?,
	val adView: AdView
) : OnPaidEventListener {
	override fun onPaidEvent(adValue: AdValue) {
		val adUnitId = owner.getAdUnitId(context!!)
		val responseInfo = adView.responseInfo
		// The network is null when the view has no response info.
		val adNetwork = responseInfo?.mediationAdapterClassName
		val method = "BANNER"
		owner.reportAdRevenue(context, adValue, adUnitId, adNetwork, method)
	}
}
