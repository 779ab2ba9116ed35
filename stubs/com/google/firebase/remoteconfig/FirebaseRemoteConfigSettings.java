// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here):
// fetch settings.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private final long minimumFetchInterval;
    private final long fetchTimeout;

    private FirebaseRemoteConfigSettings(Builder builder) {
        minimumFetchInterval = builder.minimumFetchInterval;
        fetchTimeout = builder.fetchTimeout;
    }

    public long getMinimumFetchIntervalInSeconds() { return minimumFetchInterval; }
    public long getFetchTimeoutInSeconds() { return fetchTimeout; }

    public static class Builder {
        private long minimumFetchInterval = 43200L;
        private long fetchTimeout = 60L;

        /**
         * Negative values are kept here; Firebase's builder rejects them with
         * IllegalArgumentException.
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) { minimumFetchInterval = seconds; return this; }
        public Builder setFetchTimeoutInSeconds(long seconds) { fetchTimeout = seconds; return this; }
        public FirebaseRemoteConfigSettings build() { return new FirebaseRemoteConfigSettings(this); }
    }
}
