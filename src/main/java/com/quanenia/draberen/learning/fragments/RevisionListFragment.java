/*
 * Shows the user's saved revision lessons in a draggable grid, lets the user reorder or remove
 * them, and starts video playback for a tapped lesson. loadRevisions reads the list from the
 * secure database on a background thread, can first log a finished viewing through
 * recordVideoView, and then builds a fresh RevisionListAdapter on the UI thread. The adapter calls
 * back into onRevisionItemClick, onRevisionOptionsClick and onLoadThumbnail. A tap stores the
 * lesson's code, notes and resume point in fields, then plays a local manifest, decrypts a file on
 * storage, or asks the server for a URL. The server reply in onRequestStart and the SDK path in
 * playVideoFile both read those fields, so they must be set before any request starts.
 */
package com.quanenia.draberen.learning.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aujas.security.exceptions.LicenseExpiredException;
import com.aujas.security.impl.ContentProviderImpl;
import com.millicent.videosdk.Application.VideoSDK;
import com.millicent.videosdk.Listener.PlayerAsyncListener;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.TokenResponse;
import com.quanenia.data.db.CourseDataStore;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.Chapter;
import com.quanenia.model.Lesson;
import com.quanenia.model.Module;
import com.quanenia.model.SubTopic;
import com.quanenia.model.Topic;
import com.quanenia.model.UserActivity;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.intentservices.MTDataDownlaodService;
import com.quanenia.draberen.learning.adapters.RevisionListAdapter;
import com.quanenia.draberen.listeners.RevisionItemListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import lorritra.dynamicGrid.DynamicGridView;
import lorritra.listener.AddRemoveCallback;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;
import lorritra.note.Note;
import lorritra.videoview.VideoViewActivity;

