/*
 * Side navigation drawer with a list of entries, a user header (name, course and profile picture
 * read from shared preferences) and a logout button. The host activity must implement Callbacks,
 * which onAttach enforces. It must then call setUp, which links an ActionBarDrawerToggle to the
 * DrawerLayout; before that, isDrawerOpen returns false and hideDrawer does nothing. List clicks
 * go through selectItem to the host. Logout goes through a confirm dialog whose AddRemoveCallback
 * answer arrives at onAdded. onAdded sends a logout request when online, clears stored user data
 * and restarts the app in a new task.
 */
package com.quanenia.mtbookshelf.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.ServiceController;
import com.quanenia.mtbookshelf.R;
import com.quanenia.draberen.UserInfoActivity;

import java.util.HashMap;

import lorritra.listener.AddRemoveCallback;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.CustomCircularImageView;
import lorritra.lorritra.SharedPrefs;

public class NavigationDrawerFragment extends Fragment implements View.OnClickListener, RequestListener, AddRemoveCallback {
    /**
     * onCreate and onSaveInstanceState use a string literal with this same text, so both must stay
     * equal to it.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    private NavigationDrawerFragment.Callbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    /**
     * Position of the last selected list row. selectItem updates it, onSaveInstanceState saves it,
     * and onCreate restores it after recreation.
     */
    private int mCurrentSelectedPosition = 0;
    private Button mBtnLogout;
    private RelativeLayout mUserInfoContainer;
    private TextView mTvUsername, mTvCoursename;
    private CustomCircularImageView mUserImage;

    public NavigationDrawerFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        if(savedInstanceState != null) {
            this.mCurrentSelectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
        }

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setHasOptionsMenu(true);
        String fName = AppUtils.getFirstName(this.getActivity());
        String lName = AppUtils.getLastName(this.getActivity());


        // The name is built in two steps. With first name "Ann" and last name "Lee" the header
        // reads "Ann Lee". With only a last name, " Lee" is appended to whatever text the view
        // already holds, after trimming.
        if(!TextUtils.isEmpty(fName))
            mTvUsername.setText(fName);

        if(!TextUtils.isEmpty(lName))
            mTvUsername.setText(mTvUsername.getText().toString().trim() + " " + lName);

        String courseCode = AppUtils.getCourseCode(this.getActivity());
        if(!TextUtils.isEmpty(courseCode)) {
            // Underscores in the stored course code become spaces, so "CLASS_10" is shown as
            // "CLASS 10".
            String courseCodeWithSpace = courseCode.replace("_"," ");
            mTvCoursename.setText(courseCodeWithSpace);
        }

        AppUtils.applyFont(getActivity(), mTvUsername, getString(R.string.opensans_regular_2));
        AppUtils.applyFont(getActivity(), mTvCoursename,  getString(R.string.opensans_regular_2));
        AppUtils.applyFont(getActivity(), mBtnLogout,  getString(R.string.opensans_regular_2));

        // The profile picture is stored as a Base64 string. The decoded bytes go straight to Glide
        // with disk caching turned off, so no old copy is read back from disk.
        String imageString= SharedPrefs.getString2("pref_key_profile_image","",getActivity());
        if (!TextUtils.isEmpty(imageString)) {
            byte[] decodedByte=Base64.decode(imageString,Base64.DEFAULT);
            Glide.with(NavigationDrawerFragment.this).load(decodedByte).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(mUserImage);
        }

