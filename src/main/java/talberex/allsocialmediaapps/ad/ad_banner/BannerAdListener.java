/*
 * Single-method listener that is told through onClosed when a banner is closed.
 */
package talberex.allsocialmediaapps.ad.ad_banner;

public interface BannerAdListener {
    void onClosed();
}
