/*
 * Receives Firebase push messages and splits them into two kinds. Those CleverTap recognises are
 * handed back to that SDK. The rest are parsed as JSON into a Notification2 whose type leads
 * either to a visible marketing or deep-link notification, or to a background sync for the
 * logged-in student. Sync requests go through the service layer with this class as listener:
 * onRequestStart gets each reply and starts a ServiceCallTask, which saves the data through
 * mHelper off the main thread, then shows a summary and sends an acknowledgement. mHelper and
 * mTestListSize are instance state shared by these callbacks, and mHelper is assigned before any
 * request is made.
 */
package com.quanenia.gcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.NotificationInfo;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.quanenia.data.AppResources;
import com.quanenia.data.AppResources.AppDrawables;
import com.quanenia.data.AppResources.AppIcons;
import com.quanenia.data.AppResources.AppStrings;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.Chapter;
import com.quanenia.model.Notification2;
import com.quanenia.model.TestDetail;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.landing.OfflineSyncParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import org.json.JSONObject;

public class MTFcmListnerService extends FirebaseMessagingService
        implements RequestListener {

    private static final String TAG = "MyGcmListenerService";
    /**
     * Replaced by a new parser for each parsed non-CleverTap message; onRequestStart and
     * ServiceCallTask read it later, so they use whichever instance was created last.
     */
    private OfflineSyncParser mHelper;
    /**
     * Count of outstanding test-question replies: set to the test count in ServiceCallTask for
     * USER_TEST_DETAILS, then decremented in onRequestStart for each reply and in onRequestEnd
     * when the code is not 600.
     */
    private int mTestListSize;

    /**
     * Handles every incoming message. The outer catch of Throwable logs any parsing or dispatch
     * failure instead of letting it escape the service.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {

            // Messages with an empty data map, such as notification-only payloads, fall through
            // and nothing happens.
            if (remoteMessage.getData().size() > 0) {
                Bundle bundle = new Bundle();
                String data = "";
                // Every entry is copied into the Bundle because the CleverTap calls read a Bundle.
                // The "data" key is matched ignoring case, so if two keys differ only in case, the
                // one iterated last wins.
                for (Map.Entry<String,String> entry: remoteMessage.getData().entrySet()) {
                    bundle.putString(entry.getKey(),entry.getValue());
                    if(entry.getKey().equalsIgnoreCase("data"))
                    {
                        data = entry.getValue();
                    }
                }
                // CleverTap inspects the bundle; for its own messages it builds the notification
                // itself, and none of the app logic below runs.
                NotificationInfo n = CleverTapAPI.getNotificationInfo(bundle);
                if (n.fromCleverTap) {
                    CleverTapAPI.createNotification(
                            getApplicationContext(),
                            bundle);
                } else {
                    // A message with no "data" entry, or an empty one, is dropped without any
                    // notification or acknowledgement.
                    if (!TextUtils.isEmpty(data)) {
                        // The "data" entry holds JSON whose own "data" object is the real
                        // notification, which Gson reads; the deep link carries the whole entry, as
                        // the launcher reads it. If the inner object is missing, the JSONException
                        // is caught by the outer Throwable handler.
                        String payload = data;
                        data = new JSONObject(data).getJSONObject("data").toString();

                        // This inner catch prints errors from Gson, the JSON reads and the
                        // dispatch, so they never reach the outer log call.
                        try {
                            Gson gson = new Gson();
                            Notification2 notification =
                                    gson.fromJson(data,
                                            Notification2.class);
                            // A fresh parser per message; the earlier instance is discarded even
                            // if a task started by an earlier message still uses the field.
                            mHelper = new OfflineSyncParser();
                            // If getNotificationType returns null, switching on it throws a
                            // NullPointerException, which the inner catch prints.
                            switch (notification.getNotificationType()) {
                                // These three types share one path: they only show a notification,
                                // with no sync request and no acknowledgement.
                                case MARKETTING:
                                case DEEPLINK:
                                case BANNER:
                                    // Title, Image and Message are read again from the raw JSON
                                    // with case-sensitive keys, not from the Gson model.
                                    JSONObject object = new JSONObject(data);
                                    String title = "",image = "";
                                    String message = "";
                                    String defaultTitle = getApplicationContext().getResources().
                                            getString(AppStrings.custom_app_name);
                                    // A missing Title falls back to the app-name string resource;
                                    // missing Image or Message stays empty.
                                    if(object.has("Title")){
                                        title = object.getString("Title");
                                    }else{
                                        title = defaultTitle;
                                    }
                                    if(object.has("Image")){
                                        image = object.getString("Image");
                                    }
                                    if(object.has("Message")){
                                        message = object.getString("Message");
                                    }
                                    // With no Message nothing is shown, even when Title and Image
                                    // are present.
                                    if(!message.isEmpty()){
                                        String deepLink = "";
                                        String packageName = getPackageName();
                                        String scheme = getApplicationContext().getResources().
                                                getString(AppStrings.app_scheme_name);

                                        // Builds "<scheme>://<package>?data={"data":{...}}" with the
                                        // whole entry appended as it stands.
                                        deepLink = scheme + "://" + packageName+"?data="+payload;
                                        // With an image, the picture is downloaded asynchronously
                                        // and posted under id 1; without one, a text notification
                                        // is posted under id 0.
                                        if (!image.isEmpty()) {
                                            showBigPictureNotification(getApplicationContext(),
                                                    title,
                                                    deepLink, message, image);
                                        } else {
                                            // showNotification takes the body second and the title
                                            // third, so message goes in as the body and title as
                                            // the heading. The heading is also matched against
                                            // icon keywords, so a title of "Test" picks the test
                                            // icons.
                                            showNotification(getApplicationContext(),
                                                    message,
                                                    title, deepLink);
                                        }
                                    }
                                    break;
                                // The first block covers sync codes for the matching student and
                                // product; the second covers account codes for the matching
                                // student. Each ends in a break, so the generic notification at
                                // the bottom shows only when neither condition holds.
                                case APP:
                                    // notifications addressed to the logged-in student and product
                                    if (!AppUtils.getUserCode(this).isEmpty() && !AppUtils.getProductCode(this).isEmpty()
                                            && notification.getProductCode() != null && notification.getStudentCode() != null
                                            && notification.getStudentCode().equalsIgnoreCase(AppUtils.getUserCode(this))
                                            && notification.getProductCode().equalsIgnoreCase(AppUtils.getProductCode(this))) {
                                        Log.d("SAN", String.valueOf(notification.getTypeCode()));
                                        // Each sync case reads the date of its last sync from a
                                        // preference keyed "<student>_<product>_<suffix>",
                                        // defaulting to "". It passes that date and the
                                        // notification to the service, and the reply comes back
                                        // through onRequestStart tagged with the request type
                                        // given here.
                                        switch (notification.getTypeCode()) {
                                            case 8:
                                                // For student "S1" and product "P1" the key is
                                                // "S1_P1_lecture_schedule".
                                                final String strCallbackLecture = String.format("%1$s_%2$s_lecture_schedule",
                                                        notification.getStudentCode(), notification.getProductCode());
                                                final String lastLecDate = SharedPrefs.
                                                        getString2(strCallbackLecture,
                                                                "", this);
                                                // The request type USER_LECTURE_SCHEDULE_DETAILS is
                                                // what later routes the reply to saveCustomSchedule
                                                // in ServiceCallTask.
                                                ServiceController.getInstance(this).getService()
                                                        .fetchWithTypeOption(lastLecDate,
                                                                notification.getStudentCode(),
                                                                notification.getBatchCode(),
                                                                notification,AppConstants.RequestType.USER_LECTURE_SCHEDULE_DETAILS,this);
                                                break;
                                            case 9:
                                                final String strLastTestActivationDateKey = String.format("%1$s_%2$s_test_activation",
                                                        notification.getStudentCode(), notification.getProductCode());
                                                final String lastTestActDate = SharedPrefs.
                                                        getString2(strLastTestActivationDateKey,
                                                                "", this);
                                                // Tagged USER_TEST_ACTIVATION_DETAILS, so the reply
                                                // is saved by saveTestActivation and summarised as
                                                // counts of tests and solutions.
                                                ServiceController.getInstance(this).getService().
                                                        uploadWithOption(lastTestActDate,
                                                                notification.getStudentCode(),
                                                                notification.getBatchCode(), notification,AppConstants.RequestType.USER_TEST_ACTIVATION_DETAILS, this);
                                                break;
                                            case 10:
                                                String strContentCallBackDate = String.format("%1$s_%2$s_content_structure",
                                                        notification.getStudentCode(), notification.getProductCode());
                                                String lastContentCallBackDate = SharedPrefs.
                                                        getString2(strContentCallBackDate,
                                                                "", this);
                                                // Here the batch code is passed before the product
                                                // code, whereas cases 8 and 9 pass the student code
                                                // then the batch code.
                                                ServiceController.getInstance(this).getService()
                                                        .syncWithOption(
                                                                lastContentCallBackDate,
                                                                notification.getBatchCode(),
                                                                notification.getProductCode(),
                                                                notification, AppConstants.RequestType.USER_CONTENT_STRUCTURE, this);
                                                break;
                                            case 11:
                                                String strTestCallbackDate = String.format("%1$s_%2$s_test",
                                                        notification.getStudentCode(), notification.getProductCode());
                                                String lastTestCallBackDate = SharedPrefs.
                                                        getString2(strTestCallbackDate,
                                                                "", this);
                                                // The two empty strings are passed as they stand;
                                                // the reply leads to further per-test question
                                                // requests, not to a direct notification.
                                                ServiceController.getInstance(this).getService()
                                                        .fetchTestDetails(
                                                                lastTestCallBackDate,
                                                                notification.getBatchCode(),
                                                                notification,
                                                                "",
                                                                "",
                                                                AppConstants.RequestType.USER_TEST_DETAILS,this);
                                                break;
                                            case 18:
                                                // Unlike the other cases, this key is built from the
                                                // local codes rather than the notification's. They
                                                // matched above only ignoring case, so the letter
                                                // case may differ from a key built from the
                                                // notification.
                                                String strChapterCallbackDate = String.format("%1$s_%2$s_pref_last_chapter_activation_date",
                                                        AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                                                String lastUpdateDate = SharedPrefs.
                                                        getString2(strChapterCallbackDate,
                                                                "", this);
                                                // The argument order is user code, product code,
                                                // then the stored date; the reply is saved by
                                                // saveChapterActivations.
                                                ServiceController.getInstance(getApplicationContext()).
                                                        getService().
                                                        deleteWithOption(
                                                                AppUtils.getUserCode(this),
                                                                AppUtils.getProductCode(this),
                                                                lastUpdateDate,
                                                                notification,
                                                                AppConstants.RequestType.CHAPTER_ACTIVATION,this);
                                                break;
                                            case 13:
                                                // Code 13 acts only when a sub-paper summary id is
                                                // present. Nothing is fetched, so it shows a fixed
                                                // notification and acknowledges at once.
                                                if (!TextUtils.isEmpty(notification.getSubPaperSummaryId())) {
                                                    // "Correction" matches none of the icon keywords, so
                                                    // the default launcher icons are used.
                                                    showNotification(getApplicationContext(), "Paper Corrected.", "Correction", "");
                                                    ServiceController.getInstance(getApplicationContext()).getService().sendNotificationAck(
                                                            notification.getNotificationId(), AppConstants.RequestType.USER_SEND_NOTIFICATION_ACK,
                                                            this);
                                                }
                                                break;
                                        }
                                        break;
                                    }
                                    // notifications addressed to the logged-in student only
                                    if (!AppUtils.getUserCode(this).isEmpty() && notification.getStudentCode() != null
                                            && notification.getStudentCode().equalsIgnoreCase(AppUtils.getUserCode(this))) {
                                        switch (notification.getTypeCode()) {
                                            case 16:
                                                // Code 16 logs the user out by restarting the app;
                                                // no acknowledgement is sent.
                                                logoutUser();
                                                break;
                                            case 14:
                                                ServiceController.getInstance(this).getService()
                                                        .getUserInfo(
                                                                notification.getStudentCode(),
                                                                notification, AppConstants.RequestType.USER_INFO, this);
                                                break;
                                            case 15:
                                                ServiceController.getInstance(this).getService()
                                                        .getProductDetails(
                                                                notification.getStudentCode(),
                                                                notification, AppConstants.RequestType.USER_PRODUCT_DETAILS, this);
                                                break;
                                            case 12:
                                                ServiceController.getInstance(this).getService()
                                                        .getUserBatchDetails(
                                                                notification.getStudentCode(),
                                                                "",
                                                                notification, AppConstants.RequestType.USER_BATCH_DETAILS, this);
                                                break;
                                            // Code 19 makes the same product-details call as 15
                                            // but is tagged DATABASE_VERSION_UPDATE.
                                            // ServiceCallTask saves it the same way, but shows a
                                            // different message.
                                            case 19:
                                                ServiceController.getInstance(this).getService()
                                                        .getProductDetails(
                                                                notification.getStudentCode(),
                                                                notification, AppConstants.RequestType.DATABASE_VERSION_UPDATE, this);
                                                break;
                                        }
                                        break;
                                    }
                                    // Reached for APP notifications addressed to another student,
                                    // or when no user code is stored. The title and body come from
                                    // the type code, and codes other than 9 and 18 show the app
                                    // name for both.
                                    showNotification(getApplicationContext(),
                                            getMessageForType(notification.getTypeCode()),
                                            getTitleForType(notification.getTypeCode()),
                                            "");
                                    // The acknowledgement goes only when the notification carries
                                    // an id.
                                    if (!TextUtils.isEmpty(notification.getNotificationId())) {
                                        ServiceController.getInstance(getApplicationContext()).
                                                getService().sendNotificationAck(
                                                notification.getNotificationId(),
                                                AppConstants.RequestType.USER_SEND_NOTIFICATION_ACK,
                                                this);
                                    }
                                    break;
                                // Notification types other than the four above are ignored.
                                default:
                                    break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

        } catch (Throwable t) {
            Log.d("MYFCMLIST", "Error parsing FCM message", t);
        }
    }


    /**
     * Maps type 9 and type 18 to fixed English titles; every other code maps to the app-name
     * resource.
     */
    private String getTitleForType(int notiType) {
        String title;
        switch (notiType) {
            case 9:
                title = "New Test/Solution Unlocked";
                break;
            case 18:
                title = "New Chapter & Test Unlocked";
                break;
            default:
                title = getResources().getString(AppStrings.custom_app_name);
                break;
        }
        return title;
    }

    /**
     * Same mapping as getTitleForType, for the body text; every other code again gives the app
     * name.
     */
    private String getMessageForType(int notiType) {
        String message;
        switch (notiType) {
            case 9:
                message = "Please Login & Attempt the Test to find out how much you remember and what you need to revise.";
                break;
            case 18:
                message = "Please Login to Watch New Videos and Test Your Understanding with Module Tests at the end.";
                break;
            default:
                message = getResources().getString(AppStrings.custom_app_name);
                break;
        }
        return message;
    }

    /**
     * allMessage carries the deep link used as the tap intent. The empty String[] is required
     * because the task reads the URL from its own field, and the cast to String[] in
     * doInBackground succeeds only because this array is a String[].
     */
    private void showBigPictureNotification(Context context, String title, String allMessage,
                                            String message, String bigImageString) {
        new ImageNotificationTask(context, title, allMessage, message, bigImageString).execute(new String[0]);
    }

    /**
     * Closes the current user's secure database if a user code is stored, records the logout flag,
     * and relaunches the launcher activity in a new task with an isLogOut extra.
     */
    private void logoutUser() {
        String userCode = AppUtils.getUserCode(getApplicationContext());
        if (!userCode.isEmpty()) {
            // The database for that user code is fetched from the controller and closed straight
            // away.
            DatabaseController.getInstance(getApplicationContext()).
                    getSecureDatabase(userCode, false).close();
        }
        // The flag is written before the restart, so it is already stored when the relaunched
        // activity starts.
        SharedPrefs.putBoolean2("pref_key_user_logout", true, getApplicationContext());

        Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());

        // NEW_TASK is needed to start an activity from a service context; together with CLEAR_TASK
        // it replaces the app's existing task stack.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("isLogOut", true);
        getApplicationContext().startActivity(i);
    }

    /**
     * Posts a text notification whose third argument is the title, the ticker and the icon
     * selector, and whose second argument is the body. A fixed id of 0 means each call replaces
     * the previous text notification.
     */
    private static void showNotification(Context context, String finaltitle, String type, String url) {

        int notificationIcon = AppResources.AppDrawables.notification_launcher;
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                AppResources.AppIcons.ic_launcher_robomate);
        // The keyword checks ignore case and cannot overlap; for example, "Test" from
        // onRequestStart and "lecture" or "contentstructure" from ServiceCallTask choose matching
        // icons. Any other title keeps the launcher icons.
        if (type.equalsIgnoreCase("test")) {
            notificationIcon = AppResources.AppDrawables.notification_test;
            icon = BitmapFactory.decodeResource(context.getResources(),
                    AppResources.AppDrawables.producttest);
        }
        if (type.equalsIgnoreCase("lecture")) {
            notificationIcon = AppResources.AppDrawables.notification_lectureschedule;
            icon = BitmapFactory.decodeResource(context.getResources(),
                    AppResources.AppDrawables.lecturedetails);
        }
        if (type.equalsIgnoreCase("contentstructure")) {
            notificationIcon = AppResources.AppDrawables.notification_contentstructure;
            icon = BitmapFactory.decodeResource(context.getResources(),
                    AppResources.AppDrawables.productcontentmaster);
        }
        if (type.equalsIgnoreCase("testunlocked")) {
            notificationIcon = AppResources.AppDrawables.notification_testactivate;
            icon = BitmapFactory.decodeResource(context.getResources(),
                    AppResources.AppDrawables.testactivationdetails);
        }

        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        Intent intent;
        // An empty url opens the app's launcher activity. Otherwise an ACTION_VIEW intent is
        // built, so a deep link "<scheme>://<package>?data=..." goes to whichever activity handles
        // that scheme.
        if (TextUtils.isEmpty(url)) {
            intent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // setFlags replaces any flags the launch intent carried; CLEAR_TOP with SINGLE_TOP reuses
        // an existing instance of the target activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // All text notifications use request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // bigText and contentText both carry finaltitle, so the collapsed and expanded views show
        // the same text; the default notification sound is set.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(notificationIcon)
                        .setTicker(type)
                        .setWhen(0)
                        .setAutoCancel(true)
                        .setContentTitle(type)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(finaltitle))
                        .setContentIntent(pendingIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setLargeIcon(icon)
                        .setContentText(finaltitle);

        // Id 0 is shared with showSimpleNotification, so either one replaces the other; the
        // picture notification uses id 1 and can appear alongside.
        mNotifyMgr.notify(0, mBuilder.build());

    }

    /**
     * Same as showNotification but always with the launcher icons and no keyword matching; it is
     * used for activation summaries, whose titles are built at run time.
     */
    private static void showSimpleNotification(Context context, String finaltitle, String type, String url) {

        int notificationIcon = AppResources.AppDrawables.notification_launcher;

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                AppResources.AppIcons.ic_launcher_robomate);

        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        Intent intent;
        if (TextUtils.isEmpty(url)) {
            intent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(notificationIcon)
                        .setTicker(type)
                        .setWhen(0)
                        .setAutoCancel(true)
                        .setContentTitle(type)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(finaltitle))
                        .setContentIntent(pendingIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setLargeIcon(icon)
                        .setContentText(finaltitle);

        // Shares id 0 with showNotification, replacing whichever text notification was shown last.
        mNotifyMgr.notify(0, mBuilder.build());

    }

    /**
     * Reply handling happens in this callback: the RequestInfo is cast to NotificationResponse,
     * and its request type picks the handler. The value from getUrl is passed on as the input
     * string for the parsers. A null or empty value does nothing.
     */
    @Override
    public void onRequestStart(RequestInfo requestInfo) {
        NotificationResponse response = (NotificationResponse) requestInfo;
        AppConstants.RequestType requestType = response.getListener();
        if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {
            switch (requestType) {
                case USER_TEST_QUESTION_DETAILS:
                    // Each question reply lowers the count. With three tests and no other
                    // decrements, the third reply brings it to 0 and triggers the summary. Once
                    // the count is at or below zero, later replies trigger the summary again.
                    mTestListSize -= 1;
                    if (mTestListSize <= 0) {
                        // copy the temporarily stored test data into the test preference
                        if (!AppUtils.getUserCode(this).isEmpty() && !AppUtils.getProductCode(this).isEmpty()) {
                            // For "S1" and "P1", the value under "S1_P1_temp_test" is copied to
                            // "S1_P1_test", but only when it is non-empty.
                            String strTempTest = String.format("%1$s_%2$s_temp_test", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                            String temp_test = SharedPrefs.getString2(strTempTest, "", getApplicationContext());
                            if (!temp_test.isEmpty()) {
                                strTempTest = String.format("%1$s_%2$s_test", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                                SharedPrefs.putString2(strTempTest, temp_test, getApplicationContext());
                            }
                        }
                        showNotification(getApplicationContext(), "Test/Questions Updated.", "Test", "");
                        // The acknowledgement uses the request body as its identifier, not a field
                        // of a notification model.
                        ServiceController.getInstance(getApplicationContext())
                                .getService().
                                sendNotificationAck(requestInfo.getBody(),
                                        AppConstants.RequestType.USER_SEND_NOTIFICATION_ACK,
                                        this);

                    }
                    // Every question reply is also passed to saveOmrSheet, including the one that
                    // triggered the summary, with this class as listener.
                    mHelper.saveOmrSheet(requestInfo.getUrl(),
                            "",
                            0, AppConstants.RequestType.USER_TEST_QUESTION_DETAILS, this);
                    break;
                case USER_CONTENT_STRUCTURE:
                case USER_BATCH_DETAILS:
                case USER_PRODUCT_DETAILS:
                case USER_LECTURE_SCHEDULE_DETAILS:
                case USER_INFO:
                case USER_TEST_ACTIVATION_DETAILS:
                case CHAPTER_ACTIVATION:
                case USER_TEST_DETAILS:
                case DATABASE_VERSION_UPDATE:
                    // The remaining sync types are parsed off the main thread; the notification
                    // model goes along for its student code and notification id.
                    new ServiceCallTask(requestType, response.getNotificationVo()).execute(requestInfo.getUrl());
                    break;
            }
        }
    }

    /**
     * Only USER_TEST_QUESTION_DETAILS replies with a non-empty value and a code other than 600
     * change state here, by lowering mTestListSize; other types are ignored.
     */
    @Override
    public void onRequestEnd(RequestInfo requestInfo) {
        if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {
            if (requestInfo.getCode() != 600) {
                switch (requestInfo.getListener()) {
                    case USER_TEST_QUESTION_DETAILS:
                        mTestListSize -= 1;
                        break;
                }
            }
        }
    }

    /**
     * An inner, non-static class, so it uses the service's mHelper and context. doInBackground
     * saves the reply off the main thread, and onPostExecute then shows the summary and
     * acknowledges.
     */
    public class ServiceCallTask extends AsyncTask<String, Void, Object> {
        AppConstants.RequestType requestType;
        Notification2 payload;

        public ServiceCallTask(AppConstants.RequestType requestType, Notification2 payload) {
            this.requestType = requestType;
            this.payload = payload;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * result is set only for the types whose save returns data (test activation, test details,
         * content structure, chapters); the others return null and onPostExecute does not read it.
         */
        @Override
        protected Object doInBackground(String... params) {
            Object result = null;
            switch (requestType) {
                case USER_LECTURE_SCHEDULE_DETAILS:
                    // params[0] is the string passed to execute in onRequestStart.
                    mHelper.saveCustomSchedule(params[0], getApplicationContext());
                    break;
                case USER_TEST_ACTIVATION_DETAILS:
                    result = mHelper.saveTestActivation(params[0], getApplicationContext());
                    break;
                case USER_TEST_DETAILS:
                    result = mHelper.saveTemporaryTests(params[0], getApplicationContext());
                    break;
                case USER_CONTENT_STRUCTURE:
                    result = mHelper.saveVersionUpdate(params[0], getApplicationContext());
                    break;
                case USER_BATCH_DETAILS:
                    // Batches are saved under the notification's student code.
                    mHelper.saveBatches(params[0],payload.getStudentCode(), getApplicationContext());
                    break;
                case USER_INFO:
                    mHelper.parseUserDetails(params[0], getApplicationContext());
                    break;
                case USER_PRODUCT_DETAILS:
                // Both product-related types save through saveCourseProducts and differ only in
                // the message shown afterwards.
                case DATABASE_VERSION_UPDATE:
                    mHelper.saveCourseProducts(params[0], getApplicationContext());
                    break;
                case CHAPTER_ACTIVATION:
                    result = mHelper.saveChapterActivations(params[0], getApplicationContext());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            switch (requestType) {
                case USER_CONTENT_STRUCTURE:
                    showNotification(getApplicationContext(), "Content Structure Updated.", "contentstructure", "");
                    ServiceController.getInstance(getApplicationContext()).getService().sendNotificationAck(
                            payload.getNotificationId(),
                            AppConstants.RequestType.USER_SEND_NOTIFICATION_ACK,
                            MTFcmListnerService.this);
                    break;
                case USER_LECTURE_SCHEDULE_DETAILS:
                    showNotification(getApplicationContext(), "Lecture Scheduled Updated.", "lecture", "");
                    ServiceController.getInstance(getApplicationContext()).getService().sendNotificationAck(
                            payload.getNotificationId(),
                            AppConstants.RequestType.USER_SEND_NOTIFICATION_ACK,
                            MTFcmListnerService.this);
                    break;
                case USER_TEST_ACTIVATION_DETAILS:
                    // Each row is a String[] with the test flag at index 1, the solution flag at
                    // index 2 and the subject name at index 4, so a row needs at least five
                    // elements. Only "r", ignoring case, counts as activated.
                    ArrayList<String[]> gTestActivationDetails = (ArrayList<String[]>) result;
                    int iActivatedTestCount = 0;
                    int iActivatedSolutionCount = 0;
                    StringBuilder strSubjectNames = new StringBuilder();
                    String testTitle = "", testSolutionTitle = "", allTitles = "";

                    // An empty list shows nothing and sends no acknowledgement.
                    if (gTestActivationDetails.size() > 0) {
                        for (int i = 0; i < gTestActivationDetails.size(); i++) {
                            String[] testDetails = gTestActivationDetails.get(i);
                            String IsTestActive = testDetails[1];
                            String IsTestSolutionActive = testDetails[2];
                            String subjectname = testDetails[4];
                            // Duplicates are detected by substring, so a subject whose name
                            // appears inside an already listed name is skipped: "Math" after
                            // "Mathematics" is not added.
                            if (!strSubjectNames.toString().contains(subjectname)) {
                                strSubjectNames.append(testDetails[4]);
                                strSubjectNames.append(", ");
                            }

                            if (IsTestActive.equalsIgnoreCase("r")) {
                                iActivatedTestCount++;
                            }
                            if (IsTestSolutionActive.equalsIgnoreCase("r")) {
                                iActivatedSolutionCount++;
                            }

                        }
                        // One test gives "1 Test" and three give "3 Tests". The singular solution
                        // form keeps a trailing space, so both counts at 1 give "1 Test & 1
                        // Solution  Activated".
                        if (iActivatedTestCount > 0) {
                            if (iActivatedTestCount == 1) {
                                testTitle = iActivatedTestCount + " Test";
                            } else {
                                testTitle = iActivatedTestCount + " Tests";
                            }
                        }
                        if (iActivatedSolutionCount > 0) {
                            if (iActivatedSolutionCount == 1) {
                                testSolutionTitle = iActivatedSolutionCount + " Solution ";
                            } else {
                                testSolutionTitle = iActivatedSolutionCount + " Solutions";
                            }
                        }
                        // drop the trailing ", " after the last subject name
                        if ((iActivatedTestCount > 0) && (iActivatedSolutionCount > 0)) {
                            // Trimming "Physics, Chemistry, " gives 19 characters, and
                            // setLength(18) leaves "Physics, Chemistry". If no row is marked "r",
                            // none of the three branches runs, so the names keep their trailing
                            // separator and the title stays empty.
                            strSubjectNames.setLength(strSubjectNames.toString().trim().length() - 1);
                            allTitles = testTitle + " & " + testSolutionTitle + " Activated";
                        }
                        if (iActivatedTestCount > 0 && iActivatedSolutionCount == 0) {
                            strSubjectNames.setLength(strSubjectNames.toString().trim().length() - 1);
                            allTitles = testTitle + " Activated";
                        }
                        if (iActivatedTestCount == 0 && iActivatedSolutionCount > 0) {
                            strSubjectNames.setLength(strSubjectNames.toString().trim().length() - 1);
                            allTitles = testSolutionTitle + " Activated";
                        }
                        String finalTitle = "Your teacher has released Tests and Solutions of " + strSubjectNames.toString() + "\nHappy Learning!";
                        // The simple form is used because the title is built at run time and would
                        // not match an icon keyword.
                        showSimpleNotification(getApplicationContext(), finalTitle, allTitles, "");
                        ServiceController.getInstance(getApplicationContext()).getService().sendNotificationAck(
                                payload.getNotificationId(),
                                AppConstants.RequestType.USER_SEND_NOTIFICATION_ACK,
                                MTFcmListnerService.this);
                    }
                    break;
                case USER_TEST_DETAILS:
                    // Question details are requested only when the network is available and the
                    // list is non-empty. mTestListSize is set before the requests go out, so
                    // counting in onRequestStart starts from the total. No acknowledgement is sent
                    // here; it is sent once the count reaches zero.
                    ArrayList<TestDetail> gTestDetailList = (ArrayList<TestDetail>) result;
                    if (AppUtils.isNetworkAvailable(MTFcmListnerService.this)) {
                        if (gTestDetailList.size() > 0) {
                            mTestListSize = gTestDetailList.size();
                            for (int i = 0; i < gTestDetailList.size(); i++) {
                                // Each request carries the notification id and one test code; the
                                // replies arrive in onRequestStart as USER_TEST_QUESTION_DETAILS.
                                ServiceController.getInstance(getApplicationContext()).
                                        getService().
                                        getTestQuestionDetails(
                                                payload.getNotificationId(),
                                                gTestDetailList.get(i).getTestCode(),
                                                AppConstants.RequestType.USER_TEST_QUESTION_DETAILS,
                                                MTFcmListnerService.this);
                            }

                        }
                    }
                    break;
                case USER_BATCH_DETAILS:
                    showNotification(getApplicationContext(), "Batch Details Updated.", getResources().getString(AppStrings.custom_app_name), "");
                    ServiceController.getInstance(getApplicationContext()).getService().sendNotificationAck(
                            payload.getNotificationId(),
                            AppConstants.RequestType.USER_SEND_NOTIFICATION_ACK,
                            MTFcmListnerService.this);
                    break;
                case USER_INFO:
                    showNotification(getApplicationContext(), "User Details Updated.", getResources().getString(AppStrings.custom_app_name), "");
                    ServiceController.getInstance(getApplicationContext()).getService().sendNotificationAck(
                            payload.getNotificationId(),
                            AppConstants.RequestType.USER_SEND_NOTIFICATION_ACK,
                            MTFcmListnerService.this);
                    break;
                case USER_PRODUCT_DETAILS:
                    // Today's date is stored as day-month-year text ("dd-MM-yyyy") under the
                    // service-call check key before the notification is shown.
                    SharedPrefs.putString2("pref_key_check_date_for_service_call", (new SimpleDateFormat("dd-MM-yyyy")).format(new Date()), MTFcmListnerService.this);
                    showNotification(getApplicationContext(), "Product Details Updated.", getResources().getString(AppStrings.custom_app_name), "");
                    ServiceController.getInstance(getApplicationContext()).getService().sendNotificationAck(
                            payload.getNotificationId(),
                            AppConstants.RequestType.USER_SEND_NOTIFICATION_ACK,
                            MTFcmListnerService.this);
                    break;
                case CHAPTER_ACTIVATION:
                    // Locked chapters count as deactivated and the rest as activated; each entry
                    // is "Subject/Chapter, ", trimmed afterwards the same way as the subject list
                    // above.
                    ArrayList<Chapter> lstChapter = (ArrayList<Chapter>) result;
                    StringBuilder strDeactivatedContent = new StringBuilder();
                    StringBuilder strActivatedContent = new StringBuilder();
                    String strActiveContent = "";
                    String strDeactiveContent = "";
                    String strTitle = "";
                    int iDeactiveContent = 0;
                    int iActiveContent = 0;
                    // A null or empty list shows nothing and sends no acknowledgement.
                    if (lstChapter != null && lstChapter.size() > 0) {
                        for (int i = 0; i < lstChapter.size(); i++) {
                            if (lstChapter.get(i).isLock()) {
                                iDeactiveContent++;
                                strDeactivatedContent.append(lstChapter.get(i).getSubjectDisplayName() + "/" + lstChapter.get(i).getChapterDisplayName() + ", ");
                            } else {
                                iActiveContent++;
                                strActivatedContent.append(lstChapter.get(i).getSubjectDisplayName() + "/" + lstChapter.get(i).getChapterDisplayName() + ", ");
                            }
                        }
                        if (iDeactiveContent > 0) {
                            strDeactivatedContent.setLength(strDeactivatedContent.toString().trim().length() - 1);
                            strDeactiveContent = "Chapter Deactivated: " + strDeactivatedContent.toString();
                        }
                        if (iActiveContent > 0) {
                            strActivatedContent.setLength(strActivatedContent.toString().trim().length() - 1);
                            strActiveContent = "Chapter Activated: " + strActivatedContent.toString();
                        }
                        strTitle = getResources().getString(AppStrings.custom_app_name) + " Content Activated/Deactivated";
                        // Deactivated content is listed before activated content; every branch
                        // opens with the same sentence and ends with "Happy Learning!".
                        if (!strDeactiveContent.isEmpty()) {
                            if (!strActiveContent.isEmpty()) {
                                strDeactiveContent = "Your teacher has activated following content:\n" + strDeactiveContent + "\n" + strActiveContent + "\n" + "Happy Learning!";
                                showSimpleNotification(getApplicationContext(), strDeactiveContent, strTitle, "");
                            } else {
                                strDeactiveContent = "Your teacher has activated following content:\n" + strDeactiveContent + "\n" + "Happy Learning!";
                                showSimpleNotification(getApplicationContext(), strDeactiveContent, strTitle, "");
                            }
                        } else {
                            if (!strActiveContent.isEmpty()) {
                                strActiveContent = "Your teacher has activated following content:\n" + strActiveContent + "\n" + "Happy Learning!";
                                showSimpleNotification(getApplicationContext(), strActiveContent, strTitle, "");
                            }
                        }
                        // Sent whenever the list is non-empty, after whichever summary was shown.
                        ServiceController.getInstance(getApplicationContext()).getService().sendNotificationAck(
                                payload.getNotificationId(),
                                AppConstants.RequestType.USER_SEND_NOTIFICATION_ACK,
                                MTFcmListnerService.this);
                    }
                    break;
                case DATABASE_VERSION_UPDATE:
                    // The same date key as USER_PRODUCT_DETAILS is written, so both paths leave
                    // the same stored check date.
                    SharedPrefs.putString2("pref_key_check_date_for_service_call", (new SimpleDateFormat("dd-MM-yyyy")).format(new Date()), MTFcmListnerService.this);
                    showNotification(getApplicationContext(), "Product content(s) Changed.", getResources().getString(AppStrings.custom_app_name), "");
                    ServiceController.getInstance(getApplicationContext()).getService().sendNotificationAck(
                            payload.getNotificationId(),
                            AppConstants.RequestType.USER_SEND_NOTIFICATION_ACK,
                            MTFcmListnerService.this);
                    break;
            }
        }

    }

    /**
     * A raw AsyncTask that downloads the picture in the background and posts the big-picture
     * notification on the main thread; the URL comes from a field, not from the execute arguments.
     */
    public class ImageNotificationTask extends AsyncTask {

        private String mAllMessage, message, imageUrl;
        private Context mContext;
        private String mTitle;

        public ImageNotificationTask(Context context, String title,
                                     String allMessage, String message, String bigImageString) {
            mContext = context;
            mAllMessage = allMessage;
            this.message = message;
            this.imageUrl = bigImageString;
            this.mTitle = title;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadImage((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            buildBigPictureNotification((Bitmap) o);
        }

        /**
         * The params are ignored and imageUrl is used. Any exception, such as a bad URL or a
         * failed connection, is printed and gives null. The stream is closed in the inner finally
         * and the connection is disconnected in the outer one. decodeStream also returns null for
         * data it cannot decode.
         */
        protected Bitmap downloadImage(String... params) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(imageUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();

                InputStream in = conn.getInputStream();
                try {
                    Bitmap out = BitmapFactory.decodeStream(in);
                    return out;
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        protected void buildBigPictureNotification(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            Intent intent;
            // mAllMessage holds the deep link built in onMessageReceived; when it is empty,
            // tapping opens the launcher activity.
            if (TextUtils.isEmpty(mAllMessage)) {
                intent = mContext.getPackageManager()
                        .getLaunchIntentForPackage(mContext.getPackageName());
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAllMessage));
            }
            // The small and large icons are always the launcher ones; the downloaded bitmap
            // appears only in the expanded big-picture view.
            int notificationIcon = AppDrawables.notification_launcher;
            Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
                    AppIcons.ic_launcher_robomate);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 100 keeps this PendingIntent apart from the text notifications' code 0.
            // FLAG_ONE_SHOT lets it fire once; FLAG_IMMUTABLE, as Android 12 and later require.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                    100,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager =
                    (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

            // Uses the framework Notification.Builder rather than the compat builder used for text
            // notifications, and sets no sound.
            Notification notif = new Notification.Builder(mContext)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(mTitle)
                    .setContentText(message)
                    .setSmallIcon(notificationIcon)
                    .setLargeIcon(icon)
                    .setStyle(new Notification.BigPictureStyle()
                            .bigPicture(bitmap))
                    .build();

            // Auto-cancel is set through the flags field after build, since the builder call does
            // not set it.
            notif.flags |= Notification.FLAG_AUTO_CANCEL;
            // Id 1 keeps the picture notification apart from the text ones at id 0, and each new
            // picture notification replaces the last one.
            notificationManager.notify(1, notif);
        }
    }
}
