/*
 * Shows a list of categories loaded through a CursorLoader, with MoPub native ads mixed in by
 * wrapping the categories adapter in a MoPubRecyclerAdapter. onViewCreated builds the adapters and
 * list, and onActivityCreated then starts the loader. The loader callbacks swap cursors into the
 * inner adapter and toggle the progress bar and empty view. While the fragment is resumed, a
 * Handler reposts a task that refreshes ads every 30 seconds, and onPause cancels it. Tapping a
 * category opens CategoryActivity with the id and name as extras.
 */
package com.cylavo.dialer.theme.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;
import com.cylavo.dialer.theme.provider.TabsContract;
import com.cylavo.dialer.theme.ui.activity.CategoryActivity;
import com.cylavo.dialer.theme.ui.adapter.CategoriesAdapter;
import com.cylavo.dialer.theme.ui.widget.ListDividerDecoration;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.FacebookAdRendererZero;
import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import timber.log.Timber;

public final class CategoriesFragment extends ButterKnifeFragment implements LoaderManager.LoaderCallbacks<Cursor>, CategoriesAdapter.CategoryClickListener {
    /**
     * Created in onViewCreated, which runs before onActivityCreated starts the loader, so the
     * loader callbacks find it set.
     */
    private CategoriesAdapter categoriesAdapter;

    @Bind(R.id.empty_view)
    TextView mEmptyView;

    @Bind(R.id.progress_bar)
    ContentLoadingProgressBar mProgressBar;

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindString(R.string.mopub_native_scroll_id)
    String mNativeAdId;

    /**
     * Wraps categoriesAdapter and is the adapter the RecyclerView displays, so its positions count
     * both categories and ad slots.
     */
    private MoPubRecyclerAdapter adAdapter;

    // The following runnable and Handler refresh the native ads periodically.
    private Handler refreshHandler;
    /**
     * onResume runs this task at once, and it then reposts itself every 30000 ms (30 s). If
     * adAdapter is null it stops without reposting.
     */
    private final Runnable adRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (adAdapter != null) {
                Timber.d("Refreshing native ads");
                adAdapter.refreshAds(mNativeAdId);
                refreshHandler.postDelayed(this, 30000);
            }
        }
    };


    @Override
    public Loader<Cursor> onCreateLoader(final int i, final Bundle bundle) {
        // Queries all categories with the columns the adapter expects, with no selection, sorted
        // by category_order ascending. The loader id and bundle are ignored.
        return new CursorLoader(
                getActivity(),
                TabsContract.CategoriesTable.contentUri,
                CategoriesAdapter.CategoryColumns.COLUMNS,
                null,
                null,
                "category_order ASC"
        );
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories, container, false);
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        // The views may already be unbound (nulled) when reset arrives, hence the null checks. The
        // adapter is handed a null cursor.
        if (mProgressBar != null) mProgressBar.hide();

        categoriesAdapter.swapCursor(null);

        if (mEmptyView != null) mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        // There are no null checks here, so this relies on the views being bound when results
        // arrive.
        mProgressBar.hide();
        categoriesAdapter.swapCursor(data);

        // The count comes from the inner adapter, so ads are not counted. For example, zero
        // categories shows the empty view even when ads have loaded.
        final int count = categoriesAdapter.getItemCount();
        Timber.i("%d categories loaded.", count);

        mEmptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // super binds the views and mNativeAdId first, and both are used below.
        super.onViewCreated(view, savedInstanceState);

        categoriesAdapter = new CategoriesAdapter(this);
        // The fragment is passed to the constructor and also set as the click listener.
        // onDestroyView later replaces the listener with NO_OP.
        categoriesAdapter.setClickListener(this);

        // Set up a renderer for a static native ad.
        // The view binder binds ad data to the views of the native ad layout.
        final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.item_native_ad_list)
                .mainImageId(R.id.avo_native_image2)
                .titleId(R.id.avo_native_headline)
                .callToActionId(R.id.avo_cta_button)
                .privacyInformationIconImageId(R.id.avo_ad_sponsored)
                .build();

        // Construct the default MoPub server positioning class so the MoPub SDK will determine the ad placement
        // for the ad stream.
        final MoPubNativeAdPositioning.MoPubServerPositioning adPositioning =
                MoPubNativeAdPositioning.serverPositioning();

        final MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

        // Create the RecyclerAdapter as a wrapper around original adapter.
        adAdapter = new MoPubRecyclerAdapter(getActivity(),
                categoriesAdapter,
                adPositioning);

        // Register one or more ad renderers with the adapter
        adAdapter.registerAdRenderer(adRenderer);
        // All three renderers share one view binder, so every ad type inflates
        // item_native_ad_list.
        adAdapter.registerAdRenderer(new FacebookAdRenderer(viewBinder));
        adAdapter.registerAdRenderer(new FacebookAdRendererZero(viewBinder));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), ListDividerDecoration.VERTICAL));
        // The RecyclerView shows adAdapter, not categoriesAdapter.
        mRecyclerView.setAdapter(adAdapter);

        adAdapter.setAdLoadedListener(new MoPubNativeAdLoadedListener() {
            @Override
            public void onAdLoaded(int position) {
                // If an ad is inserted at position 0, the list scrolls back to the top so that ad
                // is visible.
                if (position == 0) mRecyclerView.scrollToPosition(0);
            }

            @Override
            public void onAdRemoved(int position) {
            }
        });
        // Ads are requested once here, and adRefreshTask makes later requests while the fragment
        // is resumed.
        adAdapter.loadAds(mNativeAdId);
    }

    @Override
    public void onCategoryClick(String id, String name) {
        Intent intent = new Intent(getActivity(), CategoryActivity.class);
        // CategoryActivity has to read these exact key strings to get the id and name.
        intent.putExtra("com.luklek.smartinputv5.skin.duskblackgreenaqua.extras.CATEGORY_ID", id);
        intent.putExtra("com.luklek.smartinputv5.skin.duskblackgreenaqua.extras.CATEGORY_NAME", name);
        startActivity(intent);
    }

    /**
     * The loader starts here, after onViewCreated, so the adapter and views exist when callbacks
     * arrive. It uses loader id 1 with no args.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Start the categories loader
        getLoaderManager().initLoader(1, null, this);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // A fresh Handler is created on each resume, on the calling thread's looper. Because the
        // task is posted with no delay, ads refresh on every resume as well as every 30 s.
        refreshHandler = new Handler();
        refreshHandler.post(adRefreshTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending repost so no refresh runs while paused.
        refreshHandler.removeCallbacks(adRefreshTask);
    }


    @Override
    public void onDestroyView() {
        // Clicks arriving after this point go to the NO_OP listener and start nothing.
        categoriesAdapter.setClickListener(CategoriesAdapter.CategoryClickListener.NO_OP);

        // The listener is removed first so onAdLoaded no longer touches mRecyclerView. Then ads
        // are cleared and the adapter destroyed, all before super unbinds the views.
        adAdapter.setAdLoadedListener(null);
        adAdapter.clearAds();
        adAdapter.destroy();

        super.onDestroyView();
    }
}
