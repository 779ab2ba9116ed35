/*
 * Kotlin callback that, when invoked, passes the saver's BrowserActivity and the stored website to
 * BrowserActivity.onSiteSelected with false, then returns Unit.
 */
package talberex.allsocialmediaapps.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import talberex.allsocialmediaapps.db.bean.WebsiteData;

public final class WebsiteSaveAction implements Function0<Unit> {
    public final BrowserActivity.WebsiteSaver owner;
    public final WebsiteData website;

    public WebsiteSaveAction(BrowserActivity.WebsiteSaver websiteSaver, WebsiteData websiteData) {
        this.owner = websiteSaver;
        this.website = websiteData;
    }

    @Override
    public final Unit invoke() {
        BrowserActivity.onSiteSelected(this.owner.getActivity(), this.website, false);
        return Unit.INSTANCE;
    }
}
