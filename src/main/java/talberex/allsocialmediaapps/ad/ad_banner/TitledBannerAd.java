/*
 * BannerAd holding two strings set once in the constructor: title is the ad unit id that
 * getAdUnitId returns for any Context, and description is the log tag that getLogTag returns
 * without recomputing it.
 */
package talberex.allsocialmediaapps.ad.ad_banner;

import android.content.Context;

import app.ads2.BannerAd;
import app.common.support.AppUtils;

public final class TitledBannerAd extends BannerAd {
    public String title;
    public String description;

    public TitledBannerAd(String adId) {
        AppUtils.decryptText("");
        title = adId;
        description = AppUtils.decryptText("");
    }

    @Override
    public final String getAdUnitId(Context context) {
        AppUtils.decryptText("");
        return title;
    }

    @Override
    public final String getLogTag() {
        return description;
    }
}
