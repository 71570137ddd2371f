/*
 * Handles the rename tap on the details page. It logs a UX touch event labelled with the page
 * name, then opens the rename dialog for the recording held in
 * RecorderApplication.loadedRecording.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;
import com.belnelio.recorderpro.filemenu.ErrorLogger;
import com.belnelio.recorderpro.filemenu.FileActions;

class RenameClickListener implements View.OnClickListener {
    final RecorderListFragment fragment;

    RenameClickListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        AnalyticsTracker.logCategoryStringValue(fragment.getActivity(), "UX", "touch", "rename",
                "RecorderlistDetailsPage");
        // Uses the stored title, path and modified time of the global loadedRecording. When it is null, the
        // click only logs an error.
        if (RecorderApplication.loadedRecording != null) {
            // Passes the full path and the stored title, whereas the delete and tag handlers pass
            // only the path tail; the modified time goes along with them.
            FileActions.showRenameDialog(fragment.getActivity(),
                    RecorderApplication.loadedRecording.id,
                    RecorderApplication.loadedRecording.title,
                    RecorderApplication.loadedRecording.path,
                    RecorderApplication.loadedRecording.modifiedTime);
        } else {
            ErrorLogger.logError(new NullPointerException(
                    "null mCurrentlyPlayingRecord object in renameWorkflow"));
        }
    }
}
