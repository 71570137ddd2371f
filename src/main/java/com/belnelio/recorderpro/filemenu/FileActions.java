/*
 * Renames and deletes recording files and keeps everything that points at them in step: the row in
 * RecorderProvider.AUDIO_URI, the static current-recording and card fields in RecorderApplication,
 * EventBus subscribers and CloudService sync. The rename dialog's OK button leads to
 * renameInBackground, which works on a new thread. renameRecording and renameConvertedRecording
 * move the file, then update the row's url, title, modified and cloud bookkeeping columns before
 * patching app state and requesting a sync. deleteRecordingFile marks the row rather than removing
 * it. buildRecordingName picks a new path from a date pattern or a stored counter, skipping names
 * already taken.
 */
package com.belnelio.recorderpro.filemenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.audio.AudioService;
import com.belnelio.recorderpro.audio.CloudService;
import com.belnelio.recorderpro.audio.ConverterService;
import com.belnelio.recorderpro.events.RenamedPathHolder;
import com.belnelio.recorderpro.events.LoadedRecordingRenamedEvent;
import com.belnelio.recorderpro.events.PlaybackUpdatedEvent;
import com.belnelio.recorderpro.events.DeletedPathHolder;
import com.belnelio.recorderpro.provider.RecorderProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import de.greenrobot.event.EventBus;

public class FileActions {

    /**
     * The title argument is expected to start with '/'. For example, "/talk.wav" prefills "talk"
     * and "/talk" prefills "talk".
     */
    public static void showRenameDialog(Context context, int recordId, String title, String filePath, long timestamp) {
        LayoutInflater factory = LayoutInflater.from(context);
        final View renameDialogView = factory.inflate(R.layout.renamedialog, null);
        EditText userInput = (EditText) renameDialogView.findViewById(R.id.renamedialogEditText);

        // lastIndexOf keeps inner dots: "/my.talk.wav" prefills "my.talk". Index 1 drops the
        // leading '/'.
        if (title.contains(".")) {
            userInput.setText(title.substring(1, title.lastIndexOf(".")));
            userInput.setSelectAllOnFocus(true);
        } else {
            userInput.setText(title.substring(1));  //file names doesn't contain .
            userInput.setSelectAllOnFocus(true);
        }


        AlertDialog.Builder renameDialog = new AlertDialog.Builder(context);
        renameDialog.setView(renameDialogView);
        renameDialog.setTitle(R.string.renamedialog);
        // The listener reads the EditText only when OK is pressed. The captured title, path and
        // timestamp go on to renameInBackground unchanged.
        renameDialog.setPositiveButton(android.R.string.ok, new RenameClickListener(userInput, context, recordId, title, filePath, timestamp, renameDialogView));
        renameDialog.setNegativeButton(android.R.string.cancel, new CancelClickListener(context, renameDialogView));
        Dialog dialog = renameDialog.create();
        DialogSupport.showKeyboard(context);
        dialog.show();
    }

    /**
     * Returns at once: each call starts its own Thread running a RenameTask with the entered name,
     * so no result or failure comes back to the caller here.
     */
    public static void renameInBackground(Context context, int recordId, String title, String filePath, long timestamp, String newName) {
        ToastHandler handler = new ToastHandler(context);
        RenameTask saveRenameTask = new RenameTask(newName, handler, context, filePath, recordId, title);
        Thread thread = new Thread(saveRenameTask);
        thread.start();

    }

    /**
     * Only records the name in ConverterService's static fields. A second call before they are
     * consumed overwrites the first name, and nothing here clears renamePending.
     */
    static void queueRenameAfterConversion(String newName) {
        ConverterService.renamePending = true;
        ConverterService.pendingRenameName = newName;
    }

    /**
     * Queues a cloud "rename" entry keyed by record id, carrying the new name, the file path and
     * the old title.
     */
    static void notifyCloudRename(int recordId, String filePath, String oldTitle, String newName) {
        CloudService.queueOperation(recordId, "rename", newName, filePath, oldTitle);
    }

