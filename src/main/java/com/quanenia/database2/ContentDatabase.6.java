package com.quanenia.database2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quanenia.api.DataStore;
import com.quanenia.model.AnswerSheet;
import com.quanenia.model.TestDetail;
import com.quanenia.model.Module;
import com.quanenia.model.ContentItem;

import java.util.ArrayList;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;

/**
 * DataStore backed by raw SQLite queries. Methods catch every exception and return a default
 * instead: an empty list, null or 0. Callers cannot tell "no data" from "query failed".
 */
public class ContentDatabase implements DataStore {
    final boolean configFlag;
    Context context;

    /**
     * Returns content rows for a lesson plan. LPC ids filter by LessonPlanCode; DLP ids filter by
     * the ProductContentCodes of lessonPlanMasterCodes. HOME keeps content types 01 and 05, while
     * CLASS keeps location CLOC02. The list is then padded with placeholders up to the number of
     * requested codes.
     */
    @Override
    public ArrayList<ContentItem> getMergedEntries(String LessonPlanId, AppConstants.ViewMode viewMode, String productCode, String contenttype, String moduleType, ArrayList<ContentItem> lessonPlanMasterCodes) {
        String query = "";
        ArrayList<String> queryArgs = new ArrayList<>();
        if (viewMode == AppConstants.ViewMode.HOME) {
            // LessonPlanId must be non-null: contains() runs before the try, so a null throws to
            // the caller. If no branch matches, query stays empty and the failure is swallowed by
            // the catch below.
            if (LessonPlanId.contains("LPC")) {
                query = "select c.*, t.TestStatus,t.SolutionStatus, t.TestAttemptedCount, test.PaperTotalMarks, m.ModuleDisplayName, test.IsTextSolution, test.IsAVSolution ,test.TestUpdateStatus from ContentStructure  c " +
                        " inner join Module m on c.ModuleCode = m.ModuleCode" +
                        " left outer join TestScoreSummaryDetails t on c.ProductContentCode = t.ProductContentCode" +
                        " left outer join Test test on c.TestCode = test.TestCode " +
                        " where c.LessonPlanCode = ? and ContentTypeCode in ('01', '05') order by ContentTypeCode,ProductContentDisplayName;";
                queryArgs.add(LessonPlanId);
            } else if (LessonPlanId.contains("DLP") && lessonPlanMasterCodes != null && lessonPlanMasterCodes.size() > 0) {
                String productCodes = "";
                // Builds one placeholder per code and adds the arguments in the same order. For
                // example, 3 codes give "?,?,?" with 3 bound values, so the IN list always matches
                // queryArgs in count.
                for (int i = 0; i < lessonPlanMasterCodes.size(); i++) {
                    if (i == lessonPlanMasterCodes.size() - 1) {
                        productCodes += "?";
                    } else {
                        productCodes += "?,";
                    }
                    queryArgs.add(String.valueOf(lessonPlanMasterCodes.get(i).getProductContentCode()));
                }
                if (!(TextUtils.isEmpty(productCodes))) {
                    query = "select c.*, t.TestStatus,t.SolutionStatus, t.TestAttemptedCount, test.PaperTotalMarks, case when m.ModuleDisplayName is null then test.testname else m.ModuleDisplayName end ModuleDisplayName, test.IsTextSolution, test.IsAVSolution, test.TestUpdateStatus from ContentStructure  c  " +
                            "  left join Module m on c.ModuleCode = m.ModuleCode " +
                            " left outer join TestScoreSummaryDetails t on c.ProductContentCode = t.ProductContentCode" +
                            " left outer join Test test on c.TestCode = test.TestCode  " +
                            " where  ContentTypeCode in ('01', '05') and   c.ProductContentCode in (" + productCodes + ") " +
                            " order by ContentTypeCode,ProductContentDisplayName";
                }
            }
        } else if (viewMode == AppConstants.ViewMode.CLASS) {
            if (LessonPlanId.contains("LPC")) {
                query = "select c.*, t.TestStatus,t.SolutionStatus, t.TestAttemptedCount, test.PaperTotalMarks,  test.IsTextSolution, test.IsAVSolution,test.TestUpdateStatus from ContentStructure  c" +
                        " left outer join  TestScoreSummaryDetails t on c.ProductContentCode = t.ProductContentCode " +
                        "left outer join Test test on c.TestCode = test.TestCode  " +
                        " where c.LessonPlanCode = ?" +
                        " and  ContentLocationCode = 'CLOC02'";
                queryArgs.add(LessonPlanId);
            } else if (LessonPlanId.contains("DLP") && lessonPlanMasterCodes != null && lessonPlanMasterCodes.size() > 0) {
                String productCodes = "";
                for (int i = 0; i < lessonPlanMasterCodes.size(); i++) {
                    if (i == lessonPlanMasterCodes.size() - 1) {
                        productCodes += "?";
                    } else {
                        productCodes += "?,";
                    }
                    queryArgs.add(String.valueOf(lessonPlanMasterCodes.get(i).getProductContentCode()));
                }
                if (!(TextUtils.isEmpty(productCodes))) {
                    query = "select c.*, t.TestStatus,t.SolutionStatus, t.TestAttemptedCount, test.PaperTotalMarks,  test.IsTextSolution, test.IsAVSolution,test.TestUpdateStatus from ContentStructure  c " +
                            " left outer join TestScoreSummaryDetails t on c.ProductContentCode = t.ProductContentCode " +
                            "left outer join Test test on c.TestCode = test.TestCode  " +
                            " where c.ProductContentCode in (" + productCodes + ") and  ContentLocationCode = 'CLOC02'";
                }
            }
        }
        ArrayList<ContentItem> contentItemArrayList = new ArrayList<>();
        SQLiteDatabase db;
        Cursor cursor = null;
        try {
            db = this.openDatabase(2);
            cursor = db.rawQuery(query, queryArgs.toArray(new String[0]));

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentItem contentItem = new ContentItem();
                    try {
                        // The CLASS queries do not join Module. Unless ContentStructure itself has
                        // a ModuleDisplayName column, getColumnIndex returns -1 and getString
                        // throws. The catch then falls back to the content's own
                        // ProductContentDisplayName.
                        contentItem.setDisplayName(cursor.getString(cursor.getColumnIndex("ModuleDisplayName")));
                    } catch (Exception e) {
                        contentItem.setDisplayName(cursor.getString(cursor.getColumnIndex("ProductContentDisplayName")));
                    }
                    contentItem.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    contentItem.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    contentItem.setContentTypeCode(cursor.getString(cursor.getColumnIndex("ContentTypeCode")));
                    contentItem.setChapterCode(cursor.getString(cursor.getColumnIndex("ChapterCode")));
                    contentItem.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    contentItem.setDimension2(cursor.getString(cursor.getColumnIndex("Dimension2")));
                    contentItem.setDimension2Value(cursor.getString(cursor.getColumnIndex("Dimension2Value")));
                    contentItem.setDimension2Unit(cursor.getString(cursor.getColumnIndex("Dimension2Unit")));
                    contentItem.setDimension3(cursor.getString(cursor.getColumnIndex("Dimension3")));
                    contentItem.setDimension3Value(cursor.getString(cursor.getColumnIndex("Dimension3Value")));
                    contentItem.setDimension3Unit(cursor.getString(cursor.getColumnIndex("Dimension3Unit")));
                    contentItem.setTestCategoryName(cursor.getString(cursor.getColumnIndex("TestCategoryName")));
                    contentItem.setProductContentFileUrl(cursor.getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    contentItem.setTestAttemptedCount(cursor.getString(cursor.getColumnIndex("TestAttemptedCount")));
                    contentItem.setPaperTotalMarks(cursor.getString(cursor.getColumnIndex("PaperTotalMarks")));
                    contentItem.setIsAssessment(cursor.getString(cursor.getColumnIndex("IsAssessment")));
                    contentItem.setTestStatus(cursor.getString(cursor.getColumnIndex("TestStatus")));
                    contentItem.setSolutionStatus(cursor.getString(cursor.getColumnIndex("SolutionStatus")));
                    // parseBoolean is true only for "true", ignoring case. "1", null or any other
                    // text gives false.
                    contentItem.setTextSolution(Boolean.valueOf(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsTextSolution")))));
                    contentItem.setAvSolution(Boolean.valueOf(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsAVSolution")))));
                    // Rows with no matching Test read NULL here, which getInt returns as 0.
                    contentItem.setTestUpdated(Boolean.valueOf(intToBoolean(cursor.getInt(cursor.getColumnIndex("TestUpdateStatus")))));
                    contentItemArrayList.add(contentItem);
                } while (cursor.moveToNext());
            }
            // Pad with "NotAvailable" placeholders for requested codes that had no matching row
            if (lessonPlanMasterCodes.size() != contentItemArrayList.size()) {
                int tempcount = lessonPlanMasterCodes.size() - contentItemArrayList.size();
                for (int i = 1; i <= tempcount; i++) {
                    ContentItem temp = new ContentItem();
                    temp.setProductContentCode("NotAvailable");
                    // Placeholders carry IsAssessment "0" in HOME mode and "1" in every other
                    // mode.
                    if (viewMode == AppConstants.ViewMode.HOME) {
                        temp.setIsAssessment("0");
                    } else
                        temp.setIsAssessment("1");
                    contentItemArrayList.add(temp);
                }
            }
        } catch (Exception ex) {

        } finally {
            // Runs on success and failure alike, so the cursor and database are released even when
            // a row fails to parse.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return contentItemArrayList;
    }

    @Override
    public TestDetail getRecordById(String testcode) {

        // IsDeleted is compared as the text '0'.
        String query = "select * from Test where TestCode = ? and IsDeleted = '0'";
        TestDetail questionDetailModel = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.openDatabase(2);
            cursor = db.rawQuery(query, new String[]{String.valueOf(testcode)});
            // Every matching row overwrites the model, so only the last row survives. Null is
            // returned when nothing matches or the query fails.
            if (cursor.moveToFirst()) {
                do {
                    questionDetailModel = new TestDetail();
                    questionDetailModel.setSubjectiveTestHtml(cursor.getString(cursor.getColumnIndex("SubjectiveTestHtml")));
                    questionDetailModel.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    questionDetailModel.setPaperQuestionCode(cursor.getString(cursor.getColumnIndex("PaperQuestionCode")));
                    questionDetailModel.setPaperTotalMarks(cursor.getString(cursor.getColumnIndex("PaperTotalMarks")));
                    questionDetailModel.setTextSolution(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsTextSolution"))));
                    questionDetailModel.setAvSolution(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsAVSolution"))));

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return questionDetailModel;
    }

    @Override
    public ArrayList<AnswerSheet> getTotals(String testType, String testCode, String studentUserCode) {

        String tableName = null, columnName = "";
        // testType must be non-null; a null throws here, before the try, and reaches the caller.
        if (testType.equalsIgnoreCase("04")) {
            tableName = "EOLSubjAnswersheetDetails";
            columnName = "EOLSubjPaperCorrectionAnswersheetId";
        } else if (testType.equalsIgnoreCase("06") || testType.equalsIgnoreCase("05")) {
            tableName = "EOCSubAnswersheetDetails";
            columnName = "EOCSubjPaperCorrectionAnswersheetId";
        }
        // The table name is concatenated because SQL placeholders cannot bind identifiers. Only
        // the two fixed names chosen above can reach it. Any other testType leaves tableName null,
        // the query fails inside the try, and an empty list comes back.
        String query = "select c.* from " + tableName + " c " +
                " left outer join SubjectiveTestScoreSummaryDetails s on c.SubjPaperCorrectionSummaryId = s.SubjPaperCorrectionSummaryId" +
                " where c.TestCode = ?" + " and s.StudentUserCode = ? ORDER BY c.SheetSequenceNo;";
        ArrayList<AnswerSheet> totals = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.openDatabase(2);
            cursor = db.rawQuery(query, new String[]{String.valueOf(testCode), String.valueOf(studentUserCode)});
            if (cursor.moveToFirst()) {
                do {
                    AnswerSheet total = new AnswerSheet();
                    // The id is read as an integer and stored as text. A NULL id becomes "0".
                    total.setAnswersheetId(cursor.getInt(cursor.getColumnIndex(columnName)) + "");
                    total.setAnswersheetImagePath(cursor.getString(cursor.getColumnIndex("AnswersheetImagePath")));
                    total.setAnswersheetImageName(cursor.getString(cursor.getColumnIndex("AnswersheetImageName")));
                    total.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    total.setTestTypeCode(cursor.getString(cursor.getColumnIndex("TestTypeCode")));
                    // parseInt throws on NULL or non-numeric text. This ends the loop, and only
                    // the sheets read before that row are returned.
                    total.setSheetSequenceNo(Integer.parseInt(cursor.getString(cursor.getColumnIndex("SheetSequenceNo"))));
                    total.setSheetSequenceName(Integer.parseInt(cursor.getString(cursor.getColumnIndex("SheetSequenceName"))));
                    total.setSubjPaperCorrectionSummaryId(cursor.getString(cursor.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    total.setCorrectionDetails(cursor.getString(cursor.getColumnIndex("CorrectionDetails")));
                    total.setIsSynced(cursor.getInt(cursor.getColumnIndex("IsSynced")));
                    total.setCreatedOn(cursor.getString(cursor.getColumnIndex("CreatedOn")));
                    total.setCreatedBy(cursor.getString(cursor.getColumnIndex("CreatedBy")));
                    total.setModifiedOn(cursor.getString(cursor.getColumnIndex("ModifiedOn")));
                    total.setModifiedBy(cursor.getString(cursor.getColumnIndex("ModifiedBy")));
                    totals.add(total);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return totals;
    }

    /**
     * Returns the ContentAccessCount for one student, batch, centre and content combination.
     */
    @Override
    public int countRecords(String ProductContentcode, String StudentUserCode, String BatchUserCode, String CenterUserCode) {
        //StudentContentActivitySummaryDetails

        String query = "select ContentAccessCount from StudentContentActivitySummaryDetails where " +
                "ProductContentCode = ? and StudentUserCode = ?" +
                "  and BatchCode = ?  and CenterCode = ? ;";
        int contentcount = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.openDatabase(2);
            cursor = db.rawQuery(query, new String[]{String.valueOf(ProductContentcode), String.valueOf(StudentUserCode),
                    String.valueOf(BatchUserCode), String.valueOf(CenterUserCode)});
            // Only the first matching row is read; 0 is returned when there is none or on error.
            if (cursor.moveToFirst()) {
                contentcount = AppUtils.toInt(cursor.getString(cursor.getColumnIndex("ContentAccessCount")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return contentcount;
    }

    @Override
    public ArrayList<Module> getFilteredRecords(String chaptercode, String subjectcode, String topiccode, String module, String studentusercode) {
        ArrayList<Module> modulelist = new ArrayList<>();
        String query = "";
        String[] queryArgs;
        // module must be non-null; equals() on null throws before the try.
        if (module.equals("subtopic")) {
            // With GROUP BY, SQLite takes the non-aggregated columns, including
            // sa.ContentAccessCount, from one row of each group. A module's accessed flag
            // therefore rests on that single row.
            query = "select distinct CS.ChapterCode,cs.LessonPlanCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode,CS.ProductContentAVChanged,CS.ProductContentDownloadState,CS.ProductContentVidPlayResumeWindow,CS.ProductContentVidPlayResumePos, M.ModuleDisplayName , sa.ContentAccessCount " +
                    "from ContentStructure CS " +
                    "inner join Module M  on CS.ModuleCode = M.ModuleCode and (CS.ModuleCode!=null or CS.ModuleCode != '') and CS.ChapterCode = ?  and TopicCode= ? and CS.SubTopicCode = ? and cs.IsDeleted =0 and CS.ContentTypeCode = '01' " +
                    " left join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode  and  sa.StudentUserCode = ? " +
                    " group by CS.ChapterCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode" +
                    " order by M.ModuleSequenceNo;";
            // Values bind to the placeholders by position. The second value fills TopicCode, the
            // third SubTopicCode and the last sa.StudentUserCode, so reordering either the SQL or
            // this array changes what is matched.
            queryArgs = new String[]{String.valueOf(chaptercode), String.valueOf(subjectcode), String.valueOf(topiccode), String.valueOf(studentusercode)};

        } else if (module.equals("topic")) {
            query = "select distinct CS.ChapterCode,cs.LessonPlanCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode,CS.ProductContentAVChanged,CS.ProductContentDownloadState,CS.ProductContentVidPlayResumeWindow,CS.ProductContentVidPlayResumePos, M.ModuleDisplayName , sa.ContentAccessCount " +
                    "from ContentStructure CS " +
                    "inner join Module M on CS.ModuleCode = M.ModuleCode and (CS.ModuleCode!=null or CS.ModuleCode!='')  and (CS.SubTopicCode=null or CS.SubTopicCode='') and CS.ChapterCode = ? and TopicCode= ? and cs.IsDeleted ='0' and CS.ContentTypeCode = '01' " +
                    " left join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode  and  sa.StudentUserCode = ? " +
                    " group by CS.ChapterCode,CS.TopicCode,CS.ModuleCode" +
                    " order by M.ModuleSequenceNo";
            queryArgs = new String[]{String.valueOf(chaptercode), String.valueOf(subjectcode), String.valueOf(studentusercode)};

        } else if (module.equals("chapter")) {
            query = "select distinct CS.ChapterCode,cs.LessonPlanCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode,CS.ProductContentAVChanged,CS.ProductContentDownloadState ,CS.ProductContentVidPlayResumeWindow,CS.ProductContentVidPlayResumePos, M.ModuleDisplayName , sa.ContentAccessCount " +
                    "from ContentStructure CS " +
                    "inner join Module M on CS.ModuleCode = M.ModuleCode and (CS.TopicCode=null or CS.TopicCode='') and (CS.ModuleCode!=null or CS.ModuleCode!='') and CS.ChapterCode = ? and cs.IsDeleted ='0' and CS.ContentTypeCode = '01' " +
                    "left join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode and sa.StudentUserCode = ? " +
                    "group by CS.ChapterCode,CS.ModuleCode " +
                    "order by M.ModuleSequenceNo";
            queryArgs = new String[]{String.valueOf(chaptercode), String.valueOf(studentusercode)};
        } else {
            // Keeps only chapters with no ChapterActivation row or with Status 0. Matching on the
            // display name spans all chapters of the subject.
            query = "select distinct CS.ChapterCode,cs.LessonPlanCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode,CS.ProductContentAVChanged,CS.ProductContentDownloadState ,CS.ProductContentVidPlayResumeWindow,CS.ProductContentVidPlayResumePos, M.ModuleDisplayName, sa.ContentAccessCount " +
                    "from ContentStructure CS " +
                    "inner join Module M on CS.ModuleCode = M.ModuleCode and (CS.ModuleCode!=null or CS.ModuleCode!='') and cs.IsDeleted ='0' and M.ModuleDisplayName like ?  " +
                    "and CS.SubjectCode = ? and CS.ContentTypeCode = '01'  " +
                    "left join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode  and  sa.StudentUserCode = ?  " +
                    "left join ChapterActivation ca on ca.ChapterCode = CS.ChapterCode " +
                    "where ca.ChapterCode is null or ca.Status = 0  " +
                    "group by CS.ChapterCode,CS.ModuleCode " +
                    "order by M.ModuleSequenceNo";
            // chaptercode is used here as a substring pattern on ModuleDisplayName. For example,
            // "alg" becomes "%alg%". Any % or _ inside the value also acts as a wildcard.
            queryArgs = new String[]{"%" + chaptercode + "%", String.valueOf(subjectcode), String.valueOf(studentusercode)};
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.openDatabase(2);
            cursor = db.rawQuery(query, queryArgs);
            if (cursor.moveToFirst()) {
                do {
                    Module modulemodel = new Module();
                    modulemodel.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    modulemodel.setModuleDisplayName(cursor.getString(cursor.getColumnIndex("ModuleDisplayName")));
                    String countcode = cursor.getString(cursor.getColumnIndex("ContentAccessCount"));
                    // A missing activity row gives NULL, and that, an empty string or "0" all
                    // count as not accessed.
                    if (!TextUtils.isEmpty(countcode) && !countcode.equals("0")) {
                        modulemodel.setAccessed(true);
                    } else {
                        modulemodel.setAccessed(false);
                    }
                    modulemodel.setAvChanged(intToBoolean(cursor.getInt(cursor.getColumnIndex("ProductContentAVChanged"))));
                    modulemodel.setDownloadState(cursor.getInt(cursor.getColumnIndex("ProductContentDownloadState")));
                    // parseLong throws on NULL. Reading stops at that row, and only the modules
                    // collected so far are returned.
                    modulemodel.setVidPlayResumePos(Long.parseLong(cursor.getString(cursor.getColumnIndex("ProductContentVidPlayResumePos"))));
                    modulemodel.setVidPlayResumeWindow(cursor.getInt(cursor.getColumnIndex("ProductContentVidPlayResumeWindow")));
                    modulelist.add(modulemodel);

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return modulelist;

    }

}
