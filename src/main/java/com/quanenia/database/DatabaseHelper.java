/*
 * Defines the SQLite schema for the app's local store and keeps it current through Android's
 * SQLiteOpenHelper. Each table is a CREATE TABLE IF NOT EXISTS string held in a field. onCreate
 * runs all of them, plus the lookup indexes, when the database file is first made. onUpgrade runs
 * when an existing file carries a version below DATABASE_VERSION; it ignores both version numbers,
 * probes for each later-added column through addColumnIfMissing, then re-runs the index statements
 * and six of the CREATE statements. Running it again on a schema that is already current therefore
 * changes nothing. Any column added to a CREATE string must also be listed in onUpgrade, or
 * databases made before that column existed will never get it.
 */
package com.quanenia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds no open connection of its own. SQLiteOpenHelper opens the file lazily on the first
 * getReadableDatabase or getWritableDatabase call, and only then decides whether to call onCreate,
 * onUpgrade or neither.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * A single wide, denormalised table: each row repeats its course, subject, chapter, topic,
     * subtopic, module and lesson-plan codes, so reads need no joins across the hierarchy tables.
     * The last four columns appear here for new files and are also added by onUpgrade, so both
     * paths end with the same columns.
     */
    private final  String	CREATE_TABLE_CONTENT_STRUCTURE					= "create table if not exists ContentStructure (ProductContentCode TEXT,ProductContentName TEXT,ProductContentDisplayName TEXT,ProductContentDescription TEXT,CourseCode TEXT,CourseName TEXT,SubjectCode TEXT,"
            + "ChapterCode TEXT,TopicCode TEXT,SubTopicCode TEXT,ModuleCode TEXT,LessonPlanCode TEXT,ContentLocationCode TEXT,ContentLocationName TEXT,ContentTypeCode TEXT,ContentTypeName TEXT,"
            + "ProductContentFileUrl TEXT,IsAssessment TEXT,TestCode TEXT,Dimension1 TEXT,Dimension1Unit TEXT,Dimension1Value TEXT,"
            + "Dimension2 TEXT,Dimension2Unit TEXT,Dimension2Value TEXT,Dimension3 TEXT,Dimension3Unit TEXT,Dimension3Value TEXT,Dimension4 TEXT,"
            + "Dimension4Unit TEXT,Dimension4Value TEXT,Dimension5 TEXT,Dimension5Unit TEXT,Dimension5Value TEXT,ModuleNo TEXT,"
            + "ProductCode TEXT,ProductName TEXT,TestCategoryName TEXT,IsStantdardTest TEXT,IsDeleted TEXT,UpdatedOn TEXT,IsNew TEXT,ProductContentTotalRating TEXT,ProductContentAVChanged INTEGER DEFAULT 0,ProductContentDownloadState INTEGER DEFAULT 0,ReleasedDate TEXT,ProductContentVidPlayResumePos TEXT DEFAULT '0',ProductContentVidPlayResumeWindow INTEGER DEFAULT 0)";

    /**
     * A column whose DEFAULT is given is filled only when an insert leaves it out; an explicit
     * NULL is stored as NULL. IsNew is listed here and is also probed for in onUpgrade, because
     * older files lack it.
     */
    private final  String	CREATE_TABLE_SUBJECTS											= "create table if not exists Subject(SubjectCode TEXT ," +
            "SubjectName TEXT ,SubjectDisplayName TEXT ,SubjectSequenceNo INTEGER " +
            ",SubjectIconText TEXT DEFAULT('\u00b1'),SubjectbgColor TEXT DEFAULT('#478fcc'),IsNew TEXT,IsDeleted TEXT)";
    /**
     * None of the hierarchy tables declares a key or UNIQUE column, so the schema itself allows
     * the same code in several rows. Lookups by code rely on the indexes made in onCreate and
     * onUpgrade.
     */
    private final  String	CREATE_TABLE_CHAPTERS											= "create table if not exists Chapter(ChapterCode TEXT ," +
            "ChapterName TEXT ,ChapterDisplayName TEXT ,ChapterSequenceNo INTEGER ," +
            "IsDeleted TEXT)";
    private final  String	CREATE_TABLE_TOPICS											    = "create table if not exists Topic(TopicCode TEXT ," +
            "TopicName TEXT ,TopicDisplayName TEXT ,TopicSequenceNo INTEGER ," +
            "IsDeleted TEXT)";
    private final  String	CREATE_TABLE_SUBTOPICS											= "create table if not exists SubTopic(SubTopicCode TEXT ," +
            "SubTopicName TEXT ,SubTopicDisplayName TEXT ,SubTopicSequenceNo INTEGER ," +
            "IsDeleted TEXT)";
    private final  String	CREATE_TABLE_MODULES											= "create table if not exists Module(ModuleCode TEXT ," +
            "ModuleName TEXT ,ModuleDisplayName TEXT ,ModuleDesc TEXT ,ModuleSequenceNo INTEGER ," +
            "IsDeleted TEXT)";
    /**
     * Every column, including the times and the Is* flags, has TEXT affinity, so values sort and
     * compare as strings. For example, '10:00' sorts after '9:00' only if writers pad the hour to
     * two digits.
     */
    private final  String	CREATE_TABLE_TIMETABLE											= "CREATE TABLE if not exists TimeTable(TimeTableId TEXT ," +
            "CourseCode TEXT ," +
            "AcademicYear TEXT ," +
            "LectureCode TEXT ," +
            "ClassRoomNo TEXT ," +
            "ClassRoomName TEXT,SlotNo TEXT ," +
            "StartTime TEXT ," +
            "StopTime TEXT ," +
            "SubjectCode TEXT ," +
            "ChapterCode TEXT ," +
            "TopicCode TEXT ," +
            "SubTopicCode TEXT ," +
            "ModuleCode TEXT ," +
            "TeacherCode TEXT ," +
            "TeacherName TEXT ," +
            "LessonPlanCode TEXT ," +
            "IsReschedule TEXT ," +
            "RescheduleDate TEXT ," +
            "IsCancelled TEXT ," +
            "IsTest TEXT ," +
            "CancelledDate TEXT ," +
            "IsDeleted TEXT ," +
            "IsNew TEXT ," +
            "UpdatedOn TEXT)";

    /**
     * TestUpdateStatus is the one INTEGER column; it is also added by onUpgrade with the same
     * DEFAULT 0, so older rows read 0 after an upgrade.
     */
    private final  String	CREATE_TABLE_TEST												="CREATE TABLE if not exists Test(TestCode TEXT ," +
            "TestName TEXT ," +
            "TestTypeCode TEXT ," +
            "TestTypeName TEXT ," +
            "TestCategoryCode TEXT ," +
            "DifficultyLevel TEXT ," +
            "TestDirections TEXT ," +
            "StartDate TEXT ," +
            "EndDate TEXT ," +
            "PaperCode TEXT ," +
            "PaperName TEXT ," +
            "PMarksOnRightAnswer TEXT ," +
            "PaperTotalDuration TEXT ," +
            "PaperTotalQuestion TEXT ," +
            "PaperTotalMarks TEXT ," +
            "Instructions TEXT ," +
            "PaperQuestionCode TEXT ," +
            "PQMarks TEXT ," +
            "AtEndOfTestS TEXT ," +
            "SubjectiveTestHtml TEXT ," +
            "PaperTemplateMasterCode TEXT ," +
            "IsTextSolution TEXT ," +
            "IsAVSolution TEXT ," +
            "IsPPTSolution TEXT ," +
            "IsDeleted TEXT ," +
            "IsNew TEXT ," +
            "UpdatedOn TEXT ," +
            "TestUpdateStatus INTEGER DEFAULT 0 )";


    /**
     * IsSync defaults to 0, so a row inserted without naming that column starts at 0. The same
     * holds for the other activity and result tables below that carry IsSync.
     */
    private final  String	CREATE_TABLE_STUD_LECTURE_DETAILS								="CREATE TABLE if not exists StudentLectureAttendanceDetails" +
            "(StudentLectureAttendanceDetailsId TEXT ," +
            "StudentUserCode TEXT ," +
            "LectureDetailsCode TEXT ," +
            "CenterCode TEXT ," +
            "BatchCode TEXT ," +
            "Status TEXT ," +
            "InTime TEXT ," +
            "OutTime TEXT ," +
            "Rating TEXT ," +
            "Reason TEXT ," +
            "ReasonCode TEXT ," +
            "CreatedOn TEXT ," +
            "IsSync INTEGER DEFAULT 0)";
    /**
     * Unlike most tables here, ContentStatus, isRatingSync and Rating have no default, so a row
     * inserted without them reads NULL, not 0.
     */
    private final  String	CREATE_TABLE_STUD_ACT_AV_SUMMMERY_DETAILS						="CREATE TABLE if not exists StudentContentActivitySummaryDetails" +
            "(StudentContentActivitySummaryId TEXT," +
            "StudentUserCode TEXT," +
            "CenterCode TEXT," +
            "BatchCode TEXT," +
            "ProductCode TEXT," +
            "ProductContentCode TEXT," +
            "ContentAccessCount TEXT," +
            "ContentTotalAccessDuration TEXT," +
            "FirstAccessDuration TEXT," +
            "LastAccessDuration TEXT," +
            "StudentContentActivityIndividualId TEXT," +
            "IsSync INTEGER DEFAULT 0," +
            "ContentStatus INTEGER," +
            "Rating TEXT," +
            "isRatingSync\tINTEGER," +
            "VNotesData\tTEXT);";

    private final  String	CREATE_TABLE_STUD_ACT_AV_INDIVIDUAL_DETAILS						="CREATE TABLE if not exists StudentContentActivityIndividualDetails" +
            "(StudentContentActivityIndividualId TEXT ," +
            "StudentUserCode TEXT ," +
            "CenterCode TEXT ," +
            "BatchCode TEXT ," +
            "ProductCode TEXT ," +
            "ProductContentCode TEXT ," +
            "AccessDateTime TEXT ," +
            "AccessDuration TEXT ," +
            "IsSync INTEGER DEFAULT 0 );";

    private final  String	CREATE_TABLE_QUESTION_IMAGE                                     ="CREATE TABLE if not exists QuestionImageTable(QuestionCode TEXT ," +
            "ImageName TEXT ," +
            "DataUri TEXT  );";
    /**
     * Because IsNew has TEXT affinity, its DEFAULT 0 is stored as the text '0'. The three Is*Expl
     * columns have NUMERIC affinity, so a written '1' is stored as the integer 1. Instructions and
     * MatchA to MatchC are also added by onUpgrade for older files.
     */
    private final  String	CREATE_TABLE_QUESTION                                           ="CREATE TABLE if not exists Question(QuestionCode TEXT ," +
            "QuestionText TEXT ," +
            "QuestionType TEXT ," +
            "QuestionLevel TEXT ," +
            "Option1 TEXT ," +
            "Option2 TEXT ," +
            "Option3 TEXT ," +
            "Option4 TEXT ," +
            "Option5 TEXT ," +
            "Option6 TEXT ," +
            "RightAns TEXT ," +
            "WrongAns TEXT ," +
            "SkipMarks TEXT ," +
            "ParagraphCode TEXT ," +
            "ParagraphText TEXT ," +
            "IsTextualExpl NUMERIC ," +
            "IsAVExpl NUMERIC ," +
            "IsTATExpl NUMERIC ," +
            "AnswerText TEXT ," +
            "Explanation TEXT ," +
            "ProductContentCodeAV TEXT ," +
            "ProductContentCodeTAT TEXT ," +
            "StartTime TEXT ," +
            "EndTime TEXT ," +
            "IsSync INTEGER DEFAULT 0," +
            "IsDeleted TEXT ," +
            "IsNew TEXT DEFAULT 0," +
            "UpdatedOn TEXT, " +
            "Instructions TEXT, " +
            "MatchA TEXT, " +
            "MatchB TEXT, " +
            "MatchC TEXT" +
            " );";

    private final  String	CREATE_TABLE_LESSONPLAN                                         ="CREATE TABLE if not exists LESSONPLAN(LessonPlanCode TEXT ," +
            "LessonPlanName TEXT ," +
            "LessonPlanDisplayName TEXT ," +
            "LessonPlanDesc TEXT ," +
            "IsEOC TEXT ," +
            "IsDeleted TEXT  );";

    /**
     * TestScoreSummaryDetails and TestScoreIndividualDetails share most column names; the summary
     * refers to individual rows only through the text ids in FirstTestScoreIndividualDetailsId and
     * LastTestScoreIndividualDetailsId, with no foreign-key constraint.
     */
    private final  String	CREATE_TABLE_STUD_ACT_OBJ_TEST_SUMMERY_DETAIL					="CREATE TABLE if not exists TestScoreSummaryDetails" +
            "(TestScoreSummaryDetailsId TEXT," +
            " TestTypeCode TEXT," +
            " StudentUserCode TEXT," +
            " CenterCode TEXT," +
            " BatchCode TEXT," +
            " ProductCode TEXT," +
            " ProductContentCode TEXT," +
            " TestCode TEXT," +
            " TestActualDuration TEXT," +
            " TestTotalAttemptedDuration TEXT," +
            " TestTotalMarks TEXT," +
            " TotalMarksObtained TEXT," +
            " TestAttemptedCount TEXT," +
            " TestTotalQuestion TEXT," +
            " TotalSkipQuestionCount TEXT," +
            " TotalRightAnswerCount TEXT," +
            " TotalWrongAnswerCount TEXT," +
            " FirstAttemptMarksObtained TEXT," +
            " LastAttemptMarksObtained TEXT," +
            " TestRank TEXT," +
            " TestRankBatch TEXT," +
            " TestRankCenter TEXT," +
            " TestRankAllCenter TEXT," +
            " FirstTestScoreIndividualDetailsId TEXT," +
            " LastTestScoreIndividualDetailsId TEXT," +
            " IsSolutionViewed TEXT," +
            " TestStatus INTEGER," +
            " SolutionStatus INTEGER," +
            " IsSync INTEGER DEFAULT 0," +
            " TimeTableId TEXT , TestBestScoreObtained TEXT);";

    private final  String	CREATE_TABLE_STUD_ACT_OBJ_TEST_INDIVIDUAL_DETAIL				="CREATE TABLE if not exists TestScoreIndividualDetails" +
            "(TestScoreIndividualDetailsId TEXT ," +
            "TestTypeCode TEXT, " +
            "StudentUserCode TEXT ," +
            "CenterCode TEXT ," +
            "BatchCode TEXT ," +
            "ProductCode TEXT ," +
            "ProductContentCode TEXT ," +
            "TestCode TEXT ," +
            "TestActualDuration TEXT ," +
            "TestAttemptedDuration TEXT ," +
            "TestTotalMarks TEXT ," +
            "MarksObtained TEXT ," +
            "TotalQuestion TEXT ," +
            "SkipQuestionCount TEXT ," +
            "RightAnswerCount TEXT ," +
            "WrongAnswerCount TEXT ," +
            "Percentage TEXT ," +
            "AttemptedTestDate TEXT ," +
            "IsSync INTEGER DEFAULT 0 )";

    private final  String	CREATE_TABLE_STUD_ACT_EOM_OBJ_TEST_QUESTION_DETAIL				="CREATE TABLE if not exists EOMTestResultDetails" +
            "(EOMTestResultDetailsId TEXT," +
            "EOMTestScoreIndividualDetailsId TEXT," +
            "StudentUserCode TEXT," +
            "CenterCode TEXT," +
            "BatchCode TEXT," +
            "ProductCode TEXT," +
            "ProductContentCode TEXT," +
            "TestCode TEXT," +
            "QuestionCode TEXT," +
            "IsQuestionSkipped TEXT," +
            "IsAnsweredCorrect TEXT," +
            "AttemptedAnswer TEXT," +
            "QuestionMarks TEXT," +
            "QuestionMarksObtained TEXT," +
            "AttemptedTestDate TEXT," +
            "IsTextualSolnViewed TEXT," +
            "IsAVSolnViewed TEXT," +
            "IsTATSolnViewed TEXT," +
            "QuestionDuration TEXT," +
            "AnswerOrderSeq TEXT," +
            "IsSync INTEGER DEFAULT 0)";

    private final  String	CREATE_TABLE_STUD_ACT_EOL_OBJ_TEST_QUESTION_DETAIL              ="CREATE TABLE if not exists EOLObjTestResultDetails" +
            "(EOLObjTestResultDetailsId TEXT," +
            "EOLObjTestScoreIndividualDetailsId TEXT," +
            "StudentUserCode TEXT," +
            "CenterCode TEXT," +
            "BatchCode TEXT," +
            "ProductCode TEXT," +
            "ProductContentCode TEXT," +
            "TestCode TEXT," +
            "QuestionCode TEXT," +
            "IsQuestionSkipped TEXT," +
            "IsAnsweredCorrect TEXT," +
            "AttemptedAnswer TEXT," +
            "QuestionMarks TEXT," +
            "QuestionMarksObtained TEXT," +
            "IsTextualSolnViewed TEXT," +
            "IsAVSolnViewed TEXT," +
            "IsTATSolnViewed TEXT," +
            "IsSync INTEGER DEFAULT 0," +
            "QuestionDuration TEXT," +
            "AttemptedTestDate TEXT," +
            "AnswerOrderSeq TEXT);";

    /**
     * Unlike the EOM and EOL result tables, IsAVSolnViewed and IsTATSolnViewed are INTEGER here.
     * The same flag written as '1' is therefore stored as the integer 1 in this table but as text
     * in the other two.
     */
    private final  String	CREATE_TABLE_STUD_ACT_EOC_OBJ_TEST_QUESTION_DETAIL              ="CREATE TABLE if not exists EOCObjTestResultDetails" +
            "(EOCObjTestResultDetailsId TEXT, " +
            "EOCObjTestScoreIndividualDetailsId TEXT, " +
            "StudentUserCode TEXT, " +
            "CenterCode TEXT, " + "BatchCode TEXT, " +
            "ProductCode TEXT, " + "ProductContentCode TEXT, " +
            "TestCode TEXT, " +
            "QuestionCode TEXT, " +
            "IsQuestionSkipped TEXT, " +
            "IsAnsweredCorrect TEXT, " +
            "AttemptedAnswer TEXT, " +
            "QuestionMarks TEXT, " +
            "QuestionMarksObtained TEXT, " +
            "IsTextualSolnViewed TEXT, " +
            "IsAVSolnViewed INTEGER, " +
            "IsTATSolnViewed INTEGER, " +
            "QuestionDuration TEXT, " +
            "AnswerOrderSeq TEXT, " +
            "IsSync INTEGER DEFAULT 0, " +
            "AttemptedTestDate TEXT);";


    /**
     * With AUTOINCREMENT, SQLite records the highest id ever issued, so the id of a deleted row is
     * never handed out again. Ids only grow, for example 1, 2, then 3 even after row 2 is deleted.
     * SheetSequenceName is also added by onUpgrade.
     */
    private String CREATE_TABLE_EOC_SUBJECTIVE_ANSWERSHEET_DETAILS                       ="CREATE TABLE if not exists EOCSubAnswersheetDetails " +
            "(EOCSubjPaperCorrectionAnswersheetId INTEGER PRIMARY KEY AUTOINCREMENT," +
            "SubjAnswersheetServerId TEXT," +
            "SubjPaperCorrectionSummaryId TEXT," +
            "AnswersheetImagePath TEXT," +
            "AnswersheetImageName TEXT," +
            "CorrectionDetails TEXT," +
            "SheetSequenceNo TEXT," +
            "SheetSequenceName TEXT," +
            "CreatedOn TEXT," +
            "CreatedBy TEXT," +
            "ModifiedOn TEXT," +
            "ModifiedBy TEXT," +
            "IsDeleted INTEGER DEFAULT 0," +
            "IsSynced INTEGER DEFAULT 0," +
            "TestCode TEXT," + "TestTypeCode TEXT);";

    private String CREATE_TABLE_EOL_SUBJECTIVE_ANSWERSHEET_DETAILS                       = "CREATE TABLE if not exists EOLSubjAnswersheetDetails " +
            "(EOLSubjPaperCorrectionAnswersheetId INTEGER PRIMARY KEY AUTOINCREMENT," +
            "SubjAnswersheetServerId TEXT," +
            "SubjPaperCorrectionSummaryId TEXT," +
            "AnswersheetImagePath TEXT," +
            "AnswersheetImageName TEXT," +
            "CorrectionDetails TEXT," +
            "SheetSequenceNo TEXT," +
            "SheetSequenceName TEXT," +
            "CreatedOn TEXT," +
            "CreatedBy TEXT," +
            "ModifiedOn TEXT," +
            "ModifiedBy TEXT," +
            "IsDeleted INTEGER DEFAULT 0," +
            "IsSynced INTEGER DEFAULT 0," +
            "TestCode TEXT," + "TestTypeCode TEXT);";

    /**
     * TotalMarksScored has TEXT affinity, so its DEFAULT 0 is stored as the text '0'.
     */
    private String CREATE_TABLESUBJECTIVE_SUMMERY_DETAILS                                 = "CREATE TABLE if not exists SubjectiveTestScoreSummaryDetails" +
            "(SubjPaperCorrectionSummaryId TEXT ," +
            "TestCode TEXT," +
            "TestTypeCode TEXT," +
            "StudentUserCode TEXT," +
            "CenterCode TEXT," +
            "BatchCode TEXT," +
            "ProductCode TEXT," +
            "ProductContentCode TEXT," +
            "SubmissionDate TEXT," +
            "CorrectionStartup TEXT," +
            "TotalPaperMark TEXT," +
            "TotalMarksScored TEXT DEFAULT 0," +
            "CorrectBy TEXT," +
            "CorrectionDate TEXT," +
            "CreatedOn TEXT," +
            "CreatedBy TEXT," +
            "ModifiedOn TEXT," +
            "ModifiedBy TEXT," +
            "IsDeleted INTEGER DEFAULT 0," +
            "IsSynced INTEGER DEFAULT 0);";

    /**
     * With no key, repeated inserts for the same UserCode, ProductCode and ChapterCode add further
     * rows instead of replacing one. Readers that expect one row per chapter depend on writers
     * updating instead of inserting.
     */
    private final  String	CREATE_TABLE_CHAPTER_ACTIVATION                                         ="create table if not exists ChapterActivation(UserCode TEXT ," +
            "ProductCode TEXT ," +
            "ChapterCode TEXT ," +
            "Status INTEGER  DEFAULT 0 )";
    private final  String	CREATE_TABLE_CUSTOM_LESSON_PLAN                                         ="create table if not exists CustomLessonPlan(LPCode TEXT ," +
            "LPName TEXT ," +
            "LPDisplayName TEXT ," +
            "LPDescription TEXT ," +
            "ModuleJSON TEXT )";
    /**
     * This and the five CREATE strings after it are also run by onUpgrade, so an older file that
     * lacks any of these tables gains it on upgrade. A table that already exists with fewer
     * columns is left as it is.
     */
    private final  String	CREATE_TABLE_DATABASE_VERSION                                           ="create table if not exists DatabaseVersion(DBVersion TEXT ," +
            "DBDelimeter TEXT DEFAULT('$$'))";
    private final  String	CREATE_TABLE_VNOTE                                                      ="create table if not exists VNote(VNoteID TEXT ," +
            "VnoteProductContentCode TEXT ," +
            "VnoteUserCode TEXT ," +
            "VnotePosition TEXT ," +
            "VNoteText TEXT ," +
            "VnoteSeekBarProgress TEXT ," +
            "VNoteTotalDuraton TEXT ," +
            "VnoteDatetime TEXT ," +
            "VnoteMode TEXT DEFAULT 'add'," +
            "VnoteImportant INTEGER  DEFAULT 0," +
            "VnoteIsSynced INTEGER DEFAULT 0 )";

    private final  String	CREATE_TABLE_REVISION                                                   ="create table if not exists Revision(ProductContentCode TEXT ," +
            "RevisionName TEXT ," +
            "UserCode TEXT ," +
            "SubjectCode TEXT ," +
            "ThumbPath TEXT ," +
            "Sequence INTEGER  DEFAULT 0 )";

    /**
     * Gamification is created last in both onCreate and onUpgrade. It has no index, so reads
     * filter it by scanning the whole table.
     */
    private final  String	CREATE_TABLE_GAMIFICATION= "create table if not exists Gamification(GamificationProductCode TEXT ," +
            "GamificationUserCode TEXT ," +
            "GamificationSubjectCode TEXT ," +
            "GamificationChapterCode TEXT ," +
            "GamificationModuleCode TEXT ," +
            "GamificationProductContentCode TEXT ," +
            "GamificationSessionID TEXT ," +
            "GamificationEventName TEXT ," +
            "GamificationEventSeq INTEGER ," +
            "GamificationCreatedDateTime TEXT ," +
            "GamificationTestScore TEXT ," +
            "GamificationRating INTEGER ," +
            "GamificationSessionTimespent INTEGER ," +
            "GamificationEventTimespent INTEGER ," +
            "GamificationEventTotalTime INTEGER ," +
            "GamificationIsSynced INTEGER  DEFAULT 0 )";


    /**
     * SQLite can use a multi-column index only from its leftmost column onward. This index
     * therefore serves lookups that constrain ProductContentCode; a query filtering only on
     * ChapterCode cannot use it.
     */
    private static final String CREATE_INDEX_CONTENTSTRUCTURE 	= "create INDEX IF NOT EXISTS contentstructureindex ON ContentStructure(ProductContentCode," +
            "SubjectCode," +
            "ChapterCode," +
            "SubjectCode," +
            "TopicCode," +
            "SubTopicCode," +
            "ModuleCode," +
            "LessonPlanCode," +
            "ContentLocationCode," +
            "ContentTypeCode," +
            "TestCode," +
            "IsDeleted)";

    /**
     * SQLiteOpenHelper compares this value with the version stored in the file. A lower stored
     * version calls onUpgrade, and a higher one reaches the default onDowngrade, which throws.
     * Raising this number is what makes existing installs pick up new columns.
     */
    private static final int	DATABASE_VERSION									= 19;

    /**
     * The name selects the database file within the app's storage; per SQLiteOpenHelper, a null
     * name gives an in-memory database that is lost when closed.
     */
    public DatabaseHelper(Context context, String database) {
        // Null CursorFactory: use the default cursor factory
        super(context, database, null, DATABASE_VERSION);
    }

    /**
     * Called only for a file whose stored version is 0, within the helper's transaction. Once it
     * returns, the version is set to 19, so onUpgrade never runs on a freshly created file.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // Tables are created before the indexes at the end, because CREATE INDEX fails on a table
        // that does not yet exist.
        database.execSQL(CREATE_TABLE_CONTENT_STRUCTURE);
        database.execSQL(CREATE_TABLE_SUBJECTS);
        database.execSQL(CREATE_TABLE_CHAPTERS);
        database.execSQL(CREATE_TABLE_TOPICS);
        database.execSQL(CREATE_TABLE_SUBTOPICS);
        database.execSQL(CREATE_TABLE_MODULES);
        database.execSQL(CREATE_TABLE_TIMETABLE);
        database.execSQL(CREATE_TABLE_TEST);
        database.execSQL(CREATE_TABLE_QUESTION);
        database.execSQL(CREATE_TABLE_QUESTION_IMAGE);
        database.execSQL(CREATE_TABLE_LESSONPLAN);
        database.execSQL(CREATE_TABLE_STUD_LECTURE_DETAILS);
        database.execSQL(CREATE_TABLE_STUD_ACT_AV_INDIVIDUAL_DETAILS);
        database.execSQL(CREATE_TABLE_STUD_ACT_AV_SUMMMERY_DETAILS);
        database.execSQL(CREATE_TABLE_STUD_ACT_OBJ_TEST_INDIVIDUAL_DETAIL);
        database.execSQL(CREATE_TABLE_STUD_ACT_OBJ_TEST_SUMMERY_DETAIL);
        database.execSQL(CREATE_TABLE_STUD_ACT_EOM_OBJ_TEST_QUESTION_DETAIL);
        database.execSQL(CREATE_TABLE_STUD_ACT_EOL_OBJ_TEST_QUESTION_DETAIL);
        database.execSQL(CREATE_TABLE_STUD_ACT_EOC_OBJ_TEST_QUESTION_DETAIL);
        database.execSQL(CREATE_TABLE_EOL_SUBJECTIVE_ANSWERSHEET_DETAILS);
        database.execSQL(CREATE_TABLE_EOC_SUBJECTIVE_ANSWERSHEET_DETAILS);
        database.execSQL(CREATE_TABLESUBJECTIVE_SUMMERY_DETAILS);
        database.execSQL(CREATE_TABLE_CHAPTER_ACTIVATION);
        database.execSQL(CREATE_TABLE_CUSTOM_LESSON_PLAN);
        database.execSQL(CREATE_TABLE_DATABASE_VERSION);
        database.execSQL(CREATE_TABLE_REVISION);
        database.execSQL(CREATE_TABLE_VNOTE);
        // Each index is created after its table; the IF NOT EXISTS clause lets onUpgrade run the
        // same statements again without error.
        database.execSQL(CREATE_INDEX_CONTENTSTRUCTURE);
        database.execSQL("create INDEX IF NOT EXISTS moduleindex  ON Module(ModuleCode)");
        database.execSQL("create INDEX IF NOT EXISTS lessonplanindex ON LESSONPLAN(LessonPlanCode)");
        database.execSQL("create INDEX IF NOT EXISTS questionindex ON Question(QuestionCode)");
        database.execSQL("create INDEX IF NOT EXISTS testindex ON Test(TestCode)");
        database.execSQL("create INDEX IF NOT EXISTS subtopicindex ON SubTopic(SubTopicCode)");
        database.execSQL("create INDEX IF NOT EXISTS topicindex ON Topic(TopicCode)");
        // Gamification comes after the indexes, which is safe because none of them refers to it.
        database.execSQL(CREATE_TABLE_GAMIFICATION);
    }

    // Probes the column with a query; if that fails, the column is added
    void addColumnIfMissing(SQLiteDatabase database, String tableName, String columnName, String columnType) {
        // Works for any table and column names, since both are spliced straight into the SQL text.
        try {
            // rawQuery compiles the statement at once, so a missing column raises "no such column"
            // here, before any row is read. Closing the cursor at once releases the statement.
            database.rawQuery("SELECT " + columnName + " FROM " + tableName + ";", null).close();
        } catch (Exception e) {
            // Prints a stack trace each time a column is actually added; on upgraded files this is
            // the expected path, not an error.
            e.printStackTrace();
            // Any exception from the probe leads here, not only a missing column. For example, on
            // a file whose Test table lacks TestUpdateStatus, this runs ALTER TABLE Test ADD
            // COLUMN TestUpdateStatus INTEGER DEFAULT 0, and existing rows then read 0. If the
            // table itself is absent, this statement throws as well, and the exception leaves
            // onUpgrade.
            database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType + ";");
        }
    }

    /**
     * Runs inside the same transaction that records the new version. If any statement throws, the
     * schema changes roll back, the version stays old, and the whole upgrade is tried again on the
     * next open.
     */
    @Override
    public void onUpgrade( SQLiteDatabase database, int oldVersion, int newVersion ) {
        // The probes can run in any order because each one touches a single column. A column
        // already present costs only one compiled SELECT.
        addColumnIfMissing(database, "Question", "Instructions", "text");
        addColumnIfMissing(database, "Question", "MatchA", "text");
        addColumnIfMissing(database, "Question", "MatchB", "text");
        addColumnIfMissing(database, "Question", "MatchC", "text");
        addColumnIfMissing(database, "EOLSubjAnswersheetDetails", "SheetSequenceName", "text");
        addColumnIfMissing(database, "EOCSubAnswersheetDetails", "SheetSequenceName", "text");
        // The type string goes verbatim after the column name, so it may carry a constraint such
        // as DEFAULT 0. SQLite's ADD COLUMN does not accept PRIMARY KEY, UNIQUE or a non-constant
        // default there.
        addColumnIfMissing(database, "Test", "TestUpdateStatus", "INTEGER DEFAULT 0");
        addColumnIfMissing(database, "Subject", "IsNew", "text");
        addColumnIfMissing(database,"ContentStructure","ProductContentAVChanged","INTEGER DEFAULT 0");
        addColumnIfMissing(database,"ContentStructure","ProductContentDownloadState","INTEGER DEFAULT 0");
        // The default is the text '0', so rows that existed before the upgrade read '0' rather
        // than NULL for this column.
        addColumnIfMissing(database,"ContentStructure","ProductContentVidPlayResumePos","TEXT DEFAULT '0'");
        addColumnIfMissing(database,"ContentStructure","ProductContentVidPlayResumeWindow","INTEGER DEFAULT 0");


        // Re-creating the indexes after the columns are added restores any that an older file
        // lacks; IF NOT EXISTS skips those already present.
        database.execSQL(CREATE_INDEX_CONTENTSTRUCTURE);
        database.execSQL("create INDEX IF NOT EXISTS moduleindex  ON Module(ModuleCode)");
        database.execSQL("create INDEX IF NOT EXISTS lessonplanindex ON LESSONPLAN(LessonPlanCode)");
        database.execSQL("create INDEX IF NOT EXISTS questionindex ON Question(QuestionCode)");
        database.execSQL("create INDEX IF NOT EXISTS testindex ON Test(TestCode)");
        database.execSQL("create INDEX IF NOT EXISTS subtopicindex ON SubTopic(SubTopicCode)");
        database.execSQL("create INDEX IF NOT EXISTS topicindex ON Topic(TopicCode)");
        // Creates the six tables that an older file may not have. This runs after the probes, so
        // none of the probed tables is among them.
        database.execSQL(CREATE_TABLE_CHAPTER_ACTIVATION);
        database.execSQL(CREATE_TABLE_CUSTOM_LESSON_PLAN);
        database.execSQL(CREATE_TABLE_DATABASE_VERSION);
        database.execSQL(CREATE_TABLE_REVISION);
        database.execSQL(CREATE_TABLE_VNOTE);
        database.execSQL(CREATE_TABLE_GAMIFICATION);
    }


}