    public static void renameRecording(Context context, int recordId, String path,
                                       String oldName, String newName) {
        // Example: path "/sdcard/AudioRecorder/talk.wav" with newName "meeting" gives packagePath
        // "/sdcard/AudioRecorder", target "/sdcard/AudioRecorder/meeting.wav" and stored title
        // "/meeting.wav". The old extension is always kept. path must contain both '/' and '.', or
        // substring throws StringIndexOutOfBoundsException.
        String packagePath = path.substring(0, path.lastIndexOf("/"));
        File f = new File(packagePath + "/" + newName
                + path.substring(path.lastIndexOf('.')));
        File src = new File(path);
        // If renameTo returns false, nothing else happens: no row update, no events and no sync
        // request.
        boolean success = src.renameTo(f);
        if (success) {
            ContentValues cv = new ContentValues();
            cv.put("url", f.getPath());
            // The title keeps its leading '/', the same form showRenameDialog expects.
            cv.put("title", f.getPath().substring(packagePath.length()));
            Cursor cursor = context.getContentResolver().query(
                    RecorderProvider.AUDIO_URI, null, "_ID = ?",
                    new String[]{String.valueOf(recordId)}, null);
            // A missing row skips the cloud bookkeeping, and the update below then matches no row.
            if (cursor.moveToFirst()) {
                String http = cursor.getString(cursor
                        .getColumnIndex("http"));
                // A row already marked http "yes" keeps its resourcestatus. oldfilename is set
                // only when the pending action is neither "rename" nor "update", so after several
                // renames it still holds the name from before the first pending one. An unmarked
                // row becomes a pending "rename".
                if (http.equals("yes")) {
                    String resourceStatus = cursor
                            .getString(cursor
                                    .getColumnIndex("resourcestatus"));
                    if (!resourceStatus.equals("rename")
                            && !resourceStatus.equals("update")) {
                        cv.put("oldfilename", oldName);
                    }
                } else {
                    cv.put("oldfilename", oldName);
                    cv.put("http", "yes");
                    cv.put("resourcestatus", "rename");
                }
            }
            cursor.close();
            // One timestamp is written both to the row and to loadedRecording, so the two agree.
            long modifiedTime = System.currentTimeMillis();
            cv.put("modified", modifiedTime);
            context.getContentResolver().update(RecorderProvider.AUDIO_URI, cv,
                    "_ID = ?", new String[]{String.valueOf(recordId)});
            context.getContentResolver().notifyChange(RecorderProvider.AUDIO_URI,
                    null);
            if (RecorderApplication.loadedRecordingPath != null) {

                // The loaded file is matched with FileNameUtils.isSameBaseName rather than an
                // exact string compare, and is then pointed at the new path.
                if (FileNameUtils.isSameBaseName(RecorderApplication.loadedRecordingPath,
                        path)) {
                    RecorderApplication.loadedRecordingPath = f.getPath();
                    // A deleted recording clears loadedRecording but leaves loadedRecordingPath.
                    if (RecorderApplication.loadedRecording != null) {
                        RecorderApplication.loadedRecording.path = f.getPath();
                        RecorderApplication.loadedRecording.modifiedTime = modifiedTime;
                        // Same form as the row's title: from the last '/' on, e.g. "/meeting.wav".
                        RecorderApplication.loadedRecording.title = f.getPath().substring(
                                f.getPath().lastIndexOf("/"));
                    }
                    // Posted sticky, so a subscriber that registers after the rename still
                    // receives the latest LoadedRecordingRenamedEvent.
                    EventBus.getDefault().postSticky(new LoadedRecordingRenamedEvent());
                }

            }
            // A search pinned to the old file is moved to the new path. cardRecordingTitle keeps the
            // leading slash.
            if (RecorderApplication.cardRecordingPath != null) {
                if (FileNameUtils.isSameBaseName(RecorderApplication.cardRecordingPath, path)) {
                    RecorderApplication.cardRecordingPath = f.getPath();
                    RecorderApplication.cardRecordingTitle = RecorderApplication.cardRecordingPath
                            .substring(RecorderApplication.cardRecordingPath
                                    .lastIndexOf("/"));
                    // Also sticky; RenamedPathHolder carries the new full path.
                    EventBus.getDefault().postSticky(new RenamedPathHolder(RecorderApplication.cardRecordingPath));
                }
            }
            // The sync request and PlaybackUpdatedEvent come last, after the row and app state
            // already show the new name.
            CloudService.requestSync(context);
            EventBus.getDefault().post(new PlaybackUpdatedEvent());
        }
    }

