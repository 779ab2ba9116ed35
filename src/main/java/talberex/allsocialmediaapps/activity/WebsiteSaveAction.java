package talberex.allsocialmediaapps.activity;

import app.functions.Action;
import talberex.allsocialmediaapps.db.bean.WebsiteData;

public final class WebsiteSaveAction implements Action {
    public final BrowserActivity.WebsiteSaver owner;
    public final WebsiteData website;

    public WebsiteSaveAction(BrowserActivity.WebsiteSaver websiteSaver, WebsiteData websiteData) {
        this.owner = websiteSaver;
        this.website = websiteData;
    }

    @Override
    public final Object invoke() {
        BrowserActivity.onSiteSelected(this.owner.getActivity(), this.website, false);
        return null;
    }
}
