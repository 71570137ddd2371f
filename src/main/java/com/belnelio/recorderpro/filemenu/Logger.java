/*
 * Routes app logging. The three message methods write at debug, error or warning level under one
 * fixed tag and hand the same text to LogUtils.logMessage. The key/value and info methods only
 * forward their arguments to com.a.a.d.
 */
package com.belnelio.recorderpro.filemenu;

import android.util.Log;

public class Logger {

    public static void logDebug(String log) {
        Log.d("SkyRecorder2", log);
        LogUtils.logMessage(log);
    }

    public static void logError(String log) {
        Log.e("SkyRecorder2", log);
        LogUtils.logMessage(log);
    }

    public static void logWarning(String log) {
        Log.w("SkyRecorder2", log);
        LogUtils.logMessage(log);
    }

    public static void logFloat(String logName, float logValue) {
        com.a.a.d.a(logName, logValue);
    }

    public static void logInt(String logName, int logValue) {
        com.a.a.d.a(logName, logValue);
    }

    public static void logInfo(String log) {
        com.a.a.d.c(log);
    }
}
