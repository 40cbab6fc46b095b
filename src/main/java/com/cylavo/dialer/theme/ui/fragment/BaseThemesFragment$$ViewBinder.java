/*
 * Finds the recycler view, the empty-state text view and the progress bar by id in the fragment's
 * view and assigns them to its fields. All three ids are required, so a layout missing any of them
 * makes bind fail. unbind sets the three fields back to null.
 */
package com.cylavo.dialer.theme.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

  public class BaseThemesFragment$$ViewBinder<T extends BaseThemesFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
      target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
      view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
      target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
      view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
      target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    }

    @Override public void unbind(T target) {
      target.mRecyclerView = null;
      target.mEmptyView = null;
      target.mProgressBar = null;
    }
  }
