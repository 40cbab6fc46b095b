/*
 * Screen tests built on a fixed data set. launch stores preferences, inserts two tabs, two
 * categories and four themes through the provider, marks two themes installed, and starts the app
 * through AppLauncher. A MockWebServer answers every image request with the app's logo PNG, and
 * image URLs are its root plus a name, so Glide loads real bitmaps. The static helpers here are
 * shared with MainScreenTest and rely on app, which launch sets. Each screen test ends by checking
 * Up to the main screen.
 */
package com.cylavo.dialer.theme;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.cylavo.dialer.theme.provider.TabsContract;
import com.cylavo.dialer.theme.ui.activity.CategoryActivity;
import com.cylavo.dialer.theme.ui.activity.GiftActivity;
import com.cylavo.dialer.theme.ui.activity.HelpActivity;
import com.cylavo.dialer.theme.ui.activity.MainDrawerActivity;
import com.cylavo.dialer.theme.ui.activity.PrivacyActivity;
import com.cylavo.dialer.theme.ui.activity.ThemeDetailActivity;
import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;
import com.mopub.nativeads.MoPubRecyclerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The web URL prefix the app uses when a market: link has no handler while checkActivities is
     * on.
     */
    static final String PLAY = "https://play.google.com/store/apps/details?id=";
    /**
     * Set by launch and static, so the static helpers in this class and in MainScreenTest can read
     * it.
     */
    static Application app;
    MockWebServer images = new MockWebServer();
    MainDrawerActivity main;

    /** Launches the app on the rows and config made here; x.Blue and x.Jade are installed. */
    static MainDrawerActivity launch(String img) throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Marking the bootstrap done keeps the bundled file from loading, so only the rows
        // inserted below are shown.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_data_bootstrap_done", true)
                .putBoolean("pref_show_cookie_policy", true).putString("pref_email_contact_us", "me@x.test")
                .putString("pref_extra_1", "https://l1.test").putString("pref_extra_2", "https://l2.test")
                .putString("pref_extra_3", "https://l3.test").putString("pref_extra_4", "https://l4.test").commit();
        ContentResolver r = app.getContentResolver();
        // Rows are inserted out of order, and the screens show them sorted by tab_order and
        // category_order: Hot before Fresh, Bold before Retro.
        r.bulkInsert(TabsContract.Tabs.contentUri, new ContentValues[]{cv("tab_id", "t2", "tab_name", "Fresh", "tab_order", "2"),
                cv("tab_id", "t1", "tab_name", "Hot", "tab_order", "1", "tab_animation", "1")});
        r.bulkInsert(TabsContract.CategoriesTable.contentUri, new ContentValues[]{
                cv("category_id", "c2", "category_name", "Retro", "category_order", "2", "category_image_url", img + "c2"),
                cv("category_id", "c1", "category_name", "Bold", "category_order", "1", "category_image_url", img + "c1")});
        // Columns are name, category, tab, order and the also-installed flag. Category c1 lists
        // Red, Blue and Jade (orders 1, 2, 4). Tab t1 shows Red and Gold, leaving out the
        // installed Blue. Red's also-installed strip holds the flagged themes that are not
        // installed, Red and Gold: Jade is installed and Blue's flag is 0.
        String[][] t = {{"Gold", "c2", "t1", "3", "1"}, {"Red", "c1", "t1", "1", "1"}, {"Blue", "c1", "t1", "2", "0"}, {"Jade", "c1", "t2", "4", "1"}};
        ContentValues[] themes = new ContentValues[t.length];
        for (int i = 0; i < t.length; i++) {
            themes[i] = cv("theme_name", t[i][0], "theme_package_name", "x." + t[i][0], "theme_category_id", t[i][1],
                    "theme_tab_id", t[i][2], "theme_order", t[i][3], "theme_also_installed", t[i][4], "theme_icon_url", img + t[i][0]);
        }
        r.bulkInsert(TabsContract.ThemeUris.contentUri, themes);
        install("x.Blue");
        install("x.Jade");
        return AppLauncher.launch();
    }

    /**
     * Takes alternating keys and values, all stored as strings. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    static ContentValues cv(String... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) v.put(kv[i], kv[i + 1]);
        return v;
    }

    /**
     * Registers a package with only its name set, which is enough for the app's installed-package
     * checks in these tests.
     */
    static void install(String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    /** Lets something handle a VIEW of this url, for checkActivities(true). */
    static void handles(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    /**
     * Takes the next started activity intent from the queue. It returns null when none is queued,
     * which tests use to show nothing started.
     */
    static Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Runs the item's action through the menu, as a tap on it would, without opening the drawer.
     */
    static void drawer(MainDrawerActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Checks that the intent targets the expected class before building and setting up that
     * activity from it.
     */
    static <T extends AppCompatActivity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reads only the children laid out now, so off-screen rows are not listed. It waits until at
     * least one child exists.
     */
    static List<String> titles(RecyclerView list, int id) throws Exception {
        AppLauncher.waitFor(() -> list.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return titles;
    }

    /**
     * Finds the page by its FragmentPagerAdapter tag. Page 0 is Categories and page 1 is the first
     * data tab.
     */
    static RecyclerView page(MainDrawerActivity main, int i) {
        return (RecyclerView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).getView().findViewById(R.id.recycler_view);
    }

    /** Up is handled through NavUtils (true only with a parent intent); the parent is the main screen. */
    static void up(AppCompatActivity screen) {
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertEquals(MainDrawerActivity.class.getName(), screen.getSupportParentActivityIntent().getComponent().getClassName());
    }

    /** A ButterKnife click re-enables clicks through a post on the main looper. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void serveImages() throws Exception {
        // The path is relative, so the tests must run with the module directory as the working
        // directory.
        final byte[] png = Files.readAllBytes(new File("src/main/res/mipmap-mdpi/ic_logo.png").toPath());
        images.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets the same PNG, whatever its path.
                return new MockResponse().setBody(new Buffer().write(png)).setHeader("Content-Type", "image/png");
            }
        });
        images.start();
    }

    @After
    public void stop() throws Exception {
        images.shutdown();
    }

    @Test
    public void categoriesTabOpensACategoryWithAllItsThemes() throws Exception {
        main = launch(images.url("/").toString());
        RecyclerView list = page(main, 0);
        // Bold comes before Retro by category_order 1 and 2.
        assertEquals(Arrays.asList("Bold", "Retro"), titles(list, R.id.solution_title));
        list.getChildAt(0).performClick();
        CategoryActivity category = open(CategoryActivity.class, next());
        assertEquals("Bold", category.getSupportActionBar().getTitle());
        // A category lists its installed themes too (Blue, Jade), in orders 1, 2 and 4.
        assertEquals(Arrays.asList("Red", "Blue", "Jade"), titles((RecyclerView) category.findViewById(R.id.recycler_view), R.id.theme_title));
        up(category);
    }

    @Test
    public void tabPageLeavesOutInstalledThemesAndOpensTheDetail() throws Exception {
        main = launch(images.url("/").toString());
        RecyclerView grid = page(main, 1);
        // This is tab t1 without the installed Blue: Red (order 1), then Gold (order 3).
        assertEquals(Arrays.asList("Red", "Gold"), titles(grid, R.id.theme_title));
        grid.getChildAt(0).performClick();
        ThemeDetailActivity detail = open(ThemeDetailActivity.class, next());
        assertEquals("Red", detail.getSupportActionBar().getTitle());
        final ImageView image = (ImageView) detail.findViewById(R.id.theme_image);
        // Glide fades in the image, so the drawable becomes a TransitionDrawable whose second
        // layer is the loaded bitmap.
        AppLauncher.waitFor(() -> image.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) image.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);

        // Tapping the image opens the market: link. With checkActivities on, a market: intent
        // without a handler cannot start, so the download button opens the Play web URL that
        // handles() registered. Checking is turned off again afterward.
        click(image);
        assertEquals("market://details?id=x.Red", next().getDataString());
        shadowOf(app).checkActivities(true);
        handles(PLAY + "x.Red");
        click(detail.findViewById(R.id.fab_download));
        assertEquals(PLAY + "x.Red", next().getDataString());
        shadowOf(app).checkActivities(false);

        assertFalse(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_download).isVisible());
        // The hidden Download item still runs when clicked through the shadow, and it shows this
        // toast.
        shadowOf(detail).clickMenuItem(R.id.action_download);
        assertEquals("Download action in hidden Download menu item!", ShadowToast.getTextOfLatestToast());

        RecyclerView strip = (RecyclerView) detail.getSupportFragmentManager()
                .findFragmentById(R.id.also_installed_fragment).getView().findViewById(R.id.recycler_view);
        assertEquals(GridLayoutManager.HORIZONTAL, ((GridLayoutManager) strip.getLayoutManager()).getOrientation());
        AppLauncher.waitFor(() -> strip.getChildCount() > 0);
        HashSet<String> shown = new HashSet<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).performClick();
            // Each strip item opens a detail screen carrying the package under the app-prefixed
            // PACKAGE_NAME extra.
            shown.add(next().getStringExtra(app.getPackageName() + ".extras.PACKAGE_NAME"));
        }
        assertEquals(new HashSet<>(Arrays.asList("x.Red", "x.Gold")), shown);
        up(detail);

        // The screen is rebuilt from the same intent and recreated, as on rotation. The image and
        // the two-item strip come back.
        ThemeDetailActivity turned = Robolectric.buildActivity(ThemeDetailActivity.class, detail.getIntent()).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ImageView) turned.findViewById(R.id.theme_image)).getDrawable() != null);
        assertEquals(2, ((RecyclerView) turned.getSupportFragmentManager().findFragmentById(R.id.also_installed_fragment)
                .getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void helpFreeAppsAndPrivacyScreens() throws Exception {
        // An empty image base is fine here because these screens show no theme images.
        main = launch("");
        drawer(main, R.id.drawer_item_help);
        HelpActivity help = open(HelpActivity.class, next());
        assertEquals(help.getString(R.string.help_text), ((TextView) help.findViewById(R.id.help_text)).getText().toString());
        assertEquals(help.getString(R.string.help_text2), ((TextView) help.findViewById(R.id.help_text2)).getText().toString());
        // The FAQ link opens the URL stored as pref_extra_1.
        assertEquals("Questions? Read our FAQ", ((TextView) help.findViewById(R.id.help_text3)).getText().toString());
        click(help.findViewById(R.id.help_text3));
        assertEquals("https://l1.test", next().getDataString());
        View button = help.findViewById(R.id.button_download);
        // Without a keyboard, Download opens that keyboard's market page with a referrer, or the
        // web URL once checking is on. After a supported keyboard is installed, the same button
        // applies the theme in it.
        click(button);
        assertEquals("market://details?id=com.emoji.keyboard.touchpal&referrer=utm_source=theme", next().getDataString());
        shadowOf(app).checkActivities(true);
        handles(PLAY + "com.emoji.keyboard.touchpal&referrer=utm_source=theme");
        click(button);
        assertEquals(PLAY + "com.emoji.keyboard.touchpal&referrer=utm_source=theme", next().getDataString());
        shadowOf(app).checkActivities(false);
        install("com.cootek.smartinputv5");
        click(button);
        MainScreenTest.assertSkin("com.cootek.smartinputv5", next());
        up(help);

        drawer(main, R.id.drawer_item_free_apps);
        GiftActivity gift = open(GiftActivity.class, next());
        // The gift list is wrapped in MoPub's recycler adapter and holds one item.
        RecyclerView.Adapter gifts = ((RecyclerView) gift.findViewById(R.id.recycler_view)).getAdapter();
        assertTrue(gifts instanceof MoPubRecyclerAdapter);
        assertEquals(1, gifts.getItemCount());
        View progress = gift.findViewById(R.id.progress_bar);
        // The progress bar stays for 10 s of looper time: it is still visible at 9 s and gone at
        // 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, progress.getVisibility());
        up(gift);

        drawer(main, R.id.drawer_item_privacy_policy);
        PrivacyActivity privacy = open(PrivacyActivity.class, next());
        assertEquals(privacy.getString(R.string.privacy_policy_text), ((TextView) privacy.findViewById(R.id.privacy_text)).getText().toString());
        up(privacy);
    }
}
