/*
 * Opens the theme pager for one grid cell. It logs the clicked position, then starts
 * ThemeViewPagerActivity with that position as the "pager_position" extra, which selects the same
 * index in the shared themes list.
 */
package com.belnelio.recorderpro.ui.themes;

import android.content.Intent;
import android.view.View;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class ThemeItemClickListener implements View.OnClickListener {
    final ThemeGridAdapter adapter;
    final int position;
    ThemeItemClickListener(ThemeGridAdapter adapter,int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.logEventValue(adapter.getContext(), "themeClicked",position);
        final Intent intent =
                new Intent(adapter.getContext(), ThemeViewPagerActivity.class);
        intent.putExtra("pager_position",
                position);
        adapter.getContext().startActivity(intent);
    }
}
