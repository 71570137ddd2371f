/*
 * Runs on an AsyncTask worker thread with the Context passed to execute as its only input, and
 * reports results only through EventBus posts, since it returns null. After the first-run check,
 * it counts non-deleted rows in the recordings provider, measures free space in the recording
 * directory and estimates recordable hours for the chosen format. It then reads the sync
 * preference and posts everything in one event. An exception on that path is logged instead of
 * posting.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.events.UpdateNoticeEvent;
import com.belnelio.recorderpro.events.DashboardUpdatedEvent;
import com.belnelio.recorderpro.provider.RecorderProvider;

import java.util.ArrayList;
import java.util.Arrays;

import de.greenrobot.event.EventBus;

/**
 * Posts the recording-count and time-available texts in a DashboardUpdatedEvent. On the first run
 * the flag is unset, so it only stores the flag and posts an UpdateNoticeEvent; the texts are computed from
 * the second run on.
 */
public class DashboardUpdater extends AsyncTask<Context, Integer, Void> 
{

	/**
	 * The value -1 means not yet computed; each run overwrites these fields, but only the strings
	 * built from them leave the task.
	 */
	int recordingCount = -1;
	long availableBytes = -1;
	long availableMegabytes = -1;

	/** The system calls this to perform work in a worker thread and
	 * delivers it the parameters given to AsyncTask.execute() */
	protected Void doInBackground(Context... contexts) {
		if (SkyroUpdateUtils.isSkyroUpdateShown()) {
			try {	        
				if (contexts[0] == null) {
					Logger.logWarning("ALERT! activity NULL");
				} else {

					Context context = contexts[0];

					if (context != null) {
						Cursor cursor = null;
						
						// recording stats
						String recordingText = "";
						String[] columns = new String[] { BaseColumns._ID,
								"size" };
						String query = "resourcestatus != ?";
						String[] parameters = new String[] { "delete" };
								
						cursor = context.getContentResolver().query(RecorderProvider.AUDIO_URI, columns, query, parameters,
								null);

						if (cursor != null) {
							recordingCount = cursor.getCount();
							// Picks the string by count: 0 and 1 have their own resources, and any
							// other count, such as 7, is formatted into the plural string.
							if (recordingCount == 0) {
								recordingText = context.getResources().getString(R.string.recorderpage_dashboard_recordings_done_none);
							} else if (recordingCount == 1) {
								recordingText = context.getResources().getString(R.string.recorderpage_dashboard_recordings_done_one);
							} else {
								recordingText = String.format(context.getResources().getString(R.string.recorderpage_dashboard_recordings_done), recordingCount);
							}
							cursor.close();
						}

						// fetch content info
						StatFs stat = new StatFs(RecordingDirectory.getCachedDirectory());
						// The cast to long comes before the multiply so the product cannot
						// overflow int. For example, 1000000 blocks of 4096 bytes is 4096000000
						// bytes, which becomes 3906 MB after dividing by 1048576 (1024 × 1024).
						availableBytes = stat.getAvailableBlocks() * (long) stat.getBlockSize();
						availableMegabytes = availableBytes / 1048576;
						// A null format (no stored value or no app context) falls back to "wav",
						// which selects index 1 of the space-per-hour array.
						String format = PrefsUtils.getString("recordingFormat");
						if (format == null) {
							format = "wav";
						}

						String timeAvailable = "";
						String[] spacePerHourArray = context.getResources().getStringArray(R.array.spacePerHour);
						String[] mp3bitrateValues = context.getResources().getStringArray(R.array.mp3bitrateValues);
						ArrayList<String> mp3bitrateValuesArray = new ArrayList<String>();
						mp3bitrateValuesArray.addAll(Arrays.asList(mp3bitrateValues));

						if (spacePerHourArray != null) {
							if (format.equals("wav")) {
								float spacePerHourFloat = Float.parseFloat(spacePerHourArray[1]);
								// Integer division truncates, and 1 hour or less uses the
								// less-than-one-hour string; for example, 3906 MB with an entry of
								// 600 gives 6 hours.
								int availableHours = (int)(availableMegabytes / spacePerHourFloat);
								
								if (availableHours <= 1) {
									timeAvailable = context.getResources().getString(R.string.recorderpage_dashboard_recordings_available_less1hour);
								} else {
									timeAvailable = String.format(context.getResources().getString(R.string.recorderpage_dashboard_recordings_available_1hour), availableHours);
								}

								
							} else {
								// If the bitrate preference is missing (-1) or not listed in
								// mp3bitrateValues, timeAvailable stays empty and the event
								// carries an empty string.
								int bitrate = PrefsUtils.getInt("mp3bitrate");
								if (bitrate != -1) {
									int bitrateIndex = mp3bitrateValuesArray.indexOf(String.valueOf(bitrate));
									if (bitrateIndex != -1) {
										// the mp3 entries start two places into the space-per-hour array
										float spacePerHourFloat = Float.parseFloat(spacePerHourArray[bitrateIndex+2]);
										int availableHours = (int)(availableMegabytes / spacePerHourFloat);

									
										if (availableHours <= 1) {
											timeAvailable = context.getResources().getString(R.string.recorderpage_dashboard_recordings_available_less1hour);
										} else {
											timeAvailable = String.format(context.getResources().getString(R.string.recorderpage_dashboard_recordings_available_1hour), availableHours);
										}
										
									}
								}

							}
						}

					
					    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					    // Read from the default shared preferences, not from the "recorderpro"
					    // file that PrefsUtils.getString uses.
					    boolean isCloudSyncEnabled = prefs.getBoolean("enableSyncPref", false);
					    
					   
						EventBus.getDefault().post(new DashboardUpdatedEvent(recordingText, timeAvailable, format, isCloudSyncEnabled));
						

					}

				}
			} catch (Exception e) {
				ErrorLogger.logError(e);
				Logger.logWarning("Error while showing dashboard: " + e.toString());
			}
		} else {
			// Writes the same key that isSkyroUpdateShown reads, so the next execution takes the
			// dashboard branch.
			SharedPreferences.Editor editor = PrefsUtils.getAppPreferences().edit();
			editor.putBoolean("preference_skyro_update_shown", true);
			editor.commit();

			EventBus.getDefault().post(new UpdateNoticeEvent());
			
		}

		return null;
	}
}
