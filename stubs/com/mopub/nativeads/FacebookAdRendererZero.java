// Stand-in for the MoPub SDK class FacebookAdRendererZero; serves no ads, so it renders nothing.
package com.mopub.nativeads;

public class FacebookAdRendererZero implements MoPubAdRenderer {
    public FacebookAdRendererZero(ViewBinder binder) {
    }
}
