package com.quanenia.roboassessment.testomania;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanenia.data.QuestionStore;
import com.quanenia.model.Question;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.test.TestDisplayActivity;

import java.util.ArrayList;

/**
 * Testomania result: the marks of the questions just answered (scored as the test player scores
 * them: right and wrong marks per answer, skip marks for a question left out) against the total
 * marks, and the right, wrong and skipped counts. Extras: totalMarks, testomaniaPropertyId.
 */
public class TestScoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testomania_score);
        String totalMarks = getIntent().getStringExtra("totalMarks");

        float marks = 0;
        int right = 0, wrong = 0, skipped = 0;
        ArrayList<Question> questions = QuestionStore.getInstance().getQuestionList();
        if (questions != null) {
            for (Question question : questions) {
                if (question.getIsSkip() || TextUtils.isEmpty(question.getUserSelectedOption())) {
                    skipped++;
                    marks += TextUtils.isEmpty(question.getSkipMarks()) ? 0f : Float.parseFloat(question.getSkipMarks());
                } else {
                    marks += TestDisplayActivity.getQuestionScore(question);
                    if (TestDisplayActivity.isAnswerCorrect(question)) {
                        right++;
                    } else {
                        wrong++;
                    }
                }
            }
        }
        ((TextView) findViewById(R.id.txtScore)).setText(String.format(getString(R.string.testo_score_marks), marks, TextUtils.isEmpty(totalMarks) ? "0" : totalMarks));
        ((TextView) findViewById(R.id.txtCorrect)).setText(String.format(getString(R.string.testo_score_right), right));
        ((TextView) findViewById(R.id.txtWrong)).setText(String.format(getString(R.string.testo_score_wrong), wrong));
        ((TextView) findViewById(R.id.txtSkipped)).setText(String.format(getString(R.string.testo_score_skipped), skipped));
        ((Button) findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
