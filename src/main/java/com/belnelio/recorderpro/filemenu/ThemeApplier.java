/*
 * Applies a chosen theme on a worker thread, reading only the first ThemeApplyParams. Its
 * background path, font color, name and parallax setting are committed to the "recorderpro"
 * preferences, mirrored in RecorderApplication's static theme fields, and then announced by
 * posting ThemeAppliedEvent. The commit runs before the fields change and the event is posted
 * last, so subscribers find both the stored and the in-memory values already updated.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.events.ThemeAppliedEvent;

import java.io.File;

import de.greenrobot.event.EventBus;

public class ThemeApplier extends AsyncTask<ThemeApplyParams, Integer, Void> {

	/** The system calls this to perform work in a worker thread and
	 * delivers it the parameters given to AsyncTask.execute() */
	protected Void doInBackground(ThemeApplyParams... params) {
		File file = params[0].background;
		Context context = params[0].context;
		String fontColor = params[0].fontColor;
		String themeName = params[0].themeName;

		final SharedPreferences prefs = context.getSharedPreferences("recorderpro", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("theme_parallax", params[0].parallax);
		editor.putString("theme_background", file.getPath());
        editor.putString("theme_font_color", fontColor);
		editor.putString("theme_name", themeName);
        editor.commit();

		RecorderApplication.themeBackgroundLast = file.getPath();
		RecorderApplication.themeBackgroundPreview = params[0].preview;
		// Base and active are both set to the literal "newTheme", whatever the themeName.
		RecorderApplication.themeBackgroundBase = "newTheme";
		RecorderApplication.themeBackgroundActive = "newTheme";
        RecorderApplication.themeFontColor = fontColor;
        RecorderApplication.activeFontColor = fontColor;
		RecorderApplication.isParallaxEnabled = params[0].parallax;

		EventBus.getDefault().post(new ThemeAppliedEvent());

		return null;
	}

}
