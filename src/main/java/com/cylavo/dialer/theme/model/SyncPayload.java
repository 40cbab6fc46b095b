package com.cylavo.dialer.theme.model;

import java.util.List;

/**
 * The theme data file, from the server or bundled in the assets.
 */
public final class SyncPayload {
    private List<TabItem> tabs;
    private List<CategoryData> categories;
    private List<Theme> themes;
    private ThemeConfig config;

    public List<TabItem> getTabs() { return tabs; }

    public List<CategoryData> getCategories() { return categories; }

    public List<Theme> getThemes() { return themes; }

    public ThemeConfig getConfig() { return config; }
}