    /**
     * Same file move and row update as renameRecording, with these differences: oldfilename is
     * always overwritten, resourcestatus is left alone when http is already "yes",
     * PlaybackUpdatedEvent is posted before app state is patched, loadedRecording.title is not
     * changed, and no sticky rename events are posted.
     */
    public static void renameConvertedRecording(Context context, int recordId,
                                              String path, String oldName, String newName) {
        String packagePath = path.substring(0, path.lastIndexOf("/"));
        File f = new File(packagePath + "/" + newName
                + path.substring(path.lastIndexOf('.')));
        File src = new File(path);
        boolean success = src.renameTo(f);
        if (success) {
            ContentValues cv = new ContentValues();
            cv.put("url", f.getPath());
            cv.put("title", f.getPath().substring(packagePath.length()));
            Cursor cursor = context.getContentResolver().query(
                    RecorderProvider.AUDIO_URI, null, "_ID = ?",
                    new String[]{String.valueOf(recordId)}, null);
            if (cursor.moveToFirst()) {
                cv.put("oldfilename", oldName);
                String http = cursor.getString(cursor
                        .getColumnIndex("http"));
                if (!http.equals("yes")) {
                    cv.put("http", "yes");
                    cv.put("resourcestatus", "rename");
                }
            }
            cursor.close();
            long modifiedTime = System.currentTimeMillis();
            cv.put("modified", modifiedTime);
            context.getContentResolver().update(RecorderProvider.AUDIO_URI, cv,
                    "_ID = ?", new String[]{String.valueOf(recordId)});
            context.getContentResolver().notifyChange(RecorderProvider.AUDIO_URI,
                    null);
            EventBus.getDefault().post(new PlaybackUpdatedEvent());
            if (RecorderApplication.loadedRecordingPath != null) {

                if (FileNameUtils.isSameBaseName(RecorderApplication.loadedRecordingPath,
                        path)) {
                    RecorderApplication.loadedRecordingPath = f.getPath();
                    if (RecorderApplication.loadedRecording != null) {
                        RecorderApplication.loadedRecording.path = f.getPath();
                        RecorderApplication.loadedRecording.modifiedTime = modifiedTime;
                    }

                }

            }
            if (RecorderApplication.cardRecordingPath != null) {
                if (FileNameUtils.isSameBaseName(RecorderApplication.cardRecordingPath, path)) {
                    RecorderApplication.cardRecordingPath = f.getPath();
                    RecorderApplication.cardRecordingTitle = RecorderApplication.cardRecordingPath
                            .substring(RecorderApplication.cardRecordingPath
                                    .lastIndexOf("/"));
                }
            }
            CloudService.requestSync(context);
        }
    }

    /**
     * Starts AudioService with the command in the "method" extra plus the record id and path. The
     * service decides what the command number means, and startService returns without waiting for
     * it.
     */
    public static void sendAudioCommand(Context context, int command, int recordId,
                                        String path) {
        Intent intent = new Intent(context, AudioService.class);
        intent.putExtra("method", command);
        intent.putExtra("_id", recordId);
        intent.putExtra("path", path);
        context.startService(intent);
    }

    /**
     * Picks one of two background tasks. updateRecord stays false only when a sync is running and
     * its current operation concerns this same record: a cloud "delete" is then queued and
     * MarkDeletedTask runs. In every other case, including no current operation,
     * DeleteRecordingTask runs. Either way the work runs on a new thread and this method returns
     * at once.
     */
    public static void deleteRecording(Context context, int recordId, String path, String oldName) {
        String packagePath = path.substring(0, path.lastIndexOf("/"));
        DeleteRecordingTask deleteRecordingTask = new DeleteRecordingTask(context, recordId, oldName, packagePath);
        boolean updateRecord=false;
        if (CloudService.syncInProgress) {
            if(CloudService.currentOperation!=null){
               if(CloudService.currentOperation.recordId==recordId){
                   if(CloudService.currentOperation.action=="insert"){
                       CloudService.queueOperation(recordId, "delete", oldName, path, null);
                   }else{
                   CloudService.queueOperation(recordId, "delete", oldName, path, null);
               }
               }else{
                   updateRecord= true;
               }
            }else{
                updateRecord=true;
            }
        } else {
           updateRecord=true;
        }

        if(updateRecord){
            new Thread(deleteRecordingTask).start();
        }  else {
            MarkDeletedTask markDeletedTask = new MarkDeletedTask(context, recordId, path);
            new Thread(markDeletedTask).start();
        }
    }


