// Stand-in for the Appnext SDK class InterstitialConfig; serves no ads.
package com.appnext.ads.interstitial;

public class InterstitialConfig {
    public void setBackButtonCanClose(boolean backButtonCanClose) {
    }
}
