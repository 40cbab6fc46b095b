/*
 * Collects the identity of the host app and device for the SDK. The constructor reads the package
 * name, app label and version name from the Context once. The build level, model and OS release
 * are read from Build on each call.
 */
package com.belbelix.androidsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The device and app that the SDK runs in.
 */
public final class AppInfo {
    private final String packageName;
    private final String appName;
    private final String appVersion;

    public AppInfo(Context context) {
        packageName = context.getPackageName();
        appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        String version;
        // Looking up the app's own package can throw NameNotFoundException; the version then stays
        // null, so getAppVersion can return null.
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        appVersion = version;
    }

    public String getBuildVersion() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getPlatform() {
        return "android";
    }

    public String getOs() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
