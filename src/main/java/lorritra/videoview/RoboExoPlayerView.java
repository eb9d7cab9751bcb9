/*
 * Wraps an ExoPlayer in a SimpleExoPlayerView and adds an overlay of note markers, play, note,
 * revision, speed, mute and fullscreen controls, plus a watermark that shows up from time to time.
 * The host first calls setters such as setActivity, setListener, setVNotes and
 * restorePlaybackState, then calls preparePlayer, which builds the player, media sources and track
 * selector. Player state changes come back through onPlayerStateChanged and onPlayingChanged,
 * which switch the overlay between its playing and paused layouts. Clicks arrive in onClick and
 * are forwarded to the VideoEventListener; results from the note dialog return through
 * onVNoteAction, which rebuilds the markers. The resume window, resume position and speed string
 * are shared between savePlayerPosition, restorePlaybackState and preparePlayer, while the
 * watermark cycle runs on a java.util.Timer thread and switches to the UI thread through the
 * Activity.
 */
package lorritra.videoview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import com.quanenia.resources.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import lorritra.logging.EventLogger;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;
import lorritra.lorritra.VNoteDialog;
import lorritra.note.Note;

/**
 * View that layers vNote cue markers, a revision toggle, three speed buttons, a mute toggle and a
 * moving watermark over the inherited SimpleExoPlayerView. Every constructor leaves the play, vNote,
 * revision, fullscreen and audio controls disabled; only setRevisionAdded enables them again.
 */
public class RoboExoPlayerView extends SimpleExoPlayerView implements View.OnClickListener, ExoPlayer.EventListener, VNoteDialog.VNoteListener {

    public TextView fullscreenIcon, playIcon, stickyNoteIcon, revisionText, revisionIcon, watermarkView
            , audioIcon;
    public TextView noVideoText;
    Chronometer chronometer;
    public ProgressBar loadingProgress;
    public LinearLayout playContainer, vNoteContainer, revisionContainer;
    public TextView defaultSpeedText, mediumSpeedText, fastSpeedText;
    public LinearLayout speedContainer;
    public ImageView thumbImage;
    /**
     * Runs WatermarkTask on a background thread. pauseWatermark sets it to null, and tasks and
     * resumeWatermark use that null to detect a stopped cycle.
     */
    protected Timer timer;
    protected WatermarkTask watermarkTask;
    /**
     * Layout codes for setWaterMarkPosition (startWatermark fills in 0 and 1); getRandomPosition
     * alternates between the first two entries.
     */
    protected ArrayList<Integer> watermarkPositions;
    /**
     * Delays in milliseconds between watermark appearances; filled by startWatermark, which also
     * marks that the cycle was started once.
     */
    protected ArrayList<Integer> watermarkDurations;
    TextView videoLimitText, playText;
    Context context;
    String contentCode, contentId;
    ArrayList<Note> vNotes;
    VideoEventListener listener;
    /**
     * Each hasLogged flag lets its analytics event go out only once per view instance;
     * isSolutionMode is checked by the repeating task in setVideoSolutionMod.
     */
    boolean hasLoggedView = false, isRevisionAdded = false, hasLoggedVNote = false,
            hasLoggedVNoteList = false, isRevisionVisible = true, isSolutionMode = false;
    FrameLayout vNoteCueContainer;
    Uri[] videoUris;
    private String mSubTitleUrl;
    private Handler mainHandler;
    private Activity mActivity;
    private View mVideoContainer;
    private LinearLayout mVNotesIconContainer;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private EventLogger eventLogger;
    /**
     * mIsAudioMute starts true, so when the audio icon is visible a new player starts at volume 0
     * until the user unmutes.
     */
    private boolean isInFullScreenMdoe = false, mIsAudioMute = true, mIsAudioVisible;
    /**
     * Holds SpeedOption.toString(); preparePlayer maps it back through speedFromString, so it must
     * match one of the strings that method recognises.
     */
    private String mSelectedSpeed = AppConstants.SpeedOption.DEFAULT.toString(), mTitle;
    /**
     * resumeWindow defaults to 0, so unless restorePlaybackState passes -1, preparePlayer seeks to
     * window 0 at resumePosition. The two mPrevious fields hold the last watermark position and
     * delay that were picked.
     */
    private int resumeWindow, mPreviousPosition, mPreviousDuration;
    private long resumePosition;
    private boolean mIsVNoteVisible = true, mIsSpeedContainer = true, mIsSeekbarVisible = true,
            mIsFullscreenIconVisible = true;
    /**
     * Volume the player had before any muting, read in preparePlayer; unmuting in onClick sets it
     * back.
     */
    float playerVolume = 0.0f;

    public RoboExoPlayerView(Context context) {
        super(context);
        this.context = context;
        // initViews has to run first, because registerClickListeners and setControlsEnabled
        // dereference the views it looks up.
        initViews();
        registerClickListeners();
        setControlsEnabled(false);
    }

