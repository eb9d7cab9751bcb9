package com.quanenia.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.quanenia.model.Chapter;
import com.quanenia.model.ContentItem;
import com.quanenia.model.AnswerSheet;
import com.quanenia.model.Topic;
import com.quanenia.model.SubTopic;
import com.quanenia.model.Subject;
import com.quanenia.model.ContentSync;
import com.quanenia.model.LessonPlan;
import com.quanenia.model.Module;
import com.quanenia.database.DatabaseHelper;
import com.quanenia.api.DataStore;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import android.database.Cursor;
import com.quanenia.model.CorrectionRecord;
import com.quanenia.model.TestDetail;
import com.quanenia.model.UserActivity;
import lorritra.lorritra.AppUtils;
import java.util.ArrayList;
import java.util.Collections;
import lorritra.note.Note;
import com.quanenia.model.Question;
import com.quanenia.model.LectureSchedule;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import lorritra.lorritra.AppConstants;
import com.quanenia.model.ContentGroup;
import com.quanenia.model.ModuleTestSummary;
import com.quanenia.model.ScoreRange;
import com.quanenia.model.LectureAttendance;
import com.quanenia.model.QuestionImage;
import com.quanenia.model.TestResult;
import com.quanenia.model.AnswerSheetEntry;
import com.quanenia.model.Lesson;
import com.quanenia.model.DownloadedVideo;

// Course database access through one shared, reference-counted connection.
public class ContentDatabase implements DataStore {

    private static ContentDatabase mCourseManagerInstance = null;
    final boolean readOnly = false;
    Context context;
    /**
     * Mode values for openDatabase: 1 asks for a writable connection, 2 for a readable one.
     */
    private final int DATABASE_OPEN_MODE_WRITABLE = 1;
    private final int DATABASE_OPEN_MODE_READABLE = 2;
    /**
     * Number of openDatabase calls not yet matched by a closeDatabase.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private DatabaseHelper mCourseDBHandler;
    /**
     * Shared connection handed to every caller. It is null until the first open and still points
     * at the closed object after the count returns to zero.
     */
    private SQLiteDatabase mDatabase = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private ContentDatabase(Context context, String databaseName) {
    this.context = context;
    mCourseDBHandler = new DatabaseHelper(context, databaseName);
}

    /**
     * Without isForLogout, the first call creates the instance and later calls return it, ignoring
     * their arguments. With isForLogout, a new instance is always built and stored, with its own
     * open counter and helper. Callers still holding the previous instance keep its counter and
     * connection.
     */
    public static synchronized ContentDatabase getInstance(Context context, String databaseName, boolean isForLogout) {
        if (!isForLogout) {
            if (mCourseManagerInstance == null) {
                mCourseManagerInstance = new ContentDatabase(context, databaseName);
            }
        } else {
            mCourseManagerInstance = new ContentDatabase(context, databaseName);
        }

        return mCourseManagerInstance;
    }

