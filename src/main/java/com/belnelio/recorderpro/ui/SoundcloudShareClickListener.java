/*
 * Opens the SoundCloud title dialog for the loaded recording after logging a UX touch event named
 * soundcloudShare for the details page. It passes the recording id, a default title built from the
 * path, and false.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;
import com.belnelio.recorderpro.filemenu.DialogFactory;
import com.belnelio.recorderpro.filemenu.ErrorLogger;

class SoundcloudShareClickListener implements View.OnClickListener {
    final RecorderListFragment fragment;

    SoundcloudShareClickListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        AnalyticsTracker.logCategoryEventValue(fragment.getActivity(), "UX", "touch",
                "soundcloudShare", "RecorderlistDetailsPage");
        // The static loadedRecording is read at tap time, so the dialog targets whatever recording
        // is loaded at that moment.
        if (RecorderApplication.loadedRecording != null) {
            // The default title is "track " plus the file tail with its slash, so
            // "/sdcard/rec/memo.wav" becomes "track /memo.wav". A null loadedRecording is logged,
            // not thrown.
            DialogFactory.showSoundcloudTitleDialog(fragment.getActivity(),
                    RecorderApplication.loadedRecording.id,
                    "track " + RecorderApplication.loadedRecording.path.substring(
                            RecorderApplication.loadedRecording.path.lastIndexOf("/")), false);
        } else {
            ErrorLogger.logError(new NullPointerException(
                    "null mCurrentlyPlayingRecord object in createsoundcloudsharedialog"));
        }
    }
}
