package com.quanenia.roboassessment.dynamicTest.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.model.Question;
import com.quanenia.data.QuestionStore;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.dynamicTest.fragments.DynamicTestOMRFragement;
import com.turingtechnologies.materialscrollbar.ICustomAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import lorritra.lorritra.AppConstants;

/**
 * The OMR answer sheet: one row per question of the QuestionStore with its bubbles. Single and
 * true/false choices keep one option (1-based), multiple choice a set of options, fill-in-blank one
 * digit (0-9) per digit column, match-column a set of column B letters per column A row. Every
 * mark is written to the question and the fragment rescores from that question.
 */
public class OmrAdapter extends RecyclerView.Adapter<OmrAdapter.OmrViewHolder> implements ICustomAdapter {
    private static final String LETTERS = "ABCDEFGHIJ";
    private final Context context;
    private final DynamicTestOMRFragement fragment;

    public OmrAdapter(Context context, DynamicTestOMRFragement fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public OmrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OmrViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_omr_question, parent, false));
    }

    @Override
    public void onBindViewHolder(OmrViewHolder holder, int position) {
        final Question question = QuestionStore.getInstance().getQuestionList().get(position);
        final int pos = position;
        holder.number.setText(String.valueOf(question.getQuestionNo()));
        holder.options.removeAllViews();
        String type = question.getQuestionType();
        if (type.equals(AppConstants.QuestionType.SINGLECHOICE.toString()) || type.equals(AppConstants.QuestionType.BOOLEANCHOICE.toString())) {
            LinearLayout row = addRow(holder.options);
            boolean isBoolean = type.equals(AppConstants.QuestionType.BOOLEANCHOICE.toString());
            int count = isBoolean ? 2 : question.getOptionCount();
            for (int i = 0; i < count; i++) {
                final String value = String.valueOf(i + 1);
                addBubble(row, isBoolean ? (i == 0 ? "T" : "F") : String.valueOf(LETTERS.charAt(i)), value.equals(question.getUserSelectedOption()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        question.setUserSelectedOption(value.equals(question.getUserSelectedOption()) ? "" : value);
                        changed(pos);
                    }
                });
            }
        } else if (type.equals(AppConstants.QuestionType.MULTICHOICE.toString())) {
            LinearLayout row = addRow(holder.options);
            final ArrayList<String> selected = question.getMultipleSelectedOption() == null ? new ArrayList<String>() : question.getMultipleSelectedOption();
            for (int i = 0; i < question.getOptionCount(); i++) {
                final String value = String.valueOf(i + 1);
                addBubble(row, String.valueOf(LETTERS.charAt(i)), selected.contains(value), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!selected.remove(value))
                            selected.add(value);
                        question.setMultipleSelectedOption(selected);
                        changed(pos);
                    }
                });
            }
        } else if (type.equals(AppConstants.QuestionType.FIB.toString())) {
            final HashMap<Integer, Integer> digits = question.getFIBValues() == null ? new HashMap<Integer, Integer>() : question.getFIBValues();
            for (int column = 0; column < question.getOptionCount(); column++) {
                LinearLayout row = addRow(holder.options);
                final int col = column;
                for (int digit = 0; digit <= 9; digit++) {
                    final int d = digit;
                    Integer current = digits.get(col);
                    addBubble(row, String.valueOf(digit), current != null && current == digit, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer now = digits.get(col);
                            digits.put(col, now != null && now == d ? -1 : d);
                            question.setFIBValues(digits);
                            changed(pos);
                        }
                    });
                }
            }
        } else if (type.equals(AppConstants.QuestionType.MATCHCOLUMN.toString())) {
            final HashMap<Integer, ArrayList<String>> matches = question.getMatchColumnValues() == null ? new HashMap<Integer, ArrayList<String>>() : question.getMatchColumnValues();
            for (int rowIndex = 0; rowIndex < question.getColumnACount(); rowIndex++) {
                LinearLayout row = addRow(holder.options);
                final int r = rowIndex;
                TextView label = new TextView(context);
                label.setText(String.valueOf(LETTERS.charAt(rowIndex)));
                row.addView(label);
                for (int column = 0; column < question.getColumnBCount(); column++) {
                    final String value = String.valueOf((char) ('p' + column));
                    ArrayList<String> current = matches.get(r);
                    addBubble(row, value, current != null && current.contains(value), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> list = matches.get(r);
                            if (list == null) {
                                list = new ArrayList<>();
                                matches.put(r, list);
                            }
                            if (!list.remove(value))
                                list.add(value);
                            question.setMatchColumnValues(matches);
                            changed(pos);
                        }
                    });
                }
            }
        }
    }

    private LinearLayout addRow(LinearLayout parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        parent.addView(row);
        return row;
    }

    private void addBubble(LinearLayout row, String text, boolean marked, View.OnClickListener onClick) {
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        TextView bubble = new TextView(context);
        bubble.setText(text);
        bubble.setGravity(Gravity.CENTER);
        bubble.setBackgroundResource(marked ? R.drawable.circle_solid_green_bg : R.drawable.circle_solid_grey_bg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        bubble.setOnClickListener(onClick);
        row.addView(bubble, params);
    }

    private void changed(int position) {
        notifyItemChanged(position);
        fragment.startScoreTask(position);
    }

    @Override
    public int getItemCount() {
        return QuestionStore.getInstance().getQuestionList() == null ? 0 : QuestionStore.getInstance().getQuestionList().size();
    }

    @Override
    public String getCustomStringForElement(int element) {
        return String.valueOf(QuestionStore.getInstance().getQuestionList().get(element).getQuestionNo());
    }

    static class OmrViewHolder extends RecyclerView.ViewHolder {
        TextView number;
        LinearLayout options;

        OmrViewHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.txtOmrQuestionNo);
            options = (LinearLayout) itemView.findViewById(R.id.omr_option_container);
        }
    }
}
