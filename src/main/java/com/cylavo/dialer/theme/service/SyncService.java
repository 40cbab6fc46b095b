/*
 * An IntentService that downloads a JSON theme payload on its worker thread, trying a primary URL
 * and then a backup, and stores the parsed result through ThemeDataSaver. onCreate builds the Gson
 * parser, the saver and an OkHttp client that onHandleIntent then relies on. Each run stores a
 * status code (0 success, 1 server error, 2 client error, 3 exception), saves the sync time in
 * seconds on success and sends a local broadcast so listeners can reread the status.
 * NetworkChangeReceiver reads that status to retry after a failure. If the data bootstrap is not
 * finished, the run hands off to DataBootstrapService instead.
 */
package com.cylavo.dialer.theme.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import timber.log.Timber;

import com.google.gson.Gson;
import com.cylavo.dialer.theme.model.SyncPayload;
import com.cylavo.dialer.theme.settings.AppPrefs;
import com.cylavo.dialer.theme.ui.activity.MainDrawerActivity;

import java.io.IOException;
import java.io.Reader;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/* Downloads the theme data and stores it, falling back to a second endpoint when the first one fails. */
public final class SyncService extends IntentService {

    /* Define application service class name as a tag. */
    private static final String TAG = SyncService.class.getSimpleName();

    /* Log tags for each endpoint */
    private static final String ovhEndpointKey = TAG.concat("#ENDPOINT_OVH");
    private static final String dreamhostEndpointKey = TAG.concat("#ENDPOINT_DREAMHOST");

    private Notification notification;

    private Gson gson;
    private OkHttpClient httpClient;
    private ThemeDataSaver dataSaver;

    /* The client objects are created in onCreate. */
    public SyncService() {
        super(TAG); // Names the IntentService worker thread
    }

    /**
     * Maps one fetch to a status: 5xx gives 1, other 4xx gives 2, anything below 400 is parsed and
     * saved for 0, and any exception from network, parsing or saving gives 3. e.g. 503 gives 1,
     * 404 gives 2. The endpoint key only tags log lines.
     */
    private int trySyncWithEndpoint(String url, String endpointKey) {
        int errorCode;

        Timber.tag(endpointKey).d("trySyncWithEndpoint");

        try {
            Response response = fetchResponse(url);

            if (response.code() >= 500) {
                Timber.tag(endpointKey).w("Response returned with code: %d", response.code());
                Timber.tag(endpointKey).i("Server is down");
                // Responses that are not parsed are closed here so the connection is released;
                // parseResponse closes the body on the success path.
                response.close();
                errorCode = 1;
            } else if (response.code() >= 400) {
                Timber.tag(endpointKey).w("Response returned with code: %d", response.code());
                Timber.tag(endpointKey).i("Server isn't returning valid data.");
                response.close();
                errorCode = 2;
            } else {
                Timber.tag(endpointKey).d("Processing JSON response.");
                // Parse the JSON with Gson parser.
                SyncPayload payload = parseResponse(response);

                Timber.tag(endpointKey).d("JSON processed. Saving the data.");
                // Passes the previous sync time (seconds, or -1 if never synced), read before this
                // run writes the new one, so the saver can tell which tabs are new.
                dataSaver.saveDataWithTimestamp(payload, getLastSyncTime(this));
                Timber.tag(endpointKey).d("Data has been saved.");

                errorCode = 0;
            }
        } catch (Exception e) {
            Timber.tag(endpointKey).i("Unknown server error.");
            Timber.tag(endpointKey).e(e, "Unknown server error.");
            errorCode = 3;
        }

        return errorCode;
    }

    /**
     * Streams the body straight into Gson and closes it in finally, so it is released even when
     * parsing throws; that exception then reaches the catch in trySyncWithEndpoint and yields 3.
     */
    private SyncPayload parseResponse(Response response) {
        ResponseBody body = response.body();
        Reader json = body.charStream();
        try {
            return gson.fromJson(json, SyncPayload.class);
        } finally {
            body.close();
        }
    }

