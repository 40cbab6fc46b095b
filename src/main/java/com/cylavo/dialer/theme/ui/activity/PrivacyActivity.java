/*
 * A screen that shows the privacy layout, sets its toolbar as the action bar and shows the Up
 * arrow.
 */
package com.cylavo.dialer.theme.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

/**
 * Shows the privacy policy.
 */
public final class PrivacyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar returns non-null here only because the line before installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
