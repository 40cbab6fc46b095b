/*
 * Robolectric tests of RemoteLogger against a MockWebServer. They check that events are queued,
 * filtered by a remote threshold, posted as one JSON array after a batch timeout from the config,
 * and echoed to logcat under a local level. setUp points the private static endpoint URL at the
 * mock server and clears the static queue and flush timeout, because that static state outlives
 * each test.
 */
package com.belbelix.androidsdk.logging;

import android.os.Looper;

import com.belbelix.androidsdk.RemoteConfig;
import com.belbelix.androidsdk.SdkConfig;
import com.belbelix.androidsdk.logging.RemoteLogger.LogLevel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteLoggerTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own server, started in
     * setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Reflection is needed because endpointUrl is private; set takes null as its target
        // because the field is static.
        Field endpoint = RemoteLogger.class.getDeclaredField("endpointUrl");
        endpoint.setAccessible(true);
        endpoint.set(null, server.url("/events").toString());
        RemoteLogger.pendingEvents.clear();
        RemoteLogger.flushTimeout = null;
        ShadowLog.reset();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Returns the messages logged under the AdSdk tag, in the order they were logged.
     */
    private static List<String> logcat() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdSdk")) messages.add(item.msg);
        return messages;
    }

    @Test
    public void queuedEventsArePostedAsOneJsonArrayAfterTheBatchTimeout() throws Exception {
        server.enqueue(new MockResponse());
        // The lower-case threshold "warn" still admits WARN and ERROR, so level names match
        // regardless of case; the batch timeout of 300 ms drives the timing below.
        RemoteConfig.update(new JSONObject("{\"general\":{\"logger\":\"warn\",\"loggerBatchTimeout\":300,\"loggerReqTimeout\":2000}}"));
        SdkConfig.init(RuntimeEnvironment.getApplication(), "key-1", true);
        // The trailing strings are read in pairs, so user maps to 42, and the unpaired odd is
        // expected under the extra key.
        RemoteLogger.log(LogLevel.WARN, "disk low", new IllegalStateException("boom"), "user", "42", "odd");
        RemoteLogger.log(LogLevel.ERROR, "crash");
        // An empty message is not queued, which is why the batch holds two events, not three.
        RemoteLogger.log(LogLevel.ERROR, "");

        // With a 300 ms batch timeout, nothing is sent after 200 ms, and the batch fires by 400
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, server.getRequestCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("application/json", request.getHeader("Content-Type"));
        JSONArray events = new JSONArray(request.getBody().readUtf8());
        assertEquals(2, events.length());
        JSONObject first = events.getJSONObject(0);
        assertEquals("WARN", first.getString("level"));
        assertEquals("disk low", first.getString("message"));
        assertTrue(first.getString("stacktrace").contains("boom"));
        assertEquals("key-1", first.getString("apiKey"));
        // The sandbox flag from init(..., true) is expected as the upper-case string TRUE.
        assertEquals("TRUE", first.getString("sandbox"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), first.getString("package"));
        assertEquals("42", first.getString("user"));
        assertEquals("odd", first.getString("extra"));
        assertEquals("crash", events.getJSONObject(1).getString("message"));
    }

    @Test
    public void setLevelAndDisableGovernLogcatInTheLevelOrder() throws Exception {
        RemoteConfig.update(new JSONObject());
        RemoteLogger.setLevel("WARN");
        for (LogLevel level : LogLevel.values()) RemoteLogger.log(level, "w" + level);
        // An unrecognized level name lets every level reach logcat, as the four u-prefixed lines
        // show.
        RemoteLogger.setLevel("unknown");
        for (LogLevel level : LogLevel.values()) RemoteLogger.log(level, "u" + level);
        RemoteLogger.disable();
        RemoteLogger.log(LogLevel.ERROR, "off");
        // Labels are padded to nine characters, so "[ERROR]: " and "[ALL]:   " start their
        // messages at the same column.
        assertEquals(Arrays.asList("[WARN]:  wWARN", "[ERROR]: wERROR", "[ALL]:   uALL", "[INFO]:  uINFO",
                "[WARN]:  uWARN", "[ERROR]: uERROR"), logcat());
    }

    @Test
    public void theRemoteThresholdComesFromTheGeneralSectionElseTheTopLevel() throws Exception {
        RemoteConfig.update(new JSONObject("{\"logger\":\"ERROR\",\"general\":{\"logger\":\"INFO\"}}"));
        // The general section's INFO overrides the top-level ERROR, so ALL is dropped and INFO is
        // queued.
        RemoteLogger.log(LogLevel.ALL, "below");
        RemoteLogger.log(LogLevel.INFO, "section");
        RemoteConfig.update(new JSONObject("{\"logger\":\"ERROR\"}"));
        RemoteLogger.log(LogLevel.WARN, "below");
        RemoteLogger.log(LogLevel.ERROR, "top");
        RemoteConfig.update(new JSONObject());
        // With no threshold in either place the event is not queued at all, which leaves two
        // entries.
        RemoteLogger.log(LogLevel.ERROR, "no level");
        assertEquals(2, RemoteLogger.pendingEvents.size());
        // Queued events are JSON strings, so the test checks them by substring.
        assertTrue(RemoteLogger.pendingEvents.get(0).contains("\"section\""));
        assertTrue(RemoteLogger.pendingEvents.get(1).contains("\"top\""));
    }

    @Test
    public void eventsLoggedOnAnAppThreadWhileBatchesAreSentAreAllPosted() throws Exception {
        final AtomicInteger posted = new AtomicInteger();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Counts the events in each body by the "message" keys: splitting on the key gives
                // one more piece than there are matches.
                posted.addAndGet(request.getBody().readUtf8().split("\"message\"").length - 1);
                return new MockResponse();
            }
        });
        RemoteConfig.update(new JSONObject("{\"logger\":\"ERROR\"}"));
        Thread app = new Thread(() -> {
            for (int i = 0; i < 3000; i++) RemoteLogger.log(true, LogLevel.ERROR, "e" + i, null);
        });
        // The send task runs on the test thread while the other thread keeps logging, so queueing
        // and sending overlap.
        app.start();
        while (app.isAlive()) RemoteLogger.sendBatchTask.run();
        // One last run after the thread has ended sends whatever was queued after the final run
        // inside the loop.
        RemoteLogger.sendBatchTask.run();
        // Exactly 3000 means no event was lost or sent twice. Asserting right after the last run
        // relies on each run finishing its POST before it returns.
        assertEquals(3000, posted.get());
    }
}
