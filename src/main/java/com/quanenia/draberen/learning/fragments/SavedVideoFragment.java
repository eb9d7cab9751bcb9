/*
 * Lists the downloaded videos of the current subject in a grid, plays the one the user picks, and
 * removes downloads. loadVideos reads the list from the local database on a background thread.
 * Before that it can record a view and mark the matching course module completed; it then builds
 * the grid adapter and the storage usage bar. Picking a video copies its content code, module
 * code, notes and resume point into fields, then takes one of three play paths: a local manifest,
 * a file decrypted through the security or video SDK, or a URL fetched from the service. Removal
 * asks for confirmation and informs the server, then clears the database flag, the files and the
 * module's download state before reloading the list.
 */
package com.quanenia.draberen.learning.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aujas.security.exceptions.LicenseExpiredException;
import com.aujas.security.impl.ContentProviderImpl;
import com.millicent.videosdk.Application.VideoSDK;
import com.millicent.videosdk.Listener.PlayerAsyncListener;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.CourseDataStore;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.Chapter;
import com.quanenia.model.DownloadedVideo;
import com.quanenia.model.Module;
import com.quanenia.model.SubTopic;
import com.quanenia.model.Topic;
import com.quanenia.model.UserActivity;
import com.quanenia.api.response.TokenResponse;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.intentservices.MTDataDownlaodService;
import com.quanenia.draberen.learning.adapters.RevisionGridAdapter;
import com.quanenia.draberen.listeners.RevisionActionListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lorritra.dynamicGrid.DynamicGridView;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;
import lorritra.note.Note;
import lorritra.videoview.VideoViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Fragment class will get used to Show the list of Download Videos for offline playblack.
 */
public class SavedVideoFragment extends Fragment implements PlayerAsyncListener, RequestListener, RevisionActionListener {

    /**
     * Filled on the background thread in loadVideos and read by updateUi after it; updateUi treats
     * null the same as an empty list.
     */
    ArrayList<DownloadedVideo> videoList;
    /**
     * Module and content codes of the last selected video, set in onVideoSelected;
     * recordViewCount, onRequestStart and playVideoFile read them, so a video must be selected
     * before those run.
     */
    private String mModuleCode;
    private String mProductContentCode;
    /**
     * Resume point of the last selected video, passed to the player only by onRequestStart and
     * playVideoFile; the other launches read it straight from the video record.
     */
    private long mResumePosition;
    private int mResumeWindow;
    private DynamicGridView mGridView;
    LinearLayout emptyContainer;
    TextView iconText;
    TextView overallMemoryText;
    TextView usedMemoryText;
    TextView freeMemoryText;
    View usedMemoryPointer;
    View freeMemoryPointer;
    ProgressBar spaceProgressBar;
    /**
     * Set only in the decryption fallback of playDecryptedVideo.
     */
    private ContentProviderImpl contentProvider;
    RevisionGridAdapter adapter;
    /**
     * Notes of the last selected video, sent to every player launch as the "vnotedata" extra; null
     * until a video is selected.
     */
    ArrayList<Note> noteList;

