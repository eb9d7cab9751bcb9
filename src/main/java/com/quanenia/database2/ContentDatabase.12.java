package com.quanenia.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.quanenia.api.DataStore;
import com.quanenia.model.Lesson;
import com.quanenia.model.Question;
import com.quanenia.model.TestResult;

import java.util.ArrayList;

// This file holds one portion of the ContentDatabase class: saving test results and
// revision, lesson and chapter queries. Members used here but declared elsewhere:
//   openDatabase(int), closeDatabase(), recordExists(String, String, String),
//   getChapterCompletion(String, String, String), getVNotes(String, String),
//   booleanToInt(boolean), intToBoolean(int)
public class ContentDatabase implements DataStore {

    final boolean readOnly;
    Context context;

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any quote inside, so the value
     * can be placed in WHERE text. A null value becomes the quoted text 'null'.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public void saveTestQuestionResults(TestResult testResult, SQLiteDatabase statement) {
        boolean partExist;
        // One try spans the whole loop, so an exception on one question skips every question after
        // it and the caller is not told. The database passed in is never closed here.
        try {
            for (int i = 0; i < testResult.getQuestionList().size(); i++) {
                ContentValues QuestionResult = new ContentValues();
                Question question = testResult.getQuestionList().get(i);
                // Only test types "02", "04" and "05" set an id column. Any other type still
                // builds the values but stores nothing.
                if (testResult.getTestType().equalsIgnoreCase("02")) {//EOM
                    QuestionResult.put("EOMTestResultDetailsId", question.getQuestionActivityID());
                    QuestionResult.put("EOMTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                } else if (testResult.getTestType().equalsIgnoreCase("04")) {//EOL
                    QuestionResult.put("EOLObjTestResultDetailsId", question.getQuestionActivityID());
                    QuestionResult.put("EOLObjTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                } else if (testResult.getTestType().equalsIgnoreCase("05")) {//EOC
                    QuestionResult.put("EOCObjTestResultDetailsId", question.getQuestionActivityID());
                    QuestionResult.put("EOCObjTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                }
                QuestionResult.put("StudentUserCode", testResult.getUserCode());
                QuestionResult.put("CenterCode", testResult.getCenterCode());
                QuestionResult.put("BatchCode", testResult.getBatchCode());
                QuestionResult.put("ProductCode", testResult.getProductCode());
                QuestionResult.put("ProductContentCode", testResult.getProductContentCode());
                QuestionResult.put("TestCode", testResult.getTestCode());
                QuestionResult.put("QuestionCode", testResult.getQuestionList().get(i).getQuestionCode());
                QuestionResult.put("IsQuestionSkipped", booleanToInt(question.getIsSkip()));
                QuestionResult.put("IsAnsweredCorrect", booleanToInt(question.getIsAnswerCorrect()));
                QuestionResult.put("AttemptedAnswer", question.getAttemptedAns());
                QuestionResult.put("QuestionMarks", testResult.getQuestionList().get(i).getRightAns());
                QuestionResult.put("QuestionMarksObtained", testResult.getMarksObtained());
                QuestionResult.put("QuestionDuration", testResult.getQuestionList().get(i).getQuestionDuration());
                QuestionResult.put("AnswerOrderSeq", testResult.getQuestionList().get(i).getUserAnswerOptionOrder());
                QuestionResult.put("AttemptedTestDate", testResult.getAttemptedTestDate());
                QuestionResult.put("IsSync", 1);
                if (testResult.getTestType().equalsIgnoreCase("02")) {//EOM
                    // An existing row for this activity id is kept as it is, not overwritten.
                    // CONFLICT_IGNORE also drops the insert if a table constraint is hit.
                    partExist = recordExists("EOMTestResultDetails", "EOMTestResultDetailsId", "EOMTestResultDetailsId = " + quote(question.getQuestionActivityID()) + ";");
                    if (!partExist) {
                        statement.insertWithOnConflict("EOMTestResultDetails", null, QuestionResult, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                } else if (testResult.getTestType().equalsIgnoreCase("04")) {//EOL
                    partExist = recordExists("EOLObjTestResultDetails", "EOLObjTestResultDetailsId", "EOLObjTestResultDetailsId = " + quote(question.getQuestionActivityID()) + ";");
                    if (!partExist) {
                        statement.insertWithOnConflict("EOLObjTestResultDetails", null, QuestionResult, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                } else if (testResult.getTestType().equalsIgnoreCase("05")) {//EOC
                    partExist = recordExists("EOCObjTestResultDetails", "EOCObjTestResultDetailsId", "EOCObjTestResultDetailsId = " + quote(question.getQuestionActivityID()) + ";");
                    if (!partExist) {
                        statement.insertWithOnConflict("EOCObjTestResultDetails", null, QuestionResult, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    public void saveTestScoreSummary(TestResult testResult, String attemptCount, String bestScore, SQLiteDatabase db) {
        boolean partExist;
        try {
            // There is one summary row per content, student, batch and centre. The same four keys
            // select the row to update below.
            partExist = recordExists("TestScoreSummaryDetails", "TestScoreSummaryDetailsId", "ProductContentCode =" + quote(testResult.getProductContentCode()) + " and StudentUserCode = " + quote(testResult.getUserCode()) + " and BatchCode =  " + quote(testResult.getBatchCode()) + " and CenterCode = " + quote(testResult.getCenterCode()) + ";");
            if (!partExist) {
                ContentValues summary = new ContentValues();
                summary.put("TestScoreSummaryDetailsId", testResult.getTestSummeryDetailId());
                summary.put("StudentUserCode", testResult.getUserCode());
                summary.put("CenterCode", testResult.getCenterCode());
                summary.put("BatchCode", testResult.getBatchCode());
                summary.put("ProductCode", testResult.getProductCode());
                summary.put("ProductContentCode", testResult.getProductContentCode());
                summary.put("TestCode", testResult.getTestCode());
                summary.put("TestActualDuration", testResult.getTestActualDuration());
                summary.put("TestTotalAttemptedDuration", testResult.getTestAttemptedDuration());
                summary.put("TestTotalMarks", testResult.getTestTotalMarks());
                summary.put("TotalMarksObtained", testResult.getMarksObtained());
                summary.put("TestAttemptedCount", attemptCount);
                summary.put("TestTotalQuestion", testResult.getTotalQuestion());
                summary.put("TotalSkipQuestionCount", testResult.getSkipQuestionCount());
                summary.put("TotalRightAnswerCount", testResult.getRightAnswerCount());
                summary.put("TotalWrongAnswerCount", testResult.getWrongAnswerCount());
                // On the first save, the first-attempt, last-attempt and best-score fields all
                // take this attempt's values.
                summary.put("FirstAttemptMarksObtained", testResult.getMarksObtained());
                summary.put("LastTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                summary.put("FirstTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                summary.put("TestBestScoreObtained",testResult.getMarksObtained());
                db.insertWithOnConflict("TestScoreSummaryDetails", null, summary, SQLiteDatabase.CONFLICT_IGNORE);

            } else {
                // Later saves leave the first-attempt fields alone. Attempt count and best score
                // come from the caller and are stored as given.
                ContentValues summary = new ContentValues();
                summary.put("TestTotalAttemptedDuration", testResult.getTestAttemptedDuration());
                summary.put("TotalMarksObtained", testResult.getMarksObtained());
                summary.put("TestAttemptedCount", attemptCount);
                summary.put("TotalSkipQuestionCount", testResult.getSkipQuestionCount());
                summary.put("TotalRightAnswerCount", testResult.getRightAnswerCount());
                summary.put("TotalWrongAnswerCount", testResult.getWrongAnswerCount());
                summary.put("LastTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                summary.put("TestBestScoreObtained",bestScore);
                // String.valueOf turns a null key into the text "null". That matches only a stored
                // "null" string, never SQL NULL.
                db.updateWithOnConflict("TestScoreSummaryDetails", summary, "ProductContentCode = ? and StudentUserCode = ? and BatchCode = ? and CenterCode = ?",
                        new String[]{String.valueOf(testResult.getProductContentCode()), String.valueOf(testResult.getUserCode()),
                                String.valueOf(testResult.getBatchCode()), String.valueOf(testResult.getCenterCode())},
                        SQLiteDatabase.CONFLICT_IGNORE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    @Override
    public void resetKey(String productContentCode) {
        // The argument is matched against TimeTableId. A scalar subquery used with = takes only
        // its first row; when no TimeTable row matches it yields NULL and nothing is deleted.
        String query = "Delete from CustomLessonPlan where  LPCode =           (select LessonPlanCode from TimeTable where TimeTableId = ?)";
        try {
            // Failures are swallowed, so the caller cannot tell whether any rows were removed.
            openDatabase(1).execSQL(query, new Object[]{String.valueOf(productContentCode)});
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }

    }

    @Override
    public String getCurrentUser() {
        Cursor c = null;
        String query;
        // This default is returned when DatabaseVersion is empty or the read fails. With several
        // rows, the last one wins.
        String className = "1.0";
        try {
            query = "select * From DatabaseVersion;";
            c = openDatabase(2).rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    className = c.getString(c.getColumnIndex("DBVersion"));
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
        return className;
    }

    @Override
    public String getSessionToken() {
        Cursor c = null;
        String query;
        // As in getCurrentUser, "$$" is kept unless a row supplies DBDelimeter, and with several
        // rows the last one wins.
        String className = "$$";
        try {
            query = "select * From DatabaseVersion;";
            c = openDatabase(2).rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    className = c.getString(c.getColumnIndex("DBDelimeter"));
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
        return className;
    }

    @Override
    public boolean hasItemForUser(Lesson item, String UserCode) {
        // Returns false only when an exception is thrown. An insert dropped by CONFLICT_IGNORE, or
        // an update that matched nothing, still counts as saved.
        boolean isSaved = true;
        try {
            SQLiteDatabase db = openDatabase(1);
            ContentValues values = new ContentValues();
            values.put("RevisionName", item.getRevisionName());
            values.put("ProductContentCode", item.getProductContentCode());
            values.put("SubjectCode", item.getSubjectCode());
            values.put("UserCode", UserCode);
            values.put("ThumbPath", item.getThumbPath());

            // Upsert keyed on content code and user. Sequence is not touched, so an updated entry
            // keeps its place in the list.
            if (!recordExists("Revision", "ProductContentCode", "ProductContentCode = " + quote(item.getProductContentCode()) + "  AND UserCode = " + quote(UserCode) + " ;")) {
                db.insertWithOnConflict("Revision", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                db.updateWithOnConflict("Revision", values, "ProductContentCode = ?  AND UserCode = ? ;",
                        new String[]{String.valueOf(item.getProductContentCode()), String.valueOf(UserCode)}, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            isSaved = false;
            e.printStackTrace();
        } finally {

            closeDatabase();

        }

        return isSaved;
    }

    @Override
    public ArrayList<Lesson> getItemsByType(String userCode, String subject) {
        String query;
        Cursor noteCount = null;
        ArrayList<Lesson> revisionArrayList = new ArrayList<Lesson>();
        try {
            // userCode is bound three times, for ChapterActivation, the activity summary and
            // Revision, then subject last; keep the argument array in this order if the
            // placeholders change. Left joins keep Revision rows that have no content, activation
            // or activity rows, with those columns null. Rows come back in Sequence order, as set
            // by updateProgress.
            query = "Select r.*, c.*,s.ContentAccessCount,s.VNotesData ,ca.status from Revision r left join ContentStructure c on c.ProductContentCode = r.ProductContentCode   left join ChapterActivation ca on ca.ChapterCode = c.ChapterCode  and ca.UserCode = ? left outer join ( select ProductContentCode, sum(ContentAccessCount) 'ContentAccessCount', Rating, VNotesData from StudentContentActivitySummaryDetails where StudentuserCode = ? group by ProductContentCode) s on c.ProductContentCode = s.ProductContentCode  where r.UserCode = ? and r.SubjectCode = ? order by r.Sequence";
            String user = String.valueOf(userCode);
            noteCount = openDatabase(2).rawQuery(query, new String[]{user, user, user, String.valueOf(subject)});

            if (noteCount.moveToFirst()) {
                do {
                    Lesson revision = new Lesson();
                    revision.setRevisionName(noteCount.getString(noteCount.getColumnIndex("RevisionName")));
                    revision.setProductContentCode(noteCount.getString(noteCount.getColumnIndex("ProductContentCode")));
                    revision.setSubjectCode((noteCount.getString(noteCount.getColumnIndex("SubjectCode"))));
                    revision.setAccessCount((noteCount.getString(noteCount.getColumnIndex("ContentAccessCount"))));
                    revision.setModuleCode(noteCount.getString(noteCount.getColumnIndex("ModuleCode")));
                    revision.setProductContentFileUrl(noteCount.getString(noteCount.getColumnIndex("ProductContentFileUrl")));
                    revision.setThumbPath(noteCount.getString(noteCount.getColumnIndex("ThumbPath")));
                    revision.setProductContentCode(noteCount.getString(noteCount.getColumnIndex("ProductContentCode")));
                    revision.setDimension2(noteCount.getString(noteCount.getColumnIndex("Dimension2")));
                    revision.setDimension2Value(noteCount.getString(noteCount.getColumnIndex("Dimension2Value")));
                    revision.setDimension2Unit(noteCount.getString(noteCount.getColumnIndex("Dimension2Unit")));
                    revision.setDimension3(noteCount.getString(noteCount.getColumnIndex("Dimension3")));
                    revision.setDimension3Value(noteCount.getString(noteCount.getColumnIndex("Dimension3Value")));
                    revision.setDimension3Unit(noteCount.getString(noteCount.getColumnIndex("Dimension3Unit")));
                    revision.setAvChanged(intToBoolean(noteCount.getInt(noteCount.getColumnIndex("ProductContentAVChanged"))));
                    revision.setVidDownloadStatus((noteCount.getInt(noteCount.getColumnIndex("ProductContentDownloadState"))));
                    // A null or non-numeric resume position throws here; the outer catch then ends
                    // the loop silently and only the rows built so far are returned.
                    revision.setVideoPlayedResumePosition(Long.parseLong((noteCount.getString(noteCount.getColumnIndex("ProductContentVidPlayResumePos")))));
                    revision.setVideoPlayedResumeWindow((noteCount.getInt(noteCount.getColumnIndex("ProductContentVidPlayResumeWindow"))));

                    revision.setVNotesList(getVNotes(revision.getProductContentCode(), userCode));
                    // Passing false keeps the database open. This runs while the outer cursor is
                    // still being read, and closing here would take the connection away from it.
                    revision.setRevisionAdded(hasRevision(revision.getProductContentCode(), false));

                    // Index 2 is the third column of r.*, so this read depends on the column order
                    // of the Revision table; reordering that table or the select list changes
                    // which value is tested.
                    String chapterCode = noteCount.getString(2);

                    if (TextUtils.isEmpty(chapterCode)) {
                        revision.setIsLocked(false);
                    } else {
                        // Status comes from the ChapterActivation join; when that join finds
                        // nothing, getInt reads the null as 0.
                        revision.setIsLocked(intToBoolean(noteCount.getInt(noteCount.getColumnIndex("Status"))));
                    }

                    revisionArrayList.add(revision);
                } while (noteCount.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (noteCount != null && !noteCount.isClosed()) {
                noteCount.close();
            }
            closeDatabase();
        }
        return revisionArrayList;
    }

    @Override
    public void setStringValue(String productContentCode, String UserCode) {
        // Removes only this user's entry for the content. Errors are swallowed.
        String query = "Delete from Revision where  ProductContentCode = ? and  UserCode = ? ";
        try {
            openDatabase(1).execSQL(query, new Object[]{String.valueOf(productContentCode), String.valueOf(UserCode)});
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
    }

    @Override
    public void updateProgress(int sequence, String revisionCode) {

        try {

            SQLiteDatabase db = openDatabase(1);
            ContentValues values = new ContentValues();
            values.put("Sequence", sequence);
            // Sets Sequence on every Revision row with this content code, for all users, since
            // UserCode is not part of the filter.
            db.updateWithOnConflict("Revision", values, "ProductContentCode = ?", new String[]{String.valueOf(revisionCode)}, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDatabase();
        }

    }

    // The database is closed afterwards only when isLocked is true.
    public boolean hasRevision(String productContentCode, boolean isLocked) {
        Cursor c = null;
        String query;


        try {
            query = "SELECT COUNT(ProductContentCode) FROM Revision WHERE ProductContentCode = ?;";


            c = openDatabase(2).rawQuery(query, new String[]{String.valueOf(productContentCode)});

            if (c.moveToFirst()) {
                int result;
                do {
                    try {
                        result = Integer.parseInt(c.getString(0));

                    } catch (Exception ignored) {
                        return false;
                    }
                    if (result > 0) {
                        return true;
                    }


                } while (c.moveToNext());

            }

            return false;
        } catch (Exception e) {
            return false;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();

            }
            if (isLocked) {
                closeDatabase();
            }
        }
    }

    @Override
    public float getScore(String userCode, String subject, String chapterCode) {
        return getChapterCompletion(userCode, subject, chapterCode);
    }

    @Override
    public String[] getStringArray(String subject) {
        // Both entries stay empty strings when no row matches. The argument is compared with the
        // chapter code, and with several rows the last one wins.
        String[] displayName = new String[]{"",""};
        String query = "select distinct c.ChapterDisplayName,s.SubjectDisplayName from ContentStructure cs inner join Chapter c on cs.ChapterCode = c.ChapterCode inner join Subject s on cs.SubjectCode = s.SubjectCode where c.ChapterCode = ?" ;
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, new String[]{String.valueOf(subject)});
            if (cursor.moveToFirst()) {
                do {
                    displayName[0] = cursor.getString(0);
                    displayName[1] = cursor.getString(1);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return displayName;
    }


    @Override
    public String[] getStringArrayFor(String productContentCode) {
        // Index 0 holds the module name, or the content name when there is none; index 1 holds the
        // subject name. The left join keeps content without a module, but content without a
        // matching subject gives no row.
        String[] displayName = new String[]{"",""};
        String query = "select distinct m.ModuleDisplayName,cs.ProductContentDisplayName,s.SubjectDisplayName from ContentStructure cs left join Module m on cs.ModuleCode = m.ModuleCode inner join Subject s on cs.SubjectCode = s.SubjectCode where cs.ProductContentCode = ?";
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, new String[]{String.valueOf(productContentCode)});
            if (cursor.moveToFirst()) {
                do {
                    // Falls back to the content display name when there is no module name
                    String str = cursor.getString(cursor.getColumnIndex("ModuleDisplayName"));
                    if (TextUtils.isEmpty(str)) {
                        str = cursor.getString(cursor.getColumnIndex("ProductContentDisplayName"));
                    }
                    displayName[0] = str;
                    displayName[1] = cursor.getString(cursor.getColumnIndex("SubjectDisplayName"));
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return displayName;
    }

    @Override
    public boolean hasValue(String productContentCode, int i) {
        // Returns true even when no ContentStructure row has this code; false only when an
        // exception is thrown.
        boolean isSaved = true;
        try {
            SQLiteDatabase db = openDatabase(1);
            ContentValues content = new ContentValues();
            content.put("ProductContentDownloadState", i);
            db.updateWithOnConflict("ContentStructure", content, "ProductContentCode = ?", new String[]{String.valueOf(productContentCode)}, SQLiteDatabase.CONFLICT_IGNORE);

        } catch (Exception e) {
            isSaved = false;
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return isSaved;
    }

}
