// Stand-in for the Appnext SDK class Interstitial; serves no ads.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {
    public static final String NO_ADS = "No Ads";

    private OnAdLoaded onAdLoaded;
    private OnAdClosed onAdClosed;
    private OnAdError onAdError;

    public Interstitial(Context context, String placementId, InterstitialConfig config) {
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        this.onAdLoaded = callback;
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        this.onAdClosed = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        this.onAdError = callback;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onAdError != null) {
                    onAdError.adError(NO_ADS);
                }
            }
        });
    }

    public void showAd() {
        // Nothing is ever loaded, and the app sets no "shown" callback, so there is nothing to do.
    }
}
