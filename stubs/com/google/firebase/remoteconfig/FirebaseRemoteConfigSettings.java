// Stand-in for Firebase's Remote Config settings (not served here): the members this app calls.
// The stand-in does not throttle fetches, so the interval is not kept. See README.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
