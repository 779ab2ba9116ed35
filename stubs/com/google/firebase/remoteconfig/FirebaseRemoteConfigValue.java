// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here):
// one config value with its source.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;
    private final int source;

    FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public String asString() { return value; }
    public int getSource() { return source; }
}
