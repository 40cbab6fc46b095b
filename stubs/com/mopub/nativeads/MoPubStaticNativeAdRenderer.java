// Stand-in for the MoPub SDK class MoPubStaticNativeAdRenderer; serves no ads, so it renders nothing.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder binder) {
    }
}
