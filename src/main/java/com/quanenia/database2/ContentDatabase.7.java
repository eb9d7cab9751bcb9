package com.quanenia.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.quanenia.api.DataStore;
import com.quanenia.model.ContentGroup;
import com.quanenia.model.LectureSchedule;
import com.quanenia.model.LessonPlan;

import java.util.ArrayList;
import java.util.List;

import lorritra.lorritra.AppUtils;

public class ContentDatabase implements DataStore {

    private static final int READABLE = 2;
    private static final int WRITEABLE = 1;

    final boolean readOnly;
    Context context;

    @Override
    public ArrayList<ContentGroup> getLectureDetails(String subjectCode, String startDate, String endDate, int i) {
        ArrayList<ContentGroup> lectureData = new ArrayList<ContentGroup>();
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            // one group per day in the requested range
            List<String> dates = AppUtils.getDatesBetween(startDate, endDate);
            if (dates != null && dates.size() > 0) {
                for (int index = 0; index < dates.size(); index++) {
                    // Each date from the range is passed to loadLecture as its chapterCode. Days
                    // with no matching lecture come back null and are skipped, so the list can be
                    // shorter than the range.
                    ContentGroup lectureChapter = loadLecture(dates.get(index), i, subjectCode);
                    if (lectureChapter != null) {
                        lectureData.add(lectureChapter);
                    }
                }
            }
        } else {
            // If either date is empty, both are ignored and every distinct lecture date for the
            // subject is listed instead.
            lectureData = getLectureDates(i, subjectCode);
        }
        return lectureData;
    }

    private ArrayList<ContentGroup> getLectureDates(int i, String subjectCode) {

        ArrayList<ContentGroup> groupData = new ArrayList<ContentGroup>();
        String selectQuery = "";
        String[] selectionArgs;

        // A value of 1 reads only LESSONPLAN lectures, 2 reads only CustomLessonPlan lectures, and
        // any other value reads the union of both. loadLecture must get the same value so that
        // each date is looked up in the same source.
        if (i == 1) {
            selectQuery = "select distinct date(t.StartTime) as StartTime  from TimeTable t  "
                    + "inner join Subject  s on t.SubjectCode = s.SubjectCode "
                    + "inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode "
                    + "left outer join StudentLectureAttendanceDetails a on t.TimeTableId = a.LectureDetailsCode "
                    + "where t.IsDeleted= '0' and t.SubjectCode = ? ";
            selectionArgs = new String[]{String.valueOf(subjectCode)};
        } else if (i == 2) {
            selectQuery = "select distinct date(t.StartTime) as StartTime from TimeTable t  "
                    + "inner join Subject  s on t.SubjectCode = s.SubjectCode "
                    + "inner join CustomLessonPlan c on t.LessonPlanCode = c.LPCode "
                    + "left outer join StudentLectureAttendanceDetails a on t.TimeTableId = a.LectureDetailsCode "
                    + "where t.IsDeleted= '0' and t.SubjectCode = ? ";
            selectionArgs = new String[]{String.valueOf(subjectCode)};
        } else {
            // UNION removes duplicate StartTime values across the two sources, and the outer
            // date() then collapses them to one row per day. That is why the subject code is bound
            // twice.
            selectQuery = "select distinct date(StartTime) as StartTime from (select distinct "
                    + "t.StartTime  "
                    + "from TimeTable t  "
                    + "inner join Subject  s on t.SubjectCode = s.SubjectCode "
                    + "inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode "
                    + "left outer join StudentLectureAttendanceDetails a on t.TimeTableId = a.LectureDetailsCode "
                    + "where  t.IsDeleted= '0' and t.SubjectCode = ? "
                    + "Union  select distinct "
                    + "t.StartTime  "
                    + "from TimeTable t  "
                    + "inner join Subject  s on t.SubjectCode = s.SubjectCode "
                    + "inner join CustomLessonPlan c on t.LessonPlanCode = c.LPCode "
                    + "left outer join StudentLectureAttendanceDetails a on t.TimeTableId = a.LectureDetailsCode "
                    + "where t.IsDeleted= '0' and t.SubjectCode = ? "
                    + ")";
            selectionArgs = new String[]{String.valueOf(subjectCode), String.valueOf(subjectCode)};
        }
        Cursor c = null;
        try {
            c = openDatabase(READABLE).rawQuery(selectQuery, selectionArgs);
            if (c.moveToFirst()) {
                do {
                    // SQLite's date() yields text like yyyy-MM-dd, so the value passed on is a
                    // whole day, not a timestamp.
                    groupData.add(loadLecture(c.getString(0), i, subjectCode));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            closeDatabase();
        }


        return groupData;
    }

    /**
     * chapterCode holds a lecture date here. Null is returned when no row matches or the query
     * fails.
     */
    private ContentGroup loadLecture(String chapterCode, int i, String subjectCode) {
        ContentGroup lectureChapter = null;
        String selectQuery2 = "";
        String[] selectionArgs;
        if (i == 1) {
            // The date is matched as a substring of StartTime, so a day value matches every
            // StartTime on that day. Any % or _ in the argument act as LIKE wildcards.
            selectQuery2 = "select t.TeacherName, t.TeacherCode,t.StartTime, t.StopTime,"
                    + "t.LectureCode, s.SubjectDisplayName,s.SubjectCode, "
                    + "l.LessonPlanCode ,l.LessonPlanName, l.LessonPlanDisplayName , l.LessonPlanDesc, l.IsEOC,  "
                    + "a.InTime, a.OutTime, a.Reason, a.CreatedOn, a.Status  from TimeTable t  "
                    + "inner join Subject  s on t.SubjectCode = s.SubjectCode "
                    + "inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode "
                    + "left outer join StudentLectureAttendanceDetails a on t.TimeTableId = a.LectureDetailsCode "
                    + "where StartTime LIKE '%' || ? || '%' and t.IsDeleted= '0' and t.SubjectCode = ? ";
            selectionArgs = new String[]{String.valueOf(chapterCode), String.valueOf(subjectCode)};
        } else if (i == 2) {
            selectQuery2 = "select t.TeacherName, t.TeacherCode,t.StartTime, t.StopTime,"
                    + "t.LectureCode, s.SubjectDisplayName,s.SubjectCode, "
                    + "c.LPCode , c.LPName, c.LPDisplayName , c.LPDescription, null as IsEOC,  "
                    + "a.InTime, a.OutTime, a.Reason, a.CreatedOn, a.Status  from TimeTable t  "
                    + "inner join Subject  s on t.SubjectCode = s.SubjectCode "
                    + "inner join CustomLessonPlan c on t.LessonPlanCode = c.LPCode "
                    + "left outer join StudentLectureAttendanceDetails a on t.TimeTableId = a.LectureDetailsCode "
                    + "where StartTime LIKE '%' || ? || '%' and t.IsDeleted= '0' and t.SubjectCode = ? ";
            selectionArgs = new String[]{String.valueOf(chapterCode), String.valueOf(subjectCode)};
        } else {
            // In a compound select, SQLite takes column names from the first SELECT. The outer
            // query's names are therefore the LESSONPLAN ones, and the custom rows take the same
            // positions. Both inner selects must keep the same column order.
            selectQuery2 = "select TeacherName, TeacherCode,StartTime, StopTime,"
                    + "LectureCode, SubjectDisplayName,SubjectCode,"
                    + "LessonPlanCode ,LessonPlanName, LessonPlanDisplayName , LessonPlanDesc, IsEOC,"
                    + "InTime, OutTime, Reason, CreatedOn, Status from (select t.TeacherName, t.TeacherCode,t.StartTime,"
                    + " t.StopTime,"
                    + "t.LectureCode, s.SubjectDisplayName,s.SubjectCode, "
                    + "l.LessonPlanCode ,l.LessonPlanName, l.LessonPlanDisplayName , l.LessonPlanDesc, l.IsEOC,  "
                    + "a.InTime, a.OutTime, a.Reason, a.CreatedOn, a.Status  from TimeTable t  "
                    + "inner join Subject  s on t.SubjectCode = s.SubjectCode "
                    + "inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode "
                    + "left outer join StudentLectureAttendanceDetails a on t.TimeTableId = a.LectureDetailsCode "
                    + "where StartTime LIKE '%' || ? || '%' and t.IsDeleted= '0' and t.SubjectCode = ? "
                    + "Union  select t.TeacherName, t.TeacherCode,t.StartTime, t.StopTime,"
                    + "t.LectureCode, s.SubjectDisplayName,s.SubjectCode, "
                    + "c.LPCode , c.LPName, c.LPDisplayName , c.LPDescription, null as IsEOC,  "
                    + "a.InTime, a.OutTime, a.Reason, a.CreatedOn, a.Status  from TimeTable t  "
                    + "inner join Subject  s on t.SubjectCode = s.SubjectCode "
                    + "inner join CustomLessonPlan c on t.LessonPlanCode = c.LPCode "
                    + "left outer join StudentLectureAttendanceDetails a on t.TimeTableId = a.LectureDetailsCode "
                    + "where StartTime LIKE '%' || ? || '%' and t.IsDeleted= '0' and t.SubjectCode = ? )";
            // Each inner select needs its own date and subject pair, in this order.
            selectionArgs = new String[]{String.valueOf(chapterCode), String.valueOf(subjectCode),
                    String.valueOf(chapterCode), String.valueOf(subjectCode)};
        }

        // looping through all rows and adding to list

        ArrayList<LectureSchedule> groups = new ArrayList<LectureSchedule>();
        Cursor c1 = null;
        try {
            c1 = openDatabase(READABLE).rawQuery(selectQuery2, selectionArgs);

            if (c1.moveToFirst()) {
                int counter = 0;
                int countAttended = 0;

                lectureChapter = new ContentGroup();


                lectureChapter.setLectureDate(chapterCode);
                do {
                    LectureSchedule lectureinfo = new LectureSchedule();
                    // This counts rows, not distinct lectures. A lecture with several attendance
                    // rows from the left join is counted once per row.
                    counter++;
                    lectureinfo.setTeacherCode(c1.getString(c1.getColumnIndex("TeacherCode")));
                    lectureinfo.setTeacherName(c1.getString(c1.getColumnIndex("TeacherName")));
                    lectureinfo.setSubjectCode(c1.getString(c1.getColumnIndex("SubjectCode")));
                    lectureinfo.setSubjectDisplayName(c1.getString(c1.getColumnIndex("SubjectDisplayName")));
                    lectureinfo.setStartTime(c1.getString(c1.getColumnIndex("StartTime")));
                    lectureinfo.setStopTime(c1.getString(c1.getColumnIndex("StopTime")));
                    String intime = c1.getString(c1.getColumnIndex("InTime"));
                    String outtime = c1.getString(c1.getColumnIndex("OutTime"));
                    lectureinfo.setInTime(intime);
                    lectureinfo.setOutTime(outtime);

                    // A lecture counts as attended only when both InTime and OutTime are
                    // non-empty. Lectures with no attendance row still appear, with null times.
                    if (!TextUtils.isEmpty(intime) && !TextUtils.isEmpty(outtime)) {
                        countAttended++;
                    }

                    lectureinfo.setReason(c1.getString(c1.getColumnIndex("Reason")));
                    lectureinfo.setCreatedOn(c1.getString(c1.getColumnIndex("CreatedOn")));

                    lectureinfo.setLectureCode(c1.getString(c1.getColumnIndex("LectureCode")));

                    LessonPlan lesson = new LessonPlan();
                    lesson.setCode(c1.getString(c1.getColumnIndex("LessonPlanCode")));
                    lesson.setName(c1.getString(c1.getColumnIndex("LessonPlanName")));
                    lesson.setDisplayName(c1.getString(c1.getColumnIndex("LessonPlanDisplayName")));
                    lesson.setDescription(c1.getString(c1.getColumnIndex("LessonPlanDesc")));
                    // Only the text "true", in any case, gives true. Null gives false, and so does
                    // a stored "1".
                    lesson.setEOC(Boolean.parseBoolean(c1.getString(c1.getColumnIndex("IsEOC"))));

                    lectureinfo.setLessonPlan(lesson);

                    groups.add(lectureinfo);

                } while (c1.moveToNext());

                lectureChapter.setLectureCount(counter);
                lectureChapter.setAttendedCount(countAttended);
                lectureChapter.setLectures(groups);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c1 != null && !c1.isClosed()) {
                c1.close();
            }
            closeDatabase();
        }

        return lectureChapter;
    }

    @Override
    public String getTitle(String contentCode) {
        // This returns the content's file URL, not a display title. It is "" when nothing matches
        // or the query fails, and only the first row is read.
        String selectQuery = "SELECT ProductContentFileUrl FROM ContentStructure WHERE "
                + "ProductContentCode = ?";
        String title = "";
        Cursor cursor = null;
        try {
            cursor = openDatabase(READABLE).rawQuery(selectQuery, new String[]{String.valueOf(contentCode)});

            if (cursor.moveToFirst()) {
                title = cursor.getString(cursor.getColumnIndex("ProductContentFileUrl"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }

        return title;
    }

    @Override
    public String getValueByKey(String key1, String key2) {
        String scoreInfo = "";

        // Subquery s gives the best mark, the first and latest attempt dates, and the attempt
        // count for one student and one content item. i joins the latest attempt and i2 joins the
        // first. With no attempts, the inner joins give no rows and "" is returned.
        String bestPerformance = "select s.TestBestScoreObtained,i2.MarksObtained, i.MarksObtained, s.TestAttemptedCount ,i2.TestScoreIndividualDetailsId,i.TestScoreIndividualDetailsId from (select max(Marksobtained) 'TestBestScoreObtained', min(AttemptedTestDate) 'Mi', "
                + "Max(AttemptedTestDate) 'Mx', count(1) 'TestAttemptedCount' from TestScoreIndividualDetails where  StudentuserCode = ?  "
                + "and ProductContentCode = ?) s  "
                + "inner join TestScoreIndividualDetails i on s.Mx = i.AttemptedTestDate and i.StudentuserCode = ?  "
                + "and i.ProductContentCode = ?  "
                + "inner join TestScoreIndividualDetails i2 on i2.AttemptedTestDate = s.Mi and i2.StudentuserCode = ?  "
                + "and i2.ProductContentCode = ? ;";
        // key2 is bound to StudentuserCode and key1 to ProductContentCode, three times each, to
        // match the placeholders in order.
        String[] selectionArgs = new String[]{String.valueOf(key2), String.valueOf(key1),
                String.valueOf(key2), String.valueOf(key1), String.valueOf(key2), String.valueOf(key1)};

        Cursor c1 = null;
        try {
            c1 = openDatabase(READABLE).rawQuery(bestPerformance, selectionArgs);
            if (c1.moveToFirst()) {
                // Attempts that share the first or latest date produce several rows. Only the last
                // row read is kept.
                do {
                    /*
                        s.TestBestScoreObtained      0
                        i2.MarksObtained             1
                        i.MarksObtained              2
                        s.TestAttemptedCount         3
                        i2.TestScoreIndividualDetailsId    4
                        i.TestScoreIndividualDetailsId     5
                     */
                    scoreInfo = c1.getString(0) + ","
                            + c1.getString(1) + "," + c1.getString(2) + "," + c1.getString(3)
                            + "," + c1.getString(4) + "," + c1.getString(5);

                } while (c1.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c1 != null && !c1.isClosed()) {
                c1.close();
            }
            closeDatabase();
        }


        return scoreInfo;
    }

    @Override
    public void clearAll() {
        // Nothing is deleted; this only closes the database.
        closeDatabase();
    }

    /**
     * Stores schedule entries in the local TimeTable table and custom lesson
     * plans in the CustomLessonPlan table. Existing rows are updated, new rows
     * are inserted with CONFLICT_IGNORE.
     *
     * @param schedules list of lecture schedule entries
     * @param custom    list of custom lesson plans
     */
    @Override
    public boolean syncLists(ArrayList<LectureSchedule> schedules, ArrayList<LessonPlan> custom) {

        SQLiteDatabase database = openDatabase(WRITEABLE);
        try {
            // A null list throws inside the try. The exception is printed and nothing after it is
            // written.
            for (LectureSchedule data : schedules) {
                ContentValues values = new ContentValues();
                String table = "TimeTable";
                values.put("TimeTableId", data.getTimeTableId());
                values.put("ChapterCode", data.getChapterCode());
                values.put("StartTime", data.getStartTime());
                values.put("StopTime", data.getStopTime());
                values.put("SubjectCode", data.getSubjectCode());
                values.put("TopicCode", data.getTopicCode());
                values.put("TeacherCode", data.getTeacherCode());
                values.put("TeacherName", data.getTeacherName());
                values.put("LessonPlanCode", data.getLessonPlan().getCode());
                values.put("SubTopicCode", data.getSubTopicCode());
                // IsCancelled is stored as the text "true" or "false", not as 0/1.
                values.put("IsCancelled", data.isCancelled() ? "true" : "false");
                // Every synced row is written with IsDeleted "0", so a row marked deleted becomes
                // visible again when it is synced.
                values.put("IsDeleted", "0");
                //check if id exist then update else insert
                if (!recordExists(table, "TimeTableId", "TimeTableId = "
                        + DatabaseUtils.sqlEscapeString(String.valueOf(data.getTimeTableId())))) {
                    // With CONFLICT_IGNORE, an ignored or failed insert returns -1. In every case
                    // the loop moves on to the next item.
                    long i = database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    if (i < 0)
                        continue;
                    if (i == 0)
                        continue;
                } else {
                    // The id is bound as an argument here rather than quoted into the clause.
                    database.updateWithOnConflict(table, values, "TimeTableId = ?",
                            new String[]{String.valueOf(data.getTimeTableId())}, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            if (custom.size() > 0) {
                for (LessonPlan data : custom) {
                    ContentValues values = new ContentValues();
                    String table = "CustomLessonPlan";
                    values.put("LPCode", data.getCode());
                    values.put("LPName", data.getName());
                    values.put("LPDisplayName", data.getDisplayName());
                    values.put("LPDescription", data.getDescription());
                    values.put("ModuleJSON", data.getModuleJson());
                    //check if id exist then update else insert
                    if (!recordExists(table, "LPCode", "LPCode = "
                            + DatabaseUtils.sqlEscapeString(String.valueOf(data.getCode())))) {
                        long i = database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        if (i < 0)
                            continue;
                        if (i == 0)
                            continue;
                    } else {
                        database.updateWithOnConflict(table, values, "LPCode = ?",
                                new String[]{String.valueOf(data.getCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        // true is returned even when an exception stopped the sync.
        return true;
    }

}
