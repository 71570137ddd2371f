/*
 * Robolectric tests of the one-time import of recordings from the free version's content provider
 * on first start, and of the rules RecorderProvider applies to URIs. The import tests register a
 * stub provider under the legacy authority and seed it, then start the main activity and check
 * three things: the list page shows the rows, the preference flag is set, and a second start adds
 * nothing. The last test works against RecorderProvider directly through the ContentResolver.
 * Every test starts with AppHost.freshBus and ends with AppHost.reset.
 */
package com.belnelio.recorderpro.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelio.recorderpro.AppHost;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.free.FreeRecorderProvider;

/** Import from the free version at the first start, and the provider's rules. */
@RunWith(RobolectricTestRunner.class)
public class FreeImportTest {

  /**
   * JUnit builds a new instance for each test, so these fields are read again for every test.
   */
  private final Context app = RuntimeEnvironment.getApplication();
  private final ContentResolver resolver = app.getContentResolver();

  @Before
  public void setUp() {
    AppHost.freshBus();
  }

  @After
  public void tearDown() {
    AppHost.reset();
  }

  @Test
  public void firstStartImportsTheFreeVersionsRecordingsOnce() {
    // This must run before startMain, so that the import finds a provider at the legacy authority;
    // without this line the test below becomes the "no free version" case.
    Robolectric.setupContentProvider(FreeRecorderProvider.class,
        RecorderProvider.AUDIO_URI_LEGACY.getAuthority());
    // row() prefixes the title, so the stub holds "/sdcard/AudioRecorder/interview.wav", yet the
    // list is expected to show only "interview", with no directory and no extension.
    resolver.insert(RecorderProvider.AUDIO_URI_LEGACY, row("/interview.wav"));
    resolver.insert(RecorderProvider.AUDIO_URI_LEGACY, row("/lecture.wav"));

    RecorderActivity main = AppHost.startMain().get();
    // Page index 1 of the pager is the list page.
    main.pager.setCurrentItem(1);
    // waitFor keeps polling, because the import and the list load finish after startMain returns.
    assertTrue(AppHost.waitFor(() -> shownTitles(main).size() == 2));
    assertTrue(shownTitles(main).contains("interview"));
    assertTrue(shownTitles(main).contains("lecture"));
    assertTrue(imported());

    // The second start finds the flag already set, so after a 500 ms settle the count must still
    // be 2 and not 4.
    AppHost.startMain();
    AppHost.settle(500);
    assertEquals(2, count(null));
  }

  @Test
  public void startWithoutTheFreeVersionSetsTheFlag() {
    AppHost.startMain();
    // No provider sits at the legacy authority here, yet the flag must still be set, so the app
    // does not look again on later starts.
    assertTrue(AppHost.waitFor(this::imported));
    assertEquals(0, count(null));
  }

  @Test
  public void providerLimitsItemUrisToTheirRowRejectsUnknownUrisAndReturnsNewRowUris() {
    // Insert answers with the new row's URI.
    Uri first = resolver.insert(RecorderProvider.AUDIO_URI, row("/a.wav"));
    // Each insert returns an item URI, AUDIO_URI + "/" + id.
    Uri second = resolver.insert(RecorderProvider.AUDIO_URI, row("/b.wav"));
    assertTrue(second.toString().startsWith(RecorderProvider.AUDIO_URI + "/"));
    // The query by the last path segment shows the id in the URI names the new row; its title is
    // "/b.wav", not the "/sdcard/AudioRecorder/b.wav" path passed to row().
    try (Cursor c = resolver.query(RecorderProvider.AUDIO_URI, new String[]{"title"}, "_id = ?",
        new String[]{second.getLastPathSegment()}, null)) {
      assertTrue(c.moveToFirst());
      assertEquals("/b.wav", c.getString(0));
    }
    ContentValues tag = new ContentValues();
    tag.put("tag", "work");
    assertTrue(resolver.insert(RecorderProvider.TAG_URI, tag).toString()
        .startsWith(RecorderProvider.TAG_URI + "/"));

    // An item URI changes only its own row, with the caller's selection on top.
    ContentValues values = new ContentValues();
    values.put("format", "mp3");
    // An item URI with no selection changes exactly one row, and the count confirms no other row
    // took "mp3".
    assertEquals(1, resolver.update(second, values, null, null));
    assertEquals(1, count("format = ?", "mp3"));
    // The item's own id and the caller's selection must both match. The first row's title is
    // "/a.wav", so "/b.wav" gives 0 rows and "/a.wav" gives 1.
    assertEquals(0, resolver.update(first, values, "title = ?", new String[]{"/b.wav"}));
    assertEquals(1, resolver.update(first, values, "title = ?", new String[]{"/a.wav"}));
    assertEquals(2, count("format = ?", "mp3"));

    // Query and delete of an item URI reach only its own row.
    try (Cursor c = resolver.query(first, new String[]{"title"}, null, null, null)) {
      assertEquals(1, c.getCount());
      assertTrue(c.moveToFirst());
      assertEquals("/a.wav", c.getString(0));
    }
    // Delete follows the same rule: a mismatched selection removes nothing, and a null selection
    // removes just the item's row.
    assertEquals(0, resolver.delete(first, "title = ?", new String[]{"/b.wav"}));
    assertEquals(1, resolver.delete(first, null, null));
    assertEquals(1, count(null));
    // A second "work" tag row is inserted and then deleted through its own URI; the first one is
    // untouched, which is why one row still matches.
    assertEquals(1, resolver.delete(resolver.insert(RecorderProvider.TAG_URI, tag), null, null));
    try (Cursor c = resolver.query(RecorderProvider.TAG_URI, null, "tag = ?",
        new String[]{"work"}, null)) {
      assertEquals(1, c.getCount());
    }

    try {
      resolver.update(RecorderProvider.PLAY_URI, values, null, null);
      // This AssertionError is not caught below, so the test fails if update returns at all for
      // PLAY_URI.
      throw new AssertionError("update of an unknown URI");
    } catch (IllegalArgumentException expected) {
      assertTrue(expected.getMessage().contains("Unknown URI"));
    }
  }

  private boolean imported() {
    // This returns false until the app writes the flag into the "recorder" preferences.
    return app.getSharedPreferences("recorder", Context.MODE_PRIVATE)
        .getBoolean("checkedFreeContentProvider", false);
  }

  /**
   * count(null) passes a null selection with an empty args array, so it counts every audio row.
   */
  private int count(String selection, String... args) {
    try (Cursor c = resolver.query(RecorderProvider.AUDIO_URI, null, selection, args, null)) {
      return c.getCount();
    }
  }

  private static List<String> shownTitles(RecorderActivity main) {
    List<String> titles = new ArrayList<String>();
    ListView list = main.findViewById(R.id.recorderlistpage_listView);
    // Only laid-out child views are read, not the adapter, so only rows on screen are counted;
    // children without a filename view are skipped.
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView name = list.getChildAt(i).findViewById(R.id.recordsFilename);
      if (name != null) {
        titles.add(name.getText().toString());
      }
    }
    return titles;
  }

  static ContentValues row(String title) {
    // The path prefix is what the stored title later loses; the other arguments are passed through
    // to AppHost.row unchanged.
    return AppHost.row("/sdcard/AudioRecorder" + title, System.currentTimeMillis(), 1000, "no");
  }
}
