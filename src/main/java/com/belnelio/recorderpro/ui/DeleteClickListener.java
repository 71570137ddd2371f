/*
 * Handles the delete tap on the details page. It logs a UX touch event, then opens the delete
 * dialog for the recording in RecorderApplication.loadedRecording, passing its id, its full path
 * and the path tail from the last slash.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;
import com.belnelio.recorderpro.filemenu.ErrorLogger;
import com.belnelio.recorderpro.filemenu.FileActions;

class DeleteClickListener implements View.OnClickListener {
    final RecorderListFragment fragment;

    DeleteClickListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        AnalyticsTracker.logCategoryStringValue(fragment.getActivity(), "UX", "touch", "delete",
                "RecorderlistDetailsPage");
        // With no loaded recording, the tap only logs a NullPointerException and opens nothing.
        if (RecorderApplication.loadedRecording != null) {
            // Assumes the path contains a slash, and the name keeps it: "/sdcard/rec/memo.wav"
            // gives "/memo.wav".
            FileActions.showDeleteDialog(fragment.getActivity(),
                    RecorderApplication.loadedRecording.id,
                    RecorderApplication.loadedRecording.path,
                    RecorderApplication.loadedRecording.path.substring(
                            RecorderApplication.loadedRecording.path.lastIndexOf("/")));
        } else {
            ErrorLogger.logError(new NullPointerException(
                    "null mCurrentlyPlayingRecord object in deleteWorkflow"));
        }
    }
}
