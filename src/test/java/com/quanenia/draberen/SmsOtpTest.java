package com.quanenia.draberen;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.EditText;

import com.draberen.donbosco.TestSupport;
import com.quanenia.data.db.CourseDataStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static com.quanenia.draberen.LauncherFlowTest.awaitDialogWith;
import static com.quanenia.draberen.LauncherFlowTest.awaitStart;
import static com.quanenia.draberen.LauncherFlowTest.launcher;
import static com.quanenia.draberen.LauncherFlowTest.nextScreen;
import static com.quanenia.draberen.LauncherFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration with the OTP read from the incoming SMS by SMSReceiver instead of typed. */
@RunWith(RobolectricTestRunner.class)
public class SmsOtpTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    /** An SMS_RECEIVED broadcast as the phone delivers it: one GSM SMS-DELIVER pdu, its text in UCS-2. */
    private static Intent sms(String body) {
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[]{0x00, 0x04, 0x05, (byte) 0x81, 0x21, 0x43, (byte) 0xF5, 0x00, 0x08, 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 16);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    @Test
    public void otpReadFromTheSmsFillsTheDialogAndRegisters() throws Exception {
        File work = TestSupport.startBackend(false);
        CourseDataStore.getInstance(app).clearOtpListeners(); // the register screens of earlier tests are still listed (the store is static)
        RoboLauncherActivity launcher = launcher(null);
        launcher.findViewById(R.id.btnregister).performClick();
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, nextScreen(launcher)).setup().get();
        ((EditText) screen.findViewById(R.id.edtFullName)).setText("Kiran");
        ((EditText) screen.findViewById(R.id.edtLastName)).setText("Rao");
        ((EditText) screen.findViewById(R.id.edtEmailId)).setText("kiran@example.org");
        ((EditText) screen.findViewById(R.id.edtPassword)).setText("kiran123");
        ((EditText) screen.findViewById(R.id.edtMobileNo)).setText("9000000012");
        screen.findViewById(R.id.verify_mobile_no_btn).performClick();
        Dialog otpDialog = awaitDialogWith(R.id.verify_otp_btn);
        EditText field = otpDialog.findViewById(R.id.edt_otp);
        JsonArray outbox = new JsonParser().parse(text(new File(work, "outbox.json"))).getAsJsonObject().getAsJsonArray("sms");
        String otp = outbox.get(outbox.size() - 1).getAsJsonObject().get("OTP").getAsString();

        app.sendBroadcast(sms("Welcome to the app!"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("a message without a code is no OTP", "", field.getText().toString());

        app.sendBroadcast(sms("Your OTP is " + otp + ". Do not share it."));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(otp, field.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CategoryListActivity.class.getName(), awaitStart(screen).getComponent().getClassName());
        assertTrue(text(new File(work, "users.json")).contains("kiran@example.org"));
        assertTrue("the receiver is gone once the OTP is read", shadowOf(app).getReceiversForIntent(sms("")).isEmpty());
    }
}
