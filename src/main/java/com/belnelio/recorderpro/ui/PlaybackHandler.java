/*
 * Drives the list screen's playback UI from the message queue. Message 0 is a poll: it refreshes
 * the list when flagged and updates playback UI while the player is playing. Otherwise it resets
 * the play buttons to the play icon and shows the loaded title, and it reschedules itself only
 * while the state stays playing. Messages 3 and 4 force the play icon, and 4 also zeroes the seek
 * bar. The fragment is held weakly, so queued messages do not keep it alive.
 */
package com.belnelio.recorderpro.ui;

import android.os.Handler;
import android.os.Message;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.audio.AudioService;
import com.belnelio.recorderpro.filemenu.FileActions;
import com.belnelio.recorderpro.filemenu.ScreenUtils;

import java.lang.ref.WeakReference;

class PlaybackHandler extends Handler {
    /**
     * A raw WeakReference, hence the cast in handleMessage; once the fragment has been collected,
     * get() returns null and every message is dropped.
     */
    private WeakReference fragmentRef;

    public PlaybackHandler(RecorderListFragment fragment) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so this must
        // be built on a thread with a Looper, and messages are handled there.
        super();
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(final Message msg) {
        RecorderListFragment fragment = (RecorderListFragment)fragmentRef.get();
        if (null != fragment) {
            // Any what value other than 0, 3 or 4 is ignored.
            switch (msg.what) {
                case 0:
                    /**
                     * Poll for changes to playback or recording state
                     */
                    if (RecorderApplication.recordingState == RecorderApplication.STATE_RECORDING) {
                        // During recording, other queued polls are removed; this pass still runs
                        // to the end and reschedules only if playerState is playing.
                        removeMessages(0);
                    }

                    // Consumes the shared listRefreshPending flag: the adapter is notified once,
                    // then the flag is cleared so the next poll does not refresh again.
                    if (RecorderApplication.listRefreshPending) {
                        fragment.adapter.notifyDataSetChanged();
                        RecorderApplication.listRefreshPending = false;
                    }

                    if (RecorderApplication.playerState == RecorderApplication.STATE_PLAYING) {
                        // The UI is updated only when the player itself reports playing, so a
                        // state flag that says playing before the player starts simply waits for a
                        // later poll.
                        if (AudioService.player.isPlaying()) {
                            fragment.updatePlaybackUi();
                        }
                    } else {
                        if (RecorderApplication.playerState
                                == RecorderApplication.STATE_PLAYER_PAUSED) {
                            // The tag records which icon the button shows, so the icon is reset
                            // only when the tag differs from playIconRes; an untagged button is
                            // always set.
                            if (fragment.playButton.getTag() != null) {
                                if (((Integer) fragment.playButton.getTag()).intValue()
                                        != fragment.playIconRes) {
                                    fragment.playButton.setImageResource(fragment.playIconRes);
                                    fragment.playButton.setTag(Integer.valueOf(fragment.playIconRes));
                                    // In tablet landscape the sudPauseButton is left unchanged.
                                    if (!ScreenUtils
                                            .isTabletLandscape(fragment.getActivity())) {
                                        fragment.sudPauseButton
                                                .setImageResource(fragment.playIconRes);
                                        fragment.sudPauseButton.setTag(Integer.valueOf(
                                                fragment.playIconRes));
                                    }
                                }
                            } else {
                                fragment.playButton.setImageResource(fragment.playIconRes);
                                fragment.playButton.setTag(Integer.valueOf(fragment.playIconRes));
                                if (!ScreenUtils
                                        .isTabletLandscape(fragment.getActivity())) {
                                    fragment.sudPauseButton
                                            .setImageResource(fragment.playIconRes);
                                    fragment.sudPauseButton.setTag(Integer.valueOf(
                                            fragment.playIconRes));
                                }
                            }
                        } else {
                            // Any other non-playing state gets the same icon reset as the paused
                            // state.
                            if (fragment.playButton.getTag() != null) {
                                if (((Integer) fragment.playButton.getTag()).intValue()
                                        != fragment.playIconRes) {
                                    fragment.playButton.setImageResource(fragment.playIconRes);
                                    fragment.playButton.setTag(Integer.valueOf(fragment.playIconRes));
                                    if (!ScreenUtils
                                            .isTabletLandscape(fragment.getActivity())) {
                                        fragment.sudPauseButton
                                                .setImageResource(fragment.playIconRes);
                                        fragment.sudPauseButton.setTag(Integer.valueOf(
                                                fragment.playIconRes));
                                    }
                                }
                            } else {
                                fragment.playButton.setImageResource(fragment.playIconRes);
                                fragment.playButton.setTag(Integer.valueOf(fragment.playIconRes));
                                if (!ScreenUtils
                                        .isTabletLandscape(fragment.getActivity())) {
                                    fragment.sudPauseButton
                                            .setImageResource(fragment.playIconRes);
                                    fragment.sudPauseButton.setTag(Integer.valueOf(
                                            fragment.playIconRes));
                                }
                            }
                        }
                        // The title is refreshed on every non-playing poll, using the display form
                        // of the loaded recording's title.
                        if (RecorderApplication.loadedRecording != null) {
                            fragment.sudTitleView.setText(FileActions
                                    .getDisplayName(RecorderApplication.loadedRecording.title));
                        }
                    }
                    if (RecorderApplication.playerState
                            == RecorderApplication.STATE_PLAYING) {
                        // Because rescheduling happens only while playing, the loop stops on pause
                        // or stop, and a new message 0 is needed to restart it; for example, with
                        // pollIntervalMillis at 500 the UI updates about twice a second.
                        sendEmptyMessageDelayed(0,
                                RecorderApplication.pollIntervalMillis);
                    }
                    break;
                // Unlike the poll, this sets the icon and tag without checking the current tag
                // first.
                case 3:
                    // Show the play icon
                    fragment.playButton.setImageResource(fragment.playIconRes);
                    fragment.playButton.setTag(Integer.valueOf(fragment.playIconRes));
                    if (!ScreenUtils.isTabletLandscape(fragment.getActivity())) {
                        fragment.sudPauseButton.setImageResource(fragment.playIconRes);
                        fragment.sudPauseButton.setTag(Integer.valueOf(fragment.playIconRes));
                    }
                    break;
                // Same as message 3, with the seek bar progress also set back to 0.
                case 4:
                    // Reset the progress and show the play icon
                    fragment.seekBar.setProgress(0);
                    fragment.playButton.setImageResource(fragment.playIconRes);
                    fragment.playButton.setTag(Integer.valueOf(fragment.playIconRes));
                    if (!ScreenUtils.isTabletLandscape(fragment.getActivity())) {
                        fragment.sudPauseButton.setImageResource(fragment.playIconRes);
                        fragment.sudPauseButton.setTag(Integer.valueOf(fragment.playIconRes));
                    }

                    break;

            }
        }
    }
}
