package talberex.allsocialmediaapps.ad.ad_native_banner;

public interface NativeBannerAdMarker {
}
