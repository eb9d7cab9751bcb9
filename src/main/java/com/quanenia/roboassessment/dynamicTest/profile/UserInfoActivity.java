/*
 * Shows the user's name, profile picture and a three-tab pager, and lets the user replace or reset
 * the picture. onCreate binds the views, fills the name and picture from stored preferences,
 * styles the window, then wires the click and tab handlers; later steps rely on views bound
 * earlier. A new picture goes from a choice dialog to the gallery or camera, then through
 * onActivityResult, where it is compressed and copied into the app's external files folder. It is
 * then cropped square in place, shown, and handed to the sync service for upload. Each tab
 * selection redraws the custom tab views and runs a small background task that records the
 * position and re-attaches that tab's fragment.
 */
package com.quanenia.roboassessment.dynamicTest.profile;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quanenia.intentservices.MTDataSyncService;
import com.quanenia.roboassessment.R;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.draberen.BadgesFragment;
import com.quanenia.draberen.UserProfileFragment;
import com.quanenia.draberen.learning.ProductValidityFragment;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import media.image.compress.ImageCompressor;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.CustomCircularImageView;
import lorritra.lorritra.SharedPrefs;

/**
 * Acts as its own click listener; onClick tells the back button and the picture container apart by
 * comparing view identity.
 */
public class UserInfoActivity extends AppCompatActivity implements OnClickListener {

    CustomCircularImageView profilePic;
    TextView backButton, cameraIcon, userNameText;
    RelativeLayout profilePicContainer;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Request code sent with the runtime camera permission request; the dialog stays open while
     * that request is pending, so the camera option can be tapped again once the permission is
     * granted.
     */
    private static final int MT_PERMISSIONS_REQUEST_CAMERA = 1002;

    /**
     * selectedTab is a pager index from 0 to 2 and drives highlightTab. The two request codes, 0
     * and 1, must stay distinct from each other and from the crop library's request code, because
     * onActivityResult branches on them.
     */
    int selectedTab = 0, galleryRequestCode = 0, cameraRequestCode = 1;

    /**
     * Holds the most recent tab task so that a newer selection can cancel one still running.
     */
    ProfileLoadTask profileLoadTask;

