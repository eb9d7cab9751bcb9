package com.quanenia.mtbookshelf.repository;

import android.content.Context;
import android.database.Cursor;

import com.quanenia.mtbookshelf.model.Course;
import com.quanenia.mtbookshelf.provider.BookContract;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the stored book categories (one per subject tab) of a user and course.
 */
public class CategoryRepository {

    public static CopyOnWriteArrayList<Course> getCategories(Context context, String userCode, String courseCode) {
        CopyOnWriteArrayList<Course> courses = new CopyOnWriteArrayList<>();
        Cursor cursor = context.getContentResolver().query(BookContract.Category.CONTENT_URI, null,
                "CategoryUserId = ? AND CategoryCourseID = ?", new String[]{userCode, courseCode}, "_id");
        if (cursor == null) {
            return courses;
        }
        try {
            while (cursor.moveToNext()) {
                Course course = new Course();
                course.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                course.setName(cursor.getString(cursor.getColumnIndex("name")));
                course.setCode(cursor.getString(cursor.getColumnIndex("code")));
                course.setBooksCount(cursor.getInt(cursor.getColumnIndex("books_count")));
                course.setCategoryCode(cursor.getString(cursor.getColumnIndex("CategoryCourseID")));
                courses.add(course);
            }
        } finally {
            cursor.close();
        }
        return courses;
    }
}
