/*
 * Shows a list of Theme items in a RecyclerView, using one of two item layouts chosen by
 * layoutStyle. Each row gets the theme's name and its icon loaded through Glide. A tap passes the
 * theme's name and package name to a listener that can be replaced. RecyclerView's create and bind
 * callbacks forward to createHolder and bindHolder, and the items arrive through setItems in the
 * parent class.
 */
package com.cylavo.dialer.theme.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;
import com.cylavo.dialer.theme.model.Theme;

public final class ThemesAdapter
        extends ListRecyclerAdapter
{

    /**
     * Built once from the fragment, so every icon load follows that fragment's lifecycle.
     */
    private final RequestManager requestManager;
    /**
     * A listener that does nothing until setClickListener replaces it, so taps never need a null
     * check.
     */
    private OnThemeClickListener clickListener = OnThemeClickListener.NO_OP;
    /**
     * A value of 1 selects the full item layout and any other value selects the compact one. The
     * style must be set before holders are created, because existing holders keep the layout they
     * were inflated with.
     */
    private int layoutStyle = 1;

    public ThemesAdapter(Fragment fragment) {
        super(fragment.getActivity());
        this.requestManager = Glide.with(fragment);
    }

    public ThemeHolder createHolder(ViewGroup parent, int viewType) {
        int resource = layoutStyle == 1
                ? R.layout.item_theme_full
                : R.layout.item_theme_compact;
        final View view = inflater.inflate(resource, parent, false);
        return new ThemeHolder(view);
    }

    public ThemesAdapter setClickListener(OnThemeClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public void bindHolder(ThemeHolder holder, int position) {
        // The parent list is raw-typed, so the item is cast here. Every item given to setItems
        // must be a Theme.
        final Theme theme = (Theme) getItem(position);
        final String name = theme.getName();
        if (holder.titleView != null) { // The title view is optional in the item layouts
            holder.titleView.setText(name);
        }

        final String url = theme.getIconUrl();
        requestManager.load(url).centerCrop().placeholder(R.drawable.glide_placeholder).error(R.drawable.glide_error).into(holder.imageView);
        final String pkgName = theme.getPackageName();
        // Holders are reused, so the click handler is set again on each bind. The captured name
        // and package name belong to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                clickListener.onThemeClick(name, pkgName);
            }
        });
    }

    /**
     * Returns this so calls can be chained.
     */
    public ThemesAdapter setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
        return this;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ThemeHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    static class ThemeHolder extends RecyclerView.ViewHolder
    {

        @Bind(R.id.theme_image)
        ImageView imageView;
        @Bind(R.id.theme_title)
        TextView titleView;

        public ThemeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public interface OnThemeClickListener
    {

        public static OnThemeClickListener NO_OP = new OnThemeClickListener()
        {
            @Override
            public void onThemeClick(String themeName, String pkgName)
            {

            }
        };

        void onThemeClick(String themeName, String pkgName);
    }
}
