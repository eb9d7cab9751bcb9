package com.quanenia.store.api;

import android.content.Context;

import com.draberen.donbosco.TestSupport;
import com.draberen.donbosco.TestSupport.Reply;
import com.quanenia.api.response.RegisterResponse;
import com.quanenia.data.R;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.UserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's request layer against the stand-in backend on the port service_url_root names. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    private Reply login(String user, String password) throws InterruptedException {
        Reply reply = new Reply();
        ServiceController.getInstance(context).getService().authenticateUser(user, password,
                AppConstants.RequestType.USER_AUTHENTICATION_USERNAME_PASSWORD, reply);
        return reply.await();
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        TestSupport.startBackend(false);
        Reply wrong = login("student1", "wrong");
        assertFalse(wrong.success);
        assertTrue(wrong.info.getUrl().contains("Invalid username or password"));

        Reply right = login("student1", "pass123");
        assertTrue(right.success);
        assertEquals("student1", ((RegisterResponse) right.info).getUserName());
        assertFalse(SharedPrefs.getString2("pref_key_user_token", "", context).isEmpty());
    }

    /** An encrypted reply ({"ApiData": …} with ENC: 1) is decrypted before the caller reads it. */
    @Test
    public void encryptedReplyIsDecrypted() throws Exception {
        TestSupport.startBackend(true);
        Reply right = login("student1", "pass123");
        assertTrue(right.success);
        assertEquals("student1", ((RegisterResponse) right.info).getUserName());
    }

    /** What the app uploads (content access) comes back when it restores that section. */
    @Test
    public void uploadedActivityComesBackOnRestore() throws Exception {
        TestSupport.startBackend(false);
        assertTrue(login("student1", "pass123").success);
        UserActivity activity = new UserActivity();
        activity.setUserActivityIndividualId("ACT-CONTENT-I-ID-42");
        activity.setUserCode("U1001");
        activity.setProductCode("P1001");
        activity.setProductContentCode("PC-VIDEO-1");
        activity.setAccessDate("2026-12-01 10:00:00");
        activity.setAccessDuration("120");
        Reply upload = new Reply();
        ServiceController.getInstance(context).getService().fetchAllowedItem(activity, AppConstants.RequestType.USER_SEND_CONTENT_ACCESS_DETAILS, upload);
        assertTrue(upload.await().success);

        String url = context.getString(R.string.service_url_root) + String.format(context.getString(R.string.service_url_get_contentaccessdetails), "U1001", "P1001");
        Reply restore = new Reply();
        ServiceController.getInstance(context).getService().restoreByKey(url, AppConstants.RequestType.USER_ACTIVITY_CONTENT_RESTORE, restore);
        assertTrue(restore.await().success);
        assertTrue(restore.info.getUrl().contains("ACT-CONTENT-I-ID-42"));
    }

    /** A request refused with 600 (session gone) logs in again with the stored credentials and is repeated. */
    @Test
    public void expiredSessionLogsInAgainAndRepeats() throws Exception {
        TestSupport.startBackend(false);
        SharedPrefs.putString2("pref_key_user_name", "student1", context);
        SharedPrefs.putString2("pref_key_user_password", "pass123", context);
        assertTrue(login("student1", "pass123").success);
        SharedPrefs.putString2("pref_key_user_token", "expired-token-0000", context);

        Reply info = new Reply();
        ServiceController.getInstance(context).getService().getUserInfo("", null, AppConstants.RequestType.USER_INFO, info);
        assertTrue(info.await().success);
        assertTrue(info.info.getUrl().contains("\"UserName\":\"student1\""));
        assertFalse("expired-token-0000".equals(SharedPrefs.getString2("pref_key_user_token", "", context)));
    }
}
