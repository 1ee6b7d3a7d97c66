/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served): the settings
 * builder the app fills; there is no remote config backend that would use it.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }
    }
}
