/*
 * Finishes a stopped recording off the main thread. It reads the chosen format from the
 * "recorderpro" preferences, inserts the recording through AudioService.insertRecording, and posts
 * a sticky VisibleHolder(true). It then zeroes two RecorderApplication timing fields and, for mp3,
 * starts ConverterService on the file. The format string returned from the background step reaches
 * onPostExecute on the main thread, which starts CloudService with method "push" only for wav
 * while sync is enabled.
 */
package com.belnelio.recorderpro.audio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.events.VisibleHolder;
import com.belnelio.recorderpro.filemenu.CrashLogKeys;
import com.belnelio.recorderpro.filemenu.Logger;

import de.greenrobot.event.EventBus;

// Save wav to CP, queue convert

class RecordingFinishTask extends AsyncTask {
    final AudioService service;
    private String fileName;

    RecordingFinishTask(AudioService service) {
        super();
        this.service = service;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The raw cast requires execute to receive a String array whose first element is the file
        // name.
        return saveRecording((String[]) params);
    }

    @Override
    protected void onPostExecute(Object format) {
        pushIfSyncEnabled((String) format);
    }


    protected String saveRecording(String... args) {
        fileName = args[0];

        // Cancelling stops onPostExecute, and so the sync push, from running. Nothing is saved.
        if (fileName == null) {
            cancel(true);
            return null;
        }

        SharedPreferences prefs = service.getSharedPreferences("recorderpro", Context.MODE_PRIVATE);
        // A missing preference counts as "wav", so no conversion starts and a sync push may
        // follow.
        String recordingFormat = prefs.getString("recordingFormat", "wav");
        // The same timestamp goes to the crash log and to the converter as modifiedTime.
        long currentTime = System.currentTimeMillis();
        Logger.logFloat(CrashLogKeys.recordingStopAsyncTime, currentTime);

        // A false result is only logged below; the event, the timer reset and any conversion still
        // go ahead.
        boolean result = service.insertRecording(fileName, recordingFormat);

        EventBus.getDefault().postSticky(new VisibleHolder(true));

        RecorderApplication.lastTickMillis = 0;
        RecorderApplication.resumeTimeMillis = 0;

        if (result == false) {
            Logger.logWarning("AudioService: failed to write to CP");
        }

        if (recordingFormat.equals("mp3")) {
            Intent convert = new Intent(service.getApplicationContext(), ConverterService.class);
            convert.putExtra("convertFile", fileName);
            convert.putExtra("modifiedTime", currentTime);
            service.startService(convert);
        }

        return recordingFormat;
    }

    protected void pushIfSyncEnabled(String recordingFormat) {
        SharedPreferences prefs = service.getSharedPreferences("recorderpro", Context.MODE_PRIVATE);
        // Any sync value other than "disabled" counts as enabled, and an mp3 format gets no push
        // here.
        if (!prefs.getString("sync", "disabled").equals("disabled") && recordingFormat.equals("wav")) {
            Intent sync = new Intent(service.getApplicationContext(), CloudService.class);
            sync.putExtra("method", "push");
            service.startService(sync);
        }
    }
}
