// Stand-in for the MoPub SDK class NativeAd; serves no ads, so none is ever handed out.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {
    public void renderAdView(View view) {
    }

    public void prepare(View view) {
    }
}
