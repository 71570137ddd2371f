/*
 * Holds the current background bitmap and the name it was loaded from, which both loaders write,
 * and decides whether a requested background needs loading. The default background comes from a
 * bundled drawable through ThemeResourceLoader, d9 on tablets and d1 elsewhere. Any other name is
 * treated as a file path for ThemeFileLoader. The RecorderApplication theme fields are updated as
 * soon as a load starts, before the bitmap is ready.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.graphics.Bitmap;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.events.ThemeBackgroundLoadedEvent;

import de.greenrobot.event.EventBus;

public class ThemeManager {

    /**
     * Null until a loader succeeds; holds "default" for the bundled drawable or the file path
     * otherwise.
     */
    public static String backgroundName = null;
    public static Bitmap backgroundBitmap;

    /**
     * Loads the background named by themeBackgroundLast. ThemeBackgroundLoadedEvent is posted right away when it is
     * already loaded, and by the loader otherwise.
     */
    public static void loadThemeBackground(Context context) {
        // Start background load task asynchronously

        if (RecorderApplication.themeBackgroundLast.equals("default")) {
            // Comparing from the literal avoids a NullPointerException while backgroundName is
            // still null.
            if ("default".equals(backgroundName)) {
                EventBus.getDefault().postSticky(new ThemeBackgroundLoadedEvent());
            } else {
                if (ScreenUtils.isTablet(context)) {
                    new ThemeResourceLoader().execute(new ThemeResourceParams[]{new ThemeResourceParams(R.drawable.d9, context)});
                } else {
                    new ThemeResourceLoader().execute(new ThemeResourceParams[]{new ThemeResourceParams(R.drawable.d1, context)});
                }

                RecorderApplication.themeBackground = "default";
            }
        } else {
            // When the preview differs from the applied background, the file is reloaded even if
            // its name already matches backgroundName.
            if (RecorderApplication.themeBackgroundPreview.equals(RecorderApplication.themeBackground)) {
                if (RecorderApplication.themeBackgroundLast.equals(backgroundName)) {
                    EventBus.getDefault().postSticky(new ThemeBackgroundLoadedEvent());
                } else {
                    new ThemeFileLoader().execute(new ThemeFileParams[]{new ThemeFileParams(RecorderApplication.themeBackgroundLast, context)});

                    // Set before decoding finishes; a failed decode makes ThemeFileLoader
                    // overwrite both with "default".
                    RecorderApplication.themeBackground = RecorderApplication.themeBackgroundLast;
                    RecorderApplication.themeBackgroundPreview = RecorderApplication.themeBackgroundLast;
                }
            } else {
                new ThemeFileLoader().execute(new ThemeFileParams[]{new ThemeFileParams(RecorderApplication.themeBackgroundLast, context)});

                RecorderApplication.themeBackground = RecorderApplication.themeBackgroundLast;
                RecorderApplication.themeBackgroundPreview = RecorderApplication.themeBackgroundLast;
            }
        }
    }
}