    public static void deleteRecordingFile(Context context, int recordId, String path, String oldName) {
        String packagePath = path.substring(0, path.lastIndexOf("/"));
        Cursor cursor = context.getContentResolver().query(
                RecorderProvider.AUDIO_URI,
                null, "_ID = ?",
                new String[]{String.valueOf(recordId)}, null);

        // The row is kept and only marked resourcestatus "delete" with http "yes". A missing row
        // is skipped without error.
        if (cursor.moveToFirst()) {
            String resourceStatus = cursor.getString(cursor
                    .getColumnIndex("resourcestatus"));

            ContentValues deleteValues = new ContentValues();
            deleteValues.put("resourcestatus",
                    "delete");
            deleteValues.put("http", "yes");


            // A non-null oldfilename, left by an earlier rename, replaces the title, so the row
            // names the file as it was before that rename.
            if (cursor.getString(cursor.getColumnIndex("oldfilename")) != null) {
                deleteValues.put("title", cursor.getString(cursor.getColumnIndex("oldfilename")));
            }

            context.getContentResolver().update(RecorderProvider.AUDIO_URI,
                    deleteValues, "_ID = ?",
                    new String[]{String.valueOf(recordId)});

            context.getContentResolver().notifyChange(RecorderProvider.AUDIO_URI,
                    null);
        }
        cursor.close();
        // oldName is appended straight to the directory, so it must start with '/':
        // "/sdcard/AudioRecorder" plus "/talk.wav" gives the file to delete.
        File file = new File(packagePath + oldName);
        boolean isDeleted = file.delete();
        // Only a successful delete clears loadedRecording (when ids match) and posts the sticky
        // DeletedPathHolder with the full path.
        if (isDeleted) {
            if (RecorderApplication.loadedRecording != null) {
                if (RecorderApplication.loadedRecording.id == recordId) {
                    RecorderApplication.loadedRecording = null;

                }
            }
            EventBus.getDefault().postSticky(new DeletedPathHolder(packagePath + oldName));
        }
        // Sync is requested whether or not file.delete succeeded.
        CloudService.requestSync(context);

    }

