package com.cylavo.dialer.theme.ui.widget;

import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

/**
 * The three AppNext interstitial callbacks in one listener.
 */
public interface AppNextAdListener extends OnAdLoaded, OnAdError, OnAdClosed {
}
