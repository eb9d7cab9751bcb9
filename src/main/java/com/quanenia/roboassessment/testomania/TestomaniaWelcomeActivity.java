package com.quanenia.roboassessment.testomania;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanenia.api.DataStore;
import com.quanenia.data.QuestionStore;
import com.quanenia.data.db.CourseDataStore;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.model.Chapter;
import com.quanenia.model.ContentItem;
import com.quanenia.model.Question;
import com.quanenia.model.TestDetail;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.test.TestDisplayActivity;
import com.quanenia.roboassessment.testomania.adapter.ChapterClickListener;
import com.quanenia.roboassessment.testomania.adapter.ChapterListAdapter;
import com.quanenia.roboassessment.testomania.adapter.SimpleChapterListAdapter;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

/**
 * Testomania start (the test mode pref is already TESTOMANIA): the student ticks chapters of the
 * current subject, sees the chosen ones listed, and starts a test made of the objective
 * chapter-test questions of those chapters. Each answer is then sent question by question from the
 * test player.
 */
public class TestomaniaWelcomeActivity extends AppCompatActivity implements ChapterClickListener, View.OnClickListener {

    private ArrayList<Chapter> chapters;
    private ChapterListAdapter chapterAdapter;
    private SimpleChapterListAdapter selectedAdapter;
    private TextView backButton;
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testomania_welcome);
        backButton = (TextView) findViewById(R.id.backbutton);
        AppUtils.setIconText(this, backButton, "~", getResources().getColor(R.color.test_display_text_color), 0, -1);
        ((TextView) findViewById(R.id.txtTestoHello)).setText(String.format(getString(R.string.testo_hi_user), AppUtils.getUserName(this)));
        startButton = (Button) findViewById(R.id.btnStart);
        backButton.setOnClickListener(this);
        startButton.setOnClickListener(this);

        chapters = CourseDataStore.getInstance(this).getChapters();
        if (chapters == null) {
            chapters = new ArrayList<>();
        }
        findViewById(R.id.txt_no_chapter).setVisibility(chapters.isEmpty() ? View.VISIBLE : View.GONE);
        chapterAdapter = new ChapterListAdapter(this, this);
        chapterAdapter.setChapters(chapters);
        RecyclerView chapterList = (RecyclerView) findViewById(R.id.recyclerView_chapters);
        chapterList.setLayoutManager(new LinearLayoutManager(this));
        chapterList.setAdapter(chapterAdapter);

        selectedAdapter = new SimpleChapterListAdapter(this);
        selectedAdapter.setChapters(new ArrayList<Chapter>());
        RecyclerView selectedList = (RecyclerView) findViewById(R.id.recyclerView_selected);
        selectedList.setLayoutManager(new LinearLayoutManager(this));
        selectedList.setAdapter(selectedAdapter);
        startButton.setEnabled(false);
    }

    @Override
    public void onChapterClick(int position) {
        if (position < 0 || position >= chapters.size()) {
            return;
        }
        chapterAdapter.toggleSelection(position);
        ArrayList<Chapter> selected = getSelectedChapters();
        selectedAdapter.setChapters(selected);
        selectedAdapter.notifyDataSetChanged();
        startButton.setEnabled(!selected.isEmpty());
    }

    @Override
    public boolean onChapterLongClick(int position) {
        return false;
    }

    private ArrayList<Chapter> getSelectedChapters() {
        ArrayList<Chapter> selected = new ArrayList<>();
        for (Integer position : chapterAdapter.getSelectedItems()) {
            selected.add(chapters.get(position));
        }
        return selected;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == startButton) {
            new PrepareTestTask(getSelectedChapters()).execute();
        }
    }

    /**
     * Gathers the questions of the chosen chapters' objective tests ("02") and their total
     * duration, then opens the player.
     */
    private class PrepareTestTask extends AsyncTask<Void, Void, ArrayList<Question>> {
        private final ArrayList<Chapter> selected;
        private int duration;
        private float totalMarks;
        private String propertyId;

        PrepareTestTask(ArrayList<Chapter> selected) {
            this.selected = selected;
        }

        @Override
        protected void onPreExecute() {
            AppUtils.showProgressDialog(getString(R.string.please_wait), TestomaniaWelcomeActivity.this);
        }

        @Override
        protected ArrayList<Question> doInBackground(Void... params) {
            String userCode = AppUtils.getUserCode(TestomaniaWelcomeActivity.this);
            DataStore store = DatabaseController.getInstance(TestomaniaWelcomeActivity.this)
                    .getSecureDatabase(AppUtils.getDatabaseName(TestomaniaWelcomeActivity.this), false);
            propertyId = AppUtils.generateId(userCode, "TESTOMANIA");
            ArrayList<Question> questions = new ArrayList<>();
            for (Chapter chapter : selected) {
                ArrayList<ContentItem> tests = store.getChapterTests(chapter.getChapterCode(), "02",
                        AppUtils.getProductCode(TestomaniaWelcomeActivity.this), userCode);
                if (tests == null) {
                    continue;
                }
                for (ContentItem test : tests) {
                    TestDetail detail = store.getTestDetail(test.getTestCode());
                    if (detail == null || TextUtils.isEmpty(detail.getPaperQuestionCode())) {
                        continue;
                    }
                    ArrayList<Question> paper = store.getQuestionsByCode(detail.getPaperQuestionCode());
                    if (paper == null || paper.isEmpty()) {
                        continue;
                    }
                    duration += AppUtils.toInt(test.getDimension3Value());
                    for (Question question : paper) {
                        question.setStudentTestomaniaPropertyId(propertyId);
                        totalMarks += TextUtils.isEmpty(question.getRightAns()) ? 0f : Float.parseFloat(question.getRightAns());
                        questions.add(question);
                    }
                }
            }
            return questions;
        }

        @Override
        protected void onPostExecute(ArrayList<Question> questions) {
            AppUtils.hideProgress();
            if (questions.isEmpty()) {
                AppUtils.showToast(TestomaniaWelcomeActivity.this, getString(R.string.testo_no_questions), 0, Gravity.CENTER);
                return;
            }
            QuestionStore.getInstance().setQuestionList(questions);
            Intent intent = new Intent(TestomaniaWelcomeActivity.this, TestDisplayActivity.class);
            intent.putExtra("Duration", duration);
            intent.putExtra("testDisplayName", getString(R.string.title_section_testomania));
            intent.putExtra("TotalMarks", String.valueOf(totalMarks));
            intent.putExtra("testomaniaPropertyId", propertyId);
            startActivity(intent);
            finish();
        }
    }
}
