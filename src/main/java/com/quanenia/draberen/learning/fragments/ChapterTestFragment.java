/*
 * Shows a chapter's tests in three horizontal lists, one for content type 02, one for 04 and one
 * for 05 with 06. Each list is filled by its own AsyncTask from the user's secure database, using
 * the chapter code saved in SharedPrefs. Views are bound in onCreateView and the loaders start in
 * onActivityCreated. They are cancelled in onPause and restarted in onResume, either when a load
 * was cut off or when SharedPrefs flags a finished test. Every list adapter reports taps to
 * onItemSelected, which opens a test start screen, a result viewer, an answer upload screen or the
 * course structure screen. For subjective results, onRequestStart passes the RequestInfo it
 * receives to SubjectiveCorrectionTask, which saves the correction data in the background and then
 * opens the viewer.
 */
package com.quanenia.draberen.learning.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.DataResponse;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.landing.OfflineSyncParser;
import com.quanenia.model.AnswerSheet;
import com.quanenia.model.CorrectionRecord;
import com.quanenia.model.ContentItem;
import com.quanenia.model.TestDetail;
import com.quanenia.roboassessment.listener.TestSelectionListener;
import com.quanenia.roboassessment.test.TestDisplayActivity;
import com.quanenia.roboassessment.test.TestWelcomeScreen;
import com.quanenia.roboassessment.test.adapter.TestListAdapter;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.learning.AnswerUploadActivity;
import com.quanenia.draberen.learning.CourseStructureTabMobileActivity;
import com.quanenia.draberen.learning.subjectiveanswer.SubjectiveAnswerViewActivity;

import java.util.ArrayList;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

/**
 * Acts as the TestSelectionListener for all three adapters and as the RequestListener for the
 * correction-data requests made in onItemSelected.
 */
