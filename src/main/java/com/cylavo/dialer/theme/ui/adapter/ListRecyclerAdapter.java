/*
 * Base RecyclerView adapter backed by a plain list of items. setItems replaces the whole list and
 * redraws all rows, and subclasses fetch a row's item through getItem.
 */
package com.cylavo.dialer.theme.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class ListRecyclerAdapter<I, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH>
{

    protected final LayoutInflater inflater;
    protected List<I> items = new ArrayList<>();

    public ListRecyclerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    protected I getItem(int position) { return items.get(position); }

    public void setItems(List<I> items)
    {
        // The caller's list is kept by reference, not copied, so later changes the caller makes to
        // it appear at the next redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }
}
