/*
 * Single-method callback interface whose implementers supply what happens in onComplete.
 */
package talberex.allsocialmediaapps.ad.ad_native;

public interface NativeAdCallback {
    void onComplete();
}