    /**
     * Reference-counted open. Only the call that raises the count from 0 to 1 opens a connection,
     * and its mode decides writable or readable. Later callers get that same connection whatever
     * mode they pass. A mode other than 1 or 2 on that first call leaves mDatabase unchanged,
     * which is null before any open, yet the count still rises. Synchronized so the count check
     * and the open happen as one step.
     */
    public synchronized SQLiteDatabase openDatabase(int mOpenMode) {
        if (mOpenCounter.incrementAndGet() == 1) {

            // Opening new database
            switch (mOpenMode) {

                case DATABASE_OPEN_MODE_WRITABLE:
                    mDatabase = mCourseDBHandler.getWritableDatabase();
                    break;

                case DATABASE_OPEN_MODE_READABLE:
                    mDatabase = mCourseDBHandler.getReadableDatabase();
                    break;
            }

        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {

        // Closes only when the last holder releases. Each openDatabase must be paired with exactly
        // one closeDatabase, as the finally blocks below do. A close with nothing open (close()
        // after every open was released) does nothing, so the count never goes below zero.
        if (mOpenCounter.get() <= 0) {
            return;
        }
        if (mOpenCounter.decrementAndGet() == 0) {
            //Closing database
            mDatabase.close();

        }
    }

    /**
     * Builds a WHERE fragment with the value quoted and escaped as an SQL string literal. For
     * example, ("SubjectCode", "A'B") gives SubjectCode = 'A''B'. Numbers become quoted text as
     * well, and a null value becomes the text 'null'.
     */
    private static String equalsClause(String columnName, Object value) {
        return columnName + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Applies one sync payload to the local tables and reports whether it ran to the end. Tables
     * go in the order ContentStructure, Subject, Chapter, Topic, SubTopic, Module, LESSONPLAN. For
     * each table, added items are written first, then updated items, then deletions, so a code
     * that appears in both an add or update list and the delete list ends up removed. No
     * transaction wraps the steps: rows written before an exception stay, and the method returns
     * false.
     */
    @Override
    public boolean saveContentStructure(ContentSync itemInfo) {
        boolean result = true;

        // If the count is already above zero, the connection opened earlier is returned, in
        // whatever mode it was opened.
        SQLiteDatabase sqLiteDatabase = openDatabase(DATABASE_OPEN_MODE_WRITABLE);

        try {
            //To Insert Content Structure Data
            List<ContentItem> listContent = itemInfo.getAddContentStructure().getContentItems();
            for (ContentItem item : listContent) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("ProductContentCode", item.getProductContentCode());
                contentValues.put("ProductContentName", item.getProductContentName());
                contentValues.put("ProductContentDisplayName", item.getProductContentDisplayName());
                contentValues.put("ProductContentDescription", item.getProductContentDescription());
                contentValues.put("CourseCode", item.getCourseCode());
                contentValues.put("SubjectCode", item.getSubjectCode());
                contentValues.put("ChapterCode", item.getChapterCode());
                contentValues.put("TopicCode", item.getTopicCode());
                contentValues.put("SubTopicCode", item.getSubTopicCode());
                contentValues.put("ModuleCode", item.getModuleCode());
                contentValues.put("LessonPlanCode", item.getLessonPlanCode());
                contentValues.put("ContentLocationCode", item.getContentLocationCode());
                contentValues.put("ContentLocationName", item.getContentLocationName());
                contentValues.put("ContentTypeCode", item.getContentTypeCode());
                contentValues.put("ContentTypeName", item.getContentTypeName());
                contentValues.put("ProductContentFileUrl", item.getProductContentFileUrl());
                contentValues.put("IsAssessment", item.getIsAssessment());
                contentValues.put("TestCode", item.getTestCode());
                contentValues.put("Dimension1", item.getDimension1());
                contentValues.put("Dimension1Unit", item.getDimension1Unit());
                contentValues.put("Dimension1Value", item.getDimension1Value());
                contentValues.put("Dimension2", item.getDimension2());
                contentValues.put("Dimension2Unit", item.getDimension2Unit());
                contentValues.put("Dimension2Value", item.getDimension2Value());
                contentValues.put("Dimension3", item.getDimension3());
                contentValues.put("Dimension3Unit", item.getDimension3Unit());
                contentValues.put("Dimension3Value", item.getDimension3Value());
                contentValues.put("Dimension4", item.getDimension4());
                contentValues.put("Dimension4Unit", item.getDimension4Unit());
                contentValues.put("Dimension4Value", item.getDimension4Value());
                contentValues.put("Dimension5", item.getDimension5());
                contentValues.put("Dimension5Unit", item.getDimension5Unit());
                contentValues.put("Dimension5Value", item.getDimension5Value());
                contentValues.put("ModuleNo", item.getProductContentDescription());

                contentValues.put("ProductCode", item.getProductCode());
                contentValues.put("ProductName", item.getProductName());
                contentValues.put("TestCategoryName", item.getTestCategoryName());
                contentValues.put("IsStantdardTest", item.getIsStandardTest());
                contentValues.put("ProductContentFileUrl", item.getProductContentFileUrl());
                contentValues.put("ProductContentAVChanged", (item.isProductContentAVChanged()) ? 1 : 0);
                // IsDeleted arrives as text and is stored as "1" only for "true" in any letter
                // case. Null, empty, "false" and any other text give "0". For example, "TRUE"
                // gives "1" and "yes" gives "0".
                contentValues.put("IsDeleted", (TextUtils.isEmpty(item.getIsDeleted()) ? "0" : (item.getIsDeleted().equalsIgnoreCase("false") ? "0" : (item.getIsDeleted().equalsIgnoreCase("true") ? "1" : "0"))));

                // Existence decides insert versus update. IsNew is "1" only when the row is first
                // inserted here; sending the same code again rewrites the row with IsNew "0".
                if (!recordExists("ContentStructure", "ProductContentCode", equalsClause("ProductContentCode", item.getProductContentCode()))) {
                    contentValues.put("IsNew", "1");
                    // With CONFLICT_IGNORE, a constraint clash skips the row without throwing, so
                    // the loop continues and the result stays true.
                    sqLiteDatabase.insertWithOnConflict("ContentStructure", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    contentValues.put("IsNew", "0");
                    // CONFLICT_IGNORE leaves the row unchanged if the new values break a
                    // constraint, without an exception.
                    sqLiteDatabase.updateWithOnConflict("ContentStructure", contentValues, "ProductContentCode = ?", new String[]{String.valueOf(item.getProductContentCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            // The update part is optional and skipped when null. The add and delete parts get no
            // such check; a null one throws inside the try, and the method returns false.
            if (itemInfo.getUpdateContentStructure() != null) {
                listContent = itemInfo.getUpdateContentStructure().getContentItems();
                for (ContentItem item : listContent) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ProductContentCode", item.getProductContentCode());
                    contentValues.put("ProductContentName", item.getProductContentName());
                    contentValues.put("ProductContentDisplayName", item.getProductContentDisplayName());
                    contentValues.put("ProductContentDescription", item.getProductContentDescription());
                    contentValues.put("CourseCode", item.getCourseCode());
                    contentValues.put("SubjectCode", item.getSubjectCode());
                    contentValues.put("ChapterCode", item.getChapterCode());
                    contentValues.put("TopicCode", item.getTopicCode());
                    contentValues.put("SubTopicCode", item.getSubTopicCode());
                    contentValues.put("ModuleCode", item.getModuleCode());
                    contentValues.put("LessonPlanCode", item.getLessonPlanCode());
                    contentValues.put("ContentLocationCode", item.getContentLocationCode());
                    contentValues.put("ContentLocationName", item.getContentLocationName());
                    contentValues.put("ContentTypeCode", item.getContentTypeCode());
                    contentValues.put("ContentTypeName", item.getContentTypeName());
                    contentValues.put("ProductContentFileUrl", item.getProductContentFileUrl());
                    contentValues.put("IsAssessment", item.getIsAssessment());
                    contentValues.put("TestCode", item.getTestCode());
                    contentValues.put("Dimension1", item.getDimension1());
                    contentValues.put("Dimension1Unit", item.getDimension1Unit());
                    contentValues.put("Dimension1Value", item.getDimension1Value());
                    contentValues.put("Dimension2", item.getDimension2());
                    contentValues.put("Dimension2Unit", item.getDimension2Unit());
                    contentValues.put("Dimension2Value", item.getDimension2Value());
                    contentValues.put("Dimension3", item.getDimension3());
                    contentValues.put("Dimension3Unit", item.getDimension3Unit());
                    contentValues.put("Dimension3Value", item.getDimension3Value());
                    contentValues.put("Dimension4", item.getDimension4());
                    contentValues.put("Dimension4Unit", item.getDimension4Unit());
                    contentValues.put("Dimension4Value", item.getDimension4Value());
                    contentValues.put("Dimension5", item.getDimension5());
                    contentValues.put("Dimension5Unit", item.getDimension5Unit());
                    contentValues.put("Dimension5Value", item.getDimension5Value());
                    contentValues.put("ModuleNo", item.getProductContentDescription());

                    contentValues.put("ProductCode", item.getProductCode());
                    contentValues.put("ProductName", item.getProductName());
                    contentValues.put("TestCategoryName", item.getTestCategoryName());
                    contentValues.put("IsStantdardTest", item.getIsStandardTest());
                    contentValues.put("ProductContentFileUrl", item.getProductContentFileUrl());
                    contentValues.put("ProductContentAVChanged", (item.isProductContentAVChanged()) ? 1 : 0);
                    contentValues.put("IsDeleted", (TextUtils.isEmpty(item.getIsDeleted()) ? "0" : (item.getIsDeleted().equalsIgnoreCase("false") ? "0" : (item.getIsDeleted().equalsIgnoreCase("true") ? "1" : "0"))));

                    // Same add-or-update rule as the add list: an item in the update list is
                    // inserted when its code is not yet stored.
                    if (!recordExists("ContentStructure", "ProductContentCode", equalsClause("ProductContentCode", item.getProductContentCode()))) {
                        contentValues.put("IsNew", "1");
                        sqLiteDatabase.insertWithOnConflict("ContentStructure", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        contentValues.put("IsNew", "0");
                        sqLiteDatabase.updateWithOnConflict("ContentStructure", contentValues, "ProductContentCode = ?", new String[]{String.valueOf(item.getProductContentCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            //To Delete Content Structure Data
            List<String> deleteContents = itemInfo.getDeleteContentStructure().getItemCodes();
            // Deletion removes the row outright; nothing here sets IsDeleted to "1". The existence
            // check only skips a delete that would match no rows.
            for (String code : deleteContents) {
                if (recordExists("ContentStructure", "ProductContentCode", equalsClause("ProductContentCode", code))) {
                    sqLiteDatabase.delete("ContentStructure", "ProductContentCode = ?", new String[]{String.valueOf(code)});
                }
            }

            //To Insert Subject
            List<Subject> subjects = itemInfo.getAddContentStructure().getSubjects();
            for (Subject subject : subjects) {
                ContentValues subjectValues = new ContentValues();
                subjectValues.put("SubjectCode", subject.getSubjectCode());
                subjectValues.put("SubjectName", subject.getSubjectName());
                subjectValues.put("SubjectDisplayName", subject.getSubjectDisplayName());
                subjectValues.put("SubjectIconText", subject.getSubjectIconText());
                subjectValues.put("SubjectbgColor", subject.getSubjectTextColor());

                // Synced subject rows are always stored with IsDeleted "0"; removal happens only
                // through the delete list below.
                subjectValues.put("IsDeleted", "0");
                if (!recordExists("Subject", "SubjectCode", equalsClause("SubjectCode", subject.getSubjectCode()))) {
                    subjectValues.put("IsNew", "1");
                    sqLiteDatabase.insertWithOnConflict("Subject", null, subjectValues, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    subjectValues.put("IsNew", "0");
                    sqLiteDatabase.updateWithOnConflict("Subject", subjectValues, "SubjectCode = ?", new String[]{String.valueOf(subject.getSubjectCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (itemInfo.getUpdateContentStructure() != null) {
                subjects = itemInfo.getUpdateContentStructure().getSubjects();
                for (Subject subject : subjects) {
                    ContentValues subjectValues = new ContentValues();
                    subjectValues.put("SubjectCode", subject.getSubjectCode());
                    subjectValues.put("SubjectName", subject.getSubjectName());
                    subjectValues.put("SubjectDisplayName", subject.getSubjectDisplayName());
                    subjectValues.put("SubjectIconText", subject.getSubjectIconText());
                    subjectValues.put("SubjectbgColor", subject.getSubjectTextColor());

                    subjectValues.put("IsDeleted", "0");

                    if (!recordExists("Subject", "SubjectCode", equalsClause("SubjectCode", subject.getSubjectCode()))) {
                        subjectValues.put("IsNew", "1");
                        sqLiteDatabase.insertWithOnConflict("Subject", null, subjectValues, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        subjectValues.put("IsNew", "0");
                        sqLiteDatabase.updateWithOnConflict("Subject", subjectValues, "SubjectCode = ?", new String[]{String.valueOf(subject.getSubjectCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                    }

                }
            }

            //To Delete Subject
            List<String> deleteSubject = itemInfo.getDeleteContentStructure().getSubjectCodes();
            for (String code : deleteSubject) {
                if (recordExists("Subject", "SubjectCode", equalsClause("SubjectCode", code))) {
                    sqLiteDatabase.delete("Subject", "SubjectCode = ?", new String[]{String.valueOf(code)});
                }
            }

            //To Insert Chapter
            List<Chapter> chapters = itemInfo.getAddContentStructure().getChapters();
            for (Chapter chapter : chapters) {

                ContentValues chapterValues = new ContentValues();
                chapterValues.put("ChapterCode", chapter.getChapterCode());
                chapterValues.put("ChapterName", chapter.getChapterName());
                chapterValues.put("ChapterDisplayName", chapter.getChapterDisplayName());
                chapterValues.put("ChapterSequenceNo", chapter.getChapterSequence());
                chapterValues.put("IsDeleted", "0");
                // Chapter, Topic, SubTopic, Module and LessonPlan rows carry no IsNew flag, unlike
                // ContentStructure and Subject.
                if (!recordExists("Chapter", "ChapterCode", equalsClause("ChapterCode", chapter.getChapterCode()))) {
                    sqLiteDatabase.insertWithOnConflict("Chapter", null, chapterValues, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    sqLiteDatabase.updateWithOnConflict("Chapter", chapterValues, "ChapterCode = ?", new String[]{String.valueOf(chapter.getChapterCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (itemInfo.getUpdateContentStructure() != null) {
                chapters = itemInfo.getUpdateContentStructure().getChapters();
                for (Chapter chapter : chapters) {
                    ContentValues chapterValues = new ContentValues();
                    chapterValues.put("ChapterCode", chapter.getChapterCode());
                    chapterValues.put("ChapterName", chapter.getChapterName());
                    chapterValues.put("ChapterDisplayName", chapter.getChapterDisplayName());
                    chapterValues.put("ChapterSequenceNo", chapter.getChapterSequence());
                    chapterValues.put("IsDeleted", "0");

                    if (!recordExists("Chapter", "ChapterCode", equalsClause("ChapterCode", chapter.getChapterCode()))) {
                        sqLiteDatabase.insertWithOnConflict("Chapter", null, chapterValues, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        sqLiteDatabase.updateWithOnConflict("Chapter", chapterValues, "ChapterCode = ?", new String[]{String.valueOf(chapter.getChapterCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            //To Delete Chapter
            List<String> deleteChapter = itemInfo.getDeleteContentStructure().getChapterCodes();
            for (String code : deleteChapter) {
                if (recordExists("Chapter", "ChapterCode", equalsClause("ChapterCode", code))) {
                    sqLiteDatabase.delete("Chapter", "ChapterCode = ?", new String[]{String.valueOf(code)});
                }
            }

            //To Insert Topic
            List<Topic> topics = itemInfo.getAddContentStructure().getTopics();
            for (Topic topic : topics) {
                ContentValues topicValues = new ContentValues();
                topicValues.put("TopicCode", topic.getTopicCode());
                topicValues.put("TopicName", topic.getTopicName());
                topicValues.put("TopicDisplayName", topic.getTopicDisplayName());
                topicValues.put("TopicSequenceNo", topic.getTopicSeqNum());
                topicValues.put("IsDeleted", "0");

                if (!recordExists("Topic", "TopicCode", equalsClause("TopicCode", topic.getTopicCode()))) {
                    sqLiteDatabase.insertWithOnConflict("Topic", null, topicValues, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    sqLiteDatabase.updateWithOnConflict("Topic", topicValues, "TopicCode = ?", new String[]{String.valueOf(topic.getTopicCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (itemInfo.getUpdateContentStructure() != null) {
                topics = itemInfo.getUpdateContentStructure().getTopics();
                for (Topic topic : topics) {
                    ContentValues topicValues = new ContentValues();
                    topicValues.put("TopicCode", topic.getTopicCode());
                    topicValues.put("TopicName", topic.getTopicName());
                    topicValues.put("TopicDisplayName", topic.getTopicDisplayName());
                    topicValues.put("TopicSequenceNo", topic.getTopicSeqNum());
                    topicValues.put("IsDeleted", "0");

                    if (!recordExists("Topic", "TopicCode", equalsClause("TopicCode", topic.getTopicCode()))) {
                        sqLiteDatabase.insertWithOnConflict("Topic", null, topicValues, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        sqLiteDatabase.updateWithOnConflict("Topic", topicValues, "TopicCode = ?", new String[]{String.valueOf(topic.getTopicCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }
            //To Delete Topic
            List<String> deleteTopic = itemInfo.getDeleteContentStructure().getTopicCodes();
            for (String code : deleteTopic) {
                if (recordExists("Topic", "TopicCode", equalsClause("TopicCode", code))) {
                    sqLiteDatabase.delete("Topic", "TopicCode = ?", new String[]{String.valueOf(code)});
                }
            }

            //To Insert SubTopic
            List<SubTopic> subTopics = itemInfo.getAddContentStructure().getSubTopics();
            for (SubTopic subTopic : subTopics) {
                ContentValues subTopicValues = new ContentValues();
                subTopicValues.put("SubTopicCode", subTopic.getSubTopicCode());
                subTopicValues.put("SubTopicName", subTopic.getSubTopicName());
                subTopicValues.put("SubTopicDisplayName", subTopic.getSubTopicDisplayName());
                subTopicValues.put("SubTopicSequenceNo", subTopic.getSubTopicSeqNum());
                subTopicValues.put("IsDeleted", "0");

                if (!recordExists("SubTopic", "SubTopicCode", equalsClause("SubTopicCode", subTopic.getSubTopicCode()))) {
                    sqLiteDatabase.insertWithOnConflict("SubTopic", null, subTopicValues, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    sqLiteDatabase.updateWithOnConflict("SubTopic", subTopicValues, "SubTopicCode = ?", new String[]{String.valueOf(subTopic.getSubTopicCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (itemInfo.getUpdateContentStructure() != null) {
                subTopics = itemInfo.getUpdateContentStructure().getSubTopics();
                for (SubTopic subTopic : subTopics) {
                    ContentValues subTopicValues = new ContentValues();
                    subTopicValues.put("SubTopicCode", subTopic.getSubTopicCode());
                    subTopicValues.put("SubTopicName", subTopic.getSubTopicName());
                    subTopicValues.put("SubTopicDisplayName", subTopic.getSubTopicDisplayName());
                    subTopicValues.put("SubTopicSequenceNo", subTopic.getSubTopicSeqNum());
                    subTopicValues.put("IsDeleted", "0");

                    if (!recordExists("SubTopic", "SubTopicCode", equalsClause("SubTopicCode", subTopic.getSubTopicCode()))) {
                        sqLiteDatabase.insertWithOnConflict("SubTopic", null, subTopicValues, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        sqLiteDatabase.updateWithOnConflict("SubTopic", subTopicValues, "SubTopicCode = ?", new String[]{String.valueOf(subTopic.getSubTopicCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            //To Delete SubTopic
            List<String> deleteSubTopic = itemInfo.getDeleteContentStructure().getSubTopicCodes();
            for (String code : deleteSubTopic) {
                if (recordExists("SubTopic", "SubTopicCode", equalsClause("SubTopicCode", code))) {
                    sqLiteDatabase.delete("SubTopic", "SubTopicCode = ?", new String[]{String.valueOf(code)});
                }
            }

            //To Insert Module
            List<Module> modules = itemInfo.getAddContentStructure().getModules();
            for (Module module : modules) {
                ContentValues moduleValues = new ContentValues();
                moduleValues.put("ModuleCode", module.getModuleCode());
                moduleValues.put("ModuleName", module.getModuleName());
                moduleValues.put("ModuleDisplayName", module.getModuleDisplayName());
                moduleValues.put("ModuleDesc", module.getModuleDesc());
                moduleValues.put("ModuleSequenceNo", module.getModuleSeqNum());
                moduleValues.put("IsDeleted", "0");

                if (!recordExists("Module", "ModuleCode", equalsClause("ModuleCode", module.getModuleCode()))) {
                    sqLiteDatabase.insertWithOnConflict("Module", null, moduleValues, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    sqLiteDatabase.updateWithOnConflict("Module", moduleValues, "ModuleCode = ?", new String[]{String.valueOf(module.getModuleCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                }


            }

            if (itemInfo.getUpdateContentStructure() != null) {
                modules = itemInfo.getUpdateContentStructure().getModules();
                for (Module module : modules) {
                    ContentValues moduleValues = new ContentValues();
                    moduleValues.put("ModuleCode", module.getModuleCode());
                    moduleValues.put("ModuleName", module.getModuleName());
                    moduleValues.put("ModuleDisplayName", module.getModuleDisplayName());
                    moduleValues.put("ModuleDesc", module.getModuleDesc());
                    moduleValues.put("ModuleSequenceNo", module.getModuleSeqNum());
                    moduleValues.put("IsDeleted", "0");

                    if (!recordExists("Module", "ModuleCode", equalsClause("ModuleCode", module.getModuleCode()))) {
                        sqLiteDatabase.insertWithOnConflict("Module", null, moduleValues, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        sqLiteDatabase.updateWithOnConflict("Module", moduleValues, "ModuleCode = ?", new String[]{String.valueOf(module.getModuleCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            //To Delete Module
            List<String> deleteModule = itemInfo.getDeleteContentStructure().getModuleCodes();
            for (String code : deleteModule) {
                if (recordExists("Module", "ModuleCode", equalsClause("ModuleCode", code))) {
                    sqLiteDatabase.delete("Module", "ModuleCode = ?", new String[]{String.valueOf(code)});
                }
            }

            //To Insert Lesson Plan
            List<LessonPlan> lessonPlans = itemInfo.getAddContentStructure().getLessonPlans();
            for (LessonPlan lessonPlan : lessonPlans) {
                ContentValues lessonPlanValues = new ContentValues();
                lessonPlanValues.put("LessonPlanCode", lessonPlan.getLessonPlanCode());
                lessonPlanValues.put("LessonPlanName", lessonPlan.getLessonPlanName());
                lessonPlanValues.put("LessonPlanDisplayName", lessonPlan.getLessonPlanDisplayName());
                lessonPlanValues.put("LessonPlanDesc", lessonPlan.getLessonPlanDesc());
                lessonPlanValues.put("IsEOC", String.valueOf(lessonPlan.getIsEOC()));
                lessonPlanValues.put("IsDeleted", "0");

                if (!recordExists("LESSONPLAN", "LessonPlanCode", equalsClause("LessonPlanCode", lessonPlan.getLessonPlanCode()))) {
                    sqLiteDatabase.insertWithOnConflict("LESSONPLAN", null, lessonPlanValues, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    sqLiteDatabase.updateWithOnConflict("LESSONPLAN", lessonPlanValues, "LessonPlanCode = ?", new String[]{String.valueOf(lessonPlan.getLessonPlanCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (itemInfo.getUpdateContentStructure() != null) {
                lessonPlans = itemInfo.getUpdateContentStructure().getLessonPlans();
                for (LessonPlan lessonPlan : lessonPlans) {
                    ContentValues lessonPlanValues = new ContentValues();
                    lessonPlanValues.put("LessonPlanCode", lessonPlan.getLessonPlanCode());
                    lessonPlanValues.put("LessonPlanName", lessonPlan.getLessonPlanName());
                    lessonPlanValues.put("LessonPlanDisplayName", lessonPlan.getLessonPlanDisplayName());
                    lessonPlanValues.put("LessonPlanDesc", lessonPlan.getLessonPlanDesc());
                    lessonPlanValues.put("IsEOC", String.valueOf(lessonPlan.getIsEOC()));
                    lessonPlanValues.put("IsDeleted", "0");

                    if (!recordExists("LESSONPLAN", "LessonPlanCode", equalsClause("LessonPlanCode", lessonPlan.getLessonPlanCode()))) {
                        sqLiteDatabase.insertWithOnConflict("LESSONPLAN", null, lessonPlanValues, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        sqLiteDatabase.updateWithOnConflict("LESSONPLAN", lessonPlanValues, "LessonPlanCode = ?", new String[]{String.valueOf(lessonPlan.getLessonPlanCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            //To Delete Lesson Plan
            List<String> deleteLessonPlan = itemInfo.getDeleteContentStructure().getLessonPlanCodes();
            for (String code : deleteLessonPlan) {
                if (recordExists("LESSONPLAN", "LessonPlanCode", equalsClause("LessonPlanCode", code))) {
                    sqLiteDatabase.delete("LESSONPLAN", "LessonPlanCode = ?", new String[]{String.valueOf(code)});
                }
            }

        } catch (Exception e) {
            // Any failure, including a null list or a null item, is reported only as false; the
            // stack trace goes to standard error.
            result = false;
            e.printStackTrace();
        } finally {
            // Runs on both success and failure so the open count stays balanced.
            closeDatabase();
        }

        return result;
    }


    @Override
    public boolean hasProduct(String key) {

        // In SQL, SubjectCode != '' is not true for NULL, so only rows whose SubjectCode is
        // present and non-empty satisfy this clause.
        return recordExists("ContentStructure", "SubjectCode",
                "SubjectCode !=''");
    }

    /**
     * Writes one answer sheet into the table its test type selects and returns the new row id. It
     * returns -1 when the sheet is deleted, updated in place, skipped for an unknown type or
     * ignored on conflict, or when anything throws.
     */
    @Override
    public long updateAnswerSheet(AnswerSheet answerSheet) {

        SQLiteDatabase sqLiteDatabase = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        String tableName = "";
        String columnName = "";
        // -1 means no new row was inserted.
        long rowId = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("SubjPaperCorrectionSummaryId", answerSheet.getSubjPaperCorrectionSummaryId());
            contentValues.put("AnswersheetImagePath", answerSheet.getAnswersheetImagePath());
            contentValues.put("AnswersheetImageName", answerSheet.getAnswersheetImageName());
            contentValues.put("CorrectionDetails", answerSheet.getCorrectionDetails());
            // Pads a single-character sequence number with a leading zero: 7 gives "07", while 12
            // and 123 stay as they are. -1 is two characters long and stays "-1".
            contentValues.put("SheetSequenceNo", String.valueOf(answerSheet.getSheetSequenceNo()).length() == 1 ? "0"+String.valueOf(answerSheet.getSheetSequenceNo()) :  String.valueOf(answerSheet.getSheetSequenceNo()));
            contentValues.put("SheetSequenceName", answerSheet.getSheetSequenceName());
            contentValues.put("SubjPaperCorrectionSummaryId",answerSheet.getSubjPaperCorrectionSummaryId());
            contentValues.put("CreatedOn", answerSheet.getCreatedOn());
            contentValues.put("CreatedBy", answerSheet.getCreatedBy());
            contentValues.put("ModifiedOn", answerSheet.getModifiedOn());
            contentValues.put("ModifiedBy", answerSheet.getModifiedBy());
            contentValues.put("IsDeleted", answerSheet.getIsDeleted());
            contentValues.put("TestCode", answerSheet.getTestCode());
            contentValues.put("TestTypeCode", answerSheet.getTestTypeCode());

            // Type "04" goes to the EOL table; "05" and "06" go to the EOC table; matching ignores
            // letter case. Any other code leaves tableName empty, and nothing is written. A null
            // type code throws and is caught, giving -1.
            if (answerSheet.getTestTypeCode().equalsIgnoreCase("04")) {
                tableName = "EOLSubjAnswersheetDetails";
                columnName = "EOLSubjPaperCorrectionAnswersheetId";
            } else if (answerSheet.getTestTypeCode().equalsIgnoreCase("06") || answerSheet.getTestTypeCode().equalsIgnoreCase("05")) {
                tableName = "EOCSubAnswersheetDetails";
                columnName = "EOCSubjPaperCorrectionAnswersheetId";
            }

            // An empty tableName means the type code matched neither branch.
            if (!TextUtils.isEmpty(tableName)) {
                // A sheet flagged deleted is removed by its answersheet id instead of being
                // stored; the prepared values are not used.
                if (answerSheet.getIsDeleted() == 1) {
                    sqLiteDatabase.delete(tableName, columnName + " = ?", new String[]{String.valueOf(answerSheet.getAnswersheetId())});
                } else {

                    // Only a fresh insert sets rowId; the update branch leaves it at -1.
                    if (!recordExists(tableName, columnName, equalsClause(columnName, answerSheet.getAnswersheetId()))) {
                        rowId = sqLiteDatabase.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        sqLiteDatabase.updateWithOnConflict(tableName, contentValues, columnName + " = ?", new String[]{String.valueOf(answerSheet.getAnswersheetId())}, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return rowId;
    }



	



    @Override
    public String getItemKey(CorrectionRecord record) {
        // The empty string is returned if anything throws before the id is set.
        String submissionTestSummaryId = "";

        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        ContentValues cv = new ContentValues();
        try {
            cv.put("TestCode", record.getTestCode());
            cv.put("TestTypeCode", record.getTestTypeCode());
            cv.put("StudentUserCode", record.getStudentUserCode());
            cv.put("CenterCode", record.getCenterCode());
            cv.put("BatchCode", record.getBatchCode());
            cv.put("ProductCode", record.getProductCode());
            cv.put("ProductContentCode", record.getProductContentCode());
            cv.put("SubmissionDate", record.getSubmissionDate());
            cv.put("CorrectionStartup", record.getCorrectionStatus());
            cv.put("TotalPaperMark", record.getTotalPaperMark());
            cv.put("TotalMarksScored", record.getTotalMarksScored());
            cv.put("CorrectBy", record.getCorrectBy());
            cv.put("CorrectionDate", record.getCorrectionDate());
            cv.put("CreatedOn", record.getCreatedOn());
            cv.put("CreatedBy", record.getCreatedBy());
            cv.put("ModifiedOn", record.getModifiedOn());
            cv.put("ModifiedBy", record.getModifiedBy());
            cv.put("IsDeleted", record.getIsDeleted());

            // The summary row is keyed by product content and student.
            String[] summaryKeys = new String[]{String.valueOf(record.getProductContentCode()),
                    String.valueOf(record.getStudentUserCode())};
            if (!recordExists("SubjectiveTestScoreSummaryDetails",
                    "ProductContentCode", "ProductContentCode = ? AND StudentUserCode = ?", summaryKeys)) {
                submissionTestSummaryId = AppUtils
                        .generateId(record.getStudentUserCode(),
                                "ACT-SUBJ-SUMMERY-ID");
                // The generated id is put only on the insert path.
                cv.put("SubjPaperCorrectionSummaryId",
                        submissionTestSummaryId);
                db.insertWithOnConflict("SubjectiveTestScoreSummaryDetails",
                        null, cv, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                db.updateWithOnConflict("SubjectiveTestScoreSummaryDetails",
                        cv,
                        "ProductContentCode = ? AND StudentUserCode = ?",
                        summaryKeys, SQLiteDatabase.CONFLICT_IGNORE);
                // An existing row keeps its SubjPaperCorrectionSummaryId, because that id is only
                // added to the values for an insert. So the id is read back instead of generated.
                submissionTestSummaryId = getCorrectionRecord(record.getTestCode(), record.getStudentUserCode()).getSubjPaperCorrectionSummaryId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return submissionTestSummaryId;
    }

    @Override
    public boolean insertUserActivity(UserActivity record, int isTimeElapseSync) {
        boolean isExists = false;
        if (!TextUtils.isEmpty(record.getUserCode()) && !TextUtils.isEmpty(record.getProductContentCode())) {
            // The flag is set before the lookup, so an exception during the check or the insert
            // still returns true. False means that either code was empty or a new row was
            // inserted.
            isExists = true;
            SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
            try {
                if (!recordExists("StudentContentActivityIndividualDetails",
                        "StudentContentActivityIndividualId",
                        "StudentContentActivityIndividualId = ?",
                        new String[]{String.valueOf(record.getUserActivityIndividualId())})) {
                    ContentValues cv = new ContentValues();
                    // The activity id is the only key, so a repeat id leaves the existing row
                    // untouched.
                    cv.put("StudentContentActivityIndividualId", record.getUserActivityIndividualId());
                    cv.put("BatchCode", record.getBatchCode());
                    cv.put("CenterCode", record.getCenterCode());
                    cv.put("StudentUserCode", record.getUserCode());
                    cv.put("ProductContentCode", record.getProductContentCode());
                    cv.put("AccessDateTime", record.getAccessDate());
                    cv.put("AccessDuration", record.getAccessDuration());
                    cv.put("ProductCode", record.getProductCode());
                    // The sync flag is stored as the caller passed it.
                    cv.put("IsSync", isTimeElapseSync);
                    db.insertWithOnConflict("StudentContentActivityIndividualDetails",
                            null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                    isExists = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase();
            }
        }
        return isExists;
    }

    @Override
    public boolean updateViewCount(UserActivity record, String contentAccessCount, String vNotesData) {
        boolean isSaved = false;
        if (!TextUtils.isEmpty(record.getUserCode()) && !TextUtils.isEmpty(record.getProductContentCode())) {
            SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
            try {
                ContentValues cv = new ContentValues();
                cv.put("StudentUserCode", record.getUserCode());
                cv.put("CenterCode", record.getCenterCode());
                cv.put("BatchCode", record.getBatchCode());
                cv.put("ProductCode", record.getProductCode());
                cv.put("ProductContentCode", record.getProductContentCode());
                // Optional fields are only added when non-empty, so an update keeps their stored
                // values.
                if (!TextUtils.isEmpty(record.getAccessDuration()))
                    cv.put("LastAccessDuration", record.getAccessDuration());
                // contentAccessCount and vNotesData must not be null. A null one throws inside the
                // try, and the method returns false without writing.
                if (!contentAccessCount.isEmpty())
                    cv.put("ContentAccessCount", contentAccessCount);
                // Every save marks the summary row unsynced.
                cv.put("ContentStatus", "R");
                cv.put("IsSync", 0);
                if (!vNotesData.isEmpty())
                    cv.put("VNotesData", vNotesData);
                // The summary row is keyed by content, student, batch and center together.
                String[] summaryKeys = new String[]{String.valueOf(record.getProductContentCode()),
                        String.valueOf(record.getUserCode()), String.valueOf(record.getBatchCode()),
                        String.valueOf(record.getCenterCode())};
                if (!recordExists("StudentContentActivitySummaryDetails",
                        "ProductContentCode",
                        "ProductContentCode = ? and StudentUserCode = ? and BatchCode = ? and CenterCode = ? ",
                        summaryKeys)) {
                    // New rows get a generated id. Updates never change an existing id.
                    cv.put("StudentContentActivitySummaryId",
                            AppUtils.generateId(record.getUserCode(), "ACT-CONTENT-S-ID"));
                    // FirstAccessDuration is set on insert only, so later updates keep the first
                    // duration.
                    cv.put("FirstAccessDuration", record.getAccessDuration());
                    db.insertWithOnConflict("StudentContentActivitySummaryDetails",
                            null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    db.updateWithOnConflict("StudentContentActivitySummaryDetails",
                            cv,
                            "ProductContentCode = ? and StudentUserCode = ? and BatchCode = ? and CenterCode = ? ",
                            summaryKeys, SQLiteDatabase.CONFLICT_IGNORE);
                }
                // This reports true whenever no exception occurred, even if the ignored-conflict
                // insert wrote nothing.
                isSaved = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase();
            }
        }
        return isSaved;
    }

    @Override
    public void saveContentRating(String productCode, String productContentCode, String rating, String studentUserCode) {
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        ContentValues cv = new ContentValues();
        cv.put("Rating", rating);
        // Each rating change marks the rating unsynced.
        cv.put("isRatingSync", 0);

        try {
            // Here the row is matched on content and student only, so it updates rows in any batch
            // or center.
            if (recordExists("StudentContentActivitySummaryDetails",
                    "ProductContentCode",
                    "ProductContentCode = ? and StudentUserCode = ?",
                    new String[]{String.valueOf(productContentCode), String.valueOf(studentUserCode)})) {
                db.updateWithOnConflict("StudentContentActivitySummaryDetails",
                        cv, "ProductContentCode = ? and StudentUserCode = ?",
                        new String[]{String.valueOf(productContentCode), String.valueOf(studentUserCode)},
                        SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                cv.put("StudentUserCode", studentUserCode);
                // A rating without an existing summary row creates one with center and batch "0".
                cv.put("CenterCode", "0");
                cv.put("BatchCode", "0");
                cv.put("ProductCode", productCode);
                cv.put("ProductContentCode", productContentCode);
                cv.put("StudentContentActivitySummaryId",
                        AppUtils.generateId(studentUserCode, "ACT-CONTENT-S-ID"));

                db.insertWithOnConflict("StudentContentActivitySummaryDetails",
                        null, cv, SQLiteDatabase.CONFLICT_IGNORE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * This uses the caller's database and transaction and never closes it. Errors are only
     * printed, so later questions are skipped after a failure.
     */
    public void saveTestQuestionResults(TestDetail test, String individualCode, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        try {
            // One row is written per question. A type code other than 02, 04, 05 or 06 builds the
            // values but inserts nothing.
            for (int i = 0; i < test.getQuestionList().size(); ++i) {
                cv = new ContentValues();

                // Type code 02 goes to the EOM tables, 04 to the EOL objective tables, 05 and 06 to the EOC objective tables
                String testTypeCode = test.getTestTypeCode();
                if (testTypeCode.equalsIgnoreCase("02")) {
                    cv.put("EOMTestResultDetailsId",
                            AppUtils.generateUniqueIdForItem(test.getStudentUserCode(),
                                    "ACT-TEST_QUESTION-I-ID",
                                    test.getQuestionList().get(i).getQuestionCode()));
                    cv.put("EOMTestScoreIndividualDetailsId",
                            individualCode);
                } else if (testTypeCode.equalsIgnoreCase("04")) {
                    cv.put("EOLObjTestResultDetailsId",
                            AppUtils.generateUniqueIdForItem(test.getStudentUserCode(),
                                    "ACT-TEST_QUESTION-I-ID",
                                    test.getQuestionList().get(i).getQuestionCode()));
                    cv.put("EOLObjTestScoreIndividualDetailsId",
                            individualCode);
                } else if (testTypeCode.equalsIgnoreCase("06") || testTypeCode.equalsIgnoreCase("05")) {
                    cv.put("EOCObjTestResultDetailsId",
                            AppUtils.generateUniqueIdForItem(test.getStudentUserCode(),
                                    "ACT-TEST_QUESTION-I-ID",
                                    test.getQuestionList().get(i).getQuestionCode()));
                    cv.put("EOCObjTestScoreIndividualDetailsId",
                            individualCode);
                }

                cv.put("StudentUserCode", test.getStudentUserCode());
                cv.put("CenterCode", test.getCenterCode());
                cv.put("BatchCode", test.getBatchCode());
                cv.put("ProductCode", test.getProductCode());
                cv.put("ProductContentCode", test.getProductContentCode());
                cv.put("TestCode", test.getTestCode());
                cv.put("QuestionCode",
                        test.getQuestionList().get(i).getQuestionCode());
                cv.put("IsQuestionSkipped",
                        String.valueOf(test.getQuestionList().get(i).getIsSkip()));

                // A null selected option becomes the text "null" before the comparison. Matching
                // ignores case.
                int isAnsweredCorrect = String.valueOf(test.getQuestionList().get(i).getUserSelectedOption()).
                        equalsIgnoreCase(test.getQuestionList().get(i).getAnswerText()) ? 1 : 0;

                cv.put("IsAnsweredCorrect",
                        String.valueOf(isAnsweredCorrect));
                // An empty selection or the text "null" leaves AttemptedAnswer unset, so no
                // placeholder is stored.
                if (!TextUtils.isEmpty(String.valueOf(test.getQuestionList().get(i)
                        .getUserSelectedOption())) && !String.valueOf(test.getQuestionList().get(i)
                        .getUserSelectedOption()).equalsIgnoreCase("null")) {
                    cv.put("AttemptedAnswer",
                            String.valueOf(test.getQuestionList().get(i).getUserSelectedOption()));
                }
                cv.put("QuestionMarks",
                        test.getQuestionList().get(i).getRightAns());
                // Marks are all or nothing: the full question marks for a correct answer,
                // otherwise "0".
                cv.put("QuestionMarksObtained",
                        isAnsweredCorrect == 1 ? test.getQuestionList().get(i).getRightAns() : "0");
                cv.put("QuestionDuration",
                        test.getQuestionList().get(i).getQuestionDuration());
                cv.put("AnswerOrderSeq",
                        test.getQuestionList().get(i).getUserAnswerOptionOrder());
                cv.put("AttemptedTestDate", test.getTestAttemptDate());
                if (testTypeCode.equalsIgnoreCase("02")) {
                    db.insertWithOnConflict("EOMTestResultDetails", null, cv,
                            SQLiteDatabase.CONFLICT_IGNORE);
                } else if (testTypeCode.equalsIgnoreCase("04")) {
                    db.insertWithOnConflict("EOLObjTestResultDetails",
                            null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                } else if (testTypeCode.equalsIgnoreCase("06") || testTypeCode.equalsIgnoreCase("05")) {
                    db.insertWithOnConflict("EOCObjTestResultDetails",
                            null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This uses the caller's transaction and leaves the handle open.
     */
    public void saveTestScoreIndividual(TestDetail test, String individual, SQLiteDatabase db) {
        try {
            ContentValues cv = new ContentValues();
            // This id is the same one that links the question rows and the summary's first and
            // last pointers.
            cv.put("TestScoreIndividualDetailsId", individual);
            cv.put("ProductContentCode", test.getProductContentCode());
            cv.put("TestTypeCode", test.getTestTypeCode());
            cv.put("StudentUserCode", test.getStudentUserCode());
            cv.put("CenterCode", test.getCenterCode());
            cv.put("BatchCode", test.getBatchCode());
            cv.put("ProductCode", test.getProductCode());
            cv.put("TestCode", test.getTestCode());
            cv.put("TestActualDuration", test.getPaperTotalDuration());
            cv.put("TestAttemptedDuration", test.getTestAttemptDuration());
            cv.put("TestTotalMarks", test.getPaperTotalMarks());
            cv.put("MarksObtained", test.getObtainedMarks());
            cv.put("TotalQuestion", test.getPaperTotalQuestion());
            cv.put("SkipQuestionCount", String.valueOf(test.getSkipQuestionCount()));
            cv.put("RightAnswerCount", String.valueOf(test.getRightAnswerCount()));
            cv.put("WrongAnswerCount", String.valueOf(test.getWrongAnswerCount()));
            cv.put("Percentage", String.valueOf(test.getPercentage()));
            cv.put("AttemptedTestDate", test.getTestAttemptDate());
            db.insertWithOnConflict("TestScoreIndividualDetails", null, cv,
                    SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The result holds attempt count, best score and total marks obtained, at indexes 0 to 2.
     */
    public String[] getTestScoreSummary(String contentCode, String userCode, String batchCode, String centerCode) {

        String sql = "select TestAttemptedCount,TestBestScoreObtained," +
                "TotalMarksObtained" +
                " from TestScoreSummaryDetails " +
                " where ProductContentCode = ? "
                + " and StudentUserCode = ? "
                + " and CenterCode = ? "
                + " and BatchCode = ?"
                + ";";
        // Arguments go in SQL order, with center before batch, which is the reverse of the
        // parameter list. Swapping them makes the lookup miss and start a new summary.
        String[] args = new String[]{String.valueOf(contentCode), String.valueOf(userCode),
                String.valueOf(centerCode), String.valueOf(batchCode)};

        Cursor cursor = null;
        String[] paramSKColumnDetails = null;
        try {
            SQLiteDatabase database = openDatabase(DATABASE_OPEN_MODE_READABLE);
            cursor = database.rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                paramSKColumnDetails = new String[3];

                // Null columns become empty strings, so callers can compare to "" without a null
                // check. Only the first row is read.
                paramSKColumnDetails[0] = cursor.getString(0) == null ? "" : cursor.getString(0);
                paramSKColumnDetails[1] = cursor.getString(1) == null ? "" : cursor.getString(1);
                paramSKColumnDetails[2] = cursor.getString(2) == null ? "" : cursor.getString(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        // The result is null when no summary row exists, and insertTestDetail relies on this to choose
        // insert over update.
        return paramSKColumnDetails;
    }


    public void saveTestScoreSummary(TestDetail test, String count, String individual, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        try {
            cv = new ContentValues();

            // The summary id is generated once per new summary row and is never changed by
            // updateTestScoreSummary.
            cv.put("TestScoreSummaryDetailsId",
                    AppUtils.generateId(test.getStudentUserCode(),
                            "ACT-TEST-S-ID"));
            cv.put("TestTypeCode", test.getTestTypeCode());
            cv.put("StudentUserCode", test.getStudentUserCode());
            cv.put("CenterCode", test.getCenterCode());
            cv.put("BatchCode", test.getBatchCode());
            cv.put("ProductCode", test.getProductCode());
            cv.put("ProductContentCode", test.getProductContentCode());
            cv.put("TestCode", test.getTestCode());
            cv.put("TestActualDuration", test.getPaperTotalDuration());
            cv.put("TestTotalAttemptedDuration", test.getTestAttemptDuration());
            cv.put("TestTotalMarks", test.getPaperTotalMarks());
            cv.put("TotalMarksObtained", test.getObtainedMarks());
            cv.put("TestAttemptedCount", count);
            cv.put("TestTotalQuestion", test.getPaperTotalQuestion());
            cv.put("TotalSkipQuestionCount", String.valueOf(test.getSkipQuestionCount()));
            cv.put("TotalRightAnswerCount", String.valueOf(test.getRightAnswerCount()));
            cv.put("TotalWrongAnswerCount", String.valueOf(test.getWrongAnswerCount()));
            cv.put("FirstAttemptMarksObtained", test.getObtainedMarks());
            cv.put("LastTestScoreIndividualDetailsId", individual);
            cv.put("FirstTestScoreIndividualDetailsId", individual);
            cv.put("TestBestScoreObtained", test.getObtainedMarks());
            cv.put("TimeTableId", test.getTimeTableId());
            db.insertWithOnConflict("TestScoreSummaryDetails", null, cv,
                    SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateTestScoreSummary(TestDetail test, String count, String individual, String bestScore, SQLiteDatabase db) {
        try {

            ContentValues cv = new ContentValues();

            cv.put("TestTotalAttemptedDuration", test.getTestAttemptDuration());
            cv.put("TotalMarksObtained", test.getObtainedMarks());
            cv.put("TestAttemptedCount", count);
            cv.put("TotalSkipQuestionCount", String.valueOf(test.getSkipQuestionCount()));
            cv.put("TotalRightAnswerCount", String.valueOf(test.getRightAnswerCount()));
            // Wrong answers are counted as paper total marks minus right minus skipped answers,
            // and the result is stored as a float string. For example, "20" minus 12 minus 3
            // stores "5.0". Non-numeric total marks throw here, the exception is caught, and no
            // update is made.
            cv.put("TotalWrongAnswerCount", String.valueOf(Float.parseFloat(test.getPaperTotalMarks()) - test.getRightAnswerCount() - test.getSkipQuestionCount()));
            cv.put("LastTestScoreIndividualDetailsId", individual);
            cv.put("TestBestScoreObtained", String.valueOf(bestScore));
            cv.put("TimeTableId", test.getTimeTableId());
            cv.put("BatchCode", test.getBatchCode());

            // When the count is "1", the first-attempt pointer moves to this attempt as well as
            // the last-attempt pointer.
            if (count.equalsIgnoreCase("1")) {
                cv.put("FirstTestScoreIndividualDetailsId", individual);
            }

            // The row is matched on content, student, batch and center. BatchCode is also written,
            // with the same value it was matched on.
            db.updateWithOnConflict("TestScoreSummaryDetails", cv,
                    "ProductContentCode = ?"
                            + " and StudentUserCode = ?"
                            + " and BatchCode = ?"
                            + " and CenterCode = ?",
                    new String[]{String.valueOf(test.getProductContentCode()),
                            String.valueOf(test.getStudentUserCode()),
                            String.valueOf(test.getBatchCode()),
                            String.valueOf(test.getCenterCode())},
                    SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void insertTestDetail(TestDetail test) {
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        try {
            // Every helper below writes through this one handle, so the individual, question and
            // summary rows share a single transaction.
            db.beginTransaction();
            db.setLockingEnabled(false);

            String individualCode = AppUtils
                    .generateId(test.getStudentUserCode(),
                            "ACT-TEST-I-ID");
            // The individual id is generated once and shared by the individual row, every question
            // row and the summary. The summary read runs inside the same open transaction.
            saveTestScoreIndividual(test, individualCode, db);
            saveTestQuestionResults(test, individualCode, db);
            String[] summary = getTestScoreSummary(test.getProductContentCode(),
                    test.getStudentUserCode(), test.getBatchCode(), test.getCenterCode());
            if (summary != null) {
                // The attempt count is the stored count plus one, so "2" becomes 3. An unreadable
                // count is left to AppUtils.toInt.
                int attemptedCount = AppUtils.toInt(summary[0]) + 1;
                // The best score is the larger of the stored best and this attempt's marks. An
                // empty stored best counts as 0.0.
                float bestScore = Float.parseFloat(summary[1].equals("") ? "0.0" : summary[1].equals("") ? "0.0" : summary[1]);

                if (test.getObtainedMarks() > bestScore) {
                    bestScore = test.getObtainedMarks();
                } else {
                    bestScore = Float.parseFloat(summary[1].equals("") ? "0.0" : summary[1].equals("") ? "0.0" : summary[1]);
                }

                // This runs after saveTestScoreIndividual, so the stored individual row keeps its
                // own percentage. Only the caller's TestDetail takes the previous
                // TotalMarksObtained.
                if (!TextUtils.isEmpty(summary[2])) {
                    test.setPercentage(Float.parseFloat(summary[2].equals("") ? "0.0" : summary[2].equals
                            ("") ? "0.0" : summary[2]));
                }

                updateTestScoreSummary(test, String.valueOf(attemptedCount), individualCode,
                        String.valueOf(bestScore), db);
            } else {
                // No summary row exists yet, so this attempt becomes the first, last and best
                // attempt, with a count of "1".
                saveTestScoreSummary(test, "1", individualCode, db);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The transaction is committed even when saving failed part way
            if (db.inTransaction()) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    @Override
    public void insertAttendance(String studentLectureAttendanceDetailsId, String studentUserCode, String lectureDetailsCode, String status, String inTime, String outTime, String reasonCode, String reason, String createdOn, String centercode, String batchCode, int issync) {
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        try {
            ContentValues cv = new ContentValues();
            cv.put("StudentLectureAttendanceDetailsId", studentLectureAttendanceDetailsId);
            cv.put("StudentUserCode",
                    studentUserCode);
            cv.put("LectureDetailsCode",
                    lectureDetailsCode);
            cv.put("Status",
                    status);
            cv.put("InTime",
                    inTime);
            cv.put("OutTime",
                    outTime);
            cv.put("Reason",
                    reason);
            cv.put("ReasonCode",
                    reasonCode);
            cv.put("CreatedOn",
                    createdOn);
            cv.put("CenterCode",
                    centercode);
            cv.put("BatchCode",
                    batchCode);
            cv.put("IsSync",
                    issync);
            // This inserts or updates by attendance id, and on update every column is overwritten
            // from the arguments.
            if (!recordExists("StudentLectureAttendanceDetails",
                    "StudentLectureAttendanceDetailsId",
                    "StudentLectureAttendanceDetailsId = ?",
                    new String[]{String.valueOf(studentLectureAttendanceDetailsId)})) {
                db.insertWithOnConflict("StudentLectureAttendanceDetails",
                        null, cv, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                db.updateWithOnConflict("StudentLectureAttendanceDetails", cv,
                        "StudentLectureAttendanceDetailsId = ?",
                        new String[]{String.valueOf(studentLectureAttendanceDetailsId)},
                        SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    @Override
    public void updateOutTime(String lectureDetailsCode, String outTime, String studentCode) {
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        ContentValues cv = new ContentValues();
        try {
            cv.put("OutTime", outTime);
            // OutTime is set on every attendance row for this lecture and student. No row is
            // inserted when none match.
            db.updateWithOnConflict("StudentLectureAttendanceDetails", cv,
                    "LectureDetailsCode = ? and StudentUserCode = ?",
                    new String[]{String.valueOf(lectureDetailsCode), String.valueOf(studentCode)},
                    SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * With no arguments, the condition must have no ? placeholders.
     */
    public boolean recordExists(String table, String field, String condition) {
        return recordExists(table, field, condition, null);
    }

    /**
     * The table, field and condition are concatenated into the SQL text. Only the ? placeholders
     * in the condition are bound from args. Any failure, including an unparsable count, returns
     * false.
     */
    private boolean recordExists(String table, String field, String condition, String[] args) {
        String sql = "SELECT COUNT(" + field + ") FROM " + table + " WHERE "
                + condition + ";";

        Cursor myCursor = null;
        boolean isExists = false;
        try {
            SQLiteDatabase helper = openDatabase(DATABASE_OPEN_MODE_READABLE);
            myCursor = helper.rawQuery(sql, args);
            // COUNT yields a single row, so the loop body runs once.
            if (myCursor.moveToFirst()) {
                do {
                    int count;
                    try {
                        count = Integer.parseInt(myCursor.getString(0));
                    } catch (Exception e) {
                        // An unreadable count is treated as no match
                        return false;
                    }

                    if (count > 0) {
                        isExists = true;
                        break;
                    }

                } while (myCursor.moveToNext());

            }

        } catch (Exception e) {
        } finally {
            if (myCursor != null && !myCursor.isClosed())
                myCursor.close();
            closeDatabase();
        }

        return isExists;
    }


    // Reads subjects, chapters, topics, sub-topics and content rows, plus their completion and note data.


    /**
     * Lists the subject's chapters in ChapterSequenceNo order, each with activation, filtered
     * records and completion for this user.
     */
    @Override
    public ArrayList<Chapter> getChapters(String uCode, String subjectCode) {
        ArrayList<Chapter> subjectList = new ArrayList<>();
        String selectQuery = "SELECT distinct c.ChapterCode, c.ChapterDisplayName, ca.Status  from ContentStructure cs inner join Chapter c  " +
                "on cs.ChapterCode = c.ChapterCode  left join ChapterActivation ca on ca.ChapterCode = c.ChapterCode " +
                " and ca.UserCode = ?" +
                "  WHERE (cs.ChapterCode != null or cs.ChapterCode !='') and cs.SubjectCode=? and c.IsDeleted ='0' order by c.ChapterSequenceNo ;";

        Cursor cursor = null;
        try {
            cursor = this.openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(selectQuery,
                    new String[]{String.valueOf(uCode), String.valueOf(subjectCode)});
            if (cursor.moveToFirst()) {
                do {
                    Chapter cubes = new Chapter();
                    cubes.setChapterCode((cursor.getString(0)));
                    cubes.setChapterDisplayName((cursor.getString(1)));
                    // With no ChapterActivation row for this user, the left join gives a null
                    // Status, and the chapter counts as not activated.
                    if(TextUtils.isEmpty(cursor.getString(2))){
                        cubes.setLock((false));
                    }else {

                        cubes.setLock((intToBoolean(cursor.getInt(2))));
                    }
                    cubes.setModuleVoCol(getFilteredRecords(cubes.getChapterCode(), "", "", "chapter", uCode));
                    // Completion is worked out per chapter row, so each chapter runs one more
                    // query.
                    cubes.setPercentage(( getChapterCompletion(subjectCode, cursor.getString(0), uCode)));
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
            cursor = this.openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(selectQuery,
                    new String[]{String.valueOf(subjectCode), String.valueOf(chapterCode)});

            if (cursor.moveToFirst()) {
                do {
                    Topic cubes = new Topic();
                    cubes.setTopicCode((cursor.getString(0)));
                    cubes.setTopicDisplayName(( cursor.getString(1)));
                    cubes.setModuleVoCol(( getFilteredRecords(chapterCode, cubes.getTopicCode(), "", "topic", uCode)));
                    // Sub-topics are loaded per topic, so each topic row runs a nested query.
                    cubes.setSubTopicVoCol(( getSubTopics( cubes.getTopicCode(), chapterCode, subjectCode, uCode)));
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
            cursor = this.openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(selectQuery,
                    new String[]{String.valueOf(subjectCode), String.valueOf(chapterCode), String.valueOf(topicCode)});

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    SubTopic cubes = new SubTopic();
                    cubes.setSubTopicCode((cursor.getString(0)));
                    cubes.setSubTopicDisplayName((cursor.getString(1)));
                    cubes.setModuleVoCol(( getFilteredRecords(chapterCode, topicCode, cubes.getSubTopicCode(), "subtopic", uCode)));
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
    public ArrayList<Subject> getSubjects(String subjectCodes, String uCode, boolean isFiltered) {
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
            cursor = this.openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(selectQuery,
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
                    cubes.setSubjectSeqNumber(( cursor.getInt(cursor.getColumnIndex("SubjectSequenceNo")) + ""));
                    cubes.setSubjectIconText(( cursor.getString(cursor.getColumnIndex("SubjectIconText"))));
                    // The default colour applies whenever SubjectbgColor is null or empty, and a
                    // stored value replaces it.
                    cubes.setSubjectTextColor("#478fcc");
                    if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("SubjectbgColor")))){
                        cubes.setSubjectTextColor(( cursor.getString(cursor.getColumnIndex("SubjectbgColor"))));
                    }
                    // Completion is only computed when filtering is on, which saves one extra
                    // query per subject otherwise.
                    if(isFiltered)
                        cubes.setPercentage(( getSubjectCompletion(cubes.getSubjectCode(), uCode)));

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
            cursor = this.openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(selectQuery,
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
            cursor = this.openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(selectQuery,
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
    public ArrayList<ContentItem> getStudyNotes(String subjectCode) {
        ArrayList<ContentItem> bundle = new ArrayList<>();
        String selectQuery = ("SELECT * FROM ContentStructure WHERE SubjectCode=? and ContentTypeCode='07' and IsDeleted ='0'");

        Cursor cursor = null;
        try {
            cursor = this.openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(selectQuery,
                    new String[]{String.valueOf(subjectCode)});

            if (cursor.moveToFirst()) {
                do {
                    ContentItem storeCategory = new ContentItem();
                    storeCategory.setDisplayName(( cursor.getString(cursor.getColumnIndex("ProductContentDisplayName"))));
                    storeCategory.setProductContentFileUrl(( cursor.getString(cursor.getColumnIndex("ProductContentFileUrl"))));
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
     * Same as getStudyNotes but for content type 08.
     */
    @Override
    public ArrayList<ContentItem> getQuestionPapers(String subjectCode) {
        ArrayList<ContentItem> bundle = new ArrayList<>();
        String selectQuery = ("SELECT * FROM ContentStructure WHERE SubjectCode=? and ContentTypeCode='08' and IsDeleted ='0'");

        Cursor cursor = null;
        try {
            cursor = this.openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(selectQuery,
                    new String[]{String.valueOf(subjectCode)});

            if (cursor.moveToFirst()) {
                do {
                    ContentItem storeCategory = new ContentItem();
                    storeCategory.setDisplayName(( cursor.getString(cursor.getColumnIndex("ProductContentDisplayName"))));
                    storeCategory.setProductContentFileUrl(( cursor.getString(cursor.getColumnIndex("ProductContentFileUrl"))));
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
    public ArrayList<ContentItem> getContentItems(String moduleCode, String contentTypeCode, String userCode) {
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
            cursor = this.openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(selectQuery,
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
                    storeCategory.setProductContentFileUrl(( cursor.getString(cursor.getColumnIndex("ProductContentFileUrl"))));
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
                    storeCategory.setAccessCount(( cursor.getString(cursor.getColumnIndex("ContentAccessCount"))));
                    storeCategory.setPaperTotalMarks(( cursor.getString(cursor.getColumnIndex("PaperTotalMarks"))));
                    storeCategory.setTestAttemptCount(( cursor.getString(cursor.getColumnIndex("TestAttemptedCount"))));
                    storeCategory.setTotalRating(( cursor.getString(cursor.getColumnIndex("ProductContentTotalRating"))));
                    storeCategory.setRating(( cursor.getString(cursor.getColumnIndex("Rating"))));
                    // Boolean.parseBoolean is true only for "true" in any letter case; "1", null
                    // or any other text gives false.
                    storeCategory.setCompletedFlag(Boolean.valueOf(Boolean.parseBoolean(( cursor.getString(cursor.getColumnIndex("IsTextSolution"))))));
                    storeCategory.setPendingFlag(Boolean.valueOf(Boolean.parseBoolean(( cursor.getString(cursor.getColumnIndex("IsAVSolution"))))));
                    storeCategory.setIsQuestionUpdated(Boolean.valueOf(intToBoolean(cursor.getInt(cursor.getColumnIndex("TestUpdateStatus")))));
                    storeCategory.setAvChanged( intToBoolean(cursor.getInt(cursor.getColumnIndex("ProductContentAVChanged"))));
                    storeCategory.setVidDownloadStatus(( cursor.getInt(cursor.getColumnIndex("ProductContentDownloadState"))));
                    // Long.parseLong throws on a null or non-numeric value. The exception ends the
                    // loop, and the list returns with only the rows built before it.
                    storeCategory.setVideoPlayedResumePosition(Long.parseLong( cursor.getString(cursor.getColumnIndex("ProductContentVidPlayResumePos"))));
                    storeCategory.setVideoPlayedResumeWindow(( cursor.getInt(cursor.getColumnIndex("ProductContentVidPlayResumeWindow"))));
                    // Each content row runs its own note query and revision check.
                    storeCategory.setVNotesList( getVNotes( (storeCategory.getProductContentCode()), userCode));
                    storeCategory.setRevisionAdded((hasRevision((storeCategory.getProductContentCode()), false)));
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
            cursor = this.openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(
                    queryToVnote, new String[]{String.valueOf(contentId), String.valueOf(userCode)});
            if (cursor.moveToFirst()) {
                do {
                    // initiating  Note modal from the picked data
                    // and then adding to vNotelist.
                    vNoteModel = new Note();

                    vNoteModel.setID(( cursor
                            .getString(cursor
                                    .getColumnIndex("VNoteID"))));
                    vNoteModel.setNoteText(( cursor
                            .getString(cursor
                                    .getColumnIndex("VNoteText"))));
                    vNoteModel.setCreatedDate(( cursor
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




	@Override
	public ArrayList<ContentItem> getChapterTests(String chcode, String contenttype, String lastsynctime, String studentusercode) {
		String query;
		String[] queryArgs;
		ArrayList<ContentItem> marrDataList = new ArrayList<>();

		// The subquery sums TestAttemptedCount per content code for one student. The left joins
		// keep content that has no score or no Test row, with those columns null.
		query = " SELECT distinct c.*,t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount "
				+ " FROM ContentStructure c "
				+ " left outer join (select  ProductContentCode,TestStatus, SolutionStatus, sum(TestAttemptedCount)  'TestAttemptedCount' from TestScoreSummaryDetails  where  StudentuserCode = ? group by ProductContentCode  ) t on c.ProductContentCode =  t.ProductContentCode "
				+ " left outer join Test te on te.TestCode = c.TestCode "
				+ " WHERE c.ChapterCode=? and c.ContentTypeCode in (" + toSqlInList(contenttype) + ") and c.IsDeleted ='0'";
		// The order matches the placeholders: the student code is used in the subquery, which
		// comes before the chapter code in WHERE. String.valueOf turns a null code into the text
		// "null".
		queryArgs = new String[]{String.valueOf(studentusercode), String.valueOf(chcode)};
		// Content type "02" also fetches the display name of its module
		if (!TextUtils.isEmpty(contenttype) && contenttype.equals("02")){
			// Uses the inner join on Module, so content whose ModuleCode has no Module row is left
			// out of this result. Here contenttype is bound as a single value rather than expanded
			// as a list.
			query = " SELECT distinct c.*,t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount, m.ModuleDisplayName  "
					+ " FROM ContentStructure c "
					+ " inner join Module m on c.ModuleCode = m.ModuleCode "
					+ " left outer join (select  ProductContentCode,TestStatus, SolutionStatus, sum(TestAttemptedCount)  'TestAttemptedCount' from TestScoreSummaryDetails  where  StudentuserCode = ? group by ProductContentCode  ) t on c.ProductContentCode =  t.ProductContentCode "
					+ " left outer join Test te on te.TestCode = c.TestCode "
					+ " WHERE c.ChapterCode=? and c.ContentTypeCode=? and c.IsDeleted ='0'";
			queryArgs = new String[]{String.valueOf(studentusercode), String.valueOf(chcode), contenttype};
		}

		Cursor myCursor = null;
		try {
			myCursor = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(query, queryArgs);

			// An empty result returns an empty list.
			if (myCursor.moveToFirst()) {

				do {
					ContentItem mpContentItem = new ContentItem();

					mpContentItem.setModuleCode(myCursor.getString(myCursor.getColumnIndex("ModuleCode")));
					mpContentItem.setIsAssessment(myCursor.getString((myCursor.getColumnIndex("IsAssessment"))));
					// In the default query there is no ModuleDisplayName column, so getColumnIndex
					// returns -1 and the read throws. The catch then falls back to
					// ProductContentDisplayName. Only the "02" query reaches the first setter.
					try {
						mpContentItem.setDisplayName(myCursor.getString(myCursor.getColumnIndex("ModuleDisplayName")));
					} catch (Exception ex) {
						mpContentItem.setDisplayName(myCursor.getString(myCursor.getColumnIndex("ProductContentDisplayName")));
					}
					mpContentItem.setTestCode(myCursor.getString(myCursor.getColumnIndex("TestCode")));
					mpContentItem.setContentTypeCode(myCursor.getString(myCursor.getColumnIndex("ContentTypeCode")));
					mpContentItem.setChapterCode(myCursor.getString(myCursor.getColumnIndex("ChapterCode")));
					mpContentItem.setProductContentFileUrl(myCursor.getString(myCursor.getColumnIndex("ProductContentFileUrl")));
					mpContentItem.setProductContentCode(myCursor.getString(myCursor.getColumnIndex("ProductContentCode")));
					mpContentItem.setDimension2(myCursor.getString(myCursor.getColumnIndex("Dimension2")));
					mpContentItem.setDimension2Value(myCursor.getString(myCursor.getColumnIndex("Dimension2Value")));

					mpContentItem.setDimension2Unit(myCursor.getString(myCursor.getColumnIndex("Dimension2Unit")));

					mpContentItem.setDimension3(myCursor.getString(myCursor.getColumnIndex("Dimension3")));
					mpContentItem.setDimension3Value(myCursor.getString(myCursor.getColumnIndex("Dimension3Value")));
					mpContentItem.setDimension3Unit(myCursor.getString(myCursor.getColumnIndex("Dimension3Unit")));
					mpContentItem.setTestStatus(myCursor.getString(myCursor.getColumnIndex("TestStatus")));
					mpContentItem.setSolutionStatus(myCursor.getString(myCursor.getColumnIndex("SolutionStatus")));
					mpContentItem.setTestCategoryName(myCursor.getString(myCursor.getColumnIndex("TestCategoryName")));
					mpContentItem.setPaperTotalMarks(myCursor.getString(myCursor.getColumnIndex("PaperTotalMarks")));
					mpContentItem.setTestAttemptCount(myCursor.getString(myCursor.getColumnIndex("TestAttemptedCount")));

					mpContentItem.setTotalRating(myCursor.getString(myCursor.getColumnIndex("ProductContentTotalRating")));

					marrDataList.add(mpContentItem);

				} while (myCursor.moveToNext());
			}

		} catch (Exception ex) {
		} finally {
			// The cursor is closed before closeDatabase, whether or not the read failed.
			if (myCursor != null && !myCursor.isClosed()) {
				myCursor.close();
			}
			closeDatabase();
		}

		return marrDataList;
	}


	@Override
	public ArrayList<Question> getQuestionsByCode(String lastSyncTime2) {
		ArrayList<Question> marrDataList = new ArrayList<>();
		String imgTable;
		String query;
		query = "select distinct QuestionCode,QuestionText,QuestionType,Option1,Option2,Option3,Option4,Option5,Option6,RightAns,WrongAns,SkipMarks,ParagraphText,IsTextualExpl,IsAVExpl,AnswerText,Explanation,ProductContentCodeAV,ProductContentCodeTAT,StartTime,EndTime,Instructions,MatchA,MatchB,MatchC from "
				+ "Question" + " where " + "QuestionCode" + " in (  " + toSqlInList(lastSyncTime2) + " )";
		Cursor myCursor = null;
		try {
			myCursor = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(query, null);

			// No matching question codes gives an empty list.
			if (myCursor.moveToFirst()) {

				do {

					Question question = new Question();

					question.setQuestionCode(myCursor.getString(myCursor.getColumnIndex("QuestionCode")));
					question.setQuestionText(myCursor.getString(myCursor.getColumnIndex("QuestionText")));
					question.setQuestionType(myCursor.getString(myCursor.getColumnIndex("QuestionType")));
					// Null option and answer texts become empty strings, so the placeholder checks
					// below see text rather than null.
					question.setOption1(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("Option1"))));
					question.setOption2(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("Option2"))));

					question.setOption3(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("Option3"))));
					question.setOption4(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("Option4"))));

					question.setOption5(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("Option5"))));
					question.setOption6(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("Option6"))));

					question.setAnswerText(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("AnswerText"))));
					question.setRightAns(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("RightAns"))));
					question.setWrongAns(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("WrongAns"))));
					question.setSkipMarks(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("SkipMarks"))));
					question.setProductContentCodeAV(myCursor.getString(myCursor.getColumnIndex("ProductContentCodeAV")));
					question.setStartTime(myCursor.getString(myCursor.getColumnIndex("StartTime")));
					question.setEndTime(myCursor.getString(myCursor.getColumnIndex("EndTime")));
					question.setExplanation(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("Explanation"))));
					question.setParagraphText(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("ParagraphText"))));
					question.setInstructions(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("Instructions"))));
					question.setMatchA(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("MatchA"))));
					question.setMatchB(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("MatchB"))));
					question.setMatchC(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("MatchC"))));

					// Only a stored 0 means no textual explanation; any other value counts as one.
					if (myCursor.getInt(myCursor.getColumnIndex("IsTextualExpl")) == 0) {
						question.setIsTextualExpl(false);
					} else {
						question.setIsTextualExpl(true);
					}

					// Replace image placeholders in the texts with the stored image data
					imgTable = "select ImageName,DataUri from QuestionImageTable where QuestionCode = ? ";
					// Runs once per question and gets every image name stored for that question
					// code.
					Cursor cursor1 = null;
					try {
					cursor1 = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(imgTable, new String[]{String.valueOf(question.getQuestionCode())});

					if (cursor1.moveToFirst()) {

						do {
							String key = cursor1.getString(cursor1.getColumnIndex("ImageName"));
							String value = cursor1.getString(cursor1.getColumnIndex("DataUri"));
							// Each image key is replaced in every text field of the question that
							// contains it, in the order the image rows are returned.
							if (question.getParagraphText() != null) {
								if (question.getParagraphText().contains(key)) {
									// An image row's DataUri is split on double quotes, and the
									// text between the first two quotes replaces the placeholder.
									// For example, a value of x"abc"y splits into x, abc and y, so
									// the key becomes abc.
									String[] valuesArray1 = value.split("\"");
									String questionText = question.getParagraphText().replace(key, value);

									// Only paragraph text keeps the whole DataUri when it has no
									// double quote. The fields below index the split result
									// directly.
									try {
										questionText = question.getParagraphText().replace(key, valuesArray1[1]);
									} catch (Exception e) {

									}

									question.setParagraphText(questionText);
								}

							}

							if (question.getQuestionText() != null) {
								if (question.getQuestionText().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String A = question.getQuestionText().replace(key, valuesArray1[1]);
									question.setQuestionText(A);
								}
							}

							if (question.getOption1() != null) {
								if (question.getOption1().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String A = question.getOption1().replace(key, valuesArray1[1]);
									question.setOption1(A);
								}
							}

							if (question.getOption2() != null) {
								if (question.getOption2().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String A = question.getOption2().replace(key, valuesArray1[1]);
									question.setOption2(A);
								}
							}

							if (question.getOption3() != null) {
								if (question.getOption3().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String A = question.getOption3().replace(key, valuesArray1[1]);
									question.setOption3(A);
								}
							}

							if (question.getOption4() != null) {
								if (question.getOption4().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String A = question.getOption4().replace(key, valuesArray1[1]);
									question.setOption4(A);
								}
							}

							if (question.getOption5() != null) {
								if (question.getOption5().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String b = question.getOption5().replace(key, valuesArray1[1]);
									question.setOption5(b);
								}
							}

							if (question.getOption6() != null) {
								if (question.getOption6().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String b = question.getOption6().replace(key, valuesArray1[1]);
									question.setOption6(b);
								}
							}

							if (question.getExplanation() != null) {
								if (question.getExplanation().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String E = question.getExplanation().replace(key, valuesArray1[1]);
									question.setExplanation(E);
								}
							}
							if (question.getMatchA() != null) {
								if (question.getMatchA().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String A = question.getMatchA().replace(key, valuesArray1[1]);
									question.setMatchA(A);
								}
							}
							if (question.getMatchB() != null) {
								if (question.getMatchB().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String A = question.getMatchB().replace(key, valuesArray1[1]);
									question.setMatchB(A);
								}
							}
							if (question.getMatchC() != null) {
								if (question.getMatchC().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String A = question.getMatchC().replace(key, valuesArray1[1]);
									question.setMatchC(A);
								}
							}


						} while (cursor1.moveToNext());

					}
					} finally {
						if (cursor1 != null && !cursor1.isClosed()) {
							cursor1.close();
						}
						closeDatabase();
					}
					marrDataList.add(question);

				} while (myCursor.moveToNext());
			}
		} catch (Exception ex) {
		} finally {
			if (myCursor != null && !myCursor.isClosed()) {
				myCursor.close();
			}
			closeDatabase();
		}

		return marrDataList;
	}

	@Override
	public TestDetail getTestDetail(String contentCode, String TestCode, String lastsynctime, String testType) {
		TestDetail testDetails = new TestDetail();
		String query = "", query1 = "";
		String questionCodes = toSqlInList(lastsynctime);
		String firstId = DatabaseUtils.sqlEscapeString(String.valueOf(contentCode));
		String lastId = DatabaseUtils.sqlEscapeString(String.valueOf(TestCode));
		// testType must not be null. "02", "04", and "05"/"06" each join a different result table.
		// Any other type leaves both queries empty.
		if (testType.equalsIgnoreCase("02")) {
			// The id test sits in the ON clause, so every listed question is returned even without
			// a result row, with the T columns null.
			query = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation,Q.ProductContentCodeAV,Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.* from  Question Q Left Outer join EOMTestResultDetails T on Q.QuestionCode = T.QuestionCode and T.EOMTestScoreIndividualDetailsId = " + firstId + "  where Q.QuestionCode in (" + questionCodes + ")";
			query1 = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation,Q.ProductContentCodeAV,Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.* from  Question Q Left Outer join EOMTestResultDetails T on Q.QuestionCode = T.QuestionCode AND  T.EOMTestScoreIndividualDetailsId =" + lastId + "  where Q.QuestionCode in (  " + questionCodes + ")";

		} else if (testType.equalsIgnoreCase("04")) {
			query = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation,Q.ProductContentCodeAV,Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.* from  Question Q Left Outer join EOLObjTestResultDetails T on Q.QuestionCode = T.QuestionCode AND  T.EOLObjTestScoreIndividualDetailsId = " + firstId + "  where Q.QuestionCode in (  " + questionCodes + ")";
			query1 = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,Q.RightAns,Q.WrongAns,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation,Q.ProductContentCodeAV,Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.* from  Question Q Left Outer join EOLObjTestResultDetails T on Q.QuestionCode = T.QuestionCode AND  T.EOLObjTestScoreIndividualDetailsId = " + lastId + "  where Q.QuestionCode in (  " + questionCodes + ")";
		} else if (testType.equalsIgnoreCase("06")|| testType.equalsIgnoreCase("05")) {
			query = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation,Q.ProductContentCodeAV,Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.* from  Question Q Left Outer join EOCObjTestResultDetails T on Q.QuestionCode = T.QuestionCode AND  T.EOCObjTestScoreIndividualDetailsId =" + firstId + "  where Q.QuestionCode in (  " + questionCodes + ")";
			query1 = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation,Q.ProductContentCodeAV,Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.* from  Question Q Left Outer join EOCObjTestResultDetails T on Q.QuestionCode = T.QuestionCode AND  T.EOCObjTestScoreIndividualDetailsId =" + lastId + "  where Q.QuestionCode in (  " + questionCodes + ")";

		}
		// The first-attempt and last-attempt lists come from separate queries over the same
		// questions.
		testDetails.setQuestionFirstAttemptList(queryQuestions(query));
		testDetails.setQuestionLastAttemptList(queryQuestions(query1));
		return testDetails;
	}

	/**
	 * Turns a comma-separated code list into quoted SQL literals for an IN clause. Each item is
	 * trimmed, one pair of surrounding single quotes is removed and doubled quotes are undone,
	 * then the item is escaped again. For example, "'A1', B2,'O''K'" gives 'A1','B2','O''K', so
	 * input that is already quoted is not quoted twice.
	 */
	private static String toSqlInList(String list) {
		// A null or empty list gives an empty string, so the caller's IN list has no values.
		if (TextUtils.isEmpty(list)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String item : list.split(",")) {
			// An empty item, as in "A,,B", is not skipped. It becomes the literal ''.
			String code = item.trim();
			if (code.length() >= 2 && code.startsWith("'") && code.endsWith("'")) {
				code = code.substring(1, code.length() - 1).replace("''", "'");
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(DatabaseUtils.sqlEscapeString(code));
		}
		return sb.toString();
	}


    /**
    * Reads questions, timetable entries and attendance from SQLite. Every method opens the database
    * with openDatabase(DATABASE_OPEN_MODE_READABLE) and calls closeDatabase in its finally block. Exceptions are swallowed, so
    * callers get whatever was built before the failure.
    */

    ArrayList<Question> queryQuestions(String query) {
        ArrayList<Question> questionList = null;
        String selectQuery = query;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = openDatabase(DATABASE_OPEN_MODE_READABLE);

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
                    question.setRightAns(cursor.getString(cursor.getColumnIndex("RightAns")));
                    question.setUserSelectedOption(emptyIfNull(cursor.getString(cursor.getColumnIndex("AttemptedAnswer"))));
                    question.setQuestionDuration(AppUtils.toInt(cursor.getString(cursor.getColumnIndex("QuestionDuration"))));
                    question.setUserAnswerOptionOrder(cursor.getString(cursor.getColumnIndex("AnswerOrderSeq")));
                    question.setIsSkip(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsQuestionSkipped"))));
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
                    if (!TextUtils.isEmpty(question.getUserSelectedOption())) {
                        question.setIsSubmit(true);
                    } else {
                        question.setIsSkip(true);
                    }

                    // Replace image names in the question's texts with their data URIs
                    String querystring = "select ImageName,DataUri from QuestionImageTable where QuestionCode = ? ";
                    // The image lookup runs once per question, keyed by that question's
                    // QuestionCode.
                    SQLiteDatabase database1 = openDatabase(DATABASE_OPEN_MODE_READABLE);

                    Cursor cursor1 = null;
                    try {
                    cursor1 = database1.rawQuery(querystring,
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
                    } finally {
                        if (cursor1 != null && !cursor1.isClosed()) {
                            cursor1.close();
                        }
                        closeDatabase();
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
    public ArrayList<LectureSchedule> getLectureSchedulesForDate(final String date, int customLessonPlanEnabled) {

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
            cursor = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(selectQuery, selectionArgs);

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
                    lectureSchedule.setLectureCode(cursor.getString(cursor.getColumnIndex("TimeTableId")));
                    // The comparison ignores case, so "TRUE" and "True" both count as cancelled. A
                    // null IsCancelled throws and ends the list early.
                    lectureSchedule.setCancelled((cursor.getString(cursor.getColumnIndex("IsCancelled"))).equalsIgnoreCase("true") ? true : false);
                    lectureSchedule.setChapterName(cursor.getString(cursor.getColumnIndex("ChapterDisplayName")));

                    LessonPlan lessonPlan = new LessonPlan();
                    lessonPlan.setLessonPlanCode(cursor.getString(cursor.getColumnIndex("LessonPlanCode")));
                    lessonPlan.setLessonPlanName(cursor.getString(cursor.getColumnIndex("LessonPlanName")));
                    lessonPlan.setLessonPlanDisplayName(cursor.getString(cursor.getColumnIndex("LessonPlanDisplayName")));
                    lessonPlan.setLessonPlanDesc(cursor.getString(cursor.getColumnIndex("LessonPlanDesc")));

                    // Custom lesson plans carry their module JSON in the IsEOC column
                    String isEoc = cursor.getString(cursor.getColumnIndex("IsEOC"));
                    if (isEoc != null && isEoc.length() > 1 && !isEoc.equalsIgnoreCase("true") && !isEoc.equalsIgnoreCase("false")) {

                        lessonPlan.setModuleJson(cursor.getString(cursor.getColumnIndex("IsEOC")));
                        // The same module JSON is parsed twice, once for each location code.
                        lessonPlan.setCloc01Items(parseContentItems(lessonPlan.getModuleJson(), "CLOC01"));
                        lessonPlan.setCloc02Items(parseContentItems(lessonPlan.getModuleJson(), "CLOC02"));

                    } else {
                        lessonPlan.setEoc(Boolean.parseBoolean((cursor.getString(cursor.getColumnIndex("IsEOC")))));
                    }

                    lectureSchedule.setLessonPlanVo(lessonPlan);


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
                if (AppUtils.hasValue(json_data, "ModuleCode"))
                    contentItem.setModuleCode(json_data.getString("ModuleCode"));

                if (AppUtils.hasValue(json_data, "ProductContentCode"))
                    contentItem.setProductContentCode(json_data.getString("ProductContentCode"));

                if (AppUtils.hasValue(json_data, "LocationCode"))
                    contentItem.setLocationCode(json_data.getString("LocationCode"));

                if (AppUtils.hasValue(json_data, "ContentTypeCode"))
                    contentItem.setContentTypeCode(json_data.getString("ContentTypeCode"));

                // Both codes are compared with equals on the item's values, so exact case and
                // spelling must match.
                if (contentItem.getContentLocationCode().equals(checkLocationCode) && !contentItem.getContentTypeCode().equals("02")) {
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
    public String getLectureForDate(String startDate, int customLessonPlanEnabled) {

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

            cursor = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(query, new String[]{"%" + startDate + "%"});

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
    public LectureSchedule getLectureSchedule(String getDate) {
        String selectQuery = "select a.InTime, a.OutTime, a.Reason, a.CreatedOn, a.Status  from StudentLectureAttendanceDetails a where LectureDetailsCode = ? ;";
        LectureSchedule item = new LectureSchedule();
        Cursor cursor = null;
        try {

            cursor = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(selectQuery, new String[]{String.valueOf(getDate)});
            if (cursor.moveToFirst()) {
                do {
                    item.setInTime((cursor.getString(cursor.getColumnIndex("InTime"))));
                    item.setOutTime((cursor.getString(cursor.getColumnIndex("OutTime"))));
                    item.setFeedback((cursor.getString(cursor.getColumnIndex("Reason"))));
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

    /**
    * DataStore backed by raw SQLite queries. Methods catch every exception and return a default
    * instead: an empty list, null or 0. Callers cannot tell "no data" from "query failed".
    */

    /**
     * Returns content rows for a lesson plan. LPC ids filter by LessonPlanCode; DLP ids filter by
     * the ProductContentCodes of lessonPlanMasterCodes. HOME keeps content types 01 and 05, while
     * CLASS keeps location CLOC02. The list is then padded with placeholders up to the number of
     * requested codes.
     */
    @Override
    public ArrayList<ContentItem> getScheduleContent(String LessonPlanId, AppConstants.ViewMode viewMode, String productCode, String contenttype, String moduleType, ArrayList<ContentItem> lessonPlanMasterCodes) {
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
            db = this.openDatabase(DATABASE_OPEN_MODE_READABLE);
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
                    contentItem.setTestAttemptCount(cursor.getString(cursor.getColumnIndex("TestAttemptedCount")));
                    contentItem.setPaperTotalMarks(cursor.getString(cursor.getColumnIndex("PaperTotalMarks")));
                    contentItem.setIsAssessment(cursor.getString(cursor.getColumnIndex("IsAssessment")));
                    contentItem.setTestStatus(cursor.getString(cursor.getColumnIndex("TestStatus")));
                    contentItem.setSolutionStatus(cursor.getString(cursor.getColumnIndex("SolutionStatus")));
                    // parseBoolean is true only for "true", ignoring case. "1", null or any other
                    // text gives false.
                    contentItem.setCompletedFlag(Boolean.valueOf(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsTextSolution")))));
                    contentItem.setPendingFlag(Boolean.valueOf(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsAVSolution")))));
                    // Rows with no matching Test read NULL here, which getInt returns as 0.
                    contentItem.setIsQuestionUpdated(Boolean.valueOf(intToBoolean(cursor.getInt(cursor.getColumnIndex("TestUpdateStatus")))));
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
    public TestDetail getTestDetail(String testcode) {

        // IsDeleted is compared as the text '0'.
        String query = "select * from Test where TestCode = ? and IsDeleted = '0'";
        TestDetail questionDetailModel = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.openDatabase(DATABASE_OPEN_MODE_READABLE);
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
                    questionDetailModel.setAVSolution(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsAVSolution"))));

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
    public ArrayList<AnswerSheet> getAnswerSheets(String testType, String testCode, String studentUserCode) {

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
            SQLiteDatabase db = this.openDatabase(DATABASE_OPEN_MODE_READABLE);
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
    public int getViewCount(String ProductContentcode, String StudentUserCode, String BatchUserCode, String CenterUserCode) {
        //StudentContentActivitySummaryDetails

        String query = "select ContentAccessCount from StudentContentActivitySummaryDetails where " +
                "ProductContentCode = ? and StudentUserCode = ?" +
                "  and BatchCode = ?  and CenterCode = ? ;";
        int contentcount = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.openDatabase(DATABASE_OPEN_MODE_READABLE);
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
            SQLiteDatabase db = this.openDatabase(DATABASE_OPEN_MODE_READABLE);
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
                        modulemodel.setCompleted(true);
                    } else {
                        modulemodel.setCompleted(false);
                    }
                    modulemodel.setNew(intToBoolean(cursor.getInt(cursor.getColumnIndex("ProductContentAVChanged"))));
                    modulemodel.setVideoDownloadState(cursor.getInt(cursor.getColumnIndex("ProductContentDownloadState")));
                    // parseLong throws on NULL. Reading stops at that row, and only the modules
                    // collected so far are returned.
                    modulemodel.setVideoPlayedResumePosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("ProductContentVidPlayResumePos"))));
                    modulemodel.setVideoPlayedResumeWindow(cursor.getInt(cursor.getColumnIndex("ProductContentVidPlayResumeWindow")));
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





    @Override
    public ArrayList<ContentGroup> getAttendanceList(String subjectCode, String startDate, String endDate, int i) {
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
            c = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(selectQuery, selectionArgs);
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
            c1 = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(selectQuery2, selectionArgs);

            if (c1.moveToFirst()) {
                int counter = 0;
                int countAttended = 0;

                lectureChapter = new ContentGroup();


                lectureChapter.setGroupName(chapterCode);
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

                    lectureinfo.setFeedback(c1.getString(c1.getColumnIndex("Reason")));
                    lectureinfo.setCreatedOn(c1.getString(c1.getColumnIndex("CreatedOn")));

                    lectureinfo.setLectureCode(c1.getString(c1.getColumnIndex("LectureCode")));

                    LessonPlan lesson = new LessonPlan();
                    lesson.setLessonPlanCode(c1.getString(c1.getColumnIndex("LessonPlanCode")));
                    lesson.setLessonPlanName(c1.getString(c1.getColumnIndex("LessonPlanName")));
                    lesson.setLessonPlanDisplayName(c1.getString(c1.getColumnIndex("LessonPlanDisplayName")));
                    lesson.setLessonPlanDesc(c1.getString(c1.getColumnIndex("LessonPlanDesc")));
                    // Only the text "true", in any case, gives true. Null gives false, and so does
                    // a stored "1".
                    lesson.setEoc(Boolean.parseBoolean(c1.getString(c1.getColumnIndex("IsEOC"))));

                    lectureinfo.setLessonPlanVo(lesson);

                    groups.add(lectureinfo);

                } while (c1.moveToNext());

                lectureChapter.setLectureCount(counter);
                lectureChapter.setAttendedCount(countAttended);
                lectureChapter.setItems(groups);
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
    public String getContentFileName(String contentCode) {
        // This returns the content's file URL, not a display title. It is "" when nothing matches
        // or the query fails, and only the first row is read.
        String selectQuery = "SELECT ProductContentFileUrl FROM ContentStructure WHERE "
                + "ProductContentCode = ?";
        String title = "";
        Cursor cursor = null;
        try {
            cursor = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(selectQuery, new String[]{String.valueOf(contentCode)});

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
    public String getLastAttemptInfo(String key1, String key2) {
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
            c1 = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(bestPerformance, selectionArgs);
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
    public void close() {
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
    public boolean saveLectureSchedules(ArrayList<LectureSchedule> schedules, ArrayList<LessonPlan> custom) {

        SQLiteDatabase database = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        try {
            // A null list throws inside the try. The exception is printed and nothing after it is
            // written.
            for (LectureSchedule data : schedules) {
                ContentValues values = new ContentValues();
                String table = "TimeTable";
                values.put("TimeTableId", data.getLectureCode());
                values.put("ChapterCode", data.getChapterCode());
                values.put("StartTime", data.getStartTime());
                values.put("StopTime", data.getStopTime());
                values.put("SubjectCode", data.getSubjectCode());
                values.put("TopicCode", data.getTopicCode());
                values.put("TeacherCode", data.getTeacherCode());
                values.put("TeacherName", data.getTeacherName());
                values.put("LessonPlanCode", data.getLessonPlanVo().getLessonPlanCode());
                values.put("SubTopicCode", data.getSubTopicCode());
                // IsCancelled is stored as the text "true" or "false", not as 0/1.
                values.put("IsCancelled", data.isCancelled() ? "true" : "false");
                // Every synced row is written with IsDeleted "0", so a row marked deleted becomes
                // visible again when it is synced.
                values.put("IsDeleted", "0");
                //check if id exist then update else insert
                if (!recordExists(table, "TimeTableId", "TimeTableId = "
                        + DatabaseUtils.sqlEscapeString(String.valueOf(data.getLectureCode())))) {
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
                            new String[]{String.valueOf(data.getLectureCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            if (custom.size() > 0) {
                for (LessonPlan data : custom) {
                    ContentValues values = new ContentValues();
                    String table = "CustomLessonPlan";
                    values.put("LPCode", data.getLessonPlanCode());
                    values.put("LPName", data.getLessonPlanName());
                    values.put("LPDisplayName", data.getLessonPlanDisplayName());
                    values.put("LPDescription", data.getLessonPlanDesc());
                    values.put("ModuleJSON", data.getModuleJson());
                    //check if id exist then update else insert
                    if (!recordExists(table, "LPCode", "LPCode = "
                            + DatabaseUtils.sqlEscapeString(String.valueOf(data.getLessonPlanCode())))) {
                        long i = database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        if (i < 0)
                            continue;
                        if (i == 0)
                            continue;
                    } else {
                        database.updateWithOnConflict(table, values, "LPCode = ?",
                                new String[]{String.valueOf(data.getLessonPlanCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }
        // true is returned only when no exception stopped the sync.
        return true;
    }


    /**
    * Reads chapter and module progress for one student from SQLite. Each method builds a query, runs
    * it on openDatabase(DATABASE_OPEN_MODE_READABLE) and calls closeDatabase in its finally block.
    */



	@Override
	public ArrayList<Chapter> getPerformanceList(String subjectCode, String studentCode, String FromDate, String ToDate) {
		String qry = "";
		String[] args;

		// The undated query runs only when both dates are empty. One date alone still selects the
		// dated query, and the other bound is passed as "" or, when null, as the text "null".
		if (TextUtils.isEmpty(FromDate) && TextUtils.isEmpty(ToDate)) {
			// UNION merges content activity for type '01', objective test scores and subjective
			// test scores, and drops duplicate rows. Each chapter therefore appears once, however
			// many kinds of activity the student has.
			qry = "select distinct c.ChapterCode, c.ChapterDisplayName "
					+ "from Chapter c "
					+ "inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode "
					+ "inner join Subject s on s.SubjectCode = cs.SubjectCode "
					+ "inner join StudentContentActivityIndividualDetails sca on sca.ProductContentCode = cs.ProductContentCode "
					+ " and sca.studentusercode = ? "
					+ " and cs.ContentTypeCode = '01' "
					+ " where  cs.SubjectCode = ?"
					+ " union "
					+ " select distinct c.ChapterCode, c.ChapterDisplayName"
					+ " from Chapter c  "
					+ "  inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode "
					+ " inner join Subject s on s.SubjectCode = cs.SubjectCode "
					+ " inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode "
					+ " and tsc.studentusercode = ?"
					+ " inner join TestScoreIndividualDetails tsi on " +
					" tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId "
					+ "  and cs.ContentTypeCode in ( '02' ,'04', '06', '05') "
					+ "  where  cs.SubjectCode =  ?"
					+ " union "
					+ " select distinct c.ChapterCode, c.ChapterDisplayName"
					+ " from Chapter c  "
					+ "  inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode "
					+ " inner join Subject s on s.SubjectCode = cs.SubjectCode "
					+ " inner JOIN "
					+ " SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode = sts.ProductContentCode"
					+ " and cs.ContentTypeCode in ('04', '06', '05')"
					+ "  and sts.studentusercode = ?"
					+ " where  cs.SubjectCode = ? ";
			// Six values, one student/subject pair per union branch, in text order. String.valueOf
			// keeps rawQuery from rejecting a null bind argument, but a null code is then bound as
			// the text "null".
			args = new String[]{
					String.valueOf(studentCode), String.valueOf(subjectCode),
					String.valueOf(studentCode), String.valueOf(subjectCode),
					String.valueOf(studentCode), String.valueOf(subjectCode)};

		} else {
			// The date ranges sit in the join conditions, so only activity or scores inside the
			// range make a chapter appear. BETWEEN includes both bounds.
			qry = "select distinct c.ChapterCode, c.ChapterDisplayName "
					+ "from Chapter c "
					+ "inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode "
					+ "inner join Subject s on s.SubjectCode = cs.SubjectCode "
					+ "inner join StudentContentActivityIndividualDetails sca on sca.ProductContentCode = cs.ProductContentCode "
					+ " and sca.studentusercode = ? "
					+ " and cs.ContentTypeCode = '01' "
					+ " and sca.AccessDateTime between ? and ?"
					+ " where  cs.SubjectCode = ?"
					+ " union "
					+ " select distinct c.ChapterCode, c.ChapterDisplayName"
					+ " from Chapter c  "
					+ "  inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode "
					+ " inner join Subject s on s.SubjectCode = cs.SubjectCode "
					+ " inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode "
					+ "and tsc.studentusercode = ?"
					+ " inner join TestScoreIndividualDetails tsi on " +
					"tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId "
					+ " and tsi.AttemptedTestDate between  ? and ?"
					+ "  and cs.ContentTypeCode in ( '02' ,'04', '06', '05') "
					+ "  where  cs.SubjectCode =  ?"
					+ " union "
					+ " select distinct c.ChapterCode, c.ChapterDisplayName"
					+ " from Chapter c  "
					+ "  inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode "
					+ " inner join Subject s on s.SubjectCode = cs.SubjectCode "
					+ " inner JOIN "
					+ " SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode = sts.ProductContentCode"
					+ " and cs.ContentTypeCode in ('04', '06', '05')"
					+ " and sts.CreatedOn between   ? and ?"
					+ " and sts.studentusercode = ?"
					+ " where  cs.SubjectCode = ? ";
			// Values must follow the placeholder order in qry. The CreatedOn range in the third
			// branch comes before its student code, so that block is from, to, student, subject
			// rather than student, from, to, subject as in the first two. That makes 12 values in
			// all.
			args = new String[]{
					String.valueOf(studentCode), String.valueOf(FromDate), String.valueOf(ToDate), String.valueOf(subjectCode),
					String.valueOf(studentCode), String.valueOf(FromDate), String.valueOf(ToDate), String.valueOf(subjectCode),
					String.valueOf(FromDate), String.valueOf(ToDate), String.valueOf(studentCode), String.valueOf(subjectCode)};
		}
		ArrayList<Chapter> list = new ArrayList<>();
		Cursor cur = null;
		SQLiteDatabase db;
		try {
			db = openDatabase(DATABASE_OPEN_MODE_READABLE);

			cur = db.rawQuery(qry, args);

			if (cur.moveToFirst()) {
				do {
					Chapter chapter = new Chapter();
					chapter.setChapterCode(cur.getString(0));
					chapter.setChapterDisplayName(cur.getString(1));
					chapter.setAvPercentage(0);
					chapter.setTestPercentage(0);

					// "av" rows carry the lecture progress, all other rows the test score
					ArrayList<ScoreRange> rangeList = getChapterPerformance(subjectCode, chapter.getChapterCode(), studentCode, FromDate, ToDate);
					if (rangeList != null && rangeList.size() > 0) {
						for (int count = 0; count < rangeList.size(); count++) {
							// Compares case-insensitively, so "AV" also counts. If several rows
							// share a kind, the last one processed wins.
							if (rangeList.get(count).getName().equalsIgnoreCase("av")) {
								// Percentage is getMaxMarks over getMinMarks times 100, rounded: 3
								// and 4 give 75. A zero divisor gives Infinity, which rounds to
								// Integer.MAX_VALUE, or for 0/0 NaN, which rounds to 0. A null
								// mark throws, and the catch below then ends the loop early.
								chapter.setAvPercentage(
										Math.round(rangeList.get(count).getMaxMarks().floatValue() / rangeList.get(count).getMinMarks().floatValue() * 100.0f)
								);
							} else {
								chapter.setTestPercentage(
										Math.round(rangeList.get(count).getMaxMarks().floatValue() / rangeList.get(count).getMinMarks().floatValue() * 100.0f)
								);
							}
						}
					}

					list.add(chapter);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				if (!cur.isClosed()) {
					cur.close();
				}
			}
			closeDatabase();
		}
		return list;
	}

	@Override
	public ArrayList<ModuleTestSummary> getModuleTestSummaries(String subjectCode,
													String chaptercode, String studentCode, String FromDate, String ToDate) {
		String qry = "";
		String[] args;
		SQLiteDatabase db;
		ArrayList<ModuleTestSummary> list = new ArrayList<>();

		Cursor cur = null;

		try {
			if (TextUtils.isEmpty(FromDate) && TextUtils.isEmpty(ToDate)) {
				// A lists every '01' module of the chapter, and its left joins keep modules
				// without activity. B adds the '02' test for the same module. group by
				// A.ModuleCode keeps one row per module, and SQLite takes the other columns from
				// one of the grouped rows. The later branches add lesson-plan ('04') and chapter
				// ('05','06') tests, objective first, then subjective. Subjective rows carry the
				// literal 'L' as SolutionStatus. The outer select fixes the column order read
				// below and sorts by ContentTypeCode.
				qry = " select ModuleCode,ModuleDisplayName,ContentAccessCount, MarksObtained,TestTotalMarks," +
						" ContentTypeCode,TestCategoryName,TestName,TestCode,SolutionStatus,AvDate, TestDate " +
						" from (" +
						"  SELECT A.ModuleCode, A.ModuleDisplayName, A.ContentAccessCount, B.MarksObtained,B.TestTotalMarks,  " +
						"  A.ContentTypeCode,B.TestCategoryName, B.TestName,B.TestCode,B.SolutionStatus, A.AvDate, B.TestDate  " +
						"  FROM  " +
						" " +
						"  (select  m.ModuleCode,m.ModuleDisplayName,tsc.ContentAccessCount, cs.ContentTypeCode,  " +
						" sca.AccessDateTime as AvDate" +
						"  from ContentStructure cs  " +
						"  inner join Module m on m.ModuleCode = cs.ModuleCode  " +
						"   LEFT join  StudentContentActivitySummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode " +
						"and tsc.studentusercode = ? " +
						" LEFT join StudentContentActivityIndividualDetails sca " +
						" on tsc.ProductContentCode = sca.ProductContentCode  " +
						" where cs.ContentTypeCode in ('01')  " +
						" and  cs.SubjectCode =  ? and cs.ChapterCode = ?  " +
						"      )A  " +
						"  left join  " +
						"   " +
						"  (select m.ModuleCode,m.ModuleDisplayName,tsi.MarksObtained,tsi.TestTotalMarks,cs.ContentTypeCode, " +
						"cs.TestCategoryName, " +
						"t.TestName,t.TestCode,tsc.SolutionStatus, tsi.AttemptedTestDate as TestDate " +
						"    from " +
						"ContentStructure cs  " +
						"  inner join Module m on m.ModuleCode = cs.ModuleCode " +
						"  LEFT join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode " +
						" and tsc.studentusercode = ?" +
						" LEFT join TestScoreIndividualDetails tsi " +
						"  on tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId " +
						"  LEFT join Test t on t.TestCode = cs.TestCode " +
						"    where  cs.SubjectCode =  ? and cs.ChapterCode = ? and cs.ContentTypeCode in ('02')) B " +
						"   ON A.ModuleCode = B.ModuleCode  " +
						"   group by A.ModuleCode  " +
						"   union   " +
						"   select  l.LessonPlanCode, l.LessonPlanDisplayName,null, tsi.MarksObtained,tsi.TestTotalMarks," +
						"cs.ContentTypeCode," +
						"   cs.TestCategoryName, t.TestName,t.TestCode,tsc.SolutionStatus, null as AvDate, tsi.AttemptedTestDate as TestDate" +
						"   from ContentStructure cs  " +
						"  inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode" +
						" and tsc.studentusercode = ?" +
						" inner join TestScoreIndividualDetails tsi on " +
						"tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId  " +
						"  inner join LessonPLan l on l.LessonPlanCode = cs.LessonPlanCode  " +
						"  inner join Test t on t.TestCode = cs.TestCode  " +
						"  and cs.ContentTypeCode in ('04')  " +
						"  where  cs.SubjectCode = ? and cs.ChapterCode = ?  " +
						"   union  " +
						"   select  c.ChapterCode, c.ChapterDisplayName,null, tsi.MarksObtained,tsi.TestTotalMarks," +
						"cs.ContentTypeCode,  " +
						"   cs.TestCategoryName, t.TestName,t.TestCode,tsc.SolutionStatus, null as AvDate, tsi.AttemptedTestDate as TestDate   " +
						" from ContentStructure cs  " +
						"  inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode" +
						" and tsc.studentusercode = ?" +
						" inner join TestScoreIndividualDetails tsi on " +
						"tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId  " +
						"  inner join Chapter c on c.ChapterCode = cs.ChapterCode  " +
						"  inner join Test t on t.TestCode = cs.TestCode  " +
						"  and cs.ContentTypeCode in ('05','06')  " +
						"  where  cs.SubjectCode = ? and" +
						" cs.ChapterCode = ?  " +
						"   union  " +
						"  select  l.LessonPlanCode, l.LessonPlanDisplayName," +
						"null,sts.TotalMarksScored," +
						"sts.TotalPaperMark,  " +
						" cs.ContentTypeCode , cs.TestCategoryName, t.TestName,t.TestCode,'L',  " +
						"null as AvDate, sts.CreatedOn as TestDate " +
						"   from ContentStructure cs  " +
						"  inner JOIN " +
						"  SubjectiveTestScoreSummaryDetails sts on " +
						"cs.ProductContentCode = sts.ProductContentCode" +
						" and sts.studentusercode = ?" +
						" inner join " +
						"LessonPLan l on l.LessonPlanCode = cs.LessonPlanCode  " +
						"  inner join Test t on t.TestCode = cs.TestCode  " +
						"  and cs.ContentTypeCode in ('04')  " +
						"  where  cs.SubjectCode = ? and" +
						" cs.ChapterCode = ?  " +
						"  union  " +
						"  select  c.ChapterCode, c.ChapterDisplayName,null,sts.TotalMarksScored," +
						"sts.TotalPaperMark,  " +
						"  cs.ContentTypeCode , cs.TestCategoryName, t.TestName,t.TestCode,'L',  " +
						"null as AvDate, sts.CreatedOn as TestDate  " +
						"  from ContentStructure cs  " +
						" inner JOIN " +
						" SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode" +
						" = sts.ProductContentCode and sts.studentusercode = ?" +
						" inner join Chapter c on c.ChapterCode = cs.ChapterCode  " +
						" inner join Test t on t.TestCode = cs.TestCode  " +
						" and cs.ContentTypeCode in ('05','06')  " +
						" where  cs.SubjectCode = ? and cs.ChapterCode = ? ) order by ContentTypeCode";
				// 18 values: six union branches, each binding student, subject and chapter in that
				// order.
				args = new String[]{
						String.valueOf(studentCode), String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(subjectCode), String.valueOf(chaptercode)};
			} else {
				// Inside A and B the date ranges only null out activity or scores outside the
				// range. The outer WHERE then drops modules with neither an AvDate nor a TestDate
				// in range. The other branches filter by date in their inner joins.
				qry = " select ModuleCode,ModuleDisplayName,ContentAccessCount, MarksObtained,TestTotalMarks," +
						" ContentTypeCode,TestCategoryName,TestName,TestCode,SolutionStatus,AvDate, TestDate " +
						" from (" +
						"  SELECT A.ModuleCode, A.ModuleDisplayName, A.ContentAccessCount, B.MarksObtained,B.TestTotalMarks,  " +
						"  A.ContentTypeCode,B.TestCategoryName, B.TestName,B.TestCode,B.SolutionStatus, A.AvDate, B.TestDate  " +
						"  FROM  " +
						" " +
						"  (select  m.ModuleCode,m.ModuleDisplayName,tsc.ContentAccessCount, cs.ContentTypeCode, " +
						" sca.AccessDateTime as AvDate" +
						"  from ContentStructure cs  " +
						"  inner join Module m on m.ModuleCode = cs.ModuleCode  " +
						"   LEFT join  StudentContentActivitySummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode " +
						"and tsc.studentusercode = ? " +
						" LEFT join StudentContentActivityIndividualDetails sca " +
						" on tsc.ProductContentCode = sca.ProductContentCode and sca.AccessDateTime between   ? and ?" +
						"   where cs.ContentTypeCode in ('01')  " +
						"   and  cs.SubjectCode =  ? and cs.ChapterCode = ?  " +
						"      )A  " +
						"  left join  " +
						"   " +
						"  (select m.ModuleCode,m.ModuleDisplayName,tsi.MarksObtained,tsi.TestTotalMarks,cs.ContentTypeCode, " +
						"cs.TestCategoryName, " +
						"t.TestName,t.TestCode,tsc.SolutionStatus, tsi.AttemptedTestDate as TestDate " +
						"    from " +
						"ContentStructure cs  " +
						"  inner join Module m on m.ModuleCode = cs.ModuleCode " +
						"  LEFT join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode " +
						" and tsc.studentusercode = ?" +
						" LEFT join TestScoreIndividualDetails tsi " +
						"  on tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId " +
						"and tsi.AttemptedTestDate between   ? and ?" +
						"   LEFT join Test t on t.TestCode = cs.TestCode " +
						"    where  cs.SubjectCode =  ? and cs.ChapterCode = ? and cs.ContentTypeCode in ('02')) B " +
						"   ON A.ModuleCode = B.ModuleCode  " +
						"   WHERE A.AvDate between   ? and ? OR B.TestDate between   ? and ? " +
						" group by A.ModuleCode  " +
						"   union   " +
						"   select  l.LessonPlanCode, l.LessonPlanDisplayName,null, tsi.MarksObtained,tsi.TestTotalMarks," +
						"cs.ContentTypeCode," +
						"   cs.TestCategoryName, t.TestName,t.TestCode,tsc.SolutionStatus, null as AvDate, tsi.AttemptedTestDate as TestDate" +
						"   from ContentStructure cs  " +
						"  inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode" +
						" and tsc.studentusercode = ?" +
						" inner join TestScoreIndividualDetails tsi on " +
						"tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId  " +
						"  inner join LessonPLan l on l.LessonPlanCode = cs.LessonPlanCode  " +
						"  inner join Test t on t.TestCode = cs.TestCode  " +
						"  and tsi.AttemptedTestDate between ? and ? " +
						" and cs.ContentTypeCode in ('04')  " +
						"  where  cs.SubjectCode = ? and cs.ChapterCode = ?  " +
						"   union  " +
						"   select  c.ChapterCode, c.ChapterDisplayName,null, tsi.MarksObtained,tsi.TestTotalMarks," +
						"cs.ContentTypeCode,  " +
						"   cs.TestCategoryName, t.TestName,t.TestCode,tsc.SolutionStatus, null as AvDate, tsi.AttemptedTestDate as TestDate   " +
						" from ContentStructure cs  " +
						"  inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode" +
						" and tsc.studentusercode = ?" +
						" inner join TestScoreIndividualDetails tsi on " +
						"tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId  " +
						"  inner join Chapter c on c.ChapterCode = cs.ChapterCode  " +
						"  inner join Test t on t.TestCode = cs.TestCode  " +
						"  and tsi.AttemptedTestDate between ? and ? " +
						"and cs.ContentTypeCode in ('05','06')  " +
						"  where  cs.SubjectCode = ? and" +
						" cs.ChapterCode = ?  " +
						"   union  " +
						"  select  l.LessonPlanCode, l.LessonPlanDisplayName," +
						"null,sts.TotalMarksScored," +
						"sts.TotalPaperMark,  " +
						" cs.ContentTypeCode , cs.TestCategoryName, t.TestName,t.TestCode,'L',  " +
						"null as AvDate, sts.CreatedOn as TestDate " +
						"   from ContentStructure cs  " +
						"  inner JOIN " +
						"  SubjectiveTestScoreSummaryDetails sts on " +
						"cs.ProductContentCode = sts.ProductContentCode" +
						" and sts.studentusercode = ?" +
						" inner join " +
						"LessonPLan l on l.LessonPlanCode = cs.LessonPlanCode  " +
						"  inner join Test t on t.TestCode = cs.TestCode  " +
						"  and cs.ContentTypeCode in ('04') " +
						" and sts.CreatedOn between   ? and ? " +
						"  where  cs.SubjectCode = ? and" +
						" cs.ChapterCode = ?  " +
						"  union  " +
						"  select  c.ChapterCode, c.ChapterDisplayName,null,sts.TotalMarksScored," +
						"sts.TotalPaperMark,  " +
						"  cs.ContentTypeCode , cs.TestCategoryName, t.TestName,t.TestCode,'L',  " +
						"null as AvDate, sts.CreatedOn as TestDate  " +
						"  from ContentStructure cs  " +
						" inner JOIN " +
						" SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode" +
						" = sts.ProductContentCode and sts.studentusercode = ?" +
						" inner join Chapter c on c.ChapterCode = cs.ChapterCode  " +
						" inner join Test t on t.TestCode = cs.TestCode  " +
						" and cs.ContentTypeCode in ('05','06') " +
						" and sts.CreatedOn between   ? and ? " +
						" where  cs.SubjectCode = ? and cs.ChapterCode = ? ) order by ContentTypeCode";
				// 34 values in placeholder order. A and B each take student, from, to, subject,
				// chapter. Next come the four bounds of the outer WHERE. The four remaining union
				// branches then take student, from, to, subject, chapter each.
				args = new String[]{
						String.valueOf(studentCode), String.valueOf(FromDate), String.valueOf(ToDate),
						String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(FromDate), String.valueOf(ToDate),
						String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(FromDate), String.valueOf(ToDate), String.valueOf(FromDate), String.valueOf(ToDate),
						String.valueOf(studentCode), String.valueOf(FromDate), String.valueOf(ToDate),
						String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(FromDate), String.valueOf(ToDate),
						String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(FromDate), String.valueOf(ToDate),
						String.valueOf(subjectCode), String.valueOf(chaptercode),
						String.valueOf(studentCode), String.valueOf(FromDate), String.valueOf(ToDate),
						String.valueOf(subjectCode), String.valueOf(chaptercode)};
			}
			db = openDatabase(DATABASE_OPEN_MODE_READABLE);

			cur = db.rawQuery(qry, args);


			if (cur.moveToFirst()) {
				do {
					ModuleTestSummary moduleSummary = new ModuleTestSummary();
					// Indexes follow the outer select list, from 0 ModuleCode to 11 TestDate.
					// Reordering that list means updating every index here.
					moduleSummary.setModuleName(cur.getString(1));
					moduleSummary.setModuleCode(cur.getString(0));
					moduleSummary.setAvLectureCount(cur.getString(2));
					moduleSummary.setObtainedMarks(cur.getString(3));
					moduleSummary.setTotalMarks(cur.getString(4));
					moduleSummary.setTestName(cur.getString(7));
					moduleSummary.setTestCode(cur.getString(8));
					moduleSummary.setTestCategoryName(cur.getString(6));
					moduleSummary.setTestSolutionStatus(cur.getString(9));
					moduleSummary.setAvDate(cur.getString(10));
					moduleSummary.setTestDate(cur.getString(11));
					// Only rows with both marks get a percentage, e.g. 18 of 25 gives "72.0%". A
					// total of 0 yields "Infinity%" or "NaN%". An unparsable number throws and
					// ends the loop through the catch below. String.format uses the default
					// locale, so the decimal separator follows the device.
					if (!TextUtils.isEmpty(moduleSummary.getTotalMarks()) && !TextUtils.isEmpty(moduleSummary.getObtainedMarks())) {
						String marks = TextUtils.isEmpty(moduleSummary.getObtainedMarks()) ? "0" : moduleSummary.getObtainedMarks();
						float percent = ((Float
								.parseFloat(marks) / Float
								.parseFloat(moduleSummary.getTotalMarks())) * 100.0f);
						moduleSummary.setActivityPercentage(String.format("%.1f", percent) + "%");
					} else {
						moduleSummary.setActivityPercentage("");
					}
					moduleSummary.setContentTypeCode(cur.getString(5));

					// Rows with neither an access count nor obtained marks are dropped. Modules
					// the student never touched therefore do not appear, even though A lists them.
					if (!TextUtils.isEmpty(moduleSummary.getAvLectureCount()) || !TextUtils.isEmpty(moduleSummary.getObtainedMarks())) {
						list.add(moduleSummary);
					}
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			// Failures are only printed, so the caller gets the rows added so far, possibly an
			// empty list, never null.
			e.printStackTrace();
		} finally {
			if (cur != null) {
				if (!cur.isClosed()) {
					cur.close();
				}
			}
			// Reached on every path, including when openDatabase or the query throws.
			closeDatabase();
		}
		return list;
	}


    /*
    * SQLite-backed store for content, tests, questions, question images,
    * user activity, lecture attendance, test results and notes.
    */


    @Override
    public void saveOverallRatings(ArrayList<String[]> rows) {

        SQLiteDatabase outdb = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        try {

            for (int i = 0; i < rows.size(); i++) {
                String testCodearr[] = rows.get(i);
                ContentValues testConvalues = new ContentValues();
                testConvalues.put("ProductContentTotalRating",
                        testCodearr[1]);
                outdb.updateWithOnConflict("ContentStructure",
                        testConvalues,
                        "ProductContentCode = ?", new String[]{testCodearr[0]},
                        SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    @Override
    public void saveTestActivations(ArrayList<String[]> arrayList, String s, String productCode) {
        SQLiteDatabase outdb = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        Cursor cursor = null;
        try {

            // Each entry needs at least seven elements: 0 content code, 1 test status, 2 solution
            // status, 5 batch code, 6 center code. A shorter array throws, the catch swallows it,
            // and the remaining entries are skipped.
            for (String[] found : arrayList) {
                // An existing summary must match all four keys. The same content for a different
                // center or batch gets its own summary row.
                String strWhereTS = "ProductContentCode = " + sqlLiteral(found[0]);
                strWhereTS += " and StudentUserCode = " + sqlLiteral(s);
                strWhereTS += " and CenterCode = " + sqlLiteral(found[6]);
                strWhereTS += " and BatchCode = " + sqlLiteral(found[5]);

                // check whether the summary record already exists
                if (recordExists("TestScoreSummaryDetails", "ProductContentCode", strWhereTS)) {

                    ContentValues testConvalues = new ContentValues();
                    testConvalues.put("TestStatus", found[1]);
                    testConvalues.put("SolutionStatus", found[2]);

                    // Only the two status columns change on an existing row. Ids and codes stay as
                    // first inserted.
                    outdb.updateWithOnConflict(
                            "TestScoreSummaryDetails",
                            testConvalues,
                            "ProductContentCode = ?"
                                    + " and StudentUserCode = ?"
                                    + " and CenterCode = ?"
                                    + " and BatchCode = ?",
                            new String[]{found[0], s, found[6], found[5]},
                            SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    ContentValues testConvalues1 = new ContentValues();
                    String testQueryForTest = " SELECT ContentTypeCode,TestCode,ProductCode"
                            + "  FROM ContentStructure"
                            + " WHERE ProductContentCode = ? ";

                    // One cursor variable is reused across iterations, so the previous cursor is
                    // closed before the next query. The finally block closes the last one.
                    if (cursor != null) {
                        cursor.close();
                    }
                    SQLiteDatabase readableIsFreeDatabase = openDatabase(DATABASE_OPEN_MODE_READABLE);
                    cursor = readableIsFreeDatabase.rawQuery(testQueryForTest, new String[]{found[0]});
                    // When ContentStructure has no row for the content code, nothing is inserted
                    // and the entry is skipped without notice.
                    if (cursor.moveToFirst()) {

                        testConvalues1.put("TestScoreSummaryDetailsId",
                                AppUtils.generateId(s, "ACT-TEST-S-ID"));

                        testConvalues1.put("ProductContentCode", found[0]);
                        testConvalues1.put("StudentUserCode", s);
                        testConvalues1.put("TestTypeCode",
                                cursor.getString(cursor.getColumnIndex("ContentTypeCode")));

                        testConvalues1.put("CenterCode", found[6]);
                        testConvalues1.put("BatchCode", found[5]);

                        // ProductCode comes from the method argument, not from ContentStructure.
                        testConvalues1.put("ProductCode", productCode);

                        testConvalues1.put("TestCode",
                                cursor.getString(cursor.getColumnIndex("TestCode")));
                        testConvalues1.put("TestStatus", found[1]);
                        testConvalues1.put("SolutionStatus", found[2]);

                        outdb.insertWithOnConflict(
                                "TestScoreSummaryDetails",
                                null, testConvalues1,
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }

                }

            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            closeDatabase();
        }
    }

    /**
     * Inserts or updates each TestDetail in Test. An exception on one entry stops the rest, and
     * earlier entries stay written.
     */
    @Override
    public void saveTests(ArrayList<TestDetail> arrayList) {
        SQLiteDatabase outdb = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        try {

            for (TestDetail testCodearr : arrayList) {
                saveTestDetail(outdb, testCodearr);
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * sqlEscapeString wraps the value in single quotes and doubles any embedded quote, so ab'c
     * becomes 'ab''c'. A null value is first turned into the text "null", so it matches that
     * four-letter string and never SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Writes one TestDetail into Test on the caller's open handle and leaves closing to the
     * caller.
     */
    private void saveTestDetail(SQLiteDatabase outdb, TestDetail testCodearr) {
        ContentValues testConvalues = new ContentValues();
        testConvalues.put("TestCode", testCodearr.getTestCode());
        testConvalues.put("TestName", testCodearr.getTestName());
        testConvalues.put("TestTypeCode", testCodearr.getTestTypeCode());
        testConvalues.put("TestTypeName", testCodearr.getTestTypeName());
        testConvalues.put("TestCategoryCode", testCodearr.getTestCategoryCode());
        testConvalues.put("DifficultyLevel", testCodearr.getDifficultyLevel());

        testConvalues.put("TestDirections", testCodearr.getTestDirections());
        testConvalues.put("PaperCode", testCodearr.getPaperCode());
        testConvalues.put("PaperName", testCodearr.getPaperName());
        testConvalues.put("PaperTotalDuration", testCodearr.getPaperTotalDuration());
        testConvalues.put("PaperTotalQuestion", testCodearr.getPaperTotalQuestion());
        testConvalues.put("PaperTotalMarks", testCodearr.getPaperTotalMarks());
        testConvalues.put("Instructions", testCodearr.getInstructions());
        testConvalues.put("PaperQuestionCode", testCodearr.getPaperQuestionCode());
        testConvalues.put("PQMarks", testCodearr.getPQMarks());
        testConvalues.put("SubjectiveTestHtml", testCodearr.getSubjectiveTestHtml());
        // These flags are stored as the text "true" or "false", not 1 or 0, while TestUpdateStatus
        // below is an integer.
        testConvalues.put("IsTextSolution", String.valueOf(testCodearr.isTextSolution()));
        testConvalues.put("IsAVSolution", String.valueOf(testCodearr.isAVSolution()));
        // Every save resets IsDeleted to "0", which is the exact text getStoredValue filters on.
        testConvalues.put("IsDeleted", "0");
        testConvalues.put("TestUpdateStatus", testCodearr.isQuestionUpdate() ? 1 : 0);

        // This is an upsert keyed on TestCode: insert when absent, otherwise overwrite every
        // column set above. With CONFLICT_IGNORE, an insert that breaks a constraint is skipped
        // without an exception.
        if (!recordExists("Test", "TestCode",
                "TestCode = " + sqlLiteral(testCodearr.getTestCode()))) {

            outdb.insertWithOnConflict("Test",
                    null, testConvalues,
                    SQLiteDatabase.CONFLICT_IGNORE);

        } else {
            outdb.updateWithOnConflict("Test", testConvalues,
                    "TestCode = ?", new String[]{testCodearr.getTestCode()},
                    SQLiteDatabase.CONFLICT_IGNORE);

        }
    }

    /**
     * Upserts each Question keyed on QuestionCode. An existing row has every listed column
     * overwritten.
     */
    @Override
    public void saveQuestions(ArrayList<Question> arrayList) {

        SQLiteDatabase outdb = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        try {

            for (Question question : arrayList) {
                ContentValues testConvalues = new ContentValues();
                testConvalues.put("QuestionCode", question.getQuestionCode());

                testConvalues.put("QuestionType", question.getQuestionType());
                testConvalues.put("QuestionText", question.getQuestionText());

                testConvalues.put("Option1", question.getOption1());

                testConvalues.put("Option2", question.getOption2());

                testConvalues.put("Option3", question.getOption3());

                testConvalues.put("Option4", question.getOption4());

                testConvalues.put("Option5", question.getOption5());

                testConvalues.put("Option6", question.getOption6());

                testConvalues.put("RightAns", question.getRightAns());

                testConvalues.put("WrongAns", question.getWrongAns());

                testConvalues.put("SkipMarks", question.getSkipMarks());

                testConvalues.put("IsTextualExpl", question.getIsTextualExpl());

                testConvalues.put("IsAVExpl", question.getIsAVExpl());

                testConvalues.put("AnswerText", question.getAnswerText());

                testConvalues.put("Explanation", question.getExplanation());

                testConvalues.put("ProductContentCodeAV", question.getProductContentCodeAV());

                testConvalues.put("ProductContentCodeTAT", question.getProductContentCodeTAT());

                testConvalues.put("StartTime", question.getStartTime());

                testConvalues.put("EndTime", question.getEndTime());
                testConvalues.put("ParagraphText", question.getParagraphText());

                testConvalues.put("Instructions", question.getInstructions());

                testConvalues.put("MatchA", question.getMatchA());

                testConvalues.put("MatchB", question.getMatchB());

                testConvalues.put("MatchC", question.getMatchC());


                if (!recordExists("Question", "QuestionCode",
                        "QuestionCode = " + sqlLiteral(question.getQuestionCode()))) {

                    outdb.insertWithOnConflict(
                            "Question", null, testConvalues,
                            SQLiteDatabase.CONFLICT_IGNORE);

                } else {
                    outdb.updateWithOnConflict("Question",
                            testConvalues,
                            "QuestionCode = ?", new String[]{question.getQuestionCode()},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Upserts question images keyed on the pair QuestionCode and ImageName, so one question can
     * hold several images. An exception stops the rest of the list.
     */
    @Override
    public void saveQuestionImages(ArrayList<QuestionImage> arrayList) {

        SQLiteDatabase outdb = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        try {

            for (QuestionImage testCodearr : arrayList) {
                ContentValues testConvalues = new ContentValues();

                testConvalues.put("QuestionCode", testCodearr.getQuestionCode());
                testConvalues.put("ImageName", testCodearr.getImageName());
                testConvalues.put("DataUri", testCodearr.getImageDataUri());

                if (!recordExists("QuestionImageTable", "QuestionCode",
                        "QuestionCode = " + sqlLiteral(testCodearr.getQuestionCode()) + " AND "
                                + "ImageName = " + sqlLiteral(testCodearr.getImageName()))) {

                    outdb.insertWithOnConflict(
                            "QuestionImageTable", null, testConvalues,
                            SQLiteDatabase.CONFLICT_IGNORE);

                } else {
                    outdb.updateWithOnConflict("QuestionImageTable",
                            testConvalues,
                            "QuestionCode = ? AND ImageName = ?",
                            new String[]{testCodearr.getQuestionCode(), testCodearr.getImageName()},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            closeDatabase();
        }

    }

    /**
     * Returns unsynced activity rows for student s. When s1 is non-empty, the result is narrowed
     * to that ProductContentCode.
     */
    @Override
    public ArrayList<UserActivity> getPendingUserActivities(String s, String s1) {
        ArrayList<UserActivity> userActivities = new ArrayList<UserActivity>();
        String strQueryES = "";
        String[] queryArgs;
        if (!TextUtils.isEmpty(s1)) {
            // The left join gives one row per matching summary, so duplicates appear when several
            // summaries share a ProductContentCode. Rows whose AccessDuration casts to 10000 or
            // more are excluded.
            strQueryES = "select i.*, s.StudentContentActivitySummaryId from "
                    + "StudentContentActivityIndividualDetails i left outer join StudentContentActivitySummaryDetails s "
                    + " on i.ProductContentCode = s.ProductContentCode where i.IsSync = 0 and i."
                    + "StudentUserCode = ? and i.ProductContentCode = ?"
                    + " and cast(i.Accessduration  as number)<10000;";
            queryArgs = new String[]{s, s1};
        } else {
            // Unlike the joined form above, the scalar subquery yields exactly one row per
            // individual record. It takes a single summary id even when several summaries share
            // the ProductContentCode.
            strQueryES = "select i.*,"
                    + "(select StudentContentActivitySummaryId FROM StudentContentActivitySummaryDetails where "
                    + "StudentContentActivitySummaryDetails.productContentCode = i.productContentCode"
                    + ")"
                    + " from StudentContentActivityIndividualDetails i"
                    + " where i.IsSync = 0 and i."
                    + "StudentUserCode = ? and cast(i.Accessduration  as number)<10000;";
            queryArgs = new String[]{s};
        }

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase(DATABASE_OPEN_MODE_READABLE);
            cursor = db.rawQuery(strQueryES, queryArgs);
            if (cursor.moveToFirst()) {
                do {
                    UserActivity userActivity = new UserActivity();
                    userActivity.setUserActivityIndividualId(cursor.getString(cursor.getColumnIndex("StudentContentActivityIndividualId")));
                    userActivity.setUserCode(cursor.getString(cursor.getColumnIndex("StudentUserCode")));
                    userActivity.setCenterCode(cursor.getString(cursor.getColumnIndex("CenterCode")));
                    userActivity.setBatchCode(cursor.getString(cursor.getColumnIndex("BatchCode")));
                    userActivity.setProductCode(cursor.getString(cursor.getColumnIndex("ProductCode")));
                    userActivity.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    userActivity.setAccessDate(cursor.getString(cursor.getColumnIndex("AccessDateTime")));
                    String strAccessDuration = cursor.getString(cursor.getColumnIndex("AccessDuration"));
                    userActivity.setAccessDuration(cursor.getString(cursor.getColumnIndex("AccessDuration")));
                    // column 9 holds the summary id selected after i.*
                    userActivity.setActivitySummeryId(cursor.getString(9));
                    // Records with an empty duration or exactly "0" are dropped after being read.
                    // Because the check compares text, "0.0" or "00" still pass.
                    if (!TextUtils.isEmpty(strAccessDuration) && !strAccessDuration.equals("0")) {
                        userActivities.add(userActivity);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            closeDatabase();
        }
        return userActivities;
    }

    /**
     * Collects notes from the VNotesData JSON of every summary row for the student. Each note is
     * tagged with its row's ProductContentCode and marked as an unedited "add".
     */
    @Override
    public ArrayList<Note> getDistinctItems(String s) {
        String strESNoteRecord = "select * FROM StudentContentActivitySummaryDetails where "
                + "StudentUserCode = ? ;";
        Cursor cursorGVNote = null;
        SQLiteDatabase db = null;
        ArrayList<Note> notes = new ArrayList<Note>();
        try {
            db = openDatabase(DATABASE_OPEN_MODE_READABLE);
            cursorGVNote = db.rawQuery(strESNoteRecord, new String[]{s});
            if (cursorGVNote.moveToFirst()) {
                do {

                    String strNotes = cursorGVNote
                            .getString(cursorGVNote
                                    .getColumnIndex("VNotesData"));
                    if (!TextUtils.isEmpty(strNotes)) {


                        // The JSONArray is built outside the inner try. Malformed VNotesData in
                        // one row therefore ends the whole scan through the outer catch, and only
                        // notes from earlier rows are returned.
                        JSONArray readingNotesJsonArray = new JSONArray(
                                strNotes);
                        // A missing or mistyped key in one note stops the rest of that row's
                        // array. The outer loop still goes on with the next row.
                        try {
                            for (int i = 0; i < readingNotesJsonArray.length(); i++) {

                                JSONObject jsonObject = (JSONObject) readingNotesJsonArray
                                        .get(i);
                                Note note = new Note();
                                note.setNoteText(jsonObject.getString("vNoteText"));
                                note.setCreatedDate(jsonObject.getString("vNoteDate"));
                                note.setImportant(jsonObject.getBoolean("vNoteImp"));
                                note.setPosition(jsonObject.getDouble("vNotePosition"));
                                note.setID(jsonObject.getString("id"));
                                note.setSeekBarProgress(jsonObject.getInt("seekBarProgress"));
                                note.setMode("add");
                                if (note.getTotalDuration() > 0)
                                    note.setSeekBarProgress(note.getPosition() * note.getTotalDuration());
                                note.setEdited(false);
                                note.setProductContentCode(cursorGVNote.getString(cursorGVNote.getColumnIndex("ProductContentCode")));
                                notes.add(note);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } while (cursorGVNote.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursorGVNote != null) {
                if (!cursorGVNote.isClosed()) {
                    cursorGVNote.close();
                }
            }
            closeDatabase();
        }

        return notes;
    }

    /**
     * Returns unsynced test scores for student s, each with its per-question details. When s1 is
     * non-empty, the result is narrowed to that TestCode.
     */
    @Override
    public ArrayList<TestResult> getPendingTestResults(String s, String s1) {

        ArrayList<TestResult> testResults = new ArrayList<TestResult>();
        // The left outer join on TestCode yields one row per matching summary. A test with two
        // summaries returns its individual row twice, and one with none gets a null summary id.
        String strQuery = "select i.*, s.TestScoreSummaryDetailsId from "
                + "TestScoreIndividualDetails i left outer join TestScoreSummaryDetails s "
                + " on i.TestCode = s.TestCode where i.IsSync = 0 and i."
                + "StudentUserCode = ?";
        ArrayList<String> queryArgs = new ArrayList<String>();
        queryArgs.add(s);


        Cursor cursor = null;
        SQLiteDatabase db = null;
        if (!TextUtils.isEmpty(s1)) {
            strQuery = strQuery + " and i.TestCode = ?;";
            queryArgs.add(s1);
        }

        try {
            db = openDatabase(DATABASE_OPEN_MODE_READABLE);
            cursor = db.rawQuery(strQuery, queryArgs.toArray(new String[0]));
            if (cursor.moveToFirst()) {
                do {
                    TestResult testResult = new TestResult();
                    String testTypeCode = cursor.getString(cursor.getColumnIndex("TestTypeCode"));
                    testResult.setTestType(testTypeCode);
                    testResult.setTestScoreIndividualId(cursor.getString(cursor.getColumnIndex("TestScoreIndividualDetailsId")));
                    testResult.setUserCode(cursor.getString(cursor.getColumnIndex("StudentUserCode")));
                    testResult.setCenterCode(cursor.getString(cursor.getColumnIndex("CenterCode")));
                    testResult.setBatchCode(cursor.getString(cursor.getColumnIndex("BatchCode")));
                    testResult.setProductCode(cursor.getString(cursor.getColumnIndex("ProductCode")));
                    testResult.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    testResult.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    testResult.setTestActualDuration(cursor.getString(cursor.getColumnIndex("TestActualDuration")));
                    testResult.setTestAttemptedDuration(cursor.getString(cursor.getColumnIndex("TestAttemptedDuration")));
                    testResult.setTestTotalMarks(cursor.getString(cursor.getColumnIndex("TestTotalMarks")));
                    testResult.setMarksObtained(cursor.getString(cursor.getColumnIndex("MarksObtained")));
                    testResult.setTotalQuestion(cursor.getString(cursor.getColumnIndex("TotalQuestion")));
                    testResult.setSkipQuestionCount(cursor.getString(cursor.getColumnIndex("SkipQuestionCount")));
                    testResult.setRightAnswerCount(cursor.getString(cursor.getColumnIndex("RightAnswerCount")));
                    testResult.setWrongAnswerCount(cursor.getString(cursor.getColumnIndex("WrongAnswerCount")));
                    testResult.setPercentage(cursor.getString(cursor.getColumnIndex("Percentage")));
                    testResult.setAttemptedTestDate(cursor.getString(cursor.getColumnIndex("AttemptedTestDate")));
                    testResult.setTestSummeryDetailId(cursor.getString(cursor.getColumnIndex("TestScoreSummaryDetailsId")));
                    // test type codes: 02 = EOM, 04 = EOL objective, 05/06 = EOC objective
                    String strQuery1 = "";
                    // A null TestTypeCode throws on equalsIgnoreCase and ends the scan the same
                    // way.
                    if (testTypeCode.equalsIgnoreCase("02")) {
                        strQuery1 = "select * from EOMTestResultDetails  where EOMTestScoreIndividualDetailsId = ?";
                    } else if (testTypeCode.equalsIgnoreCase("04")) {
                        strQuery1 = "select * from EOLObjTestResultDetails  where EOLObjTestScoreIndividualDetailsId = ?";
                    } else if (testTypeCode.equalsIgnoreCase("06") || testTypeCode.equalsIgnoreCase("05")) {
                        strQuery1 = "select * from EOCObjTestResultDetails   where EOCObjTestScoreIndividualDetailsId = ?";
                    }
                    // Per-question rows come from the table matching the type code and are linked
                    // by the individual details id.
                    String[] queArgs = strQuery1.isEmpty() ? null
                            : new String[]{testResult.getTestScoreIndividualId()};
                    Cursor cursorQue = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(strQuery1, queArgs);
                    ArrayList<Question> questions = new ArrayList<Question>();
                    if (cursorQue.moveToFirst()) {
                        do {
                            Question question = new Question();
                            if (testTypeCode.equalsIgnoreCase("02")) {
                                question.setQuestionActivityID(cursorQue.getString(cursorQue.getColumnIndex("EOMTestResultDetailsId")));
                            } else if (testTypeCode.equalsIgnoreCase("04")) {
                                question.setQuestionActivityID(cursorQue.getString(cursorQue.getColumnIndex("EOLObjTestResultDetailsId")));
                            } else if (testTypeCode.equalsIgnoreCase("06") || testTypeCode.equalsIgnoreCase("05")) {
                                question.setQuestionActivityID(cursorQue.getString(cursorQue.getColumnIndex("EOCObjTestResultDetailsId")));
                            }
                            question.setQuestionCode(cursorQue.getString(cursorQue.getColumnIndex("QuestionCode")));
                            // Boolean.parseBoolean gives true only for "true", in any case. Stored
                            // values such as "1" or null read as false.
                            question.setIsSkip(Boolean.parseBoolean(cursorQue.getString(cursorQue.getColumnIndex("IsQuestionSkipped"))));
                            question.setIsAnswerCorrect(Boolean.parseBoolean(cursorQue.getString(cursorQue.getColumnIndex("IsAnsweredCorrect"))));
                            question.setAttemptedAns(cursorQue.getString(cursorQue.getColumnIndex("AttemptedAnswer")));
                            question.setQuestionmarks(cursorQue.getString(cursorQue.getColumnIndex("QuestionMarks")));
                            question.setQuestionMarksObtained(cursorQue.getString(cursorQue.getColumnIndex("QuestionMarksObtained")));
                            question.setIsAVSolnViewed(Boolean.parseBoolean(cursorQue.getString(cursorQue.getColumnIndex("IsAVSolnViewed"))));
                            question.setIsTextualSolnViewed(Boolean.parseBoolean(cursorQue.getString(cursorQue.getColumnIndex("IsTextualSolnViewed"))));
                            question.setIsTATSolnViewed(Boolean.parseBoolean(cursorQue.getString(cursorQue.getColumnIndex("IsTATSolnViewed"))));
                            // A null or non-numeric QuestionDuration throws here. The outer catch
                            // then ends the scan, and the method returns only the results already
                            // added.
                            question.setQuestionDuration(Integer.parseInt(cursorQue.getString(cursorQue.getColumnIndex("QuestionDuration"))));
                            question.setUserAnswerOptionOrder(cursorQue.getString(cursorQue.getColumnIndex("AnswerOrderSeq")));
                            questions.add(question);

                        } while (cursorQue.moveToNext());
                    }
                    // This cursor is closed per test, so only the outer cursor stays open across
                    // iterations.
                    cursorQue.close();
                    testResult.setQuestionList(questions);
                    testResults.add(testResult);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {

        } finally {

            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            closeDatabase();
        }

        return testResults;
    }

    /**
     * Returns unsynced attendance rows for the student. When s1 is non-empty, the result is
     * narrowed to that LectureDetailsCode.
     */
    @Override
    public ArrayList<LectureAttendance> getPendingLectureAttendance(String s, String s1) {
        ArrayList<LectureAttendance> attendanceArrayList = new ArrayList<LectureAttendance>();
        StringBuilder attendanceQuery = new StringBuilder();
        ArrayList<String> queryArgs = new ArrayList<String>();
        attendanceQuery.append("select * from StudentLectureAttendanceDetails where StudentUserCode = ?")
                .append(" and IsSync = ").append(0);
        queryArgs.add(s);
        if (!TextUtils.isEmpty(s1)) {
            attendanceQuery.append(" and LectureDetailsCode = ?;");
            queryArgs.add(s1);
        }
        Cursor attendanceCursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase(DATABASE_OPEN_MODE_READABLE);
            attendanceCursor = db.rawQuery(attendanceQuery.toString(), queryArgs.toArray(new String[0]));
            if (attendanceCursor.moveToFirst()) {
                do {
                    LectureAttendance lectureAttendance = new LectureAttendance();
                    lectureAttendance.setLectureId(attendanceCursor.getString(attendanceCursor.getColumnIndex("StudentLectureAttendanceDetailsId")));
                    lectureAttendance.setUserCode(attendanceCursor.getString(attendanceCursor.getColumnIndex("StudentUserCode")));
                    lectureAttendance.setCenterCode(attendanceCursor.getString(attendanceCursor.getColumnIndex("CenterCode")));
                    lectureAttendance.setBatchCode(attendanceCursor.getString(attendanceCursor.getColumnIndex("BatchCode")));
                    lectureAttendance.setLectureDetailsCode(attendanceCursor.getString(attendanceCursor.getColumnIndex("LectureDetailsCode")));
                    lectureAttendance.setStatus(attendanceCursor.getString(attendanceCursor.getColumnIndex("Status")));
                    lectureAttendance.setInTime(attendanceCursor.getString(attendanceCursor.getColumnIndex("InTime")));
                    lectureAttendance.setOutTime(attendanceCursor.getString(attendanceCursor.getColumnIndex("OutTime")));
                    lectureAttendance.setReason(attendanceCursor.getString(attendanceCursor.getColumnIndex("Reason")));
                    lectureAttendance.setReasonCode(attendanceCursor.getString(attendanceCursor.getColumnIndex("ReasonCode")));
                    attendanceArrayList.add(lectureAttendance);
                } while (attendanceCursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (attendanceCursor != null) {
                if (!attendanceCursor.isClosed()) {
                    attendanceCursor.close();
                }
            }
            closeDatabase();
        }
        return attendanceArrayList;
    }

    /**
     * Returns SubjectiveTestHtml for a test that is not deleted, or "" when there is none.
     */
    @Override
    public String getStoredValue(String s) {
        String selectionString = "SubjectiveTestHtml";
        StringBuilder reader = new StringBuilder();
        reader.append("select ");
        reader.append(selectionString);

        String testCode = s;

        // Only rows whose IsDeleted is the text '0' match. saveTestDetail always writes "0", so
        // saving a test makes it visible here again.
        reader.append(" from Test where TestCode = ?")
                .append(" and IsDeleted = '0'");
        Cursor cursor = null;
        String strResult = "";
        SQLiteDatabase db = null;
        try {
            db = openDatabase(DATABASE_OPEN_MODE_READABLE);
            cursor = db.rawQuery(reader.toString(), new String[]{testCode});
            if (cursor.moveToFirst()) {
                do {
                    // Each row overwrites the previous one, so with several matches the last row
                    // wins. No match or a NULL column leaves "".
                    strResult = (cursor.getString(0) == null) ? "" : cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            closeDatabase();
        }

        return strResult;
    }

    /**
    * Implements DataStore over local SQLite tables. Each method opens the database and closes it
    * again in a finally block. Most failures are caught inside the method, so callers get an empty
    * list, a default object or a default flag instead of an exception.
    */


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
            db = openDatabase(DATABASE_OPEN_MODE_READABLE);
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
        // TestCode has no row in Test, so deleting a Test row through deleteTestDetail hides its summaries
        // here.
        String sqlQuery = "SELECT s.*,t.TestName FROM SubjectiveTestScoreSummaryDetails s INNER JOIN Test t ON s.TestCode = t.TestCode WHERE StudentUserCode = ? AND IsSynced = 1";

        Cursor cursor = null;
        try {
            db = openDatabase(DATABASE_OPEN_MODE_READABLE);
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
    public boolean deleteTest(AnswerSheetEntry entryItem) {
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
                db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
                db.execSQL(sqlQuery);

            }
            String sqlTestTypeQuery = "DELETE FROM SubjectiveTestScoreSummaryDetails WHERE "
                    + "SubjPaperCorrectionSummaryId" + " = ?";
            db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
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
            db = openDatabase(DATABASE_OPEN_MODE_READABLE);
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
            db = openDatabase(DATABASE_OPEN_MODE_READABLE);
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
    public void deleteLectureSchedule(String testTimetableId) {
        SQLiteDatabase db = null;
        String sqlQuery = "Delete from TimeTable where TimeTableId = ?";
        try {
            db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
            db.execSQL(sqlQuery, new Object[]{testTimetableId});
        } catch (Exception e) {

        } finally {
            closeDatabase();
        }
    }

    @Override
    public void deleteTestDetail(String id) {
        SQLiteDatabase db = null;

        String sqlQuery = "Delete from Test where TestCode = ?";
        try {
            db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
            db.execSQL(sqlQuery, new Object[]{id});
        } catch (Exception e) {

        } finally {
            closeDatabase();
        }
    }

    @Override
    public String getFieldValue(String val, String id, String code, String stringValue) {
        // This open is outside the try, so a failure here reaches the caller.
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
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
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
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
            db = openDatabase(DATABASE_OPEN_MODE_READABLE);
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
    public Boolean isAnswerSheetUploaded(String key, String stringValue) {
        String sqlQuery = "";
        String tableName = null;
        tableName = "SubjectiveTestScoreSummaryDetails";

        Cursor cursor = null;
        boolean isSynced = false;
        sqlQuery = "Select SubjPaperCorrectionSummaryId from " + tableName + " where TestCode = ? AND StudentUserCode = ? AND IsSynced = 1";

        SQLiteDatabase db = null;
        try {
            db = openDatabase(DATABASE_OPEN_MODE_READABLE);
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
    public void markAsSynced(String tableName, String keyColumn, String getId, String updateValue) {
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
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
    public void updateColumnValue(String tableName, String keyColumn, String getId, String updateValue, String key) {
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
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
    public void markTestResultSynced(TestResult testResult, String detailId) {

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
        db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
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


    /**
    * Most methods here open the database and call closeDatabase in a finally block, so each call
    * stands on its own connection use.
    */

	@Override
	public CorrectionRecord getCorrectionRecord(String testCode, String studentUserCode) {
		// Each row overwrites the same record, so the last matching row wins. With no match, an
		// empty record is returned.
		CorrectionRecord record = new CorrectionRecord();
		String sql = "select * from SubjectiveTestScoreSummaryDetails where TestCode = ? and StudentUserCode = ?;";
		Cursor cursor = null;
		try {
			cursor = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(sql,
					new String[] { testCode, studentUserCode });
			if (cursor.moveToFirst()) {
				do {
					record.setSubjPaperCorrectionSummaryId(cursor.getString(cursor
							.getColumnIndex("SubjPaperCorrectionSummaryId")));
					record.setTotalMarksScored(cursor.getString(cursor
							.getColumnIndex("TotalMarksScored")));
					record.setCenterCode(cursor.getString(cursor
							.getColumnIndex("CenterCode")));
					record.setBatchCode(cursor.getString(cursor
							.getColumnIndex("BatchCode")));
					record.setProductCode(cursor.getString(cursor
							.getColumnIndex("ProductCode")));
					record.setProductContentCode(cursor.getString(cursor
							.getColumnIndex("ProductContentCode")));
					record.setTestCode(cursor.getString(cursor
							.getColumnIndex("TestCode")));
					record.setTestTypeCode(cursor.getString(cursor
							.getColumnIndex("TestTypeCode")));
					record.setStudentUserCode(cursor.getString(cursor
							.getColumnIndex("StudentUserCode")));
					record.setSubmissionDate(cursor.getString(cursor
							.getColumnIndex("SubmissionDate")));
					record.setCorrectionDate(cursor.getString(cursor
							.getColumnIndex("CorrectionStartup")));
					record.setTotalPaperMark(cursor.getString(cursor
							.getColumnIndex("TotalPaperMark")));
					record.setCorrectBy(cursor.getString(cursor
							.getColumnIndex("CorrectBy")));
					record.setCorrectionDate(cursor.getString(cursor
							.getColumnIndex("CorrectionDate")));
					record.setCreatedOn(cursor.getString(cursor
							.getColumnIndex("CreatedOn")));
					record.setCreatedBy(cursor.getString(cursor
							.getColumnIndex("CreatedBy")));
					record.setModifiedOn(cursor.getString(cursor
							.getColumnIndex("ModifiedOn")));
					record.setModifiedBy(cursor.getString(cursor
							.getColumnIndex("ModifiedBy")));
					record.setIsDeleted(cursor.getInt(cursor
							.getColumnIndex("IsDeleted")));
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
		return record;
	}

	/**
	 * Increments the solution view count of a test for the given user.
	 */
	@Override
	public void markTestReviewed(String userCode, String userScheduleSessionCode,
							  String testCategoryName) {
		if (!TextUtils.isEmpty(testCategoryName)) {
			String ContentStatus = null;
			String sql = "select IsSolutionViewed from TestScoreSummaryDetails  where ProductContentCode = ? and StudentUserCode =  ? ;";
			if (!testCategoryName.equalsIgnoreCase("Objective")) {
				sql = "select CorrectionDate from SubjectiveTestScoreSummaryDetails  where TestCode = ? and StudentUserCode =  ? ;";
			}

			try {

				Cursor cursor = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(sql,
						new String[] { userScheduleSessionCode, userCode });

				try {
				if (cursor.moveToFirst()) {

					// Objective tests read the current view count. Other tests read
					// CorrectionDate, where null becomes "" and any value becomes "0", so a
					// corrected paper is stored with a count of 1.
					if (testCategoryName.equalsIgnoreCase("Objective")) {
						ContentStatus = cursor.getString(0) == null ? "" : cursor
								.getString(0);
					} else {
						ContentStatus = cursor.getString(0) == null ? "" : "0";
					}
				}
				} finally {
					cursor.close();
				}
				int i = AppUtils.toInt(ContentStatus);
				// The stored value is one more than what was read, e.g. "2" becomes 3.
				i++;

				closeDatabase();
				SQLiteDatabase masterDatabase = openDatabase(DATABASE_OPEN_MODE_WRITABLE);

				ContentValues objContentValues = new ContentValues();
				ContentValues values = new ContentValues();
				values.put("IsSolutionViewed", i);

				if (testCategoryName.equalsIgnoreCase("Objective")) {
					masterDatabase.updateWithOnConflict(
							"TestScoreSummaryDetails", values,
							" ProductContentCode = ? and StudentUserCode = ? ",
							new String[] { userScheduleSessionCode, userCode },
							SQLiteDatabase.CONFLICT_IGNORE);
				} else {
					masterDatabase.updateWithOnConflict(
							"TestScoreSummaryDetails", values,
							" TestCode = ? and StudentUserCode = ? ",
							new String[] { userScheduleSessionCode, userCode },
							SQLiteDatabase.CONFLICT_IGNORE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally

			{
				closeDatabase();
			}
		}

	}

	/**
	 * Stores a test result and updates the test score summary with the attempt
	 * count and the best marks so far.
	 */
	@Override
	public void saveTestScore(TestResult result) {
		SQLiteDatabase masterDatabase = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
		try {
			masterDatabase.beginTransaction();
			masterDatabase.setLockingEnabled(false);
			// The summary is only touched when a new individual score row was written, so the same
			// result saved twice does not raise the attempt count twice.
			if (insertTestScoreIfAbsent(result, masterDatabase)) {
				saveTestQuestionResults(result, masterDatabase);

				String[] strTestSummary = getTestScoreSummary(
						result.getProductContentCode(), result.getUserCode(),
						result.getBatchCode(), result.getCenterCode());

				if (strTestSummary != null) {
					// Index 0 holds the attempt count, 1 the best marks so far and 2 an override
					// for the stored marks. For example, with "2", "7.5" and a new score of "6",
					// the summary is saved with attempt 3 and marks 7.5.
					int attempt = AppUtils.toInt(strTestSummary[0]) + 1;
					float maxMarktillNow = Float.parseFloat(strTestSummary[1]
							.equals("") ? "0.0" : strTestSummary[1]);
					// A non-numeric or empty marks string throws NumberFormatException here, and
					// the catch below skips the summary update.
					float marks = Float.parseFloat(result.getMarksObtained());

					marks = marks > maxMarktillNow ? Float.parseFloat(result
							.getMarksObtained()) : Float
							.parseFloat(strTestSummary[1].equals("") ? "0.0"
									: strTestSummary[1]);

					// A non-empty third summary field replaces the result's own marks before the
					// summary is saved.
					if (!TextUtils.isEmpty(strTestSummary[2])) {
						result.setMarksObtained(strTestSummary[2].equals("") ? "0.0"
								: strTestSummary[2]);
					}

					saveTestScoreSummary(result, String.valueOf(attempt),
							String.valueOf(marks), masterDatabase);
				} else {
					saveTestScoreSummary(result, "1",
							result.getMarksObtained(), masterDatabase);
				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			// The transaction is always marked successful, so any writes made before an exception
			// are still committed.
			if (masterDatabase.inTransaction()) {
				masterDatabase.setTransactionSuccessful();
				masterDatabase.endTransaction();
			}

			closeDatabase();
		}

	}

	/**
	 * Inserts or updates the activation status of each chapter for the given
	 * user and product.
	 */
	@Override
	public void saveChapterActivations(ArrayList<Chapter> chapters, String userCode,
			String productCode) {
		SQLiteDatabase database = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
		try {
			for (Chapter chapter : chapters) {
				ContentValues values = new ContentValues();
				values.put("UserCode", userCode);
				values.put("ProductCode", productCode);
				values.put("ChapterCode", chapter.getChapterCode());
				// Status is written from isLock through booleanToInt.
				values.put("Status", booleanToInt(chapter.isLock()));

				// An existing row for this chapter, user and product is updated instead, so each
				// combination keeps a single activation row.
				if (!recordExists(
						"ChapterActivation",
						"ChapterCode",
						"ChapterCode = " + sqlLiteral(chapter.getChapterCode())
								+ " And UserCode = " + sqlLiteral(userCode)
								+ " And ProductCode = " + sqlLiteral(productCode))) {
					database.insertWithOnConflict("ChapterActivation", null,
							values, SQLiteDatabase.CONFLICT_IGNORE);
				} else {
					database.updateWithOnConflict("ChapterActivation", values,
							"ChapterCode = ? And UserCode = ? And ProductCode = ?",
							new String[] {
									String.valueOf(chapter.getChapterCode()),
									String.valueOf(userCode),
									String.valueOf(productCode) },
							SQLiteDatabase.CONFLICT_IGNORE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
	}

	@Override
	public ArrayList<Boolean> getActivityFlags(String userCode, String data) {

		Cursor cursor = null;

		String sql = "select count(1) from StudentContentActivityIndividualDetails where IsSync = 0 and StudentUserCode = ?;";

		String sql1 = "select count(1) from TestScoreIndividualDetails where IsSync = 0 and StudentUserCode = ?;";

		String sql2 = "select count(1) from StudentLectureAttendanceDetails where StudentUserCode = ? and IsSync = 0;";

		String sql3 = "select count(1) from VNote where VNoteUserCode = ? and VNoteIsSynced = 0;";

		String[] args = new String[] { userCode };

		// Entries follow the query order: content activity, test scores, lecture attendance, then
		// VNote. A query that fails partway leaves a shorter list.
		ArrayList<Boolean> isExists = new ArrayList<>();

		try {
			cursor = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(sql, args);

			if (cursor.moveToFirst()) {
				isExists.add((cursor.getInt(0) > 0) ? true : false);
			}

			cursor.close();
			closeDatabase();
			cursor = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(sql1, args);

			if (cursor.moveToFirst()) {
				isExists.add((cursor.getInt(0) > 0) ? true : false);
			}

			cursor.close();
			closeDatabase();
			cursor = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(sql2, args);

			if (cursor.moveToFirst()) {
				isExists.add((cursor.getInt(0) > 0) ? true : false);
			}

			cursor.close();
			closeDatabase();
			cursor = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(sql3, args);

			if (cursor.moveToFirst()) {
				isExists.add((cursor.getInt(0) > 0) ? true : false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			closeDatabase();
		}

		// Nothing could be read: report every table as having no unsynced rows.
		if (isExists.size() == 0) {
			isExists.add(false);
			isExists.add(false);
			isExists.add(false);
			isExists.add(false);
		}

		return isExists;
	}

	@Override
	public void saveDatabaseVersion(String data) {
		try

		{
			SQLiteDatabase masterDatabase = openDatabase(DATABASE_OPEN_MODE_WRITABLE);

			ContentValues objContentValues = new ContentValues();

			objContentValues.put("DBVersion", data);

			// DatabaseVersion is treated as a single row: it is inserted when no non-empty version
			// exists, otherwise every row is overwritten by the update with no WHERE clause.
			if (!recordExists("DatabaseVersion", "DBVersion",
					"DBVersion != '';")) {
				masterDatabase
						.insertWithOnConflict("DatabaseVersion", null,
								objContentValues,
								SQLiteDatabase.CONFLICT_IGNORE);
			} else {
				masterDatabase.updateWithOnConflict("DatabaseVersion",
						objContentValues, null, null,
						SQLiteDatabase.CONFLICT_IGNORE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void saveSubjectiveCorrection(CorrectionRecord item, boolean isSubmited) {
		SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
		try

		{
			ContentValues objTestpaper = new ContentValues();
			objTestpaper.put("TotalMarksScored", item.getTotalMarksScored());

			int res = db.updateWithOnConflict(
					"SubjectiveTestScoreSummaryDetails",
					objTestpaper,
					"SubjPaperCorrectionSummaryId = ?",
					new String[] { String.valueOf(item
							.getSubjPaperCorrectionSummaryId()) },
					SQLiteDatabase.CONFLICT_IGNORE);

			// Answer sheets are only updated when the summary row with this id was actually
			// changed.
			if (res > 0) {

				// Before submission, the answer-sheet table is picked by whether the sheet already
				// exists in EOLSubjAnswersheetDetails, and EOCSubAnswersheetDetails otherwise.
				if (!isSubmited) {
					ArrayList<AnswerSheet> answerSheetsList = item
							.getAnswersheetList();
					for (AnswerSheet answerSheet : answerSheetsList) {

						String tableName = "";
						if (recordExists("EOLSubjAnswersheetDetails",
								"SubjAnswersheetServerId",
								"SubjAnswersheetServerId ="
										+ sqlLiteral(answerSheet.getSubjAnswerSheetServerId()))) {
							tableName = "EOLSubjAnswersheetDetails";
						} else {
							tableName = "EOCSubAnswersheetDetails";
						}
						ContentValues objAnswersheet = new ContentValues();
						objAnswersheet.put("CorrectionDetails",
								answerSheet.getCorrectionDetails());

						if (!tableName.isEmpty()) {
							db.updateWithOnConflict(
									tableName,
									objAnswersheet,
									"SubjAnswersheetServerId = ?",
									new String[] { String.valueOf(answerSheet
											.getSubjAnswerSheetServerId()) },
									SQLiteDatabase.CONFLICT_IGNORE);
						}
					}

				} else {
					ArrayList<AnswerSheet> answerSheetsList = item
							.getAnswersheetList();

					for (AnswerSheet answerSheet : answerSheetsList) {

						String tableName = "";
						ContentValues objAnswersheet = new ContentValues();
						objAnswersheet.put("CorrectionDetails",
								answerSheet.getCorrectionDetails());

						// After submission, the table is picked by test type code: "04" selects
						// EOLSubjAnswersheetDetails, "05" or "06" selects
						// EOCSubAnswersheetDetails, and any other code leaves the sheets
						// untouched.
						if (item.getTestTypeCode().equalsIgnoreCase("04")) {
							tableName = "EOLSubjAnswersheetDetails";
						} else if (item.getTestTypeCode().equalsIgnoreCase(
								"06")
								|| item.getTestTypeCode().equalsIgnoreCase("05")) {
							tableName = "EOCSubAnswersheetDetails";
						}

						if (!tableName.isEmpty()) {
							db.updateWithOnConflict(
									tableName,
									objAnswersheet,
									"SubjAnswersheetServerId = ?",
									new String[] { String.valueOf(answerSheet
											.getSubjAnswerSheetServerId()) },
									SQLiteDatabase.CONFLICT_IGNORE);
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
	}

	@Override
	public void saveTest(TestDetail paperDetail) {
		SQLiteDatabase masterDatabase = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
		try

		{
			// Writes the test detail through saveTestDetail; nothing is deleted here.
			saveTestDetail(masterDatabase, paperDetail);
		} catch (Exception e) {
			 e.printStackTrace();
		} finally {
			closeDatabase();
		}

	}

	@Override
	public String getTimeTableCode(String contentCode) {
		String batchCode = "";
		Cursor cursor = null;
		String sql = "select distinct t.TimeTableId from TimeTable t inner join ContentStructure c on c.LessonPlanCode = t.LessonPlanCode inner join Test te on te.TestCode= c.TestCode  where c.ProductContentCode = ?;";
		try {
			cursor = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(sql, new String[] { contentCode });

			// With several distinct matches, the last TimeTableId read is returned, and "" is
			// returned when there is none.
			if (cursor.moveToFirst()) {
				do {
					batchCode = cursor.getString(0);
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
		return batchCode;
	}

	/**
	 * Returns "" for both null and empty input.
	 */
	private String emptyIfNull(String value) {
		return TextUtils.isEmpty(value) ? "" : value;
	}

	/**
	 * Quotes the value and doubles inner quotes, e.g. it's becomes 'it''s'. A null value becomes
	 * the literal 'null'.
	 */
	private static String sqlLiteral(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public ContentItem getContentItem(String contentCode, String chapterCode) {
		ContentItem item = new ContentItem();

		String sql = " SELECT c.*, t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount, te.IsTextSolution, te.IsAVSolution ,te.PaperQuestionCode,te.TestUpdateStatus "
				+ " FROM ContentStructure c "
				+ " left outer join TestScoreSummaryDetails t on c.ProductContentCode =  t.ProductContentCode and t.StudentUserCode = ? "
				+ " left outer join Test te on te.TestCode = c.TestCode "
				+ " WHERE c.TestCode= ? "
				+ " and c.IsDeleted ='0'";

		Cursor cursor = null;

		try {
			// The first argument is bound to t.StudentUserCode and the second to c.TestCode, so
			// chapterCode is matched as the user and contentCode as the test.
			cursor = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(sql,
					new String[] { chapterCode, contentCode });

			// Every matching row overwrites the same item, so the last row wins. With no row, a
			// blank item is returned, and exceptions are swallowed without a trace.
			if (cursor.moveToFirst()) {
				do {
					item.setModuleCode(cursor.getString(cursor
							.getColumnIndex("ModuleCode")));
					item.setIsAssessment(cursor.getString(cursor
							.getColumnIndex("IsAssessment")));
					item.setDisplayName(cursor.getString(cursor
							.getColumnIndex("ProductContentDisplayName")));
					item.setTestCode(cursor.getString(cursor
							.getColumnIndex("TestCode")));
					item.setContentTypeCode(cursor.getString(cursor
							.getColumnIndex("ContentTypeCode")));
					item.setChapterCode(cursor.getString(cursor
							.getColumnIndex("ChapterCode")));
					item.setProductContentFileUrl(cursor.getString(cursor
							.getColumnIndex("ProductContentFileUrl")));
					item.setProductContentCode(cursor.getString(cursor
							.getColumnIndex("ProductContentCode")));
					item.setDimension2(cursor.getString(cursor
							.getColumnIndex("Dimension2")));
					item.setDimension2Value(cursor.getString(cursor
							.getColumnIndex("Dimension2Value")));
					item.setDimension2Unit(cursor.getString(cursor
							.getColumnIndex("Dimension2Unit")));
					item.setDimension3(cursor.getString(cursor
							.getColumnIndex("Dimension3")));
					item.setDimension3Value(cursor.getString(cursor
							.getColumnIndex("Dimension3Value")));
					item.setDimension3Unit(cursor.getString(cursor
							.getColumnIndex("Dimension3Unit")));
					item.setTestStatus(cursor.getString(cursor
							.getColumnIndex("TestStatus")));
					item.setSolutionStatus(cursor.getString(cursor
							.getColumnIndex("SolutionStatus")));
					item.setTestCategoryName(cursor.getString(cursor
							.getColumnIndex("TestCategoryName")));
					item.setPaperTotalMarks(cursor.getString(cursor
							.getColumnIndex("PaperTotalMarks")));
					item.setTestAttemptCount(cursor.getString(cursor
							.getColumnIndex("TestAttemptedCount")));
					item.setTotalRating(cursor.getString(cursor
							.getColumnIndex("ProductContentTotalRating")));

					// Boolean.parseBoolean is true only for "true" in any case, so a stored "1"
					// reads as false.
					item.setCompletedFlag(Boolean.parseBoolean(cursor
							.getString(cursor.getColumnIndex("IsTextSolution"))));
					item.setPendingFlag(Boolean.parseBoolean(cursor
							.getString(cursor.getColumnIndex("IsAVSolution"))));
					item.setIsQuestionUpdated(intToBoolean(cursor.getInt(cursor.getColumnIndex("TestUpdateStatus"))));

					item.setQuestionPaperCode(cursor.getString(cursor
							.getColumnIndex("PaperQuestionCode")));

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

	/**
	 * Deletes over-long individual activity records and unused activity
	 * summaries. Failures are ignored; the result is always true.
	 */
	@Override
	public boolean deleteInvalidActivities(String key) {
		try {
			// Individual activity rows whose duration, cast to a number, exceeds 10000 are
			// removed, along with summaries never accessed.
			openDatabase(DATABASE_OPEN_MODE_WRITABLE).execSQL(" Delete from StudentContentActivityIndividualDetails where cast(Accessduration  as number)>10000;");
			openDatabase(DATABASE_OPEN_MODE_WRITABLE).execSQL(" Delete from StudentContentActivitySummaryDetails  where ContentAccessCount ='0'");
		} catch (Throwable e) {
			// ignored
		} finally {
			closeDatabase();
		}
		// Errors are ignored, so callers cannot tell whether the deletes ran.
		return true;
	}

	public boolean insertTestScoreIfAbsent(TestResult ts,
			SQLiteDatabase masterDatabase) {
		boolean isInserted = false;

		try {
			// The id is quoted with sqlLiteral because recordExists takes a raw WHERE clause.
			boolean isExists = recordExists(
					"TestScoreIndividualDetails",
					"TestScoreIndividualDetailsId",
					"TestScoreIndividualDetailsId = "
							+ sqlLiteral(ts.getTestScoreIndividualId()) + ";");
			if (!isExists) {

				ContentValues objContentValues = new ContentValues();

				objContentValues.put("TestScoreIndividualDetailsId",
						ts.getTestScoreIndividualId());

				objContentValues.put("ProductContentCode",
						ts.getProductContentCode());

				objContentValues.put("StudentUserCode", ts.getUserCode());

				objContentValues.put("CenterCode", ts.getCenterCode());

				objContentValues.put("BatchCode", ts.getBatchCode());

				objContentValues.put("ProductCode", ts.getProductCode());
				objContentValues.put("TestCode", ts.getTestCode());

				objContentValues.put("TestActualDuration",
						ts.getTestActualDuration());

				objContentValues.put("TestAttemptedDuration",
						ts.getTestAttemptedDuration());

				objContentValues.put("TestTotalMarks", ts.getTestTotalMarks());

				objContentValues.put("MarksObtained", ts.getMarksObtained());

				objContentValues.put("TotalQuestion", ts.getTotalQuestion());

				objContentValues.put("SkipQuestionCount",
						String.valueOf(ts.getSkipQuestionCount()));

				objContentValues.put("RightAnswerCount",
						String.valueOf(ts.getRightAnswerCount()));

				objContentValues.put("WrongAnswerCount",
						String.valueOf(ts.getWrongAnswerCount()));

				objContentValues.put("Percentage",
						String.valueOf(ts.getPercentage()));

				objContentValues.put("AttemptedTestDate",
						ts.getAttemptedTestDate());
				// Rows written here start with IsSync set to 1.
				objContentValues.put("IsSync", Integer.valueOf(1));

				masterDatabase
						.insertWithOnConflict("TestScoreIndividualDetails",
								null, objContentValues,
								SQLiteDatabase.CONFLICT_IGNORE);

				// This is true once the insert is attempted. With CONFLICT_IGNORE, a conflicting
				// row is skipped without an error, and the method still reports true.
				isInserted = true;
			}
		} catch (Exception e) {

			 e.printStackTrace();
		}

		return isInserted;
	}

	/**
	 * Adds the column to the table when selecting it fails.
	 */
	@Override
	public void addColumnIfMissing(String table, String columnName, String dataType) {

		SQLiteDatabase masterDatabase = openDatabase(DATABASE_OPEN_MODE_WRITABLE);

		boolean isExists = false;

		try {
			// A missing column makes the query fail to compile and throw, which is taken to mean
			// the column must be added.
			masterDatabase.rawQuery("SELECT " + columnName + " FROM " + table
					+ ";", null).close();

			isExists = true;

		} catch (Exception e) {
			e.printStackTrace();

		}

		// The ALTER runs outside the catch, so a failure to add the column reaches the caller.
		try {
			if (!isExists) {
				masterDatabase.execSQL("ALTER TABLE " + table + " ADD COLUMN "
						+ columnName + " " + dataType + ";");
			}
		} finally {
			closeDatabase();
		}
	}


    // Saving test results, and revision, lesson and chapter queries.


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
                // Only test types "02", "04", "05" and "06" set an id column. Any other type still
                // builds the values but stores nothing.
                if (testResult.getTestType().equalsIgnoreCase("02")) {//EOM
                    QuestionResult.put("EOMTestResultDetailsId", question.getQuestionActivityID());
                    QuestionResult.put("EOMTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                } else if (testResult.getTestType().equalsIgnoreCase("04")) {//EOL
                    QuestionResult.put("EOLObjTestResultDetailsId", question.getQuestionActivityID());
                    QuestionResult.put("EOLObjTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                } else if (testResult.getTestType().equalsIgnoreCase("05") || testResult.getTestType().equalsIgnoreCase("06")) {//EOC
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
                QuestionResult.put("QuestionMarks", question.getQuestionmarks());
                QuestionResult.put("QuestionMarksObtained", question.getQuestionMarksObtained());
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
                } else if (testResult.getTestType().equalsIgnoreCase("05") || testResult.getTestType().equalsIgnoreCase("06")) {//EOC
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
    public void deleteLectureAttendance(String productContentCode) {
        // The argument is matched against TimeTableId. A scalar subquery used with = takes only
        // its first row; when no TimeTable row matches it yields NULL and nothing is deleted.
        String query = "Delete from CustomLessonPlan where  LPCode =           (select LessonPlanCode from TimeTable where TimeTableId = ?)";
        try {
            // Failures are swallowed, so the caller cannot tell whether any rows were removed.
            openDatabase(DATABASE_OPEN_MODE_WRITABLE).execSQL(query, new Object[]{String.valueOf(productContentCode)});
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }

    }

    @Override
    public String getDatabaseVersion() {
        Cursor c = null;
        String query;
        // This default is returned when DatabaseVersion is empty or the read fails. With several
        // rows, the last one wins.
        String className = "1.0";
        try {
            query = "select * From DatabaseVersion;";
            c = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(query, null);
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
    public String getDelimiter() {
        Cursor c = null;
        String query;
        // As in getDatabaseVersion, "$$" is kept unless a row supplies DBDelimeter, and with several
        // rows the last one wins.
        String className = "$$";
        try {
            query = "select * From DatabaseVersion;";
            c = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(query, null);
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
    public boolean addRevision(Lesson item, String UserCode) {
        // Returns false only when an exception is thrown. An insert dropped by CONFLICT_IGNORE, or
        // an update that matched nothing, still counts as saved.
        boolean isSaved = true;
        try {
            SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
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
    public ArrayList<Lesson> getRevisionList(String userCode, String subject) {
        String query;
        Cursor noteCount = null;
        ArrayList<Lesson> revisionArrayList = new ArrayList<Lesson>();
        try {
            // userCode is bound three times, for ChapterActivation, the activity summary and
            // Revision, then subject last; keep the argument array in this order if the
            // placeholders change. Left joins keep Revision rows that have no content, activation
            // or activity rows, with those columns null. Rows come back in Sequence order, as set
            // by updateRevisionSequence.
            query = "Select r.*, c.*,s.ContentAccessCount,s.VNotesData ,ca.status from Revision r left join ContentStructure c on c.ProductContentCode = r.ProductContentCode   left join ChapterActivation ca on ca.ChapterCode = c.ChapterCode  and ca.UserCode = ? left outer join ( select ProductContentCode, sum(ContentAccessCount) 'ContentAccessCount', Rating, VNotesData from StudentContentActivitySummaryDetails where StudentuserCode = ? group by ProductContentCode) s on c.ProductContentCode = s.ProductContentCode  where r.UserCode = ? and r.SubjectCode = ? order by r.Sequence";
            String user = String.valueOf(userCode);
            noteCount = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(query, new String[]{user, user, user, String.valueOf(subject)});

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
    public void removeRevision(String productContentCode, String UserCode) {
        // Removes only this user's entry for the content. Errors are swallowed.
        String query = "Delete from Revision where  ProductContentCode = ? and  UserCode = ? ";
        try {
            openDatabase(DATABASE_OPEN_MODE_WRITABLE).execSQL(query, new Object[]{String.valueOf(productContentCode), String.valueOf(UserCode)});
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
    }

    @Override
    public void updateRevisionSequence(int sequence, String revisionCode) {

        try {

            SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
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


            c = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(query, new String[]{String.valueOf(productContentCode)});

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
    public float getScore(String subject, String chapterCode, String userCode) {
        return getChapterCompletion(subject, chapterCode, userCode);
    }

    @Override
    public String[] getChapterDisplayNames(String subject) {
        // Both entries stay empty strings when no row matches. The argument is compared with the
        // chapter code, and with several rows the last one wins.
        String[] displayName = new String[]{"",""};
        String query = "select distinct c.ChapterDisplayName,s.SubjectDisplayName from ContentStructure cs inner join Chapter c on cs.ChapterCode = c.ChapterCode inner join Subject s on cs.SubjectCode = s.SubjectCode where c.ChapterCode = ?" ;
        Cursor cursor = null;
        try {
            cursor = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(query, new String[]{String.valueOf(subject)});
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
    public String[] getContentDisplayNames(String productContentCode) {
        // Index 0 holds the module name, or the content name when there is none; index 1 holds the
        // subject name. The left join keeps content without a module, but content without a
        // matching subject gives no row.
        String[] displayName = new String[]{"",""};
        String query = "select distinct m.ModuleDisplayName,cs.ProductContentDisplayName,s.SubjectDisplayName from ContentStructure cs left join Module m on cs.ModuleCode = m.ModuleCode inner join Subject s on cs.SubjectCode = s.SubjectCode where cs.ProductContentCode = ?";
        Cursor cursor = null;
        try {
            cursor = openDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(query, new String[]{String.valueOf(productContentCode)});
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
    public boolean updateOfflineStatus(String productContentCode, int i) {
        // Returns true even when no ContentStructure row has this code; false only when an
        // exception is thrown.
        boolean isSaved = true;
        try {
            SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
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


    /**
    * Most methods swallow exceptions and return false or an empty or partial list, so a caller cannot
    * tell a failed query from no data.
    */


    @Override
    public boolean savePlaybackPosition(String productcontentCode, long playResumePosition, int playResumeWindow) {
        SQLiteDatabase db = null;
        try {
            db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
            ContentValues contentValues = new ContentValues();
            // Stored as text; getDownloadedVideos parses it back with Long.parseLong.
            contentValues.put("ProductContentVidPlayResumePos", playResumePosition + "");
            contentValues.put("ProductContentVidPlayResumeWindow", playResumeWindow);
            db.updateWithOnConflict(
                    "ContentStructure",
                    contentValues,
                    "ProductContentCode = ?",
                    new String[]{String.valueOf(productcontentCode)}, SQLiteDatabase.CONFLICT_IGNORE
            );
            // True only means no exception was thrown; an unknown content code changes no row and
            // still returns true.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Lists a subject's items in download state 1 or 2, with module name, this user's summed
     * access count, notes and chapter lock state. Any exception yields the rows read so far.
     */
    @Override
    public ArrayList<DownloadedVideo> getDownloadedVideos(String uCode, String subjectCode) {

        // Grouping the subquery by ProductContentCode gives at most one summary row per content,
        // so an item is not repeated for each activity row.
        String query = "Select c.*,s.ContentAccessCount,s.VNotesData ,"
                + "ca.status,m.ModuleDisplayName from " + "ContentStructure c " +
                " inner join Module m on m.ModuleCode = c.ModuleCode  " +
                "  left join ChapterActivation ca on ca.ChapterCode = c.ChapterCode " +
                " and ca.UserCode = ? " +
                "left outer join ( select ProductContentCode, sum(ContentAccessCount) 'ContentAccessCount',  Rating, VNotesData,StudentUserCode from StudentContentActivitySummaryDetails where StudentuserCode = ? group by ProductContentCode) s " +
                "on c.ProductContentCode = s.ProductContentCode " +
                " where c.SubjectCode = ? and c.ProductContentDownloadState in(1,2)";
        // The three values must follow the order of the ? marks: the user for the chapter
        // activation join, the user again for the activity subquery, then the subject.
        String[] selectionArgs = new String[]{String.valueOf(uCode), String.valueOf(uCode), String.valueOf(subjectCode)};

        ArrayList<DownloadedVideo> videoList = new ArrayList<>();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_READABLE);

            cursor = db.rawQuery(query, selectionArgs);
            if (cursor.moveToFirst()) {
                do {
                    DownloadedVideo video = new DownloadedVideo();
                    video.setSavedVideoName(cursor.getString(cursor.getColumnIndex("ModuleDisplayName")));
                    video.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    video.setSubjectCode(cursor.getString(cursor.getColumnIndex("SubjectCode")));
                    video.setAccessCount(cursor.getString(cursor.getColumnIndex("ContentAccessCount")));
                    video.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    video.setProductContentFileUrl(cursor.getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    video.setDimension2(cursor.getString(cursor.getColumnIndex("Dimension2")));
                    video.setDimension2Value(cursor.getString(cursor.getColumnIndex("Dimension2Value")));
                    video.setDimension2Unit(cursor.getString(cursor.getColumnIndex("Dimension2Unit")));
                    video.setDimension3(cursor.getString(cursor.getColumnIndex("Dimension3")));
                    video.setDimension3Value(cursor.getString(cursor.getColumnIndex("Dimension3Value")));
                    video.setDimension3Unit(cursor.getString(cursor.getColumnIndex("Dimension3Unit")));

                    video.setAvChanged(intToBoolean(cursor.getInt(cursor.getColumnIndex("ProductContentAVChanged"))));
                    video.setVidDownloadStatus(cursor.getInt(cursor.getColumnIndex("ProductContentDownloadState")));
                    // The resume position is stored as text and must parse as a long. A null or
                    // non-numeric value throws here, the catch below ends the loop, and only the
                    // rows read before it are returned.
                    video.setVideoPlayedResumePosition(
                            Long.parseLong(cursor.getString(cursor.getColumnIndex("ProductContentVidPlayResumePos")))
                    );
                    video.setVideoPlayedResumeWindow(
                            cursor.getInt(cursor.getColumnIndex("ProductContentVidPlayResumeWindow"))
                    );

                    ArrayList<Note> vNotesList = getVNotes(video.getProductContentCode(), uCode);
                    video.setVNotesList(vNotesList);
                    video.setRevisionAdded(hasRevision(video.getProductContentCode(), false));
                    // Column 2 holds the chapter activation status; no row means unlocked
                    if (TextUtils.isEmpty(cursor.getString(2))) {
                        video.setLocked(false);
                    } else {
                        // Only a status of exactly 1 locks the item.
                        video.setLocked(intToBoolean(cursor.getInt(cursor.getColumnIndex("Status"))));
                    }

                    videoList.add(video);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return videoList;
    }

    /**
     * Applies one note change to VNote by its mode: "del", "upd", or anything else as an upsert.
     * Returns false when the change touched no row. getMode() must not be null, and nothing here
     * catches exceptions.
     */
    @Override
    public boolean saveNote(Note note, String uCode, String contentCode) {

        ContentValues vNoteCntValue = new ContentValues();
        boolean success = true;
        SQLiteDatabase vNoteDb = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        vNoteCntValue.put("VnoteMode", note.getMode());
        vNoteCntValue.put("VNoteID", note.getID());
        vNoteCntValue.put("VnoteUserCode", uCode);
        vNoteCntValue.put("VNoteText", note.getNoteText());
        vNoteCntValue.put("VnoteDatetime", note.getCreatedDate());
        // The boolean is stored as 1 or 0 and read back as important only when it equals 1.
        vNoteCntValue.put("VnoteImportant", note.isImportant());
        vNoteCntValue.put("VnoteProductContentCode", note.getProductContentCode());
        // Numeric fields are stored as text and read back with Double.parseDouble, so they must
        // stay decimal strings, e.g. 12.5 becomes "12.5".
        vNoteCntValue.put("VNoteTotalDuraton", note.getTotalDuration() + "");
        vNoteCntValue.put("VnotePosition", note.getPosition() + "");
        vNoteCntValue.put("VnoteSeekBarProgress", note.getSeekBarProgress() + "");
        String[] whereArgs = new String[]{String.valueOf(note.getID())};
        // A deleted note the server holds (synced, or an unsent change of a synced note) is kept and flagged for sync; otherwise it is removed
        if (note.getMode().equalsIgnoreCase("del")) {
            Note stored = getVNoteById(note.getID());
            if (stored.isSynced() || "upd".equalsIgnoreCase(stored.getMode())) {
                vNoteCntValue.put("VnoteIsSynced", 0);
                String whereClause = "VNoteID = ? ";
                long rowNumber = vNoteDb.updateWithOnConflict("VNote",
                        vNoteCntValue,
                        whereClause, whereArgs,
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (rowNumber <= 0) {
                    success = false;
                }
            } else {
                long rowNumber = vNoteDb.delete("VNote",
                        "VNoteID = ? ", whereArgs);
                if (rowNumber <= 0) {
                    success = false;
                }
            }
        } else if (note.getMode().equalsIgnoreCase("upd")) {
            vNoteCntValue.put("VnoteIsSynced", 0);
            Note noteN = getVNoteById(note.getID());
            if(!noteN.isSynced()){
                // A note never synced keeps mode "add", so the pending change is still a creation,
                // not an update of a note that was never sent.
                vNoteCntValue.put("VnoteMode", "add");
            }
            String whereClause = "VNoteID = ? ";
            long rowNumber = vNoteDb.updateWithOnConflict("VNote",
                    vNoteCntValue,
                    whereClause, whereArgs,
                    SQLiteDatabase.CONFLICT_IGNORE);
            if (rowNumber <= 0) {
                success = false;
            }
        }else {
            // Any other mode is an upsert: insert when no row has this ID, otherwise overwrite it.
            // rowExists reports false on a query error, so an error leads to an insert attempt.
            long rowNumber;
            String whereClause = "VNoteID = ? ";
            if (!rowExists(vNoteDb, "VNote", whereClause, whereArgs)) {
                rowNumber = vNoteDb.insertWithOnConflict("VNote",
                        null,
                        vNoteCntValue,
                        SQLiteDatabase.CONFLICT_IGNORE);
            } else {

                rowNumber = vNoteDb.updateWithOnConflict("VNote",
                        vNoteCntValue,
                        "VNoteID = ? ", whereArgs,
                        SQLiteDatabase.CONFLICT_IGNORE);
            }
            // insertWithOnConflict returns -1 when the insert is ignored or fails. Update and
            // delete return the number of rows changed, so zero rows changed also counts as
            // failure.
            if (rowNumber <= 0) {
                success = false;
            }
        }

        return success;
    }

    /**
     * Returns this user's notes not yet synced, for one content code or, when the code is empty or
     * null, for all content. Any exception yields the rows read so far.
     */
    @Override
    public ArrayList<Note> getUnsyncedVNotes(String lessonPlanCode, String uCode) {

        String query;
        String[] selectionArgs;
        if (!TextUtils.isEmpty(lessonPlanCode)) {
            query = "SELECT * FROM VNote"
                    + " WHERE VnoteProductContentCode = ? AND "
                    + "VnoteUserCode = ? AND "
                    + "VnoteIsSynced = 0 ;";
            selectionArgs = new String[]{lessonPlanCode, String.valueOf(uCode)};
        } else {
            query = "SELECT * FROM VNote"
                    + " WHERE "
                    + "VnoteUserCode = ? AND "
                    + "VnoteIsSynced = 0 ;";
            selectionArgs = new String[]{String.valueOf(uCode)};
        }
        ArrayList<Note> noteList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(DATABASE_OPEN_MODE_READABLE);

            cursor = database.rawQuery(query, selectionArgs);

            if (cursor.moveToFirst()) {
                do {
                    Note note = new Note();
                    note.setID(cursor.getString(cursor.getColumnIndex("VNoteID")));
                    note.setNoteText(cursor.getString(cursor.getColumnIndex("VNoteText")));
                    note.setCreatedDate(cursor.getString(cursor.getColumnIndex("VnoteDatetime")));
                    note.setSeekBarProgress(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VnoteSeekBarProgress"))));
                    note.setProductContentCode(cursor.getString(cursor.getColumnIndex("VnoteProductContentCode")));
                    note.setImportant(cursor.getInt(cursor.getColumnIndex("VnoteImportant")) == 1 ? true : false);
                    note.setPosition(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VnotePosition"))));
                    note.setTotalDuration(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VNoteTotalDuraton"))));
                    note.setMode(cursor.getString(cursor.getColumnIndex("VnoteMode")));
                    note.setSynced(cursor.getInt(cursor.getColumnIndex("VnoteIsSynced")) == 1);
                    noteList.add(note);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return noteList;
    }

    /**
     * The argument is matched against VNoteID. When no row matches, a new empty Note is returned
     * rather than null; if several match, the last row wins.
     */
    public Note getVNoteById(String lessonPlanCode) {
        String query;

        query = "SELECT * FROM VNote"
                + " WHERE VNoteID = ? ;";

        Note note = new Note();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(DATABASE_OPEN_MODE_READABLE);

            cursor = database.rawQuery(query, new String[]{String.valueOf(lessonPlanCode)});

            if (cursor.moveToFirst()) {
                do {
                    note.setID(cursor.getString(cursor.getColumnIndex("VNoteID")));
                    note.setNoteText(cursor.getString(cursor.getColumnIndex("VNoteText")));
                    note.setCreatedDate(cursor.getString(cursor.getColumnIndex("VnoteDatetime")));
                    note.setSeekBarProgress(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VnoteSeekBarProgress"))));
                    note.setProductContentCode(cursor.getString(cursor.getColumnIndex("VnoteProductContentCode")));
                    note.setImportant(cursor.getInt(cursor.getColumnIndex("VnoteImportant")) == 1 ? true : false);
                    note.setPosition(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VnotePosition"))));
                    note.setTotalDuration(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VNoteTotalDuraton"))));
                    note.setMode(cursor.getString(cursor.getColumnIndex("VnoteMode")));
                    note.setSynced(cursor.getInt(cursor.getColumnIndex("VnoteIsSynced")) == 1);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return note;
    }

    /**
     * Marks one note as synced. The argument is bound as a single value, so it must be exactly one
     * note ID. Errors are swallowed.
     */
    @Override
    public void markVNoteSynced(String vNoteIds) {
        String updateQuery = "Update VNote set VnoteIsSynced = 1 WHERE VNoteID" + " = ?";
        try {
            SQLiteDatabase mDatabase = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
            mDatabase.execSQL(updateQuery, new Object[]{String.valueOf(vNoteIds)});
        } catch (Exception e){

        }
        finally {
            closeDatabase();
        }
    }

    public ArrayList<ScoreRange> getChapterPerformance(String subjectCode, String chapterCode, String uCode, String from, String to) {
        ArrayList<ScoreRange> scoreList = new ArrayList<>();
        String query;
        String[] selectionArgs;
        // Both bounds empty means all time. If only one is given, the other is bound as the text
        // "null".
        if(TextUtils.isEmpty(from) && TextUtils.isEmpty(to)){
            // count() over the left-joined column skips NULLs, so "performed" counts only content
            // with a matching row for this user, while totalCount counts every item of that type
            // in the chapter.
            query = "select  'av' as type , count(c.ProductContentCode) as totalCount , count(s.ProductContentCode) as performed  from ContentStructure c "+
                    "left join StudentContentActivitySummaryDetails s on s.ProductContentCode = c.ProductContentCode and s.StudentUserCode = ? " +
                    "where c.ContentTypeCode = '01' and c.SubjectCode = ?  and c.ChapterCode = ? " +
                    " union select 'test' as type ,count(c.ProductContentCode) as totalCount , count(s.ProductContentCode) as performed  from ContentStructure c "+
                    "left join TestScoreSummaryDetails s on s.ProductContentCode = c.ProductContentCode and s.StudentUserCode = ? " +
                    "where c.ContentTypeCode in ('02','04','05','06') and c.SubjectCode = ?  " +
                    " and c.ChapterCode = ? ";
            selectionArgs = new String[]{String.valueOf(uCode), String.valueOf(subjectCode), String.valueOf(chapterCode),
                    String.valueOf(uCode), String.valueOf(subjectCode), String.valueOf(chapterCode)};
        }else {
            // BETWEEN is inclusive at both ends and compares the bounds with the stored values as
            // they are, so from and to must use the stored date format.
            query = "select  'av' as type , count(c.ProductContentCode) as totalCount , count(sca.ProductContentCode) as performed "+
                    " from ContentStructure c left join StudentContentActivityIndividualDetails sca on sca.ProductContentCode = c.ProductContentCode "+
                    "and sca.studentusercode = ? and sca.AccessDateTime between ? and ? " +
                    "where c.ContentTypeCode = '01' and c.SubjectCode = ?  and c.ChapterCode = ?  union "+
                    "select 'test' as type ,count(c.ProductContentCode) as totalCount , count(tsc.ProductContentCode) as performed  "+
                    "from ContentStructure c left join TestScoreSummaryDetails tsc on tsc.ProductContentCode = c.ProductContentCode "+
                    "and tsc.studentusercode = ? left join TestScoreIndividualDetails tsi "+
                    "on tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId "+
                    " and tsi.AttemptedTestDate between  ? and ?"+
                    " where c.ContentTypeCode in ('02','04','05','06') and c.SubjectCode = ?  and c.ChapterCode = ? ";
            // Ten values in placeholder order: user, from, to, subject, chapter for the AV half,
            // then the same five for the test half.
            selectionArgs = new String[]{String.valueOf(uCode), String.valueOf(from), String.valueOf(to),
                    String.valueOf(subjectCode), String.valueOf(chapterCode),
                    String.valueOf(uCode), String.valueOf(from), String.valueOf(to),
                    String.valueOf(subjectCode), String.valueOf(chapterCode)};

        }

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(DATABASE_OPEN_MODE_READABLE);
            cursor = database.rawQuery(query, selectionArgs);
            if(cursor.moveToFirst()){
                do {
                    ScoreRange range = new ScoreRange();
                    range.setName(cursor.getString(0));
                    // Columns are type, totalCount, performed. Min marks carries the total and max
                    // marks the performed count, e.g. 10 AV items with 4 opened gives "av", 10.0,
                    // 4.0.
                    range.setMinMarks(Float.valueOf(cursor.getString(1)));
                    range.setMaxMarks(Float.valueOf(cursor.getString(2)));
                    scoreList.add(range);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){

        }
        finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            closeDatabase();
        }
        return scoreList;
    }

    /**
     * The order is fixed and read by position: [0] type 02, [1] type 04, [2] types 05 or 06, each
     * true when a non-deleted row exists for the chapter. A query error reads as false.
     */
    @Override
    public ArrayList<Boolean> getTestAvailability(String chapterCode) {
        ArrayList<Boolean> contentAvailabilityList = new ArrayList<>();
        String whereClause = "ChapterCode = ? and ContentTypeCode = '02' and IsDeleted ='0'";
        String whereClause1 = "ChapterCode = ? and ContentTypeCode = '04' and IsDeleted ='0'";
        String whereClause2 = "ChapterCode = ? and ContentTypeCode in('05','06') and IsDeleted ='0'";
        String[] whereArgs = new String[]{String.valueOf(chapterCode)};
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_READABLE);
        boolean testContentAvailability = rowExists(db, "ContentStructure",
                whereClause, whereArgs);
        boolean webContentAvailability = rowExists(db, "ContentStructure",
                whereClause1, whereArgs);
        boolean pdfContentAvailability = rowExists(db, "ContentStructure",
                whereClause2, whereArgs);
        closeDatabase();
        contentAvailabilityList.add(testContentAvailability);
        contentAvailabilityList.add(webContentAvailability);
        contentAvailabilityList.add(pdfContentAvailability);

        return contentAvailabilityList;
    }

    /**
     * Any exception is reported as false, the same as no matching row.
     */
    private boolean rowExists(SQLiteDatabase db, String table, String selection, String[] selectionArgs) {
        try {
            return DatabaseUtils.queryNumEntries(db, table, selection, selectionArgs) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private int booleanToInt(boolean value) {
        int val = value ? 1 : 0;
        return val;
    }

    /**
     * Only exactly 1 is true; 0, 2 or -1 give false.
     */
    private boolean intToBoolean(int value) {
        boolean val = (value == 1) ? true : false ;
        return val;
    }

}
