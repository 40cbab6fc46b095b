/*
 * Supplies the fragments and titles for a tabbed ViewPager. Position 0 always holds a built-in
 * categories tab, and the tabs passed to setTabs follow it in the given order. getItem builds a
 * CategoriesFragment for the categories tab and a themes fragment for every other tab. It tells
 * them apart by comparing each tab's id with categoryTabId.
 */
package com.cylavo.dialer.theme.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;
import com.cylavo.dialer.theme.model.TabItem;
import com.cylavo.dialer.theme.settings.PackageUtils;
import com.cylavo.dialer.theme.ui.fragment.CategoriesFragment;
import com.cylavo.dialer.theme.ui.fragment.MainThemesFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TabPagerAdapter extends FragmentPagerAdapter
{

    /**
     * Id that marks the categories tab. isCategoryTab compares against it, so any other tab with
     * this id would also be treated as the categories tab.
     */
    public static String categoryTabId = "-1";
    private final TabItem categoryTab;
    private List<TabItem> tabs = new ArrayList<>();

    public TabPagerAdapter(Context context, FragmentManager fm)
    {
        super(fm);
        // Built once here and added again at the front by each setTabs call, so the categories tab
        // stays first and the list always has at least one tab.
        categoryTab = new TabItem()
                .setBuiltIn(true)
                .setThemesTab(false)
                .setId(categoryTabId)
                .setName(context.getString(R.string.pager_item_category));
        tabs.add(categoryTab);
    }

    @Override
    public Fragment getItem(int position)
    {
        return isCategoryTab(position)
                ? new CategoriesFragment()
                : MainThemesFragment.newTabInstance(getTab(position));
    }

    public TabPagerAdapter setTabs(List<TabItem> tabs)
    {
        // Example: setTabs with tabs A and B gives the order categories, A, B, and getCount
        // returns 3.
        this.tabs.clear();
        this.tabs.add(categoryTab);
        this.tabs.addAll(tabs);
        notifyDataSetChanged();
        return this;
    }

    public List<TabItem> getTabs()
    {
        // Read-only view of the live list, so a later setTabs call shows through it.
        return Collections.unmodifiableList(tabs);
    }

    public boolean isCategoryTab(int position)
    {
        TabItem tab = getTab(position);
        return categoryTabId.equals(tab.getId());
    }

    public TabItem getTab(int position)
    {
        if (PackageUtils.isNullOrEmpty(tabs)) {
            throw new IllegalArgumentException("No parse tabs for position = " + position);
        }
        return tabs.get(position);
    }

    @Override
    public int getCount()
    {
        return tabs != null ? tabs.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return getTab(position).getName();
    }

}
