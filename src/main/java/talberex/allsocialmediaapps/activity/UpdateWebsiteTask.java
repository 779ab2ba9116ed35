package talberex.allsocialmediaapps.activity;

import talberex.allsocialmediaapps.db.bean.WebType;
import talberex.allsocialmediaapps.db.bean.WebsiteData;
import talberex.allsocialmediaapps.util.TracePointUtil;
import talberex.allsocialmediaapps.viewmodel.WebPageViewModel;

public final class UpdateWebsiteTask implements Runnable {
    public final BrowserActivity activity;
    public final WebsiteData website;
    public final boolean withTrace;

    public UpdateWebsiteTask(BrowserActivity browserActivity, WebsiteData websiteData, boolean z) {
        this.activity = browserActivity;
        this.withTrace = z;
        this.website = websiteData;
    }

    @Override
    public final void run() {
        BrowserActivity activity = this.activity;
        WebsiteData current = activity.currentWebsite;
        // Close out the duration of the website being left
        if (current != null) {
            current.setThisDuration(Math.max(System.currentTimeMillis() - activity.websiteStartTime, 1L));
            activity.currentWebsite.addTypeTabOrHistory(WebType.TYPE_BOTH);
            activity.currentWebsite.addTimes();
            activity.webPageViewModel.update(activity.currentWebsite);
            if (!this.withTrace) {
                String url = activity.currentWebsite.getUrl();
                String category = activity.currentWebsite.getCategory();
                long thisDuration = activity.currentWebsite.getThisDuration();
                TracePointUtil.traceWebDuration(activity, url, category, thisDuration);
            }
        }
        activity.websiteStartTime = System.currentTimeMillis();
        WebsiteData website = this.website;
        activity.currentWebsite = website;
        website.setThisDuration(0L);
        activity.currentWebsite.addTypeTabOrHistory(WebType.TYPE_BOTH);
        activity.webPageViewModel.insert(activity.currentWebsite);
        activity.webPageViewModel.update(activity.currentWebsite);
        WebPageViewModel.markVisited(website);
    }
}
