/*
 * Holds the key strings used when values are logged, each equal to its own field name, so a logged
 * entry can be traced back to its field.
 */
package com.belnelio.recorderpro.filemenu;

/**
 * Key names passed to Logger.logFloat and logInt. RecordingFinishTask logs recordingStopAsyncTime.
 */
public class CrashLogKeys {
    /**
     * Changing a value here changes the name under which that value is logged.
     */
    public static String recordStatus = "recordStatus";

    public static String caughtExceptionTime = "caughtExceptionTime";

    public static String recordingFilename = "recordingFilename";
    public static String recordingDeltaTime = "recordingDeltaTime";

    public static String recordingStartTime = "recordingStartTime";
    public static String recordingStopTime = "recordingStopTime";
    public static String recordingStopAsyncTime = "recordingStopAsyncTime";

    public static String recordingBufferSize = "recordingBufferSize";
    public static String recordingAudioRate = "recordingAudioRate";

    public static String recordingChannelConfig = "recordingChannelConfig";
    public static String recordingAudioFormat = "recordingAudioFormat";


}
