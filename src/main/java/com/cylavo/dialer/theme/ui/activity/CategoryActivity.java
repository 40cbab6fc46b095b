/*
 * Shows the themes of one category. The category id and name come from intent extras, the toolbar
 * gets an up button with the name as title, and a MainThemesFragment for that id fills the
 * fragment container alongside the base class's ad.
 */
package com.cylavo.dialer.theme.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;
import com.cylavo.dialer.theme.ui.fragment.MainThemesFragment;

public final class CategoryActivity extends BaseAdActivity
{
	@Bind(R.id.toolbar) Toolbar mToolbar;

	@Override
	protected String getAdUnitId()
	{
		// Banner unit id used by the base class when the stored ad type is "banner".
		return getString(R.string.mopub_banner_id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);

		final String categoryId = getIntent()
				.getStringExtra("com.luklek.smartinputv5.skin.duskblackgreenaqua.extras.CATEGORY_ID");
		// A missing id fails fast in onCreate, before the toolbar or fragment is set up.
		if (categoryId == null)
		{
			throw new IllegalArgumentException("Category extra must not be null");
		}

		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final String categoryName = getIntent().getStringExtra("com.luklek.smartinputv5.skin.duskblackgreenaqua.extras.CATEGORY_NAME");
		getSupportActionBar().setTitle(categoryName);

		// Only on first creation; after recreation the fragment manager restores the existing
		// fragment, which keeps its state instead of being replaced.
		if (savedInstanceState == null)
		{
			final MainThemesFragment fragment = MainThemesFragment.newCategoryInstance(categoryId);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_container, fragment)
					.commit();
		}
	}
}
