/*
 * Turns a course-catalog JSON string into a Category, Board and ProductInfo tree and hands it to
 * CourseDataStore. saveCourseData first stores the raw string and then the "ludt" value in
 * SharedPrefs. It then walks the "add" array, building one Category per entry, one Board per
 * element of its "board" array and one ProductInfo per element of each board's "course" array. A
 * JSONException ends parsing after printing a stack trace, so the store keeps its previous
 * categories while the raw string may already be saved.
 */
package com.quanenia.mtbookshelf.crash;

import android.content.Context;

import com.quanenia.data.db.CourseDataStore;
import com.quanenia.model.Board;
import com.quanenia.model.Category;
import com.quanenia.model.ProductInfo;

import java.util.ArrayList;

import lorritra.lorritra.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDataParser {

    public void saveCourseData(String courseData, Context context) {

        // The raw string is saved before any parsing, so it is kept even when it turns out to be
        // malformed JSON.
        SharedPrefs.putString2("pref_key_user_course_data", courseData, context);
        try {
            JSONObject jObj = new JSONObject(courseData);
            JSONArray jCourseArray = jObj.getJSONArray("add");
            // getJSONArray("add") runs first, so a payload without "add" throws before the update
            // time is stored.
            SharedPrefs.putString2("pref_key_user_course_update_time", jObj.getString("ludt"), context);
            ArrayList<Category> categories = new ArrayList<Category>();
            for (int i = 0; i < jCourseArray.length(); i++) {
                JSONObject jsonObject = jCourseArray.getJSONObject(i);
                Category category = new Category();
                // The "courseCategory" object itself is required, since getJSONObject throws when
                // it is absent, but its "id" and "name" are optional and leave the Category fields
                // unset when missing.
                if (jsonObject.getJSONObject("courseCategory").has("id"))
                    category.setCategoryCode(jsonObject.getJSONObject("courseCategory").getString("id"));
                if (jsonObject.getJSONObject("courseCategory").has("name"))
                    category.setCategoryName(jsonObject.getJSONObject("courseCategory").getString("name"));
                JSONArray jBoardArray = jsonObject.getJSONArray("board");

                ArrayList<Board> boards = new ArrayList<Board>();
                for (int k = 0; k < jBoardArray.length(); k++) {
                    JSONObject jsonBoardObj = jBoardArray.getJSONObject(k);
                    Board board = new Board();
                    board.setBoardCode(jsonBoardObj.getString("BoardCode"));
                    board.setBoardName(jsonBoardObj.getString("BoardName"));
                    JSONArray jCourseList = jsonBoardObj.getJSONArray("course");
                    ArrayList<ProductInfo> courses = new ArrayList<ProductInfo>();
                    for (int l = 0; l < jCourseList.length(); l++) {
                        JSONObject jsonCourseObj = jCourseList.getJSONObject(l);
                        ProductInfo course = new ProductInfo();
                        // Each pair of fields is filled from one JSON key: CourseCode feeds both
                        // setProductCode and setCourseCode, and CourseName feeds both
                        // setProductName and setCourseDisplayName.
                        course.setSubscriptionType("1");
                        course.setProductCode(jsonCourseObj.getString("CourseCode"));
                        course.setProductName(jsonCourseObj.getString("CourseName"));
                        course.setCourseCode(jsonCourseObj.getString("CourseCode"));
                        course.setCourseDisplayName(jsonCourseObj.getString("CourseName"));
                        courses.add(course);
                    }
                    board.setProductList(courses);
                    boards.add(board);
                }
                category.setBoardList(boards);
                categories.add(category);
            }

            // Reached only if every entry parsed; for example, one category with two boards of
            // three courses each yields a single Category holding two Boards with three
            // ProductInfo items apiece.
            CourseDataStore.getInstance(context).setCourseCategories(categories);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
