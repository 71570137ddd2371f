/*
 * Shows the themes full-screen in a ViewPager opened at the grid index from the "pager_position"
 * extra, with an action-bar item that applies the current one. Index 0 resets to the default theme
 * synchronously, writing preferences and RecorderApplication's static fields before confirming.
 * Any other index shows a blocking progress dialog and gives the image file to ThemeApplier. When
 * AQuery has no cached copy, the file is downloaded first through ThemeDownloadCallback. The
 * dialog closes when a ThemeAppliedEvent arrives.
 */
package com.belnelio.recorderpro.ui.themes;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.events.ThemeAppliedEvent;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;
import com.belnelio.recorderpro.filemenu.RecordingDirectory;
import com.belnelio.recorderpro.filemenu.ThemeApplier;
import com.belnelio.recorderpro.filemenu.ThemeApplyParams;
import com.belnelio.recorderpro.ui.BaseActivity;
import com.belnelio.recorderpro.ui.themes.option.ThemeOption;

import java.io.File;

public class ThemeViewPagerActivity extends BaseActivity {
    ViewPager pager;
    ThemePagerAdapter pagerAdapter;
    TextView titleView;
    TextView ownerView;
    TextView ownerMoreView;
    /**
     * Set in applyTheme and read by ThemeDownloadCallback when its download ends.
     */
    String fontColor;
    /**
     * Created on each non-default apply; ThemeDownloadCallback changes its message and
     * showAppliedToast dismisses it.
     */
    ProgressDialog progressDialog;
    AQuery aQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes next.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        aQuery = new AQuery(this);
        // -1 means no extra was passed, and the pager stays on its first page.
        int currentPagerPosition =
                getIntent().getIntExtra("pager_position", -1);
        setContentView(R.layout.theme_image_pager);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ThemePagerAdapter(this);
        // Keeps up to six pages on each side of the current one alive, so ThemePagerAdapter builds
        // neighbours ahead of time.
        pager.setOffscreenPageLimit(6);

        pager.setAdapter(pagerAdapter);
        // The adapter is set first so the requested index exists when the pager moves to it.
        if (currentPagerPosition != -1) {
            pager.setCurrentItem(currentPagerPosition);
        }
        pager.setOnPageChangeListener(new ThemePageChangeListener(
                ThemeViewPagerActivity.this));

    }



    /**
     * Handler for a ThemeAppliedEvent, named for delivery on the main thread. It closes the progress
     * dialog and confirms the new theme.
     */
    public void onEventMainThread(ThemeAppliedEvent event) {
        showAppliedToast();
    }

    private void showAppliedToast() {
        // A dialog exists only after a non-default apply, so it is checked for null and for still
        // showing before dismissal.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(this,
                getResources().getString(R.string.theme_pager_newthemeset),
                Toast.LENGTH_SHORT).show();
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


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.theme_pager_applytheme)
                .setOnMenuItemClickListener(new ApplyThemeMenuListener(this))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Home finishes the screen; every item is reported as handled without reaching the
        // superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;


        }
        return true;
    }

    final void applyTheme() {
        // Index 0 is the built-in default theme, which needs no image file.
        if (pager.getCurrentItem() == 0) {
            SharedPreferences prefs = getSharedPreferences("recorderpro",
                    MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("theme_background", "default");
            edit.putString("theme_font_color", "#ffffff");
            edit.putBoolean("theme_parallax", false);
            edit.putString("theme_name", "Default");
            // commit writes synchronously, so the preferences are stored before the confirmation
            // toast.
            edit.commit();
            // All path fields get the "default" marker and both colours are white, matching the
            // stored preferences.
            RecorderApplication.themeBackgroundLast = "default";
            RecorderApplication.themeBackgroundPath = "default";
            RecorderApplication.themeBlurredBackgroundPath = "default";
            RecorderApplication.themeThumbnailPath = "default";
            RecorderApplication.themeFontColor = "#ffffff";
            RecorderApplication.themeAccentColor = "#ffffff";
            RecorderApplication.isParallaxEnabled = false;
            showAppliedToast();

        } else {


            final String themeUrl = ((ThemeOption) ThemeGridActivity.themes.get(pager.getCurrentItem())).imageUrl;

            final boolean isParallax = ((ThemeOption) ThemeGridActivity.themes.get(pager.getCurrentItem())).isParallax;
            AnalyticsTracker.logEventWithValue(ThemeViewPagerActivity.this,
                    "themeDetailsApply", themeUrl);
            // Every downloaded theme is applied with white text.
            fontColor = "#ffffff";
            // This is the download target used when AQuery's file cache has no copy of the image.
            final File backgroundFile =
                    new File(RecordingDirectory.getCachedDirectory(),
                            "theme/theme_background.jpg");


            progressDialog = new ProgressDialog(ThemeViewPagerActivity.this);
            // Not cancelable, so it blocks the screen until showAppliedToast dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.theme_pager_downloadingtheme));
            progressDialog.show();
            AQuery aq = new AQuery(getApplicationContext());
            // getCachedFile returns the file AQuery already holds for the URL, or null. On null
            // the image is downloaded to backgroundFile, and ThemeDownloadCallback continues from
            // there.
            File file = aq.getCachedFile(themeUrl);
            if (file == null) {
                aq.download(themeUrl,backgroundFile, new ThemeDownloadCallback(this,isParallax));

            } else {
                progressDialog.setMessage(getResources().getString(R.string.theme_pager_settingtheme));
                String themeName = ((ThemeOption) ThemeGridActivity.themes.get(pager.getCurrentItem())).title;
                // This uses the same trimming as ThemeDownloadCallback: everything from the first
                // comma on is dropped.
                if (themeName.contains(",") == true) {
                    themeName = themeName.substring(0, themeName.indexOf(","));
                }

                // This branch passes AQuery's cached file to ThemeApplier instead of
                // backgroundFile.
                new ThemeApplier().execute(new ThemeApplyParams(ThemeViewPagerActivity.this, file, fontColor, ((ThemeOption) ThemeGridActivity.themes.get(pager.getCurrentItem())).imageUrl, isParallax,themeName));
            }

        }
    }
}
