/*
 * A MoPub banner listener that logs load success and failure under the MoPub tag; clicks, expands
 * and collapses are accepted and ignored.
 */
package com.cylavo.dialer.theme.ui.widget;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import timber.log.Timber;

/**
 * Logs whether the banner loaded.
 */
public final class AdBannerListener implements MoPubView.BannerAdListener {
    @Override
    public void onBannerLoaded(MoPubView banner) {
        Timber.tag("MoPub").d("Banner Loaded.");
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // The error code is formatted into the message through Timber's %s placeholder.
        Timber.tag("MoPub").d("Banner Failed: %s", errorCode);
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
    }
}
