package talberex.allsocialmediaapps.ad.ad_native_banner

/** Callback the browser gives the not-supported-site dialog; the dialog's listeners act on the browser. */
interface NoSupportBannerListener : NativeBannerAdMarker
