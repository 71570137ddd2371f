/*
 * Lists stored audio recordings, newest first, from a content-provider cursor, and drives their
 * playback by sending numbered method intents to AudioService while a sliding details panel shows
 * the loaded recording. A loader with id 0 feeds showCursor, which swaps the cursor into the
 * adapter and restores the list position that onDestroyView saved. Button clicks and EventBus
 * events send service methods and post message 0 to a PlaybackHandler. updatePlaybackUi reads the
 * shared MediaPlayer to redraw the times, the seek bar and the play icon, and rebuilds the details
 * card (map and SoundCloud counts) when the loaded path changes. State is shared through static
 * fields on RecorderApplication and on this class, and the view fields hold values only between
 * onCreateView and onDestroyView, which sets them to null.
 */
package com.belnelio.recorderpro.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sothree.slidinguppanel.MyScrollView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderActivity;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.audio.AudioService;
import com.belnelio.recorderpro.audio.SoundcloudService;
import com.belnelio.recorderpro.events.ControlsHiddenHolder;
import com.belnelio.recorderpro.events.LoadedRecordingRenamedEvent;
import com.belnelio.recorderpro.events.CollapsePanelEvent;
import com.belnelio.recorderpro.events.PlayCurrentItemEvent;
import com.belnelio.recorderpro.events.TagsChangedEvent;
import com.belnelio.recorderpro.events.PlaybackUpdatedEvent;
import com.belnelio.recorderpro.events.DeletedPathHolder;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;
import com.belnelio.recorderpro.filemenu.DateUtils;
import com.belnelio.recorderpro.filemenu.ErrorLogger;
import com.belnelio.recorderpro.filemenu.FileActions;
import com.belnelio.recorderpro.filemenu.Logger;
import com.belnelio.recorderpro.filemenu.PrefsUtils;
import com.belnelio.recorderpro.filemenu.ScreenUtils;
import com.belnelio.recorderpro.filemenu.SizeFormatter;
import com.belnelio.recorderpro.filemenu.TagFormatter;
import com.belnelio.recorderpro.filemenu.VersionUtils;
import com.belnelio.recorderpro.provider.RecorderProvider;
import com.belnelio.recorderpro.ui.widget.CustomswipeViewPager;
import com.belnelio.recorderpro.ui.widget.SkyListView;

import java.lang.ref.WeakReference;
import java.util.Date;
import de.greenrobot.event.EventBus;

/**
 * Acts as the loader callback for the recordings cursor and as the seek bar listener; the other UI
 * listeners are separate classes, each built with a reference to this fragment.
 */
