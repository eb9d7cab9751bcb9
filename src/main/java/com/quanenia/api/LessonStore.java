/*
 * Declares local storage for messages and their attachments, student profiles, user products and
 * batches, course versions and absence reasons. Results come back as direct return values. Message
 * lists use CopyOnWriteArrayList, so a reader can iterate a snapshot while another thread adds to
 * it.
 */
package com.quanenia.api;

import com.quanenia.model.MessageAttachment;
import com.quanenia.model.Message2;
import com.quanenia.model.ProductInfo;
import com.quanenia.model.StudentProfile;
import com.quanenia.model.UserBatch;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public interface LessonStore {
    void saveAttachment(MessageAttachment messageItem);

    void saveCourseVersion(String message, String _id, String category);

    boolean saveStudentProfile(StudentProfile student);

    void saveMessages(CopyOnWriteArrayList<Message2> lessonsWanted);

    ArrayList<ProductInfo> getUserProducts(String categoryId);

    /**
     * Takes the same arguments as clearProducts but returns a boolean, and callers must check that
     * result.
     */
    boolean updateReadStatus(String mockLimit, boolean currentWantedCategory);

    void saveMessage(Message2 messageItem);

    /**
     * The two-dimensional String array leaves the meaning of rows and columns to the
     * implementation.
     */
    String[][] getAbsenceReasons();

    boolean saveProducts(ArrayList<ProductInfo> fromDB, String code);

    ArrayList<UserBatch> getUserBatches(String categoryId, String userCode);

    StudentProfile getStudentProfile(String hierarchyItem, String currentHierarchyItem1);

    boolean messageExists(String currentHierarchyItem);

    boolean saveProfileImage(String code, String userCode);

    boolean updateUatFlag(int categoryId, String sectionCode);

    boolean saveUserBatches(ArrayList<UserBatch> fromDB, String code);

    void clearProducts(String mockLimit, boolean currentWantedCategory);

    CopyOnWriteArrayList<Message2> getReplyMessages(String hierarchyItem);
}
