package talberex.allsocialmediaapps.dialog;

import talberex.allsocialmediaapps.activity.BrowserActivity;

/** The host of the browser's tab list dialog (BrowserActivity.WebsiteSaver). */
public interface DialogHost {
    BrowserActivity getActivity();
}
