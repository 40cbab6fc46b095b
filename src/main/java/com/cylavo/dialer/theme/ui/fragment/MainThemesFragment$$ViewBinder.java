/*
 * Extends the base themes binder. Binding first fills the base class's fields, then reads the
 * native ad unit id string through the finder's context. Unbind only delegates, so mNativeAdId
 * stays set.
 */
package com.cylavo.dialer.theme.ui.fragment;

import android.content.Context;

import butterknife.ButterKnife;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

public class MainThemesFragment$$ViewBinder<T extends MainThemesFragment> extends BaseThemesFragment$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);

        // Read the native ad unit id from the string resources
        final Context ctx = finder.getContext(source);
        target.mNativeAdId = ctx.getResources().getString(R.string.mopub_native_scroll_id);
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
    }
}
