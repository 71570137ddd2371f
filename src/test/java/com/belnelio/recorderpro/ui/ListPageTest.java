/*
 * Robolectric tests that drive the list page of RecorderActivity. Before each test, AppHost seeds
 * three recordings made in different months, so every row carries its own visible month header.
 * Each test calls openListPage to start the activity and find the RecorderListFragment, then acts
 * through clicks, item clicks and raw touch events. After each action, run() drains the main
 * looper, starts any services that were asked for, and moves the paused clock on 300 ms, so
 * playback position and on-screen times advance with simulated time. Player and panel state are
 * read straight from static fields of RecorderApplication, AudioService and RecorderListFragment,
 * and tearDown calls AppHost.reset after every test.
 */
package com.belnelio.recorderpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnelio.recorderpro.AppHost;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderActivity;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.audio.AudioService;
import com.belnelio.recorderpro.events.DeletedPathHolder;
import com.belnelio.recorderpro.filemenu.RecordingDirectory;
import com.belnelio.recorderpro.provider.RecorderProvider;
import com.belnelio.recorderpro.ui.widget.SkyBarView;
import com.google.android.gms.maps.model.Marker;
import com.sothree.slidinguppanel.MyScrollView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import de.greenrobot.event.EventBus;

/** Browse and play, and search, on the list page of RecorderActivity. */
@RunWith(RobolectricTestRunner.class)
public class ListPageTest {

  /**
   * Index i is both the insert order and the expected row order, newest first.
   */
  private final Calendar[] created = new Calendar[3];
  private final String[] paths = new String[3];
  private RecorderActivity main;
  private RecorderListFragment list;

  /** Today's memo, an interview tagged "work" two months back, a street recording in Lisboa. */
  @Before
  public void insertRecordings() throws Exception {
    AppHost.freshBus();
    // This list is emptied here so that the check at the end of the first test sees only entries
    // added during that test.
    com.a.a.d.sent.clear();
    Calendar c = Calendar.getInstance();
    insert(0, "today memo", c, "#", null);
    // The same Calendar is moved back, first to two months ago and then to five months ago; insert
    // clones it, so each stored date stays distinct.
    c.add(Calendar.MONTH, -2);
    insert(1, "interview", c, "#work#", null);
    c.add(Calendar.MONTH, -3);
    insert(2, "street", c, "#", "Lisboa");
  }

  @After
  public void reset() {
    AppHost.reset();
  }

  @Test
  public void listPlaysBrowsesShowsDetailsAndSearches() {
    openListPage();
    // Newest first, each under its month's header; name, date, duration, tags, place.
    assertEquals(List.of("today memo", "interview", "street"), rows());
    for (int i = 0; i < 3; i++) {
      // The three recordings fall in three different months, so every row, not just the first,
      // shows a header.
      TextView header = list.listView.getChildAt(i).findViewById(R.id.recordsMonthHeader);
      assertEquals(View.VISIBLE, header.getVisibility());
      // The expected header is the long month name in the default locale, taken from the same
      // Calendar used to insert the row.
      assertEquals(created[i].getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()),
          header.getText().toString());
    }
    // The current day's row shows "Today" in place of a date; "0:30" is the length the duration
    // column gives each seeded recording.
    assertEquals("Today", rowText(0, R.id.recordsTime));
    assertEquals("0:30", rowText(0, R.id.recordsDuration));
    assertEquals("#work", rowText(1, R.id.recordsTag));
    assertEquals("Lisboa", rowText(2, R.id.recordsLocation));
    // Only the row that has a locality shows the location image.
    assertTrue(list.listView.getChildAt(2).findViewById(R.id.records_location_image).isShown());