    /**
     * Blocking call, run on the IntentService worker thread; throws IOException on connection
     * failure or when the 8-second connect timeout expires.
     */
    private Response fetchResponse(String endpointUrl) throws IOException {
        Request request = new Request.Builder()
                .url(endpointUrl)
                .build();

        return httpClient.newCall(request).execute();
    }

    /* Starts the SyncService. */
    public static void startSync(Context context) {
        // Each call queues another intent, and IntentService handles queued intents one after
        // another.
        Intent intent = new Intent(context, SyncService.class);
        context.startService(intent);
    }

    /* Store sync status in Default Shared Preferences. */
    @SuppressLint("CommitPrefEdits")
    protected static void saveSyncStatus(Context context, int status) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        // commit returns only after the write, which happens before onHandleIntent sends its
        // status broadcast.
        editor.putInt("pref_sync_status", status).commit();
    }

    /* Store last sync time in Default Shared Preferences. */
    public static void saveLastSyncTime(Context context, long timestamp) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // apply writes to disk in the background, while readers in this process see the new value
        // at once.
        preferences.edit().putLong("pref_last_sync_time", timestamp).apply();
    }

    /* Get synchronization status from Default Shared Preferences. */
    public static int getSyncStatus(Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Defaults to 0, so with nothing stored the status reads as success and
        // NetworkChangeReceiver will not retry.
        return preferences
                .getInt("pref_sync_status", 0);
    }

    /* Get last synchronization time from Default Shared Preferences. */
    public static long getLastSyncTime(Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // -1 means never synced; stored values are seconds since the epoch.
        return preferences
                .getLong("pref_last_sync_time", -1);
    }

    /**
     * Initialize the service's clients.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize internal instances
        this.gson = ThemeDataSaver.createGson(this);
        this.dataSaver = new ThemeDataSaver(this);
        // Only the connect timeout is set; read and write timeouts keep the OkHttp defaults.
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(8, TimeUnit.SECONDS)
                .build();
    }

    /**
     * If the Sync service is destroyed while its notification is ongoing,
     * cancel that notification.
     */
    @Override
    public void onDestroy() {
        if (notification != null && (notification.flags & Notification.FLAG_ONGOING_EVENT) == Notification.FLAG_ONGOING_EVENT) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.cancel(1337);
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // If the data bootstrap is not done yet, start the bootstrap service instead.
        if (!AppPrefs.isDataBootstrapDone(this)) {
            Timber.d("Sync aborting (data bootstrap not done yet)");
            // Returns without storing a status or broadcasting, so the status from the previous
            // run stays in place.
            DataBootstrapService.startBootstrap(this);
            return;
        }

        Timber.d("Sync started");

        int syncStatus;

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        Intent notificationIntent = new Intent(this, MainDrawerActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // The backup is tried only when the primary returns nonzero, and the backup's code alone
        // decides the stored status, e.g. primary 503 (1) and backup 200 (0) stores 0.
        syncStatus = trySyncWithEndpoint("https://primary-storage.example/themes/bootsrap_data.json", ovhEndpointKey);
        if (syncStatus != 0) {
            syncStatus = trySyncWithEndpoint("https://backup-storage.example/themes/bootsrap_data.json", dreamhostEndpointKey);
        }

        if (syncStatus == 0) {
            // Save timestamp for when last sync finished
            // currentTimeMillis() returns the epoch time
            // in milliseconds, divide by 1000 to get the
            // time in seconds.
            long now = (System.currentTimeMillis() / 1000);
            saveLastSyncTime(this, now);
            // A successful sync also clears notification 1337, the same id onDestroy cancels.
            notificationManager.cancel(1337);
            Timber.d("Sync successfully completed.");
        } else {
            // On failure the last sync time is left unchanged, so the next success still compares
            // tabs against the older time.
            Timber.e("Sync completed with error, sync status code: %d", syncStatus);
        }

        // Save sync completion status.
        saveSyncStatus(this, syncStatus);

        // Send a broadcast
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.luklek.smartinputv5.skin.duskblackgreenaqua.broadcast.SYNC_STATUS"));
    }

}
