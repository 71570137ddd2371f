/*
 * On a background thread, inserts five localized default tags into the given database's tag table
 * and notifies AUDIO_URI observers. Back on the main thread, it starts TagLoadTask when
 * RecorderApplication.tagList is still null.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.TagLoadTask;
import com.belnelio.recorderpro.provider.RecorderProvider;

import java.util.ArrayList;
import java.util.List;

class TagSeedTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        // The raw cast needs a TagSeedParams array, as TagSeeder passes; only the first element is
        // used.
        return insertDefaultTags((TagSeedParams[]) params);
    }

    @Override
    protected void onPostExecute(Object arg) {
        onTagsSeeded((Void)arg);
    }

    protected Void insertDefaultTags(TagSeedParams... params) {
        Context context = params[0].context;
        SQLiteDatabase db = params[0].database;

        List<String> tags = new ArrayList<String>();
        tags.add(context.getString(R.string.tag_work));
        tags.add(context.getString(R.string.tag_personal));
        tags.add(context.getString(R.string.tag_school));
        tags.add(context.getString(R.string.tag_family));
        tags.add(context.getString(R.string.tag_important));

        // The count of 5 must match the tags added above, or get(i) fails or a tag is skipped.
        for (int i = 0; i < 5; ++i) {
            // Each name is bound as a parameter, and every row is its own statement with no
            // surrounding transaction.
            db.execSQL("insert into 'tag' (\"tag\") values (?)", new Object[]{tags.get(i)});
        }

        context.getContentResolver().notifyChange(RecorderProvider.AUDIO_URI, null);
        return null;
    }

    protected void onTagsSeeded(Void aVoid){
        // Load tags to the list
        if (RecorderApplication.tagList == null) {
            new TagLoadTask().execute(new Void[0]);
        }
    }
}
