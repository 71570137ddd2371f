/*
 * Loads a chosen background image file into ThemeManager.backgroundBitmap and records its path in
 * backgroundName. When decoding fails for any reason, it falls back to the bundled d1 drawable
 * named "default". It also writes a white font and a "default" background into the "recorderpro"
 * preferences. Finally it sets the five background fields and two font colour fields in
 * RecorderApplication to match, so a later ThemeManager.loadThemeBackground call takes its default
 * branch.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.events.ThemeBackgroundLoadedEvent;

import java.io.FileNotFoundException;

import de.greenrobot.event.EventBus;

/**
 * Decodes a background image file off the main thread. ThemeBackgroundLoadedEvent is posted whether it succeeded or
 * not.
 */
class ThemeFileLoader extends AsyncTask {
    /**
     * Set to true only on the fallback path.
     */
    boolean failed = false;

    @Override
    protected Object doInBackground(Object[] params) {
        return loadThemeFile((ThemeFileParams[]) params);
    }

    protected Void loadThemeFile(ThemeFileParams... params) {
        String path = params[0].path;
        Context context = params[0].context;

        try {
            // decodeFile returns null rather than throwing on a missing or unreadable file, which
            // is sent to the fallback below too.
            ThemeManager.backgroundBitmap = BitmapFactory.decodeFile(path);
            if (ThemeManager.backgroundBitmap == null) {
                throw new FileNotFoundException(path);
            }
            // Set only after a successful decode, which lets ThemeManager skip reloading the same
            // path later.
            ThemeManager.backgroundName = path;
        } catch (Exception e) {
            ErrorLogger.logError(e);
            failed = true;
            // fill with default values
            SharedPreferences sharedPreferences = context.getSharedPreferences("recorderpro", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("theme_font_color", "#ffffff");
            editor.putString("theme_background", "default");
            // commit writes synchronously, which is acceptable here because this runs on the
            // background thread.
            editor.commit();

            RecorderApplication.themeBackground = "default";
            RecorderApplication.themeBackgroundLast = RecorderApplication.themeBackground;
            RecorderApplication.themeBackgroundPreview = RecorderApplication.themeBackground;
            RecorderApplication.themeBackgroundBase = RecorderApplication.themeBackground;
            RecorderApplication.themeBackgroundActive = RecorderApplication.themeBackground;
            RecorderApplication.themeFontColor = "#ffffff";
            RecorderApplication.activeFontColor = "#ffffff";

            ThemeManager.backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.d1);
            // With backgroundName "default", the next load of the default background posts its
            // event without decoding again.
            ThemeManager.backgroundName = "default";
        }

        // Sticky, so a screen that subscribes after the load still receives it.
        EventBus.getDefault().postSticky(new ThemeBackgroundLoadedEvent());
        return null;
    }
}
