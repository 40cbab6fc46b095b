/*
 * Binds MainDrawerActivity's views on top of the base ad binder: the floating text button, which
 * also gets a click listener that calls onApplyTheme, then the toolbar, pager, tabs, drawer,
 * navigation view, progress bar and coordinator layout. Every lookup is required, so a layout
 * missing any of these ids fails the whole bind.
 */
package com.cylavo.dialer.theme.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

public class MainDrawerActivity$$ViewBinder<T extends MainDrawerActivity> extends BaseAdActivity$$ViewBinder<T>
{
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		// The base bind runs first, so mAdContainer and mNativeAdId are set before any field here.
		super.bind(finder, target, source);
		View view;
		// One lookup feeds both the mFAB field and its listener, and its description names both
		// uses, so a missing view reports each of them.
		view = finder.findRequiredView(source, R.id.fab_text, "field 'mFAB' and method 'onApplyTheme'");
		target.mFAB = finder.castView(view, R.id.fab_text, "field 'mFAB'");
		// A debounced listener, so a second tap right after the first does not call onApplyTheme
		// again.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view)
			{
				target.onApplyTheme();
			}
		});
		// The remaining views are fields only, with no listeners.
		target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
		target.mViewPager = finder.castView(finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'");
		target.mTabLayout = finder.castView(finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'"), R.id.tab_layout, "field 'mTabLayout'");
		target.mDrawerLayout = finder.castView(finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'"), R.id.drawer_layout, "field 'mDrawerLayout'");
		target.mNavigationView = finder.castView(finder.findRequiredView(source, R.id.navigation_view, "field 'mNavigationView'"), R.id.navigation_view, "field 'mNavigationView'");
		target.mProgressBar = finder.castView(finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'"), R.id.progress_bar, "field 'mProgressBar'");
		target.mCoordinatorLayout = finder.castView(finder.findRequiredView(source, R.id.coordinator_layout, "field 'mCoordinatorLayout'"), R.id.coordinator_layout, "field 'mCoordinatorLayout'");
	}

	@Override
	public void unbind(T target)
	{
		// The base unbind clears the ad container first; the mFAB click listener stays attached to
		// its view.
		super.unbind(target);
		target.mFAB = null;
		target.mToolbar = null;
		target.mViewPager = null;
		target.mTabLayout = null;
		target.mDrawerLayout = null;
		target.mNavigationView = null;
		target.mProgressBar = null;
		target.mCoordinatorLayout = null;
	}
}
