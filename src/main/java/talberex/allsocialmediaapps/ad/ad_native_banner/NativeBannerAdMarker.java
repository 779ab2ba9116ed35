package talberex.allsocialmediaapps.ad.ad_native_banner;

public interface NativeBannerAdMarker {
    /** The not-supported-site dialog was closed with back. */
    default void onCloseAd() {
    }
}
