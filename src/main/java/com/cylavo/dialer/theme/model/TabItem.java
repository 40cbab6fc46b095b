/*
 * A mutable tab record that TabAdapter fills through chained setters that return this. builtIn
 * starts false and themesTab starts true, and the adapter sets neither. isValid requires only a
 * non-empty id and name.
 */
package com.cylavo.dialer.theme.model;

import android.text.TextUtils;

public final class TabItem {
    private String id;
    private String name;
    private int order;
    private boolean animated;
    /**
     * Seconds since the epoch, compared with the last sync time.
     */
    private long timestamp;
    private boolean builtIn;
    /**
     * Starts true, so a tab counts as a themes tab unless setThemesTab(false) is called.
     */
    private boolean themesTab = true;

    public String getId() { return id; }

    public TabItem setId(String id) { this.id = id; return this; }

    public String getName() { return name; }

    public TabItem setName(String name) { this.name = name; return this; }

    public int getOrder() { return order; }

    public TabItem setOrder(int order) { this.order = order; return this; }

    public boolean isAnimated() { return animated; }

    public TabItem setAnimated(boolean animated) { this.animated = animated; return this; }

    public long getTimestamp() { return timestamp; }

    /**
     * Stored as given; TabAdapter passes 0 when the JSON has no timestamp.
     */
    public TabItem setTimestamp(long timestamp) { this.timestamp = timestamp; return this; }

    public TabItem setBuiltIn(boolean builtIn) { this.builtIn = builtIn; return this; }

    public TabItem setThemesTab(boolean themesTab) { this.themesTab = themesTab; return this; }

    public boolean isValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name);
    }
}
