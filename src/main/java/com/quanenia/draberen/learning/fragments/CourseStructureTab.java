/*
 * Shows the selected module's first video lesson and its tests, and handles playback, rating,
 * revision bookmarks, the help overlay and saving the video for offline use. onActivityCreated
 * starts LoadCourseTask, whose onCourseLoaded sets productContentCode, videoFileName, contentCode
 * and mDownloadStatus, which the later handlers read. Playback either streams a URL fetched
 * through ServiceController, plays a local copy through the VideoSDK playVideoFile callback, or
 * opens an encrypted file through ContentProviderImpl. Saving runs through onRequestStart: the
 * master playlist yields media playlist requests, each media playlist yields one VideoDownloadTask
 * per segment, and the last counted segment triggers a verify step that sets status 2.
 */
package com.quanenia.draberen.learning.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aujas.security.exceptions.LicenseExpiredException;
import com.aujas.security.exceptions.SecurityException;
import com.aujas.security.impl.ContentProviderImpl;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.millicent.videosdk.Application.VideoSDK;
import com.millicent.videosdk.Listener.PlayerAsyncListener;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.ContentItem;
import com.quanenia.model.Lesson;
import com.quanenia.model.TestDetail;
import com.quanenia.model.UserActivity;
import com.quanenia.mtbookshelf.h.VolleySingleton;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.FileChunkResponse;
import com.quanenia.api.response.TokenResponse;
import com.quanenia.intentservices.MTDataSyncService;
import com.quanenia.roboassessment.listener.TestSelectionListener;
import com.quanenia.roboassessment.test.TestDisplayActivity;
import com.quanenia.roboassessment.test.TestWelcomeScreen;
import com.quanenia.roboassessment.test.adapter.TestListAdapter;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.LandingPage;
import com.quanenia.draberen.intentservices.MTDataDownlaodService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lorritra.RoboApplication;
import lorritra.listener.ExplanationListener;
import lorritra.listener.AddRemoveCallback;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppConstants.RequestType;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.HoloCircularProgressBar;
import lorritra.lorritra.SharedPrefs;
import lorritra.note.Note;
import lorritra.videoview.RoboExoPlayerView;
import lorritra.videoview.VideoEventListener;
import lorritra.videoview.VideoViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the player, request, test-list, help-overlay and VideoSDK listener interfaces, so
 * callbacks from all of them arrive on this one instance and share its fields. A response handled
 * in onRequestStart can therefore change state that a click handler or a running AsyncTask reads
 * later. The host activity must also implement DownloadStateListener, which onAttach checks.
 */
