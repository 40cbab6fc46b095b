/*
 * Creates the version 1 SQLite schema: tabs, categories and themes tables, each with an
 * autoincrement _id and a text id column declared unique.
 */
package com.cylavo.dialer.theme.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ThemesDatabaseHelper extends SQLiteOpenHelper {
    public ThemesDatabaseHelper(Context context) {
        super(context, "themes.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ON CONFLICT REPLACE means inserting a row whose id already exists deletes the old row
        // and stores the new one instead of failing.
        db.execSQL("CREATE TABLE tabs(_id INTEGER PRIMARY KEY AUTOINCREMENT,tab_id TEXT NOT NULL,tab_name TEXT NOT NULL,tab_animation INTEGER NOT NULL DEFAULT 0,tab_order INTEGER NOT NULL DEFAULT 0,tab_timestamp INTEGER NOT NULL DEFAULT 0,UNIQUE (tab_id) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE categories(_id INTEGER PRIMARY KEY AUTOINCREMENT,category_id TEXT NOT NULL,category_name TEXT NOT NULL,category_image_url TEXT,category_order INTEGER NOT NULL DEFAULT 0,UNIQUE (category_id) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE themes(_id INTEGER PRIMARY KEY AUTOINCREMENT,theme_package_name TEXT NOT NULL,theme_name TEXT NOT NULL,theme_category_id TEXT NOT NULL,theme_tab_id TEXT NOT NULL,theme_icon_url TEXT,theme_order INTEGER NOT NULL DEFAULT 0,theme_also_installed INTEGER NOT NULL DEFAULT 0,UNIQUE (theme_package_name) ON CONFLICT REPLACE)");
    }

    /**
     * Empty: if the version passed to super is raised, existing installs keep their current tables
     * and columns unless code is added here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
