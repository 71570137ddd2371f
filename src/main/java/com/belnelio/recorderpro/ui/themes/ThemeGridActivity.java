/*
 * Shows the downloadable themes as a staggered grid. onCreate wires the grid to a ThemeGridAdapter
 * and calls loadThemes, which shows the progress layout and asks AQuery for a catalogue JSON
 * chosen by screen density. ThemeListCallback then fills both the adapter and the static themes
 * list and hides the progress layout. A refresh menu item clears AQuery's cache and loads the
 * catalogue again, and tapping a cell opens ThemeViewPagerActivity on the same index.
 */
package com.belnelio.recorderpro.ui.themes;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.AQUtility;
import com.etsy.android.grid.StaggeredGridView;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;
import com.belnelio.recorderpro.filemenu.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThemeGridActivity extends Activity {

    final long cacheMillis = DateUtils.HOUR_IN_MILLIS;
    final int defaultIndex = 0;
    public static final String CLASS_NAME = ThemeGridActivity.class.getName();
    LinearLayout progressLayout;
    TextView messageView;
    private StaggeredGridView gridView;
    /**
     * Filled by ThemeListCallback, which also hides progressLayout once the catalogue is parsed.
     */
    ThemeGridAdapter adapter;
    AQuery aQuery;
    // The catalogue server is a setting (system property "themes.server"), so runs can point it
    // at this machine; the default is the address the app was built for.
    String themeServer = System.getProperty("themes.server", "https://themes.example");
    String themeUrlXxhdpi = themeServer + "/themes/xxhdpi/theme.json";
    String themeUrlXhdpiPro = themeServer + "/themes/xhdpid9/theme.json";
    String themeUrlXhdpiStd = themeServer + "/themes/xhdpid1/theme.json";
    String themeUrlTvdpi = themeServer + "/themes/tvdpi/theme.json";
    String themeUrlXhdpi = themeServer + "/themes/xhdpi/theme.json";

    String themeUrlMdpi = themeServer + "/themes/mdpi/theme.json";


    /**
     * Shared by index with ThemePagerAdapter, ThemeViewPagerActivity and ThemeDownloadCallback.
     * ThemeListCallback refills it in the same order as the adapter, with the built-in default at
     * index 0, so a grid position is also a pager position.
     */
    public static List themes = new ArrayList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AQuery's network limit is static, so this caps concurrent AQuery requests at three for
        // the whole process, thumbnails included.
        AjaxCallback.setNetworkLimit(3);
        setContentView(R.layout.theme_image_grid_fragment1);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.recorderactivity_menu_changetheme);
        progressLayout = (LinearLayout) findViewById(R.id.theme_image_grid_fragment_progress_layout);
        gridView = (StaggeredGridView) findViewById(R.id.grid_view);
        adapter = new ThemeGridAdapter(this,R.id.theme_grid_item_etsy_title);
        gridView.setAdapter(adapter);
        loadThemes();
    }

    /**
     * Picks the catalogue from the density resource string, with a tablet check for xhdpi and
     * hdpi. For example, an hdpi tablet gets the xxhdpi catalogue and an hdpi phone gets the
     * standard xhdpi one. mdpi and ldpi share the mdpi catalogue, and any unlisted value falls
     * back to tvdpi.
     */
    String getDpiThemeUrl() {
        String dpi = getResources().getString(R.string.dpi);
        String themeUrl = null;
        if (dpi.equals("xhdpi")) {
            if (ScreenUtils.isTablet(this)) {
                themeUrl = themeUrlXhdpiPro;
            } else {
                themeUrl = themeUrlXhdpiStd;
            }
        } else if (dpi.equals("xxhdpi")) {
            themeUrl = themeUrlXxhdpi;
        } else if (dpi.equals("hdpi")) {
            if (ScreenUtils.isTablet(this)) {
                themeUrl = themeUrlXxhdpi;
            } else {
                themeUrl = themeUrlXhdpiStd;
            }
        } else if (dpi.equals("tvdpi")) {
            themeUrl = themeUrlTvdpi;
        } else if (dpi.equals("mdpi")) {
            themeUrl = themeUrlMdpi;
        } else if (dpi.equals("ldpi")) {
            themeUrl = themeUrlMdpi;
        } else {
            themeUrl = themeUrlTvdpi;
        }
        return themeUrl;

    }

    public void loadThemes() {
        progressLayout.setVisibility(View.VISIBLE);
        // A fresh AQuery is created on every load, refresh included, replacing the one onDestroy
        // clears.
        aQuery = new AQuery(this);
        final String url = getDpiThemeUrl();

        // The 300000 ms expiry lets AQuery answer from a cached copy up to five minutes old.
        // ThemeListCallback receives the parsed object, or null on failure.
        aQuery.ajax(url,JSONObject.class,300000L, new ThemeListCallback(ThemeGridActivity.this));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added without an id, so onOptionsItemSelected recognises it by its title
        // text.
        menu.add(R.string.theme_gridactivity_refresh);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // A title match logs the event, starts an asynchronous AQuery cache clean, reloads, and
        // reports the item as handled; anything else returns false.
        if (item.getTitle().equals(getResources().getString(R.string.theme_gridactivity_refresh))) {
            AnalyticsTracker.logEvent(ThemeGridActivity.this, "themeRefresh");
            AQUtility.cleanCacheAsync(this);
            loadThemes();
            result = true;
        }

        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.trackActivityStop(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackActivityStart(this, this);
    }

    /**
     * The action-bar home item closes the screen; other items go on to onOptionsItemSelected.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            default:
                return super.onMenuItemSelected(featureId, item);
        }
        return true;
    }

    /**
     * Releases both adapter queries and the activity's AQuery, detaches the adapter and drops view
     * references, then empties the decor view, which the platform implements as a FrameLayout.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (aQuery != null) {
            aQuery.clear();
        }
        messageView = null;
        progressLayout = null;

        if (gridView != null) {
            gridView.setAdapter(null);
        }
        gridView = null;

        if (adapter != null) {
            adapter.clearQueries();
        }
        ((FrameLayout) getWindow().getDecorView()).removeAllViews();
    }
}
