package com.quanenia.draberen;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.draberen.donbosco.LaunchActivity;
import com.draberen.donbosco.TestSupport;
import com.draberen.donbosco.TestSupport.Reply;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.quanenia.draberen.learning.ActivityCourseStructureMobile;
import com.quanenia.draberen.learning.Student;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.StudentProfile;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.FileEncrypter;
import lorritra.lorritra.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start of the app: LaunchActivity → RoboLauncherActivity → login → landing or course list. */
@RunWith(RobolectricTestRunner.class)
public class LauncherFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    /** LaunchActivity → the launcher (its intent passed on) → splash → login screen. */
    public static RoboLauncherActivity launcher(Intent launchIntent) {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launchIntent).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        RoboLauncherActivity launcher = Robolectric.buildActivity(RoboLauncherActivity.class, next).setup().get();
        TestSupport.finishAnimations(launcher);
        return launcher;
    }

    public static Intent awaitStart(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        TestSupport.waitFor("an activity started by " + activity.getClass().getSimpleName(),
                () -> started[0] != null || (started[0] = nextScreen(activity)) != null);
        return started[0];
    }

    /** The next screen the activity started; the platform's permission request is no screen of the app. */
    static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Registers a new user, who holds no product, through the app's registration request. */
    static void register(String firstName, String email, String password, String mobile) throws InterruptedException {
        StudentProfile profile = new StudentProfile();
        profile.setFName(firstName);
        profile.setEmailId(email);
        profile.setPassword(password);
        profile.setContactNo1(mobile);
        Reply registered = new Reply();
        ServiceController.getInstance(RuntimeEnvironment.getApplication()).getService().registerUser(profile, AppConstants.RequestType.USER_REGISTRATION, registered);
        assertTrue(registered.await().success);
    }

    public static void login(RoboLauncherActivity launcher, String user, String password) {
        ((EditText) launcher.findViewById(R.id.username)).setText(user);
        ((EditText) launcher.findViewById(R.id.password)).setText(password);
        launcher.findViewById(R.id.btnlogin).performClick();
    }

    static Dialog awaitDialogWith(int viewId) throws InterruptedException {
        TestSupport.waitFor("a dialog with view " + viewId,
                () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Accepts the Terms page once it has loaded: the device registers and the configuration is fetched. */
    static void acceptTerms() throws InterruptedException {
        Dialog terms = awaitDialogWith(R.id.btn_continue);
        WebView page = terms.findViewById(R.id.mainwebview);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        terms.findViewById(R.id.btn_continue).performClick();
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.waitFor("the device code", () -> !SharedPrefs.getString2("pref_key_device_code", "", context).isEmpty());
    }

    static String text(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    private void grantStartPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            shadowOf(manager).setActiveNetworkInfo(null);
        }
    }

    private RoboLauncherActivity loginToLanding(String user) throws Exception {
        RoboLauncherActivity launcher = launcher(null);
        login(launcher, user, "pass123");
        Intent landing = awaitStart(launcher);
        assertEquals(LandingPage.class.getName(), landing.getComponent().getClassName());
        return launcher;
    }

    @Test
    public void launchOpensTheLauncherWhichShowsTheLoginScreen() throws Exception {
        TestSupport.startBackend(false);
        Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse("donbosco://open")).putExtra("isLogOut", true);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, start).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(RoboLauncherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(start.getData(), next.getData());
        assertTrue(next.getBooleanExtra("isLogOut", false));
        assertTrue(launch.isFinishing());

        RoboLauncherActivity launcher = Robolectric.buildActivity(RoboLauncherActivity.class, next).setup().get();
        assertEquals(1, launcher.getResources().getInteger(R.integer.template));
        assertNotNull("template 1 has the robomate splash", launcher.findViewById(R.id.imgrobomate));
        TestSupport.finishAnimations(launcher);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.login_screen_container).getVisibility());
        assertTrue(SharedPrefs.getBoolean2("pref_key_splashscreen", false, app));
    }

    @Test
    public void termsThenDeviceRegistrationAndConfiguration() throws Exception {
        File work = TestSupport.startBackend(false);
        grantStartPermissions();
        launcher(null);
        WebView terms = awaitDialogWith(R.id.btn_continue).findViewById(R.id.mainwebview);
        acceptTerms();
        try (InputStream page = new URL(shadowOf(terms).getLastLoadedUrl()).openStream()) {
            assertTrue("the backend serves the Terms page", new String(IOUtils.toByteArray(page), StandardCharsets.UTF_8).contains("Terms and Conditions"));
        }
        String deviceCode = SharedPrefs.getString2("pref_key_device_code", "", app);
        assertTrue(text(new File(work, "devices.json")).contains(deviceCode));
        TestSupport.waitFor("the configuration", () -> SharedPrefs.getString2("pref_api_root_url", "", app).startsWith("http://127.0.0.1:18089"));
    }

    /** Without the permissions the launcher asks for them and registers only when they are answered. */
    @Test
    public void withoutPermissionsTheLauncherAsksFirst() throws Exception {
        TestSupport.startBackend(false);
        RoboLauncherActivity launcher = launcher(null);
        assertNotNull(shadowOf(launcher).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        TestSupport.startBackend(false);
        RoboLauncherActivity launcher = launcher(null);
        login(launcher, "student1", "wrong");
        TestSupport.waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(launcher));
    }

    // signed in by the e-mail address, as the login field's hint offers
    @Test
    public void rightPasswordLoadsUserProductsAndCourseDatabaseThenLanding() throws Exception {
        TestSupport.startBackend(false);
        RoboLauncherActivity launcher = loginToLanding("student1@example.org");
        assertEquals("U1001", AppUtils.getUserCode(app));
        assertEquals("P1001", AppUtils.getProductCode(app));
        assertTrue(app.getDatabasePath("course_P1001.db").isFile());
        assertFalse(SharedPrefs.getBoolean2("pref_key_user_logout", true, app));
        TestSupport.waitFor("the launcher to finish", launcher::isFinishing);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull("LandingPage is started once", nextScreen(launcher));
    }

    @Test
    public void offlineLoginUsesStoredCredentialsWithinTheSavedVideoLimit() throws Exception {
        TestSupport.startBackend(false);
        loginToLanding("student1");
        TestSupport.resetSingletons();
        setOnline(false);
        RoboLauncherActivity restart = launcher(null);
        assertEquals("signed in from the stored credentials", LandingPage.class.getName(), awaitStart(restart).getComponent().getClassName());

        SharedPrefs.putBoolean2("pref_key_user_logout", true, app);
        RoboLauncherActivity refused = launcher(null);
        login(refused, "student1", "nopass1");
        TestSupport.waitFor("the refusal", () -> app.getString(R.string.al_no_internet_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertNull("a wrong password opens nothing offline", nextScreen(refused));

        int limit = SharedPrefs.getInt2("pref_config_saved_video_total_count",
                app.getResources().getInteger(R.integer.saved_video_view_played_count_without_login), app);
        SharedPrefs.putInt2("pref_config_saved_video_count", limit + 1, app);
        RoboLauncherActivity launcher = launcher(null);
        login(launcher, "student1", "pass123");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull("over the limit: no offline login", ShadowAlertDialog.getLatestAlertDialog());
        assertNull(nextScreen(launcher));

        SharedPrefs.putInt2("pref_config_saved_video_count", limit, app);
        login(launcher, "student1", "pass123");
        assertEquals(LandingPage.class.getName(), awaitStart(launcher).getComponent().getClassName());
    }

    // an SD-card product; the folder is chosen with the file picker, the database decrypted from it
    @Test
    public void sdCardProductDecryptsTheCourseDatabaseFromTheChosenFolder() throws Exception {
        loginWithSdCard();
        assertTrue(app.getDatabasePath("course_P1001.db").isFile());
    }

    // 🔒 an SD-card product's lesson video, opened from the landing page on a screen kept from
    // screenshots: the vault refuses its licence and the app says the access expired; on a card that
    // carries the video SDK's licence file, the SDK refuses it
    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void sdCardLessonVideoIsRefusedByTheLicenceHoldersOnASecureScreen() throws Exception {
        Intent landing = loginWithSdCard();
        File product = new File(SharedPrefs.getString2("pref_key_sdcard_location", "", app), AppUtils.getProductCode(app));
        Files.write(new File(product, "PC0001.mp4").toPath(), "encrypted lesson".getBytes(StandardCharsets.UTF_8));
        CourseStructureFragmentContainer tree = Robolectric.buildActivity(CourseStructureFragmentContainer.class, Student.openSubject(landing, 0)).setup().get();
        ActivityCourseStructureMobile lesson = Student.openLesson(tree, "CH01", "MD01");
        assertNotEquals(0, lesson.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        TextView vault = lesson.findViewById(R.id.course_video_fragment).findViewById(R.id.no_video_avl);
        TestSupport.waitFor("the vault's refusal", () -> vault.isShown() && app.getString(R.string.al_content_expired).equals(vault.getText().toString()));

        String device = AppUtils.getDeviceId(app);
        assertTrue(new File(product, device + "/" + device + ".rp").createNewFile());
        TextView sdk = Student.openLesson(tree, "CH01", "MD01").findViewById(R.id.course_video_fragment).findViewById(R.id.no_video_avl);
        TestSupport.waitFor("the SDK's refusal", () -> sdk.isShown() && sdk.getText().toString().startsWith("Licence not valid on this device"));
    }

    /** Logs in with an SD-card product whose course database is on the card, in the folder chosen with the file picker; the intent the launcher starts LandingPage with. */
    private Intent loginWithSdCard() throws Exception {
        File data = Files.createTempDirectory("backend-data").toFile();
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        File users = new File(data, "users.json");
        Files.write(users.toPath(), new String(Files.readAllBytes(users.toPath()), StandardCharsets.UTF_8)
                .replace("\"IsOnline\": \"true\"", "\"IsOnline\": \"false\"").getBytes(StandardCharsets.UTF_8));
        TestSupport.resetSingletons();
        TestSupport.startBackend(data);

        RoboLauncherActivity launcher = launcher(null);
        login(launcher, "student1", "pass123");
        Dialog alert = awaitDialogWith(R.id.btnoffline);
        alert.findViewById(R.id.btnoffline).performClick();
        Intent picker = nextScreen(launcher);
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());

        File card = Files.createTempDirectory("sdcard").toFile();
        File contentDir = new File(card, "donbosco_content/content/P1001/" + AppUtils.getDeviceId(app));
        File plain = Files.createTempDirectory("plain").toFile();
        try (InputStream in = new URL("http://127.0.0.1:18089/files/course/SCI10.zip").openStream();
             ZipInputStream zip = new ZipInputStream(in)) {
            assertEquals("SCI10/SCI10.db", zip.getNextEntry().getName());
            Files.copy(zip, new File(plain, "course_P1001.db").toPath());
        }
        assertTrue(new FileEncrypter(app).encryptFile("course_P1001.db", contentDir.getPath(), plain.getPath(),
                app.getString(R.string.database_password)));
        File chosen = new File(card, "donbosco_content/readme.txt");
        new FileOutputStream(chosen).close();
        shadowOf(launcher).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        assertEquals(new File(card, "donbosco_content/content").getPath(), SharedPrefs.getString2("pref_key_sdcard_location", "", app));

        login(launcher, "student1", "pass123");
        Intent landing = awaitStart(launcher);
        assertEquals(LandingPage.class.getName(), landing.getComponent().getClassName());
        return landing;
    }

    @Test
    public void forgotPasswordRefusesAnEmptyIdAndResetsAKnownOne() throws Exception {
        File work = TestSupport.startBackend(false);
        grantStartPermissions();
        RoboLauncherActivity launcher = launcher(null);
        acceptTerms();
        launcher.findViewById(R.id.forgetPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestSupport.tap(dialog.findViewById(R.id.btnOk));
        assertEquals(app.getString(R.string.forgot_password_mandatory_fields), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edtForgetPassword)).setText("student1");
        TestSupport.tap(dialog.findViewById(R.id.btnOk));
        TestSupport.waitFor("the reset", () -> app.getString(R.string.forgot_password_toast).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(new File(work, "outbox.json")).matches("(?s).*\"To\": ?\"student1@example.org\".*"));
    }

    @Test
    public void userWithoutProductPicksACourseAndLogsOutBackToLogin() throws Exception {
        File work = TestSupport.startBackend(false);
        register("Ravi", "ravi@example.org", "secret9", "9000000009");

        RoboLauncherActivity launcher = launcher(null);
        login(launcher, "ravi@example.org", "secret9");
        Intent categories = awaitStart(launcher);
        assertEquals(CategoryListActivity.class.getName(), categories.getComponent().getClassName());

        CategoryListActivity list = Robolectric.buildActivity(CategoryListActivity.class, categories).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(rows.getAdapter().getItemCount() > 0);
        TestSupport.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtCategory));
        assertEquals(com.quanenia.draberen.learning.RoboCourseActivity.class.getName(),
                nextScreen(list).getComponent().getClassName());

        TestSupport.tap(list.findViewById(R.id.backbutton));
        Intent back = nextScreen(list);
        assertEquals(LaunchActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isLogOut", false));
        assertTrue(SharedPrefs.getBoolean2("pref_key_user_logout", false, app));
        assertEquals("", AppUtils.getUserCode(app));
        TestSupport.waitFor("the server's logout", () -> !text(new File(work, "sessions.json")).contains("U1002"));
    }
}