        // The referral count is read, but its value is not used
        SharedPrefs.getString2("pref_key_referal_count","0",getActivity()).isEmpty();
        // This needs the views bound by createDrawerView, which onCreateView runs before
        // onActivityCreated.
        setupListeners();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.createDrawerView(inflater, container);
    }


    /**
     * The order matters. The process id is reset, the event is tracked and the logout flag is set
     * before the user fields are cleared. The launch intent then uses NEW_TASK with CLEAR_TASK so
     * the existing back stack is removed, and it carries isLogOut=true for the activity it starts.
     */
    private void logout() {
        //Delete AppProcessId
        SharedPrefs.putInt2("pref_app_process_id", 0, getActivity());


        HashMap<String, Object> map = new HashMap<>();
        map.put("Action_performed", "log_out");
        AppUtils.trackEvent(getActivity(), map, "General_Action");
        SharedPrefs.putBoolean2("pref_key_user_logout", true, getActivity());


        clearUserPrefs();
        // PackageManager returns null here if the package has no launcher activity, and the next
        // line would then fail.
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isLogOut", true);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Overwrites each stored user field with an empty string or false rather than removing the
     * key. Clearing the image key means later loads skip the picture.
     */
    private void clearUserPrefs() {
        SharedPrefs.putString2("pref_uservo_usercode", "", getActivity());
        SharedPrefs.putString2("pref_key_user_spicode", "", getActivity());
        SharedPrefs.putString2("pref_uservo_firstname", "", getActivity());
        SharedPrefs.putString2("pref_uservo_lastname", "", getActivity());
        SharedPrefs.putString2("pref_uservo_doa", "", getActivity());
        SharedPrefs.putString2("pref_uservo_contact1", "", getActivity());
        SharedPrefs.putString2("pref_uservo_contact2", "", getActivity());
        SharedPrefs.putString2("pref_uservo_emailid", "", getActivity());
        SharedPrefs.putString2("pref_uservo_address", "", getActivity());
        SharedPrefs.putString2("pref_uservo_pincode", "", getActivity());
        SharedPrefs.putString2("pref_uservo_country", "", getActivity());
        SharedPrefs.putBoolean2("pref_uservo_isuat", false, getActivity());
        SharedPrefs.putString2("pref_key_profile_image", "",getActivity());
        SharedPrefs.putString2("pref_uservo_productvo_coursecode", "", getActivity());
    }

    /**
     * Picks the layout by AppUtils.isPhone. Both layouts must contain all six ids below, or the
     * matching fields are null.
     */
    private View createDrawerView(LayoutInflater inflater, ViewGroup container) {
        View rootView;

        if (AppUtils.isPhone(getActivity())) {
            rootView = inflater.inflate(R.layout.fragment_navigation_drawer_mobile, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        }

        mDrawerListView = (ListView) rootView.findViewById(R.id.drawerlistview);
        mBtnLogout = (Button) rootView.findViewById(R.id.btn_log_out);
        mUserInfoContainer = (RelativeLayout) rootView.findViewById(R.id.bottomBarSidePanelUserInfo);
        mTvUsername = (TextView) rootView.findViewById(R.id.tvusername);
        mTvCoursename = (TextView) rootView.findViewById(R.id.tvcoursename);
        mUserImage = (CustomCircularImageView) rootView.findViewById(R.id.userimage);
        return rootView;
    }

    private void setupListeners() {
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item's toString becomes the title passed to the host.
                selectItem(position, parent.getAdapter().getItem(position).toString());
            }
        });

        mBtnLogout.setOnClickListener(this);
        mUserInfoContainer.setOnClickListener(this);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * The host must be an AppCompatActivity with a support action bar, or the cast and calls below
     * fail. fragmentId names the drawer view in the activity layout that is later opened and
     * closed.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        ActionBar actionBar = getActionBarCompat();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);


        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer events can arrive after the fragment has left its activity. This check
                // avoids calling into a null activity.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                // The referral count is read, but its value is not used
                SharedPrefs.getString2("pref_key_referal_count","0",getActivity()).isEmpty();

                getActivity().supportInvalidateOptionsMenu();
            }
        };

        // syncState is posted so it runs after the DrawerLayout has restored its open or closed
        // state, which keeps the toggle icon matching the drawer.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * The row is marked checked and the drawer closed first; the host is told only while it is
     * attached.
     */
    private void selectItem(int position, String selectedItem) {
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }

        hideDrawer();
        if (mCallbacks != null) {
            mCallbacks.onItemSelected(position, selectedItem);
        }

    }

    /**
     * Unlike BoardListFragment, a host that does not implement Callbacks causes attach to fail
     * with an exception.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallbacks = (NavigationDrawerFragment.Callbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_position", mCurrentSelectedPosition);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }

    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the item first, so the home button opens or closes the drawer. Any other
        // item falls back to the default handling.
        return this.mDrawerToggle != null && this.mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    private ActionBar getActionBarCompat() {
        return ((AppCompatActivity) this.getActivity()).getSupportActionBar();
    }

    @Override
    public void onAdded(Object id) {
        // While a book download is running, logout is refused with a toast. Otherwise the server
        // request is sent only when the network is available, but local logout happens either way.
        if (com.artifex.model.BookConfig.getInstance().isBookDownloadStarted()) {
            AppUtils.showToast(getActivity(), getResources().getString(R.string.ebook_book_download_started), 0, Gravity.CENTER);
        } else {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                ServiceController.getInstance(getActivity()).getService().sendRequest(AppConstants.RequestType.USER_LOG_OUT, this);
            }
            logout();
        }
    }

    @Override
    public void onRemoved(Object id) {
        // The other dialog answer only closes the drawer.
        hideDrawer();
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the two views registered in setupListeners.
        if (v == mBtnLogout) {
            String logoutTitle = getResources().getString(R.string.alert_logout_title);
            String logoutText = getResources().getString(R.string.alert_logout_text);
            AppUtils.showConfirmDialog(v, getActivity(), logoutTitle, logoutText, this);
        } else if (v == mUserInfoContainer) {
            startActivity(new Intent(getActivity(), UserInfoActivity.class));
        }
    }

    /**
     * Reloads the picture on every resume, so one stored while another screen was in front appears
     * on return. On first start this repeats the load done in onActivityCreated.
     */
    @Override
    public void onResume() {
        super.onResume();
        String imageString= SharedPrefs.getString2("pref_key_profile_image","",getActivity());
        if (!TextUtils.isEmpty(imageString)) {
            byte[] decodedByte= Base64.decode(imageString,Base64.DEFAULT);
            Glide.with(NavigationDrawerFragment.this).load(decodedByte).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(mUserImage);
        }
    }

    /**
     * Does nothing until setUp has provided the DrawerLayout.
     */
    public void hideDrawer() {
        if (this.mDrawerLayout != null) {
            this.mDrawerLayout.closeDrawer(this.mFragmentContainerView);
        }

    }


    public interface Callbacks {
        void onItemSelected(int position, String title);
    }

    /**
     * The logout request's start and end callbacks are empty, so its outcome does not affect the
     * local logout.
     */
    @Override
    public void onRequestStart(RequestInfo requestInfo) {

    }

    @Override
    public void onRequestEnd(RequestInfo requestInfo) {

    }
}
