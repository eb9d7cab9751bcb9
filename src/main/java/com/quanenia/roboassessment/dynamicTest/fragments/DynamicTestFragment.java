/*
 * Shows a list of test-series items in a RecyclerView and turns taps on an item into new screens
 * or network requests. The list arrives either through the fragment arguments, which are read in
 * onActivityCreated, or through showTests, and an empty or missing list shows a text view in place
 * of the RecyclerView. The adapter calls back through the click-listener methods. Those methods
 * open the test list, a sample report, or the store page, or they send a sample-test request. The
 * productCode and testSeriesName fields carry the tapped item from assignSampleTest to
 * onRequestStart, which opens the next screen once the request type matches.
 */
package com.quanenia.roboassessment.dynamicTest.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.ServiceController;
import com.quanenia.roboassessment.AppResources;
import com.quanenia.roboassessment.common.DynamicCommonOps;
import com.quanenia.roboassessment.listener.DynamicTestClickListener;
import com.quanenia.roboassessment.model.DynamicTestItem;
import com.quanenia.roboassessment.dynamicTest.DynamicTestListActivity;
import com.quanenia.roboassessment.dynamicTest.adapter.DynamicTestAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lorritra.WebViewActivity;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

public class DynamicTestFragment extends Fragment implements RequestListener, DynamicTestClickListener{
    /**
     * Key shared by newInstance and onActivityCreated for the item list stored in the fragment
     * arguments.
     */
    private static final String EXTRA_TEST_LIST = "test_list";
    DynamicCommonOps presenter;
    RecyclerView recyclerView;
    DynamicTestAdapter adapter;
    TextView emptyView;
    /**
     * Set in assignSampleTest and read then cleared in onRequestStart, so they hold a value only
     * while a sample-test request is pending.
     */
    String productCode;
    String testSeriesName;

