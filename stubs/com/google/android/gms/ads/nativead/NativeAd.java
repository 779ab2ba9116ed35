// Stand-in for Google Mobile Ads (play-services-ads), whose API the code calls is not served here:
// a native ad as the stand-in service delivers it (test content, no image or media).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private OnPaidEventListener onPaidEventListener;
    private final MediaContent mediaContent = () -> 1f;

    public String getHeadline() { return "Test ad"; }
    public String getBody() { return "Test ad"; }
    public String getCallToAction() { return "Open"; }
    public Image getIcon() { return null; }
    public Double getStarRating() { return null; }
    public MediaContent getMediaContent() { return mediaContent; }
    public ResponseInfo getResponseInfo() { return new ResponseInfo(); }
    public void destroy() { }
    public void setOnPaidEventListener(OnPaidEventListener l) { onPaidEventListener = l; }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