public class CourseStructureTab extends Fragment implements View.OnClickListener, PlaybackControlView.VisibilityListener, PlayerAsyncListener, RequestListener, TestSelectionListener, ExplanationListener, VideoEventListener {
    /**
     * One static meter for all instances. The same object goes into createDataSourceFactory and
     * into preparePlayer, so the data source factory and the player share one bandwidth estimate.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    TextView headerText, txtView, txtMyRating, txtOverallRating, txtTitle, downloadIcon, sampleRateText, txtDownload, noDataText,
            txtDuration, img_empty, txt_no_module, onlinePlayIcon, offlinePlayIcon, tv_user_hint, tv_progress;
    /**
     * Circular download ring. setProgress takes a fraction from 0 to 1, the value
     * VideoDownloadTask publishes, not a percentage.
     */
    HoloCircularProgressBar downloadProgress;
    RecyclerView testRecycler;
    /**
     * Null until tests have loaded; onResume reloads test items into it only when it exists.
     */
    TestListAdapter testAdapter;
    ProgressBar loadingBar;
    /**
     * Assigned when an encrypted local file is opened, in playEncryptedOffline or in the offline
     * branch of playVideo; generateThumbnail reads it to get a playable URL for a local video.
     */
    ContentProviderImpl contentProvider;
    LinearLayout testListContainer, offlineContainer, onlineContainer, onlineOfflineIconContainer;
    /**
     * Custom player view; this fragment reaches its public containers (loadingProgress,
     * playContainer, vNoteContainer, revisionContainer, the speed texts) directly to show or hide
     * the overlay while a video loads.
     */
    RoboExoPlayerView playerView;
    ScrollView coursestructure_sr;
    /**
     * isEncrypted comes from the last TokenResponse and is passed to preparePlayer and to the
     * fullscreen intent together with authToken; isRevisionAdded mirrors the bookmark state shown
     * on the player.
     */
    boolean isEncrypted,isRevisionAdded;
    private static final int RECTANGLE_SHAPE = 1;
    private static final int CIRCLE_SHAPE = 0;
    /**
     * productContentCode keys database rows, rating prefs and download folders. playableUrl is the
     * last URL handed to the player, and its directory is the base for manifest entries. authToken
     * is a URL built from the API root pref and the formatted get-video-key path; it goes to the
     * player and parseLines downloads it as the .key file.
     */
    String productContentCode, contentCode, videoFileName, videoUrl,playableUrl, viewCount, contentRating, authToken;
    /**
     * May be null when the item has no v-notes; applyOrientation and onCourseLoaded pass an empty
     * list to the player in that case.
     */
    ArrayList<Note> vnoteList;
    /**
     * wasPaused is set by onPause and onStop and makes onResume rebuild the player;
     * isOfflineAllowed comes from the loaded content item and decides whether the online/offline
     * choice is offered.
     */
    boolean isOfflineAllowed, wasPaused = false;
    /**
     * Kept so applyOrientation can dismiss an open rating dialog and rebuild it with the layout
     * for the new orientation.
     */
    private Dialog mRatingDialog;
    /**
     * Set from the first test item in onCourseLoaded.
     */
    String testChapterCode;
    String testCode;
    String testContentType;
    /**
     * Window and position taken from the player in onPause, onStop and before fullscreen;
     * onVideoEnded resets them to window 0 and position -1 so the next play starts from the
     * beginning.
     */
    int resumeWindow;
    long resumePosition;
    /**
     * Holds only the most recently created download task; cancelDownloadTask can cancel just this
     * one, and earlier tasks stop through their mIsDownloadstarted checks instead.
     */
    VideoDownloadTask downloadTask;
    /**
     * The host activity, cast in onAttach and cleared in onDetach and onDestroy.
     */
    DownloadStateListener downloadStateListener;
    LoadCourseTask loadCourseTask;
    /**
     * currentHelpStep walks from 1 up to lastHelpStep; updateHelpSteps gives each help item its
     * step number, and an item numbered 0 is never reached because the walk starts at 1.
     */
    int currentHelpStep = 1,lastHelpStep=1;
    /**
     * Step numbers of each help item, assigned in updateHelpSteps from what is visible on screen.
     */
    int vnoteHelpStep, ratingHelpStep, videoPlayHelpStep, revisionHelpStep, testHelpStep, speedHelpStep;
    RelativeLayout ratingContainer, downloadContainer;
    private RelativeLayout mVideoContainer;
    /**
     * Builder and manager are created lazily by initNotification and reused by every download
     * task, so progress and completion update the same notification.
     */
    private NotificationCompat.Builder mBuilder;
    /**
     * mIsonline is true while the video is streamed rather than read from the SD-card copy.
     * mIsDownloadCompleted keeps the verify request from being issued twice. mIsResumePlay is the
     * autoplay flag for the VideoSDK playVideoFile callback. mIsDestroyed makes late async
     * callbacks skip view work.
     */
    private boolean mIsonline, mIsDownloadCompleted = false,mIsResumePlay=false,mIsDestroyed=false;
    private LinearLayout mVideoDetailContainer;
    private View mDivider;
    private NotificationManager mNotifyManager;
    /**
     * Segment counts of the first three parsed media playlists, used only for the progress
     * estimate, and the number of segment tasks that have reached onPostExecute.
     */
    private int mManifest1Size, mChunksDownloaded;
    /**
     * mDownloadStatus: 0 not saved, 1 started or partly saved (the button offers resume), 2 saved
     * (the button is disabled). These match the branches of updateDownloadButton and the values
     * sent to DownloadStateListener.
     */
    private int mDownloadStatus, mManifest2Size,mManifest3Size;
    /**
     * True between a confirmed download start and cancelDownload or detach. onRequestStart creates
     * download tasks, and the tasks post results, only while it is true.
     */
    private boolean mIsDownloadstarted=false;
    /**
     * Media manifests listed in the master playlist, those parsed so far, and their chunk total.
     */
    private int mManifestCount, mManifestsParsed, mTotalChunks;
    /**
     * Inflates the layout and binds the view fields; onActivityCreated needs these fields set
     * before it runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(AppResources.ResLayout.fragment_course_structure_tab, container, false);
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupIcons gives img_empty its default empty-state icon; the locked branch below
        // replaces it with a lock icon.
        setupIcons();
        wasPaused = false;
        coursestructure_sr.fullScroll(ScrollView.FOCUS_UP);
        // The selected module code picks one of three states: empty shows the no-data view, a code
        // containing "lock" shows the locked message, and anything else loads the course.
        String subjectCode = SharedPrefs.getString2("pref_key_selected_module_code",
                "", getActivity());
        if (subjectCode.isEmpty()) {
            coursestructure_sr.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            txt_no_module.setVisibility(View.VISIBLE);
            img_empty.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        } else {
            if (subjectCode.contains("lock")) {
                // The locked code needs at least one underscore: the second underscore-separated
                // part is shown in quotes, so "lock_Algebra" displays "Algebra". With no
                // underscore the array has one element and index 1 throws.
                String[] mSubjectCode = subjectCode.split("_");
                coursestructure_sr.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                txt_no_module.setVisibility(View.VISIBLE);
                img_empty.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                AppUtils.setIconText(getActivity(), img_empty, "l",
                        getResources().getColor(AppResources.ResColor.no_data_icon_color), Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.lock_image_size));
                txt_no_module.setText("\"" + mSubjectCode[1] + "\"");
                noDataText.setText(getResources().getString(AppResources.ResString.chapter_lock_message));
            } else {

                // Skipped once the fragment is detached or destroyed, because the task started
                // below posts its result to views.
                if (getActivity() != null && isAdded()&&!mIsDestroyed) {
                    // Counters from any earlier download are cleared so a new download's progress
                    // starts at zero.
                    mChunksDownloaded=0;
                    mManifest1Size = 0;mManifest2Size=0;mManifest3Size=0;mIsDownloadCompleted = false;mIsDestroyed=false;
                    // Hands this fragment, a PlayerAsyncListener, to VideoSDK; playVideoFile and
                    // onError below are the callbacks a later PlayContent call reports to.
                    VideoSDK.attach(this);
                    // The encryption service URL comes from prefs, falling back to the string
                    // resource. The instance obtained with empty arguments is used here only to
                    // set that base URL; playDecryptedOffline passes the real folder, product,
                    // license and device values.
                    String encrytionUrl = SharedPrefs.getString2("pref_video_enc_url", getResources().getString(AppResources.ResString.service_url_video_encryption), getActivity());
                    VideoSDK.getInstance(getActivity(), "", "", "", "").SetBaseUrl(encrytionUrl);
                    // Loads video and test items off the main thread; onCourseLoaded then fills
                    // the content fields that the playback, rating and download handlers use.
                    loadCourseTask = new LoadCourseTask();
                    loadCourseTask.execute();
                }
            }
        }


    }

    /**
     * Called from the player's revision control. confirmed true means the video is already
     * bookmarked, so a removal confirmation is shown; false opens the dialog for adding a
     * bookmark.
     */
    @Override
    public void onRevisionRequested(boolean confirmed, final String titleName) {
        if (confirmed) {
            AppUtils.showConfirmDialog(playerView, getActivity(), getString(AppResources.ResString.al_remove_title),
                    getString(AppResources.ResString.al_remove_msg), new AddRemoveCallback() {
                // onAdded is the confirming choice of the dialog: it deletes this content's
                // revision row for the current user and updates the player's bookmark state with
                // the given title.
                @Override
                public void onAdded(Object result) {
                    String databaseName = AppUtils.getDatabaseName(getActivity());
                    String userid = AppUtils.getUserCode(getActivity());
                    DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).removeRevision(productContentCode, userid);
                    isRevisionAdded = false;
                    playerView.setRevisionAdded(false,titleName);
                }

                // onRemoved is the declining choice; nothing is deleted and the player controls
                // that the dialog covered are shown again.
                @Override
                public void onRemoved(Object result) {
                    if(playerView!=null) {
                        playerView.showController();
                        playerView.showControls();
                    }
                }
            });

        } else {
            showRevisionDialog();
        }
    }

    /**
     * Builds the add-revision popup with the video title filled in. Add stops any running download
     * and hands the entered name to uploadRevision, which dismisses the dialog when it is done;
     * Cancel just dismisses and restores the controls.
     */
    private void showRevisionDialog() {
        final Dialog revisionDialog = new Dialog(getActivity(), AppResources.ResStyle.Theme_Dialog_Translucent);
        revisionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        revisionDialog.setContentView(AppResources.ResLayout.add_revision_popup);
        revisionDialog.setCanceledOnTouchOutside(false);
        revisionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        revisionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        revisionDialog.getWindow().getAttributes().windowAnimations = AppResources.ResStyle.Theme_Dialog_Translucent;
        revisionDialog.show();
        final LinearLayout container = (LinearLayout) revisionDialog.findViewById(AppResources.ResId.revision_container);
        final TextView txt_add_revision = (TextView) revisionDialog.findViewById(AppResources.ResId.add_revision_icon);
        final Button btnAdd = (Button) revisionDialog.findViewById(AppResources.ResId.btnAddRevision);
        final Button btnCancel = (Button) revisionDialog.findViewById(AppResources.ResId.btnCancelRevision);
        final EditText edtAdd = (EditText) revisionDialog.findViewById(AppResources.ResId.edtAdd);
        AppUtils.configureEditText(edtAdd, getActivity());
        final ProgressBar progressBar = (ProgressBar) revisionDialog.findViewById(AppResources.ResId.revision_progressbar);
        // Tablets use a different preloader drawable; the two-argument getDrawable needs API 21,
        // so older versions use the one-argument form.
        if (AppUtils.isTablet(getActivity())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setIndeterminateDrawable(getResources().getDrawable(AppResources.ResDrawable.preloader_bg_mobile, null));
                progressBar.setProgressDrawable(getResources().getDrawable(AppResources.ResDrawable.preloader_bg_mobile, null));
            } else {
                progressBar.setIndeterminateDrawable(getResources().getDrawable(AppResources.ResDrawable.preloader_bg_mobile));
                progressBar.setProgressDrawable(getResources().getDrawable(AppResources.ResDrawable.preloader_bg_mobile));
            }
        }
        // Eight radii, an x and a y value for each of the four corners.
        container.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F}, 2, Color.WHITE));
        edtAdd.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F}, 1, Color.GRAY));
        AppUtils.setIconText(getActivity(), txt_add_revision, "\u017c", getResources().getColor(AppResources.ResColor.revision_list_text), Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.add_revision_icon_size));
        btnAdd.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(AppResources.ResColor.rating_fill_color), new float[]{8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F}, 2, getResources().getColor(AppResources.ResColor.rating_fill_color)));
        btnCancel.setBackground(AppUtils.getRoundedDrawable(0, new float[]{8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F}, 2, getResources().getColor(AppResources.ResColor.rating_fill_color)));


        edtAdd.setText(txtTitle.getText().toString());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revisionDialog.dismiss();
                if(playerView!=null) {
                    playerView.showController();
                    playerView.showControls();
                }
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelDownload does nothing unless a download is running; when one is, its
                // counters reset and the button returns to its status view before the thumbnail
                // work starts.
                cancelDownload();
                progressBar.setVisibility(View.VISIBLE);
                uploadRevision(edtAdd.getText().toString(), revisionDialog);
            }
        });
    }


    /**
     * Makes a thumbnail in the background, then stores the revision on the main thread. The dialog
     * stays open with its progress bar until onThumbnailReady dismisses it.
     */
    private void uploadRevision(final String strTitle, final Dialog diaLog) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                return generateThumbnail(params);
            }

            @Override
            protected void onPostExecute(String result) {
                onThumbnailReady(result);
            }

            // Returns a thumbnail path or null. Online mode loads a bitmap from videoUrl when the
            // network is up. Offline mode with a local video reuses a .jpg stored beside it, or
            // loads a bitmap from the ContentProviderImpl URL; a streamed video loads from
            // videoUrl. Any Throwable is printed and gives null.
            protected String generateThumbnail(Void... voids) {
                String imageUniqueName = null;
                try {
                    Bitmap bitmap = null;
                    if (AppUtils.isOnlineMode(getActivity())) {
                        if (AppUtils.isNetworkAvailable(getActivity()))
                            bitmap = AppUtils.loadBitmap(videoUrl);
                    } else {

                        if (!mIsonline) {
                            // Every ".mp4" in the name becomes ".jpg", so "unit1/v.mp4" gives
                            // "unit1/v.jpg"; an existing file of that name is returned as is and
                            // no .png is written.
                            String imageName = videoFileName.replaceAll("\\.mp4", "\\.jpg");
                            String path = SharedPrefs.getString2("pref_key_sdcard_location", "", getActivity());
                            String thumbPath = path + File.separator + AppUtils.getProductCode(getActivity()) + File.separator + imageName;
                            File myFile = new File(thumbPath);
                            if (myFile.exists()) {
                                return thumbPath;
                            }
                            String filePath = path + File.separator + AppUtils.getProductCode(getActivity()) + File.separator + videoFileName;
                            bitmap = AppUtils.loadBitmap(contentProvider.getPlayableContent(filePath));
                        } else {
                            bitmap = AppUtils.loadBitmap(videoUrl);
                        }

                    }
                    // With no bitmap, for instance in online mode without network, the result
                    // stays null and the revision is later stored with a null thumbnail path.
                    if (bitmap != null) {
                        imageUniqueName = createThumbnailPath(productContentCode);
                        AppUtils.saveBitmap(bitmap, imageUniqueName);
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                return imageUniqueName;
            }

            // Runs on the main thread after generateThumbnail. It does nothing if the fragment has
            // gone; otherwise it stores a Lesson with the entered name, subject, module and
            // thumbnail path and sets the bookmark state from the insert result.
            protected void onThumbnailReady(String imageName) {
                super.onPostExecute(imageName);
                if (getActivity() != null && isAdded()&&!mIsDestroyed) {
                    Lesson vlesson = new Lesson();

                    // The subject code comes from the course-structure pref, while contentCode
                    // supplies the module code.
                    String selectedModuleCode = SharedPrefs.getString2("pref_key_course_structure_subject_code", "", getActivity());
                    vlesson.setProductContentCode(productContentCode);
                    vlesson.setRevisionName(strTitle);
                    vlesson.setSubjectCode(selectedModuleCode);
                    vlesson.setModuleCode(contentCode);
                    vlesson.setThumbPath(imageName);
                    String databaseName = AppUtils.getDatabaseName(getActivity());
                    // addRevision's boolean decides the toast and both isRevisionAdded and the
                    // player's bookmark icon.
                    if (DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).addRevision(vlesson, AppUtils.getUserCode(getActivity()))) {
                        AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.revision_add_success), 1, Gravity.CENTER);
                        isRevisionAdded = true;
                        playerView.setRevisionAdded(true,txtTitle.getText().toString().trim());
                    } else {
                        AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.revision_add_failuer), 1, Gravity.CENTER);
                        isRevisionAdded = false;
                        playerView.setRevisionAdded(false,txtTitle.getText().toString().trim());
                    }
                    // The dialog closes whether the insert succeeded or not.
                    diaLog.dismiss();
                    if (playerView!=null) {
                        playerView.showController();
                        playerView.showControls();
                    }
                }
            }

        }.execute();
    }

    /**
     * Returns "<external files>/PlThumbnail/<name>.png", so "PC12" gives
     * ".../PlThumbnail/PC12.png". The first call creates the folder and an empty .nomedia file in
     * it, which tells media scanners to skip the folder; if that file cannot be created the method
     * returns null and no thumbnail is saved.
     */
    private String createThumbnailPath(String fileName) {
        String file_url = fileName + ".png";
        File file = new File(new File(getActivity().getExternalFilesDir(null), "PlThumbnail"), "");
        if (!file.exists()) {
            file.mkdirs();


            try {
                new File(file, ".nomedia").createNewFile();
            } catch (Exception ex) {


                Log.i("SAN", "Can't create \".nomedia\" file in application external cache directory");
                return null; // The thumbnails can't be saved, the URI is null


            }
        }

        String path = file + File.separator + file_url;

        return path;

    }

    /**
     * Mirrors the stock controller's visibility onto the player's extra controls so both hide and
     * show together.
     */
    @Override
    public void onVisibilityChange(int visibility) {
        if (visibility == View.GONE) {
            playerView.hideControls();
            playerView.hideController();
        } else {
            playerView.showControls();
            playerView.showController();
        }

    }

    /**
     * Pauses by clearing playWhenReady, which keeps the player and its position;
     * refreshPlayPauseButton then updates the icon.
     */
    public void pausePlayer() {
        if (playerView != null && playerView.getPlayer() != null) {
            playerView.getPlayer().setPlayWhenReady(false);
            playerView.refreshPlayPauseButton();
        }

    }

    /**
     * Rebuilds the player; onResume uses it after a pause. Offline, it plays the device-bound
     * decrypted copy when its .rp marker exists, otherwise the encrypted file through
     * ContentProviderImpl. Online with a URL it prepares the stream; online without one it
     * restores the play overlay without preparing, so the user's tap fetches a URL.
     */
    public void playVideo(String videoUrl, boolean autoplay, long resumePosition, int resumeWindow, ArrayList<Note> vnoteList,
                          boolean isrevisionadded, long playbackPosition, long playbackDuration, boolean isOnline, String videospeed, String subTitleUrl) {
        // Overlays are hidden while loading; the empty-URL branch below turns them back on.
        if (isOnline) {
            playerView.setVisibility(View.VISIBLE);
            playerView.loadingProgress.setVisibility(View.VISIBLE);
            playerView.playContainer.setVisibility(View.GONE);
            playerView.vNoteContainer.setVisibility(View.GONE);
            playerView.revisionContainer.setVisibility(View.GONE);
            playerView.defaultSpeedText.setVisibility(View.GONE);
            playerView.mediumSpeedText.setVisibility(View.GONE);
            playerView.fastSpeedText.setVisibility(View.GONE);
            tv_user_hint.setVisibility(View.GONE);
            onlineOfflineIconContainer.setVisibility(View.GONE);
        }
        VideoSDK.attach(this);
        String encrytionUrl = SharedPrefs.getString2("pref_video_enc_url", getResources().getString(AppResources.ResString.service_url_video_encryption), getActivity());
        VideoSDK.getInstance(getActivity(), "", "", "", "").SetBaseUrl(encrytionUrl);
        wasPaused = false;
        DataSource.Factory mediaDataSourceFactory = ((RoboApplication) getActivity().getApplication())
                .createDataSourceFactory(true,BANDWIDTH_METER);
        // type is 1 when the application reports extensions and 0 otherwise; it is passed through
        // to preparePlayer.
        int type = ((RoboApplication) getActivity().getApplication()).hasExtensions() ? 1 : 0;
        playerView.setControllerVisibilityListener(this);
        playerView.setActivity(getActivity());
        playerView.setListener(this);
        playerView.setFullscreenMode(false);
        // Window, position and speed are restored before preparePlayer so playback continues where
        // it stopped.
        playerView.restorePlaybackState(resumeWindow, resumePosition,videospeed);
        playerView.setIsRevisionVisible(true);
        playerView.setRevisionAdded(isrevisionadded,txtTitle.getText().toString().trim());
        playerView.requestFocus();
        this.vnoteList = vnoteList;
        playerView.setVNotes(this.vnoteList, productContentCode, AppUtils.getUserCode(getActivity()));
        // Both values nonzero means a finished session to record; onResume passes 0 and 0, so
        // resuming writes no activity.
        if (playbackPosition != 0 && playbackDuration != 0) {
            onVideoEnded(playbackPosition, playbackDuration);
        }

        playerView.setSubTitleUrl(subTitleUrl);
        if (!isOnline) {
            //offline play
            try {
                // The decrypted-copy marker is <sdcard>/<product>/<deviceId>/<deviceId>.rp; device
                // "D1" and product "P9" give ".../P9/D1/D1.rp".
                String mSdCardPath = SharedPrefs.getString2("pref_key_sdcard_location", "", getActivity());
                String mThumbPath = mSdCardPath + File.separator + AppUtils.getProductCode(getActivity()) + File.separator
                        + AppUtils.getDeviceId(getActivity());
                String decryptFilePath = mThumbPath + File.separator + AppUtils.getDeviceId(getActivity()) + ".rp";
                File myFile = new File(decryptFilePath);
                if (myFile.exists()) {
                    // Playback continues asynchronously in playVideoFile once VideoSDK has the
                    // file ready.
                    playDecryptedOffline(autoplay);
                } else {
                    String filePath = mSdCardPath + File.separator + AppUtils.getProductCode(getActivity()) + File.separator + videoFileName;
                    contentProvider = new ContentProviderImpl(getActivity());
                    contentProvider.enableReadOnlySupport();
                    contentProvider.setSharedFolderPath("/mnt/sdcard/shared");
                    contentProvider.setSharedFolderConstant("/mnt/sdcard/shared");
                    // getPlayableContent turns the encrypted file path into a URL the player can
                    // open; it is prepared without a key URL and with isEncrypted false.
                    Uri[] videoUri = {Uri.parse(contentProvider.getPlayableContent(filePath))};
                    playerView.preparePlayer(videoUri, "", false, type, mediaDataSourceFactory, BANDWIDTH_METER, autoplay);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            // A null or empty URL means no stream has been fetched yet.
            if (!TextUtils.isEmpty(videoUrl)) {
                Uri[] videoUri = {Uri.parse(videoUrl)};
                playerView.preparePlayer(videoUri, this.authToken, isEncrypted, type, mediaDataSourceFactory,BANDWIDTH_METER, autoplay);
            } else {
                playerView.loadingProgress.setVisibility(View.GONE);
                playerView.playContainer.setVisibility(View.VISIBLE);
                playerView.vNoteContainer.setVisibility(View.VISIBLE);
                playerView.revisionContainer.setVisibility(View.VISIBLE);
                playerView.defaultSpeedText.setVisibility(View.VISIBLE);
                playerView.mediumSpeedText.setVisibility(View.VISIBLE);
                playerView.fastSpeedText.setVisibility(View.VISIBLE);
            }

        }
    }

    /*
     * Play the file using file url
     */
    @Override
    public void playVideoFile(String filePath) {
        // VideoSDK callback with the playable path. It is kept in playableUrl so fullscreen can
        // reopen it, and autoplay follows mIsResumePlay, set by playDecryptedOffline.
        playableUrl=filePath;
        Uri[] videoUri = {Uri.parse(filePath)};
        DataSource.Factory mediaDataSourceFactory = ((RoboApplication) getActivity().getApplication())
                .createDataSourceFactory(true,BANDWIDTH_METER);
        int type = ((RoboApplication) getActivity().getApplication()).hasExtensions() ? 1 : 0;
        playerView.preparePlayer(videoUri, "", false, type, mediaDataSourceFactory, BANDWIDTH_METER, mIsResumePlay);
    }

    /**
     * VideoSDK failure callback: hides the loading bar and shows the text in the player.
     */
    @Override
    public void onError(String error) {
        loadingBar.setVisibility(View.GONE);
        playerView.showError(error);

    }


    /**
     * Redraws the save button from mDownloadStatus: 1 shows resume and hides the ring, 2 shows
     * saved and disables the button, any other value resets the ring to 0 and offers saving. The
     * percent text is hidden in every case.
     */
    private void updateDownloadButton() {
        downloadProgress.setVisibility(View.VISIBLE);
        downloadIcon.setVisibility(View.VISIBLE);
        tv_progress.setVisibility(View.GONE);
        if (mDownloadStatus == 1) {
            AppUtils.setIconText(getActivity(), downloadIcon, "\u01a3", getResources().getColor(AppResources.ResColor.white), Typeface.NORMAL, -1.0F);
            downloadIcon.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.video_download_resume_color), getResources().getColor(AppResources.ResColor.video_download_resume_color), 1));
            txtDownload.setText(getResources().getString(AppResources.ResString.resume_download));
            downloadContainer.setEnabled(true);
            downloadProgress.setVisibility(View.GONE);
        } else if (mDownloadStatus == 2) {
            AppUtils.setIconText(getActivity(), downloadIcon, "\u01a0", getResources().getColor(AppResources.ResColor.white), Typeface.NORMAL, -1.0F);
            downloadIcon.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.video_download_compeleted_color), getResources().getColor(AppResources.ResColor.video_download_compeleted_color), 1));
            txtDownload.setText(getResources().getString(AppResources.ResString.saved));
            downloadProgress.setVisibility(View.GONE);
            downloadContainer.setEnabled(false);
        } else {
            downloadProgress.setProgress(0.0F);
            AppUtils.setIconText(getActivity(), downloadIcon, "D", getResources().getColor(AppResources.ResColor.offline_color), Typeface.NORMAL, -1.0F);
            downloadIcon.setBackground(AppUtils.buildShapeBackground(0, getResources().getColor(AppResources.ResColor.video_download_start_color), 1));
            txtDownload.setText(getResources().getString(AppResources.ResString.save_offline));
            downloadContainer.setEnabled(true);
        }
        // Checks plays of saved videos: the limit comes from prefs with an integer-resource
        // default. With a limit of 3 and a count of 3 the limit error is shown over the player.
        int total_view_count = SharedPrefs.getInt2("pref_config_saved_video_total_count", getResources().getInteger(AppResources.ResInteger.saved_video_view_played_count_without_login), getActivity());
        int actual_view_count = SharedPrefs.getInt2("pref_config_saved_video_count", 0, getActivity());
        if (actual_view_count >= total_view_count) {
            playerView.showError(getResources().getString(AppResources.ResString.saved_video_offline_view_limit_reached));
        }
    }

    /**
     * Plays the saved HLS copy when its master playlist file exists and mDownloadStatus is 2;
     * otherwise asks the server for a content URL, answered in onRequestStart, or shows the
     * no-internet error without network. The player overlays are hidden first.
     */
    private void playOfflineOrOnline(boolean isOfflineAllowed) {
        playerView.setVisibility(View.VISIBLE);
        playerView.loadingProgress.setVisibility(View.VISIBLE);
        playerView.playContainer.setVisibility(View.GONE);
        playerView.vNoteContainer.setVisibility(View.GONE);
        playerView.revisionContainer.setVisibility(View.GONE);
        playerView.defaultSpeedText.setVisibility(View.GONE);
        playerView.mediumSpeedText.setVisibility(View.GONE);
        playerView.fastSpeedText.setVisibility(View.GONE);
        tv_user_hint.setVisibility(View.GONE);
        onlineOfflineIconContainer.setVisibility(View.GONE);
        // Path <external
        // files>/<product>/<subject>/<productContentCode>/manifest(format=m3u8-aapl), under the
        // same product/subject/content folder the download requests are given as localPath.
        String mThumbPath = getActivity().getExternalFilesDir(null) + File.separator + AppUtils.getProductCode(getActivity()) + File.separator
                + SharedPrefs.getString2("pref_key_course_structure_subject_code", "", getActivity()) + File.separator + productContentCode + File.separator
                + "manifest(format=m3u8-aapl)";
        File myFile = new File(mThumbPath);
        // Both checks are needed: the master playlist is written in the first download step, so
        // the file exists while status is still 1.
        if (myFile.exists() && mDownloadStatus == 2) {
            // Only calls from onPlayToggled pass true. Each such play adds one to the
            // saved-video count that updateDownloadButton compares with the limit.
            if (isOfflineAllowed) {
                int actual_view_count=SharedPrefs.getInt2("pref_config_saved_video_count",0,getActivity());
                SharedPrefs.putInt2("pref_config_saved_video_count", actual_view_count + 1, getActivity());
            }
            playableUrl = mThumbPath;
            Uri[] videoUri = {Uri.parse(mThumbPath)};
            DataSource.Factory mediaDataSourceFactory = ((RoboApplication) getActivity().getApplication())
                    .createDataSourceFactory(true,BANDWIDTH_METER);
            int type = ((RoboApplication) getActivity().getApplication()).hasExtensions() ? 1 : 0;
            playerView.preparePlayer(videoUri, authToken, isEncrypted, type, mediaDataSourceFactory, BANDWIDTH_METER, true);
        } else {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                ServiceController.getInstance(getActivity()).getService().getContentUrl(videoFileName, productContentCode,RequestType.USER_ACCESS_CONTENT_URL_EXTERNAL, this);
            } else {
                playerView.showError(getResources().getString(AppResources.ResString.al_no_internet_msg));
            }
        }
    }

    /*
    * Play decrypted content of downloaded file
    * */
    private void playDecryptedOffline(boolean isResumePlay) throws SecurityException, IOException {
        mIsResumePlay=isResumePlay;
        String mSdCardPath = SharedPrefs.getString2("pref_key_sdcard_location", "", getActivity());
        // VideoSDK's working folder is <sdcard>/<product>/<deviceId>, the folder checked for the
        // .rp marker.
        String mThumbPath = mSdCardPath + File.separator + AppUtils.getProductCode(getActivity()) + File.separator
                + AppUtils.getDeviceId(getActivity());
        playerView.setVisibility(View.VISIBLE);
        playerView.setErrorVisible(false);
        tv_user_hint.setVisibility(View.GONE);
        onlineOfflineIconContainer.setVisibility(View.GONE);
        String filePath = mSdCardPath + File.separator + AppUtils.getProductCode(getActivity()) + File.separator + videoFileName;
        if(getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
            Log.d("SAN after Decryption", filePath);
        }
        try {
            VideoSDK.getInstance(getActivity(), mThumbPath, AppUtils.getProductCode(getActivity()), AppUtils.getLicenseKey(getActivity()), AppUtils.getDeviceId(getActivity())).PlayContent(filePath);
        } catch (Exception exception) {
            // A message containing EDBI003 triggers an UnblockRequest instead of an error; only a
            // failure of that request is shown. A null message is shown as "Unknown error".
            if(exception.getMessage()!=null&&exception.getMessage().contains("EDBI003")){
                try {
                    VideoSDK.getInstance(getActivity(), mThumbPath, AppUtils.getProductCode(getActivity()), AppUtils.getLicenseKey(getActivity()), AppUtils.getDeviceId(getActivity())).UnblockRequest(2, "");
                } catch (Exception e) {
                    playerView.showError(e.getMessage()==null?"Unknown error":e.getMessage());
                }
            }else{
                playerView.showError(exception.getMessage()==null?"Unknown error":exception.getMessage());

            }
        }
    }

    /*
    * play encrypted file (using content provider)
    * */
    private void playEncryptedOffline() throws SecurityException, IOException {
        // Opens the encrypted local file through a new ContentProviderImpl and plays its URL
        // without autoplay; security, license and I/O exceptions go to the caller, which turns
        // them into messages.
        String mSdCardPath = SharedPrefs.getString2("pref_key_sdcard_location", "", getActivity());
        playerView.setVisibility(View.VISIBLE);
        playerView.setErrorVisible(false);
        tv_user_hint.setVisibility(View.GONE);
        onlineOfflineIconContainer.setVisibility(View.GONE);
        contentProvider = new ContentProviderImpl(getActivity());
        contentProvider.enableReadOnlySupport();
        contentProvider.setSharedFolderPath("/mnt/sdcard/shared");
        contentProvider.setSharedFolderConstant("/mnt/sdcard/shared");
        String filePath = mSdCardPath + File.separator + AppUtils.getProductCode(getActivity()) + File.separator + videoFileName;
        playableUrl= contentProvider.getPlayableContent(filePath);
        if(getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
            Log.d("SAN after Decryption", playableUrl);
        }

        Uri[] videoUri = {Uri.parse(playableUrl)};
        DataSource.Factory mediaDataSourceFactory = ((RoboApplication) getActivity().getApplication())
                .createDataSourceFactory(true,BANDWIDTH_METER);
        int type = ((RoboApplication) getActivity().getApplication()).hasExtensions() ? 1 : 0;
        playerView.preparePlayer(videoUri, "", false, type, mediaDataSourceFactory, BANDWIDTH_METER, false);

    }

    /**
     * Called from onCreateView. Besides finding views it configures the player (visibility
     * listener, activity, not fullscreen) before onActivityCreated runs, and tablets get
     * setControlsVisibility(true,false).
     */
    private void bindViews(View coursestructureView) {
        txtTitle = (TextView) coursestructureView.findViewById(AppResources.ResId.txtTitle);
        txtDuration = (TextView) coursestructureView.findViewById(AppResources.ResId.txtDuration);
        txtView = (TextView) coursestructureView.findViewById(AppResources.ResId.txtView);
        mDivider = coursestructureView.findViewById(AppResources.ResId.divider);
        mVideoDetailContainer = (LinearLayout) coursestructureView.findViewById(AppResources.ResId.video_detail_container);
        mVideoContainer = (RelativeLayout) coursestructureView.findViewById(AppResources.ResId.fragmentVideo);
        coursestructure_sr = (ScrollView) coursestructureView.findViewById(AppResources.ResId.coursestructure_sr);
        txtMyRating = (TextView) coursestructureView.findViewById(AppResources.ResId.txtMyRating);
        txtOverallRating = (TextView) coursestructureView.findViewById(AppResources.ResId.txtOverallRating);
        img_empty = (TextView) coursestructureView.findViewById(AppResources.ResId.img_empty);
        txt_no_module = (TextView) coursestructureView.findViewById(AppResources.ResId.txt_no_module);
        noDataText = (TextView) coursestructureView.findViewById(AppResources.ResId.coursestructurenodatatv);
        testListContainer = (LinearLayout) coursestructureView.findViewById(AppResources.ResId.testlist_container);
        playerView = (RoboExoPlayerView) coursestructureView.findViewById(AppResources.ResId.player_view);
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();
        playerView.setActivity(getActivity());
        playerView.setFullscreenMode(false);
        if(AppUtils.isTablet(getActivity())||AppUtils.isLargeTablet(getActivity())){
            playerView.setControlsVisibility(true,false);
        }


        headerText = (TextView) coursestructureView.findViewById(AppResources.ResId.txtHeader);
        testRecycler = (RecyclerView) coursestructureView.findViewById(AppResources.ResId.recyclerView);
        loadingBar = (ProgressBar) coursestructureView.findViewById(AppResources.ResId.avcontainer_progressbar);
        // Tints the loading spinner red with SRC_IN, which keeps its shape and replaces its
        // colour.
        loadingBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);

        onlinePlayIcon = (TextView) coursestructureView.findViewById(AppResources.ResId.online_play_icon);
        offlinePlayIcon = (TextView) coursestructureView.findViewById(AppResources.ResId.offline_play_icon);

        offlineContainer = (LinearLayout) coursestructureView.findViewById(AppResources.ResId.offline_container);
        onlineContainer = (LinearLayout) coursestructureView.findViewById(AppResources.ResId.online_container);
        tv_user_hint = (TextView) coursestructureView.findViewById(AppResources.ResId.tv_user_hint);
        onlineOfflineIconContainer = (LinearLayout) coursestructureView.findViewById(AppResources.ResId.online_offline_icon_container);

        // Both play-choice containers get selector backgrounds with the same corner radius
        // resource, each with its own pressed and normal colours.
        AppUtils.setSelectorBackground(getActivity(), onlineContainer, 1, AppResources.ResColor.transparent_bg,
                AppResources.ResColor.online_pressed_color, AppResources.ResColor.online_color, AppResources.ResColor.online_color,
                getResources().getInteger(AppResources.ResInteger.video_play_online_radius));

        AppUtils.setSelectorBackground(getActivity(), offlineContainer, 1, AppResources.ResColor.transparent_bg,
                AppResources.ResColor.offline_pressed_color, AppResources.ResColor.offline_color, AppResources.ResColor.offline_color,
                getResources().getInteger(AppResources.ResInteger.video_play_online_radius));


        sampleRateText = (TextView) coursestructureView.findViewById(AppResources.ResId.txtSampleRate);
        downloadIcon = (TextView) coursestructureView.findViewById(AppResources.ResId.txtDownloadIcon);
        tv_progress = (TextView) coursestructureView.findViewById(AppResources.ResId.tv_progress);

        txtDownload = (TextView) coursestructureView.findViewById(AppResources.ResId.txtDownload);

        ratingContainer = (RelativeLayout) coursestructureView.findViewById(AppResources.ResId.RatingContainer);
        downloadContainer = (RelativeLayout) coursestructureView.findViewById(AppResources.ResId.downloadContainer);

        downloadProgress = (HoloCircularProgressBar) coursestructureView.findViewById(AppResources.ResId.video_download_status);
        coinIcon = (ImageView) coursestructureView.findViewById(AppResources.ResId.img_video_coin);
    }

    ImageView coinIcon;

    /**
     * Numbers the help items for the current layout. Rating is step 1. With a video shown
     * (noVideoText gone): play 2, v-note 3, revision 4, speed 5, and tests 6 if the list is
     * visible, so lastHelpStep is 5 or 6. With no video but tests: tests 2 and the video steps 0.
     * With neither, lastHelpStep stays 1.
     */
    public void updateHelpSteps() {
        currentHelpStep=1;ratingHelpStep=1;lastHelpStep=1;
        if(playerView.noVideoText.getVisibility()==View.GONE){
            videoPlayHelpStep=2;vnoteHelpStep=3;revisionHelpStep=4;speedHelpStep=5;lastHelpStep=5;
            if(testRecycler.getVisibility()==View.VISIBLE){
                testHelpStep=6;lastHelpStep=6;
            }
        }else{
            if(testRecycler.getVisibility()==View.VISIBLE){
                testHelpStep=2;lastHelpStep=2;
                videoPlayHelpStep=0;vnoteHelpStep=0;revisionHelpStep=0;speedHelpStep=0;
            }
        }

    }

    /**
     * Shows the overlay for currentHelpStep by testing each step number in turn; the first match
     * picks anchor, title and text. The speed, rating and test branches also check for the last
     * step, which relabels the button "got it", clears isHelpShown and sets isGotIt. The skip pref
     * is passed to AppUtils.showHelpOverlay.
     */
    public void showHelpOverlay() {
        String header = "", description = "",isLast;
        boolean isGotIt=false;
        // This int named Gravity hides android.view.Gravity inside the method; 0 and 1 are passed
        // through unchanged.
        int Gravity = 0;
        ViewGroup anchorView = null;
        // Starts from the saved show-help flag; the last step overrides it to false.
        boolean isHelpShown = SharedPrefs.getBoolean2("pref_key_is_help_show_curriculum", true, getActivity());
        isLast=getResources().getString(AppResources.ResString.next);
        // Order matters: when two step numbers coincide the earlier branch wins. With no video the
        // video steps are 0, so step 1 falls through to rating.
        if (currentHelpStep == videoPlayHelpStep) {
            header = getResources().getString(AppResources.ResString.play);
            anchorView = playerView.playContainer;
            description = getResources().getString(AppResources.ResString.video_play_desc);
            Gravity = 0;
            isGotIt=false;
        } else if (currentHelpStep == vnoteHelpStep) {
            header = getResources().getString(AppResources.ResString.vnote);
            anchorView = playerView.vNoteContainer;
            description = getResources().getString(AppResources.ResString.vnote_desc);
            Gravity = 0;
            isGotIt=false;
        } else if (currentHelpStep == revisionHelpStep) {
            header = getResources().getString(AppResources.ResString.revision);
            anchorView = playerView.revisionContainer;
            description = getResources().getString(AppResources.ResString.revision_desc);
            Gravity = 0;
            isGotIt=false;
        } else if (currentHelpStep == speedHelpStep) {
            header = getResources().getString(AppResources.ResString.help_video_speed_title);
            anchorView = playerView.speedContainer;
            Gravity = 1;
            description = getResources().getString(AppResources.ResString.help_video_speed_desc);
            if (currentHelpStep == lastHelpStep) {
                isLast=getResources().getString(AppResources.ResString.gotit);
                isHelpShown = false;
                isGotIt=true;
            }


        } else if (currentHelpStep == ratingHelpStep) {
            header = getResources().getString(AppResources.ResString.rating);
            anchorView = ratingContainer;
            Gravity = 0;
            description = getResources().getString(AppResources.ResString.rating_desc);
            isGotIt=false;
            if (currentHelpStep == lastHelpStep) {
                isLast=getResources().getString(AppResources.ResString.gotit);
                isHelpShown = false;
                isGotIt=true;
            }
        } else if (currentHelpStep == testHelpStep) {
            header = getResources().getString(AppResources.ResString.test_tile);
            anchorView = testRecycler;
            Gravity = 1;
            description = getResources().getString(AppResources.ResString.test_tile_desc);
            isGotIt=false;
            if (currentHelpStep == lastHelpStep) {
                isLast=getResources().getString(AppResources.ResString.gotit);
                isHelpShown = false;
                isGotIt=true;
            }

        }
        AppUtils.showHelpOverlay(getActivity(), anchorView, header, isLast, description, isGotIt, isHelpShown, Gravity, this, SharedPrefs.getBoolean2("pref_key_is_help_skip_show_curriculum", false, getActivity()));

    }


    /**
     * Called by the overlay's next action. When the skip option was visible, the skip-shown pref
     * is set and automatic help is turned off. The step then advances and the next overlay shows
     * while it is within lastHelpStep; the test step scrolls the page down to the list, any other
     * step scrolls to the top.
     */
    @Override
    public void onHelpNext(boolean isSkipVisible) {
        if (isSkipVisible) {
            SharedPrefs.putBoolean2("pref_key_is_help_skip_show_curriculum", true, getActivity());
            if (SharedPrefs.getBoolean2("pref_key_is_help_show_curriculum", true, getActivity())) {
                SharedPrefs.putBoolean2("pref_key_is_help_show_curriculum", false, getActivity());
            }
        }

        currentHelpStep++;
        // With lastHelpStep 5, finishing step 5 moves to 6 and no further overlay is shown.
        if (currentHelpStep != 0 && currentHelpStep<=lastHelpStep) {
            showHelpOverlay();
            if(currentHelpStep==testHelpStep){
                coursestructure_sr.fullScroll(ScrollView.FOCUS_DOWN);
            }else{
                coursestructure_sr.fullScroll(ScrollView.FOCUS_UP);
            }
        }


    }

    /**
     * The checkbox is inverted against the pref: checked stores false, so onCourseLoaded no longer
     * opens help on its own; unchecked stores true.
     */
    @Override
    public void onHelpShowChanged(boolean isCheked) {

        if (isCheked) {
            SharedPrefs.putBoolean2("pref_key_is_help_show_curriculum", false, getActivity());
        } else {
            SharedPrefs.putBoolean2("pref_key_is_help_show_curriculum", true, getActivity());
        }
    }

    /**
     * Called only from onCourseLoaded once a video item exists, so taps on these four containers
     * do nothing until the course has loaded.
     */
    private void setClickListeners() {
        downloadContainer.setOnClickListener(this);
        ratingContainer.setOnClickListener(this);
        offlineContainer.setOnClickListener(this);
        onlineContainer.setOnClickListener(this);


    }

    /**
     * Only tablets are relaid out here; setupIcons lets tablets follow the sensor, and phones are
     * not touched by this method.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(AppUtils.isTablet(getActivity())||AppUtils.isLargeTablet(getActivity())) {
            Log.d("SAN", "CourseStructureTab-->" + newConfig.orientation);
            applyOrientation(newConfig.orientation);
        }
    }

    /**
     * Landscape hides tests, divider and details and sizes the video to the display; portrait
     * restores the dimension-resource size. An open rating dialog is dismissed and rebuilt, since
     * showRatingDialog picks its layout from the current orientation. V-notes are set again
     * afterwards, with an empty list when none were loaded.
     */
    private void applyOrientation(int orientation) {
        if(orientation== Configuration.ORIENTATION_LANDSCAPE) {
            if (mRatingDialog != null && mRatingDialog.isShowing()) {
                mRatingDialog.dismiss();
                mRatingDialog = null;
                showRatingDialog();
            }
            testListContainer.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
            mVideoDetailContainer.setVisibility(View.GONE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Display pixels, for example 1920 by 1200 in landscape, become the container's width
            // and the player's width and height; the container's height is not changed in this
            // branch.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoContainer.getLayoutParams();
            layoutParams.width = displayMetrics.widthPixels;
            layoutParams.height = displayMetrics.heightPixels;
            mVideoContainer.getLayoutParams().width = layoutParams.width;
            playerView.getLayoutParams().height = layoutParams.height;
            playerView.getLayoutParams().width = layoutParams.width;
            playerView.getLayoutParams().height = layoutParams.height;

            playerView.setFullscreenMode(true);
        }
        else {
            if (mRatingDialog != null && mRatingDialog.isShowing()) {
                mRatingDialog.dismiss();
                mRatingDialog = null;
                showRatingDialog();
            }
            testListContainer.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
            mVideoDetailContainer.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoContainer.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(AppResources.ResDimen.video_container_width);
            layoutParams.height = (int) getResources().getDimension(AppResources.ResDimen.video_container_height);

            mVideoContainer.getLayoutParams().width = layoutParams.width;
            mVideoContainer.getLayoutParams().height = layoutParams.height;
            playerView.getLayoutParams().width = layoutParams.width;
            playerView.getLayoutParams().height = layoutParams.height;
            playerView.setFullscreenMode(false);
        }
        if(vnoteList==null) {
            playerView.setVNotes(new ArrayList<Note>(), productContentCode, AppUtils.getUserCode(getActivity()));
        }else{
            playerView.setVNotes(vnoteList,productContentCode,AppUtils.getUserCode(getActivity()));
        }

    }

    /**
     * Assigns font icons and backgrounds to the empty-state, play-choice, download and rating
     * views; on tablets the activity follows the sensor so the screen rotates with the device.
     */
    private void setupIcons() {
        AppUtils.setIconText(getActivity(), img_empty, "\u00df", getResources().getColor(AppResources.ResColor.no_data_icon_color),
                Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.empty_image_size));
        AppUtils.setIconText(getActivity(), onlinePlayIcon, "\u00a7", getResources().getColor(AppResources.ResColor.online_color), Typeface.NORMAL, -1.0F);
        AppUtils.setIconText(getActivity(), offlinePlayIcon, "v", getResources().getColor(AppResources.ResColor.offline_color), Typeface.NORMAL, -1.0F);
        AppUtils.setIconText(getActivity(), downloadIcon, "D", getResources().getColor(AppResources.ResColor.offline_color), Typeface.NORMAL, -1.0F);
        AppUtils.setIconText(getActivity(), sampleRateText, "\u0129", getResources().getColor(AppResources.ResColor.offline_color), Typeface.NORMAL, -1.0F);
        downloadIcon.setBackground(AppUtils.buildShapeBackground(0, getResources().getColor(AppResources.ResColor.video_download_start_color), 1));
        sampleRateText.setBackground(AppUtils.buildShapeBackground(0, getResources().getColor(AppResources.ResColor.offline_color), 1));

        if(AppUtils.isTablet(getActivity())||AppUtils.isLargeTablet(getActivity())){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * The host must implement DownloadStateListener; any other activity makes attaching fail with
     * a ClassCastException. In the support Fragment, onAttach(Context) calls this overload, so the
     * onAttach(Context) override below must keep its super call.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            downloadStateListener = (DownloadStateListener) activity;

        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IVideoCompletedListner");
        }


    }

    /**
     * Marks the fragment gone and stops the download chain. The course task and the current
     * download task are cancelled without interrupting; in AsyncTask this lets doInBackground
     * finish but skips onPostExecute. Older download tasks see mIsDownloadstarted false and post
     * nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mIsDestroyed=true;
        mIsDownloadstarted=false;
        downloadStateListener=null;
        if(loadCourseTask!=null&&loadCourseTask.getStatus()!= AsyncTask.Status.FINISHED){
            loadCourseTask.cancel(false);
        }
        loadCourseTask=null;
        cancelDownloadTask();
    }

    /**
     * Repeats the onDetach cleanup; each step sets a flag or checks and nulls its field, so
     * running both leaves the same state as running one.
     */
    @Override

    public void onDestroy() {
        super.onDestroy();
        mIsDestroyed=true;
        mIsDownloadstarted=false;
        downloadStateListener=null;
        if(getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
            Log.i("SAN", "CourseStructre_OnDestroy");
        }
        if(loadCourseTask!=null&&loadCourseTask.getStatus()!= AsyncTask.Status.FINISHED){
            loadCourseTask.cancel(false);
        }
        loadCourseTask=null;
        cancelDownloadTask();

    }

    /**
     * Success callback for requests that name this fragment as listener, and also the entry point
     * onPostExecute uses for its synthesized segment and verify steps. A content URL response
     * prepares the stream with autoplay; each download response gets a new VideoDownloadTask while
     * a download is running and is dropped otherwise. Other types, such as the final status
     * update, are ignored.
     */
    @Override
    public void onRequestStart(RequestInfo requestInfo) {

        RequestType requestType = requestInfo.getListener();
        switch (requestType) {
            case USER_ACCESS_CONTENT_URL_EXTERNAL:
                try {
                    // The response for this type is a TokenResponse; a failed cast, like any other
                    // exception here, shows the no-video message in the player.
                    TokenResponse tokenResponse = (TokenResponse) requestInfo;
                    videoUrl = tokenResponse.getUrl();
                    playableUrl=tokenResponse.getUrl();
                    isEncrypted = tokenResponse.isEncrypted();
                    // The root URL pref (resource default) followed by the get-video-key path
                    // formatted with productContentCode.
                    authToken = SharedPrefs.getString2("pref_api_root_url", getActivity().getResources().getString(AppResources.ResString.service_url_root), getActivity()) + String.format(getActivity().getResources().
                            getString(AppResources.ResString.service_url_get_video_key), productContentCode);
                    Uri[] videoUri = {Uri.parse(videoUrl)};
                    DataSource.Factory mediaDataSourceFactory = ((RoboApplication) getActivity().getApplication())
                            .createDataSourceFactory(true,BANDWIDTH_METER);
                    int type = ((RoboApplication) getActivity().getApplication()).hasExtensions() ? 1 : 0;
                    playerView.setSubTitleUrl(tokenResponse.getSubTitlePath());
                    playerView.preparePlayer(videoUri, authToken, isEncrypted, type, mediaDataSourceFactory,BANDWIDTH_METER, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    playerView.showError(getResources().getString(AppResources.ResString.al_no_video_avl));
                }
                break;
            case APP_DOWNLOAD_MANIFEST:
            case VIDEO_DOWNLOAD_MANIFEST_1:
            case VIDEO_DOWNLOAD_CHUNKS:
            case VIDEO_DOWNLOAD_VERIFY:
                if(mIsDownloadstarted) {
                    // A new task per response; the field keeps only the latest one for
                    // cancellation.
                    downloadTask = new VideoDownloadTask(requestType);
                    downloadTask.execute(requestInfo);
                }
                break;
            default:
                break;
        }


    }

    /**
     * Failure callback; the response's url field carries the message text. With text, content URL
     * and token errors go to the player and others to a toast; without text, a content URL failure
     * shows a generic error in the player and others a generic toast.
     */
    @Override
    public void onRequestEnd(RequestInfo requestInfo) {
        RequestType requestType = requestInfo.getListener();


        if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {

            switch (requestType) {
                case USER_ACCESS_CONTENT_URL_EXTERNAL:
                case USER_AUTHENTICATION_TOKEN_GENERATION:
                    playerView.showError(requestInfo.getUrl());
                    break;
                default:
                    AppUtils.showToast(getActivity(), requestInfo.getUrl(), 0, Gravity.CENTER);
                    break;
            }
        } else {
            switch (requestType) {
                case USER_ACCESS_CONTENT_URL_EXTERNAL:
                    playerView.showError(getResources().getString(AppResources.ResString.generic_error));
                    break;
                default:
                    AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.generic_error), 0, Gravity.CENTER);
                    break;
            }
        }

    }

    /**
     * Opens a test or its solution from the test list. isTest true pauses playback, stops any
     * download and opens the welcome screen with a scene transition on the tapped container. false
     * opens the solution only when a TestDetail with a paper question code exists and the item has
     * a solution status, otherwise a toast. Both paths log a tracking event.
     */
    @Override
    public void onItemSelected(ContentItem item, Boolean isTest, LinearLayout testContainer) {

        // Each selection resets the test mode pref to NORMAL before a test screen is opened.
        SharedPrefs.putString2("pref_key_test_type", AppConstants.TestMode.NORMAL.toString(), getActivity());
        String databaseName = AppUtils.getDatabaseName(getActivity());
        if (!TextUtils.isEmpty(item.getTestCode())) {
            HashMap<String, Object> gtm = new HashMap<>();
            gtm.put("test_name", item.getProductContentDisplayName());
            if (isTest) {
                gtm.put("Action_performed", "test_started");
                pausePlayer();
                cancelDownload();
                SharedPrefs.putBoolean2("pref_key_test_soln_viewed", true, getActivity());
                Intent testDetailInfoIntent = new Intent(getActivity(), TestWelcomeScreen.class);
                testDetailInfoIntent.putExtra("NoofQuestion", item.getDimension2Value());
                testDetailInfoIntent.putExtra("TestCategory", item.getTestCategoryName());
                testDetailInfoIntent.putExtra("ChapterCode", item.getChapterCode());
                testDetailInfoIntent.putExtra("testDisplayName", item.getProductContentDisplayName());
                testDetailInfoIntent.putExtra("ContentTypeCode", item.getContentTypeCode());
                testDetailInfoIntent.putExtra("TestCode", item.getTestCode());
                testDetailInfoIntent.putExtra("ProductContentCode", item.getProductContentCode());
                // The duration must be an integer string; "30" passes 30, and a non-numeric value
                // throws NumberFormatException before the activity starts.
                testDetailInfoIntent.putExtra("Duration", Integer.parseInt(item.getDimension3Value()));
                testDetailInfoIntent.putExtra("isTest", isTest);
                testDetailInfoIntent.putExtra("testTypeCode", item.getContentTypeCode());
                testDetailInfoIntent.putExtra("isAvSolution", item.getPendingFlag());
                testDetailInfoIntent.putExtra("isTextSolution", item.getCompletedFlag());
                testDetailInfoIntent.putExtra("solutionStatus", item.getSolutionStatus());
                testDetailInfoIntent.putExtra("isquestionChanged", item.getIsQuestionUpdated());
                // Pairs the tapped container with the name "testcontainer" for the shared-element
                // transition.
                Pair<View, String> p2 = Pair.create((View) testContainer, "testcontainer");
                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(getActivity(), p2);
                startActivity(testDetailInfoIntent, options.toBundle());

            } else {
                gtm.put("Action_performed", "test_solution_viewed");
                gtm.put("solution_viewed", "Yes");
                // The solution needs the test detail stored for this test code; its paper question
                // code goes to the solution screen.
                TestDetail testDetail = DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).getTestDetail(item.getTestCode());
                if (testDetail != null && !TextUtils.isEmpty(testDetail.getPaperQuestionCode())) {
                    String questionCode = testDetail.getPaperQuestionCode();
                    if (!TextUtils.isEmpty(item.getSolutionStatus())) {
                        pausePlayer();
                        SharedPrefs.putBoolean2("pref_key_test_soln_viewed", true, getActivity());
                        Intent testSolutionIntent = new Intent(getActivity(), TestDisplayActivity.class);
                        testSolutionIntent.putExtra("QuestionCode", questionCode);
                        testSolutionIntent.putExtra("Duration", Integer.parseInt(item.getDimension3Value()));
                        testSolutionIntent.putExtra("TestCode", item.getTestCode());
                        testSolutionIntent.putExtra("ProductContentCode", item.getProductContentCode());
                        testSolutionIntent.putExtra("isTest", isTest);
                        testSolutionIntent.putExtra("testTypeCode", item.getContentTypeCode());
                        testSolutionIntent.putExtra("isAvSolution", item.getPendingFlag());
                        testSolutionIntent.putExtra("isTextSolution", item.getCompletedFlag());
                        testSolutionIntent.putExtra("testDisplayName", item.getProductContentDisplayName());
                        testSolutionIntent.putExtra("solutionStatus", item.getSolutionStatus());
                        startActivity(testSolutionIntent);
                    } else {
                        AppUtils.showToast(getActivity(), getActivity().getString(AppResources.ResString.al_solution_not_available), 1, Gravity.CENTER);
                    }
                } else {
                    AppUtils.showToast(getActivity(), getActivity().getString(AppResources.ResString.al_solution_not_available), 1, Gravity.CENTER);
                }


            }
            AppUtils.trackEvent(getActivity(), gtm, "Test");
        } else {
            // Here the gravity argument is the literal 1 rather than Gravity.CENTER; it is passed
            // through to showToast.
            AppUtils.showToast(getActivity(), getActivity().getString(AppResources.ResString.al_test_not_available), 0, 1);
        }
    }

    /**
     * Records a viewing session. A session under 5 seconds (rounded) writes nothing. Otherwise an
     * activity row is stored, the saved position reset and the view count updated; above 90% it
     * also pauses, rewinds and tells the host through onContentSelected. total must be nonzero,
     * since the long division throws on 0.
     */
    @Override
    public void onVideoEnded(long current, long total) {
        // Rounded to whole seconds, so 4,500 ms already counts as 5 and passes the threshold;
        // 95,000 of 100,000 ms gives 95 seconds and 95 percent.
        int timePassedInSec = Math.round(current / 1000.0F);
        int completePercentage = (int) ((current * 100 / total));
        // Minute-precision access timestamp in the default locale.
        final SimpleDateFormat _sdfForServiceTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        int addViewCount = 0;
        String databaseName = AppUtils.getDatabaseName(getActivity());
        // Reset so the next play starts from the beginning; -1 is the position written.
        resumeWindow = 0;
        resumePosition = -1L;
        if (timePassedInSec >= 5)

        {
            UserActivity userActivity = new UserActivity();
            userActivity.setUserCode(AppUtils.getUserCode(getActivity()));
            userActivity.setUserActivityIndividualId(AppUtils.generateId(userActivity.getUserCode(), "ACT-CONTENT-I-ID"));
            userActivity.setAccessDate(_sdfForServiceTime.format(new Date()));

            // Batch and center default to "0"; a non-empty user batch pref overrides the product
            // batch.
            String defaultBatch = "0";
            String defaultcenter = "0";
            try {

                defaultBatch = SharedPrefs.getString2("pref_uservo_productvo_batchcode", "0", getActivity());
                defaultcenter = SharedPrefs.getString2("pref_uservo_productvo_centercode", "0", getActivity());
                String batchCode = SharedPrefs.getString2("pref_user_batch_code", "", getActivity());
                if (!TextUtils.isEmpty(batchCode))
                    defaultBatch = batchCode;
            } catch (Exception e) {
                if(getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
                    e.printStackTrace();
                }

            }
            userActivity.setCenterCode(defaultcenter);
            userActivity.setBatchCode(defaultBatch);

            userActivity.setAccessDuration(String.valueOf(timePassedInSec));

            userActivity.setProductContentCode(productContentCode);
            userActivity.setProductCode(AppUtils.getProductCode(getActivity()));
            DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).insertUserActivity(userActivity, 0);
            // Stored position 0 in window 0 makes the lesson reopen from the start.
            DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).savePlaybackPosition(productContentCode, 0L, 0);
            // Returns the stored count for this content, user, batch and center, which the
            // branches below adjust.
            addViewCount = DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).getViewCount(productContentCode, AppUtils.getUserCode(getActivity())
                    , userActivity.getBatchCode(), userActivity.getCenterCode());
            // Above 90% counts as a completed view, so a stored 2 becomes 3.
            if (completePercentage > 90) {

                addViewCount = addViewCount + 1;
                DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).updateViewCount(userActivity, addViewCount + "", "");
                // The finished lesson waits paused at its start, and the host gets the module
                // code.
                playerView.getPlayer().setPlayWhenReady(false);
                playerView.getPlayer().seekTo(0L);
                downloadStateListener.onContentSelected(contentCode);

            } else {
                // Partial views: with no earlier views the count stays 0 and the duration is
                // blanked; with earlier views it still rises by one, so 2 becomes 3 at 50 percent.
                if (addViewCount == 0) {
                    userActivity.setAccessDuration("");
                } else {
                    addViewCount = addViewCount + 1;
                }
                DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).updateViewCount(userActivity, addViewCount + "", "");

            }

            // The label and viewCount follow the updated number, which the rating check below
            // reads.
            txtView.setText(String.format(getResources().getString(AppResources.ResString.video_view_count_label), String.valueOf(addViewCount)));
            this.viewCount = String.valueOf(addViewCount);


            // Upload starts only with network and a non-empty user code.
            if (AppUtils.isNetworkAvailable(getActivity()) && !AppUtils.getUserCode(getActivity()).isEmpty()) {
                MTDataDownlaodService.uploadUserActivity(getActivity(), productContentCode, AppUtils.getProductCode(getActivity()), AppUtils.getUserCode(getActivity()));
            }

            // The first recorded view on a tablet sets the video-completed pref.
            if (addViewCount == 1 && (AppUtils.isTablet(getActivity()) || AppUtils.isLargeTablet(getActivity()))) {
                SharedPrefs.putBoolean2("pref_key_video_completed", true, getActivity());
            }

        }
        // Checked even for short sessions, using the count from the last update or from loading; a
        // count of exactly "1" asks for a rating.
        if (viewCount.equals("1")) {
            showRatingDialog();
        }
    }

    /**
     * Hands playback to VideoViewActivity: position and window are saved, this player is released,
     * and the URL, key URL, revision state, title, speed, v-notes and subtitles are passed along;
     * local plays also pass the SD-card file name. The activity starts it for result, so the
     * result goes to the activity's onActivityResult, not to this fragment.
     */
    @Override
    public void onFullscreenToggled(boolean shouldLoadivityVideo) {
        if(shouldLoadivityVideo) {
            if (playerView != null&&playerView.getPlayer()!=null) {
                resumePosition = playerView.getPlayer().getCurrentPosition();
                resumeWindow = playerView.getPlayer().getCurrentWindowIndex();
            }

            playerView.releasePlayer();
            Intent videoIntent = new Intent(getActivity(), VideoViewActivity.class);
            videoIntent.putExtra("path", playableUrl);
            videoIntent.putExtra("isLocked", true);
            videoIntent.putExtra("shouldAutoStart",playerView.getPlayer().getPlayWhenReady());
            videoIntent.putExtra("resumeWindow", resumeWindow);
            videoIntent.putExtra("resumePosition", resumePosition);
            videoIntent.putExtra("isrevisionadded",isRevisionAdded);
            videoIntent.putExtra("backEnabled", false);
            videoIntent.putExtra("productContentCode",productContentCode);
            videoIntent.putExtra("title",txtTitle.getText().toString());
            videoIntent.putExtra("videospeed", playerView.getSelectedVideoSpeed());

            if(!mIsonline) {
                videoIntent.putExtra("isOnline", false);
                videoIntent.putExtra("videoOffOrgPath", videoFileName);
            }else{
                videoIntent.putExtra("isOnline",true);
            }
            if (isEncrypted) {
                videoIntent.putExtra("authtoken", authToken);
                videoIntent.putExtra("isEncrypted", true);
            } else {
                videoIntent.putExtra("authtoken", "");
                videoIntent.putExtra("isEncrypted", false);
            }
            // The list is passed as is and may be null when the item has no v-notes.
            videoIntent.putParcelableArrayListExtra("vnotedata", vnoteList);
            videoIntent.putExtra("isvnotevisible",true);
            videoIntent.putExtra("subtitlepath",playerView.getSubTitleUrl());
            getActivity().startActivityForResult(videoIntent, 1887);
        }
    }

    /**
     * Play-button handler. In online mode it goes to playOfflineOrOnline; in offline mode only
     * when the SD-card file is missing, since a present file is played by the offline paths chosen
     * in onCourseLoaded.
     */
    @Override
    public void onPlayToggled(boolean isRequested) {
        if(isRequested){
            if(AppUtils.isOnlineMode(getActivity())){
                playOfflineOrOnline(isRequested);
            }else{

                String mSdCardPath = SharedPrefs.getString2("pref_key_sdcard_location", "", getActivity());
                String filePath = mSdCardPath + File.separator + AppUtils.getProductCode(getActivity()) + File.separator+ videoFileName;
                File dowloadedFile=new File(filePath);
                if(!dowloadedFile.exists()){
                    playOfflineOrOnline(isRequested);
                }
            }
        }
    }

    /**
     * Routes taps on the rating, offline, online and save containers. Offline plays the encrypted
     * file and turns license and security exceptions into messages; online calls
     * playOfflineOrOnline without counting a saved play. Save starts the confirm and
     * server-approval chain, or offers to abort while a download runs.
     */
    @Override
    public void onClick(View view) {

        if (view == ratingContainer) {

            pausePlayer();
            showRatingDialog();

        } else if (view == offlineContainer) {
            mIsonline = false;
            try {
                playEncryptedOffline();
            } catch (LicenseExpiredException licenseExpirndException) {
                if(getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
                    licenseExpirndException.printStackTrace();
                }
                playerView.showError(getResources().getString(AppResources.ResString.al_content_expired));
            } catch (SecurityException secuException) {
                if(getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
                    secuException.printStackTrace();
                }
                playerView.showError(getResources().getString(AppResources.ResString.al_content_migration_not_done));
            }
            catch (Exception e) {
                // Other exceptions are printed in debug builds and leave the player as it was.
                if(getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
                    e.printStackTrace();
                }
            }
        } else if (view == onlineContainer) {
            mIsonline = true;
            playOfflineOrOnline(false);
        } else if (view == downloadContainer) {
            if (!mIsDownloadstarted) {

                // Starting a download needs network; the server must approve it before anything is
                // fetched.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    AppUtils.showConfirmDialog(downloadContainer, getActivity(), getResources().getString(AppResources.ResString.download_confirmation_title),
                            getResources().getString(AppResources.ResString.download_confirmation_desc), new AddRemoveCallback() {
                        @Override
                        public void onAdded(Object result) {
                            final String userid = AppUtils.getUserCode(getActivity());
                            // The status request reports 1 for this user and content; its reply
                            // decides whether the download may begin.
                            ServiceController.getInstance(getActivity()).getService().updateVideoDownloadStatus(userid, productContentCode,
                                    1, RequestType.USER_VIDEO_DOWNLOAD_STATUS, new RequestListener() {
                                @Override
                                public void onRequestStart(RequestInfo requestInfo) {
                                    // The reply is JSON with isSuccess, AllowDownload and an
                                    // optional Message; both flags must be true. A missing flag or
                                    // bad JSON throws JSONException and shows the
                                    // unable-to-download toast; a refusal shows Message.
                                    String res = requestInfo.getUrl();
                                    if (!TextUtils.isEmpty(res)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(res);
                                            boolean isSuccess = jsonObject.getBoolean("isSuccess");
                                            boolean allowDownload = jsonObject.getBoolean("AllowDownload");
                                            String message = jsonObject.has("Message") ? jsonObject.getString("Message") :
                                                    getResources().getString(AppResources.ResString.message_unable_to_download_video);

                                            if (isSuccess && allowDownload) {
                                                // Status 2 (already saved) starts nothing; 0 and 1
                                                // both run the whole chain again, and the segment
                                                // step skips files already on disk.
                                                if (mDownloadStatus == 1 || mDownloadStatus == 0){
                                                    HashMap<String, Object> gtm = new HashMap<>();
                                                    gtm.put("Action_performed", "video_downloaded");
                                                    // This "completed" value is replaced just below,
                                                    // because put on an existing key overwrites it:
                                                    // status 0 logs "started" and 1 logs "resume".
                                                    gtm.put("status", "completed");
                                                    gtm.put("course_name", AppUtils.getCourseName(getActivity()));
                                                    gtm.put("subject_name", SharedPrefs.getString2("pref_key_course_structure_subject_display_name", "", getActivity()));

                                                    if (mDownloadStatus == 0)
                                                        gtm.put("status", "started");
                                                    else
                                                        gtm.put("status", "resume");
                                                    AppUtils.trackEvent(getActivity(), gtm, "Content_View");
                                                    // Counters reset, the started flag set and status 1
                                                    // stored under "<contentCode>_pref_key_video_state",
                                                    // for example "M12_pref_key_video_state", before any
                                                    // download request goes out.
                                                    mChunksDownloaded=0;
                                                    mManifest1Size=0;
                                                    mManifest2Size=0;
                                                    mManifest3Size=0;
                                                    mIsDownloadstarted=true;
                                                    mDownloadStatus = 1;
                                                    SharedPrefs.putBoolean2("pref_key_video_state_changed", true, getActivity());
                                                    SharedPrefs.putInt2(String.format("%1$s_pref_key_video_state", contentCode), mDownloadStatus, getActivity());
                                                    downloadStateListener.onDownloadStatusChanged(mDownloadStatus, contentCode);
                                                    downloadIcon.setVisibility(View.INVISIBLE);
                                                    tv_progress.setVisibility(View.VISIBLE);
                                                    downloadProgress.setVisibility(View.VISIBLE);
                                                    // Posted with no delay, so the ring reset runs on a
                                                    // later pass of the UI loop, after the visibility
                                                    // changes above.
                                                    downloadProgress.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            downloadProgress.setProgress(0f);
                                                        }
                                                    }, 0);
                                                    txtDownload.setText(getResources().getString(AppResources.ResString.saving_offline));
                                                    // Without a URL from an earlier play the content URL
                                                    // is fetched first, and the download starts from its
                                                    // response.
                                                    if (TextUtils.isEmpty(playableUrl)) {
                                                        ServiceController.getInstance(getActivity()).getService().getContentUrl(videoFileName, productContentCode,
                                                                RequestType.USER_ACCESS_CONTENT_URL_EXTERNAL, new RequestListener() {
                                                                    @Override
                                                                    public void onRequestStart(RequestInfo requestInfo) {

                                                                        TokenResponse tokenResponse = (TokenResponse) requestInfo;

                                                                        // A URL containing ".mp4", in any case, points to a
                                                                        // single file rather than a playlist, so the
                                                                        // download is refused and status returns to 0;
                                                                        // ".../lesson.MP4" is refused.
                                                                        if (tokenResponse.getUrl().toLowerCase().contains(".mp4")) {
                                                                            mIsDownloadstarted = false;
                                                                            mDownloadStatus = 0;
                                                                            downloadStateListener.onDownloadStatusChanged(mDownloadStatus, contentCode);
                                                                            AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.video_not_available_for_download), 0, Gravity.CENTER);
                                                                            updateDownloadButton();

                                                                        } else {
                                                                            videoUrl = tokenResponse.getUrl();
                                                                            playableUrl = tokenResponse.getUrl();
                                                                            isEncrypted = tokenResponse.isEncrypted();
                                                                            authToken = SharedPrefs.getString2("pref_api_root_url", getActivity().getResources().getString(AppResources.ResString.service_url_root), getActivity()) + String.format(getActivity().getResources().
                                                                                    getString(AppResources.ResString.service_url_get_video_key), productContentCode);

                                                                            // Relative target folder
                                                                            // <product>/<subject>/<productContentCode>; the
                                                                            // playlist response returns to
                                                                            // CourseStructureTab.onRequestStart as
                                                                            // APP_DOWNLOAD_MANIFEST.
                                                                            String localPath = AppUtils.getProductCode(getActivity()) + File.separator
                                                                                    + SharedPrefs.getString2("pref_key_course_structure_subject_code", "", getActivity()) + File.separator
                                                                                    + productContentCode;

                                                                            ServiceController.getInstance(getActivity()).getService().downloadManifest(playableUrl,
                                                                                    authToken, localPath, RequestType.APP_DOWNLOAD_MANIFEST, CourseStructureTab.this);

                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onRequestEnd(RequestInfo requestInfo) {
                                                                        RequestType requestType = requestInfo.getListener();

                                                                        if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {

                                                                            switch (requestType) {

                                                                                case USER_ACCESS_CONTENT_URL_EXTERNAL:
                                                                                    if (requestInfo.getCode() == 602) {
                                                                                        playerView.showError(requestInfo.getUrl());
                                                                                    } else {
                                                                                        playerView.showError(requestInfo.getUrl());
                                                                                    }
                                                                                    break;
                                                                                default:
                                                                                    AppUtils.showToast(getActivity(), requestInfo.getUrl(), 0, Gravity.CENTER);
                                                                                    break;
                                                                            }
                                                                        } else {
                                                                            AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.generic_error), 0, Gravity.CENTER);
                                                                        }
                                                                        // Status was set to 1 before this request, so after
                                                                        // a failure the button offers resume.
                                                                        updateDownloadButton();
                                                                    }
                                                                });

                                                    } else if (playableUrl.toLowerCase().contains(".mp4")) {
                                                        // Same refusal as above when the stored URL already
                                                        // points to an .mp4 file.
                                                        mIsDownloadstarted = false;
                                                        mDownloadStatus = 0;
                                                        downloadStateListener.onDownloadStatusChanged(mDownloadStatus, contentCode);
                                                        AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.video_not_available_for_download), 0, Gravity.CENTER);
                                                        updateDownloadButton();
                                                    } else {
                                                        // A stored playlist URL starts the download directly
                                                        // with the current authToken.
                                                        String localPath = AppUtils.getProductCode(getActivity()) + File.separator
                                                                + SharedPrefs.getString2("pref_key_course_structure_subject_code", "", getActivity()) + File.separator
                                                                + productContentCode;
                                                        ServiceController.getInstance(getActivity()).getService().downloadManifest(playableUrl,
                                                                authToken, localPath, RequestType.APP_DOWNLOAD_MANIFEST, CourseStructureTab.this);
                                                    }
                                                }
                                            } else {
                                                AppUtils.showToast(getActivity(), message, 0, Gravity.CENTER);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.message_unable_to_download_video), 0, Gravity.CENTER);
                                        }
                                    } else {
                                        AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.message_unable_to_download_video), 0, Gravity.CENTER);
                                    }
                                }

                                // The status request failed: its message or a generic toast is
                                // shown and nothing else changes.
                                @Override
                                public void onRequestEnd(RequestInfo requestInfo) {
                                    if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {
                                        AppUtils.showToast(getActivity(), requestInfo.getUrl(), 0, Gravity.CENTER);
                                    } else {
                                        AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.message_unable_to_download_video), 0, Gravity.CENTER);
                                    }
                                }
                            });

                        }

                        @Override
                        public void onRemoved(Object result) {

                        }
                    });

                } else {
                    AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.al_no_internet_msg), 0, Gravity.CENTER);
                }
            } else {
                // While a download runs, a tap offers to abort; confirming calls cancelDownload,
                // which keeps mDownloadStatus, so the button shows resume when it was 1.
                AppUtils.showConfirmDialog(downloadContainer, getActivity(), getResources().getString(AppResources.ResString.download_confirmation_title),
                        getResources().getString(AppResources.ResString.abort_download_desc), new AddRemoveCallback() {
                    @Override
                    public void onAdded(Object result) {
                        cancelDownload();
                    }

                    @Override
                    public void onRemoved(Object result) {

                    }
                });
            }


        }

    }

    /**
     * Stops the running download: counters reset, the flag cleared so pending tasks post nothing,
     * the current task cancelled and the button redrawn. mDownloadStatus, the playlist totals and
     * mIsDownloadCompleted are left as they are.
     */
    private void cancelDownload() {

        if(mIsDownloadstarted) {
            mChunksDownloaded = 0;
            mManifest1Size = 0;
            mManifest2Size = 0;
            mManifest3Size = 0;
            mIsDownloadstarted = false;
            cancelDownloadTask();
            updateDownloadButton();
        }

    }
    /*
        * Show Rating dialog list on rate content items
        * */
    private void showRatingDialog() {
        // Needs network. The current rating comes from txtMyRating's tag: 1 to 5 highlights that
        // option and disables the lower ones, so 3 highlights Good and disables the first two; -1
        // selects nothing. Each option highlights itself, resets the others, plays the overshoot
        // animation, whose end closes the dialog, and submits its value.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showToast(getActivity(), "To rate this video lecture, please connect to internet.", 1,Gravity.CENTER);
        } else {
            mRatingDialog = new Dialog(getActivity(), AppResources.ResStyle.Theme_Dialog_Translucent);
            mRatingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Portrait uses the mobile layout and landscape the other; applyOrientation relies on
            // this when it rebuilds the dialog.
            if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                mRatingDialog.setContentView(AppResources.ResLayout.rating_popup_mobile);
            else
                mRatingDialog.setContentView(AppResources.ResLayout.rating_popup);

            mRatingDialog.setCanceledOnTouchOutside(false);
            mRatingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mRatingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            mRatingDialog.getWindow().getAttributes().windowAnimations = AppResources.ResStyle.Theme_Dialog_Translucent;
            mRatingDialog.show();

            //get the linear layouts for all ratings
            LinearLayout ratingPopup = (LinearLayout) mRatingDialog.findViewById(AppResources.ResId.RatingPopup);
            LinearLayout didntHelp = (LinearLayout) mRatingDialog.findViewById(AppResources.ResId.DidntHelpContainer);
            LinearLayout canbeBetter = (LinearLayout) mRatingDialog.findViewById(AppResources.ResId.CanbeBetterContainer);
            LinearLayout good = (LinearLayout) mRatingDialog.findViewById(AppResources.ResId.GoodContainer);
            LinearLayout veryGood = (LinearLayout) mRatingDialog.findViewById(AppResources.ResId.VeryGoodContainer);
            LinearLayout iAmLovingIt = (LinearLayout) mRatingDialog.findViewById(AppResources.ResId.IamLovingItContainer);

            //get the linear layout icons
            TextView txtPopupTitle = (TextView) mRatingDialog.findViewById(AppResources.ResId.txtPopupTitle);
            final TextView iconDidntHelp = (TextView) mRatingDialog.findViewById(AppResources.ResId.txtIconDidntHelp);
            final TextView txtDidntHelp = (TextView) mRatingDialog.findViewById(AppResources.ResId.txtDidntHelp);
            final TextView iconCanbeBetter = (TextView) mRatingDialog.findViewById(AppResources.ResId.txtIconCanbeBetter);
            final TextView txtCanbeBetter = (TextView) mRatingDialog.findViewById(AppResources.ResId.txtCanbeBetter);
            final TextView iconGood = (TextView) mRatingDialog.findViewById(AppResources.ResId.txtIconGood);
            final TextView txtGood = (TextView) mRatingDialog.findViewById(AppResources.ResId.txtGood);
            final TextView iconVeryGood = (TextView) mRatingDialog.findViewById(AppResources.ResId.txtIconVeryGood);
            final TextView txtVeryGood = (TextView) mRatingDialog.findViewById(AppResources.ResId.txtVeryGood);
            final TextView iconIamLovingIt = (TextView) mRatingDialog.findViewById(AppResources.ResId.txtIconIamLovingIt);
            final TextView txtIamLovingIt = (TextView) mRatingDialog.findViewById(AppResources.ResId.txtIamLovingIt);
            final Button btnRate = (Button) mRatingDialog.findViewById(AppResources.ResId.btnRate);
            final Button btnCancelRating = (Button) mRatingDialog.findViewById(AppResources.ResId.btnRateCancel);


            //set the text-icons for all rates
            AppUtils.setIconText(getActivity(), iconDidntHelp, "\u011d", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
            AppUtils.setIconText(getActivity(), iconCanbeBetter, "\u011f", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
            AppUtils.setIconText(getActivity(), iconGood, "\u0127", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
            AppUtils.setIconText(getActivity(), iconVeryGood, "\u012c", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
            AppUtils.setIconText(getActivity(), iconIamLovingIt, "\u0129", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));

            AppUtils.applyFont(getActivity(), txtPopupTitle, getString(AppResources.ResString.opensans_bold_3));
            AppUtils.applyFont(getActivity(), txtDidntHelp, getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(getActivity(), txtCanbeBetter, getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(getActivity(), txtGood, getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(getActivity(), txtVeryGood, getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(getActivity(), txtIamLovingIt, getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(getActivity(), btnRate, getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(getActivity(), btnCancelRating, getString(AppResources.ResString.opensans_regular_2));


            //set the background drawables for the main container and the buttons
            ratingPopup.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F}, 2, Color.WHITE));
            btnRate.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(AppResources.ResColor.rating_fill_color), new float[]{8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F}, 2, getResources().getColor(AppResources.ResColor.rating_fill_color)));
            btnRate.setTextColor(Color.WHITE);
            btnCancelRating.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(AppResources.ResColor.transparent_bg), new float[]{8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F}, 2, getResources().getColor(AppResources.ResColor.rating_fill_color)));
            btnCancelRating.setTextColor(getResources().getColor(AppResources.ResColor.rating_fill_color));
            // The rate button is hidden; its listener below submits 5 if it is ever shown.
            btnRate.setVisibility(View.GONE);

            // Check if the user has already rated the item
            if (Integer.parseInt(txtMyRating.getTag().toString()) == 1) {

                // The tag holds a String from onCourseLoaded or an Integer from submitRating;
                // toString followed by parseInt reads both.
                iconIamLovingIt.setTag(0);

                iconDidntHelp.setTag(1);
                iconCanbeBetter.setTag(0);
                iconGood.setTag(0);
                iconVeryGood.setTag(0);

                iconDidntHelp.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.rating_fill_color), 0, 0));
                AppUtils.setIconText(getActivity(), iconDidntHelp, "\u011e", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));

            } else if (Integer.parseInt(txtMyRating.getTag().toString()) == 2) {

                iconIamLovingIt.setTag(0);

                iconDidntHelp.setTag(0);
                iconCanbeBetter.setTag(1);
                iconGood.setTag(0);
                iconVeryGood.setTag(0);

                didntHelp.setEnabled(false);

                iconCanbeBetter.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.rating_fill_color), 0, 0));
                AppUtils.setIconText(getActivity(), iconCanbeBetter, "\u0122", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));


            } else if (Integer.parseInt(txtMyRating.getTag().toString()) == 3) {

                iconIamLovingIt.setTag(0);

                iconDidntHelp.setTag(0);
                iconCanbeBetter.setTag(0);
                iconGood.setTag(1);
                iconVeryGood.setTag(0);

                didntHelp.setEnabled(false);
                canbeBetter.setEnabled(false);

                iconGood.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.rating_fill_color), 0, 0));
                AppUtils.setIconText(getActivity(), iconGood, "\u012d", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));

            } else if (Integer.parseInt(txtMyRating.getTag().toString()) == 4) {

                iconIamLovingIt.setTag(0);
                iconDidntHelp.setTag(0);
                iconCanbeBetter.setTag(0);
                iconGood.setTag(0);
                iconVeryGood.setTag(1);

                didntHelp.setEnabled(false);
                canbeBetter.setEnabled(false);
                good.setEnabled(false);

                iconVeryGood.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.rating_fill_color), 0, 0));
                AppUtils.setIconText(getActivity(), iconVeryGood, "\u012b", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));

            } else if (Integer.parseInt(txtMyRating.getTag().toString()) == 5) {

                iconIamLovingIt.setTag(1);
                iconDidntHelp.setTag(0);
                iconCanbeBetter.setTag(0);
                iconGood.setTag(0);
                iconVeryGood.setTag(0);

                didntHelp.setEnabled(false);
                canbeBetter.setEnabled(false);
                good.setEnabled(false);
                veryGood.setEnabled(false);

                iconIamLovingIt.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.rating_fill_color), 0, 0));
                AppUtils.setIconText(getActivity(), iconIamLovingIt, "\u0128", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));

            }

            btnRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnRate.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(AppResources.ResColor.rating_fill_color), new float[]{8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F}, 2, getResources().getColor(AppResources.ResColor.rating_fill_color)));
                    btnRate.setTextColor(Color.WHITE);

                    if (mRatingDialog.isShowing()) {
                        mRatingDialog.dismiss();
                    }

                    submitRating(5);
                }
            });
            btnCancelRating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRatingDialog.dismiss();
                }
            });

            // One animation instance is shared by all options; its end closes the dialog, so a
            // selection closes it after the bounce.
            final Animation overshootAnim = AnimationUtils.loadAnimation(getActivity(), AppResources.ResAnim.overshoot);
            overshootAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mRatingDialog.isShowing()) {
                        mRatingDialog.dismiss();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Each option handler follows this pattern with its own icon and value; submitRating
            // runs at once, before the animation ends.
            didntHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    iconDidntHelp.setTag(1);
                    iconDidntHelp.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.rating_fill_color), 0, 0));
                    iconDidntHelp.startAnimation(overshootAnim);
                    AppUtils.setIconText(getActivity(), iconDidntHelp, "\u011e", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtDidntHelp.setTextColor(getResources().getColor(AppResources.ResColor.rating_fill_color));

                    //deselect all others
                    AppUtils.setIconText(getActivity(), iconCanbeBetter, "\u011f", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtCanbeBetter.setTextColor(Color.GRAY);
                    iconCanbeBetter.setBackground(null);
                    iconCanbeBetter.setTag(0);

                    AppUtils.setIconText(getActivity(), iconGood, "\u0127", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtGood.setTextColor(Color.GRAY);
                    iconGood.setBackground(null);
                    iconGood.setTag(0);

                    AppUtils.setIconText(getActivity(), iconVeryGood, "\u012c", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtVeryGood.setTextColor(Color.GRAY);
                    iconVeryGood.setTag(0);
                    iconVeryGood.setBackground(null);

                    AppUtils.setIconText(getActivity(), iconIamLovingIt, "\u0129", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtIamLovingIt.setTextColor(Color.GRAY);
                    iconIamLovingIt.setTag(0);
                    iconIamLovingIt.setBackground(null);

                    submitRating(1);

                }
            });

            canbeBetter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    iconCanbeBetter.setTag(1);
                    iconCanbeBetter.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.rating_fill_color), 0, 0));
                    iconCanbeBetter.startAnimation(overshootAnim);
                    AppUtils.setIconText(getActivity(), iconCanbeBetter, "\u0122", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtCanbeBetter.setTextColor(getResources().getColor(AppResources.ResColor.rating_fill_color));

                    //deselect all others
                    AppUtils.setIconText(getActivity(), iconDidntHelp, "\u011d", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtDidntHelp.setTextColor(Color.GRAY);
                    iconDidntHelp.setBackground(null);
                    iconDidntHelp.setTag(0);

                    AppUtils.setIconText(getActivity(), iconGood, "\u0127", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtGood.setTextColor(Color.GRAY);
                    iconGood.setBackground(null);
                    iconGood.setTag(0);

                    AppUtils.setIconText(getActivity(), iconVeryGood, "\u012c", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtVeryGood.setTextColor(Color.GRAY);
                    iconVeryGood.setTag(0);
                    iconVeryGood.setBackground(null);

                    AppUtils.setIconText(getActivity(), iconIamLovingIt, "\u0129", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtIamLovingIt.setTextColor(Color.GRAY);
                    iconIamLovingIt.setTag(0);
                    iconIamLovingIt.setBackground(null);

                    submitRating(2);

                }
            });


            good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    iconGood.setTag(1);
                    iconGood.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.rating_fill_color), 0, 0));
                    iconGood.startAnimation(overshootAnim);
                    AppUtils.setIconText(getActivity(), iconGood, "\u012d", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtGood.setTextColor(getResources().getColor(AppResources.ResColor.rating_fill_color));

                    //deselect all others
                    AppUtils.setIconText(getActivity(), iconDidntHelp, "\u011d", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtDidntHelp.setTextColor(Color.GRAY);
                    iconDidntHelp.setBackground(null);
                    iconDidntHelp.setTag(0);

                    AppUtils.setIconText(getActivity(), iconCanbeBetter, "\u011f", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtCanbeBetter.setTextColor(Color.GRAY);
                    iconCanbeBetter.setBackground(null);
                    iconCanbeBetter.setTag(0);

                    AppUtils.setIconText(getActivity(), iconVeryGood, "\u012c", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtVeryGood.setTextColor(Color.GRAY);
                    iconVeryGood.setTag(0);
                    iconVeryGood.setBackground(null);

                    AppUtils.setIconText(getActivity(), iconIamLovingIt, "\u0129", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtIamLovingIt.setTextColor(Color.GRAY);
                    iconIamLovingIt.setTag(0);
                    iconIamLovingIt.setBackground(null);

                    submitRating(3);

                }
            });


            veryGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    iconVeryGood.setTag(1);
                    iconVeryGood.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.rating_fill_color), 0, 0));
                    iconVeryGood.startAnimation(overshootAnim);
                    AppUtils.setIconText(getActivity(), iconVeryGood, "\u012b", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtVeryGood.setTextColor(getResources().getColor(AppResources.ResColor.rating_fill_color));

                    //deselect all others
                    AppUtils.setIconText(getActivity(), iconDidntHelp, "\u011d", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtDidntHelp.setTextColor(Color.GRAY);
                    iconDidntHelp.setBackground(null);
                    iconDidntHelp.setTag(0);

                    AppUtils.setIconText(getActivity(), iconCanbeBetter, "\u011f", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtCanbeBetter.setTextColor(Color.GRAY);
                    iconCanbeBetter.setBackground(null);
                    iconCanbeBetter.setTag(0);

                    AppUtils.setIconText(getActivity(), iconGood, "\u0127", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtGood.setTextColor(Color.GRAY);
                    iconGood.setBackground(null);
                    iconGood.setTag(0);

                    AppUtils.setIconText(getActivity(), iconIamLovingIt, "\u0129", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtIamLovingIt.setTextColor(Color.GRAY);
                    iconIamLovingIt.setTag(0);
                    iconIamLovingIt.setBackground(null);

                    submitRating(4);

                }
            });


            iAmLovingIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    iconIamLovingIt.setTag(1);
                    iconIamLovingIt.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.rating_fill_color), 0, 0));
                    iconIamLovingIt.startAnimation(overshootAnim);
                    AppUtils.setIconText(getActivity(), iconIamLovingIt, "\u0128", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtIamLovingIt.setTextColor(getResources().getColor(AppResources.ResColor.rating_fill_color));

                    //deselect all others
                    AppUtils.setIconText(getActivity(), iconDidntHelp, "\u011d", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtDidntHelp.setTextColor(Color.GRAY);
                    iconDidntHelp.setBackground(null);
                    iconDidntHelp.setTag(0);

                    AppUtils.setIconText(getActivity(), iconCanbeBetter, "\u011f", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtCanbeBetter.setTextColor(Color.GRAY);
                    iconCanbeBetter.setBackground(null);
                    iconCanbeBetter.setTag(0);

                    AppUtils.setIconText(getActivity(), iconGood, "\u0127", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtGood.setTextColor(Color.GRAY);
                    iconGood.setBackground(null);
                    iconGood.setTag(0);

                    AppUtils.setIconText(getActivity(), iconVeryGood, "\u012c", Color.BLACK, Typeface.NORMAL, getResources().getDimension(AppResources.ResDimen.rating_icon_size));
                    txtVeryGood.setTextColor(Color.GRAY);
                    iconVeryGood.setTag(0);
                    iconVeryGood.setBackground(null);

                    submitRating(5);

                }
            });

        }


    }

    /**
     * Updates the screen first, then stores and sends. The chosen value is shown as the overall
     * figure until the server's average arrives. It is saved locally, the content code stored in a
     * pref, and sent; success marks the row synced, and both success and failure then fetch the
     * overall rating. The callbacks compare that pref so results for another content are not
     * written.
     */
    private void submitRating(int rating) {

        sampleRateText.setVisibility(View.GONE);
        txtOverallRating.setVisibility(View.VISIBLE);
        txtMyRating.setVisibility(View.VISIBLE);


        // The pattern "#.0" forces one decimal place, so 4 shows as "4.0".
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        txtOverallRating.setText(decimalFormat.format((float) rating).toString());
        txtOverallRating.setTextColor(getResources().getColor(AppResources.ResColor.rating_fill_color));
        txtOverallRating.setBackground(AppUtils.buildShapeBackground(0, getResources().getColor(AppResources.ResColor.rating_fill_color), 1));
        txtOverallRating.setVisibility(View.VISIBLE);


        // my_rate_container is looked up in the activity's view tree, not in the fragment's.
        getActivity().findViewById(AppResources.ResId.my_rate_container).setBackground(AppUtils.buildShapeBackground(-1, -1, 1));
        getActivity().findViewById(AppResources.ResId.my_rate_container).setVisibility(View.VISIBLE);


        txtMyRating.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.rating_fill_color), 0, 0));

        if (rating == 1) {
            AppUtils.setIconText(getActivity(), txtMyRating, "\u011e", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, -1.0F);
        } else if (rating == 2) {
            AppUtils.setIconText(getActivity(), txtMyRating, "\u0122", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, -1.0F);
        } else if (rating == 3) {
            AppUtils.setIconText(getActivity(), txtMyRating, "\u012d", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, -1.0F);
        } else if (rating == 4) {
            AppUtils.setIconText(getActivity(), txtMyRating, "\u012b", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, -1.0F);
        } else if (rating == 5) {
            AppUtils.setIconText(getActivity(), txtMyRating, "\u0128", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, -1.0F);
        }
        // Stored as an Integer; showRatingDialog reads it back through toString.
        txtMyRating.setTag(rating);

        final String databaseName = AppUtils.getDatabaseName(getActivity());

        // Marks which content this rating belongs to; callbacks compare it case-insensitively with
        // productContentCode before writing.
        SharedPrefs.putString2("pref_product_content_code_for_rating", productContentCode, getActivity());

        DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).saveContentRating(AppUtils.getProductCode(getActivity()), productContentCode, String.valueOf(rating), AppUtils.getUserCode(getActivity()));
        ServiceController.getInstance(getActivity()).getService().sendContentRating(AppUtils.getUserCode(getActivity()), productContentCode, rating + ""
                , RequestType.USER_SEND_CONTENT_RATING_DETAILS, new RequestListener() {
            @Override
            public void onRequestStart(RequestInfo requestInfo) {

                if (getActivity() != null && isAdded()&&!mIsDestroyed) {
                    if (SharedPrefs.getString2("pref_product_content_code_for_rating", "", getActivity()).
                            equalsIgnoreCase(productContentCode)) {
                        // Sets the isRatingSync column of this content's row in
                        // StudentContentActivitySummaryDetails.
                        DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).markAsSynced("StudentContentActivitySummaryDetails", "ProductContentCode", productContentCode, "isRatingSync");
                    }
                }
                // The overall average is fetched after the send so it replaces the figure shown
                // above; its value arrives in the response's url field.
                ServiceController.getInstance(getActivity()).getService().getContentRating(productContentCode, "", RequestType.USER_CONTENT_RATING_DETAILS_WITH_PRODUCT_CONTENT_CODE, new RequestListener() {
                    @Override
                    public void onRequestStart(RequestInfo requestInfo) {
                        if (getActivity() != null && isAdded()&&!mIsDestroyed) {
                            if (SharedPrefs.getString2("pref_product_content_code_for_rating", "", getActivity()).
                                    equalsIgnoreCase(productContentCode)) {
                                String[] ratinglist = {productContentCode, requestInfo.getUrl()};
                                ArrayList<String[]> list = new ArrayList<>();
                                list.add(ratinglist);
                                DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).saveOverallRatings(list);
                                txtOverallRating.setText(requestInfo.getUrl());
                                txtOverallRating.setTextColor(getResources().getColor(AppResources.ResColor.rating_fill_color));
                            }
                        }
                    }

                    @Override
                    public void onRequestEnd(RequestInfo requestInfo) {
                        if (getActivity() != null && isAdded()&&!mIsDestroyed) {
                            if (SharedPrefs.getString2("pref_product_content_code_for_rating", "", getActivity()).
                                    equalsIgnoreCase(productContentCode)) {
                                txtOverallRating.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

            }

            @Override
            public void onRequestEnd(RequestInfo requestInfo) {
                // A failed send still fetches and shows the overall figure, and the row is not
                // marked synced.
                if (getActivity() != null && isAdded()&&!mIsDestroyed) {
                    if (SharedPrefs.getString2("pref_product_content_code_for_rating", "", getActivity()).
                            equalsIgnoreCase(productContentCode)) {
                        ServiceController.getInstance(getActivity()).getService().getContentRating(productContentCode, "", RequestType.USER_CONTENT_RATING_DETAILS_WITH_PRODUCT_CONTENT_CODE, new RequestListener() {
                            @Override
                            public void onRequestStart(RequestInfo requestInfo) {
                                if (getActivity() != null && isAdded()&&!mIsDestroyed) {
                                    String[] ratinglist = {productContentCode, requestInfo.getUrl()};
                                    ArrayList<String[]> list = new ArrayList<>();
                                    list.add(ratinglist);
                                    DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).saveOverallRatings(list);
                                    txtOverallRating.setText(requestInfo.getUrl());
                                    txtOverallRating.setTextColor(getResources().getColor(AppResources.ResColor.rating_fill_color));
                                }
                            }

                            @Override
                            public void onRequestEnd(RequestInfo requestInfo) {
                                if (getActivity() != null && isAdded()&&!mIsDestroyed) {
                                    if (SharedPrefs.getString2("pref_product_content_code_for_rating", "", getActivity()).
                                            equalsIgnoreCase(productContentCode)) {
                                        txtOverallRating.setVisibility(View.VISIBLE);

                                    }
                                }
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * After a test (test-done flag set) the flag is cleared and the tests reloaded with the first
     * marked "R" so its result shows. If the fragment was paused, the player is rebuilt at the
     * saved position without autoplay.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SharedPrefs.getBoolean2("pref_key_test_done", false, getActivity())) {
            SharedPrefs.putBoolean2("pref_key_test_done", false, getActivity());
            if (testAdapter != null) {
                String databaseName = AppUtils.getDatabaseName(getActivity());
                ArrayList<ContentItem> itemArrayList = DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).getContentItems(SharedPrefs.getString2("pref_key_selected_module_code", "", getActivity()), "02", AppUtils.getUserCode(getActivity()));
                if (itemArrayList != null && itemArrayList.size() > 0) {
                    itemArrayList.get(0).setTestStatus("R");/*to display the result*/
                    testAdapter.setItems(itemArrayList);
                    testAdapter.notifyDataSetChanged();
                }
            }
        }
        if (wasPaused) {

            // The two zeros make playVideo skip session recording.
            playVideo(videoUrl, false, resumePosition, resumeWindow, vnoteList, isRevisionAdded,0,0,mIsonline, playerView.getSelectedVideoSpeed(), playerView.getSubTitleUrl());
        }
    }


    /**
     * Saves position and window to the database and releases the player; wasPaused tells onResume
     * to rebuild it. Queued Volley requests tagged with the content-URL type name are cancelled,
     * so their responses are not delivered to a released player.
     */
    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
        if(playerView!=null&&playerView.getPlayer()!=null){
            resumePosition = playerView.getPlayer().getCurrentPosition();
            resumeWindow = playerView.getPlayer().getCurrentWindowIndex();
            String databaseName = AppUtils.getDatabaseName(getActivity());
            DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).savePlaybackPosition(productContentCode, resumePosition, resumeWindow);
            playerView.releasePlayer();
        }
        VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(RequestType.USER_ACCESS_CONTENT_URL_EXTERNAL.toString());
    }
    /**
     * Cancels the latest download task without interrupting it and drops the reference.
     */
    private void cancelDownloadTask() {
        if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            downloadTask.cancel(false);
        }
        downloadTask = null;
    }

    /**
     * Same save as onPause, but written even without a player, using the values from the last
     * pause.
     */
    @Override
    public void onStop() {
        super.onStop();
        wasPaused=true;
        if(playerView!=null&&playerView.getPlayer()!=null) {
            resumePosition = playerView.getPlayer().getCurrentPosition();
            resumeWindow = playerView.getPlayer().getCurrentWindowIndex();
        }
        String databaseName = AppUtils.getDatabaseName(getActivity());
        DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).savePlaybackPosition(productContentCode, resumePosition, resumeWindow);
        playerView.releasePlayer();
        VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(RequestType.USER_ACCESS_CONTENT_URL_EXTERNAL.toString());
    }

    /**
     * Player callback for v-note edits. Only a call with isDeleted true is saved here; the new
     * list then replaces vnoteList and an upload starts when online.
     */
    @Override
    public void onVNoteRequested(ArrayList<Note> globalvNoteList, Note vNote, boolean isDeleted, String isNew, String lastUpdatedDate) {
        if (isDeleted) {
            String databaseName = AppUtils.getDatabaseName(getActivity());
            if (DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).saveNote(vNote, AppUtils.getUserCode(getActivity()), lastUpdatedDate)) {
                this.vnoteList = globalvNoteList;

                if(AppUtils.isNetworkAvailable(getActivity())) {
                    MTDataSyncService.startUploadVNote(getActivity(), AppUtils.getUserName(getActivity()), AppUtils.getUserCode(getActivity()), productContentCode);
                }

            }
        }
    }

    /**
     * Calls the support Fragment's version, which then calls onAttach(Activity) above.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Requests one media playlist: strings[0] is its URL and strings[1] the folder name from the
     * master playlist. The target is <product>/<subject>/<productContentCode>/<folder>, and the
     * response returns to onRequestStart with requestType and index.
     */
    private void startChunkDownload(String[] strings, int index, RequestType requestType) {
        String localPath = AppUtils.getProductCode(getActivity()) + File.separator
                + SharedPrefs.getString2("pref_key_course_structure_subject_code", "", getActivity()) + File.separator
                + productContentCode + File.separator + strings[1];
        ServiceController.getInstance(getActivity()).getService().downloadChunk(strings[0], strings[1], localPath, requestType, index, CourseStructureTab.this);
    }

    /**
     * Returns group 1 of the first match, or null when there is none; with REGEX_URI the line
     * #EXT-X-KEY:METHOD=AES-128,URI="k1" gives k1.
     */
    private String extractUriAttribute(String line, Pattern pattern) {
        final Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    public void onVideoPrepared() {

    }

    @Override
    public void onQuestionSelected(int position, int previousPosition) {

    }

    @Override
    public void onSolutionLimitReached() {

    }

    @Override
    public void onSuccess(String response) {

    }


    /**
     * One task per download step. requestType picks the work in downloadInBackground and the
     * follow-up in onPostExecute, where each step starts the next one through onRequestStart.
     * Progress is published as a fraction from 0 to 1. Started with execute(), which on API 11 and
     * later runs tasks one at a time in order.
     */
    public class VideoDownloadTask extends AsyncTask<RequestInfo, Float, Object> {
        /**
         * Lazy match of a quoted URI attribute value.
         */
        private final Pattern REGEX_URI = Pattern.compile("URI=\"(.+?)\"");
        RequestType requestType;
        @Override
        protected Object doInBackground(RequestInfo... params) {
            return downloadInBackground(params);
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            publishDownloadProgress(values);
        }

        public VideoDownloadTask(RequestType requestType) {
            this.requestType = requestType;
        }

        /**
         * Only the master-playlist task creates the notification objects and posts "Started";
         * later steps reuse mBuilder and mNotifyManager, so they depend on that task having run
         * first.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (requestType == RequestType.APP_DOWNLOAD_MANIFEST) {
                initNotification();
                showStartedNotification();
            }

        }
        /**
         * Hands out queued lines first, then non-blank trimmed lines from the reader, with one
         * line of look-ahead in next. parseManifest has already drained the reader into the queue,
         * so in practice every line comes from the queue.
         */
        private class ManifestLineReader {
            private final Queue<String> extraLines;
            private final BufferedReader reader;

            private String next;

            public ManifestLineReader(Queue<String> extraLines, BufferedReader reader) {
                this.extraLines = extraLines;
                this.reader = reader;
            }

            /**
             * Repeated calls give the same answer without consuming anything; only nextLine takes
             * the line.
             */
            public boolean hasNextLine() throws IOException {
                if (next != null) {
                    return true;
                }
                if (!extraLines.isEmpty()) {
                    next = extraLines.poll();
                    return true;
                }
                while ((next = reader.readLine()) != null) {
                    next = next.trim();
                    if (!next.isEmpty()) {
                        return true;
                    }
                }
                return false;
            }

            /**
             * Returns null at the end. After a final #EXT-X-STREAM-INF line that null makes
             * parseLines throw, and its catch keeps the entries found so far.
             */
            public String nextLine() throws IOException {
                String result = null;
                if (hasNextLine()) {
                    result = next;
                    next = null;
                }
                return result;
            }
        }

        /**
         * Runs the step named by requestType and returns the parsed list for playlist steps, or
         * null. Nothing runs once the download has been stopped. Any exception cancels the task,
         * so onPostExecute does not run, and shows the interrupted notification.
         */
        protected Object downloadInBackground(RequestInfo... params) {
            try {
                if(mIsDownloadstarted) {//Allow only valid download request
                    Object contentArray;
                    final String databaseName = AppUtils.getDatabaseName(getActivity());
                    switch (requestType) {
                        case APP_DOWNLOAD_MANIFEST:
                            //Common manifest file
                            updateInProgressNotification();
                            FileChunkResponse resVideoDownload = (FileChunkResponse) params[0];
                            if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
                                Log.d("SAN", "resVideoDownload.getFileName()" + resVideoDownload.getFileName());
                            }
                            String localPath = getActivity().getExternalFilesDir(null) + File.separator + resVideoDownload.getUrl() + File.separator + resVideoDownload.getFileName();
                            DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName, false).updateOfflineStatus(productContentCode, 1);
                            AppUtils.saveToFile(new String(resVideoDownload.getData()), localPath, true);
                            contentArray = parseManifest(resVideoDownload, false, "","");
                            if (contentArray != null) {
                                return contentArray;
                            }
                            break;
                        case VIDEO_DOWNLOAD_MANIFEST_1://media content manifest
                            // Media playlist: saved, then parsed while a rewritten copy goes to
                            // temp.txt beside it; parseLines swaps temp.txt in when the key file
                            // downloads.
                            FileChunkResponse resMedia = (FileChunkResponse) params[0];

                            if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
                                Log.d("SAN", "resVideoDownload.getFileName()" + resMedia.getFileName());
                            }
                            String mediaManifestFilePath = getActivity().getExternalFilesDir(null) + File.separator + resMedia.getUrl() + File.separator + resMedia.getFileName();
                            String tempManifestFilePath = getActivity().getExternalFilesDir(null) + File.separator + resMedia.getUrl() + File.separator + "temp.txt";
                            AppUtils.saveToFile(new String(resMedia.getData()), mediaManifestFilePath, true);
                            contentArray = parseManifest(resMedia, true, mediaManifestFilePath,tempManifestFilePath);

                            if (contentArray != null) {
                                return contentArray;
                            }
                            break;
                        case VIDEO_DOWNLOAD_CHUNKS:
                            FileChunkResponse response = (FileChunkResponse) params[0];
                            if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
                                Log.d("SAN", "resVideoDownload.getFileName()" + response.getFileName());
                            }
                            String chunkSongPath = getActivity().getExternalFilesDir(null) + File.separator + AppUtils.getProductCode(getActivity()) + File.separator
                                    + SharedPrefs.getString2("pref_key_course_structure_subject_code", "", getActivity()) + File.separator + productContentCode + File.separator
                                    + response.getContentName() + File.separator;

                            File chunkFileExists = new File(chunkSongPath + response.getFileName());
                            if (!chunkFileExists.exists()) {
                                String chunkResult = AppUtils.downloadFile(response.getUrl(), response.getFileName(), chunkSongPath, "");
                                if ("fail".equals(chunkResult)) {
                                    // A partly written segment would be skipped as present on
                                    // resume, so it is removed.
                                    chunkFileExists.delete();
                                    throw new IOException("Chunk download failed: " + response.getFileName());
                                }
                            }
                            // While sizes are missing the estimate assumes the unknown playlists
                            // match the known ones: a first size of 100 gives 300, so 30 finished
                            // segments show 0.1. With 100 and 120 known the total is 340; with all
                            // three it is their sum. mChunksDownloaded rises only in
                            // onPostExecute, so this segment is not yet counted.
                            if(mManifest1Size!=0&&mManifest2Size==0&&mManifest3Size==0){
                                int totalSize=mManifest1Size*3;
                                float progress = (float)mChunksDownloaded / totalSize;
                                publishProgress(progress);
                            }

                            if(mManifest1Size!=0&&mManifest2Size!=0&&mManifest3Size==0){
                                int totalSize=mManifest1Size+mManifest2Size*2;
                                float progress = (float)mChunksDownloaded / totalSize;
                                publishProgress(progress);
                            }

                            if(mManifest1Size!=0&&mManifest2Size!=0&&mManifest3Size!=0){
                                int totalSize=mManifest1Size+mManifest2Size+mManifest3Size;
                                float progress = (float)mChunksDownloaded / totalSize;
                                publishProgress(progress);
                            }

                            break;
                        case VIDEO_DOWNLOAD_VERIFY:
                            // Verify step: the content's offline status becomes 2 in the database;
                            // onPostExecute does the rest.
                            DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName, false).updateOfflineStatus(productContentCode, 2);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                // cancel(true) makes AsyncTask skip onPostExecute, so a failed segment is never
                // counted and verification is not reached in this run.
                cancel(true);
                showCompletionNotification(false);
            }
            return null;
        }

        /**
         * Called from onProgressUpdate on the main thread; posts to the ring's handler and does
         * nothing after stop or detach. The fraction is shown as a whole percent, so 0.457 becomes
         * 45 in the text and notification, while the ring gets the raw fraction.
         */
        protected void publishDownloadProgress(final Float... progress) {
            super.onProgressUpdate(progress);

            if (getActivity() != null && isAdded() && !mIsDestroyed&&mIsDownloadstarted) {
                downloadProgress.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && isAdded() && !mIsDestroyed) {
                            updateProgressNotification((int) (progress[0] * 100));
                            tv_progress.setText((int) (progress[0] * 100) + "%");
                            if(getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
                                Log.d("SAN", "onProgressUpdate-->" + String.valueOf(progress[0]));
                            }
                            downloadProgress.setProgress(progress[0]);
                        }

                    }
                }, 0);
            }

        }

        /**
         * Reads all non-blank trimmed lines into a queue, then parses them with a base URL taken
         * from playableUrl up to and including its last "/". For a media playlist the folder is
         * appended: "a/b/master.m3u8" and "720p" give "a/b/720p/". Empty input, an I/O error or
         * any other exception gives null.
         */
        private Object parseManifest(FileChunkResponse resVideoDownload, boolean isMediaContent, String manifestFilePath, String tempManifestFilePath) {
            ByteArrayInputStream in = new ByteArrayInputStream(resVideoDownload.getData());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            Queue<String> extraLines = new LinkedList<>();
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    line = line.trim();
                    if (line.isEmpty()) {
                        continue;
                    }
                    extraLines.add(line);
                }
                if (extraLines.size() > 0) {
                    try {
                        ArrayList<String[]> contentArray;
                        if (requestType == RequestType.VIDEO_DOWNLOAD_MANIFEST_1) {
                            final String baseUrl = playableUrl.substring(0, playableUrl.lastIndexOf("/") + 1) + resVideoDownload.getContentName() + File.separator;
                            contentArray = parseLines(new ManifestLineReader(extraLines, reader), baseUrl, resVideoDownload.getContentName(),isMediaContent,manifestFilePath,tempManifestFilePath);
                            return contentArray;
                        } else {
                            final String baseUrl = playableUrl.substring(0, playableUrl.lastIndexOf("/") + 1);
                            contentArray = parseLines(new ManifestLineReader(extraLines, reader), baseUrl, "",isMediaContent,manifestFilePath,tempManifestFilePath);
                            return contentArray;
                        }
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
                return null;
            } catch (Exception e) {
                return null;
            } finally {
                // Closes the reader quietly on every exit path.
                Util.closeQuietly(reader);
            }
        }


        /**
         * Continues the chain on the main thread while the download runs. Master: records the
         * playlist count and requests each media playlist with a 1-based index. Media: stores its
         * size and starts one segment task per entry through onRequestStart. Segment: counts one
         * finished task and may start verification. Verify: sets status 2, persists and reports
         * it. A null list stops with a failure notice.
         */
        @Override
        protected void onPostExecute(Object objectData) {
            super.onPostExecute(objectData);
            if (getActivity() != null && isAdded() && !mIsDestroyed&&mIsDownloadstarted) {
                switch (requestType) {
                    case APP_DOWNLOAD_MANIFEST:
                        /*
                        Starting Manifest file 2 direct it to appropriate manifest
                         */
                        final ArrayList<String[]> contentArray = (ArrayList<String[]>) objectData;
                        if (contentArray == null) {
                            showCompletionNotification(false);
                            cancelDownload();
                            break;
                        }
                        // Reset before any media playlist request goes out, so totals from an
                        // earlier run cannot complete this one.
                        mManifestCount = contentArray.size();
                        mManifestsParsed = 0;
                        mTotalChunks = 0;
                        for (int i = 1; i <= contentArray.size(); i++) {
                            startChunkDownload(contentArray.get(i - 1), i, RequestType.VIDEO_DOWNLOAD_MANIFEST_1);
                        }
                        break;
                    case VIDEO_DOWNLOAD_MANIFEST_1:
                        //Create Chunk download package
                        final ArrayList<String[]> contentArray1 = (ArrayList<String[]>) objectData;
                        if (contentArray1 == null) {
                            showCompletionNotification(false);
                            cancelDownload();
                            break;
                        }
                        // Sizes are filled in the order the media manifests finish, not by their
                        // position in the master playlist. Only three slots exist for the progress
                        // estimate; the verification total counts every media manifest.
                        if(mManifest1Size==0){
                            mManifest1Size=contentArray1.size();
                        }else if(mManifest1Size!=0&&mManifest2Size==0){
                            mManifest2Size=contentArray1.size();
                        }else if(mManifest1Size!=0&&mManifest2Size!=0&&mManifest3Size==0){
                            mManifest3Size=contentArray1.size();
                        }
                        mManifestsParsed++;
                        mTotalChunks += contentArray1.size();

                        // Each entry is [segment URL, folder, file name]; the synthesized response
                        // carries them with a 1-based index, and onRequestStart turns it into a
                        // segment task.
                        for (int i = 0; i < contentArray1.size(); i++) {
                            String[] temp = contentArray1.get(i);
                            FileChunkResponse fileChunkResponse = new FileChunkResponse();
                            fileChunkResponse.setRequestType(RequestType.VIDEO_DOWNLOAD_CHUNKS);
                            fileChunkResponse.setUrl(temp[0]);
                            fileChunkResponse.setFileName(temp[2]);
                            fileChunkResponse.setContentName(temp[1]);
                            fileChunkResponse.setIndex(i + 1);
                            onRequestStart(fileChunkResponse);

                        }
                        break;
                    case VIDEO_DOWNLOAD_CHUNKS:
                        int Currentindex = 1;
                        mChunksDownloaded = mChunksDownloaded + Currentindex;
                        if(getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
                            Log.d("SAN", "mChunksRemaining-->" + mChunksDownloaded);
                        }
                        // Example: two media playlists of 50 and 60 segments give mTotalChunks 110
                        // once both are parsed, and the 110th finished segment starts
                        // verification.
                        int total_count=mTotalChunks;
                        // Verification starts only when every listed media manifest is parsed and
                        // every counted chunk task has finished. mIsDownloadCompleted makes sure
                        // VIDEO_DOWNLOAD_VERIFY is issued at most once, even if the counter
                        // reaches the total again.
                        if (mManifestCount!=0&&mManifestsParsed==mManifestCount&&total_count == mChunksDownloaded && !mIsDownloadCompleted) {
                            mIsDownloadCompleted = true;
                            FileChunkResponse fileChunkResponse = new FileChunkResponse();
                            fileChunkResponse.setRequestType(RequestType.VIDEO_DOWNLOAD_VERIFY);
                            fileChunkResponse.setUrl("");
                            fileChunkResponse.setFileName("");
                            fileChunkResponse.setContentName("");
                            fileChunkResponse.setIndex(0);
                            onRequestStart(fileChunkResponse);
                        }
                        break;
                    case VIDEO_DOWNLOAD_VERIFY:
                        AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.msg_download_complete), 0, Gravity.CENTER);
                        // Status 2 is stored under the same "<contentCode>_pref_key_video_state"
                        // key used at the start.
                        mDownloadStatus = 2;
                        SharedPrefs.putBoolean2("pref_key_video_state_changed", true, getActivity());
                        SharedPrefs.putInt2(String.format("%1$s_pref_key_video_state", contentCode), mDownloadStatus, getActivity());
                        downloadStateListener.onDownloadStatusChanged(mDownloadStatus, contentCode);
                        updateDownloadButton();
                        showCompletionNotification(true);
                        if(AppUtils.isNetworkAvailable(getActivity())) {
                            final String userid = AppUtils.getUserCode(getActivity());
                            // Reports status 2 with this fragment as listener; the reply falls
                            // into the default branch of onRequestStart.
                            ServiceController.getInstance(getActivity()).getService().updateVideoDownloadStatus(userid, productContentCode,
                                    2, RequestType.USER_VIDEO_DOWNLOAD_STATUS, CourseStructureTab.this);

                        }
                        break;
                    default:
                        break;
                }
            }

        }

        /**
         * Replaces notification id 1, used for start and progress, with the final text; success
         * also logs a completed-download event. Tapping it opens the app's launch intent with
         * LandingPage's parent stack behind it.
         */
        private void showCompletionNotification(boolean isSuccess) {

            if(isSuccess) {
                mBuilder.setSmallIcon(AppResources.ResMipmap.ic_launcher_robomate).setContentTitle(txtTitle.getText().toString()).setContentText("Download Completed.").setProgress(0, 0, false);
                HashMap<String, Object> gtm = new HashMap<>();
                gtm.put("Action_performed", "video_downloaded");
                gtm.put("status", "completed");
                gtm.put("course_name", AppUtils.getCourseName(getActivity()));
                gtm.put("subject_name", SharedPrefs.getString2("pref_key_course_structure_subject_display_name","",getActivity()));
                AppUtils.trackEvent(getActivity(), gtm, "Content_View");
            }else{
                mBuilder.setSmallIcon(AppResources.ResMipmap.ic_launcher_robomate).setContentTitle(txtTitle.getText().toString()).setContentText("Download Intrrupted/Aborted.").setProgress(0, 0, false);
            }
            Intent notificationIntent = getActivity()
                    .getPackageManager()
                    .getLaunchIntentForPackage(getActivity().getPackageName());
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getActivity());
            stackBuilder.addParentStack(LandingPage.class);
            stackBuilder.addNextIntent(notificationIntent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            mNotifyManager.notify(1, mBuilder.build());
        }

        /**
         * Changes the builder only; the text appears with the next notify call.
         */
        private void updateInProgressNotification() {
            mBuilder.setContentTitle(txtTitle.getText().toString()).setContentText("Download in progress").setSmallIcon(AppResources.ResMipmap.ic_launcher_robomate);
        }

        /**
         * Creates the manager and builder once and reuses them across tasks and later downloads.
         */
        private void initNotification() {
            if(mNotifyManager==null) {
                mNotifyManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if(mBuilder==null) {
                mBuilder = new NotificationCompat.Builder(getActivity());
            }
        }

        /**
         * Indeterminate bar under id 1, which later progress and completion updates replace.
         */
        private void showStartedNotification() {
            mBuilder.setSmallIcon(AppResources.ResMipmap.ic_launcher_robomate).setContentTitle(txtTitle.getText().toString()).setContentText("Started");
            mBuilder.setProgress(0, 0, true);
            Intent notificationIntent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getActivity());
            stackBuilder.addParentStack(LandingPage.class);
            stackBuilder.addNextIntent(notificationIntent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            mNotifyManager.notify(1, mBuilder.build());
        }


        /**
         * True only when relativePath resolves, after canonicalising "..", links and similar, to a
         * path strictly inside baseDir: with base /a/b, "720p" passes while "../c" and "." fail.
         * An IOException counts as outside.
         */
        private boolean isWithinDirectory(File baseDir, String relativePath) {
            try {
                String basePath = baseDir.getCanonicalPath();
                String targetPath = new File(baseDir, relativePath).getCanonicalPath();
                return targetPath.startsWith(basePath + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Zero is skipped; 1 to 99 shows a determinate bar with "n/100", and 100 switches to an
         * indeterminate bar labelled as verifying.
         */
        private void updateProgressNotification(int progress) {
            if (progress != 0) {
                try {

                        mBuilder.setProgress(100, progress, false);
                        if (progress < 100) {
                            mBuilder.setContentText("Download in progress " + progress + "/100");
                        } else {
                            mBuilder.setProgress(0, 0, true);
                            mBuilder.setContentText("Verifying Download.");
                        }
                    mNotifyManager.notify(1, mBuilder.build());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        /**
         * Walks playlist lines and returns [url, folder, file name] entries: one per variant or
         * I-frame stream for a master playlist, one per segment for a media playlist. Entries
         * whose path would leave the content folder are dropped. For a media playlist each line is
         * also written to temp.txt with the key URI replaced; if a key line was seen and the key
         * downloads, temp.txt replaces the saved playlist.
         */
        private ArrayList<String[]> parseLines(ManifestLineReader lineReader, String baseUrl, String contentName, boolean isMediaContent, String manifestFilePath, String tempManifestFilePath) throws IOException {
            ArrayList<String[]> lines = new ArrayList<>();
            String lineData = "";
            BufferedWriter bw=null;
            boolean isRewritable=isMediaContent;
            if(isRewritable){
                File file=new File(tempManifestFilePath);
                // createNewFile leaves an existing temp.txt in place, and FileWriter then
                // truncates it, so each parse writes into an empty file.
                file.createNewFile();
                FileWriter fw=new FileWriter(file);
                bw=new BufferedWriter(fw);
            }
            // For a master playlist contentName is empty and the folder comes from each stream
            // line; for a media playlist it is that playlist's own folder.
            String locContent = contentName;
            // <external files>/<product>/<subject>/<productContentCode>, the root that every kept
            // path must stay inside.
            File contentRoot = new File(getActivity().getExternalFilesDir(null), AppUtils.getProductCode(getActivity()) + File.separator
                    + SharedPrefs.getString2("pref_key_course_structure_subject_code", "", getActivity()) + File.separator + productContentCode);
            try {
                while (lineReader.hasNextLine()) {
                    String line = lineReader.nextLine();
                    // A variant tag is followed by its URI line; the folder is the text before the
                    // first "/", so "720p/index.m3u8" gives "720p". A URI without "/" throws, and
                    // the catch below ends the walk.
                    if (line.startsWith("#EXT-X-STREAM-INF")) {
                        String line2 = lineReader.nextLine();
                        line += "\n" + line2;
                        locContent = line2.substring(0, line2.indexOf("/"));
                        if (isWithinDirectory(contentRoot, locContent)) {
                            lines.add(new String[]{baseUrl + line2, locContent, ""});
                        }



                    } else if (line.startsWith("#EXT-X-I-FRAME-STREAM-INF")) {
                        // I-frame streams carry their URI as an attribute instead of on the next
                        // line.
                        String line2 = extractUriAttribute(line, REGEX_URI);
                        locContent = line2.substring(0, line2.indexOf("/"));

                        if (isWithinDirectory(contentRoot, locContent)) {
                            lines.add(new String[]{baseUrl + line2, locContent, ""});
                        }

                    } else if (line.startsWith("#EXTINF")) {

                        // A segment tag is followed by its file line; folder "720p" and "seg1.ts"
                        // give target 720p/seg1.ts and URL baseUrl plus "seg1.ts".
                        String line2 = lineReader.nextLine();

                        line = line + "\n" + line2;
                        if (isWithinDirectory(contentRoot, locContent)
                                && isWithinDirectory(contentRoot, locContent + File.separator + line2)) {
                            lines.add(new String[]{baseUrl + line2, locContent, line2});
                        }

                    }else if(line.startsWith("#EXT-X-KEY")){
                        // point the key URI at the locally stored key file
                        lineData=extractUriAttribute(line, REGEX_URI);
                        // Content code "PC12" writes "pc12.key" in place of the URI; lineData
                        // keeps the original URI, and a non-empty lineData later shows that a key
                        // line was seen.
                        line=line.replace(lineData,productContentCode.toLowerCase()+".key");

                    }

                    // The written text includes the joined URI line, so the rewritten playlist
                    // keeps each tag with its URI.
                    if(isRewritable){
                        bw.write(line+"\n");
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }finally {
                if(bw!=null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        //we do not need to worry about this exceptio
                    }

                }

            }
            // authToken serves as the key URL here; the key is saved beside temp.txt as
            // "<code>.key". On "fail" the original playlist stays and temp.txt is left next to it.
            if(isRewritable&&!lineData.isEmpty()){
                // lastIndexOf("/") + 1 keeps the trailing slash: "a/b/temp.txt" gives "a/b/".
                String absolutePath = tempManifestFilePath.substring(0, tempManifestFilePath.lastIndexOf("/")+1);
                String keyFilePath= AppUtils.downloadFile(authToken, productContentCode.toLowerCase()+".key", absolutePath, "");
                if(!keyFilePath.equals("fail")){
                    File mediaFile=new File(manifestFilePath);
                    mediaFile.delete();
                    new File(tempManifestFilePath).renameTo(mediaFile);
                }
            }
            return lines;
        }
    }

    /**
     * Implemented by the host activity: onDownloadStatusChanged receives 0, 1 or 2 with the module
     * code, and onContentSelected is called after a video passes 90 percent.
     */
    public interface DownloadStateListener {
        void onDownloadStatusChanged(int downloadstatus, String modulecode);
        void onContentSelected(String moduleCode);

    }


    /**
     * Reads the module's content in the background and fills the screen on the main thread; the
     * loading bar shows meanwhile.
     */
    public class LoadCourseTask extends AsyncTask<Void, Void, ArrayList<ArrayList<ContentItem>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected ArrayList<ArrayList<ContentItem>> doInBackground(Void... voids) {
            return loadInBackground(voids);
        }

        @Override
        protected void onPostExecute(ArrayList<ArrayList<ContentItem>> itemList) {
            onCourseLoaded(itemList);
        }

        /**
         * Two queries for the selected module: type "01" items feed the player and type "02" the
         * test list; index 0 of the result holds the first, index 1 the second.
         */
        protected ArrayList<ArrayList<ContentItem>> loadInBackground(Void... voids) {
            String databaseName = AppUtils.getDatabaseName(getActivity());
            ArrayList<ContentItem> videoItems = DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).getContentItems(SharedPrefs.getString2("pref_key_selected_module_code", "", getActivity()), "01", AppUtils.getUserCode(getActivity()));
            ArrayList<ContentItem> testItems = DatabaseController.getInstance(getActivity()).getSecureDatabase(databaseName,false).getContentItems(SharedPrefs.getString2("pref_key_selected_module_code", "", getActivity()), "02", AppUtils.getUserCode(getActivity()));

            ArrayList<ArrayList<ContentItem>> coursItems = new ArrayList<>();
            coursItems.add(videoItems);
            coursItems.add(testItems);

            return coursItems;
        }

        /**
         * Only the first "01" item is shown. It sets the content fields, rating view, player state
         * and v-notes, then picks playback by mode: online mode shows the save button; offline
         * mode plays or offers the SD-card file when it exists and falls back to streaming with
         * the save button when it does not. The test list is built last.
         */
        protected void onCourseLoaded(ArrayList<ArrayList<ContentItem>> courseItems) {
            if (getActivity() != null && isAdded() && !mIsDestroyed) {

                loadingBar.setVisibility(View.GONE);
                final ArrayList<ContentItem> videoArrayList = courseItems.get(0);
                final ArrayList<ContentItem> testArrayList = courseItems.get(1);
                /*if lessonList has any content then populate the lesson data*/


                if (videoArrayList.size() > 0) {
                    coursestructure_sr.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    txt_no_module.setVisibility(View.GONE);
                    img_empty.setVisibility(View.GONE);
                    //set the order text view configurations
                    ContentItem contentItem = videoArrayList.get(0);
                    txtTitle.setText(contentItem.getProductContentDisplayName());
                    if(AppUtils.isTablet(getActivity())||AppUtils.isLargeTablet(getActivity())) {
                        // Tablets show the two dimensions on separate lines, phones joined by " |
                        // ".
                        txtDuration.setText(contentItem.getDimension2() + ": " + contentItem.getDimension2Value() + " " + contentItem.getDimension2Unit() +
                                "\n" + contentItem.getDimension3() + ": " + contentItem.getDimension3Value() + " " + contentItem.getDimension3Unit());
                    }else{
                        txtDuration.setText(contentItem.getDimension2() + ": " + contentItem.getDimension2Value() + " " + contentItem.getDimension2Unit() +
                                " | " + contentItem.getDimension3() + ": " + contentItem.getDimension3Value() + " " + contentItem.getDimension3Unit());
                    }
                    // The count defaults to "0"; onVideoEnded compares it with "1" to ask for a
                    // rating.
                    viewCount = "0";
                    if (!TextUtils.isEmpty(contentItem.getViewCount()))
                        viewCount = contentItem.getViewCount();
                    txtView.setText(String.format(getResources().getString(AppResources.ResString.video_view_count_label), viewCount));
                    // An empty overall rating falls back to the default string resource.
                    contentRating = contentItem.getOverallRating();
                    if (TextUtils.isEmpty(contentRating)) {
                        contentRating = getResources().getString(AppResources.ResString.default_content_tating);
                    }
                    // A rated item shows both figures; the tag keeps the rating string for
                    // showRatingDialog.
                    if (!TextUtils.isEmpty(contentItem.getMyRating())) {
                        sampleRateText.setVisibility(View.GONE);
                        txtOverallRating.setVisibility(View.VISIBLE);
                        txtMyRating.setVisibility(View.VISIBLE);
                        txtOverallRating.setText(contentRating);
                        txtOverallRating.setTextColor(getResources().getColor(AppResources.ResColor.rating_fill_color));
                        txtOverallRating.setBackground(AppUtils.buildShapeBackground(0, getResources().getColor(AppResources.ResColor.rating_fill_color), 2));


                        getActivity().findViewById(AppResources.ResId.my_rate_container).setBackground(AppUtils.buildShapeBackground(-1, -1, 1));
                        getActivity().findViewById(AppResources.ResId.my_rate_container).setVisibility(View.VISIBLE);

                        txtMyRating.setTag(contentItem.getMyRating());
                        txtMyRating.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.rating_fill_color), 0, 2));

                        if (contentItem.getMyRating().equalsIgnoreCase("1")) {
                            AppUtils.setIconText(getActivity(), txtMyRating, "\u011e", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, -1.0F);
                        } else if (contentItem.getMyRating().equalsIgnoreCase("2")) {
                            AppUtils.setIconText(getActivity(), txtMyRating, "\u0122", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, -1.0F);
                        } else if (contentItem.getMyRating().equalsIgnoreCase("3")) {
                            AppUtils.setIconText(getActivity(), txtMyRating, "\u012d", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, -1.0F);
                        } else if (contentItem.getMyRating().equalsIgnoreCase("4")) {
                            AppUtils.setIconText(getActivity(), txtMyRating, "\u012b", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, -1.0F);
                        } else if (contentItem.getMyRating().equalsIgnoreCase("5")) {
                            AppUtils.setIconText(getActivity(), txtMyRating, "\u0128", getResources().getColor(AppResources.ResColor.rating_fill_color), Typeface.NORMAL, -1.0F);
                        }
                    } else {
                        // -1 matches no rating branch in showRatingDialog, so nothing is
                        // preselected.
                        txtMyRating.setTag(-1);
                        txtOverallRating.setVisibility(View.GONE);
                    }
                    // Taps on the rating, play-choice and save containers take effect from here
                    // on.
                    setClickListeners();
                    productContentCode = contentItem.getProductContentCode();
                    videoFileName = contentItem.getProductContentFileUrl();
                    isOfflineAllowed = contentItem.isOfflineAllowed();
                    contentCode = contentItem.getModuleCode();
                    isRevisionAdded = contentItem.isRevisionAdded();
                    playerView.setRevisionAdded(contentItem.isRevisionAdded(),txtTitle.getText().toString());
                    // Window and position come from the content item; the player's current speed
                    // is kept.
                    playerView.restorePlaybackState(contentItem.getResumeWindow(), contentItem.getResumePosition(), playerView.getSelectedVideoSpeed().toString());
                    playerView.resetPlayer();
                    playerView.setListener(CourseStructureTab.this);

                    vnoteList = videoArrayList.get(0).getVNotes();
                    // 0, 1 or 2 as read from the item; updateDownloadButton and the download
                    // handlers take it from here.
                    mDownloadStatus = contentItem.getDownloadStatus();

                    if (vnoteList == null) {
                        playerView.setVNotes(new ArrayList<Note>(), productContentCode, AppUtils.getUserCode(getActivity()));
                    } else {
                        playerView.setVNotes(vnoteList, productContentCode, AppUtils.getUserCode(getActivity()));
                    }


                    try {

                        if (AppUtils.isOnlineMode(getActivity())) {

                            playerView.setErrorVisible(false);
                            downloadContainer.setVisibility(View.VISIBLE);
                            mIsonline = true;
                            // Validity filter "v", in any case, limits free plays: the remaining
                            // count is read from "<user>_<product>_key_user_video_view_count", for
                            // example "U1_P9_key_user_video_view_count". Below 1 the expiry error
                            // shows; the remaining count is shown either way.
                            if (SharedPrefs.getString2("validityfilter", "D", getActivity()).equalsIgnoreCase("v")) {
                                int offlineView = SharedPrefs.getInt2(String.format("%1$s_%2$s_key_user_video_view_count", AppUtils.getUserCode(getActivity()),
                                        AppUtils.getProductCode(getActivity())), 0, getActivity());
                                if (offlineView < 1) {
                                    playerView.showError(getResources().getString(AppResources.ResString.free_video_expired_popup_message));
                                    playerView.setInfoMessage(String.format(
                                            getResources().getString(AppResources.ResString.free_video_remaining_message_inner), String.valueOf(offlineView)));
                                } else {
                                    playerView.setInfoMessage(String.format(
                                            getResources().getString(AppResources.ResString.free_video_remaining_message_inner), String.valueOf(offlineView)));
                                }

                            }
                            updateDownloadButton();

                        } else {
                            String mSdCardPath = SharedPrefs.getString2("pref_key_sdcard_location", "", getActivity());
                            String filePath = mSdCardPath + File.separator + AppUtils.getProductCode(getActivity()) + File.separator + videoFileName;
                            File myFile = new File(filePath);
                            if(getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
                                Log.d("SAN Before Decryption", myFile.getAbsolutePath());
                            }

                            // An existing SD-card file hides the save button. If the item allows
                            // offline play the user picks online or offline; otherwise it plays at
                            // once, through VideoSDK when the .rp marker exists, else through
                            // ContentProviderImpl.
                            if (myFile.exists()) {
                                downloadContainer.setVisibility(View.GONE);
                                if (isOfflineAllowed) {
                                    playerView.setVisibility(View.GONE);
                                    tv_user_hint.setText(getResources().getString(AppResources.ResString.video_is_available_in_online__offline_mode));
                                    tv_user_hint.setVisibility(View.VISIBLE);
                                    onlineOfflineIconContainer.setVisibility(View.VISIBLE);
                                    offlineContainer.setVisibility(View.VISIBLE);
                                } else {
                                    mIsonline = false;
                                    String mThumbPath = mSdCardPath + File.separator + AppUtils.getProductCode(getActivity()) + File.separator
                                            +AppUtils.getDeviceId(getActivity()) ;
                                    String decryptFilePath = mThumbPath + File.separator + AppUtils.getDeviceId(getActivity())
                                            + ".rp";
                                    File myFile1 = new File(decryptFilePath);
                                    if (myFile1.exists()) {
                                        playDecryptedOffline(false);
                                    } else {
                                        playEncryptedOffline();


                                    }
                                }
                            } else {
                                // No SD-card file: the video streams and saving is offered; with
                                // offline allowed, the hint and only the online choice are shown.
                                mIsonline = true;
                                playerView.setErrorVisible(false);
                                downloadContainer.setVisibility(View.VISIBLE);
                                updateDownloadButton();
                                if (isOfflineAllowed) {
                                    playerView.setVisibility(View.GONE);
                                    tv_user_hint.setText(getResources().getString(AppResources.ResString.video_is_available_in_online_mode_only));
                                    tv_user_hint.setVisibility(View.VISIBLE);
                                    onlineOfflineIconContainer.setVisibility(View.VISIBLE);
                                    offlineContainer.setVisibility(View.GONE);

                                }
                            }
                        }
                    } catch (LicenseExpiredException licenseExpirndException) {
                        // License and security failures from the offline paths become player
                        // messages; other exceptions are printed in debug builds only.
                        licenseExpirndException.printStackTrace();
                        playerView.showError(getResources().getString(AppResources.ResString.al_content_expired));
                    } catch (SecurityException secuException) {
                        secuException.printStackTrace();
                        playerView.showError(getResources().getString(AppResources.ResString.al_content_migration_not_done));
                    } catch (Exception e) {
                        if(getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
                            e.printStackTrace();
                        }
                    }

                    testRecycler.setHasFixedSize(true);
                    // Phones scroll the tests horizontally, tablets vertically.
                    LinearLayoutManager linearLayoutManager =  (!AppUtils.isTablet(getActivity()) && (!AppUtils.isLargeTablet(getActivity())))
                            ? new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
                            : new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    testRecycler.setLayoutManager(linearLayoutManager);

                    if (testArrayList.size() > 0) {
                        testChapterCode = testArrayList.get(0).getProductContentCode();
                        testContentType = testArrayList.get(0).getContentTypeCode();
                        testCode = testArrayList.get(0).getTestCode();


                        // A lesson viewed at least once marks the first test "R" so it shows its
                        // result.
                        if (!TextUtils.isEmpty(videoArrayList.get(0).getViewCount()) && AppUtils.toInt(videoArrayList.get(0).getViewCount()) > 0) {
                            testArrayList.get(0).setTestStatus("R");/*Added to show result on the test*/
                        }
                        testAdapter = new TestListAdapter(getActivity(), CourseStructureTab.this);
                        testAdapter.setItems(testArrayList);
                        testRecycler.setAdapter(testAdapter);
                        testAdapter.notifyDataSetChanged();

                        headerText.setText("Test (" + testArrayList.size() + ")");
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) testListContainer.getLayoutParams();
                        if ((!AppUtils.isTablet(getActivity())) && (!AppUtils.isLargeTablet(getActivity()))) {
                            params.height = (int) getResources().getDimension(AppResources.ResDimen.test_container_height);
                        } else {
                            // Tablet height is item height times count plus 20 per item; 3 items
                            // of 100 px give 300 + 60 = 360. Nested scrolling is off so the page's
                            // scroll view does the scrolling.
                            int dp = testAdapter.getItemCount() * 20;
                            params.height = (int) (getResources().getDimension(AppResources.ResDimen.test_list_Height) * testAdapter.getItemCount() + dp);
                            testRecycler.setNestedScrollingEnabled(false);
                        }
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        testListContainer.setLayoutParams(params);
                    } else {
                        headerText.setVisibility(View.GONE);
                        testRecycler.setVisibility(View.GONE);
                    }


                } else {
                    coursestructure_sr.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    txt_no_module.setVisibility(View.VISIBLE);
                    img_empty.setVisibility(View.VISIBLE);
                }
                // Cleared so the lifecycle callbacks find no task left to cancel.
                loadCourseTask=null;
            }
            // Help steps are numbered from the views just set; tablets open help on their own
            // while the show-help pref is true.
            updateHelpSteps();
            if ((AppUtils.isTablet(getActivity()) || AppUtils.isLargeTablet(getActivity())) && SharedPrefs.getBoolean2("pref_key_is_help_show_curriculum", true, getActivity())) {
                showHelpOverlay();
            }
        }
    }
}
