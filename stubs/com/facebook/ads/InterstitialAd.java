// Stand-in for the Facebook Audience Network SDK class InterstitialAd; serves no ads.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Unlike the real SDK, loadAd fetches nothing and posts onError with NO_FILL, so show never
 * displays.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded && listener != null) {
            listener.onInterstitialDisplayed(this);
        }
    }

    public void destroy() {
        listener = null;
    }
}
