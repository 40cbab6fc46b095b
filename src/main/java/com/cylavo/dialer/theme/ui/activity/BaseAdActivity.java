/*
 * Shows one ad in the activity's ad container: either a MoPub banner or a static native ad, chosen
 * from the stored ad type. onPostCreate builds the ad through reloadAds, which first tears down
 * any previous ad with destroyAds. onResume creates the handler, starts refreshAdsTask and
 * registers the preference listener; onPause stops the task and unregisters the listener. A change
 * to the "pref_main_ad_type" preference rebuilds the ad and restarts the refresh. Subclasses
 * supply only the banner unit id.
 */
package com.cylavo.dialer.theme.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.BindString;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;
import com.cylavo.dialer.theme.ui.widget.AdBannerListener;
import com.cylavo.dialer.theme.settings.AppPrefs;
import com.cylavo.dialer.theme.settings.StoreLinks;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

import timber.log.Timber;

abstract class BaseAdActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private final static String TAG = BaseAdActivity.class.getSimpleName();
	@Bind(R.id.ad_container)
	ViewGroup mAdContainer;
	@BindString(R.string.mopub_native_static_id)
	String mNativeAdId;
	private MoPubView bannerView;
	private View nativeAdView;
	private MoPubNative nativeAdLoader;
	private Handler handler;

	/**
	 * Banner ad unit id, read only when the stored ad type is "banner".
	 */
	abstract protected String getAdUnitId();

	@Override
	protected void onDestroy()
	{
		destroyAds();
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Stops the 30-second refresh chain while the activity is not in the foreground.
		handler.removeCallbacks(refreshAdsTask);
		AppPrefs.unregisterListener(this, this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		reloadAds();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A fresh Handler is made on every resume. The preference listener is registered only
		// after it exists, so onSharedPreferenceChanged can always use it.
		handler = new Handler();
		// The first native request happens here, not in reloadAds, which only creates the loader
		// and registers its renderer.
		handler.post(refreshAdsTask);
		AppPrefs.registerListener(this, this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Other preference keys are ignored.
		if (key.equals("pref_main_ad_type")) {
			reloadAds();
			handler.removeCallbacks(refreshAdsTask);
			handler.post(refreshAdsTask);
		}
	}

	private void reloadAds()
	{
		Timber.d("reloadAds");
		// Tearing down first keeps at most one ad view in the container, even when the type is
		// unchanged.
		destroyAds();
		final String adType = StoreLinks.getAdType(this);
		Timber.tag("MoPub").d("Main ad type: %s", adType);

		// A value other than "banner" or "native" leaves the container empty and both loaders
		// null, so refreshAdsTask does nothing.
		if (adType.equals("banner")) {
			bannerView = new MoPubView(this);
			bannerView.setAdUnitId(getAdUnitId());
			bannerView.loadAd();
			bannerView.setBannerAdListener(new AdBannerListener());

			mAdContainer.setBackgroundColor(getResources().getColor(R.color.primary));
			mAdContainer.addView(bannerView);
		}

		if (adType.equals("native")) {
			// Inflated with attachToRoot false and then added explicitly, so nativeAdView holds
			// the ad layout itself rather than the container.
			nativeAdView = getLayoutInflater().inflate(R.layout.partial_ad_native,
					mAdContainer, false);
			mAdContainer.addView(nativeAdView);

			// Every id given here must exist in partial_ad_native, the same layout inflated above.
			final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.partial_ad_native)
					.iconImageId(R.id.native_banner_icon)
					.titleId(R.id.native_banner_title)
					.callToActionId(R.id.native_banner_cta_button)
					.textId(R.id.native_banner_text)
					.privacyInformationIconImageId(R.id.native_banner_info)
					.build();

			nativeAdLoader = new MoPubNative(this, mNativeAdId, nativeAdListener);
			final MoPubStaticNativeAdRenderer nativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
			nativeAdLoader.registerAdRenderer(nativeAdRenderer);
		}
	}

	private void destroyAds()
	{
		// Detaches both banner and native views before their objects are released below.
		mAdContainer.removeAllViews();

		if (bannerView != null) {
			bannerView.setBannerAdListener(null);
			bannerView.destroy();
			bannerView = null;
		}

		if (nativeAdLoader != null) {
			nativeAdLoader.destroy();
			nativeAdLoader = null;
		}

		if (nativeAdView != null) {
			nativeAdView = null;
		}
	}

	/**
	 * Receives results of makeRequest calls issued by refreshAdsTask.
	 */
	private final MoPubNative.MoPubNativeNetworkListener nativeAdListener = new MoPubNative.MoPubNativeNetworkListener() {
		@Override
		public void onNativeFail(final NativeErrorCode errorCode)
		{
			Timber.tag(TAG).i("onNativeFail");
			Timber.tag("MoPub").d("NativeStatic Failed.");
			if (nativeAdView != null) {
			}
		}

		@Override
		public void onNativeLoad(final NativeAd ad)
		{
			Timber.tag(TAG).i("onNativeLoad");
			Timber.tag("MoPub").d("NativeStatic Loaded.");
			// The null check skips a load that arrives after destroyAds cleared the native view.
			if (nativeAdView != null) {
				ad.renderAdView(nativeAdView);
				ad.prepare(nativeAdView);
				nativeAdView.setVisibility(View.VISIBLE);
			}
		}
	};

	// Requests a new native ad every 30 seconds while a native loader exists.
	private final Runnable refreshAdsTask = new Runnable() {
		@Override
		public void run()
		{
			if (nativeAdLoader != null) {
				Timber.tag("MoPub").d("Refreshing NativeStatic ads");
				nativeAdLoader.makeRequest();
				// Reschedules only while the loader exists, so after destroyAds or a switch to
				// banner the chain ends on its next run.
				handler.postDelayed(this, 30000L);
			}
		}
	};
}
