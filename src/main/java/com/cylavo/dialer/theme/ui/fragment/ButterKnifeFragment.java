/*
 * Base fragment that binds annotated view fields to the fragment's view once it exists and unbinds
 * them before the view is torn down. On destroy it passes itself to the watcher from the
 * application's getRefWatcher().
 */
package com.cylavo.dialer.theme.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import com.cylavo.dialer.theme.ThemeApplication;

public abstract class ButterKnifeFragment extends Fragment {
    /**
     * The constructor is package-private, so only classes in this package can subclass it.
     */
    ButterKnifeFragment() {}

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        // Unbinding runs before super, so the bound view fields are cleared while the view is
        // still being released.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hand the destroyed fragment to the application's watcher
        ThemeApplication.from(getActivity()).getRefWatcher().watch(this);
    }
}
