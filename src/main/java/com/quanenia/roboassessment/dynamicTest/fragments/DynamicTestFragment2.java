package com.quanenia.roboassessment.dynamicTest.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.intentservices.MTDataSyncService;
import com.quanenia.model.TestInfo;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.dynamicTest.DynamicReportActivity;
import com.quanenia.roboassessment.dynamicTest.adapter.TestListAdapter;
import com.quanenia.roboassessment.listener.DynamicTestListener;
import com.quanenia.roboassessment.test.TestWelcomeScreen;

import java.util.ArrayList;

import lorritra.WebViewActivity;
import lorritra.lorritra.AppUtils;

/**
 * One subject tab of the dynamic test list: the subject's tests (filled by the list screen's
 * FilterTestsTask through updateTestList) and what their row actions open.
 */
public class DynamicTestFragment2 extends Fragment implements DynamicTestListener {
    RecyclerView recyclerView;
    TextView emptyView;
    TestListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TestListAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        emptyView = (TextView) view.findViewById(R.id.tv_no_data);
        return view;
    }

    /**
     * Shows the tests; an empty list shows the no-data text. Results for a fragment whose view is
     * not created yet are dropped.
     */
    public void updateTestList(ArrayList<TestInfo> tests) {
        if (adapter == null || !isAdded())
            return;
        adapter.setTests(tests);
        boolean empty = tests == null || tests.isEmpty();
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the welcome screen of the test with the extras it reads in DYNAMICTEST mode. The
     * expiry and attempt-limit checks were made by the row before this is called.
     */
    @Override
    public void onStartTest(TestInfo testInfo) {
        Intent intent = new Intent(getActivity(), TestWelcomeScreen.class);
        intent.putExtra("testDisplayName", testInfo.getTestName());
        intent.putExtra("ChapterCode", testInfo.getChapterCode());
        intent.putExtra("TestCode", testInfo.getTestCode());
        intent.putExtra("Duration", testInfo.getPaperTotalDuration());
        intent.putExtra("isTest", true);
        intent.putExtra("NoofQuestion", testInfo.getPaperTotalQuestion());
        intent.putExtra("TestCategory", testInfo.getCategoryName());
        intent.putExtra("testTypeCode", testInfo.getTestCategoryCode());
        intent.putExtra("attempts", testInfo.getLastAttemptNumber());
        intent.putExtra("bestAttempt", testInfo.getBestAttempt());
        intent.putExtra("firstAttempt", testInfo.getFirstAttempt());
        intent.putExtra("lastAttempt", testInfo.getLastAttempt());
        intent.putExtra("AppliedTemplate", testInfo.getAppliedTemplate() == 1);
        intent.putExtra("TotalMarks", testInfo.getPaperTotalMarks());
        intent.putExtra("onlineStudentAssignmentID", testInfo.getOnlineStudentAssignmentID());
        intent.putExtra("testPaperID", testInfo.getTestPaperID());
        intent.putExtra("testID", testInfo.getTestID());
        intent.putExtra("startDateTime", testInfo.getTestAssignStartDate());
        intent.putExtra("endDateTime", testInfo.getTestAssignSEndDate());
        intent.putExtra("maxAttemptNum", testInfo.getNoofAttempts());
        intent.putExtra("IsShowEOMR", testInfo.isShowEOMR());
        intent.putExtra("IsShowQuestionInSinglePage", testInfo.isShowQuestionInSinglePage());
        startActivity(intent);
    }

    /**
     * The phone row's menu: info, solution and report.
     */
    @Override
    public void onMenuClick(TextView anchor, final TestInfo testInfo) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), anchor);
        popupMenu.getMenu().add(0, 0, 0, getString(R.string.dyn_menu_info));
        popupMenu.getMenu().add(0, 1, 1, getString(R.string.dyn_menu_solution));
        popupMenu.getMenu().add(0, 2, 2, getString(R.string.dyn_menu_report));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onTestAction(testInfo, new String[]{"ũ", "Š", "ŕ"}[item.getItemId()]);
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * ũ instructions, Š solution and ŕ report (both through the report screen, which holds the
     * solution gate), Ř detail, Ŕ email and D download (the server's diagnostic links, each only
     * where the server allows it), Đ start.
     */
    @Override
    public void onTestAction(TestInfo testInfo, String action) {
        switch (action) {
            case "ũ":
                new AlertDialog.Builder(getActivity()).setTitle(testInfo.getTestName())
                        .setMessage(TextUtils.isEmpty(testInfo.getInstructions()) ? testInfo.getTestDirections() : testInfo.getInstructions())
                        .setPositiveButton(android.R.string.ok, null).show();
                break;
            case "Š":
            case "ŕ":
                openReport(testInfo);
                break;
            case "Ř":
                openDiagnostic(testInfo.isViewDiagnostic(), testInfo.getViewDiagnostic());
                break;
            case "Ŕ":
                openDiagnostic(testInfo.isViewEmail(), testInfo.getViewEmail());
                break;
            case "D":
                openDiagnostic(testInfo.isViewDownload(), testInfo.getViewDownload());
                break;
            case "Đ":
                onStartTest(testInfo);
                break;
        }
    }

    /**
     * A finished test not yet uploaded: the attempts of the assignment are sent now.
     */
    @Override
    public void onSubmitTest(TestInfo testInfo) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            MTDataSyncService.startUploadDynamicTest(getActivity(), String.valueOf(testInfo.getOnlineStudentAssignmentID()), AppUtils.getUserCode(getActivity()), AppUtils.getUserCode(getActivity()));
            AppUtils.showToast(getActivity(), getString(R.string.dyn_test_submit_started), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            AppUtils.showToast(getActivity(), getString(R.string.al_no_internet_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    private void openReport(TestInfo testInfo) {
        if (testInfo.getLastAttemptNumber() == 0) {
            AppUtils.showToast(getActivity(), getString(R.string.dyn_test_not_attempted), Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }
        Intent intent = new Intent(getActivity(), DynamicReportActivity.class);
        intent.putExtra("total_marks", TextUtils.isEmpty(testInfo.getPaperTotalMarks()) ? "0" : testInfo.getPaperTotalMarks());
        intent.putExtra("obtained_marks", String.valueOf(testInfo.getObtainedMarks()));
        intent.putExtra("no_of_question", testInfo.getPaperTotalQuestion());
        intent.putExtra("no_of_attempts", String.valueOf(testInfo.getLastAttemptNumber()));
        intent.putExtra("skipped", String.valueOf((int) testInfo.getSkipQuestionCount()));
        intent.putExtra("time_spend", TextUtils.isEmpty(testInfo.getTestAttemptDuration()) ? "0" : testInfo.getTestAttemptDuration());
        intent.putExtra("right_ans_count", String.valueOf((int) testInfo.getRightAnswerCount()));
        intent.putExtra("wrong_ans_count", String.valueOf((int) testInfo.getWrongAnswerCount()));
        intent.putExtra("testTypeCode", testInfo.getTestCategoryCode());
        intent.putExtra("testCode", testInfo.getTestCode());
        intent.putExtra("QuestionPaperCode", testInfo.getPaperCode());
        intent.putExtra("Duration", testInfo.getPaperTotalDuration());
        intent.putExtra("testDisplayName", testInfo.getTestName());
        intent.putExtra("AppliedTemplate", testInfo.getAppliedTemplate() == 1);
        intent.putExtra("testStartedPaperID", testInfo.getOnlineStudentAssignmentPaperId());
        intent.putExtra("onlineAssignmentId", testInfo.getOnlineStudentAssignmentID());
        startActivity(intent);
    }

    /**
     * Opens the server's page for the action where it is allowed; otherwise shows the server's
     * message (or the generic one).
     */
    private void openDiagnostic(boolean allowed, String value) {
        if (allowed && !TextUtils.isEmpty(value) && value.startsWith("http")) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", value);
            intent.putExtra("isbackEnabled", true);
            intent.putExtra("statusbartype", "D");
            intent.putExtra("showLoader", true);
            intent.putExtra("showHeader", "");
            startActivity(intent);
        } else {
            AppUtils.showToast(getActivity(), TextUtils.isEmpty(value) ? getString(R.string.al_solution_comman_msg) : value, Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }
}
