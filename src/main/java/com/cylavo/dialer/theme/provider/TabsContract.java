package com.cylavo.dialer.theme.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class TabsContract {
    static final Uri baseUri;
    static final String authority = "com.example.smartinputv5.skin.duskblackgreenaqua" + ".provider";

    static {
        baseUri = Uri.parse("content://" + authority);
    }

    public static final class CategoriesTable implements BaseColumns {
        public static final Uri contentUri;

        static {
            contentUri = baseUri.buildUpon().appendPath("categories").build();
        }
    }

    public static final class Tabs implements BaseColumns {
        public static final Uri contentUri;

        static {
            contentUri = baseUri.buildUpon().appendPath("tabs").build();
        }
    }

    public static final class ThemeUris implements BaseColumns {
        public static final Uri alsoInstalledUri;
        public static final Uri contentUri;

        static {
            contentUri = baseUri.buildUpon().appendPath("themes").build();
            alsoInstalledUri = contentUri.buildUpon().appendPath("also_installed").build();
        }

        public static Uri buildThemeUri(String packageName) {
            return contentUri.buildUpon().appendPath(packageName).build();
        }

        public static String getPackageNameFromUri(Uri uri) {
            // Index 1 is used because segment 0 is "themes"; for example, .../themes/com.x yields
            // com.x. A URI with fewer than two path segments throws IndexOutOfBoundsException.
            return uri.getPathSegments().get(1);
        }

        public static Uri buildCategoryUri(String categoryId) {
            // The id goes in a query parameter rather than the path, so the URI still matches
            // plain "themes" and the provider's query adds a theme_category_id filter.
            return contentUri.buildUpon().appendQueryParameter("category_id", categoryId).build();
        }

        public static Uri buildTabUri(String tabId) {
            return contentUri.buildUpon().appendQueryParameter("tab_id", tabId).build();
        }
    }
}
