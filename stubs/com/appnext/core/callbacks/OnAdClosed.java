// Stand-in for the Appnext SDK callback OnAdClosed; serves no ads.
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
