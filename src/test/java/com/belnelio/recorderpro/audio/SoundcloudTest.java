/*
 * Tests the SoundCloud flow against a local stub server whose URL goes in the "soundcloud.api"
 * system property. connect starts the sign-in from Settings and then replays the browser's
 * redirect into RecorderPreferenceActivity. The redirect carries a code and a token, which the app
 * stores before it sends any recording marked for sharing. share uses the row menu and the title
 * dialog. Results are checked in the stub's tracks, in the provider's sc* columns read with
 * CloudHost.column, and on the details panel.
 */
package com.belnelio.recorderpro.audio;

import static com.belnelio.recorderpro.AppHost.clickPreference;
import static com.belnelio.recorderpro.audio.CloudHost.column;
import static com.belnelio.recorderpro.audio.CloudHost.recording;
import static com.belnelio.recorderpro.audio.CloudHost.rowMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelio.recorderpro.AppHost;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderActivity;
import com.belnelio.recorderpro.ui.preferences.RecorderPreferenceActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.soundcloud.SoundcloudServer;

/** Connect SoundCloud, share a recording to it, see its counts in the details panel. */
@RunWith(RobolectricTestRunner.class)
public class SoundcloudTest {

  private final Context app = RuntimeEnvironment.getApplication();
  private final SoundcloudServer server = new SoundcloudServer();

  @Before
  public void setUp() throws Exception {
    AppHost.freshBus();
    // The server is started before its URL is published, so the app never reads the property
    // before the server is up.
    server.start();
    System.setProperty("soundcloud.api", server.url());
    // Cleared so the later search of com.a.a.d.sent for "401" only sees entries from this test.
    com.a.a.d.sent.clear();
  }

  @After
  public void tearDown() {
    AppHost.waitFor(() -> !CloudService.isSyncing);
    AppHost.reset();
    server.stop();
    System.clearProperty("soundcloud.api");
  }

  @Test
  public void connectShareAndShowCounts() throws Exception {
    RecorderActivity main = AppHost.startMain().get();
    File file = recording("talk");

    connect(main, "t0ken");
    SharedPreferences prefs = app.getSharedPreferences("recorderpro", 0);
    assertTrue(prefs.getBoolean("soundcloud_activeaccount", false));
    assertEquals("t0ken", prefs.getString("soundcloud_access_token", null));
    // The code comes from the redirect's query and the token from its fragment.
    assertEquals("c0de", prefs.getString("soundcloud_code", null));

    share(main, "My talk");
    // sctrackid becomes the stub's track id once the upload succeeds.
    assertTrue(AppHost.waitFor(() -> column(app, "sctrackid") == 1));
    assertEquals("My talk", server.track(1).title);
    assertEquals(file.length(), server.track(1).size);

    // Opening it in the panel asks the server ("updateone") and shows its counts.
    server.track(1).plays = 7;
    server.track(1).comments = 3;
    server.track(1).favourites = 2;
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
        new ShadowMediaPlayer.MediaInfo(600000, 0));
    ListView list = main.findViewById(R.id.recorderlistpage_listView);
    // Header views come before the data rows, so the first recording sits at position
    // getHeaderViewsCount().
    int row = list.getHeaderViewsCount();
    // The list's own rows, which the tap reads, show the sent track first.
    assertTrue(AppHost.waitFor(() -> {
      Cursor shown = (Cursor) list.getItemAtPosition(row);
      return shown.getInt(shown.getColumnIndex("sctrackid")) == 1;
    }));
    list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    // scplays reaching 7 shows the server's counts were copied into the row. The settle then gives
    // the panel time to redraw from it.
    assertTrue(AppHost.waitFor(() -> column(app, "scplays") == 7));
    AppHost.settle(500);
    assertEquals("7", text(main, R.id.card_details_soundcloud_play));
    assertEquals("3", text(main, R.id.card_details_soundcloud_comment));
    assertEquals("2", text(main, R.id.card_details_soundcloud_favourites));
  }

  @Test
  public void shareWithoutAccountOpensTheConnectPage() throws Exception {
    RecorderActivity main = AppHost.startMain().get();
    recording("talk");
    share(main, "My talk");
    assertTrue(AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
    Intent page = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, page.getAction());
    assertEquals("soundcloud.com", page.getData().getHost());
    // Without an account the upload is not sent; the recording is only marked.
    assertNull(server.track(1));

    // The redirect back stores the account and sends the marked recording.
    AppHost.start(RecorderPreferenceActivity.class, redirect("t0ken"));
    assertTrue(AppHost.waitFor(() -> column(app, "sctrackid") == 1));
    assertEquals("My talk", server.track(1).title);
  }

  @Test
  public void refusedUploadLeavesTheRecordingMarked() throws Exception {
    RecorderActivity main = AppHost.startMain().get();
    recording("talk");
    // An empty token makes the stub refuse the upload with 401.
    connect(main, "");
    share(main, "My talk");
    assertTrue(AppHost.waitFor(() -> com.a.a.d.sent.stream().anyMatch(
        e -> String.valueOf(e).contains("401"))));
    assertNull(server.track(1));
    // The refusal leaves sctrackid at 0, and the recording stays marked for a later send.
    assertEquals(0, column(app, "sctrackid"));

    // Connected again with a token the server takes, the recording is sent.
    connect(main, "t0ken");
    // Only reconnecting sends the still-marked recording, with no second share.
    assertTrue(AppHost.waitFor(() -> column(app, "sctrackid") == 1));
  }

  /** Settings' SoundCloud connect: the page in the browser, then its redirect back. */
  private void connect(RecorderActivity main, String token) {
    RecorderPreferenceActivity settings = AppHost.openSettings(main).get();
    clickPreference(settings, "authenticateSoundcloud");
    // Checks that the connect preference opens the sign-in page in the browser; the redirect below
    // stands in for the browser returning.
    assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
    AppHost.start(RecorderPreferenceActivity.class, redirect(token));
  }

  private static Intent redirect(String token) {
    // The token is placed in the fragment after "#", with the code in the query, so each has to be
    // read from a different part of the URI.
    return new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://callback.example/soundcloud/"
        + "callback.html?code=c0de#access_token=" + token + "&scope=non-expiring"));
  }

  /** The row menu's "share on SoundCloud", then the title dialog. */
  private static void share(RecorderActivity main, String title) {
    rowMenu(main, R.id.records_soundcloud_share);
    AppHost.type(R.id.dialog_soundcloudtitle_title, title);
  }

  private static String text(RecorderActivity main, int id) {
    return ((TextView) main.findViewById(id)).getText().toString();
  }
}
