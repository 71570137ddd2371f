/*
 * Turns a tap on a list row into a playback request. It reads every column of the row's cursor,
 * then checks the shared player and recorder state. If the row is not already playing and no
 * recording is active or paused, it sends the whole record to the fragment with code 9 and starts
 * the handler's message-0 polling. During a recording it shows a cannot-play toast, and when the
 * tapped row is already playing it does nothing.
 */
package com.belnelio.recorderpro.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final RecorderListFragment fragment;

    ListItemClickListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("UnusedParameters")
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        AnalyticsTracker.logCategoryEvent(fragment.getActivity(), "UX", "touch", "listItemClick");
        // The cast requires the adapter to return a Cursor for each position; the reads below take
        // the values of that cursor's current row.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        // Columns are looked up by name, so these strings must match the column names of the
        // cursor's query.
        int rowId = cursor.getInt(cursor.getColumnIndex("_id")); // /use the field names
        // to get the column index
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String path = cursor.getString(cursor.getColumnIndex("url"));
        long created = cursor.getLong(cursor.getColumnIndex("created"));
        long modified = cursor.getLong(cursor.getColumnIndex("modified"));
        String format = cursor.getString(cursor.getColumnIndex("format"));
        double size = cursor.getDouble(cursor.getColumnIndex("size"));
        double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        String locality = cursor.getString(cursor.getColumnIndex("locality"));
        String address = cursor.getString(cursor.getColumnIndex("address"));
        String tag = cursor.getString(cursor.getColumnIndex("tag"));
        // The soundcloud flag is stored as an int, and any nonzero value reads as true.
        boolean soundcloud = cursor.getInt(cursor.getColumnIndex("soundcloud")) != 0;
        int scTrackId = cursor.getInt(cursor.getColumnIndex("sctrackid"));
        int scPlays = cursor.getInt(cursor.getColumnIndex("scplays"));
        int scComments = cursor.getInt(cursor.getColumnIndex("sccomments"));
        int scFavourites = cursor.getInt(cursor.getColumnIndex("scfavourites"));
        String scPermaUrl = cursor.getString(cursor.getColumnIndex("scpermaurl"));
        String scTitle = cursor.getString(cursor.getColumnIndex("sctitle"));

        // Skip the tapped recording when it is the current one in the saving state
        boolean playIt =
                (RecorderApplication.playerState != RecorderApplication.STATE_PLAYING
                || RecorderApplication.loadedRecording == null || rowId
                != RecorderApplication.loadedRecording.id);
        // playIt is false only when the player is playing, a recording is loaded and its id equals
        // the tapped row id. For example, tapping row 7 while row 7 plays does nothing, and
        // tapping row 8 goes on to request row 8.
        if (playIt) {
            // Both the recording and the paused-recording states block playback and lead to the
            // toast instead.
            if ((RecorderApplication.recordingState != RecorderApplication.STATE_RECORDING)
                    && (RecorderApplication.recordingState != RecorderApplication.STATE_PAUSED)) {
                RecorderApplication.isPaused = true;
                fragment.sendRecordToService(9, rowId, title, path, created, modified, format, size,
                        latitude, longitude, locality, address, tag, soundcloud, scTrackId,
                        scPlays, scComments, scFavourites, scPermaUrl, scTitle);
                // Message 0 is sent only when none is already queued, so repeated taps do not
                // stack duplicate polls.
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
