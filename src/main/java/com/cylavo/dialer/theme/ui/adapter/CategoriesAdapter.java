/*
 * Shows category rows from a database cursor in a RecyclerView. Each row's title goes into a text
 * view, and Glide loads the row's image URL into an image view. A tap reports the row's id and
 * title to a listener that can be replaced. RecyclerView's create and bind callbacks forward to
 * createHolder and bindHolder, and the cursor itself arrives through swapCursor in the parent
 * class.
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
import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

public final class CategoriesAdapter extends CursorRecyclerAdapter
{

    private final Fragment fragment;
    /**
     * Starts as a listener that does nothing, so a tap before setClickListener is called needs no
     * null check.
     */
    private CategoryClickListener clickListener = CategoryClickListener.NO_OP;

    public CategoriesAdapter(Fragment fragment) {
        // The parent builds its layout inflater from the fragment's activity, so the fragment must
        // already be attached when the adapter is built.
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    public CategoryHolder createHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_category, parent, false);
        return new CategoryHolder(view);
    }

    public CategoriesAdapter setClickListener(CategoryClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public void bindHolder(CategoryHolder holder, final int position) {
        // One cursor serves every row, so it is moved to this row before reading. Columns are read
        // by index in the order of CategoryColumns.COLUMNS: 0 is the id, 1 the name and 2 the
        // image URL. The cursor must be queried with that projection.
        cursor.moveToPosition(position);
        final String title = cursor.getString(1);
        holder.titleView.setText(title);

        final String imageUrl = cursor.getString(2);
        // Glide is tied to the fragment, so the load follows the fragment's lifecycle. The
        // placeholder shows while the image loads, and the error drawable shows if the load fails.
        Glide.with(fragment).load(imageUrl).centerCrop().placeholder(R.drawable.glide_placeholder).error(R.drawable.glide_error).into(holder.imageView);
        final String categoryId = cursor.getString(0);
        // Holders are reused, so the click handler is set again on every bind. The captured id and
        // title belong to this position only.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                clickListener.onCategoryClick(categoryId, title);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CategoryHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    static class CategoryHolder extends RecyclerView.ViewHolder
    {

        @Bind(R.id.solution_image)
        ImageView imageView;
        @Bind(R.id.solution_title)
        TextView titleView;

        public CategoryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Projection whose order matches the indexes bindHolder reads.
     */
    public interface CategoryColumns {
        public static String[] COLUMNS = {
                "category_id",
                "category_name",
                "category_image_url",
                "category_order"
        };
    }

    public interface CategoryClickListener {
        public static CategoryClickListener NO_OP = new CategoryClickListener() {
            @Override
            public void onCategoryClick(String id, String name)
            {

            }
        };

        void onCategoryClick(String id, String name);
    }
}
