/*
 * Robolectric tests with native graphics follow the theme flow: main screen, settings, a theme
 * grid fed by a local catalogue server, a pager preview, apply, and the main screen's background.
 * The server's base URL reaches the app through the "themes.server" system property, set before
 * any activity starts. ThemeGridActivity.themes and ThemeManager's background fields are statics
 * that outlive a test, so tearDown clears them. The helpers must run in order: openGrid needs
 * openSettings, openPreview needs the grid, and applyAndGoBack needs preview, settings and main
 * all set. Catalogue and picture loads finish off the test thread, so checks poll with
 * AppHost.waitFor.
 */
package com.belnelio.recorderpro.ui.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.belnelio.recorderpro.AppHost;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderActivity;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.ThemeManager;
import com.belnelio.recorderpro.ui.preferences.RecorderPreferenceActivity;
import com.belnelio.recorderpro.ui.themes.option.ThemeOption;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.themes.ThemeCatalogueServer;

/** Settings → theme grid from the catalogue server → preview → apply → main background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest {

  /**
   * Held as 24-bit RGB, so pixels are compared after masking with 0xffffff to drop alpha.
   */
  private static final int FOREST_GREEN = 0x2E7D32; // shape colour of the server's 2nd theme

  /**
   * JUnit builds a new test instance per test, so each test starts its own server in setUp.
   */
  private final ThemeCatalogueServer server = new ThemeCatalogueServer();
  private ActivityController<RecorderActivity> main;
  private ActivityController<RecorderPreferenceActivity> settings;
  private ActivityController<ThemeGridActivity> grid;
  private ActivityController<ThemeViewPagerActivity> preview;

  @Before
  public void setUp() throws Exception {
    // Native graphics must look up its Java classes on this thread: the app's loaders decode off
    // it, and a first lookup there can abort the JVM under Robolectric.
    try (FileInputStream empty = new FileInputStream(File.createTempFile("warm", null))) {
      // Decoding the empty file gives no bitmap; the call is made only so the lookup happens on
      // this thread.
      BitmapFactory.decodeFileDescriptor(empty.getFD());
    }
    AppHost.freshBus();
    server.start();
    System.setProperty("themes.server", server.baseUrl());
  }

  @After
  public void tearDown() throws Exception {
    AppHost.reset();
    server.stop();
    System.clearProperty("themes.server");
    // Static list: without clearing, the next test's grid would start with this test's entries.
    ThemeGridActivity.themes.clear();
    ThemeManager.backgroundName = null;
    ThemeManager.backgroundBitmap = null;
  }

  /** Main screen → menu Settings. */
  private RecorderPreferenceActivity openSettings() {
    // Main is created once per test, so later calls (a second visit to settings or the grid) pause
    // and reuse the same main screen.
    if (main == null) {
      main = AppHost.startMain();
    }
    main.pause();
    settings = AppHost.openSettings(main.get());
    return settings.get();
  }

  /** Settings → theme. */
  private ThemeGridActivity openGrid() {
    AppHost.clickPreference(openSettings(), "changeTheme");
    // The click only records a start request; the grid is built from the intent Robolectric
    // captured on the settings activity.
    grid = AppHost.start(ThemeGridActivity.class,
        shadowOf(settings.get()).getNextStartedActivity());
    return grid.get();
  }

  private static View cell(ThemeGridActivity activity, String title) {
    ViewGroup cells = activity.findViewById(R.id.grid_view);
    // Only the grid's laid-out children are searched, so a title not yet shown ends in the
    // AssertionError below.
    for (int i = 0; i < cells.getChildCount(); i++) {
      TextView text = cells.getChildAt(i).findViewById(R.id.theme_grid_item_etsy_title);
      if (text.getText().toString().equals(title)) {
        return cells.getChildAt(i);
      }
    }
    throw new AssertionError("no cell " + title);
  }

  /** Taps the theme's cell; the preview opens at that theme. */
  private ThemeViewPagerActivity openPreview(String title) {
    cell(grid.get(), title).performClick();
    // The preview is built from the intent the cell click recorded, as openGrid does for the grid.
    preview = AppHost.start(ThemeViewPagerActivity.class,
        shadowOf(grid.get()).getNextStartedActivity());
    return preview.get();
  }

  /** Taps the screen's only action-bar item (added without an id). */
  private static void clickMenu(android.app.Activity activity) {
    // An item added without an id has id 0, so 0 selects it; the call returns false when no item
    // matched, which fails the assert.
    assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 0, 0));
    AppHost.idle();
  }

  private void applyAndGoBack() {
    // Cleared so that a "New theme set" toast from an earlier apply cannot satisfy the wait.
    ShadowToast.reset();
    clickMenu(preview.get());
    assertTrue(AppHost.waitFor(() -> "New theme set".equals(ShadowToast.getTextOfLatestToast())));
    // Back through grid and Settings to the main screen, which loads the stored theme.
    preview.pause();
    settings.pause();
    main.resume();
    // The chosen name is read after apply; the wait then needs ThemeManager to hold that name and
    // the main pager to hold the very same bitmap instance (==).
    String chosen = RecorderApplication.themeBackgroundLast;
    assertTrue(AppHost.waitFor(() -> chosen.equals(ThemeManager.backgroundName)
        && main.get().pager.bitmapReference.get() == ThemeManager.backgroundBitmap));
  }

  private int countPixels(View root, int rgb) {
    // createBitmap throws on a zero width or height, so the view must already be laid out; native
    // graphics mode makes draw write real pixels.
    Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(shot));
    int n = 0;
    for (int x = 0; x < shot.getWidth(); x++) {
      for (int y = 0; y < shot.getHeight(); y++) {
        if ((shot.getPixel(x, y) & 0xffffff) == rgb) {
          n++;
        }
      }
    }
    return n;
  }

  @Test
  public void previewAndApplySecondThemeDrawsItBehindThePages() {
    EasyTracker tracker = EasyTracker.a(RuntimeEnvironment.getApplication());
    // Cleared so that only starts and stops from this test are seen.
    tracker.activitiesStarted.clear();
    tracker.activitiesStopped.clear();
    ThemeGridActivity themes = openGrid();
    // Analytics counts the grid as started, not stopped.
    assertTrue(tracker.activitiesStarted.contains(ThemeGridActivity.class.getName()));
    assertFalse(tracker.activitiesStopped.contains(ThemeGridActivity.class.getName()));
    // 4 entries: the built-in default first, plus the server's themes.
    assertTrue(AppHost.waitFor(() -> themes.adapter.getCount() == 4));
    ViewGroup cells = themes.findViewById(R.id.grid_view);
    TextView first = cells.getChildAt(0).findViewById(R.id.theme_grid_item_etsy_title);
    assertEquals("Default theme", first.getText().toString());
    // No spinner stays once the cells' pictures are there, the default's local one included.
    assertTrue(AppHost.waitFor(() -> java.util.stream.IntStream.range(0, cells.getChildCount())
        .allMatch(i -> cells.getChildAt(i).findViewById(R.id.theme_grid__item_etsy_progressbar)
            .getVisibility() == View.GONE)));
    View forest = cell(themes, "Forest, green");
    assertEquals("Ben Ortiz",
        ((TextView) forest.findViewById(R.id.theme_grid_item_etsy_more)).getText().toString());
    // The pro badge is shown for Forest, while Sunrise's is INVISIBLE, still taking its space,
    // rather than GONE.
    assertEquals(View.VISIBLE, forest.findViewById(R.id.pro).getVisibility());
    assertEquals(View.INVISIBLE, cell(themes, "Sunrise").findViewById(R.id.pro).getVisibility());

    ThemeViewPagerActivity page = openPreview("Forest, green");
    assertEquals(2, page.pager.getCurrentItem());
    // The user sees the picture, then applies it (AQuery has it in its file cache by then).
    String url = ((ThemeOption) ThemeGridActivity.themes.get(2)).imageUrl;
    // Waiting for the cached file means apply uses the picture already downloaded instead of
    // fetching it again.
    assertTrue(AppHost.waitFor(() -> new AQuery(page).getCachedFile(url) != null));
    applyAndGoBack();

    SharedPreferences app = page.getSharedPreferences("recorderpro", 0);
    // The stored name is "Forest", not the cell title "Forest, green"; the settings summary later
    // shows the same.
    assertEquals("Forest", app.getString("theme_name", null));
    Bitmap stored = BitmapFactory.decodeFile(app.getString("theme_background", null));
    // The stored path is decoded again to check that the saved file holds the theme's colour at
    // that point.
    assertEquals(FOREST_GREEN, stored.getPixel(180, 320) & 0xffffff);
    // More than 10000 green pixels in the whole window show that the background is drawn behind
    // the main pages.
    assertTrue(countPixels(main.get().getWindow().getDecorView(), FOREST_GREEN) > 10000);

    assertEquals("Forest", openSettings().themePreference.getSummary());
  }

  @Test
  public void missingStoredBackgroundFallsBackToTheDefault() {
    SharedPreferences app = RuntimeEnvironment.getApplication().getSharedPreferences("recorderpro", 0);
    // Points the stored background at a file in the files dir that is never created.
    app.edit().putString("theme_background",
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.jpg").getPath()).commit();
    // onCreate is run again so the missing file is read the way a fresh start would read it.
    RuntimeEnvironment.getApplication().onCreate(); // a new start reads the stored theme
    main = AppHost.startMain();
    assertTrue(AppHost.waitFor(() -> "default".equals(ThemeManager.backgroundName)));
    // Different bitmap instances, so only the widths are compared, against the bundled default
    // drawable.
    assertEquals(BitmapFactory.decodeResource(main.get().getResources(), R.drawable.d1).getWidth(),
        ThemeManager.backgroundBitmap.getWidth());
    // The fallback is also written back, so later starts do not look for the missing file again.
    assertEquals("default", app.getString("theme_background", null));
    assertEquals("default", RecorderApplication.themeBackgroundLast);
  }

  @Test
  public void failedCatalogueShowsErrorAndRefreshLoadsIt() {
    server.setFailing(true);
    ThemeGridActivity themes = openGrid();
    // The catalogue request fails with status 500, which reaches the user as the toast
    // "Error:500".
    assertTrue(AppHost.waitFor(() -> "Error:500".equals(ShadowToast.getTextOfLatestToast())));
    assertEquals(0, themes.adapter.getCount());
    // With nothing loaded, the progress layout stays visible.
    assertEquals(View.VISIBLE, themes.progressLayout.getVisibility());

    server.setFailing(false);
    // On the grid, the only menu item reloads the catalogue.
    clickMenu(themes);
    assertTrue(AppHost.waitFor(() -> themes.adapter.getCount() == 4));
    assertEquals(View.GONE, themes.progressLayout.getVisibility());
    // A second refresh replaces the entries instead of adding them again.
    clickMenu(themes);
    // Waits a fixed 500 ms, because a correct second load leaves the count at 4, so no change can
    // be polled for.
    AppHost.settle(500);
    assertEquals(4, themes.adapter.getCount());
    // The static list must also hold 4, so a reload replaces entries rather than appending them.
    assertEquals(4, ThemeGridActivity.themes.size());
  }

  @Test
  public void firstPageRestoresDefaultBackgroundAfterDownloadedParallaxTheme() {
    ThemeGridActivity themes = openGrid();
    assertTrue(AppHost.waitFor(() -> themes.adapter.getCount() == 4));
    ThemeViewPagerActivity page = openPreview("Ocean");
    // Once the catalogue and its 3 pictures are loaded, the cache expires: Apply downloads.
    File cache = AQUtility.getCacheDir(page);
    // 4 files: the catalogue plus the three pictures. Deleting them after the wait forces Apply to
    // download.
    assertTrue(AppHost.waitFor(() -> cache.list().length == 4));
    for (File f : cache.listFiles()) {
      f.delete();
    }
    applyAndGoBack();
    SharedPreferences app = page.getSharedPreferences("recorderpro", 0);
    // A downloaded theme is saved under the recording directory at theme/theme_background.jpg, and
    // it turns parallax on.
    assertEquals(new File(RecorderApplication.recordingDirectory, "theme/theme_background.jpg").getPath(),
        app.getString("theme_background", null));
    assertTrue(RecorderApplication.isParallaxEnabled);

    // Second round: main is reused, and the grid field now points at the new grid, so the old
    // local themes is not used below.
    openGrid();
    assertTrue(AppHost.waitFor(() -> grid.get().adapter.getCount() == 4));
    openPreview("Default theme");
    applyAndGoBack();
    // Applying the default stores "default" rather than a file path, loads the bundled drawable
    // and turns parallax off again.
    assertEquals("default", app.getString("theme_background", null));
    assertEquals("default", ThemeManager.backgroundName);
    assertEquals(BitmapFactory.decodeResource(page.getResources(), R.drawable.d1).getWidth(),
        ThemeManager.backgroundBitmap.getWidth());
    assertFalse(RecorderApplication.isParallaxEnabled);
  }
}
