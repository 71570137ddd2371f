/*
 * Opens the record menu for RecorderApplication.loadedRecording from the details page. It derives
 * a display name from the tail of the recording's path, builds a PopupMenu with
 * DialogFactory.createRecordMenu anchored on the clicked view, and shows it. The id, soundcloud
 * flag, tags, full tail, path and modified time go to the menu unchanged, read from
 * loadedRecording at click time.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;
import android.widget.PopupMenu;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.DialogFactory;
import com.belnelio.recorderpro.filemenu.FileActions;

class DetailsOverflowClickListener implements View.OnClickListener {
    final RecorderListFragment fragment;

    DetailsOverflowClickListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final View v) {
        // With no loaded recording, the click does nothing and logs nothing.
        if (RecorderApplication.loadedRecording != null) {
            // Get the file name with its extension
            String filenameWithExtension =
                    FileActions.getPathTail(RecorderApplication.loadedRecording.path);

            PopupMenu popup;

            // Check if we have file extension
            int dotIndex = filenameWithExtension.lastIndexOf(".");
            // dotIndex > 1 ensures substring(1, dotIndex) is non-empty. A tail with no dot, or with a dot at
            // index 0 or 1, takes the branch below.
            if (dotIndex > 1) {
                // Example: a tail of "/talk.m4a" has its last dot at 5, so the name is
                // substring(1, 5) = "talk", and "/talk.m4a" itself is passed as the full name. The
                // lastIndexOf call inside gives the same value as dotIndex.
                popup = DialogFactory
                        .createRecordMenu(fragment.getActivity(),
                                RecorderApplication.loadedRecording.id,
                                v, RecorderApplication.loadedRecording.soundcloud, filenameWithExtension.substring
                                        (1,
                                                filenameWithExtension.lastIndexOf(".")),
                                RecorderApplication.loadedRecording.tags, filenameWithExtension,
                                RecorderApplication.loadedRecording.path,
                                RecorderApplication.loadedRecording.modifiedTime);
            } else {
                // Keeps everything after the first character. An empty tail would make
                // substring(1) throw.
                popup = DialogFactory
                        .createRecordMenu(fragment.getActivity(),
                                RecorderApplication.loadedRecording.id,
                                v, RecorderApplication.loadedRecording.soundcloud, filenameWithExtension.substring(1),
                                RecorderApplication.loadedRecording.tags, filenameWithExtension,
                                RecorderApplication.loadedRecording.path,
                                RecorderApplication.loadedRecording.modifiedTime);
            }
            // No reference to the popup is kept, so every click builds and shows a new menu.
            popup.show();
        }
    }
}
