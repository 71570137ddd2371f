/*
 * Robolectric tests of renaming, tagging, sharing and deleting a recording from three places: a
 * list row's popup menu, the expanded details panel, and the recorder page's card. They also cover
 * refused renames and tag management. Two recordings are seeded before each test: alpha is not
 * synced yet, and beta is. Each action is checked in three ways: through the list text from
 * shown(), the files on disk from files(), and the provider row from row(). This is because synced
 * and unsynced rows are meant to end up differently: kept as "rename" or "delete" for the sync, or
 * changed or removed in place. The static helpers open popups and dialogs and read the latest ones
 * from Robolectric's shadows.
 */
package com.belnelio.recorderpro.ui;

import static com.belnelio.recorderpro.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelio.recorderpro.AppHost;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderActivity;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.audio.AudioService;
import com.belnelio.recorderpro.filemenu.RecordingDirectory;
import com.belnelio.recorderpro.provider.RecorderProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Rename, tag, share and delete a recording from the list row's menu, the details panel
 * and the recorder page's stopped card; the rename refusals; managing tags.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingActionsTest {

  /**
   * row() prints this directory as "~", which keeps expected strings short.
   */
  String dir;
  // alpha is not synced yet (http "yes", "insert"), beta is (http "no").
  int alpha;
  /**
   * The ids returned by AppHost.recording are used to query each row.
   */
  int beta;

  @Before
  public void setUp() throws Exception {
    AppHost.freshBus();
    dir = RecordingDirectory.getDirectory();
    // beta's later creation time puts it first in the list. Its tag "#" means no tags, while
    // alpha's "#Work#" shows as "#Work".
    alpha = AppHost.recording(new File(dir, "alpha.wav"), 1000000, "#Work#", "yes");
    beta = AppHost.recording(new File(dir, "beta.wav"), 2000000, "#", "no");
  }

  @After
  public void tearDown() {
    AppHost.reset();
  }

  /** "title url tag http/resourcestatus oldfilename" (directory as "~"), null when gone. */
  String row(int id) {
    // A null column becomes the word "null" in the concatenation, as in "no/insert null".
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
        RecorderProvider.AUDIO_URI, null, "_id = ?", new String[]{String.valueOf(id)}, null)) {
      if (!c.moveToFirst()) {
        return null;
      }
      return c.getString(c.getColumnIndex("title")) + " "
          + c.getString(c.getColumnIndex("url")).replace(dir, "~") + " "
          + c.getString(c.getColumnIndex("tag")) + " " + c.getString(c.getColumnIndex("http"))
          + "/" + c.getString(c.getColumnIndex("resourcestatus")) + " "
          + c.getString(c.getColumnIndex("oldfilename"));
    }
  }

  String files() {
    String[] names = new File(dir).list();
    // Sorting makes the comparison independent of directory listing order.
    Arrays.sort(names);
    return Arrays.toString(names);
  }

  static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  /** The list as shown: each row's name and, when visible, its tags. */
  static String shown(ListView list) {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View tags = list.getChildAt(i).findViewById(R.id.recordsTag);
      if (tags != null) {
        // text(tags, R.id.recordsTag) works because findViewById returns the view itself when its
        // own id matches. Tags are appended only when visible: two tags show as "#Work  #School".
        rows.add(text(list.getChildAt(i), R.id.recordsFilename)
            + (tags.getVisibility() == View.VISIBLE ? " " + text(tags, R.id.recordsTag) : ""));
      }
    }
    return rows.toString();
  }

  static View overflow(ListView list, String name) {
    for (int i = 0; i < list.getChildCount(); i++) {
      View text = list.getChildAt(i).findViewById(R.id.recordsFilename);
      if (text != null && text(text, R.id.recordsFilename).equals(name)) {
        return list.getChildAt(i).findViewById(R.id.recordsOverflow);
      }
    }
    // The failure message lists the rows on screen, so a wrong name shows what was there.
    throw new AssertionError("no row " + name + " in " + shown(list));
  }

  static void menu(View anchor, int item) {
    // The click opens the popup, and the item is then run by id on whichever popup opened last.
    anchor.performClick();
    ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
  }

  static AlertDialog dialog() {
    return (AlertDialog) ShadowAlertDialog.getLatestDialog();
  }

  static void ok(AlertDialog d) {
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
  }

  /** Presses yes on the open confirm dialog; returns its message. */
  static String confirm() {
    AlertDialog d = dialog();
    // The message is read before pressing yes, because that closes the dialog.
    String message = shadowOf(d).getMessage().toString();
    ok(d);
    return message;
  }

  static String shared(Activity activity) {
    // Reading the started activity takes it off the queue. The send intent is the one wrapped
    // inside the chooser.
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    return chooser.getAction() + " " + send.getAction() + " " + send.getType() + " "
        + send.getParcelableExtra(Intent.EXTRA_STREAM);
  }

  <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
    ActivityController<T> controller = AppHost.start(type, intent);
    AppHost.settle(300);
    return controller;
  }

  RecorderActivity start() {
    return AppHost.startMain().get();
  }

  /**
   * get() throws if the activity has no fragment of that type.
   */
  static <T> T fragment(RecorderActivity main, Class<T> type) {
    return type.cast(main.getSupportFragmentManager().getFragments().stream()
        .filter(type::isInstance).findFirst().get());
  }

  RecorderListFragment listPage(RecorderActivity main) {
    main.pager.setCurrentItem(1);
    RecorderListFragment list = fragment(main, RecorderListFragment.class);
    // The initial state is checked before any action: beta first with no tags, alpha with Work.
    assertTrue(AppHost.waitFor(() -> shown(list.listView).equals("[beta, alpha #Work]")));
    return list;
  }

  String sendExpected(String name) {
    return Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " audio/* file://" + dir + "/" + name;
  }

  @Test
  public void rowMenuRenamesTagsSharesAndDeletes() {
    RecorderActivity main = start();
    RecorderListFragment list = listPage(main);

    menu(overflow(list.listView, "alpha"), R.id.records_rename);
    // The assertion expects the rename field to start with the current name without its extension.
    assertEquals("alpha", type(R.id.renamedialogEditText, "gamma"));
    assertTrue(AppHost.waitFor(() -> shown(list.listView).equals("[beta, gamma #Work]")));
    assertEquals("[beta.wav, gamma.wav]", files());
    // Not synced yet: stays an "insert" under its new name; the old name is kept for the sync.
    assertEquals("/gamma.wav ~/gamma.wav #Work# yes/insert /alpha.wav", row(alpha));

    menu(overflow(list.listView, "beta"), R.id.records_tag);
    assertEquals("Select tags for \"beta\"", shadowOf(dialog()).getTitle().toString());
    // The tag list starts as Work, Personal, School, Family, Important, so items 0 and 2 are Work
    // and School.
    shadowOf(dialog()).clickOnItem(0);
    shadowOf(dialog()).clickOnItem(2);
    ok(dialog());
    assertTrue(AppHost.waitFor(
        () -> shown(list.listView).equals("[beta #Work  #School, gamma #Work]")));
    assertEquals("/beta.wav ~/beta.wav #Work#School# no/insert null", row(beta));

    menu(overflow(list.listView, "beta"), R.id.records_share);
    assertEquals(sendExpected("beta.wav"), shared(main));

    menu(overflow(list.listView, "gamma"), R.id.records_delete);
    assertEquals("Delete gamma ?", confirm());
    assertTrue(AppHost.waitFor(() -> shown(list.listView).equals("[beta #Work  #School]")));
    // The unsynced row is removed outright, not kept for the sync.
    assertNull(row(alpha));
    assertEquals("[beta.wav]", files());
  }

  /** Plays a row as a tap does: AudioService gets method 9. */
  static void play(RecorderListFragment list, int position) {
    list.listView.performItemClick(list.listView.getChildAt(position), position, 0);
    assertTrue(AppHost.waitFor(() -> AudioService.mediaPlayer.isPlaying()));
  }

  @Test
  public void panelRenamesTagsSharesAndDeletesThePlayingRecording() {
    // The recorder page's card shows beta too.
    RecorderApplication.cardRecordingPath = dir + "/beta.wav";
    RecorderApplication.cardRecordingTitle = "/beta.wav";
    RecorderApplication.cardRecordingId = beta;
    RecorderActivity main = start();
    RecorderFragment page = fragment(main, RecorderFragment.class);
    RecorderListFragment list = listPage(main);
    // Row 0 is beta, the newest recording.
    play(list, 0);

    list.renameButton.performClick();
    assertEquals("beta", type(R.id.renamedialogEditText, "delta"));
    assertTrue(AppHost.waitFor(() -> shown(list.listView).equals("[delta, alpha #Work]")));
    assertEquals("delta", list.sudTitleView.getText().toString());
    // The rename reaches the list, the panel title and the card alike.
    assertEquals("delta", topText(page));
    assertEquals("[alpha.wav, delta.wav]", files());
    // Synced before: marked as a pending rename from its old name.
    assertEquals("/delta.wav ~/delta.wav # yes/rename /beta.wav", row(beta));

    // On a phone in portrait the panel's overflow menu offers the tags.
    menu(list.sudOverflowButton, R.id.records_tag);
    // Items 1 and 3 are Personal and Family, which become beta's only tags.
    shadowOf(dialog()).clickOnItem(1);
    shadowOf(dialog()).clickOnItem(3);
    ok(dialog());
    assertTrue(AppHost.waitFor(
        () -> shown(list.listView).equals("[delta #Personal  #Family, alpha #Work]")));
    assertEquals("#Personal#Family#", RecorderApplication.loadedRecording.tags);

    list.shareButton.performClick();
    assertEquals(sendExpected("delta.wav"), shared(main));

    list.deleteButton.performClick();
    assertEquals("Delete delta ?", confirm());
    assertTrue(AppHost.waitFor(() -> shown(list.listView).equals("[alpha #Work]")));
    // Playback stopped (method 15), file removed, row left for the sync under its synced name.
    assertEquals(RecorderApplication.STATE_STOPPED, RecorderApplication.playerState);
    assertEquals("[alpha.wav]", files());
    // The deleted synced row keeps its synced title /beta.wav, the current url ~/delta.wav and its
    // new tags, with status delete.
    assertEquals("/beta.wav ~/delta.wav #Personal#Family# yes/delete /beta.wav", row(beta));
    // The card's recording is gone, so the page switches to the welcome cards.
    assertTrue(page.cardsPager.getAdapter() instanceof WelcomePagerAdapter);
  }

  @Test
  @Config(qualifiers = "sw720dp-land")
  public void tabletPanelTagButtonShowsTheRecordingsTags() {
    RecorderActivity main = start();
    RecorderListFragment list = listPage(main);
    // Row 1 is alpha.
    play(list, 1);

    list.tagButton.performClick();
    AppHost.idle();
    assertEquals("Select tags for \"/alpha.wav\"", shadowOf(dialog()).getTitle().toString());
    // Item 0 starts checked because alpha has Work. Clicking it unchecks Work, and item 2 adds
    // School, giving "#School#".
    assertTrue(dialog().getListView().isItemChecked(0));
    shadowOf(dialog()).clickOnItem(0);
    shadowOf(dialog()).clickOnItem(2);
    ok(dialog());
    assertTrue(AppHost.waitFor(() -> shown(list.listView).equals("[beta, alpha #School]")));
    assertEquals("#School", list.tagsInfoView.getText().toString());
    assertEquals("/alpha.wav ~/alpha.wav #School# yes/insert null", row(alpha));
  }

  static String topText(RecorderFragment page) {
    return text(page.cardsPager.getChildAt(0), R.id.card_topText);
  }

  static View.OnClickListener cardRename(RecorderFragment page) {
    // The listener is read off the card's rename view, so a test can tell which listener class the
    // card set up.
    View rename = page.cardsPager.getChildAt(0).findViewById(R.id.card_details_utility_stop_rename);
    return shadowOf(rename).getOnClickListener();
  }

  /** Rename to omega, share and delete from the recorder page's card; returns the old name. */
  String cardActions(RecorderActivity main, String renamed, String deleted) {
    RecorderFragment page = fragment(main, RecorderFragment.class);
    // The card's id and title are read before the rename changes them.
    int id = RecorderApplication.cardRecordingId;
    String old = RecorderApplication.cardRecordingTitle;
    View card = page.cardsPager.getChildAt(0);
    card.findViewById(R.id.card_details_utility_stop_rename).performClick();
    // For "/beta.wav", substring(1, lastIndexOf('.')) gives "beta", the name the dialog is
    // expected to show.
    assertEquals(old.substring(1, old.lastIndexOf('.')), type(R.id.renamedialogEditText, "omega"));
    assertTrue(AppHost.waitFor(
        () -> new File(dir, "omega.wav").exists() && topText(page).equals("omega")));
    assertEquals(dir + "/omega.wav", RecorderApplication.cardRecordingPath);
    // renamed is a format string whose %s becomes the old title. deleted is the expected row after
    // the delete, or null when the row should be removed.
    assertEquals(String.format(renamed, old), row(id));

    card.findViewById(R.id.card_details_utility_stop_share).performClick();
    assertEquals(sendExpected("omega.wav"), shared(main));

    card.findViewById(R.id.card_details_utility_stop_delete).performClick();
    assertEquals("Delete omega ?", confirm());
    assertTrue(AppHost.waitFor(() -> page.cardsPager.getAdapter() instanceof WelcomePagerAdapter));
    assertNull(RecorderApplication.cardRecordingPath);
    assertEquals(deleted, row(id));
    assertFalse(new File(dir, "omega.wav").exists());
    return old;
  }

  @Test
  public void stoppedCardRenamesSharesAndDeletesTheNewRecording() {
    RecorderActivity main = start();
    RecorderFragment page = fragment(main, RecorderFragment.class);
    // Recording runs for one simulated second before stop, so the card takes the new recording.
    main.findViewById(R.id.recorderpage_record).performClick();
    AppHost.settle(1000);
    main.findViewById(R.id.recorderpage_stop).performClick();
    // The wait covers both the id being set and the stopped-card rename listener being in place.
    assertTrue(AppHost.waitFor(() -> RecorderApplication.cardRecordingId != 0
        && cardRename(page) instanceof StoppedCardRenameClickListener));

    // A new recording is unsynced, so its row stays an "insert" after the rename and disappears on
    // delete.
    cardActions(main, "/omega.wav ~/omega.wav # yes/insert %s", null);
  }

  @Test
  public void cardShownAgainRenamesSharesAndDeletesItsRecording() {
    // As a stopped recording leaves the card, then the page is built anew.
    RecorderApplication.cardRecordingPath = dir + "/beta.wav";
    RecorderApplication.cardRecordingTitle = "/beta.wav";
    RecorderApplication.cardRecordingId = beta;
    // This matches beta's creation time from setUp.
    RecorderApplication.startTimeMillis = 2000000;
    RecorderActivity main = start();
    RecorderFragment page = fragment(main, RecorderFragment.class);
    // A card restored from these fields gets CardRenameClickListener, not the stopped-card
    // listener.
    assertTrue(cardRename(page) instanceof CardRenameClickListener);
    assertEquals("beta", topText(page));

    // beta is synced, so the rename is recorded as "rename" and the delete keeps the row as
    // "delete" under its synced name.
    String old = cardActions(main, "/omega.wav ~/omega.wav # yes/rename %s",
        "/beta.wav ~/omega.wav # yes/delete /beta.wav");
    assertEquals("/beta.wav", old);
  }

  @Test
  public void renameToEmptyOrExistingNameIsRefusedAndChangesNothing() {
    RecorderActivity main = start();
    RecorderListFragment list = listPage(main);
    // This snapshot of both rows and the file list is compared after the refused renames.
    String before = row(alpha) + row(beta) + files();

    menu(overflow(list.listView, "alpha"), R.id.records_rename);
    type(R.id.renamedialogEditText, "");
    assertTrue(AppHost.waitFor(
        () -> "Please enter a valid name".equals(ShadowToast.getTextOfLatestToast())));

    menu(overflow(list.listView, "alpha"), R.id.records_rename);
    // "beta" clashes with beta.wav, which already exists.
    type(R.id.renamedialogEditText, "beta");
    assertTrue(AppHost.waitFor(() -> "A recording with this name already exists"
        .equals(ShadowToast.getTextOfLatestToast())));

    // The settle gives any late write a chance to show up before the comparison.
    AppHost.settle(200);
    assertEquals(before, row(alpha) + row(beta) + files());
    assertEquals("[beta, alpha #Work]", shown(list.listView));
  }

  @Test
  public void manageTagsAddsRenamesAndDeletesTagsOnEveryRecording() {
    // The controller is kept so main can be stopped and resumed around the second activity.
    ActivityController<RecorderActivity> mainController = start(RecorderActivity.class, null);
    RecorderActivity main = mainController.get();
    RecorderListFragment list = listPage(main);
    // The tag list fills asynchronously and must be loaded before the manage screen reads it.
    assertTrue(AppHost.waitFor(() -> RecorderApplication.tagList != null));

    shadowOf(main).clickMenuItem(R.id.menu_managetags);
    // Main is paused and stopped as it would be when the next activity covers it.
    mainController.pause().stop();
    // The manage screen starts with the intent that main's menu item asked for.
    ManageTabsActivity manage = start(ManageTabsActivity.class,
        shadowOf(main).getNextStartedActivity()).get();
    ListView tags = manage.findViewById(R.id.managetabs_listview);

    // A blank name adds nothing.
    manage.findViewById(R.id.managetabs_addtag).performClick();
    // A name of only spaces adds nothing, so both the rows and the list stay at five.
    type(R.id.dialog_tags_add, "  ");
    AppHost.settle(200);
    assertEquals(5, tags.getChildCount());
    assertEquals(5, RecorderApplication.tagList.size());

    manage.findViewById(R.id.managetabs_addtag).performClick();
    type(R.id.dialog_tags_add, "travel");
    assertTrue(AppHost.waitFor(() -> tags.getChildCount() == 6
        && RecorderApplication.tagList.contains("travel")));
    // The new tag goes to the end, at index 5.
    assertEquals("travel", text(tags.getChildAt(5), R.id.tagsTitle));

    menu(tags.getChildAt(0).findViewById(R.id.tagsOverflow), R.id.managetags_rename);
    assertEquals("Work", type(R.id.dialog_tags_rename, "job"));
    assertTrue(AppHost.waitFor(() -> RecorderApplication.tagList.get(0).equals("job")));
    // Renaming the tag rewrites alpha's stored "#Work#" to "#job#".
    assertEquals("/alpha.wav ~/alpha.wav #job# yes/insert null", row(alpha));

    // Main is resumed only to check that the list shows the new name, then stopped again before
    // the manage screen goes on.
    mainController.restart().start().resume();
    assertTrue(AppHost.waitFor(() -> shown(list.listView).equals("[beta, alpha #job]")));
    mainController.pause().stop();

    menu(tags.getChildAt(0).findViewById(R.id.tagsOverflow), R.id.managetags_delete);
    assertEquals("Delete the job tag?", confirm());
    assertTrue(AppHost.waitFor(() -> RecorderApplication.tagList.equals(
        Arrays.asList("Personal", "School", "Family", "Important", "travel"))));
    // Deleting the tag leaves alpha with "#", meaning no tags.
    assertEquals("/alpha.wav ~/alpha.wav # yes/insert null", row(alpha));
    assertEquals(5, tags.getChildCount());
    assertEquals("Personal", text(tags.getChildAt(0), R.id.tagsTitle));

    mainController.restart().start().resume();
    // alpha's row now shows no tags at all.
    assertTrue(AppHost.waitFor(() -> shown(list.listView).equals("[beta, alpha]")));
  }
}
