/*
 * Lists the study notes and question papers of the selected subject in two vertical lists, each in
 * its own section. bindViews, run from onCreateView, finds the section views and sets their icons
 * and title fonts. onActivityCreated then loads both lists from the user's secure database, keyed
 * by the subject code kept in shared preferences. Each section gets an adapter only when its query
 * returns rows; otherwise both the list and its surrounding container are hidden.
 */
package com.quanenia.draberen.learning.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.data.db.DatabaseController;
import com.quanenia.model.ContentItem;
import com.quanenia.draberen.AppResources.ResColor;
import com.quanenia.draberen.AppResources.ResId;
import com.quanenia.draberen.AppResources.ResLayout;
import com.quanenia.draberen.AppResources.ResString;
import com.quanenia.draberen.learning.adapters.StudyNotesAdapter;
import com.quanenia.draberen.learning.adapters.StudyNotesAdapter2;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

public class SubjectwiseStudyNotesFragment extends Fragment {

    TextView studyNotesTitle;
    TextView questionPaperTitle;
    TextView iconStudyNotes;
    TextView iconQuestionPaper;
    RecyclerView studyNotesRecycler;
    RecyclerView questionPaperRecycler;
    StudyNotesAdapter2 studyNotesAdapter;
    StudyNotesAdapter questionPaperAdapter;
    LinearLayout questionSetContainer;
    LinearLayout studyNotesContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ResLayout.fragment_subjectwise_study_notes, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The user code selects which secure database is opened; both queries below use this same
        // user and read the subject code preference again each time.
        final String vUserId = AppUtils.getUserCode(getActivity());
        ArrayList<ContentItem> data = DatabaseController.getInstance(getActivity()).getSecureDatabase(vUserId, false)
                .getStudyNotes(SharedPrefs.getString2("pref_key_course_structure_subject_code", "", getActivity()));

        // A null or empty result hides the whole study notes section rather than showing an empty
        // list.
        if (data != null && data.size() > 0) {
            LinearLayoutManager mLayoutManager;
            // Each list is given its own layout manager, because a RecyclerView layout manager can
            // be attached to only one RecyclerView at a time.
            mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            studyNotesAdapter = new StudyNotesAdapter2(getActivity());
            studyNotesAdapter.setNotes(data);
            studyNotesRecycler.setLayoutManager(mLayoutManager);
            studyNotesRecycler.setAdapter(studyNotesAdapter);
        } else {
            studyNotesRecycler.setVisibility(View.GONE);
            studyNotesContainer.setVisibility(View.GONE);
        }

        ArrayList<ContentItem> data1 = DatabaseController.getInstance(getActivity()).getSecureDatabase(vUserId, false)
                .getQuestionPapers(SharedPrefs.getString2("pref_key_course_structure_subject_code", "", getActivity()));

        // Question papers go through StudyNotesAdapter, while study notes above go through
        // StudyNotesAdapter2. Empty results are hidden in the same way.
        if (data1 != null && data1.size() > 0) {
            LinearLayoutManager mLayoutManager;
            mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            questionPaperAdapter = new StudyNotesAdapter(getActivity());
            questionPaperAdapter.setList(data1);
            questionPaperRecycler.setLayoutManager(mLayoutManager);
            questionPaperRecycler.setAdapter(questionPaperAdapter);
        } else {
            questionPaperRecycler.setVisibility(View.GONE);
            questionSetContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from onCreateView, so the activity and resources needed for the icon colour and the
     * fonts are available. The fields set here are used by onActivityCreated, which runs
     * afterwards.
     */
    private void bindViews(View view) {
        iconStudyNotes = (TextView) view.findViewById(ResId.txtIconStudyNotes);
        iconQuestionPaper = (TextView) view.findViewById(ResId.txtIconQuestionPaper);
        studyNotesTitle = (TextView) view.findViewById(ResId.txtStudyNotes);
        questionPaperTitle = (TextView) view.findViewById(ResId.txtQuestionPaper);
        studyNotesRecycler = (RecyclerView) view.findViewById(ResId.recyclerView_StudyNotes);
        questionPaperRecycler = (RecyclerView) view.findViewById(ResId.recyclerView_QuestionPaper);
        questionSetContainer = (LinearLayout) view.findViewById(ResId.QuestionSetContainer);
        studyNotesContainer = (LinearLayout) view.findViewById(ResId.StudyNotesContainer);

        // Both section icons get the same glyph and title colour, so the two sections differ only
        // in their titles and content.
        AppUtils.setIconText(getActivity(), iconStudyNotes, "\u00f0", getResources().getColor(ResColor.title_text_color), 0, -1);
        AppUtils.setIconText(getActivity(), iconQuestionPaper, "\u00f0", getResources().getColor(ResColor.title_text_color), 0, -1);
        AppUtils.applyFont(getActivity(), studyNotesTitle, getString(ResString.opensans_regular_2));
        AppUtils.applyFont(getActivity(), questionPaperTitle, getString(ResString.opensans_regular_2));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