public class RevisionListFragment extends Fragment implements
        PlayerAsyncListener, RequestListener, RevisionItemListener {

    /**
     * Bottom bar holding the rearrange/done button; it is hidden together with the grid whenever
     * the loaded list is null or empty.
     */
    LinearLayout revisionBottomContainer, rearrangeDoneContainer;
    TextView txtBottomIcon, txtBottomText, txtRevisionIcon, txtRearrangeHint;
    /**
     * The grid's drag callbacks swap entries in revisionList itself, so list order and on-screen
     * order move together until the user saves them.
     */
    private DynamicGridView mGridView;
    LinearLayout noRevisionContainer;
    /**
     * Replaced with a new instance each time a load finishes, so a held reference goes stale after
     * any reload.
     */
    RevisionListAdapter revisionAdapter;
    /**
     * Reassigned wholesale on the background thread in loadRevisions and read on the UI thread
     * afterwards; null or empty switches the screen to its empty state.
     */
    ArrayList<Lesson> revisionList;
    /**
     * Passed to each new adapter; it is true on first load and after saving an order, and false
     * while the user is rearranging.
     */
    boolean editMode = true;
    /**
     * The four fields below describe the most recently tapped lesson and are read later by the
     * playback callbacks and by recordVideoView.
     */
    private String mProductContentCode;
    /**
     * Compared case-insensitively against the course tree's module codes when a first view is
     * recorded, to flag that module completed.
     */
    private String mModuleCode;
    private long mResumePosition;
    private int mResumeWindow;
    /**
     * Notes of the tapped lesson, forwarded to every player launch as a parcelable list extra.
     */
    ArrayList<Note> videoNotes;
    /**
     * Only created in playEncryptedVideo when no device license file is found, and replaced on
     * each such call.
     */
    private ContentProviderImpl contentProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(AppResources.ResLayout.fragment_revision_list, container, false);
        // bindViews must run first, because setupListeners attaches handlers to the grid and the
        // bottom button that it looks up.
        bindViews(view);
        setupListeners();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until here because the background work needs getActivity(); the isAdded
        // check skips loading for a fragment no longer attached.
        if (getActivity() != null && isAdded())
            loadRevisions(editMode, false, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("SAN", "RevisionListFragment");
    }

    /**
     * Reloads the revision list with the given edit mode. With shouldRecord true, videoCompletTime
     * is the watched time in milliseconds and a view is logged before the list is read. Within
     * this document every call passes false and 0.
     */
    public void loadRevisions(boolean editMode, boolean shouldRecord, long videoCompletTime) {
        this.editMode = editMode;
        // revisionList is written on the worker thread and only read again in onPostExecute, which
        // runs on the UI thread after doInBackground returns.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... params) {

                // Stays 0 when nothing is recorded, so the module-completion walk below is
                // skipped.
                int recordCount = 0;

                // The returned value is the updated view count for this content, so a result of 1
                // means this recording was the first view.
                if (shouldRecord)
                    recordCount = recordVideoView(videoCompletTime);
                String dbName = AppUtils.getDatabaseName(getActivity());
                String subjectCode = SharedPrefs.getString2("pref_key_course_structure_subject_code", "", getActivity());
                // The list is scoped to the current user and to the subject code held in shared
                // preferences.
                revisionList = DatabaseController.getInstance(getActivity()).getSecureDatabase(dbName, false).getRevisionList(AppUtils.getUserCode(getActivity()), subjectCode);

                // The in-memory course tree is searched only on a first view and only when a
                // module code was taken from the tapped lesson.
                if (recordCount == 1 && !TextUtils.isEmpty(mModuleCode)) {
                    // stop at the first module matching the played one
                    chapterLoop:
                    for (int chapIndex = 0; chapIndex < CourseDataStore.getInstance(getActivity()).getChapters().size(); chapIndex++) {
                        Chapter chapter = CourseDataStore.getInstance(getActivity()).getChapters().get(chapIndex);
                        // A chapter with topics is searched through them; a chapter without topics
                        // falls to its own module list in the else branch.
                        if (chapter.getTopicVoCol() != null && chapter.getTopicVoCol().size() > 0) {
                            for (Topic topic : chapter.getTopicVoCol()) {
                                // A topic with subtopics searches only their modules; a topic
                                // without them uses its own module list.
                                if (topic.getSubTopicVoCol() != null && topic.getSubTopicVoCol().size() > 0) {
                                    for (SubTopic subtopic : topic.getSubTopicVoCol()) {
                                        if (subtopic.getModuleVoCol() != null && subtopic.getModuleVoCol().size() > 0) {
                                            for (Module module : subtopic.getModuleVoCol()) {
                                                // Case-insensitive match, so a lesson code "mod01"
                                                // matches a module code "MOD01".
                                                if (module.getModuleCode().equalsIgnoreCase(mModuleCode)) {
                                                    module.setCompleted(true); //mark module completed local.
                                                    // The labeled break leaves all four nested loops at
                                                    // once, so at most one module is flagged per load.
                                                    break chapterLoop;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (topic.getModuleVoCol() != null && topic.getModuleVoCol().size() > 0) {
                                        for (Module module : topic.getModuleVoCol()) {
                                            if (module.getModuleCode().equalsIgnoreCase(mModuleCode)) {
                                                module.setCompleted(true); //mark module completed local.
                                                break chapterLoop;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (chapter.getModuleVoCol() != null && chapter.getModuleVoCol().size() > 0) {
                                for (Module module : chapter.getModuleVoCol()) {
                                    if (module.getModuleCode().equalsIgnoreCase(mModuleCode)) {
                                        module.setCompleted(true); //mark module completed local.
                                        break chapterLoop;
                                    }
                                }
                            }
                        }
                    }

                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The task can finish after the fragment is detached; returning here keeps
                // getResources() and the views from being used on a fragment that is no longer
                // added.
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                // The encryption service URL comes from preferences and falls back to a resource
                // string. It is pushed to the VideoSDK singleton before the user can tap any item
                // in the new list.
                String videoEncUrl = SharedPrefs.getString2(
                        "pref_video_enc_url",
                        getResources().getString(
                                AppResources.ResString.service_url_video_encryption),
                        getActivity());
                VideoSDK.getInstance(getActivity(), "", "", "", "").SetBaseUrl(videoEncUrl);

                // Two columns only for a device classed as neither phone nor tablet; every other
                // device gets one. The adapter receives the same column count as the grid.
                if (!AppUtils.isPhone(getActivity()) && !AppUtils.isTablet(getActivity())) {
                    mGridView.setNumColumns(2);
                    revisionAdapter = new RevisionListAdapter(getActivity(), revisionList, 2, RevisionListFragment.this, editMode);
                } else {
                    mGridView.setNumColumns(1);
                    revisionAdapter = new RevisionListAdapter(getActivity(), revisionList, 1, RevisionListFragment.this, editMode);
                }
                mGridView.setAdapter(revisionAdapter);

                // Shows the empty-state container instead of the grid and bottom bar when there is
                // nothing to show.
                if (revisionList == null || revisionList.size() == 0) {
                    noRevisionContainer.setVisibility(View.VISIBLE);
                    revisionBottomContainer.setVisibility(View.GONE);
                    mGridView.setVisibility(View.GONE);
                } else {
                    noRevisionContainer.setVisibility(View.GONE);
                    revisionBottomContainer.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.VISIBLE);

                    // Puts the bottom button back into its rearrange state, sized to the list so a
                    // single entry leaves it disabled.
                    updateRearrangeButton(getResources().getString(AppResources.ResString.rearrange), revisionList.size());
                }
            }
        }.execute();
    }

    /**
     * Logs one viewing of mProductContentCode and returns the new view count. The duration is
     * rounded to whole seconds, e.g. 90500 ms gives 90.5, which Math.round turns into 91, and 1499
     * ms gives 1.
     */
    private int recordVideoView(long videoCompletedTime) {
        int videoViewCount = 0;
        int durationSeconds = Math.round(videoCompletedTime / 1000.0F);

        // Access date uses minute precision in the default locale, e.g. "2020-01-31 14:05" in that
        // shape.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dbName = AppUtils.getDatabaseName(getActivity());
        UserActivity mActivity = new UserActivity();
        mActivity.setUserCode(AppUtils.getUserCode(getActivity()));

        // The activity ID is generated from the user code and a fixed prefix string.
        mActivity.setUserActivityIndividualId(
                AppUtils.generateId(mActivity.getUserCode(), "ACT-CONTENT-I-ID"));
        mActivity.setAccessDate(dateFormat.format(new Date()));

        // Both codes start at "0" so that a failure while reading preferences still leaves usable
        // values; in that case the batch code falls back to whatever product batch code was read.
        String centerCode = "0";
        String productBatchCode = "0";
        String batchCode;
        try {
            productBatchCode = SharedPrefs.getString2("pref_uservo_productvo_batchcode", "0", getActivity());

            centerCode = SharedPrefs.getString2("pref_uservo_productvo_centercode", "0", getActivity());
            batchCode = SharedPrefs.getString2("pref_user_batch_code", "", getActivity());
            // A user with no batch code of their own is logged under the product's batch code.
            if (TextUtils.isEmpty(batchCode)) {
                batchCode = productBatchCode;
            }
        } catch (Exception e) {
            if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled))
                e.printStackTrace();
            batchCode = productBatchCode;
        }
        mActivity.setCenterCode(centerCode);
        mActivity.setBatchCode(batchCode);

        // Stored as a string of whole seconds, e.g. "91".
        mActivity.setAccessDuration("" + durationSeconds);
        mActivity.setProductContentCode(mProductContentCode);
        mActivity.setProductCode(AppUtils.getProductCode(getActivity()));

        // The activity row is inserted first; the count is then read and incremented, e.g. a
        // stored count of 2 becomes 3 and is written back with updateViewCount.
        DatabaseController.getInstance(getActivity())
                .getSecureDatabase(dbName, false)
                .insertUserActivity(mActivity, 0);

        videoViewCount = DatabaseController
                .getInstance(getActivity())
                .getSecureDatabase(dbName, false)
                .getViewCount(mProductContentCode,
                        AppUtils.getUserCode(getActivity()),
                        mActivity.getBatchCode(),
                        mActivity.getCenterCode()) + 1;

        DatabaseController.getInstance(getActivity())
                .getSecureDatabase(dbName, false)
                .updateViewCount(mActivity, videoViewCount + "", "");

        // Upload happens only with a network connection and a non-empty user code; otherwise the
        // activity stays in the local database.
        if (AppUtils.isNetworkAvailable(getActivity()) && !AppUtils.getUserCode(getActivity()).isEmpty())
            MTDataDownlaodService.uploadUserActivity(getActivity(),
                    mProductContentCode,
                    AppUtils.getProductCode(getActivity()),
                    AppUtils.getUserCode(getActivity()));

        // loadRevisions compares this value with 1 to decide whether to flag a module completed.
        return videoViewCount;
    }

    private void bindViews(View view) {
        mGridView = (DynamicGridView) view.findViewById(AppResources.ResId.dynamic_grid_revision);
        noRevisionContainer = (LinearLayout) view.findViewById(AppResources.ResId.no_revision_container);
        revisionBottomContainer = (LinearLayout) view.findViewById(AppResources.ResId.revision_bottom_container);
        rearrangeDoneContainer = (LinearLayout) view.findViewById(AppResources.ResId.rearrange_done_container);
        txtBottomIcon = (TextView) view.findViewById(AppResources.ResId.txt_bottom_icon);
        txtBottomText = (TextView) view.findViewById(AppResources.ResId.txt_bottom_text);
        txtRevisionIcon = (TextView) view.findViewById(AppResources.ResId.txt_revision_icon);
        txtRearrangeHint = (TextView) view.findViewById(AppResources.ResId.txt_rearrange_hint);

        // Sets the revision header icon through AppUtils.setIconText in the revision list text
        // colour.
        AppUtils.setIconText(getActivity(),
                txtRevisionIcon,
                "\u017c",
                getResources().getColor(AppResources.ResColor.revision_list_text),
                0,
                -1);

        // Wobble is turned off, so edit mode in this grid only enables dragging.
        mGridView.setWobbleInEditMode(false);
    }

    private void setupListeners() {
        // Each reported position change swaps those two entries in revisionList, e.g. dragging the
        // first card onto the second swaps items 0 and 1. The button then switches to its done
        // label, which also makes it visible again.
        mGridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragPositionsChanged(int originalPosition, int newPosition) {
                Collections.swap(revisionList, originalPosition, newPosition);
                revisionAdapter.notifyDataSetChanged();
                updateRearrangeButton(getResources().getString(AppResources.ResString.done), revisionList.size());
            }

            @Override
            public void onDragStarted(int position) {
            }
        });

        //done click event.
        rearrangeDoneContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Which branch runs is decided by the button's displayed label: matching
                        // the localized done string means save, anything else means start
                        // rearranging.
                        if (txtBottomText.getText().toString().equals(
                                getResources().getString(AppResources.ResString.done))) {
                            updateRearrangeButton(getResources().getString(AppResources.ResString.rearrange), revisionList.size());
                            String dbName = AppUtils.getDatabaseName(getActivity());

                            // Sequences are 1-based and follow the current list order, e.g. [B, A,
                            // C] after a drag stores B=1, A=2, C=3. There is one database update
                            // per item, keyed by product content code.
                            for (int index = 0; index < revisionList.size(); index++) {
                                revisionList.get(index).setSequence(index + 1);
                                DatabaseController.
                                        getInstance(getActivity())
                                        .getSecureDatabase(dbName, false)
                                        .updateRevisionSequence(revisionList.get(index).getSequence(), revisionList.get(index).getProductContentCode());
                            }

                            // Edit mode stops before the reload so the grid is out of drag mode
                            // when the database order is read back with edit mode true.
                            mGridView.stopEditMode();
                            loadRevisions(true, false, 0);
                            AppUtils.showToast(
                                    getActivity(),
                                    getResources().getString(AppResources.ResString.msg_rearrange_success),
                                    0,
                                    Gravity.CENTER);
                        } else {
                            // Entering rearrange mode reloads with edit mode false, hides the
                            // button and shows the hint. The button comes back only when a drag
                            // calls updateRearrangeButton with the done label.
                            loadRevisions(false, false, 0);
                            txtRearrangeHint.setVisibility(View.VISIBLE);
                            rearrangeDoneContainer.setVisibility(View.GONE);
                            mGridView.startEditMode(0);
                        }
                    }
                });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onRevisionItemClick(Object object) {
        // The adapter passes the tapped item as a Lesson; a locked lesson only gets a toast and
        // none of the fields below change.
        Lesson currentLesson = (Lesson) object;
        if (!currentLesson.getIsLocked()) {
            // Kept in fields because onRequestStart and playVideoFile run later and need this
            // lesson's data.
            videoNotes = currentLesson.getVNotes();
            mProductContentCode = currentLesson.getProductContentCode();
            mModuleCode = currentLesson.getModuleCode();
            mResumeWindow = currentLesson.getResumeWindow();
            mResumePosition = currentLesson.getResumePosition();


            try{
                // In online mode with validity filter "v" (case-insensitive), playback needs a
                // stored view count of at least 1 under a key built from user and product, e.g.
                // user U1 and product P1 read "U1_P1_key_user_video_view_count". Any other filter
                // value, including the default "D", plays directly.
                if (AppUtils.isOnlineMode(getActivity())) {
                    String viewFilter = SharedPrefs.getString2("validityfilter", "D", getActivity());
                    if (viewFilter.equalsIgnoreCase("v")) {
                        int videosViewd = SharedPrefs.getInt2(String.format("%1$s_%2$s_key_user_video_view_count", AppUtils.getUserCode(getActivity()), AppUtils.getProductCode(getActivity())), 0, getActivity());
                        if (videosViewd < 1)

                            AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.free_video_expired_popup_message), 0, 17);
                        else {
                            launchVideoPlayer(currentLesson);
                        }
                    } else
                        launchVideoPlayer(currentLesson);
                } else {
                    // In offline mode the file is looked for at <sdcard location>/<product
                    // code>/<content file URL>. An existing file not allowed offline is decrypted;
                    // an allowed or missing file goes to launchVideoPlayer, which may still
                    // request a URL over the network.
                    String sdCardLocation = SharedPrefs.getString2("pref_key_sdcard_location", "", getActivity());
                    File encryptedFile = new File(sdCardLocation + File.separator + AppUtils.getProductCode(getActivity()) + File.separator +
                            currentLesson.getProductContentFileUrl());
                    if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled))
                        Log.d("SAN Before Decryption", encryptedFile.getAbsolutePath());

                    if (encryptedFile.exists()) {
                        if (!currentLesson.isOfflineAllowed())
                            playEncryptedVideo(currentLesson);
                        else
                            launchVideoPlayer(currentLesson);
                    } else
                        launchVideoPlayer(currentLesson);
                }
            } catch (LicenseExpiredException exLicenseExpired) {
                exLicenseExpired.printStackTrace();
                AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.al_content_expired), 0, 17);
            } catch (com.aujas.security.exceptions.SecurityException se) {
                se.printStackTrace();
                AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.al_content_migration_not_done), 0, 17);
            } catch (Exception e){
                if(getResources().getBoolean(AppResources.ResBool.is_debug_enabled)){
                    e.printStackTrace();
                }
            }
        } else {
            AppUtils.showToast(
                    getActivity(),
                    getResources().getString(AppResources.ResString.revision_list_chapter_locked),
                    0,
                    Gravity.CENTER);
        }
    }


    private void launchVideoPlayer(Lesson currentLesson) {
        // Path of a downloaded stream manifest: <external files dir>/<product>/<subject>/<content
        // code>/manifest(format=m3u8-aapl).
        String localDir = getActivity().getExternalFilesDir(null) + File.separator + AppUtils.getProductCode(getActivity()) + File.separator +
                SharedPrefs.getString2("pref_key_course_structure_subject_code", "", getActivity()) + File.separator +
                currentLesson.getProductContentCode() + File.separator + "manifest(format=m3u8-aapl)";


        File mediaFile = new File(localDir);
        // The local copy is used only when the manifest exists and the lesson's download status
        // equals 2; otherwise a content URL is requested.
        if (mediaFile.exists() && currentLesson.getDownloadStatus() == 2) {

            // Saved-video plays are capped: the limit comes from preferences with a resource
            // default, and the counter starts at 0. E.g. with limit 5, a counter of 5 shows the
            // toast, and a counter of 4 becomes 5 and plays.
            int maxAllowedSDCardVideo = SharedPrefs.getInt2(
                    "pref_config_saved_video_total_count",
                    getResources().getInteger(AppResources.ResInteger.saved_video_view_played_count_without_login),
                    getActivity());
            int totalSDCardPlayed = SharedPrefs.getInt2(
                    "pref_config_saved_video_count",
                    0,
                    getActivity());
            if (totalSDCardPlayed >= maxAllowedSDCardVideo) {

                AppUtils.showToast(
                        getActivity(),
                        getResources().getString(AppResources.ResString.saved_video_offline_view_limit_reached),
                        0,
                        Gravity.CENTER);
            } else {
                // The counter is re-read from preferences and incremented before launch, so it
                // counts launches, not finished views.
                SharedPrefs.putInt2(
                        "pref_config_saved_video_count",
                        SharedPrefs.getInt2(
                                "pref_config_saved_video_count",
                                0,
                                getActivity())
                                + 1, getActivity());

                // A local manifest is played unencrypted with no auth token, resuming at the
                // lesson's stored window and position.
                Intent mainActivityIntent = new Intent(getActivity(), VideoViewActivity.class);
                mainActivityIntent.putExtra("isLocked", true);
                mainActivityIntent.putExtra("path", localDir);
                mainActivityIntent.putExtra("shouldAutoStart", true);
                mainActivityIntent.putExtra("backEnabled", true);
                mainActivityIntent.putExtra("isOnline", true);
                mainActivityIntent.putExtra("isrevisionvisible", false);
                mainActivityIntent.putExtra("authtoken", "");
                mainActivityIntent.putExtra("isEncrypted", false);
                mainActivityIntent.putExtra("productContentCode", currentLesson.getProductContentCode());
                mainActivityIntent.putExtra("videospeed", "1");
                mainActivityIntent.putParcelableArrayListExtra("vnotedata", videoNotes);
                mainActivityIntent.putExtra("isfullscreen", true);
                mainActivityIntent.putExtra("isvideoresize", false);
                mainActivityIntent.putExtra("isvnotevisible", true);
                mainActivityIntent.putExtra("resumeWindow", currentLesson.getResumeWindow());
                mainActivityIntent.putExtra("resumePosition", currentLesson.getResumePosition());
                // Started from the hosting activity, so the result is delivered to that activity's
                // onActivityResult rather than directly to this fragment.
                getActivity().startActivityForResult(mainActivityIntent, 1887);
            }
        } else {
            // With no usable local copy, a content URL is requested. The answer arrives in
            // onRequestStart or onRequestEnd.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                // This fragment is passed as the listener, and the request type given here is the
                // one onRequestStart switches on.
                ServiceController.
                        getInstance(getActivity()).
                        getService().
                        getContentUrl(
                                currentLesson.getProductContentFileUrl(),
                                currentLesson.getProductContentCode(),
                                AppConstants.RequestType.USER_ACCESS_CONTENT_URL_EXTERNAL,
                                RevisionListFragment.this);
            } else {
                AppUtils.showToast(getActivity(),
                        getResources().getString(AppResources.ResString.al_no_internet_msg),
                        0,
                        Gravity.CENTER);
            }
        }
    }


    /**
     * Plays a file stored on external storage. The license folder is <sdcard
     * location>/<product>/<device id>, and a file named <device id>.rp inside it selects the SDK
     * route. A SecurityException from decryption propagates to onRevisionItemClick.
     */
    private void playEncryptedVideo(Lesson lesson) throws com.aujas.security.exceptions.SecurityException {
        String sdCardLocation = SharedPrefs.getString2("pref_key_sdcard_location", "", getActivity());
        String licenseFile = sdCardLocation + File.separator + AppUtils.getProductCode(getActivity()) + File.separator + AppUtils.getDeviceId(getActivity());
        String encryptedFile = sdCardLocation + File.separator + AppUtils.getProductCode(getActivity()) + File.separator +
                lesson.getProductContentFileUrl();


        if (new File(licenseFile + File.separator + AppUtils.getDeviceId(getActivity()) + ".rp").exists()) {
            try {
                // attach registers this fragment, whose PlayerAsyncListener methods playVideoFile
                // and onError start the player or show a message.
                VideoSDK.attach(this);
                VideoSDK.getInstance(getActivity(), licenseFile, AppUtils.getProductCode(getActivity()), AppUtils.getLicenseKey(getActivity()), AppUtils.getDeviceId(getActivity()))
                        .PlayContent(encryptedFile);
            } catch (Exception e) {
                e.printStackTrace();
                // Shows the exception message, or a fixed text when the message is null.
                AppUtils.showToast(getActivity(), e.getMessage() == null ? "Unknown error" : e.getMessage(), 0, 17);
            }
        } else {
            // Without the .rp file, ContentProviderImpl decrypts in read-only mode and returns a
            // playable path synchronously, so the player starts right away.
            contentProvider = new ContentProviderImpl(getActivity());
            contentProvider.enableReadOnlySupport();//for read only purpose
            contentProvider.setSharedFolderPath("/mnt/sdcard/shared");
            contentProvider.setSharedFolderConstant("/mnt/sdcard/shared");
            String decryptedFile = contentProvider.getPlayableContent(encryptedFile);
            if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled))
                Log.d("SAN after Decryption", decryptedFile);
            Intent mainActivityIntent = new Intent(getActivity(), VideoViewActivity.class);
            mainActivityIntent.putExtra("isLocked", true);
            mainActivityIntent.putExtra("path", decryptedFile);
            mainActivityIntent.putExtra("shouldAutoStart", true);
            mainActivityIntent.putExtra("backEnabled", true);
            mainActivityIntent.putExtra("isOnline", true);
            mainActivityIntent.putExtra("isrevisionvisible", false);
            mainActivityIntent.putExtra("authtoken", "");
            mainActivityIntent.putExtra("isEncrypted", false);
            mainActivityIntent.putExtra("productContentCode", lesson.getProductContentCode());
            mainActivityIntent.putExtra("videospeed", "1");
            mainActivityIntent.putParcelableArrayListExtra("vnotedata", videoNotes);
            mainActivityIntent.putExtra("isfullscreen", true);
            mainActivityIntent.putExtra("isvideoresize", false);
            mainActivityIntent.putExtra("isvnotevisible", true);
            mainActivityIntent.putExtra("resumeWindow", lesson.getResumeWindow());
            mainActivityIntent.putExtra("resumePosition", lesson.getResumePosition());
            // Same player extras as the local-manifest route, with the decrypted path in place of
            // the manifest.
            getActivity().startActivityForResult(mainActivityIntent, 1887);
        }
    }

    @Override
    public void onRevisionOptionsClick(Object item, Object obj) {
        TextView moreButton = (TextView) item;
        Lesson currentLesson = (Lesson) obj;
        // A new popup is built per click for this lesson and shown below the item's more button.
        PopupWindow optionsPopupWindow = createOptionsPopup(currentLesson);
        optionsPopupWindow.showAsDropDown(moreButton, 0, 0);

    }

    @Override
    public void onLoadThumbnail(ImageView thumbImageView, String videoThumbnail) {
        // Glide loads the thumbnail with disk caching off and a cross-fade; a null or empty URL
        // shows the default thumbnail drawable as background instead.
        if (!TextUtils.isEmpty(videoThumbnail))
            com.bumptech.glide.Glide.with(getActivity()).load(videoThumbnail)
                    .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(thumbImageView);
        else {
            thumbImageView.setBackground(getResources().getDrawable(AppResources.ResDrawable.video_thumbnail));
        }
    }

    public PopupWindow createOptionsPopup(Lesson currentRevision) {
        final PopupWindow popupWindow;
        // Builds a popup with a single remove action for the given lesson; the action asks for
        // confirmation before deleting.
        popupWindow = new PopupWindow(getActivity());

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(AppResources.ResLayout.revision_list_options_popup, null);
        // Measured with unspecified specs so the wrap-content popup has the content's natural
        // size.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final TextView exportText = (TextView) layout.findViewById(AppResources.ResId.remove_text);

        AppUtils.setSelectorBackground(getActivity(),
                exportText,
                0,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.all_selection_color,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.transparent_bg);

        // Focusable so the popup takes focus and key events while shown.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                AppResources.ResDrawable.border_shadow));
        popupWindow.setContentView(layout);

        exportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showConfirmDialog(exportText, getActivity(),
                        "Remove",
                        getResources().getString(AppResources.ResString.revision_remove_alert_message),
                        new AddRemoveCallback() {
                            @Override
                            public void onAdded(Object object) {
                                String dbName = AppUtils.getDatabaseName(getActivity());
                                DatabaseController
                                        .getInstance(getActivity())
                                        .getSecureDatabase(dbName, false)
                                        .removeRevision(currentRevision.getProductContentCode(),
                                                AppUtils.getUserCode(getActivity()));
                                // The reload runs in the background; its onPostExecute sets the
                                // same visibility again from the freshly read list.
                                loadRevisions(true, false, 0);

                                if (revisionList == null || revisionList.size() == 0) {
                                    noRevisionContainer.setVisibility(View.VISIBLE);
                                    revisionBottomContainer.setVisibility(View.GONE);
                                    mGridView.setVisibility(View.GONE);
                                } else {
                                    noRevisionContainer.setVisibility(View.GONE);
                                    revisionBottomContainer.setVisibility(View.VISIBLE);
                                    mGridView.setVisibility(View.VISIBLE);
                                }
                                popupWindow.dismiss();
                            }

                            @Override
                            public void onRemoved(Object object) {
                                popupWindow.dismiss();
                            }
                        });
            }

        });

        return popupWindow;
    }

    /**
     * Sets the bottom button's look from the label given. A label containing the rearrange string
     * gives the idle state: disabled at half alpha for exactly one item, enabled at full alpha
     * otherwise. Any other label gives the done state.
     */
    private void updateRearrangeButton(String text, int listSize) {
        if (text.contains(getResources().getString(AppResources.ResString.rearrange))) {
            if (listSize == 1) {
                // A single entry cannot be reordered, so the button is disabled and faded to 0.5
                // alpha with a black icon.
                rearrangeDoneContainer.setEnabled(false);
                rearrangeDoneContainer.setAlpha(0.5f);
                AppUtils.setSelectorBackground(getActivity(),
                        rearrangeDoneContainer,
                        1,
                        AppResources.ResColor.transparent_bg,
                        AppResources.ResColor.revision_rearrange_color,
                        AppResources.ResColor.gray,
                        AppResources.ResColor.gray, 8);
                txtBottomText.setText(getResources().getString(AppResources.ResString.rearrange));
                txtBottomText.setTextColor(getResources().getColor(AppResources.ResColor.black));
                AppUtils.setIconText(
                        getActivity(),
                        txtBottomIcon,
                        "\u0142",
                        getResources().getColor(AppResources.ResColor.black),
                        0,
                        -1);
            } else {
                // With zero or several items the button is enabled; an empty list still hides the
                // whole bottom bar in onPostExecute.
                rearrangeDoneContainer.setEnabled(true);
                rearrangeDoneContainer.setAlpha(1.0f);
                AppUtils.setSelectorBackground(getActivity(),
                        rearrangeDoneContainer,
                        1,
                        AppResources.ResColor.transparent_bg,
                        AppResources.ResColor.revision_rearrange_color,
                        AppResources.ResColor.gray,
                        AppResources.ResColor.gray, 8);
                txtBottomText.setText(getResources().getString(AppResources.ResString.rearrange));
                txtBottomText.setTextColor(getResources().getColor(AppResources.ResColor.black));
                AppUtils.setIconText(
                        getActivity(),
                        txtBottomIcon,
                        "\u0142",
                        getResources().getColor(AppResources.ResColor.revision_list_text),
                        0,
                        -1);
            }
        } else {
            // Done state: hides the hint, shows the button, and uses the done colours with white
            // text and icon.
            txtRearrangeHint.setVisibility(View.GONE);
            rearrangeDoneContainer.setVisibility(View.VISIBLE);
            rearrangeDoneContainer.setEnabled(true);
            rearrangeDoneContainer.setAlpha(1.0f);
            AppUtils.setSelectorBackground(getActivity(),
                    rearrangeDoneContainer,
                    0,
                    AppResources.ResColor.revision_done_color,
                    AppResources.ResColor.revision_done_pressed_color,
                    AppResources.ResColor.transparent_bg,
                    AppResources.ResColor.transparent_bg, 8);
            txtBottomText.setText(getResources().getString(AppResources.ResString.done));
            txtBottomText.setTextColor(getResources().getColor(AppResources.ResColor.white));
            AppUtils.setIconText(
                    getActivity(),
                    txtBottomIcon,
                    "8",
                    getResources().getColor(AppResources.ResColor.white),
                    0,
                    -1);
        }
    }

    @Override
    public void onRequestStart(RequestInfo ri) {
        // Only the content-URL request type is handled; ri is then expected to be a TokenResponse.
        AppConstants.RequestType requestType = ri.getListener();

        switch (requestType) {
            case USER_ACCESS_CONTENT_URL_EXTERNAL:
                try {
                    TokenResponse token = (TokenResponse) ri;
                    String vidURL = token.getUrl();
                    boolean tokenCreatedSuccess = token.isEncrypted();
                    String tokenURL = SharedPrefs.getString2("pref_api_root_url",
                                    getActivity().getResources().getString(com.quanenia.data.AppResources.AppStrings.service_url_root),
                                    getActivity());

                    // The key URL is the root URL plus the formatted key path for the tapped
                    // content, e.g. root R and pattern "key/%s" with code PC1 give R + "key/PC1".
                    tokenURL = tokenURL +
                            String.
                                    format(getActivity().getResources()
                                                    .getString(AppResources.ResString.service_url_get_video_key),
                                            mProductContentCode);
                    Intent mainActivityIntent = new Intent(getActivity(), VideoViewActivity.class);
                    mainActivityIntent.putExtra("isLocked", true);
                    mainActivityIntent.putExtra("path", vidURL);
                    mainActivityIntent.putExtra("shouldAutoStart", true);
                    mainActivityIntent.putExtra("backEnabled", true);
                    mainActivityIntent.putExtra("isOnline", true);
                    mainActivityIntent.putExtra("isrevisionvisible", false);
                    mainActivityIntent.putExtra("productContentCode", mProductContentCode);
                    // The key URL is passed as auth token, with isEncrypted true, only when the
                    // token reports encryption; otherwise the stream is played as unencrypted.
                    if (tokenCreatedSuccess) {
                        mainActivityIntent.putExtra("authtoken", tokenURL);
                        mainActivityIntent.putExtra("isEncrypted", true);
                    } else {
                        mainActivityIntent.putExtra("authtoken", "");
                        mainActivityIntent.putExtra("isEncrypted", false);
                    }
                    mainActivityIntent.putExtra("videospeed", "1");
                    mainActivityIntent.putParcelableArrayListExtra("vnotedata", videoNotes);
                    mainActivityIntent.putExtra("isfullscreen", true);
                    mainActivityIntent.putExtra("isvideoresize", false);
                    mainActivityIntent.putExtra("isvnotevisible", true);
                    // Resume point and notes come from the fields set at tap time, since this
                    // callback receives only the server response.
                    mainActivityIntent.putExtra("resumeWindow", mResumeWindow);
                    mainActivityIntent.putExtra("resumePosition", mResumePosition);
                    // This is the only launch path that passes a subtitle path.
                    mainActivityIntent.putExtra("subtitlepath", token.getSubTitlePath());
                    getActivity().startActivityForResult(mainActivityIntent, 1887);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(getActivity(),
                            getResources().getString(AppResources.ResString.al_no_video_avl),
                            0,
                            Gravity.CENTER);
                }
                break;

        }


    }

    @Override
    public void onRequestEnd(RequestInfo ri) {
        // The request's getUrl value is shown as the toast text when it is non-empty; otherwise a
        // generic error message is shown.
        if (ri != null && ri.getUrl() != null && !ri.getUrl().equals("")) {
            AppUtils.showToast(getActivity(), ri.getUrl(), 0, Gravity.CENTER);
        } else {
            AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.generic_error), 0, Gravity.CENTER);
        }
    }

    @Override
    public void playVideoFile(String path) {
        // Starts the player for a path handed back by the SDK, using the resume point, notes and
        // content code stored at tap time; no subtitle path is passed.
        Intent mainActivityIntent = new Intent(getActivity(), VideoViewActivity.class);
        mainActivityIntent.putExtra("isLocked", true);
        mainActivityIntent.putExtra("path", path);
        mainActivityIntent.putExtra("shouldAutoStart", true);
        mainActivityIntent.putExtra("resumeWindow", mResumeWindow);
        mainActivityIntent.putExtra("resumePosition", mResumePosition);
        mainActivityIntent.putExtra("backEnabled", true);
        mainActivityIntent.putExtra("isOnline", true);
        mainActivityIntent.putExtra("isrevisionvisible", false);
        mainActivityIntent.putExtra("authtoken", "");
        mainActivityIntent.putExtra("isEncrypted", false);
        mainActivityIntent.putExtra("productContentCode", mProductContentCode);
        mainActivityIntent.putExtra("videospeed", "1");
        mainActivityIntent.putExtra("isfullscreen", true);
        mainActivityIntent.putExtra("isvideoresize", false);
        mainActivityIntent.putParcelableArrayListExtra("vnotedata", videoNotes);
        mainActivityIntent.putExtra("isvnotevisible", true);
        getActivity().startActivityForResult(mainActivityIntent, 1887);
    }

    @Override
    public void onError(String message) {
        // SDK errors are shown as a centered toast with the SDK's message as given.
        AppUtils.showToast(getActivity(), message, 0, Gravity.CENTER);
    }

    @Override
    public void onSuccess(String message) {

    }
}
