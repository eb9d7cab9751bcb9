/*
 * Builds a side drawer that shows the signed-in user's name and stored profile picture, a list
 * whose taps are passed to the host activity, a logout button and a link to the profile screen.
 * The host must implement NavigationDrawerCallbacks, which onAttach checks, and must call setUp
 * once the views exist to connect its DrawerLayout and action bar toggle. Until setUp runs,
 * closeDrawer and onRemoved leave the drawer alone. Logout goes from the button to a confirmation
 * dialog that has this fragment as its callback, then to onAdded, which may send a server request,
 * then to logout(), which relaunches the app in a new task.
 */
package com.quanenia.roboassessment.dynamicTest.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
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
import com.quanenia.roboassessment.AppResources;
import com.quanenia.roboassessment.dynamicTest.profile.UserInfoActivity;

import java.util.HashMap;

import lorritra.listener.AddRemoveCallback;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.CustomCircularImageView;
import lorritra.lorritra.SharedPrefs;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements View.OnClickListener, RequestListener, AddRemoveCallback {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    /**
     * Index of the last tapped list row. onCreate reads it back from saved state and
     * onSaveInstanceState writes it, so it survives recreation of the fragment.
     */
    private int mCurrentSelectedPosition = 0;

    private Button mBtnLogout;

    private CustomCircularImageView mUserImage;
    private TextView mTvUsername;
    private RelativeLayout mUserInfoContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Only a recreated fragment receives a bundle; on first creation the position stays 0.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);

        // The display name is built in two steps: the first name alone, then a trimmed copy of the
        // current text plus a space and the last name. For example, "Ana" and "Ruiz" become "Ana"
        // and then "Ana Ruiz". If only the last name is set, the layout's initial text, trimmed,
        // stays in front of it.
        String firstName = AppUtils.getFirstName(getActivity());
        String lastName = AppUtils.getLastName(getActivity());

        if (!TextUtils.isEmpty(firstName)) {
            mTvUsername.setText(firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            mTvUsername.setText(mTvUsername.getText().toString().trim() + " " + lastName);
        }

        AppUtils.applyFont(getActivity(), mTvUsername, getString(AppResources.Strings.opensans_regular_2));
        AppUtils.applyFont(getActivity(), mBtnLogout, getString(AppResources.Strings.opensans_regular_2));

        // The profile picture is kept in shared preferences as a Base64 string and decoded to
        // bytes for Glide. Disk caching is turned off for these bytes. An empty string leaves the
        // image view as the layout defines it.
        String imageString = SharedPrefs.getString2("pref_key_profile_image", "", getActivity());

        if (!TextUtils.isEmpty(imageString)) {
            byte[] imageByteArray = Base64.decode(imageString,
                    Base64.DEFAULT);
            Glide.
                    with(this).
                    load(imageByteArray).
                    apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                    into(mUserImage);
        }

        SharedPrefs.getString2("pref_key_referal_count", "0", getActivity()).isEmpty();

        // Listeners go on here because onCreateView, and so inflateView, has already filled the
        // view fields by the time onActivityCreated runs.
        setupListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflateView(inflater, container);
    }

    /**
     * Order of steps: reset the stored process id to 0, record the event, set the logout flag,
     * then start the app's own launch activity. NEW_TASK together with CLEAR_TASK removes the
     * existing task. The "isLogOut" extra tells the started screen that it was opened by a logout.
     * The host activity is finished last.
     */
    private void logout() {
        SharedPrefs.putInt2("pref_app_process_id", 0, getActivity());

        HashMap<String, Object> eventInfo = new HashMap<String, Object>();
        eventInfo.put("Action_performed", "log_out");

        AppUtils.trackEvent(getActivity(), eventInfo, "General_Action");

        SharedPrefs.putBoolean2("pref_key_user_logout", true, getActivity());
        Intent i = getActivity().getPackageManager()
                .getLaunchIntentForPackage(getActivity().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        boolean isLogout = true;
        i.putExtra("isLogOut", isLogout);
        startActivity(i);
        getActivity().finish();
    }

    /**
     * The phone and non-phone layouts must both contain every id looked up below, because
     * onActivityCreated and setupListeners use these views without null checks.
     */
    private View inflateView(LayoutInflater inflater, ViewGroup container) {
        View view = null;
        if (AppUtils.isPhone(getActivity()))
            view = inflater.inflate(
                    AppResources.Layout.fragment_navigation_drawer_mobile, container, false);
        else
            view = inflater.inflate(
                    AppResources.Layout.fragment_navigation_drawer, container, false);
        mDrawerListView = (ListView) view.findViewById(AppResources.Id.drawerlistview);
        mDrawerListView.setBackgroundColor(Color.WHITE);
        mBtnLogout = (Button) view.findViewById(AppResources.Id.btn_log_out);

        mUserInfoContainer = (RelativeLayout) view.findViewById(AppResources.Id.bottomBarSidePanelUserInfo);
        mTvUsername = (TextView) view.findViewById(AppResources.Id.tvusername);
        mUserImage = (CustomCircularImageView) view.findViewById(AppResources.Id.userimage);

        return view;
    }

    private void setupListeners() {

        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item name passed on is the toString() of the adapter's item at the tapped
                // position.
                selectItem(position, parent.getAdapter().getItem(position).toString());
            }
        });

        // Both views share onClick, which tells them apart by reference.
        mBtnLogout.setOnClickListener(this);
        mUserInfoContainer.setOnClickListener(this);


    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The host must be an AppCompatActivity with a support action bar, since getActionBarSafe
        // casts to it and the action bar is then used directly.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        ActionBar actionBar = getActionBarSafe();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                /* host Activity */
                mDrawerLayout,
                /* DrawerLayout object */
                AppResources.Strings.navigation_drawer_open,
                /* "open drawer" description for accessibility */
                AppResources.Strings.navigation_drawer_close
                /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer callbacks can arrive after the fragment has left its activity, so the
                // menu is invalidated only while the fragment is attached.
                if (getActivity() != null && isAdded()) {
                    getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (getActivity() != null && isAdded()) {
                    SharedPrefs.getString2("pref_key_referal_count", "0", getActivity()).isEmpty();
                    getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                }
            }
        };

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Running this after layout lets the toggle icon match whatever open or closed
                // state the drawer has restored.
                mDrawerToggle.syncState();
            }
        });

        // Registering the toggle as the drawer listener is what makes the onDrawerOpened and
        // onDrawerClosed overrides above fire.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Steps run in this order: store the position, check the row in the list, close the drawer,
     * then tell the host. After onDetach, mCallbacks is null, so the host is not told.
     */
    private void selectItem(int position, String itemName) {

        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }

        closeDrawer();

        if (mCallbacks != null) {
            mCallbacks.onItemSelected(position, itemName);
        }
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here with a clear message instead of
        // failing later on the first item tap.
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a detached fragment keeps no reference to the activity and selectItem
        // skips the callback.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes taps on the home button that open or close the drawer; every other item
        // goes to the default handling. The null check covers calls made before setUp.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onItemSelected(int position, String itemName);
    }

    private ActionBar getActionBarSafe() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Reached through the AddRemoveCallback passed to the logout confirmation dialog. A logout
     * request is sent only when the network is available, and logout() then runs in either case
     * without waiting for a reply.
     */
    @Override
    public void onAdded(Object dialog) {

        if (AppUtils.isNetworkAvailable(getActivity())) {
            ServiceController.getInstance(getActivity()).
                    getService().sendRequest(AppConstants.RequestType.USER_LOG_OUT, this);
        }
        logout();

    }

    @Override
    public void onRemoved(Object dialog) {
        // Closes the drawer that holds this fragment, once setUp has provided the layout.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == mBtnLogout) {
            AppUtils.showConfirmDialog(v, getActivity(),
                    getResources().getString(AppResources.Strings.alert_logout_title),
                    getResources().getString(AppResources.Strings.alert_logout_text),
                    this);
        } else if (v == mUserInfoContainer) {
            // The image and the name are paired with transition names so that UserInfoActivity can
            // animate them as shared elements. The views in its layout need the same names for the
            // animation to match.
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);

            Pair<View, String> imagePair = Pair
                    .create((View) mUserImage, "profileimagetransition");

            Pair<View, String> namePair = Pair
                    .create((View) mTvUsername, "profilenametransition");

            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(getActivity(), imagePair, namePair);

            startActivity(intent, optionsCompat.toBundle());
        }
    }

    /**
     * Request start and end are ignored; logout() does not depend on them.
     */
    @Override
    public void onRequestStart(RequestInfo requestInfo) {

    }

    @Override
    public void onRequestEnd(RequestInfo requestInfo) {

    }


    @Override
    public void onResume() {
        super.onResume();

        // The picture is reloaded on every resume, so a picture saved to preferences while another
        // screen was in front shows on return. On first start, this and onActivityCreated both
        // load it.
        String imageString = SharedPrefs.getString2("pref_key_profile_image", "", getActivity());

        if (!TextUtils.isEmpty(imageString)) {
            byte[] imageByteArray = Base64.decode(imageString,
                    Base64.DEFAULT);
            Glide.
                    with(this).
                    load(imageByteArray).
                    apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                    into(mUserImage);
        }

    }

}
