/*
 * Declares the local store for test content: questions, test attempts and per-question attempts,
 * reports, products, and downloaded flags for tests and PDFs. Methods hand their data back as
 * direct return values such as lists, Strings and booleans rather than through callbacks. Records
 * are keyed by a mix of int ids and String codes. saveAttemptSummary writes a summary together
 * with its attempt and question-attempt lists in one call.
 */
package com.quanenia.api;

import android.content.Context;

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

public interface ContentStore {

    String getTestProgress(String moduleTestCode);

    ArrayList<TestReport> getTestReports(int productCode);

    /**
     * markPdfDownloaded pairs with isPdfDownloaded, both keyed by an int id. markTestDownloaded
     * and isTestDownloaded form a parallel pair.
     */
    void markPdfDownloaded(int submitInfoId);

    ArrayList<ProductInfo> getProducts(String categoryId);

    /**
     * Takes a Context as well, unlike saveQuestionAttempts below with the same Question list.
     */
    void saveQuestions(ArrayList<Question> finalList, String categoryId, int type, String subJectCode, Context context);

    void markTestDownloaded(int id);

    String getAttemptDeviceId(int id, int currentType);

    void deleteQuestion(String entityCode);

    /**
     * Takes twelve positional arguments, mostly ints and Strings, ending in a bare boolean. Many
     * neighbouring arguments share a type, so a swap still compiles.
     */
    void saveTestResult(int id, int productId, float report, int currentProgress, String s, int topicProgress, String itemCode, String itemCode1, int currentUserId, String currentProductCode, String token, boolean b);

    void deleteQuestionAttempts(String categoryId);

    void saveAttempt(TestAttempt testAttempt);

    void saveQuestionAttempt(QuestionAttempt questionAttempt, String currentTransactionCode, boolean isMockTest);

    void saveQuestionAttempts(ArrayList<Question> finalList, String itemCode1, String itemCode2, boolean isVisible);

    ArrayList<Question> getQuestions(String categoryId, String studyMode, int typeOfDownloadText, boolean isLectureDownloaded, Context context);

    boolean isPdfDownloaded(int toDelete);

    ArrayList<TestInfo> getDetailItems(String testState, String moduleId, String courseCode, String categoryId, String currentTransactionItemCode, String screen);

    void saveAttemptSummary(TestAttemptSummary testAttemptSummary, ArrayList<TestAttempt> testAttemptModels, ArrayList<QuestionAttempt> questionAttemptModels);

    ArrayList<QuestionAttempt> getQuestionAttempts(String number, String currentTestCode, String currentItemCode);

    boolean isTestDownloaded(int id);

    void saveQuestionImages(ArrayList<QuestionImage> toBeRemoved);

    void insertTestInfo(TestInfo testInfo);

    ArrayList<Question> getAttemptQuestions(String currentTestCode, String itemCode, int value);

    ArrayList<Subject> getRecordsByPair(String subjectName, String completeSyllabusCode);

    ArrayList<Question> getSectionList(String ITEM_CODE);

    boolean isActionAllowed(int index, String activity);

    boolean updateTestStatus(String key, int value);

    String getPaperCodeForAttempt(int id, int questionId);

    String getStartedTestInfo(int id);
}
