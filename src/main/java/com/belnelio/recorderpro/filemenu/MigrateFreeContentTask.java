/*
 * Copies every row from the legacy recordings URI into the current one on a worker thread, only
 * until the "checkedFreeContentProvider" flag in the "recorder" preferences is set.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.belnelio.recorderpro.provider.RecorderProvider;


class MigrateFreeContentTask extends AsyncTask<Context, Integer, Boolean> {

    /**
     * Returns true after a copy attempt, including a null cursor or an exception, and false when
     * the flag was already set and nothing was done.
     */
    protected Boolean doInBackground(Context... contexts) {
        Boolean done = false;
        ContentResolver cr = null;
        Context context = contexts[0];
        Cursor cursor = null;
        try {
            cr = context.getContentResolver();

            final SharedPreferences prefs = context.getSharedPreferences("recorder", Context.MODE_PRIVATE);

            // copy the free version's recordings only once
            if (!prefs.getBoolean("checkedFreeContentProvider", false)) {
                // A null projection asks for all columns, so each inserted ContentValues carries
                // every column of the legacy row, including any id column.
                String[] columns = null;

                cursor = cr.query(RecorderProvider.AUDIO_URI_LEGACY, columns, null, null, null);
                // A null cursor still counts as done, so the flag is set and the query is not
                // retried.
                if (cursor == null) {
                    done = true;
                } else {
                    // copy each row into this app's recordings provider
                    if (cursor.moveToFirst()) {
                        do {

                            ContentValues newValues = new ContentValues();
                            DatabaseUtils.cursorRowToContentValues(cursor, newValues);
                            cr.insert(RecorderProvider.AUDIO_URI, newValues);

                        } while (cursor.moveToNext());
                    }
                    done = true;
                }
                if (done) {
                    //if successfull, set preference we're done with this
                    Editor editor = prefs.edit();
                    editor.putBoolean("checkedFreeContentProvider", true);
                    editor.commit();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An exception returns true but skips the flag write, so the next run tries the copy
            // again.
            done = true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return done;

    }
}
