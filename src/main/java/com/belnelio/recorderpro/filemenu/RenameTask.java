/*
 * Renames a recording when run, reporting a rejected name to the handler as what 0 or 1, which
 * ToastHandler shows as toasts. On success it stores the new title in the provider row, notifies
 * observers and posts PlaybackUpdatedEvent. It then brings the shared card path and the loaded
 * recording up to date when either matches this file. The final step goes to
 * FileActions.queueRenameAfterConversion when this path is converting, to notifyCloudRename when
 * this id is syncing, and otherwise to renameRecording.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.audio.CloudService;
import com.belnelio.recorderpro.audio.ConverterService;
import com.belnelio.recorderpro.events.RenamedPathHolder;
import com.belnelio.recorderpro.events.LoadedRecordingRenamedEvent;
import com.belnelio.recorderpro.events.PlaybackUpdatedEvent;
import com.belnelio.recorderpro.provider.RecorderProvider;

import de.greenrobot.event.EventBus;

final class RenameTask implements Runnable {
    final Handler handler;
    final Context context;
    final String filePath;
    final int recordingId;
    final String oldFileName;
    final String newName;

    RenameTask(String newName, Handler handler, Context context, String filePath, int recordingId, String oldFileName) {
        this.newName = newName;
        this.handler = handler;
        this.context = context;
        this.filePath = filePath;
        this.recordingId = recordingId;
        this.oldFileName = oldFileName;
    }

    @Override
    public void run() {
        // Both checks run before any change, so a rejected name leaves the row untouched.
        if (!FileActions.isNotEmpty(newName)) {
            handler.sendEmptyMessage(0); // invalid filename
        } else if (!FileActions.isNameAvailable(context, filePath, newName)) {
            handler.sendEmptyMessage(1); // filename already exists
        } else {
            // rename recording
            String newFilename = "/" + newName + filePath.substring(filePath.lastIndexOf('.'));

            ContentValues values = new ContentValues();
            // For filePath "/sd/rec/a.wav" and newName "b", the title becomes "/b.wav": the
            // extension comes from the old path and the folder is not stored.
            values.put("title", newFilename);
            // oldfilename is written only when this id is mid-sync; DeleteRecordingTask later
            // copies it back into title if the recording is deleted.
            if (CloudService.isSyncing && (CloudService.syncingRecording != null) && (CloudService.syncingRecording.id == recordingId)) {
                values.put("oldfilename", oldFileName);
            }

            context.getContentResolver().update(RecorderProvider.AUDIO_URI, values, "_ID = ?",
                    new String[]{String.valueOf(recordingId)});
            context.getContentResolver().notifyChange(RecorderProvider.AUDIO_URI, null);

            // Posted non-sticky, so only subscribers registered at this moment receive it.
            EventBus.getDefault().post(new PlaybackUpdatedEvent());

            // if the recording matches the stored path, post its new path
            String folderPath = filePath.substring(0, filePath.lastIndexOf("/"));
            if (FileNameUtils.isSameBaseName(RecorderApplication.cardRecordingPath, filePath)) {
                // For example, "/sd/rec" + "/b.wav" gives "/sd/rec/b.wav", and cardRecordingTitle
                // becomes "/b.wav".
                String newPath = folderPath + newFilename;
                RecorderApplication.cardRecordingTitle = newPath.substring(newPath.lastIndexOf("/"));
                EventBus.getDefault().postSticky(new RenamedPathHolder(newPath));
            }

            // if the recording is the current one, update its title
            // 1st condition ensures that there is already a recording
            if ((RecorderApplication.loadedRecording != null) && FileNameUtils.isSameBaseName(RecorderApplication.loadedRecording.path, filePath)) {
                RecorderApplication.loadedRecording.title = newFilename;
                EventBus.getDefault().post(new LoadedRecordingRenamedEvent());
            }

            // check whether the recording is being converted or synced
            boolean isConvert = false;
            boolean isSync = false;
            // The conversion is matched by full path and the sync by id; when both match, the
            // conversion branch wins.
            if (ConverterService.isConverting && ConverterService.convertingPath.equals(filePath)) {
                isConvert = true;
            }
            if (CloudService.isSyncing && (CloudService.syncingRecording != null) && (CloudService.syncingRecording.id == recordingId)) {
                isSync = true;
            }
            if (isConvert) {
                FileActions.queueRenameAfterConversion(newName);
            } else if (isSync) {
                FileActions.notifyCloudRename(recordingId, filePath, oldFileName, newName);
            } else {
                FileActions.renameRecording(context, recordingId, filePath, oldFileName, newName);
            }
        }
    }
}
