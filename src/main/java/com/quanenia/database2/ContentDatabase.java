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
        // one closeDatabase, as the finally blocks below do. An unpaired close takes the count
        // below zero. The next open then reaches 0 rather than 1 and returns the old, already
        // closed connection.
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
    public boolean isItemValid(ContentSync itemInfo) {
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
                subjectValues.put("SubjectbgColor", subject.getSubjectBgColor());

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
                    subjectValues.put("SubjectbgColor", subject.getSubjectBgColor());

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
                chapterValues.put("ChapterSequenceNo", chapter.getChapterSequenceNo());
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
                    chapterValues.put("ChapterSequenceNo", chapter.getChapterSequenceNo());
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
                topicValues.put("TopicSequenceNo", topic.getTopicSequenceNo());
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
                    topicValues.put("TopicSequenceNo", topic.getTopicSequenceNo());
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
                subTopicValues.put("SubTopicSequenceNo", subTopic.getSubTopicSequenceNo());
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
                    subTopicValues.put("SubTopicSequenceNo", subTopic.getSubTopicSequenceNo());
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
                moduleValues.put("ModuleSequenceNo", module.getModuleSequenceNo());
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
                    moduleValues.put("ModuleSequenceNo", module.getModuleSequenceNo());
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
    public boolean existsKey(String key) {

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
    public long getRowIdForItem(AnswerSheet answerSheet) {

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


}
