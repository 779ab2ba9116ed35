/*
 * Failure listener for the remote config fetch. It reports false to the optional callback, then
 * clears the manager's fetching flag so later fetch attempts are not refused as already running.
 */
package app.config;

public final class ConfigFailureListener implements com.google.android.gms.tasks.OnFailureListener {

    public final RemoteConfigManager remoteConfigManager;
    public final RemoteConfigManager.Callback callback;

    @Override
    public final void onFailure(Exception exc) {

        if (callback != null) {
            callback.onResult(false);
        }
        remoteConfigManager.fetching = false;
    }

    public ConfigFailureListener(RemoteConfigManager remoteConfigManager, RemoteConfigManager.Callback callback) {
        this.remoteConfigManager = remoteConfigManager;
        this.callback = callback;
    }
}
