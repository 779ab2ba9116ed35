package app.config;

import android.text.TextUtils;

import app.ads.AdDebug;
import app.config2.ApplySettingsTask;
import app.config2.ConfigSettings;
import app.config2.RemoteConfig;
import app.config2.RemoteConfigComponent;
import app.configvalue.ConfigValue;
import app.core.AppContainer;
import app.tasks.TaskUtil;

import talberex.allsocialmediaapps.MsgApplication.ExternalStateListener;

public final class RemoteConfigManager {

    /**
     * Created once by getInstance; only the first caller's callback ever drives the fetch.
     */
    public static RemoteConfigManager instance;
    /**
     * -1 means no successful fetch yet, so the elapsed-time check always passes.
     */
    public static long lastFetchTime = -1L;
    public boolean fetching = false;
    public RemoteConfig remoteConfig;


    public RemoteConfigManager(final ExternalStateListener callback) {
        synchronized (this) {
            try {
                // fetch at most once every 12 hours after a successful fetch
                if (System.currentTimeMillis() - lastFetchTime <= 43200000L) {
                    if (callback != null) {
                        callback.onConfigResult(false);
                    }
                } else {
                    // Reset so a failed or abandoned fetch cannot leave an old success time in
                    // place; the success listener sets it again.
                    lastFetchTime = -1L;
                    if (!fetching) {
                        // Blocks a second fetch while one is in flight. The listeners or the catch
                        // below clear it.
                        fetching = true;
                        ConfigSuccessListener successListener = new ConfigSuccessListener(this, callback);
                        ConfigFailureListener failureListener = new ConfigFailureListener(this, callback);
                        ConfigSettings.Builder settings;
                        if (AdDebug.enabled) {
                            settings = new ConfigSettings.Builder();
                            // Debug mode allows refetching after 5 instead of 3600.
                            settings.setMinimumFetchInterval(5L);
                        } else {
                            settings = new ConfigSettings.Builder();
                            settings.setMinimumFetchInterval(3600L);
                        }
                        settings.fetchTimeout = 60L;
                        ConfigSettings configSetting = new ConfigSettings(settings);
                        AppContainer firebaseApp = AppContainer.getInstance();
                        firebaseApp.ensureUsable();
                        remoteConfig = ((RemoteConfigComponent) firebaseApp.components.get(RemoteConfigComponent.class)).get();
                        // Settings are queued on the config's executor before fetchAndActivate is
                        // issued.
                        TaskUtil.call(new ApplySettingsTask(remoteConfig, configSetting), remoteConfig.executor);
                        remoteConfig.fetchAndActivate().addSuccessListener(successListener).addFailureListener(failureListener);
                    } else {
                        if (callback != null) {
                            callback.onConfigResult(false);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // Any failure reports false and clears fetching so a later request can retry.
                if (callback != null) {
                    callback.onConfigResult(false);
                }
                fetching = false;
            }
        }
    }


    /**
     * Only the first call constructs and fetches; later callers get the instance without their
     * callback ever being called.
     */
    public static synchronized RemoteConfigManager getInstance(ExternalStateListener callback) {
        if (instance == null) {
            instance = new RemoteConfigManager(callback);
        }
        return instance;
    }

    public interface Callback {
    }


    /**
     * An empty key returns def. A key with source 0 returns "", not def. A null value throws, and
     * this or any other error returns def.
     */
    public final String getConfigString(String key, String def) {
        try {
            if (remoteConfig == null) {
                AppContainer firebaseApp = AppContainer.getInstance();
                firebaseApp.ensureUsable();
                remoteConfig = ((RemoteConfigComponent) firebaseApp.components.get(RemoteConfigComponent.class)).get();
            }
            String result = def;
            if (!TextUtils.isEmpty(key)) {
                ConfigValue configValue = remoteConfig.getValue(key);
                if (configValue.source == 0) {
                    result = "";
                } else {
                    result = configValue.value;
                    if (result == null) {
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
