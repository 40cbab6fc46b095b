/*
 * Hosts the main screen of a keyboard skin app: a toolbar, a navigation drawer, and a tab strip
 * built from content provider rows delivered by the support loader. Three interstitials (Facebook
 * Audience Network, AdMob, MoPub) are created in onCreate and tried in that order before the
 * apply-theme and contact actions. The field forwardTarget records which action was requested, so
 * each dismiss callback can carry it out once the ad closes. A separate Facebook interstitial is
 * shown on back press and finishes the activity after it is dismissed. Between onResume and
 * onPause, local sync-status broadcasts drive a retry snackbar, and a preference listener
 * re-checks the EU cookie banner.
 */
package com.cylavo.dialer.theme.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;
import com.cylavo.dialer.theme.model.TabItem;
import com.cylavo.dialer.theme.provider.TabsContract;
import com.cylavo.dialer.theme.service.CheckRecentRun;
import com.cylavo.dialer.theme.service.SyncService;
import com.cylavo.dialer.theme.ui.adapter.TabPagerAdapter;
import com.cylavo.dialer.theme.ui.widget.DrawerToggleAdapter;
import com.cylavo.dialer.theme.ui.widget.SimpleAnimationListener;
import com.cylavo.dialer.theme.settings.AppPrefs;
import com.cylavo.dialer.theme.settings.NetworkUtils;
import com.cylavo.dialer.theme.settings.PackageUtils;
import com.cylavo.dialer.theme.util.RegionUtils;
import com.cylavo.dialer.theme.settings.StoreLinks;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Main Activity with a drawer to navigate.
 */
public final class MainDrawerActivity extends BaseAdActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        NavigationView.OnNavigationItemSelectedListener, LoaderManager.LoaderCallbacks<Cursor> {

    public interface TabColumns {
        /**
         * toTabItems reads these columns by position: index 0 is the id, 1 the name and 2 the
         * animated flag. tab_order is used only as the sort key, so reordering this array changes
         * what each tab field receives.
         */
        String[] TAB_COLUMNS = {"tab_id", "tab_name", "tab_animation", "tab_order"};
    }

    /**
     * Butter Knife fills these view references from ids in activity_main_drawer. They are null
     * until binding, so they may only be used after setContentView in onCreate.
     */
    @Bind(R.id.coordinator_layout) CoordinatorLayout mCoordinatorLayout;
    @Bind(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @Bind(R.id.navigation_view) NavigationView mNavigationView;
    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.tab_layout) TabLayout mTabLayout;
    @Bind(R.id.view_pager) ViewPager mViewPager;
    @Bind(R.id.progress_bar) ContentLoadingProgressBar mProgressBar;
    @Bind(R.id.fab_text) Button mFAB;

    /**
     * Created by the first populateTabs call and kept for later loader results, so the ViewPager
     * keeps one adapter and only its tab list changes.
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * Last snackbar shown by updateSyncSnackbar, kept so that a later call with a healthy status
     * can dismiss it.
     */
    private Snackbar snackbar;

    /**
     * Tried in this order by onApplyTheme and by the contact drawer item. Each starts loading in
     * onCreate and reloads in its own dismiss callback, so the next request can find an ad ready.
     */
    private InterstitialAd fbInterstitial;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private MoPubInterstitial moPubInterstitial;

    /**
     * Shown only from onBackPressed and never reloaded, because the activity finishes once it
     * closes.
     */
    private InterstitialAd fbExitInterstitial;
    /**
     * Created on the main thread in onCreate, and used only to delay finish() after the exit ad
     * closes.
     */
    private Handler exitHandler;

