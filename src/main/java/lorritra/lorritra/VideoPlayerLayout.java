/*
 * A video player view that inflates its controls around a VideoPlayer, loads a local file path or
 * an online URL, and handles play/pause, seeking, progress display, auto-hiding controls and a
 * full-screen toggle. loadVideo stores the source and state, then starts a worker thread that
 * posts message 100 to the handler, and the handler configures and starts the player.
 * updateProgress refreshes the seek bar and time labels, then reposts itself every 500 ms while
 * the player is playing. CURRENT_POSITION (-1 meaning no saved position), mLastActionTime, mIsTap
 * and mIsfullScreen are shared between the click, seek, gesture and refresh paths.
 */
package lorritra.lorritra;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.data.AppResources;
import lorritra.listener.StateListener;
import lorritra.listener.TouchListener;

import java.io.File;

/**
 * One instance is registered as the listener for player completion, error and info events, button
 * clicks, touches and seek bar changes, so all of these callbacks share the fields below.
 */
public class VideoPlayerLayout extends
		RelativeLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, View.OnClickListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

	private RelativeLayout mControllerPanel = null;

	private boolean mIsfullScreen = false;

	private Button mPlayPause = null;
	private Button mClose = null;
	private Button mFullScreen = null;

	private SeekBar mSeekBar = null;

	/**
	 * Elapsed-realtime millis of the last user action; updateProgress only auto-hides the controls
	 * when this is above 0.
	 */
	private long mLastActionTime = 0l;
	/**
	 * Idle time in ms before updateProgress hides the controls. For example, with the last action
	 * at 10000 and a refresh at 15400, 5400 > 5000 hides them. The check runs only on refreshes,
	 * so hiding can lag by up to REFRESH_DURATION.
	 */
	private int mDefaultTimeOut = 5000;
	private int SHOW_PROGRESS = 0;
	/**
	 * True while the controls are shown by a tap; toggleControls flips it and auto-hide resets it
	 * to false.
	 */
	private boolean mIsTap;
	
	/**
	 * Pinch distances in pixels recorded by ScaleListener; onScaleEnd compares the two to pick a
	 * screen mode.
	 */
	float initialSpan = 1.0f;
	float currentSpan = 1.0f;

	private TextView mVideoTimeProgress;
	private TextView mTotalTime;
	private Context mContext;

	// local variables
	private VideoPlayer mVideoPlayer;
	private TextView mTvMessage;
	private ProgressBar mProgessBar;
	private RelativeLayout mContainer;
	/**
	 * Set by loadVideo; in inline mode it decides whether playback starts at once, and it is
	 * passed to the callback on fullscreen clicks.
	 */
	private Boolean mIsPlaying;
	/**
	 * Returned by the getters; when either is at or below zero the handler calls resetScreenRatio.
	 */
	private int videoWidth = 0;
	private int videoHeight = 0;
	/**
	 * Playback position in ms to resume from; -1 means none, which is also what onCompletion sets.
	 */
	private int CURRENT_POSITION = -1;
	private String mVideoPath;
	/**
	 * Delay in ms between progress refreshes.
	 */
	private final int REFRESH_DURATION = 500;
	/**
	 * Duration supplied by the caller; used as the seek bar maximum in inline mode and as a
	 * fallback whenever the player reports -1.
	 */
	private int mTotalDuration = -1;
	private Boolean mIsInline;
	private Boolean mIsOnline;
	private String mVideoUrl;
	/**
	 * Latest refresh task built by updateProgress; togglePlayPause reposts it when playback
	 * resumes.
	 */
	private Runnable runnable;
	private StateListener _callback;
	private ScaleGestureDetector _mScaleDetector;

	/**
	 * mIsInline is assigned before initViews because initViews sizes the container by it and
	 * setupListeners derives mIsfullScreen from it.
	 */
	public VideoPlayerLayout(Context context, boolean isInLine, int totalDuration) {
		super(context);
		this.mContext = context;
		mIsInline = isInLine;
		mTotalDuration = totalDuration;
		initViews();
	}

	public void setCallback(StateListener callback) {
		_callback= callback;
	}

	/**
	 * Only records the source and state and shows the spinner on a black background; the player
	 * itself is set up later, when the handler receives message 100.
	 */
	public void loadVideo(final String videoPath, Boolean isOnline, Boolean isInline,
						  int currentposition, Boolean isPlaying, Boolean isPaused) {

		mIsOnline = isOnline;
		mIsInline = isInline;
		mIsPlaying = isPlaying;
		CURRENT_POSITION = currentposition;
		getVideoPlayer().setBackgroundColor(Color.BLACK);
		getProgreesbar().setVisibility(VISIBLE);

		// Online sources go to mVideoUrl and local ones to mVideoPath; the worker thread copies
		// the URL into mVideoPath so the handler reads a single field.
		if (mIsOnline) {
			mVideoUrl = videoPath;
		} else {
			mVideoPath = videoPath;
		}

		thread.start();
	}

	/**
	 * Worker whose run ends by posting message 100; it posts even after a caught exception, so the
	 * handler's setup always runs.
	 */
	private Thread thread = new Thread() {
		@Override
		public void run() {
			try {
				if(!mIsOnline)
				{
					File dir = new File(mVideoPath);
				}
				else
				{
					mVideoPath = mVideoUrl;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(100);

		}

	};

	/**
	 * Created without an explicit Looper, so it is bound to the looper of the thread that
	 * constructs this view; message 100 and the progress runnables all run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				if(!mIsOnline)
				{
					File dir = new File(mVideoPath);
					// setReadable(true, false) asks for read permission for every user, not only
					// the owner.
					dir.setReadable(true, false);
				}

				// setDataSource failures are printed and swallowed so a bad source does not stop
				// the setup below, and errors from release are ignored.
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(mVideoPath);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				} finally {
					try {
						retriever.release();
					}
					catch(Exception e){}
				}
				// mContext must be an MTVideoPlayer here, otherwise the cast throws
				// ClassCastException.
				if (videoWidth <= 0 || videoHeight <= 0) {
					// video size unknown
					((MTVideoPlayer) mContext).resetScreenRatio();
				}
				getVideoPlayer().setVisibility(VISIBLE);

				getVideoPlayer().requestFocus();

				// Starts the auto-hide countdown from the moment of loading.
				mLastActionTime = SystemClock.elapsedRealtime();
				if (mIsOnline)
					getVideoPlayer().setVideoURI(
							Uri.parse(mVideoPath));
				else
					getVideoPlayer().setVideoPath(mVideoPath);
				// Inline mode resumes at the saved position and starts only if it was playing, and
				// the seek bar maximum comes from the caller's duration. Otherwise playback always
				// starts from 0 and the maximum comes from the player.
				if (mIsInline) {
					getVideoPlayer().seekTo(CURRENT_POSITION);
					if (mIsPlaying) {
						getVideoPlayer().start();
					} else
						mPlayPause.setText("L");
					mSeekBar.setMax(mTotalDuration);
					mFullScreen.setText("(");
				} else {
					getVideoPlayer().seekTo(0);
					getVideoPlayer().start();
					mFullScreen.setText(")");
					mSeekBar.setMax(getVideoPlayer().getDuration());
				}
				// Online sources wait for onPrepared before the first progress update, while local
				// ones update at once. In both cases, 500 ms later the spinner is hidden, the
				// background cleared, and the playing text shown if playing or not inline.
				if (mIsOnline) {
					getVideoPlayer().setOnPreparedListener(
							new MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer arg0) {
									updateProgress();
									postDelayed(new Runnable() {
										@Override
										public void run() {

											getProgreesbar().setVisibility(GONE);
											getVideoPlayer().setBackgroundColor(
													Color.TRANSPARENT);
											if (mIsPlaying || !mIsInline)
												mPlayPause.setText("k");
										}
									}, 500);
								}
							});
				} else {
					updateProgress();
					postDelayed(new Runnable() {
						@Override
						public void run() {
							getProgreesbar().setVisibility(GONE);
							getVideoPlayer().setBackgroundColor(
									Color.TRANSPARENT);
							if (mIsPlaying || !mIsInline)
								mPlayPause.setText("k");
						}
					}, 500);
				}

				// Pinch and fullscreen-button handling are attached only once a video is loaded,
				// so neither responds before that.
				setOnTouchListener(VideoPlayerLayout.this);
				mFullScreen.setOnClickListener(VideoPlayerLayout.this);
				return;
			}
		}
	};

    /**
     * Called from initViews during construction: inline mode starts with mIsfullScreen true, other
     * modes with false.
     */
    private void setupListeners() {
        mIsTap = false;

        if (mIsInline) {
            mIsfullScreen = true; }
        else {
            mIsfullScreen = false;
        }
        mClose.setOnClickListener(this);
        mPlayPause.setOnClickListener(this);
        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekBarChangeListener(this);

        getVideoPlayer().setOnCompletionListener(this);
        getVideoPlayer().setOnErrorListener(this);
        getVideoPlayer().setOnInfoListener(this);

		// This detector is fed from onTouch.
		_mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }

	/**
	 * Only onScaleEnd acts; the other callbacks just record spans.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			currentSpan = detector.getCurrentSpan();
			return true;
		}

		/**
		 * Responds to the beginning of a scaling gesture. Reported by new pointers going down.
		 *
		 * @param detector The detector reporting the event - use this to
		 *                 retrieve extended info about event state.
		 * @return Whether or not the detector should consider this event
		 * as handled. If an event was not handled, the detector
		 * will continue to accumulate movement until an event is
		 * handled. This can be useful if an application, for example,
		 * only wants to update scaling factors if the change is
		 * greater than 0.01.
		 */
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			initialSpan = detector.getCurrentSpan();
			currentSpan = detector.getCurrentSpan();
			return true;
		}

		/**
		 * Responds to the end of a scale gesture. Reported by existing pointers going up.
		 * <p/>
		 * Once a scale has ended, {@link ScaleGestureDetector#getFocusX()}
		 * and {@link ScaleGestureDetector#getFocusY()} will return focal point
		 * of the pointers remaining on the screen.
		 *
		 * @param detector The detector reporting the event - use this to
		 *                 retrieve extended info about event state.
		 */
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			currentSpan = detector.getCurrentSpan();
			// A shrinking span minimizes and a growing span goes full screen, while an equal span
			// does nothing. For example, 400 px at the start and 250 px at the end call
			// switchScreenMode(false).
			if(initialSpan > currentSpan) {
				switchScreenMode(false);
			}
			else if(initialSpan < currentSpan)
			{
				switchScreenMode(true);
			}
		}
	}

	// Display media player
	@SuppressWarnings("deprecation")
	private void initViews() {

		// Inflates the controls layout directly into this RelativeLayout, so the findViewById
		// calls below search its children.
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(AppResources.layout.mediaplayercomponents, this);

		mContainer = (RelativeLayout) findViewById(AppResources.id.videoPlayArea);
		// In inline mode the container spans the full width, with its height taken from a
		// dimension resource.
		if (mIsInline) {
			LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(
							AppResources.dimen.link_video_minimize_height));
			lp.addRule(CENTER_IN_PARENT, 0);
			mContainer.setLayoutParams(lp);
		}

		mProgessBar = (ProgressBar) findViewById(AppResources.id.progressbar);
		mVideoPlayer = (VideoPlayer) findViewById(AppResources.id.videoview);
		mTvMessage = (TextView) findViewById(AppResources.id.tv_mediaplayer_message);

		mControllerPanel = (RelativeLayout) findViewById(AppResources.id.controllayout);

		mPlayPause = (Button) findViewById(AppResources.id.playPause);
		AppUtils.setIconText(mContext, mPlayPause, "L",
				mContext.getResources().getColor(
				AppResources.color.play_button_color), Color.TRANSPARENT, -1f);
		mPlayPause.setAllCaps(false);
		mClose = (Button) findViewById(AppResources.id.btnclose);
		AppUtils.setIconText(mContext, mClose, "x", mContext
				.getResources().getColor(AppResources.color.play_button_color), Color
				.parseColor("#99000000"), -1f);
		mClose.setAllCaps(false);

		mFullScreen = (Button) findViewById(AppResources.id.fullscreen);
		AppUtils.setIconText(mContext, mFullScreen, ")", mContext
				.getResources().getColor(AppResources.color.play_button_color), Color
				.TRANSPARENT, -1f);
		mFullScreen.setAllCaps(false);

		mSeekBar = (SeekBar) findViewById(AppResources.id.seekbarcontrol);

		mVideoTimeProgress = (TextView) findViewById(AppResources.id.videotimeprogress);
		mTotalTime = (TextView) findViewById(AppResources.id.totaltime);

		// INVISIBLE keeps the controls' layout space while they are hidden; the player view stays
		// GONE until the handler shows it.
		mVideoPlayer.setVisibility(View.GONE);
		mControllerPanel.setVisibility(View.INVISIBLE);
		mClose.setVisibility(View.INVISIBLE);

		setupListeners();

		// Taps on the player show or hide the controls.
		getVideoPlayer().setOnTapListener(tapup);

	}

	// Callback for tap performed
	private TouchListener tapup = new TouchListener() {

		@Override
		public void onMotion(MotionEvent e) {
			toggleControls();
		}
	};
	
	/**
	 * Toggle Controls
	 * **/
	private void toggleControls() {
		// Resets the idle timer so controls that were just shown get the full timeout.
		mLastActionTime = SystemClock.elapsedRealtime();
		// Hide Media Controls
		if (mIsTap) {
			mControllerPanel.setVisibility(View.INVISIBLE);
			mClose.setVisibility(View.INVISIBLE);
		} else {

			mControllerPanel.setVisibility(VISIBLE);
			mClose.setVisibility(VISIBLE);
		}
		mIsTap = !mIsTap;
	}

	/**
	 * Format time in hh:mm:ss
	 * **/
	public String formatTime(long position) {

		// Hours appear only when above zero. For example, 3,725,000 ms gives 1 h with 125,000
		// left, which is 2 min and 5 s, so "01:02:05"; 65,000 ms gives "01:05".
		StringBuffer sb = new StringBuffer();
		long total = position;
		int hours = (int) (total / (60 * 60 * 1000));
		total = total % (60 * 60 * 1000);
		int minutes = (int) (total / (60 * 1000));
		total = total % (60 * 1000);
		int seconds = (int) (total / 1000);
		if (hours > 0) {
			sb.append(String.format("%02d", hours));
			sb.append(":");
		}
		sb.append(String.format("%02d", minutes)).append(":")
				.append(String.format("%02d", seconds));
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		// Close finishes the hosting activity, fullscreen changes screen mode, and play/pause
		// toggles playback.
		int id = v.getId();
		if (id == AppResources.id.btnclose) {
			( (MTVideoPlayer) mContext).finish();
		} else if (id == AppResources.id.fullscreen) {
			mLastActionTime = SystemClock.elapsedRealtime();
			if (!mIsfullScreen) {

				// In inline mode the click only reports position and playing state to the
				// callback. Otherwise the icon and flag flip and onVisibilityChanged(true) is
				// called, but only when a callback is set.
				if (mIsInline) {
					_callback
					.onStateChanged(CURRENT_POSITION, mIsPlaying);
				} else {
					if (_callback != null) {
						mFullScreen.setText("(");
						mIsfullScreen = true;
						_callback.onVisibilityChanged(true);
					}
				}
			} else {
				if (mIsInline) {
					_callback
					.onStateChanged(CURRENT_POSITION, mIsPlaying);
				} else {
					if (_callback != null) {
						mFullScreen.setText(")");
						mIsfullScreen = false;
						_callback.onVisibilityChanged(true);
					}

				}
			}
		} else if (id == AppResources.id.playPause) {
			mLastActionTime = SystemClock.elapsedRealtime();
			togglePlayPause(true);
		}
	}

	/**
	 * Update Full Screen Icon
	 * **/
	public void setFullScreenIcon(boolean isFullScreen) {
		// Syncs the icon and flag from outside without notifying the callback.
		if (isFullScreen) {
			mFullScreen.setText("(");
			mIsfullScreen = true;
		} else {
			mFullScreen.setText(")");
			mIsfullScreen = false;
		}

	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// Seek bar changes
	// ----------------------------------------------------
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek; the setProgress calls in updateProgress arrive with fromUser false
		// and are ignored here. The label reads the player position right after seekTo, which may
		// not yet reflect the seek.
		if (fromUser) {
			CURRENT_POSITION = progress;
			getVideoPlayer().seekTo(progress);
			mSeekBar.setProgress(progress);
			mVideoTimeProgress.setText(""
					+ formatTime(getVideoPlayer().getCurrentPosition()));
		}
	}

	/**
	 * Ending a drag restarts the auto-hide countdown.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		mLastActionTime = SystemClock.elapsedRealtime();
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Rewinds and pauses, and clears CURRENT_POSITION to -1 so a later resume does not seek
		// back to an old position.
		if (getVideoPlayer() != null) {
			getVideoPlayer().seekTo(0);
			getVideoPlayer().pause();
			CURRENT_POSITION = -1;
		}

		mPlayPause.setText("L");
		mSeekBar.setProgress(0);
		mVideoTimeProgress.setText(""
				+ formatTime(0l));
	}

	/**
	 * If a saved position exists while the player still reports 0, the bar and label show the
	 * saved position. For example, 30000 gives progress 30000 and "00:30". Otherwise the live
	 * position is shown, and a reported duration of -1 falls back to mTotalDuration.
	 */
	private void updateProgress() {

		if (CURRENT_POSITION != -1
				&& getVideoPlayer().getCurrentPosition() == 0) {
			if (getVideoPlayer().getDuration() == -1) {
				mSeekBar.setMax(mTotalDuration);
			} else {
				mSeekBar.setMax(getVideoPlayer().getDuration());
			}
			mSeekBar.setProgress(CURRENT_POSITION);
			mVideoTimeProgress.setText(""
					+ formatTime(CURRENT_POSITION));
		} else {
			mSeekBar.setMax(getVideoPlayer().getDuration() == -1 ? mTotalDuration
					: getVideoPlayer().getDuration());
			mSeekBar.setProgress(getVideoPlayer().getCurrentPosition());
			mVideoTimeProgress.setText(""
					+ formatTime(getVideoPlayer().getCurrentPosition()));
		}

		if (getVideoPlayer().getDuration() == -1) {
			mTotalTime.setText(""
					+ formatTime(mTotalDuration));
		} else {
			mTotalTime.setText(""
					+ formatTime(getVideoPlayer().getDuration()));
		}

		// Hides the controls once the idle timeout has passed.
		if (mLastActionTime > 0
				&& SystemClock.elapsedRealtime() - mLastActionTime > mDefaultTimeOut) {
			mControllerPanel.setVisibility(View.INVISIBLE);
			mClose.setVisibility(View.INVISIBLE);
			mIsTap = false;
		}

		// A new runnable replaces the field on every call, and it refreshes again only while the
		// player is playing, so the chain stops on pause or completion until togglePlayPause
		// reposts it.
		runnable = new Runnable() {
			@Override
			public void run() {
				if (getVideoPlayer().isPlaying()) {
					updateProgress();
				}
			}
		};
		handler.postDelayed(runnable, REFRESH_DURATION);

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mContainer.setBackgroundColor(Color.TRANSPARENT);
		getVideoPlayer().stopPlayback();
		if (mIsOnline) {
			getProgreesbar().setVisibility(View.GONE);
			getTextView().setVisibility(View.VISIBLE);
			getTextView().setText(
					getResources()
							.getString(
									AppResources.AppStrings.alert_player_initialisation_error));
		} else {
			Toast.makeText(
					getContext(),
					getResources()
							.getString(
									AppResources.AppStrings.alert_player_initialisation_error),
					Toast.LENGTH_LONG).show();
		}

		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// The spinner is visible only between buffering start and end.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			getProgreesbar().setVisibility(VISIBLE);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			getProgreesbar().setVisibility(GONE);
			break;
		}

		return true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Every touch goes to the scale detector; returning true consumes the event, so this view
		// keeps receiving the rest of the gesture.
		_mScaleDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Re-syncs the fullscreen icon with mIsfullScreen on every layout change.
		if (mIsfullScreen)
			mFullScreen.setText("(");
		else
			mFullScreen.setText(")");
		super.setLayoutParams(params);

	}

	/**
	 * Getters
	 **/
	public boolean isFullScreen() {
		return mIsfullScreen;
	}

	/**
	 * Get VideoPlayer object
	 */
	public VideoPlayer getVideoPlayer() {
		return mVideoPlayer;
	}

	/**
	 * Get Container
	 */
	public RelativeLayout getContainer() {
		return mContainer;
	}

	/**
	 * Get Width of Video
	 */
	public int getVideoWidth() {
		return videoWidth;
	}

	/**
	 * Get Height of Video
	 */
	public int getVideoHeight() {
		return videoHeight;
	}

	/**
	 * Action for play and pause action
	 **/
	public void togglePlayPause(boolean isAPI) {
		// Pausing saves the position in CURRENT_POSITION; resuming starts the player, seeks back
		// to that position if set, and restarts the refresh chain. When isAPI is false, the player
		// is then dimmed to dark gray at 0.5 alpha.
		if (getVideoPlayer().isPlaying()) {
			getVideoPlayer().pause();
			CURRENT_POSITION = getVideoPlayer().getCurrentPosition();
			mPlayPause.setText("L");
			getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
			getVideoPlayer().setAlpha(1.0f);
		} else {
			getVideoPlayer().start();
			if (CURRENT_POSITION != -1)
				getVideoPlayer().seekTo(CURRENT_POSITION);
			handler.postDelayed(runnable, REFRESH_DURATION);
			mPlayPause.setText("k");
			getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
			getVideoPlayer().setAlpha(1.0f);
		}

		if (!isAPI) {
			getVideoPlayer().setBackgroundColor(Color.DKGRAY);
			getVideoPlayer().setAlpha(0.5f);
		}
	}

	/**
	 * Switch between full screen and minimize mode
	 * 
	 * @param isFullScreen
	 **/
	private void switchScreenMode(boolean isFullScreen) {
		// Full screen is entered only when requested and not already active; every other case
		// minimizes, including a request for full screen while already in it. Afterwards the
		// hosting activity resets its ratio and updates its screen mode.
		if (isFullScreen && !mIsfullScreen) {
			mFullScreen.setText("(");
			mIsfullScreen = true;
		} else {
			mFullScreen.setText(")");
			mIsfullScreen = false;
		}
		((MTVideoPlayer) mContext).resetScreenRatio();
		((MTVideoPlayer) mContext).updateScreenMode();
	}

	/**
	 * Progressbar and MediaPlayer Text view
	 * */
	public ProgressBar getProgreesbar() {
		return mProgessBar;
	}

	public TextView getTextView() {
		// Applies white text color on every call before returning the view.
		mTvMessage.setTextColor(Color.WHITE);
		return mTvMessage;
	}
}
