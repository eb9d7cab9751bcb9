package com.quanenia.draberen.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.quanenia.data.db.CourseDataStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered at runtime for SMS_RECEIVED while the OTP dialog is open. The first run of 4 to 8
 * digits in an incoming message is taken as the OTP and handed to the listeners of CourseDataStore.
 */
public class SMSReceiver extends BroadcastReceiver {

    private static final Pattern OTP_PATTERN = Pattern.compile("\\b(\\d{4,8})\\b");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher matcher = OTP_PATTERN.matcher(body);
        if (matcher.find()) {
            CourseDataStore.getInstance(context).notifyOtpReceived(matcher.group(1));
        }
    }
}
