/*
 * Looks up the category item's image and title views by resource id and stores them in the
 * holder's fields. unbind sets both fields back to null.
 */
package com.cylavo.dialer.theme.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

  public class CategoriesAdapter$CategoryHolder$$ViewBinder<T extends CategoriesAdapter.CategoryHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // findRequiredView fails the bind when the layout has no view with this id, and the quoted
      // field name is used in that failure message.
      view = finder.findRequiredView(source, R.id.solution_image, "field 'imageView'");
      target.imageView = finder.castView(view, R.id.solution_image, "field 'imageView'");
      view = finder.findRequiredView(source, R.id.solution_title, "field 'titleView'");
      target.titleView = finder.castView(view, R.id.solution_title, "field 'titleView'");
    }

    @Override public void unbind(T target) {
      target.imageView = null;
      target.titleView = null;
    }
  }
