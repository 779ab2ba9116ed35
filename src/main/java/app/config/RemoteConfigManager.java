/*
 * Starts a throttled Firebase Remote Config fetch-and-activate when constructed, and reads string
 * values afterwards. The constructor reports false at once when the last recorded success is under
 * 12 hours old or a fetch is already running. Otherwise it sets fetching and hands the outcome to
 * the success and failure listeners, which later report to the Callback and clear fetching.
 * getInstance keeps one shared manager, so only its first caller's callback can take part.
 */
package app.config;

import android.text.TextUtils;

import app.debug.AdDebug;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

public final class RemoteConfigManager {

    public static RemoteConfigManager instance;
    /**
     * -1 means no success is recorded yet. It is static so the throttle holds across instances.
     * Example: with -1 the difference is roughly the current epoch millis, far above 43200000, so
     * a fetch starts.
     */
    public static long lastFetchTime = -1L;
    public boolean fetching = false;
    public FirebaseRemoteConfig remoteConfig;


    public RemoteConfigManager(final Callback callback) {
        synchronized (this) {
            try {
                // fetch at most once every 12 hours after a successful fetch
                if (System.currentTimeMillis() - lastFetchTime <= 43200000L) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                } else {
                    // Reset so the 12-hour window counts only from a success that
                    // ConfigSuccessListener records.
                    lastFetchTime = -1L;
                    if (!fetching) {
                        fetching = true;
                        ConfigSuccessListener successListener = new ConfigSuccessListener(this, callback);
                        ConfigFailureListener failureListener = new ConfigFailureListener(this, callback);
                        FirebaseRemoteConfigSettings.Builder settings;
                        // Debug builds let Firebase refetch after 5 seconds instead of 3600, and
                        // both use a 60-second fetch timeout.
                        if (AdDebug.enabled) {
                            settings = new FirebaseRemoteConfigSettings.Builder();
                            settings.setMinimumFetchIntervalInSeconds(5L);
                        } else {
                            settings = new FirebaseRemoteConfigSettings.Builder();
                            settings.setMinimumFetchIntervalInSeconds(3600L);
                        }
                        settings.setFetchTimeoutInSeconds(60L);
                        FirebaseRemoteConfigSettings configSetting = settings.build();
                        remoteConfig = FirebaseRemoteConfig.getInstance();
                        remoteConfig.setConfigSettingsAsync(configSetting);
                        // The constructor returns without waiting; the callback is called later
                        // from whichever listener fires.
                        remoteConfig.fetchAndActivate().addOnSuccessListener(successListener).addOnFailureListener(failureListener);
                    } else {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                }
            } catch (Throwable e) {
                // A failure while setting up reports false and clears fetching.
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(false);
                }
                fetching = false;
            }
        }
    }


    /**
     * Synchronized so concurrent first calls create a single instance; later calls ignore their
     * callback and never invoke it.
     */
    public static synchronized RemoteConfigManager getInstance(Callback callback) {
        if (instance == null) {
            instance = new RemoteConfigManager(callback);
        }
        return instance;
    }

    public interface Callback {
        void onResult(boolean showAd);
    }


    /**
     * Returns def for an empty key or on any error. A key with no fetched or default value gives
     * an empty string, not def.
     */
    public final String getConfigString(String key, String def) {
        try {
            if (remoteConfig == null) {
                // remoteConfig is assigned only on the fetch path, so a throttled manager obtains
                // it here.
                remoteConfig = FirebaseRemoteConfig.getInstance();
            }
            String result = def;
            if (!TextUtils.isEmpty(key)) {
                FirebaseRemoteConfigValue configValue = remoteConfig.getValue(key);
                if (configValue.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
                    result = "";
                } else {
                    result = configValue.asString();
                    if (result == null) {
                        // Thrown only to reach the catch below, which returns def.
                        throw new IllegalArgumentException("Value is null, and cannot be converted to the desired type.");
                    }
                }
            }
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return def;
    }
}
