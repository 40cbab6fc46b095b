/*
 * Shows a list where MoPub native ads are placed among gift rows. A one-row GiftAdapter is wrapped
 * by a MoPubRecyclerAdapter, which puts ads at fixed positions and renders them with a static
 * renderer, a video renderer and a third renderer that shares the static view ids. Ads are
 * requested once, at creation. The progress bar is hidden on a timer rather than when ads load,
 * and onDestroy clears and destroys the ad adapter.
 */
package com.cylavo.dialer.theme.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

public final class GiftActivity extends BaseActivity
{
	@Bind(R.id.toolbar)
	Toolbar mToolbar;
	@Bind(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@Bind(R.id.progress_bar)
	ContentLoadingProgressBar mProgressBar;
	private MoPubRecyclerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);

		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The inner adapter supplies only content rows; the MoPub adapter wrapping it is the one
		// set on the RecyclerView.
		final RecyclerView.Adapter wrappedAdapter = new GiftActivity.GiftAdapter();
		final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.item_native_ad_grid)
				.mainImageId(R.id.avo_native_image2)
				.iconImageId(R.id.native_ad_icon_image)
				.titleId(R.id.avo_native_headline)
				.callToActionId(R.id.avo_cta_button)
				.textId(R.id.native_ad_text)
				.privacyInformationIconImageId(R.id.avo_ad_sponsored)
				.build();
		// Uses the same ids as the static binder, except that a media layout takes the place of
		// the main image, for the video renderer.
		final MediaViewBinder mediaViewBinder = new MediaViewBinder.Builder(R.layout.item_native_ad_grid)
				.mediaLayoutId(R.id.avo_native_media)
				.iconImageId(R.id.native_ad_icon_image)
				.titleId(R.id.avo_native_headline)
				.callToActionId(R.id.avo_cta_button)
				.textId(R.id.native_ad_text)
				.privacyInformationIconImageId(R.id.avo_ad_sponsored)
				.build();

		// Ads take the first positions of the list.
		final MoPubNativeAdPositioning.MoPubClientPositioning adPositioning = MoPubNativeAdPositioning.clientPositioning();
		// Positions 0 through 13 are each registered as fixed ad slots.
		final int GIFT_COUNT = 14;
		for (int i = 0; i < GIFT_COUNT; i++)
		{
			adPositioning.addFixedPosition(i);
		}
		final MoPubStaticNativeAdRenderer staticRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
		final MoPubVideoNativeAdRenderer videoRenderer = new MoPubVideoNativeAdRenderer(mediaViewBinder);
		adapter = new MoPubRecyclerAdapter(this, wrappedAdapter, adPositioning);
		adapter.registerAdRenderer(staticRenderer);
		adapter.registerAdRenderer(videoRenderer);
		adapter.registerAdRenderer(new FacebookAdRenderer(viewBinder));

		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(adapter);

		// Fetching starts with the scroll ad unit id only after the adapter is attached to the
		// view.
		adapter.loadAds(getString(R.string.mopub_native_scroll_id));

		final Handler handler = new Handler();
		// Hides the progress bar 10,000 ms after creation, whether or not any ad has loaded.
		handler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				mProgressBar.hide();
			}
		}, 10000);
	}

	@Override
	public void onDestroy()
	{
		// clearAds removes the placed ads, then destroy releases the adapter; both run before the
		// activity's own teardown.
		adapter.clearAds();
		adapter.destroy();
		super.onDestroy();
	}

	/**
	 * Content adapter: every row inflates item_gift and binds no data, so each content row is the
	 * fixed layout.
	 */
	protected static class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			final Context context = parent.getContext();
			final View itemView = LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);
			return new RecyclerView.ViewHolder(itemView) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
		}

		@Override
		public int getItemCount()
		{
			// The single content row that the wrapper places ads around.
			return 1;
		}
	}
}
