// Stand-in for Google Mobile Ads (play-services-ads), whose API the code calls is not served here:
// the one plain ad service behind every stand-in ad type. It loads nothing real. Each load ends in
// "no fill" unless a test sets fill = true, then it ends in "loaded". Results come on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdService {
    /** Set by tests only: true makes every load succeed, false (default) answers "no fill". */
    public static volatile boolean fill = false;

    private AdService() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads", null, null);
    }
}
