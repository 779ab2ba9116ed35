// Stand-in for Google Mobile Ads (play-services-ads), whose API the code calls is not served here:
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) { }
    public void onAdFailedToLoad(LoadAdError loadAdError) { }
}
