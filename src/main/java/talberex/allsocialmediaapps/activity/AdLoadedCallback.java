/*
 * Listens for a banner ad being closed and records that on LanguageChooseActivity by setting its
 * bannerClosed flag to true.
 */
package talberex.allsocialmediaapps.activity;

import talberex.allsocialmediaapps.ad.ad_banner.BannerAdListener;

public final class AdLoadedCallback implements BannerAdListener {
    public final LanguageChooseActivity activity;

    public AdLoadedCallback(LanguageChooseActivity languageChooseActivity) {
        this.activity = languageChooseActivity;
    }

    @Override
    public final void onClosed() {
        this.activity.bannerClosed = true;
    }
}
