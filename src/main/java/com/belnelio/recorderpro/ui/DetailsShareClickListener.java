/*
 * Share action on the details page. It records an analytics touch event, then hands the loaded
 * recording's path to ShareHelper.share, or logs an error when no recording is loaded.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;
import com.belnelio.recorderpro.filemenu.ErrorLogger;
import com.belnelio.recorderpro.filemenu.ShareHelper;

class DetailsShareClickListener implements View.OnClickListener {
    final RecorderListFragment fragment;

    DetailsShareClickListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        // This runs on every click, before the null check, so the touch is counted even when
        // nothing gets shared.
        AnalyticsTracker.logCategoryStringValue(fragment.getActivity(), "UX", "touch", "share",
                "RecorderlistDetailsPage");
        // loadedRecording is global and may be null when nothing is loaded; the error is logged
        // rather than thrown, and the click does nothing.
        if (RecorderApplication.loadedRecording != null) {
            ShareHelper.share(fragment.getActivity(),
                    RecorderApplication.loadedRecording.path);
        } else {
            ErrorLogger.logError(new NullPointerException(
                    "null mCurrentlyPlayingRecord object in shareAudio"));
        }
    }
}
