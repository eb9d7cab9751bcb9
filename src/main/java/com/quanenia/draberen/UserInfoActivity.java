/*
 * Shows the user's profile screen: their name, a stored profile picture and a three-page tab
 * pager. onCreate resets the saved tab position to 0 and then wires views, user data, icons,
 * orientation, listeners and the pager in that order; bindViews must run first because every later
 * step uses the fields it sets. Tapping the picture opens a dialog to pick from the gallery, take
 * a photo or reset to a bundled default. A picked or captured image is compressed, copied to a
 * per-user PNG under the app's external files directory, cropped with UCrop, shown with Glide and
 * handed to MTDataSyncService for upload. Selecting a tab restyles every tab, saves the position
 * to SharedPrefs and rebuilds that page's fragment view.
 */
package com.quanenia.draberen;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quanenia.intentservices.MTDataSyncService;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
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

public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the runtime camera permission prompt; it is kept apart from the activity
     * request codes 0 and 1.
     */
    private static final int MT_PERMISSIONS_REQUEST_CAMERA = 1002;
    TextView backButton,cameraIcon,userNameText;
    RelativeLayout profileContainer;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * True when some installed app handles ACTION_PICK on external images; onClick opens the
     * picture dialog only when this is set.
     */
    private boolean mIsMideaStoreEnabled;
    /**
     * Index of the highlighted tab; it starts at 0 and is changed only by handleTabSelected.
     */
    int selectedTab=0;
    /**
     * onActivityResult sends both of these request codes through the same compress, copy and crop
     * path.
     */
    int galleryRequestCode=0,cameraRequestCode=1;
    CustomCircularImageView profileImage;
    /**
     * Holds the most recent tab task so that handleTabSelected can cancel it if it is still
     * running.
     */
    TabSelectTask tabSelectTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The crash handler is installed only when this boolean resource is true.
        if (getResources().getBoolean(AppResources.ResBool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }

        // Large tablets and tablets get the same mobile layout; only devices that are neither get
        // activity_user_info.
        if (AppUtils.isLargeTablet(this))
            setContentView(AppResources.ResLayout.activity_user_info_mobile);
        else if (AppUtils.isTablet(this))
            setContentView(AppResources.ResLayout.activity_user_info_mobile);
        else
            setContentView(AppResources.ResLayout.activity_user_info);


        // Resets the stored tab position on every creation to match selectedTab's initial 0.
        SharedPrefs.putInt2("pref_user_info_frg_position",0,this);

        bindViews();
        bindUserData();
        styleHeaderIcons();
        initPlaceholder();
        configureOrientation();
        bindClickListeners();
        setupViewPager();


    }

    private void bindUserData() {
        // The displayed name is the first name, one space and the last name.
        userNameText.setText(AppUtils.getFirstName(this) + " " + AppUtils.getLastName(this));
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // If no app resolves the gallery pick intent, the camera icon is hidden and taps on the
        // picture do nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            mIsMideaStoreEnabled = true;
        } else {
            mIsMideaStoreEnabled = false;
            cameraIcon.setVisibility(View.GONE);
        }

        // The saved picture is a Base64 string; the empty default means none is saved, and the
        // layout's own image is left in place.
        String userImage = SharedPrefs.getString2("pref_key_profile_image", "", this);

        if (!TextUtils.isEmpty(userImage)) {
            byte[] imageAsBytes = Base64.decode(userImage, Base64.DEFAULT);
            // Glide loads the decoded bytes directly, with its disk cache turned off for this
            // request.
            Glide.with(this)
                    .load(imageAsBytes)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(profileImage);

        }



    }

    private void bindViews() {
        backButton=(TextView)findViewById(AppResources.ResId.backbutton);
        cameraIcon=(TextView)findViewById(AppResources.ResId.txtCameraIcon);
        userNameText=(TextView)findViewById(AppResources.ResId.txtUserName);
        profileContainer=(RelativeLayout)findViewById(AppResources.ResId.rlt_profile_pic_container);
        mViewPager = (ViewPager) findViewById(AppResources.ResId.viewpager_user_profile);
        mTabLayout = (TabLayout) findViewById(AppResources.ResId.tabs_user_profile);
        profileImage=(CustomCircularImageView)findViewById(AppResources.ResId.profile_pic);
    }

    private void styleHeaderIcons() {

        // The back and camera controls are drawn as icon-font glyphs; only the back button gets a
        // pressed-state selector, using user_info_back_color.
        AppUtils.setIconText(this,backButton,"~",-1,0,-1);
        AppUtils.setSelectorBackground(this, backButton, Color.TRANSPARENT,AppResources.ResColor.transparent_bg,AppResources.ResColor.user_info_back_color,AppResources.ResColor.transparent_bg,AppResources.ResColor.transparent_bg);
        AppUtils.setIconText(this,cameraIcon,"\u019b",-1,0,-1);
    }

    private void configureOrientation() {
        // Tablets are held to sensor portrait and other devices to sensor landscape.
        if (AppUtils.isLargeTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else if (AppUtils.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // setStatusBarColor exists only from API 21. It takes effect only with the
        // translucent-status flag cleared and the system-bar-background flag set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(AppResources.ResColor.user_info_status_bar));
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        profileContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the two views registered in bindClickListeners.
        if(view==backButton)
        {
            onBackPressed();
        }
        else if(view== profileContainer)
        {
            if(mIsMideaStoreEnabled)
            {
                final Dialog dialog = new Dialog(this, AppResources.ResStyle.CustomDialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(AppResources.ResLayout.select_avtar_dialog);
                // Outside touches do not close the dialog. Each option dismisses it itself, except
                // the camera option when it has only asked for permission.
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                dialog.show();

                TextView chooseProfileImage = (TextView) dialog.findViewById(AppResources.ResId.txtChangeProfileImage);
                TextView selectFromGallary = (TextView) dialog.findViewById(AppResources.ResId.txtGallary);
                TextView takePicture = (TextView) dialog.findViewById(AppResources.ResId.txtTakePicture);
                TextView deleteExistingProfilePic = (TextView) dialog.findViewById(AppResources.ResId.txtClearPic);

                AppUtils.applyFont(this, chooseProfileImage, this.getString(AppResources.ResString.opensans_regular_2));
                AppUtils.applyFont(this, selectFromGallary, this.getString(AppResources.ResString.opensans_regular_2));
                AppUtils.applyFont(this, takePicture, this.getString(AppResources.ResString.opensans_regular_2));
                AppUtils.applyFont(this, deleteExistingProfilePic, this.getString(AppResources.ResString.opensans_regular_2));
                AppUtils.setSelectorBackground(this,selectFromGallary, Color.TRANSPARENT,AppResources.ResColor.transparent_bg,AppResources.ResColor.all_selection_color,AppResources.ResColor.transparent_bg,AppResources.ResColor.all_selection_color);
                AppUtils.setSelectorBackground(this,takePicture, Color.TRANSPARENT,AppResources.ResColor.transparent_bg,AppResources.ResColor.all_selection_color,AppResources.ResColor.transparent_bg,AppResources.ResColor.all_selection_color);
                AppUtils.setSelectorBackground(this,deleteExistingProfilePic, Color.TRANSPARENT,AppResources.ResColor.transparent_bg,AppResources.ResColor.all_selection_color,AppResources.ResColor.transparent_bg,AppResources.ResColor.all_selection_color);




                selectFromGallary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        // The picked image returns through onActivityResult under
                        // galleryRequestCode.
                        startActivityForResult(intent, galleryRequestCode);
                        dialog.dismiss();
                    }
                });

                takePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // From API 23 the camera needs a runtime grant. Without it, this tap only
                        // shows the permission prompt; the dialog stays open and no capture
                        // starts.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            if(checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                            {
                                requestPermissions(new String[] {Manifest.permission.CAMERA}, MT_PERMISSIONS_REQUEST_CAMERA);
                            }
                            else
                            {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(intent, cameraRequestCode);
                                dialog.dismiss();
                            }
                        }
                        else
                        {
                            // Below API 23 the permission is granted at install, so capture starts
                            // directly.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, cameraRequestCode);
                            dialog.dismiss();
                        }
                    }
                });

                deleteExistingProfilePic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The reset writes the bundled default drawable as a PNG to the same
                        // per-user path that onActivityResult uses. It then displays and uploads
                        // it like a cropped image, without cropping.
                        Bitmap bm = BitmapFactory.decodeResource(getResources(), AppResources.ResDrawable.profilepic);

                        String filePath = getExternalFilesDir(null) + File.separator + ".profilepic" + File.separator +
                                AppUtils.buildFileName(AppUtils.getUserCode(UserInfoActivity.this), "profile") + ".PNG";

                        // Creates the directory when it is missing; otherwise clears it through
                        // AppUtils.clearDirectory and calls mkdirs again.
                        File file = new File(getExternalFilesDir(null) + File.separator + ".profilepic");

                        if (!file.exists()) file.mkdirs();
                        else {
                            AppUtils.clearDirectory(file);
                            file.mkdirs();
                        }


                        final File tempFile = new File(filePath);
                        tempFile.delete(); //need to delete previous image

                        // A new file is written only if the old one is gone. If it still exists,
                        // nothing is written or uploaded, but the dialog is still dismissed.
                        if (!tempFile.exists()) {
                            try {
                                tempFile.createNewFile();
                                try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                                    // For PNG the quality value of 100 is ignored, since the
                                    // format is lossless.
                                    bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    fos.flush();
                                }

                                Uri resultUri = Uri.fromFile(new File(filePath));
                                if(resultUri != null)
                                {
                                    Glide.with(UserInfoActivity.this).load(resultUri.toString())
                                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                            .into(profileImage);

                                    syncProfileImage(resultUri);
                                }

                            } catch (IOException e) {
                                // A write failure is logged and shown as a short toast; the dialog
                                // is still dismissed below.
                                e.printStackTrace();
                                Toast.makeText(UserInfoActivity.this, "Could not reset the profile picture.", Toast.LENGTH_SHORT).show();
                            }
                        }


                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if(resultCode == RESULT_OK)
        {
            if(requestCode == galleryRequestCode || requestCode == cameraRequestCode)
            {
                Uri imageUri = null;
                Bitmap bitmap = null;
                // A capture without an output URI returns only a small bitmap under the extra
                // "data". That bitmap is inserted into MediaStore to get a URI; gallery picks
                // return their URI in getData.
                if (data.getData() == null) {
                    bitmap = (Bitmap) data.getExtras().get("data");
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
                    imageUri = path == null ? null : Uri.parse(path);
                } else {
                    imageUri = data.getData();
                }

                String path = null;
                if(imageUri != null)
                {
                    // AppUtils.getImagePath turns the content URI into a file path for the
                    // compressor.
                    path = AppUtils.getImagePath(this,imageUri);
                }
                File file = ImageCompressor.with(this).compress(new File(path));
                path = getExternalFilesDir(null) + File.separator + ".profilepic" + File.separator +
                        AppUtils.buildFileName(AppUtils.getUserCode(this), "profile") + ".PNG";

                // The compressed image is copied to the same per-user PNG path the reset option
                // writes. Cropping starts only if the copy succeeds.
                boolean res = AppUtils.copyFile(file.getPath(), path, false);

                if(res == true)
                {
                    // The crop input and output are the same URI, so the cropped image overwrites
                    // the copied file.
                    startCrop(Uri.fromFile(new File(path)));
                }
            }
            else if(requestCode == UCrop.REQUEST_CROP)
            {
                // A null output URI leaves the current picture and skips the upload.
                Uri uri = UCrop.getOutput(data);
                if(uri != null)
                {
                    Glide.with(UserInfoActivity.this).load(uri.toString())
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .into(profileImage);

                    syncProfileImage(uri);
                }

            }
        }
    }

    /**
     * For file URIs made by Uri.fromFile, getPath gives the file system path the upload service
     * receives.
     */
    private void syncProfileImage(Uri uri) {

        MTDataSyncService.startUploadProfilePic(this,uri.getPath(),AppUtils.getUserCode(this));

    }


    /**
     * The crop box starts square, but free-style cropping lets the user resize it. The output is
     * PNG, at most 768 by 1024.
     */
    private void startCrop(Uri uri) {
        UCrop.Options cropOptions = new UCrop.Options();
        cropOptions.setCompressionFormat(Bitmap.CompressFormat.PNG);
        cropOptions.setShowCropFrame(true);
        cropOptions.setFreeStyleCropEnabled(true);

        UCrop.of(uri, uri)
                .withAspectRatio(1f, 1f) //square crop box
                .withMaxResultSize(768,1024)
                .withOptions(cropOptions)
                .start(this);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initPlaceholder() {
    }

    /**
     * Pages are fixed in the order profile, product validity, badges. updateTabStyles hard-codes
     * the same order and titles, so the two must change together.
     */
    private void setupViewPager() {

        UserInfoPagerAdapter adapter = new UserInfoPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new UserProfileFragment(), "User Profile");
        adapter.addFragment(new ProductValidityFragment(), "Product Validity");
        adapter.addFragment(new BadgesFragment(), "My Badges");

        mViewPager.setAdapter(adapter);

        /**
         * Bind view pager with tab layout.
         * Adding data to the tabs happens automatically
         */
        mTabLayout.setupWithViewPager(mViewPager);
        // Custom tab views are applied only after setupWithViewPager, because that call creates
        // the tabs getTabAt returns.
        updateTabStyles(selectedTab);
        setupTabListener();

    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both so that one
     * index maps to one page.
     */
    class UserInfoPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public UserInfoPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        // fragment shown on the given page
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        // number of pages
        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Pages are added before the adapter is set on the pager; nothing here notifies the pager
         * of changes.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default result, POSITION_UNCHANGED, so a data-set change never replaces
            // existing pages.
            return super.getItemPosition(object);
        }

        // title of the given page
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Builds a fresh tab view on each call; the selected flag changes only the icon and title
     * colours. Titles are small on large tablets and medium otherwise.
     */
    private void createTabView(boolean isSelected, int position, String title, String icon)
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE) ;
        View customTabView = inflater.inflate(AppResources.ResLayout.user_info_custom_tab, null);

        TextView txtIcon=(TextView)customTabView.findViewById(AppResources.ResId.txtUserInfoIcon);
        TextView txtTabtxt=(TextView)customTabView.findViewById(AppResources.ResId.txtUserInfoTab);

        if(AppUtils.isLargeTablet(this))
            txtTabtxt.setTextAppearance(this, android.R.style.TextAppearance_Small);
        else
            txtTabtxt.setTextAppearance(this, android.R.style.TextAppearance_Medium);

        txtTabtxt.setText(title);

        if(isSelected)
        {
            AppUtils.setIconText(this,txtIcon,icon,getResources().getColor(AppResources.ResColor.user_profile_tab_selected),0,30);
            txtTabtxt.setTextColor(getResources().getColor(AppResources.ResColor.user_profile_tab_selected));
        }
        else
        {
            AppUtils.setIconText(this,txtIcon,icon,getResources().getColor(AppResources.ResColor.user_profile_tab_non_selected),0,30);
            txtTabtxt.setTextColor(getResources().getColor(AppResources.ResColor.user_profile_tab_non_selected));
        }

        // The position must be an existing tab index; getTabAt returns null for any other.
        mTabLayout.getTabAt(position).setCustomView(null);
        mTabLayout.getTabAt(position).setCustomView(customTabView);

    }

    /**
     * Every call rebuilds all three tab views. Any position other than 0 or 1 highlights the
     * badges tab, so 5 would highlight tab 2.
     */
    private void updateTabStyles(int selectedPosition)
    {
        if(selectedPosition==0) {
            createTabView(true,0,"User Profile","Ɯ");
            createTabView(false,1,"Product Validity","ç");
            createTabView(false,2,"My Badges","Ű");
        }
        else if(selectedPosition==1) {
            createTabView(false,0,"User Profile","Ɯ");
            createTabView(true,1,"Product Validity","ç");
            createTabView(false,2,"My Badges","Ű");
        }
        else
        {
            createTabView(false,0,"User Profile","Ɯ");
            createTabView(false,1,"Product Validity","ç");
            createTabView(true,2,"My Badges","Ű");
        }
    }

    private void setupTabListener() {
        // With no tabs, no listener is attached. Otherwise the saved tab is selected before the
        // listener exists, so no task runs for this first selection.
        if (mTabLayout == null || mTabLayout.getTabCount() <= 0) {
            return;
        } else {
            mTabLayout.getTabAt(selectedTab).select();
        }

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                handleTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                // Reselecting the first tab handles it as a selection and swaps in a listener
                // whose reselect does nothing. After that, reselecting any tab is ignored, so this
                // branch runs at most once.
                if (tab.getPosition() == 0) {
                    handleTabSelected(tab);
                    mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            handleTabSelected(tab);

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

            private void handleTabSelected(TabLayout.Tab tab) {

                // Records the position, restyles the tabs, then cancels a still-running previous
                // task before starting a new one with the position as a string.
                selectedTab = tab.getPosition();

                updateTabStyles(selectedTab);

                if (tabSelectTask != null) {
                    if (tabSelectTask.getStatus() == AsyncTask.Status.RUNNING) {
                        tabSelectTask.cancel(true);
                    }
                    tabSelectTask = null;
                }
                tabSelectTask = new TabSelectTask();
                tabSelectTask.execute(String.valueOf(selectedTab));
            }
        });
    }

    /**
     * Saves the selected tab position and refreshes the fragment of that tab.
     * A new task is created every time tab is changed and cancels off the previous task in the background.
     */
    public class TabSelectTask extends AsyncTask<String, Void, Object> {
        /**
         * Set in the background step and read in onPostExecute on the main thread.
         */
        int position;

        @Override
        protected Object doInBackground(String... params) {
            return parseTabPosition(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Object parseTabPosition(String... params) {
            // Parsing always succeeds, because the argument comes from String.valueOf on an int.
            int position = Integer.parseInt(params[0]);
            this.position = position;
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // AsyncTask skips onPostExecute for a cancelled task, so a superseded selection never
            // saves its position or rebuilds a page.
            SharedPrefs.putInt2("pref_user_info_frg_position",position,UserInfoActivity.this);

            FragmentManager ft = getSupportFragmentManager();

            // getItem returns the adapter's stored instance. Detaching and reattaching it in one
            // transaction destroys and recreates its view, which refreshes that page.
            Fragment fragment = ((UserInfoPagerAdapter) mViewPager.getAdapter()).getItem(position);

            FragmentTransaction transaction = ft.beginTransaction();

            if (fragment != null) {
                transaction.detach(fragment);
                transaction.attach(fragment);
                transaction.commit();

            }

        }

    }
}
