/*
 * Small helpers: an installed-package check through PackageManager, and a null-or-empty test for
 * collections.
 */
package com.cylavo.dialer.theme.settings;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collection;

public final class PackageUtils {
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean found = false;
        try {
            // Flag 0 asks for basic info only. Any exception, such as NameNotFoundException for an
            // absent package, leaves found false.
            packageManager.getPackageInfo(packageName, 0);
            found = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return found;
    }

    public static boolean isNullOrEmpty(Collection c) {
        return c == null || c.isEmpty();
    }
}
