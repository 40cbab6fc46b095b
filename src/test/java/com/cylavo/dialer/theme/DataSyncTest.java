/*
 * Tests SyncService and DataBootstrapService against a MockWebServer. An OkHttp interceptor
 * records each requested host and rewrites the URL to the local server, and reflection places that
 * client in each SyncService before it starts. runNext takes the next started service and runs it
 * until it stops itself. sync queues responses, starts a sync and returns the status it stored. A
 * local receiver counts SYNC_STATUS broadcasts, and a content observer records changes to the tabs
 * URI, so the tests can check how often status is announced and how often the tabs table is
 * rewritten.
 */
package com.cylavo.dialer.theme;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.cylavo.dialer.theme.provider.TabsContract;
import com.cylavo.dialer.theme.service.DataBootstrapService;
import com.cylavo.dialer.theme.service.SyncService;
import com.cylavo.dialer.theme.settings.AppPrefs;
import com.cylavo.dialer.theme.settings.StoreLinks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final List<String> hosts = new ArrayList<>();
    private final List<Uri> changed = new ArrayList<>();
    private int broadcasts;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Path and query stay the same while scheme, host and port are swapped. Requests meant for
        // the primary or backup host therefore reach the mock server, and hosts keeps the intended
        // name.
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
            hosts.add(chain.request().url().host());
            return chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                    .scheme("http").host(server.getHostName()).port(server.getPort()).build()).build());
        }).build();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts++;
            }
        }, new IntentFilter("com.luklek.smartinputv5.skin.duskblackgreenaqua.broadcast.SYNC_STATUS"));
        // notifyForDescendants is false, so only notifications on the tabs URI itself are
        // recorded.
        app.getContentResolver().registerContentObserver(TabsContract.Tabs.contentUri, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changed.add(uri);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Class<?> runNext() throws Exception {
        // If no service was queued this intent is null, and the next line fails with a
        // NullPointerException.
        Intent intent = shadowOf(app).getNextStartedService();
        @SuppressWarnings("unchecked")
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create();
        // The client is injected after create and before startCommand, so every sync request
        // passes through the interceptor.
        if (type == SyncService.class) {
            Field field = SyncService.class.getDeclaredField("httpClient");
            field.setAccessible(true);
            field.set(service.get(), client);
        }
        service.startCommand(0, 1);
        AppLauncher.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // LocalBroadcastManager delivers through the main looper, so idling here counts the status
        // broadcast before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        return type;
    }

    /**
     * Responses are served in the order queued, one per request. hosts is cleared first so it
     * lists only this sync's requests. The return value is the status the service stored: 0 on
     * success, other values on failure as the tests below show.
     */
    private int sync(MockResponse... responses) throws Exception {
        for (MockResponse response : responses) server.enqueue(response);
        hosts.clear();
        SyncService.startSync(app);
        assertEquals(SyncService.class, runNext());
        return SyncService.getSyncStatus(app);
    }

    private String rows(Uri uri, String column) {
        StringBuilder text = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, column)) {
            while (c.moveToNext()) text.append(c.getString(c.getColumnIndexOrThrow(column))).append(',');
        }
        return text.toString();
    }

    @Test
    public void firstSyncRunsTheBootstrapWhichLoadsTheBundledFileAndSyncsAgain() throws Exception {
        // With the bootstrap not yet done, sync makes no request and queues DataBootstrapService
        // instead. That service loads the bundled file, giving three tabs (listed sorted by name)
        // and eight themes, and then queues another sync.
        sync();
        assertTrue(hosts.isEmpty());
        assertEquals(DataBootstrapService.class, runNext());
        assertTrue(AppPrefs.isDataBootstrapDone(app));
        assertEquals("Classic,New,Popular,", rows(TabsContract.Tabs.contentUri, "tab_name"));
        assertEquals(8, app.getContentResolver().query(TabsContract.ThemeUris.contentUri, null, null, null, null).getCount());
        assertTrue(StoreLinks.shouldShowCookiePolicy(app));
        assertEquals(SyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "de")
    public void syncStoresTheValidServerDataItsConfigAndStatus() throws Exception {
        // The bootstrap is marked done so the sync goes to the network.
        AppPrefs.setDataBootstrapDone(app);
        SyncService.saveLastSyncTime(app, 500);
        // Single quotes keep the JSON readable; they are turned into double quotes before use.
        String json = ("{'tabs':[{'id':'t1','name':{'en':'Hot','de':'Heiss'},'timestamp':400},"
                + "{'id':'t2','name':{'en':'Top','fr':'Haut'},'timestamp':900},{'id':'t3','name':{'fr':'X'}},{'name':{'en':'N'}}],"
                + "'categories':[{'id':'c1','name':{'de':'Kat'}},{'id':'c2','name':{'en':''}}],"
                + "'themes':[{'packageName':'p.a','name':'A','categoryId':'c1','tabId':'t1'},"
                + "{'packageName':'p.b','name':'B','categoryId':'c1'},{'packageName':'','name':'C','categoryId':'c1','tabId':'t1'}],"
                + "'config':{'faqUrl':'https://faq.test/','mainAdType':'mopub','showRemindNotification':true}}").replace('\'', '"');
        // The last sync time is stored in seconds and checked to within 5 s of the test's own
        // start.
        long before = System.currentTimeMillis() / 1000;
        assertEquals(0, sync(new MockResponse().setBody(json)));
        // A single request to the primary host, since it succeeded.
        assertEquals("[primary-storage.example]", hosts.toString());
        assertEquals(before, SyncService.getLastSyncTime(app), 5);
        assertEquals(1, broadcasts);
        assertEquals(2, changed.size());
        // Worked filtering under the de locale. t1 takes its de name Heiss; t2 has no de name and
        // falls back to en Top; t3 (fr only) and the entry with no id are dropped. c1 keeps Kat;
        // c2, with an empty en name, is dropped. Theme B, with no tabId, and C, with an empty
        // packageName, are dropped, leaving A.
        assertEquals("Heiss,Top,", rows(TabsContract.Tabs.contentUri, "tab_name"));
        assertEquals("Kat,", rows(TabsContract.CategoriesTable.contentUri, "category_name"));
        assertEquals("A,", rows(TabsContract.ThemeUris.contentUri, "theme_name"));
        assertEquals("https://faq.test/", StoreLinks.getFaqUrl(app));
        assertEquals("mopub", StoreLinks.getAdType(app));
        assertTrue(StoreLinks.shouldShowRemindNotification(app));
        // The config left these two out, so they keep their default values.
        assertEquals("https://social.example/themes", StoreLinks.getFacebookUrl(app));
        assertEquals("support@mail.example", StoreLinks.getContactEmail(app));
        changed.clear();
        // Syncing identical data again gives one tabs-URI notification instead of two.
        assertEquals(0, sync(new MockResponse().setBody(json)));
        assertEquals(1, changed.size());
    }

    @Test
    public void statusComesFromTheLastTriedEndpointAndTheBackupOnlyAfterAFailure() throws Exception {
        AppPrefs.setDataBootstrapDone(app);
        String backup = "[primary-storage.example, backup-storage.example]";
        // A 503 from the primary makes the service try the backup, whose minimal body succeeds:
        // status 0, with both hosts asked.
        assertEquals(0, sync(new MockResponse().setResponseCode(503), new MockResponse().setBody("{\"config\":{}}")));
        assertEquals(backup, hosts.toString());
        long synced = SyncService.getLastSyncTime(app);
        // The status follows the last endpoint tried. A backup 500 gives 1, a backup 400 gives 2,
        // and a body that cannot be parsed gives 3. Each failure still asks both hosts.
        assertEquals(1, sync(new MockResponse().setResponseCode(404), new MockResponse().setResponseCode(500)));
        assertEquals(backup, hosts.toString());
        assertEquals(2, sync(new MockResponse().setResponseCode(500), new MockResponse().setResponseCode(400)));
        assertEquals(3, sync(new MockResponse().setBody("{"), new MockResponse().setBody("[")));
        assertEquals(backup, hosts.toString());
        // Failed syncs leave the last sync time as it was. Every sync, failed or not, sends one
        // broadcast, four in all.
        assertEquals(synced, SyncService.getLastSyncTime(app));
        assertEquals(4, broadcasts);
    }
}
