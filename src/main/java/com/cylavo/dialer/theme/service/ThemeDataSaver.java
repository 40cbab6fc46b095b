/*
 * Writes a parsed SyncPayload into the app's content provider and passes its config to StoreLinks.
 * createGson builds the parser SyncService uses, with Context-aware adapters for tabs and
 * categories. Saving turns each list into ContentValues rows and bulk-inserts tabs, categories and
 * themes in that order, skipping entries whose isValid check fails. Each table's insert catches
 * and logs its own exceptions, so a failure in one does not stop the next. Observers of the tabs
 * URI are notified when a tab is newer than the last sync time.
 */
package com.cylavo.dialer.theme.service;

import android.content.ContentValues;
import android.content.Context;

import timber.log.Timber;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cylavo.dialer.theme.model.CategoryAdapter;
import com.cylavo.dialer.theme.model.CategoryData;
import com.cylavo.dialer.theme.model.SyncPayload;
import com.cylavo.dialer.theme.model.TabAdapter;
import com.cylavo.dialer.theme.model.TabItem;
import com.cylavo.dialer.theme.model.Theme;
import com.cylavo.dialer.theme.provider.TabsContract;
import com.cylavo.dialer.theme.settings.StoreLinks;

import java.util.List;
import java.util.Vector;

public final class ThemeDataSaver {
    private final Context context;

    public ThemeDataSaver(Context context) {
        this.context = context;
    }

    /**
     * Registers the TabItem and CategoryData adapters so they apply whenever those types appear
     * while parsing a SyncPayload.
     */
    public static Gson createGson(Context context) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(TabItem.class, new TabAdapter(context));
        gsonBuilder.registerTypeAdapter(CategoryData.class, new CategoryAdapter(context));

        return gsonBuilder.create();
    }

    /**
     * Builds one row per valid category and sends them in a single bulkInsert; when no entry is
     * valid nothing is sent and 0 is logged.
     */
    private void insertCategories(List<CategoryData> categoryList) {
        try {
            Vector<ContentValues> cVVector = new Vector<>(categoryList.size());

            for (int i = 0; i < categoryList.size(); i++) {
                CategoryData category = categoryList.get(i);

                if (category.isValid()) {
                    ContentValues cv = new ContentValues();
                    cv.put("category_id", category.getId());
                    cv.put("category_name", category.getName());
                    cv.put("category_order", category.getOrder());
                    cv.put("category_image_url", category.getImageUrl());

                    cVVector.add(cv);
                }
            }

            // add to database
            int rowsInserted = 0;
            if (cVVector.size() > 0) {
                ContentValues[] cVArray = new ContentValues[cVVector.size()];
                cVVector.toArray(cVArray);
                // rowsInserted is the count the provider reports back.
                rowsInserted = context.getContentResolver().bulkInsert(TabsContract.CategoriesTable.contentUri, cVArray);
            }

            Timber.d("%d categories inserted", rowsInserted);

        } catch (Exception e) {
            // Any error, including a null list, is logged and swallowed, and the caller is not
            // told.
            Timber.e(e, e.getMessage());
        }
    }

    /**
     * Save the data into database.
     */
    private void insertTabs(List<TabItem> tabList, long lastSyncTime) {
        try {
            Vector<ContentValues> cVVector = new Vector<>(tabList.size());
            // Set when any valid tab's timestamp exceeds lastSyncTime, e.g. lastSyncTime 1000 and
            // a tab at 1200 sets it. With -1, every tab with a timestamp of 0 or more counts as
            // new.
            boolean hadNewTabs = false;

            for (int i = 0; i < tabList.size(); i++) {
                TabItem tab = tabList.get(i);

                if (tab.isValid()) {
                    // A tab newer than the last sync sets the notification flag.
                    if (lastSyncTime < tab.getTimestamp()) {
                        hadNewTabs = true;
                    }

                    ContentValues cv = new ContentValues();
                    cv.put("tab_id", tab.getId());
                    cv.put("tab_name", tab.getName());
                    cv.put("tab_order", tab.getOrder());
                    // The animation flag is stored as 1 or 0.
                    cv.put("tab_animation", tab.isAnimated() ? 1 : 0);
                    cv.put("tab_timestamp", tab.getTimestamp());

                    cVVector.add(cv);
                }

            }
            // add to database
            int rowsInserted = 0;
            if (cVVector.size() > 0) {
                ContentValues[] cVArray = new ContentValues[cVVector.size()];
                cVVector.toArray(cVArray);
                rowsInserted = context.getContentResolver().bulkInsert(TabsContract.Tabs.contentUri, cVArray);
                // This explicit notification only happens when a new tab was seen and at least one
                // row was sent.
                if (hadNewTabs) {
                    // Notify all observers immediately, this will eventually trigger an update.
                    context.getContentResolver().notifyChange(TabsContract.Tabs.contentUri, null);
                }
            }

            Timber.d("%d tabs inserted", rowsInserted);

        } catch (Exception e) {
            Timber.e(e, e.getMessage());
        }
    }

    /**
     * Save the themes data into database.
     */
    private void insertThemes(List<Theme> themeList) {
        try {
            // Same pattern as the other tables: valid themes become rows for one bulkInsert, and
            // errors are logged without reaching the caller.
            Vector<ContentValues> cVVector = new Vector<>(themeList.size());

            for (int i = 0; i < themeList.size(); i++) {
                Theme theme = themeList.get(i);

                if (theme.isValid()) {

                    ContentValues cv = new ContentValues();
                    cv.put("theme_package_name", theme.getPackageName());
                    cv.put("theme_name", theme.getName());
                    cv.put("theme_category_id", theme.getCategoryId());
                    cv.put("theme_order", theme.getOrder());
                    cv.put("theme_icon_url", theme.getIconUrl());
                    cv.put("theme_tab_id", theme.getTabId());
                    cv.put("theme_also_installed", theme.isAlsoInstalled());

                    cVVector.add(cv);
                }

            }
            // add to database
            int rowsInserted = 0;
            if (cVVector.size() > 0) {
                ContentValues[] cVArray = new ContentValues[cVVector.size()];
                cVVector.toArray(cVArray);
                rowsInserted = context.getContentResolver().bulkInsert(TabsContract.ThemeUris.contentUri, cVArray);
            }

            Timber.d("%d themes inserted", rowsInserted);

        } catch (Exception e) {
            Timber.e(e, e.getMessage());
        }
    }

    /**
     * Save all the data from SyncPayload.
     */
    public void saveData(final SyncPayload payload) {
        // Passing -1 makes every tab with a timestamp of 0 or more count as new, so tab observers
        // are notified whenever a valid tab is inserted.
        saveDataWithTimestamp(payload, -1);
    }

    /**
     * Runs tabs, categories, themes, then config; each insert handles its own errors, so later
     * steps still run, but the config call has no such guard and an exception there propagates to
     * the caller.
     */
    public void saveDataWithTimestamp(final SyncPayload payload, long lastSyncTimestamp) {
        // Save tabs
        insertTabs(payload.getTabs(), lastSyncTimestamp);

        // Save categories
        insertCategories(payload.getCategories());

        // Save themes
        insertThemes(payload.getThemes());

        // Store some config bits in the shared preferences.
        StoreLinks.saveThemeConfig(context, payload.getConfig());
    }
}
