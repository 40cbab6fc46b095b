// Stand-in for the MoPub SDK interface MoPubAdRenderer; serves no ads, so it renders nothing.
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
