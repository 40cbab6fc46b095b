/*
 * Robolectric tests for how MainDrawerActivity places ads. setUp builds the activity and closes
 * its drawer. adType stores a new ad type and installs a native listener that counts failures. The
 * tests then check three things: which view the ad container holds, how interstitials hold back an
 * action until the activity's own listener reports dismissal, and how actions run at once when no
 * ad is loaded or the device is offline. Interstitial state is forced by setting each ad's loaded
 * field to true before the triggering action.
 */
package com.cylavo.dialer.theme;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.cylavo.dialer.theme.ui.activity.MainDrawerActivity;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.cylavo.dialer.theme.SplashAdsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdPlacementsTest {
    private ActivityController<MainDrawerActivity> controller;
    private MainDrawerActivity a;
    /**
     * Incremented in onNativeFail of the listener that adType installs, and read as the number of
     * native requests made since the last ad type switch.
     */
    private int requests;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainDrawerActivity.class).setup();
        a = controller.get();
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START, false);
    }

    /**
     * Returns the only view in the ad container and fails if the container holds none or several,
     * so each check sees exactly one ad kind.
     */
    private View ad() {
        ViewGroup container = (ViewGroup) a.findViewById(R.id.ad_container);
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    private void adType(String type) throws Exception {
        // commit writes synchronously. The activity reacts to this stored value: right after it,
        // the container already holds the matching ad view.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("pref_main_ad_type", type).commit();
        // Reset here so the counts asserted below start from the switch.
        requests = 0;
        Object loader = get(a, "nativeAdLoader");
        // Only the native layout has a loader. Under banner it reads back as null, so no listener
        // is swapped in.
        if (loader != null) set(loader, "listener", new MoPubNative.MoPubNativeNetworkListener() {
            public void onNativeLoad(NativeAd ad) {
            }

            public void onNativeFail(NativeErrorCode code) {
                requests++;
            }
        });
    }

    @Test
    public void theStoredAdTypeDecidesTheAdContainer() throws Exception {
        // Native is what a fresh activity shows, before any type is stored.
        assertNotNull(ad().findViewById(R.id.native_banner_title));
        adType("banner");
        assertTrue(ad() instanceof MoPubView);
        assertNull(get(a, "nativeAdLoader"));
        idle(30000);
        adType("native");
        assertNotNull(ad().findViewById(R.id.native_banner_title));
        // Trace of the native refresh: 1 request right after the switch, 2 after 30 s, still 2
        // after 60 s while paused, and 3 as soon as the activity resumes.
        idle(1);
        assertEquals(1, requests);
        idle(30000);
        assertEquals(2, requests);
        controller.pause();
        idle(60000);
        assertEquals(2, requests);
        controller.resume();
        idle(1);
        assertEquals(3, requests);
    }

    /**
     * Selects the Contact drawer item as the navigation listener would receive it; its action
     * starts a mailto intent.
     */
    private void contact() {
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.drawer_item_contact));
    }

    /**
     * idle(1) lets work posted on the looper by the click run before the test looks for a started
     * activity.
     */
    private void applyTheme() {
        a.findViewById(R.id.fab_text).performClick();
        idle(1);
    }

    @Test
    public void interstitialsComeBeforeTheirActions() throws Exception {
        set(get(a, "moPubInterstitial"), "loaded", true);
        applyTheme();
        assertNull(next());
        ((MoPubInterstitial.InterstitialAdListener) get(a, "moPubListener")).onInterstitialDismissed(null);
        assertEquals("HelpActivity", next());
        // A second apply opens Help straight away, so an interstitial that was already shown does
        // not gate the next action.
        applyTheme();
        assertEquals("HelpActivity", next());

        set(get(a, "adMobInterstitial"), "loaded", true);
        contact();
        assertNull(next());
        ((AdListener) get(a, "adMobListener")).onAdClosed();
        assertEquals("mailto", shadowOf(a.getApplication()).getNextStartedActivity().getData().getScheme());

        // Installing this keyboard makes apply lead to its SkinActivity instead of Help. Here the
        // Facebook interstitial gates that action.
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = "com.emoji.keyboard.touchpal";
        shadowOf(a.getPackageManager()).installPackage(keyboard);
        set(get(a, "fbInterstitial"), "loaded", true);
        applyTheme();
        assertNull(next());
        ((InterstitialAdListener) get(a, "fbInterstitialListener")).onInterstitialDismissed(null);
        assertEquals("SkinActivity", next());

        set(get(a, "fbExitInterstitial"), "loaded", true);
        // With the exit interstitial loaded, Back keeps the activity open. After dismissal the
        // finish comes only once 1 s of looper time has passed.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        ((InterstitialAdListener) get(a, "fbExitListener")).onInterstitialDismissed(null);
        idle(1000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutAdsOrOfflineTheActionsRunAtOnce() throws Exception {
        // No ad is loaded here, so apply opens Help at once. Then both Facebook ads are marked
        // loaded but the active network is set to null, and contact and Back still act
        // immediately: the ads are skipped when offline.
        applyTheme();
        assertEquals("HelpActivity", next());
        set(get(a, "fbInterstitial"), "loaded", true);
        set(get(a, "fbExitInterstitial"), "loaded", true);
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        contact();
        assertEquals("mailto", shadowOf(a.getApplication()).getNextStartedActivity().getData().getScheme());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
