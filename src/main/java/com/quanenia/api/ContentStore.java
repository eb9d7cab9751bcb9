package com.quanenia.api;

import android.content.Context;

import com.quanenia.model.Product;
import com.quanenia.model.ProductInfo;
import com.quanenia.model.Question;
import com.quanenia.model.QuestionAttempt;
import com.quanenia.model.QuestionImage;
import com.quanenia.model.Subject;
import com.quanenia.model.TestAttempt;
import com.quanenia.model.TestAttemptSummary;
import com.quanenia.model.TestInfo;
import com.quanenia.model.TestReport;

import java.util.ArrayList;

/**
 * Stores test content and attempt data. Some methods take an int id and others take a String code.
 */
public interface ContentStore {

    String getNameForCode(String moduleTestCode);

    boolean hasVariantsFor(ArrayList<Product> moduleIds, String categoryId);

    ArrayList<TestReport> getItemsByType(int productCode);

    void removeItemById(int submitInfoId);

    ArrayList<ProductInfo> getItemsByName(String categoryId);

    /**
     * Takes a Context as well, unlike saveRecords below with the same Question list.
     */
    void saveRecordsWithContext(ArrayList<Question> finalList, String categoryId, int type, String subJectCode, Context context);

    void deleteItemById(int id);

    String getStatusText(int id, int currentType);

    void deleteItemByName(String entityCode);

    void addDetails(ArrayList<TestInfo> testInfos);

    /**
     * Twelve positional parameters, mixing ints, a float, Strings and a boolean. Same-typed
     * neighbours can be swapped without a compile error.
     */
    void saveProgress(int id, int productId, float report, int currentProgress, String s, int topicProgress, String itemCode, String itemCode1, int currentUserId, String currentProductCode, String token, boolean b);

    void clearName(String categoryId);

    void addItem(TestAttempt testAttempt);

    boolean isNameActive(String categoryId);

    void updateItemWith(QuestionAttempt questionAttempt, String currentTransactionCode, boolean isMockTest);

    void saveRecords(ArrayList<Question> finalList, String itemCode1, String itemCode2, boolean isVisible);

    ArrayList<Question> getRecordsWithContext(String categoryId, String studyMode, int typeOfDownloadText, boolean isLectureDownloaded, Context context);

    boolean isItemDone(int toDelete);

    ArrayList<TestInfo> getDetailItems(String testState, String moduleId, String courseCode, String categoryId, String currentTransactionItemCode, String screen);

    void saveBundle(TestAttemptSummary testAttemptSummary, ArrayList<TestAttempt> testAttemptModels, ArrayList<QuestionAttempt> questionAttemptModels);

    ArrayList<QuestionAttempt> getKeyItems(String number, String currentTestCode, String currentItemCode);

    boolean isItemActive(int id);

    void removeItems(ArrayList<QuestionImage> toBeRemoved);

    void addDetail(TestInfo testInfo);

    ArrayList<Question> getRecordsByPageType(String currentTestCode, String itemCode, int value);

    ArrayList<Subject> getRecordsByPair(String subjectName, String completeSyllabusCode);

    ArrayList<Question> getRecordsByName(String ITEM_CODE);

    boolean hasItemForType(int index, String activity);

    /**
     * hasFlag and hasIndexedValue share a key and differ only in whether the value is a boolean or
     * an int.
     */
    boolean hasFlag(String key, boolean value);
    boolean hasIndexedValue(String key, int value);

    String getTextByPair(int id, int questionId);

    String getTextByCode(int id);
}
