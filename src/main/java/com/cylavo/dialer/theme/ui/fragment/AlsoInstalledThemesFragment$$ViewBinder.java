/*
 * Binds the recycler, empty and progress views through the parent binder, then reads the native ad
 * unit id from the string resources into mNativeAdId.
 */
package com.cylavo.dialer.theme.ui.fragment;

import android.content.Context;

import butterknife.ButterKnife;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

  public class AlsoInstalledThemesFragment$$ViewBinder<T extends AlsoInstalledThemesFragment> extends BaseThemesFragment$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      super.bind(finder, target, source);

      Context context = finder.getContext(source);
      target.mNativeAdId = context.getResources().getString(R.string.mopub_native_scroll_id);
    }

    @Override public void unbind(T target) {
      super.unbind(target);
    }
  }
