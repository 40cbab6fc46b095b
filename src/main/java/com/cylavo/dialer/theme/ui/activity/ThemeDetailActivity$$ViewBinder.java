/*
 * Binds ThemeDetailActivity's toolbar and image fields and sends clicks on the image and the
 * download button to openThemeUrl, after the superclass binder has bound its own views.
 */
package com.cylavo.dialer.theme.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

public class ThemeDetailActivity$$ViewBinder<T extends ThemeDetailActivity> extends BaseAdActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails if the id is missing, so the layout must contain toolbar, theme_image
    // and fab_download.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.theme_image, "field 'mImageView' and method 'openThemeUrl'");
    target.mImageView = finder.castView(view, R.id.theme_image, "field 'mImageView'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap calls
    // openThemeUrl once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.openThemeUrl();
      }
    });
    view = finder.findRequiredView(source, R.id.fab_download, "method 'openThemeUrl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.openThemeUrl();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only this class's fields are cleared here; super.unbind handles the superclass fields.
    target.mToolbar = null;
    target.mImageView = null;
  }
}
