/*
 * A screenshot run rather than a check. It points the app at local servers through system
 * properties and registers FreeRecorderProvider under the authority of
 * RecorderProvider.AUDIO_URI_LEGACY. It then walks both pages of the main activity, Settings at
 * the top and at the end of its list, and the tag manager, saving each screen as a PNG. It asserts
 * nothing and fails only when a step throws.
 */
package com.belnelio.recorderpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;

import com.belnelio.recorderpro.provider.RecorderProvider;
import com.belnelio.recorderpro.ui.ManageTabsActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.free.FreeRecorderProvider;
import stubs.soundcloud.SoundcloudServer;
import stubs.themes.ThemeCatalogueServer;

/**
 * Starts the app in its host, Robolectric, as a user would open it: the launcher activity, the
 * services it starts, then Settings and Manage tags from the menu, with the theme catalogue and
 * SoundCloud stand-ins on this machine and the Dropbox stand-in's store under target/. Screenshots go to
 * target/screenshots. Run with: mvn -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

  @Test
  public void start() throws Exception {
    // The app's outside addresses are settings; this run points them at stand-ins on this machine.
    ThemeCatalogueServer themes = new ThemeCatalogueServer();
    // Both servers are started and their properties set before the first activity is built, so the
    // app sees them from its first start. The finally block stops them even when a screenshot
    // fails.
    themes.start();
    System.setProperty("themes.server", themes.baseUrl());
    SoundcloudServer soundcloud = new SoundcloudServer();
    soundcloud.start();
    System.setProperty("soundcloud.api", soundcloud.url());
    System.setProperty("dropbox.store", new File("target/dropbox-store").getAbsolutePath());
    Robolectric.setupContentProvider(FreeRecorderProvider.class,
        RecorderProvider.AUDIO_URI_LEGACY.getAuthority());
    try {
      // Built directly rather than through AppHost.start, so nothing closes it through reset();
      // this run has no teardown.
      RecorderActivity main = Robolectric.buildActivity(RecorderActivity.class).setup().get();
      // These waits are longer than the ones the tests use, giving background loads time to reach
      // the screen before each shot.
      AppHost.settle(1500);
      shot(main, "1-recorder-page");
      main.pager.setCurrentItem(1);
      AppHost.settle(1000);
      shot(main, "2-list-page");

      Activity prefs = AppHost.openSettings(main).get();
      AppHost.settle(500);
      shot(prefs, "3-settings");
      ListView list = ((PreferenceActivity) prefs).getListView();
      // Selecting the last row scrolls the list, so the second shot shows the end of the
      // preferences.
      list.setSelection(list.getCount() - 1);
      AppHost.settle(300);
      shot(prefs, "3-settings-end");

      shadowOf(main).clickMenuItem(R.id.menu_managetags);
      Intent tags = shadowOf(main).getNextStartedActivity();
      // Built from the intent the menu click queued, like AppHost.openSettings but outside its
      // tracking.
      Activity manage = Robolectric.buildActivity(ManageTabsActivity.class, tags).setup().get();
      AppHost.settle(1000);
      shot(manage, "4-manage-tags");
    } finally {
      themes.stop();
      soundcloud.stop();
    }
  }

  /**
   * Draws the window's decor view into an ARGB bitmap of its current size. The view must be laid
   * out, since a width or height of 0 makes createBitmap throw, and the drawing relies on the
   * native graphics mode set on the class.
   */
  static void shot(Activity activity, String name) throws Exception {
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
        Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File dir = new File("target/screenshots");
    dir.mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
      // PNG is lossless, so the quality of 100 has no effect; a file of the same name is
      // overwritten.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
