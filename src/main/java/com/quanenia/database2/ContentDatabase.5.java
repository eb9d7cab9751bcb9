package com.quanenia.database2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quanenia.api.DataStore;
import com.quanenia.model.ContentItem;
import com.quanenia.model.LectureSchedule;
import com.quanenia.model.LessonPlan;
import com.quanenia.model.Question;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads questions, timetable entries and attendance from SQLite. Every method opens the database
 * with openDatabase(2) and calls closeDatabase in its finally block. Exceptions are swallowed, so
 * callers get whatever was built before the failure.
 */
public class ContentDatabase implements DataStore {
    final boolean readOnly;
    Context context;

    ArrayList<Question> queryQuestions(String query) {
        ArrayList<Question> questionList = null;
        String selectQuery = query;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = openDatabase(2);

            cursor = database.rawQuery(selectQuery, null);

            // The list exists only when rows were returned. With no matching rows the method
            // returns null rather than an empty list.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                questionList = new ArrayList<Question>();
            }

            if (cursor.moveToFirst()) {
                do {
                    Question question = new Question();

                    question.setQuestionCode((cursor.getString(cursor.getColumnIndex("QuestionCode"))));
                    question.setQuestionText(cursor.getString(cursor.getColumnIndex("QuestionText")));
                    question.setQuestionType(cursor.getString(cursor.getColumnIndex("QuestionType")));
                    question.setOption1(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option1"))));
                    question.setOption2(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option2"))));
                    question.setOption3(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option3"))));
                    question.setOption4(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option4"))));
                    question.setOption5(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option5"))));
                    question.setOption6(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option6"))));
                    question.setAnswerText(cursor.getString(cursor.getColumnIndex("AnswerText")));
                    question.setRightAnswer(cursor.getString(cursor.getColumnIndex("RightAns")));
                    question.setAttemptedAnswer(emptyIfNull(cursor.getString(cursor.getColumnIndex("AttemptedAnswer"))));
                    question.setQuestionDuration(AppUtils.parseNumber(cursor.getString(cursor.getColumnIndex("QuestionDuration"))));
                    question.setAnswerOrderSequence(cursor.getString(cursor.getColumnIndex("AnswerOrderSeq")));
                    question.setSkipped(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsQuestionSkipped"))));
                    question.setProductContentCodeAV(cursor.getString(cursor.getColumnIndex("ProductContentCodeAV")));
                    question.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
                    question.setEndTime(cursor.getString(cursor.getColumnIndex("EndTime")));
                    question.setExplanation(emptyIfNull(cursor.getString(cursor.getColumnIndex("Explanation"))));
                    question.setParagraphText(emptyIfNull(cursor.getString(cursor.getColumnIndex("ParagraphText"))));
                    question.setInstructions(emptyIfNull(cursor.getString(cursor.getColumnIndex("Instructions"))));
                    question.setMatchA(emptyIfNull(cursor.getString(cursor.getColumnIndex("MatchA"))));
                    question.setMatchB(emptyIfNull(cursor.getString(cursor.getColumnIndex("MatchB"))));
                    question.setMatchC(emptyIfNull(cursor.getString(cursor.getColumnIndex("MatchC"))));

                    // A non-empty attempted answer marks the question attempted. Otherwise skipped
                    // is forced to true, overriding the IsQuestionSkipped value read above.
                    if (!TextUtils.isEmpty(question.getAttemptedAnswer())) {
                        question.setAttempted(true);
                    } else {
                        question.setSkipped(true);
                    }

                    // Replace image names in the question's texts with their data URIs
                    String querystring = "select ImageName,DataUri from QuestionImageTable where QuestionCode = ? ";
                    // The image lookup runs once per question, keyed by that question's
                    // QuestionCode.
                    SQLiteDatabase database1 = openDatabase(2);

                    Cursor cursor1 = database1.rawQuery(querystring,
                            new String[]{String.valueOf(question.getQuestionCode())});
                    if (cursor1.moveToFirst()) {
                        do {
                            String ImageName = cursor1.getString(cursor1
                                    .getColumnIndex("ImageName"));
                            String DataUri = cursor1.getString(cursor1
                                    .getColumnIndex("DataUri"));

                            if ((question.getParagraphText() != null) && question.getParagraphText().contains(ImageName)) {
                                // Keeps the text between the first and second double quote, so a
                                // DataUri of src="abc" yields abc. A DataUri with no quote makes
                                // split[1] throw, and the outer catch then ends the whole read.
                                String[] split = DataUri.split("\"");
                                // String.replace swaps every occurrence of the image name in the
                                // field, not just the first.
                                question.setParagraphText(question.getParagraphText().replace(ImageName,
                                        split[1]));
                            }

                            if ((question.getQuestionText() != null) && question.getQuestionText().contains(ImageName)) {
                                String[] split = DataUri.split("\"");
                                question.setQuestionText(question.getQuestionText().replace(ImageName,
                                        split[1]));
                            }

                            if ((question.getOption1() != null) && question.getOption1().contains(ImageName)) {
                                String[] split = DataUri.split("\"");
                                question.setOption1(question.getOption1().replace(ImageName,
                                        split[1]));
                            }

                            if ((question.getOption2() != null) && question.getOption2().contains(ImageName)) {
                                String[] split = DataUri.split("\"");
                                question.setOption2(question.getOption2().replace(ImageName,
                                        split[1]));
                            }

                            if ((question.getOption3() != null) && question.getOption3().contains(ImageName)) {
                                String[] split = DataUri.split("\"");
                                question.setOption3(question.getOption3().replace(ImageName,
                                        split[1]));
                            }

                            if ((question.getOption4() != null) && question.getOption4().contains(ImageName)) {
                                String[] split = DataUri.split("\"");
                                question.setOption4(question.getOption4().replace(ImageName,
                                        split[1]));
                            }

                            if ((question.getOption5() != null) && question.getOption5().contains(ImageName)) {
                                String[] split = DataUri.split("\"");
                                question.setOption5(question.getOption5().replace(ImageName,
                                        split[1]));
                            }

                            if ((question.getOption6() != null) && question.getOption6().contains(ImageName)) {
                                String[] split = DataUri.split("\"");
                                question.setOption6(question.getOption6().replace(ImageName,
                                        split[1]));
                            }

                            if ((question.getExplanation() != null) && question.getExplanation().contains(ImageName)) {
                                String[] split = DataUri.split("\"");
                                question.setExplanation(question.getExplanation().replace(ImageName,
                                        split[1]));
                            }

                            if ((question.getMatchA() != null) && question.getMatchA().contains(ImageName)) {
                                String[] split = DataUri.split("\"");
                                question.setMatchA(question.getMatchA().replace(ImageName,
                                        split[1]));
                            }

                            if ((question.getMatchB() != null) && question.getMatchB().contains(ImageName)) {
                                String[] split = DataUri.split("\"");
                                question.setMatchB(question.getMatchB().replace(ImageName,
                                        split[1]));
                            }
                            if ((question.getMatchC() != null) && question.getMatchC().contains(ImageName)) {
                                String[] split = DataUri.split("\"");
                                question.setMatchC(question.getMatchC().replace(ImageName,
                                        split[1]));
                            }

                        } while (cursor1.moveToNext());
                    }
                    questionList.add(question);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null && cursor.isClosed() == false) {
                cursor.close();
            }
            closeDatabase();
        }
        // Null when nothing matched or an exception came before the first row. Otherwise it holds
        // the rows completed before any exception.
        return questionList;
    }

    @Override
    public ArrayList<LectureSchedule> getItemList(final String date, int customLessonPlanEnabled) {

        String selectQuery = "";
        // Substring match: StartTime only has to contain the date string somewhere, with no check
        // on position.
        String likeDate = "%" + date + "%";
        String[] selectionArgs;

        // Mode 1 reads standard lesson plans only and mode 2 custom ones only. Any other value
        // reads both through the UNION query below.
        if (customLessonPlanEnabled == 1) {
            selectQuery = " select distinct t.TeacherName, t.TeacherCode,t.StartTime, t.StopTime,t.TimeTableId,t.IsCancelled, s.SubjectDisplayName,s.SubjectName, s.SubjectCode, l.LessonPlanCode ,l.LessonPlanName, l.LessonPlanDisplayName , l.LessonPlanDesc, l.IsEOC , l.IsDeleted ,c.ChapterDisplayName from TimeTable t  inner join Subject  s on t.SubjectCode = s.SubjectCode inner join Chapter  c on t.ChapterCode = c.ChapterCode inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode where StartTime LIKE ? and t.IsDeleted= '0'  order by StartTime";
            selectionArgs = new String[]{likeDate};
        } else if (customLessonPlanEnabled == 2) {
            // Custom columns are aliased to the standard names so one reading loop serves either
            // table. IsDeleted is always null in this branch.
            selectQuery = "select distinct t.TeacherName, t.TeacherCode,t.StartTime, t.StopTime,t.TimeTableId,t.IsCancelled, s.SubjectDisplayName,s.SubjectName,s.SubjectCode, clp.LPCode as LessonPlanCode , clp.LPName as LessonPlanName, clp.LPDisplayName as LessonPlanDisplayName , clp.LPDescription as LessonPlanDesc , clp.ModuleJSON as IsEOC, null as IsDeleted,c.ChapterDisplayName from TimeTable t  inner join Subject  s on t.SubjectCode = s.SubjectCode inner join Chapter  c on t.ChapterCode = c.ChapterCode inner join CustomLessonPlan clp on t.LessonPlanCode = clp.LPCode where StartTime LIKE ? and t.IsDeleted= '0'  order by StartTime";
            selectionArgs = new String[]{likeDate};
        } else {
            selectQuery = "select TeacherName,TeacherCode,StartTime,StopTime,TimeTableId,IsCancelled,SubjectDisplayName,SubjectName,SubjectCode,LessonPlanCode,LessonPlanName,LessonPlanDisplayName,LessonPlanDesc,IsEOC,IsDeleted,ChapterDisplayName from (select distinct t.TeacherName, t.TeacherCode,t.StartTime, t.StopTime,t.TimeTableId,t.IsCancelled, s.SubjectDisplayName,s.SubjectName, s.SubjectCode, l.LessonPlanCode ,l.LessonPlanName, l.LessonPlanDisplayName , l.LessonPlanDesc, l.IsEOC , l.IsDeleted ,c.ChapterDisplayName from TimeTable t  inner join Subject  s on t.SubjectCode = s.SubjectCode inner join Chapter  c on t.ChapterCode = c.ChapterCode inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode where StartTime LIKE ? and t.IsDeleted= '0' union select distinct t.TeacherName, t.TeacherCode,t.StartTime, t.StopTime,t.TimeTableId,t.IsCancelled, s.SubjectDisplayName,s.SubjectName,s.SubjectCode, clp.LPCode , clp.LPName, clp.LPDisplayName , clp.LPDescription, clp.ModuleJSON , null as IsDeleted,c.ChapterDisplayName from TimeTable t  inner join Subject  s on t.SubjectCode = s.SubjectCode inner join Chapter  c on t.ChapterCode = c.ChapterCode inner join CustomLessonPlan clp on t.LessonPlanCode = clp.LPCode where StartTime LIKE ? and t.IsDeleted= '0'  ) order by StartTime";
            // The union query has two placeholders, so the pattern is bound twice. UNION also
            // drops rows duplicated across its two halves.
            selectionArgs = new String[]{likeDate, likeDate};
        }

        ArrayList<LectureSchedule> list = new ArrayList<LectureSchedule>();

        Cursor cursor = null;

        try {
            cursor = openDatabase(2).rawQuery(selectQuery, selectionArgs);

            if (cursor.moveToFirst()) {
                do {
                    LectureSchedule lectureSchedule = new LectureSchedule();

                    lectureSchedule.setTeacherCode(cursor.getString(cursor.getColumnIndex("TeacherCode")));
                    lectureSchedule.setTeacherName(cursor.getString(cursor.getColumnIndex("TeacherName")));
                    lectureSchedule.setSubjectCode(cursor.getString(cursor.getColumnIndex("SubjectCode")));
                    lectureSchedule.setSubjectDisplayName(cursor.getString(cursor.getColumnIndex("SubjectDisplayName")));
                    lectureSchedule.setSubjectName(cursor.getString(cursor.getColumnIndex("SubjectName")));
                    lectureSchedule.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
                    lectureSchedule.setStopTime(cursor.getString(cursor.getColumnIndex("StopTime")));
                    lectureSchedule.setTimeTableId(cursor.getString(cursor.getColumnIndex("TimeTableId")));
                    // The comparison ignores case, so "TRUE" and "True" both count as cancelled. A
                    // null IsCancelled throws and ends the list early.
                    lectureSchedule.setCancelled((cursor.getString(cursor.getColumnIndex("IsCancelled"))).equalsIgnoreCase("true") ? true : false);
                    lectureSchedule.setChapterDisplayName(cursor.getString(cursor.getColumnIndex("ChapterDisplayName")));

                    LessonPlan lessonPlan = new LessonPlan();
                    lessonPlan.setLessonPlanCode(cursor.getString(cursor.getColumnIndex("LessonPlanCode")));
                    lessonPlan.setLessonPlanName(cursor.getString(cursor.getColumnIndex("LessonPlanName")));
                    lessonPlan.setLessonPlanDisplayName(cursor.getString(cursor.getColumnIndex("LessonPlanDisplayName")));
                    lessonPlan.setLessonPlanDescription(cursor.getString(cursor.getColumnIndex("LessonPlanDesc")));

                    // Custom lesson plans carry their module JSON in the IsEOC column
                    if ((cursor.getString(cursor.getColumnIndex("IsEOC"))).length() > 1) {

                        lessonPlan.setModuleJson(cursor.getString(cursor.getColumnIndex("IsEOC")));
                        // The same module JSON is parsed twice, once for each location code.
                        lessonPlan.setCloc01Items(parseContentItems(lessonPlan.getModuleJson(), "CLOC01"));
                        lessonPlan.setCloc02Items(parseContentItems(lessonPlan.getModuleJson(), "CLOC02"));

                    } else {
                        lessonPlan.setEoc(Boolean.parseBoolean((cursor.getString(cursor.getColumnIndex("IsEOC")))));
                    }

                    lectureSchedule.setLessonPlan(lessonPlan);


                    list.add(lectureSchedule);

                } while (cursor.moveToNext());

            }

        } catch (Exception e) {

        } finally {
            // The database is closed on both paths, whether or not a cursor was opened.
            if ((cursor != null) && (! cursor.isClosed())){
                cursor.close();
                closeDatabase();
            } else {
                closeDatabase();
            }
        }
        return list;
    }

    /**
     * Keeps only items whose LocationCode equals checkLocationCode and whose ContentTypeCode is
     * not "02". On malformed JSON the error is printed and the items parsed before it are
     * returned.
     */
    private ArrayList<ContentItem> parseContentItems(String jsonArray, String checkLocationCode) {
        ArrayList<ContentItem> locationCodeItems = new ArrayList<>();
        try {

            JSONArray moduleContentJsonArray = new JSONArray(jsonArray);


            for (int i = 0; i < moduleContentJsonArray.length(); i++) {
                ContentItem contentItem = new ContentItem();

                JSONObject json_data = moduleContentJsonArray.getJSONObject(i);
                if (AppUtils.hasKey(json_data, "ModuleCode"))
                    contentItem.setModuleCode(json_data.getString("ModuleCode"));

                if (AppUtils.hasKey(json_data, "ProductContentCode"))
                    contentItem.setProductContentCode(json_data.getString("ProductContentCode"));

                if (AppUtils.hasKey(json_data, "LocationCode"))
                    contentItem.setLocationCode(json_data.getString("LocationCode"));

                if (AppUtils.hasKey(json_data, "ContentTypeCode"))
                    contentItem.setContentTypeCode(json_data.getString("ContentTypeCode"));

                // Both codes are compared with equals on the item's values, so exact case and
                // spelling must match.
                if (contentItem.getLocationCode().equals(checkLocationCode) && !contentItem.getContentTypeCode().equals("02")) {
                    locationCodeItems.add(contentItem);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locationCodeItems;
    }

    /**
     * Returns the StopTime of the first row after sorting by StopTime descending, which is the
     * latest end time among that date's lectures. Returns "" when no lecture matches or the query
     * fails.
     */
    @Override
    public String getLectureDates(String startDate, int customLessonPlanEnabled) {

        String hod = "";
        String query;

        if (customLessonPlanEnabled == 1) {
            query = "select t.StopTime  from TimeTable t  inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode  where t.StartTime LIKE ? and t.IsDeleted= '0' order by t.StopTIme desc";
        } else if (customLessonPlanEnabled == 2) {
            query = "select t.StopTime  from TimeTable t  inner join CustomLessonPlan l on t.LessonPlanCode = l.LPCode  where t.StartTime LIKE ? and t.IsDeleted= '0' order by t.StopTIme desc";
        } else {
            // Left joins keep timetable rows even when neither lesson plan table has a matching
            // code.
            query = "select t.StopTime  from TimeTable t  left join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode  left join CustomLessonPlan l on t.LessonPlanCode = l.LPCode  where t.StartTime LIKE ? and t.IsDeleted= '0' order by t.StopTIme desc";
        }

        Cursor cursor = null;
        try {

            cursor = openDatabase(2).rawQuery(query, new String[]{"%" + startDate + "%"});

            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        hod = cursor.getString(0);
                        // Only the first row is needed, so the loop stops after one pass.
                        break;
                    } while (cursor.moveToNext());
                }

            }
        } catch (Exception ex) {
        } finally {
            if ((cursor != null) && (! cursor.isClosed())){
                cursor.close();
                closeDatabase();
            } else {
                closeDatabase();
            }
        }


        return hod;
    }

    /**
     * getDate is bound as the LectureDetailsCode. Each row overwrites the same fields, so the last
     * row wins. Never returns null: with no rows the caller gets an empty LectureSchedule.
     */
    @Override
    public LectureSchedule getItemById(String getDate) {
        String selectQuery = "select a.InTime, a.OutTime, a.Reason, a.CreatedOn, a.Status  from StudentLectureAttendanceDetails a where LectureDetailsCode = ? ;";
        LectureSchedule item = new LectureSchedule();
        Cursor cursor = null;
        try {

            cursor = openDatabase(2).rawQuery(selectQuery, new String[]{String.valueOf(getDate)});
            if (cursor.moveToFirst()) {
                do {
                    item.setInTime((cursor.getString(cursor.getColumnIndex("InTime"))));
                    item.setOutTime((cursor.getString(cursor.getColumnIndex("OutTime"))));
                    item.setReason((cursor.getString(cursor.getColumnIndex("Reason"))));
                    item.setCreatedOn((cursor.getString(cursor.getColumnIndex("CreatedOn"))));

                } while (cursor.moveToNext());


            }
        } catch (Exception ex) {
        } finally {
            if ((cursor != null) && (! cursor.isClosed())){
                cursor.close();
                closeDatabase();
            } else {
                closeDatabase();
            }
        }


        return item;
    }
}