    /**
     * Inflates the layout and binds the widgets; data loading starts later, in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.ResLayout.fragment_savedvideo_list, container, false);
        bindViews(view);
        return view;
    }

    /**
     * This function will load the Down load video data  from local database.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads only while the fragment is attached, since loadVideos and its task call
        // getActivity for preferences and the database.
        if (isAdded())
            loadVideos(false, 0);
    }

    /**
     * This function will load the Down load video data  from local database.
     *
     * @param shouldRecord whether a view of the current video is recorded first
     * @param resumedWindow watched duration in milliseconds
     */
    public void loadVideos(final boolean shouldRecord, final long resumedWindow) {
        // Reads storage off the main thread; the background step writes videoList and the cached
        // course tree, and all view changes happen in onPostExecute.
        new AsyncTask<Void, Void, Boolean>() {
            // Stays 0 unless a view is recorded; the completion update below runs only when it is
            // exactly 1.
            int viewCount;

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... params) {

                /**
                 * Record the view and get the updated view count
                 */
                if (shouldRecord) {
                    // With shouldRecord true this stores an activity entry and returns the
                    // incremented count, e.g. a count read as 0 becomes 1, the one value that
                    // triggers the module update below.
                    viewCount = recordViewCount(resumedWindow);
                } else {
                    viewCount = 0;
                }

                /**
                 * get the database name from the Local persistance
                 */
                String dbName = AppUtils.getDatabaseName(getActivity());

                /**
                 * get The subject code from the preferences
                 */
                String subjectCode = SharedPrefs.getString2("pref_key_course_structure_subject_code", "", getActivity());
                /**
                 * Fetch the video list of the corresponding subject code
                 */
                videoList = DatabaseController.getInstance(getActivity())
                        .getSecureDatabase(dbName, false)
                        .getDownloadedVideos(AppUtils.getUserCode(getActivity()), subjectCode);

                /**
                 * Check the int value if equal to 1 then we update the value in chapter list
                 */
                if (viewCount == 1 && !TextUtils.isEmpty(mModuleCode)) {
                    /**
                     * Loop Though the System Chapter View List
                     */
                    chapterLoop:
                    for (int i = 0; i < CourseDataStore.getInstance(getActivity()).getChapters().size(); i++) {
                        /**
                         * Get The Chapter Vo from the Course Data Store
                         */
                        Chapter chapter = CourseDataStore.getInstance(getActivity()).getChapters().get(i);
                        /**
                         * check if chapter contains Topic Vo Col
                         */
                        if (chapter.getTopicVoCol() != null && chapter.getTopicVoCol().size() > 0) {

                            // Searches three tree shapes: chapter, topic, subtopic, module;
                            // chapter, topic, module when a topic has no subtopics; and chapter,
                            // module only when the chapter has no topics, so chapter-level modules
                            // of a chapter with topics are never checked.
                            for (Topic topic :
                                    chapter.getTopicVoCol()) {
                                if (topic.getSubTopicVoCol() != null && topic.getSubTopicVoCol().size() > 0) {

                                    for (SubTopic subTopic :
                                            topic.getSubTopicVoCol()) {
                                        if (subTopic.getModuleVoCol() != null && subTopic.getModuleVoCol().size() > 0) {
                                            /**
                                             * Mark the matching module as completed
                                             */
                                            for (Module module :
                                                    subTopic.getModuleVoCol()) {
                                                // Codes compare ignoring case; the first match is
                                                // marked and the labelled break ends the whole
                                                // search, so any later module with the same code
                                                // stays unmarked.
                                                if (module.getModuleCode().equalsIgnoreCase(mModuleCode)) {
                                                    module.setCompleted(true);
                                                    break chapterLoop;
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    /**
                                     * Topic without sub topics: check its own modules
                                     */
                                    if (topic.getModuleVoCol() != null && topic.getModuleVoCol().size() > 0) {
                                        for (Module module :
                                                topic.getModuleVoCol()) {
                                            if (module.getModuleCode().equalsIgnoreCase(mModuleCode)) {
                                                module.setCompleted(true);
                                                break chapterLoop;
                                            }
                                        }
                                    }
                                }

                            }

                        } else if (chapter.getModuleVoCol() != null && chapter.getModuleVoCol().size() > 0) {
                            /**
                             * Chapter without topics: check the chapter level modules
                             */
                            for (Module module :
                                    chapter.getModuleVoCol()) {
                                if (module.getModuleCode().equalsIgnoreCase(mModuleCode)) {
                                    module.setCompleted(true);
                                    break chapterLoop;
                                }
                            }
                        }
                    }


                }

                // Always true; updateUi does not choose anything by this result.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Runs on the main thread once the background read is done.
                updateUi(result);
            }

            protected void updateUi(Boolean result) {
                // The task can finish after the user has left, so UI work is skipped once the
                // fragment is detached.
                if (getActivity() != null && isAdded()) {

                    /**
                     * Get if Any Custom Endpoint is Defined for the video Encrypttion
                     */
                    String videoEncryptionUrl = SharedPrefs.getString2("pref_video_enc_url",
                            getResources().getString(AppResources.ResString.service_url_video_encryption),
                            getActivity());
                    // Sets the base URL on the instance returned by VideoSDK.getInstance on every
                    // load, taking the stored custom endpoint when present and the resource
                    // default otherwise.
                    VideoSDK.getInstance(getActivity(), "", "", "", "").SetBaseUrl(videoEncryptionUrl);


                    // Phones get two columns and both tablet sizes one; the adapter receives the
                    // same count as the grid, plus this fragment as its action listener.
                    if (!AppUtils.isTablet(getActivity()) && !AppUtils.isLargeTablet(getActivity())) {
                        /**
                         * set grid view count as 2
                         */
                        mGridView.setNumColumns(2);
                        /**
                         * set 2 columns to the adapter
                         */
                        adapter = new RevisionGridAdapter(getActivity(), videoList, 2, SavedVideoFragment.this);
                    }else {
                        /**
                         * set grid view count as 1
                         */
                        mGridView.setNumColumns(1);
                        /**
                         * set 1 column to the adapter
                         */
                        adapter = new RevisionGridAdapter(getActivity(), videoList, 1, SavedVideoFragment.this);
                    }
                    /**
                     * set the Adapter.
                     */
                    mGridView.setAdapter(adapter);

                    /**
                     * check if the video list is 0 or null
                     */
                    if (videoList == null || videoList.size() == 0) {
                        // Null and empty lists both show the empty placeholder instead of the
                        // grid.
                        emptyContainer.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.GONE);
                    } else {
                        emptyContainer.setVisibility(View.GONE);
                        mGridView.setVisibility(View.VISIBLE);
                    }

                    // Refreshes the storage figures after each load, e.g. after a removal has
                    // freed space.
                    updateMemoryInfo();
                }
            }
        }.execute();
    }

    /**
     * Stores a user activity entry for the current video and returns its view count.
     */
    private int recordViewCount(long resumedWindow) {
        // Converts watched milliseconds to whole seconds with rounding, e.g. 2600 ms gives 2.6 and
        // rounds to 3, while 2400 ms gives 2.
        int dav = Math.round((float) resumedWindow / 1000);
        // The access date is kept to the minute in the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dbName = AppUtils.getDatabaseName(getActivity());

        UserActivity ua = new UserActivity();

        ua.setUserCode(AppUtils.getUserCode(getActivity()));
        ua.setUserActivityIndividualId(AppUtils.generateId(ua.getUserCode(), "ACT-CONTENT-I-ID"));
        ua.setAccessDate(df.format(new Date()));

        // Fallback codes used when the preference reads below fail.
        String batchCode = "0";
        String centerCode = "0";
        String productBatchCode = "0";

        try {
            productBatchCode = SharedPrefs.getString2("pref_uservo_productvo_batchcode", "0", getActivity());
            centerCode = SharedPrefs.getString2("pref_uservo_productvo_centercode", "0", getActivity());
            batchCode = SharedPrefs.getString2("pref_user_batch_code", "", getActivity());
            // An empty user batch code falls back to the product batch code, which itself defaults
            // to "0".
            if (TextUtils.isEmpty(batchCode)) {
                batchCode = productBatchCode;
            }
        } catch (Exception e) {
            if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled))
                e.printStackTrace();
            // On failure the batch code also falls back to productBatchCode, which is still "0" if
            // the failure happened before it was read.
            batchCode = productBatchCode;
        }

        ua.setCenterCode(centerCode);
        ua.setBatchCode(batchCode);
        ua.setAccessDuration(String.valueOf(dav));
        ua.setProductContentCode(mProductContentCode);
        ua.setProductCode(AppUtils.getProductCode(getActivity()));

        /**
         * Insert Entry of the User Activity with the View Count 0
         */
        DatabaseController.getInstance(getActivity())
                .getSecureDatabase(dbName, false)
                .insertUserActivity(ua, 0);

        // Reads the stored count for this content, user, batch and center after the entry with
        // count 0 has been inserted.
        int cacv = DatabaseController.getInstance(getActivity())
                .getSecureDatabase(dbName, false)
                .getViewCount(mProductContentCode, AppUtils.getUserCode(getActivity()), ua.getBatchCode(), ua.getCenterCode());

        // Example: a stored 4 becomes 5, which is written back as a string through
        // updateViewCount.
        cacv++;

        DatabaseController.getInstance(getActivity())
                .getSecureDatabase(dbName, false)
                .updateViewCount(ua, cacv + "", "");

        // Uploads only with a network and a non-empty user code; the local count is updated either
        // way.
        if (AppUtils.isNetworkAvailable(getActivity()) && !AppUtils.getUserCode(getActivity()).isEmpty()) {
            MTDataDownlaodService.uploadUserActivity(getActivity(), mProductContentCode, AppUtils.getProductCode(getActivity()), AppUtils.getUserCode(getActivity()));
        }

        // loadVideos uses this value for its completion check.
        return cacv;
    }

