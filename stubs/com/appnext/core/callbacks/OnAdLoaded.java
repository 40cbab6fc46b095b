// Stand-in for the Appnext SDK callback OnAdLoaded; serves no ads.
package com.appnext.core.callbacks;

public interface OnAdLoaded {
    void adLoaded();
}
