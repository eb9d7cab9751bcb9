package com.quanenia.roboassessment.test.views;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanenia.data.QuestionStore;
import com.quanenia.model.Question;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.test.adapter.TestReorderAdapter;

import java.util.ArrayList;
import java.util.Collections;

import lorritra.dynamicGrid.DynamicGridUtils;
import lorritra.dynamicGrid.DynamicGridView;
import lorritra.lorritra.AppConstants.QuestionType;
import lorritra.lorritra.AppUtils;

/**
 * One page of the question pager: shows the QuestionStore question at a position and, while the
 * test runs, writes the student's answer back into it in the form the scoring reads
 * (getUserSelectedOption): the option number for single choice, "1"/"0" for true/false, the
 * sorted option numbers joined by "," for multiple choice, the typed text for a blank, the column-B
 * numbers of each column-A row joined by ":" (rows joined by ",") for match the column, and the
 * option numbers in the chosen order for ordering. In review mode the inputs are read-only.
 */
public class QuestionView extends LinearLayout {

    private Question question;
    private boolean isTest;
    private DynamicGridView orderGrid;

    public QuestionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_question, this, true);
    }

    public void bind(int position, boolean isTest, TextView next) {
        this.isTest = isTest;
        question = QuestionStore.getInstance().getQuestionList().get(position);
        ((TextView) findViewById(R.id.txtQuestionNo)).setText("Q. " + (position + 1));
        TextView paragraphText = (TextView) findViewById(R.id.txtParagraph);
        if (TextUtils.isEmpty(question.getParagraphText())) {
            paragraphText.setVisibility(GONE);
        } else {
            paragraphText.setText(Html.fromHtml(question.getParagraphText()));
        }
        ((TextView) findViewById(R.id.txtQuestionText)).setText(Html.fromHtml(nonNull(question.getQuestionText())));
        LinearLayout options = (LinearLayout) findViewById(R.id.option_container);
        options.removeAllViews();
        String type = nonNull(question.getQuestionType());
        if (type.equals(QuestionType.SINGLECHOICE.toString())) {
            addChoices(options, getOptionTexts(), false);
        } else if (type.equals(QuestionType.BOOLEANCHOICE.toString())) {
            addBooleanChoices(options);
        } else if (type.equals(QuestionType.MULTICHOICE.toString())) {
            addChoices(options, getOptionTexts(), true);
        } else if (type.equals(QuestionType.FIB.toString())) {
            addBlank(options);
        } else if (type.equals(QuestionType.MATCHCOLUMN.toString())) {
            addMatchColumns(options);
        } else if (type.equals(QuestionType.ORDER.toString())) {
            addOrder(options);
        }
    }

    public void release() {
        if (orderGrid != null && orderGrid.isEditMode()) {
            orderGrid.stopEditMode();
        }
        question = null;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    private ArrayList<String> getOptionTexts() {
        String[] all = {question.getOption1(), question.getOption2(), question.getOption3(),
                question.getOption4(), question.getOption5(), question.getOption6()};
        int count = question.getOptionCount() > 0 ? Math.min(question.getOptionCount(), all.length) : all.length;
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (!TextUtils.isEmpty(all[i])) {
                texts.add(all[i]);
            }
        }
        return texts;
    }

    /** Records an answer (or clears it when empty), as the pager and the scoring read it. */
    private void setAnswer(String answer) {
        if (question == null) {
            return;
        }
        question.setUserSelectedOption(answer);
        question.setIsSkip(TextUtils.isEmpty(answer));
        question.setIsSubmit(!TextUtils.isEmpty(answer));
    }

    private void addChoices(LinearLayout options, ArrayList<String> texts, boolean multiple) {
        if (multiple) {
            final ArrayList<String> selected = question.getMultipleSelectedOption() == null
                    ? new ArrayList<String>() : new ArrayList<>(question.getMultipleSelectedOption());
            for (int i = 0; i < texts.size(); i++) {
                final String number = String.valueOf(i + 1);
                CheckBox box = new CheckBox(getContext());
                box.setText(Html.fromHtml(AppUtils.getOptionLabel(i + 1) + ". " + texts.get(i)));
                box.setChecked(selected.contains(number));
                box.setEnabled(isTest);
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked && !selected.contains(number)) {
                            selected.add(number);
                        } else if (!isChecked) {
                            selected.remove(number);
                        }
                        Collections.sort(selected);
                        question.setMultipleSelectedOption(new ArrayList<>(selected));
                        setAnswer(TextUtils.join(",", selected));
                    }
                });
                options.addView(box);
            }
        } else {
            ArrayList<String> numbers = new ArrayList<>();
            for (int i = 0; i < texts.size(); i++) {
                numbers.add(String.valueOf(i + 1));
                texts.set(i, AppUtils.getOptionLabel(i + 1) + ". " + texts.get(i));
            }
            addRadioGroup(options, texts, numbers);
        }
    }

    private void addBooleanChoices(LinearLayout options) {
        ArrayList<String> texts = new ArrayList<>();
        texts.add("True");
        texts.add("False");
        ArrayList<String> values = new ArrayList<>();
        values.add("1");
        values.add("0");
        addRadioGroup(options, texts, values);
    }

    private void addRadioGroup(LinearLayout options, ArrayList<String> texts, final ArrayList<String> values) {
        RadioGroup group = new RadioGroup(getContext());
        for (int i = 0; i < texts.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            button.setId(View.generateViewId());
            button.setText(Html.fromHtml(texts.get(i)));
            button.setTag(values.get(i));
            button.setEnabled(isTest);
            group.addView(button);
            if (values.get(i).equals(question.getUserSelectedOption())) {
                button.setChecked(true);
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View checked = group.findViewById(checkedId);
                setAnswer(checked == null ? "" : (String) checked.getTag());
            }
        });
        options.addView(group);
    }

    private void addBlank(LinearLayout options) {
        EditText answerText = new EditText(getContext());
        answerText.setId(R.id.etxt_fib_answer);
        answerText.setSingleLine(true);
        if (question.getIsFIBInteger()) {
            answerText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
        answerText.setText(nonNull(question.getUserSelectedOption()));
        answerText.setEnabled(isTest);
        answerText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setAnswer(s.toString().trim());
            }
        });
        options.addView(answerText);
    }

    /**
     * One row per column-A item; in each row a box per column-B item (P, Q, R ...). A row's
     * answer is its ticked column-B numbers joined by ":".
     */
    private void addMatchColumns(LinearLayout options) {
        int rows = question.getColumnACount();
        final int columns = question.getColumnBCount();
        if (!TextUtils.isEmpty(question.getMatchA())) {
            TextView columnA = new TextView(getContext());
            columnA.setText(Html.fromHtml(question.getMatchA()));
            options.addView(columnA);
        }
        if (!TextUtils.isEmpty(question.getMatchB())) {
            TextView columnB = new TextView(getContext());
            columnB.setText(Html.fromHtml(question.getMatchB()));
            options.addView(columnB);
        }
        String[] saved = nonNull(question.getUserSelectedOption()).split(",", -1);
        final ArrayList<ArrayList<String>> answers = new ArrayList<>();
        for (int row = 0; row < rows; row++) {
            final ArrayList<String> rowAnswer = new ArrayList<>();
            if (row < saved.length && !saved[row].isEmpty()) {
                Collections.addAll(rowAnswer, saved[row].split(":"));
            }
            answers.add(rowAnswer);
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            TextView label = new TextView(getContext());
            label.setText(AppUtils.getOptionLabel(row + 1) + " ->");
            rowLayout.addView(label);
            for (int column = 1; column <= columns; column++) {
                final String number = String.valueOf(column);
                CheckBox box = new CheckBox(getContext());
                box.setText(String.valueOf((char) ('P' + column - 1)));
                box.setChecked(rowAnswer.contains(number));
                box.setEnabled(isTest);
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked && !rowAnswer.contains(number)) {
                            rowAnswer.add(number);
                        } else if (!isChecked) {
                            rowAnswer.remove(number);
                        }
                        Collections.sort(rowAnswer);
                        ArrayList<String> joined = new ArrayList<>();
                        boolean any = false;
                        for (ArrayList<String> each : answers) {
                            joined.add(TextUtils.join(":", each));
                            any |= !each.isEmpty();
                        }
                        setAnswer(any ? TextUtils.join(",", joined) : "");
                    }
                });
                rowLayout.addView(box);
            }
            options.addView(rowLayout);
        }
    }

    /**
     * The options in a grid the student rearranges by long-press and drag; the answer is the
     * original option numbers in the new order.
     */
    private void addOrder(LinearLayout options) {
        final ArrayList<String> texts = getOptionTexts();
        final ArrayList<String> order = new ArrayList<>();
        if (!TextUtils.isEmpty(question.getUserSelectedOption())) {
            Collections.addAll(order, question.getUserSelectedOption().split(","));
        } else {
            for (int i = 0; i < texts.size(); i++) {
                order.add(String.valueOf(i + 1));
            }
        }
        final ArrayList<String> shown = new ArrayList<>();
        for (String number : order) {
            shown.add(texts.get(Integer.parseInt(number.trim()) - 1));
        }
        orderGrid = (DynamicGridView) LayoutInflater.from(getContext()).inflate(R.layout.view_question_order, options, false);
        orderGrid.setAdapter(new TestReorderAdapter(getContext(), shown, 1));
        orderGrid.setEnabled(isTest);
        orderGrid.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                DynamicGridUtils.moveElement(order, oldPosition, newPosition);
                DynamicGridUtils.moveElement(shown, oldPosition, newPosition);
                setAnswer(TextUtils.join(",", order));
            }
        });
        orderGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (isTest) {
                    orderGrid.startEditMode(position);
                }
                return isTest;
            }
        });
        options.addView(orderGrid);
    }
}
