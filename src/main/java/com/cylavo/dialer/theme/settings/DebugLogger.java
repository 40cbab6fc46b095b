package com.cylavo.dialer.theme.settings;

import timber.log.Timber;

/**
 * Debug logging under a tag, handed on to Timber.
 */
public final class DebugLogger {
    private final String tag;

    private DebugLogger(String tag) {
        this.tag = tag;
    }

    public static DebugLogger tag(String tag) {
        return new DebugLogger(tag);
    }

    public void log(String message) {
        Timber.tag(tag).d(message);
    }
}
