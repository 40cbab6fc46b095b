/*
 * Shows a grid of themes for either one tab or one category, chosen by the arguments the two
 * factory methods set, with MoPub native ads inserted. onCreate reads and checks those arguments
 * and builds the log tag, and contentUri later picks the provider URI from them. onViewCreated
 * wraps the inherited themesAdapter in a MoPubRecyclerAdapter with static, video and Facebook
 * renderers, and each ad spans a full grid row. While the fragment is resumed, a Handler refreshes
 * ads every 30 seconds. onDestroyView tears the ad adapter down before the base class unbinds
 * views.
 */
package com.cylavo.dialer.theme.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindString;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;
import com.cylavo.dialer.theme.model.TabItem;
import com.cylavo.dialer.theme.provider.TabsContract;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.FacebookAdRendererZero;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import timber.log.Timber;

public final class MainThemesFragment extends BaseThemesFragment {
    /**
     * Holds either "tab" or "category", since onCreate throws for anything else. After onCreate
     * exactly one of tabId and categoryId is set.
     */
    private String fragmentType;
    private String tabId;
    private String categoryId;

    @BindString(R.string.mopub_native_scroll_id)
    String mNativeAdId;

    private MoPubRecyclerAdapter adAdapter;

    // The following runnable and Handler refresh the native ads periodically.
    private Handler adRefreshHandler;
    /**
     * Reposts itself every 30 * 1000 = 30000 ms while adAdapter is non-null, logging under this
     * instance's logTag.
     */
    private final Runnable adRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (adAdapter != null) {
                Timber.tag(logTag).d("Refreshing native ads");
                adAdapter.refreshAds(mNativeAdId);
                adRefreshHandler.postDelayed(this, 30 * 1000);
            }
        }
    };


    /**
     * Stores type "tab" and the tab's id, and onCreate rejects a null id.
     */
    public static MainThemesFragment newTabInstance(TabItem tab) {
        final MainThemesFragment frag = new MainThemesFragment();
        final Bundle args = new Bundle();
        args.putString("fragment_type", "tab");
        args.putString("tab_id", tab.getId());
        frag.setArguments(args);
        return frag;
    }


    /**
     * Stores type "category" and the given id, and onCreate rejects a null id.
     */
    public static MainThemesFragment newCategoryInstance(String catId) {
        final MainThemesFragment frag = new MainThemesFragment();
        final Bundle args = new Bundle();
        args.putString("fragment_type", "category");
        args.putString("category_id", catId);
        frag.setArguments(args);
        return frag;
    }


    @Override
    protected Uri contentUri() {
        // Relies on onCreate having set fragmentType, since a switch on a null String throws
        // NullPointerException.
        switch (fragmentType) {
            case "tab":
                return TabsContract.ThemeUris.buildTabUri(tabId);
            case "category":
                return TabsContract.ThemeUris.buildCategoryUri(categoryId);
            default:
                throw new UnsupportedOperationException("Fragment type=" + fragmentType + " isn't handled.");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_themes, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any type other than "category" gets the tab empty text.
        mEmptyView.setText("category".equals(fragmentType)
                ? R.string.themes_empty_category
                : R.string.themes_empty_tab);

        // Set up a renderer for a static native ad.
        // The view binder binds ad data to the views of the native ad layout.
        final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.item_native_ad_grid)
                .mainImageId(R.id.avo_native_image2)
                .iconImageId(R.id.native_ad_icon_image)
                .titleId(R.id.avo_native_headline)
                .callToActionId(R.id.avo_cta_button)
                .textId(R.id.native_ad_text)
                .privacyInformationIconImageId(R.id.avo_ad_sponsored)
                .build();

        // Set up a mediaViewBinder for a native video ad.
        final MediaViewBinder videoViewBinder = new MediaViewBinder.Builder(R.layout.item_native_ad_grid)
                .mediaLayoutId(R.id.avo_native_media)
                .iconImageId(R.id.native_ad_icon_image)
                .titleId(R.id.avo_native_headline)
                .callToActionId(R.id.avo_cta_button)
                .textId(R.id.native_ad_text)
                .privacyInformationIconImageId(R.id.avo_ad_sponsored)
                .build();

        // Construct the default MoPub server positioning class so the MoPub SDK will determine the ad placement
        // for the ad stream.
        final MoPubNativeAdPositioning.MoPubServerPositioning adPositioning =
                MoPubNativeAdPositioning.serverPositioning();

        // Static ads use viewBinder, and video ads use videoViewBinder, which has a media layout
        // in place of the main image. Both inflate item_native_ad_grid.
        final MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        final MoPubVideoNativeAdRenderer videoAdRenderer = new MoPubVideoNativeAdRenderer(videoViewBinder);

        // Create the RecyclerAdapter as a wrapper around original adapter.
        adAdapter = new MoPubRecyclerAdapter(getActivity(),
                themesAdapter,
                adPositioning);

        // Register one or more ad renderers with the adapter
        adAdapter.registerAdRenderer(adRenderer);
        adAdapter.registerAdRenderer(videoAdRenderer);

        // Register Facebook ad renderers
        adAdapter.registerAdRenderer(new FacebookAdRenderer(viewBinder));
        // The Facebook renderers reuse the static viewBinder.
        adAdapter.registerAdRenderer(new FacebookAdRendererZero(viewBinder));

        // The column count is a resource integer, so it can differ by device configuration.
        final int numColumn = getResources().getInteger(R.integer.theme_columns);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), numColumn);
        // Ads take up a whole row of the grid
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An ad fills every column while a theme takes one cell. For example, with 3
                // columns an ad takes span 3, a full row. isAd is given adapter positions, which
                // include ads.
                return adAdapter.isAd(position) ? numColumn : 1;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // adAdapter is already assigned here, which the span lookup needs when layout calls isAd.
        mRecyclerView.setAdapter(adAdapter);

        adAdapter.setAdLoadedListener(new MoPubNativeAdLoadedListener() {
            @Override
            public void onAdLoaded(int position) {
                // If an ad is inserted at position 0, the grid scrolls back to the top so that ad
                // is visible.
                if (position == 0) mRecyclerView.scrollToPosition(0);
            }

            @Override
            public void onAdRemoved(int position) {
            }
        });
        // Ads are requested once here, and later requests come from adRefreshTask while the
        // fragment is resumed.
        adAdapter.loadAds(mNativeAdId);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on arguments from newTabInstance or newCategoryInstance; without them
        // getArguments() is null and this throws.
        fragmentType = getArguments().getString("fragment_type");

        // Category views call setFilterInstalled(false), while tab views keep the inherited
        // setting.
        if ("category".equals(fragmentType)) setFilterInstalled(false);

        if ("tab".equals(fragmentType)) {
            tabId = getArguments().getString("tab_id");
            if (tabId == null) throw new IllegalArgumentException("Tab id must not be null");
        } else if ("category".equals(fragmentType)) {
            categoryId = getArguments().getString("category_id");
            if (categoryId == null) throw new IllegalArgumentException("Category id must not be null");
        } else {
            // A missing or unknown type fails here, so contentUri's default case is not reached
            // after onCreate succeeds.
            throw new IllegalArgumentException("Unknown fragment type: " + fragmentType);
        }

        // Build the tag used for logging
        final StringBuilder sb = new StringBuilder();
        sb.append(MainThemesFragment.class.getSimpleName());
        // Only one id is non-null, giving for example MainThemesFragment?category=42 or
        // MainThemesFragment?tab=7.
        if (categoryId != null) sb.append("?category=").append(categoryId);
        if (tabId != null) sb.append("?tab=").append(tabId);
        // logTag is inherited and is read by the refresh task's log call.
        logTag = sb.toString();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // A fresh Handler is created on each resume, and the task runs at once, then every 30 s.
        adRefreshHandler = new Handler();
        adRefreshHandler.post(adRefreshTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending repost so no refresh runs while paused.
        adRefreshHandler.removeCallbacks(adRefreshTask);
    }


    @Override
    public void onDestroyView() {
        // The ad listener is removed first so onAdLoaded no longer touches mRecyclerView. Then ads
        // are cleared and the adapter destroyed, all before super unbinds the views.
        adAdapter.setAdLoadedListener(null);
        adAdapter.clearAds();
        adAdapter.destroy();

        super.onDestroyView();
    }
}