    // A tap plays the row; the player's times and seek bar follow, and the row is highlighted.
    tapRow(1);
    // The tap loads the file's path, while the loaded recording's title keeps the "/name.wav"
    // form.
    assertEquals(paths[1], RecorderApplication.loadedRecordingPath);
    assertEquals("/interview.wav", RecorderApplication.loadedRecording.title);
    assertTrue(AudioService.mediaPlayer.isPlaying());
    // Advancing the clock 3000 ms plays 3 s, so the elapsed time reads "0:03" and the seek bar,
    // measured in ms, reaches at least 3000 of 30000.
    idleFor(3000);
    assertEquals("0:03", list.timeElapsedView.getText().toString());
    assertEquals("0:30", list.totalTimeView.getText().toString());
    assertEquals("0:03 / 0:30", list.sudLine2View.getText().toString());
    assertEquals(30000, list.seekBar.getMax());
    assertTrue(list.seekBar.getProgress() >= 3000);
    // The playing row's name takes a different text colour from the other rows.
    assertEquals(0xff028bb9, rowName(1).getCurrentTextColor());
    assertEquals(0xff000000, rowName(0).getCurrentTextColor());

    // A tap in the middle of the seek bar seeks to the middle.
    tap(list.seekBar, list.seekBar.getWidth() / 2, list.seekBar.getHeight() / 2);
    assertEquals(15000, AudioService.mediaPlayer.getCurrentPosition(), 1500);
    idleFor(1000);
    // The allowed range is 0:14 to 0:17: about 15 s, plus the 1 s idle, plus the 300 ms from
    // run().
    assertTrue(list.timeElapsedView.getText().toString().matches("0:1[4-7]"));
    int before = AudioService.mediaPlayer.getCurrentPosition();
    click(list.fastForwardButton);
    // run() plays 300 ms after each click. So +5300 and then +600 fit a 5 s jump each way:
    // before+5000+300, then before+5300-5000+300.
    assertEquals(before + 5300, AudioService.mediaPlayer.getCurrentPosition(), 100);
    click(list.rewindButton);
    assertEquals(before + 600, AudioService.mediaPlayer.getCurrentPosition(), 100);

    // Next and previous move through the list order.
    click(list.nextButton);
    assertEquals(paths[2], RecorderApplication.loadedRecordingPath);
    click(list.previousButton);
    click(list.previousButton);
    assertEquals(paths[0], RecorderApplication.loadedRecordingPath);
    assertTrue(AudioService.mediaPlayer.isPlaying());

    // Play/pause pauses (play icon, time stands still) and resumes.
    click(list.playButton);
    assertFalse(AudioService.mediaPlayer.isPlaying());
    assertEquals(RecorderApplication.STATE_PLAYER_PAUSED, RecorderApplication.playerState);
    // The button's tag holds the drawable id it shows, so the test can read which icon is on it.
    assertEquals(R.drawable.mp_play, list.playButton.getTag());
    int at = AudioService.mediaPlayer.getCurrentPosition();
    idleFor(2000);
    // While paused, 2 s of clock must not move the position.
    assertEquals(at, AudioService.mediaPlayer.getCurrentPosition());
    click(list.playButton);
    assertTrue(AudioService.mediaPlayer.isPlaying());
    assertEquals(R.drawable.mp_pause, list.playButton.getTag());

