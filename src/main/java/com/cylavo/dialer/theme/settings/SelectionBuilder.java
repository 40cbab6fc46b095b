/*
 * Collects a table name and a WHERE clause, then passes both to SQLiteDatabase query or delete.
 * Each where call wraps its fragment in parentheses and appends its arguments in order, so
 * placeholders and arguments stay lined up across calls.
 */
package com.cylavo.dialer.theme.settings;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a table's selection from where clauses, which are ANDed, with their arguments collected.
 */
public final class SelectionBuilder {
    private String table;
    private final StringBuilder selection = new StringBuilder();
    private final List<String> selectionArgs = new ArrayList<>();

    public SelectionBuilder table(String table) {
        this.table = table;
        return this;
    }

    /**
     * An empty selection adds nothing.
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            return this;
        }
        if (this.selection.length() > 0) {
            this.selection.append(" AND ");
        }
        // For example, where("a = ?", "1") then where("b = ? OR c = ?", "2", "3") gives "(a = ?)
        // AND (b = ? OR c = ?)" with arguments 1, 2, 3. The parentheses keep the OR from binding
        // across the AND.
        this.selection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            this.selectionArgs.addAll(Arrays.asList(selectionArgs));
        }
        return this;
    }

    private String[] args() {
        return selectionArgs.toArray(new String[0]);
    }

    public Cursor query(SQLiteDatabase db, boolean distinct, String[] columns, String orderBy, String limit) {
        return db.query(distinct, table, columns, selection.toString(), args(), null, null, orderBy, limit);
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(table, selection.toString(), args());
    }
}
