/*
 * Restarts a sync once the network is back if the stored sync status says the previous attempt
 * failed; boot broadcasts never trigger a sync here.
 */
package com.cylavo.dialer.theme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

import com.cylavo.dialer.theme.service.SyncService;
import com.cylavo.dialer.theme.settings.NetworkUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.v("onReceive: action=%s", intent.getAction());
        int networkState = NetworkUtils.getNetworkState(context);
        // Boot broadcasts are skipped even with a network present, and a state of 0 from
        // NetworkUtils counts as no network.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && networkState != 0) {
            Timber.d("Network is now available.");
            // Check whether the last sync was unsuccessful.
            if (SyncService.getSyncStatus(context) != 0) {
                Timber.d("The last sync wasn't successful, lets try to sync again.");
                // A nonzero status covers every failure code SyncService stores (1 to 3), so any
                // failed run is retried.
                SyncService.startSync(context);
            }
        }
    }

}
