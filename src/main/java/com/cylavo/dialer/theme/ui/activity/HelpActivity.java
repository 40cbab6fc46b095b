/*
 * onCreate fills the three help views from string resources and renders only the third, which is
 * also the FAQ link, as HTML. The download button checks three keyboard packages in a fixed order
 * and opens the skin screen of the first one installed, passing this app's package name. If none
 * of them is installed, it opens a store page for the first package, with a referrer.
 */
package com.cylavo.dialer.theme.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;
import com.cylavo.dialer.theme.settings.PackageUtils;
import com.cylavo.dialer.theme.settings.StoreLinks;

import timber.log.Timber;

/**
 * Shows the help texts and lets the user apply the skin in an installed
 * keyboard app or download that app.
 */
public final class HelpActivity extends BaseActivity
{
	@Bind(R.id.toolbar) Toolbar mToolbar;
	@Bind(R.id.help_text) TextView mHelpView;
	@Bind(R.id.help_text2) TextView mHelpView2;
	@Bind(R.id.help_text3) TextView mHelpView3;

	@OnClick(R.id.button_download)
	void onDownloadClick()
	{
		// Order matters: when several packages are installed, the first match wins and the rest
		// are not checked.
		if (PackageUtils.isPackageInstalled(this, "com.emoji.keyboard.touchpal")) {
			Timber.d("MainApp %s was already installed, so we apply the Theme", "com.emoji.keyboard.touchpal");
			applyTouchPalTheme();
		} else if (PackageUtils.isPackageInstalled(this, "com.cootek.smartinputv5")) {
			Timber.d("MainApp %s was already installed, so we apply the Theme", "com.cootek.smartinputv5");
			applySmartInputTheme();
		} else if (PackageUtils.isPackageInstalled(this, "com.cootek.smartinputv5.freeoem")) {
			Timber.d("MainApp %s was already installed, so we apply the Theme", "com.cootek.smartinputv5.freeoem");
			applyFreeOemTheme();
		} else {

			try {
				// The market URL is tried first; if no app can handle it,
				// ActivityNotFoundException leads to the store URL below.
				final String url = StoreLinks.buildMarketUrl("com.emoji.keyboard.touchpal") + "&referrer=" + getString(R.string.referrer);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				Timber.d("Downloading MainApp %s", url);
			} catch (ActivityNotFoundException anfe) {
				final String url = StoreLinks.buildPlayStoreUrl("com.emoji.keyboard.touchpal" + "&referrer=" + getString(R.string.referrer));
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				Timber.d("Downloading MainApp %s from Browser", url);
			}

		}
	}

	@OnClick(R.id.help_text3)
	void onFAQClick()
	{
		// The FAQ address comes from StoreLinks, and the click arrives through the third help
		// text.
		openUrl(StoreLinks.getFaqUrl(this));
	}

	private void openUrl(String url)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Explicit intent to the skin settings screen of the first package; FLAG_ACTIVITY_NEW_TASK
	 * starts it in its own task, and CURRENT_SKIN carries this app's package name.
	 */
	private void applyTouchPalTheme()
	{
		final Intent i = new Intent();
		i.setClassName("com.emoji.keyboard.touchpal", "com.cootek.smartinput5.ui.settings.SkinActivity");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("CURRENT_SKIN", getPackageName());
		startActivity(i);
	}

	/**
	 * Same intent as applyTouchPalTheme, aimed at the second package; the screen class name is the
	 * same for all three.
	 */
	private void applySmartInputTheme()
	{
		final Intent i = new Intent();
		i.setClassName("com.cootek.smartinputv5", "com.cootek.smartinput5.ui.settings.SkinActivity");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("CURRENT_SKIN", getPackageName());
		startActivity(i);
	}

	/**
	 * Same intent again, for the third package checked in onDownloadClick.
	 */
	private void applyFreeOemTheme()
	{
		final Intent i = new Intent();
		i.setClassName("com.cootek.smartinputv5.freeoem", "com.cootek.smartinput5.ui.settings.SkinActivity");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("CURRENT_SKIN", getPackageName());
		startActivity(i);
	}

	@Override
	@SuppressLint("SetTextI18n")
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final String html = getString(R.string.help_text);
		final String html2 = getString(R.string.help_text2);
		final String html3 = getString(R.string.help_text3);

		mHelpView.setText(html);
		mHelpView2.setText(html2);
		// Only the third text goes through Html.fromHtml; the first two are set as plain strings.
		mHelpView3.setText(Html.fromHtml(html3));

	}
}
