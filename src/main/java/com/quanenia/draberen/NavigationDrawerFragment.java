/*
 * Shows a side navigation drawer with a user header (name, course and a profile picture stored as
 * Base64), a list of section titles and a logout button. onCreateView inflates and binds the
 * views. onActivityCreated fills the header, builds the list and sets the listeners. The host must
 * then call setUpDrawer to connect the drawer to the action bar; after that, every time the drawer
 * opens the list is rebuilt from the current preferences. Choosing a row saves its position,
 * closes the drawer and passes the position and title to the host activity through
 * NavigationDrawerCallbacks, which onAttach requires. Logout is confirmed in a dialog whose
 * callback ends the session and relaunches the app in a fresh task.
 */
package com.quanenia.draberen;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import lorritra.listener.AddRemoveCallback;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.CustomCircularImageView;
import lorritra.lorritra.SharedPrefs;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment implements
        View.OnClickListener, RequestListener, AddRemoveCallback {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Set only by setUpDrawer, so it is null until the host calls that method; closeDrawer checks
     * for this.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    /**
     * The drawer's container view, looked up in the activity by the id passed to setUpDrawer;
     * closeDrawer uses it to tell the DrawerLayout which drawer to close.
     */
    private View mFragmentContainerView;
    /**
     * Starts at 0. It is restored in onCreate, written in onSaveInstanceState and changed only by
     * selectItem, so the selected row survives recreation of the fragment.
     */
    private int mCurrentSelectedPosition = 0;
    private Button mBtnLogout;
    private RelativeLayout mUserInfoContainer;
    private TextView mTvUsername;
    private TextView mTvCoursename;
    private CustomCircularImageView mUserImage;
    /**
     * The host activity, cast in onAttach and cleared in onDetach, so selectItem never calls back
     * into an activity that has been detached.
     */
    private NavigationDrawerCallbacks mCallbacks;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        // The bundle is null on first creation, so the position keeps its default of 0; after
        // recreation it gets the value stored by onSaveInstanceState.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState
                    .getInt(STATE_SELECTED_POSITION);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Indicate that this fragment would like to influence the set of
        // actions in the action bar.
        setHasOptionsMenu(true);
        // Runs after onCreateView, so the header views bound in inflateDrawerView are already set
        // here.
        String firstName = AppUtils.getFirstName(getActivity());
        String lastName = AppUtils.getLastName(getActivity());

        String mobileNo = AppUtils.getCourseName(getActivity());
        String courseName = "";
        // The name is shown only when the first name is non-empty, and the last name is added
        // after a space even when it is empty, for example "Ana" and "" give "Ana ".
        if (!TextUtils.isEmpty(firstName)) {
            mTvUsername.setText(firstName + " " + lastName);
        }
        if (!TextUtils.isEmpty(mobileNo)) {
            // Underscores in the stored value become spaces, so "CLASS_10" is shown as "CLASS 10";
            // an empty value leaves the layout's own text in place.
            courseName=mobileNo.replace("_", " ");
            mTvCoursename.setText(courseName);
        }
        AppUtils.applyFont(getActivity(),mTvUsername,
                getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(getActivity(),mTvCoursename,
                getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(getActivity(),mBtnLogout,
                getString(AppResources.ResString.opensans_regular_2));

        // The picture is stored as Base64 text. It is decoded to bytes and handed to Glide with
        // disk caching turned off, so the decoded image is not kept in Glide's disk cache.
        String profileImage = SharedPrefs.getString2("pref_key_profile_image", "",getActivity());
        if (!TextUtils.isEmpty(profileImage)) {
            byte[] imageAsBytes = Base64.decode(profileImage, Base64.DEFAULT);
            Glide.with(this).load(imageAsBytes).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(mUserImage);
        }
        // The referral count is stored as text and defaults to "0"; a stored empty string is also
        // mapped to "0" before it becomes the badge on the referrals row.
        String referralCount = SharedPrefs.getString2("pref_key_referal_count",
                "0", getActivity());
        referralCount = referralCount.isEmpty() ? "0" : referralCount;
        populateDrawerList(referralCount);
        setClickListeners();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflateDrawerView(inflater, container);
    }

    /**
     * Builds the section titles in two stages and installs the adapter. First, one of eight fixed
     * arrays is chosen by three tests: whether the database version is shown, whether the
     * subscription is premium, and whether referrals are enabled. Then the messages, testomania
     * and share entries are removed when their flags are off. For example, with a premium
     * subscription, referrals on, the version hidden and messages off, the list is sync, course,
     * share, referrals, testomania, about.
     */
    private void populateDrawerList(final String referralCount) {
        String[] tSubject;
        boolean isReferralEnable=false;

        // When the course code equals the product code, the referral flag is read from a global
        // key. Otherwise it is read from a key built from the user and product codes, such as
        // "U1_P1_pref_is_referral_show_product_wise". Both fall back to the resource boolean.
        if((AppUtils.getCourseCode(getActivity()).equalsIgnoreCase(AppUtils
                .getProductCode(getActivity())))){
            isReferralEnable= SharedPrefs.getBoolean2("pref_config_is_referal_show", getResources().getBoolean(
                    AppResources.ResBool.is_referal_show),getActivity());
        } else {
            isReferralEnable=SharedPrefs.getBoolean2(String.format("%1$s_%2$s_pref_is_referral_show_product_wise", AppUtils
                            .getUserCode(getActivity()), AppUtils
                            .getProductCode(getActivity())), getResources().getBoolean(
                    AppResources.ResBool.is_referal_show),getActivity());
        }
        // When the version is not hidden, a formatted version entry goes just before messages; an
        // empty stored version is shown as "1.0".
        if (!AppUtils.isDbVersionHidden(getContext())) {
            // Premium and non-premium lists differ only in the content-setting entry, which
            // appears only in non-premium lists.
            if ((AppUtils.getSubscriptionType(getActivity()).equalsIgnoreCase(
                    AppConstants.SubscriptionType.PRIMIUM.toString()))) {
                if (isReferralEnable) {
                    tSubject = new String[] {
                            getString(AppResources.ResString.title_section_sync),
                            getString(AppResources.ResString.title_section_course),
                            getString(AppResources.ResString.title_section_share),
                            getString(AppResources.ResString.title_section_referals),
                            String.format(
                                    getResources().getString(
                                            AppResources.ResString.dbVersion),
                                    TextUtils.isEmpty(AppUtils
                                            .getDbVersion(getContext())) ? "1.0" : AppUtils
                                            .getDbVersion(getContext())),
                            getString(AppResources.ResString.title_section_messages),
                            getString(AppResources.ResString.title_section_testomania),
                            getString(AppResources.ResString.title_section_about) };
                } else {
                    tSubject = new String[] {
                            getString(AppResources.ResString.title_section_sync),
                            getString(AppResources.ResString.title_section_course),
                            getString(AppResources.ResString.title_section_share),
                            String.format(getResources().getString(AppResources.ResString.dbVersion),
                                    TextUtils.isEmpty(AppUtils.getDbVersion(getContext())) ? "1.0" : AppUtils.getDbVersion(getContext())),
                            getString(AppResources.ResString.title_section_messages),
                            getString(AppResources.ResString.title_section_testomania),
                            getString(AppResources.ResString.title_section_about) };
                }

            } else {
                if (isReferralEnable) {
                    tSubject = new String[] {
                            getString(AppResources.ResString.title_section_sync),
                            getString(AppResources.ResString.title_section_course),
                            getString(AppResources.ResString.title_section_share),
                            getString(AppResources.ResString.title_section_content_setting),
                            getString(AppResources.ResString.title_section_referals),
                            String.format(
                                    getResources().getString(
                                            AppResources.ResString.dbVersion),
                                    TextUtils.isEmpty(AppUtils
                                            .getDbVersion(getContext())) ? "1.0" : AppUtils
                                            .getDbVersion(getContext())),
                            getString(AppResources.ResString.title_section_messages),
                            getString(AppResources.ResString.title_section_testomania),
                            getString(AppResources.ResString.title_section_about) };
                } else {

                    tSubject = new String[] {
                            getString(AppResources.ResString.title_section_sync),
                            getString(AppResources.ResString.title_section_course),
                            getString(AppResources.ResString.title_section_share),
                            getString(AppResources.ResString.title_section_content_setting),
                            String.format(
                                    getResources().getString(
                                            AppResources.ResString.dbVersion),
                                    TextUtils.isEmpty(AppUtils
                                            .getDbVersion(getContext())) ? "1.0" : AppUtils
                                            .getDbVersion(getContext())),
                            getString(AppResources.ResString.title_section_messages),
                            getString(AppResources.ResString.title_section_testomania),
                            getString(AppResources.ResString.title_section_about) };

                }
            }

        } else {
            // These four arrays mirror the ones above but leave out the version entry.
            if ((AppUtils.getSubscriptionType(getActivity()).equalsIgnoreCase(
                    AppConstants.SubscriptionType.PRIMIUM.toString()))) {
                if (isReferralEnable) {
                    tSubject = new String[] {
                            getString(AppResources.ResString.title_section_sync),
                            getString(AppResources.ResString.title_section_course),
                            getString(AppResources.ResString.title_section_share),
                            getString(AppResources.ResString.title_section_referals),
                            getString(AppResources.ResString.title_section_messages),
                            getString(AppResources.ResString.title_section_testomania),
                            getString(AppResources.ResString.title_section_about) };
                } else {
                    tSubject = new String[] {
                            getString(AppResources.ResString.title_section_sync),
                            getString(AppResources.ResString.title_section_course),
                            getString(AppResources.ResString.title_section_share),

                            getString(AppResources.ResString.title_section_messages),
                            getString(AppResources.ResString.title_section_testomania),
                            getString(AppResources.ResString.title_section_about) };
                }
            } else {
                if (isReferralEnable) {
                    tSubject = new String[] {
                            getString(AppResources.ResString.title_section_sync),
                            getString(AppResources.ResString.title_section_course),
                            getString(AppResources.ResString.title_section_share),
                            getString(AppResources.ResString.title_section_content_setting),
                            getString(AppResources.ResString.title_section_referals),
                            getString(AppResources.ResString.title_section_messages),
                            getString(AppResources.ResString.title_section_testomania),
                            getString(AppResources.ResString.title_section_about) };
                } else {
                    tSubject = new String[] {
                            getString(AppResources.ResString.title_section_sync),
                            getString(AppResources.ResString.title_section_course),
                            getString(AppResources.ResString.title_section_share),
                            getString(AppResources.ResString.title_section_content_setting),

                            getString(AppResources.ResString.title_section_messages),
                            getString(AppResources.ResString.title_section_testomania),
                            getString(AppResources.ResString.title_section_about) };
                }
            }

        }

        // The messages flag is read from a key built from the user and product codes and defaults
        // to a resource boolean. When it is false, the title is removed by value;
        // List.remove(Object) drops the first equal string.
        boolean isMessageEnable =SharedPrefs.getBoolean2(String.format("%1$s_%2$s_pref_is_message_enabled", AppUtils
                        .getUserCode(getActivity()), AppUtils
                        .getProductCode(getActivity())), getResources().getBoolean(
                        AppResources.ResBool.is_message_enable), getActivity());
        if(!isMessageEnable){
            List<String> tList = new ArrayList<>(Arrays.asList(tSubject));
            tList.remove(getString(AppResources.ResString.title_section_messages));
            tSubject = tList.toArray(new String[0]);
        }
        // The testomania entry is removed the same way, under its own user and product key and its
        // own resource default.
        boolean isTestomaniaEnable =SharedPrefs.getBoolean2(String.format("%1$s_%2$s_pref_is_testomania_enabled", AppUtils
                        .getUserCode(getActivity()), AppUtils
                        .getProductCode(getActivity())), getResources().getBoolean(
                        AppResources.ResBool.is_testomania_enable), getActivity());
        if(!isTestomaniaEnable){
            List<String> tList = new ArrayList<>(Arrays.asList(tSubject));
            tList.remove(getString(AppResources.ResString.title_section_testomania));
            tSubject = tList.toArray(new String[0]);
        }

        // The share entry is removed when AppUtils reports sharing is off for this user and
        // product.
        if(!AppUtils.isShareEnabled(getActivity(),AppUtils
                .getUserCode(getActivity()), AppUtils
                .getProductCode(getActivity()))){
            List<String> tList = new ArrayList<>(Arrays.asList(tSubject));
            tList.remove(getString(AppResources.ResString.title_section_share));
            tSubject = tList.toArray(new String[0]);
        }
        // This final copy is captured by the anonymous adapter, so getView reads exactly the
        // titles that were installed.
        final String[] items = tSubject;
        mDrawerListView
                .setAdapter(new ArrayAdapter<String>(
                        getActivity(),
                        AppResources.ResLayout.navigation_drawer_list_item,
                        items) {
                    // Recycles row views, keeping a NavigationItemViewHolder in each view's tag.
                    // The icon and badge are chosen by comparing the row's title text with the
                    // resource strings, not by its position, so they stay correct after entries
                    // are removed.
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        NavigationItemViewHolder itemViewHolder;

                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext()).inflate(
                                    AppResources.ResLayout.navigation_drawer_list_item, null);
                            itemViewHolder = new NavigationItemViewHolder(convertView);
                            convertView.setTag(itemViewHolder);
                        } else {
                            itemViewHolder = (NavigationItemViewHolder) convertView
                                    .getTag();

                        }
                        // Only the iteration where i equals position does anything, so this works
                        // on items[position] alone.
                        for (int i = 0; i < items.length; i++) {
                            if (i == position) {
                                String title = items[i];
                                // Each branch sets the badge visibility explicitly, because a
                                // recycled row may still show the badge of the row it was used for
                                // before.
                                if (title.equals(getString(AppResources.ResString.title_section_sync))) {
                                    itemViewHolder.mTvCount.setVisibility(View.GONE);
                                    AppUtils.setIconText(getActivity(), itemViewHolder.mIcon, "S", Color.BLACK, 0, -1);
                                }
                                else if (title.equals(getString(AppResources.ResString.title_section_course))) {
                                    itemViewHolder.mTvCount.setVisibility(View.GONE);
                                    AppUtils.setIconText(getActivity(), itemViewHolder.mIcon, "đ", Color.BLACK, 0, -1);
                                }else if (title.equals(getString(AppResources.ResString.title_section_share))) {
                                    itemViewHolder.mTvCount.setVisibility(View.GONE);
                                    AppUtils.setIconText(getActivity(), itemViewHolder.mIcon, "@", Color.BLACK, 0, -1);
                                } else if (title.equals(getString(AppResources.ResString.title_section_content_setting))) {
                                    itemViewHolder.mTvCount.setVisibility(View.GONE);
                                    AppUtils.setIconText(getActivity(), itemViewHolder.mIcon, "â", Color.BLACK, 0, -1);
                                } else if (title.equals(getString(AppResources.ResString.title_section_referals))) {
                                    itemViewHolder.mTvCount.setVisibility(View.VISIBLE);
                                    itemViewHolder.mTvCount.setText(referralCount);
                                    AppUtils.setIconText(getActivity(), itemViewHolder.mIcon, "ř", Color.BLACK, 0, -1);
                                } else if (title.equals(String.format(
                                        getResources().getString(
                                                AppResources.ResString.dbVersion),
                                        TextUtils.isEmpty(AppUtils
                                                .getDbVersion(getContext())) ? "1.0" : AppUtils
                                                .getDbVersion(getContext())))) {
                                    itemViewHolder.mTvCount.setVisibility(View.GONE);
                                    AppUtils.setIconText(getActivity(), itemViewHolder.mIcon, "ņ", Color.BLACK, 0, -1);
                                } else if (title.equals(getString(AppResources.ResString.title_section_about))) {
                                    itemViewHolder.mTvCount.setVisibility(View.GONE);
                                    AppUtils.setIconText(getActivity(), itemViewHolder.mIcon, "ÿ", Color.BLACK, 0, -1);
                                }else if (title.equals(getString(AppResources.ResString.title_section_messages))) {


                                    // The messages badge reads an int stored under a user and
                                    // product key and defaulting to 0. A positive value shows
                                    // "new"; zero or a negative value hides the badge.
                                    int latestMessageCount = SharedPrefs
                                            .getInt2(String
                                                            .format("%1$s_%2$s_pref_key_message_download_diff",
                                                                    AppUtils.getUserCode(getActivity()),
                                                                    AppUtils.getProductCode(getActivity())), 0, getActivity()
                                            );

                                    if (latestMessageCount > 0) {
                                        itemViewHolder.mTvCount
                                                .setVisibility(View.VISIBLE);
                                        itemViewHolder.mTvCount.setText("new");
                                    } else {
                                        itemViewHolder.mTvCount
                                                .setVisibility(View.GONE);
                                    }
                                    AppUtils.setIconText(getActivity(), itemViewHolder.mIcon, "Ŕ", Color.BLACK, 0, -1);

                                } else if (title.equals(getString(AppResources.ResString.title_section_testomania))) {
                                    itemViewHolder.mTvCount.setVisibility(View.GONE);
                                    AppUtils.setIconText(getActivity(), itemViewHolder.mIcon, "ņ", Color.BLACK, 0, -1);
                                }
                            }
                        }
                        // The title, font, grey text colour and selector background are set on
                        // every bind, so recycled rows never keep stale styling.
                        itemViewHolder.mTitle.setText(items[position]);
                        AppUtils.applyFont(getActivity(),itemViewHolder.mTitle,
                                getString(AppResources.ResString.opensans_regular_2));
                        itemViewHolder.mTitle.setTextColor(Color.parseColor("#666666"));
                        AppUtils.setSelectorBackground(getActivity(),itemViewHolder.itemContainer,0,
                                AppResources.ResColor.transparent_bg, AppResources.ResColor.all_selection_color,
                                AppResources.ResColor.transparent_bg, AppResources.ResColor.transparent_bg);
                        return convertView;
                    }

                });

        // Passes false, which unchecks the row at the saved position instead of marking it.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, false);
    }

    /**
     * Ends the session locally, in this order: closes the secure database if a name is stored,
     * resets the process id to 0, tracks a log-out event, sets the logout flag, clears the user's
     * profile preferences, then starts the app's launch activity and finishes this one.
     */
    private void logout() {
        String dbName = AppUtils.getDatabaseName(getActivity());
        if (!dbName.isEmpty()) {
            DatabaseController.getInstance(
                    getActivity()).getSecureDatabase(dbName,
                    false).close();
        }


        SharedPrefs.putInt2("pref_app_process_id",
                0, getActivity());
        HashMap<String, Object> evenAttr = new HashMap<>();
        evenAttr.put("Action_performed", "log_out");
        AppUtils.trackEvent(getActivity(),
                evenAttr, "General_Action");
        SharedPrefs.putBoolean2("pref_key_user_logout",
                true,getActivity());
        clearUserPrefs();
        Intent i = getActivity()
                .getPackageManager()
                .getLaunchIntentForPackage(
                        getActivity().getPackageName());
        // CLEAR_TASK only has an effect together with NEW_TASK; combined, they remove every
        // activity of the current task before the launch activity starts, and the "isLogOut" extra
        // marks why it was opened.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("isLogOut", true);
        startActivity(i);
        getActivity().finish();
    }

    /**
     * Phones get the mobile layout and other devices the default one. Both layouts must contain
     * every id looked up below, because the same lookups run for either layout.
     */
    private View inflateDrawerView(LayoutInflater inflater, ViewGroup container) {
        View view;
        if(AppUtils.isPhone(getActivity())) {
             view = inflater.inflate(
                    AppResources.ResLayout.fragment_navigation_drawer_mobile, container,
                    false);
        }else{
            view = inflater.inflate(
                    AppResources.ResLayout.fragment_navigation_drawer, container,
                    false);
        }
        mDrawerListView = (ListView) view
                .findViewById(AppResources.ResId.drawerlistview);
        mBtnLogout = (Button) view.findViewById(AppResources.ResId.btn_log_out);
        mUserInfoContainer=(RelativeLayout)view.findViewById(AppResources.ResId.bottomBarSidePanelUserInfo);
        mTvUsername = (TextView) view.findViewById(AppResources.ResId.tvusername);
        mTvCoursename = (TextView) view
                .findViewById(AppResources.ResId.tvcoursename);
        mUserImage = (CustomCircularImageView) view.findViewById(AppResources.ResId.userimage);
        return view;
    }

    /**
     * A row click passes the adapter's string for that position on to selectItem, so the host
     * receives the title exactly as shown, including the formatted version text. The logout button
     * and the user-info header both go to onClick.
     */
    private void setClickListeners() {
        mDrawerListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {

                        String item = parent.getAdapter().getItem(position)
                                .toString();
                        selectItem(position,item);
                    }
                });
        mBtnLogout.setOnClickListener(this);
        mUserInfoContainer.setOnClickListener(this);

    }

    /**
     * The host must call this after the fragment is attached to an AppCompatActivity whose support
     * action bar exists, because getActionBar casts the activity and this method uses the result
     * directly.
     */
    public void setUpDrawer(int fragmentId,
            DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), /* host Activity */
        mDrawerLayout, /* DrawerLayout object */
        AppResources.ResString.navigation_drawer_open, /*
                                                       * "open drawer" description
                                                       * for accessibility
                                                       */
        AppResources.ResString.navigation_drawer_close /*
                                                       * "close drawer" description
                                                       * for accessibility
                                                       */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer events can arrive after the fragment has left its activity, so the menu
                // is refreshed only while the fragment is still added.
                if (null != getActivity() && isAdded()) {
                    getActivity().supportInvalidateOptionsMenu();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Each time the drawer opens, the list is rebuilt with a fresh referral count, so
                // flag changes and badges made elsewhere show up without recreating the fragment.
                if (null != getActivity() && isAdded()) {
                    String referralCount = SharedPrefs.getString2(
                            "pref_key_referal_count", "0", getActivity());
                    referralCount = referralCount.isEmpty() ? "0"
                            : referralCount;
                    populateDrawerList(referralCount);
                    getActivity().supportInvalidateOptionsMenu();

                }

            }
        };

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Registers the toggle as the drawer's listener; without this, onDrawerOpened and
        // onDrawerClosed above are never called.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Marks the row as checked, closes the drawer and only then notifies the host. The list view
     * and callbacks may be null when this runs outside the normal lifecycle.
     */
    private void selectItem(int position,String title) {
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        }


        closeDrawer();

        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(mCurrentSelectedPosition,title);
        }

    }

    /**
     * Does nothing until setUpDrawer has provided the DrawerLayout.
     */
    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /**
     * The host activity must implement NavigationDrawerCallbacks; otherwise attaching fails at
     * once with a ClassCastException that names the interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the last position chosen in selectItem, which onCreate reads back.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    /**
     * Depends on setUpDrawer having created mDrawerToggle before a configuration change arrives.
     */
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
        // The toggle handles the home/up item by opening or closing the drawer and returns true;
        // any other item falls through to the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity())
                .getSupportActionBar();
    }

    /**
     * Callbacks interface that all activities using this fragment must
     * implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position,String title);
    }

    /**
     * Caches one row's child views so getView does not look them up again on each bind; the count
     * badge starts hidden.
     */
    private class NavigationItemViewHolder {
        private TextView mTitle;
        private TextView mIcon;
        private TextView mTvCount;
        View dottedLine;
        LinearLayout itemContainer;
        private NavigationItemViewHolder(View convertView) {
            mTitle = (TextView) convertView
                    .findViewById(AppResources.ResId.txtMenuText);
            mIcon =(TextView) convertView
                    .findViewById(AppResources.ResId.txtMenuIcon);
            mTvCount = (TextView) convertView
                    .findViewById(AppResources.ResId.count);
            mTvCount.setVisibility(View.GONE);
            dottedLine = convertView.findViewById(AppResources.ResId.dottedline);
            itemContainer = (LinearLayout) convertView.findViewById(AppResources.ResId.navigation_item_container);
        }

    }

    /**
     * Nothing is done when the logout request starts or ends; onAdded goes on with the local
     * logout without waiting for a reply.
     */
    @Override
    public void onRequestStart(RequestInfo requestInfo) {

    }

    @Override
    public void onRequestEnd(RequestInfo requestInfo) {

    }

    /**
     * Overwrites the stored profile fields with empty strings and the UAT flag with false. The
     * logout flag and the process id are handled separately in logout.
     */
    private void clearUserPrefs(){
        SharedPrefs.putString2("pref_uservo_usercode", "", getActivity());
        SharedPrefs.putString2("pref_key_user_spicode", "", getActivity());
        SharedPrefs.putString2("pref_uservo_firstname", "",getActivity());
        SharedPrefs.putString2("pref_uservo_lastname", "",getActivity());
        SharedPrefs.putString2("pref_uservo_doa", "",getActivity());
        SharedPrefs.putString2("pref_uservo_contact1", "",getActivity());
        SharedPrefs.putString2("pref_uservo_contact2", "",getActivity());
        SharedPrefs.putString2("pref_uservo_emailid", "",getActivity());
        SharedPrefs.putString2("pref_uservo_address", "",getActivity());
        SharedPrefs.putString2("pref_uservo_pincode", "",getActivity());
        SharedPrefs.putString2("pref_uservo_country", "",getActivity());
        SharedPrefs.putBoolean2("pref_uservo_isuat", false,getActivity());
        SharedPrefs.putString2("pref_key_profile_image", "",getActivity());

    }

    /**
     * Called through the AddRemoveCallback handed to showConfirmDialog in onClick. A logout
     * request goes to the server only when a network is available; the local logout runs in both
     * cases.
     */
    @Override
    public void onAdded(Object data) {

        if(AppUtils.isNetworkAvailable(getActivity())) {
            final ServiceController instance = ServiceController.getInstance(getActivity());
            instance.getService().sendRequest(AppConstants.RequestType.USER_LOG_OUT,this);
        }
        logout();


    }

    /**
     * The other outcome of the logout dialog only closes the drawer and leaves the session as it
     * is.
     */
    @Override
    public void onRemoved(Object data) {
        closeDrawer();

    }
    /**
     * Logout first asks for confirmation. The user header opens UserInfoActivity with a
     * shared-element transition that pairs the picture and the name with fixed transition names,
     * which the target screen must also use.
     */
    @Override
    public void onClick(View v) {
        if (v == mBtnLogout) {
            AppUtils.showConfirmDialog(v,getActivity(),getResources().
                    getString(AppResources.ResString.alert_logout_title), getResources().getString(AppResources.ResString.alert_logout_text),this);
        }else if(v==mUserInfoContainer){
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            Pair<View, String> imgpair = Pair.create((View)mUserImage, "profileimagetransition");
            Pair<View, String> namepair = Pair.create((View)mTvUsername, "profilenametransition");
            startActivity(intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imgpair,namepair).toBundle());

        }
    }

    /**
     * Reloads the profile picture each time the fragment resumes, so a picture stored while
     * another screen was in front appears on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        String profileImage = SharedPrefs.getString2("pref_key_profile_image", "",getActivity());
        if (!TextUtils.isEmpty(profileImage)) {
            byte[] imageAsBytes = Base64.decode(profileImage, Base64.DEFAULT);
            Glide.with(this).load(imageAsBytes).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(mUserImage);
        }
    }
}