    /**
     * Only the dismiss callback does real work; the other callbacks just log.
     */
    private final InterstitialAdListener fbInterstitialListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial displayed callback
            Timber.d("mFbInterstitial Displayed");
        }

        // Starts loading a fresh ad first, so a later request can find one loaded, and then
        // resumes the pending action.
        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed callback
            fbInterstitial.loadAd();
            // Acts on forwardTarget as it stood when the ad was shown. Values 1 to 3 open the skin
            // screen of the matching keyboard package, 4 shows the help toast and opens
            // HelpActivity, and 5 starts the contact email; 0 or any other value does nothing. The
            // AdMob and MoPub listeners repeat this chain, so a new target must be added to all
            // three.
            if (forwardTarget == 1)
                openTouchpalSkin();
            else if (forwardTarget == 2)
                openSmartInputSkin();
            else if (forwardTarget == 3)
                openFreeOemSkin();
            else if (forwardTarget == 4) {
                // Target 4 means onApplyTheme found none of the three keyboard packages.
                Toast.makeText(MainDrawerActivity.this, getString(R.string.title_help), Toast.LENGTH_LONG).show();
                startActivity(new Intent(MainDrawerActivity.this, HelpActivity.class));
            }
            else if (forwardTarget == 5)
                sendContactEmail();
        }

        // Failures are only logged. isAdLoaded stays false, so onApplyTheme falls through to the
        // next network.
        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            Timber.d("mFbInterstitial Error: %s", adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial loaded callback
            Timber.d("mFbInterstitial Loaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
        }
    };

    /**
     * AdMob counterpart of fbInterstitialListener: onAdClosed reloads the ad and then runs the
     * same forwardTarget dispatch.
     */
    private final AdListener adMobListener = new AdListener() {
        @Override
        public void onAdClosed() {
            // Each AdMob load takes a new request; this builder adds no targeting.
            AdRequest adRequest = new AdRequest.Builder().
                    build();
            adMobInterstitial.loadAd(adRequest);
            if (forwardTarget == 1)
                openTouchpalSkin();
            else if (forwardTarget == 2)
                openSmartInputSkin();
            else if (forwardTarget == 3)
                openFreeOemSkin();
            else if (forwardTarget == 4) {
                Toast.makeText(MainDrawerActivity.this, getString(R.string.title_help), Toast.LENGTH_LONG).show();
                startActivity(new Intent(MainDrawerActivity.this, HelpActivity.class));
            }
            else if (forwardTarget == 5)
                sendContactEmail();
        }

        // The int is the AdMob error code and is logged unchanged.
        @Override
        public void onAdFailedToLoad(int i) {
            Timber.d("mAdMobInterstitial Error: %s ", i);
        }

        @Override
        public void onAdLoaded() {
            Timber.d("mAdMobInterstitial Loaded");
        }

        @Override
        public void onAdOpened() {
            Timber.d("mAdMobInterstitial Displayed");
        }
    };

    /**
     * MoPub counterpart: onInterstitialDismissed reloads the ad and dispatches on forwardTarget
     * like the other two listeners.
     */
    private final MoPubInterstitial.InterstitialAdListener moPubListener = new MoPubInterstitial.InterstitialAdListener() {

        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            Timber.d("mMoPubInterstitial Loaded");
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            Timber.d("mMoPubInterstitial Error: %s", errorCode);
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            Timber.d("mMoPubInterstitial Displayed");
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {}

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            moPubInterstitial.load();
            if (forwardTarget == 1)
                openTouchpalSkin();
            else if (forwardTarget == 2)
                openSmartInputSkin();
            else if (forwardTarget == 3)
                openFreeOemSkin();
            else if (forwardTarget == 4) {
                Toast.makeText(MainDrawerActivity.this, getString(R.string.title_help), Toast.LENGTH_LONG).show();
                startActivity(new Intent(MainDrawerActivity.this, HelpActivity.class));
            }
            else if (forwardTarget == 5)
                sendContactEmail();
        }

    };

    /**
     * Used only for the back-press interstitial; it never reloads, since the activity ends after
     * this ad.
     */
    private final InterstitialAdListener fbExitListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial displayed callback
            Timber.d("mFbInterstitialExit Displayed");
        }

        // Finishes the activity 1000 ms after the ad closes, in place of super.onBackPressed; the
        // Runnable is posted through exitHandler from onCreate.
        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed callback
            exitHandler.postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 1000);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            Timber.d("mFbInterstitialExit Error: %s", adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial loaded callback
            Timber.d("mFbInterstitialExit Loaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
        }
    };

    /**
     * Pending action code, set just before an ad is shown: 1, 2 and 3 for the three keyboard
     * packages, 4 for help and 5 for contact. It is never reset, so a dismiss callback always acts
     * on the most recent request.
     */
    int forwardTarget = 0;

    /**
     * Stays true until an ad is actually shown on the help path of onApplyTheme. After that, the
     * help path skips ads for the life of this instance; the other paths are unaffected.
     */
    private boolean adFirstTime = true;

    /**
     * Only local broadcasts with this exact action reach syncStatusReceiver, which is registered
     * in onResume and removed in onPause.
     */
    private final IntentFilter syncStatusFilter = new IntentFilter("com.luklek.smartinputv5.skin.duskblackgreenaqua.broadcast.SYNC_STATUS");
    /**
     * Reads the stored status from SyncService rather than from the intent extras.
     */
    private final BroadcastReceiver syncStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("Sync Status broadcast received.");
            onSyncStatusChanged(SyncService.getSyncStatus(MainDrawerActivity.this));
        }
    };

    /**
     * Snackbar action that starts another sync; the status broadcast that follows decides whether
     * the snackbar is dismissed.
     */
    private final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SyncService.startSync(MainDrawerActivity.this);
        }
    };

    /**
     * Turns loader rows into TabItems in cursor order, which onCreateLoader sorts by tab_order
     * ascending.
     */
    private List<TabItem> toTabItems(Cursor cursor) {
        List<TabItem> items;
        // A null or empty cursor yields an empty list, so populateTabs receives zero tabs rather
        // than null.
        if (cursor == null || cursor.getCount() == 0) {
            items = new ArrayList<>();
        } else {
            int i = 0;
            items = new ArrayList<>(cursor.getCount());
            // The loader can deliver a cursor that has already been walked, so it is rewound
            // before the first moveToNext.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                items.add(new TabItem()
                        .setId(cursor.getString(i++))
                        .setName(cursor.getString(i++))
                        .setAnimated(cursor.getInt(i++) == 1)
                );
                // The column index restarts for each row. Row one reads indices 0, 1 and 2;
                // without the reset, row two would start at 3, the tab_order column.
                i = 0;  // reset
            }
        }
        return items;
    }

    /**
     * Ignores status until the data bootstrap is recorded, so no network snackbar appears before
     * the initial data exists.
     */
    private void onSyncStatusChanged(int status) {
        Timber.d("onSyncStatusChanged: status=%d", status);
        if (AppPrefs.isDataBootstrapDone(this))
            updateSyncSnackbar(status);
    }

    /**
     * Rebuilds the tab strip from loader rows. Called on every onLoadFinished once the bootstrap
     * is done.
     */
    private void populateTabs(List<TabItem> tabItems) {
        // Removes the listeners from the previous setupWithViewPager before it is called again
        // below.
        mTabLayout.setOnTabSelectedListener(null);
        mViewPager.clearOnPageChangeListeners();

        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
            mViewPager.setAdapter(pagerAdapter);
        }

        pagerAdapter.setTabs(tabItems);
        // Opens on the second tab (index 1) whenever there are two or more tabs; with one or none,
        // the pager's current item is left as it is.
        if (pagerAdapter.getCount() > 1)
            mViewPager.setCurrentItem(1);

        // Recreates the tabs from the adapter in adapter order, so tab index i below matches
        // position i in getTabs().
        mTabLayout.setupWithViewPager(mViewPager);

        // Reads the adapter's own list back instead of tabItems, so the animation indexes match
        // what the adapter holds.
        List<TabItem> theTabs = pagerAdapter.getTabs();
        int i = 0;
        for(TabItem item: theTabs) {
            if (item.isAnimated()) {
                Timber.i("Animating tab: %s", item.getId());
                // Each animated tab gets a custom view with an endlessly repeating scale
                // animation. If getTabAt returns null, that tab is skipped with a warning.
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(R.layout.partial_tab_view);
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.tab_scale_up_down);
                    animation.setRepeatCount(Animation.INFINITE);
                    tab.getCustomView().setAnimation(animation);
                }
                else {
                    Timber.w("tab!=null");
                }
            }
            i++;
        }
    }

    /**
     * A nonzero status with no network shows an indefinite error snackbar with a Retry action. Any
     * other combination dismisses the earlier snackbar, so a nonzero status with a working network
     * shows nothing.
     */
    private synchronized void updateSyncSnackbar(int status) {
        if (status != 0 && !NetworkUtils.isNetworkAvailable(this)) {
            snackbar = Snackbar.make(mCoordinatorLayout,
                    R.string.sync_error_network, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.button_retry, retryClickListener);
            snackbar.show();
        } else if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    /**
     * Throws ActivityNotFoundException when no app can handle the URL; only the rate and extra4
     * drawer items catch it.
     */
    private void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Links the toolbar navigation icon to the drawer and sends item taps to
     * onNavigationItemSelected.
     */
    private void setupDrawer() {
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, mToolbar, R.string.navdrawer_open, R.string.navdrawer_close);
        // Makes the toggle icon match the drawer's current open state.
        actionBarDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(new DrawerToggleAdapter(actionBarDrawerToggle));
        mNavigationView.setNavigationItemSelectedListener(this);

        // open the drawer once on first launch
        if (!AppPrefs.isNavDrawerShown(this)) {
            // The drawer is opened before the flag is saved. Once the flag is set, the drawer
            // never opens by itself on later launches.
            openDrawer();
            AppPrefs.setNavDrawerShown(this);
        }
    }

    /**
     * Reached from the floating button, the toolbar action view and the apply-theme drawer item.
     * The first installed package in the fixed order wins: it sets forwardTarget, then shows the
     * first ready interstitial while the network is up, leaving the skin screen to the dismiss
     * callback. With no ad ready, it opens the skin screen directly.
     */
    @OnClick(R.id.fab_text)
    void onApplyTheme() {

        // Condition: if package is installed on device
        if (PackageUtils.isPackageInstalled(this,"com.emoji.keyboard.touchpal")) {
            forwardTarget = 1;
            // Example: Facebook is not loaded, AdMob is loaded and the network is up. AdMob shows,
            // and onAdClosed later calls openTouchpalSkin because forwardTarget is 1.
            if (fbInterstitial.isAdLoaded() && NetworkUtils.isNetworkAvailable(this))
                fbInterstitial.show();
            else if (adMobInterstitial.isLoaded() && NetworkUtils.isNetworkAvailable(this))
                adMobInterstitial.show();
            else if (moPubInterstitial.isReady() && NetworkUtils.isNetworkAvailable(this))
                moPubInterstitial.show();
            else {
                Timber.d("No Ads/Internet available on ApplyTheme");
                openTouchpalSkin();
            }
        }
        else if (PackageUtils.isPackageInstalled(this,"com.cootek.smartinputv5")) {
            forwardTarget = 2;
            if (fbInterstitial.isAdLoaded() && NetworkUtils.isNetworkAvailable(this))
                fbInterstitial.show();
            else if (adMobInterstitial.isLoaded() && NetworkUtils.isNetworkAvailable(this))
                adMobInterstitial.show();
            else if (moPubInterstitial.isReady() && NetworkUtils.isNetworkAvailable(this))
                moPubInterstitial.show();
            else {
                Timber.d("No Ads/Internet available on ApplyTheme");
                openSmartInputSkin();
            }
        }
        else if (PackageUtils.isPackageInstalled(this,"com.cootek.smartinputv5.freeoem")) {
            forwardTarget = 3;
            if (fbInterstitial.isAdLoaded() && NetworkUtils.isNetworkAvailable(this))
                fbInterstitial.show();
            else if (adMobInterstitial.isLoaded() && NetworkUtils.isNetworkAvailable(this))
                adMobInterstitial.show();
            else if (moPubInterstitial.isReady() && NetworkUtils.isNetworkAvailable(this))
                moPubInterstitial.show();
            else {
                Timber.d("No Ads/Internet available on ApplyTheme");
                openFreeOemSkin();
            }
        }
        else {
            // No supported keyboard is installed, so the user is sent to the help screen.
            forwardTarget = 4;
            // Only the first help request per instance can show an ad. adFirstTime is cleared only
            // when an ad is actually shown, so a first attempt with no ad ready keeps the next one
            // eligible.
            if (adFirstTime) {
                if (fbInterstitial.isAdLoaded() && NetworkUtils.isNetworkAvailable(this)) {
                    adFirstTime = false;
                    fbInterstitial.show();
                }
                else if (adMobInterstitial.isLoaded() && NetworkUtils.isNetworkAvailable(this)) {
                    adFirstTime = false;
                    adMobInterstitial.show();
                }
                else if (moPubInterstitial.isReady() && NetworkUtils.isNetworkAvailable(this)) {
                    adFirstTime = false;
                    moPubInterstitial.show();
                }
                else {
                    Toast.makeText(MainDrawerActivity.this, getString(R.string.title_help), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(MainDrawerActivity.this, HelpActivity.class));
                }
            }
            else {
                // Later help requests go straight to HelpActivity with no ad.
                Toast.makeText(MainDrawerActivity.this, getString(R.string.title_help), Toast.LENGTH_LONG).show();
                startActivity(new Intent(MainDrawerActivity.this, HelpActivity.class));
            }
        }
    }

    /**
     * Shows the cookie banner only to EU users who have not accepted yet, and hides it for
     * everyone else. onSharedPreferenceChanged runs it again when the accepted flag changes.
     */
    private void setupCookieNotice() {
        if (RegionUtils.isInEu(this) && !AppPrefs.isCookiesPolicyShown(this)) {
            // check if user is living in EU and has not yet agreed on cookies use, and then shows notice
            findViewById(R.id.EUcookies).setVisibility(View.VISIBLE);
            String text = getString(R.string.cookie_privacy_message);

            SpannableString ss = new SpannableString(text);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startActivity(new Intent(MainDrawerActivity.this, PrivacyActivity.class));
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                }
            };
            // Characters 183 to 189 of the localized message become the link to PrivacyActivity.
            // The message must be at least 190 characters long in every locale, or setSpan throws.
            ss.setSpan(clickableSpan,183,190, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView textView = (TextView) findViewById(R.id.EUtext);
            textView.setText(ss);
            // The ClickableSpan receives taps only with LinkMovementMethod set.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            // Accepting stores the flag, which makes later launches skip the banner, and hides it
            // at once.
            Button button = (Button) findViewById(R.id.EUaccept);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPrefs.setCookiesPolicyShown(MainDrawerActivity.this);
                    findViewById(R.id.EUcookies).setVisibility(View.GONE);
                }
            });
        } else {
            findViewById(R.id.EUcookies).setVisibility(View.GONE);
        }
    }

    /**
     * Opens the skin settings activity inside the first checked keyboard package by explicit
     * component, as a new task. This app's package name is passed in the CURRENT_SKIN extra.
     */
    private void openTouchpalSkin() {
        Intent i = new Intent();
        i.setClassName("com.emoji.keyboard.touchpal", "com.cootek.smartinput5.ui.settings.SkinActivity");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("CURRENT_SKIN", getPackageName());
        startActivity(i);
    }

    /**
     * Same launch as openTouchpalSkin, aimed at the second package checked by onApplyTheme.
     */
    private void openSmartInputSkin() {
        Intent i = new Intent();
        i.setClassName("com.cootek.smartinputv5", "com.cootek.smartinput5.ui.settings.SkinActivity");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("CURRENT_SKIN", getPackageName());
        startActivity(i);
    }

    /**
     * Same launch, aimed at the third package checked by onApplyTheme.
     */
    private void openFreeOemSkin() {
        Intent i = new Intent();
        i.setClassName("com.cootek.smartinputv5.freeoem", "com.cootek.smartinput5.ui.settings.SkinActivity");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("CURRENT_SKIN", getPackageName());
        startActivity(i);
    }

    /**
     * Opens GiftActivity only while a network is available; offline it shows the network error
     * text as a toast.
     */
    private void openGiftActivity() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            startActivity(new Intent(this, GiftActivity.class));
        } else {
            showToast(getString(R.string.sync_error_network));
        }

    }

    /**
     * Opens a mail app through an ACTION_VIEW mailto URI whose subject has the app name formatted
     * in. Reached directly from the contact item, or after a contact ad closes.
     */
    private void sendContactEmail() {
        String subject = getString(R.string.email_subject, getString(R.string.app_name));
        Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
        final String send_to = "mailto:" + StoreLinks.getContactEmail(this)
                + "?subject=" + subject;
        emailIntent.setData(Uri.parse(send_to));
        startActivity(emailIntent);
    }

    /**
     * Only one loader exists (id 1, from onPostCreate), so the id and bundle are ignored; rows
     * come back sorted by tab_order.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return new CursorLoader(this,
                TabsContract.Tabs.contentUri,
                TabColumns.TAB_COLUMNS, null, null, "tab_order ASC");
    }

    /**
     * Until the data bootstrap is recorded, results are ignored and the progress bar stays
     * visible. After that, each delivery hides the bar and rebuilds the tabs.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (!AppPrefs.isDataBootstrapDone(this)) {
            Timber.w("Data bootstrap isn't done, skip populating tabs");
        } else {
            mProgressBar.hide();
            populateTabs(toTabItems(data));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

    /**
     * Each case handles one drawer item, and then the drawer closes. Any item id not listed here
     * throws IllegalArgumentException.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.drawer_item_rate:
                // Tries the market link first and falls back to the web store link when no app can
                // open it.
                try {
                    openUrl(StoreLinks.buildMarketUrl("com.luklek.smartinputv5.skin.duskblackgreenaqua"));
                } catch(ActivityNotFoundException e) {
                    openUrl(StoreLinks.buildPlayStoreUrl("com.luklek.smartinputv5.skin.duskblackgreenaqua"));
                }
                break;
            case R.id.drawer_item_share:
                // The share text puts this package's store page into the share_template format
                // string.
                String url = "https://play.google.com/store/apps/details?id=com.luklek.smartinputv5.skin.duskblackgreenaqua";
                String message = getString(R.string.share_template, url);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                i.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(i, getString(R.string.share_title)));
                break;
            case R.id.drawer_item_free_apps:
                openGiftActivity();
                break;
            case R.id.drawer_item_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.drawer_item_contact:
                // Uses the same ad sequence as onApplyTheme; forwardTarget 5 makes the dismiss
                // callback send the contact email.
                forwardTarget = 5;
                if (fbInterstitial.isAdLoaded() && NetworkUtils.isNetworkAvailable(this))
                    fbInterstitial.show();
                else if (adMobInterstitial.isLoaded() && NetworkUtils.isNetworkAvailable(this))
                    adMobInterstitial.show();
                else if (moPubInterstitial.isReady() && NetworkUtils.isNetworkAvailable(this))
                    moPubInterstitial.show();
                else {
                    Timber.d("No Ads/Internet available on ContactUs");
                    sendContactEmail();
                }
                break;
            case R.id.drawer_item_privacy_policy:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case R.id.drawer_item_extra1:
                openUrl(StoreLinks.getFaqUrl(this));
                break;
            case R.id.drawer_item_extra2:
                openUrl(StoreLinks.getFacebookUrl(this));
                break;
            case R.id.drawer_item_extra3:
                openUrl(StoreLinks.getGooglePlusUrl(this));
                break;
            case R.id.drawer_item_extra4:
                // The exception is swallowed, so with no app for the link, this item does nothing.
                try {
                    openUrl(StoreLinks.getDeveloperUrl(this));
                } catch (ActivityNotFoundException e) {
                    // no app can open this link
                }
                break;
            case R.id.drawer_item_apply_theme:
                onApplyTheme();
                break;
            default:
                throw new IllegalArgumentException("No such drawer item specified.");
        }
        closeDrawer();
        // Returning false leaves the tapped item unselected in the navigation view.
        return false;
    }

    /**
     * Supplies the MoPub banner unit id from resources to the base ad activity.
     */
    @Override
    protected String getAdUnitId() {
        return getString(R.string.mopub_banner_id);
    }

    protected final boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    protected final void openDrawer() { mDrawerLayout.openDrawer(Gravity.START); }

    protected final void closeDrawer() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Back closes an open drawer first. Otherwise a loaded exit interstitial is shown, and
     * fbExitListener finishes the activity later; with no ad or no network, normal back handling
     * runs.
     */
    @Override
    public void onBackPressed() {
        if (this.isDrawerOpen()) {
            this.closeDrawer();
        } else {
            if (fbExitInterstitial.isAdLoaded() && NetworkUtils.isNetworkAvailable(this))
                fbExitInterstitial.show();
            else {
                Timber.d("No Ads/Internet available on Exit");
                super.onBackPressed();
            }
        }
    }

    /**
     * Order matters: views exist only after setContentView, and the toolbar must be the action bar
     * before setupDrawer uses it. The ad objects are created here, before any tap can reach
     * onApplyTheme or onBackPressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);

        mToolbar.setLogo(R.mipmap.ic_logo);
        // Keeps up to three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.title_main);
        setupDrawer();
        setupCookieNotice();

        // Records the launch time as lastRun in PrefFile. commit writes synchronously, so the
        // value is stored before CheckRecentRun is started below.
        SharedPreferences sharedPref = getSharedPreferences("PrefFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("lastRun", System.currentTimeMillis());
        editor.commit();

        final Animation scaleUpDown = AnimationUtils.loadAnimation(this, R.anim.fab_scale_up_down);
        scaleUpDown.setRepeatCount(Animation.INFINITE); // the animation will repeat forever
        scaleUpDown.setAnimationListener(new SimpleAnimationListener() {
            private long repeatCounter;
            private long startTime;
            @Override
            public void onAnimationStart(Animation animation) {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                long now = System.currentTimeMillis();
                long elapsed = now - startTime;
                Timber.i("onAnimationRepeat: elapeed seconds: %d", elapsed/1000);

                // Trace: repeats 1 to 3 play back to back; repeat 4 raises repeatCounter to 4 and
                // sets the 700 ms offset. Once more than 19500 ms have passed, the first repeat
                // that finds repeatCounter a multiple of 4 sets the repeat count to 0, so the
                // current cycle is the last. That branch does not increment the counter.
                if (elapsed > 19500 && repeatCounter % 4 == 0) {
                    // stop repeating after about 20 seconds
                    animation.setRepeatCount(0);
                }
                else {
                    repeatCounter++;
                    // pause before every fourth repetition
                    animation.setStartOffset(repeatCounter % 4 == 0 ? 700 : 0);
                }

            }
        });
        mFAB.startAnimation(scaleUpDown); // start animation

        Timber.d("Starting CheckRecentRun service...");
        // Started only after lastRun has been written above.
        startService(new Intent(this, CheckRecentRun.class));

        // Each ad starts loading now so it may be ready by the first tap; the unit ids come from
        // string resources.
        fbInterstitial = new InterstitialAd(this, getString(R.string.facebook_apply1_interstitial_id));
        fbInterstitial.setAdListener(fbInterstitialListener);
        fbInterstitial.loadAd();

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(getString(R.string.admob_apply1_interstitial_id));
        adMobInterstitial.setAdListener(adMobListener);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);

        moPubInterstitial = new MoPubInterstitial(this, getString(R.string.mopub_apply_interstitial_id));
        moPubInterstitial.setInterstitialAdListener(moPubListener);
        moPubInterstitial.load();

        fbExitInterstitial = new InterstitialAd(this, getString(R.string.facebook_exit_interstitial_id));
        fbExitInterstitial.setAdListener(fbExitListener);
        fbExitInterstitial.loadAd();

        // Bound to the main looper, since onCreate runs on the main thread.
        exitHandler = new Handler();
    }

    /**
     * Each ad object is null-checked because onCreate may not have reached its creation. Listeners
     * are detached so late callbacks cannot reach this destroyed activity.
     */
    @Override
    protected void onDestroy() {

        // Destroy the interstitials.
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
            fbInterstitial.setAdListener(null);
        }
        if (fbExitInterstitial != null) {
            fbExitInterstitial.destroy();
            fbExitInterstitial.setAdListener(null);
        }
        if (moPubInterstitial != null) {
            moPubInterstitial.destroy();
            moPubInterstitial.setInterstitialAdListener(null);
        }
        if (adMobInterstitial != null) {
            adMobInterstitial.setAdListener(null);
        }
        // Removes the listeners and the animation this activity attached to its views.
        mNavigationView.setNavigationItemSelectedListener(null);
        mTabLayout.setOnTabSelectedListener(null);
        mViewPager.clearOnPageChangeListeners();

        mFAB.clearAnimation();
        Timber.d("onDestroy");
        super.onDestroy();
    }

    /**
     * Hides the refresh action and replaces the apply action with an animated TextView. Tapping it
     * calls onApplyTheme, and it pulses under the same stop-after-about-20-seconds rule as the
     * floating button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.action_refresh).setVisible(false);

        TextView giftLayout = (TextView) LayoutInflater.from(this).inflate(R.layout.partial_gift_action_view, null);
        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onApplyTheme();
            }
        });
        Animation scaleUpDown = AnimationUtils.loadAnimation(this, R.anim.scale_up_down);
        scaleUpDown.setRepeatCount(Animation.INFINITE);
        scaleUpDown.setAnimationListener(new SimpleAnimationListener() {
            private long repeatCounter;
            private long startTime;
            @Override
            public void onAnimationStart(Animation animation) {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                long now = System.currentTimeMillis();
                long elapsed = now - startTime;
                Timber.i("onAnimationRepeat: elapeed seconds: %d", elapsed/1000);

                if (elapsed > 19500 && repeatCounter % 4 == 0) {
                    // stop repeating after about 20 seconds
                    animation.setRepeatCount(0);
                }
                else {
                    repeatCounter++;
                    // pause before every fourth repetition
                    animation.setStartOffset(repeatCounter % 4 == 0 ? 700 : 0);
                }

            }
        });
        giftLayout.startAnimation(scaleUpDown); // start animation

        menu.findItem(R.id.action_apply).setActionView(giftLayout);
        return true;
    }

    /**
     * Handles help and refresh and passes other ids to the base class. Refresh stays handled here
     * even though onCreateOptionsMenu hides it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (R.id.action_help == id) {
            startActivity(new Intent(this, HelpActivity.class));
        } else if (R.id.action_refresh == id) {
            SyncService.startSync(this);
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Mirrors onResume, so the receiver and the preference listener are active only while the
     * activity is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncStatusReceiver);
        AppPrefs.unregisterListener(this, this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // initLoader reuses an existing loader with id 1 across configuration changes and delivers
        // its last cursor again; otherwise it creates one through onCreateLoader.
        getSupportLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(syncStatusReceiver, syncStatusFilter);
        // Broadcasts sent while paused are missed, so the current status is read right after
        // registering.
        onSyncStatusChanged(SyncService.getSyncStatus(this));
        AppPrefs.registerListener(this, this);

        Timber.d("InterstitialStatus: AD_FIRST_TIME %s, FORWARD_INTENT %d", adFirstTime, forwardTarget);

    }


    /**
     * Only the cookie-policy key triggers work here; every key is still passed to the base class.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if (key.equals("pref_cookies_policy_shown")) {
            setupCookieNotice();
        }
    }

}
