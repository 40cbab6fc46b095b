/*
 * Tests the main screen on the rows and preferences that ScreensTest.launch stores. It covers the
 * tabs, menu, drawer and Back; each drawer item's intent; which keyboard Apply opens; the sync
 * snackbar; and the EU cookie notice. assertSkin and assertOpens check the next started activity.
 * offline swaps the active network for null and back. sync stores a status and sends the status
 * broadcast as SyncService does. The shared static app and next come from ScreensTest and are
 * valid only after launch, which the @Before calls.
 */
package com.cylavo.dialer.theme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.cylavo.dialer.theme.service.SyncService;
import com.cylavo.dialer.theme.ui.activity.GiftActivity;
import com.cylavo.dialer.theme.ui.activity.HelpActivity;
import com.cylavo.dialer.theme.ui.activity.MainDrawerActivity;
import com.cylavo.dialer.theme.ui.activity.PrivacyActivity;
import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.cylavo.dialer.theme.ScreensTest.app;
import static com.cylavo.dialer.theme.ScreensTest.drawer;
import static com.cylavo.dialer.theme.ScreensTest.install;
import static com.cylavo.dialer.theme.ScreensTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    MainDrawerActivity main;
    /**
     * Holds the network seen before the first change, so offline(false) can restore it after it
     * was set to null.
     */
    NetworkInfo online;

    @Before
    public void launch() throws Exception {
        main = ScreensTest.launch("");
    }

    /**
     * Apply hands the keyboard's SkinActivity this app's package name as CURRENT_SKIN.
     */
    static void assertSkin(String keyboard, Intent intent) {
        assertEquals(keyboard, intent.getComponent().getPackageName());
        assertEquals("com.cootek.smartinput5.ui.settings.SkinActivity", intent.getComponent().getClassName());
        assertEquals(app.getPackageName(), intent.getStringExtra("CURRENT_SKIN"));
    }

    static void assertOpens(Class<?> screen) {
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captured only once, so later calls never overwrite it with the null set for offline.
        if (online == null) online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(off ? null : online);
    }

    @Test
    public void mainScreenTabsMenuDrawerAndBack() throws Exception {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        // Names come from launch's rows ordered by tab_order: Hot (1) comes before Fresh (2),
        // after the fixed Categories tab. Only Hot has tab_animation set, so only its tab gets an
        // animated custom view.
        String[] names = {"Categories", "Hot", "Fresh"};
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) assertEquals(names[i], tabs.getTabAt(i).getText().toString());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertNotNull(tabs.getTabAt(1).getCustomView().getAnimation());
        assertNull(tabs.getTabAt(2).getCustomView());
        // Launch records lastRun and nextRun in PrefFile.
        SharedPreferences prefs = main.getSharedPreferences("PrefFile", 0);
        assertTrue(prefs.getLong("lastRun", 0) > 0);
        assertTrue(prefs.contains("nextRun"));

        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_refresh).isVisible());
        menu.performIdentifierAction(R.id.action_help, 0);
        assertOpens(HelpActivity.class);

        final DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The drawer opens by itself on this first launch. The first Back closes it; the second
        // finishes the activity.
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.onBackPressed();
        AppLauncher.waitFor(() -> AppLauncher.draw(main) != null && !drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // A later launch leaves the drawer closed. Recreating it, as on rotation, rebuilds the
        // same tabs.
        ActivityController<MainDrawerActivity> again = Robolectric.buildActivity(MainDrawerActivity.class).setup();
        assertFalse(((DrawerLayout) again.get().findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        again.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(names.length, ((TabLayout) again.get().findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void drawerItems() {
        drawer(main, R.id.drawer_item_help);
        assertOpens(HelpActivity.class);
        drawer(main, R.id.drawer_item_privacy_policy);
        assertOpens(PrivacyActivity.class);
        drawer(main, R.id.drawer_item_free_apps);
        assertOpens(GiftActivity.class);
        drawer(main, R.id.drawer_item_rate);
        // By default, rate opens the market: link. Once checkActivities(true) is on and only the
        // Play web URL has a handler, the same item opens the web URL instead.
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
        drawer(main, R.id.drawer_item_share);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(ScreensTest.PLAY + app.getPackageName()));
        drawer(main, R.id.drawer_item_contact);
        // The address is the stored pref_email_contact_us, and the subject is built from the app
        // name.
        assertEquals("mailto:me@x.test?subject=Feedback about " + main.getString(R.string.app_name), next().getDataString());
        // The four extra items open the URLs stored as pref_extra_1 to pref_extra_4, in that
        // order.
        int[] extras = {R.id.drawer_item_extra1, R.id.drawer_item_extra2, R.id.drawer_item_extra3, R.id.drawer_item_extra4};
        for (int i = 0; i < 4; i++) {
            drawer(main, extras[i]);
            assertEquals("https://l" + (i + 1) + ".test", next().getDataString());
        }

        shadowOf(app).checkActivities(true);
        ScreensTest.handles(ScreensTest.PLAY + app.getPackageName());
        drawer(main, R.id.drawer_item_rate);
        assertEquals(ScreensTest.PLAY + app.getPackageName(), next().getDataString());
        // Offline, free apps starts nothing and shows the network error toast instead.
        offline(true);
        drawer(main, R.id.drawer_item_free_apps);
        assertNull(next());
        assertEquals(main.getString(R.string.sync_error_network), ShadowToast.getTextOfLatestToast());
    }

    /**
     * With no keyboard installed, Apply opens Help and shows a toast. The installs imply a
     * preference order of touchpal, then smartinputv5, then freeoem, since each newly installed
     * one takes over. Apply is reached from the fab, the drawer item and the toolbar action view,
     * and all three lead to the same choice.
     */
    @Test
    public void applyThemeOpensTheFirstInstalledKeyboardElseHelp() {
        View fab = main.findViewById(R.id.fab_text);
        ScreensTest.click(fab);
        assertOpens(HelpActivity.class);
        assertEquals(main.getString(R.string.title_help), ShadowToast.getTextOfLatestToast());
        install("com.cootek.smartinputv5.freeoem");
        drawer(main, R.id.drawer_item_apply_theme);
        assertSkin("com.cootek.smartinputv5.freeoem", next());
        install("com.cootek.smartinputv5");
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_apply).getActionView().performClick();
        assertSkin("com.cootek.smartinputv5", next());
        install("com.emoji.keyboard.touchpal");
        ScreensTest.click(fab);
        assertSkin("com.emoji.keyboard.touchpal", next());
    }

    /**
     * Stores the status under pref_sync_status and sends the SYNC_STATUS broadcast, then idles so
     * the activity's receiver runs before the checks.
     */
    void sync(int status, boolean off) {
        offline(off);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_sync_status", status).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(app.getPackageName() + ".broadcast.SYNC_STATUS"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncSnackbarAndCookieNotice() throws Exception {
        // The snackbar shows only when the status is nonzero and the device is offline. Status 3
        // online shows none, 0 offline shows none, and 3 offline shows the network error with
        // Retry, which starts SyncService.
        sync(3, false);
        assertNull(main.findViewById(android.support.design.R.id.snackbar_text));
        sync(0, true);
        assertNull(main.findViewById(android.support.design.R.id.snackbar_text));
        sync(3, true);
        TextView message = (TextView) main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(main.getString(R.string.sync_error_network), message.getText().toString());
        TextView retry = (TextView) main.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("Retry", retry.getText().toString());
        retry.performClick();
        assertEquals(SyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        sync(3, true);
        // Back online with the same status, the snackbar is dismissed. It may animate away, hence
        // the wait.
        sync(3, false);
        AppLauncher.waitFor(() -> main.findViewById(android.support.design.R.id.snackbar_text) == null);

        // The cookie notice stays hidden until the SIM country is an EU one (de), even though
        // launch set pref_show_cookie_policy. Its Privacy link opens PrivacyActivity, and Accept
        // hides the notice for later launches as well.
        assertEquals(View.GONE, main.findViewById(R.id.EUcookies).getVisibility());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        MainDrawerActivity eu = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        assertEquals(View.VISIBLE, eu.findViewById(R.id.EUcookies).getVisibility());
        Spanned text = (Spanned) ((TextView) eu.findViewById(R.id.EUtext)).getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("Privacy", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(null);
        assertOpens(PrivacyActivity.class);
        eu.findViewById(R.id.EUaccept).performClick();
        assertEquals(View.GONE, eu.findViewById(R.id.EUcookies).getVisibility());
        eu = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        assertEquals(View.GONE, eu.findViewById(R.id.EUcookies).getVisibility());
    }
}
