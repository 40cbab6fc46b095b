// Stand-in for the Appnext SDK callback OnAdError; serves no ads.
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
