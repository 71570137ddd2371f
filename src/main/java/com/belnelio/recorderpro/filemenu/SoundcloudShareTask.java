/*
 * Marks one recording for SoundCloud upload and then starts either syncing or account linking. It
 * is a Runnable so that SoundcloudSync.shareToSoundcloud can run it on its own thread.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.provider.RecorderProvider;

final class SoundcloudShareTask implements Runnable {
	final String title;
	final Context context;
	final int recordingId;

	SoundcloudShareTask(String title, Context context, int recordingId) {
		this.title = title;
		this.context = context;
		this.recordingId = recordingId;
	}

	@Override
	public void run() {
		// update record with attributes
		ContentValues values = new ContentValues();
		values.put("soundcloud", true);
		values.put("scresourcestatus", "insert");
		values.put("schttp", "yes");
		values.put("scplays", 0);
		values.put("sccomments", 0);
		values.put("scfavourites", 0);
		values.put("sctitle", title);
		// Fills the SoundCloud columns with an insert status and zeroed play, comment and
		// favourite counts, matching the row by _ID.
		int updated = context.getContentResolver().update(RecorderProvider.AUDIO_URI, values, "_ID = ?", new String[] { String.valueOf(recordingId) });
		
		//trigger soundcloud sync
		if (PrefsUtils.getBoolean("soundcloud_activeaccount")) {
			SoundcloudSync.startSoundcloudSync(context);
		} else {
			// start the SoundCloud OAuth login

			RecorderApplication.isSoundCloudLinked = true;
			context.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://soundcloud.com/connect?state=SoundCloud_Dialog_49e42&client_id=YOUR_SOUNDCLOUD_CLIENT_ID&redirect_uri=recorderapp%3A%2F%2Fapp.example%2Fsoundcloud%2Fcallback.html&response_type=code_and_token&scope=non-expiring"
							)
					));
		}

	}
}
