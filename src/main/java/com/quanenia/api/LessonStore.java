package com.quanenia.api;

import com.quanenia.model.MessageAttachment;
import com.quanenia.model.Message2;
import com.quanenia.model.ProductInfo;
import com.quanenia.model.StudentProfile;
import com.quanenia.model.UserBatch;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lesson and message cache. Lists of Message2 come back as CopyOnWriteArrayList, so callers can
 * iterate them while the list is changed without a ConcurrentModificationException.
 */
public interface LessonStore {
    void saveItem(MessageAttachment messageItem);

    void saveLessonRecord(String message, String _id, String category);

    boolean hasSection(StudentProfile student);

    CopyOnWriteArrayList<Message2> getLessonsPage(String mockLimit, int levelId, int currentHierarchyItem);

    void cacheMessages(CopyOnWriteArrayList<Message2> lessonsWanted);

    ArrayList<ProductInfo> getSectionsByName(String categoryId);

    /**
     * Takes the same arguments as saveFlag but returns a boolean, and callers must check that
     * result.
     */
    boolean setFlag(String mockLimit, boolean currentWantedCategory);

    void saveLesson(Message2 messageItem);

    /**
     * Returns rows as a two-dimensional String array.
     */
    String[][] getAllRowsAllcache();

    boolean hasSectionsFor(ArrayList<ProductInfo> fromDB, String code);

    ArrayList<UserBatch> getEntriesByPair(String categoryId, String userCode);

    StudentProfile getSectionByPair(String hierarchyItem, String currentHierarchyItem1);

    boolean isCompleted(String currentHierarchyItem);

    boolean isCompletedFor(String code, String userCode);

    boolean hasRecord(int categoryId, String sectionCode);

    boolean hasEntries(ArrayList<UserBatch> fromDB, String code);

    void clearCache();

    void saveFlag(String mockLimit, boolean currentWantedCategory);

    CopyOnWriteArrayList<Message2> getLessonsByName(String hierarchyItem);
}
