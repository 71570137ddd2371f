/*
 * Forwards a click on the pager's apply menu item to ThemeViewPagerActivity.applyTheme and returns
 * true so the click counts as handled.
 */
package com.belnelio.recorderpro.ui.themes;

import android.view.MenuItem;

class ApplyThemeMenuListener implements MenuItem.OnMenuItemClickListener {
    final ThemeViewPagerActivity activity;
    ApplyThemeMenuListener(ThemeViewPagerActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.applyTheme();
        return true;
    }
}
