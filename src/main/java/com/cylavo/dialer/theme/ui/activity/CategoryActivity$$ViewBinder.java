/*
 * Binds CategoryActivity by running the base ad binder first and then adding the toolbar; unbind
 * clears the base field before the toolbar.
 */
package com.cylavo.dialer.theme.ui.activity;

import butterknife.ButterKnife;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

public class CategoryActivity$$ViewBinder<T extends CategoryActivity> extends BaseAdActivity$$ViewBinder<T>
{
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		super.bind(finder, target, source);
		target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
	}

	@Override
	public void unbind(T target)
	{
		super.unbind(target);
		target.mToolbar = null;
	}
}
