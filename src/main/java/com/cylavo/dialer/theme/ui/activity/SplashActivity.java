/*
 * Shows a splash screen while five interstitial ads load in parallel, then shows at most one of
 * them and moves on to MainDrawerActivity. Each listener only records success or failure in its
 * own AdState, and the choice happens in checkAdStates. run() calls it on the Handler 2000 ms
 * after onStart, then every 500 ms for as long as it returns false. The order of preference is
 * fbFirst, then adMobFirst, then fbSecond and adMobSecond, then appNext. Time windows counted from
 * startTime decide how long a higher-ranked ad is waited for. Closing the shown ad, having no
 * network, every ad failing, or running out of time all end in openMainDrawer, which the leaving
 * flag lets act only once.
 */
package com.cylavo.dialer.theme.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;
import com.cylavo.dialer.theme.service.SyncService;
import com.cylavo.dialer.theme.settings.NetworkUtils;
import com.cylavo.dialer.theme.ui.widget.AppNextAdListener;

import timber.log.Timber;

/**
 * Implements Runnable so the activity itself is the task posted to handler, which lets
 * removeCallbacks(this) in onStop cancel exactly that task.
 */
public final class SplashActivity extends BaseActivity implements Runnable {

    /**
     * Delay before the ad states are checked again
     */
    private static final long DELAY_CHECK_AGAIN = 500;

    /**
     * Holds the latest checkAdStates result; only run() writes and reads it.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private boolean checkPassed = false;
    /**
     * Set once an ad has been shown or the no-ads exit has been chosen, so later checks return
     * true without acting.
     */
    private boolean adSelected = false;
    /**
     * Guards openMainDrawer so the drawer is started and finish() is called once, even when a
     * close callback and a check both reach it.
     */
    private boolean leaving = false;
    /**
     * Starts true, so checks that run before the first onResume return false and are retried
     * instead of showing an ad.
     */
    private boolean paused = true;

    /**
     * Created at the end of onCreate; onStart, which always follows, is the first to post to it.
     */
    private Handler handler;
    /**
     * Creation time in millis; checkAdStates compares the time elapsed since then against 6000,
     * 8000 and 11000 ms.
     */
    private long startTime;
    private InterstitialAd fbFirstInterstitial;
    private InterstitialAd fbSecondInterstitial;
    private com.google.android.gms.ads.InterstitialAd adMobFirstInterstitial;
    private com.google.android.gms.ads.InterstitialAd adMobSecondInterstitial;
    private Interstitial appNextInterstitial;

    /**
     * One AdState per ad, written by that ad's listener and read only by checkAdStates; a state
     * with neither flag set means the ad is still loading.
     */
    private AdState fbFirstState;
    private AdState fbSecondState;
    private AdState adMobFirstState;
    private AdState adMobSecondState;
    private AdState appNextState;

    /**
     * Facebook Interstitial callback listener
     */
    private final InterstitialAdListener fbFirstListener = new InterstitialAdListener() {
        // Only marks fbFirst as ready; whether it is shown is decided on the next pass of
        // checkAdStates.
        @Override
        public void onAdLoaded(Ad ad) {
            logElapsed("mFbFirstInterstitial Loaded");
            fbFirstState.setLoaded();
        }

        // Once fbFirst has failed, checkAdStates can take a lower-ranked ad at once instead of
        // waiting out the 6000 ms window.
        @Override
        public void onError(Ad ad, AdError adError) {
            Timber.d("mFbFirstInterstitial Error: %s", adError.getErrorMessage());
            logElapsed("mFbFirstInterstitial Error");
            fbFirstState.setFailed();
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            logElapsed("mFbFirstInterstitial Displayed");
        }

        // Closing the shown ad ends the splash; every listener's close callback does the same.
        @Override
        public void onInterstitialDismissed(Ad ad) {
            Timber.d("mFbFirstInterstitial Closed");
            onAdDismissed();
        }

    };