public class RecorderListFragment extends BusFragment implements LoaderManager.LoaderCallbacks,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Static, so it is shared by every instance; while true, updatePlaybackUi leaves a hidden peek
     * layout hidden.
     */
    public static boolean panelLocked = false;

    public static String searchText = null;

    /**
     * Read by the CollapsePanelEvent handler and by the one-time control setup in updatePlaybackUi.
     */
    public static boolean fullScreen = false;

    public TextView sizeInfoView;

    public TextView durationInfoView;

    public TextView tagsInfoView;

    public RelativeLayout mediaControlsLayout;

    public SlidingUpPanelLayout slidingPanelLayout;
    public Fragment childFragment;

    public LinearLayout locationActionLayout;

    public RelativeLayout locationLayout;

    public RelativeLayout soundcloudLayout;

    public TextView locationTitleView;
    public TextView locationLabelView;
    public TextView soundcloudPlayView;
    public TextView soundcloudCommentView;
    public TextView soundcloudFavouritesView;
    public TextView soundcloudTitleView;

    public ImageButton renameButton;

    public ImageButton shareButton;

    public ImageButton deleteButton;

    public ImageButton tagButton;

    public ImageButton soundcloudButton;

    public MyScrollView scrollContent;

    public TextView tabletEmptyView;

    public ImageView timelineView;

    public TextView emptyListView;
    /**
     * Built in onCreate, released and set to null in onDestroyView, and rebuilt by onCreateView
     * when it is null. showCursor and onPlayStateChanged use it without a null check.
     */
    RecordsAdapter adapter;
    /**
     * Playback position and length in milliseconds, refreshed from AudioService.mediaPlayer on
     * every updatePlaybackUi call and also used as the seek bar's progress and max.
     */
    int currentPositionMs;
    int durationMs;
    /**
     * Date objects reused across updates: only their hour, minute and second fields are used, to
     * split a second count into clock parts.
     */
    Date elapsedTime;
    Date totalTime;
    /**
     * The last formatted times; totalText also fills the duration line of the details card.
     */
    String elapsedText;
    String totalText;
    public Marker locationMarker;
    public RecorderApplication app;
    public ImageView previousButton;
    public ImageView rewindButton;
    public ImageView playButton;
    public ImageView fastForwardButton;
    public ImageView nextButton;
    public SeekBar seekBar;
    public TextView timeElapsedView;
    public TextView totalTimeView;
    public SkyListView listView;
    /**
     * Drawable ids set by onPlayStateChanged; updatePlaybackUi compares the play button's tag with
     * pauseIconRes to avoid setting the same image again.
     */
    public int playIconRes;
    public int pauseIconRes;
    EditText searchEditText;
    /**
     * Kept from onCreateOptionsMenu so onPlayStateChanged can reset the search icon, and null
     * until the menu has been built.
     */
    Menu optionsMenu;
    public LinearLayout sudLayout;
    public ImageView sudPauseButton;
    public ImageView sudNextButton;
    public ImageView sudOverflowButton;
    public TextView sudTitleView;
    public TextView sudLine2View;
    public TextView sudTimeView;
    public TextView createdInfoView;
    public TextView formatInfoView;
    /**
     * The framework recreates fragments through a public no-argument constructor, so it must stay
     * empty.
     */
    public RecorderListFragment() {
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader is built by onCreateLoader as a CursorLoader, so the result is always a
        // Cursor or null.
        showCursor(loader, (Cursor) data);
    }

    /**
     * Message 0 is the only message this fragment posts or removes. Most callers check
     * hasMessages(0) first, so normally only one such message is queued.
     */
    final PlaybackHandler handler = new PlaybackHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Cached here because the play-state and recording fields are read from
        // RecorderApplication statics throughout the class.
        app = (RecorderApplication) getActivity().getApplication();

        // Starts loader 0 with this fragment as its callbacks; its cursor arrives in
        // onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        // Both branches assign the static flag on every create, so it follows the current screen
        // configuration rather than keeping the value from an earlier one. It is set before the
        // adapter below is built.
        if (ScreenUtils.isTablet10Portrait(getActivity())) {
            RecordsAdapter.alternateLayoutEnabled = true;
        } else {
            RecordsAdapter.alternateLayoutEnabled = false;
        }

        adapter = new RecordsAdapter(getActivity(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every findViewById below targets this layout, so renaming an id there breaks the
        // matching lookup here.
        View rootView = inflater.inflate(R.layout.recorderlist2, container, false);
        previousButton = (ImageView)
                rootView.findViewById(R.id.recorderlistpage_previous);
        rewindButton = (ImageView)
                rootView.findViewById(R.id.recorderlistpage_rewind);
        playButton = (ImageView)
                rootView.findViewById(R.id.recorderlistpage_play);
        fastForwardButton = (ImageView)
                rootView.findViewById(R.id.recorderlistpage_fastforward);
        nextButton = (ImageView)
                rootView.findViewById(R.id.recorderlistpage_next);

        sudPauseButton = (ImageView)
                rootView.findViewById(R.id.recorderlistpage_sud_peek_pauseplay);

        sudNextButton = (ImageView)
                rootView.findViewById(R.id.recorderlistpage_sud_peek_next);

        sudOverflowButton = (ImageView)
                rootView.findViewById(R.id.recorderlistpage_sud_peek_overflow);

        mediaControlsLayout = (RelativeLayout)
                rootView.findViewById(R.id.recorderlistpage_mediacontrols);

        timelineView = (ImageView)
                rootView.findViewById(R.id.recorderlistpage_timeline);

        emptyListView = (TextView)
                rootView.findViewById(R.id.recorderlistpage_emptylistview);

        seekBar = (SeekBar)
                rootView.findViewById(R.id.recorderlistpage_seekbar);
        timeElapsedView = (TextView)
                rootView.findViewById(R.id.recorderlistpage_timeElapsed);
        totalTimeView = (TextView)
                rootView.findViewById(R.id.recorderlistpage_totalTime);
        sudLayout = (LinearLayout)
                rootView.findViewById(R.id.recorderlistpage_sud);
        slidingPanelLayout = (SlidingUpPanelLayout)
                rootView.findViewById(R.id.sliding_layout);
        sudTitleView = (TextView)
                rootView.findViewById(R.id.recorderlistpage_sud_title);
        sudLine2View = (TextView)
                rootView.findViewById(R.id.recorderlistpage_sud_peek_line2);
        sudTimeView = (TextView)
                rootView.findViewById(R.id.recorderlistpage_sud_peek_time);
        createdInfoView = (TextView)
                rootView.findViewById(R.id.cards_detail_info_created_info);
        formatInfoView = (TextView)
                rootView.findViewById(R.id.cards_detail_info_format_info);
        sizeInfoView = (TextView)
                rootView.findViewById(R.id.cards_detail_info_size_info);
        tagsInfoView = (TextView)
                rootView.findViewById(R.id.cards_detail_info_tags_info);
        durationInfoView = (TextView)
                rootView.findViewById(R.id.cards_detail_info_duration_info);

        // onDestroyView lets go of the adapter, loader and list listeners; a new view for this
        // fragment builds them again.
        if (adapter == null) {
            adapter = new RecordsAdapter(getActivity(), null);
            getLoaderManager().initLoader(0, null, this);
            itemClickListener = new ListItemClickListener(this);
            scrollListener = new RecordsScrollListener(this);
        }
        // Sets the icon ids and redraws the list. The adapter must exist at this point, which is
        // why the rebuild block above comes first.
        onPlayStateChanged(RecorderApplication.playState);

        previousButton.setOnClickListener(new PreviousClickListener(this));

        rewindButton.setOnClickListener(new RewindClickListener(this));

        playButton.setOnClickListener(new PlayClickListener(this));

        fastForwardButton.setOnClickListener(new FastForwardClickListener(this));

        nextButton.setOnClickListener(new NextClickListener(this));

        // The peek-layout overflow and pause buttons get listeners only outside tablet landscape,
        // matching the other places that skip the peek buttons in that layout.
        if (!ScreenUtils.isTabletLandscape(getActivity())) {
            sudOverflowButton.setOnClickListener(new DetailsOverflowClickListener(this));

            sudPauseButton.setOnClickListener(new SlidingPlayClickListener(this));

        }

        // The peek next button is wired only in tablet portrait and phone landscape, the same
        // layouts in which updatePlaybackUi makes it visible.
        if (ScreenUtils.isTabletPortrait(getActivity())
                || ScreenUtils.isPhoneLandscape(getActivity())) {
            sudNextButton.setOnClickListener(new SlidingNextClickListener(this));
        }

        seekBar.setOnSeekBarChangeListener(this);

        locationLayout = (RelativeLayout)
                rootView.findViewById(R.id.cards_details_location);

        soundcloudLayout = (RelativeLayout)
                rootView.findViewById(R.id.cards_details_soundcloud);

        locationActionLayout = (LinearLayout)
                rootView.findViewById(R.id.cards_details_location_fragment_actionlinearlayout);

        // The map is taken from the MapView at creation, and updatePlaybackUi takes it again after
        // the map view's first setup calls.
        googleMap = ((MapView) rootView.findViewById(R.id.cards_details_location_view_map)).getMap();
        mapView = (MapView) rootView.findViewById(R.id.cards_details_location_view_map);

        locationTitleView = (TextView) rootView.findViewById(R.id.cards_details_location_label_title);
        locationLabelView = (TextView) rootView.findViewById(R.id.cards_details_location_label1);

        soundcloudPlayView = (TextView) rootView.findViewById(R.id.card_details_soundcloud_play);
        soundcloudCommentView = (TextView) rootView.findViewById(R.id.card_details_soundcloud_comment);
        soundcloudFavouritesView = (TextView) rootView.findViewById(R.id.card_details_soundcloud_favourites);
        soundcloudTitleView = (TextView) rootView.findViewById(R.id.soundcloud_label_title);

        renameButton = (ImageButton) rootView.findViewById(R.id.card_details_utility_rename);
        shareButton = (ImageButton) rootView.findViewById(R.id.card_details_utility_share);
        deleteButton = (ImageButton) rootView.findViewById(R.id.card_details_utility_delete);
        tagButton = (ImageButton) rootView.findViewById(R.id.card_details_utility_tag);
        soundcloudButton = (ImageButton) rootView.findViewById(R.id.card_details_utility_soundcloud);

        renameButton.setOnClickListener(new RenameClickListener(this));
        shareButton.setOnClickListener(new DetailsShareClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        // The tag and SoundCloud buttons get listeners only on tablets and in phone landscape, the
        // same layouts in which the tags and duration lines are filled.
        if (ScreenUtils.isTablet(getActivity())
                || ScreenUtils.isPhoneLandscape(getActivity())) {
            tagButton.setOnClickListener(new TagClickListener(this));
            soundcloudButton.setOnClickListener(new SoundcloudShareClickListener(this));
        }

        scrollContent = (MyScrollView) rootView.findViewById(R.id.scroll_content);
        tabletEmptyView = (TextView) rootView.findViewById(R.id.recorderlistpage_tablet_empty);

        return rootView;
    }

    MapView mapView;
    GoogleMap googleMap;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (SkyListView) getView().findViewById(R.id.recorderlistpage_listView);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // On API levels 14 to 16 only, an invisible empty header with 60 pixels of top padding is
        // added above the first row.
        if (VersionUtils.isSdkVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                || VersionUtils.isSdkVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                || VersionUtils.isSdkVersion(Build.VERSION_CODES.JELLY_BEAN)) {
            TextView header = new TextView(getActivity());
            header.setText("");
            header.setPadding(0, 60, 0, 0);
            header.setVisibility(View.INVISIBLE);
            listView.addHeader(header);
        }

        // The adapter and click listener are either the ones built in onCreate and at field
        // initialisation, or the ones rebuilt in onCreateView after an earlier view was destroyed.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // The panel shadow and slide listener are set only outside tablet landscape, where the
        // sliding panel is in use.
        if (!ScreenUtils.isTabletLandscape(getActivity())) {
            slidingPanelLayout.setShadowDrawable(getResources().getDrawable(R.drawable.above_shadow));
            slidingPanelLayout.setPanelSlideListener(new SlidingPanelListener(this));
        }

        // Reset for each new view so that updatePlaybackUi applies the fullScreen control layout
        // once to the fresh views.
        controlsUpdated = false;
        // With a recording already loaded, the panel is filled at once; otherwise tablet landscape
        // shows its empty placeholder instead of the details.
        if (RecorderApplication.loadedRecording != null) {
            refreshPlaybackUi();
        } else {
            updateTabletEmptyView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Preserve the list position
        RecorderApplication.savedListPosition = listView.getFirstVisiblePosition();
        // showCursor consumes this flag: it jumps to savedListPosition once, when the next cursor
        // arrives, and then clears the flag.
        RecorderApplication.restoreListPosition = true;

        // The scroll listener drives the parallax pager, so it is detached before the list goes
        // away.
        listView.setOnScrollListener(null);

        if (googleMap != null) {
            googleMap.a();
        }
        if (mapView != null) {
            // The map view's teardown calls run only if updatePlaybackUi ran its setup calls, and
            // mapInitialized is cleared so the next view runs the setup again.
            if (mapInitialized) {
                mapView.b();
                mapView.c();
                mapView.removeAllViews();
                ((ViewGroup) mapView.getParent()).removeAllViews();
                mapInitialized = false;
            }
        }
        // Every view reference is cleared so the fragment keeps nothing from the destroyed layout.
        // Any method that touches these fields must not run again until onCreateView has assigned
        // them.
        previousButton = null;
        rewindButton = null;
        playButton = null;
        fastForwardButton = null;
        nextButton = null;
        seekBar = null;
        timeElapsedView = null;
        totalTimeView = null;
        listView.setAdapter(null);
        listView.removeAllViews();
        if (listView != null) {
            listView.clearHeader();
        }
        listView = null;
        adapter.notifyDataSetInvalidated();
        // The loader is destroyed first, then the cursor is detached with changeCursor, which also
        // closes the old cursor, and then the adapter is dropped. onCreateView builds the adapter
        // and loader again when the adapter is null.
        getLoaderManager().destroyLoader(0);
        adapter.changeCursor(null);
        adapter.releaseRefs();
        adapter = null;

        searchEditText = null;

        // The pager is only weakly referenced; clearing the reference here stops
        // updateScrollPosition and setPagerPosition from moving it until onResume sets it again.
        if (pagerRef != null) {
            pagerRef.clear();
            pagerRef = null;
        }

        sudLayout = null;
        sudPauseButton = null;
        sudNextButton = null;

        sudOverflowButton = null;

        sudTitleView = null;

        sudLine2View = null;

        sudTimeView = null;

        createdInfoView = null;

        formatInfoView = null;

        sizeInfoView = null;

        durationInfoView = null;

        tagsInfoView = null;
        mediaControlsLayout = null;
        slidingPanelLayout = null;
        googleMap = null;
        mapView = null;
        childFragment = null;
        locationActionLayout = null;
        locationLayout = null;
        soundcloudLayout = null;
        locationTitleView = null;
        locationLabelView = null;
        soundcloudPlayView = null;
        soundcloudCommentView = null;
        soundcloudFavouritesView = null;
        soundcloudTitleView = null;
        renameButton = null;
        shareButton = null;
        deleteButton = null;
        tagButton = null;
        soundcloudButton = null;
        scrollContent = null;
        tabletEmptyView = null;
        timelineView = null;
        emptyListView = null;
        locationMarker = null;
        // The tutorial view and its options are rebuilt lazily by showTutorialOne or
        // showTutorialTwo.
        tutorialView = null;
        tutorialOptions = null;
        itemClickListener = null;
        scrollListener = null;
    }

    /**
     * A single entry point for a full panel refresh from onViewCreated; all the work is in
     * updatePlaybackUi.
     */
    private void refreshPlaybackUi() {
        updatePlaybackUi();
    }

    /**
     * Only tablet landscape has this placeholder. updatePlaybackUi reverses it by showing
     * scrollContent and hiding tabletEmptyView once playback data exists.
     */
    private void updateTabletEmptyView() {
        if (ScreenUtils.isTablet(getActivity())
                && ScreenUtils.isLandscape(getActivity())) {
            scrollContent.setVisibility(View.GONE);
            tabletEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // playCurrentItem reads these columns by name, so a column removed here makes its
        // getColumnIndex return -1.
        String[] projection = {
                "_id",
                "title",
                "url",
                "created",
                "modified",
                "duration",
                "format",
                "mime_type",
                "size",
                "tag",
                "latitude",
                "longitude",
                "locality",
                "address",
                "soundcloud",
                "sctrackid",
                "scplays",
                "sccomments",
                "scfavourites",
                "scpermaurl",
                "sctitle"
        };

        // Rows whose resourcestatus equals the string delete are left out, and the rest are
        // ordered by created time, newest first.
        String resourceselection = "resourcestatus != ?";
        String resourcesArgs[] = {"delete"};
        return new CursorLoader(
                getActivity(),
                RecorderProvider.AUDIO_URI,
                projection,
                resourceselection,
                resourcesArgs,
                "created DESC"
        );
    }

    /**
     * Shows the timeline when the cursor has at least one row, and the empty-list text when it is
     * null or has no rows. For example, a cursor with 0 rows hides the timeline and shows
     * emptyListView.
     */
    public void showCursor(Loader loader, Cursor data) {
        if (data != null) {
            if (data.getCount() > 0) {
                timelineView.setVisibility(View.VISIBLE);
                emptyListView.setVisibility(View.GONE);
            } else {
                timelineView.setVisibility(View.GONE);
                emptyListView.setVisibility(View.VISIBLE);
            }


        } else {
            timelineView.setVisibility(View.GONE);
            emptyListView.setVisibility(View.VISIBLE);
        }

        // swapCursor hands the old cursor back without closing it, which the loader allows because
        // it owns and closes its own cursors.
        adapter.swapCursor(data);
        // A saved position of -1 is skipped, but the flag is still cleared, so a restore is
        // attempted only on the first load after onDestroyView.
        if (RecorderApplication.restoreListPosition) {
            if (RecorderApplication.savedListPosition != -1) {
                listView.setSelection(RecorderApplication.savedListPosition);
            }
            RecorderApplication.restoreListPosition = false;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The adapter may already be null here, because onDestroyView destroys the loader and then
        // sets the adapter to null.
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

    @Override
    public void onPause() {
        // Removes any queued update message so none is handled while the fragment is paused;
        // onResume posts a fresh one.
        handler.removeMessages(0);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Add the scroll listener for the parallax wallpaper if enabled
        if (RecorderApplication.isParallaxEnabled) {
            if (getActivity() instanceof RecorderActivity) {
                // The pager is read from the hosting RecorderActivity, and only a weak reference
                // is kept, so the fragment never keeps the pager alive.
                WeakReference<CustomswipeViewPager> pager = new WeakReference<CustomswipeViewPager>(((RecorderActivity) getActivity()).pager);
                if (pager != null && pager.get() != null) {
                    pagerRef = new WeakReference<CustomswipeViewPager>(pager.get());
                    // The parallax scroll listener is attached only when a live pager exists;
                    // otherwise it stays detached, as the else branch does when parallax is off.
                    listView.setOnScrollListener(scrollListener);
                }
            }
        } else {
            listView.setOnScrollListener(null);
        }

        // Any exception from the map view call is logged so that it does not stop the rest of
        // onResume.
        try {
            if (mapView != null) {
                if (mapView.isShown()) {
                    mapView.a();
                }
            } else {
                Logger.logWarning("NULL MAPVIEW");
            }

        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        // If the play state changed while the fragment was not resumed, the list is redrawn once,
        // and both the current and last state are moved to nextPlayState so this branch does not
        // run again until they differ.
        if (!RecorderApplication.currentPlayState.equals(RecorderApplication.lastPlayState)) {
            onPlayStateChanged(RecorderApplication.playState);
            RecorderApplication.lastPlayState = RecorderApplication.nextPlayState;
            RecorderApplication.currentPlayState = RecorderApplication.nextPlayState;
        }
        // Sent without the hasMessages check used elsewhere; onPause removed any earlier message
        // 0, so normally only this one is queued.
        handler.sendEmptyMessage(0);

    }

    /**
     * Built at field initialisation for the first view, and built again in onCreateView after
     * onDestroyView has set both to null.
     */
    public AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);
    public AbsListView.OnScrollListener scrollListener = new RecordsScrollListener(this);

    @Override
    public void onStart() {
        super.onStart();
        RecorderApplication.storageWarningShown = true;
        RecorderApplication.storageWarningShown = false;
        AnalyticsTracker.sendScreenView(getActivity());
    }

    public void onPreviousClick(View v) {
        if (RecorderApplication.recordingState != RecorderApplication.STATE_RECORDING
                && RecorderApplication.recordingState != RecorderApplication.STATE_PAUSED) {
            // Method 0 is what the previous button sends. The handler is kicked only when no
            // update is pending, so rapid clicks do not queue several updates.
            sendServiceMethod(0);

            if (!handler.hasMessages(0)) {
                handler.sendEmptyMessage(0);
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.recorderlistpage_error_cannotplay
            ), Toast.LENGTH_SHORT).show();
        }
    }

    public void onRewindClick(View v) {
        if (RecorderApplication.recordingState != RecorderApplication.STATE_RECORDING
                && RecorderApplication.recordingState != RecorderApplication.STATE_PAUSED) {
            // Rewind is sent only in STATE_PLAYING. Fast forward also accepts STATE_STOPPED.
            if (RecorderApplication.playerState == RecorderApplication.STATE_PLAYING) {
                sendServiceMethod(1);
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.recorderlistpage_error_cannotplay
            ), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Method 2 is sent whatever the player state is; the service gets the same code for both play
     * and pause.
     */
    public void onPlayClick(View v) {
        if (RecorderApplication.recordingState != RecorderApplication.STATE_RECORDING
                && RecorderApplication.recordingState != RecorderApplication.STATE_PAUSED) {
            sendServiceMethod(2);
            if (!handler.hasMessages(0)) {
                handler.sendEmptyMessage(0);
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.recorderlistpage_error_cannotplay
            ), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Method 3 is sent only while the player is playing or stopped; in any other player state the
     * click does nothing and shows no message.
     */
    public void onFastForwardClick(View v) {
        if (RecorderApplication.recordingState != RecorderApplication.STATE_RECORDING
                && RecorderApplication.recordingState != RecorderApplication.STATE_PAUSED) {
            if (RecorderApplication.playerState == RecorderApplication.STATE_PLAYING
                    || RecorderApplication.playerState == RecorderApplication.STATE_STOPPED) {
                sendServiceMethod(3);
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.recorderlistpage_error_cannotplay
            ), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method 4 is what the next button sends, and it kicks the handler in the same way as previous
     * and play.
     */
    public void onNextClick(View v) {
        if (RecorderApplication.recordingState != RecorderApplication.STATE_RECORDING
                && RecorderApplication.recordingState != RecorderApplication.STATE_PAUSED) {
            sendServiceMethod(4);
            if (!handler.hasMessages(0)) {
                handler.sendEmptyMessage(0);
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.recorderlistpage_error_cannotplay
            ), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only user drags seek. Seeking applies only while playerState is STATE_PLAYING or
     * STATE_PLAYER_PAUSED, and progress is in milliseconds.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The analytics event is logged for every user-driven change, even in player states
            // where no seek follows.
            if (RecorderApplication.isAnalyticsEnabled) {
                AnalyticsTracker.logCategoryEvent(getActivity(), "UX", "touch", "seekbarProgressChanged");
            }
            if (RecorderApplication.playerState == RecorderApplication.STATE_PLAYING
                    || RecorderApplication.playerState == RecorderApplication.STATE_PLAYER_PAUSED) {
                // setProgress from updatePlaybackUi reports fromUser as false, so redrawing the
                // bar never seeks back into the player.
                AudioService.mediaPlayer.seekTo(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Starts the service with only a method code; sendRecordToService also carries a whole
     * recording.
     */
    public void sendServiceMethod(int method) {
        Intent intent = new Intent(getActivity(), AudioService.class);
        intent.putExtra("method", method);
        getActivity().startService(intent);
    }

    //Sending recording info to service
    public void sendRecordToService(int method, int id, String title, String url, long created, long modified,
                                    String format, double size, double latitude, double longitude, String locality, String address,
                                    String tags, boolean soundcloud, int trackId, int plays, int comments, int favourites, String permanenturl,
                                    String sctitle) {
        // The url column goes under the extra key path and sctitle under scTitle, so not every
        // extra key matches its column name.
        Intent intent = new Intent(getActivity(), AudioService.class);
        intent.putExtra("method", method);
        intent.putExtra("_id", id);
        intent.putExtra("title", title);
        intent.putExtra("path", url);
        intent.putExtra("created", created);
        intent.putExtra("modified", modified);
        intent.putExtra("format", format);
        intent.putExtra("size", size);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("locality", locality);
        intent.putExtra("address", address);
        intent.putExtra("tag", tags);
        intent.putExtra("soundcloud", soundcloud);
        intent.putExtra("trackId", trackId);
        intent.putExtra("plays", plays);
        intent.putExtra("comments", comments);
        intent.putExtra("favourites", favourites);
        intent.putExtra("permanenturl", permanenturl);
        intent.putExtra("scTitle", sctitle);

        getActivity().startService(intent);
    }

    public void onEventMainThread(PlaybackUpdatedEvent e) {
        // Playback updates coalesce into at most one queued message 0.
        scheduleHandlerUpdate();
    }

    public void onEventMainThread(TagsChangedEvent e) {
        // The tags line is filled only on tablets and in phone landscape. It reads
        // RecorderApplication.loadedRecording directly, so a recording has to be loaded when this
        // event arrives.
        if (ScreenUtils.isTablet(getActivity())
                || ScreenUtils.isPhoneLandscape(getActivity())) {
            tagsInfoView.setText(TagFormatter.formatTags(RecorderApplication.loadedRecording.tags));
        }
    }

    public void onEventMainThread(ControlsHiddenHolder event) {
        // Hides when event.hidden is true and shows when it is false; the rules are in
        // toggleMediaControls.
        toggleMediaControls(event.hidden);
    }

    public void onEventMainThread(PlayCurrentItemEvent s) {
        // Loads the first row of the current cursor; see playCurrentItem.
        playCurrentItem();
    }

    public void onEventMainThread(DeletedPathHolder event) {
        // Only outside tablet landscape, and only while slidingPanelLayout.g() holds, is the
        // deleted path compared with the playing or pending file.
        if (!ScreenUtils.isTabletLandscape(getActivity())) {
            if (slidingPanelLayout != null && slidingPanelLayout.g()) {
                // Paths are compared up to their last dot, so a deleted file counts as a match
                // even when only its extension differs. For example, a deleted /x/rec1.wav matches
                // a loaded /x/rec1.3gp, because both become /x/rec1.
                if (event.path != null && RecorderApplication.loadedRecordingPath != null) {
                    if (event.path.substring(0, event.path.lastIndexOf("."))
                            .equals(RecorderApplication.loadedRecordingPath.substring(0, RecorderApplication.loadedRecordingPath.lastIndexOf(".")))) {
                        // On a match the service receives method 14, slidingPanelLayout.c() is
                        // called, and the peek layout is hidden without counting as a hide by the
                        // user, so updatePlaybackUi may show it again later.
                        sendServiceMethod(14);
                        slidingPanelLayout.c();
                        sudHiddenByUser = false;
                        sudLayout.setVisibility(View.GONE);
                    }
                } else if (event.path != null && RecorderApplication.pendingFilePath != null) {
                    if (event.path.substring(0, event.path.lastIndexOf("."))
                            .equals(RecorderApplication.pendingFilePath.substring(0, RecorderApplication.pendingFilePath.lastIndexOf(".")))) {
                        sendServiceMethod(14);
                        slidingPanelLayout.c();
                        sudHiddenByUser = false;
                        sudLayout.setVisibility(View.GONE);
                    }
                    // pendingFilePath is cleared whether or not it matched. loadedRecordingPath is
                    // left as it was.
                    RecorderApplication.pendingFilePath = null;
                }

            }

        }

        // The event is sticky, so it is removed after handling; otherwise it would be delivered
        // again the next time this fragment registers on the bus.
        EventBus.getDefault().removeStickyEvent(DeletedPathHolder.class);
    }

    public void onEventMainThread(CollapsePanelEvent s) {
        // The panel call is made only in full-screen mode; otherwise the event is ignored.
        if (RecorderListFragment.fullScreen) {
            slidingPanelLayout.c();
        }
    }

    public void onEventMainThread(LoadedRecordingRenamedEvent e) {
        if (RecorderApplication.loadedRecording != null) {
            // Only the title text changes. The title view's tag still holds the old path object,
            // so updatePlaybackUi does not rebuild the details card because of a rename.
            sudTitleView.setText(FileActions.getDisplayName(RecorderApplication.loadedRecording.title));

        }
        // Removed after handling so that a later registration does not apply the rename again.
        EventBus.getDefault().removeStickyEvent(LoadedRecordingRenamedEvent.class);
    }

    private void scheduleHandlerUpdate() {
        // Every queued update path uses this same check, so one message 0 at a time is queued.
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * true hides the controls and false shows them. When e() holds, the full media
     * controls are switched. Otherwise the peek layout is switched and sudHiddenByUser records it,
     * which stops updatePlaybackUi from showing it again. Nothing happens in tablet landscape or
     * when no file is pending.
     */
    private void toggleMediaControls(boolean hide) {
        if (!ScreenUtils.isTabletLandscape(getActivity())) {
            if (sudLayout != null
                    && slidingPanelLayout != null
                    && RecorderApplication.loadedRecordingPath != null) {
                if (hide) {
                    if (slidingPanelLayout.e()) {
                        mediaControlsLayout.setVisibility(View.GONE);
                    } else {
                        sudHiddenByUser = true;
                        sudLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (slidingPanelLayout.e()) {
                        mediaControlsLayout.setVisibility(View.VISIBLE);
                    } else {
                        sudHiddenByUser = false;
                        sudLayout.setVisibility(View.VISIBLE);
                    }
                }
            }


        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // The search item gets a collapsible EditText as its action view; typing goes to
        // SearchTextWatcher, and SearchMenuListener is called when the item expands or collapses.
        inflater.inflate(R.menu.menu_play, menu);

        menu.findItem(R.id.menu_search).setActionView(R.layout.collapsible_edittext).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM
        );

        searchEditText = (EditText) menu.findItem(R.id.menu_search).getActionView();
        searchEditText.setHint(getResources().getString(R.string.recorderlistpage_search));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        MenuItem.OnActionExpandListener searchMenuListener = new SearchMenuListener(this);
        menu.findItem(R.id.menu_search).setOnActionExpandListener(searchMenuListener);
        // Stored so that onPlayStateChanged can reset the search icon later.
        optionsMenu = menu;

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Items 0 to 4 are in group 1, and each item's order equals its id.
        menu.add(1, 0, 0, getResources().getString(R.string.recorderlistpage_contextmenu_rename));
        menu.add(1, 1, 1, "Tag"); // FIXME: create constant for translation
        menu.add(1, 2, 2, getResources().getString(R.string.recorderlistpage_contextmenu_share));
        menu.add(1, 3, 3, getResources().getString(R.string.recorderlistpage_contextmenu_delete));
        menu.add(1, 4, 4, "Share on soundcloud"); // FIXME: create constant for translation
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        return false;
    }

    /**
     * Resets the play and pause icon ids and redraws the list. This needs the adapter, which
     * onCreate, or onCreateView after onDestroyView, builds before any caller runs. The menu may
     * not exist yet.
     */
    public void onPlayStateChanged(String state) {
        playIconRes = R.drawable.mp_play;
        pauseIconRes = R.drawable.mp_pause;
        if (optionsMenu != null) {
            MenuItem item = optionsMenu.findItem(R.id.menu_search);
            if (item != null) {
                item.setIcon(R.drawable.ab_search);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing while no GoogleMap is held, for example before the map view's setup in
     * updatePlaybackUi or after onDestroyView.
     */
    private void showLocation(LatLng location) {
        if (googleMap != null) {
            setupMap(location);
        }

    }

    private void setupMap(LatLng location) {
        // The same map object is reconfigured each time a new recording location is shown, before
        // its marker is added.
        googleMap.a();
        googleMap.b().a(false);
        googleMap.b().b(false);
        googleMap.b().a(false);

        // The marker is kept in locationMarker, which onDestroyView clears with the other map
        // references.
        addLocationMarker(location);

        // The camera listener is added only while the view tree observer is alive, so a dead
        // observer simply skips camera placement.
        if (mapView.getViewTreeObserver().isAlive()) {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new MapCameraListener(this, location));
        }

    }

    /**
     * Builds a marker at the given location and keeps the returned marker.
     */
    private void addLocationMarker(LatLng location) {
        locationMarker = googleMap.a(
                new MarkerOptions()
                        .a(location)
                        .a("Recording")

        );

    }

    /**
     * Redraws the playback panel from shared state. Times and the seek bar are set on every call;
     * the details card is rebuilt only when the loaded path changes; the play icon is forced to
     * pause; and the phone control layout is applied once per view.
     */
    final void updatePlaybackUi() {
        // Brings the peek layout back unless the panel is locked or the user hid it; the first
        // tutorial is offered each time this happens, but it shows only once because of its
        // preference flag.
        if (sudLayout.getVisibility() != View.VISIBLE && !panelLocked && !sudHiddenByUser) {
            sudLayout.setVisibility(View.VISIBLE);
            showTutorialOne();
        }
        // Any exception while reading the player is logged and the update stops there, leaving
        // every view as it was.
        try {
            currentPositionMs = AudioService.mediaPlayer.getCurrentPosition();
            durationMs = AudioService.mediaPlayer.getDuration();
        } catch (Exception e) {
            ErrorLogger.logError(e);
            return;
        }
        if (elapsedTime == null) {
            elapsedTime = new Date();
        }
        // Hours and minutes are zeroed and the whole second count is put into seconds; Date
        // normalises the excess into minutes and hours. For example, 3725000 ms gives 3725 s,
        // which reads as 1 hour, 2 minutes and 5 seconds.
        elapsedTime.setHours(0);
        elapsedTime.setMinutes(0);
        elapsedTime.setSeconds(currentPositionMs / 1000);
        if (totalTime == null) {
            totalTime = new Date();
        }
        totalTime.setHours(0);
        totalTime.setMinutes(0);

        // Integer division drops the milliseconds, and Math.abs turns a negative duration into a
        // positive second count.
        totalTime.setSeconds(Math.abs(durationMs / 1000));
        // The hour format is chosen from the total duration, so the elapsed time uses it too: a
        // 3725000 ms total shows 1:02:05 and an elapsed 0:00:07. A 754000 ms total shows 12:34.
        if (durationMs >= android.text.format.DateUtils.HOUR_IN_MILLIS) {
            totalText = String.format("%d:%02d:%02d", totalTime.getHours(), totalTime.getMinutes(), totalTime.getSeconds());
            elapsedText = String.format("%d:%02d:%02d", elapsedTime.getHours(), elapsedTime.getMinutes(), elapsedTime.getSeconds());
        } else {
            totalText = String.format("%d:%02d", totalTime.getMinutes(), totalTime.getSeconds());
            elapsedText = String.format("%d:%02d", elapsedTime.getMinutes(), elapsedTime.getSeconds());
        }


        timeElapsedView.setText(elapsedText);
        totalTimeView.setText(totalText);
        // Outside tablet landscape the peek line shows elapsed / total. In tablet landscape, the
        // details replace the empty placeholder that updateTabletEmptyView showed.
        if (!ScreenUtils.isTabletLandscape(getActivity())) {
            if (sudLine2View != null) {
                sudLine2View.setText(elapsedText + " / " + totalText);
            }
        } else {
            scrollContent.setVisibility(View.VISIBLE);
            if (tabletEmptyView != null) {
                tabletEmptyView.setVisibility(View.GONE);
            }
        }
        // Max and progress are both in milliseconds, matching the value onProgressChanged passes
        // to seekTo.
        seekBar.setMax(durationMs);
        seekBar.setProgress(currentPositionMs);
        // Refresh the details only when the playing file has changed
        if (sudTitleView.getTag() != RecorderApplication.loadedRecordingPath) {
            // Compared by reference: the tag holds the very String object stored below, so a new
            // path object counts as a change even when its text is equal. With no loaded
            // recording, the method returns here and skips the SoundCloud, icon and control steps.
            if (RecorderApplication.loadedRecording != null) {
                String pathString = RecorderApplication.loadedRecordingPath;
                String titleString = RecorderApplication.loadedRecording.title;
                sudTitleView.setText(FileActions.getDisplayName(titleString));

                sudTitleView.setTag(RecorderApplication.loadedRecordingPath);
                if (!ScreenUtils.isTabletLandscape(getActivity())) {
                    sudTimeView.setText(DateUtils.getDateString(getActivity(), RecorderApplication.loadedRecording.created));
                }
                createdInfoView.setText(DateUtils.formatDate(RecorderApplication.loadedRecording.created));
                formatInfoView.setText(RecorderApplication.loadedRecording.format);
                sizeInfoView.setText(SizeFormatter.formatSize(RecorderApplication.loadedRecording.size));
                // The duration and tags lines are filled only on tablets and in phone landscape,
                // the layouts in which the tag button is wired.
                if (ScreenUtils.isTablet(getActivity())
                        || ScreenUtils.isPhoneLandscape(getActivity())) {
                    durationInfoView.setText(totalText);
                    tagsInfoView.setText(TagFormatter.formatTags(RecorderApplication.loadedRecording.tags));
                }

                // A latitude of -1 means the recording has no location, so the location card is
                // hidden.
                if (RecorderApplication.loadedRecording.latitude != -1) {
                    locationLayout.setVisibility(View.VISIBLE);
                    // The map view's setup calls and the new GoogleMap lookup run once per view;
                    // onDestroyView clears mapInitialized after its teardown.
                    if (!mapInitialized) {

                        mapView.a(null);
                        mapView.a();

                        googleMap = mapView.getMap();
                        mapInitialized = true;
                    }

                    showLocation(new LatLng(RecorderApplication.loadedRecording.latitude, RecorderApplication.loadedRecording.longitude));

                    // A null locality hides both location labels; any other value, including an
                    // empty string, shows them.
                    if (RecorderApplication.loadedRecording.locality == null) {
                        locationTitleView.setVisibility(View.GONE);
                        locationLabelView.setVisibility(View.GONE);
                    } else {
                        locationTitleView.setVisibility(View.VISIBLE);
                        locationLabelView.setVisibility(View.VISIBLE);
                        locationTitleView.setText(RecorderApplication.loadedRecording.locality);
                    }

                } else {
                    locationLayout.setVisibility(View.GONE);
                }

                // The cached counts are shown at once, and SoundcloudService is started with
                // method updateone and this track id to refresh them.
                if (RecorderApplication.loadedRecording.soundcloud) {
                    soundcloudLayout.setVisibility(View.VISIBLE);

                    soundcloudPlayView.setText(String.valueOf(RecorderApplication.loadedRecording.plays));
                    soundcloudCommentView.setText(String.valueOf(RecorderApplication.loadedRecording.comments));
                    soundcloudFavouritesView.setText(String.valueOf(RecorderApplication.loadedRecording.favourites));
                    soundcloudTitleView.setText(String.valueOf(RecorderApplication.loadedRecording.scTitle));
                    Intent i = new Intent(getActivity(), SoundcloudService.class);
                    i.putExtra("method", "updateone");
                    i.putExtra("trackId", RecorderApplication.loadedRecording.trackId);
                    getActivity().startService(i);

                } else {
                    soundcloudLayout.setVisibility(View.GONE);
                }

            } else {
                return;
            }
        }

        // Refresh the soundcloud card
        if (RecorderApplication.soundcloudCountsUpdated) {
            // soundcloudCountsUpdated is consumed here: the counts are reread and the flag is cleared,
            // so this runs once per time it is set.
            soundcloudPlayView.setText(String.valueOf(RecorderApplication.loadedRecording.plays));
            soundcloudCommentView.setText(String.valueOf(RecorderApplication.loadedRecording.comments));
            soundcloudFavouritesView.setText(String.valueOf(RecorderApplication.loadedRecording.favourites));
            soundcloudTitleView.setText(String.valueOf(RecorderApplication.loadedRecording.scTitle));
            if (soundcloudLayout.getVisibility() != View.VISIBLE) {
                soundcloudLayout.setVisibility(View.VISIBLE);
            }
            RecorderApplication.soundcloudCountsUpdated = false;
        }

        // The tag records which icon id is displayed, so the image is set only when it is missing
        // or differs from pauseIconRes.
        if (playButton.getTag() != null) {
            if ((Integer) playButton.getTag() != pauseIconRes) {
                playButton.setImageResource(pauseIconRes);
                playButton.setTag(pauseIconRes);
                if (!ScreenUtils.isTabletLandscape(getActivity())) {
                    sudPauseButton.setImageResource(pauseIconRes);
                    sudPauseButton.setTag(pauseIconRes);
                }
            }
        } else {
            playButton.setImageResource(pauseIconRes);
            playButton.setTag(pauseIconRes);
            if (!ScreenUtils.isTabletLandscape(getActivity())) {
                sudPauseButton.setImageResource(pauseIconRes);
                sudPauseButton.setTag(pauseIconRes);
            }
        }

        // Only run once, and not on tablets
        if (!ScreenUtils.isTablet(getActivity())) {
            // controlsUpdated is reset in onViewCreated, so this block runs once per view and only
            // on phones.
            if (!controlsUpdated) {
                // Full screen hides the action bar and the peek pause and next buttons and shows
                // the overflow button, the same arrangement onSudExpanded uses. Otherwise the
                // arrangement from onSudCollapsed is applied.
                if (RecorderListFragment.fullScreen) {
                    if (getActivity().getActionBar().isShowing()) {
                        getActivity().getActionBar().hide();
                    }
                    if (sudNextButton != null) {
                        sudNextButton.setVisibility(View.INVISIBLE);
                    }
                    if (!ScreenUtils.isTabletLandscape(getActivity())) {
                        sudPauseButton.setVisibility(View.INVISIBLE);
                        sudOverflowButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!getActivity().getActionBar().isShowing()) {
                        getActivity().getActionBar().show();
                    }
                    if (sudNextButton != null) {
                        if (ScreenUtils.isPhoneLandscape(getActivity()) || ScreenUtils.isTabletPortrait(getActivity())) {
                            sudNextButton.setVisibility(View.VISIBLE);
                        }
                    }
                    if (!ScreenUtils.isTabletLandscape(getActivity())) {
                        sudPauseButton.setVisibility(View.VISIBLE);
                        sudOverflowButton.setVisibility(View.GONE);
                    }
                }
                controlsUpdated = true;
            }
        }
    }

    /**
     * Set by toggleMediaControls when the user hides the peek layout, and cleared when it is shown
     * again or when the loaded file is deleted.
     */
    public boolean sudHiddenByUser = false;

    /**
     * The button changes are skipped in tablet landscape, but the second tutorial is offered in
     * every layout.
     */
    final void onSudExpanded() {
        if (!ScreenUtils.isTabletLandscape(getActivity())) {
            AnalyticsTracker.logEvent(getActivity(), "sudExpanded");
            sudPauseButton.setVisibility(View.INVISIBLE);
            sudOverflowButton.setVisibility(View.VISIBLE);
            if (sudNextButton != null) {
                sudNextButton.setVisibility(View.INVISIBLE);

            }
        }
        showTutorialTwo();
    }

    /**
     * Reverses onSudExpanded: the overflow button is hidden and the pause and next buttons are
     * shown, outside tablet landscape only.
     */
    final void onSudCollapsed() {
        if (!ScreenUtils.isTabletLandscape(getActivity())) {
            AnalyticsTracker.logEvent(getActivity(), "sudCollapsed");
            sudOverflowButton.setVisibility(View.GONE);
            sudPauseButton.setVisibility(View.VISIBLE);
            if (sudNextButton != null) {
                sudNextButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shared by both tutorials, created lazily and cleared in onDestroyView.
     */
    private com.b.a.h tutorialOptions;
    private com.b.a.c_2 tutorialView;

    private void showTutorialOne() {
        // The preference flag is written with a synchronous commit right after the tutorial view
        // is created, so the tutorial appears at most once per install.
        if (!PrefsUtils.getBoolean("tutorial1shown", false)) {
            if (tutorialOptions == null) {
                tutorialOptions = new com.b.a.h();
                tutorialOptions.c = true;
            }


            tutorialView = com.b.a.c_2.a(
                    new com.b.a.c.b_2(sudTitleView),
                    getActivity(),
                    R.string.tutorial_1_title,
                    R.string.tutorial_recorderlistpage_recorddetails_details,
                    tutorialOptions

            );

            SharedPreferences.Editor editor = com.belnelio.recorderpro.filemenu.PrefsUtils.getAppEditor();
            editor.putBoolean("tutorial1shown", true);
            editor.commit();

        }
    }

    /**
     * Anchored on the title view, like the first tutorial, and guarded by its own tutorial2shown
     * preference.
     */
    private void showTutorialTwo() {
        if (!PrefsUtils.getBoolean("tutorial2shown", false)) {
            if (tutorialOptions == null) {
                tutorialOptions = new com.b.a.h();
                tutorialOptions.c = true;
            }
            // If the first tutorial is still on screen, b() is called on it and the reference is
            // dropped before the second tutorial is built.
            if (tutorialView != null) {
                if (tutorialView.isShown()) {
                    tutorialView.b();
                }
                tutorialView = null;
            }
            tutorialView = com.b.a.c_2.a(
                    new com.b.a.c.b_2(sudTitleView),
                    getActivity(),
                    R.string.tutorial_2_title,
                    R.string.tutorial_recorderlistpage_recorddetails_details_goback,
                    tutorialOptions

            );
            SharedPreferences.Editor editor = com.belnelio.recorderpro.filemenu.PrefsUtils.getAppEditor();
            editor.putBoolean("tutorial2shown", true);
            editor.commit();

        }
    }


    /**
     * Always reads the first row of the adapter's cursor, which is the newest recording given the
     * created DESC order. A null cursor or an empty one throws inside the try and is only logged.
     */
    public void playCurrentItem() {
        try {
            AnalyticsTracker.logCategoryEvent(getActivity(),
                    "UX", "touch", "recorderItemClick");
            // file info
            Cursor cursor = adapter.getCursor();
            cursor.moveToFirst();
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            long created = cursor.getLong(cursor.getColumnIndex("created"));
            long modified = cursor.getLong(cursor.getColumnIndex("modified"));
            String format = cursor.getString(cursor.getColumnIndex("format"));
            double size = cursor.getDouble(cursor.getColumnIndex("size"));
            double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            String locality = cursor.getString(cursor.getColumnIndex("locality"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String tags = cursor.getString(cursor.getColumnIndex("tag"));
            boolean soundcloud = cursor.getInt(cursor.getColumnIndex("soundcloud")) != 0;
            int trackId = cursor.getInt(cursor.getColumnIndex("sctrackid"));
            int plays = cursor.getInt(cursor.getColumnIndex("scplays"));
            int comments = cursor.getInt(cursor.getColumnIndex("sccomments"));
            int favourites = cursor.getInt(cursor.getColumnIndex("scfavourites"));
            String permanenturl = cursor.getString(cursor.getColumnIndex("scpermaurl"));
            String scTitle = cursor.getString(cursor.getColumnIndex("sctitle"));


            // Skipped when the service is already in STATE_PLAYING with this same url.
            if ((RecorderApplication.playerState != RecorderApplication.STATE_PLAYING || !url.equals(RecorderApplication.loadedRecordingPath))) {
                // While recording or paused, nothing is sent and the cannot-play toast appears;
                // otherwise isPaused is set and method 9 carries the full recording to the
                // service.
                if (!(RecorderApplication.recordingState == RecorderApplication.STATE_RECORDING
                        || RecorderApplication.recordingState == RecorderApplication.STATE_PAUSED)) {
                    RecorderApplication.isPaused = true;
                    sendRecordToService(9, id, title, url, created, modified, format, size, latitude, longitude, locality, address, tags, soundcloud, trackId, plays,
                            comments, favourites, permanenturl, scTitle);
                    if (!handler.hasMessages(0)) {
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.recorderlistpage_error_cannotplay
                    ), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Does nothing when there is no pager or when the pager has been garbage-collected.
     */
    public void setPagerPosition(int offset) {
        if (pagerRef != null && pagerRef.get() != null) {
            pagerRef.get().setYOffset(offset);
        }
    }

    /**
     * Set in onResume only when parallax is enabled and a pager exists, and cleared in
     * onDestroyView.
     */
    private WeakReference<CustomswipeViewPager> pagerRef;


    /**
     * Pager Y offset in steps of one, kept between 0 and minus the amount by which the background
     * bitmap is taller than the pager.
     */
    int scrollOffset = 0;

    /**
     * The bottom value from the previous updateScrollPosition call; the offset moves only when
     * this changes.
     */
    int lastScrollItem = -1;

    /**
     * Marks used by computeScrollDirection; -1 means unset, and firstScrollMark may also hold 0 or
     * -9999 after a direction change.
     */
    int firstScrollMark = -1;

    int lastScrollMark = -1;

    int maxScrollMark = -1;

    int scrollMark = -1;

    // Returns 0 or 1 depending on the detected scroll direction
    int computeScrollDirection(int top, int last) {
        int scrollDirection = 1;
        lastScrollMark = last;
        // Returns 0 when top reaches a new maximum, and 1 otherwise. Trace from unset marks:
        // (5,10) gives 1; (6,11) gives 0 with max 6; (7,12) gives 0 with max 7; (6,11) gives 1.
        // Then (5,10) makes last less than first, so max drops to 5 and it returns 1, and a later
        // (6,11) gives 0 again.
        if (firstScrollMark == -1) {
            firstScrollMark = lastScrollMark;
        }
        scrollMark = top;
        if (maxScrollMark == -1) {
            maxScrollMark = scrollMark;
        }
        // When last has fallen below the first mark, a top that is still at or above the max keeps
        // direction 0, while a lower top becomes the new max and first is pushed to -9999 so that
        // the next call cannot take this branch.
        if (lastScrollMark - firstScrollMark < 0) {
            if (scrollMark < maxScrollMark) {
                firstScrollMark = -9999;
                maxScrollMark = scrollMark;
            } else {
                firstScrollMark = lastScrollMark;
                scrollDirection = 0;
            }
        } else if (scrollMark > maxScrollMark) {
            firstScrollMark = 0;
            maxScrollMark = scrollMark;
            scrollDirection = 0;
        } else {
            firstScrollMark = lastScrollMark;
        }
        return scrollDirection;
    }

    /**
     * Cleared in onViewCreated and set after updatePlaybackUi applies the phone control layout.
     */
    boolean controlsUpdated = false;

    /**
     * True once the map view's setup calls have run for the current view; onDestroyView runs the
     * teardown calls only when it is set.
     */
    public boolean mapInitialized = false;

    /**
     * Moves the parallax background by one step for each change in bottom. Direction 0 moves it
     * up, and any other direction moves it back down toward 0.
     */
    void updateScrollPosition(int top, int bottom) {

        if (pagerRef != null && pagerRef.get() != null) {
            // Calls with an unchanged bottom only re-apply the current offset, so scrolling within
            // the same rows does not move the background.
            if (lastScrollItem != bottom) {
                if (computeScrollDirection(top, bottom) == 0) {
                    if (pagerRef.get().bitmapReference.get() != null) {
                        // Moving up stops once the pager's bottom edge reaches the bitmap's bottom
                        // edge. With a pager 800 high and a bitmap 1000 high, the offset goes down
                        // to -200 and then stays there, because 200 + 800 is not less than 1000.
                        if ((Math.abs(scrollOffset)) + pagerRef.get().getHeight()
                                < ((Bitmap) pagerRef.get().bitmapReference.get()).getHeight()) {
                            setPagerPosition(--scrollOffset);
                        } else {
                            setPagerPosition(scrollOffset);
                        }
                    } else {
                        setPagerPosition(scrollOffset);
                    }
                } else {
                    // Moving down stops at 0, so the offset never becomes positive.
                    if (scrollOffset < 0) {
                        setPagerPosition(++scrollOffset);
                    } else {
                        setPagerPosition(scrollOffset);
                    }
                }
                lastScrollItem = bottom;
            } else {
                setPagerPosition(scrollOffset);
            }
        }
    }

}
