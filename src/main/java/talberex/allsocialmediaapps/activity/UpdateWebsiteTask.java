/*
 * Switches BrowserActivity's current website. It first closes out the timing of the site being
 * left, then installs the new site as current and passes it through the page view model. The
 * activity's lastResumeTime marks when the current visit began, so this task must run at the
 * moment of the switch for the recorded duration to be right.
 */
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
        WebsiteData current = activity.getCurrentSite();
        // Close out the duration of the website being left
        if (current != null) {
            // The duration is at least 1 ms. For example, resumed at 10,000 ms and switched at
            // 13,500 ms records 3,500; a clock reading below lastResumeTime records 1.
            current.setThisDuration(Math.max(System.currentTimeMillis() - activity.getLastResumeTime(), 1L));
            current.addTypeTabOrHistory(WebType.TYPE_BOTH);
            current.addTimes();
            activity.pageViewModel.recordDuration(current);
            // When withTrace is true, the duration report is skipped; the view model records the
            // duration either way.
            if (!this.withTrace) {
                String url = current.getUrl();
                String category = current.getCategory();
                long thisDuration = current.getThisDuration();
                TracePointUtil.INSTANCE.reportDuration(activity, url, category, thisDuration);
            }
        }
        activity.setLastResumeTime(System.currentTimeMillis());
        WebsiteData website = this.website;
        activity.setCurrentSite(website);
        // The new site starts at zero duration, and the next run of this task closes it out.
        website.setThisDuration(0L);
        website.addTypeTabOrHistory(WebType.TYPE_BOTH);
        activity.pageViewModel.checkCollected(website);
        activity.pageViewModel.updateWebPageSite(website, false);
        WebPageViewModel.Companion.notifyWebSiteChanged(website);
    }
}
