/*
 * Routes app-list events for one list position back to MainActivity. Removing a folder calls the
 * view model's onUngrouped, and updating one replaces the AppBean at the stored position. An app
 * click opens the browser screen for that item through SkipUtil.
 */
package talberex.allsocialmediaapps.activity;

import app.common.support.AppUtils;
import app.listener.AppListCallback;
import talberex.allsocialmediaapps.bean.AppBean;
import talberex.allsocialmediaapps.bean.AppFolderBean;
import talberex.allsocialmediaapps.util.SkipUtil;

public final class MainAppListCallbackImpl implements AppListCallback {
    public final MainActivity activity;
    /**
     * The index is fixed at construction, and every onFolderUpdated call writes to this same
     * index.
     */
    public final int position;

    public MainAppListCallbackImpl(MainActivity mainActivity, int i) {
        this.activity = mainActivity;
        this.position = i;
    }

    @Override
    public final void onFolderRemoved() {
        int pageType = MainActivity.PAGE_TYPE;
        this.activity.getViewModel().onUngrouped();
    }

    @Override
    public final void onFolderUpdated(AppBean appBean) {
        AppUtils.decryptText("");
        int pageType = MainActivity.PAGE_TYPE;
        this.activity.getViewModel().updateAppBean(appBean, this.position);
    }

    @Override
    public final void onAppClick(AppFolderBean appFolderBean) {
        SkipUtil.INSTANCE.skipToBrowserActivity(this.activity, appFolderBean);
    }
}
