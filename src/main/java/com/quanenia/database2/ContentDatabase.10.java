package com.quanenia.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.quanenia.model.AnswerSheet;
import com.quanenia.model.AnswerSheetEntry;
import com.quanenia.model.CorrectionRecord;
import com.quanenia.model.TestResult;
import com.quanenia.model.Question;
import com.quanenia.api.DataStore;

import java.util.ArrayList;

/**
 * Implements DataStore over local SQLite tables. Each method opens the database and closes it
 * again in a finally block. Most failures are caught inside the method, so callers get an empty
 * list, a default object or a default flag instead of an exception.
 */
public class ContentDatabase implements DataStore {

    Context context;
    final boolean readOnly;

    @Override
    public ArrayList<CorrectionRecord> getItemsFor(String userCode, String productContentCode) {
        ArrayList<CorrectionRecord> items = new ArrayList<CorrectionRecord>();
        SQLiteDatabase db = null;

        // Only rows with IsSynced = 0 are returned. If productContentCode is null or empty, the
        // filter on it is dropped and every such row for the user comes back.
        String sqlQuery = "select * from SubjectiveTestScoreSummaryDetails where StudentUserCode = ? and IsSynced = 0 ";
        String[] args = new String[]{userCode};
        if (!TextUtils.isEmpty(productContentCode)) {
            sqlQuery = "select * from SubjectiveTestScoreSummaryDetails where StudentUserCode = ? and ProductContentCode = ? and IsSynced = 0 ";
            // The args array must match the number of placeholders in the query chosen above: one
            // or two.
            args = new String[]{userCode, productContentCode};
        }
        Cursor cursor = null;
        try {
            db = openDatabase(2);
            cursor = db.rawQuery(sqlQuery, args);

            // moveToFirst is false on an empty result, so an empty result set gives an empty list
            // rather than null.
            if (cursor.moveToFirst()) {
                do {
                    CorrectionRecord item = new CorrectionRecord();
                    item.setSubjPaperCorrectionSummaryId(cursor.getString(cursor.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    item.setTotalMarksScored(cursor.getString(cursor.getColumnIndex("TotalMarksScored")));
                    item.setCenterCode(cursor.getString(cursor.getColumnIndex("CenterCode")));
                    item.setBatchCode(cursor.getString(cursor.getColumnIndex("BatchCode")));
                    item.setProductCode(cursor.getString(cursor.getColumnIndex("ProductCode")));
                    item.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    item.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    item.setTestTypeCode(cursor.getString(cursor.getColumnIndex("TestTypeCode")));
                    item.setStudentUserCode(cursor.getString(cursor.getColumnIndex("StudentUserCode")));
                    item.setSubmissionDate(cursor.getString(cursor.getColumnIndex("SubmissionDate")));
                    item.setCorrectionDate(cursor.getString(cursor.getColumnIndex("CorrectionStartup")));
                    item.setTotalPaperMark(cursor.getString(cursor.getColumnIndex("TotalPaperMark")));
                    item.setCorrectBy(cursor.getString(cursor.getColumnIndex("CorrectBy")));
                    item.setCorrectionDate(cursor.getString(cursor.getColumnIndex("CorrectionDate")));
                    item.setCreatedOn(cursor.getString(cursor.getColumnIndex("CreatedOn")));
                    item.setCreatedBy(cursor.getString(cursor.getColumnIndex("CreatedBy")));
                    item.setModifiedOn(cursor.getString(cursor.getColumnIndex("ModifiedOn")));
                    item.setModifiedBy(cursor.getString(cursor.getColumnIndex("ModifiedBy")));
                    item.setIsDeleted(cursor.getInt(cursor.getColumnIndex("IsDeleted")));
                    items.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            // The cursor is closed before the database. This runs even when a read in the loop
            // threw.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return items;
    }

    @Override
    public ArrayList<AnswerSheetEntry> getEntryItems(String userCode) {
        ArrayList<AnswerSheetEntry> items = new ArrayList<AnswerSheetEntry>();
        SQLiteDatabase db = null;

        // Only rows with IsSynced = 1 are returned. The inner join drops any summary row whose
        // TestCode has no row in Test, so deleting a Test row through clearKey hides its summaries
        // here.
        String sqlQuery = "SELECT s.*,t.TestName FROM SubjectiveTestScoreSummaryDetails s INNER JOIN Test t ON s.TestCode = t.TestCode WHERE StudentUserCode = ? AND IsSynced = 1";

        Cursor cursor = null;
        try {
            db = openDatabase(2);
            cursor = db.rawQuery(sqlQuery, new String[]{userCode});

            if (cursor.moveToFirst()) {
                do {
                    AnswerSheetEntry item = new AnswerSheetEntry();
                    item.setSubjPaperCorrectionSummaryId(cursor.getString(cursor.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    item.setTotalMarksScored(cursor.getString(cursor.getColumnIndex("TotalMarksScored")));
                    item.setCenterCode(cursor.getString(cursor.getColumnIndex("CenterCode")));
                    item.setBatchCode(cursor.getString(cursor.getColumnIndex("BatchCode")));
                    item.setProductCode(cursor.getString(cursor.getColumnIndex("ProductCode")));
                    item.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    item.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    item.setTestTypeCode(cursor.getString(cursor.getColumnIndex("TestTypeCode")));
                    item.setStudentUserCode(cursor.getString(cursor.getColumnIndex("StudentUserCode")));
                    item.setSubmissionDate(cursor.getString(cursor.getColumnIndex("SubmissionDate")));
                    item.setCorrectionDate(cursor.getString(cursor.getColumnIndex("CorrectionStartup")));
                    item.setTotalPaperMark(cursor.getString(cursor.getColumnIndex("TotalPaperMark")));
                    item.setCorrectBy(cursor.getString(cursor.getColumnIndex("CorrectBy")));
                    item.setCorrectionDate(cursor.getString(cursor.getColumnIndex("CorrectionDate")));
                    item.setCreatedOn(cursor.getString(cursor.getColumnIndex("CreatedOn")));
                    item.setCreatedBy(cursor.getString(cursor.getColumnIndex("CreatedBy")));
                    item.setModifiedOn(cursor.getString(cursor.getColumnIndex("ModifiedOn")));
                    item.setModifiedBy(cursor.getString(cursor.getColumnIndex("ModifiedBy")));
                    item.setIsDeleted(cursor.getInt(cursor.getColumnIndex("IsDeleted")));
                    // TestName comes from the joined Test table. Every other field comes from the
                    // summary row.
                    item.setTestName(cursor.getString(cursor.getColumnIndex("TestName")));
                    items.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return items;
    }

    @Override
    public boolean isEntryPresent(AnswerSheetEntry entryItem) {
        try {
            SQLiteDatabase db;
            String sqlQuery = "";
            String tableName = null;
            String idColumn = null;
            // Answer sheet rows are deleted before the summary row. An exception in this loop
            // skips the summary delete below, because the catch sits outside the loop. An empty
            // answer sheet list deletes only the summary row.
            for (AnswerSheet item : entryItem.getAnswersheetList()) {

                // Test type 04 keeps its answer sheets in the EOL table, 05 and 06 in the EOC table
                if (entryItem.getTestTypeCode().equalsIgnoreCase("04")) {
                    tableName = "EOLSubjAnswersheetDetails";
                    idColumn = "EOLSubjPaperCorrectionAnswersheetId";
                } else if (entryItem.getTestTypeCode().equalsIgnoreCase("06") || entryItem.getTestTypeCode().equalsIgnoreCase("05")) {
                    tableName = "EOCSubAnswersheetDetails";
                    idColumn = "EOCSubjPaperCorrectionAnswersheetId";
                }

                sqlQuery = "DELETE FROM " + tableName + " WHERE "
                        + idColumn + " =" + item.getAnswersheetId();
                db = openDatabase(1);
                db.execSQL(sqlQuery);

            }
            String sqlTestTypeQuery = "DELETE FROM SubjectiveTestScoreSummaryDetails WHERE "
                    + "SubjPaperCorrectionSummaryId" + " = ?";
            db = openDatabase(1);
            db.execSQL(sqlTestTypeQuery, new Object[]{entryItem.getSubjPaperCorrectionSummaryId()});
        } catch (Exception e) {

        } finally {
            closeDatabase();
        }
        // The result is true whether or not any row was removed, because every failure above is
        // caught.
        return true;
    }

    @Override
    public CorrectionRecord getItemByCode(String id) {
        CorrectionRecord item = new CorrectionRecord();
        SQLiteDatabase db = null;

        String sqlQuery = "select * from SubjectiveTestScoreSummaryDetails where SubjPaperCorrectionSummaryId = ?";
        Cursor cursor = null;
        try {
            db = openDatabase(2);
            cursor = db.rawQuery(sqlQuery, new String[]{id});

            if (cursor.moveToFirst()) {
                do {
                    item.setSubjPaperCorrectionSummaryId(cursor.getString(cursor.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    item.setTotalMarksScored(cursor.getString(cursor.getColumnIndex("TotalMarksScored")));
                    item.setCenterCode(cursor.getString(cursor.getColumnIndex("CenterCode")));
                    item.setBatchCode(cursor.getString(cursor.getColumnIndex("BatchCode")));
                    item.setProductCode(cursor.getString(cursor.getColumnIndex("ProductCode")));
                    item.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    item.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    item.setTestTypeCode(cursor.getString(cursor.getColumnIndex("TestTypeCode")));
                    item.setStudentUserCode(cursor.getString(cursor.getColumnIndex("StudentUserCode")));
                    item.setSubmissionDate(cursor.getString(cursor.getColumnIndex("SubmissionDate")));
                    item.setCorrectionDate(cursor.getString(cursor.getColumnIndex("CorrectionStartup")));
                    item.setTotalPaperMark(cursor.getString(cursor.getColumnIndex("TotalPaperMark")));
                    item.setCorrectBy(cursor.getString(cursor.getColumnIndex("CorrectBy")));
                    item.setCorrectionDate(cursor.getString(cursor.getColumnIndex("CorrectionDate")));
                    item.setCreatedOn(cursor.getString(cursor.getColumnIndex("CreatedOn")));
                    item.setCreatedBy(cursor.getString(cursor.getColumnIndex("CreatedBy")));
                    item.setModifiedOn(cursor.getString(cursor.getColumnIndex("ModifiedOn")));
                    item.setModifiedBy(cursor.getString(cursor.getColumnIndex("ModifiedBy")));
                    item.setIsDeleted(cursor.getInt(cursor.getColumnIndex("IsDeleted")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return item;
    }

    @Override
    public ArrayList<AnswerSheet> getTotalsFor(String flag, String id) {
        ArrayList<AnswerSheet> items = new ArrayList<AnswerSheet>();
        SQLiteDatabase db = null;

        String tableName = null;
        String idColumn = null;

        // This runs before the try, so a null flag throws to the caller instead of returning an
        // empty list.
        if (flag.equalsIgnoreCase("04")) {
            tableName = "EOLSubjAnswersheetDetails";
            idColumn = "EOLSubjPaperCorrectionAnswersheetId";
        } else if (flag.equalsIgnoreCase("06") || flag.equalsIgnoreCase("05")) {
            tableName = "EOCSubAnswersheetDetails";
            idColumn = "EOCSubjPaperCorrectionAnswersheetId";
        }

        String sqlQuery = "select * from " + tableName + " where SubjPaperCorrectionSummaryId = ? and IsSynced = 0";
        Cursor cursor = null;
        try {
            db = openDatabase(2);
            cursor = db.rawQuery(sqlQuery, new String[]{id});

            if (cursor.moveToFirst()) {
                do {
                    AnswerSheet item = new AnswerSheet();
                    // The id column is read as an int and handed on as its decimal string, for
                    // example 17 becomes "17".
                    item.setAnswersheetId(String.valueOf(cursor.getInt(cursor.getColumnIndex(idColumn))));
                    item.setSubjPaperCorrectionSummaryId(cursor.getString(cursor.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    item.setAnswersheetImagePath(cursor.getString(cursor.getColumnIndex("AnswersheetImagePath")));
                    item.setAnswersheetImageName(cursor.getString(cursor.getColumnIndex("AnswersheetImageName")));
                    item.setCorrectionDetails(cursor.getString(cursor.getColumnIndex("CorrectionDetails")));
                    // parseInt throws on a null or non-numeric value. The outer catch then ends
                    // the loop, and the list holds only the rows read before that one.
                    item.setSheetSequenceNo(Integer.parseInt(cursor.getString(cursor.getColumnIndex("SheetSequenceNo"))));
                    item.setSheetSequenceName(Integer.parseInt(cursor.getString(cursor.getColumnIndex("SheetSequenceName"))));
                    item.setCreatedOn(cursor.getString(cursor.getColumnIndex("CreatedOn")));
                    item.setCreatedBy(cursor.getString(cursor.getColumnIndex("CreatedBy")));
                    item.setModifiedOn(cursor.getString(cursor.getColumnIndex("ModifiedOn")));
                    item.setModifiedBy(cursor.getString(cursor.getColumnIndex("ModifiedBy")));
                    item.setIsDeleted(cursor.getInt(cursor.getColumnIndex("IsDeleted")));
                    item.setIsSynced(cursor.getInt(cursor.getColumnIndex("IsSynced")));
                    item.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    item.setTestTypeCode(cursor.getString(cursor.getColumnIndex("TestTypeCode")));

                    items.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return items;
    }

    @Override
    public void deleteKey(String testTimetableId) {
        SQLiteDatabase db = null;
        String sqlQuery = "Delete from TimeTable where TimeTableId = ?";
        try {
            db = openDatabase(1);
            db.execSQL(sqlQuery, new Object[]{testTimetableId});
        } catch (Exception e) {

        } finally {
            closeDatabase();
        }
    }

    @Override
    public void clearKey(String id) {
        SQLiteDatabase db = null;

        String sqlQuery = "Delete from Test where TestCode = ?";
        try {
            db = openDatabase(1);
            db.execSQL(sqlQuery, new Object[]{id});
        } catch (Exception e) {

        } finally {
            closeDatabase();
        }
    }

    @Override
    public String getFieldValue(String val, String id, String code, String stringValue) {
        // This open is outside the try, so a failure here reaches the caller.
        SQLiteDatabase db = openDatabase(1);
        ContentValues values = new ContentValues();
        try {
            values = new ContentValues();
            String tableName = null;
            values.put("SubjPaperCorrectionSummaryId", val);

            if (code.equalsIgnoreCase("04")) {
                tableName = "EOLSubjAnswersheetDetails";
            }else if(code.equalsIgnoreCase("06") || code.equalsIgnoreCase("05"))
            {
                tableName = "EOCSubAnswersheetDetails";
            }
            // An unrecognised code leaves tableName null, and neither table is touched.
            if (!TextUtils.isEmpty(tableName)) {
                // With CONFLICT_IGNORE, a row whose update would break a constraint is left as it
                // was, and no exception is raised.
                db.updateWithOnConflict(tableName, values, "TestCode = ? AND CreatedBy = ?",
                        new String[]{id, stringValue}, SQLiteDatabase.CONFLICT_IGNORE);
                db.updateWithOnConflict("SubjectiveTestScoreSummaryDetails", values, "TestCode = ? AND StudentUserCode = ?",
                        new String[]{id, stringValue}, SQLiteDatabase.CONFLICT_IGNORE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
        return val;
    }

    @Override
    public String getDisplayName(String displayLabeling, String id, String key, String code) {
        SQLiteDatabase db = openDatabase(1);
        ContentValues values = new ContentValues();
        try {
            values = new ContentValues();
            String tableName = null, keyValue = null;
            values.put("SubjAnswersheetServerId", key);
            values.put("IsSynced", 1);

            if (code.equalsIgnoreCase("04")) {
                tableName = "EOLSubjAnswersheetDetails";
                keyValue = "EOLSubjPaperCorrectionAnswersheetId";
            }else if(code.equalsIgnoreCase("06") || code.equalsIgnoreCase("05"))
            {
                tableName = "EOCSubAnswersheetDetails";
                keyValue = "EOCSubjPaperCorrectionAnswersheetId";
            }

            if (!TextUtils.isEmpty(tableName)) {
                db.updateWithOnConflict(tableName, values, keyValue + " = ? and SubjPaperCorrectionSummaryId = ?",
                        new String[]{id, displayLabeling}, SQLiteDatabase.CONFLICT_IGNORE);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
        return key;
    }

    @Override
    public Boolean getFlag(String id, String code) {
        String sqlQuery = "";
        String tableName = null;

        if (code.equalsIgnoreCase("04")) {
            tableName = "EOLSubjAnswersheetDetails";
        }else if(code.equalsIgnoreCase("06") || code.equalsIgnoreCase("05"))
        {
            tableName = "EOCSubAnswersheetDetails";
        }
        Cursor cursor = null;
        boolean isSynced = true;
        sqlQuery = "Select SubjAnswersheetServerId from " + tableName + " where SubjPaperCorrectionSummaryId = ?";

        SQLiteDatabase db = null;
        try {
            db = openDatabase(2);
            cursor = db.rawQuery(sqlQuery, new String[]{id});
            if (cursor.moveToFirst()) {
                do {
                    if (TextUtils.isEmpty(cursor.getString(0))) {
                        isSynced = false;
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return isSynced;
    }

    @Override
    public Boolean getStoredFlag(String key, String stringValue) {
        String sqlQuery = "";
        String tableName = null;
        tableName = "SubjectiveTestScoreSummaryDetails";

        Cursor cursor = null;
        boolean isSynced = false;
        sqlQuery = "Select SubjPaperCorrectionSummaryId from " + tableName + " where TestCode = ? AND StudentUserCode = ? AND IsSynced = 1";

        SQLiteDatabase db = null;
        try {
            db = openDatabase(2);
            cursor = db.rawQuery(sqlQuery, new String[]{key, stringValue});
            if (cursor.moveToFirst()) {
                do {
                    if (!TextUtils.isEmpty(cursor.getString(0))) {
                        isSynced = true;
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return isSynced;
    }

    @Override
    public void updateRecord(String tableName, String keyColumn, String getId, String updateValue) {
        SQLiteDatabase db = openDatabase(1);
        ContentValues values = new ContentValues();
        try {
            values = new ContentValues();
            values.put(updateValue, 1);
            db.updateWithOnConflict(tableName, values, keyColumn + " = ?", new String[]{getId}, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    @Override
    public void saveEntries(String tableName, String keyColumn, String getId, String updateValue, String key) {
        SQLiteDatabase db = openDatabase(1);
        ContentValues values = new ContentValues();
        try {
            values = new ContentValues();
            values.put(updateValue, key);

            db.updateWithOnConflict(tableName, values, keyColumn + " = ?", new String[]{getId}, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    @Override
    public void updateEntry(TestResult testResult, String detailId) {

        SQLiteDatabase db = null;
        String tableName = null, idenify = null;

        // getTestType is read before the try, so a null type throws to the caller. Any type other
        // than 02, 04, 05 or 06 leaves tableName null.
        if (testResult.getTestType().equalsIgnoreCase("02")) {
            tableName = "EOMTestResultDetails";
            idenify = "EOMTestResultDetailsId";
        } else if (testResult.getTestType().equalsIgnoreCase("04")) {
            tableName = "EOLObjTestResultDetails";
            idenify = "EOLObjTestResultDetailsId";
        } else if (testResult.getTestType().equalsIgnoreCase("06") || testResult.getTestType().equalsIgnoreCase("05")) {
            tableName = "EOCObjTestResultDetails";
            idenify = "EOCObjTestResultDetailsId";
        }
        db = openDatabase(1);
        try {

            ContentValues cv = new ContentValues();
            cv.put("IsSync", 1);

            ArrayList<Question> questionList = testResult.getQuestionList();
            // Each question row is matched by its question activity id in the id column of the
            // chosen table.
            for (int i = 0; i < questionList.size(); i++) {
                db.updateWithOnConflict(tableName, cv, idenify + " = ?",
                        new String[]{String.valueOf(questionList.get(i).getQuestionActivityID())}, SQLiteDatabase.CONFLICT_IGNORE);
            }

            db.updateWithOnConflict("TestScoreIndividualDetails", cv, "TestScoreIndividualDetailsId = ?",
                    new String[]{String.valueOf(testResult.getTestScoreIndividualId())}, SQLiteDatabase.CONFLICT_IGNORE);
            if(!TextUtils.isEmpty(detailId)) {
                // detailId is added to cv only after the question and individual rows are written.
                // Moving this put earlier would also write TestScoreSummaryDetailsId into those
                // tables.
                cv.put("TestScoreSummaryDetailsId", detailId);
                // The summary row is found by its current id from testResult, and that id is
                // replaced by detailId while IsSync is set to 1. An empty or null detailId skips
                // this step.
                db.updateWithOnConflict("TestScoreSummaryDetails", cv, "TestScoreSummaryDetailsId = ?",
                        new String[]{String.valueOf(testResult.getTestSummeryDetailId())}, SQLiteDatabase.CONFLICT_IGNORE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

}
