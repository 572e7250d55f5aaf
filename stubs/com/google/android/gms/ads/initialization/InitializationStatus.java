// Stand-in for the ad SDK's initialization status (no ad service here): nothing in it. See README.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
