/*
 * On a load event, sets whether the WebView CookieManager accepts cookies from a boolean in
 * BrowserActivity's preferences, then marks the event complete.
 */
package talberex.allsocialmediaapps.activity;

import android.webkit.CookieManager;

import app.common.support.AppUtils;
import app.task.LoadedEvent;
import app.task.LoadListener;
import app.task.LoadEvent;
import talberex.allsocialmediaapps.browser.util.PreferenceManager;

public final class CookieSettingListener implements LoadListener {
    public final BrowserActivity activity;

    public CookieSettingListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final void onLoad(LoadEvent loadEvent) {
        // The cast relies on this listener receiving only LoadedEvent instances.
        LoadedEvent event = (LoadedEvent) loadEvent;
        CookieManager cookieManager = CookieManager.getInstance();
        PreferenceManager preferenceManager = this.activity.preferenceManager;
        String key = AppUtils.decryptText("");
        // Cookies are accepted by default when the preference has never been stored.
        cookieManager.setAcceptCookie(preferenceManager.preferences.getBoolean(key, true));
        // complete is called only after the cookie setting has been applied.
        event.complete();
    }
}
