/*
 * Runs the app under Robolectric the way a device would. It sets up SplashActivity, runs every
 * service it started until each stops itself, advances the looper past the splash hand-over, and
 * builds MainDrawerActivity from the intent the splash started. The other tests reuse runServices,
 * waitFor and launch. draw and screenshot render the decor view with native graphics on a fixed
 * 360x640 dp xhdpi screen. The start test prints the title, the tabs and the items of the shown
 * page, closes the drawer, and saves a PNG.
 */
package com.cylavo.dialer.theme;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cylavo.dialer.theme.ui.activity.MainDrawerActivity;
import com.cylavo.dialer.theme.ui.activity.SplashActivity;
import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host: starts the app as Android would, from its launcher, and prints the main screen.
 * Run with: mvn -B -ntp test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /** Runs each service the app asked to start, as Android would, until none is left. */
    public static void runServices() throws Exception {
        Intent intent;
        // The queue is polled again after each run because a service can start another one; a sync
        // that finds the bootstrap undone queues DataBootstrapService, for example.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // The service is built from the class named in its intent, then started with flags 0
            // and start id 1.
            final ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
            // Blocks until the service calls stopSelf. A service that never stops fails this after
            // 30 s, and destroy then never runs.
            waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
            service.destroy();
        }
    }

    /** Lets the main looper run until the condition holds, for at most 30 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time, not looper time. Each pass advances the looper 50 ms
        // and sleeps 20 ms, so the 30 s allow roughly 1500 passes, or up to about 75 s of looper
        // time. The sleep gives background threads time to finish work the condition waits on.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Starts the launcher and returns the activity it hands over to, with its tabs shown. */
    public static MainDrawerActivity launch() throws Exception {
        // Services the splash started run first. The 2 s idle then lets its delayed hand-over fire
        // and queue the next activity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        runServices();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built from the queued intent, so any extras the splash set reach the main screen.
        final MainDrawerActivity main = Robolectric.buildActivity(MainDrawerActivity.class, next).setup().get();
        runServices();
        // Tabs are filled from stored data after creation. More than one tab means the data tabs
        // have joined the fixed first tab.
        waitFor(() -> ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount() > 1);
        return main;
    }

    @Test
    public void start() throws Exception {
        final MainDrawerActivity main = launch();
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + i + ": " + tabs.getTabAt(i).getText() + (tabs.getTabAt(i).isSelected() ? " (shown)" : ""));
        }
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // This is the tag FragmentPagerAdapter gives each page fragment, built from the pager id
        // and the item position.
        final View page = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + pager.getCurrentItem()).getView();
        waitFor(() -> ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildCount() > 0);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.theme_title);
            // Rows without a theme_title view are printed as "(image)".
            System.out.println("Item: " + (title != null ? title.getText() : "(image)"));
        }
        // The drawer opens by itself on first launch: close it with Back, as a user would, while the
        // screen draws its frames.
        final DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        main.onBackPressed();
        // draw never returns null here. It sits in the condition only so that each pass renders a
        // frame while the drawer closes.
        waitFor(() -> draw(main) != null && !drawer.isDrawerVisible(Gravity.START));
        screenshot(main, new File("target/main-screen.png"));
    }

    /** Draws one frame of the activity's window. */
    public static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view. Bitmap.createBitmap throws for a width or
        // height of 0, so this must run after layout.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect. The target directory must already
     * exist, or FileOutputStream throws.
     */
    public static void screenshot(Activity activity, File file) throws Exception {
        Bitmap bitmap = draw(activity);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
