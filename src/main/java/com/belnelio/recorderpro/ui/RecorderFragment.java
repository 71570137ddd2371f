/*
 * Drives the recorder screen, which has record, pause and stop controls and a pager showing either
 * a welcome card or the card for the current recording. A control click sets a guard flag in
 * RecorderApplication and starts AudioService with an integer command; the results come back as
 * EventBus events handled on the main thread. Those handlers post messages 0, 1 and 2 to
 * updateHandler: message 0 drives repeating ticks that refresh the recording card, and pause and
 * stop first cancel those ticks. State is shared through static RecorderApplication fields and
 * through cached card views that are re-read from the pager's child 0 and cleared again in
 * resetCards and onDestroyView. The pendingExpand and isCardReady flags record whether the pager
 * already holds a recording card and whether its cached views are current.
 */
package com.belnelio.recorderpro.ui;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.audio.AudioService;
import com.belnelio.recorderpro.events.RecordingStartedEvent;
import com.belnelio.recorderpro.events.AddressHolder;
import com.belnelio.recorderpro.events.UpdateNoticeEvent;
import com.belnelio.recorderpro.events.DashboardUpdatedEvent;
import com.belnelio.recorderpro.events.RenamedPathHolder;
import com.belnelio.recorderpro.events.RecordingPausedEvent;
import com.belnelio.recorderpro.events.DeletedPathHolder;
import com.belnelio.recorderpro.events.RecordingStoppedEvent;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;
import com.belnelio.recorderpro.filemenu.DashboardUpdater;
import com.belnelio.recorderpro.filemenu.ErrorLogger;
import com.belnelio.recorderpro.filemenu.LocaleUtils;
import com.belnelio.recorderpro.filemenu.Logger;
import com.belnelio.recorderpro.filemenu.ScreenUtils;
import com.belnelio.recorderpro.filemenu.VersionUtils;
import com.belnelio.recorderpro.ui.widget.CardsViewPager;
import com.belnelio.recorderpro.ui.widget.VisualizeSurfaceView;

import de.greenrobot.event.EventBus;


/**
 * Recorder screen: record, pause and stop controls plus the pager holding the
 * welcome card or the current recording card.
 */

public class RecorderFragment extends BusFragment {
    public static boolean initialized = true;

    /**
     * Its LayoutTransition, if the layout defines one, has CHANGING enabled in onCreateView so
     * size changes of children inside the root animate, not only additions and removals.
     */
    public RelativeLayout rootLayout;

    /**
     * onRecordingTick hides the record button and shows pause and stop; showPausedState and
     * showReadyState bring the record button back.
     */
    public ImageView recordButton, pauseButton, stopButton;
    /**
     * statusText shows the paused, record-more or start-recording messages and is hidden on every
     * tick.
     */
    public TextView statusText, titleText;
    /**
     * Every card lookup in this class goes through getChildAt(0), so it assumes the current card
     * is the pager's first child.
     */
    CardsViewPager cardsPager;
    /**
     * Cached from the current card by updateRecordingCard and resetRecordingCard. onRecordingTick
     * writes the title and time only while topText is non-null, so nulling these stops updates to
     * the card.
     */
    private TextView topText, smallText1, smallText2;
    TextView promoText;
    private ImageView locationImage, cardIcon;

    /**
     * A null locationStub means the map stub has not been inflated for the current card;
     * updateCardStopped inflates it only in that case.
     */
    ViewStub locationStub;

    /**
     * Both come from the inflated location stub and are released and nulled in onDestroyView and
     * resetCards.
     */
    MapView mapView;
    GoogleMap googleMap;

    /**
     * Set by addMarker each time the map is placed.
     */
    public Marker locationMarker;

    /**
     * Makes the two setup calls on mapView run at most once while it stays true; both map branches
     * check it before calling them.
     */
    public boolean mapInitialized = false;
    /**
     * When true, onResume refreshes the dashboard through DashboardUpdater while the welcome card
     * is shown and nothing is recording or paused.
     */
    public boolean canReloadCards = false;

    /**
     * Message 0 is the tick message re-posted by each tick; messages 1 and 2 are posted on pause
     * and stop.
     */
    private final RecorderHandler updateHandler = new RecorderHandler(this);
    /**
     * False means the next tick must rebuild the recording card and re-cache its views before
     * writing the time.
     */
    private boolean isCardReady = true;

    /**
     * resetRecordingCard removes any pending run of this from cardsPager before it swaps in a new
     * adapter.
     */
    Runnable autoScrollRunnable = new AutoScrollRunnable(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The NewApi suppression covers enableTransitionType, which the SDK check below limits to
     * Jelly Bean and later.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recorder3, container, false);

