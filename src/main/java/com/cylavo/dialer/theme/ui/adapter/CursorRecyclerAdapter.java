/*
 * Base RecyclerView adapter whose rows come from a Cursor kept in a protected field. Subclasses
 * read that cursor in their own bind code.
 */
package com.cylavo.dialer.theme.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Cursor cursor;
    protected final LayoutInflater inflater;

    public CursorRecyclerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Redraws every row after the swap. Passing null makes the list empty, because getItemCount
     * then returns 0.
     */
    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (cursor != null) ? cursor.getCount() : 0;
    }
}
