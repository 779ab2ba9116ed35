/*
 * BannerAd whose ad unit id is fixed at construction: the constructor stores its argument in text,
 * and getAdUnitId returns it unchanged whatever Context is passed.
 */
package talberex.allsocialmediaapps.ad.ad_banner;

import android.content.Context;

import app.ads2.BannerAd;
import app.common.support.AppUtils;

public final class StaticTextBannerAd extends BannerAd {
    public String text;

    public StaticTextBannerAd(String adId) {
        AppUtils.decryptText("");
        text = adId;
    }

    @Override
    public final String getAdUnitId(Context context) {
        AppUtils.decryptText("");
        return text;
    }

    @Override
    public final String getLogTag() {
        return AppUtils.decryptText("");
    }
}
