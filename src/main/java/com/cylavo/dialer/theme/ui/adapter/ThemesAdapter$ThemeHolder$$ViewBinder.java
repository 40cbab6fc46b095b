/*
 * Binds the theme item's image view, which the layout must contain, and its title view, which may
 * be absent, into the holder's fields. unbind sets both fields back to null.
 */
package com.cylavo.dialer.theme.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

  public class ThemesAdapter$ThemeHolder$$ViewBinder<T extends ThemesAdapter.ThemeHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.theme_image, "field 'imageView'");
      target.imageView = finder.castView(view, R.id.theme_image, "field 'imageView'");
      // findOptionalView gives null when the layout has no such id, so titleView can be null.
      // ThemesAdapter checks for that before setting the text.
      view = finder.findOptionalView(source, R.id.theme_title, null);
      target.titleView = finder.castView(view, R.id.theme_title, "field 'titleView'");
    }

    @Override public void unbind(T target) {
      target.imageView = null;
      target.titleView = null;
    }
  }
