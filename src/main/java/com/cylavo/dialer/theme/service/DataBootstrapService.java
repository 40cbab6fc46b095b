/*
 * An IntentService that, on its worker thread, parses the bundled bootstrap_data.json asset into a
 * SyncPayload using ThemeDataSaver's Gson. It then saves the payload, marks the bootstrap done and
 * starts the sync. On an IOException it only logs, so the done flag stays unset and the sync is
 * not started.
 */
package com.cylavo.dialer.theme.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.cylavo.dialer.theme.model.SyncPayload;
import com.cylavo.dialer.theme.settings.AppPrefs;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import timber.log.Timber;

/**
 * Loads the theme data bundled in the assets on first run, then starts the sync.
 */
public final class DataBootstrapService extends IntentService {

    public DataBootstrapService() {
        super(DataBootstrapService.class.getSimpleName());
    }

    public static void startBootstrap(Context context) {
        context.startService(new Intent(context, DataBootstrapService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try (Reader json = new InputStreamReader(getAssets().open("bootstrap_data.json"), "UTF-8")) {
            SyncPayload payload = ThemeDataSaver.createGson(this).fromJson(json, SyncPayload.class);
            new ThemeDataSaver(this).saveData(payload);
            // Set only after saveData returns, so the flag never marks a payload that was not
            // saved.
            AppPrefs.setDataBootstrapDone(this);
            Timber.d("Data bootstrap done.");
            SyncService.startSync(this);
        } catch (IOException e) {
            Timber.e(e, "Data bootstrap failed.");
        }
    }
}
