package talberex.allsocialmediaapps.browser.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The in-app browser's settings (cookies, clearing data on exit, layout mode), read by key. */
public final class PreferenceManager {
    public static final String PREFERENCES_NAME = "browser_settings";
    public final SharedPreferences preferences;

    public PreferenceManager(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
