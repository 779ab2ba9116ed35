/*
 * Runs a single ad load when executed, chosen by type. Type 1 reads payload as an ad unit id
 * string and callback as an InterstitialLoadCallback, and loads through zzbkh. Any other type
 * reads payload as an AdFormat and callback as a FormatLoadCallback, and hands both to a zzbrt
 * adapter. The constructor stores all five values, and run reads them once.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.internal.ads.zzbkh;
import com.google.android.gms.internal.ads.zzbrt;
import com.google.android.gms.internal.ads.zzbsf;

import adrequest.BaseAdRequest;
import formatload.FormatLoadCallback;
import interstitial.InterstitialLoadCallback;

/**
 * Runnable que carga un anuncio según {@code type}.
 */
final public class AdLoadRunnable implements Runnable {
    public final int type;
    public final Context context;
    public final Object payload;
    public final BaseAdRequest request;
    public final Object callback;

    @Override
    public final void run() {
        // Only 1 selects the interstitial path. Every other value falls to default, so the casts
        // there throw ClassCastException unless payload and callback match that branch.
        switch (type) {
            case 1:
                final String adUnitId = (String) payload;
                InterstitialLoadCallback interstitialAdLoadCallback = (InterstitialLoadCallback) callback;
                try {
                    // An IllegalStateException from this call is caught and passed with the label
                    // "InterstitialAd.load" to zzbsf.zza(context).zzf instead of propagating.
                    new zzbkh(context, adUnitId).zza(request.requestData, interstitialAdLoadCallback);
                } catch (IllegalStateException e) {
                    zzbsf.zza(context).zzf(e, "InterstitialAd.load");
                }
                break;
            default:
                AdFormat adFormat = (AdFormat) payload;
                FormatLoadCallback loadCallback = (FormatLoadCallback) callback;
                zzbrt rewardedInterstitialLoadCallbackAdapter =
                        new zzbrt(context, adFormat, request == null ? null : request.requestData);
                rewardedInterstitialLoadCallbackAdapter.zzb(loadCallback);



                break;
        }
    }

    /**
     * The int type comes last among the parameters but is stored first.
     */
    public AdLoadRunnable(Context context, Object object, BaseAdRequest adRequest2, Object object2, int n) {
        this.type = n;
        this.context = context;
        this.payload = object;
        this.request = adRequest2;
        this.callback = object2;
    }
}
