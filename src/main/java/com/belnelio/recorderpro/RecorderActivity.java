/*
 * Builds the main screen in code: a swipe pager is the whole content view, and a sky bar becomes
 * the action bar's custom view and is handed to the pager, so swipes and tab taps stay in step.
 * EventBus events move the pager to a requested page and give it the theme background once
 * ThemeManager has loaded it. Back first collapses the list's details panel before leaving, and
 * the menu opens settings or tag management.
 */
package com.belnelio.recorderpro;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.belnelio.recorderpro.events.PageHolder;
import com.belnelio.recorderpro.events.ThemeBackgroundLoadedEvent;
import com.belnelio.recorderpro.events.CollapsePanelEvent;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;
import com.belnelio.recorderpro.filemenu.FreeContentMigrator;
import com.belnelio.recorderpro.filemenu.ThemeManager;
import com.belnelio.recorderpro.ui.BusActivity;
import com.belnelio.recorderpro.ui.ManageTabsActivity;
import com.belnelio.recorderpro.ui.RecorderListFragment;
import com.belnelio.recorderpro.ui.RecorderPagerAdapter;
import com.belnelio.recorderpro.ui.preferences.RecorderPreferenceActivity;
import com.belnelio.recorderpro.ui.widget.CustomswipeViewPager;
import com.belnelio.recorderpro.ui.widget.SkyBarView;
import de.greenrobot.event.EventBus;

/**
 * Main screen: the recorder (page 0) and the list (page 1) in a pager drawn over the theme
 * background, with the mic/list tabs in the action bar.
 */
public class RecorderActivity extends BusActivity {

  public CustomswipeViewPager pager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pager = new CustomswipeViewPager(this, null);
    // The pager's id names the fragments it holds, so they are found again after a restart.
    pager.setId(R.id.pager);
    setContentView(pager);

    SkyBarView skyBar = new SkyBarView(this);
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayShowHomeEnabled(false);
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setDisplayShowCustomEnabled(true);
    actionBar.setCustomView(skyBar);
    // The pager keeps the bar so it can update the highlighted tab itself through
    // notifyTabSelected.
    pager.setSkybarView(skyBar);

    pager.setAdapter(new RecorderPagerAdapter(getSupportFragmentManager(), false));
    pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // setCurrentItem also fires this listener, so a tap that posts PageHolder updates the tab
        // highlight the same way a swipe does.
        pager.notifyTabSelected(position);
      }
    });

    // Copies the free version's recordings once.
    FreeContentMigrator.migrateFreeContent(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    AnalyticsTracker.trackActivityStart(this, this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Posts ThemeBackgroundLoadedEvent once the background is loaded.
    ThemeManager.loadThemeBackground(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    AnalyticsTracker.trackActivityStop(this, this);
  }

  /**
   * Tab taps and the welcome card's "browse" ask for a page.
   */
  public void onEventMainThread(PageHolder e) {
    // Page 0 is the recorder and page 1 the list, matching the adapter's order.
    pager.setCurrentItem(e.page);
  }

  /**
   * The theme background is loaded.
   */
  public void onEventMainThread(ThemeBackgroundLoadedEvent e) {
    // The bitmap is read from ThemeManager's static field only after the loaded event has arrived.
    pager.setBitmap(ThemeManager.backgroundBitmap);
  }

  @Override
  public void onBackPressed() {
    // On the list page, back first collapses the open details panel.
    if (pager.getCurrentItem() == 1 && RecorderListFragment.fullScreen) {
      EventBus.getDefault().post(new CollapsePanelEvent());
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_settings) {
      startActivity(new Intent(this, RecorderPreferenceActivity.class));
      return true;
    } else if (item.getItemId() == R.id.menu_managetags) {
      startActivity(new Intent(this, ManageTabsActivity.class));
      return true;
    }
    // Items other than the two above go to the default handling.
    return super.onOptionsItemSelected(item);
  }
}
