/*
 * Lists a chapter's tests and sends a tapped test to the matching screen. onCreateView binds the
 * views, onActivityCreated installs an empty TestListAdapter, and setTests swaps in a filled
 * adapter or shows the no-test text. onResume reloads the list from the secure database once a
 * test has been marked done in shared preferences. A tapped assessment goes one of two ways.
 * Objective tests open the welcome screen or a review screen. Other tests are routed by their
 * answer-sheet upload state to the upload screen or to fetching correction data, which passes
 * through this fragment as RequestListener and is then parsed and saved by CorrectionDataTask on a
 * background thread before SubjectiveAnswerViewActivity opens.
 */
package com.quanenia.draberen.learning.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.DataResponse;
import com.quanenia.landing.OfflineSyncParser;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.AnswerSheet;
import com.quanenia.model.ContentItem;
import com.quanenia.model.CorrectionRecord;
import com.quanenia.model.TestDetail;
import com.quanenia.draberen.AppResources;
import com.quanenia.roboassessment.listener.TestSelectionListener;
import com.quanenia.roboassessment.test.TestDisplayActivity;
import com.quanenia.roboassessment.test.TestWelcomeScreen;
import com.quanenia.roboassessment.test.adapter.TestListAdapter;
import com.quanenia.draberen.learning.AnswerUploadActivity;
import com.quanenia.draberen.learning.CourseStructureTabMobileActivity;
import com.quanenia.draberen.learning.subjectiveanswer.SubjectiveAnswerViewActivity;

import java.util.ArrayList;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

public class ChapterTestTabFragment extends Fragment implements RequestListener, TestSelectionListener {

