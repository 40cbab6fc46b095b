/*
 * Serves the themes database through content URIs. A static UriMatcher maps the TabsContract paths
 * to codes, buildQuery turns a code into a SelectionBuilder on the right table, and query and
 * delete add the caller's filters to it. bulkInsert replaces a whole table in one transaction and
 * then notifies observers of that table's URI, while single insert and update are refused.
 * onCreate must run first, since it creates the helper that every read and write uses.
 */
package com.cylavo.dialer.theme.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.cylavo.dialer.theme.settings.SelectionBuilder;

import java.util.Arrays;

import com.cylavo.dialer.theme.settings.DebugLogger;

public final class ThemesProvider extends ContentProvider {
    /**
     * Filled once by the static initializer at the end of the class.
     */
    private static final UriMatcher uriMatcher;
    private SQLiteOpenHelper dbHelper;
    private static final String logTag = ThemesProvider.class.getSimpleName();

    /**
     * Codes are grouped by table: 100s for themes, 200 for categories, 300 for tabs. Anything else
     * matches NO_MATCH (-1).
     */
    static UriMatcher buildUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = TabsContract.authority;
        uriMatcher.addURI(authority, "themes", 100);
        uriMatcher.addURI(authority, "themes/also_installed", 102);
        uriMatcher.addURI(authority, "themes/*", 101);
        uriMatcher.addURI(authority, "categories", 200);
        uriMatcher.addURI(authority, "tabs", 300);
        return uriMatcher;
    }

    /**
     * Unknown codes, including NO_MATCH, throw here, so delete and query reject unregistered URIs
     * before touching any data.
     */
    private SelectionBuilder buildQuery(Uri uri, int match) {
        SelectionBuilder selectionBuilder = new SelectionBuilder();
        switch (match) {
            case 300:
                return selectionBuilder.table("tabs");
            case 200:
                return selectionBuilder.table("categories");
            case 100:
                return selectionBuilder.table("themes");
            case 101:
                String packageNameFromUri = TabsContract.ThemeUris.getPackageNameFromUri(uri);
                return selectionBuilder.table("themes").where("theme_package_name=?", packageNameFromUri);
            case 102:
                // A fixed clause with no arguments, so only rows flagged 1 are selected.
                return selectionBuilder.table("themes").where("( theme_also_installed=1 )", new String[0]);
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * The null observer means every registered observer of the URI is told, including the caller's
     * own.
     */
    private void notifyUriChanged(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        DebugLogger.tag(logTag).log("bulkInsert(uri=" + uri + ")");
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        int rowsInserted;
        switch (uriMatcher.match(uri)) {
            case 200:
                // Deleting and then inserting inside one transaction leaves the table holding
                // exactly the given values. Failed inserts (-1) are not counted. Two values with
                // the same category_id count 2 but leave 1 row, because the unique column replaces
                // the first.
                writableDatabase.beginTransaction();
                try {
                    writableDatabase.delete("categories", null, null);
                    rowsInserted = 0;
                    for (ContentValues contentValues : values) {
                        if (writableDatabase.insert("categories", null, contentValues) != -1) {
                            rowsInserted++;
                        }
                    }
                    writableDatabase.setTransactionSuccessful();
                    writableDatabase.endTransaction();
                } catch (Throwable th) {
                    // Ending without setTransactionSuccessful rolls back, so the delete is undone
                    // too. The error is rethrown and no change is notified.
                    writableDatabase.endTransaction();
                    throw th;
                }
                // Observers are notified only after the commit has succeeded.
                notifyUriChanged(TabsContract.CategoriesTable.contentUri);
                break;
            case 300:
                writableDatabase.beginTransaction();
                try {
                    writableDatabase.delete("tabs", null, null);
                    rowsInserted = 0;
                    for (ContentValues contentValues : values) {
                        if (writableDatabase.insert("tabs", null, contentValues) != -1) {
                            rowsInserted++;
                        }
                    }
                    writableDatabase.setTransactionSuccessful();
                    writableDatabase.endTransaction();
                } catch (Throwable th) {
                    writableDatabase.endTransaction();
                    throw th;
                }
                notifyUriChanged(TabsContract.Tabs.contentUri);
                break;
            case 100:
                writableDatabase.beginTransaction();
                try {
                    writableDatabase.delete("themes", null, null);
                    rowsInserted = 0;
                    for (ContentValues contentValues : values) {
                        if (writableDatabase.insert("themes", null, contentValues) != -1) {
                            rowsInserted++;
                        }
                    }
                    writableDatabase.setTransactionSuccessful();
                    writableDatabase.endTransaction();
                } catch (Throwable th) {
                    writableDatabase.endTransaction();
                    throw th;
                }
                notifyUriChanged(TabsContract.ThemeUris.contentUri);
                break;
            default:
                // Covers themes/<package>, also_installed and unknown URIs. ContentProvider's
                // default calls insert for each value, and insert throws here, so only an empty
                // array returns 0.
                rowsInserted = super.bulkInsert(uri, values);
                break;
        }
        return rowsInserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        DebugLogger.tag(logTag).log("delete(uri=" + uri + ")");
        // The bare authority URI is refused before the database is opened.
        if (uri.equals(TabsContract.baseUri)) {
            throw new UnsupportedOperationException();
        }
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        // The caller's selection is added to the builder after the clause taken from the URI.
        int rowsDeleted = buildQuery(uri, uriMatcher.match(uri)).where(selection, selectionArgs).delete(writableDatabase);
        // Notifies even when no rows were deleted.
        notifyUriChanged(uri);
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        String str;
        // The single-package path is the only item type; also_installed is a directory of themes
        // like plain "themes".
        switch (uriMatcher.match(uri)) {
            case 300:
                str = "vnd.android.cursor.dir/vnd.themes.tab";
                break;
            case 200:
                str = "vnd.android.cursor.dir/vnd.themes.category";
                break;
            case 100:
                str = "vnd.android.cursor.dir/vnd.themes.theme";
                break;
            case 101:
                str = "vnd.android.cursor.item/vnd.themes.theme";
                break;
            case 102:
                str = "vnd.android.cursor.dir/vnd.themes.theme";
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return str;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Writes go only through bulkInsert, which replaces whole tables.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onCreate() {
        this.dbHelper = new ThemesDatabaseHelper(getContext());
        // Returns at once; SQLiteOpenHelper opens or creates the file on the first
        // getReadableDatabase or getWritableDatabase call.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Ends up true only when the URI has a non-empty "distinct" query parameter.
        boolean distinct = true;
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        int match = uriMatcher.match(uri);
        DebugLogger.tag(logTag).log("uri=" + uri + " match=" + match + " proj=" + Arrays.toString(projection) + " selection=" + selection + " args=" + Arrays.toString(selectionArgs) + ")");
        // These parameters filter on theme columns in addition to the path match. For example,
        // buildTabUri("t1") gives themes?tab_id=t1, which adds theme_tab_id=? with "t1".
        String tabId = uri.getQueryParameter("tab_id");
        String categoryId = uri.getQueryParameter("category_id");
        // Compared as a raw string against theme_also_installed, so "1" selects flagged rows.
        String alsoInstalled = uri.getQueryParameter("is_also_installed");
        SelectionBuilder builder = buildQuery(uri, match);
        if (!TextUtils.isEmpty(tabId)) {
            builder.where("theme_tab_id=?", tabId);
        }
        if (!TextUtils.isEmpty(categoryId)) {
            builder.where("theme_category_id=?", categoryId);
        }
        if (!TextUtils.isEmpty(alsoInstalled)) {
            builder.where("theme_also_installed=?", alsoInstalled);
        }

        if (TextUtils.isEmpty(uri.getQueryParameter("distinct"))) {
            distinct = false;
        }
        Cursor cursor = builder.where(selection, selectionArgs).query(readableDatabase, distinct, projection, sortOrder, null);
        Context context = getContext();
        if (context != null) {
            // Ties the cursor to the request URI for change notifications; skipped when there is
            // no context.
            cursor.setNotificationUri(context.getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // Rows are never edited in place; a table is replaced through bulkInsert.
        throw new UnsupportedOperationException();
    }

    static {
        // Runs at class load, so the matcher exists before any provider method is called.
        uriMatcher = buildUriMatcher();
    }
}
