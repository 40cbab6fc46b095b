/*
 * Binds HelpActivity's toolbar and three help text views and wires two click handlers: tapping the
 * third help text calls onFAQClick, and the download button calls onDownloadClick. unbind clears
 * the four fields but leaves the listeners on the views.
 */
package com.cylavo.dialer.theme.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

public class HelpActivity$$ViewBinder<T extends HelpActivity> implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(ButterKnife.Finder finder, final T activity, Object source)
	{
		activity.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
		activity.mHelpView = finder.castView(finder.findRequiredView(source, R.id.help_text, "field 'mHelpView'"), R.id.help_text, "field 'mHelpView'");
		activity.mHelpView2 = finder.castView(finder.findRequiredView(source, R.id.help_text2, "field 'mHelpView2'"), R.id.help_text2, "field 'mHelpView2'");
		View view;
		// One lookup serves as both the mHelpView3 field and the click source, and its description
		// names both uses for the missing-view error.
		view = finder.findRequiredView(source, R.id.help_text3, "field 'mHelpView3' and method 'onFAQClick'");
		activity.mHelpView3 = finder.castView(view, R.id.help_text3, "field 'mHelpView3'");
		// DebouncingOnClickListener ignores a click that comes right after another, so a quick
		// double tap starts only one activity.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view)
			{
				activity.onFAQClick();
			}
		});
		// The download button has no field; it is looked up only to attach its listener.
		view = finder.findRequiredView(source, R.id.button_download, "method 'onDownloadClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view)
			{
				activity.onDownloadClick();
			}
		});
	}

	@Override
	public void unbind(T activity)
	{
		activity.mToolbar = null;
		activity.mHelpView = null;
		activity.mHelpView2 = null;
		activity.mHelpView3 = null;
	}
}
