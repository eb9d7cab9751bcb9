package com.quanenia.draberen;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static com.quanenia.draberen.LauncherFlowTest.awaitDialogWith;
import static com.quanenia.draberen.LauncherFlowTest.awaitStart;
import static com.quanenia.draberen.LauncherFlowTest.launcher;
import static com.quanenia.draberen.LauncherFlowTest.nextScreen;
import static com.quanenia.draberen.LauncherFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration from the login screen: the form, the OTP sent to the mobile, then the course list. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    private RegisterActivity openRegister() {
        RoboLauncherActivity launcher = launcher(null);
        launcher.findViewById(R.id.btnregister).performClick();
        Intent register = nextScreen(launcher);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
    }

    private static void fill(RegisterActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void formIsValidatedBeforeAnythingIsSent() throws Exception {
        TestSupport.startBackend(false);
        RegisterActivity screen = openRegister();
        fill(screen, R.id.edtEmailId, "");
        screen.findViewById(R.id.btnsubmit).performClick();
        assertEquals(app.getString(R.string.alert_full_name_blank_fields), ShadowToast.getTextOfLatestToast());

        fill(screen, R.id.edtFullName, "Meera");
        fill(screen, R.id.edtEmailId, "meera@");
        screen.findViewById(R.id.btnsubmit).performClick();
        assertEquals(app.getString(R.string.alert_emailid_invalid_fields), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextScreen(screen));
    }

    /** The password is masked as it is typed; the promo code field opens from its tap line. */
    @Test
    public void passwordIsMaskedAndPromoCodeOpensFromItsLine() throws Exception {
        TestSupport.startBackend(false);
        RegisterActivity screen = openRegister();
        assertTrue(((EditText) screen.findViewById(R.id.edtPassword)).getTransformationMethod() instanceof PasswordTransformationMethod);
        View promoCode = screen.findViewById(R.id.edtPromoCode);
        assertEquals(View.GONE, promoCode.getVisibility());
        TextView tapLine = screen.findViewById(R.id.txt_tap_to_promocode);
        assertEquals(app.getString(R.string.reg_tap_to_promocode), tapLine.getText().toString());
        tapLine.performClick();
        assertEquals(View.VISIBLE, promoCode.getVisibility());
        assertEquals(View.GONE, tapLine.getVisibility());
    }

    @Test
    public void otpFromTheOutboxVerifiesThenRegistersAndOpensTheCourseList() throws Exception {
        File work = TestSupport.startBackend(false);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("in");
        RegisterActivity screen = openRegister();
        assertEquals("+91", ((TextView) screen.findViewById(R.id.country_code)).getText().toString());
        fill(screen, R.id.edtFullName, "Meera");
        fill(screen, R.id.edtLastName, "Iyer");
        fill(screen, R.id.edtEmailId, "meera@example.org");
        fill(screen, R.id.edtPassword, "meera123");
        fill(screen, R.id.edtMobileNo, "9000000007");
        screen.findViewById(R.id.verify_mobile_no_btn).performClick();

        Dialog otpDialog = awaitDialogWith(R.id.verify_otp_btn);
        JsonArray sms = new JsonParser().parse(text(new File(work, "outbox.json"))).getAsJsonObject().getAsJsonArray("sms");
        String otp = sms.get(sms.size() - 1).getAsJsonObject().get("OTP").getAsString();
        assertEquals(app.getString(R.string.reg_otp_title), ((TextView) otpDialog.findViewById(R.id.tv_otp_title)).getText().toString());
        ((EditText) otpDialog.findViewById(R.id.edt_otp)).setText(otp);
        TestSupport.tap(otpDialog.findViewById(R.id.verify_otp_btn));
        TestSupport.waitFor("the OTP check", () -> !otpDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(CategoryListActivity.class.getName(), awaitStart(screen).getComponent().getClassName());
        assertTrue("the reply's message is shown", ShadowToast.showedToast("Registration successful"));
        String users = text(new File(work, "users.json"));
        assertTrue(users.contains("meera@example.org"));
        assertEquals("meera@example.org", lorritra.lorritra.SharedPrefs.getString2("pref_key_user_name", "", app));
    }
}
