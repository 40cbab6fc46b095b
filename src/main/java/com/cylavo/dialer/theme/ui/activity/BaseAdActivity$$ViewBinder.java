/*
 * Fills BaseAdActivity's ad container view and its native ad unit id from the source layout and
 * string resources on bind, and clears only the view reference on unbind.
 */
package com.cylavo.dialer.theme.ui.activity;

import butterknife.ButterKnife;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

public class BaseAdActivity$$ViewBinder<T extends BaseAdActivity> implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		target.mAdContainer = finder.castView(finder.findRequiredView(source, R.id.ad_container, "field 'mAdContainer'"), R.id.ad_container, "field 'mAdContainer'");
		// The id is a string resource looked up through the finder's context, not a view, and
		// unbind leaves it in place.
		target.mNativeAdId = finder.getContext(source).getResources().getString(R.string.mopub_native_static_id);
	}

	@Override
	public void unbind(T target)
	{
		target.mAdContainer = null;
	}
}
