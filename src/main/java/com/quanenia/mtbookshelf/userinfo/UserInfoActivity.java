/*
 * Shows the signed-in user's name and profile picture above a three-tab pager of fragments, and
 * lets the user replace or clear that picture. Tapping the picture opens a dialog that starts the
 * gallery or camera. onActivityResult turns the result into a file, compresses it and copies it
 * into the app's external files folder. It then crops it with UCrop, shows the crop and hands its
 * path to MTDataSyncService for upload. Each tab selection redraws the tab views and starts a
 * TabPositionTask, which stores the position in SharedPrefs and re-attaches that tab's fragment.
 */
package com.quanenia.mtbookshelf.userinfo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quanenia.intentservices.MTDataSyncService;
import com.quanenia.mtbookshelf.R;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.draberen.BadgesFragment;
import com.quanenia.draberen.UserProfileFragment;
import com.quanenia.draberen.learning.ProductValidityFragment;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.image.compress.ImageCompressor;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.CustomCircularImageView;
import lorritra.lorritra.SharedPrefs;

/**
 * Implements View.OnClickListener itself, so one onClick serves both the back button and the
 * picture container and tells them apart by comparing view references.
 */
public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener
{
    TextView backButton;
    TextView cameraIcon;
    TextView userName;
    RelativeLayout profilePicContainer;
    TextView profilePicIcon;
    CustomCircularImageView profilePic;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Passed to requestPermissions when the camera permission is not yet granted on API 23 and
     * above.
     */
    private static final int MT_PERMISSIONS_REQUEST_CAMERA = 1002;
    /**
     * Index of the highlighted tab, 0 to 2; updateTabIcons treats any value other than 0 or 1 as
     * the third tab.
     */
    int selectedTab = 0;
    /**
     * Latest task started by a tab selection; a newer selection cancels it if still running, and
     * onDestroy cancels it too.
     */
    TabPositionTask positionTask;
    /**
     * True only when some activity can handle ACTION_PICK on external images; when false, onClick
     * ignores taps on the picture container.
     */
    private boolean mIsMideaStoreEnabled;

    /**
     * REQUEST_GALLERY and REQUEST_CAMERA are handled the same way in onActivityResult, which only
     * checks whether the returned Intent carries a URI.
     */
    int REQUEST_GALLERY = 0;
    int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The handler replaces the default uncaught-exception handler for every thread in the
        // process, not just for this screen.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled))
        {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }
        // Phones and tablets both get the mobile layout and only other device kinds get
        // activity_user_info; applyOrientation repeats the same three-way split.
        if (AppUtils.isPhone(this))
        {
            setContentView(R.layout.activity_user_info_mobile);
        }
        else if (AppUtils.isTablet(this))
        {
            setContentView(R.layout.activity_user_info_mobile);
        }
        else
        {
            setContentView(R.layout.activity_user_info);
        }

        //Reset the saved tab position to the first tab
        SharedPrefs.putInt2("pref_user_info_frg_position", 0, UserInfoActivity.this);
        // findViews must run before the following calls, since each of them dereferences the view
        // fields it fills.
        findViews();
        initProfileViews();
        setIconFonts();
        setupEmpty();
        applyOrientation();
        setClickListeners();
        setupViewPager();
    }

    /**
     * Builds the name as first name, a space, then last name, so missing parts still leave the
     * space. If no picker handles ACTION_PICK, the camera icon is hidden and the flag stays false.
     */
    private void initProfileViews()
    {
        userName.setText(AppUtils.getFirstName(this) + " " + AppUtils.getLastName
                (this));
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if(intent.resolveActivity(getPackageManager()) != null) {
            mIsMideaStoreEnabled = true;
        }else{
            mIsMideaStoreEnabled = false;
            cameraIcon.setVisibility(View.GONE);
        }

        String profileImgUri = SharedPrefs.getString2("pref_key_profile_image","",this);
        // The picture is kept as a Base64 string; the empty default means no picture, so the
        // placeholder icon is shown instead of the image view.
        if(!TextUtils.isEmpty(profileImgUri))
        {
            profilePic.setVisibility(View.VISIBLE);
            byte[] decodedString = Base64.decode(profileImgUri, Base64.DEFAULT);
            // Decoded bytes are loaded with the disk cache disabled, so Glide writes no disk copy
            // of the picture.
            Glide.with(this).load(decodedString).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into
                    (profilePic);
            profilePicIcon.setVisibility(View.GONE);
        }
        else
        {
            profilePic.setVisibility(View.GONE);
            profilePicIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Whichever layout onCreate chose must define each of these ids; a missing one leaves its
     * field null and a later setup step throws.
     */
    private void findViews()
    {
        backButton = (TextView) findViewById(R.id.backbutton);
        cameraIcon = (TextView) findViewById(R.id.txtCameraIcon);
        userName = (TextView) findViewById(R.id.txtUserName);
        profilePicContainer = (RelativeLayout) findViewById(R.id.rlt_profile_pic_container);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_user_profile);
        mTabLayout = (TabLayout) findViewById(R.id.tabs_user_profile);
        profilePicIcon = (TextView) findViewById(R.id.txtProfilePicIcon);
        profilePic = (CustomCircularImageView) findViewById(R.id
                .profile_pic);
    }

    private void setIconFonts()
    {
        // The glyph strings are passed to AppUtils.setIconText as given; the back button also gets
        // a selector background from the listed colours.
        AppUtils.setIconText(this, backButton, "~", -1, 0, -1.0F);
        AppUtils.setSelectorBackground(this, backButton, 0, R.color.transparent_bg,
                R.color.user_info_back_color, R.color.transparent_bg, R.color
                        .transparent_bg);

        AppUtils.setIconText(this, cameraIcon, "\u019b", -1, 0, -1.0F);
        AppUtils.setIconText(this, profilePicIcon, "q", -1, 0, -1.0F);
    }

    private void applyOrientation()
    {
        // Phones and tablets are locked to sensor portrait and other devices to sensor landscape,
        // matching the layout choice in onCreate.
        if (AppUtils.isPhone(this))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        else if (AppUtils.isTablet(this))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // setStatusBarColor exists only from Lollipop (API 21), so older devices keep their
        // default status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build
                .VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.user_info_status_bar));
        }
    }

    private void setClickListeners()
    {
        backButton.setOnClickListener(this);
        profilePicContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // A tap on the picture container does nothing unless mIsMideaStoreEnabled was set by
        // initProfileViews.
        if (v == backButton)
        {
            finish();
        }else if(v == profilePicContainer && mIsMideaStoreEnabled){
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.select_avtar_dialog);
            // Touching outside does not close the dialog, so it stays open until one of its
            // actions dismisses it or the user cancels it another way.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            dialog.show();
            // The four views come from select_avtar_dialog; all get the same font, and the three
            // action rows also get a pressed-state background.
            TextView changeprofileimg = (TextView) dialog.findViewById(R.id.txtChangeProfileImage);
            TextView gallary = (TextView) dialog.findViewById(R.id.txtGallary);
            TextView takepicture = (TextView) dialog.findViewById(R.id.txtTakePicture);
            TextView clearpic = (TextView) dialog.findViewById(R.id.txtClearPic);

            AppUtils.applyFont(this,changeprofileimg,getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this,gallary,getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this,takepicture,getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this,clearpic,getString(R.string.opensans_regular_2));
            AppUtils.setSelectorBackground(this,gallary,0,R.color.transparent_bg,
                    R.color.all_selection_color,R.color.transparent_bg,
                    R.color.all_selection_color);
            AppUtils.setSelectorBackground(this,takepicture,0,R.color.transparent_bg,
                    R.color.all_selection_color,R.color.transparent_bg,
                    R.color.all_selection_color);
            AppUtils.setSelectorBackground(this,clearpic,0,R.color.transparent_bg,
                    R.color.all_selection_color,R.color.transparent_bg,
                    R.color.all_selection_color);

            gallary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picked image comes back in onActivityResult under REQUEST_GALLERY with
                    // its URI in the result Intent.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_GALLERY);
                    dialog.dismiss();
                }
            });
            takepicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // On API 23 and above a missing camera permission only triggers the request
                    // and leaves the dialog open, so the user must tap again once it is granted.
                    // Older versions grant it at install time and capture at once.
                    if (Build.VERSION.SDK_INT >= 23) {
                        int hasCAMERAPermission = checkSelfPermission(Manifest.permission.CAMERA);
                        if (hasCAMERAPermission != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA},
                                    MT_PERMISSIONS_REQUEST_CAMERA);
                        } else {
                            // With no output URI supplied, the camera returns a small bitmap in
                            // the "data" extra, which onActivityResult inserts into MediaStore.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, REQUEST_CAMERA);
                            dialog.dismiss();

                        }
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, REQUEST_CAMERA);
                        dialog.dismiss();
                    }
                }
            });
            clearpic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writing the empty string makes initProfileViews show the placeholder on the
                    // next start; only the preference and the two views change here.
                    SharedPrefs.putString2("pref_key_profile_image","",UserInfoActivity.this);
                    profilePic.setVisibility(View.GONE);
                    profilePicIcon.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if(resultCode == Activity.RESULT_OK)
        {
            if (requestCode == REQUEST_GALLERY || requestCode == REQUEST_CAMERA)
            {
                Uri uri;
                // A null URI means the camera case: the thumbnail bitmap is inserted into
                // MediaStore to get a URI, and if insertImage returns null the result is dropped.
                if (data.getData() == null)
                {
                    String insertedUri = MediaStore.Images.Media.insertImage(getContentResolver(), (Bitmap) data.getExtras().get("data"), "Title", null);
                    if (insertedUri == null)
                    {
                        return;
                    }
                    uri = Uri.parse(insertedUri);
                }
                else
                {
                    uri = data.getData();
                }
                String path = null;
                if (uri != null)
                {
                    // AppUtils.getImagePath turns the content URI into a filesystem path so the
                    // file can be compressed.
                    path = AppUtils.getImagePath(this, uri);
                }
               File compressedImg = ImageCompressor.with(this).compress(new File(path));

                // The target lies in the .profilepic folder under the app's external files
                // directory, named from the user code and the "PROFILE" tag with a .PNG extension.
                String mPathToSaveImage = this.getExternalFilesDir(null)
                        + File.separator
                        + ".profilepic"
                        + File.separator
                        + AppUtils.buildFileName(AppUtils.getUserCode(UserInfoActivity.this),
                                "PROFILE")
                        + ".PNG";

                boolean result = AppUtils.copyFile(compressedImg.getPath(), mPathToSaveImage,false);
                // Cropping starts only when the copy succeeds; otherwise the picked image is
                // dropped with no message to the user.
                if(result) {
                    Uri Uripath = Uri.fromFile(new File(mPathToSaveImage));
                    startCrop(Uripath);
                }

            }else if(requestCode == UCrop.REQUEST_CROP){

                // startCrop uses the copied file as both source and destination, so the crop
                // overwrites it and resultUri is a file URI whose getPath is a real path for the
                // upload.
                final Uri resultUri = UCrop.getOutput(data);
                if(resultUri != null){
                    profilePic.setVisibility(View.VISIBLE);
                    profilePicIcon.setVisibility(View.GONE);
                    Glide.with(this).load(resultUri.toString())
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .into(profilePic);
                    syncProfilePic(resultUri);
                }
            }
      }
}

    /**
     * Hands the cropped file's path and the user code to MTDataSyncService, which does the upload
     * outside this activity.
     */
    private void syncProfilePic(Uri resultUri)
    {
        MTDataSyncService.startUploadProfilePic(this,resultUri.getPath(),AppUtils.getUserCode(UserInfoActivity.this));
    }
    /**
     * Starts with a 1:1 frame, but free-style cropping lets the user resize it freely. The output
     * is PNG and limited to 768 by 1024 pixels, and it comes back under UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri uri) {
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setShowCropFrame(true);
            options.setFreeStyleCropEnabled(true);
            UCrop.of(uri, uri).withAspectRatio(1, 1)
                    .withMaxResultSize(768, 1024).withOptions(options).start(this);
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling a pending task stops AsyncTask from calling onPostExecute, which would
        // otherwise start a fragment transaction after the activity is destroyed.
        if (positionTask != null)
        {
            positionTask.cancel(true);
        }
        super.onDestroy();
    }


    /**
     * The fragments are added in the order 0, 1, 2, which must match the titles and icons
     * hard-coded in updateTabIcons. setupWithViewPager creates the tabs, so custom views and the
     * listener can only be applied after it.
     */
    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new UserProfileFragment(), "User Profile");
        adapter.addFragment(new ProductValidityFragment(), "Product Validity");
        adapter.addFragment(new BadgesFragment(), "My Badges");
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        updateTabIcons(selectedTab);
        setupTabListener();
    }

    /**
     * Inflates a new view on each call instead of reusing the old one. The title is small on
     * phones and medium elsewhere, and icon and title share the selected or non-selected colour.
     * getTabAt returns null for a position with no tab.
     */
    private void createTabView(boolean isTabClicked,int tabPos, String tabName,String tabIcon) {
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Build the custom view using the custom_tab layout file
        View parentView = li.inflate(R.layout.user_info_custom_tab, null);

        TextView txtTabIcon = (TextView) parentView.findViewById(R.id.txtUserInfoIcon);
        TextView txtTabTitle = (TextView) parentView.findViewById(R.id.txtUserInfoTab);
        if(AppUtils.isPhone(this)) {
            txtTabTitle.setTextAppearance(this,android.R.style.TextAppearance_Small);
        }else{
            txtTabTitle.setTextAppearance(this,android.R.style.TextAppearance_Medium);
        }
        txtTabTitle.setText(tabName);

        if(isTabClicked)
        {
            AppUtils.setIconText(this, txtTabIcon, tabIcon,
                    getResources().getColor(R.color.user_profile_tab_selected),
                    0, 30);
            txtTabTitle.setTextColor(getResources().getColor(R.color.user_profile_tab_selected));
        }
        else
        {
            AppUtils.setIconText(this, txtTabIcon, tabIcon,
                    getResources().getColor(R.color.user_profile_tab_non_selected),
                    0, 30);
            txtTabTitle.setTextColor(getResources().getColor(R.color.user_profile_tab_non_selected));
        }

        //Clear the previous custom view of the tab
        mTabLayout.getTabAt(tabPos).setCustomView((View) null);

        //Set the custom view to TabView
        mTabLayout.getTabAt(tabPos).setCustomView(parentView);

    }

    /**
     * Redraws all three tabs on each call; for example selectedTab 1 draws only Product Validity
     * in the selected colour and the other two in the non-selected colour.
     */
    private void updateTabIcons(int selectedTab) {

        if(selectedTab == 0)
        {
            createTabView(true, 0, "User Profile", "\u019c");
            createTabView(false, 1, "Product Validity", "\u00e7");
            createTabView(false, 2, "My Badges", "\u0170");
        }
        else if(selectedTab == 1)
        {
            createTabView(false, 0, "User Profile", "\u019c");
            createTabView(true, 1, "Product Validity", "\u00e7");
            createTabView(false, 2, "My Badges", "\u0170");
        }
        else
        {
            createTabView(false, 0, "User Profile", "\u019c");
            createTabView(false, 1, "Product Validity", "\u00e7");
            createTabView(true, 2, "My Badges", "\u0170");
        }
    }

    private void setupTabListener()
    {
        if(mTabLayout != null && mTabLayout.getTabCount() > 0)
        {
            // The saved tab is selected before the listener is attached, so this first selection
            // starts no TabPositionTask.
            mTabLayout.getTabAt(selectedTab).select();
            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
            {
                @Override
                public void onTabSelected(TabLayout.Tab tab)
                {
                    handleTabSelected(tab);
                }

                private void handleTabSelected(TabLayout.Tab tab)
                {
                    // Records the new position, redraws the tabs, cancels a still-running task and
                    // starts a new one, so only the latest selection re-attaches its fragment.
                    selectedTab = tab.getPosition();
                    updateTabIcons(selectedTab);

                    if (positionTask != null)
                    {
                        if (positionTask.getStatus() == AsyncTask.Status.RUNNING)
                        {
                            positionTask.cancel(true);
                        }
                        positionTask = null;
                    }
                    positionTask = new TabPositionTask();
                    positionTask.execute(new String[]{String.valueOf(selectedTab)});
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Reselecting the first tab runs the selection handling once, then swaps in a
                    // listener with an empty onTabReselected. After that, reselecting any tab does
                    // nothing.
                    if(tab.getPosition() == 0)
                    {
                        handleTabSelected(tab);
                        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab)
                            {
                                handleTabSelected(tab);
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab)
                            {
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });
                    }
                }
            });
        }
    }




    /**
     * Turns the position string into an int off the UI thread. On the UI thread it stores the
     * position in SharedPrefs and detaches and re-attaches that fragment so its view is rebuilt.
     * commitAllowingStateLoss keeps the commit from throwing after the activity's state is saved.
     */
    public class TabPositionTask extends AsyncTask<String, Void, Object> {

        int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(String... params) {
            return parseTabPosition((String[]) params);
        }

        /**
         * Sets the field that onPostExecute reads; the null return value is not used. parseInt
         * would throw on non-numeric input, but the only caller passes String.valueOf of an int.
         */
        protected Object parseTabPosition(String... params) {
            this.position = Integer.parseInt(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);

            SharedPrefs.putInt2("pref_user_info_frg_position",position,UserInfoActivity.this);

            FragmentManager fragmentManager = getSupportFragmentManager();
            ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
            // The fragment is the instance held in the adapter's list at that position; the
            // transaction is committed only when it is non-null.
            Fragment fragment = adapter.getItem(position);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (fragment != null)
            {
                fragmentTransaction.detach(fragment);
                fragmentTransaction.attach(fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }


    /*
     * Adapter for ViewPager
     */
    class ViewPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * mFragmentList and mFragmentTitleList are parallel lists kept in step by addFragment, so
         * index i gives both a page and its title.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; a position outside 0 to count minus 1 throws
            // IndexOutOfBoundsException.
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
        public int getItemPosition(Object object)
        {
            // Delegates to PagerAdapter's default, which reports every page as unchanged, so
            // notifyDataSetChanged does not recreate pages.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mFragmentTitleList.get(position);
        }


    }

    /**
     * Has an empty body, so its call in onCreate has no effect.
     */
    private void setupEmpty()
    {

    }
}
