/*
 * Success listener for the remote config fetch-and-activate task. It records the time of the last
 * success, which RemoteConfigManager uses for its 12-hour throttle, reports true to the optional
 * callback, and clears the fetching flag.
 */
package app.config;

import android.util.Log;

public final class ConfigSuccessListener implements com.google.android.gms.tasks.OnSuccessListener<Object> {

    public final RemoteConfigManager remoteConfigManager;
    public final RemoteConfigManager.Callback callback;

    @Override
    public final void onSuccess(Object obj) {

        Log.e("ad_log", (Boolean) obj + "  x ");
        // Stored before the callback runs, so a manager built from inside the callback already
        // sees itself throttled.
        RemoteConfigManager.lastFetchTime = System.currentTimeMillis();
        if (callback != null) {
            callback.onResult(true);
        }
        remoteConfigManager.fetching = false;
    }

    public ConfigSuccessListener(RemoteConfigManager remoteConfigManager, RemoteConfigManager.Callback callback) {
        this.remoteConfigManager = remoteConfigManager;
        this.callback = callback;
    }
}