    /**
     * This method is used to bind the
     * Views.
     *
     * @param view is used to get the widget object from the layout.
     */
    private void bindViews(View view) {
        // The casts assume the layout ids hold these widget types.
        mGridView = (DynamicGridView) view.findViewById(AppResources.ResId.dynamic_grid_savedvideo);
        emptyContainer = (LinearLayout) view.findViewById(AppResources.ResId.no_savedvideo_container);
        iconText = (TextView) view.findViewById(AppResources.ResId.txt_savedvideo_icon);
        // Draws the empty-state icon glyph as text in the list text colour.
        AppUtils.setIconText(getActivity(), iconText, "Ơ", getResources().getColor(AppResources.ResColor.savedvideo_list_text), 0, -1);

        mGridView.setWobbleInEditMode(false);

        /**
         * Below line is used to create the memory view
         */
        usedMemoryPointer = view.findViewById(AppResources.ResId.usedmemorypointer);
        freeMemoryPointer = view.findViewById(AppResources.ResId.freememorypointer);
        overallMemoryText = (TextView) view.findViewById(AppResources.ResId.txtoverallmemory);
        usedMemoryText = (TextView) view.findViewById(AppResources.ResId.txtusedmemory);
        freeMemoryText = (TextView) view.findViewById(AppResources.ResId.txtfreememory);
        spaceProgressBar = (ProgressBar) view.findViewById(AppResources.ResId.spaceProgressbar);
        HorizontalScrollView memoryScroller = (HorizontalScrollView) view.findViewById(AppResources.ResId.memory_scroller);
        // Starts the memory bar scrolled to its right end.
        memoryScroller.fullScroll(View.FOCUS_RIGHT);

        // Fills the legend markers with the used and free memory colours.
        usedMemoryPointer.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.used_memory_color), getResources().getColor(AppResources.ResColor.used_memory_color), 2));
        freeMemoryPointer.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.free_memory_color), getResources().getColor(AppResources.ResColor.free_memory_color), 2));


        // Fills the storage texts once at bind time; updateUi refreshes them after each load.
        updateMemoryInfo();

    }

    /**
     * This function will attach context to this fragment.
     * @param context is the context of the application.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Shows the total, free and used storage.
     */
    private void updateMemoryInfo(){
        // Measures the partition that holds the app's internal files directory; getTotalSpace and
        // getFreeSpace describe the whole partition, not just this app's data.
        long total = new File(this.getActivity().getFilesDir().getAbsoluteFile().toString()).getTotalSpace();
        long free = new File(this.getActivity().getFilesDir().getAbsoluteFile().toString()).getFreeSpace();
        // Used counts everything that is not free on the partition, including other apps' data.
        long used = total-free;

        String totalStorage = Formatter.formatShortFileSize(getActivity(), total);
        String freeStorage = Formatter.formatShortFileSize(getActivity(), free);
        String usedStorage = Formatter.formatShortFileSize(getActivity(), used);

        overallMemoryText.setText(String.format(getResources().getString(AppResources.ResString.overall_memory),totalStorage));
        freeMemoryText.setText(String.format(getResources().getString(AppResources.ResString.free_memory),freeStorage));
        usedMemoryText.setText(String.format(getResources().getString(AppResources.ResString.used_memory),usedStorage));
        // Percent used, truncated by integer division: 64 GB total with 16 GB free gives 48 GB
        // used and progress 75; 10 GB used of 30 GB gives 33.
        int progress = (int) (used * 100 / total);
        spaceProgressBar.setProgress(progress);
    }

    /**
     * This method will be used to detach the context.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * This function will used to play the video file.
     */
    private void openVideo(DownloadedVideo video) {

        // Offline copies live in a per-product, per-subject, per-content folder under the app's
        // external files directory, and the playlist file is "manifest(format=m3u8-aapl)"; removal
        // deletes this same content folder.
        String strFilePath = getActivity().getExternalFilesDir(null) + File.separator
                + AppUtils.getProductCode(getActivity()) + File.separator + SharedPrefs.getString2("pref_key_course_structure_subject_code", "", getActivity()) + File.separator
                + video.getProductContentCode() + File.separator + "manifest(format=m3u8-aapl)";

        // Local play needs both the manifest on disk and download status 2; otherwise the code
        // requests a URL from the service, and the answer arrives in onRequestStart under
        // USER_ACCESS_CONTENT_URL_EXTERNAL.
        if (new File(strFilePath).exists() && video.getDownloadStatus() == 2) {

            // The cap comes from preferences and defaults to a resource integer; the counter is a
            // single total for all saved videos, not one per video.
            int limit = SharedPrefs.getInt2("pref_config_saved_video_total_count",
                    getResources().getInteger(AppResources.ResInteger.saved_video_view_played_count_without_login),
                    getActivity());
            int count = SharedPrefs.getInt2("pref_config_saved_video_count", 0, getActivity());

            /**
             * The offline play count has reached the limit
             */
            if (count >= limit) {
                // Example: with a limit of 5, a stored count of 5 blocks play, while 4 is raised
                // to 5 and plays.
                AppUtils.showToast(getActivity(),
                        getResources().getString(AppResources.ResString.saved_video_offline_view_limit_reached),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {

                // The counter is raised before the player starts, so each launch counts whatever
                // happens during playback.
                SharedPrefs.putInt2("pref_config_saved_video_count",
                        SharedPrefs.getInt2("pref_config_saved_video_count", 0, getActivity()) + 1,
                        getActivity());

                // The local manifest plays with encryption off and no token; the resume point
                // comes from the video record.
                Intent intent = new Intent(getActivity(), VideoViewActivity.class);
                intent.putExtra("isLocked", true);
                intent.putExtra("path", strFilePath);
                intent.putExtra("shouldAutoStart", true);
                intent.putExtra("backEnabled", true);
                intent.putExtra("isOnline", true);
                intent.putExtra("isrevisionvisible", false);
                intent.putExtra("authtoken", "");
                intent.putExtra("isEncrypted", false);
                intent.putExtra("productContentCode", video.getProductContentCode());
                intent.putExtra("videospeed", "1");
                intent.putParcelableArrayListExtra("vnotedata", noteList);
                intent.putExtra("isfullscreen", true);
                intent.putExtra("isvideoresize", false);
                intent.putExtra("isvnotevisible", true);
                intent.putExtra("resumeWindow", video.getResumeWindow());
                intent.putExtra("resumePosition", video.getResumePosition());
                // Activity.startActivityForResult delivers the result to the hosting activity's
                // onActivityResult, not to this fragment; 1887 is the request code every launch
                // here uses.
                getActivity().startActivityForResult(intent, 1887);
            }
        } else {
            /**
             * Check if the Network Is Available
             * if true then we call the service
             */
            if (AppUtils.isNetworkAvailable(getActivity())) {
                /**
                 * Request the content URL from the service
                 */
                ServiceController.getInstance(getActivity()).getService().getContentUrl(video.getProductContentFileUrl(), video.getProductContentCode(), AppConstants.RequestType.USER_ACCESS_CONTENT_URL_EXTERNAL, this);
            } else {
                // Without a network, a video with no local manifest cannot be played.
                AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.al_no_internet_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * This function will decrypt the video file.
     * @param video is the video to be decrypted.
     * @throws com.aujas.security.exceptions.SecurityException is for security purpose.
     * @throws IOException is used to throw the IO Exception.
     */
    private void playDecryptedVideo(DownloadedVideo video) throws com.aujas.security.exceptions.SecurityException, IOException {

        // path is the per-device folder under the product folder; filePath is the downloaded file
        // named by the video's file URL.
        String deviceStorageLocation = SharedPrefs.getString2("pref_key_sdcard_location", "", getActivity());

        String path = deviceStorageLocation + File.separator + AppUtils.getProductCode(getActivity()) + File.separator +
                AppUtils.getDeviceId(getActivity());

        String filePath = deviceStorageLocation + File.separator + AppUtils.getProductCode(getActivity()) + File.separator
                + video.getProductContentFileUrl();

        // Uses the player SDK when a ".rp" file named by the device id sits inside the device
        // folder, e.g. location/product/dev1/dev1.rp; otherwise falls back to content provider
        // decryption.
        if (new File(path + File.separator + AppUtils.getDeviceId(getActivity()) + ".rp").exists()) {

            try {
                // Registers this fragment, which implements PlayerAsyncListener, before
                // PlayContent is called.
                VideoSDK.attach(this);

                VideoSDK.getInstance(getActivity(), path, AppUtils.getProductCode(getActivity()),
                        AppUtils.getLicenseKey(getActivity()),
                        AppUtils.getDeviceId(getActivity())).PlayContent(filePath);

            } catch (Exception e) {
                // SDK failures are caught here and shown as a toast, so only the fallback branch
                // below can pass the declared exceptions up to onVideoSelected.
                e.printStackTrace();
                AppUtils.showToast(getActivity(), e.getMessage() == null ? "Unknown error" : e.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else {
            contentProvider = new ContentProviderImpl(this.getActivity());
            contentProvider.enableReadOnlySupport();
            // The shared folder settings are applied before getPlayableContent, whose returned
            // path is what the player receives.
            contentProvider.setSharedFolderPath("/mnt/sdcard/shared");
            contentProvider.setSharedFolderConstant("/mnt/sdcard/shared");
            String playableContent = contentProvider.getPlayableContent(filePath);
            if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled))
                Log.d("SAN after Decryption", playableContent);

            // The player gets the returned playable path with encryption off.
            Intent intent = new Intent(getActivity(), VideoViewActivity.class);
            intent.putExtra("isLocked", true);
            intent.putExtra("path", playableContent);
            intent.putExtra("shouldAutoStart", true);
            intent.putExtra("backEnabled", true);
            intent.putExtra("isOnline", true);
            intent.putExtra("isrevisionvisible", false);
            intent.putExtra("authtoken", "");
            intent.putExtra("isEncrypted", false);
            intent.putExtra("productContentCode", video.getProductContentCode());
            intent.putExtra("videospeed", "1");
            intent.putParcelableArrayListExtra("vnotedata", noteList);
            intent.putExtra("isfullscreen", true);
            intent.putExtra("isvideoresize", false);
            intent.putExtra("isvnotevisible", true);
            intent.putExtra("resumeWindow", video.getResumeWindow());
            intent.putExtra("resumePosition", video.getResumePosition());
            getActivity().startActivityForResult(intent, 1887);
        }

    }

    /**
     * Handles a chosen video. Locked videos only get a toast; otherwise the notes, codes and
     * resume point are copied into fields before any play path runs, because the service response
     * and player callbacks read them from there.
     */
    @Override
    public void onVideoSelected(Object o) {
        DownloadedVideo video = (DownloadedVideo) o;
        if (!video.isLocked()) {
            noteList = video.getVNotes();
            mProductContentCode = video.getProductContentCode();
            mModuleCode = video.getModuleCode();
            mResumeWindow = video.getResumeWindow();
            mResumePosition = video.getResumePosition();

            try {
                /**
                 * With the validity filter set to "v" the video is only opened while view count is left
                 */
                if (AppUtils.isOnlineMode(getActivity())) {
                    // In online mode, the validity filter "v" (any case) gates play on a stored
                    // view allowance; the default "D" and any other value skip the check.
                    if (SharedPrefs.getString2("validityfilter", "D", getActivity()).equalsIgnoreCase("v")) {
                        // The key is per user and product, e.g. user U1 and product P2 give
                        // "U1_P2_key_user_video_view_count"; a missing key reads as 0 and blocks
                        // play.
                        int vc = SharedPrefs.getInt2(String.format("%1$s_%2$s_key_user_video_view_count", AppUtils.getUserCode(getActivity()), AppUtils.getProductCode(getActivity())), 0, getActivity());
                        if (vc < 1) {
                            AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.free_video_expired_popup_message),
                                    Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            openVideo(video);
                        }
                    } else {
                        openVideo(video);
                    }
                } else {

                    // Offline mode looks for the raw downloaded file at storage location, product
                    // folder, then file URL.
                    String deviceStorageLocation = SharedPrefs.getString2("pref_key_sdcard_location", "", getActivity());

                    File file = new File(deviceStorageLocation + File.separator + AppUtils.getProductCode(getActivity()) + File.separator + video.getProductContentFileUrl());

                    if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled))
                        Log.d("SAN Before Decryption", file.getAbsolutePath());

                    if (file.exists()) {
                        // A present file that is not allowed offline goes through decryption; an
                        // offline-allowed or missing file goes through openVideo's manifest or URL
                        // path.
                        if (!video.isOfflineAllowed()) {
                            playDecryptedVideo(video);
                        } else {
                            openVideo(video);
                        }
                    } else {
                        openVideo(video);
                    }
                }
            } catch (LicenseExpiredException l) {
                // License expiry and other security-SDK errors each get their own message; any
                // other failure, including runtime errors from openVideo, shows the generic error.
                l.printStackTrace();
                AppUtils.showToast(getActivity(),
                        getResources().getString(AppResources.ResString.al_content_expired),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            } catch (com.aujas.security.exceptions.SecurityException s) {
                s.printStackTrace();
                AppUtils.showToast(getActivity(),
                        getResources().getString(AppResources.ResString.al_content_migration_not_done),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            } catch (Exception e) {
                if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled)) {
                    e.printStackTrace();
                }
                AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.generic_error),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }else{
            AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.revision_list_chapter_locked),
                    Toast.LENGTH_SHORT, Gravity.CENTER);
        }

    }

    /**
     * Shows the options popup anchored below the item's remove label; both arguments are cast, so
     * the caller must pass a TextView and a DownloadedVideo.
     */
    @Override
    public void showOptions(Object remove_text, Object video) {
        TextView removText = (TextView) remove_text;
        PopupWindow popUp = createOptionsPopup((DownloadedVideo) video);
        popUp.showAsDropDown(removText, 0, 0);
    }

    @Override
    public void loadThumbnail(ImageView imageView, String thumbnail) {
        // Thumbnails load through Glide without disk caching and with a cross-fade; an empty or
        // null thumbnail gets the bundled placeholder as background.
        if (!TextUtils.isEmpty(thumbnail)) {
            com.bumptech.glide.Glide.with(getActivity()).load(thumbnail)
                    .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            imageView.setBackground(getResources().getDrawable(AppResources.ResDrawable.video_thumbnail));
        }
    }

    /**
     * Builds the options popup for a saved video.
     *
     * @return is the popup window.
     */
    public PopupWindow createOptionsPopup(DownloadedVideo video) {
        // Builds a new popup on each call, bound to the given video.
        final PopupWindow popUp = new PopupWindow(getActivity());

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(AppResources.ResLayout.revision_list_options_popup, null);
        // Measuring with 0, the unspecified spec, lets the layout report its natural size before
        // it is shown with wrap-content dimensions.
        layout.measure(0, 0);

        TextView removeText = (TextView) layout.findViewById(AppResources.ResId.remove_text);
        AppUtils.setSelectorBackground(getActivity(), removeText,
                Typeface.NORMAL,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.all_selection_color,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.transparent_bg);

        popUp.setFocusable(true);
        popUp.setWidth(LayoutParams.WRAP_CONTENT);
        popUp.setHeight(LayoutParams.WRAP_CONTENT);
        popUp.setBackgroundDrawable
                (getResources().getDrawable
                        (AppResources.
                                ResDrawable.border_shadow));
        popUp.setContentView(layout);
        removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removal needs confirmation: onAdded carries out the removal, and onRemoved only
                // closes the popup.
                AppUtils.showConfirmDialog(removeText, getActivity(), "Remove", getResources().getString(AppResources.ResString.savedvideo_remove_alert_message), new lorritra.listener.AddRemoveCallback() {
                    @Override
                    public void onAdded(Object data) {
                        // The server is told first; without a network nothing changes locally.
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            String userCode = AppUtils.getUserCode(getActivity());
                            // Reports download status 3 for this content; the answer comes back
                            // through this inner listener's onRequestStart, and its onRequestEnd
                            // does nothing.
                            ServiceController.getInstance(getActivity()).getService()
                                    .updateVideoDownloadStatus(userCode, video.getProductContentCode(), 3, AppConstants.RequestType.USER_VIDEO_DOWNLOAD_STATUS, new RequestListener() {
                                        @Override
                                        public void onRequestStart(RequestInfo requestInfo) {
                                            // The response text is read from getUrl and parsed as
                                            // JSON; "isSuccess" is required, so a missing key or
                                            // malformed JSON ends in the JSONException toast.
                                            String videoStatusResponse = requestInfo.getUrl();
                                            if (!TextUtils.isEmpty(videoStatusResponse)) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(videoStatusResponse);
                                                    boolean status = jsonObject.getBoolean("isSuccess");
                                                    // The server message is shown only when success is
                                                    // false; a default resource message replaces it when
                                                    // absent.
                                                    String message = jsonObject.has("message") ? jsonObject.getString("message") : getResources().getString(AppResources.ResString.message_unable_to_delete_video);


                                                    // Only a successful server answer changes local
                                                    // state.
                                                    if (status) {
                                                        /**
                                                         * Reset the download state in the Database, delete the files
                                                         * and reset the download state of the matching module.
                                                         */
                                                        new AsyncTask<Void, Void, Boolean>() {
                                                            @Override
                                                            protected void onPreExecute() {

                                                            }

                                                            @Override
                                                            protected Boolean doInBackground(Void... params) {
                                                                String dbName = AppUtils.getDatabaseName(getActivity());
                                                                // Background steps in order: mark the content not
                                                                // offline (0) in the database, delete its folder,
                                                                // then reset the matching module's download state to
                                                                // 0.
                                                                DatabaseController.getInstance(getActivity())
                                                                        .getSecureDatabase(dbName, false)
                                                                        .updateOfflineStatus(video.getProductContentCode(), 0);

                                                                /**
                                                                 * This Below Line is Used to Delete the Module Video from the File Sytem
                                                                 */
                                                                AppUtils.deleteFile(new File(getActivity().getExternalFilesDir(null)
                                                                        + File.separator + AppUtils.getProductCode(getActivity()) + File.separator
                                                                        + SharedPrefs.getString2("pref_key_course_structure_subject_code", "", getActivity())
                                                                        + File.separator + video.getProductContentCode()));

                                                                // Same three-shape search as in loadVideos; the
                                                                // first module whose code matches the video's module
                                                                // code, ignoring case, is reset and the search
                                                                // stops.
                                                                chapterLoop:
                                                                for (int i = 0; i < CourseDataStore.getInstance(getActivity()).getChapters().size(); i++) {
                                                                    /**
                                                                     * Get The Chapter Vo from the Course Data Store
                                                                     */
                                                                    Chapter chapter = CourseDataStore.getInstance(getActivity()).getChapters().get(i);
                                                                    /**
                                                                     * check if chapter contains Topic Vo Col
                                                                     */
                                                                    if (chapter.getTopicVoCol() != null && chapter.getTopicVoCol().size() > 0) {

                                                                        for (Topic topic :
                                                                                chapter.getTopicVoCol()) {
                                                                            if (topic.getSubTopicVoCol() != null && topic.getSubTopicVoCol().size() > 0) {

                                                                                for (SubTopic subTopic :
                                                                                        topic.getSubTopicVoCol()) {
                                                                                    if (subTopic.getModuleVoCol() != null && subTopic.getModuleVoCol().size() > 0) {
                                                                                        /**
                                                                                         * Reset the download state of the matching module
                                                                                         */
                                                                                        for (Module module :
                                                                                                subTopic.getModuleVoCol()) {
                                                                                            if (module.getModuleCode().equalsIgnoreCase(video.getModuleCode())) {
                                                                                                module.setVideoDownloadState(0);
                                                                                                return true;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }

                                                                            } else {
                                                                                /**
                                                                                 * Topic without sub topics: check its own modules
                                                                                 */
                                                                                if (topic.getModuleVoCol() != null && topic.getModuleVoCol().size() > 0) {
                                                                                    for (Module module :
                                                                                            topic.getModuleVoCol()) {
                                                                                        if (module.getModuleCode().equalsIgnoreCase(video.getModuleCode())) {
                                                                                            module.setVideoDownloadState(0);
                                                                                            return true;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }

                                                                        }

                                                                    } else if (chapter.getModuleVoCol() != null && chapter.getModuleVoCol().size() > 0) {
                                                                        /**
                                                                         * Chapter without topics: check the chapter level modules
                                                                         */
                                                                        for (Module module :
                                                                                chapter.getModuleVoCol()) {
                                                                            if (module.getModuleCode().equalsIgnoreCase(video.getModuleCode())) {
                                                                                module.setVideoDownloadState(0);
                                                                                // A chapter-level match leaves the loop and reaches
                                                                                // the final return, giving the same result as the
                                                                                // inner returns.
                                                                                break chapterLoop;
                                                                            }
                                                                        }
                                                                    }
                                                                }


                                                                // Also reached when nothing matches; the result is
                                                                // only handed to refreshUi.
                                                                return true;
                                                            }

                                                            @Override
                                                            protected void onPostExecute(Boolean aBoolean) {
                                                                refreshUi(aBoolean);
                                                            }

                                                            protected void refreshUi(Boolean aBoolean) {
                                                                // The reload runs as its own task; the visibility
                                                                // check below reads videoList as it is at this
                                                                // moment, and updateUi sets visibility again when
                                                                // the reload finishes.
                                                                loadVideos(false, 0);
                                                                if (videoList == null || videoList.size() == 0) {
                                                                    emptyContainer.setVisibility(View.VISIBLE);
                                                                    mGridView.setVisibility(View.GONE);
                                                                } else {
                                                                    emptyContainer.setVisibility(View.GONE);
                                                                    mGridView.setVisibility(View.VISIBLE);
                                                                }
                                                                // The popup closes only after a successful removal;
                                                                // failures leave it open and show a toast.
                                                                popUp.dismiss();
                                                            }
                                                        }.execute();


                                                    } else {
                                                        AppUtils.showToast(getActivity(), message, Toast.LENGTH_SHORT, Gravity.CENTER);
                                                    }

                                                } catch (JSONException j) {
                                                    j.printStackTrace();
                                                    AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.message_unable_to_delete_video), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                }
                                            } else {
                                                AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.message_unable_to_delete_video), Toast.LENGTH_SHORT, Gravity.CENTER);
                                            }

                                        }

                                        @Override
                                        public void onRequestEnd(RequestInfo requestInfo) {

                                        }
                                    });
                        } else {
                            AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.message_unable_to_delete_video_internet_not_avl), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    }

                    @Override
                    public void onRemoved(Object data) {

                        popUp.dismiss();
                    }
                });
            }
        });
        return popUp;
    }

    /**
     * Service callback for the content URL request made in openVideo; other request types pass
     * through the switch with no action.
     */
    @Override
    public void onRequestStart(RequestInfo requestInfo) {
        // getListener returns the request type that routes the response.
        AppConstants.RequestType requestType = requestInfo.getListener();
        switch (requestType) {
            case USER_ACCESS_CONTENT_URL_EXTERNAL:
                try {
                    // The cast assumes responses of this type are TokenResponse; a failed cast or
                    // any other error lands in the catch and shows the no-video toast.
                    TokenResponse tokenResponse = (TokenResponse) requestInfo;
                    String strFileURL = tokenResponse.getUrl();
                    boolean hasToken = tokenResponse.isEncrypted();
                    String baseUrl = SharedPrefs.getString2("pref_api_root_url", getActivity().getResources().getString(AppResources.ResString.service_url_root), getActivity());

                    // The key URL is the stored API root, or the resource default, joined to a
                    // path formatted with the selected content code.
                    String tokenUrl = baseUrl + String.format(getActivity().getResources().getString(AppResources.ResString.service_url_get_video_key), mProductContentCode);

                    Intent intent = new Intent(getActivity(), VideoViewActivity.class);
                    intent.putExtra("isLocked", true);
                    intent.putExtra("path", strFileURL);
                    intent.putExtra("shouldAutoStart", true);
                    intent.putExtra("backEnabled", true);
                    intent.putExtra("isOnline", true);
                    intent.putExtra("isrevisionvisible", false);
                    intent.putExtra("productContentCode", mProductContentCode);

                    // Encrypted streams get the key URL as the auth token; plain ones get an empty
                    // token.
                    if (hasToken) {
                        intent.putExtra("authtoken", tokenUrl);
                        intent.putExtra("isEncrypted", true);
                    } else {
                        intent.putExtra("authtoken", "");
                        intent.putExtra("isEncrypted", false);
                    }

                    intent.putExtra("videospeed", "1");
                    intent.putParcelableArrayListExtra("vnotedata", noteList);
                    intent.putExtra("isfullscreen", true);
                    intent.putExtra("isvideoresize", false);
                    intent.putExtra("isvnotevisible", true);
                    intent.putExtra("resumeWindow", mResumeWindow);
                    intent.putExtra("resumePosition", mResumePosition);
                    getActivity().startActivityForResult(intent, 1887);

                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.al_no_video_avl), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                break;
        }
    }

    /**
     * Shows the text carried in getUrl when it is present and non-empty, and the generic error
     * otherwise.
     */
    @Override
    public void onRequestEnd(RequestInfo requestInfo) {
        if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals(""))
            AppUtils.showToast(getActivity(), requestInfo.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
        else
            AppUtils.showToast(getActivity(), getResources().getString(AppResources.ResString.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Plays the given path using the selected video's codes, notes and resume point from the
     * fields.
     */
    @Override
    public void playVideoFile(String filePath) {
        Intent intent = new Intent(getActivity(), VideoViewActivity.class);
        intent.putExtra("isLocked", true);
        intent.putExtra("path", filePath);
        intent.putExtra("shouldAutoStart", true);
        intent.putExtra("backEnabled", true);
        intent.putExtra("isOnline", true);
        intent.putExtra("isrevisionvisible", false);
        intent.putExtra("authtoken", "");
        intent.putExtra("isEncrypted", false);
        intent.putExtra("productContentCode", mProductContentCode);
        intent.putExtra("videospeed", "1");
        intent.putExtra("isfullscreen", true);
        intent.putExtra("isvideoresize", false);
        intent.putParcelableArrayListExtra("vnotedata", noteList);
        intent.putExtra("isvnotevisible", true);
        intent.putExtra("resumeWindow", mResumeWindow);
        intent.putExtra("resumePosition", mResumePosition);
        getActivity().startActivityForResult(intent, 1887);
    }

    /**
     * Shows the error text as a short centred toast.
     */
    @Override
    public void onError(String error) {

        AppUtils.showToast(getActivity(), error, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Nothing is done on success.
     */
    @Override
    public void onSuccess(String message) {

    }

}
