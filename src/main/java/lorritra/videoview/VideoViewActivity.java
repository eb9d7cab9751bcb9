/*
 * Plays one lesson video full screen, online from a URI or file path, or offline through one of
 * two decryption routes chosen by whether a ".rp" file exists in the device folder, and returns
 * playback state to the caller as an activity result. onCreate reads the launch extras into
 * fields, configures the RoboExoPlayerView and prepares the player; the view calls back through
 * VideoEventListener for revisions, notes, fullscreen changes and end of video. onPause and onStop
 * store resumePosition and resumeWindow in the secure database and release the player, and
 * onResume rebuilds playback from them. finishWithResult packs position, speed, subtitles, notes
 * and revision state into the result.
 */
package lorritra.videoview;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aujas.security.exceptions.LicenseExpiredException;
import com.aujas.security.impl.ContentProviderImpl;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.millicent.videosdk.Application.VideoSDK;
import com.millicent.videosdk.Listener.PlayerAsyncListener;
import com.quanenia.data.R;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.model.Lesson;
import com.quanenia.intentservices.MTDataSyncService;

import java.io.File;
import java.util.ArrayList;

import lorritra.RoboApplication;
import lorritra.listener.AddRemoveCallback;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;
import lorritra.note.Note;

/**
 * Acts as the player view's listener, the asynchronous player listener and the controller
 * visibility listener, so all callbacks land on the main activity instance and share its fields.
 */
