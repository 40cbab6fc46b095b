/*
 * Lists themes whose packages are not installed in a horizontal grid, with MoPub native ads mixed
 * in. The parent fragment loads and filters the themes. onCreate turns on shuffling and the
 * compact item layout. onViewCreated wraps the parent's themes adapter in a MoPubRecyclerAdapter,
 * which places the ads, sets that wrapper on the recycler view and starts loading ads.
 * onDestroyView tears the ad adapter down before the parent fragment releases its view.
 */
package com.cylavo.dialer.theme.ui.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindString;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;
import com.cylavo.dialer.theme.provider.TabsContract;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.FacebookAdRendererZero;
import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

public final class AlsoInstalledThemesFragment extends BaseThemesFragment
        implements LoaderManager.LoaderCallbacks<Cursor>
{

    @BindString(R.string.mopub_native_scroll_id)
    String mNativeAdId;
    private MoPubRecyclerAdapter adAdapter;

    @Override
    protected Uri contentUri()
    {
        // The parent's loader queries themes from this URI.
        return TabsContract.ThemeUris.alsoInstalledUri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_also_installed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        final ViewBinder adViewBinder = new ViewBinder.Builder(R.layout.item_native_ad_grid_horizontal)
                .mainImageId(R.id.avo_native_image2_horizontal)
                .iconImageId(R.id.native_ad_icon_image_horizontal)
                .titleId(R.id.avo_native_headline_horizontal)
                .callToActionId(R.id.avo_cta_button_horizontal)
                .textId(R.id.native_ad_text_horizontal)
                .privacyInformationIconImageId(R.id.avo_ad_sponsored_horizontal)
                .build();

        // In a horizontal grid the span count is the number of rows.
        final int columns = getResources().getInteger(R.integer.theme_columns);
        MoPubNativeAdPositioning.MoPubClientPositioning adPositioning =
                new MoPubNativeAdPositioning.MoPubClientPositioning().enableRepeatingPositions(9);
        MoPubStaticNativeAdRenderer moPubAdRenderer = new MoPubStaticNativeAdRenderer(adViewBinder);
        // The ad adapter wraps themesAdapter, which super.onCreate creates before the view exists. The
        // recycler view gets the wrapper, not themesAdapter.
        adAdapter = new MoPubRecyclerAdapter(getActivity(), themesAdapter, adPositioning);
        adAdapter.registerAdRenderer(moPubAdRenderer);
        // All three renderers share one view binder, so an ad from any of them uses the same item
        // layout.
        adAdapter.registerAdRenderer(new FacebookAdRenderer(adViewBinder));
        adAdapter.registerAdRenderer(new FacebookAdRendererZero(adViewBinder));
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columns, GridLayoutManager.HORIZONTAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An ad takes every span, so in a horizontal grid it fills a whole column.
                // Example: with 2 rows an ad gets span 2 and stands alone in its column, while
                // each theme gets span 1.
                return adAdapter.isAd(position) ? columns : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adAdapter);
        adAdapter.setAdLoadedListener(new MoPubNativeAdLoadedListener() {
            @Override
            public void onAdLoaded(int position) {
                // Scrolls back to the start so an ad that lands at the front is shown rather than
                // left just off screen.
                if (position == 0) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
            @Override
            public void onAdRemoved(int position) {

            }
        });
        // Loading starts only after the wrapper is on the recycler view and the loaded listener is
        // set.
        adAdapter.loadAds(mNativeAdId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because themesAdapter is created there. A value of 2 selects
        // the compact layout.
        themesAdapter.setLayoutStyle(2);
        logTag = AlsoInstalledThemesFragment.class.getSimpleName();
        // Installed packages are left out, and the list order is shuffled on every load.
        setFilterInstalled(true).setShuffleThemes(true);
    }

    @Override
    public void onDestroyView() {
        // The listener is removed first so no scroll callback reaches the view being destroyed.
        // The ads are then cleared and the adapter destroyed, and onViewCreated builds a new one
        // the next time.
        adAdapter.setAdLoadedListener(null);
        adAdapter.clearAds();
        adAdapter.destroy();
        super.onDestroyView();
    }
}
