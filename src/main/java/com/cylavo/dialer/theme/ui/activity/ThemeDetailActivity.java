/*
 * Shows the detail screen for one theme: the name from start() becomes the toolbar title, and the
 * package name keys a CursorLoader query for the theme's icon URL, which Glide loads into the
 * header image. Tapping the image or the download button opens the theme's store page. The package
 * name extra is required, and onCreate throws without it.
 */
package com.cylavo.dialer.theme.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;
import com.cylavo.dialer.theme.provider.TabsContract;
import com.cylavo.dialer.theme.settings.StoreLinks;

import timber.log.Timber;

public final class ThemeDetailActivity extends BaseAdActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Extra keys written by start() and read back in onCreate.
     */
    private static final String EXTRA_THEME_NAME = "com.luklek.smartinputv5.skin.duskblackgreenaqua.extras.THEME_NAME";
    private static final String EXTRA_PACKAGE_NAME = "com.luklek.smartinputv5.skin.duskblackgreenaqua.extras.PACKAGE_NAME";

    interface ThemeColumns {
        /**
         * Column order matters: onLoadFinished reads the icon URL by index 2.
         */
        String[] projection = new String[] {
                "theme_name",
                "theme_package_name",
                "theme_icon_url"
        };
    }

    /**
     * packageName must not be null or onCreate throws; themeName may be null and only sets the
     * title.
     */
    public static void start(final Activity activity, final String themeName, final String packageName) {
        final Intent intent = new Intent(activity, ThemeDetailActivity.class);
        intent.putExtra(EXTRA_THEME_NAME, themeName);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        activity.startActivity(intent);
    }

    @Bind(R.id.theme_image)
    ImageView mImageView;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    private String mPackageName;

    @Override
    protected String getAdUnitId() {
        // Supplies the superclass with the banner id string resource.
        return getString(R.string.mopub_banner_id);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // BaseActivity's setContentView also runs ButterKnife.bind, so mToolbar and mImageView are
        // set only after this line.
        setContentView(R.layout.activity_theme_detail);

        mPackageName = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);
        if (mPackageName == null) {
            throw new IllegalArgumentException("Theme's package name must not be null");
        }

        // setSupportActionBar makes the getSupportActionBar calls that follow refer to mToolbar.
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final String themeName = getIntent().getStringExtra(EXTRA_THEME_NAME);
        getSupportActionBar().setTitle(themeName);

        // Uses loader id 0; onCreateLoader reads mPackageName, so the package name has to be set
        // before this call. On recreation, initLoader reuses the loader that already exists.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_theme_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The download menu item only shows a toast; every other item goes to the superclass.
        if (R.id.action_download == item.getItemId()) {
            showToast("Download action in hidden Download menu item!");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        return new CursorLoader(this, TabsContract.ThemeUris.buildThemeUri(mPackageName),
                ThemeColumns.projection, null, null, null);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        // Only the first row is used; a null or empty cursor is just logged, and the image is left
        // untouched.
        if (data != null && data.moveToFirst()) {
            final String url = data.getString(2);
            Glide.with(this)
               .load(url)
               .centerCrop()
               .placeholder(R.drawable.glide_placeholder_small)
               .error(R.drawable.glide_error_small)
               .into(mImageView);
        } else {
            Timber.e("cursor is empty");
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
    }

    /**
     * Bound to both the image and the download button.
     */
    @OnClick({R.id.theme_image, R.id.fab_download})
    void openThemeUrl() {
        if (mPackageName == null) {
            Timber.w("mPackageName == null");
        } else {
            // Tries the buildMarketUrl link first; if no app can handle it, opens the
            // buildPlayStoreUrl link instead.
            try {
                final String url = StoreLinks.buildMarketUrl(mPackageName);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException anfe) {
                final String url = StoreLinks.buildPlayStoreUrl(mPackageName);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }
}
