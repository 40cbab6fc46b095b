// Stand-in for the MoPub SDK interface MoPubNativeAdLoadedListener; serves no ads.
package com.mopub.nativeads;

public interface MoPubNativeAdLoadedListener {
    void onAdLoaded(int position);

    void onAdRemoved(int position);
}
