package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.belnelio.recorderpro.events.ThemeBackgroundLoadedEvent;

import de.greenrobot.event.EventBus;

/**
 * Decodes a bundled drawable in the background. A failure is only logged, leaving the earlier
 * bitmap and name. ThemeBackgroundLoadedEvent is posted either way.
 */
class ThemeResourceLoader extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] args) {
        return loadThemeResource((ThemeResourceParams[]) args);
    }

    protected Void loadThemeResource(ThemeResourceParams... args) {
        int resourceId = args[0].resourceId;
        Context context = args[0].context;

        try {
            ThemeManager.backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            ThemeManager.backgroundName = "default";
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        EventBus.getDefault().postSticky(new ThemeBackgroundLoadedEvent());
        return null;
    }
}
