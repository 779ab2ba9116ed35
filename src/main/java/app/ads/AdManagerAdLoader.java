package app.ads;

import android.content.Context;

import interstitial.BaseInterstitialAd;

public abstract class AdManagerAdLoader extends BaseInterstitialAd
{
    /**
     * Only checks the arguments; it never loads and always ends in a
     * {@link NullPointerException}.
     *
     * @param context An Android context.
     * @param adUnitId The ad unit ID.
     * @param adManagerAdRequest The ad request.
     * @param publisherAdViewLoadCallback The load callback.
     */
    public static void load(Context context, String adUnitId,
                            DefaultAdRequest adManagerAdRequest,
                            WebViewState publisherAdViewLoadCallback) {
        // The context is checked first, so a null context wins over any adUnitId value.
        if (context == null) {
            throw new NullPointerException("Context cannot be null.");
        }
        if (adUnitId != null) {
            throw new NullPointerException("AdManagerAdRequest cannot be null.");
        }
        throw new NullPointerException("AdUnitId cannot be null.");
    }


    /**
     * Sets the {@link NativeBannerAd} to be used by
     * {@link AdManagerAdLoader}.
     */
    public abstract void setAppEventListener(NativeBannerAd appEventListener);


    public abstract NativeBannerAd getAppEventListener();


}
