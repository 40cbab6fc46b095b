/*
 * Robolectric tests of how SplashActivity picks an ad or leaves for the main screen. Each case
 * builds a fresh activity, sets the private state of five ad slots by reflection to loaded, failed
 * or pending, and attaches listeners that record which interstitial opens. The main looper is then
 * advanced by hand to a time counted from creation. The outcome is read, in order, as the next
 * started activity, the recorded ad, the adSelected flag, or else "wait". start and controller
 * carry the current activity and its creation time between the helpers.
 */
package com.cylavo.dialer.theme;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.cylavo.dialer.theme.service.SyncService;
import com.cylavo.dialer.theme.ui.activity.SplashActivity;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAdsTest {
    /**
     * Field-name prefixes in priority order: splash reads ADS[i] + "State" for all five, and
     * ADS[i] + "Interstitial" for the first four only.
     */
    private static final String[] ADS = {"fbFirst", "adMobFirst", "fbSecond", "adMobSecond", "appNext"};
    /**
     * Name of the ad whose display callback fired; splash resets it to null and result reports it
     * when no activity was started.
     */
    private String shown;
    private ActivityController<SplashActivity> controller;
    /**
     * Uptime in ms when the current splash was built; idleTo offsets from it.
     */
    private long start;

    /**
     * Walks up the superclass chain until some class declares the field. If no class does,
     * getSuperclass ends at null and the next getDeclaredField call throws NullPointerException.
     */
    static Field field(Class<?> c, String name) {
        for (; ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
    }

    static Object get(Object o, String name) throws Exception {
        return field(o.getClass(), name).get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o.getClass(), name).set(o, value);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void idleTo(long ms) {
        // Idles only the remaining gap, so calls aim at absolute times after creation; e.g. with
        // 1999 ms already gone, idleTo(2000) idles 1 ms.
        idle(start + ms - SystemClock.uptimeMillis());
    }

    static String next() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The greedy regex drops everything up to the last dot, so
        // ".ui.activity.MainDrawerActivity" gives "MainDrawerActivity"; null means no activity was
        // started.
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** A splash whose ads are loaded (L), failed (F) or pending (P), in ADS order; states are set before its first check. */
    private SplashActivity splash(String states) throws Exception {
        // Moves the previous activity out of the resumed state before the next one is built.
        if (controller != null) controller.pause().stop();
        // Taken before setup so that idleTo measures from creation.
        start = SystemClock.uptimeMillis();
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity a = controller.get();
        shown = null;
        for (int i = 0; i < 5; i++) {
            Object s = get(a, ADS[i] + "State");
            set(s, "loaded", states.charAt(i) == 'L');
            set(s, "failed", states.charAt(i) == 'F');
            // appNext (i = 4) gets only its state; the break leaves its interstitial without a
            // display hook.
            if (i > 3) break;
            final String name = ADS[i];
            Object ad = get(a, name + "Interstitial");
            set(ad, "loaded", true);
            // The first SDK type gets a dynamic proxy that records the name on
            // onInterstitialDisplayed and returns null from every other method; the other type
            // records it in onAdOpened.
            if (ad instanceof InterstitialAd) {
                ((InterstitialAd) ad).setAdListener((InterstitialAdListener) Proxy.newProxyInstance(
                        InterstitialAdListener.class.getClassLoader(), new Class<?>[]{InterstitialAdListener.class},
                        (p, m, x) -> m.getName().equals("onInterstitialDisplayed") ? shown = name : null));
            } else {
                ((com.google.android.gms.ads.InterstitialAd) ad).setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        shown = name;
                    }
                });
            }
        }
        return a;
    }

    /** Runs the first check (2 s after start) with the given time elapsed since creation; returns what followed. */
    private String check(SplashActivity a, long elapsed) throws Exception {
        set(a, "startTime", System.currentTimeMillis() - elapsed);
        idleTo(2000);
        return result(a);
    }

    private String result(SplashActivity a) throws Exception {
        String n = next();
        // appNext is reported through adSelected because it has no display hook here.
        return n != null ? n : shown != null ? shown : (Boolean) get(a, "adSelected") ? "appNext" : "wait";
    }

    @Test
    public void checkAdStatesPicksTheAdByPriorityAndWindow() throws Exception {
        // Each case is "states elapsedMs expected". A loaded ad with nothing pending ahead wins at
        // once. A pending ad ahead holds lower ones back until a cut-off: PLPPP waits at 5500 ms
        // but shows adMobFirst at 6000, PPLLP shows fbSecond at 8000, and PPPPL shows appNext at
        // 11000. All pending at 11000 or all failed goes to MainDrawerActivity.
        String[] cases = {
                "FLPPP 0 adMobFirst", "FFLPP 0 fbSecond", "FFFLP 0 adMobSecond", "FFFFL 0 appNext",
                "LLLLL 0 fbFirst", "FPLPP 0 wait", "PLPPP 5500 wait", "PLPPP 6000 adMobFirst",
                "PPLLP 7500 wait", "PPLLP 8000 fbSecond", "PPPLP 8000 adMobSecond", "PPPPL 10500 wait",
                "PPPPL 11000 appNext", "PPPPP 11000 MainDrawerActivity", "FFFFF 0 MainDrawerActivity"};
        for (String c : cases) {
            String[] p = c.split(" ");
            // The case string is the assertion message, so a failure names its row.
            assertEquals(c, p[2], check(splash(p[0]), Long.parseLong(p[1])));
        }
        SplashActivity a = splash("LLLLL");
        // With no active network, even five loaded ads lead straight to the main screen.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("MainDrawerActivity", check(a, 0));
    }

    @Test
    public void checksFrom2sThenEveryHalfSecondWhileWaitingAndAgainOnceResumed() throws Exception {
        // All failed: nothing is started at 1999 ms, and the move happens exactly at 2000 ms.
        SplashActivity a = splash("FFFFF");
        idleTo(1999);
        assertNull(next());
        idle(1);
        assertEquals("MainDrawerActivity", next());
        // The first check waits. Moving startTime back 6 s lets the next check, 500 ms later, pick
        // adMobFirst, and not a millisecond earlier.
        a = splash("PLPPP");
        assertEquals("wait", check(a, 0));
        set(a, "startTime", System.currentTimeMillis() - 6000);
        idleTo(2499);
        assertEquals("wait", result(a));
        idle(1);
        assertEquals("adMobFirst", result(a));
        // While paused, no check acts even after 5 s; after resuming, one acts within 500 ms.
        a = splash("FFFFF");
        controller.pause();
        idle(5000);
        assertEquals("wait", result(a));
        controller.resume();
        idle(500);
        assertEquals("MainDrawerActivity", next());
    }

    @Test
    public void syncsOnceAndLeavesOnce() throws Exception {
        // Built without splash so that the first creation's service start is seen on its own.
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(SyncService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        // Recreating the activity must not start SyncService a second time.
        controller.recreate();
        assertNull(app.getNextStartedService());
        SplashActivity a = splash("LPPPP");
        assertEquals("fbFirst", check(a, 0));
        ((InterstitialAdListener) get(a, "fbFirstListener")).onInterstitialDismissed(null);
        assertEquals("MainDrawerActivity", next());
        ((AdListener) get(a, "adMobFirstListener")).onAdClosed();
        idle(10000);
        assertNull(next());
    }
}