    public static DynamicTestFragment newInstance(List<DynamicTestItem> list){
        DynamicTestFragment fragment = new DynamicTestFragment();
        Bundle args = new Bundle();
        // The cast succeeds only if the runtime list implements Serializable, for example an
        // ArrayList; another List type throws ClassCastException here.
        args.putSerializable(EXTRA_TEST_LIST, (Serializable)list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs here, before onActivityCreated, so recyclerView and emptyView exist when
        // the arguments are applied.
        View view = inflater.inflate(AppResources.layout.fragment_dashboard, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments at all, neither view's visibility is changed and the layout keeps its
        // inflated state.
        if (args != null) {
            List<DynamicTestItem> list = (List<DynamicTestItem>) args.getSerializable(EXTRA_TEST_LIST);
            // A null or zero-size list shows only the empty-state text; any other list gets a
            // fresh adapter bound to this fragment as click listener.
            if(list!=null && list.size()>0){
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter = new DynamicTestAdapter(getActivity(),this);
                adapter.setItems(list);
                adapter.refreshList();
                recyclerView.setAdapter(adapter);
            }else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
    private void initViews(View view) {
        // The presenter is created here but not otherwise used in this class.
        presenter = new DynamicCommonOps();
        recyclerView = (RecyclerView) view.findViewById(AppResources.id.recyclerView);
        // Fixed size lets the RecyclerView skip relayout of itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        emptyView = (TextView) view.findViewById(AppResources.id.tv_no_data);
    }

    public void showTests(ArrayList<DynamicTestItem> list){
        // Guards against a call that arrives after the fragment has left its activity, when
        // getActivity would be null and the views unusable.
        if(getActivity() != null && isAdded()) {
            if (list != null && list.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Each call builds a new adapter and replaces the previous one, rather than
                // updating the existing adapter's items.
                adapter = new DynamicTestAdapter(getActivity(), this);
                adapter.setItems(list);
                adapter.refreshList();
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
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
    public void onItemClick(Object item, int position) {
        // The adapter must pass a DynamicTestItem, or the cast throws ClassCastException.
        DynamicTestItem dynamicTestItem = (DynamicTestItem) item;
        Intent intent = new Intent(getActivity(), DynamicTestListActivity.class);
        intent.putExtra("productCode", dynamicTestItem.getProductCode());
        intent.putExtra("testSeriesName", dynamicTestItem.getTestSeriesName());
        intent.putExtra("type", "P");
        startActivity(intent);
    }

    @Override
    public void assignSampleTest(Object item) {
        // Without a network connection, no request is made and no progress dialog is shown; only
        // the toast appears.
        if(AppUtils.isNetworkAvailable(getActivity())) {
            DynamicTestItem dynamicTestItem = (DynamicTestItem) item;
            // Saved because the response callback receives only a RequestInfo, not the item that
            // was tapped.
            productCode = dynamicTestItem.getProductCode();
            testSeriesName = dynamicTestItem.getTestSeriesName();
            String msgPleaseWait = getResources().getString(AppResources.string.al_please_wait);
            AppUtils.showProgressDialog(msgPleaseWait, getActivity());
            // This fragment is the listener, so the reply comes back through onRequestStart or
            // onRequestEnd below, tagged with DYNAMIC_ASSIGN_SAMPLE_TEST.
            ServiceController.getInstance(getActivity()).getService().assignDynamicSampleTest(AppUtils.getUserCode(getActivity()), dynamicTestItem.getProductCode(), AppConstants.RequestType.DYNAMIC_ASSIGN_SAMPLE_TEST, this);
        }else{
            String msgNoInternet = getResources().getString(AppResources.string.al_no_internet_msg);
            // 17 = Gravity.CENTER
            AppUtils.showToast(getActivity(), msgNoInternet, 1, 17);
        }
    }

    @Override
    public void openSampleReport(DynamicTestItem dynamicTestItem) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The report URL is a fixed string resource, the same for every item.
        intent.putExtra("url", getResources().getString(AppResources.string.dynamic_test_sample_report_url));
        intent.putExtra("isbackEnabled", true);
        intent.putExtra("statusbartype", "D");
        intent.putExtra("showLoader", true);
        intent.putExtra("showHeader", getResources().getString(AppResources.string.dyn_sample_report_header));
        startActivity(intent);
    }

    @Override
    public void openTestList(Object item, int pos) {
        DynamicTestItem dynamicTestItem = (DynamicTestItem) item;
        Intent intent = new Intent(getActivity(), DynamicTestListActivity.class);
        intent.putExtra("productCode", dynamicTestItem.getProductCode());
        intent.putExtra("testSeriesName", dynamicTestItem.getTestSeriesName());
        intent.putExtra("type", "P");
        startActivity(intent);
    }

    @Override
    public void onStoreClick(Object obj, int pos) {
        DynamicTestItem dynamicTestItem = (DynamicTestItem) obj;
        openStore(dynamicTestItem);
    }

    // Generates a fresh user token before opening the store page for the test series
    private void openStore(final DynamicTestItem item) {
        if(AppUtils.isNetworkAvailable(getActivity())) {
            String userName = SharedPrefs.getString2("pref_key_user_name", "", getActivity());
            String password = SharedPrefs.getString2("pref_key_user_password", "", getActivity());
            String msgPleaseWait = getResources().getString(AppResources.string.al_please_wait);
            AppUtils.showProgressDialog(msgPleaseWait, getActivity());
            // A dedicated anonymous listener handles the token request, so its reply does not pass
            // through the fragment's own request-type switch.
            ServiceController.getInstance(getActivity()).getService().authenticateUser(userName, password, AppConstants.RequestType.USER_AUTHENTICATION_TOKEN_GENERATION, new RequestListener() {
                @Override
                public void onRequestStart(RequestInfo requestInfo) {
                    // The dialog is hidden before the isAdded check, so it is dismissed even when
                    // the fragment has detached while the request was running.
                    AppUtils.hideProgress();
                    if (!isAdded()) return;
                    HashMap<String, Object> properties = new HashMap();
                    properties.put("Action_performed", "online_store_dynamic_test");
                    AppUtils.trackEvent(getActivity(), properties, "General_Action");

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // The token is read from preferences after authenticateUser has replied, so
                    // the value comes from that call rather than from an earlier session.
                    String token = SharedPrefs.getString2("pref_key_user_token", "", getActivity());
                    // A template stored in preferences takes priority, and the string resource
                    // serves only as the default.
                    String urlDynamicTestStore = SharedPrefs.getString2("pref_store_url_dynamic_test", getResources().getString(AppResources.string.store_url_dynamic_test), getActivity());
                    // Arguments fill the template in order: store id, product code, token. For
                    // example, "s=%s&p=%s&t=%s" with 5, "AB" and "xyz" gives "s=5&p=AB&t=xyz".
                    String actualUrl = String.format(urlDynamicTestStore, item.getStoreId(), item.getProductCode(), token);
                    intent.putExtra("url", actualUrl);
                    intent.putExtra("isbackEnabled", false);
                    intent.putExtra("statusbartype", "ST");
                    intent.putExtra("showLoader", true);
                    intent.putExtra("showHeader", "");
                    startActivity(intent);

                    // The formatted URL carries the user token, so only the template is logged
                    if (getResources().getBoolean(AppResources.bool.is_debug_enabled))
                        Log.d("StoreUrl", urlDynamicTestStore);
                }

                @Override
                public void onRequestEnd(RequestInfo requestInfo) {
                    AppUtils.hideProgress();
                    if (!isAdded()) return;
                    // The toast shows only when the reply carries a non-empty message in its url
                    // field.
                    if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {
                        AppUtils.showToast(getActivity(), requestInfo.getUrl(), 0, 17);
                    }
                }
            });
        }else{
            String msgNoInternet = getResources().getString(AppResources.string.al_no_internet_msg);
            AppUtils.showToast(getActivity(), msgNoInternet, 1, 17);
        }
    }

    @Override
    public void onRequestStart(RequestInfo requestInfo) {
        // Only DYNAMIC_ASSIGN_SAMPLE_TEST is handled, and other request types pass through the
        // switch with no effect.
        AppConstants.RequestType loadType = requestInfo.getListener();
        switch (loadType) {
            case DYNAMIC_ASSIGN_SAMPLE_TEST:
                AppUtils.hideProgress();
                // Breaking out when detached still falls through to the end of the method, leaving
                // productCode and testSeriesName set.
                if (!isAdded()) break;
                Intent intent = new Intent(getActivity(), DynamicTestListActivity.class);
                intent.putExtra("productCode", productCode);
                intent.putExtra("testSeriesName", testSeriesName);
                intent.putExtra("type", "P");
                startActivity(intent);
                // Clearing these fields keeps a later callback from reopening the list with an
                // item that was tapped earlier.
                productCode = null; testSeriesName = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestEnd(RequestInfo requestInfo) {
        // This runs for every request sent with this fragment as listener and shows the reply's
        // url field as the toast message.
        AppUtils.hideProgress();
        if (!isAdded()) return;
        AppUtils.showToast(getActivity(), requestInfo.getUrl(), 0, 17);
    }
}
