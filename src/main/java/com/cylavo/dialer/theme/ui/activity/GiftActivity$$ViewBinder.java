/*
 * Binds GiftActivity's toolbar, list and progress bar from the source view hierarchy. Each is a
 * required view, so a missing id throws during bind; unbind nulls all three.
 */
package com.cylavo.dialer.theme.ui.activity;

import butterknife.ButterKnife;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

public class GiftActivity$$ViewBinder<T extends GiftActivity> implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
		target.mRecyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
		target.mProgressBar = finder.castView(finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'"), R.id.progress_bar, "field 'mProgressBar'");
	}

	@Override
	public void unbind(T target)
	{
		// Only view references are dropped here; the ad adapter is released separately in the
		// activity's onDestroy.
		target.mToolbar = null;
		target.mRecyclerView = null;
		target.mProgressBar = null;
	}
}