    // The panel peeks with the loaded recording (first tutorial), then expands to the details
    // with the map (second tutorial) and hides the action bar; back collapses it.
    click(list.nextButton);
    click(list.nextButton);
    assertEquals(paths[2], RecorderApplication.loadedRecordingPath);
    assertTrue(list.sudLayout.isShown());
    // %tb gives the abbreviated month, and %<te reuses the same Calendar for the day of the month.
    String day = String.format("%tb %<te", created[2]);
    assertEquals("street", list.sudTitleView.getText().toString());
    assertEquals(day, list.sudTimeView.getText().toString());
    View first = overlay();
    assertTrue(first != null);
    // The y value is the vertical middle of the peeking strip at the bottom of the panel layout.
    // With a panel 800 high and a strip 100 high, y = 50 + 800 - 100 = 750.
    tap(list.slidingPanelLayout, 10, list.sudLayout.getHeight() / 2
        + list.slidingPanelLayout.getHeight() - list.sudLayout.getHeight());
    assertTrue(RecorderListFragment.fullScreen);
    assertFalse(main.getActionBar().isShowing());
    // A different overlay object shows that the second tutorial replaced the first.
    assertTrue(overlay() != null && overlay() != first);
    assertEquals(View.VISIBLE, list.sudOverflowButton.getVisibility());
    assertEquals(day, list.createdInfoView.getText().toString());
    assertEquals("wav", list.formatInfoView.getText().toString());
    assertEquals("2.0 KB", list.sizeInfoView.getText().toString());
    assertEquals(View.VISIBLE, list.locationLayout.getVisibility());
    assertEquals("Lisboa", list.locationTitleView.getText().toString());
    // The marker carries the latitude and longitude that insert wrote for Lisboa.
    Marker marker = list.googleMap.markers.get(0);
    assertEquals(38.72, marker.position.latitude, 0.001);
    assertEquals(-9.14, marker.position.longitude, 0.001);
    // Back collapses the expanded panel rather than leaving the activity; run() lets the collapse
    // finish.
    main.onBackPressed();
    run();
    assertFalse(RecorderListFragment.fullScreen);
    assertTrue(main.getActionBar().isShowing());
    assertEquals(View.VISIBLE, list.sudPauseButton.getVisibility());
    // The tutorials are shown once: the overlay's OK takes it away, and none comes back.
    overlay().performClick();
    tap(list.slidingPanelLayout, 10, list.sudLayout.getHeight() / 2
        + list.slidingPanelLayout.getHeight() - list.sudLayout.getHeight());
    assertTrue(RecorderListFragment.fullScreen);
    // With both tutorials seen, expanding again brings no overlay.
    assertNull(overlay());
    main.onBackPressed();
    run();

