/*
 * Starts linking to SoundCloud when clicked by opening its connect page through an ACTION_VIEW
 * intent.
 */
package com.belnelio.recorderpro.ui.preferences;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.belnelio.recorderpro.RecorderApplication;

class SoundCloudConnectListener implements Preference.OnPreferenceClickListener {
    final RecorderPreferenceActivity activity;

    SoundCloudConnectListener(RecorderPreferenceActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(Preference preference) {
        // Set before the page opens, so it is already true even if the user never finishes the
        // connect step.
        RecorderApplication.isSoundCloudLinked = true;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri
                        .parse("https://soundcloud.com/connect?state=SoundCloud_Dialog_49e42&client_id=YOUR_SOUNDCLOUD_CLIENT_ID&redirect_uri=exampleapp%3A%2F%2Fcallback.example%2Fsoundcloud%2Fcallback.html&response_type=code_and_token&scope=non-expiring"));
        // The result comes back to the activity under request code 1000.
        activity.startActivityForResult(intent,
                1000);
        return true;
    }


}