        rootLayout = (RelativeLayout) view.findViewById(R.id.recorderpage_rootlayout);
        // getLayoutTransition returns null when the layout declares no transition, so enabling
        // CHANGING is skipped in that case.
        LayoutTransition transition = rootLayout.getLayoutTransition();
        if (transition != null) {
            if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN))
                transition.enableTransitionType(LayoutTransition.CHANGING);
        }

        recordButton = (ImageView) view.findViewById(R.id.recorderpage_record);
        pauseButton = (ImageView) view.findViewById(R.id.recorderpage_pause);
        stopButton = (ImageView) view.findViewById(R.id.recorderpage_stop);
        statusText = (TextView) view.findViewById(R.id.recorderpage_statustext);


        recordButton.setOnClickListener(new StartRecordClickListener(this));
        pauseButton.setOnClickListener(new PauseRecordClickListener(this));
        stopButton.setOnClickListener(new StopRecordClickListener(this));

        cardsPager = (CardsViewPager) view.findViewById(R.id.cardspager);
        // A null cardRecordingPath means no recording is selected, so the welcome card and its listener
        // are used. Otherwise the recording pager is set up.
        if (RecorderApplication.cardRecordingPath == null) {
            cardsPager.setAdapter(new WelcomePagerAdapter(this));
            cardsPager.setOnPageChangeListener(new PageScrollListener(this));
        } else {
            setupPager();
        }

        return view;
    }

    /**
     * The map is torn down first, inside a try, so that any exception there is logged and the view
     * references below are still cleared.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            if (googleMap != null) {
                googleMap.a();
            }

            if (mapView != null) {
                mapView.b();
                mapView.c();
                mapView.removeAllViews();
                ((ViewGroup) mapView.getParent()).removeAllViews();
            }

        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        // The fragment can outlive its view, so each cached view is nulled to keep it from holding
        // the destroyed hierarchy.
        rootLayout = null;
        titleText = null;

        // The backgrounds are recycled before the button fields are nulled, since
        // recycleBackground needs the references.
        recycleBackground(recordButton);
        recycleBackground(pauseButton);
        recycleBackground(stopButton);

        recordButton = null;
        pauseButton = null;
        stopButton = null;
        statusText = null;
        statusText = null;
        topText = null;
        cardIcon = null;
        smallText1 = null;
        smallText2 = null;
        locationImage = null;

        promoText = null;

        // The stub is hidden before its reference is dropped, as resetCards does.
        if (locationStub != null && locationStub.isShown())
            locationStub.setVisibility(View.GONE);

        locationStub = null;

        googleMap = null;
        mapView = null;

        locationMarker = null;

        cardsPager = null;
    }

    /**
     * The listener is set before the adapter. Setting isCardReady and pendingExpand to true marks
     * the pager as already holding a recording card, so the next tick's resetRecordingCard reuses
     * it instead of installing another adapter.
     */
    public void setupPager() {
        cardsPager.setOnPageChangeListener(new RefreshPageListener(this));
        cardsPager.setAdapter(new RecordingPagerAdapter(this));
        isCardReady = true;
        cardsPager.pendingExpand = true;
    }

    /**
     * Rebuilds the current recording card from RecorderApplication: it re-caches the card views,
     * writes the title, duration and location, and then picks the finished or in-progress variant
     * by recordingState. When the pager has no child, it only logs a NullPointerException.
     */
    public void updateRecordingCard() {

        // Resetting locationStub makes the tablet map branch below look up the stub again on this
        // card instead of reusing one from an earlier card.
        locationStub = null;

        View currentCard = cardsPager.getChildAt(0);
        if (currentCard != null) {
            topText = (TextView) currentCard.findViewById(R.id.card_topText);

            smallText1 = (TextView) currentCard.findViewById(R.id.card_smallText1);
            smallText2 = (TextView) currentCard.findViewById(R.id.card_smallText2);
            locationImage = (ImageView) currentCard.findViewById(R.id.card_location_image);

            cardIcon = (ImageView) currentCard.findViewById(R.id.card_icon);

            // recordedDurationMillis is read as a duration. For example, 3,725,000 ms gives "01:02:05".
            // Hours do not wrap at 24, so 90,000,000 ms shows as "25:00:00".
            long durationMillis = RecorderApplication.recordedDurationMillis;

            String hms = String.format("%02d:%02d:%02d", durationMillis / (1000 * 60 * 60),
                    (durationMillis / (1000 * 60)) % 60, (durationMillis / 1000) % 60);

            // The title is the part of cardRecordingPath between the last "/" and the last ".". For
            // example, "/sdcard/rec/talk.wav" gives "talk". The path must contain a "." after its
            // last "/", or substring throws.
            if (topText != null && RecorderApplication.cardRecordingPath != null) {
                topText.setText(RecorderApplication.cardRecordingPath.substring(
                        RecorderApplication.cardRecordingPath.lastIndexOf("/") + 1,
                        RecorderApplication.cardRecordingPath.lastIndexOf(".")));
                smallText1.setText(hms);
            }

            // updateLocationText reads the card again and uses RecorderApplication.lastAddress,
            // which is passed as its argument here.
            updateLocationText(RecorderApplication.lastAddress);

            // In every state the pause action is hidden and the stop action is shown; the branches
            // below then set the icon and listeners.
            LinearLayout pauseLayout = (LinearLayout) currentCard
                    .findViewById(R.id.cards_recording_action_pause);
            LinearLayout stopLayout = (LinearLayout) currentCard
                    .findViewById(R.id.cards_recording_action_stop);

            if (pauseLayout != null)
                pauseLayout.setVisibility(View.GONE);
            if (stopLayout != null)
                stopLayout.setVisibility(View.VISIBLE);

            // A recordingState of exactly 0 gets the play icon, a click listener on the whole
            // card, and delete, rename and share listeners. Any other value gets the mic icon and
            // has the card click removed.
            if (RecorderApplication.recordingState == 0) {

                if (currentCard != null) {

                    LinearLayout delete = (LinearLayout) currentCard
                            .findViewById(R.id.card_details_utility_stop_delete);
                    LinearLayout edit = (LinearLayout) currentCard
                            .findViewById(R.id.card_details_utility_stop_rename);
                    LinearLayout share = (LinearLayout) currentCard
                            .findViewById(R.id.card_details_utility_stop_share);

                    currentCard.setOnClickListener(new CardPlayClickListener(this));

                    cardIcon.setImageResource(R.drawable.cards_play);

                    // All three actions must be found for any of them to get a listener, so a card
                    // layout missing one leaves the others unwired too.
                    if (delete != null && edit != null && share != null) {

                        delete.setOnClickListener(new CardDeleteClickListener(this));
                        edit.setOnClickListener(new CardRenameClickListener(this));
                        share.setOnClickListener(new CardShareClickListener(this));
                    }

                    // The map is only shown on tablets, and only when neither stored coordinate
                    // equals -1.0.
                    if (ScreenUtils.isTablet(getActivity()) && RecorderApplication.latitude != -1.0
                            && RecorderApplication.longitude != -1.0) {
                        if (locationStub == null) {

                            locationStub = (ViewStub) currentCard
                                    .findViewById(R.id.cards_recording_location_viewstub);
                            if (locationStub != null)
                                locationStub.inflate();
                            mapView = (MapView) currentCard.findViewById(R.id.cards_recording_location_map);
                            if (mapView != null) {
                                // googleMap is first taken as it is, then taken again after the
                                // setup calls the first time mapInitialized is false.
                                googleMap = ((MapView) currentCard
                                        .findViewById(R.id.cards_recording_location_map)).getMap();
                                if (!mapInitialized) {
                                    mapView.a(null);
                                    mapView.a();
                                    googleMap = mapView.getMap();
                                    mapInitialized = true;
                                }
                            }

                        }

                        if (locationStub != null)
                            locationStub.setVisibility(View.VISIBLE);

                        updateMapLocation(new LatLng(RecorderApplication.latitude,
                                RecorderApplication.longitude));
                    }
                }
            } else {

                if (cardIcon != null)
                    cardIcon.setImageResource(R.drawable.cards_mic);

                if (currentCard != null)
                    currentCard.setOnClickListener(null);

                // While paused, the stop button stays visible, matching onStopClicked, which
                // accepts a stop from the paused state.
                if (RecorderApplication.recordingState == RecorderApplication.STATE_PAUSED) {
                    stopButton.setVisibility(View.VISIBLE);
                }

            }
        } else {
            ErrorLogger.logError(new NullPointerException(
                    "currentCard is null in handleUpdateRecord at " + System.currentTimeMillis()));
        }
    }

    /**
     * When idle with the welcome card shown, this optionally refreshes the dashboard and applies a
     * pending theme change. Then it re-posts tick message 0, which onPause removed, so a tick runs
     * on every resume whatever the recording state.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (RecorderApplication.recordingState != RecorderApplication.STATE_RECORDING
                && RecorderApplication.recordingState != RecorderApplication.STATE_PAUSED) {

            if (cardsPager.getAdapter() instanceof WelcomePagerAdapter) {
                if (canReloadCards)
                    new DashboardUpdater().execute(getActivity());
            }
        }
        // Differing base and display values trigger one accent update; both are then set to
        // themeBackgroundLast so the branch stays off until they differ again. themeBackgroundBase
        // must be non-null or equals throws.
        if (!RecorderApplication.themeBackgroundBase.equals(RecorderApplication.themeBackgroundDisplay)) {
            setAccentColor(RecorderApplication.themeFontColor);
            RecorderApplication.themeBackgroundDisplay = RecorderApplication.themeBackgroundLast;
            RecorderApplication.themeBackgroundBase = RecorderApplication.themeBackgroundLast;
        }
        updateHandler.sendEmptyMessage(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.sendScreenView(getActivity());
    }

    /**
     * Ticks are removed before the fragment pauses so none run while it is off screen; onResume
     * posts message 0 again.
     */
    @Override
    public void onPause() {
        updateHandler.removeMessages(0);
        super.onPause();
    }

    public void onRecordClicked(View unused) {

        // recordRequestPending works as a double-tap guard here. It is set before command 5 is sent, and the
        // first onRecordingTick clears it, so further taps send nothing until a tick has run.
        if (RecorderApplication.recordingState != RecorderApplication.STATE_RECORDING) {
            if (!RecorderApplication.recordRequestPending) {
                RecorderApplication.recordRequestPending = true;

                sendAudioCommand(5);
            }
        }
    }

    public void onPauseClicked(View unused) {
        Logger.logInfo("user clicked pause in record screen: " + System.currentTimeMillis());
        // A pause is only sent while pendingRecorderCommand is 0. Setting it to 1 before command 6 blocks
        // another pause or stop until pendingRecorderCommand is back at 0.
        if (RecorderApplication.recordingState == RecorderApplication.STATE_RECORDING
                && RecorderApplication.pendingRecorderCommand == 0) {
            RecorderApplication.pendingRecorderCommand = 1;
            sendAudioCommand(6);
        } else {
            // The toast covers both rejections: not recording, or another command still pending.
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.recorderactivity_error_cannotpause),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void onStopClicked(View unused) {
        Logger.logInfo("user clicked stop in record screen: " + System.currentTimeMillis());
        if (RecorderApplication.recordingState == RecorderApplication.STATE_RECORDING
                || RecorderApplication.recordingState == RecorderApplication.STATE_PAUSED) {
            // While another command is outstanding (pendingRecorderCommand non-zero), a stop is ignored
            // without a toast. Setting it to 2 blocks repeats in the same way.
            if (RecorderApplication.pendingRecorderCommand == 0) {
                RecorderApplication.pendingRecorderCommand = 2;
                sendAudioCommand(7);
            }
        } else {
            // Only the idle case gets a toast; a stop dropped because a command is pending is
            // silent.
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.recorderactivity_error_recordinghasnotstarted),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The sticky event is removed after handling so a later sticky registration with greenrobot
     * EventBus does not receive the same address again.
     */
    public void onEventMainThread(AddressHolder event) {
        updateLocationText(event.address);

        EventBus.getDefault().removeStickyEvent(AddressHolder.class);
    }

    public void onEventMainThread(RenamedPathHolder event) {
        updateCardTitle(event.path);
    }

    /**
     * scheduleUpdate starts the ticks before the visualizer starts drawing. getView() must be
     * non-null when this event arrives.
     */
    public void onEventMainThread(RecordingStartedEvent event) {
        scheduleUpdate();

        EventBus.getDefault().removeStickyEvent(RecordingStartedEvent.class);
        ((VisualizeSurfaceView) getView().findViewById(R.id.recorderpage_visualizer)).startDrawing();
    }

    /**
     * The paused card update is queued on updateHandler as message 1, and the visualizer stops
     * drawing at once.
     */
    public void onEventMainThread(RecordingPausedEvent event) {
        onRecordingPaused();

        EventBus.getDefault().removeStickyEvent(RecordingPausedEvent.class);
        ((VisualizeSurfaceView) getView().findViewById(R.id.recorderpage_visualizer)).stopDrawing();
    }

    /**
     * Like the pause handler, but queues message 2.
     */
    public void onEventMainThread(RecordingStoppedEvent event) {
        onRecordingStopped();

        EventBus.getDefault().removeStickyEvent(RecordingStoppedEvent.class);
        ((VisualizeSurfaceView) getView().findViewById(R.id.recorderpage_visualizer)).stopDrawing();
    }

    /**
     * Fills the welcome card with dashboard data, the browse button and, on tablets, the format
     * and sync lines. Nothing changes when a recording card is shown. The sticky event is removed
     * inside the try, so an exception leaves it sticky and logged.
     */
    public void onEventMainThread(final DashboardUpdatedEvent event) {
        try {
            if (cardsPager != null && cardsPager.getAdapter() != null) {
                if (cardsPager.getAdapter() instanceof WelcomePagerAdapter) {

                    TextView smallText1 = (TextView) getView().findViewById(R.id.card_smallText1);
                    TextView smallText2 = (TextView) getView().findViewById(R.id.card_smallText2);
                    TextView topText = (TextView) getView().findViewById(R.id.card_topText);

                    TextView buttonView = (TextView) getView().findViewById(
                            R.id.card_action_browse_old_recordings);

                    TextView separateView = (TextView) getView().findViewById(
                            R.id.card_separator1);

                    separateView.setVisibility(View.VISIBLE);

                    if (buttonView != null) {
                        buttonView.setVisibility(View.VISIBLE);

                        buttonView
                                .setText(R.string.cards_promo_welcome_browse_older_recordings);
                        buttonView.setOnClickListener(new BrowseRecordingsClickListener(this));
                    }

                    smallText1.setSingleLine(true);
                    smallText2.setSingleLine(true);

                    // The dashboard text is written only while idle, so during a recording or
                    // pause the welcome card keeps its current text.
                    if (topText != null && smallText1 != null && smallText2 != null
                            && RecorderApplication.recordingState != RecorderApplication.STATE_RECORDING
                            && RecorderApplication.recordingState != RecorderApplication.STATE_PAUSED) {

                        topText.setText(R.string.recorderpage_dashboard_welcome);
                        smallText1.setText(event.firstLine);
                        smallText2.setText(event.secondLine);
                        smallText1.setOnClickListener(null);
                        smallText2.setOnClickListener(null);
                    }

                    // The format and sync lines exist only in the tablet layout, so they are
                    // looked up only there.
                    if (ScreenUtils.isTablet(getActivity())) {

                        TextView  currentRecord = (TextView) getView().findViewById(R.id.card_promo_welcome_currently_recording_in);
                        TextView  syncStatus = (TextView) getView().findViewById(R.id.card_promo_welcome_dropbox_sync);

                        currentRecord.setText(getActivity().getResources().getString(R.string.recorderfragment_welcomecard_currently_recording_in) + " " + event.format);

                        if (event.syncEnabled) {
                            syncStatus.setText(getActivity().getResources().getString(R.string.recorderpage_sync_enabled));
                        } else {
                            syncStatus.setText(getActivity().getResources().getString(R.string.recorderpage_sync_disabled));
                        }
                    }
                }
            }
            EventBus.getDefault().removeStickyEvent(DashboardUpdatedEvent.class);
        } catch (Exception e) {
            Logger.logWarning("Error in UpdateDashboardEvent");
            ErrorLogger.logError(e);
        }
    }

    /**
     * Replaces the welcome card text with an update notice whose highlighted words come from HTML
     * font spans. The button becomes a dismiss action that refreshes the dashboard, and both text
     * lines get click listeners. As with the dashboard event, an exception keeps the event sticky.
     */
    public void onEventMainThread(final UpdateNoticeEvent event) {

        try {
            if (cardsPager != null && cardsPager.getAdapter() != null) {
                if (cardsPager.getAdapter() instanceof WelcomePagerAdapter) {

                    TextView smallText1 = (TextView) getView().findViewById(R.id.card_smallText1);
                    TextView smallText2 = (TextView) getView().findViewById(R.id.card_smallText2);
                    TextView topText = (TextView) getView().findViewById(R.id.card_topText);
                    TextView buttonView = (TextView) getView().findViewById(
                            R.id.card_action_browse_old_recordings);
                    TextView separateView = (TextView) getView().findViewById(
                            R.id.card_separator1);

                    if (topText != null && smallText1 != null && smallText2 != null
                            && RecorderApplication.recordingState != RecorderApplication.STATE_RECORDING
                            && RecorderApplication.recordingState != RecorderApplication.STATE_PAUSED) {

                        topText.setText(getResources().getString(R.string.skyro_update_update));
                        // String.format uses the locale from LocaleUtils, and the formatted HTML
                        // is turned into styled text by Html.fromHtml.
                        smallText1.setText(Html.fromHtml(String.format(
                                LocaleUtils.getLocale(getActivity()),
                                getResources().getString(R.string.skyro_update_main_message),
                                "<font color=\'#00B8E6\'>" + "Sky Recorder" + "</font>",
                                "<font color=\'#00B8E6\'>" + "Skyro"
                                        + "</font>")));
                        // A marquee needs MARQUEE ellipsizing, horizontal scrolling and the
                        // selected state; a repeat limit of -1 makes it scroll without end.
                        smallText1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        smallText1.setHorizontallyScrolling(true);
                        smallText1.setMarqueeRepeatLimit(-1);
                        smallText1.setSelected(true);
                        smallText2
                                .setText(Html.fromHtml(String.format(
                                        LocaleUtils.getLocale(getActivity()),
                                        getResources()
                                                .getString(
                                                        R.string.skyro_update_link),
                                        "<font color='#00B8E6'><u>"
                                                + "blog.example"
                                                + "</u></font>")));

                        buttonView.setText(getResources().getString(
                                R.string.skyro_update_dismiss_message));

                        buttonView.setOnClickListener(new RefreshDashboardClickListener(this));

                        smallText1.setOnClickListener(new BlogLinkClickListener(this));
                        smallText2.setOnClickListener(new BlogUrlClickListener(this));
                    } else {
                        // Reached when a text view is missing, or while recording or paused; the
                        // current text is then left as it is.
                        Logger.logDebug("something is null " + topText + ", " + smallText1 + ", " + smallText2);
                    }
                }
            }
            EventBus.getDefault().removeStickyEvent(UpdateNoticeEvent.class);
        } catch (Exception e) {
            Logger.logWarning("Error in UpdateDashboardEvent");
            ErrorLogger.logError(e);
        }
    }

    /**
     * A deleted path matches the card when both agree up to their last dot. For example,
     * "/sdcard/rec/talk.wav" and "/sdcard/rec/talk.mp3" both reduce to "/sdcard/rec/talk" and
     * reset the cards. Both paths need a dot, since lastIndexOf returns -1 otherwise and substring
     * throws. The dashboard is refreshed in every case.
     */
    public void onEventMainThread(DeletedPathHolder event) {
        if (RecorderApplication.cardRecordingPath != null) {
            if (event.path
                    .substring(0, event.path.lastIndexOf(".")).equals(RecorderApplication.cardRecordingPath
                            .substring(0, RecorderApplication.cardRecordingPath.lastIndexOf(".")))) {

                resetCards();
            }
        }
        new DashboardUpdater().execute(getActivity());
    }

    /**
     * Joins sublocality, locality and country with ", ". For example, "Soho", "London" and "United
     * Kingdom" give "Soho, London, United Kingdom", and locality "Paris" with country "France"
     * gives "Paris, France". The guard checks RecorderApplication.lastAddress rather than the
     * argument, so the argument must be non-null whenever lastAddress is. An address with only a
     * country shows nothing.
     */
    public void updateLocationText(Address address) {
        boolean hasSublocality = false;
        boolean hasLocality = false;

        View currentCard = cardsPager.getChildAt(0);

        String labelText = "";

        if (currentCard != null && RecorderApplication.lastAddress != null
                && (address.getSubLocality() != null || address.getLocality() != null)) {

            TextView locationText = (TextView) currentCard.findViewById(R.id.card_smallText2);
            ImageView locationIcon = (ImageView) currentCard.findViewById(R.id.card_location_image);

            // Icon and text are made visible only when both exist on the card.
            if (locationIcon != null && locationText != null) {
                locationIcon.setVisibility(View.VISIBLE);
                locationText.setVisibility(View.VISIBLE);

                if (address.getSubLocality() != null) {
                    labelText = labelText + address.getSubLocality();
                    hasSublocality = true;
                }

                if (address.getLocality() != null) {
                    if (hasSublocality)
                        labelText = labelText + ", ";
                    hasLocality = true;
                    labelText = labelText + address.getLocality();
                }

                if (address.getCountryName() != null) {

                    if (hasSublocality || hasLocality)
                        labelText = labelText + ", ";

                    labelText = labelText + address.getCountryName();
                }

                locationText.setText(labelText);
            }
        }
    }

    /**
     * Shows the file name of a renamed path on the recording card, without its directory or
     * extension. For example, "/sdcard/rec/meeting.m4a" gives "meeting" and "/sdcard/rec/meeting"
     * also gives "meeting". When the path has a dot, its last dot must come after its last slash.
     * The welcome card is left alone.
     */
    public void updateCardTitle(String title) {
        if (cardsPager != null && cardsPager.getAdapter() != null) {
            if (cardsPager.getAdapter() instanceof RecordingPagerAdapter) {

                View currentCard = cardsPager.getChildAt(0);

                if (currentCard != null) {

                    TextView topText = ((TextView) currentCard.findViewById(R.id.card_topText));

                    if (topText != null) {
                        if (title.contains(".")) {
                            topText.setText(title.substring(title.lastIndexOf("/") + 1,
                                    title.lastIndexOf(".")));
                        } else {
                            topText.setText(title.substring(title.lastIndexOf("/") + 1));
                        }
                    }
                } else {
                    ErrorLogger.logError(new NullPointerException(
                            "currentCard is null in updateRecorderCard"));
                }
            }
        }
    }

    /**
     * Clearing isCardReady makes the first tick rebuild the card through resetRecordingCard.
     */
    public void scheduleUpdate() {
        // The pending-message check keeps repeated RecordingStartedEvent events from starting a second chain of
        // ticks alongside the one already queued.
        if (!updateHandler.hasMessages(0)) {
            isCardReady = false;
            updateHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Queues message 1 for the paused card update.
     */
    public void onRecordingPaused() {

        isCardReady = false;
        // Pending ticks are dropped before message 1 is posted, so no queued tick can run between
        // the pause notification and its card update.
        updateHandler.removeMessages(0);
        updateHandler.sendEmptyMessage(1);
    }

    /**
     * Queues message 2 for the stopped card update.
     */
    public void onRecordingStopped() {

        isCardReady = false;
        // Pending ticks are removed for the same reason as on pause, so no tick writes a running
        // time after the stop.
        updateHandler.removeMessages(0);
        updateHandler.sendEmptyMessage(2);
    }

    /**
     * The command goes to AudioService as the int extra "method": 5 from the record control, 6
     * from pause and 7 from stop. The fragment must be attached, since getActivity() supplies both
     * the context and startService.
     */
    public void sendAudioCommand(int audioCommand) {
        Intent i = new Intent(getActivity(), AudioService.class);
        i.putExtra("method", audioCommand);
        getActivity().startService(i);
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for a
     * string it cannot parse, so an invalid themeFontColor fails here during onResume.
     */
    public void setAccentColor(String color) {
        Color.parseColor(color);
    }

    /**
     * resetRecordingCard uses this factory when it must replace the welcome card with a recording
     * card.
     */
    public RecordingPagerAdapter createCardsAdapter() {
        return new RecordingPagerAdapter(this);
    }

    void shareRecording(String filename) {
        AnalyticsTracker.logCategoryStringValue(getActivity(), "UX", "touch", "share", "RecorderPage");
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filename));
        getActivity().startActivity(Intent.createChooser(shareIntent,
                getString(R.string.shareutils_share)));
    }

    /**
     * Each tick re-posts message 0 after sampleIntervalMillis, so the ticks keep going on their
     * own. Only removeMessages(0) stops them, which happens in onPause, onRecordingPaused and
     * onRecordingStopped.
     */
    public void onRecordingTick() {

        if (RecorderApplication.recordRequestPending)
            RecorderApplication.recordRequestPending = false;

        // scheduleUpdate, onRecordingPaused and onRecordingStopped set isCardReady to false, so
        // the next tick rebuilds the recording card before writing the time.
        if (!isCardReady) {
            resetRecordingCard();
        }

        // This is the elapsed recording time, not a clock time. For example, elapsedMillis 60,000
        // plus 5,000 ms since resumeTimeMillis gives 65,000 ms, shown as "00:01:05".
        long millis = RecorderApplication.elapsedMillis
                + (System.currentTimeMillis() - RecorderApplication.resumeTimeMillis);

        String hms = String.format("%02d:%02d:%02d", millis / (1000 * 60 * 60),
                (millis / (1000 * 60)) % 60, (millis / 1000) % 60);

        statusText.setVisibility(View.GONE);

        // Uses the same title rule and dot precondition as updateRecordingCard.
        if (topText != null && RecorderApplication.cardRecordingPath != null) {
            topText.setText(RecorderApplication.cardRecordingPath.substring(
                    RecorderApplication.cardRecordingPath.lastIndexOf("/") + 1,
                    RecorderApplication.cardRecordingPath.lastIndexOf(".")));
            smallText1.setText(hms);
        }

        // The buttons are set on every tick, so the screen settles into the recording layout even
        // after a rebuild.
        recordButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);

        // sampleIntervalMillis sets how often the time refreshes; for example, 500 ms gives two
        // updates a second, each showing whole seconds.
        updateHandler.sendEmptyMessageDelayed(0, RecorderApplication.sampleIntervalMillis);
    }

    /**
     * Runs from a tick when isCardReady is false. It makes sure the pager holds a recording card,
     * re-caches that card's views, shows the mic icon, removes the card click and expands the
     * pager.
     */
    public void resetRecordingCard() {
        statusText.setVisibility(View.GONE);

        if (locationStub != null) {
            locationStub.setVisibility(View.GONE);
        }

        // A false pendingExpand, which resetCards sets, means the pager still holds the welcome
        // card. In that case a new RecordingPagerAdapter is installed and any pending
        // autoScrollRunnable is cancelled first. Otherwise the existing card is reused, with its pause
        // and stop actions hidden.
        if (!cardsPager.pendingExpand) {
            cardsPager.removeCallbacks(autoScrollRunnable);
            cardsPager.setAdapter(createCardsAdapter());
            cardsPager.pendingExpand = true;
            isCardReady = true;
        } else {
            View currentCard = cardsPager.getChildAt(0);
            // isCardReady is set only when a card is found, so a missing card makes the next tick
            // try again.
            if (currentCard != null) {
                LinearLayout pauseLayout = (LinearLayout) currentCard
                        .findViewById(R.id.cards_recording_action_pause);
                LinearLayout stopLayout = (LinearLayout) currentCard
                        .findViewById(R.id.cards_recording_action_stop);

                if (pauseLayout != null && stopLayout != null) {
                    pauseLayout.setVisibility(View.GONE);
                    stopLayout.setVisibility(View.GONE);
                }

                isCardReady = true;
            }
        }

        // The views are re-read after either branch, so the cached fields point at the card now in
        // the pager.
        View currentCard = cardsPager.getChildAt(0);

        if (currentCard != null) {

            topText = (TextView) currentCard.findViewById(R.id.card_topText);
            smallText1 = (TextView) currentCard.findViewById(R.id.card_smallText1);
            smallText2 = (TextView) currentCard.findViewById(R.id.card_smallText2);
            locationImage = (ImageView) currentCard.findViewById(R.id.card_location_image);

            cardIcon = (ImageView) currentCard.findViewById(R.id.card_icon);

            if (cardIcon != null)
                cardIcon.setImageResource(R.drawable.cards_mic);

            currentCard.setOnClickListener(null);
        } else {
            ErrorLogger.logError(new NullPointerException(
                    "currentCard is null in updatecardStartRecording"));
        }

        // expanded is a static field of CardsViewPager, so it is shared across pager instances.
        if (!CardsViewPager.expanded)
            cardsPager.expandPage();
    }

    /**
     * Collapses the pager only when the screen is neither tablet landscape nor phone landscape,
     * hides both card actions and shows the paused status text.
     */
    public void updateCardPaused() {

        if (!ScreenUtils.isTabletLandscape(getActivity())
                && !ScreenUtils.isPhoneLandscape(getActivity()))
            cardsPager.collapsePage();

        View currentCard = cardsPager.getChildAt(0);
        if (currentCard != null) {
            LinearLayout pauseLayout = (LinearLayout) currentCard
                    .findViewById(R.id.cards_recording_action_pause);
            LinearLayout stopLayout = (LinearLayout) currentCard
                    .findViewById(R.id.cards_recording_action_stop);
            if (pauseLayout != null)
                pauseLayout.setVisibility(View.GONE);
            if (stopLayout != null)
                stopLayout.setVisibility(View.GONE);

        } else {
            ErrorLogger.logError(new NullPointerException(
                    "currentCard is null in updatecardPauseRecording: "));
        }

        statusText.setVisibility(View.VISIBLE);
        statusText.setText(getActivity().getString(R.string.recorderfragment_paused));
    }

    /**
     * Turns the card into its finished form: card click listener, recorded duration, play icon,
     * delete, rename and share listeners, and on tablets with a known location the map. Unlike
     * pause, it never collapses on tablets, only on phones in portrait.
     */
    public void updateCardStopped() {

        if (!ScreenUtils.isTablet(getActivity()) && !ScreenUtils.isPhoneLandscape(getActivity()))
            cardsPager.collapsePage();

        View currentCard = cardsPager.getChildAt(0);

        if (currentCard == null) {
            ErrorLogger.logError(new NullPointerException("currentCard is null in updatecardStopRecording"));
        }

        if (currentCard != null) {
            LinearLayout pauseLayout = (LinearLayout) currentCard
                    .findViewById(R.id.cards_recording_action_pause);
            LinearLayout stopLayout = (LinearLayout) currentCard
                    .findViewById(R.id.cards_recording_action_stop);

            if (pauseLayout != null)
                pauseLayout.setVisibility(View.GONE);
            if (stopLayout != null)
                stopLayout.setVisibility(View.VISIBLE);
        }

        if (currentCard != null) {

            LinearLayout delete = (LinearLayout) currentCard
                    .findViewById(R.id.card_details_utility_stop_delete);
            LinearLayout edit = (LinearLayout) currentCard
                    .findViewById(R.id.card_details_utility_stop_rename);
            LinearLayout share = (LinearLayout) currentCard
                    .findViewById(R.id.card_details_utility_stop_share);

            currentCard.setOnClickListener(new CardPlayClickListener(this));

            smallText1 = (TextView) currentCard
                    .findViewById(R.id.card_smallText1);

            // The stopped card shows recordedDurationMillis in the same hh:mm:ss form as
            // updateRecordingCard.
            long durationMillis = RecorderApplication.recordedDurationMillis;

            String sessionLength = String.format("%02d:%02d:%02d", durationMillis / (1000 * 60 * 60),
                    (durationMillis / (1000 * 60)) % 60, (durationMillis / 1000) % 60);

            smallText1.setText(sessionLength);

            // cardIcon is the reference cached by the last rebuild; it is not looked up again
            // here.
            if (cardIcon != null)
                cardIcon.setImageResource(R.drawable.cards_play);

            if (delete != null && edit != null && share != null) {
                delete.setOnClickListener(new StoppedCardDeleteClickListener(this));
                edit.setOnClickListener(new StoppedCardRenameClickListener(this));
                share.setOnClickListener(new StoppedCardShareClickListener(this));
            }
        }

        if (ScreenUtils.isTablet(getActivity()) && RecorderApplication.latitude != -1.0
                && RecorderApplication.longitude != -1.0) {
            // With no stub yet, it is found and inflated on this card; with one already present,
            // the existing map is reused only when both googleMap and mapView are set.
            if (locationStub == null) {

                if (currentCard != null) {
                    locationStub = (ViewStub) currentCard
                            .findViewById(R.id.cards_recording_location_viewstub);
                    locationStub.inflate();

                    googleMap = ((MapView) currentCard
                            .findViewById(R.id.cards_recording_location_map)).getMap();

                    mapView = (MapView) currentCard.findViewById(R.id.cards_recording_location_map);
                    if (!mapInitialized) {
                        mapView.a(null);
                        mapView.a();
                        googleMap = mapView.getMap();
                        mapInitialized = true;
                    }
                }

                locationStub.setVisibility(View.VISIBLE);

                updateMapLocation(new LatLng(RecorderApplication.latitude, RecorderApplication.longitude));
            } else if (googleMap != null && mapView != null) {

                if (!mapInitialized) {
                    mapView.a(null);
                    mapView.a();
                    googleMap = mapView.getMap();
                    mapInitialized = true;
                }

                locationStub.setVisibility(View.VISIBLE);

                updateMapLocation(new LatLng(RecorderApplication.latitude, RecorderApplication.longitude));
            }
        }

        // Clearing these makes onRecordingTick's topText check fail, so no running time is written
        // over the finished card until resetRecordingCard re-caches them.
        topText = null;
        smallText1 = null;
        smallText2 = null;

        statusText.setVisibility(View.VISIBLE);
        statusText.setText(getActivity().getResources().getString(R.string.recorderfragment_recordmore));
    }

    /**
     * Returns the pager to the welcome card: the map is released, cached views and card paths are
     * cleared, and a WelcomePagerAdapter with PageChangeListener is installed. pendingExpand
     * becomes false, so the next tick's resetRecordingCard installs a fresh recording adapter.
     * Tablet landscape sets the pager's static delete-collapse flag; tablet portrait collapses at
     * once.
     */
    public void resetCards() {

        if (cardsPager != null) {
            cardsPager.pendingExpand = false;
        }
        if (googleMap != null) {
            googleMap.a();
        }
        if (mapView != null) {
            mapView.b();
            mapView.c();
            mapView.removeAllViews();
            ((ViewGroup) mapView.getParent()).removeAllViews();
        }

        topText = null;
        cardIcon = null;
        smallText1 = null;
        smallText2 = null;
        locationImage = null;
        promoText = null;

        if (locationStub != null) {
            if (locationStub.isShown())
                locationStub.setVisibility(View.GONE);
        }

        locationStub = null;

        googleMap = null;
        mapView = null;

        locationMarker = null;

        // Clearing cardRecordingPath also makes a later onCreateView install the welcome adapter.
        RecorderApplication.cardRecordingPath = null;
        RecorderApplication.cardRecordingTitle = null;

        cardsPager.setAdapter(new WelcomePagerAdapter(this));
        cardsPager.setOnPageChangeListener(new PageChangeListener(this));

        if (ScreenUtils.isTabletLandscape(getActivity())) {

            CardsViewPager.setDeleteCollapse(true);

        } else if (ScreenUtils.isTabletPortrait(getActivity())) {
            cardsPager.collapsePage();
        }

    }

    /**
     * Brings back the record button and hides pause; the stop button keeps its visibility.
     */
    public void showPausedState() {
        recordButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        statusText.setText(getActivity().getResources().getString(R.string.recorderfragment_paused));
    }

    /**
     * The start-recording text is written only while the visualizer is enabled; otherwise
     * statusText keeps its current text.
     */
    public void showReadyState() {
        if (RecorderApplication.isVisualizerEnabled)
            statusText.setText(getActivity().getResources().getString(R.string.recorderfragment_startrecording));

        recordButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
    }

    /**
     * onSaveInstanceState always stores true, so every restore with a saved bundle calls
     * scheduleUpdate, which still posts nothing if a tick is already queued.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("recordingStarted", false)) {
                scheduleUpdate();
            }
        }

        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putBoolean("recordingStarted", true);

        super.onSaveInstanceState(outState);
    }

    /**
     * Without a map (non-tablet or not yet obtained), the location is ignored.
     */
    private void updateMapLocation(LatLng location) {
        if (googleMap != null) {
            setupMap(location);
        }
    }

    /**
     * The marker is added at once, and the camera work is left to MapCameraLayoutListener. It is
     * added only while mapView's ViewTreeObserver is alive, since adding a listener to a dead
     * observer throws IllegalStateException.
     */
    private void setupMap(LatLng location) {
        googleMap.a();
        googleMap.b().a(false);
        googleMap.b().b(false);
        googleMap.b().a(false);

        addMarker(location);

        if (mapView.getViewTreeObserver().isAlive()) {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new MapCameraLayoutListener(this, location));
        }
    }

    /**
     * The new marker is kept in locationMarker; each call adds another marker to googleMap.
     */
    private void addMarker(LatLng location) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(location);
        markerOptions.a("Recording");

        locationMarker = googleMap.addMarker(markerOptions);
    }

    /**
     * Recycling frees a BitmapDrawable background's pixels, after which that bitmap can no longer
     * be drawn, so this only suits views that will not be shown again, as in onDestroyView.
     * Backgrounds of other drawable types are left as they are.
     */
    private void recycleBackground(ImageView view) {
        if (view != null) {
            Drawable d = view.getBackground();
            if (d != null) {
                if (d instanceof BitmapDrawable) {
                    ((BitmapDrawable) d).getBitmap().recycle();
                } else if (d instanceof StateListDrawable) {
                    StateListDrawable states = (StateListDrawable) d;
                }
            }
        }

    }

}