    public RoboExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        registerClickListeners();
        setControlsEnabled(false);
    }

    public RoboExoPlayerView(Context context, AttributeSet attrs, int defaultTheme) {
        super(context, attrs, defaultTheme);
        this.context = context;
        initViews();
        registerClickListeners();
        setControlsEnabled(false);
    }

    private void registerClickListeners() {
        // Every listener is this view; onClick tells the sources apart by comparing references.
        playContainer.setOnClickListener(this);
        vNoteContainer.setOnClickListener(this);
        revisionContainer.setOnClickListener(this);
        fullscreenIcon.setOnClickListener(this);
        defaultSpeedText.setOnClickListener(this);
        mediumSpeedText.setOnClickListener(this);
        fastSpeedText.setOnClickListener(this);
        audioIcon.setOnClickListener(this);
    }

    private void setControlsEnabled(boolean isEnable) {
        // The three speed buttons are left out here, so they stay clickable; their click handling
        // checks the SDK level and whether a player exists.
        playContainer.setEnabled(isEnable);
        vNoteContainer.setEnabled(isEnable);
        revisionContainer.setEnabled(isEnable);
        fullscreenIcon.setEnabled(isEnable);
        audioIcon.setEnabled(isEnable);
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    private void initViews() {
        // Inflated with no parent, then added with MATCH_PARENT params so the overlay covers the
        // whole player view.
        mVideoContainer = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.vnotes_icon_container, null);
        RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mVideoContainer, containerParam);
        mVNotesIconContainer = (LinearLayout) mVideoContainer.findViewById(R.id.icon_container);
        fullscreenIcon = (TextView) mVideoContainer.findViewById(R.id.vcv_img_fullscreen);
        fullscreenIcon.setVisibility(GONE);
        // Looked up across this view's whole hierarchy, not only inside the inflated overlay.
        audioIcon = (TextView) findViewById(R.id.vcv_img_audio);
        playIcon = (TextView) mVideoContainer.findViewById(R.id.vnotes_play_icon);
        stickyNoteIcon = (TextView) mVideoContainer.findViewById(R.id.vnotes_stickynote_icon);
        revisionIcon = (TextView) mVideoContainer.findViewById(R.id.vnotes_revision_list);
        AppUtils.setIconText(context, revisionIcon,
                "\u017c",
                context.getResources().getColor(R.color.play_button_color), Typeface.NORMAL, -1f);
        // Tag 0 matches the "add revision" text set below; setRevisionAdded switches it between 0
        // and 1, and onClick turns it into a boolean for the listener.
        revisionIcon.setTag(0);
        revisionText = (TextView) mVideoContainer.findViewById(R.id.vnotes_revision_text);
        AppUtils.setIconText(context, fullscreenIcon,
                ")",
                context.getResources().getColor(R.color.play_button_color), Typeface.NORMAL, -1f);
        AppUtils.setIconText(context, audioIcon,
                "\u00a3",
                context.getResources().getColor(R.color.play_button_color), Typeface.NORMAL, -1f);
        videoLimitText = (TextView) mVideoContainer.findViewById(R.id.tv_video_limit);
        AppUtils.setIconText(context, playIcon,
                "Q",
                context.getResources().getColor(R.color.play_button_color), Typeface.NORMAL, -1f);
        AppUtils.setIconText(context, stickyNoteIcon,
                "\u017e",
                context.getResources().getColor(R.color.play_button_color), Typeface.NORMAL, -1f);
        revisionText.setText(getResources().getString(R.string.add_revision));
        playText = (TextView) mVideoContainer.findViewById(R.id.vnotes_play_text);
        watermarkView = (TextView) mVideoContainer.findViewById(R.id.tv_watermark);
        vNoteCueContainer = (FrameLayout) mVideoContainer.findViewById(R.id.vNotesCueConatiner);
        playContainer = (LinearLayout) mVideoContainer.findViewById(R.id.play_container);
        vNoteContainer = (LinearLayout) mVideoContainer.findViewById(R.id.stickynote_container);
        revisionContainer = (LinearLayout) mVideoContainer.findViewById(R.id.revision_container);
        noVideoText = (TextView) mVideoContainer.findViewById(R.id.no_video_avl);
        loadingProgress = (ProgressBar) mVideoContainer.findViewById(R.id.video_loading_progressbar);
        // Searched only inside the note container, not across the whole overlay.
        chronometer = (Chronometer) vNoteContainer.findViewById(R.id.chronometer);
        // Created on the constructing thread's looper; passed to the media sources as the handler
        // for their event callbacks.
        mainHandler = new Handler();
        speedContainer = (LinearLayout) mVideoContainer.findViewById(R.id.video_speed_container);
        defaultSpeedText = (TextView) mVideoContainer.findViewById(R.id.default_speed_tv);
        mediumSpeedText = (TextView) mVideoContainer.findViewById(R.id.first_speed_tv);
        fastSpeedText = (TextView) mVideoContainer.findViewById(R.id.second_speed_tv);
        thumbImage = (ImageView) mVideoContainer.findViewById(R.id.thumbImage);
    }

    public void setInfoMessage(String message) {
        // Shows the message and runs a short pulse animation on it.
        videoLimitText.setVisibility(VISIBLE);
        videoLimitText.setText(message);
        animateVideoLimit();
    }

    public void setVideoTumbnail(String imageUrl) {
        thumbImage.setVisibility(VISIBLE);

        // An empty or null url falls back to the bundled thumbnail drawable; anything else is
        // loaded asynchronously by Glide.
        if (!TextUtils.isEmpty(imageUrl)) {
            com.bumptech.glide.Glide.with(context).load(imageUrl).into(thumbImage);
        } else {
            thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.video_thumbnail));
        }
    }

    public String getSubTitleUrl() {
        return mSubTitleUrl;
    }

    public void setSubTitleUrl(String subTitleUrl) {
        this.mSubTitleUrl = subTitleUrl;
    }

    public void setVNotes(ArrayList<Note> vNotes, String productCode, String contentId) {
        this.contentId = contentId;
        this.vNotes = vNotes;
        this.contentCode = productCode;
        // Markers are placed only after the next layout pass, because their offsets depend on the
        // container width.
        addVNoteCues();
    }

    public void setPlaybackSpeed(AppConstants.SpeedOption option, boolean update) {
        // PlaybackParams needs API 23. On older devices nothing here runs, including storing the
        // chosen speed.
        if (Build.VERSION.SDK_INT >= 23) {
            mSelectedSpeed = option.toString();
            final PlaybackParams myPlayBackParams = new PlaybackParams();

            // DEFAULT, MEDIUM and FAST map to 1.0x, 1.25x and 1.5x. The chosen button gets the
            // selected circle and black text, and the other two get the unselected circle and
            // white text.
            switch (option) {
                case DEFAULT:
                    myPlayBackParams.setSpeed((float) 1.0);
                    defaultSpeedText.setBackground(getResources().getDrawable(R.drawable.circle_videospeed_selected));
                    mediumSpeedText.setBackground(getResources().getDrawable(R.drawable.circle_videospeed_unselected));
                    fastSpeedText.setBackground(getResources()
                            .getDrawable(R.drawable.circle_videospeed_unselected));
                    defaultSpeedText.setTextColor(Color.parseColor("#000000"));
                    mediumSpeedText.setTextColor(Color.parseColor("#ffffff"));
                    fastSpeedText.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case MEDIUM:
                    defaultSpeedText.setBackground(getResources().getDrawable(R.drawable.circle_videospeed_unselected));
                    mediumSpeedText.setBackground(getResources().getDrawable(R.drawable.circle_videospeed_selected));
                    fastSpeedText.setBackground(getResources()
                            .getDrawable(R.drawable.circle_videospeed_unselected));
                    defaultSpeedText.setTextColor(Color.parseColor("#ffffff"));
                    mediumSpeedText.setTextColor(Color.parseColor("#000000"));
                    fastSpeedText.setTextColor(Color.parseColor("#ffffff"));
                    myPlayBackParams.setSpeed((float) 1.25);
                    break;
                case FAST:
                    defaultSpeedText.setBackground(getResources().getDrawable(R.drawable.circle_videospeed_unselected));
                    mediumSpeedText.setBackground(getResources().getDrawable(R.drawable.circle_videospeed_unselected));
                    fastSpeedText.setBackground(getResources().getDrawable(R.drawable.circle_videospeed_selected));
                    defaultSpeedText.setTextColor(Color.parseColor("#ffffff"));
                    mediumSpeedText.setTextColor(Color.parseColor("#ffffff"));
                    fastSpeedText.setTextColor(Color.parseColor("#000000"));
                    myPlayBackParams.setSpeed((float) 1.5);
                    break;
            }
            // Without a player only the buttons and the stored speed change; preparePlayer applies
            // the stored speed once a player exists.
            if (getPlayer() != null) {
                getPlayer().setPlaybackParams(myPlayBackParams);
            }
            // update is true only for user clicks, which also collapse the overlay and the
            // controller; preparePlayer passes false.
            if (update) {
                hideControls();
                hideController();
            }
        }
    }

    /**
     * Method to Initialize Exoplayer and defalut parameter Setup
     *
     * @param uris               uris of the media
     * @param userAgent          user agent for the player, used when isAgentDataPresent is set
     * @param isAgentDataPresent whether the player is created with the user agent
     * @param loadErrorHandling  passed on to the player factory
     * @param mediaSourceFactory data source factory for the media stream
     * @param bandwidthMeter     bandwidth meter for track selection
     * @param autoPlay           whether playback starts when ready; also hides the thumbnail
     */
    public void preparePlayer(Uri[] uris, String userAgent, boolean isAgentDataPresent, int loadErrorHandling, DataSource.Factory mediaSourceFactory, BandwidthMeter bandwidthMeter, boolean autoPlay) {
        // An earlier player is let go without saving its position, so the state given by
        // restorePlaybackState is the one applied below.
        if (getPlayer() != null) {
            getPlayer().release();
        }

        // The factory is kept because buildMediaSource reads it for every uri, and again for the
        // subtitle source.
        this.mediaDataSourceFactory = mediaSourceFactory;
        videoUris = uris;

        // Generate Media Track Selection
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTracksSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
        // Adaptive selection chooses video quality from the bandwidth meter's estimates; the
        // selector is also given to the EventLogger.
        trackSelector = new DefaultTrackSelector(videoTracksSelectionFactory);

        //Creating Player
        SimpleExoPlayer player;
        // The two branches differ only in the user agent string, which is empty when
        // isAgentDataPresent is false.
        if (isAgentDataPresent) {
            player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(context, userAgent, trackSelector, new com.google.android.exoplayer2.DefaultLoadControl(), null, loadErrorHandling);
        } else {
            player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(context, "", trackSelector, new com.google.android.exoplayer2.DefaultLoadControl(), null, loadErrorHandling);
        }

        if (autoPlay) {
            thumbImage.setVisibility(GONE);
        }

        // Registers this view, so state changes reach onPlayerStateChanged and, through it,
        // onPlayingChanged.
        player.addListener(this);
        // Must exist before the media sources are built, since buildMediaSource passes eventLogger
        // to them as their event listener.
        eventLogger = new EventLogger(trackSelector);

        // Register Event Logger
        player.addListener((ExoPlayer.EventListener) eventLogger);
        player.setAudioDebugListener((com.google.android.exoplayer2.audio.AudioRendererEventListener) eventLogger);
        player.setVideoDebugListener((com.google.android.exoplayer2.video.VideoRendererEventListener) eventLogger);
        player.setMetadataOutput((com.google.android.exoplayer2.metadata.MetadataRenderer.Output) eventLogger);

        // Assigning Player to ExoPlayer View
        setPlayer(player);


        // Keeps the value read from player.getVolume() before any muting, so the audio toggle can restore
        // it later.
        playerVolume = player.getVolume();
        // Muting applies only when the audio icon is shown; when it is hidden the player keeps its
        // own volume whatever mIsAudioMute says.
        if (mIsAudioVisible && mIsAudioMute) {
            player.setVolume(0.0f);
        }
        // Restores the speed saved before (for example from restorePlaybackState) without hiding
        // the overlay; speedFromString returns null for any string other than "1", "1.25" or
        // "1.5".
        setPlaybackSpeed(speedFromString(mSelectedSpeed), false);
        player.setPlayWhenReady(autoPlay);
        // Example: restorePlaybackState(-1, 0, s) gives false, so there is no seek and prepare
        // resets to the start; restorePlaybackState(1, 30000, s) seeks to window 1 at 30 s.
        boolean haveResumePosition = resumeWindow != -1;

        // If a storage permission request was started, the method returns here, leaving the player
        // set on the view but not prepared.
        if (Util.maybeRequestReadExternalStoragePermission(mActivity, videoUris)) {
            return;
        }

        MediaSource[] mediaSources = new MediaSource[videoUris.length];
        for (int i = 0; i < videoUris.length; i++) {
            // The override extension is empty, so each source type is inferred from its uri.
            mediaSources[i] = buildMediaSource(videoUris[i], "");
        }
        // A single uri is used as it is. Several uris are wrapped together in one ConcatenatingMediaSource.
        MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0]
                : new com.google.android.exoplayer2.source.ConcatenatingMediaSource(mediaSources);

        if (haveResumePosition) {
            // The seek is issued before prepare, and prepare's resetPosition argument is false in
            // this case, so the player keeps the seek position.
            getPlayer().seekTo(resumeWindow, resumePosition);
        }

        getPlayer().prepare(mediaSource, !haveResumePosition, false);
    }

    public MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type;

        // With an override, inference runs on a made-up name such as ".m3u8" instead of the uri.
        if (TextUtils.isEmpty(overrideExtension)) {
            type = Util.inferContentType(uri);
        } else {
            type = Util.inferContentType("." + overrideExtension);
        }
        switch (type) {
            // HLS stream, with the subtitle track merged in when a subtitle url is set
            case 2:
                if (TextUtils.isEmpty(mSubTitleUrl)) {
                    return new com.google.android.exoplayer2.source.hls.HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, eventLogger);
                }
                com.google.android.exoplayer2.source.hls.HlsMediaSource mediaSource = new com.google.android.exoplayer2.source.hls.HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, eventLogger);
                // Builds a TTML text format for the sidecar subtitle file named by mSubTitleUrl.
                Format subtitleFormat = Format.createTextSampleFormat(null, "application/ttml+xml", null, -1, -1, null, null);
                // -9223372036854775807L is ExoPlayer's C.TIME_UNSET, meaning the subtitle sample's
                // duration is not known in advance.
                SingleSampleMediaSource subtitleSource = new SingleSampleMediaSource(Uri.parse(mSubTitleUrl), mediaDataSourceFactory, subtitleFormat, -9223372036854775807L);
                // Merging exposes the subtitle track next to the HLS tracks, so both play on one
                // timeline.
                return new com.google.android.exoplayer2.source.MergingMediaSource(mediaSource, subtitleSource);
            // Progressive media
            case 3:
                return new com.google.android.exoplayer2.source.ExtractorMediaSource(uri, mediaDataSourceFactory, new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory(), mainHandler, eventLogger);
            default:
                // DASH (0) and SmoothStreaming (1) types from Util.inferContentType end up here,
                // as does any other unhandled value.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    //Mode false : Normal Mode
    //Mode true : Full Screen Mode
    public void setFullscreenMode(boolean isInFullScreenMdoe) {
        // Only the flag and the icon glyph change here; the actual layout switch is done by the
        // host after onFullscreenToggled.
        this.isInFullScreenMdoe = isInFullScreenMdoe;
        if (this.isInFullScreenMdoe) {
            AppUtils.setIconText(context, fullscreenIcon,
                    "(",
                    context.getResources().getColor(R.color.play_button_color), Typeface.NORMAL, -1f);
        } else {
            AppUtils.setIconText(context, fullscreenIcon,
                    ")",
                    context.getResources().getColor(R.color.play_button_color), Typeface.NORMAL, -1f);
        }
    }

    public void setAudioState(boolean isAudioVisible, boolean isAudioMute) {
        // Stores both flags even when the icon is hidden; the player's volume is changed only in
        // preparePlayer and onClick, not here.
        mIsAudioMute = isAudioMute;
        mIsAudioVisible = isAudioVisible;
        audioIcon.setVisibility(mIsAudioVisible ? VISIBLE : GONE);
        if (mIsAudioVisible) {
            if (mIsAudioMute) {
                AppUtils.setIconText(context, audioIcon,
                        "\u00a3",
                        context.getResources().getColor(R.color.play_button_color), Typeface.NORMAL, -1f);
            } else {
                AppUtils.setIconText(context, audioIcon,
                        "\u00ac",
                        context.getResources().getColor(R.color.play_button_color), Typeface.NORMAL, -1f);
            }
        }
    }

    // Player Release
    public void releasePlayer() {
        if (getPlayer() != null) {
            // Saved before release so getResumeWindow and getResumePosition report where playback
            // stopped, and the host can pass them to restorePlaybackState.
            savePlayerPosition();
            getPlayer().release();
            // Cleared so the next preparePlayer builds a new selector and logger for its new
            // player.
            trackSelector = null;
            eventLogger = null;
        }
    }

    private AppConstants.SpeedOption speedFromString(String mSelectedSpeed) {
        AppConstants.SpeedOption option = null;
        // The inverse of the strings that setPlaybackSpeed stores; any other value gives null.
        if (mSelectedSpeed.equals("1")) {
            option = AppConstants.SpeedOption.DEFAULT;
        } else if (mSelectedSpeed.equals("1.25")) {
            option = AppConstants.SpeedOption.MEDIUM;
        } else if (mSelectedSpeed.equals("1.5")) {
            option = AppConstants.SpeedOption.FAST;
        }
        return option;
    }

    /**
     * Stores the window and the clamped position, never below 0. When isCurrentWindowSeekable() is false, it stores
     * Long.MIN_VALUE + 1 instead.
     */
    public void savePlayerPosition() {
        if (getPlayer() != null) {
            resumeWindow = getPlayer().getCurrentWindowIndex();
            // Math.max turns a negative reported position into 0.
            resumePosition = getPlayer().isCurrentWindowSeekable() ? Math.max(0, getPlayer().getCurrentPosition())
                    : -9223372036854775807L;
        }
    }

    public int getResumeWindow() {
        return resumeWindow;
    }

    public long getResumePosition() {
        return resumePosition;
    }

    public String getSelectedVideoSpeed() {
        return mSelectedSpeed;
    }

    public void setIsRevisionVisible(boolean isRevisionVisible) {
        this.isRevisionVisible = isRevisionVisible;
    }

    public void setIsVnoteVisible(boolean isVNoteVisible) {
        mIsVNoteVisible = isVNoteVisible;
    }

    public void setIsSpeedContainerVisible(boolean isSpeedContainer) {
        mIsSpeedContainer = isSpeedContainer;
        // Records the choice so showControls and onPlayingChanged do not show the container again
        // when it was turned off.
        if (mIsSpeedContainer) {
            speedContainer.setVisibility(VISIBLE);
        } else {
            speedContainer.setVisibility(GONE);
        }
    }

    /**
     * Turning the seek bar off also calls hideController() once. Later, showController() is skipped wherever
     * mIsSeekbarVisible is false.
     */
    public void setControlsVisibility(boolean isSeekbarVisible, boolean isFullscreenVisible) {
        mIsSeekbarVisible = isSeekbarVisible;
        mIsFullscreenIconVisible = isFullscreenVisible;
        // Only hides the controller once; later show paths check mIsSeekbarVisible before calling
        // showController.
        if (!mIsSeekbarVisible) {
            hideController();
        }
        if (mIsFullscreenIconVisible) {
            fullscreenIcon.setVisibility(VISIBLE);
            setFullscreenVisibility(VISIBLE);
        } else {
            fullscreenIcon.setVisibility(GONE);
            setFullscreenVisibility(GONE);
        }
    }

    /**
     * The check runs every second while the view is attached (a chronometer would tick only while
     * shown, and the controls that hold it are hidden during playback), so once the player value
     * passes limit the listener is called again on each check, not just once.
     */
    public void setVideoSolutionMod(final long limit) {
        isSolutionMode = true;
        // The runnable runs on the UI thread and posts itself again every 1000 ms. limit is
        // compared with getCurrentPosition in milliseconds, and listener must be set before the
        // limit is passed. Each call starts another such loop.
        post(new Runnable() {
            @Override
            public void run() {
                if (isSolutionMode && getPlayer() != null && getPlayer().getCurrentPosition() > limit) {
                    listener.onSolutionLimitReached();
                }
                postDelayed(this, 1000);
            }
        });
    }

    private void addVNoteCues() {
        // Waits for a layout pass so getWidth() gives the laid-out width; the listener removes
        // itself, so each call places the markers once.
        vNoteCueContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                vNoteCueContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int vwidth = vNoteCueContainer.getWidth();
                // Old markers are removed first, so calling again after the list changes does not
                // add duplicates.
                vNoteCueContainer.removeAllViews();

                if (vNotes != null) {
                    for (int i = 0; i < vNotes.size(); i++) {
                        TextView cue = new TextView(context);
                        // The tag carries the note's ID on its marker.
                        cue.setTag(vNotes.get(i).getID());
                        // The index is copied into a final local so the click listener opens the
                        // note this marker belongs to.
                        final int index = i;
                        cue.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Pauses playback before the dialog opens, so the video does not
                                // run behind it.
                                if (getPlayer() != null && getPlayer().getPlayWhenReady()) {
                                    getPlayer().setPlayWhenReady(false);
                                    showPlayIcon();
                                }
                                hideControls();
                                hideController();
                                VNoteDialog dialog = new VNoteDialog(context, R.style.CustomDialogTheme);
                                dialog.setVNote(vNotes.get(index), vNotes, RoboExoPlayerView.this);
                                dialog.show();
                            }
                        });
                        // Markers are yellow by default, and important notes are recoloured red
                        // just below.
                        AppUtils.setIconText(context, cue, "Ë",
                                Color.parseColor("#f9f17d"), Typeface.NORMAL, context.getResources().getDimension(R.dimen.vnotes_cure_points_size));
                        if (vNotes.get(i).isImportant()) {
                            cue.setTextColor(Color.parseColor("#de5c57"));
                        }
                        // getPosition() is a fraction of the duration; for example 0.25 on an 800
                        // px wide container gives a left margin of 200 px.
                        Double cuePosition = vNotes.get(i).getPosition() * vwidth;
                        Integer vNoteCuePos = cuePosition == null ? null
                                : (int) Math.round(cuePosition);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.leftMargin = vNoteCuePos;
                        vNoteCueContainer.addView(cue, layoutParams);
                        vNoteCueContainer.requestLayout();
                    }
                }
            }
        });
    }

    private void animateVideoLimit() {
        // A single target value animates from the current scale to 1.5. REVERSE with one repeat
        // brings it back, so each axis takes 500 ms out and 500 ms back, and the X and Y
        // animations run together.
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(videoLimitText, "scaleX",
                1.5f);
        animScaleX.setRepeatMode(ValueAnimator.REVERSE);
        animScaleX.setRepeatCount(1);
        animScaleX.setDuration(500);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(videoLimitText, "scaleY",
                1.5f);
        animScaleY.setRepeatMode(ValueAnimator.REVERSE);
        animScaleY.setRepeatCount(1);
        animScaleY.setDuration(500);
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(animScaleX, animScaleY);
        scaleDown.start();
    }

    @Override
    public void onClick(View view) {
        if (view == playContainer) {
            // The "viewed" event is sent only on the first tap on play for this view instance;
            // ProductContentCode is added only when a content code is known.
            if (!hasLoggedView) {
                hasLoggedView = true;
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("Action_performed", "AV_video");
                hashMap.put("status", "viewed");
                hashMap.put("ProductCode", AppUtils.getProductCode(context));
                if (!TextUtils.isEmpty(contentCode)) {
                    hashMap.put("ProductContentCode", contentCode);
                }
                AppUtils.trackEvent(context, hashMap, "Content_View");
            }
            if (getPlayer() != null) {
                // Toggles playback: pausing shows the overlay and, if allowed, the controller;
                // resuming hides both.
                if (getPlayer().getPlayWhenReady()) {
                    getPlayer().setPlayWhenReady(false);
                    showControls();
                    if (mIsSeekbarVisible) {
                        showController();
                    }
                    showPlayIcon();
                } else {
                    hideControls();
                    hideController();
                    getPlayer().setPlayWhenReady(true);
                    showPauseIcon();
                }
                // Reports false for an ordinary toggle on an existing player; listener must be set
                // on this path.
                listener.onPlayToggled(false);
            } else {
                // With no player yet, the tap asks the host to create one by reporting true, and
                // the thumbnail is hidden to make room for the video.
                if (listener != null) {
                    thumbImage.setVisibility(GONE);
                    listener.onPlayToggled(true);
                }
            }
        } else if (view == vNoteContainer) {
            if (!hasLoggedVNote) {
                hasLoggedVNote = true;
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("Action_performed", "vnote");
                hashMap.put("status", "started");
                hashMap.put("ProductCode", AppUtils.getProductCode(context));
                if (!TextUtils.isEmpty(contentCode)) {
                    hashMap.put("ProductContentCode", contentCode);
                }
                AppUtils.trackEvent(context, hashMap, "Content_View");
            }
            if (getPlayer() != null) {
                if (getPlayer().getPlayWhenReady()) {
                    getPlayer().setPlayWhenReady(false);
                    showPlayIcon();
                }

                hideControls();
                hideController();
                // The window is read from preferences, with a resource value as fallback, and
                // compared with positions in milliseconds. For example, at 60000 ms with a window
                // of 5000, a note stored at 55000 to 65000 ms is opened instead of a new one being
                // created.
                int vNoteDur = SharedPrefs.getInt2("pref_vnotes_minimum_position",
                        context.getResources().getInteger(R.integer.vnotes_minimum_position), context);
                long currenttime = getPlayer().getCurrentPosition(), lowerlimit = currenttime
                        - (long) vNoteDur, upperlimit = getPlayer().getCurrentPosition()
                        + (long) vNoteDur;
                // Stays -1 when no note matches; otherwise it is the first match in list order.
                int vnol = -1;
                if (vNotes != null && vNotes.size() > 0) {
                    for (int i = 0; i < vNotes.size(); i++) {
                        if (vNotes.get(i).getSeekBarProgress() >= lowerlimit && vNotes.get(i).getSeekBarProgress() <= upperlimit) {
                            vnol = i;
                            break;
                        }
                    }
                }

                VNoteDialog dialog = new VNoteDialog(context, R.style.CustomDialogTheme);
                if (vnol == -1) {
                    Note vNote = new Note();
                    // A new note gets a fresh ID from the content ID and records where it was
                    // taken, both as a time and as a fraction.
                    vNote.setID(AppUtils.generateId(contentId, "VNOTES_ID"));
                    vNote.setSeekBarProgress(getPlayer().getCurrentPosition());
                    vNote.setTotalDuration(getPlayer().getDuration());
                    vNote.setProductContentCode(contentCode);
                    vNote.setImportant(false);
                    // The fraction of current position over duration is what addVNoteCues
                    // multiplies by the container width.
                    vNote.setPosition((double) getPlayer().getCurrentPosition() / getPlayer().getDuration());
                    dialog.setVNote(vNote, vNotes, RoboExoPlayerView.this);
                } else {
                    dialog.setVNote(vNotes.get(vnol), vNotes, RoboExoPlayerView.this);
                }
                dialog.show();
            } else {
                AppUtils.showToast(context,
                        context.getResources().getString(R.string.vnote_can_not_add),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (view == revisionContainer) {
            if (getPlayer() != null) {
                if (getPlayer().getPlayWhenReady()) {
                    getPlayer().setPlayWhenReady(false);
                    showPlayIcon();
                }
                hideControls();
                hideController();
            }
            // The tag (0 or 1, set in setRevisionAdded) tells the listener whether the revision
            // already exists, together with the title given with it.
            listener.onRevisionRequested(AppUtils.toBoolean((int) revisionIcon.getTag()), mTitle);
        } else if (view == fullscreenIcon) {
            if (getPlayer() != null) {
                // The position is saved first, so the host can rebuild the player after switching
                // layout and resume at the same spot.
                savePlayerPosition();
                if (isInFullScreenMdoe) {
                    isInFullScreenMdoe = false;
                    listener.onFullscreenToggled(false);
                } else {
                    isInFullScreenMdoe = true;
                    listener.onFullscreenToggled(true);
                }
            }
        } else if (view == audioIcon) {
            if (getPlayer() != null) {
                // Unmuting sets back the volume captured in preparePlayer instead of a fixed
                // level; setAudioState then updates the icon.
                if (mIsAudioMute) {
                    getPlayer().setVolume(playerVolume);
                    mIsAudioMute = false;
                    setAudioState(mIsAudioVisible, mIsAudioMute);
                } else {
                    getPlayer().setVolume(0.0f);
                    mIsAudioMute = true;
                    setAudioState(mIsAudioVisible, mIsAudioMute);
                }
            }
        } else if (view == defaultSpeedText) {
            // The three speed handlers share one pattern: they need API 23 and a player, and
            // otherwise show a toast explaining which one is missing.
            if (Build.VERSION.SDK_INT >= 23) {
                if (getPlayer() != null) {
                    setPlaybackSpeed(AppConstants.SpeedOption.DEFAULT, true);
                } else {
                    AppUtils.showToast(context,
                            context.getResources().getString(R.string.video_can_not_increase_speed),
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            } else {
                AppUtils.showToast(context,
                        context.getResources().getString(R.string.video_speed_feature_not_supported),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (view == mediumSpeedText) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (getPlayer() != null) {
                    setPlaybackSpeed(AppConstants.SpeedOption.MEDIUM, true);
                } else {
                    AppUtils.showToast(context,
                            context.getResources().getString(R.string.video_can_not_increase_speed),
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            } else {
                AppUtils.showToast(context,
                        context.getResources().getString(R.string.video_speed_feature_not_supported),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (view == fastSpeedText) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (getPlayer() != null) {
                    setPlaybackSpeed(AppConstants.SpeedOption.FAST, true);
                } else {
                    AppUtils.showToast(context,
                            context.getResources().getString(R.string.video_can_not_increase_speed),
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            } else {
                AppUtils.showToast(context,
                        context.getResources().getString(R.string.video_speed_feature_not_supported),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Shows the play or pause icon that matches the player: pause while it plays.
     */
    public void refreshPlayPauseButton() {
        if (getPlayer() != null && getPlayer().getPlayWhenReady()) {
            showPauseIcon();
        } else {
            showPlayIcon();
        }
    }

    /**
     * Shows or hides the message that stands in place of the video.
     */
    public void setErrorVisible(boolean isVisible) {
        noVideoText.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Drops the current player without saving its position, so that the state given to
     * restorePlaybackState applies to the next preparePlayer.
     */
    public void resetPlayer() {
        if (getPlayer() != null) {
            getPlayer().release();
            setPlayer(null);
        }
    }

    public void showPlayIcon() {
        // The glyph and the label move together, so the icon and the text under it always agree.
        AppUtils.setIconText(context, playIcon, "Q",
                context.getResources().getColor(R.color.play_button_color), Typeface.NORMAL, -1f);
        playText.setText(context.getResources().getString(R.string.play));
    }

    public void showPauseIcon() {
        AppUtils.setIconText(context, playIcon, "k",
                context.getResources().getColor(R.color.play_button_color), Typeface.NORMAL, -1f);
        playText.setText(context.getResources().getString(R.string.pause));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the loading spinner is visible, every touch is consumed and nothing reaches the
        // player view.
        if (loadingProgress.getVisibility() != VISIBLE) {
            super.onTouchEvent(ev);
            if (getPlayer() == null) {
                return false;
            }
            // Returning true for ACTION_DOWN when a player exists keeps the rest of the gesture
            // coming to this view; the value returned by super is not used.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    public void hideControls() {
        // Debug logging is controlled by a boolean resource.
        if (getResources().getBoolean(R.bool.is_debug_enabled))
            Log.d("SAN", "hideControls");
        if (mVNotesIconContainer != null) {
            // INVISIBLE keeps the icon row's space in the layout, while the speed row and the
            // fullscreen icon use GONE and give up theirs.
            mVNotesIconContainer.setVisibility(INVISIBLE);
            speedContainer.setVisibility(GONE);
            fullscreenIcon.setVisibility(GONE);
            vNoteCueContainer.setVisibility(INVISIBLE);
            if (getPlayer() != null) {
                findViewById(R.id.bottom_vnote_container).setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    public void showControls() {
        if (getResources().getBoolean(R.bool.is_debug_enabled))
            Log.d("SAN", "showControls");
        if (mVNotesIconContainer != null) {
            mVNotesIconContainer.setVisibility(VISIBLE);
            // The fullscreen icon comes back only when setControlsVisibility left it enabled.
            if (mIsFullscreenIconVisible) {
                fullscreenIcon.setVisibility(VISIBLE);
                setFullscreenVisibility(VISIBLE);
            }
            if (getPlayer() != null) {
                if (findViewById(R.id.bottom_vnote_container) != null) {
                    findViewById(R.id.bottom_vnote_container).setBackgroundColor(Color.TRANSPARENT);
                }
            }
            vNoteCueContainer.setBackgroundColor(Color.TRANSPARENT);
            vNoteCueContainer.setVisibility(VISIBLE);
            // The speed row comes back only when setIsSpeedContainerVisible has not turned it off.
            if (mIsSpeedContainer) {
                speedContainer.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onVNoteAction(ArrayList<Note> vNotes, Note vNote, boolean videoPlay, String actionPerformed) {
        // Logs only the first non-empty action the dialog reports; later actions, and empty ones,
        // skip the event.
        if (!hasLoggedVNoteList && !actionPerformed.isEmpty()) {
            hasLoggedVNoteList = true;
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("Action_performed", "vnote");
            hashMap.put("status", actionPerformed);
            hashMap.put("ProductCode", AppUtils.getProductCode(context));
            if (!TextUtils.isEmpty(contentCode)) {
                hashMap.put("ProductContentCode", contentCode);
            }
            AppUtils.trackEvent(context, hashMap, "Content_View");
        }
        // Takes the list the dialog returns, which may include added, edited or removed notes, and
        // rebuilds the markers from it.
        this.vNotes = vNotes;
        addVNoteCues();
        if (mIsSeekbarVisible) {
            showController();
        }
        showControls();
        // listener must be set, since the dialog result is always forwarded to it.
        listener.onVNoteRequested(vNotes, vNote, videoPlay, contentCode, actionPerformed);
    }

    public void setListener(VideoEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // 4: playback ended
        if (playWhenReady && playbackState == 4) {
            // listener must be set before playback reaches its end.
            listener.onVideoEnded(getPlayer().getCurrentPosition(), getPlayer().getDuration());
        }
        // 3: ready to play
        if (playbackState == 3) {
            // Runs on every callback while the player is ready, so pausing or resuming a ready
            // player also refreshes the overlay.
            onPlayingChanged(playWhenReady);
        }
    }

    public void restorePlaybackState(int resumeWindow, long resumePosition, String mSelectedSpeed) {
        // Only stores the values; they take effect on the next preparePlayer, after resetPlayer or
        // releasePlayer.
        this.resumeWindow = resumeWindow;
        this.resumePosition = resumePosition;
        this.mSelectedSpeed = mSelectedSpeed;
    }

    public void setRevisionAdded(boolean isRevisionAdded, String title) {
        this.isRevisionAdded = isRevisionAdded;
        mTitle = title;

        // The only place that enables play, note, revision, fullscreen and audio controls after
        // construction.
        setControlsEnabled(true);
        Log.d("SAN", "mIsRevisionAdded-->" + this.isRevisionAdded);
        // Tag 1 marks an existing revision; onClick sends it to the listener as true.
        if (this.isRevisionAdded) {
            revisionText.setText(getResources().getString(R.string.remove_revision));
            AppUtils.setIconText(context, revisionIcon, "\u018c",
                    context.getResources().getColor(R.color.play_button_color), Typeface.NORMAL, -1f);
            revisionIcon.setTag(1);
        } else {
            revisionText.setText(getResources().getString(R.string.add_revision));
            AppUtils.setIconText(context, revisionIcon, "\u017c",
                    context.getResources().getColor(R.color.play_button_color), Typeface.NORMAL, -1f);
            revisionIcon.setTag(0);
        }
    }

    @Override
    public void onPositionDiscontinuity() {
        // Do nothing here..
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {

    }

    @Override
    public void onLoadingChanged(boolean value) {

    }

    private int getRandomPosition() {
        // Alternates between the first two entries: from the initial value 0 it gives 1, then 0,
        // then 1, and so on.
        if (mPreviousPosition == watermarkPositions.get(0)) {
            mPreviousPosition = watermarkPositions.get(1);
        } else {
            mPreviousPosition = watermarkPositions.get(0);
        }
        return mPreviousPosition;
    }

    private int getRandomDuration() {
        // Shuffling and then skipping a repeat means two appearances in a row never use the same
        // delay; the first pick is the shuffled head, since mPreviousDuration starts at 0.
        Collections.shuffle(watermarkDurations);
        if (mPreviousDuration == watermarkDurations.get(0)) {
            mPreviousDuration = watermarkDurations.get(1);
        } else {
            mPreviousDuration = watermarkDurations.get(0);
        }
        return mPreviousDuration;
    }

    private void setWaterMarkPosition(int position) {
        // New params on each call, so no rule from the previous position carries over.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        switch (position) {
            case 0:
                // Codes 0 to 3 pin the watermark to a corner with 10 px margins on all sides; 4
                // and 5 pin it to the left or right edge with only a start or end margin; any
                // other code leaves plain wrap-content params.
                layoutParams.setMargins(10, 10, 10, 10);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 1:
                layoutParams.setMargins(10, 10, 10, 10);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 2:
                layoutParams.setMargins(10, 10, 10, 10);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 3:
                layoutParams.setMargins(10, 10, 10, 10);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 4:
                layoutParams.setMarginStart(10);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 5:
                layoutParams.setMarginEnd(10);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        }
        watermarkView.setLayoutParams(layoutParams);
    }

    public void startWatermark() {
        // The text falls back to a second preference key; if both are empty, the view keeps
        // whatever text it already has.
        String email = SharedPrefs.getString2("pref_key_user_name", "", context);
        if (TextUtils.isEmpty(email)) {
            email = SharedPrefs.getString2("pref_key_udefault_email_id", "", context);
        }
        if (!TextUtils.isEmpty(email)) {
            watermarkView.setText(email);
        }
        watermarkView.setTextColor(Color.parseColor("#f2f2f2"));
        getResources().getBoolean(R.bool.is_debug_enabled);
        // The first task is scheduled on a new Timer; later runs are chained from the animation's
        // end.
        watermarkTask = new WatermarkTask();
        timer = new Timer();
        watermarkDurations = new ArrayList<Integer>(4);
        // Delays of 135, 45, 180 and 90 seconds, in milliseconds.
        watermarkDurations.add(135000);
        watermarkDurations.add(45000);
        watermarkDurations.add(180000);
        watermarkDurations.add(90000);
        watermarkPositions = new ArrayList<Integer>(2);
        // Codes 0 and 1 give the top-left and top-right positions in setWaterMarkPosition.
        watermarkPositions.add(0);
        watermarkPositions.add(1);

        // Timer times are in milliseconds. The first run comes after 2 s; each run then schedules
        // the next one after a delay between 45 s and 180 s.
        timer.schedule(watermarkTask, 2000);
    }

    /**
     * Stops the watermark cycle; resumeWatermark starts it again.
     */
    public void pauseWatermark() {
        if (timer != null) {
            // Cancelling drops any scheduled task and ends the timer thread; the null marks the
            // cycle as stopped for tasks still running and for resumeWatermark.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Restarts a cycle stopped by pauseWatermark, with a freshly picked delay. Does nothing before
     * startWatermark or while the cycle runs.
     */
    public void resumeWatermark() {
        // The null checks require that startWatermark ran and that the cycle is currently stopped,
        // so repeated calls do not start a second timer.
        if (timer == null && watermarkDurations != null) {
            timer = new Timer();
            timer.schedule(new WatermarkTask(), getRandomDuration());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer thread when the view leaves the window; after reattaching,
        // resumeWatermark has to be called to start it again.
        pauseWatermark();
    }

    public void showError(String message) {
        // Hides the overlay and spinner and shows the message in place of the video.
        mVNotesIconContainer.setVisibility(GONE);
        loadingProgress.setVisibility(GONE);
        noVideoText.setText(message);
        noVideoText.setTextColor(Color.WHITE);
        noVideoText.setVisibility(VISIBLE);
        speedContainer.setVisibility(GONE);
        if (mIsFullscreenIconVisible) {
            fullscreenIcon.setVisibility(VISIBLE);
            // Enabled here explicitly, so the fullscreen toggle works on the error screen even if
            // setRevisionAdded never ran.
            fullscreenIcon.setEnabled(true);
            setFullscreenVisibility(VISIBLE);
        } else {
            fullscreenIcon.setVisibility(GONE);
            setFullscreenVisibility(GONE);
        }
        vNoteCueContainer.setVisibility(INVISIBLE);
    }

    public void onPlayingChanged(boolean isPlayVideo) {
        Log.d("SAN", "isPlayVideo-->" + isPlayVideo);
        // Any ready state hides the spinner and the error text and shows the play button, plus the
        // note and revision buttons if they are allowed.
        loadingProgress.setVisibility(GONE);
        playContainer.setVisibility(VISIBLE);

        if (mIsVNoteVisible) {
            vNoteContainer.setVisibility(VISIBLE);
        }

        if (isRevisionVisible) {
            revisionContainer.setVisibility(VISIBLE);
        }
        noVideoText.setVisibility(GONE);
        defaultSpeedText.setVisibility(VISIBLE);
        mediumSpeedText.setVisibility(VISIBLE);
        fastSpeedText.setVisibility(VISIBLE);
        // true gives the playing layout (overlay and controller hidden, pause icon); false gives
        // the paused layout (overlay, allowed rows and controller shown, play icon).
        if (isPlayVideo) {
            mVNotesIconContainer.setVisibility(GONE);
            speedContainer.setVisibility(GONE);
            hideControls();
            hideController();
            showPauseIcon();
            if (mIsFullscreenIconVisible) {
                fullscreenIcon.setVisibility(VISIBLE);
                setFullscreenVisibility(VISIBLE);
            } else {
                fullscreenIcon.setVisibility(GONE);
                setFullscreenVisibility(GONE);
            }
            vNoteCueContainer.setVisibility(INVISIBLE);
        } else {
            // Overlay and speed row are shown again, but the speed row only if it was not turned
            // off.
            mVNotesIconContainer.setVisibility(VISIBLE);
            if (mIsSpeedContainer) {
                speedContainer.setVisibility(VISIBLE);
            }
            showControls();
            if (mIsSeekbarVisible) {
                showController();
            }
            showPlayIcon();
            if (mIsFullscreenIconVisible) {
                fullscreenIcon.setVisibility(VISIBLE);
                setFullscreenVisibility(VISIBLE);
            } else {
                fullscreenIcon.setVisibility(GONE);
                setFullscreenVisibility(GONE);
            }
            vNoteCueContainer.setVisibility(VISIBLE);
        }
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * One step of the watermark cycle. It runs on the Timer thread, shows the watermark through an
     * animation, and when the animation ends schedules the next step.
     */
    class WatermarkTask extends TimerTask {
        @Override
        public void run() {
            // The timer running this task; a paused (cancelled) cycle schedules nothing more.
            final Timer owner = timer;
            // Views may only be touched on the UI thread, so the work is handed to the Activity;
            // setActivity must have been called before the cycle starts.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.video_watermak_anim);

                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (timer != null) {
                                // Removes cancelled tasks from the timer's queue before the next
                                // one is added.
                                timer.purge();
                            }
                            // Moves the watermark to the other position before it becomes visible,
                            // so each appearance is in a different corner from the last.
                            setWaterMarkPosition(getRandomPosition());
                            watermarkView.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Schedules the next WatermarkTask after a freshly picked delay.
                            if (timer != null && timer == owner) {
                                // Comparing with owner keeps a task from a timer that was stopped
                                // and then replaced by resumeWatermark from scheduling on the new
                                // timer, so only one chain runs at a time.
                                timer.schedule(new WatermarkTask(), getRandomDuration());
                            }
                            // The watermark is shown only while its animation runs.
                            watermarkView.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    watermarkView.startAnimation(anim);
                }
            });
        }
    }
}
