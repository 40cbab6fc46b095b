/*
 * A DrawerListener that forwards all four drawer callbacks unchanged to an ActionBarDrawerToggle.
 * Once it is registered on a DrawerLayout, the toggle's icon follows the drawer.
 */
package com.cylavo.dialer.theme.ui.widget;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

/**
 * Hands each drawer event to the toolbar's drawer toggle.
 */
public final class DrawerToggleAdapter implements DrawerLayout.DrawerListener {
    private final ActionBarDrawerToggle toggle;

    public DrawerToggleAdapter(ActionBarDrawerToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // slideOffset runs from 0 when closed to 1 when fully open, and the toggle uses it to
        // animate its icon.
        toggle.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        toggle.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        toggle.onDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        toggle.onDrawerStateChanged(newState);
    }
}
