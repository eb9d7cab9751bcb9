package com.quanenia.database2;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.quanenia.api.DataStore;
import com.quanenia.model.Chapter;
import com.quanenia.model.ContentItem;
import com.quanenia.model.SubTopic;
import com.quanenia.model.Subject;
import com.quanenia.model.Topic;

import java.util.ArrayList;
import java.util.Collections;

import lorritra.note.Note;

// Reads subjects, chapters, topics, sub-topics and content rows, plus their completion and note data.
public class ContentDatabase implements DataStore {

    final boolean readOnly;
    Context context;

    /**
     * Lists the subject's chapters in ChapterSequenceNo order, each with activation, filtered
     * records and completion for this user.
     */
    @Override
    public ArrayList<Chapter> getSubjectItems(String uCode, String subjectCode) {
        ArrayList<Chapter> subjectList = new ArrayList<>();
        String selectQuery = "SELECT distinct c.ChapterCode, c.ChapterDisplayName, ca.Status  from ContentStructure cs inner join Chapter c  " +
                "on cs.ChapterCode = c.ChapterCode  left join ChapterActivation ca on ca.ChapterCode = c.ChapterCode " +
                " and ca.UserCode = ?" +
                "  WHERE (cs.ChapterCode != null or cs.ChapterCode !='') and cs.SubjectCode=? and c.IsDeleted ='0' order by c.ChapterSequenceNo ;";

        Cursor cursor = null;
        try {
            cursor = this.openDatabase(2).rawQuery(selectQuery,
                    new String[]{String.valueOf(uCode), String.valueOf(subjectCode)});
            if (cursor.moveToFirst()) {
                do {
                    Chapter cubes = new Chapter();
                    cubes.setChapterCode((cursor.getString(0)));
                    cubes.setChapterDisplayName((cursor.getString(1)));
                    // With no ChapterActivation row for this user, the left join gives a null
                    // Status, and the chapter counts as not activated.
                    if(TextUtils.isEmpty(cursor.getString(2))){
                        cubes.setActivated((false));
                    }else {

                        cubes.setActivated((intToBoolean(cursor.getInt(2))));
                    }
                    cubes.setFilteredRecords(getFilteredRecords(cubes.getChapterCode(), "", "", "chapter", uCode));
                    // Completion is worked out per chapter row, so each chapter runs one more
                    // query.
                    cubes.setCompletion(( getChapterCompletion(subjectCode, cursor.getString(0), uCode)));
                    subjectList.add(cubes);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
        }finally {
            // The cursor is closed before the database so no open cursor is left on it.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return subjectList;
    }

    /**
     * Lists a chapter's topics in TopicSequenceNo order, each with its filtered records and
     * sub-topics.
     */
    @Override
    public ArrayList<Topic> getRecordsByThree(String chapterCode, String subjectCode, String uCode) {
        ArrayList<Topic> topicIdList = new ArrayList<>();
        String selectQuery = "SELECT distinct c.TopicCode, c.TopicDisplayName  from ContentStructure cs inner join Topic c  " +
                "on cs.TopicCode = c.TopicCode WHERE (cs.TopicCode != null or cs.TopicCode !='') " +
                "and cs.SubjectCode=? and cs.ChapterCode=? and c.IsDeleted ='0' order by c.TopicSequenceNo ;";
        Cursor cursor = null;
        try {
            cursor = this.openDatabase(2).rawQuery(selectQuery,
                    new String[]{String.valueOf(subjectCode), String.valueOf(chapterCode)});

            if (cursor.moveToFirst()) {
                do {
                    Topic cubes = new Topic();
                    cubes.setTopicCode((cursor.getString(0)));
                    cubes.setTopicDisplayName(( cursor.getString(1)));
                    cubes.setFilteredRecords(( getFilteredRecords(chapterCode, cubes.getTopicCode(), "", "topic", uCode)));
                    // Sub-topics are loaded per topic, so each topic row runs a nested query.
                    cubes.setSubTopics(( getSubTopics( cubes.getTopicCode(), chapterCode, subjectCode, uCode)));
                    topicIdList.add(cubes);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return topicIdList;
    }

    /**
     * Lists a topic's sub-topics in SubTopicSequenceNo order, matched on subject, chapter and
     * topic together.
     */
    public ArrayList<SubTopic> getSubTopics(String topicCode, String chapterCode, String subjectCode, String uCode) {
        ArrayList<SubTopic> subjectList = new ArrayList<>();
        String selectQuery = "SELECT distinct c.SubTopicCode, c.SubTopicDisplayName  from SubTopic c  " +
                "inner join ContentStructure cs on cs.SubTopicCode = c.SubTopicCode WHERE (cs.SubTopicCode != null or cs.SubTopicCode !='') " +
                "and cs.SubjectCode=? and cs.ChapterCode=? and cs.TopicCode=? and c.IsDeleted ='0' order by c.SubTopicSequenceNo ;";


        Cursor cursor = null;
        try {
            cursor = this.openDatabase(2).rawQuery(selectQuery,
                    new String[]{String.valueOf(subjectCode), String.valueOf(chapterCode), String.valueOf(topicCode)});

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    SubTopic cubes = new SubTopic();
                    cubes.setSubTopicCode((cursor.getString(0)));
                    cubes.setSubTopicDisplayName((cursor.getString(1)));
                    cubes.setFilteredRecords(( getFilteredRecords(chapterCode, topicCode, cubes.getSubTopicCode(), "subtopic", uCode)));
                    subjectList.add(cubes);
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return subjectList;
    }

    /**
     * Loads subjects, optionally limited to the given codes, and adds completion only when
     * isFiltered is set.
     */
    @Override
    public ArrayList<Subject> getStatusList(String subjectCodes, String uCode, boolean isFiltered) {
        ArrayList<Subject> loginList = new ArrayList<>();
        // subjectCodes is a ready-made comma separated list for the IN clause
        String selectQuery;
        String[] selectArgs = null;
        // An empty or null list selects every subject with no arguments, so the IN clause is never
        // built empty.
        if(TextUtils.isEmpty(subjectCodes)){
            selectQuery = ("SELECT * FROM Subject;");
        } else {
            ArrayList<String> codes = parseInList(subjectCodes);
            selectArgs = codes.toArray(new String[0]);
            // One "?" per parsed code keeps the placeholders and selectArgs the same length; three
            // codes give "in (?,?,?)" bound to those three values.
            selectQuery = ("SELECT * FROM Subject where SubjectCode in ("+ TextUtils.join(",", Collections.nCopies(codes.size(), "?")) + ");");
        }

        Cursor cursor = null;
        try {
            cursor = this.openDatabase(2).rawQuery(selectQuery,
                    selectArgs);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Subject cubes = new Subject();

                    // Columns are looked up by name because SELECT * does not fix their order.
                    cubes.setSubjectCode(( cursor.getString(cursor.getColumnIndex("SubjectCode"))));
                    cubes.setSubjectName(( cursor.getString(cursor.getColumnIndex("SubjectName"))));
                    cubes.setSubjectDisplayName(( cursor.getString(cursor.getColumnIndex("SubjectDisplayName"))));
                    // The sequence number is read as an int and stored as a string; a null column
                    // reads as 0.
                    cubes.setSequenceNo(( cursor.getInt(cursor.getColumnIndex("SubjectSequenceNo")) + ""));
                    cubes.setIconText(( cursor.getString(cursor.getColumnIndex("SubjectIconText"))));
                    // The default colour applies whenever SubjectbgColor is null or empty, and a
                    // stored value replaces it.
                    cubes.setBgColor("#478fcc");
                    if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("SubjectbgColor")))){
                        cubes.setBgColor(( cursor.getString(cursor.getColumnIndex("SubjectbgColor"))));
                    }
                    // Completion is only computed when filtering is on, which saves one extra
                    // query per subject otherwise.
                    if(isFiltered)
                        cubes.setCompletion(( getSubjectCompletion(cubes.getSubjectCode(), uCode)));

                    cubes.setIsNew((cursor.getString(cursor.getColumnIndex("IsNew"))));
                    loginList.add(cubes);
                } while (cursor.moveToNext());
            }

        } catch (Exception e){
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return loginList;
    }

    /**
     * Splits on commas, trims each part and strips one pair of matching single or double quotes,
     * turning a doubled quote inside into one. Example: "'A1', 'O''B', C" gives A1, O'B and C.
     * Java's split drops trailing empty parts, so "A1,B1," gives two values, but "A1,,B1" keeps an
     * empty middle value.
     */
    private static ArrayList<String> parseInList(String list) {
        ArrayList<String> values = new ArrayList<>();
        for (String part : list.split(",")) {
            String value = part.trim();
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1).replace("''", "'");
            } else if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1).replace("\"\"", "\"");
            }
            values.add(value);
        }
        return values;
    }

    /**
     * Percentage of this user's completed lecture and EOM items across the whole subject.
     */
    private float getSubjectCompletion(String subjectCode, String uCode) {
        float completion = 0;
        String selectQuery = "select  SUM( CASE WHEN c.ContentTypeCode = '01' THEN 1 else 0 end) 'AV Lecture', " +
                " SUM( CASE WHEN c.ContentTypeCode = '02'  or c.ContentTypeCode = '04'  THEN 1 else 0 end) 'EOM', " +
                " count(s.ProductContentCode) , count(t.ProductContentCode)" +
                "from ContentStructure " +
                " c  left outer join StudentContentActivitySummaryDetails s on c.ProductContentCode = s.ProductContentCode and s.studentusercode = ? " +
                "left outer join TestScoreSummaryDetails t on c.ProductContentCode =  t.ProductContentCode and t.studentusercode = ? " +
                "where c.SubjectCode =? and c.ContentTypeCode in('01','02','04')";

        Cursor cursor = null;
        try {
            cursor = this.openDatabase(2).rawQuery(selectQuery,
                    new String[]{String.valueOf(uCode), String.valueOf(uCode), String.valueOf(subjectCode)});
            if (cursor.moveToFirst()) {
                int intTotalLectures = cursor.getInt(0);
                int intTotalEOM = cursor.getInt(1);
                int intSummaryCount = cursor.getInt(2);
                int intTestCount = cursor.getInt(3);

                // With no lecture or EOM rows the result stays 0 and the division is skipped.
                if((intTotalLectures + intTotalEOM) != 0)
                    completion = ((float)(intSummaryCount + intTestCount) / (intTotalLectures + intTotalEOM))*100;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }



        return completion;
    }

    /**
     * Percentage of this user's completed lecture and EOM items within one chapter of the subject.
     */
    private float getChapterCompletion(String subjectCode, String chapterCode,String uCode) {
        float completion = 0;
        // Column 0 counts the content rows with type 01 and column 1 counts those with type 02 or
        // 04. Columns 2 and 3 count only the rows where the left join found this user's summary or
        // test row.
        String selectQuery = "select  SUM( CASE WHEN c.ContentTypeCode = '01' THEN 1 else 0 end) 'AV Lecture', " +
                " SUM( CASE WHEN c.ContentTypeCode = '02'  or c.ContentTypeCode = '04'  THEN 1 else 0 end) 'EOM', " +
                " count(s.ProductContentCode) , count(t.ProductContentCode)" +
                "from ContentStructure " +
                " c  left outer join StudentContentActivitySummaryDetails s on c.ProductContentCode = s.ProductContentCode and s.studentusercode = ? " +
                "left outer join TestScoreSummaryDetails t on c.ProductContentCode =  t.ProductContentCode and t.studentusercode = ? " +
                "where c.SubjectCode =? and c.ContentTypeCode in('01','02','04') and c.ChapterCode = ?  ";

        Cursor cursor = null;
        try {
            cursor = this.openDatabase(2).rawQuery(selectQuery,
                    new String[]{String.valueOf(uCode), String.valueOf(uCode), String.valueOf(subjectCode), String.valueOf(chapterCode)});
            if (cursor.moveToFirst()) {
                int intTotalLectures = cursor.getInt(0);
                int intTotalEOM = cursor.getInt(1);
                int intSummaryCount = cursor.getInt(2);
                int intTestCount = cursor.getInt(3);

                if((intTotalLectures + intTotalEOM) != 0)
                    completion = ((float)(intSummaryCount + intTestCount) / (intTotalLectures + intTotalEOM))*100;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }



        return completion;
    }

    /**
     * Returns the subject's content rows of type 07 that are not deleted.
     */
    @Override
    public ArrayList<ContentItem> getEntriesByKey(String subjectCode) {
        ArrayList<ContentItem> bundle = new ArrayList<>();
        String selectQuery = ("SELECT * FROM ContentStructure WHERE SubjectCode=? and ContentTypeCode='07' and IsDeleted ='0'");

        Cursor cursor = null;
        try {
            cursor = this.openDatabase(2).rawQuery(selectQuery,
                    new String[]{String.valueOf(subjectCode)});

            if (cursor.moveToFirst()) {
                do {
                    ContentItem storeCategory = new ContentItem();
                    storeCategory.setDisplayName(( cursor.getString(cursor.getColumnIndex("ProductContentDisplayName"))));
                    storeCategory.setFileUrl(( cursor.getString(cursor.getColumnIndex("ProductContentFileUrl"))));
                    storeCategory.setProductContentCode(( cursor.getString(cursor.getColumnIndex("ProductContentCode"))));
                    bundle.add(storeCategory);
                } while (cursor.moveToNext());
            }

        } catch (Exception e){
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return bundle;
    }
    /**
     * Same as getEntriesByKey but for content type 08.
     */
    @Override
    public ArrayList<ContentItem> getEntriesByCode(String subjectCode) {
        ArrayList<ContentItem> bundle = new ArrayList<>();
        String selectQuery = ("SELECT * FROM ContentStructure WHERE SubjectCode=? and ContentTypeCode='08' and IsDeleted ='0'");

        Cursor cursor = null;
        try {
            cursor = this.openDatabase(2).rawQuery(selectQuery,
                    new String[]{String.valueOf(subjectCode)});

            if (cursor.moveToFirst()) {
                do {
                    ContentItem storeCategory = new ContentItem();
                    storeCategory.setDisplayName(( cursor.getString(cursor.getColumnIndex("ProductContentDisplayName"))));
                    storeCategory.setFileUrl(( cursor.getString(cursor.getColumnIndex("ProductContentFileUrl"))));
                    storeCategory.setProductContentCode(( cursor.getString(cursor.getColumnIndex("ProductContentCode"))));
                    bundle.add(storeCategory);
                } while (cursor.moveToNext());
            }

        } catch (Exception e){
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return bundle;
    }

    /**
     * Loads a module's content of one type along with this user's activity, test results, notes
     * and revision state.
     */
    @Override
    public ArrayList<ContentItem> getEntriesByThree(String moduleCode, String contentTypeCode, String userCode) {
        ArrayList<ContentItem> bundle = new ArrayList<>();
        String selectQuery = (" SELECT distinct c.*, s.ContentAccessCount,s.Rating,s.VNotesData, t.TestStatus,t.SolutionStatus, te.PaperTotalMarks," +
                "t.TestAttemptedCount, te.IsTextSolution, te.IsAVSolution ,te.TestUpdateStatus, m.ModuleDisplayName " +
                " FROM ContentStructure c " +
                " inner join Module m on c.ModuleCode = m.ModuleCode " +
                " left outer join ( select ProductContentCode, sum(ContentAccessCount) 'ContentAccessCount', Rating, VNotesData from StudentContentActivitySummaryDetails where StudentuserCode = ? group by ProductContentCode) s " +
                "on c.ProductContentCode = s.ProductContentCode " +
                "left outer join (select  ProductContentCode,TestStatus, SolutionStatus, sum(TestAttemptedCount)  'TestAttemptedCount'  " +
                "from TestScoreSummaryDetails  where  StudentuserCode = ? group by ProductContentCode " +
                " ) t on c.ProductContentCode =  t.ProductContentCode " +
                " left outer join Test te on te.TestCode = c.TestCode " +
                "  WHERE c.ModuleCode=? and c.ContentTypeCode=? and c.IsDeleted ='0'");

        Cursor cursor = null;
        try {
            cursor = this.openDatabase(2).rawQuery(selectQuery,
                    new String[]{String.valueOf(userCode), String.valueOf(userCode), String.valueOf(moduleCode), String.valueOf(contentTypeCode)});

            if (cursor.moveToFirst()) {
                do {
                    ContentItem storeCategory = new ContentItem();
                    storeCategory.setModuleCode(( cursor.getString(cursor.getColumnIndex("ModuleCode"))));
                    storeCategory.setIsAssessment(( cursor.getString(cursor.getColumnIndex("IsAssessment"))));
                    // The display name here is the module's name from the Module join, not the
                    // content row's own ProductContentDisplayName.
                    storeCategory.setDisplayName(( cursor.getString(cursor.getColumnIndex("ModuleDisplayName"))));
                    storeCategory.setTestCode(( cursor.getString(cursor.getColumnIndex("TestCode"))));
                    storeCategory.setContentTypeCode(( cursor.getString(cursor.getColumnIndex("ContentTypeCode"))));
                    storeCategory.setChapterCode(( cursor.getString(cursor.getColumnIndex("ChapterCode"))));
                    storeCategory.setFileUrl(( cursor.getString(cursor.getColumnIndex("ProductContentFileUrl"))));
                    storeCategory.setProductContentCode(( cursor.getString(cursor.getColumnIndex("ProductContentCode"))));
                    storeCategory.setDimension2(( cursor.getString(cursor.getColumnIndex("Dimension2"))));
                    storeCategory.setDimension2Value(( cursor.getString(cursor.getColumnIndex("Dimension2Value"))));
                    storeCategory.setDimension2Unit(( cursor.getString(cursor.getColumnIndex("Dimension2Unit"))));
                    storeCategory.setDimension3(( cursor.getString(cursor.getColumnIndex("Dimension3"))));
                    storeCategory.setDimension3Value(( cursor.getString(cursor.getColumnIndex("Dimension3Value"))));
                    storeCategory.setDimension3Unit(( cursor.getString(cursor.getColumnIndex("Dimension3Unit"))));
                    storeCategory.setTestStatus( cursor.getString(cursor.getColumnIndex("TestStatus")));
                    storeCategory.setSolutionStatus(( cursor.getString(cursor.getColumnIndex("SolutionStatus"))));
                    storeCategory.setTestCategoryName(( cursor.getString(cursor.getColumnIndex("TestCategoryName"))));
                    storeCategory.setContentAccessCount(( cursor.getString(cursor.getColumnIndex("ContentAccessCount"))));
                    storeCategory.setPaperTotalMarks(( cursor.getString(cursor.getColumnIndex("PaperTotalMarks"))));
                    storeCategory.setTestAttemptedCount(( cursor.getString(cursor.getColumnIndex("TestAttemptedCount"))));
                    storeCategory.setTotalRating(( cursor.getString(cursor.getColumnIndex("ProductContentTotalRating"))));
                    storeCategory.setRating(( cursor.getString(cursor.getColumnIndex("Rating"))));
                    // Boolean.parseBoolean is true only for "true" in any letter case; "1", null
                    // or any other text gives false.
                    storeCategory.setTextSolution(Boolean.valueOf(Boolean.parseBoolean(( cursor.getString(cursor.getColumnIndex("IsTextSolution"))))));
                    storeCategory.setAvSolution(Boolean.valueOf(Boolean.parseBoolean(( cursor.getString(cursor.getColumnIndex("IsAVSolution"))))));
                    storeCategory.setTestUpdated(Boolean.valueOf(intToBoolean(cursor.getInt(cursor.getColumnIndex("TestUpdateStatus")))));
                    storeCategory.setAvChanged( intToBoolean(cursor.getInt(cursor.getColumnIndex("ProductContentAVChanged"))));
                    storeCategory.setDownloadState(( cursor.getInt(cursor.getColumnIndex("ProductContentDownloadState"))));
                    // Long.parseLong throws on a null or non-numeric value. The exception ends the
                    // loop, and the list returns with only the rows built before it.
                    storeCategory.setVideoResumePosition(Long.parseLong( cursor.getString(cursor.getColumnIndex("ProductContentVidPlayResumePos"))));
                    storeCategory.setVideoResumeWindow(( cursor.getInt(cursor.getColumnIndex("ProductContentVidPlayResumeWindow"))));
                    // Each content row runs its own note query and revision check.
                    storeCategory.setNotes( getVNotes( (storeCategory.getProductContentCode()), userCode));
                    storeCategory.setHasRevision((hasRevision((storeCategory.getProductContentCode()), false)));
                    bundle.add(storeCategory);
                } while (cursor.moveToNext());
            }

        } catch (Exception e){
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return bundle;
    }

    /**
     * Returns this user's notes on one content item.
     */
    private ArrayList<Note> getVNotes(String contentId, String userCode) {

        // Note model to hold values from database and then return list
        ArrayList<Note> vNotelist = new ArrayList<>();
        // this will hold database cursor to pick the data
        Cursor cursor = null;
        // query for the user's notes on this content, skipping deleted ones

        String queryToVnote = "SELECT * FROM VNote" +
                " WHERE VnoteProductContentCode" +
                " = ? AND VnoteUserCode" +
                " =? AND VnoteMode <> 'del' ;";

        try {
            Note vNoteModel;
            cursor = this.openDatabase(2).rawQuery(
                    queryToVnote, new String[]{String.valueOf(contentId), String.valueOf(userCode)});
            if (cursor.moveToFirst()) {
                do {
                    // initiating  Note modal from the picked data
                    // and then adding to vNotelist.
                    vNoteModel = new Note();

                    vNoteModel.setNoteId(( cursor
                            .getString(cursor
                                    .getColumnIndex("VNoteID"))));
                    vNoteModel.setText(( cursor
                            .getString(cursor
                                    .getColumnIndex("VNoteText"))));
                    vNoteModel.setDateTime(( cursor
                            .getString(cursor
                                    .getColumnIndex("VnoteDatetime"))));
                    // Double.parseDouble throws on a null column, which ends the loop and returns
                    // the notes read so far.
                    vNoteModel.setSeekBarProgress(Double.parseDouble(( cursor
                            .getString(cursor
                                    .getColumnIndex("VnoteSeekBarProgress")))));
                    vNoteModel.setProductContentCode(( cursor
                            .getString(cursor
                                    .getColumnIndex("VnoteProductContentCode"))));

                    // Flags are stored as integers, and only the value 1 counts as true.
                    vNoteModel.setImportant(( cursor
                            .getInt(cursor
                                    .getColumnIndex("VnoteImportant")) == 1));

                    vNoteModel.setPosition(Double.parseDouble(( cursor
                            .getString(cursor
                                    .getColumnIndex("VnotePosition")))));

                    vNoteModel.setTotalDuration(Double.parseDouble(( cursor
                            .getString(cursor
                                    .getColumnIndex("VNoteTotalDuraton")))));

                    vNoteModel.setMode(( cursor

                            .getString(cursor
                                    .getColumnIndex("VnoteMode"))));

                    vNoteModel.setSynced(( cursor
                            .getInt(cursor
                                    .getColumnIndex("VnoteIsSynced")) == 1));
                    vNotelist.add(vNoteModel);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        return vNotelist;
    }
}
