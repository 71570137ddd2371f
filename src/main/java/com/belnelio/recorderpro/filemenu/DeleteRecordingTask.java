/*
 * Deletes one recording by id when run. It first looks up the provider row. A row flagged http
 * "yes" whose resourcestatus is "insert" is removed outright; any other found row is marked
 * resourcestatus "delete" with http "yes", observers are notified and a cloud sync is requested.
 * It then takes exactly one of three paths for the audio file: hand the delete to the audio
 * service when this id is the loaded recording, flag the running conversion to cancel when that
 * file is being converted, or delete the file directly. A sticky DeletedPathHolder for the full
 * path is posted last in every case.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.audio.CloudService;
import com.belnelio.recorderpro.audio.ConverterService;
import com.belnelio.recorderpro.events.DeletedPathHolder;
import com.belnelio.recorderpro.provider.RecorderProvider;

import java.io.File;

import de.greenrobot.event.EventBus;

final class DeleteRecordingTask implements Runnable {
    final Context context;
    final int recordingId;
    final String fileName;
    final String folderPath;

    DeleteRecordingTask(Context context, int recordingId, String fileName, String folderPath) {
        this.context = context;
        this.recordingId = recordingId;
        this.fileName = fileName;
        this.folderPath = folderPath;
    }

    @Override
    public void run() {
        String status;
        Cursor c = context.getContentResolver().query(
                RecorderProvider.AUDIO_URI, null, "_ID = ?",
                new String[]{String.valueOf(recordingId)}, null);

        // With no matching row the database is left alone, yet the file handling and the event
        // below still run.
        if (c.moveToFirst()) {
            status = c.getString(c.getColumnIndex("resourcestatus"));
            if (c.getString(c.getColumnIndex("http")).equals("yes")) {
                if (status.equals("insert")) { // just delete the row
                    context.getContentResolver().delete(RecorderProvider.AUDIO_URI, "_ID = ?",
                            new String[]{String.valueOf(recordingId)});
                } else { // mark as deleted for sync to handle
                    ContentValues values = new ContentValues();
                    values.put("resourcestatus", "delete");
                    values.put("http", "yes");
                    // RenameTask stores oldfilename when a rename lands mid-sync; copying it into
                    // title makes the row marked for deletion carry that earlier name.
                    if (c.getString(c.getColumnIndex("oldfilename")) != null) {
                        values.put("title", c.getString(c.getColumnIndex("oldfilename")));
                    }
                    context.getContentResolver().update(RecorderProvider.AUDIO_URI, values, "_ID = ?",
                            new String[]{String.valueOf(recordingId)});
                    context.getContentResolver().notifyChange(RecorderProvider.AUDIO_URI, null);

                    CloudService.requestSync(context);
                }
            } else {
                ContentValues values = new ContentValues();
                values.put("resourcestatus", "delete");
                values.put("http", "yes");
                context.getContentResolver().update(RecorderProvider.AUDIO_URI, values, "_ID = ?",
                        new String[]{String.valueOf(recordingId)});
                context.getContentResolver().notifyChange(RecorderProvider.AUDIO_URI, null);

                CloudService.requestSync(context);
            }
        }
        c.close();

        // check whether the recording is being recorded or converted
        boolean isRecord = false;
        boolean isConvert = false;
        if ((RecorderApplication.loadedRecording != null) && (RecorderApplication.loadedRecording.id == recordingId)) {
            isRecord = true;
        }
        // The conversion is matched by file name, while the loaded recording is matched by id.
        if (ConverterService.isConverting && ConverterService.convertingFileName.equals(fileName)) {
            isConvert = true;
        }

        if (isRecord) {
            // Code 15 goes to FileActions.sendAudioCommand with the full path, and the file is not
            // deleted here.
            FileActions.sendAudioCommand(context, 15, recordingId, folderPath + fileName);
        } else if (isConvert) {
            ConverterService.cancelConversion = true;
        } else {
            // folderPath and fileName are joined with no separator, so one of them must supply the
            // slash, as in "/sd/rec" + "/a.wav".
            if (!new File(folderPath + fileName).delete()) { // if file delete fails, try delete converted
                // For "/a.wav" this tries "/a.mp3"; the outcome of this second delete is not
                // checked.
                new File(folderPath + fileName.replace(".wav", ".mp3")).delete();
            }
        }

        EventBus.getDefault().postSticky(new DeletedPathHolder(folderPath + fileName));
    }
}
