// Stand-in for Google Mobile Ads (play-services-ads), whose API the code calls is not served here:
// a banner view; loadAd answers through its AdListener as AdService says.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    /**
     * This stub loads with no ad size or unit id set, unlike the SDK, which throws
     * IllegalStateException when either is missing.
     */
    public void loadAd(AdRequest request) {
        AdService.post(() -> {
            if (destroyed || adListener == null) return;
            if (AdService.fill) {
                responseInfo = new ResponseInfo();
                adListener.onAdLoaded();
                adListener.onAdImpression();
            } else {
                adListener.onAdFailedToLoad(AdService.noFill());
            }
        });
    }

    public void destroy() { destroyed = true; }
    public void pause() { }
    public void resume() { }

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public AdSize getAdSize() { return adSize; }
    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }
    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }
    public void setOnPaidEventListener(OnPaidEventListener l) { this.onPaidEventListener = l; }
    public ResponseInfo getResponseInfo() { return responseInfo; }
}
