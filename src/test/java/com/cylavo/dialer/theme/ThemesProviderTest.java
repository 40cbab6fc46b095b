/*
 * Tests the themes content provider through the application's ContentResolver. setUp registers an
 * observer on the provider authority and fills the tab, category and theme tables with bulkInsert.
 * query flattens one column of a result into a comma-joined string so that whole results compare
 * as text. The tests cover URI filters combined with caller selections, replace-on-insert
 * behaviour with change notifications, MIME types, deletes and refused operations.
 */
package com.cylavo.dialer.theme;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.cylavo.dialer.theme.provider.TabsContract.CategoriesTable;
import com.cylavo.dialer.theme.provider.TabsContract.Tabs;
import com.cylavo.dialer.theme.provider.TabsContract.ThemeUris;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ThemesProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * Every URI the observer was told about, in order; setUp's three inserts add three entries.
     */
    private final List<Uri> changed = new ArrayList<>();

    /**
     * Builds ContentValues from alternating key and value arguments.
     */
    private static ContentValues row(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        return values;
    }

    /**
     * theme_name is the upper-cased package and theme_order is its length, so "dddd" has order 4
     * and "x" order 1.
     */
    private static ContentValues theme(String pkg, String category, String tab, String also) {
        return row("theme_package_name", pkg, "theme_name", pkg.toUpperCase(), "theme_category_id", category,
                "theme_tab_id", tab, "theme_also_installed", also, "theme_order", "" + pkg.length());
    }

    /**
     * Appends column 0 of every row with a trailing comma, so no rows give "" and two rows give
     * "One,Two,".
     */
    private String query(Uri uri, String column, String selection, String[] args, String order) {
        StringBuilder text = new StringBuilder();
        try (Cursor c = resolver.query(uri, new String[]{column}, selection, args, order)) {
            while (c.moveToNext()) text.append(c.getString(0)).append(',');
        }
        return text.toString();
    }

    private String themes(Uri uri) {
        return query(uri, "theme_package_name", null, null, "theme_package_name");
    }

    @Before
    public void setUp() {
        // notifyForDescendants is true, so changes on each table URI under the authority reach
        // this observer.
        resolver.registerContentObserver(Uri.parse("content://com.example.smartinputv5.skin.duskblackgreenaqua.provider"),
                true, new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        changed.add(uri);
                    }
                });
        assertEquals(2, resolver.bulkInsert(Tabs.contentUri, new ContentValues[]{
                row("tab_id", "t1", "tab_name", "One"), row("tab_id", "t2", "tab_name", "Two")}));
        assertEquals(1, resolver.bulkInsert(CategoriesTable.contentUri, new ContentValues[]{
                row("category_id", "c1", "category_name", "Cat")}));
        // a and bb are in c1; ccc, dddd and x are in c2. a, ccc and x have also-installed 1, and
        // only a and ccc are on tab t1.
        assertEquals(5, resolver.bulkInsert(ThemeUris.contentUri, new ContentValues[]{
                theme("a", "c1", "t1", "1"), theme("bb", "c1", "t2", "0"), theme("ccc", "c2", "t1", "1"),
                theme("dddd", "c2", "t2", "0"), theme("x", "c2", "t2", "1")}));
    }

    @Test
    public void queriesFilterByUriParametersAndTheCallersSelection() {
        assertEquals("One,Two,", query(Tabs.contentUri, "tab_name", null, null, "tab_name"));
        assertEquals("Cat,", query(CategoriesTable.contentUri, "category_name", null, null, null));
        assertEquals("a,bb,ccc,dddd,x,", themes(ThemeUris.contentUri));
        // buildThemeUri filters by package name, so only bb's upper-cased name comes back.
        assertEquals("BB,", query(ThemeUris.buildThemeUri("bb"), "theme_name", null, null, null));
        // alsoInstalledUri keeps rows with theme_also_installed 1: a, ccc and x.
        assertEquals("a,ccc,x,", themes(ThemeUris.alsoInstalledUri));
        assertEquals("a,ccc,", themes(ThemeUris.buildTabUri("t1")));
        assertEquals("a,bb,", themes(ThemeUris.buildCategoryUri("c1")));
        // The category path and the query parameter combine: c2 rows with also-installed 0 leave
        // only dddd.
        assertEquals("dddd,", themes(ThemeUris.buildCategoryUri("c2").buildUpon()
                .appendQueryParameter("is_also_installed", "0").build()));
        // An empty tab id adds no tab filter, so only the caller's selection applies. The c2 rows
        // with order above 1 are ccc (3) and dddd (4), listed descending.
        assertEquals("dddd,ccc,", query(ThemeUris.buildTabUri(""), "theme_package_name",
                "theme_category_id=? AND theme_order>?", new String[]{"c2", "1"}, "theme_order DESC"));
        // distinct=1 collapses repeated category ids; the next query shows the five rows without
        // it.
        assertEquals("c1,c2,", query(ThemeUris.contentUri.buildUpon().appendQueryParameter("distinct", "1").build(),
                "theme_category_id", null, null, "theme_category_id"));
        assertEquals("c1,c1,c2,c2,c2,", query(ThemeUris.contentUri, "theme_category_id", null, null, "theme_category_id"));
    }

    @Test
    public void bulkInsertReplacesTheTableAndRepeatedIds() {
        // Each of setUp's bulk inserts notified once, on its own table URI, in call order.
        assertEquals("[" + Tabs.contentUri + ", " + CategoriesTable.contentUri + ", " + ThemeUris.contentUri + "]", changed.toString());
        // Four rows go in and 3 is returned. Afterwards only t4 and the later t3 remain: t1 and t2
        // are cleared, the repeated id keeps its last value, and the row with no tab_name is not
        // stored.
        assertEquals(3, resolver.bulkInsert(Tabs.contentUri, new ContentValues[]{row("tab_id", "t3", "tab_name", "Old"),
                row("tab_id", "t4", "tab_name", "Four"), row("tab_id", "t3", "tab_name", "New"), row("tab_id", "t5")}));
        assertEquals("Four,New,", query(Tabs.contentUri, "tab_name", null, null, "tab_name"));
        // An empty array still clears the table and returns 0; both inserts here notify, giving
        // five changes in all.
        assertEquals(0, resolver.bulkInsert(CategoriesTable.contentUri, new ContentValues[0]));
        assertEquals("", query(CategoriesTable.contentUri, "category_name", null, null, null));
        assertEquals(5, changed.size());
    }

    @Test
    public void typesDeletesAndRefusals() {
        // Collection URIs report cursor.dir types, and the single-theme URI reports a cursor.item
        // type.
        assertEquals("vnd.android.cursor.dir/vnd.themes.tab", resolver.getType(Tabs.contentUri));
        assertEquals("vnd.android.cursor.dir/vnd.themes.category", resolver.getType(CategoriesTable.contentUri));
        assertEquals("vnd.android.cursor.dir/vnd.themes.theme", resolver.getType(ThemeUris.contentUri));
        assertEquals("vnd.android.cursor.item/vnd.themes.theme", resolver.getType(ThemeUris.buildThemeUri("a")));
        assertEquals("vnd.android.cursor.dir/vnd.themes.theme", resolver.getType(ThemeUris.alsoInstalledUri));
        // After a is deleted, ccc is the only also-installed theme on t1, so the second delete
        // removes one row.
        assertEquals(1, resolver.delete(ThemeUris.buildThemeUri("a"), null, null));
        assertEquals(1, resolver.delete(ThemeUris.alsoInstalledUri, "theme_tab_id=?", new String[]{"t1"}));
        assertEquals("bb,dddd,x,", themes(ThemeUris.contentUri));
        // A path below the tabs URI that matches no route of the provider.
        Uri unknown = Uri.withAppendedPath(Tabs.contentUri, "t1");
        Runnable[] refused = {
                () -> resolver.insert(Tabs.contentUri, row("tab_id", "t9", "tab_name", "N")),
                () -> resolver.update(ThemeUris.contentUri, row("theme_name", "N"), null, null),
                () -> resolver.query(unknown, null, null, null, null),
                () -> resolver.getType(unknown),
                () -> resolver.delete(unknown, null, null),
                () -> resolver.bulkInsert(unknown, new ContentValues[]{row("tab_id", "t9")})};
        // Each call must throw UnsupportedOperationException. A call that returns reaches fail(),
        // and any other exception propagates and fails the test.
        for (Runnable call : refused) {
            try {
                call.run();
                fail();
            } catch (UnsupportedOperationException expected) {
            }
        }
        // The refused calls left the tabs unchanged.
        assertEquals("One,Two,", query(Tabs.contentUri, "tab_name", null, null, "tab_name"));
    }
}
