package talberex.allsocialmediaapps.ad.multi_ad

/**
 * Listener of one interstitial run of [MultiTypeInterstitialAd]: no ad to show (muted, or every
 * source failed), an ad ready, the ad shown, the ad closed.
 */
interface InterstitialFlowListener {
    fun onNoAd()

    fun onAdReady()

    fun onAdShown()

    fun onAdClosed()
}
