/*
 * Builds and shows the tag dialog for the loaded recording after logging a UX tag touch on the
 * details page. With no loaded recording, it logs a NullPointerException instead.
 */
package com.belnelio.recorderpro.ui;

import android.app.Dialog;
import android.view.View;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;
import com.belnelio.recorderpro.filemenu.DialogFactory;
import com.belnelio.recorderpro.filemenu.ErrorLogger;

class TagClickListener implements View.OnClickListener {
    final RecorderListFragment fragment;

    TagClickListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        AnalyticsTracker.logCategoryEventValue(fragment.getActivity(), "UX", "touch", "tag",
                "RecorderlistDetailsPage");
        if (RecorderApplication.loadedRecording != null) {
            // The name argument is the path tail with its leading slash, so "/sdcard/rec/memo.wav"
            // gives "/memo.wav"; the recording's tags are passed along with true.
            Dialog d =
                    DialogFactory.createTagDialog(fragment.getActivity(),
                            RecorderApplication.loadedRecording.id,
                            RecorderApplication.loadedRecording.path.substring(RecorderApplication.loadedRecording.path.lastIndexOf("/")),
                            RecorderApplication.loadedRecording.tags, true);
            // The returned dialog is shown here.
            d.show();
        } else {
            ErrorLogger.logError(new NullPointerException(
                    "null mCurrentlyPlayingRecord object in select tag workflow"));
        }
    }
}