    /**
     * Same pattern as fbFirstListener for the second fb placement, reporting through
     * fbSecondState.
     */
    private final InterstitialAdListener fbSecondListener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
            logElapsed("mFbSecondInterstitial Loaded");
            fbSecondState.setLoaded();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Timber.d("mFbSecondInterstitial Error: %s", adError.getErrorMessage());
            logElapsed("mFbSecondInterstitial Error");
            fbSecondState.setFailed();
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            logElapsed("mFbSecondInterstitial Displayed");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Timber.d("mFbSecondInterstitial Closed");
            onAdDismissed();
        }
    };

    /**
     * Maps the first AdMob unit's load result onto adMobFirstState; onAdClosed leaves the splash
     * like the other listeners.
     */
    private final AdListener adMobFirstListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            logElapsed("mAdMobFirstInterstitial Loaded");
            adMobFirstState.setLoaded();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // The error code is only logged; any failure code marks the ad as failed.
            Timber.d("mAdMobFirstInterstitial Error: %s ", errorCode);
            logElapsed("mAdMobFirstInterstitial Error");
            adMobFirstState.setFailed();
        }

        @Override
        public void onAdOpened() {
            logElapsed("mAdMobFirstInterstitial Displayed");
        }

        @Override
        public void onAdClosed() {
            Timber.d("mAdMobFirstInterstitial Closed");
            onAdDismissed();
        }
    };

    /**
     * Mirror of adMobFirstListener for the second AdMob unit.
     */
    private final AdListener adMobSecondListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            logElapsed("mAdMobSecondInterstitial Loaded");
            adMobSecondState.setLoaded();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            Timber.d("mAdMobSecondInterstitial Error: %s ", i);
            logElapsed("mAdMobSecondInterstitial Error");
            adMobSecondState.setFailed();
        }

        @Override
        public void onAdOpened() {
            logElapsed("mAdMobSecondInterstitial Displayed");
        }

        @Override
        public void onAdClosed() {
            Timber.d("mAdMobSecondInterstitial Closed");
            onAdDismissed();
        }
    };

    /**
     * This one object serves as the loaded, closed and error callback, since onCreate registers it
     * three times on appNextInterstitial.
     */
    private final AppNextAdListener appNextListener = new AppNextAdListener() {
        @Override
        public void adLoaded() {
            logElapsed("mAppNextInterstitial Loaded");
            appNextState.setLoaded();
        }

        @Override
        public void adError(String error) {
            Timber.d("mAppNextInterstitial Error: %s ", error);
            logElapsed("mAppNextInterstitial Error");
            appNextState.setFailed();
        }

        @Override
        public void onAdClosed() {
            Timber.d("mAppNextInterstitial Closed");
            onAdDismissed();
        }
    };

    /**
     * Logs the time elapsed since the activity was created, followed by a message
     */
    private void logElapsed(final String msg) {
        // Prints the millis since startTime, for example 7300 when called 7.3 s after onCreate.
        Timber.d("%d millis elapsed. %s", System.currentTimeMillis() - startTime, msg);
    }

    /**
     * Reached from every close callback; repeated calls are ignored because openMainDrawer checks
     * leaving.
     */
    private void onAdDismissed() {
        Timber.d("onAdDismissed");
        openMainDrawer();
    }

    /**
     * @return false if the ad states should be checked again later
     */
    private boolean checkAdStates() {
        Timber.d("checkAdStates");
        // The first three guards fall through to return true, which stops polling for good; only
        // the paused case returns false so the check is retried.
        if (leaving) {
            Timber.w("Skip: leaving splash activity.");
        } else if (adSelected) {
            Timber.w("Skip: an ad has been already selected.");
        } else if (isFinishing()) {
            Timber.w("Skip: Activity is finishing.");
        } else if (paused) {
            Timber.w("Skip: activity is paused, leaving it.");
            return false;
        } else {
            // elapsed drives the waiting windows below; for example, 7000 ms is past the 6000 ms
            // check but still inside the 8000 ms one.
            long elapsed = System.currentTimeMillis() - startTime;
            // network detection
            if (!NetworkUtils.isNetworkAvailable(this)) {
                // With no network the splash ends at once and true is returned; adSelected stays
                // false, but leaving now blocks any later choice.
                Timber.w("No internet available for showing Ads, starting DrawerActivity");
                openMainDrawer();
            }
            // All ads failed, leaving SplashActivity
            else if (fbFirstState.isFailed() && fbSecondState.isFailed() && adMobFirstState.isFailed() && adMobSecondState.isFailed() && appNextState.isFailed()) {
                // Every ad has failed, so waiting longer cannot help.
                logElapsed("All Ads are failed, leaving");
                openMainDrawer();
            }
            // FacebookFirst failed and AdMobFirst loaded, show AdMobFirst.
            else if (fbFirstState.isFailed() && adMobFirstState.isLoaded()) {
                // These early branches show a fallback before its window opens when every ad
                // ranked above it has already failed; for example, fbFirst failed and adMobFirst
                // loaded at 3000 ms shows adMobFirst without waiting for 6000 ms.
                logElapsed("mAdMobFirstInterstitial RealDisplayed before next delay");
                adSelected = true;
                adMobFirstInterstitial.show();
            }
            // FacebookFirst and AdMobFirst failed, FacebookSecond loaded, show FacebookSecond.
            else if (fbFirstState.isFailed() && adMobFirstState.isFailed() && fbSecondState.isLoaded()) {
                logElapsed("mFbSecondInterstitial RealDisplayed before next delay");
                adSelected = true;
                fbSecondInterstitial.show();
            }
            // FacebookFirst, AdMobFirst and FacebookSecond failed, AdMobSecond loaded.
            else if (fbFirstState.isFailed() && adMobFirstState.isFailed() && fbSecondState.isFailed() && adMobSecondState.isLoaded()) {
                logElapsed("mAdMobSecondInterstitial RealDisplayed before next delay");
                adSelected = true;
                adMobSecondInterstitial.show();
            }
            // All but AppNext failed, AppNext loaded.
            else if (fbFirstState.isFailed() && adMobFirstState.isFailed() && fbSecondState.isFailed() && adMobSecondState.isFailed() && appNextState.isLoaded()) {
                logElapsed("mAppNextInterstitial RealDisplayed before next delay");
                adSelected = true;
                appNextInterstitial.showAd();
            }
            // FacebookFirst is loaded, show FB
            else if (fbFirstState.isLoaded()) {
                // fbFirst is the top choice and is shown as soon as it has loaded, at any elapsed
                // time.
                logElapsed("mFbFirstInterstitial RealDisplayed");
                adSelected = true;
                fbFirstInterstitial.show();
            }
            // FB loaded delay
            else if (elapsed < 6000) {
                // Under 6000 ms with fbFirst still loading, the check waits; for example, at 3000
                // ms with adMobFirst loaded this returns false and the check reruns 500 ms later.
                logElapsed("skip: interval < FACEBOOK_BIS_PRIORITY_DELAY");
                return false;
            }
            // AdMob loaded, show AdMob
            else if (adMobFirstState.isLoaded()) {
                // From 6000 ms on, adMobFirst wins if it has loaded, even while fbFirst is still
                // loading.
                logElapsed("mAdMobFirstInterstitial RealDisplayed");
                adSelected = true;
                adMobFirstInterstitial.show();

            }
            // Admob loaded delay
            else if (elapsed < 8000) {
                // Between 6000 and 8000 ms the check waits for adMobFirst, though fbFirst is still
                // taken above if it loads meanwhile.
                logElapsed("skip: interval < AD_MOB_PRIORITY_DELAY");
                return false;
            }
            // FacebookSecond Loaded
            else if (fbSecondState.isLoaded()) {
                // From 8000 ms on, fbSecond and then adMobSecond are taken, with no extra wait
                // between them.
                logElapsed("mFbSecondInterstitial RealDisplayed");
                adSelected = true;
                fbSecondInterstitial.show();
            }
            // AdMobSecond Loaded
            else if (adMobSecondState.isLoaded()) {
                logElapsed("mAdMobSecondInterstitial RealDisplayed");
                adSelected = true;
                adMobSecondInterstitial.show();
            }
            // AppNext loaded delay
            else if (elapsed < 11000) {
                // Between 8000 and 11000 ms a loaded appNext is passed over, unless every other ad
                // has failed, in which case the earlier branch took it.
                logElapsed("skip: interval < APP_NEXT_PRIORITY_DELAY");
                return false;
            }
            // AppNext loaded
            else if (appNextState.isLoaded()) {
                // From 11000 ms on, appNext is the last candidate.
                logElapsed("mAppNextInterstitial RealDisplayed");
                adSelected = true;
                appNextInterstitial.showAd();
            } else {
                // At 11000 ms or later with nothing usable loaded, the splash gives up; for
                // example, fbFirst and adMobFirst both still loading at 11500 ms ends here.
                logElapsed("NoAds available, leaving SplashScreen");
                adSelected = true;
                openMainDrawer();

            }
        }

        // True means run() schedules no further check.
        return true;
    }

    /**
     * Open MainDrawerActivity and finish self
     */
    public void openMainDrawer() {
        // leaving is set before startActivity, so any later or reentrant call does nothing.
        if (!leaving) {
            leaving = true;
            startActivity(new Intent(this, MainDrawerActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Sync starts only on first creation, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            SyncService.startSync(this);
        }

        // Set before any load starts, so every logged time and every window counts from this
        // moment.
        startTime = System.currentTimeMillis();

        // Facebook FacebookFirst
        fbFirstState = new AdState();
        fbFirstInterstitial = new InterstitialAd(this, getString(R.string.facebook_start1_interstitial_id));
        fbFirstInterstitial.setAdListener(fbFirstListener);
        // All five loads start here in parallel; their results arrive through the listeners and
        // are acted on only by checkAdStates.
        fbFirstInterstitial.loadAd();

        // Facebook FacebookSecond
        fbSecondState = new AdState();
        fbSecondInterstitial = new InterstitialAd(this, getString(R.string.facebook_start2_interstitial_id));
        fbSecondInterstitial.setAdListener(fbSecondListener);
        fbSecondInterstitial.loadAd();

        // AdMob
        adMobFirstState = new AdState();
        adMobFirstInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobFirstInterstitial.setAdUnitId(getString(R.string.admob_start1_interstitial_id));
        adMobFirstInterstitial.setAdListener(adMobFirstListener);
        AdRequest request = new AdRequest.Builder().build();
        adMobFirstInterstitial.loadAd(request);

        // AdMob
        adMobSecondState = new AdState();
        adMobSecondInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobSecondInterstitial.setAdUnitId(getString(R.string.admob_start2_interstitial_id));
        adMobSecondInterstitial.setAdListener(adMobSecondListener);
        AdRequest request2 = new AdRequest.Builder().build();
        adMobSecondInterstitial.loadAd(request2);

        // AppNext
        appNextState = new AdState();
        InterstitialConfig config = new InterstitialConfig();
        // Lets the back button close the appNext ad.
        config.setBackButtonCanClose(true);
        appNextInterstitial = new Interstitial(this, getString(R.string.appnext_start_interstitial_id), config);
        // The same listener object is registered for all three appNext callbacks.
        appNextInterstitial.setOnAdLoadedCallback(appNextListener);
        appNextInterstitial.setOnAdClosedCallback(appNextListener);
        appNextInterstitial.setOnAdErrorCallback(appNextListener);
        appNextInterstitial.loadAd();

        // Created last; it is not used until onStart posts the first check.
        handler = new Handler();
    }

    @Override
    protected void onDestroy() {
        // Each ad drops its reference to this activity's listeners; the two fb ads are also
        // destroyed.
        if (null != adMobFirstInterstitial) {
            adMobFirstInterstitial.setAdListener(null);
        }
        if (null != adMobSecondInterstitial) {
            adMobSecondInterstitial.setAdListener(null);
        }
        if (null != appNextInterstitial) {
            appNextInterstitial.setOnAdLoadedCallback(null);
            appNextInterstitial.setOnAdClosedCallback(null);
            appNextInterstitial.setOnAdErrorCallback(null);
        }
        if (null != fbFirstInterstitial) {
            fbFirstInterstitial.setAdListener(null);
            fbFirstInterstitial.destroy();
        }
        if (null != fbSecondInterstitial) {
            fbSecondInterstitial.setAdListener(null);
            fbSecondInterstitial.destroy();
        }
        Timber.d("onDestroy");
        // BaseActivity's onDestroy then hands this activity to the application's ref watcher.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, checkAdStates returns false, so polling goes on without choosing an ad.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first check comes 2000 ms after each start; later checks follow every
        // DELAY_CHECK_AGAIN ms from run().
        handler.postDelayed(this, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any pending check so none runs while stopped; the next onStart schedules a fresh
        // one.
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // A finishing activity stops polling without checking.
        if (isFinishing()) {
            Timber.w("isFinishing");
        } else {
            checkPassed = checkAdStates();
            if (!checkPassed) {
                // Reschedules only when checkAdStates asks for another look.
                handler.postDelayed(this, DELAY_CHECK_AGAIN);
            }
        }
    }

    /**
     * Two independent flags per ad, both false at first; each setter only ever sets its flag to
     * true, so a state never goes back to loading. The setters return this, but no caller uses the
     * return value.
     */
    class AdState {
        private boolean loaded = false;
        private boolean failed = false;

        public boolean isLoaded() {
            return loaded;
        }

        public AdState setLoaded() {
            loaded = true;
            return this;
        }

        public boolean isFailed() {
            return failed;
        }

        public AdState setFailed() {
            failed = true;
            return this;
        }
    }
}
