// Stand-in for Google Mobile Ads (play-services-ads), whose API the code calls is not served here:
package com.google.android.gms.ads;

public interface MediaContent {
    float getAspectRatio();
}
