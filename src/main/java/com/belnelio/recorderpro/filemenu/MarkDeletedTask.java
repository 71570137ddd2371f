/*
 * Marks a recording's row for deletion by setting resourcestatus to "delete", notifies AUDIO_URI
 * observers and posts a sticky DeletedPathHolder for filePath. Unlike DeleteRecordingTask, it
 * leaves the file, the http column and sync alone.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.ContentValues;
import android.content.Context;

import com.belnelio.recorderpro.events.DeletedPathHolder;
import com.belnelio.recorderpro.provider.RecorderProvider;

import de.greenrobot.event.EventBus;

final class MarkDeletedTask implements Runnable {
    final Context context;
    final int recordingId;
    final String filePath;

    MarkDeletedTask(Context context, int recordingId, String filePath) {
        this.context = context;
        this.recordingId = recordingId;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("resourcestatus", "delete");
        // If no row has this id the update changes nothing, yet the event below is still posted.
        context.getContentResolver().update(RecorderProvider.AUDIO_URI, values, "_ID = ?",
                new String[]{String.valueOf(recordingId)});
        context.getContentResolver().notifyChange(RecorderProvider.AUDIO_URI, null);

        EventBus.getDefault().postSticky(new DeletedPathHolder(filePath));
    }
}
