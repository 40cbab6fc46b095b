// Stand-in for the MoPub SDK class MoPubVideoNativeAdRenderer; serves no ads, so it renders nothing.
package com.mopub.nativeads;

public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {
    public MoPubVideoNativeAdRenderer(MediaViewBinder binder) {
    }
}