    /**
     * True only when some installed app can handle a gallery pick; when false, the camera icon is
     * hidden and taps on the picture are ignored.
     */
    private boolean mIsMideaStoreEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When the resource flag is set, the crash handler is installed for every thread in the
        // process, before any layout work.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled))
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));

        // Phones and tablets both get the mobile layout, and any other device gets the wide
        // layout; configureWindow makes the same split for orientation.
        if (AppUtils.isPhone(this)) {
            setContentView(R.layout.activity_user_info_mobile);
        } else if (AppUtils.isTablet(this)) {
            setContentView(R.layout.activity_user_info_mobile);
        } else {
            setContentView(R.layout.activity_user_info);
        }

        // Resets the stored tab position to the first tab each time this screen is created;
        // ProfileLoadTask overwrites it after each tab change.
        SharedPrefs.putInt2("pref_user_info_frg_position", 0, this);

        // bindViews must run first, since every later step uses the fields it sets.
        bindViews();

        loadProfileDetails();

        applyStyles();

        configureToolbar();

        configureWindow();

        setClickListeners();

        // Pager setup comes last because highlightTab needs the tabs that setupWithViewPager
        // creates.
        setupViewPager();

    }

    /**
     * Fills the name line from the stored first and last names joined by one space, decides
     * whether picture changes are possible, and shows any stored picture.
     */
    private void loadProfileDetails() {

        userNameText.setText(AppUtils.getFirstName(this) + " " + AppUtils.getLastName(this));

        // Image picker from Gallery
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // resolveActivity returns null when no activity can handle the pick intent; this result
        // gates the whole change-picture dialog in onClick.
        if (photoPickerIntent.resolveActivity(getPackageManager()) != null) {
            mIsMideaStoreEnabled = true;
        } else {
            mIsMideaStoreEnabled = false;
            cameraIcon.setVisibility(View.GONE);
        }

        // The stored picture is Base64 text; the empty default means no picture is saved, and the
        // layout's own picture stays.
        final String profileImagebyteString = SharedPrefs.getString2("pref_key_profile_image", "", UserInfoActivity.this);


        if (!TextUtils.isEmpty(profileImagebyteString)) {
            byte[] profileImagebyteArr = Base64.decode(profileImagebyteString, Base64.DEFAULT);
            profilePic.setVisibility(View.VISIBLE);
            // Glide decodes the raw bytes with disk caching off, so each load decodes these bytes
            // afresh instead of reading a cached copy.
            Glide.with(UserInfoActivity.this).load(profileImagebyteArr)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(profilePic);
        }
    }

    private void bindViews() {

        backButton = (TextView) findViewById(R.id.backbutton);
        cameraIcon = (TextView) findViewById(R.id.txtCameraIcon);
        userNameText = (TextView) findViewById(R.id.txtUserName);
        profilePicContainer = (RelativeLayout) findViewById(R.id.rlt_profile_pic_container);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_user_profile);
        mTabLayout = (TabLayout) findViewById(R.id.tabs_user_profile);
        profilePic = (CustomCircularImageView) findViewById(R.id.profile_pic);

    }

    private void applyStyles() {

        // The back button and camera icon are TextViews, so their icons are set as text through
        // AppUtils.setIconText rather than as images.
        AppUtils.setIconText(UserInfoActivity.this, backButton,
                "~", -1, 0, -1.0f);
        AppUtils.setSelectorBackground(UserInfoActivity.this, backButton, 0, R.color.transparent_bg, R.color.user_info_back_color,
                R.color.transparent_bg, R.color.transparent_bg);

        AppUtils.setIconText(UserInfoActivity.this, cameraIcon,
                "ƛ", -1, 0, -1.0f);
    }

    private void configureWindow() {
        // Phones and tablets are locked to portrait and all other devices to landscape, either way
        // up by sensor, matching the layout choice in onCreate.
        if (AppUtils.isPhone(UserInfoActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (AppUtils.isTablet(UserInfoActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Status-bar colouring needs API 21; the translucent flag is cleared and the system-bar
        // background flag added, otherwise setStatusBarColor has no effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.user_info_status_bar));
        }
    }

    private void configureToolbar() {


    }

    private void setClickListeners() {

        backButton.setOnClickListener(this);
        profilePicContainer.setOnClickListener(this);

    }

    /**
     * The picture container opens the dialog only when a gallery app exists; otherwise a tap on it
     * does nothing.
     */
    @Override
    public void onClick(View v) {

        if (v == backButton) {

            onBackPressed();

        } else if (v == profilePicContainer && mIsMideaStoreEnabled) {

            // A new dialog is built for each tap and is not closed by touching outside, so it
            // stays until one of its actions dismisses it.
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.select_avtar_dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            dialog.show();


            TextView txtChangeProfileImage = (TextView) dialog.findViewById(R.id.txtChangeProfileImage);
            TextView txtGallary = (TextView) dialog.findViewById(R.id.txtGallary);
            TextView txtTakePicture = (TextView) dialog.findViewById(R.id.txtTakePicture);
            TextView txtClearPic = (TextView) dialog.findViewById(R.id.txtClearPic);

            AppUtils.applyFont(UserInfoActivity.this, txtChangeProfileImage, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(UserInfoActivity.this, txtGallary, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(UserInfoActivity.this, txtTakePicture, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(UserInfoActivity.this, txtClearPic, getString(R.string.opensans_regular_2));
            AppUtils.setSelectorBackground(UserInfoActivity.this, txtGallary, 0, R.color.transparent_bg, R.color.all_selection_color,
                    R.color.transparent_bg, R.color.all_selection_color);
            AppUtils.setSelectorBackground(UserInfoActivity.this, txtTakePicture, 0, R.color.transparent_bg, R.color.all_selection_color,
                    R.color.transparent_bg, R.color.all_selection_color);
            AppUtils.setSelectorBackground(UserInfoActivity.this, txtClearPic, 0, R.color.transparent_bg, R.color.all_selection_color,
                    R.color.transparent_bg, R.color.all_selection_color);

            txtGallary.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The result comes back to onActivityResult under galleryRequestCode, with the
                    // chosen image's content URI in the intent data.
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(photoPickerIntent, galleryRequestCode);

                    dialog.dismiss();

                }
            });

            txtTakePicture.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // From API 23 the camera permission is granted at run time; below that it is
                    // granted at install, so the camera opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                            requestPermissions(new String[]{Manifest.permission.CAMERA},
                                    MT_PERMISSIONS_REQUEST_CAMERA);

                        } else {

                            // No output URI is supplied, so the camera app returns a small bitmap
                            // in the "data" extra, which onActivityResult turns into a media store
                            // entry.
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            startActivityForResult(cameraIntent, cameraRequestCode);

                            dialog.dismiss();

                        }
                    } else {

                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        startActivityForResult(cameraIntent, cameraRequestCode);

                        dialog.dismiss();

                    }

                }
            });

            // Resets the picture by writing the bundled default image as a PNG into the profile
            // folder, then showing and uploading it the same way as a cropped picture.
            txtClearPic.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // *******************************
                    // Get the default profile bitmap

                    Bitmap icon = BitmapFactory.decodeResource(getResources(),
                            R.drawable.profilepic);

                    // *******************************
                    // Check if directory exist or not?
                    String savePath = "";


                    // Example path: the external files folder, then "/.profilepic/", then
                    // AppUtils.buildFileName(userCode, "profile"), then ".PNG".
                    savePath += getExternalFilesDir(null) + File.separator + ".profilepic" + File.separator + AppUtils.buildFileName(AppUtils.getUserCode(UserInfoActivity.this), "profile") + ".PNG";

                    // An existing folder is emptied first so that only the new picture remains in
                    // it; calling mkdirs again has no effect if the folder still exists.
                    File dir = new File(getExternalFilesDir(null) + File.separator + ".profilepic");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    } else {
                        AppUtils.clearDirectory(dir);
                        dir.mkdirs();
                    }

                    // **********************************
                    // Save the image to external storage

                    File capturedFileUserPic = new File(savePath);
                    // Deleting first means the exists check below passes unless the delete failed;
                    // in that case nothing is written and the dialog just closes.
                    capturedFileUserPic.delete();

                    if (!capturedFileUserPic.exists()) {

                        FileOutputStream outStream = null;
                        try {

                            capturedFileUserPic.createNewFile();
                            outStream = new FileOutputStream(capturedFileUserPic);
                            // The quality value 100 is ignored for PNG, which is lossless.
                            icon.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                            outStream.flush();
                            outStream.close();

                            Uri imageUri = Uri.fromFile(new File(savePath));
                            if (imageUri != null) {
                                // Shown from the file URI as a string, then the same URI is passed
                                // on for upload.
                                Glide.with(UserInfoActivity.this).load(imageUri.toString())
                                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(profilePic);

                                syncProfileImage(imageUri);
                            }
                        } catch (IOException e) {
                            // If the write fails, the picture is neither shown nor uploaded, and
                            // the dialog still closes.
                            e.printStackTrace();
                        } finally {
                            // Closes the stream when the write failed before the close in the try
                            // block; closing again after a successful close has no effect.
                            if (outStream != null) {
                                try {
                                    outStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }

                    dialog.dismiss();

                }
            });

        }

    }

    /**
     * Only RESULT_OK results are handled, so a cancelled pick, capture or crop leaves the current
     * picture unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Uri resultUri = null;

        if (resultCode == RESULT_OK) {

            if (requestCode == galleryRequestCode || requestCode == cameraRequestCode) {

                String sdcardPathstr = null;

                // Camera results carry no data URI, only a bitmap extra. The bitmap is inserted
                // into the media store to get a URI, and if insertion returns null the whole
                // result is dropped.
                if (data.getData() == null) {

                    Bitmap capturedIcon = (Bitmap) data.getExtras().get("data");
                    String insertedUri = Media.insertImage(getContentResolver(), capturedIcon, "Title", null);
                    if (insertedUri == null) {
                        return;
                    }
                    resultUri = Uri.parse(insertedUri);

                } else {

                    // Gallery picks return the image URI directly.
                    resultUri = data.getData();

                }

                if (resultUri != null) {
                    // Turns the content URI into a file path so the compressor can read the image
                    // as a File.
                    sdcardPathstr = AppUtils.getImagePath(UserInfoActivity.this, resultUri);
                }

                File actualImage = new File(sdcardPathstr);
                File finalCompressFile = ImageCompressor.with(this).compress(actualImage);

                String savePath = "";

                // The target is the same profile folder used by the reset action, with "PROFILE"
                // passed as the name part.
                savePath += getExternalFilesDir(null) + File.separator + ".profilepic" + File.separator + AppUtils.buildFileName(AppUtils.getUserCode(UserInfoActivity.this), "PROFILE") + ".PNG";

                // The compressed copy is copied to the profile path, and the crop starts only if
                // that copy succeeds.
                if (AppUtils.copyFile(finalCompressFile.getPath(), savePath, false)) {
                    // The crop is started on the copied file in the app's own folder, and
                    // startCrop writes its result over that same file.
                    startCrop(Uri.fromFile(new File(savePath)));
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // Crop results arrive here under the crop library's own request code.
                handleCropResult(data);
            }

        }
    }

    /**
     * UCrop.getOutput reads the cropped file's URI from the result; when it is null, nothing is
     * shown or uploaded.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            Glide.with(UserInfoActivity.this).load(resultUri.toString())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(profilePic);

            syncProfileImage(resultUri);
        }
    }

    /**
     * Passes the URI's file path, not the URI, together with the user code to the sync service
     * upload. Both callers pass file URIs built with Uri.fromFile, so the path names a real file.
     */
    private void syncProfileImage(Uri imageUri) {
        MTDataSyncService.startUploadProfilePic(this, imageUri.getPath(), AppUtils.getUserCode(UserInfoActivity.this));

    }

    /**
     * Crops in place, because source and destination are the same URI. The frame starts square but
     * can be resized freely, and the result is scaled to fit within 768 by 1024 pixels and saved
     * as PNG.
     */
    private void startCrop(Uri uri) {

        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setShowCropFrame(true);
        options.setFreeStyleCropEnabled(true);
        UCrop.of(uri, uri)
                .withAspectRatio(1.0f, 1.0f)
                .withMaxResultSize(768, 1024)
                .withOptions(options)
                .start(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    /**
     * Fragments are added in tab order; their titles match those that highlightTab draws when it
     * replaces each tab's view with a custom one.
     */
    private void setupViewPager() {
        UserInfoPagerAdapter adapter = new UserInfoPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new UserProfileFragment(), "User Profile");
        adapter.addFragment(new ProductValidityFragment(), "Product Validity");
        adapter.addFragment(new BadgesFragment(), "My Badges");
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);

        highlightTab(selectedTab);

        setupTabListener();
    }

    /**
     * Builds one custom tab view, with small title text on phones and medium text elsewhere, and
     * the icon and title in the selected or unselected colour.
     */
    private void createTab(boolean isSelected, int position, String userProfileTxt, String userProfileIcon) {

        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.user_info_custom_tab, null);
        TextView mTabIcon = (TextView) mCustomView.findViewById(R.id.txtUserInfoIcon);
        TextView mTabItemTitle = (TextView) mCustomView.findViewById(R.id.txtUserInfoTab);

        if (AppUtils.isPhone(this)) {
            mTabItemTitle.setTextAppearance(UserInfoActivity.this, android.R.style.TextAppearance_Small);
        } else {
            mTabItemTitle.setTextAppearance(UserInfoActivity.this, android.R.style.TextAppearance_Medium);
        }

        mTabItemTitle.setText(userProfileTxt);

        if (isSelected) {
            AppUtils.setIconText(UserInfoActivity.this, mTabIcon,
                    userProfileIcon,
                    getResources().getColor(R.color.user_profile_tab_selected), 0, 30.0f);
            mTabItemTitle.setTextColor(getResources().getColor(R.color.user_profile_tab_selected));
        } else {
            AppUtils.setIconText(UserInfoActivity.this, mTabIcon,
                    userProfileIcon,
                    getResources().getColor(R.color.user_profile_tab_non_selected), 0, 30.0f);
            mTabItemTitle.setTextColor(getResources().getColor(R.color.user_profile_tab_non_selected));
        }


        // getTabAt returns null for a position with no tab, which would fail here, so this needs
        // setupWithViewPager to have created all three tabs first.
        mTabLayout.getTabAt(position).setCustomView((View) null);
        mTabLayout.getTabAt(position).setCustomView(mCustomView);
    }

    /**
     * Any position other than 0 or 1 highlights the last tab. For example, selectedTab 2 rebuilds
     * tabs 0 and 1 as unselected and tab 2 as selected.
     */
    private void highlightTab(int tabPosition) {

        if (tabPosition == 0) {
            createTab(true, 0, "User Profile", "Ɯ");
            createTab(false, 1, "Product Validity", "ç");
            createTab(false, 2, "My Badges", "Ű");
        } else if (tabPosition == 1) {
            createTab(false, 0, "User Profile", "Ɯ");
            createTab(true, 1, "Product Validity", "ç");
            createTab(false, 2, "My Badges", "Ű");
        } else {
            createTab(false, 0, "User Profile", "Ɯ");
            createTab(false, 1, "Product Validity", "ç");
            createTab(true, 2, "My Badges", "Ű");
        }
    }

    /**
     * The saved tab is selected before the listener is added, so this first select does not start
     * a ProfileLoadTask.
     */
    private void setupTabListener() {
        if (mTabLayout != null && mTabLayout.getTabCount() > 0) {
            mTabLayout.getTabAt(selectedTab).select();
            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectTab(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // A reselect of the first tab is handled once as a selection, then the listener is replaced
                    if (tab.getPosition() == 0) {
                        selectTab(tab);
                        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                selectTab(tab);
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });
                    }
                }

                // Used by both listeners: it stores the position, redraws all tabs, cancels any
                // task still running and starts a new one with the position passed as text.
                private void selectTab(TabLayout.Tab tab) {

                    selectedTab = tab.getPosition();

                    highlightTab(selectedTab);

                    if (profileLoadTask != null) {
                        if (profileLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
                            // cancel(true) interrupts a running background step, and a cancelled
                            // AsyncTask does not reach onPostExecute, so only the newest selection
                            // re-attaches a fragment.
                            profileLoadTask.cancel(true);
                        }
                        profileLoadTask = null;

                    }

                    profileLoadTask = new ProfileLoadTask();
                    profileLoadTask.execute(String.valueOf(selectedTab));

                }
            });
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists that are filled only through addFragment,
     * so their indexes stay matched.
     */
    class UserInfoPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public UserInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added during setup; FragmentPagerAdapter asks for it only when
            // no fragment is attached at that position yet.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }


    }

    /**
     * Stores the selected tab position and re-attaches the fragment of that tab.
     */
    public class ProfileLoadTask extends AsyncTask<String, Void, Object> {

        /**
         * Written in the background step and read in onPostExecute; AsyncTask makes the value
         * written there visible on the UI thread.
         */
        int tabPosition;


        @Override
        protected Object doInBackground(String... params) {

            return parseTabPosition(params);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        protected Object parseTabPosition(String... params) {

            // Integer.parseInt throws on text that is not a number; selectTab passes
            // String.valueOf of a tab position, so the text is always a number.
            tabPosition = Integer.parseInt(params[0]);

            switch (tabPosition) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // Saves the position under the same preference key that onCreate resets to 0.
            SharedPrefs.putInt2("pref_user_info_frg_position", tabPosition, UserInfoActivity.this);

            FragmentManager fragmentManager = getSupportFragmentManager();

            UserInfoPagerAdapter userInfoPagerAdapter = (UserInfoPagerAdapter) mViewPager.getAdapter();

            // For positions 0 to 2, getItem returns the fragment held in the adapter's list.
            // Detaching and attaching it in one transaction rebuilds its view, and
            // commitAllowingStateLoss lets this run even after the activity state is saved, though
            // the change is then not restored.
            Fragment exploredFragment = userInfoPagerAdapter.getItem(tabPosition);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            if (exploredFragment != null) {
                fragmentTransaction.detach(exploredFragment);
                fragmentTransaction.attach(exploredFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }


        }

    }

}
