package com.cylavo.dialer.theme.ui.activity;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cylavo.dialer.theme.ThemeApplication;

/**
 * A base activity that handles common functionality in the app.
 */
abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds the last toast so a new message can replace it instead of queueing behind it.
     */
    private Toast toast;

    /**
     * short time show Toast
     */
    protected final void showToast(final String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Cancel before toast and Show this toast
     */
    protected final void showToast(final String msg, final int time) {
        // Cancels the previous toast so only the newest message stays on screen.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, msg, time);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Let the application know this activity has been destroyed.
        ThemeApplication.from(this).getRefWatcher().watch(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Binding after every setContentView fills subclass @Bind fields before onCreate uses
        // them, as with mToolbar.
        ButterKnife.bind(this);
    }
}