public class ChapterTestFragment extends Fragment implements RequestListener, TestSelectionListener {
    RecyclerView objectiveTestsList;
    RecyclerView practiceTestsList;
    RecyclerView mixedTestsList;
    TestListAdapter objectiveAdapter;
    TestListAdapter practiceAdapter;
    TestListAdapter mixedAdapter;
    TextView objectiveHeader;
    TextView practiceHeader;
    TextView mixedHeader;
    RelativeLayout objectiveContainer;
    RelativeLayout practiceContainer;
    RelativeLayout mixedContainer;
    View practiceDivider;
    View mixedDivider;
    ScrollView mainContainer;
    TextView noTestText;
    ProgressBar objectiveProgress;
    ProgressBar practiceProgress;
    ProgressBar mixedProgress;
    /**
     * Holds the current loader for each section. A null field means no load is tracked, either
     * because none was started or because a cancel helper dropped it. onResume treats null
     * together with a visible spinner as a load that onPause cut off.
     */
    ObjectiveTestLoader objectiveLoadTask;
    PracticeTestLoader practiceLoadTask;
    MixedTestLoader mixedLoadTask;
    /**
     * Set true by any loader whose query returned at least one test. Reset to false whenever loads
     * are cancelled in onActivityCreated or onPause.
     */
    boolean hasContent = false;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(AppResources.ResLayout.fragment_chapter_test_tab, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        objectiveHeader = (TextView) view.findViewById(AppResources.ResId.eom_header_tv);
        practiceHeader = (TextView) view.findViewById(AppResources.ResId.eol_header_tv);
        mixedHeader = (TextView) view.findViewById(AppResources.ResId.eoc_class_header_tv);
        objectiveContainer = (RelativeLayout) view.findViewById(AppResources.ResId.eom_container);
        practiceContainer = (RelativeLayout) view.findViewById(AppResources.ResId.eol_container);
        mixedContainer = (RelativeLayout) view.findViewById(AppResources.ResId.eoc_class_container);
        practiceDivider = view.findViewById(AppResources.ResId.eol_divider);
        mixedDivider = view.findViewById(AppResources.ResId.eoc_class_divider);
        // All three adapters take this fragment as their selection listener, so a tap in any list
        // ends in onItemSelected. Each non-empty load replaces the objective and mixed adapters
        // built here with new ones, while the practice adapter is reused.
        objectiveAdapter = new TestListAdapter(getActivity(), this);
        practiceAdapter = new TestListAdapter(getActivity(), this);
        mixedAdapter = new TestListAdapter(getActivity(), this);
        objectiveTestsList = (RecyclerView) view.findViewById(AppResources.ResId.recyclerView1);
        objectiveTestsList.setHasFixedSize(true);

        // Each list scrolls sideways with its own LinearLayoutManager, because a layout manager
        // can be attached to only one RecyclerView.
        LinearLayoutManager listLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        objectiveTestsList.setLayoutManager(listLayoutManager1);

        practiceTestsList = (RecyclerView) view.findViewById(AppResources.ResId.recyclerView2);
        practiceTestsList.setHasFixedSize(true);

        LinearLayoutManager listLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        practiceTestsList.setLayoutManager(listLayoutManager2);

        mixedTestsList = (RecyclerView) view.findViewById(AppResources.ResId.recyclerView3);
        mixedTestsList.setHasFixedSize(true);

        LinearLayoutManager listLayoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mixedTestsList.setLayoutManager(listLayoutManager3);
        objectiveProgress = (ProgressBar) view.findViewById(AppResources.ResId.eom_progressBar);
        practiceProgress = (ProgressBar) view.findViewById(AppResources.ResId.eol_progressBar);
        mixedProgress = (ProgressBar) view.findViewById(AppResources.ResId.eocc_progressBar);
        // SRC_IN keeps the spinner's shape and replaces its colour, so all three indeterminate
        // spinners draw in red.
        objectiveProgress.getIndeterminateDrawable()
                .setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        practiceProgress.getIndeterminateDrawable()
                .setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        mixedProgress.getIndeterminateDrawable()
                .setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        mainContainer = (ScrollView) view.findViewById(AppResources.ResId.main_test_container);
        noTestText = (TextView) view.findViewById(AppResources.ResId.tv_no_test);
        AppUtils.applyFont(getActivity(), noTestText, getString(AppResources.ResString.opensans_regular_2));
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
    public void onItemSelected(ContentItem selectedTest, Boolean isTest, LinearLayout llroot) {
        // Written on every selection before any branch is taken, so even the non-assessment path
        // leaves the test mode set to NORMAL.
        SharedPrefs.putString2("pref_key_test_type", AppConstants.TestMode.NORMAL.toString(), getActivity());
        String userCode = AppUtils.getUserCode(getActivity());
        // An item counts as an assessment when its flag is "1" or "true" in any letter case. Any
        // other value, such as "0" or "False", falls to the final else, which opens the course
        // structure for the item's module.
        if (selectedTest.getIsAssessment().equalsIgnoreCase("1") || selectedTest.getIsAssessment().equalsIgnoreCase("True")) {
            // Only the category name "Objective", in any case, takes the question-paper route.
            // Every other category is handled below as an answer-sheet test.
            if (selectedTest.getTestCategoryName().equalsIgnoreCase("Objective")) {
                // When isTest is true, the welcome screen opens with the test's metadata and a
                // transition. When it is false, the stored TestDetail decides whether
                // TestDisplayActivity opens at all.
                if (isTest) {
                    if (selectedTest != null) {
                        Intent objectiveTestIntent = new Intent(getActivity(), TestWelcomeScreen.class);
                        objectiveTestIntent.putExtra("NoofQuestion", selectedTest.getDimension2Value());
                        objectiveTestIntent.putExtra("TestCategory", selectedTest.getTestCategoryName());
                        objectiveTestIntent.putExtra("ChapterCode", selectedTest.getChapterCode());
                        objectiveTestIntent.putExtra("testDisplayName", selectedTest.getProductContentDisplayName());
                        objectiveTestIntent.putExtra("ContentTypeCode", selectedTest.getContentTypeCode());
                        objectiveTestIntent.putExtra("TestCode", selectedTest.getTestCode());
                        objectiveTestIntent.putExtra("ProductContentCode", selectedTest.getProductContentCode());
                        // Duration must be integer text, since Integer.parseInt throws
                        // NumberFormatException on anything else before the activity is started.
                        objectiveTestIntent.putExtra("Duration", Integer.parseInt(selectedTest.getDimension3Value()));
                        objectiveTestIntent.putExtra("isTest", isTest);
                        objectiveTestIntent.putExtra("testTypeCode", selectedTest.getContentTypeCode());
                        objectiveTestIntent.putExtra("solutionStatus", selectedTest.getSolutionStatus());
                        objectiveTestIntent.putExtra("isquestionChanged", selectedTest.getIsQuestionUpdated());
                        // The tapped row's root layout is paired with the transition name
                        // "testcontainer", so the launch runs as a shared-element scene transition
                        // from that row.
                        android.support.v4.util.Pair<View, String> aop = android.support.v4.util.Pair.create(llroot, "testcontainer");

                        startActivity(objectiveTestIntent, android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), aop).toBundle());
                    }
                } else {
                    // With no stored TestDetail for this test code nothing is opened, so the tap
                    // has no visible effect.
                    TestDetail testDetail = DatabaseController.getInstance(getActivity()).getSecureDatabase(userCode, false).getTestDetail(selectedTest.getTestCode());
                    if (testDetail != null) {
                        String questionCode = testDetail.getPaperQuestionCode();
                        Intent objectiveTestIntent = new Intent(getActivity(), TestDisplayActivity.class);
                        objectiveTestIntent.putExtra("QuestionCode", questionCode);
                        objectiveTestIntent.putExtra("Duration", Integer.parseInt(selectedTest.getDimension3Value()));
                        objectiveTestIntent.putExtra("TestCode", selectedTest.getTestCode());
                        objectiveTestIntent.putExtra("ProductContentCode", selectedTest.getProductContentCode());
                        objectiveTestIntent.putExtra("isTest", isTest);
                        objectiveTestIntent.putExtra("testDisplayName", selectedTest.getProductContentDisplayName());
                        objectiveTestIntent.putExtra("testTypeCode", selectedTest.getContentTypeCode());
                        // The solution flags come from the stored TestDetail rather than the list
                        // item, while solutionStatus still comes from the item.
                        objectiveTestIntent.putExtra("isAvSolution", testDetail.isAVSolution());
                        objectiveTestIntent.putExtra("isTextSolution", testDetail.isTextSolution());
                        objectiveTestIntent.putExtra("solutionStatus", selectedTest.getSolutionStatus());
                        startActivity(objectiveTestIntent);
                    }
                }

            } else {
                // The check uses the test code and the user code. When no sheet is recorded as
                // uploaded, the upload screen opens with isTestUploaded false, whatever isTest is.
                if (!DatabaseController.getInstance(getActivity()).getSecureDatabase(userCode, false).isAnswerSheetUploaded(selectedTest.getTestCode(), AppUtils.getUserCode(getActivity()))) {
                    Intent subjectiveTestIntent = new Intent(getActivity(), AnswerUploadActivity.class);
                    subjectiveTestIntent.putExtra("TestName", selectedTest.getProductContentDisplayName());
                    subjectiveTestIntent.putExtra("TestCode", selectedTest.getTestCode());
                    subjectiveTestIntent.putExtra("testTypeCode", selectedTest.getContentTypeCode());
                    subjectiveTestIntent.putExtra("ProductContentCode", selectedTest.getProductContentCode());
                    subjectiveTestIntent.putExtra("testTotalMarks", selectedTest.getTotalMarks());
                    subjectiveTestIntent.putExtra("isTestUploaded", false);
                    startActivity(subjectiveTestIntent);
                } else {
                    // Once sheets are uploaded, isTest false opens the corrected result and isTest
                    // true reopens the upload screen with isTestUploaded true.
                    if (!isTest) {
                        CorrectionRecord correctionRecord = DatabaseController.getInstance(getActivity()).getSecureDatabase(userCode, false).getCorrectionRecord(selectedTest.getTestCode(), AppUtils.getUserCode(getActivity()));
                        // The display name is copied onto the record because the offline path
                        // below reads the test name from the record, not from the item.
                        correctionRecord.setProductContantName(selectedTest.getProductContentDisplayName());
                        boolean annotatePaper = false;
                        // Sheets are looked up by the record's type and test code. The loop stops
                        // at the first sheet whose correction details are non-empty, and
                        // TextUtils.isEmpty counts null as empty.
                        ArrayList<AnswerSheet> answerSheetList = DatabaseController.getInstance(getActivity()).getSecureDatabase(userCode, false).getAnswerSheets(correctionRecord.getTestTypeCode(), correctionRecord.getTestCode(), AppUtils.getUserCode(getActivity()));
                        for (AnswerSheet answerSheet : answerSheetList) {
                            if (!TextUtils.isEmpty(answerSheet.getCorrectionDetails())) {
                                annotatePaper = true;
                                break;
                            }

                        }
                        // Annotated sheets depend on the network. Online, a progress dialog is
                        // shown and correction data is requested with this fragment as the
                        // listener. Offline, the viewer opens at once from the local record with
                        // empty correctionData.
                        if (annotatePaper) {
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.please_wait), getActivity());
                                ServiceController.getInstance(getActivity()).getService().fetchCorrectionData(correctionRecord, null, AppConstants.RequestType.USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA, this);
                            } else {
                                Intent subjectiveTestIntent = new Intent(getActivity(), SubjectiveAnswerViewActivity.class);
                                subjectiveTestIntent.putExtra("TestName", correctionRecord.getProductContantName());
                                // Marks are sent as the scored and paper totals joined by a slash;
                                // for example, 18 scored out of 25 gives "18/25".
                                subjectiveTestIntent.putExtra("Marks", correctionRecord.getTotalMarksScored() + "/" + correctionRecord.getTotalPaperMark());
                                subjectiveTestIntent.putExtra("TestCode", correctionRecord.getTestCode());
                                subjectiveTestIntent.putExtra("testTypeCode", correctionRecord.getTestTypeCode());
                                subjectiveTestIntent.putExtra("correctionData", "");
                                subjectiveTestIntent.putExtra("showAnnotation", true);
                                startActivity(subjectiveTestIntent);
                            }
                        } else {
                            // Without annotations the same request is made, but no progress dialog
                            // is shown first. handleResponse still calls hideProgress when the
                            // task finishes.
                            ServiceController.getInstance(getActivity()).getService().fetchCorrectionData(correctionRecord, null, AppConstants.RequestType.USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA, this);
                        }

                    } else {
                        Intent subjectiveTestIntent = new Intent(getActivity(), AnswerUploadActivity.class);
                        subjectiveTestIntent.putExtra("TestName", selectedTest.getProductContentDisplayName());
                        subjectiveTestIntent.putExtra("TestCode", selectedTest.getTestCode());
                        subjectiveTestIntent.putExtra("testTypeCode", selectedTest.getContentTypeCode());
                        subjectiveTestIntent.putExtra("ProductContentCode", selectedTest.getProductContentCode());
                        subjectiveTestIntent.putExtra("testTotalMarks", selectedTest.getTotalMarks());
                        subjectiveTestIntent.putExtra("isTestUploaded", true);
                        startActivity(subjectiveTestIntent);
                    }
                }
            }
        } else {
            // The module code goes to SharedPrefs rather than into the intent, which is started
            // with no extras.
            SharedPrefs.putString2("pref_key_selected_module_code", selectedTest.getModuleCode(), getActivity());
            Intent nextScreenIntent = new Intent(getActivity(), CourseStructureTabMobileActivity.class);
            startActivity(nextScreenIntent);
        }
    }

    @Override
    public void onQuestionSelected(int position, int previousPosition) {

    }

    @Override
    public void onRequestStart(RequestInfo requestInfo) {
        // The task's action comes from requestInfo.getListener(). The task acts only on
        // USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA, and for that action it treats requestInfo as a
        // DataResponse.
        new SubjectiveCorrectionTask(requestInfo.getListener()).execute(requestInfo);

    }


    @Override
    public void onRequestEnd(RequestInfo requestInfo) {
        // Dismisses any progress dialog shown for the request and shows the request's URL string
        // as the toast text.
        AppUtils.hideProgress();
        AppUtils.showToast(getActivity(), requestInfo.getUrl(), 0, 17);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cancelling first ensures that a repeated onActivityCreated leaves no earlier loader able
        // to reach onPostExecute and overwrite the sections.
        cancelObjectiveLoad();
        cancelPracticeLoad();
        cancelMixedLoad();
        hasContent = false;
        // onCreateView has already bound the views by this point, so each loader's onPreExecute
        // can show its spinner and container.
        objectiveLoadTask = new ObjectiveTestLoader();
        objectiveLoadTask.execute();
        practiceLoadTask = new PracticeTestLoader();
        practiceLoadTask.execute();
        mixedLoadTask = new MixedTestLoader();
        mixedLoadTask.execute();
    }

    private class ObjectiveTestLoader extends AsyncTask<Void, Integer, ArrayList<ContentItem>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the spinner and container before the query. The header's visibility is left as
            // the layout or an earlier load set it.
            objectiveProgress.setVisibility(View.VISIBLE);
            objectiveContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<ContentItem> doInBackground(Void... params) {
            String userCode = AppUtils.getUserCode(getActivity());
            // Reads the chapter code saved in SharedPrefs, with an empty default, and asks for
            // content type 02 tests for that chapter, product and user.
            return DatabaseController.getInstance(getActivity()).getSecureDatabase(userCode, false).getChapterTests(SharedPrefs.getString2("pref_key_selected_chapter_code", "", getActivity()), "02", AppUtils.getProductCode(getActivity()), AppUtils.getUserCode(getActivity()));


        }

        @Override
        protected void onPostExecute(ArrayList<ContentItem> tests) {

            super.onPostExecute(tests);
            objectiveProgress.setVisibility(View.GONE);
            // An empty result hides the header and container, so the section disappears. A
            // non-empty result shows them and installs a new adapter that holds the tests.
            if (tests.size() <= 0) {
                objectiveHeader.setVisibility(View.GONE);

                objectiveContainer.setVisibility(View.GONE);

            } else {
                hasContent = true;
                objectiveHeader.setVisibility(View.VISIBLE);

                objectiveContainer.setVisibility(View.VISIBLE);
                objectiveAdapter = new TestListAdapter(getActivity(), ChapterTestFragment.this);
                objectiveAdapter.setItems(tests);
                objectiveTestsList.setAdapter(objectiveAdapter);
            }
        }
    }

    private class PracticeTestLoader extends AsyncTask<Void, Integer, ArrayList<ContentItem>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Unlike the objective section, the divider and header are also shown up front, and
            // onPostExecute hides all of them when the chapter has no tests of this type.
            practiceDivider.setVisibility(View.VISIBLE);
            practiceHeader.setVisibility(View.VISIBLE);

            practiceContainer.setVisibility(View.VISIBLE);
            practiceProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<ContentItem> doInBackground(Void... params) {
            String userCode = AppUtils.getUserCode(getActivity());
            // The content type argument "'04'" is passed as written. Each returned subjective item
            // is then checked for stored answer sheets.
            ArrayList<ContentItem> data = DatabaseController.getInstance(getActivity()).getSecureDatabase(userCode, false).getChapterTests(SharedPrefs.getString2("pref_key_selected_chapter_code", "", getActivity()), "'04'", AppUtils.getProductCode(getActivity()), AppUtils.getUserCode(getActivity()));
            if (data != null && data.size() > 0) {
                for (ContentItem item : data) {
                    // a subjective test with stored answer sheets counts as attempted
                    if (item.getTestCategoryName() != null && item.getTestCategoryName().equalsIgnoreCase("subjective")) {
                        ArrayList<AnswerSheet> answerSheetList = DatabaseController.getInstance(getActivity()).getSecureDatabase(userCode, false).getAnswerSheets(item.getContentTypeCode(), item.getTestCode(), AppUtils.getUserCode(getActivity()));

                        if (answerSheetList != null && answerSheetList.size() > 0) {
                            // Only the attempt count changes here; the solution status stays as
                            // the query returned it, unlike in the mixed section.
                            item.setTestAttemptCount("1");
                        }
                    }
                }
            }

            return data;

        }

        @Override
        protected void onPostExecute(ArrayList<ContentItem> tests) {

            super.onPostExecute(tests);
            practiceProgress.setVisibility(View.GONE);
            if (tests.size() <= 0) {
                practiceHeader.setVisibility(View.GONE);

                practiceContainer.setVisibility(View.GONE);
                practiceDivider.setVisibility(View.GONE);

            } else {
                hasContent = true;
                practiceHeader.setVisibility(View.VISIBLE);

                practiceContainer.setVisibility(View.VISIBLE);

                // Reuses the adapter created in bindViews, passes it the new tests and sets it on
                // the list again.
                practiceAdapter.setItems(tests);
                practiceTestsList.setAdapter(practiceAdapter);
            }
        }
    }

    private class MixedTestLoader extends AsyncTask<Void, Integer, ArrayList<ContentItem>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mixedProgress.setVisibility(View.VISIBLE);
            mixedDivider.setVisibility(View.VISIBLE);
            mixedHeader.setVisibility(View.VISIBLE);

            mixedContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<ContentItem> doInBackground(Void... params) {
            String userCode = AppUtils.getUserCode(getActivity());
            // Codes 05 and 06 are given in one argument to the same query call. Only subjective
            // items are adjusted afterwards; all others are returned unchanged.
            ArrayList<ContentItem> data = DatabaseController.getInstance(getActivity()).getSecureDatabase(userCode, false).getChapterTests(SharedPrefs.getString2("pref_key_selected_chapter_code", "", getActivity()), "'05','06'", AppUtils.getProductCode(getActivity()), AppUtils.getUserCode(getActivity()));
            if (data != null && data.size() > 0) {
                for (ContentItem item : data) {
                    // subjective tests already answered are marked as attempted with status "R"
                    if (item.getTestCategoryName() != null && item.getTestCategoryName().equalsIgnoreCase("subjective")) {
                        // Type 06 counts any stored answer sheet, while type 05 needs the sheet to
                        // be recorded as uploaded. Subjective items with any other content type
                        // are left unchanged.
                        if (item.getContentTypeCode().equals("06")) {
                            ArrayList<AnswerSheet> answerSheetList = DatabaseController.getInstance(getActivity()).getSecureDatabase(userCode, false).getAnswerSheets(item.getContentTypeCode(), item.getTestCode(), AppUtils.getUserCode(getActivity()));
                            if (answerSheetList != null && answerSheetList.size() > 0) {
                                item.setSolutionStatus("R");
                                item.setTestAttemptCount("1");
                            }
                        } else if (item.getContentTypeCode().equals("05")) {
                            if (DatabaseController.getInstance(getActivity()).getSecureDatabase(userCode, false).isAnswerSheetUploaded(item.getTestCode(), AppUtils.getUserCode(getActivity()))) {
                                item.setSolutionStatus("R");
                                item.setTestAttemptCount("1");
                            }
                        }
                    }
                }
            }


            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<ContentItem> tests) {

            super.onPostExecute(tests);
            mixedProgress.setVisibility(View.GONE);
            // Uses the same show-or-hide rule as the other sections and also hides the divider
            // when the result is empty. Each non-empty load builds a new adapter.
            if (tests.size() <= 0) {
                mixedHeader.setVisibility(View.GONE);

                mixedContainer.setVisibility(View.GONE);
                mixedDivider.setVisibility(View.GONE);
            } else {
                hasContent = true;
                mixedHeader.setVisibility(View.VISIBLE);

                mixedContainer.setVisibility(View.VISIBLE);
                mixedAdapter = new TestListAdapter(getActivity(), ChapterTestFragment.this);
                mixedAdapter.setItems(tests);
                mixedTestsList.setAdapter(mixedAdapter);

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled loader never reaches onPostExecute, so its spinner stays visible while its
        // field is null. onResume relies on exactly that pair to restart the section.
        cancelObjectiveLoad();
        cancelPracticeLoad();
        cancelMixedLoad();
        hasContent = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // restart any section whose load was cancelled in onPause before it finished
        if (objectiveLoadTask == null && objectiveProgress.getVisibility() == View.VISIBLE) {
            objectiveLoadTask = new ObjectiveTestLoader();
            objectiveLoadTask.execute();
        }
        if (practiceLoadTask == null && practiceProgress.getVisibility() == View.VISIBLE) {
            practiceLoadTask = new PracticeTestLoader();
            practiceLoadTask.execute();
        }
        if (mixedLoadTask == null && mixedProgress.getVisibility() == View.VISIBLE) {
            mixedLoadTask = new MixedTestLoader();
            mixedLoadTask.execute();
        }
        // reload the list of the test type that was just completed
        if (SharedPrefs.getBoolean2("pref_key_test_done", false, getActivity())) {
            SharedPrefs.putBoolean2("pref_key_test_done", false, getActivity());
            String testType = SharedPrefs.getString2("pref_key_test_type_done", "", getActivity());
            if (!testType.isEmpty()) {
                if (testType.equals("02")) {
                    // A section is reloaded only if it already has an adapter, meaning an earlier
                    // load found tests. A section that was empty stays hidden even after a test is
                    // done.
                    if (objectiveTestsList.getAdapter() != null) {
                        cancelObjectiveLoad();
                        objectiveLoadTask = new ObjectiveTestLoader();
                        objectiveLoadTask.execute();
                    }
                } else if (testType.equals("04")) {
                    if (practiceTestsList.getAdapter() != null) {
                        cancelPracticeLoad();
                        practiceLoadTask = new PracticeTestLoader();
                        practiceLoadTask.execute();
                    }
                } else if (testType.equals("06") || testType.equals("05")) {
                    if (mixedTestsList.getAdapter() != null) {
                        cancelMixedLoad();
                        mixedLoadTask = new MixedTestLoader();
                        mixedLoadTask.execute();
                    }
                }


            }
            // This runs after any finished test, whatever its type, and reloads the mixed tests
            // through MixedTestLoader so their attempt state is set.
            if (mixedTestsList.getAdapter() != null) {
                cancelMixedLoad();
                mixedLoadTask = new MixedTestLoader();
                mixedLoadTask.execute();
            }


        }
    }

    private void cancelObjectiveLoad() {
        // cancel(false) does not interrupt a doInBackground that is already running, and AsyncTask
        // then calls onCancelled instead of onPostExecute, so the section's views stay as
        // onPreExecute set them. The field is cleared in every case, so a finished task also reads
        // as null afterwards.
        if (objectiveLoadTask != null && objectiveLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
            objectiveLoadTask.cancel(false);
        }
        objectiveLoadTask = null;
    }

    private void cancelPracticeLoad() {
        // Follows the same rule as cancelObjectiveLoad, for the practice loader.
        if (practiceLoadTask != null && practiceLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
            practiceLoadTask.cancel(false);
        }
        practiceLoadTask = null;
    }

    private void cancelMixedLoad() {
        // Follows the same rule as cancelObjectiveLoad, for the mixed loader.
        if (mixedLoadTask != null && mixedLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
            mixedLoadTask.cancel(false);
        }
        mixedLoadTask = null;
    }

    public class SubjectiveCorrectionTask extends
            AsyncTask<RequestInfo, Void, RequestInfo> {
        /**
         * Decides what doInBackground and handleResponse do. Only
         * USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA has an action; any other value gives a null
         * result and changes no UI.
         */
        AppConstants.RequestType correctionAction;

        public SubjectiveCorrectionTask(AppConstants.RequestType correctionAction) {
            this.correctionAction = correctionAction;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected RequestInfo doInBackground(RequestInfo... params) {
            RequestInfo info = null;
            DataResponse data = null;
            switch (correctionAction) {

                case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA:
                    // The single RequestInfo parameter is cast to DataResponse. Its data is
                    // replaced with what OfflineSyncParser.saveSubjectiveCorrection returns for
                    // the old data and the response URL, and the same object is returned to
                    // onPostExecute.
                    data = (DataResponse) params[0];
                    data.setData(new OfflineSyncParser().saveSubjectiveCorrection(data.getData(), data.getUrl(), true, getActivity()));
                    info = data;
                    break;
                default:
                    info = null;
                    break;
            }

            return info;
        }

        @Override
        protected void onPostExecute(RequestInfo response) {
            handleResponse(response);
        }

        private void handleResponse(RequestInfo response) {
            Intent subjectiveTestIntent;
            switch (correctionAction) {

                case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA:
                    // The dialog is hidden before the isAdded check, so it is dismissed even when
                    // the fragment is no longer attached and no screen can be started from it.
                    AppUtils.hideProgress();
                    if (!isAdded()) {
                        break;
                    }
                    // A null response shows a short centred toast instead of opening the viewer.
                    // Otherwise the viewer gets the name, the "scored/paper" marks, and the test
                    // and type codes from the saved data, with empty correctionData and
                    // annotations on, as on the offline path.
                    if (response != null) {
                        DataResponse data = (DataResponse) response;
                        subjectiveTestIntent = new Intent(getActivity(), SubjectiveAnswerViewActivity.class);
                        subjectiveTestIntent.putExtra("TestName", data.getData().getProductContantName());
                        subjectiveTestIntent.putExtra("Marks", data.getData().getTotalMarksScored() + "/" + data.getData().getTotalPaperMark());
                        subjectiveTestIntent.putExtra("TestCode", data.getData().getTestCode());
                        subjectiveTestIntent.putExtra("testTypeCode", data.getData().getTestTypeCode());
                        subjectiveTestIntent.putExtra("correctionData", "");
                        subjectiveTestIntent.putExtra("showAnnotation", true);

                        startActivity(subjectiveTestIntent);
                    } else {
                        AppUtils.showToast(getActivity(), "Paper correction data not available.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    break;

                default:
                    break;

            }
        }
    }
}
