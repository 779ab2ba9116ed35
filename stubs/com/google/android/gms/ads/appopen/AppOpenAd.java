// Stand-in for Google Mobile Ads (play-services-ads), whose API the code calls is not served here:
// an app-open ad. load answers as AdService says; show displays it and the user closes it at once
// (shown, impression, then dismissed, each on the main looper).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdService;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    protected AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        AdService.post(() -> {
            if (AdService.fill) callback.onAdLoaded(new AppOpenAd(adUnitId));
            else callback.onAdFailedToLoad(AdService.noFill());
        });
    }

    /**
     * In this stub the activity is ignored and no screen opens; the ad is dismissed on a later
     * main-looper turn. The SDK instead shows a full-screen activity that stays until the user
     * closes it.
     */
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

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
