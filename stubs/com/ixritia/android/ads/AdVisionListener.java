// Stand-in for the ad service's listener type of AdVision.listener, written for this build:
// only the two callbacks that the SDK's AdVisionHandler calls.
package com.ixritia.android.ads;

public interface AdVisionListener {
    void onReceiveAd();

    void onNoReceiveAd(String reason);
}
