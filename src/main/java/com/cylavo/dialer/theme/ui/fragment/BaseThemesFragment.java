/*
 * Base class for fragments that list themes from a content provider. onCreate builds the themes
 * adapter, and onActivityCreated starts a CursorLoader on the subclass's contentUri.
 * onLoadFinished turns the cursor into Theme objects, optionally dropping themes whose package is
 * installed and optionally shuffling them. It then passes them to the adapter and shows the empty
 * view when none remain. A tap on a theme opens ThemeDetailActivity with its name and package
 * name.
 */
package com.cylavo.dialer.theme.ui.fragment;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;
import com.cylavo.dialer.theme.model.Theme;
import com.cylavo.dialer.theme.ui.activity.ThemeDetailActivity;
import com.cylavo.dialer.theme.ui.adapter.ThemesAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

abstract class BaseThemesFragment extends ButterKnifeFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, ThemesAdapter.OnThemeClickListener
{

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.empty_view)
    TextView mEmptyView;
    @Bind(R.id.progress_bar)
    ContentLoadingProgressBar mProgressBar;

    protected ThemesAdapter themesAdapter;
    /**
     * Subclasses replace this in onCreate so that log lines name the subclass.
     */
    protected String logTag = BaseThemesFragment.class.getSimpleName();
    /**
     * When true, parseThemes leaves out every theme whose package is installed on the device.
     */
    private boolean filterInstalled = true;
    private boolean shuffleThemes = false;

    protected abstract Uri contentUri();

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // The projection order matches ThemeColumns.COLUMNS, which parseThemes reads by index.
        // Rows are sorted by theme_order.
        return new CursorLoader(getActivity(), contentUri(),
                ThemeColumns.COLUMNS,
                null, null,
                "theme_order ASC");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        if (mProgressBar != null) {
            mProgressBar.hide();
        }
        if (themesAdapter != null) {
            themesAdapter.setItems(null);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        mProgressBar.hide();
        // Always returns a new list, and an empty one for a null or empty cursor, so shuffling it
        // never touches the cursor.
        List<Theme> themes = parseThemes(data);
        // Shuffling after parsing throws away the theme_order sort.
        if (shuffleThemes) { Collections.shuffle(themes); }
        themesAdapter.setItems(themes);

        // Counted after filtering. Example: 5 rows with 2 packages installed leaves 3 themes, so
        // the empty view is hidden.
        int themeCount = themesAdapter.getItemCount();
        Timber.tag(logTag).d("%d themes loaded", themeCount);
        if (mEmptyView != null) {
            mEmptyView.setVisibility(themeCount == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private List<Theme> parseThemes(Cursor cursor)
    {
        if (cursor == null || cursor.getCount() == 0) {
            return new ArrayList<>();
        } else {
            final PackageManager packageManager = getActivity().getPackageManager();
            List<Theme> themes = new ArrayList<>(cursor.getCount());
            Theme theme;
            // The cursor may already have been read, so it is rewound to before the first row.
            // moveToNext then visits every row from the start.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                theme = new Theme()
                        .setName(cursor.getString(0))
                        .setPackageName(cursor.getString(1))
                        .setIconUrl(cursor.getString(2));
                if (filterInstalled) {
                    try {
                        // getPackageInfo returns only for an installed package and otherwise
                        // throws NameNotFoundException. The throw is the path that keeps the
                        // theme.
                        packageManager.getPackageInfo(theme.getPackageName(), PackageManager.GET_ACTIVITIES);
                        Timber.tag(logTag).d("Skipping installed theme: %s", theme.getPackageName());
                        continue;
                    } catch (PackageManager.NameNotFoundException e) {
                        // Not installed, add to the list
                    }
                }
                themes.add(theme);
            }
            return themes;
        }

    }

    @Override
    public void onThemeClick(String themeName, String pkgName)
    {
        Timber.i("onThemeClick");
        ThemeDetailActivity.start(getActivity(), themeName, pkgName);
    }

    public BaseThemesFragment setFilterInstalled(boolean filterInstalled)
    {
        this.filterInstalled = filterInstalled;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created in onCreate, before any view exists, so subclasses can configure it after
        // super.onCreate and wrap it in onViewCreated.
        themesAdapter = new ThemesAdapter(this);
        themesAdapter.setClickListener(this);
    }

    public BaseThemesFragment setShuffleThemes(boolean shuffleThemes)
    {
        this.shuffleThemes = shuffleThemes;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0. initLoader reuses a loader that already exists and delivers its last
        // result, so a recreated view gets data without a new query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onDestroyView() {
        // The adapter outlives the view, so its listener is reset to the no-op and taps after this
        // do nothing.
        themesAdapter.setClickListener(ThemesAdapter.OnThemeClickListener.NO_OP);
        super.onDestroyView();
    }

    public interface ThemeColumns
    {

        /**
         * parseThemes reads indexes 0 to 2 of this projection: name, package name and icon URL.
         */
        String[] COLUMNS = {
                "theme_name",
                "theme_package_name",
                "theme_icon_url",
                "theme_order"
        };
    }

}
