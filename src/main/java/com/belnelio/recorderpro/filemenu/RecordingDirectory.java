package com.belnelio.recorderpro.filemenu;

import android.content.SharedPreferences;
import android.os.Environment;

import com.belnelio.recorderpro.RecorderApplication;

import java.io.File;

public class RecordingDirectory {

    /**
     * The directory for output audio files.
     */
    private static String createDefaultDirectory() {
        // Creates AudioRecorder under external storage. The result of mkdirs is not checked.
        String path = Environment.getExternalStorageDirectory().getPath();
        File dir = new File(path, "AudioRecorder");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();


    }

    public static String getDirectory() {
        String dir = PrefsUtils.getString("directory", "");
        // An empty stored value means none is set yet. The default is then created and persisted,
        // so later calls return it.
        if (dir.equals("")) {
            dir = createDefaultDirectory();
            SharedPreferences.Editor editor = PrefsUtils.getAppEditor();
            editor.putString("directory", dir);
            editor.commit();
        }
        return dir;
    }

    /**
     * Returns recordingDirectory, which only setDirectory updates. getDirectory leaves it unchanged.
     */
    public static String getCachedDirectory() {
        return RecorderApplication.recordingDirectory;
    }

    public static void setDirectory(String directory) {
        // Null or empty input is ignored, so the stored directory and recordingDirectory stay as they were.
        if (directory != null && !directory.equals("")) {
            SharedPreferences.Editor editor = PrefsUtils.getAppEditor();
            editor.putString("directory", directory);
            editor.commit();
            RecorderApplication.recordingDirectory = directory;
        }
    }
}
