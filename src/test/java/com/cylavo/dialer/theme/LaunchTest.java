/*
 * Launches the app with no data prepared, so the tabs come from the bundled file: a fixed
 * Categories tab, then New, Popular and Classic. The first data tab at index 1 is selected, not
 * Categories.
 */
package com.cylavo.dialer.theme;

import android.support.design.widget.TabLayout;

import com.cylavo.dialer.theme.ui.activity.MainDrawerActivity;
import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashLeadsToTheMainScreenWithTheBundledTabs() throws Exception {
        MainDrawerActivity main = AppLauncher.launch();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        String[] names = {"Categories", "New", "Popular", "Classic"};
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(1, tabs.getSelectedTabPosition());
    }
}
