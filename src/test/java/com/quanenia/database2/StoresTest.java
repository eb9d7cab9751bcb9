package com.quanenia.database2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draberen.donbosco.R;
import com.draberen.donbosco.TestSupport;
import com.draberen.donbosco.TestSupport.Reply;
import com.quanenia.api.ContentStore;
import com.quanenia.api.DataStore;
import com.quanenia.api.LessonStore;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.RoboAssesDatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.intentservices.MTDataSyncService;
import com.quanenia.landing.OfflineSyncParser;
import com.quanenia.model.ProductInfo;
import com.quanenia.model.Question;
import com.quanenia.model.QuestionAttempt;
import com.quanenia.model.StudentProfile;
import com.quanenia.model.TestDetail;
import com.quanenia.model.TestReport;
import com.quanenia.model.TestResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import lorritra.lorritra.AppConstants.RequestType;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course, student and assessment databases over real SQLite, through the calls the app makes. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The sample student on product P1001, as the launcher leaves the prefs. */
    @Before
    public void signIn() throws Exception {
        TestSupport.resetSingletons();
        SharedPrefs.putString2("pref_uservo_usercode", "U1001", context);
        SharedPrefs.putString2("U1001_pref_uservo_productvo_productcode", "P1001", context);
        SharedPrefs.putString2("pref_uservo_productvo_dbname", String.format(context.getString(R.string.student_course_db), "P1001"), context);
    }

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    private void login() throws InterruptedException {
        Reply login = new Reply();
        ServiceController.getInstance(context).getService().authenticateUser("student1", "pass123", RequestType.USER_AUTHENTICATION_USERNAME_PASSWORD, login);
        assertTrue(login.await().success);
    }

    private DataStore courseDatabase() {
        return DatabaseController.getInstance(context).getSecureDatabase(AppUtils.getDatabaseName(context), false);
    }

    private static Question question(String code, String chosen, String answer) {
        Question question = new Question();
        question.setQuestionCode(code);
        question.setUserSelectedOption(chosen);
        question.setAnswerText(answer);
        question.setRightAns("1");
        return question;
    }

    /** A chapter test saved as TestDisplayActivity does is pending until MTDataSyncService uploads it. */
    @Test
    public void testResultIsPendingUntilTheUploaderMarksItSynced() throws Exception {
        TestSupport.startBackend(false);
        login();
        TestDetail test = new TestDetail();
        test.setTestCode("T001");
        test.setTestTypeCode("02");
        test.setStudentUserCode("U1001");
        test.setCenterCode("CEN01");
        test.setBatchCode("B01");
        test.setProductContentCode("PC0003");
        test.setPaperTotalQuestion("2");
        test.setPaperTotalMarks("2");
        test.setTestAttemptDate("2024-06-02 10:00:00");
        test.setRightAnswerCount(1);
        test.setWrongAnswerCount(1);
        test.setObtainedMarks(1f);
        test.setQuestionList(new ArrayList<>(Arrays.asList(question("Q1", "A", "A"), question("Q2", "B", "C"))));
        DataStore db = courseDatabase();
        db.insertTestDetail(test);

        ArrayList<TestResult> pending = db.getPendingTestResults("U1001", "");
        assertEquals(1, pending.size());
        assertEquals("T001", pending.get(0).getTestCode());
        assertEquals(2, pending.get(0).getQuestionList().size());

        MTDataSyncService.startNormalTestSync(context, "", "P1001", "U1001");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(MTDataSyncService.class, started).create().handleIntent();
        TestSupport.waitFor("the uploaded result marked synced", () -> db.getPendingTestResults("U1001", "").isEmpty());
    }

    /** The server's profile and products are stored for the user; the launcher's offline sign-in reads them back. */
    @Test
    public void profileAndProductsAreStoredPerUser() throws Exception {
        TestSupport.startBackend(false);
        login();
        Reply info = new Reply();
        ServiceController.getInstance(context).getService().getUserInfo("", null, RequestType.USER_INFO, info);
        SharedPrefs.putString2("pref_key_user_password", "pass123", context); // as the launcher keeps it on sign-in
        new OfflineSyncParser().parseUserDetails(info.await().info.getUrl(), context);
        Reply products = new Reply();
        ServiceController.getInstance(context).getService().getProductDetails("U1001", null, RequestType.USER_PRODUCT_DETAILS, products);
        new OfflineSyncParser().saveCourseProducts(products.await().info.getUrl(), context);
        LessonStore students = DatabaseController.getInstance(context).getDatabase(context.getString(R.string.student_db_name));
        ProductInfo otherUsers = new ProductInfo();
        otherUsers.setProductCode("P2001");
        students.saveProducts(new ArrayList<>(Collections.singletonList(otherUsers)), "U2002");

        StudentProfile profile = students.getStudentProfile("student1", "pass123");
        assertNull(students.getStudentProfile("student1", "pass124"));
        try (SQLiteDatabase raw = SQLiteDatabase.openDatabase(context.getDatabasePath(context.getString(R.string.student_db_name)).getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = raw.rawQuery("SELECT Password FROM UserDetails WHERE LoginId = ?", new String[]{"student1"})) {
            assertTrue(row.moveToFirst());
            assertFalse(row.getString(0).contains("pass123"));
        }
        assertEquals("U1001", profile.getUserCode());
        assertEquals("Asha", profile.getFName());
        assertEquals(1, profile.getUserProductDetails().size());
        ProductInfo product = profile.getUserProductDetails().get(0);
        assertEquals("P1001", product.getProductCode());
        assertEquals("SUB01,SUB02", product.getSubjectLists());
        assertEquals("2099-12-31T23:59:59", product.getValidityEndDate());
    }

    private static QuestionAttempt answer(int paperQuestionId, String chosen, boolean skipped) {
        QuestionAttempt answer = new QuestionAttempt();
        answer.setDeviceUniqueId("DEV-1");
        answer.setPaperQuestionId(paperQuestionId);
        answer.setStudentAnswer(chosen);
        answer.setQuestionSkipped(skipped);
        return answer;
    }

    /** A dynamic-test attempt keeps its last answer per question and is reported until the server takes it. */
    @Test
    public void dynamicAttemptIsReadBackWithItsAnswers() {
        ContentStore store = RoboAssesDatabaseController.getInstance(context).getRoboAssesDatabase(context.getString(R.string.roboasses_db_name));
        store.saveQuestionAttempt(answer(11, "A", false), "PAPER-9", true);
        store.saveQuestionAttempt(answer(12, "", true), "PAPER-9", true);
        store.saveQuestionAttempt(answer(11, "B", false), "PAPER-9", true);
        store.saveTestResult(1, 1, 4f, 0, "DT1", 501, "DEV-1", "0", 1, "12", "2024-06-02 10:00", true);

        ArrayList<TestReport> reports = store.getTestReports(501);
        assertEquals(1, reports.size());
        assertEquals(4f, reports.get(0).getIndividualVO().getMarksObtained(), 0f);
        ArrayList<QuestionAttempt> answers = reports.get(0).getQuestionList();
        assertEquals(2, answers.size());
        QuestionAttempt first = answers.get(0).getPaperQuestionId() == 11 ? answers.get(0) : answers.get(1);
        assertEquals("B", first.getStudentAnswer());

        store.saveAttempt(reports.get(0).getIndividualVO());
        assertTrue(store.getTestReports(501).isEmpty());
    }

    /** Version and delimiter come from the DatabaseVersion row, with "1.0" and "$$" while it is empty. */
    @Test
    public void versionAndDelimiterComeFromDatabaseVersion() {
        DataStore db = courseDatabase();
        assertEquals("1.0", db.getDatabaseVersion());
        assertEquals("$$", db.getDelimiter());
        db.saveDatabaseVersion("7");
        db.saveDatabaseVersion("8");
        assertEquals("8", db.getDatabaseVersion());
        SQLiteDatabase file = SQLiteDatabase.openDatabase(context.getDatabasePath(AppUtils.getDatabaseName(context)).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        file.execSQL("update DatabaseVersion set DBDelimeter = '##'");
        file.close();
        assertEquals("##", db.getDelimiter());
    }
}