    // Search by tag, place and name, each leaving only the matching rows; collapse restores all.
    MenuItem search = shadowOf(main).getOptionsMenu().findItem(R.id.menu_search);
    assertTrue(search.expandActionView());
    EditText query = (EditText) search.getActionView();
    query.setText("work");
    // Filtering runs asynchronously, so each query waits for the rows to change.
    assertTrue(AppHost.waitFor(() -> rows().equals(List.of("interview"))));
    // "#work" is five characters long, so spans 0 to 5 cover the whole tag; at least one colour
    // span must mark the match.
    assertTrue(((Spanned) rowChars(0, R.id.recordsTag))
        .getSpans(0, 5, ForegroundColorSpan.class).length > 0);
    query.setText("Lisboa");
    assertTrue(AppHost.waitFor(() -> rows().equals(List.of("street"))));
    query.setText("memo");
    assertTrue(AppHost.waitFor(() -> rows().equals(List.of("today memo"))));
    assertTrue(search.collapseActionView());
    assertTrue(AppHost.waitFor(() -> rows().size() == 3));
    // Collapsing the search must leave the panel unlocked.
    assertFalse(RecorderListFragment.panelLocked);
    // Nothing failed quietly on the way (the code logs and goes on).
    assertFalse(com.a.a.d.sent.stream().anyMatch(e -> e instanceof Exception));
  }

  @Test
  public void rowsAndTransportAreRefusedWhileRecording() {
    openListPage();
    String refused = main.getString(R.string.recorderlistpage_error_cannotplay);
    for (int state : new int[] {RecorderApplication.STATE_RECORDING,
        RecorderApplication.STATE_PAUSED}) {
      // The recording state is set directly; the refusal is checked for both recording and paused.
      RecorderApplication.recordingState = state;
      for (View button : new View[] {list.previousButton, list.rewindButton, list.playButton,
          list.fastForwardButton, list.nextButton, list.sudPauseButton, list.listView}) {
        // The toast record is reset before each control, so the check sees only that control's
        // toast.
        ShadowToast.reset();
        if (button == list.listView) {
          // The list itself is tried with an item click, because performClick on a ListView does
          // not select a row.
          list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
        } else {
          button.performClick();
        }
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // Besides the toast, no service start may have been queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
      }
    }
  }

  @Test
  public void playerStopsOnCompletionAndWhenTheLoadedFileIsDeleted() {
    openListPage();
    tapRow(0);
    assertEquals(R.drawable.mp_pause, list.playButton.getTag());
    // 31 s is more than the 30 s length, so playback has completed.
    idleFor(31000);
    assertFalse(AudioService.mediaPlayer.isPlaying());
    assertEquals(RecorderApplication.STATE_STOPPED, RecorderApplication.playerState);
    assertEquals(R.drawable.mp_play, list.playButton.getTag());
    // Play starts the loaded file again from the start.
    click(list.playButton);
    assertTrue(AudioService.mediaPlayer.isPlaying());
    assertEquals(paths[0], RecorderApplication.loadedRecordingPath);
    // After completion, play restarts the same path from near position 0.
    assertTrue(AudioService.mediaPlayer.getCurrentPosition() < 1000);

    // The delete task posts the deleted file's path: the player stops (method 14) and the panel
    // goes away.
    EventBus.getDefault().postSticky(new DeletedPathHolder(paths[0]));
    run();
    assertFalse(AudioService.mediaPlayer.isPlaying());
    assertEquals(RecorderApplication.STATE_STOPPED, RecorderApplication.playerState);
    assertEquals(View.GONE, list.sudLayout.getVisibility());
  }

  @Test
  public void listFollowsTheProviderAndShowsTheEmptyView() throws Exception {
    openListPage();
    ContentResolver resolver = main.getContentResolver();
    // This deletes every row through the directory URI with no selection.
    resolver.delete(RecorderProvider.AUDIO_URI, null, null);
    assertTrue(AppHost.waitFor(() -> list.emptyListView.isShown()));
    assertEquals(0, list.listView.getCount());
    Calendar now = Calendar.getInstance();
    // Indices 0 and 1 are reused, which overwrites the paths and dates set up for this test.
    insert(0, "new one", now, "#", null);
    // Rows marked for the sync to delete are left out.
    insert(1, "gone", now, "#", null);
    ContentValues marked = new ContentValues();
    marked.put("resourcestatus", "delete");
    // Only the row whose url is the second new file gets the "delete" status.
    resolver.update(RecorderProvider.AUDIO_URI, marked, "url = ?", new String[] {paths[1]});
    assertTrue(AppHost.waitFor(() -> rows().equals(List.of("new one"))
        && !list.emptyListView.isShown()));
  }

  @Test
  public void listPageViewMadeAgainShowsAndPlaysTheRows() {
    openListPage();
    // As a pager does with a page it lets go of and shows again.
    FragmentManager fragments = main.getSupportFragmentManager();
    // Detach and then attach rebuild the fragment's view, as a pager does.
    // executePendingTransactions makes each step happen now, and the tap afterwards checks that
    // the rebuilt list still plays.
    fragments.beginTransaction().detach(list).commit();
    fragments.executePendingTransactions();
    fragments.beginTransaction().attach(list).commit();
    fragments.executePendingTransactions();
    assertTrue(AppHost.waitFor(() -> rows().size() == 3));
    tapRow(1);
    assertEquals(paths[1], RecorderApplication.loadedRecordingPath);
  }

  @Test
  public void detailsScrollWhenTheDragStartsOnATappableView() {
    MyScrollView scroll = new MyScrollView(RuntimeEnvironment.getApplication());
    View content = new View(scroll.getContext());
    // The clickable child is 2000 high inside a 400 high scroll view, so there is room to scroll,
    // and the drag begins on a view that would take taps.
    content.setMinimumHeight(2000);
    content.setClickable(true);
    scroll.addView(content);
    // The FrameLayout only gives the scroll view a parent.
    new FrameLayout(scroll.getContext()).addView(scroll);
    scroll.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
    scroll.layout(0, 0, 200, 400);
    long now = SystemClock.uptimeMillis();
    scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 300, 0));
    // The finger moves from y=300 up to y=100 in 20 px steps. Event times run from now+20 to
    // now+200 ms, so they keep increasing.
    for (int y = 280; y >= 100; y -= 20) {
      scroll.dispatchTouchEvent(
          MotionEvent.obtain(now, now + 300 - y, MotionEvent.ACTION_MOVE, 50, y, 0));
    }
    assertTrue(scroll.getScrollY() > 0);
  }

  @Test
  public void searchWithoutMatchEmptiesTheList() {
    openListPage();
    MenuItem search = shadowOf(main).getOptionsMenu().findItem(R.id.menu_search);
    search.expandActionView();
    ((EditText) search.getActionView()).setText("nothing like this");
    assertTrue(AppHost.waitFor(() -> list.listView.getCount() == 0));
    search.collapseActionView();
    assertTrue(AppHost.waitFor(() -> rows().size() == 3));
  }

  private void insert(int i, String name, Calendar when, String tag, String locality)
      throws Exception {
    File f = new File(RecordingDirectory.getDirectory(), name + ".wav");
    // The clone matters because callers keep changing the same Calendar; without it, every entry
    // would point at the one object and end with the last date.
    created[i] = (Calendar) when.clone();
    paths[i] = f.getPath();
    int id = AppHost.recording(f, when.getTimeInMillis(), tag, "yes");
    if (locality != null) {
      ContentValues place = new ContentValues();
      place.put("latitude", 38.72);
      place.put("longitude", -9.14);
      place.put("locality", locality);
      place.put("address", "Avenida da Liberdade, " + locality + ", Portugal");
      // The item URI makes the place update reach only the row just added.
      RuntimeEnvironment.getApplication().getContentResolver().update(
          ContentUris.withAppendedId(RecorderProvider.AUDIO_URI, id), place, null, null);
    }
  }

  private void openListPage() {
    main = AppHost.startMain().get();
    ((SkyBarView) main.getActionBar().getCustomView()).getChildAt(1).performClick();
    AppHost.settle(300);
    list = (RecorderListFragment) main.getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof RecorderListFragment).findFirst().get();
  }

  private List<String> rows() {
    // Names come from laid-out children, so the result lists only rows on screen and in order.
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.listView.getChildCount(); i++) {
      names.add(rowText(i, R.id.recordsFilename));
    }
    return names;
  }

  private TextView rowName(int i) {
    return list.listView.getChildAt(i).findViewById(R.id.recordsFilename);
  }

  private String rowText(int i, int id) {
    return rowChars(i, id).toString();
  }

  private CharSequence rowChars(int i, int id) {
    return ((TextView) list.listView.getChildAt(i).findViewById(id)).getText();
  }

  private void tapRow(int i) {
    // The item id comes from the adapter, as a real tap would pass it.
    list.listView.performItemClick(list.listView.getChildAt(i), i,
        list.listView.getItemIdAtPosition(i));
    run();
  }

  private void click(View v) {
    v.performClick();
    run();
  }

  private static void tap(View v, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // Down and up at the same point, 50 ms apart, make a tap rather than a drag.
    v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    run();
  }

  /** Runs the services asked for, then lets the player and the page's 200 ms tick run. */
  private static void run() {
    // The steps go in this order: idle lets click handlers post their service starts, then the
    // services run, then 300 ms, more than one 200 ms tick, passes. That 300 ms also adds to the
    // playback position.
    AppHost.idle();
    AppHost.runStartedServices();
    idleFor(300);
  }

  private static void idleFor(long millis) {
    // This advances the paused main looper's clock and runs every message due within that span.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** The tutorial overlay on the window, if any. */
  private View overlay() {
    ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
    // The window's decor children are scanned, and the first match is returned.
    for (int i = 0; i < decor.getChildCount(); i++) {
      if (decor.getChildAt(i) instanceof com.b.a.c_2) {
        return decor.getChildAt(i);
      }
    }
    return null;
  }
}
