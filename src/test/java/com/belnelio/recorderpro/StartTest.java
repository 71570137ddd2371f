/*
 * Smoke test of app start. The main activity opens on page 0 with the recorder page and a
 * SkyBarView tab bar. A tap on the second tab moves the pager to page 1 and the list page, both
 * page fragments are attached, and the default tags get loaded. freshBus() before each run and
 * reset() after it keep earlier buses, activities and statics out.
 */
package com.belnelio.recorderpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belnelio.recorderpro.ui.RecorderFragment;
import com.belnelio.recorderpro.ui.RecorderListFragment;
import com.belnelio.recorderpro.ui.widget.SkyBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Before
  public void setUp() {
    AppHost.freshBus();
  }

  @After
  public void tearDown() {
    AppHost.reset();
  }

  @Test
  public void startShowsRecorderPageThenListPageWithTabs() {
    RecorderActivity main = AppHost.startMain().get();
    assertEquals(0, main.pager.getCurrentItem());
    assertNotNull(main.findViewById(R.id.recorderpage_record));
    assertTrue(main.getActionBar().getCustomView() instanceof SkyBarView);

    // The list tab posts a PageHolder that the activity turns into a page change.
    View tabs = main.getActionBar().getCustomView();
    ((SkyBarView) tabs).getChildAt(1).performClick();
    AppHost.settle(300);
    assertEquals(1, main.pager.getCurrentItem());
    assertNotNull(main.findViewById(R.id.recorderlistpage_listView));
    // Only the two page fragments are counted, so other fragments held by the manager don't change
    // the result.
    assertEquals(2, main.getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof RecorderFragment || f instanceof RecorderListFragment).count());
    // The default tags were seeded on the first database open and loaded.
    assertTrue(AppHost.waitFor(() -> RecorderApplication.tagList != null
        && RecorderApplication.tagList.size() == 5));
  }
}
