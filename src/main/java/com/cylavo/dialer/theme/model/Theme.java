/*
 * A theme entry that links a package and a display name to a category and a tab by id. Only the
 * package name, name and icon URL have setters. Category id, tab id, order and the installed flag
 * have getters only, so they keep whatever their fields were set to.
 */
package com.cylavo.dialer.theme.model;

import android.text.TextUtils;

public final class Theme {
    private String packageName;
    private String name;
    private String categoryId;
    private String tabId;
    private String iconUrl;
    private int order;
    private boolean alsoInstalled;

    public String getPackageName() { return packageName; }

    public Theme setPackageName(String packageName) { this.packageName = packageName; return this; }

    public String getName() { return name; }

    public Theme setName(String name) { this.name = name; return this; }

    public String getIconUrl() { return iconUrl; }

    public Theme setIconUrl(String iconUrl) { this.iconUrl = iconUrl; return this; }

    public String getCategoryId() { return categoryId; }

    public String getTabId() { return tabId; }

    public int getOrder() { return order; }

    public boolean isAlsoInstalled() { return alsoInstalled; }

    /**
     * The four NOT NULL text columns of the themes table must be non-empty.
     */
    public boolean isValid() {
        // The icon URL is not checked, so a theme without an icon still passes.
        return !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(categoryId) && !TextUtils.isEmpty(tabId);
    }
}