public class VideoViewActivity extends AppCompatActivity implements View.OnClickListener,
		com.google.android.exoplayer2.ui.PlaybackControlView.VisibilityListener, PlayerAsyncListener,
		VideoEventListener {

	/**
	 * Path or URI from the "path" extra; online it is parsed for a scheme, and it is sent back as
	 * "url" in the result.
	 */
	String	videoPath						= "";
	/**
	 * Static, so every instance of this activity reports to the same bandwidth meter; it is passed
	 * both to the data source factories and to preparePlayer.
	 */
	private static final DefaultBandwidthMeter BANDWIDTH_METER	= new DefaultBandwidthMeter();
	private boolean								mIsonline;
	private boolean								mIsAutoPlay;
	private boolean								mIsBackEnabled;
	private RoboExoPlayerView					videoLayout;
	/**
	 * resumeWindow and resumePosition start from the launch extras and are overwritten from the
	 * player on pause, stop and back; resumePosition of -1 marks a finished video, and onPause and
	 * onStop then store 0 instead.
	 */
	int											resumeWindow;
	long										resumePosition;
	ArrayList<Note>								vnoteList;
	/**
	 * Set on pause and stop and cleared by resumePlayback, so onResume rebuilds the player only
	 * after the activity has actually been paused, not on the first resume after onCreate.
	 */
	private boolean								mIsVideoPlayed;
	private String								userAgent;
	/**
	 * Stays null until playWithContentProvider runs; the offline thumbnail code in submitRevision
	 * also reads it.
	 */
	private ContentProviderImpl					contentProvider;
	private String								mProductContentCode;
	private String								mAuthToken						= "";
	private boolean								mIsEncrypted;
	/**
	 * A nonzero value from the "endtime" extra switches the view into solution mode, which can
	 * later raise onSolutionLimitReached.
	 */
	long										endTime;
	/**
	 * Mirrors whether the current lesson is saved as a revision; it is toggled by the revision
	 * dialogs and returned as "isRevisionAdded".
	 */
	boolean										revisionAdded;
	private String								mTitle;
	TextView									closeButton;
	FrameLayout									playerContainer;
	/**
	 * In applyFullscreenLayout true selects the minimized dimension resources and false the whole
	 * display size; onCreate forces it to false whenever the layout starts at full display size.
	 */
	boolean										isFullscreen					= true;
	/**
	 * When true the player can be resized in place and the close button is shown with the
	 * controls; when false a fullscreen toggle ends the activity instead.
	 */
	boolean										isVideoResize					= false;
	boolean										isVnoteVisible					= true;
	/**
	 * Relative path of the offline file under the sdcard product folder, used for both decryption
	 * routes and for the offline thumbnail.
	 */
	private String																mOfflineOriginalPath;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The user agent must exist before createDataSourceFactory is called, which happens later
		// in this method.
		userAgent = Util.getUserAgent(this, "ExoPlayerDemo");

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_video_view_container);

		playerContainer = (FrameLayout) findViewById(R.id.video_play_area);
		closeButton = (TextView) findViewById(R.id.tv_close);
		closeButton.setOnClickListener(this);
		AppUtils.setIconText(this, closeButton, "x",
				getResources().getColor(R.color.play_button_color), 0, -1);

		Window window = getWindow();
		
		// FLAG_SECURE keeps the window out of screenshots and screen recording except when the
		// debug resource flag is on.
		if(!getResources().getBoolean(R.bool.is_debug_enabled))
			window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		
		
		VideoSDK.attach(this);
		// The encryption service base URL is taken from preferences, falling back to the string
		// resource, and set on the shared VideoSDK instance before any offline playback.
		String videosdkUrl = SharedPrefs.getString2(
				"pref_video_enc_url",
				getResources().getString(R.string.service_url_video_encryption),
				this);
		VideoSDK.getInstance(this, "", "", "", "").SetBaseUrl(videosdkUrl);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The launch intent must carry extras, because every read below goes through this bundle
		// without a null check.
		Bundle transferExtra = getIntent().getExtras();
		// Phones are always locked to sensor landscape; tablets are locked only when the
		// "isLocked" extra is true and otherwise follow the device.
		if (!AppUtils.isTablet(this) && !AppUtils.isLargeTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			if (transferExtra.getBoolean("isLocked"))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Missing extras fall back to the Bundle defaults: false for booleans, 0 for numbers and
		// null for strings, so a caller that omits "isvideoresize" gets the full-display layout.
		videoPath = transferExtra.getString("path");
		mIsonline = transferExtra.getBoolean("isOnline");
		mIsAutoPlay = transferExtra.getBoolean("shouldAutoStart");
		mIsBackEnabled = transferExtra.getBoolean("backEnabled");
		resumeWindow = transferExtra.getInt("resumeWindow");
		resumePosition = transferExtra.getLong("resumePosition");
		String videoSpeed = transferExtra.getString("videospeed");
		mProductContentCode = transferExtra.getString("productContentCode");
		mAuthToken = transferExtra.getString("authtoken");
		mIsEncrypted = transferExtra.getBoolean("isEncrypted");
		endTime = transferExtra.getLong("endtime");
		isFullscreen = transferExtra.getBoolean("isfullscreen");
		isVideoResize = transferExtra.getBoolean("isvideoresize");
		isVnoteVisible = transferExtra.getBoolean("isvnotevisible");
		String subtitlepath = "";
		if (transferExtra.containsKey("subtitlepath")) {
			subtitlepath = transferExtra.getString("subtitlepath");
		}

		videoLayout = (RoboExoPlayerView) findViewById(R.id.videoviewsoln);
		videoLayout.setControllerVisibilityListener(this);
		// A subtitle URL is set only for a non-null, non-empty "subtitlepath" extra.
		if (subtitlepath != null && !subtitlepath.isEmpty())
			videoLayout.setSubTitleUrl(subtitlepath);

		// The resume state is handed to the view before preparePlayer so the new player starts at
		// the saved window and position with the saved speed.
		videoLayout.restorePlaybackState(resumeWindow, resumePosition,
				videoSpeed);

		// Without resizing the container is stretched to the whole display at once; with resizing
		// the close button is shown, tablets also start at full display size with adjusted
		// controls, and phones keep the current container size in non-fullscreen mode.
		if (!isVideoResize) {
			isFullscreen = false;
			applyFullscreenLayout(false);
			videoLayout.setFullscreenMode(true);
		} else {
			closeButton.setVisibility(View.VISIBLE);
			if (AppUtils.isTablet(this) || AppUtils.isLargeTablet(this)) {
				isFullscreen = false;
				applyFullscreenLayout(false);
				videoLayout.setFullscreenMode(true);
				videoLayout.setControlsVisibility(true, false);
			} else {
				videoLayout.setFullscreenMode(false);
			}
		}

		if (getIntent().hasExtra("isrevisionadded"))
			revisionAdded = transferExtra.getBoolean("isrevisionadded");
		if (getIntent().hasExtra("videoOffOrgPath")) {
			this.mOfflineOriginalPath = transferExtra.getString("videoOffOrgPath");
		}
		if (getIntent().hasExtra("title"))
			mTitle = transferExtra.getString("title");
		if (getIntent().hasExtra("isrevisionvisible")) {
			videoLayout.setIsRevisionVisible(transferExtra
					.getBoolean("isrevisionvisible"));
		}

		if (endTime != 0) {
			videoLayout.setVideoSolutionMod(endTime);
		}

		// Revision state and title go to the view so its revision control starts in the right
		// state; the listener and activity are attached before any callback can fire.
		videoLayout.setRevisionAdded(revisionAdded, mTitle);
		videoLayout.requestFocus();
		videoLayout.setActivity(this);
		videoLayout.startWatermark();
		videoLayout.setListener(this);
		videoLayout.setIsVnoteVisible(isVnoteVisible);
		// Notes come from the "vnotedata" extra when present, otherwise an empty list, so the view
		// never receives a null list here.
		if (getIntent().hasExtra("vnotedata")) {
			vnoteList = getIntent().getExtras().getParcelableArrayList(
					"vnotedata");
			videoLayout.setVNotes(vnoteList, mProductContentCode,
					AppUtils.getUserCode(this));
		} else {
			videoLayout.setVNotes(new ArrayList<Note>(), mProductContentCode,
					AppUtils.getUserCode(this));
		}
		Uri[] uris;

		try {

			// One data source factory is built here and used for both online branches; the offline
			// routes build or obtain their own.
			DataSource.Factory mediaDataSourceFactory = buildDataSourceFactory(true);
			int useExtensionRenderers = hasExtensions() ? 1 : 0;
			// Online, a path with a scheme such as https is played as a URI directly; a path
			// without a scheme is treated as a local file and played only if it exists, otherwise
			// the no-video message is shown.
			if (mIsonline) {
				String remoteschem = Uri.parse(videoPath).getScheme();
				Log.d("VIDEO", "remoteschem-->" + remoteschem);
				if (!TextUtils.isEmpty(remoteschem)) {
					uris = new Uri[]{Uri.parse(videoPath)};
					videoLayout.preparePlayer(uris, mAuthToken, mIsEncrypted,
							useExtensionRenderers, mediaDataSourceFactory,
							BANDWIDTH_METER, mIsAutoPlay);
				} else {
					File file = new File(videoPath);
					if (file.exists()) {
						uris = new Uri[]{Uri.parse(videoPath)};
						videoLayout.preparePlayer(uris, mAuthToken, mIsEncrypted,
								useExtensionRenderers, mediaDataSourceFactory,
								BANDWIDTH_METER, mIsAutoPlay);
					} else {
						videoLayout.showError(getResources().getString(
								R.string.al_no_video_avl));
					}
				}
			} else {
				// Offline, an existing <sdcard>/<product>/<device id>/<device id>.rp selects
				// VideoSDK playback; otherwise the content provider decrypts the file. For
				// example, S, U and V give S/U/V/V.rp.
				String playPath = SharedPrefs.getString2(
						"pref_key_sdcard_location",
						"", this)
						+ File.separator
						+ AppUtils.getProductCode(this)
						+ File.separator+ AppUtils.getDeviceId(this);
				File encFile = new File(playPath + File.separator
						+ AppUtils.getDeviceId(this) + ".rp");
				if (encFile.exists()) {
					playWithVideoSdk();
				} else {
					playWithContentProvider();
				}
			}
		} catch (LicenseExpiredException e) {
			// An expired license is logged and shown in place of the video.
			e.printStackTrace();
			videoLayout.showError(getResources().getString(
					R.string.al_content_expired));
		} catch (com.aujas.security.exceptions.SecurityException e) {
			e.printStackTrace();
			videoLayout.showError(getResources().getString(
					R.string.al_content_migration_not_done));
		} catch (Exception e) {
			// Any other failure is printed only in debug builds and shown in place of the video.
			if(getResources().getBoolean(R.bool.is_debug_enabled))
			e.printStackTrace();
			videoLayout.showError(e.getMessage() == null ? "Unknown error"
					: e.getMessage());
		}
	}

	/**
	 * Decrypts the offline file through the content provider and plays the returned playable
	 * location without auth token or encryption flag, since the provider has already handled the
	 * content.
	 */
	private void playWithContentProvider() throws com.aujas.security.exceptions.SecurityException {
		int useExtensionRenderers;
		DataSource.Factory mediaDataSourceFactory;
		Uri[] uris;
		mediaDataSourceFactory = buildDataSourceFactory(true);
		useExtensionRenderers = hasExtensions() ? 1 : 0;
		// The provider is kept in a field so submitRevision can later decrypt the same offline
		// file for a thumbnail.
		contentProvider = new ContentProviderImpl(
				VideoViewActivity.this);
		contentProvider.enableReadOnlySupport();
		contentProvider.setSharedFolderPath("/mnt/sdcard/shared");
		contentProvider.setSharedFolderConstant("/mnt/sdcard/shared");
		// Resolve the playable (decrypted) path of the encrypted file.
		String playPath = SharedPrefs.getString2(
				"pref_key_sdcard_location", "", this)
				+ File.separator
				+ AppUtils.getProductCode(this)
				+ File.separator
				+ mOfflineOriginalPath;
		// getPlayableContent may throw the security exceptions declared above; the callers catch
		// them and show an error in place of the video.
		uris = new Uri[] { Uri.parse(contentProvider
				.getPlayableContent(playPath)) };

		videoLayout.preparePlayer(uris, "", false,
				useExtensionRenderers, mediaDataSourceFactory,
				BANDWIDTH_METER, mIsAutoPlay);
	}

	/**
	 * Starts offline playback through the VideoSDK instance built with the device folder, product
	 * code, license key and device id, which are the same folder that held the ".rp" file that
	 * selected this route.
	 */
	private void playWithVideoSdk() {
		String sdcardLocation = SharedPrefs
				.getString2("pref_key_sdcard_location", "", this);
		String sdkFilesPath = sdcardLocation + File.separator
				+ AppUtils.getProductCode(this) + File.separator
				+ AppUtils.getDeviceId(this);
		String playPath = sdcardLocation + File.separator
				+ AppUtils.getProductCode(this) + File.separator
				+ mOfflineOriginalPath;

		if (getResources().getBoolean(R.bool.is_debug_enabled)) {
			Log.d("VIDEO after Decryption", playPath);
		}
		// Any exception thrown while starting playback is shown in the player, with "Unknown
		// error" when it carries no message.
		try {
			VideoSDK.getInstance(this, sdkFilesPath,
					AppUtils.getProductCode(this),
					AppUtils.getLicenseKey(this),
					AppUtils.getDeviceId(this)).PlayContent(playPath);
		} catch (Exception e) {
			e.printStackTrace();
			videoLayout
					.showError(e.getMessage() == null ? "Unknown error"
							: e.getMessage());
		}
	}

	/**
	 * Rebuilds playback only after a pause or stop, reattaching VideoSDK and starting at the saved
	 * position without autoplay.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mIsVideoPlayed) {
			VideoSDK.attach(this);
			Log.d("VIDEO-->onResume", "mResumePosition-->" + resumePosition
					+ "/mResumeWindow-->" + resumeWindow);
			resumePlayback(videoPath, false, resumePosition, resumeWindow,
					vnoteList);

		}
	}

	/**
	 * Records the player position and saves it for the lesson before releasing the player, so a
	 * later onResume can continue from it.
	 */
	@Override
	public void onPause() {
		super.onPause();

		mIsVideoPlayed = true;
		// Save stopped data here...
		if (resumePosition != -1) {
			if (videoLayout != null) {
				if (videoLayout.getPlayer() != null) {
					resumePosition = videoLayout.getPlayer()
							.getCurrentPosition();
					resumeWindow = videoLayout.getPlayer()
							.getCurrentWindowIndex();
				}
			}
		} else {
			resumePosition = 0L;
			resumeWindow = 0;
		}

		Log.d("VIDEO-->onPause", "mResumePosition-->" + resumePosition
				+ "/mResumeWindow-->" + resumeWindow);

		String dbName = AppUtils.getDatabaseName(this);
		DatabaseController
				.getInstance(this)
				.getSecureDatabase(dbName, false)
				.savePlaybackPosition(mProductContentCode, resumePosition,
						resumeWindow);
		// Releasing here means onResume must call resumePlayback to get a working player again.
		videoLayout.releasePlayer();
	}

	/**
	 * Repeats the onPause save, so a position reached between pause and stop is also kept.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		mIsVideoPlayed = true;
		// Save stopped data here...
		if (resumePosition != -1) {
			if (videoLayout != null) {
				if (videoLayout.getPlayer() != null) {
					resumePosition = videoLayout.getPlayer()
							.getCurrentPosition();
					resumeWindow = videoLayout.getPlayer()
							.getCurrentWindowIndex();
				}
			}
		} else {
			resumePosition = 0L;
			resumeWindow = 0;
		}

		Log.d("VIDEO-->onStop", "mResumePosition-->" + resumePosition
				+ "/mResumeWindow-->" + resumeWindow);

		String dbName = AppUtils.getDatabaseName(this);
		DatabaseController
				.getInstance(this)
				.getSecureDatabase(dbName, false)
				.savePlaybackPosition(mProductContentCode, resumePosition,
						resumeWindow);
		videoLayout.releasePlayer();
	}

	/**
	 * An already added revision asks for confirmation before removal; otherwise the add dialog
	 * opens with the given title.
	 */
	@Override
	public void onRevisionRequested(boolean isAdded, final String title) {
		if (isAdded) {
			AppUtils.showConfirmDialog(videoLayout, this,
					getString(R.string.al_remove_title),
					getString(R.string.al_remove_msg), new AddRemoveCallback() {

						// This callback performs the removal: it deletes the revision for the
						// lesson and user, then clears the flag in the view.
						@Override
						public void onAdded(Object data) {
							String dbName = AppUtils
									.getDatabaseName(VideoViewActivity.this);
							DatabaseController
									.getInstance(VideoViewActivity.this)
									.getSecureDatabase(dbName, false)
									.removeRevision(
											mProductContentCode,
											AppUtils.getUserCode(VideoViewActivity.this));
							revisionAdded = false;
							videoLayout.setRevisionAdded(revisionAdded, title);
						}

						// This callback only restores the watermark and controls and leaves the
						// revision in place.
						@Override
						public void onRemoved(Object data) {
							if (videoLayout != null) {
								videoLayout.resumeWatermark();
								videoLayout.showControls();
							}
						}
					});
		} else {
			showRevisionDialog(title);
		}
	}

	/**
	 * Builds the translucent add-revision dialog, styles its views in code and wires Cancel and
	 * Add; the dialog is not closed by touches outside it.
	 */
	private void showRevisionDialog(String title) {
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.add_revision_popup);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		dialog.getWindow().getAttributes().windowAnimations = R.style.Theme_Dialog_Translucent;
		dialog.show();

		LinearLayout layRevisionContainer = (LinearLayout) dialog
				.findViewById(R.id.revision_container);
		TextView tvAddRevisionIcon = (TextView) dialog
				.findViewById(R.id.add_revision_icon);
		Button btnAddRevision = (Button) dialog
				.findViewById(R.id.btnAddRevision);
		Button btnCancelRevision = (Button) dialog
				.findViewById(R.id.btnCancelRevision);
		final EditText edtAdd = (EditText) dialog.findViewById(R.id.edtAdd);
		AppUtils.configureEditText(edtAdd, this);
		final ProgressBar pgRevisionProgressbar = (ProgressBar) dialog
				.findViewById(R.id.revision_progressbar);

		// On tablets the progress bar uses the preloader drawable, loaded with the theme-aware
		// getDrawable on Lollipop and later and with the older overload below that.
		if (AppUtils.isTablet(this)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				pgRevisionProgressbar.setIndeterminateDrawable(getResources()
						.getDrawable(R.drawable.preloader_bg_mobile, null));
				pgRevisionProgressbar.setProgressDrawable(getResources()
						.getDrawable(R.drawable.preloader_bg_mobile, null));
			} else {
				pgRevisionProgressbar.setIndeterminateDrawable(getResources()
						.getDrawable(R.drawable.preloader_bg_mobile));
				pgRevisionProgressbar.setProgressDrawable(getResources()
						.getDrawable(R.drawable.preloader_bg_mobile));
			}
		}
		// Eight values give four corners an x and y radius of 8 each.
		float[] backgroundRadious = {8, 8, 8, 8, 8, 8, 8, 8};
		Drawable dialogBackground = AppUtils.getRoundedDrawable(Color.WHITE,
				backgroundRadious, 2, Color.WHITE);
		layRevisionContainer.setBackground(dialogBackground);

		Drawable inputFieldBg = AppUtils.getRoundedDrawable(Color.WHITE,
				new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.GRAY);
		edtAdd.setBackground(inputFieldBg);

		AppUtils.setIconText(this, tvAddRevisionIcon, "\u017c",
				getResources().getColor(R.color.revision_list_text), 0,
				getResources().getDimension(R.dimen.add_revision_icon_size));

		Drawable addRevisionButtonBg = AppUtils.getRoundedDrawable(
				getResources().getColor(R.color.rating_fill_color),
				backgroundRadious, 2,
				getResources().getColor(R.color.rating_fill_color));
		btnAddRevision.setBackground(addRevisionButtonBg);

		Drawable cancelRevisionButtonBg = AppUtils.getRoundedDrawable(
				Color.TRANSPARENT, backgroundRadious, 2,
				getResources().getColor(R.color.rating_fill_color));
		btnCancelRevision.setBackground(cancelRevisionButtonBg);
		// The field starts with the lesson title, which the user may edit before adding.
		edtAdd.setText(title);
		// Cancel dismisses the dialog and restores the watermark and controls that the view hid
		// when the dialog opened.
		btnCancelRevision.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (videoLayout != null) {
					videoLayout.resumeWatermark();
					videoLayout.showControls();
				}
			}
		});

		// Add shows the progress bar and submits the current text; the dialog is dismissed only
		// when the save finishes.
		btnAddRevision.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pgRevisionProgressbar.setVisibility(View.VISIBLE);
				submitRevision(edtAdd.getText().toString(), dialog);
			}
		});

	}

	/**
	 * Method to submit the revision
	 *
	 * @param revisionName Given name of the revision by the user
	 * @param dialog       Dialog instance for dismiss purpose
	 */
	private void submitRevision(final String revisionName, final Dialog dialog) {

		// The thumbnail is built in doInBackground off the main thread; saving and all view
		// updates run in onPostExecute on the main thread.
		AsyncTask<Void, Void, String> revisionTask = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return createThumbnail(params);
			}

			@Override
			protected void onPostExecute(String path) {
				saveRevision(path);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			// Returns a thumbnail path or null; any throwable is printed and also gives null, so
			// the revision is then saved without a thumbnail.
			protected String createThumbnail(Void... params) {
				Bitmap thumbnail = null;
				String thumbnailPath = null;
				try {
					// The branch is chosen by current network availability, not by the online flag
					// of the playback.
					if (!AppUtils.isNetworkAvailable(VideoViewActivity.this)) {
						// Every ".mp4" in the offline path becomes ".jpg", so "math/lesson.mp4"
						// looks for "math/lesson.jpg"; an existing file is returned directly
						// without copying.
						String originalThumbName = mOfflineOriginalPath.replaceAll("\\.mp4", "\\.jpg");
						String sdcardLocation = SharedPrefs.getString2(
								"pref_key_sdcard_location", "",
								VideoViewActivity.this);
						String thumbImagePath = sdcardLocation
								+ File.separator
								+ AppUtils.getProductCode(VideoViewActivity.this)
								+ File.separator
								+ originalThumbName;
						File thumbFile = new File(thumbImagePath);
						if (thumbFile.exists()) {
							return thumbImagePath;
						} else {
							String imagePath = sdcardLocation + File.separator
									+ AppUtils.getProductCode(VideoViewActivity.this)
									+ File.separator
									+ mOfflineOriginalPath;
							// With no ready image, the offline file is decrypted through the
							// content provider and a bitmap is loaded from the result.
							thumbnail = AppUtils.loadBitmap(contentProvider
									.getPlayableContent(imagePath));
						}
					} else if (!AppUtils
							.isLiveSyncEnabled(VideoViewActivity.this)) {
						thumbnail = null;
					} else {
						thumbnail = AppUtils.loadBitmap(videoPath);
					}
					// Only a loaded bitmap is written, to the file named after the product content
					// code.
					if (thumbnail != null) {
						thumbnailPath = buildThumbnailPath(mProductContentCode);
						AppUtils.saveBitmap(thumbnail, thumbnailPath);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return thumbnailPath;
			}

			// Saves the lesson as a revision with the entered name, the subject code from
			// preferences and the thumbnail path, then reports the outcome in a toast.
			protected void saveRevision(String thumbnailPath) {
				super.onPostExecute(thumbnailPath);
				Lesson lesson = new Lesson();
				String subjectCode = SharedPrefs.getString2(
						"pref_key_course_structure_subject_code",
						"", VideoViewActivity.this);
				lesson.setProductContentCode(mProductContentCode);
				lesson.setRevisionName(revisionName);
				lesson.setSubjectCode(subjectCode);
				lesson.setThumbPath(thumbnailPath);
				String dbName = AppUtils
						.getDatabaseName(VideoViewActivity.this);
				// addRevision reports success; the revision flag and the view follow that result,
				// and the dialog is dismissed in both cases.
				if (DatabaseController
						.getInstance(VideoViewActivity.this)
						.getSecureDatabase(dbName, false)
						.addRevision(lesson,
								AppUtils.getUserCode(VideoViewActivity.this))) {
					AppUtils.showToast(VideoViewActivity.this,
							getResources().getString(
									R.string.revision_add_success),
							Toast.LENGTH_LONG, Gravity.CENTER);
					revisionAdded = true;
					videoLayout.setRevisionAdded(revisionAdded, mTitle);
				} else {
					AppUtils.showToast(VideoViewActivity.this,
							getResources().getString(
									R.string.revision_add_failuer),
							Toast.LENGTH_LONG, Gravity.CENTER);
					revisionAdded = false;
					videoLayout.setRevisionAdded(revisionAdded, mTitle);
				}

				dialog.dismiss();
				if (videoLayout != null) {
					videoLayout.resumeWatermark();
					videoLayout.showControls();
				}
			}

		};
		revisionTask.execute();
	}

	/**
	 * Builds the thumbnail file path in the app's external files folder, e.g. code "PC1" gives
	 * PlThumbnail/PC1.png there.
	 */
	private String buildThumbnailPath(String productContentCode) {
		String thumbailFileName = productContentCode + ".png";
		final File rootDir = new File(this.getExternalFilesDir(null),
				"PlThumbnail");
		final File pathDir = new File(rootDir, "");
		// A ".nomedia" file is created only when the folder is first made; if that throws, null is
		// returned instead of a path.
		if (!pathDir.exists()) {
			pathDir.mkdirs();
			final File noMediaFile = new File(pathDir, ".nomedia");
			try {
				noMediaFile.createNewFile();
			} catch (final Exception e) {
				Log.i("VIDEO",
						"Can't create \".nomedia\" file in application external cache directory");
				return null;
			}
		}
		return pathDir + File.separator + thumbailFileName;
	}

	/**
	 * Only changed notes are saved; the list kept for the result is replaced only when the
	 * database save succeeds, and with live sync an upload of the notes is started.
	 */
	@Override
	public void onVNoteRequested(ArrayList<Note> vnotes, Note vnote,
			boolean isChanged, String productCode, String revisonCode) {
		if (isChanged) {
			String dbName = AppUtils.getDatabaseName(this);
			if (DatabaseController
					.getInstance(this)
					.getSecureDatabase(dbName, false)
					.saveNote(vnote, AppUtils.getUserCode(this), revisonCode)) {
				vnoteList = vnotes;
				if (AppUtils.isLiveSyncEnabled(this)) {
					MTDataSyncService.startUploadVNote(this,
							AppUtils.getUserCode(this),
							AppUtils.getUserCode(this), productCode);
				}
			}
		}
	}

	/**
	 * Releases the player and closes without setting a result.
	 */
	@Override
	public void onSolutionLimitReached() {
		if (videoLayout != null) {
			videoLayout.releasePlayer();
			finish();
		}
	}

	/**
	 * Marks the video as finished with -1 so the pause and stop that follow finish() save position
	 * 0, resets the stored position for the lesson, and returns a result with resume position 0.
	 */
	@Override
	public void onVideoEnded(long currentStatus, long totalDuration) {
		resumeWindow = 0;
		resumePosition = -1;

		String dbName = AppUtils.getDatabaseName(this);
		DatabaseController.getInstance(this)
				.getSecureDatabase(dbName, false)
				.savePlaybackPosition(mProductContentCode, 0, 0);
		finishWithResult(false, currentStatus, totalDuration,
				0);
	}

	/**
	 * With resizing allowed the toggle flips between minimized and full-display size with
	 * animation; otherwise an unlocked toggle ends the activity and hands playback back to the
	 * caller.
	 */
	@Override
	public void onFullscreenToggled(boolean isLocked) {
		if (isVideoResize) {
			if (isFullscreen) {
				isFullscreen = false;
			} else {
				isFullscreen = true;
			}
			applyFullscreenLayout(true);
		} else {
			if (!isLocked) {
				// playWhenReady is read before releasePlayer so the caller learns whether the
				// video was playing when fullscreen was left.
				boolean isResumeVideo = false;
				if (videoLayout != null) {
					if (videoLayout.getPlayer() != null) {
						isResumeVideo = videoLayout.getPlayer().getPlayWhenReady();
					}
				}
				resumePosition = videoLayout.getResumePosition();
				videoLayout.releasePlayer();
				finishWithResult(isResumeVideo, 0, 0, resumePosition);
			}
		}
	}

	/**
	 * Keeps the watermark and the close button in step with the controller: hidden controls pause
	 * the watermark and hide the button in resize mode, shown controls resume both.
	 */
	@Override
	public void onVisibilityChange(int visibility) {
		if (visibility == View.GONE) {
			videoLayout.hideControls();

			videoLayout.pauseWatermark();
			if (isVideoResize)
				closeButton.setVisibility(View.GONE);
		} else {
			videoLayout.showControls();
			videoLayout.resumeWatermark();
			if (isVideoResize)
				closeButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns a new DataSource factory.
	 *
	 * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to the new
	 *                          DataSource factory.
	 * @return A new DataSource factory.
	 */
	private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
		// The bandwidth meter goes to both factories only when useBandwidthMeter is true.
		return new DefaultDataSourceFactory(this, useBandwidthMeter ? BANDWIDTH_METER : null, createDataSourceFactory(
				useBandwidthMeter ? BANDWIDTH_METER : null));
	}

	/**
	 * Returns a new HttpDataSource factory.
	 *
	 * @param bandwidthMeter Listener for the new HttpDataSource factory, or null.
	 * @return A new HttpDataSource factory.
	 */
	public HttpDataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
		// Uses the user agent set in onCreate, so this must not be called before onCreate has run.
		return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
	}

	public boolean hasExtensions() {
		return "".equals("withExtensions");
	}

	/**
	 * Back is ignored entirely unless the "backEnabled" extra or the close button has enabled it;
	 * when enabled, the current position is saved and the result carries the player's duration as
	 * total.
	 */
	@Override
	public void onBackPressed() {
		if (mIsBackEnabled) {
			// Save stopped data here...
			if (videoLayout != null) {
				if (videoLayout.getPlayer() != null) {
					resumeWindow = videoLayout.getPlayer()
							.getCurrentWindowIndex();
					resumePosition = videoLayout.getPlayer()
							.getCurrentPosition();
				}
			}

			String dbName = AppUtils.getDatabaseName(this);
			DatabaseController
					.getInstance(this)
					.getSecureDatabase(dbName, false)
					.savePlaybackPosition(mProductContentCode, resumePosition,
							resumeWindow);
			finishWithResult(false,
					0, videoLayout.getPlayer() != null ? videoLayout.getPlayer().getDuration() : 0,
					resumePosition);
		}
	}

	/**
	 * Always ends with RESULT_OK; the resumePosition parameter is written to the result, while the
	 * window comes from the view.
	 */
	private void finishWithResult(boolean isPlay, long currentStatus,
								  long totalDuration, long resumePosition) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isResumeVideo", isPlay);
		bundle.putInt("resumeWindow", videoLayout.getResumeWindow());
		bundle.putLong("resumePosition", resumePosition);
		bundle.putString("url", videoPath);
		bundle.putParcelableArrayList("vnotedata", vnoteList);
		bundle.putBoolean("isRevisionAdded", revisionAdded);

		bundle.putLong("currentStatus", currentStatus);
		bundle.putLong("totalDuration", totalDuration);
		bundle.putString("videospeed", videoLayout.getSelectedVideoSpeed());
		bundle.putString("subtitlepath", videoLayout.getSubTitleUrl());
		// "isOnline" repeats the launch flag so the caller can restart playback the same way.
		if (!mIsonline) {
			bundle.putBoolean("isOnline", false);
		} else {
			bundle.putBoolean("isOnline", true);
		}

		// The player is released only after its state has been read above.
		videoLayout.releasePlayer();

		Intent returnIntent = new Intent();
		returnIntent.putExtras(bundle);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Rebuilds the player from a saved state on the existing view; it clears the played flag so a
	 * second onResume does not rebuild again.
	 */
	public void resumePlayback(String videoPath, boolean autoPlay,
							   long mResumePosition, int mResumeWindow, ArrayList<Note> list) {
		mIsVideoPlayed = false;
		resumeWindow = mResumeWindow;
		resumePosition = mResumePosition;
		videoLayout.restorePlaybackState(resumeWindow, resumePosition,
				videoLayout.getSelectedVideoSpeed());
		videoLayout.setControllerVisibilityListener(this);
		videoLayout.setActivity(this);
		videoLayout.setListener(this);
		if (!isVideoResize) {
			videoLayout.setFullscreenMode(true);
		} else {
			videoLayout.setFullscreenMode(false);
		}
		// The view's listeners and activity are attached again because releasePlayer may have
		// dropped player state bound to them.
		videoLayout.setResizeMode(3);
		videoLayout.requestFocus();
		vnoteList = list;
		videoLayout.setVNotes(list, mProductContentCode,
				AppUtils.getUserCode(this));
		// Offline uses the same ".rp" check as onCreate; online plays the path as a URI directly,
		// without the scheme and file checks of onCreate.
		if (!mIsonline) {
			try {
				String playPath = SharedPrefs.getString2(
						"pref_key_sdcard_location",
						"", this)
						+ File.separator
						+ AppUtils.getProductCode(this)
						+ File.separator+ AppUtils.getDeviceId(this);
				File file = new File(playPath + File.separator
						+ AppUtils.getDeviceId(this) + ".rp");
				if (file.exists()) {
					playWithVideoSdk();
				} else {
					playWithContentProvider();
				}
			} catch (LicenseExpiredException e1) {
				e1.printStackTrace();
				videoLayout.showError(getResources().getString(
						R.string.al_content_expired));
			} catch (com.aujas.security.exceptions.SecurityException e1) {
				e1.printStackTrace();
				videoLayout.showError(getResources().getString(
						R.string.al_content_migration_not_done));
			} catch (Exception e1) {
				e1.printStackTrace();
				videoLayout.showError(e1.getMessage() == null ? "Unknown error"
						: e1.getMessage());
			}
		} else {
			Uri[] uris = {Uri.parse(videoPath)};
			DataSource.Factory mediaDataSourceFactory = buildDataSourceFactory(true);
			// Here the extension setting comes from the application object rather than from this
			// activity's own method.
			int useExtensionRenderers = ((RoboApplication) this
					.getApplication()).hasExtensions() ? 1 : 0;
			videoLayout.preparePlayer(uris, mAuthToken, mIsEncrypted,
					useExtensionRenderers, mediaDataSourceFactory,
					BANDWIDTH_METER, autoPlay);
		}
	}

	@Override
	public void onSuccess(String vnoteList) {
	}

	/**
	 * Receives a playable path as a PlayerAsyncListener and prepares it with the application's
	 * data source factory, no auth token and the encryption flag off.
	 */
	@Override
	public void playVideoFile(String encFile) {
		Uri[] uris = {Uri.parse(encFile)};
		DataSource.Factory mediaDataSourceFactory = ((RoboApplication) this
				.getApplication()).createDataSourceFactory(true,
				BANDWIDTH_METER);
		int useExtensionRenderers = ((RoboApplication) this
				.getApplication()).hasExtensions() ? 1 : 0;
		videoLayout.preparePlayer(uris, "", false, useExtensionRenderers,
				mediaDataSourceFactory, BANDWIDTH_METER, mIsAutoPlay);
	}

	/**
	 * Errors reported through the asynchronous listener are shown in the player in place of the
	 * video.
	 */
	@Override
	public void onError(String err) {
		videoLayout.showError(err);
	}

	/**
	 * Sizes the player container from isFullscreen: true uses the minimize dimensions scaled by
	 * display density, false uses the whole display in pixels.
	 */
	private void applyFullscreenLayout(boolean enableAnimation) {
		if (isFullscreen) {
			final DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerContainer
					.getLayoutParams();
			layoutParams.width = (int) (getResources().getDimension(
					R.dimen.link_video_minimize_width) * outMetrics.density);
			layoutParams.height = (int) (getResources().getDimension(
					R.dimen.link_video_minimize_height) * outMetrics.density);
			// When animated, playback is paused at the start and restarted at the end, and notes
			// are reapplied afterwards, falling back to an empty list when none are kept.
			if (enableAnimation) {
				playerContainer.setBackgroundColor(Color.TRANSPARENT);

				ResizeAnimation a = new ResizeAnimation(playerContainer,
						layoutParams.width, layoutParams.height);
				a.setDuration(500);
				a.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						if (videoLayout != null) {
							if (videoLayout.getPlayer() != null)
								videoLayout.getPlayer().setPlayWhenReady(false);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (videoLayout != null) {
							if (videoLayout.getPlayer() != null)
								videoLayout.getPlayer().setPlayWhenReady(true);
						}
						if (vnoteList != null && vnoteList.size() > 0) {
							videoLayout.setVNotes(vnoteList,
									mProductContentCode,
									AppUtils.getUserCode(VideoViewActivity.this));
						} else {
							videoLayout.setVNotes(new ArrayList<Note>(),
									mProductContentCode,
									AppUtils.getUserCode(VideoViewActivity.this));
						}
					}
				});
				playerContainer.startAnimation(a);

			} else {
				// Without animation the size is set directly; onCreate takes this path before the
				// first layout.
				playerContainer.getLayoutParams().width = layoutParams.width;
				playerContainer.getLayoutParams().height = layoutParams.height;
			}
		} else {
			final DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerContainer
					.getLayoutParams();
			layoutParams.width = outMetrics.widthPixels;
			layoutParams.height = outMetrics.heightPixels;
			if (enableAnimation) {
				playerContainer.setBackgroundColor(Color.TRANSPARENT);
				ResizeAnimation a = new ResizeAnimation(playerContainer,
						layoutParams.width, layoutParams.height);
				a.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						if (videoLayout != null) {
							if (videoLayout.getPlayer() != null)
								videoLayout.getPlayer().setPlayWhenReady(false);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (videoLayout != null) {
							if (videoLayout.getPlayer() != null) {
								videoLayout.getPlayer().setPlayWhenReady(true);
							}
						}
						if (vnoteList != null && vnoteList.size() > 0) {
							videoLayout.setVNotes(vnoteList,
									mProductContentCode,
									AppUtils.getUserCode(VideoViewActivity.this));
						} else {
							videoLayout.setVNotes(new ArrayList<Note>(),
									mProductContentCode,
									AppUtils.getUserCode(VideoViewActivity.this));
						}
					}
				});
				a.setDuration(500);
				playerContainer.startAnimation(a);
			} else {
				playerContainer.getLayoutParams().width = layoutParams.width;
				playerContainer.getLayoutParams().height = layoutParams.height;
			}
		}
	}

	/**
	 * Animates a view's width and height linearly from its current size to a target, and once the
	 * width reaches the target sets the player's fullscreen mode from isFullscreen and paints the
	 * background black.
	 */
	public class ResizeAnimation extends Animation {
		View view;
		int targetWidth = 0;
		int startWidth = 0;
		int targetHeight = 0;
		int startHeight = 0;

		public ResizeAnimation(View v, int targetWidth, int targetHeight) {
			this.view = v;
			this.targetWidth = targetWidth;
			this.targetHeight = targetHeight;
			// The start size is read at construction, so the animation must be built after the
			// view has been laid out.
			this.startWidth = v.getWidth();
			this.startHeight = v.getHeight();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// For a start width of 400, a target of 1000 and interpolatedTime 0.5, the new width
			// is 400 + 600 * 0.5 = 700.
			int newWidth = (int) (startWidth + (targetWidth - startWidth) * interpolatedTime);
			int newHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);

			view.getLayoutParams().width = newWidth;
			view.getLayoutParams().height = newHeight;
			view.requestLayout();
			// At the final frame the width equals the target, so the mode and background are set
			// then; isFullscreen false gives fullscreen mode true.
			if (view.getLayoutParams().width == targetWidth) {
				if (!isFullscreen) {
					videoLayout.setFullscreenMode(true);
					view.setBackgroundColor(Color.BLACK);
				} else {
					videoLayout.setFullscreenMode(false);
					view.setBackgroundColor(Color.BLACK);
				}
			}
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		// The close button enables back handling first so onBackPressed always saves and finishes.
		if (v == closeButton) {
			mIsBackEnabled = true;
			onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On tablets turning to portrait ends the activity and returns the resume position; phones
		// ignore orientation changes here.
		if (AppUtils.isTablet(this) || AppUtils.isLargeTablet(this)) {
			int orientation = newConfig.orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (videoLayout != null) {
					if (videoLayout.getPlayer() != null) {
						videoLayout.releasePlayer();
						resumePosition = videoLayout.getResumePosition();
						finishWithResult(videoLayout.getPlayer()
								.getPlayWhenReady(), 0, 0,
								resumePosition);
					}
				}
			}
		}
	}

	/**
	 * No action is taken when play is toggled.
	 */
	@Override
	public void onPlayToggled(boolean startPlayer) {

	}
}