    String moduleTestsTitle;
     RecyclerView recyclerView;
    TestListAdapter adapter;
    ArrayList<ContentItem> tests;
    ProgressBar progressBar;
    TextView noTestText;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(AppResources.ResLayout.fragment_chapter_test_tab_mobile, container, false);
        initViews(rootView);
        return rootView;
    }


    private void initViews(View rootView) {

       moduleTestsTitle = getString(AppResources.ResString.module_tests);

        recyclerView = (RecyclerView) rootView.findViewById(AppResources.ResId.chapter_test_mobile_recycler);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mlayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(mlayoutManager);


        progressBar = (ProgressBar) rootView.findViewById(AppResources.ResId.chapter_test_mobile_progressBar);
        // Tints the indeterminate spinner red by putting a SRC_IN color filter on its drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);

        noTestText = (TextView) rootView.findViewById(AppResources.ResId.tv_no_test);

        // Tablets get the medium text appearance and phones get the large one.
        if(AppUtils.isTablet(getActivity()))
            noTestText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        else
            noTestText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);

    }

    /**
     * Does nothing when the fragment is not attached, because the adapter needs getActivity(). A
     * new adapter is built on each call, so the given list replaces any previous one. A null or
     * empty list hides the list and shows the no-test text.
     */
    public void setTests(ArrayList<ContentItem> tests) {

        if(getActivity()==null || !isAdded())
            return;


        this.tests=tests;

        //If data is available show recycler view and hide no test mesage
        if(this.tests!=null && this.tests.size()>0){

            recyclerView.setVisibility(View.VISIBLE);
            noTestText.setVisibility(View.GONE);

            adapter = new TestListAdapter(getActivity(),this);

            adapter.setItems(tests);

            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            noTestText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Installs an empty adapter so onResume can call adapter.setItems even if setTests has not run
     * yet. This layout manager replaces the one set in initViews.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new TestListAdapter(getActivity(),this);

        LinearLayoutManager mlayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(mlayoutManager);

        recyclerView.setAdapter(adapter);



    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Starts a CorrectionDataTask whose request type comes from requestInfo.getListener(). The
     * task then uses requestInfo itself as its only parameter.
     */
    @Override
    public void onRequestStart(RequestInfo requestInfo) {
        new CorrectionDataTask(requestInfo.getListener()).execute(new RequestInfo[]{requestInfo});
    }

    /**
     * Hides the progress dialog that onItemSelected opens before an online fetch, then shows a
     * toast with the text from requestInfo.getUrl().
     */
    @Override
    public void onRequestEnd(RequestInfo requestInfo) {


        AppUtils.hideProgress();
        AppUtils.showToast(getActivity(),requestInfo.getUrl(),0,Gravity.CENTER);


    }

    @Override
    public void onItemSelected(ContentItem test, Boolean isTest, LinearLayout layout) {

        // The test type preference is reset to NORMAL on every tap, before any branch is chosen.
        SharedPrefs.putString2("pref_key_test_type", AppConstants.TestMode.NORMAL.toString(), getActivity());
        String userCode = AppUtils.getUserCode(getActivity());

        // Only the assessment values "1" and "True" (case-insensitive) take the assessment path.
        // Anything else opens the module's course structure.
        if (test.getIsAssessment().equalsIgnoreCase("1") || test.getIsAssessment().equalsIgnoreCase("True")) {

            if ((test.getTestCategoryName()).equalsIgnoreCase("Objective")) {
                // With isTest true, the test is taken through the welcome screen. With isTest
                // false, a finished test is opened for review from its stored TestDetail.
                if (isTest) {
                    if (test != null) {
                        Intent intent = new Intent(getActivity(), TestWelcomeScreen.class);

                        // NoofQuestion comes from dimension 2, and Duration from dimension 3
                        // further down.
                        intent.putExtra("NoofQuestion", test.getDimension2Value());
                        intent.putExtra("TestCategory", test.getTestCategoryName());
                        intent.putExtra("ChapterCode", test.getChapterCode());
                        intent.putExtra("testDisplayName", test.getProductContentDisplayName());

                        intent.putExtra("ContentTypeCode", test.getContentTypeCode());

                        intent.putExtra("TestCode", test.getTestCode());
                        intent.putExtra("ProductContentCode", test.getProductContentCode());
                        // Integer.parseInt throws NumberFormatException if dimension 3 is not a
                        // plain integer, for example "30" works but "30 min" fails.
                        intent.putExtra("Duration", Integer.parseInt(test.getDimension3Value()));
                        intent.putExtra("isTest", isTest);
                        intent.putExtra("testTypeCode", test.getContentTypeCode());

                        intent.putExtra("solutionStatus", test.getSolutionStatus());
                        intent.putExtra("isquestionChanged", test.getIsQuestionUpdated());
                        // Shares the tapped row's layout under the transition name
                        // "testcontainer", which drives the scene transition into the welcome
                        // screen.
                        Pair<View, String> options = Pair.create((View) layout, "testcontainer");

                        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), options).toBundle());

                    }

                } else {
                    // Review needs the stored TestDetail for its paper question code. If no detail
                    // is stored for this test code, the tap does nothing.
                    TestDetail intentModelTest = DatabaseController.getInstance(getActivity()).getSecureDatabase(userCode, false).getTestDetail(test.getTestCode());

                    if (intentModelTest != null) {
                        String questionPapercode = intentModelTest.getPaperQuestionCode();

                        Intent intent = new Intent(getActivity(), TestDisplayActivity.class);
                        intent.putExtra("QuestionCode", questionPapercode);
                        intent.putExtra("Duration", Integer.parseInt(test.getDimension3Value()));
                        intent.putExtra("TestCode", test.getTestCode());
                        intent.putExtra("ProductContentCode", test.getProductContentCode());
                        intent.putExtra("isTest", isTest);
                        intent.putExtra("testDisplayName", test.getProductContentDisplayName());
                        intent.putExtra("testTypeCode", test.getContentTypeCode());
                        intent.putExtra("isAvSolution", intentModelTest.isAVSolution());
                        intent.putExtra("isTextSolution", intentModelTest.isTextSolution());
                        intent.putExtra("solutionStatus", test.getSolutionStatus());

                        startActivity(intent);

                    }
                }
            } else {
                // For non-objective tests, whether this user's answer sheet was uploaded decides
                // the branch. Uploaded and not a test leads to the correction view, and every
                // other case opens AnswerUploadActivity.
                boolean upload = DatabaseController.getInstance(getActivity()).getSecureDatabase(userCode, false).isAnswerSheetUploaded(test.getTestCode(), AppUtils.getUserCode(getActivity()));
                if (upload) {
                    if (!isTest) {
                        CorrectionRecord correctionRecord = DatabaseController.getInstance(getActivity()).getSecureDatabase(userCode, false).getCorrectionRecord(test.getTestCode(), AppUtils.getUserCode(getActivity()));
                        // The display name is copied onto the record because the correction view
                        // later reads TestName from the record, not from the test.
                        correctionRecord.setProductContantName(test.getProductContentDisplayName());
                        boolean isCorrectionDataSynced = false;
                        ArrayList<AnswerSheet> arrayListans = DatabaseController.getInstance(getActivity()).getSecureDatabase(userCode, false).getAnswerSheets(correctionRecord.getTestTypeCode(), correctionRecord.getTestCode(), AppUtils.getUserCode(getActivity()));
                        // The correction counts as synced as soon as any one answer sheet has
                        // non-empty correction details, and the loop stops at the first such
                        // sheet.
                        for (AnswerSheet answerSheet : arrayListans) {
                            if (!TextUtils.isEmpty(answerSheet.getCorrectionDetails())) {
                                isCorrectionDataSynced = true;
                                break;
                            }

                        }

                        // When synced and online, a progress dialog is shown before fetching, and
                        // onRequestEnd or handleResult hides it. When offline, the viewer opens
                        // straight from the stored record.
                        if (isCorrectionDataSynced) {

                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.please_wait), getActivity());
                                ServiceController.getInstance(getActivity()).getService().fetchCorrectionData(correctionRecord, null, AppConstants.RequestType.USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA, this);

                            } else {
                                Intent resultIntent = new Intent(getActivity(), SubjectiveAnswerViewActivity.class);
                                resultIntent.putExtra("TestName", correctionRecord.getProductContantName());
                                // Marks is built as "scored/total"; for example 18 scored out of
                                // 25 gives "18/25".
                                resultIntent.putExtra("Marks", correctionRecord.getTotalMarksScored() + "/" + correctionRecord.getTotalPaperMark());
                                resultIntent.putExtra("TestCode", correctionRecord.getTestCode());
                                resultIntent.putExtra("testTypeCode", correctionRecord.getTestTypeCode());
                                resultIntent.putExtra("correctionData", "");
                                resultIntent.putExtra("showAnnotation", true);
                                startActivity(resultIntent);
                            }
                        } else {
                            // When no sheet has correction details, the fetch runs without a
                            // progress dialog and without checking the network.
                            ServiceController.getInstance(getActivity()).getService().fetchCorrectionData(correctionRecord, null, AppConstants.RequestType.USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA, this);
                        }


                    } else {

                        // The test was already uploaded, so the upload screen opens with
                        // isTestUploaded set to true.
                        Intent intent = new Intent(getActivity(), AnswerUploadActivity.class);
                        intent.putExtra("TestName", test.getProductContentDisplayName());
                        intent.putExtra("TestCode", test.getTestCode());
                        intent.putExtra("testTypeCode", test.getContentTypeCode());
                        intent.putExtra("ProductContentCode", test.getProductContentCode());
                        intent.putExtra("testTotalMarks", test.getTotalMarks());
                        intent.putExtra("isTestUploaded", true);
                        startActivity(intent);


                    }

                } else {

                    // Nothing has been uploaded yet, so the upload screen opens with
                    // isTestUploaded set to false.
                    Intent intent = new Intent(getActivity(), AnswerUploadActivity.class);
                    intent.putExtra("TestName", test.getProductContentDisplayName());
                    intent.putExtra("TestCode", test.getTestCode());
                    intent.putExtra("testTypeCode", test.getContentTypeCode());
                    intent.putExtra("ProductContentCode", test.getProductContentCode());
                    intent.putExtra("testTotalMarks", test.getTotalMarks());
                    intent.putExtra("isTestUploaded", false);
                    startActivity(intent);

                }

            }
        } else {

            // For a non-assessment item, the module code is saved under
            // pref_key_selected_module_code and CourseStructureTabMobileActivity opens with no
            // extras.
            SharedPrefs.putString2("pref_key_selected_module_code", test.getModuleCode(), getActivity());
            Intent intent = new Intent(getActivity(), CourseStructureTabMobileActivity.class);
            startActivity(intent);

        }


    }

    /**
     * Reloads the list only after the pref_key_test_done flag is set, so the list is refreshed
     * once per completed test.
     */
    @Override
    public void onResume() {

        super.onResume();

        String userCode = AppUtils.getUserCode(getActivity());

        if(SharedPrefs.getBoolean2("pref_key_test_done",false,getActivity())){

            // Clears the flag before reloading, so later resumes skip the database query.
            SharedPrefs.putBoolean2("pref_key_test_done",false,getActivity());

            String testTypeCodeCompleted = SharedPrefs.getString2("pref_key_test_type_done", "",getActivity());



            // Builds the type filter passed as-is to getChapterTests. The default is "02". "04"
            // becomes "'04'", and "05" or "06" becomes "'05','06'". An empty value or any other
            // value keeps "02".
            String testTypeCode="02";
            if(!testTypeCodeCompleted.isEmpty()){
                if(testTypeCodeCompleted.equals("02")){
                    testTypeCode="02";
                }else if(testTypeCodeCompleted.equals("04")){

                    testTypeCode="'04'";

                }else if(testTypeCodeCompleted.equals("06") || testTypeCodeCompleted.equals("05")){

                    testTypeCode="'05','06'";

                }
            }

            // The chapter code comes from pref_key_selected_chapter_code, with "" when it is
            // unset.
            ArrayList<ContentItem> testModels = DatabaseController.getInstance(getActivity()).
                    getSecureDatabase(userCode, false).getChapterTests(SharedPrefs.getString2("pref_key_selected_chapter_code", "",getActivity()),
                            testTypeCode, AppUtils.getProductCode(getActivity()), AppUtils.getUserCode(getActivity()));

            // A null or empty query result leaves the list as it was rather than clearing it.
            if (testModels != null && testModels.size()>0) {

                adapter.setItems(testModels);
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onQuestionSelected(int position, int previousPosition) {

    }

    /**
     * A raw AsyncTask whose request type, fixed in the constructor, picks the branch in both
     * processRequest and handleResult.
     */
    public class CorrectionDataTask extends AsyncTask {
        AppConstants.RequestType request;

        @Override
        protected Object doInBackground(Object[] params) {
            return processRequest((RequestInfo[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((RequestInfo) o);
        }

        public CorrectionDataTask(AppConstants.RequestType request) {

            this.request = request;
        }

        @Override
        protected void onPreExecute() {


            super.onPreExecute();
        }

        /**
         * Runs on the background thread. For the subjective-correction request, the first
         * parameter is cast to DataResponse and its data is replaced with what
         * saveSubjectiveCorrection returns for that data and URL. Any other request type returns
         * null.
         */
        protected  RequestInfo processRequest(RequestInfo... params) {
            DataResponse dataResponse;
            switch (request) {
                case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA:
                    dataResponse = (DataResponse) params[0];
                    dataResponse.setData(new OfflineSyncParser().saveSubjectiveCorrection(dataResponse.getData(), dataResponse.getUrl(), true, getActivity()));
                    break;
                default:
                    dataResponse = null;
                    break;
            }

            return dataResponse;
        }

        /**
         * Runs on the main thread. The progress dialog is hidden first, even when the fragment has
         * left its activity. No screen is started unless the fragment is still added. A null
         * result only shows a toast.
         */
        protected  void handleResult(RequestInfo dataResponse) {

            switch (request) {
                case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA:
                    AppUtils.hideProgress();
                    if (!isAdded()) {
                        break;
                    }
                    if(dataResponse!=null) {
                        DataResponse response = (DataResponse) dataResponse;
                        Intent resultIntent = new Intent(getActivity(), SubjectiveAnswerViewActivity.class);
                        // Name, marks and codes all come from the data that processRequest put
                        // back on the response.
                        resultIntent.putExtra("TestName", response.getData().getProductContantName());
                        resultIntent.putExtra("Marks", response.getData().getTotalMarksScored() + "/" + response.getData().getTotalPaperMark());
                        resultIntent.putExtra("TestCode", response.getData().getTestCode());
                        resultIntent.putExtra("testTypeCode", response.getData().getTestTypeCode());
                        // correctionData is passed empty here, as in the offline path in onItemSelected.
                        resultIntent.putExtra("correctionData", "");
                        resultIntent.putExtra("showAnnotation", true);
                        startActivity(resultIntent);
                    }else{
                        AppUtils.showToast(getActivity(), "Paper correction data not available.",0, Gravity.CENTER);
                    }



                    break;
                default:
                    break;
            }
        }
    }

}
