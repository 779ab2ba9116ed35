/*
 * Callback pair: NativeAdDismissListener calls dismiss, and NativeAdKeyListener calls close after
 * a late back press.
 */
package talberex.allsocialmediaapps.ad.ad_native;

public interface NativeAdDialogCallback {
    void dismiss();

    void close();
}
