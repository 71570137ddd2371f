package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.audio.SoundcloudService;

public class SoundcloudSync {

	/**
	 * True only for "sync" set to "enabled_wifi" on an available wifi network, or
	 * "enabled_wifi_mobile" on any available network. The default "disabled" and any unknown value
	 * give false.
	 */
	public static boolean isSyncAllowed(Context activity) {
		boolean syncAllowed = false;

		// Get preference setting
		final SharedPreferences prefs = activity.getSharedPreferences("recorderpro", Context.MODE_PRIVATE);
		final String syncSetting = prefs.getString("sync", "disabled");
		
		// return false if sync disabled
		if (syncSetting.equals("disabled")) {
			return syncAllowed;
		}

		final ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo ni = cm.getActiveNetworkInfo();
		
		// return false if sync mode requires wifi, but device isn't connected by wifi
		if (syncSetting.equals("enabled_wifi") && (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI && ni.isAvailable())) {
			syncAllowed = true;
		} 
		
		// return true if over any network connection (or any connection for which available)
		else if (syncSetting.equals("enabled_wifi_mobile")) {
			// With no active network, ni is null and sync stays disallowed.
			if (ni != null && ni.isAvailable()) {
				syncAllowed = true;
			}
		}

		return syncAllowed;
		
	}
	
	
	/**
	 * The provider update runs on a new thread, so the toast appears before the update or sync has
	 * happened.
	 */
	public static void shareToSoundcloud(Context context, int recId, String title) {
		SoundcloudShareTask shareTask = new SoundcloudShareTask(
				title, context, recId
		);
		Thread shareThread = new Thread(shareTask);
		shareThread.start();
		Toast.makeText(context, context.getString(R.string.cloudutils_sharing_on_soundcloud), Toast.LENGTH_SHORT).show();
		
	}

	
	
	

	/**
	 * Starts the service with method "push" unconditionally; it does not consult isSyncAllowed.
	 */
	public static void startSoundcloudSync(Context context) {

		// start soundcloud sync service
		Intent intent = new Intent(context, SoundcloudService.class);
		intent.putExtra("method", "push");
		context.startService(intent);

		
	}
	
}
