package com.quanenia.draberen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;

import org.junit.After;
import org.junit.Before;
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
import java.nio.file.Files;

import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 🔒 The content-setting screen, opened from the drawer of a classroom product: the licence
 * services (the vault and the video SDK stand-ins) refuse every licence, and the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AdminSettingActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AdminSettingActivity screen;

    @Before
    public void openFromTheDrawer() throws Exception {
        Intent[] landingIntent = new Intent[1];
        LoggedIn.logIn(landingIntent);
        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", "3", context);
        LandingPage landing = LoggedIn.open(landingIntent[0]);
        Intent intent = LoggedIn.drawerRow(landing, context.getString(R.string.title_section_content_setting));
        screen = Robolectric.buildActivity(AdminSettingActivity.class, intent).setup().get();
    }

    /** The screen installs a process-wide crash handler holding it: later tests must not inherit it. */
    @After
    public void stopBackend() {
        TestSupport.stopBackend();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private void waitForToast(String text) throws InterruptedException {
        TestSupport.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opened from the landing page, the database and unlock controls stay hidden. No token stored: the vault asks for one; the one entered is refused, said and forgotten. */
    @Test
    public void initialiseAsksForATokenAndRefusesIt() throws Exception {
        for (int hidden : new int[]{R.id.btnClear, R.id.btnPull, R.id.lnrUnlock, R.id.rltsettingContainer}) {
            assertEquals(View.INVISIBLE, screen.findViewById(hidden).getVisibility());
        }
        screen.findViewById(R.id.rltInitialize).performClick();
        TestSupport.waitFor("the token dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edtcontenttoken) != null);
        Dialog tokenDialog = ShadowDialog.getLatestDialog();
        EditText token = tokenDialog.findViewById(R.id.edtcontenttoken);
        assertEquals(context.getString(R.string.admin_content_token), token.getHint().toString());
        TextView title = tokenDialog.findViewById(R.id.tvTitle);
        assertTrue("the title reads first, above the field", title.isShown() && title.getBottom() <= token.getTop());
        token.setText("TOKEN-0001");
        TestSupport.tap(tokenDialog.findViewById(R.id.btnOk));

        waitForToast("Initialize token is invalid");
        assertEquals("", SharedPrefs.getString2("pref_key_initialisation_token", "x", context));
    }

    /** A video-SDK product (its .rp file on the SD card) is not registered, and registering it is refused. */
    @Test
    public void videoSdkProductRefusesRegistration() throws Exception {
        File sdCard = Files.createTempDirectory("sdcard").toFile();
        SharedPrefs.putString2("pref_key_sdcard_location", sdCard.getPath(), context);
        String deviceId = AppUtils.getDeviceId(context);
        File folder = new File(sdCard, AppUtils.getProductCode(context) + File.separator + deviceId);
        assertTrue(folder.mkdirs() && new File(folder, deviceId + ".rp").createNewFile());

        screen.findViewById(R.id.rltInitialize).performClick();
        waitForToast("Licence not valid on this device");
    }

    /** Extending the licence with a key: the vault refuses the key and the screen shows why. */
    @Test
    public void extendLicenceRefusesTheKey() throws Exception {
        screen.findViewById(R.id.rlt_extend_licence).performClick();
        AlertDialog keyDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(keyDialog);
        ((EditText) shadowOf(keyDialog).getView()).setText("KEY-0001");
        keyDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("-1 Enroll token is invalid");
    }
}
