/*
 * A mutable category record whose setters return this, so an adapter can chain them. isValid
 * requires a non-empty id and name; order and image URL may stay 0 or null.
 */
package com.cylavo.dialer.theme.model;

import android.text.TextUtils;

public final class CategoryData {
    private String id;
    private String name;
    private int order;
    private String imageUrl;

    public String getId() { return id; }

    public CategoryData setId(String id) { this.id = id; return this; }

    public String getName() { return name; }

    public CategoryData setName(String name) { this.name = name; return this; }

    public int getOrder() { return order; }

    public CategoryData setOrder(int order) { this.order = order; return this; }

    public String getImageUrl() { return imageUrl; }

    public CategoryData setImageUrl(String imageUrl) { this.imageUrl = imageUrl; return this; }

    public boolean isValid() {
        // TextUtils.isEmpty is true for both null and empty, so a name that resolved to null fails
        // here.
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name);
    }
}
