/*
 * Lists tests as rows for picking items to delete, each showing its name, an optional size, a
 * checkbox and its answer sheet count. setSubjects swaps the list and refreshes the whole view; a
 * null list shows nothing. Tapping a row flips the entry's checked flag on the model itself and
 * then passes the entry to the listener, so the checkbox follows the model on the next bind.
 */
package com.quanenia.draberen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.model.AnswerSheetEntry;
import com.quanenia.roboassessment.AppResources;
import com.quanenia.roboassessment.listeners.SubjectActionListener;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

public class SubjectDeleteAdapter extends RecyclerView.Adapter<SubjectDeleteAdapter.SubjectDeleteViewHolder> {
   Context context;
   ArrayList<AnswerSheetEntry> subjects;
   SubjectActionListener listener;

   public SubjectDeleteAdapter(Context context, SubjectActionListener listener) {
      this.context = context;
      this.listener = listener;
   }

   /**
    * Calls notifyDataSetChanged so every visible row is rebound from the new list.
    */
   public void setSubjects(ArrayList<AnswerSheetEntry> subjects) {
      this.subjects = subjects;
      notifyDataSetChanged();
   }

   @Override
   public SubjectDeleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout.subj_delete_adapter_view, parent, false);
      return new SubjectDeleteViewHolder(view);
   }

   @Override
   public void onBindViewHolder(SubjectDeleteViewHolder holder, int position) {

      bindItem(holder, position);

   }

   @Override
   public int getItemCount() {
      return subjects == null ? 0 : subjects.size();
   }

   public void bindItem(SubjectDeleteViewHolder holder, int position) {

      final AnswerSheetEntry subject = subjects.get(position);

      holder.setSubject(subject);

      // The checked state lives on the AnswerSheetEntry, so selections outlive row recycling; the
      // listener is told after the flag changes and sees the new value.
      holder.container.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (subject.isChecked()) {
               subject.setChecked(false);
            }
            else {
               subject.setChecked(true);
            }
            listener.updateTest(subject);
         }
      });

      // Tablets get the smaller platform text style for the title, phones the medium one.
      if (AppUtils.isTablet(context)) {
         AppUtils.setTextAppearance(context, holder.mTitleTextView, android.R.style.TextAppearance_Small);
      }
      else {
         AppUtils.setTextAppearance(context, holder.mTitleTextView, android.R.style.TextAppearance_Medium);
      }

   }

   static class SubjectDeleteViewHolder extends RecyclerView.ViewHolder {
      private final TextView mTitleTextView;
      private final TextView mSizeTextView;
      private final CheckBox mSolvedCheckBox;
      private final TextView mNoOfPaperTextView;
      RelativeLayout container;

      public SubjectDeleteViewHolder(View itemView) {
         super(itemView);
         mTitleTextView = (TextView) itemView.findViewById(AppResources.Id.subj_list_item_titleTextView);
         mSizeTextView = (TextView) itemView.findViewById(AppResources.Id.subj_list_item_sizeTextView);
         mSolvedCheckBox = (CheckBox) itemView.findViewById(AppResources.Id.subj_list_item_solvedCheckBox);
         mNoOfPaperTextView = (TextView) itemView.findViewById(AppResources.Id.subj_list_item_noofpaperTextView);
         container = (RelativeLayout) itemView.findViewById(AppResources.Id.container);
      }

      /**
       * A size of "-" means no size to show, so the size view is hidden; any other value is set
       * visible again, since a recycled row may have hidden it.
       */
      public void setSubject(AnswerSheetEntry subject) {
         mTitleTextView.setText(subject.getTestName());
         if (subject.getSize().equals("-")) {
            mSizeTextView.setVisibility(View.GONE);
         }
         else {
            mSizeTextView.setVisibility(View.VISIBLE);

            mSizeTextView.setText(
               (String.format(itemView.getContext().getResources()
                      .getString(AppResources.Strings.subj_paper_test_delete_size),
                  subject.getSize()))
            );
         }

         mSolvedCheckBox.setChecked(subject.isChecked());
         // A null answer sheet list counts as zero, so the label reads the resource string
         // formatted with "0".
         int total = subject.getAnswersheetList() == null ? 0 : subject.getAnswersheetList().size();
         String count = String.valueOf(total);
         final String string = String.format(itemView.getContext().getResources()
            .getString(AppResources.Strings.subj_paper_test_no_of_answersheets), count);
         mNoOfPaperTextView.setText(string);
      }
   }
}
