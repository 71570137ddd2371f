package com.belnelio.recorderpro.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

/**
 * Reads the tapped row from the list cursor and starts playback, unless a recording is in
 * progress.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {
    final RecorderListFragment fragment;

    ListItemClickListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("UnusedParameters")
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        AnalyticsTracker.logCategoryEvent(fragment.getActivity(), "UX", "touch", "listItemClick");
        // Every column named below must be in the cursor's projection, because getColumnIndex
        // returns -1 for a missing name.
        Cursor c = (Cursor) l.getItemAtPosition(position);
        int rowId = c.getInt(c.getColumnIndex("_id")); // /use the field names
        // to get the column index
        String title = c.getString(c.getColumnIndex("title"));
        String path = c.getString(c.getColumnIndex("url"));
        long created = c.getLong(c.getColumnIndex("created"));
        long modified = c.getLong(c.getColumnIndex("modified"));
        String format = c.getString(c.getColumnIndex("format"));
        double size = c.getDouble(c.getColumnIndex("size"));
        double latitude = c.getDouble(c.getColumnIndex("latitude"));
        double longitude = c.getDouble(c.getColumnIndex("longitude"));
        String locality = c.getString(c.getColumnIndex("locality"));
        String address = c.getString(c.getColumnIndex("address"));
        String tag = c.getString(c.getColumnIndex("tag"));
        // Stored as an integer, and any nonzero value counts as true.
        boolean soundcloud = c.getInt(c.getColumnIndex("soundcloud")) != 0;
        int scTrackId = c.getInt(c.getColumnIndex("sctrackid"));
        int scPlays = c.getInt(c.getColumnIndex("scplays"));
        int scComments = c.getInt(c.getColumnIndex("sccomments"));
        int scFavourites = c.getInt(c.getColumnIndex("scfavourites"));
        String scPermaUrl = c.getString(c.getColumnIndex("scpermaurl"));
        String scTitle = c.getString(c.getColumnIndex("sctitle"));

        // Skip the tapped recording when it is the current one in the saving state
        boolean playIt =
                (RecorderApplication.playerState != RecorderApplication.STATE_PLAYING
                || RecorderApplication.loadedRecording == null || rowId
                != RecorderApplication.loadedRecording.id);
        if (playIt) {
            // Playback is refused both while recording and while a recording is paused, and a
            // toast says so instead.
            if ((RecorderApplication.recordingState != RecorderApplication.STATE_RECORDING)
                    && (RecorderApplication.recordingState != RecorderApplication.STATE_PAUSED)) {
                RecorderApplication.isPaused = true;
                fragment.sendRecordToService(9, rowId, title, path, created, modified, format, size,
                        latitude, longitude, locality, address, tag, soundcloud, scTrackId,
                        scPlays, scComments, scFavourites, scPermaUrl, scTitle);
                // Message 0 starts the polling loop in PlaybackHandler. Checking hasMessages
                // avoids queuing a second loop while one is already pending.
                if (!fragment.handler.hasMessages(0)) {
                    fragment.handler.sendEmptyMessage(0);
                }
            } else {
                Toast.makeText(fragment.getActivity(),
                        fragment.getResources().getString(R.string.recorderlistpage_error_cannotplay),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
