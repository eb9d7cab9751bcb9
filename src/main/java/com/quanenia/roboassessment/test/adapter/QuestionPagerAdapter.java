/*
 * Supplies one QuestionView page per question to a ViewPager. setQuestions sets the list, the
 * review flag and a shared summary TextView. instantiateItem builds and binds a fresh view for
 * each page, and destroyItem releases that view before removing it. The page view also serves as
 * the page's key object, which isViewFromObject matches by identity.
 */
package com.quanenia.roboassessment.test.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.model.Question;
import com.quanenia.roboassessment.test.views.QuestionView;

import java.util.ArrayList;

public class QuestionPagerAdapter extends PagerAdapter {

    private final Context mContext;
    ArrayList<Question> questions;
    TextView summaryView;
    boolean reviewMode;

    public QuestionPagerAdapter(Context context) {
        mContext = context;
        // Starting with an empty list lets getCount return 0 before setQuestions is called.
        questions = new ArrayList<>();
    }

    public void setQuestions(ArrayList<Question> data,
                        boolean reviewMode, TextView summaryView) {
        // Nothing is notified here, so the caller must call notifyDataSetChanged for the pager to
        // pick up the new list.
        this.questions = data;
        this.summaryView = summaryView;
        this.reviewMode = reviewMode;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        final QuestionView questionView = new QuestionView(mContext);
        questionView.bind(position, reviewMode, summaryView);
        ((ViewPager) collection).addView(questionView);
        return questionView;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // release runs only for QuestionView objects, and it runs before the view is removed from
        // the pager.
        if(view != null && view instanceof QuestionView)
            ((QuestionView) view).release();
        collection.removeView((QuestionView) view);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    // Pages are always recreated when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
