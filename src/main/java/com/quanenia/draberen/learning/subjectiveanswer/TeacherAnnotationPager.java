package com.quanenia.draberen.learning.subjectiveanswer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the corrected answer-sheet pages.
 */
public class TeacherAnnotationPager extends ViewPager {

    public TeacherAnnotationPager(Context context) {
        super(context);
    }

    public TeacherAnnotationPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
