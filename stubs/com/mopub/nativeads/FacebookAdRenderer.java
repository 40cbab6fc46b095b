// Stand-in for the MoPub SDK class FacebookAdRenderer; serves no ads, so it renders nothing.
package com.mopub.nativeads;

public class FacebookAdRenderer implements MoPubAdRenderer {
    public FacebookAdRenderer(ViewBinder binder) {
    }
}
