/*
 * Defines the schema of a local SQLite file and keeps older files in step with it.
 * SQLiteOpenHelper calls onCreate for a new file: it creates the tables from the string constants,
 * seeds AbsenceReason from ABSENCE_REASONS, then widens UserProductDetails and UserDetails with
 * ALTER TABLE. For a file stamped with a lower version it calls onUpgrade instead, which adds the
 * later columns through addColumnIfMissing and re-creates only AbsenceReason, UserProfileImage and
 * CourseVersion, seeding AbsenceReason without duplicating codes. Any new column therefore has to
 * be declared both in a CREATE string or onCreate and in onUpgrade, or new and upgraded files will
 * differ.
 */
package com.quanenia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper2 extends SQLiteOpenHelper {

    /**
     * UserDetails has no key, and every column but IsLoggedIn is TEXT; IsUAT is not declared here
     * but added by onCreate and onUpgrade.
     */
    private final String CREATE_USERINFO_TABLE = "CREATE TABLE IF NOT EXISTS UserDetails(CustomerCode TEXT ,UserCode TEXT ,CurrentCenter TEXT ,DateOfAdmission TEXT ,TotalFees TEXT ,PaymentMade TEXT ,PaymentPending TEXT ,JoiningCenter TEXT ,FName  TEXT ,MName TEXT ,LName TEXT ,EmailId TEXT ,ContactNo1 TEXT ,ContactNo2 TEXT ,Location TEXT ,Pincode TEXT ,CityCode TEXT ,CityName TEXT ,StateCode TEXT ,StateName TEXT ,CountryCode TEXT ,CountryName TEXT ,SBEntryCode TEXT ,StudentCode TEXT ,LoginId TEXT ,Password TEXT ,DeviceOS TEXT ,DeviceMacId TEXT ,DeviceName TEXT ,DeviceModel TEXT ,DevicePlatform TEXT ,DeviceSerialNo TEXT ,DeviceVersion TEXT ,DeviceWifiMac TEXT ,AppVersion TEXT ,AcademicYear TEXT ,DistributedDomainName TEXT ,DistributedPortNo TEXT ,CloudDomainName TEXT ,IsDeleted TEXT ,LastSyncDT TEXT ,IsLoggedIn INTEGER ,Address TEXT);";
    /**
     * Holds only five columns at creation; onCreate and onUpgrade both append the seventeen
     * further product columns.
     */
    private final String CREATE_USER_PRODUCT_DETAILS = "CREATE TABLE IF NOT EXISTS UserProductDetails(UserCode TEXT ,ProductCode TEXT,ProductName TEXT,ProductType TEXT,ProductValidity TEXT);";
    private final String CREATE_TABLE_DYNAMIC_QUESTION_IMAGE = "CREATE TABLE if not exists QuestionImageTable(QuestionCode TEXT ,ImageName TEXT ,DataUri TEXT  );";
    /**
     * The only table with an autoincrement id, so each logged event gets its own row even when all
     * other values repeat; isSynced carries no default and stays null unless the insert sets it.
     */
    private final String CREATE_USER_ANALYTICS_DETAILS = "CREATE TABLE IF NOT EXISTS UserAnalytics(id INTEGER  PRIMARY KEY AUTOINCREMENT,UserCode TEXT ,activityName TEXT ,eventName TEXT ,eventProperties TEXT ,screenName TEXT ,isSynced INTEGER  );";

    /**
     * The trailing columns from TestStatus on are also in onUpgrade's list, so older files gain
     * them; flag columns default to 0 for rows inserted without them.
     */
    private final String CREATE_TABLE_DYNAMIC_TEST_TILE="create table if not exists DynamicTestDetails(OnlineStudentAssignmentId INTEGER ,TestId TEXT ,OnlineAssignTestId TEXT ,StudentUserCode TEXT ,TestActualDuration INTEGER ,TestAttemptedDuration INTEGER ,TestTotalMarks TEXT ,MarksObtained TEXT ,TotalQuestion TEXT ,SkipQuestionCount TEXT ,RightAnswerCount TEXT ,IncorrectAnswerCount TEXT ,TestAttemptedDate TEXT ,TestCompletedDate TEXT ,TestCode TEXT ,TestName TEXT ,AssignTestDescription TEXT ,SubjectCode TEXT ,SubjectName TEXT ,ChapterCode TEXT ,TestAssignStartDate TEXT ,StartDate TEXT ,Starttime TEXT ,TestAssignEndDate TEXT ,EndDate TEXT ,Endtime TEXT,NoOfAttempt TEXT ,TestPaperId TEXT ,TestCategoryId TEXT ,TestCategoryName TEXT ,PaperId TEXT ,ProductCode TEXT ,IsDemo INTEGER DEFAULT 0 ,IsShowFeedback INTEGER DEFAULT 0 ,IsShowSolutionImmediate INTEGER DEFAULT 0 ,AppliedTemplate TEXT ,IsShowSolutionAfterTest INTEGER DEFAULT 0 ,IsTestResume INTEGER DEFAULT 0 ,OnlineStudentAssignmentPaperId TEXT,Active INTEGER DEFAULT 0 ,LastAttemptNumber INTEGER DEFAULT 0,SolutionActive INTEGER DEFAULT 0 ,Firstattempt TEXT ,Lastattempt TEXT ,Bestattempt TEXT ,SubjPaper TEXT ,SubjSolution TEXT ,IsViewSolution INTEGER DEFAULT 0 ,ViewSolution TEXT ,IsViewReport INTEGER DEFAULT 0 ,ViewReport TEXT ,IsViewDiagnostic INTEGER DEFAULT 0 ,ViewDiagnostic TEXT ,IsEmailDiagnostic INTEGER DEFAULT 0 ,EmailDiagnostic TEXT ,IsDownloadDiagnostic INTEGER DEFAULT 0 ,DownloadDiagnostic TEXT ,Isdelete INTEGER DEFAULT 0, TestStatus TEXT, IsShowEOMR INTEGER DEFAULT 0, IsShowQuestionInSinglePage INTEGER DEFAULT 0, IsDownloadQuestions INTEGER DEFAULT 0, IsDownloadPdf INTEGER DEFAULT 0)";
    /**
     * The OMR count columns and isEncrypted are also added by onUpgrade for files created before
     * they existed.
     */
    private final String CREATE_TABLE_DYNAMIC_QUESTION="CREATE TABLE if not exists DynamicQuestionTable(QuestionCode TEXT ,QuestionText TEXT ,QuestionType TEXT ,QuestionLevel TEXT ,Option1 TEXT ,Option2 TEXT ,Option3 TEXT ,Option4 TEXT ,Option5 TEXT ,Option6 TEXT ,RightAns TEXT ,WrongAns TEXT ,SkipMarks TEXT ,ParagraphCode TEXT ,ParagraphText TEXT ,IsTextualExpl NUMERIC ,IsAVExpl NUMERIC ,IsTATExpl NUMERIC ,AnswerText TEXT ,Explanation TEXT ,ProductContentCodeAV TEXT ,StartTime TEXT ,EndTime TEXT ,IsSync INTEGER DEFAULT 0,IsDeleted TEXT ,IsNew TEXT DEFAULT 0,UpdatedOn TEXT, Instructions TEXT, MatchA TEXT, MatchB TEXT, MatchC TEXT, DynamicQueSectionID INTEGER DEFAULT 0, DynamicQueSectionName TEXT, DynamicQueSectionSeq INTEGER DEFAULT 0, DynamicQuestionNum INTEGER DEFAULT 0, DynamicQuestionFIBType INTEGER DEFAULT 0, DynamicQuestionOnlineassgnID INTEGER ,TestCode TEXT, QuestionID INTEGER DEFAULT 0,PaperQuestionID INTEGER DEFAULT 0,PaperID INTEGER DEFAULT 0,OmrOptionCount INTEGER DEFAULT 0, OmrColumnACount INTEGER DEFAULT 0, OmrColumnBCount INTEGER DEFAULT 0, OmrColumnCCount INTEGER DEFAULT 0, isEncrypted INTEGER DEFAULT 0 )";
    private final String CREATE_TABLE_DYNAMIC_TEST_SUMMERY_DETAILS="create table if not exists DynamicTestSummeryDetails(OnlineStudentAssignmentId INTEGER ,TestId TEXT ,SubjectDisplayName TEXT ,TestCode TEXT ,TestName TEXT ,OnlineAssignTestId TEXT ,StudentUserCode TEXT ,ProductCode TEXT ,TestActualDuration TEXT ,TestTotalMarks TEXT ,TotalQuestion TEXT ,FirstAttemptMarks TEXT ,LastAttemptMarks TEXT ,BestAttemptMarks TEXT ,BestAttemptNumber TEXT ,AttemptCount TEXT)";
    private final String CREATE_TABLE_DYNAMIC_TEST_INDIVIDUAL_DETAILS="create table if not exists DynamicTestIndividualDetails(DeviceUniqueID TEXT ,OnlineStudentAssignmentId INTEGER ,TestPaperId TEXT ,AttemptNumber INTEGER ,TotalMarks TEXT ,MarksObtained TEXT ,TotalQuestion TEXT ,SkipQuestionCount TEXT ,RightAnswerCount TEXT ,WrongAnswerCount TEXT ,AttemptedDate TEXT ,CompletedDate TEXT ,IsSolutionViewed TEXT ,IsTestSubmitted INTEGER ,TestTime TEXT ,TotalTimeConsume TEXT ,IsStarted INTEGER DEFAULT 0 ,DyTEstIndDetailsUserCode TEXT ,IsSync INTEGER DEFAULT 0 ,OnlineStudentAssignmentPaperId TEXT, IsShowQuestionInSinglePage INTEGER DEFAULT 0 ,IsAutoSubmitted INTEGER DEFAULT 0 )";
    private final String CREATE_TABLE_DYNAMIC_TEST_QUESTION_DETAILS="create table if not exists DynamicTestQuestionDetails(DeviceUniqueID TEXT ,PaperQuestionId INTEGER ,PaperId INTEGER DEFAULT 0,PaperSectionId INTEGER DEFAULT 0,QuestionId INTEGER DEFAULT 0,StudentAnswer TEXT ,AnswerSelected TEXT ,TimeSpent INTEGER DEFAULT 0 ,IsQuestionSkipped INTEGER ,AttemptedAnswer TEXT ,IsAnsweredCorrect INTEGER DEFAULT 0,QuestionMarks TEXT ,QuestionMarksObtained TEXT ,IsTextualSolnViewed INTEGER DEFAULT 0 ,IsAVSolnViewed INTEGER DEFAULT 0 ,IsTATSolnViewed INTEGER DEFAULT 0 ,IsQuestonSubmitted INTEGER DEFAULT 0 ,CorrectToIncorrect INTEGER DEFAULT 0 ,IncorrectToCorrect INTEGER DEFAULT 0 ,IncorrectToIncorrect INTEGER DEFAULT 0 ,CorrectToUnanswered INTEGER DEFAULT 0 ,InCorrectToUnanswered INTEGER DEFAULT 0 ,MarkforReview INTEGER ,AnsweredMarkedforReview INTEGER ,BonusMark TEXT ,OnlineStudentAssignmentPaperId TEXT )";

    private final String CREATE_USER_BATCH_DETAILS = "CREATE TABLE IF NOT EXISTS UserBatchDetails(UserCode TEXT ,UserBatchCode TEXT ,UserBatchName TEXT ,ClassRoomProductCode TEXT ,CenterCode TEXT ,CenterName TEXT ,ProductCode TEXT);";
    /**
     * MessageId is the primary key, so a plain INSERT of an id already stored fails rather than
     * adding a second row.
     */
    private final String CREATE_MESSAGE_DETAILS = "CREATE TABLE IF NOT EXISTS MessageDetails(MessageId TEXT PRIMARY KEY ,ParentMessageId TEXT ,Title TEXT ,SubTitle TEXT ,Content TEXT ,SendStatus TEXT ,AttachmentUrl TEXT ,MessageDate TEXT ,ModifiedDate TEXT ,UserId TEXT ,RoleName TEXT ,MessageUserId TEXT ,MessageTypeCode TEXT ,IsReply INTEGER DEFAULT 0 ,IsDeleted INTEGER DEFAULT 0 ,IsSync INTEGER DEFAULT 0 ,IsRead INTEGER DEFAULT 0 ,AttachmentCount INTEGER DEFAULT 0);";
    private final String CREATE_MESSAGE_ATTACHMENT_DETAILS = "CREATE TABLE IF NOT EXISTS MessageAttachmentDetails(MessageId TEXT ,AttachmentId INTEGER ,ServerUrl TEXT ,LocalPath TEXT ,IsDownloaded INTEGER DEFAULT 0 ,Size TEXT);";
    /**
     * No key or unique constraint, so only the guarded insert in onUpgrade prevents repeated
     * ReasonCode rows.
     */
    private final String CREATE_ABSENCE_REASON = "CREATE TABLE IF NOT EXISTS AbsenceReason(ReasonCode TEXT ,ReasonName TEXT);";
    /**
     * The reasons "Unable" offers, {ReasonCode, ReasonName}: the first row is the "no choice"
     * placeholder and the last asks for a typed reason.
     */
    private final String[][] ABSENCE_REASONS = {{"0", "Select a reason"}, {"R01", "Unwell"}, {"R02", "Family function"}, {"R03", "Travelling"}, {"R99", "Other reason"}};
    /**
     * Keyed by UserCode, allowing at most one stored image per user.
     */
    private final String CREATE_USER_PROFILE_IMAGE = "CREATE TABLE IF NOT EXISTS UserProfileImage(UserCode TEXT PRIMARY KEY ,ImageData TEXT);";
    private final String CREATE_COURSE_VERSION = "CREATE TABLE IF NOT EXISTS CourseVersion(BatchCode TEXT ,CourseCode TEXT ,DBVersion TEXT);";

    /**
     * SQLiteOpenHelper compares this with the version stamped in the file; a file stamped lower is
     * passed to onUpgrade, then stamped with this value.
     */
    private static final int DATABASE_VERSION = 9;

    /**
     * The file name comes from the caller, so one helper class can back several files, each with
     * its own version stamp; the null factory gives default cursors.
     */
    public DatabaseHelper2(Context context, String DATABASE_NAME) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement anywhere
        // below rolls back the whole schema and leaves the file unversioned.
        db.execSQL(CREATE_USERINFO_TABLE);
        db.execSQL(CREATE_USER_PRODUCT_DETAILS);
        db.execSQL(CREATE_USER_ANALYTICS_DETAILS);
        db.execSQL(CREATE_TABLE_DYNAMIC_TEST_TILE);
        db.execSQL(CREATE_TABLE_DYNAMIC_QUESTION);
        db.execSQL(CREATE_TABLE_DYNAMIC_QUESTION_IMAGE);
        db.execSQL(CREATE_TABLE_DYNAMIC_TEST_SUMMERY_DETAILS);
        db.execSQL(CREATE_TABLE_DYNAMIC_TEST_INDIVIDUAL_DETAILS);
        db.execSQL(CREATE_TABLE_DYNAMIC_TEST_QUESTION_DETAILS);
        db.execSQL(CREATE_USER_BATCH_DETAILS);
        db.execSQL(CREATE_MESSAGE_DETAILS);
        db.execSQL(CREATE_MESSAGE_ATTACHMENT_DETAILS);
        db.execSQL(CREATE_ABSENCE_REASON);
        // Each pair binds to the two placeholders in column order, code then name; the plain
        // insert is only safe here because onCreate runs once per file.
        for (String[] reason : ABSENCE_REASONS) {
            db.execSQL("INSERT INTO AbsenceReason VALUES (?, ?)", reason);
        }
        db.execSQL(CREATE_USER_PROFILE_IMAGE);
        db.execSQL(CREATE_COURSE_VERSION);
        // Product and profile fields the stores read back beyond the columns declared above.
        for (String column : new String[]{"ClassProductCode", "ClassProductName", "CourseCode", "CourseName", "CourseDisplayName", "ValidityStartDate", "ValidityEndDateInitial", "CustomerCode", "InstallationMedia", "ProductPlatformCode", "AssignedProductVersionId", "SubjectLists", "DatabaseVersion", "UserProductCode"}) {
            db.execSQL("ALTER TABLE UserProductDetails ADD COLUMN " + column + " TEXT");
        }
        // The 0 default makes these flags read as 0, not null, for product rows inserted without
        // them.
        for (String column : new String[]{"IsOnline", "IsAssessment", "IsMonthlySubscription"}) {
            db.execSQL("ALTER TABLE UserProductDetails ADD COLUMN " + column + " INTEGER DEFAULT 0");
        }
        // Declared with default 1, unlike the other added flags, so user rows inserted without
        // IsUAT read 1.
        db.execSQL("ALTER TABLE UserDetails ADD COLUMN IsUAT INTEGER DEFAULT 1");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not consulted: each step checks before it acts, so the
        // full list runs whatever the start, e.g. a file at 5 and one at 8 both run the same
        // statements to reach 9.
        addColumnIfMissing(db,"DynamicTestIndividualDetails","OnlineStudentAssignmentPaperId","TEXT");
        addColumnIfMissing(db,"DynamicTestQuestionDetails","OnlineStudentAssignmentPaperId","TEXT");
        addColumnIfMissing(db,"DynamicTestDetails","TestStatus","TEXT");
        addColumnIfMissing(db,"DynamicTestIndividualDetails","IsAutoSubmitted","INTEGER DEFAULT 0");
        addColumnIfMissing(db,"DynamicTestDetails","IsShowEOMR","INTEGER DEFAULT 0");
        addColumnIfMissing(db,"DynamicTestDetails","IsShowQuestionInSinglePage","INTEGER DEFAULT 0");
        addColumnIfMissing(db,"DynamicTestDetails","IsDownloadQuestions","INTEGER DEFAULT 0");

        addColumnIfMissing(db,"DynamicQuestionTable","OmrOptionCount","INTEGER DEFAULT 0");
        addColumnIfMissing(db,"DynamicQuestionTable","OmrColumnACount","INTEGER DEFAULT 0");
        addColumnIfMissing(db,"DynamicQuestionTable","OmrColumnBCount","INTEGER DEFAULT 0");
        addColumnIfMissing(db,"DynamicQuestionTable","OmrColumnCCount","INTEGER DEFAULT 0");
        addColumnIfMissing(db,"DynamicQuestionTable","isEncrypted","INTEGER DEFAULT 0");
        addColumnIfMissing(db,"DynamicTestIndividualDetails","IsShowQuestionInSinglePage","INTEGER DEFAULT 0");
        addColumnIfMissing(db,"DynamicTestDetails","IsDownloadPdf","INTEGER DEFAULT 0");

        for (String column : new String[]{"ClassProductCode", "ClassProductName", "CourseCode", "CourseName", "CourseDisplayName", "ValidityStartDate", "ValidityEndDateInitial", "CustomerCode", "InstallationMedia", "ProductPlatformCode", "AssignedProductVersionId", "SubjectLists", "DatabaseVersion", "UserProductCode"}) {
            addColumnIfMissing(db,"UserProductDetails",column,"TEXT");
        }
        for (String column : new String[]{"IsOnline", "IsAssessment", "IsMonthlySubscription"}) {
            addColumnIfMissing(db,"UserProductDetails",column,"INTEGER DEFAULT 0");
        }
        // Existing user rows take the default 1 once the column is added.
        addColumnIfMissing(db,"UserDetails","IsUAT","INTEGER DEFAULT 1");
        // IF NOT EXISTS makes this a no-op when the table is already there, so it is only created
        // for files that lacked it.
        db.execSQL(CREATE_ABSENCE_REASON);
        for (String[] reason : ABSENCE_REASONS) {
            // The third binding repeats the code for the subquery: a reason is inserted only if no
            // row has its code. For example, if R01 is stored and R99 is not, only R99 is added; a
            // stored name that differs is left unchanged.
            db.execSQL("INSERT INTO AbsenceReason SELECT ?, ? WHERE NOT EXISTS (SELECT 1 FROM AbsenceReason WHERE ReasonCode = ?)", new Object[]{reason[0], reason[1], reason[0]});
        }
        // Both use IF NOT EXISTS, so files that already have these tables keep their rows.
        db.execSQL(CREATE_USER_PROFILE_IMAGE);
        db.execSQL(CREATE_COURSE_VERSION);
    }

    // Selecting the column fails when it does not exist yet; in that case it is added.
    void addColumnIfMissing(SQLiteDatabase db ,String tablename, String columnName, String columnType){
        try {
            // Compiling a SELECT of a column the table lacks makes rawQuery throw; when it
            // succeeds the cursor is closed at once, since only the compile matters and no rows
            // are read.
            String query="SELECT "+columnName+" FROM "+tablename+";";
            db.rawQuery(query,null).close();
        }
        catch (Exception e){
             // A stack trace is printed for every column actually added, so an upgrade run shows
             // one per missing column.
             e.printStackTrace();
            // Any exception leads here, including a missing table, in which case this ALTER also
            // throws and the exception leaves onUpgrade, rolling back its transaction; columnType
            // is appended as given, so a DEFAULT clause fills existing rows.
            String query="ALTER TABLE "+tablename+" ADD COLUMN "+columnName +" "+ columnType+";";
            db.execSQL(query);
        }
    }
}