    /**
     * Returns null when oldName is null or empty (isNullOrEmpty logs it), so callers must check,
     * as showDeleteDialog does.
     */
    public static Dialog buildDeleteDialog(Context context, int recordId,
                                           String path, String oldName) {
        Dialog dialog = null;
        if (!ErrorLogger.isNullOrEmpty(oldName)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String deleteSure = context.getString(R.string.fileutils_delete_sure) + " ";
            try {
                // For oldName "/talk.wav" the message reads fileutils_delete_sure + " talk ?". A
                // name without a '.' past its first character makes substring throw, and the
                // generic fileutils_delete_sure_this text is used instead.
                deleteSure += oldName.substring(1, oldName.lastIndexOf(".")) + " ?";
            } catch (Exception e) {
                ErrorLogger.logError(e);
                deleteSure = context.getString(R.string.fileutils_delete_sure_this);
            }
            Cursor cursor = context.getContentResolver().query(
                    RecorderProvider.AUDIO_URI, new String[]{"_id",
                            "title"}, "_ID = ?",
                    new String[]{String.valueOf(recordId)}, null);
            // fileName starts as oldName and becomes the row's title when the row exists. The
            // listener gets that title, while the message text is still built from oldName.
            String fileName = oldName;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor
                            .getColumnIndex("title"));
                    try {
                        // The substring result is discarded; the call only tests that the stored
                        // title is non-null and has a '.' past index 0, and switches to the
                        // generic message otherwise.
                        fileName.substring(1, fileName.lastIndexOf("."));
                    } catch (Exception e) {
                        ErrorLogger.logError(e);
                        deleteSure = context.getString(R.string.fileutils_delete_sure_this);
                    }

                }
                cursor.close();
            }
            builder.setMessage(deleteSure).setPositiveButton(android.R.string.yes,
                    new DeleteConfirmListener(context, recordId, path,
                            fileName))
                    .setNegativeButton(android.R.string.no,
                            new EmptyClickListener()
                    );

            dialog = builder.create();
        }

        return dialog;
    }

    public static void showDeleteDialog(Context context, int recordId,
                                        String path, String oldName) {
        Dialog dialog = buildDeleteDialog(context, recordId, path,
                oldName);
        // Nothing is shown when buildDeleteDialog returned null for an empty name.
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * "/sdcard/AudioRecorder/talk.wav" gives "/talk.wav" and null gives null; a non-null path
     * without '/' makes substring(-1) throw.
     */
    public static String getPathTail(String path) {
        return path != null ? path.substring(path.lastIndexOf("/"))
                : null;
    }

    public static String getDisplayName(String path) {
        String displayName;
        try {
            // Always drops the first character and cuts at the last '.': "/talk.wav" gives "talk".
            // With no '.' past index 0, substring throws and the fallback turns "/talk" into
            // "talk"; null gives null.
            displayName = path != null ? path.substring(1,
                    path.lastIndexOf(".")) : null;
        } catch (Exception e) {
            displayName = path.substring(1);
        }
        return displayName;
    }

    /**
     * Patterns 1 to 4 and the default build the name from the current time with SimpleDateFormat
     * in the default locale. Only the default includes seconds. Pattern 2 has no time of day, so
     * while the day's first file exists the next one gets a "-1" suffix. Only pattern 5 uses
     * fileNamePattern. The result is packagePath, '/', the name, then fileExten appended as is.
     */
    public static String buildRecordingName(Context context, int patternFormat,
                                            String packagePath, String fileNamePattern, String fileExten) {
        String filePath = null;
        switch (patternFormat) {
            case (2):
                filePath = findUniqueName(
                        context,
                        new SimpleDateFormat("EEE-MMM-d-yyyy").format(
                                new Date()), packagePath, fileExten);
                break;
            case (1):
                filePath = findUniqueName(
                        context,
                        new SimpleDateFormat("dd-MMM-yyyy-HHmm")
                                .format(new Date()), packagePath, fileExten);
                break;
            case (3):
                filePath = findUniqueName(
                        context,
                        new SimpleDateFormat("yyyy-MM-dd-HHmm").format(
                                new Date()), packagePath, fileExten);
                break;
            case (4):
                filePath = findUniqueName(
                        context,
                        new SimpleDateFormat("yyyy-MMM-dd-HHmm").format(
                                new Date()), packagePath, fileExten);
                break;
            case (5):
                filePath = findUniqueNameWithCounter(context,
                        fileNamePattern, packagePath, fileExten);
                break;
            default:
                filePath = findUniqueName(
                        context,
                        new SimpleDateFormat("MM-dd-yyyy-HHmmss").format(
                                new Date()), packagePath, fileExten);
                break;
        }
        return filePath;
    }

    /**
     * Probes .wav and .mp3 names, both as given and lowercased with LocaleUtils.getLocale,
     * whatever fileExten is. The chosen name therefore matches no existing file of either format
     * or case at check time. Example: if talk.mp3 and talk-1.wav exist, the result is packagePath
     * + "/talk-2" + fileExten.
     */
    private static String findUniqueName(Context context, String fileName,
                                        String packagePath, String fileExten) {
        String filePath = packagePath + "/" + fileName;
        String lowerCaseName = packagePath
                + "/"
                + fileName.toLowerCase(LocaleUtils
                .getLocale(context));
        File wavFile = new File(filePath + ".wav");
        File mp3File = new File(filePath + ".mp3");
        File lowerWavFile = new File(lowerCaseName + ".wav");
        File lowerMp3File = new File(lowerCaseName + ".mp3");
        int i = 0;
        while (wavFile.exists() || mp3File.exists()
                || lowerWavFile.exists() || lowerMp3File.exists()) {
            // Suffixes start at 1 and are always added to the original fileName, never to the
            // previous attempt, and the loop has no upper bound.
            i++;
            String name = "";
            name = fileName + "-" + i;
            filePath = packagePath + "/" + name;
            lowerCaseName = packagePath
                    + "/"
                    + name.toLowerCase(LocaleUtils
                    .getLocale(context));
            wavFile = new File(filePath + ".wav");
            mp3File = new File(filePath + ".mp3");
            lowerWavFile = new File(lowerCaseName + ".wav");
            lowerMp3File = new File(lowerCaseName + ".mp3");

        }
        return filePath + fileExten;
    }

    /**
     * Continues from the counter stored under preference_default_file_format_name_count. A stored
     * 0 tries the bare name first; otherwise the first try is count+1. Example: stored 3 and name
     * "Rec" try Rec-4; if Rec-4.mp3 exists, Rec-5 is returned and 5 is stored.
     */
    private static String findUniqueNameWithCounter(Context context, String name,
                                                   String packagePath, String fileExten) {
        String filePath = packagePath + "/" + name;
        String lowerCaseName = packagePath + "/"
                + name.toLowerCase(LocaleUtils.getLocale(context));
        int count = PrefsUtils.getInt(
                "preference_default_file_format_name_count", 0);
        File wavFile;
        File mp3File;
        File lowerWavFile;
        File lowerMp3File;
        if (count == 0) {

            wavFile = new File(filePath + ".wav");
            mp3File = new File(filePath + ".mp3");
            lowerWavFile = new File(lowerCaseName + ".wav");
            lowerMp3File = new File(lowerCaseName + ".mp3");

        } else {
            count++;

            filePath = filePath + "-" + count;
            lowerCaseName = lowerCaseName + "-" + count;
            wavFile = new File(filePath + ".wav");
            mp3File = new File(filePath + ".mp3");
            lowerWavFile = new File(lowerCaseName + ".wav");
            lowerMp3File = new File(lowerCaseName + ".mp3");

        }
        while (wavFile.exists() || mp3File.exists()
                || lowerWavFile.exists() || lowerMp3File.exists()) {
            count++;
            String newName = "";
            newName = name + "-" + count;
            filePath = packagePath + "/" + newName;
            lowerCaseName = packagePath + "/"
                    + newName.toLowerCase(LocaleUtils.getLocale(context));
            wavFile = new File(filePath + ".wav");
            mp3File = new File(filePath + ".mp3");
            lowerWavFile = new File(lowerCaseName + ".wav");
            lowerMp3File = new File(lowerCaseName + ".mp3");

        }

        // Committed before any file under the returned name exists. When count is 0 and the bare
        // name is free, 0 is stored again, so the next call retries the bare name first.
        SharedPreferences.Editor appPreferenceEditor = PrefsUtils.getAppPreferences().edit();
        appPreferenceEditor.putInt("preference_default_file_format_name_count", count);
        appPreferenceEditor.commit();

        return filePath + fileExten;
    }

    /**
     * Whitespace counts as content: " " returns true.
     */
    public static boolean isNotEmpty(String str) {
        return (str != null && !str.equals("")) ? true : false;
    }

    /**
     * Checks the new name with the current file's extension, both exact and lowercased: path
     * ".../talk.wav" and newName "Meeting" test "Meeting.wav" and "meeting.wav". Renaming to the
     * file's own current name returns false, since that file exists.
     */
    public static boolean isNameAvailable(Context context, String path, String newName) {
        String packagePath = path.substring(0, path.lastIndexOf("/"));
        File f = new File(packagePath + "/" + newName
                + path.substring(path.lastIndexOf('.')));
        File checkName = new File(packagePath
                + "/"
                + newName.toLowerCase(LocaleUtils
                .getLocale(context))
                + path.substring(path.lastIndexOf('.')));
        return !(f.exists() || checkName.exists());
    }


}
