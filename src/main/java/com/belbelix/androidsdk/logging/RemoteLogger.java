/*
 * Routes SDK log messages to logcat and to a remote collection endpoint. Each log call may print
 * locally, filtered by the level set through setLevel, and separately builds a JSON event filtered
 * by a level read from remote config. Events build up in a shared static list. A main-thread
 * Handler debounces a flush task that hands batching to a single-thread executor, which posts the
 * list as a JSON array and reschedules itself while events keep arriving.
 */
package com.belbelix.androidsdk.logging;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.belbelix.androidsdk.AppInfo;
import com.belbelix.androidsdk.RemoteConfig;
import com.belbelix.androidsdk.SdkConfig;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class RemoteLogger {

    /**
     * Set only by setLevel and disable; while enabled is false, printToLogcat returns before
     * minLevel is compared.
     */
    protected static boolean enabled = false;
    protected static LogLevel minLevel = null;

    private static String endpointUrl = "https://sdklogs.adnetwork.example";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    static ExecutorService networkExecutor = Executors.newSingleThreadExecutor();
    /**
     * Serialized JSON events waiting for the next batch; adds and drains synchronize on the list
     * itself.
     */
    static List<String> pendingEvents = new ArrayList<>();
    /**
     * Debounce delay in milliseconds, filled by the first non-empty log call and not refreshed
     * afterwards.
     */
    static Integer flushTimeout;

    public static void disable() {
        enabled = false;
    }

    /**
     * Any string other than the four named levels, e.g. "VERBOSE", selects ALL, which ranks just
     * above DEBUG in enum order; a null argument throws before logging is enabled.
     */
    public static void setLevel(String specLevel) {
        if (specLevel.equals("ERROR") || specLevel.equals("WARN") || specLevel.equals("INFO") || specLevel.equals("DEBUG")){
            minLevel = LogLevel.valueOf(specLevel);
        }
        else {
            minLevel = LogLevel.valueOf("ALL");
        }

        enabled = true;
    }

    public static void log(LogLevel level, String message) {
        log(level, message, null);
    }
    public static void log(LogLevel level, String message, Throwable exception, String...extras) {
        log(false, level, message, exception, extras);
    }

    /**
     * Sends data as a JSON POST, and reading the response code makes the request complete. Every
     * failure is ignored, and once the connection is opened it is always released in the finally
     * block.
     */
    static void postJson(String url, String data) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();

            try {
                // One remote-config value sets both the connect and read timeouts; when it is
                // unset the connection keeps its defaults.
                Integer timeoutMs = RemoteConfig.getSectionInteger("general", RemoteConfig.Key.loggerReqTimeout);
                if (timeoutMs != null) {
                    urlConnection.setConnectTimeout(timeoutMs);
                    urlConnection.setReadTimeout(timeoutMs);
                }
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
                writer.write(data);
                writer.flush();
                writer.close();
                urlConnection.getResponseCode();

            }
            catch (Exception e) {
            }
            finally {
                urlConnection.disconnect();
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Null or empty messages are dropped entirely. remoteOnly skips logcat, but the remote path
     * still applies its own level filter.
     */
    public static void log(boolean remoteOnly, LogLevel level, String message, Throwable exception, String...extras) {
        if (!TextUtils.isEmpty(message)) {
            // initialize flush timeout
            if (flushTimeout == null) {
                // The batch delay comes from the general section of remote config and falls back
                // to 1000 ms when absent.
                flushTimeout = RemoteConfig.getSectionInteger("general", RemoteConfig.Key.loggerBatchTimeout);
                if (flushTimeout == null) {
                    flushTimeout = 1000;
                }
            }

            // log!
            RemoteLogger logger = new RemoteLogger();
            if (!remoteOnly) {
                logger.printToLogcat(level, message, exception);
            }
            logger.sendRemote(level, message, exception, extras);
        }
    }

    void printToLogcat(LogLevel level, String message, Throwable exception) {
        // Filtering uses enum order DEBUG < ALL < INFO < WARN < ERROR, so with minLevel WARN an
        // INFO call (ordinal 2 against 3) is skipped.
        if (!enabled || level.compareTo(minLevel) < 0) {
            return;
        }

        if (exception != null) {
            message += ": " + exception.toString();
        }

        switch (level) {
            case INFO:
                Log.i("AdSdk", "[INFO]:  " + message);
                break;
            case WARN:
                Log.w("AdSdk", "[WARN]:  " + message);
                break;
            case ERROR:
                Log.e("AdSdk", "[ERROR]: " + message);
                break;
            case DEBUG:
                break;
            // Only ALL reaches this branch, since every other constant has its own case, and it
            // prints at debug priority.
            default:
                Log.d("AdSdk", "[ALL]:   " + message);
                break;
        }
    }

    /**
     * Runs on the main looper and only hands the send to the network executor, so the HTTP call
     * stays off the main thread.
     */
    static Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            networkExecutor.submit(sendBatchTask);
        }
    };

    /**
     * Drains the queue under the lock, so events added meanwhile land in the next batch. An empty
     * queue ends the rescheduling cycle until enqueue starts it again.
     */
    static Runnable sendBatchTask = new Runnable() {
        @Override
        public void run() {
            if (pendingEvents.size() > 0) {
                String messages;
                synchronized (pendingEvents) {
                    messages = "[" + TextUtils.join(",", RemoteLogger.pendingEvents) + "]";
                    RemoteLogger.pendingEvents.clear();
                }
                postJson(endpointUrl, messages);
                // schedule future
                mainHandler.postDelayed(flushTask, flushTimeout);
            }
        }
    };

    /**
     * Removing and reposting the flush restarts the delay, so a steady stream of events is sent
     * once flushTimeout ms pass with no new event.
     */
    void enqueue(JSONObject json) {
        synchronized (pendingEvents) {
            RemoteLogger.pendingEvents.add(json.toString());
        }
        mainHandler.removeCallbacks(flushTask);
        mainHandler.postDelayed(flushTask, flushTimeout);
    }

    void sendRemote(LogLevel level, final String message, final Throwable exception, final String...extras) {
        try {
            // The threshold comes from the general section first, then the top-level logger key. A
            // missing or unrecognized value, including null whose toUpperCase throws, leaves
            // specLevelValue null, and nothing is sent.
            String specLevel = RemoteConfig.getSectionString("general", RemoteConfig.Key.logger);
            if (TextUtils.isEmpty(specLevel)) {
                specLevel = RemoteConfig.getString(RemoteConfig.Key.logger);
            }

            LogLevel specLevelValue = null;
            try {
                specLevelValue = LogLevel.valueOf(specLevel.toUpperCase());
            }
            catch(Exception e) {
                // swallow
            }

            if (specLevelValue == null || level.compareTo(specLevelValue) < 0) {
                return;
            }

            Map<String, String> data = new HashMap<>();
            data.put("level", level.toString());
            data.put("message", message);
            data.put("stacktrace", Log.getStackTraceString(exception));
            data.put("timestamp", Long.toString(System.currentTimeMillis()));
            SdkConfig sdkConfig = SdkConfig.getInstance();
            if (sdkConfig != null){
                data.put("apiKey", sdkConfig.getApiKey());
                data.put("sandbox", sdkConfig.isSandbox() ? "TRUE" : "FALSE");
                data.put("sdk", SdkConfig.getSdkVersion());
                AppInfo appInfo = sdkConfig.getAppInfo();
                if (appInfo != null) {
                    data.put("buildVersion", appInfo.getBuildVersion());
                    data.put("deviceModel", appInfo.getDeviceModel());
                    data.put("platform", appInfo.getPlatform());
                    data.put("os", appInfo.getOs());
                    data.put("package", appInfo.getPackageName());
                    data.put("appName", appInfo.getAppName());
                    data.put("appVersion", appInfo.getAppVersion());
                }
            }
            // Extras are read as key/value pairs, and an odd trailing item goes under "extra",
            // e.g. {"k","v","x"} gives k=v and extra=x. These puts come last, so they overwrite
            // standard fields with the same key.
            if (extras != null) {
                int count = extras.length;
                for (int i = 0; i < count; i = i + 2) {
                    if (i + 1 < count) {
                        data.put(extras[i], extras[i + 1]);
                    }
                    else {
                        data.put("extra", extras[i]);
                    }
                }
            }


            enqueue(new JSONObject(data));
        } catch (Exception e) {
            // swallow, best effort
            log(LogLevel.INFO, "Could not propagate event to remote endpoint", e);
        }
    }

    /**
     * Declaration order sets the compareTo ranking that both the logcat and remote filters rely
     * on.
     */
    public enum LogLevel {
        DEBUG("DEBUG"), ALL("ALL"), INFO("INFO"), WARN("WARN"), ERROR("ERROR") ;

        private String label;

        LogLevel(String label) {
            this.label = label;
        }
    }
}
