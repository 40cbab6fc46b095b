/*
 * Fills a CategoriesFragment's three view fields from the inflated layout and reads the native ad
 * unit id string through the finder's context. A missing required id fails with a message naming
 * the field. Unbind nulls only the three view fields and leaves mNativeAdId set.
 */
package com.cylavo.dialer.theme.ui.fragment;

import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

public class CategoriesFragment$$ViewBinder<T extends CategoriesFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
        target.mEmptyView = finder.castView((View) finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'"), R.id.empty_view, "field 'mEmptyView'");
        target.mProgressBar = finder.castView((View) finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'"), R.id.progress_bar, "field 'mProgressBar'");

        // Read the native ad unit id from the string resources
        final Context ctx = finder.getContext(source);
        // The ad id is a resource string, not a view, so it comes from the context's resources
        // rather than from findRequiredView.
        target.mNativeAdId = ctx.getResources().getString(R.string.mopub_native_scroll_id);
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.mEmptyView = null;
        target.mProgressBar = null;
    }
}
