/*
 * Holds the API key, sandbox flag and app info in one static instance that init replaces on each
 * call. getInstance returns whatever was set last, and both methods are synchronized on the class.
 */
package com.belbelix.androidsdk;

import android.content.Context;

/**
 * The SDK's settings, given once by init.
 */
public final class SdkConfig {
    private static final String SDK_VERSION = "1.0";
    private static SdkConfig instance;

    private final String apiKey;
    private final boolean sandbox;
    private final AppInfo appInfo;

    private SdkConfig(Context context, String apiKey, boolean sandbox) {
        this.apiKey = apiKey;
        this.sandbox = sandbox;
        this.appInfo = new AppInfo(context);
    }

    public static synchronized void init(Context context, String apiKey, boolean sandbox) {
        // AppInfo reads its package, label and version from the application context rather than
        // from the caller's context.
        instance = new SdkConfig(context.getApplicationContext(), apiKey, sandbox);
    }

    /**
     * Null until init.
     */
    public static synchronized SdkConfig getInstance() {
        return instance;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getApiKey() {
        return apiKey;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
