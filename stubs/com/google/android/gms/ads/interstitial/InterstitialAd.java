// Stand-in for Google Mobile Ads (play-services-ads), whose API the code calls is not served here:
// an interstitial. load answers as AdService says; show displays it and the user closes it at once
// (shown, impression, then dismissed, each on the main looper).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdService;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    protected InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdService.post(() -> {
            if (AdService.fill) callback.onAdLoaded(new InterstitialAd(adUnitId));
            else callback.onAdFailedToLoad(AdService.noFill());
        });
    }

    public void show(Activity activity) {
        AdService.post(() -> {
            FullScreenContentCallback c = fullScreenContentCallback;
            if (c == null) return;
            c.onAdShowedFullScreenContent();
            c.onAdImpression();
            AdService.post(() -> {
                if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
            });
        });
    }

    public String getAdUnitId() { return adUnitId; }
    public ResponseInfo getResponseInfo() { return new ResponseInfo(); }
    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }
    public void setFullScreenContentCallback(FullScreenContentCallback c) { fullScreenContentCallback = c; }
    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }
    public void setOnPaidEventListener(OnPaidEventListener l) { onPaidEventListener = l; }
}
