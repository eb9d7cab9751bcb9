/*
 * Runs a sign-up screen that collects name, email, password, mobile number and an optional promo
 * code, verifies the mobile number with a one-time code, and then registers and logs in the user
 * before opening the category list. Verification and sign-in run as a chain of asynchronous
 * service calls that all report back to onRequestStart and onRequestEnd, where each reply type
 * starts the next call: device registration, device-key authentication, OTP generation, OTP
 * verification, registration, username/password login, user info and course list. A code can also
 * arrive through onValue, which is registered with CourseDataStore in onCreate. The callbacks
 * share state in mOTPNumber, mCountryCode, the OTP dialog, its timer and the SMS receiver. A
 * launch link carrying a JSON payload can open a video, a store page or a notification dialog, and
 * many user steps also push analytics events to CleverTap and AppsFlyer.
 */
package com.quanenia.draberen;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.StringCallback;
import com.quanenia.data.db.CourseDataStore;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.DeviceInfo;
import com.quanenia.model.Notification2;
import com.quanenia.model.StudentProfile;
import com.quanenia.api.response.AuthResponse;
import com.quanenia.api.response.RegisterResponse;
import com.quanenia.landing.OfflineSyncParser;
import com.quanenia.draberen.broadcastreceivers.SMSReceiver;
import com.quanenia.draberen.circularslider.NotificationDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lorritra.WebViewActivity;
import lorritra.listener.ItemCallback;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.MTVideoPlayer;
import lorritra.lorritra.SharedPrefs;
import lorritra.lorritra.TextDrawable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, service-request listener and OTP callback target. Every button
 * tap, network reply and delivered code therefore lands in a method of this one class, and is told
 * apart by view identity or by request type.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, StringCallback, RequestListener, ItemCallback{

    TextView headerText, tapToPromoText, poweredByText, bottomText, versionText, alreadyRegisteredText;
    RelativeLayout mainContainer;
    LinearLayout dataContainer;
    EditText firstNameInput,
            lastNameInput,
            emailInput,
            passwordInput,
            mobileInput,
            promoCodeInput,fullNameInput;

    TextInputLayout mobileLayout;
    Button submitButton;
    /**
     * Non-null only while registered. It is registered with the OTP dialog and set to null at
     * every unregister, so close, verification and onDestroy each unregister it at most once.
     */
    SMSReceiver smsReceiver;
    IntentFilter smsIntentFilter;
    ImageView logoImage;
    private Button mBtnGenerateOTP;
    private Button mBtnReSendOTP;
    private Button mBtnVerifyOTP;
    private EditText mEdtVeifyOTP;
    private TextView mTvClose;
    private TextView mTvShowTime;

    private OfflineSyncParser mLandingPageHelper;
    /**
     * Either "91" or empty once setupScreenOrientation has run. It is put in front of the mobile
     * number sent for OTP generation and registration.
     */
    private String mCountryCode;
    private TextView mTvResendHelpText;
    private boolean mToggleEditText = true;
    /**
     * Built on the first USER_GENERATE_OTP reply and reused on resends. It is set back to null
     * whenever it is dismissed, so the next OTP reply rebuilds it and reassigns the dialog view
     * fields above.
     */
    private Dialog mOTPDialog = null;
    /**
     * Empty until a code is known. setupScreenOrientation sets it to "0" when the country code is
     * not 91, and it later holds the verified code from the server reply or from onValue. The
     * submit button skips verification only when the value is neither empty nor "0".
     */
    private String mOTPNumber = "";
    /**
     * Running countdown of the OTP dialog, or null. cancelOtpCountdown cancels it and clears the
     * field.
     */
    CountDownTimer otpTimer = null;
    /**
     * Email prefilled from preferences in bindViews. The analytics events compare the trimmed
     * email field with it to report Email_id_modified.
     */
    String defaultEmail = "";
    /**
     * Set once the terms link in the bottom note is tapped, and reported as Terms_clicked in the
     * sign-up analytics.
     */
    private boolean mIsTermsClicked=false;

    /**
     * Order matters here. setupScreenOrientation sets mCountryCode and mOTPNumber before bindViews
     * reads them to choose the mobile hint. bindViews must assign every view before the animation,
     * listeners, fonts and button styles use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones and tablets both get the mobile layout. Only other devices get activity_register,
        // which matches the landscape lock chosen in setupScreenOrientation.
        if (AppUtils.isPhone(this)) {
            setContentView(AppResources.ResLayout.activity_register_mobile);
        } else {
            if (AppUtils.isTablet(this)) {
                setContentView(AppResources.ResLayout.activity_register_mobile);
            } else {
                setContentView(AppResources.ResLayout.activity_register);
            }
        }
        // Keeps the soft keyboard closed when the screen opens, even though the form is full of
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setupScreenOrientation();
        bindViews();
        playEntryAnimation();
        setClickListeners();
        applyFonts();
        setupButtonStyles();
        // Lets a code delivered to CourseDataStore reach onValue. The listener is cleared again in
        // onValue and in onDestroy.
        CourseDataStore.getInstance(this).addOtpListener(this);
        requestMissingPermissions();
        handleDeepLink();
    }

    /**
     * Collects each of the eight permissions that is not yet granted and asks for all of them in
     * one system request under code 1002. When every permission is already granted, no request is
     * made.
     */
    private void requestMissingPermissions() {
        int hasAccountsPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
        int hasStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int haShmsPermission =  ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        int hasPhoneStatePermission =  ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int hasFinePermission =  ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int hasCoarsePermission =  ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int hasCallPermission =  ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int hasCameraPermission =  ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> permissions = new ArrayList<String>();

        if (hasAccountsPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.GET_ACCOUNTS);
        }

        if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (haShmsPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_SMS);
        }
        if (hasPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (hasFinePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (hasCoarsePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CALL_PHONE);
        }
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1002);
        }
    }

    /**
     * Results for request code 1002 are dropped without any action, so the screen behaves the same
     * whether the permissions are granted or denied. Any other request code is passed to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1002:
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Tears down what the OTP flow may have left running: the progress dialog, the countdown and
     * the OTP listener. The null check matters because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered. smsReceiver is null whenever
     * it has already been unregistered.
     */
    @Override
    protected void onDestroy() {
        AppUtils.hideProgress();
        cancelOtpCountdown();
        CourseDataStore.getInstance(this).clearOtpListeners();
        super.onDestroy();
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * Reads the JSON in the launch URI's "data" query parameter and acts on its Feature number. 1
     * plays URL as given, 4 and 5 go to handleStoreAction, 6 resolves URL through playVideoUrl
     * first, and 7 shows a notification dialog. A missing key keeps its default, so a payload
     * without Feature (id 0) or with any other number does nothing. Every parsing or launch
     * exception is swallowed and is printed only when the debug flag is set.
     */
    private void handleDeepLink() {
        Uri data = this.getIntent().getData();

        if (null != data) {
            String queryParameter = "";
            String virtualUrl = "";
            String courseCode = "";
            String productCode = "";
            try {
                queryParameter = data.getQueryParameter("data");
                JSONObject jsonObject = new JSONObject(queryParameter);
                int notificationFeatureId = 0;
                if (AppUtils.hasValue(jsonObject, "Feature"))
                    notificationFeatureId = jsonObject.getInt("Feature");

                if (AppUtils.hasValue(jsonObject, "URL"))
                    virtualUrl = jsonObject.getString("URL");

                if (AppUtils.hasValue(jsonObject, "CourseCode"))
                    courseCode = jsonObject.getString("CourseCode");

                if (AppUtils.hasValue(jsonObject, "ProductCode"))
                    productCode = jsonObject.getString("ProductCode");

                switch (notificationFeatureId) {
                    case 1:
                        Intent videoPlayIntent = new Intent(this, MTVideoPlayer.class);
                        Bundle b = new Bundle();
                        b.putBoolean("isOriantationLocked", false);
                        b.putString("videopath", virtualUrl);
                        b.putBoolean("isPlaying", true);
                        b.putBoolean("isOnline", true);
                        videoPlayIntent.putExtras(b);
                        // SINGLE_TOP reuses an MTVideoPlayer that is already on top instead of
                        // stacking a second one.
                        videoPlayIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(videoPlayIntent);
                        break;
                    case 4:
                        // Features 4 and 5 share one handler, which tells them apart by the action
                        // value it is passed.
                        handleStoreAction(notificationFeatureId,virtualUrl,courseCode,productCode);
                        break;
                    case 5:
                        handleStoreAction(notificationFeatureId,virtualUrl,courseCode,productCode);
                        break;
                    case 6:
                        // Unlike case 1, the URL is not played as given. It is sent to the content
                        // service, and the address that comes back is played.
                        playVideoUrl(virtualUrl);
                        break;
                    case 7:
                        // queryParameter is the same JSON string parsed above. parseMessageList
                        // parses it again for the MessageList part. A null result, from a missing
                        // list or no messages, shows no dialog.
                        if (!queryParameter.isEmpty()) {
                            String[] messageStrings = parseMessageList(queryParameter);
                            if (messageStrings != null) {
                                NotificationDialog dialog = new NotificationDialog(RegisterActivity.this, AppResources.ResStyle.CustomDialogTheme);
                                dialog.setupNotification(messageStrings);
                                dialog.setCancelable(true);
                                dialog.show();
                            }
                        }
                        break;
                }
            } catch (Exception ex) {
                if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled))
                    ex.printStackTrace();
            }
        }
    }

    /**
     * Turns MessageList.Message into one string per message in the form Text@Image@Link, with NA
     * for any missing key. For example, {"Text":"Hi","Link":"v1"} becomes Hi@NA@v1. Returns null
     * when the array is empty or when any JSON step throws, for example when the MessageList
     * object is absent.
     */
    private String[] parseMessageList(String queryParameter) {
        String[] messageStrings = null;
        try {

            JSONObject jsonObject = new JSONObject(queryParameter);
            JSONArray messageList = jsonObject.getJSONObject("MessageList").getJSONArray("Message");
            if (messageList != null && messageList.length() > 0) {
                messageStrings = new String[messageList.length()];
                for (int i = 0; i < messageList.length(); i++) {
                    JSONObject message = messageList.getJSONObject(i);
                    String notificationText = "NA", image = "NA", videoUrl = "NA";
                    if (message.has("Text"))
                        notificationText = message.getString("Text");

                    if (message.has("Image"))
                        image = message.getString("Image");

                    if (message.has("Link"))
                        videoUrl = message.getString("Link");

                    messageStrings[i] = notificationText + "@" + image + "@" + videoUrl;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageStrings;
    }

    /**
     * Needs a network connection and returns silently when offline. It first authenticates with
     * the credentials stored at registration. Only in that call's success callback does it request
     * the store board courses for the saved course code, so the two requests run strictly in
     * order. Both end callbacks hide the progress dialog, and so does the inner success callback.
     */
    private void handleStoreAction(final int action, final String virtualUrl, final String _courseCode, final String _productCode) {
        if (AppUtils.isNetworkAvailable(this)) {

            String username = SharedPrefs.getString2("pref_key_user_name", "", this);
            String password = SharedPrefs.getString2("pref_key_user_password", "", this);

            AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.please_wait), this);

            ServiceController.getInstance(this).getService().authenticateUser(username, password, AppConstants.RequestType.USER_AUTHENTICATION_TOKEN_GENERATION, new RequestListener() {
                @Override
                public void onRequestStart(RequestInfo request) {
                    ServiceController.getInstance(RegisterActivity.this).getService().getStoreBoardCourses(SharedPrefs.getString2("pref_uservo_productvo_coursecode", "", RegisterActivity.this), "Android", AppConstants.RequestType.APP_STORE_BOARD_COURSES_LIST, new RequestListener() {
                        @Override
                        public void onRequestStart(RequestInfo request) {
                            AppUtils.hideProgress();
                            // The reply carried in getUrl() is cached under pref_key_store_borads
                            // for both actions before they split.
                            SharedPrefs.putString2("pref_key_store_borads", request.getUrl(), RegisterActivity.this);
                            if (action == 4) {
                                HashMap<String, Object> notificationClicked = new HashMap<>();
                                notificationClicked.put("Action_performed", "online_store_notification");
                                AppUtils.trackEvent(RegisterActivity.this, notificationClicked, "General_Action");

                                Intent i = new Intent(RegisterActivity.this, WebViewActivity.class);
                                String userToken = SharedPrefs.getString2("pref_key_user_token", "", RegisterActivity.this);
                                String appId = getResources().getString(AppResources.ResString.app_id);

                                // The URL template comes from preferences, or from a string
                                // resource when none is stored. It is filled by position with
                                // token, course code, product code and app id, so any template
                                // must take those four arguments in that order.
                                String storeUrl = String.format(SharedPrefs.getString2("pref_dynamic_test_url",
                                        getResources().getString(AppResources.ResString.dynamic_test_url),
                                        RegisterActivity.this), userToken, _courseCode, _productCode, appId);

                                i.putExtra("url", storeUrl);
                                i.putExtra("isbackEnabled", false);
                                i.putExtra("statusbartype", "D");
                                i.putExtra("showHome", false);
                                i.putExtra("showLoader", true);
                                i.putExtra("showHeader", "");
                                startActivity(i);
                                if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled))
                                    Log.d("StoreUrl", storeUrl);
                            } else {
                                // Action 5 only records the event and opens no screen.
                                HashMap<String, Object> notificationClicked = new HashMap<>();
                                notificationClicked.put("Action_performed", "native_store_notification");
                                AppUtils.trackEvent(RegisterActivity.this, notificationClicked, "General_Action");
                            }
                        }

                        @Override
                        public void onRequestEnd(RequestInfo request) {
                            AppUtils.hideProgress();
                        }
                    });

                }

                @Override
                public void onRequestEnd(RequestInfo request) {
                    AppUtils.hideProgress();
                }
            });
        }
    }

    /**
     * Follows the same two-step pattern as handleStoreAction. It authenticates with the stored
     * credentials, then in the success callback resolves virtualUrl through the content service.
     * The address returned in getUrl() is played in MTVideoPlayer with the same extras as the
     * direct case in handleDeepLink. Nothing happens when offline.
     */
    private void playVideoUrl(final String virtualUrl) {
        if (AppUtils.isNetworkAvailable(this)) {

            String username = SharedPrefs.getString2("pref_key_user_name", "", this);
            String password = SharedPrefs.getString2("pref_key_user_password", "", this);

            AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.please_wait), this);

            ServiceController.getInstance(this).getService().authenticateUser(username, password, AppConstants.RequestType.USER_AUTHENTICATION_TOKEN_GENERATION, new RequestListener() {
                @Override
                public void onRequestStart(RequestInfo request) {
                    ServiceController.getInstance(RegisterActivity.this).getService().getContentUrl(virtualUrl, "", AppConstants.RequestType.USER_ACCESS_CONTENT_URL_EXTERNAL, new RequestListener() {
                        @Override
                        public void onRequestStart(RequestInfo request) {
                            AppUtils.hideProgress();
                            String youtubeUrl = request.getUrl();
                            Intent videoPlayIntent = new Intent(RegisterActivity.this, MTVideoPlayer.class);
                            Bundle b = new Bundle();
                            b.putBoolean("isOriantationLocked", false);
                            b.putString("videopath", youtubeUrl);
                            b.putBoolean("isPlaying", true);
                            b.putBoolean("isOnline", true);
                            videoPlayIntent.putExtras(b);
                            videoPlayIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(videoPlayIntent);
                        }

                        @Override
                        public void onRequestEnd(RequestInfo request) {
                            AppUtils.hideProgress();
                        }
                    });
                }

                @Override
                public void onRequestEnd(RequestInfo request) {
                    AppUtils.hideProgress();
                }
            });
        }
    }


    /**
     * super.onBackPressed() starts finishing the activity first, and the tracking below still
     * reads the form fields as they stand. The event is tagged Progress dropout. Nothing is sent
     * without a network connection, and CleverTap configuration exceptions are swallowed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(AppUtils.isNetworkAvailable(this)) {
            try {
                CleverTapAPI clevertap = CleverTapAPI.getInstance(getApplicationContext());
                if (getResources().getBoolean(com.quanenia.data.AppResources.ResBool.is_debug_enabled)) {
                    CleverTapAPI.setDebugLevel(1277182231);
                }
                clevertap.enableDeviceNetworkInfoReporting(true);
                HashMap<String, Object> signUp = new HashMap<String, Object>();
                signUp.put("UniqueID", AppUtils.getUniqueId(this));
                signUp.put("DeviceType", "ANDROID");
                signUp.put("First_Name", fullNameInput.getText().toString().trim());
                signUp.put("Last_Name", lastNameInput.getText().toString().trim());
                signUp.put("Email_id", emailInput.getText().toString().trim());
                // Email_id_modified is true when the trimmed field differs from the prefilled
                // defaultEmail, so trailing spaces alone do not count as a change.
                if (defaultEmail.equals(emailInput.getText().toString().trim())) {
                    signUp.put("Email_id_modified", false);
                } else {
                    signUp.put("Email_id_modified", true);
                }
                signUp.put("Country_Code", mCountryCode);
                signUp.put("Mobile_no", mobileInput.getText().toString().trim());
                signUp.put("Promo_code", promoCodeInput.getText().toString().trim());

                // mOTPNumber is non-empty both after verification and when it holds the "0" set
                // for countries other than 91, so both cases report Yes.
                if (mOTPNumber.isEmpty()) {
                    signUp.put("OTP_verified", "No");
                } else {
                    signUp.put("OTP_verified", "Yes");
                }
                if (!mIsTermsClicked) {
                    signUp.put("Terms_clicked", "No");
                } else {
                    signUp.put("Terms_clicked", "Yes");
                }
                signUp.put("Progress ", "dropout");
                signUp.put("AppName", getResources().getString(AppResources.ResString.app_name));
                // The event is pushed under the same Signup_Success name as a real success. The
                // Progress value is what tells dropout, success and fail apart.
                clevertap.event.push("Signup_Success", signUp);
                AppsFlyerLib appsFlyerInstance = AppsFlyerLib.getInstance();
                appsFlyerInstance.trackEvent(getApplicationContext(), getResources().getString(AppResources.ResString.apps_flyer_registration), signUp);
            } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException | com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied e) {
            }
        }
    }

    /**
     * The radii array gives an x and a y radius for each of the four corners. Eight values of 12
     * therefore give every corner the same rounding.
     */
    private void setupButtonStyles() {
        AppUtils.setSelectorBackground(this, submitButton, 1, AppResources.ResColor.transparent_bg, AppResources.ResColor.register_button_pressed_color, AppResources.ResColor.register_button_color, AppResources.ResColor.register_button_color, 10);
        dataContainer.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{12,12,12,12,12,12,12,12}, 1, Color.WHITE));
    }

    /**
     * Besides setting the orientation, this fixes the country rule the rest of the screen relies
     * on. A device country code of 91 is kept; any other code becomes empty and mOTPNumber is set
     * to "0". bindViews reads that "0" to pick the mobile hint, and the empty code means the
     * numbers sent to the server are the bare mobile input.
     */
    private void setupScreenOrientation() {
        if (AppUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (AppUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        mCountryCode = AppUtils.getCountryCode(this);
        if (!mCountryCode.equalsIgnoreCase("91")) {
            mCountryCode = "";
            mOTPNumber = "0";
        }

        // The status bar colour is set only on API 21 and up, where Window.setStatusBarColor
        // exists. The translucent flag is cleared and the system-bar flag added so the colour
        // shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(AppResources.ResColor.splash_statusbar));
        }
    }

    /**
     * Must run after bindViews, because every view styled here is assigned there. The submit and
     * OTP buttons get the bold face and the other views get the regular face.
     */
    private void applyFonts() {
        AppUtils.applyFont(this, headerText, getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(this, firstNameInput, getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(this, lastNameInput, getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(this, emailInput, getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(this, passwordInput, getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(this, mobileInput, getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(this, bottomText, getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(this, tapToPromoText, getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(this, submitButton, getString(AppResources.ResString.opensans_bold_3));

        AppUtils.applyFont(this, mBtnGenerateOTP, getString(AppResources.ResString.opensans_bold_3));
    }

    /**
     * Assigns every form view, prefills email and mobile from preferences, and sets the derived
     * texts. It reads mOTPNumber and mCountryCode, so setupScreenOrientation must already have
     * run.
     */
    private void bindViews() {
        mLandingPageHelper = new OfflineSyncParser();
        mainContainer = (RelativeLayout) findViewById(AppResources.ResId.mainContainer);
        firstNameInput = (EditText) findViewById(AppResources.ResId.edtFirstName);

        lastNameInput = (EditText) findViewById(AppResources.ResId.edtLastName);

        emailInput = (EditText) findViewById(AppResources.ResId.edtEmailId);
        logoImage = (ImageView) findViewById(AppResources.ResId.img_registerrobologo);
        // Kept in a field, not only shown, so the analytics can later tell whether the user edited
        // it.
        defaultEmail = SharedPrefs.getString2("pref_key_udefault_email_id", "", this);
        emailInput.setText(defaultEmail);
        passwordInput = (EditText) findViewById(AppResources.ResId.edtPassword);
        mobileInput = (EditText) findViewById(AppResources.ResId.edtMobileNo);
        mobileLayout = (TextInputLayout) findViewById(AppResources.ResId.mobilenolayout);
        fullNameInput = (EditText) findViewById(AppResources.ResId.edtFullName);
        mobileInput.setText(SharedPrefs.getString2("pref_key_udefault_mobile_id", "", this));
        promoCodeInput = (EditText) findViewById(AppResources.ResId.edtPromoCode);
        submitButton = (Button) findViewById(AppResources.ResId.btnsubmit);
        bottomText = (TextView) findViewById(AppResources.ResId.txtBottom);
        versionText = (TextView) findViewById(AppResources.ResId.reg_version_name);
        versionText.setText("Version: " + AppUtils.getAppVersion(this));
        alreadyRegisteredText = (TextView) findViewById(AppResources.ResId.txt_already_register);
        alreadyRegisteredText.setText(Html.fromHtml("<u>" + getResources().getString(AppResources.ResString.reg_already_register) + "</u>"));

        SpannableString spannableBottomText = new SpannableString(getResources().getString(AppResources.ResString.reg_bottom_note));
        // Makes characters 56 up to, but not including, 76 of the bottom note clickable. The link
        // therefore depends on the string resource having the terms text at exactly those offsets.
        // A string shorter than 76 characters makes setSpan throw IndexOutOfBoundsException.
        spannableBottomText.setSpan(new TermsSpan(getResources().getString(AppResources.ResString.reg_bottom_note)), 56, 76, 0);
        bottomText.setText(spannableBottomText);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        bottomText.setMovementMethod(LinkMovementMethod.getInstance());

        mBtnGenerateOTP = (Button) findViewById(AppResources.ResId.verify_mobile_no_btn);
        TextView tvCountryCode = (TextView) findViewById(AppResources.ResId.country_code);
        // Shows "+91" for country code 91 and a bare "+" otherwise, because mCountryCode is then
        // empty.
        tvCountryCode.setText("+" + mCountryCode);
        AppUtils.applyFont(this, tvCountryCode, getString(AppResources.ResString.opensans_bold_3));

        poweredByText = (TextView) findViewById(AppResources.ResId.txtPoweredBy);
        AppUtils.setIconText(this, poweredByText, "\u01a8", this.getResources().getColor(AppResources.ResColor.white), 0, -1);
        headerText = (TextView) findViewById(AppResources.ResId.txtHeader);
        headerText.setText(String.format(getResources().getString(AppResources.ResString.reg_header_note), getResources().getString(AppResources.ResString.custom_app_name)));
        tapToPromoText = (TextView) findViewById(AppResources.ResId.txt_tap_to_promocode);
        dataContainer = (LinearLayout) findViewById(AppResources.ResId.reg_data_container);

        // The "0" marker means a country other than 91, and the field keeps a floating "Mobile"
        // label. Otherwise the "+91" prefix is drawn inside the field as a left drawable and the
        // label moves to the inner hint. The padding is the prefix length times 20, so "+91" gives
        // 60.
        if (mOTPNumber.equalsIgnoreCase("0")) {
            mobileLayout.setHint("Mobile");
        } else {
            mobileLayout.setHint("");
            String input = ("+" + mCountryCode);
            mobileInput.setCompoundDrawablesWithIntrinsicBounds(new TextDrawable(input), null, null, null);
            mobileInput.setCompoundDrawablePadding(input.length() * 20);
            mobileInput.setHint("Mobile");
        }


        AppUtils.configureEditText(firstNameInput, this);
        AppUtils.configureEditText(lastNameInput, this);
        AppUtils.configureEditText(emailInput, this);
        AppUtils.configureEditText(passwordInput, this);
        AppUtils.configureEditText(mobileInput, this);
        AppUtils.configureEditText(promoCodeInput, this);
        AppUtils.configureEditText(fullNameInput, this);
    }

    /**
     * Only the four views on the main form are wired here. The OTP dialog's resend, verify and
     * close views are wired when that dialog is built, and all of them route to onClick.
     */
    private void setClickListeners() {
        submitButton.setOnClickListener(this);

        mBtnGenerateOTP.setOnClickListener(this);

        tapToPromoText.setOnClickListener(this);

        alreadyRegisteredText.setOnClickListener(this);
    }

    /**
     * mainContainer is made visible as the zoom starts, so any hidden state the layout gives it is
     * lifted only when the animation begins.
     */
    private void playEntryAnimation() {
        Animation zoomInAnim = AnimationUtils.loadAnimation(this, AppResources.ResAnim.zoom_in);
        zoomInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mainContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mainContainer.startAnimation(zoomInAnim);
    }

    /**
     * Branches on view identity. The resend, verify and close branches can only match after the
     * OTP dialog is built, because those fields are null until then.
     */
    @Override
    public void onClick(View v) {
        // Going back to login records a dropout event, as onBackPressed does, when online, and
        // then finishes with a slide transition.
        if (v == alreadyRegisteredText) {
            if(AppUtils.isNetworkAvailable(this)) {
                try {
                    CleverTapAPI clevertap = CleverTapAPI.getInstance(getApplicationContext());
                    if (getResources().getBoolean(com.quanenia.data.AppResources.ResBool.is_debug_enabled)) {
                        CleverTapAPI.setDebugLevel(1277182231);
                    }
                    clevertap.enableDeviceNetworkInfoReporting(true);
                    HashMap<String, Object> signUp = new HashMap<String, Object>();
                    signUp.put("UniqueID", AppUtils.getUniqueId(this));
                    signUp.put("DeviceType", "ANDROID");
                    // First_Name is filled from the full name field, not from a separate
                    // first-name input.
                    signUp.put("First_Name", fullNameInput.getText().toString().trim());
                    signUp.put("Last_Name", lastNameInput.getText().toString().trim());
                    signUp.put("Email_id", emailInput.getText().toString().trim());
                    if (defaultEmail.equals(emailInput.getText().toString().trim())) {
                        signUp.put("Email_id_modified", false);
                    } else {
                        signUp.put("Email_id_modified", true);
                    }
                    signUp.put("Country_Code", mCountryCode);
                    signUp.put("Mobile_no", mobileInput.getText().toString().trim());
                    signUp.put("Promo_code", promoCodeInput.getText().toString().trim());

                    if (mOTPNumber.isEmpty()) {
                        signUp.put("OTP_verified", "No");
                    } else {
                        signUp.put("OTP_verified", "Yes");
                    }
                    if (!mIsTermsClicked) {
                        signUp.put("Terms_clicked", "No");
                    } else {
                        signUp.put("Terms_clicked", "Yes");
                    }
                    signUp.put("Progress ", "dropout");
                    signUp.put("AppName", getResources().getString(AppResources.ResString.app_name));
                    clevertap.event.push("Signup_Success", signUp);
                    AppsFlyerLib appsFlyerInstance = AppsFlyerLib.getInstance();
                    appsFlyerInstance.trackEvent(getApplicationContext(), getResources().getString(AppResources.ResString.apps_flyer_registration), signUp);
                } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException | com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied e) {
                }
            }
            finish();
            overridePendingTransition(AppResources.ResAnim.out_to_left, AppResources.ResAnim.out_to_right);
        } else if (v == submitButton) {

            // A real code is already held, which means the mobile number was verified earlier, so
            // registration is sent directly. An empty value or the "0" marker goes through
            // validation and the whole OTP chain.
            if (!mOTPNumber.isEmpty() && !mOTPNumber.equals("0")) {
                submitRegistration();

            } else {
                if (validateSignupForm()) {
                    if(AppUtils.isNetworkAvailable(this)) {
                        try {
                            CleverTapAPI clevertap = CleverTapAPI.getInstance(getApplicationContext());
                            if (getResources().getBoolean(com.quanenia.data.AppResources.ResBool.is_debug_enabled)) {
                                CleverTapAPI.setDebugLevel(1277182231);
                            }
                            clevertap.enableDeviceNetworkInfoReporting(true);
                            HashMap<String, Object> signUp = new HashMap<String, Object>();
                            signUp.put("UniqueID", AppUtils.getUniqueId(this));
                            signUp.put("DeviceType", "ANDROID");
                            signUp.put("First_Name", fullNameInput.getText().toString().trim());
                            signUp.put("Last_Name", lastNameInput.getText().toString().trim());
                            signUp.put("Email_id", emailInput.getText().toString().trim());
                            if (defaultEmail.equals(emailInput.getText().toString().trim())) {
                                signUp.put("Email_id_modified", false);
                            } else {
                                signUp.put("Email_id_modified", true);
                            }
                            signUp.put("Country_Code", mCountryCode);
                            signUp.put("Mobile_no", mobileInput.getText().toString().trim());
                            signUp.put("Promo_code", promoCodeInput.getText().toString().trim());
                            signUp.put("AppName", getResources().getString(com.quanenia.roboassessment.AppResources.Strings.app_name));
                            clevertap.event.push("Signup_Mobile_Initiated", signUp);
                            AppsFlyerLib appsFlyerInstance = AppsFlyerLib.getInstance();
                            appsFlyerInstance.trackEvent(getApplicationContext(), getResources().getString(AppResources.ResString.apps_flyer_registration), signUp);
                        } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException | com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied e) {
                        }
                        // Starts the chain of device registration, device-key authentication and
                        // OTP generation. Each following step is taken in onRequestStart.
                        registerDeviceWithServer();
                    } else {
                        AppUtils.showAlertDialog(mBtnVerifyOTP,this,getResources().getString(AppResources.ResString.al_no_internet_title),getResources().getString(AppResources.ResString.al_no_internet_msg),this);
                    }
                }
            }
        } else if (v == mBtnGenerateOTP) {
            // Unlike submit, this branch does not call validateSignupForm, so an OTP can be
            // requested with only the mobile field filled in.
            if(AppUtils.isNetworkAvailable(this)) {
                try {
                    CleverTapAPI clevertap = CleverTapAPI.getInstance(getApplicationContext());
                    if (getResources().getBoolean(com.quanenia.data.AppResources.ResBool.is_debug_enabled)) {
                        CleverTapAPI.setDebugLevel(1277182231);
                    }
                    clevertap.enableDeviceNetworkInfoReporting(true);
                    HashMap<String, Object> signUp = new HashMap<String, Object>();
                    signUp.put("UniqueID", AppUtils.getUniqueId(this));
                    signUp.put("DeviceType", "ANDROID");
                    signUp.put("First_Name", fullNameInput.getText().toString().trim());
                    signUp.put("Last_Name", lastNameInput.getText().toString().trim());
                    signUp.put("Email_id", emailInput.getText().toString().trim());
                    if (defaultEmail.equals(emailInput.getText().toString().trim())) {
                        signUp.put("Email_id_modified", false);
                    } else {
                        signUp.put("Email_id_modified", true);
                    }
                    signUp.put("Country_Code", mCountryCode);
                    signUp.put("Mobile_no", mobileInput.getText().toString().trim());
                    signUp.put("Promo_code", promoCodeInput.getText().toString().trim());
                    signUp.put("AppName", getResources().getString(com.quanenia.roboassessment.AppResources.Strings.app_name));
                    clevertap.event.push("Signup_Mobile_Initiated", signUp);
                    AppsFlyerLib appsFlyerInstance = AppsFlyerLib.getInstance();
                    appsFlyerInstance.trackEvent(getApplicationContext(), getResources().getString(AppResources.ResString.apps_flyer_registration), signUp);
                } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException | com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied e) {
                }
                registerDeviceWithServer();
            } else {
                AppUtils.showAlertDialog(mBtnVerifyOTP,this,getResources().getString(AppResources.ResString.al_no_internet_title),getResources().getString(AppResources.ResString.al_no_internet_msg),this);
            }
        } else if (v == mBtnReSendOTP) {
            // Resend restarts the whole chain from device registration rather than calling
            // generateOtp alone. The button is enabled only in the countdown's onFinish, so the
            // previous timer has already ended.
            if(AppUtils.isNetworkAvailable(this)) {
                registerDeviceWithServer();
            } else {
                AppUtils.showAlertDialog(mBtnVerifyOTP,this,getResources().getString(AppResources.ResString.al_no_internet_title),getResources().getString(AppResources.ResString.al_no_internet_msg),this);
            }
        } else if (v == mTvClose) {
            // Closing discards the dialog, its receiver and its timer. Because mOTPDialog is then
            // null, the next OTP reply builds a fresh dialog.
            if (mOTPDialog != null) {
                mOTPDialog.dismiss();
                mOTPDialog = null;
                if (smsReceiver != null) {
                    unregisterReceiver(smsReceiver);
                    smsReceiver = null;
                }
                cancelOtpCountdown();
            }
        } else if (v == mBtnVerifyOTP) {
            // Sends the typed code and the stored device key to verifyOtp. On success,
            // USER_VERIFY_OTP in onRequestStart stores the code and moves on to registration.
            AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.al_please_wait), this);
            final String deviceKey = SharedPrefs.getString2("pref_key_device_code", "", this);
            ServiceController.getInstance(this).getService().verifyOtp(mEdtVeifyOTP.getText().toString().trim(), deviceKey, AppConstants.RequestType.USER_VERIFY_OTP, this);
        } else if (v == tapToPromoText) {
            // Shows the promo field in place of its prompt, and the prompt does not come back.
            tapToPromoText.setVisibility(View.GONE);
            promoCodeInput.setVisibility(View.VISIBLE);
            promoCodeInput.setFocusable(true);
        }
    }

    /**
     * The Firebase token and the advertising id are fetched in doInBackground, because
     * AdvertisingIdClient.getAdvertisingIdInfo blocks and cannot run on the main thread. A value
     * that cannot be fetched stays an empty string, so registration still goes ahead without it.
     * onPostExecute fills DeviceInfo and calls registerDevice, whose reply arrives in
     * onRequestStart or onRequestEnd.
     */
    private void registerDeviceWithServer() {
        AsyncTask<Void, Void, String[]> deviceRegTask = new AsyncTask<Void, Void, String[]>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.al_please_wait), RegisterActivity.this);
            }

            @Override
            protected String[] doInBackground(Void... params) {
                String[] result = {"", ""};

                // Firebase push notification id
                String pushNotificationId = FirebaseInstanceId.getInstance().getToken();
                if (!TextUtils.isEmpty(pushNotificationId)) {
                    result[0] = pushNotificationId;
                }

                // Advertising id of the device
                try {
                    String advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(RegisterActivity.this).getId();
                    result[1] = advertisingId;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(String[] results) {
                // The push token is saved under pref_key_gcm_id and is also copied into DeviceInfo
                // below.
                SharedPrefs.putString2("pref_key_gcm_id", results[0], RegisterActivity.this);
                // DeviceInfo is filled one field at a time through getDeviceInfo. registerDevice
                // is then handed CourseDataStore's device info.
                getDeviceInfo().setUniqueId(AppUtils.getUniqueId(RegisterActivity.this));
                getDeviceInfo().setDeviceID(AppUtils.getDeviceId(RegisterActivity.this));
                getDeviceInfo().setGcmID(results[0]);
                getDeviceInfo().setDeviceOS(AppUtils.getOsVersion());
                getDeviceInfo().setModel(AppUtils.getModel());
                getDeviceInfo().setVersion(AppUtils.getAppVersion(RegisterActivity.this));
                getDeviceInfo().setScreenSize(AppUtils.getScreenSize(RegisterActivity.this));
                getDeviceInfo().setManufacturer(AppUtils.getManufacturer());
                getDeviceInfo().setDeviceBrand(AppUtils.getDeviceBrand());
                getDeviceInfo().setGoogleAdvertisingID(results[1]);
                ServiceController.getInstance(RegisterActivity.this).getService().registerDevice("", "", CourseDataStore.getInstance(RegisterActivity.this).getDeviceInfo(),
                        AppConstants.RequestType.USER_DEVICE_REGISTRATION, RegisterActivity.this);
            }
        };
        deviceRegTask.execute();
    }

    /**
     * Shortcut to the DeviceInfo held by the CourseDataStore singleton for this activity.
     */
    private DeviceInfo getDeviceInfo() {

        return CourseDataStore.getInstance(RegisterActivity.this).getDeviceInfo();
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, showing one toast and
     * focusing that field. For example, with both email and password blank, only the email message
     * appears. The full name is not trimmed, so spaces alone pass, and last name and promo code
     * are not checked.
     */
    private boolean validateSignupForm() {
        String fullName = fullNameInput.getText().toString();
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();

        boolean valid = false;
        if (fullName.equals("")) {
            AppUtils.showToast(this, getResources().getString(AppResources.ResString.alert_full_name_blank_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
            fullNameInput.requestFocus();
        } else if (email.equals("")) {
            AppUtils.showToast(this, getResources().getString(AppResources.ResString.alert_emailid_blank_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
            emailInput.requestFocus();
        } else if (!AppUtils.isValidEmail(email)) {
            AppUtils.showToast(this, getResources().getString(AppResources.ResString.alert_emailid_invalid_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
            emailInput.requestFocus();
        } else if (password.equals("")) {
            AppUtils.showToast(this, getResources().getString(AppResources.ResString.alert_password_blank_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
            passwordInput.requestFocus();
        } else if (mobile.equals("")) {
            AppUtils.showToast(this, getResources().getString(AppResources.ResString.alert_mobile_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
            mobileInput.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Success callback for every request this activity starts, switched on the request type
     * carried by the reply. Each case does one step and usually starts the next request with this
     * activity as the listener, so the chain moves forward one reply at a time. Types not listed
     * are ignored.
     */
    @Override
    public void onRequestStart(RequestInfo request) {
        switch (request.getListener()) {
            case USER_REGISTRATION:
                // Expects the service to hand back an AuthResponse for USER_REGISTRATION; any
                // other type makes this cast throw ClassCastException.
                AuthResponse authentication = (AuthResponse) request;
                // The credentials are stored so that later deep-link actions can authenticate with
                // them.
                SharedPrefs.putString2("pref_key_user_name", authentication.getUserName(), this);
                SharedPrefs.putString2("pref_key_user_password", authentication.getPassword(), this);

                // Here getUrl() carries the server's message text, which is shown as a toast.
                AppUtils.showToast(this, request.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
                if(AppUtils.isNetworkAvailable(this)) {
                    try {
                        CleverTapAPI clevertap = CleverTapAPI.getInstance(getApplicationContext());
                        if (getResources().getBoolean(com.quanenia.data.AppResources.ResBool.is_debug_enabled)) {
                            CleverTapAPI.setDebugLevel(1277182231);
                        }
                        clevertap.enableDeviceNetworkInfoReporting(true);


                        HashMap<String, Object> appSignUp = new HashMap<String, Object>();
                        appSignUp.put("UniqueID", AppUtils.getUniqueId(this));
                        appSignUp.put("DeviceType", "ANDROID");
                        appSignUp.put("First_Name", fullNameInput.getText().toString().trim());
                        appSignUp.put("Last_Name", lastNameInput.getText().toString().trim());
                        appSignUp.put("Email_id", emailInput.getText().toString().trim());
                        if (defaultEmail.equals(emailInput.getText().toString().trim())) {
                            appSignUp.put("Email_id_modified", false);
                        } else {
                            appSignUp.put("Email_id_modified", true);
                        }

                        appSignUp.put("Country_Code", mCountryCode);
                        appSignUp.put("Mobile_no", mobileInput.getText().toString().trim());

                        appSignUp.put("Promo_code", promoCodeInput.getText().toString().trim());

                        if (mOTPNumber.isEmpty()) {
                            appSignUp.put("OTP_verified", "No");
                        } else {
                            appSignUp.put("OTP_verified", "Yes");
                        }
                        if (!mIsTermsClicked) {
                            appSignUp.put("Terms_clicked", "No");
                        } else {
                            appSignUp.put("Terms_clicked", "Yes");
                        }
                        // Same event name as the dropout and fail events, told apart by Progress
                        // success.
                        appSignUp.put("Progress ", "success");
                        appSignUp.put("AppName", getResources().getString(com.quanenia.roboassessment.AppResources.Strings.app_name));
                        clevertap.event.push("Signup_Success", appSignUp);
                        AppsFlyerLib appsFlyerInstance = AppsFlyerLib.getInstance();
                        appsFlyerInstance.trackEvent(getApplicationContext(), getResources().getString(AppResources.ResString.apps_flyer_registration), appSignUp);
                    } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException | com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied e) {
                    }
                }

                // Registration is followed by a username/password login, whose reply continues at
                // USER_AUTHENTICATION_USERNAME_PASSWORD.
                ServiceController.getInstance(this).getService().authenticateUser(authentication.getUserName(),
                        authentication.getPassword(),
                        AppConstants.RequestType.USER_AUTHENTICATION_USERNAME_PASSWORD,
                        this);
                break;
            case USER_COURSE_LIST:
                // FetchTask saves the course data off the main thread and then opens the category
                // list, which ends the chain.
                new FetchTask(AppConstants.RequestType.USER_COURSE_LIST).execute(request.getUrl());
                break;
            case USER_AUTHENTICATION_USERNAME_PASSWORD:
                // This reply is read as a RegisterResponse. The credentials it returns overwrite
                // the ones just saved, and then user info is requested.
                RegisterResponse authenticationResponse = (RegisterResponse) request;
                SharedPrefs.putString2("pref_key_user_name", authenticationResponse.getUserName(), this);
                SharedPrefs.putString2("pref_key_user_password", authenticationResponse.getPassword(), this);
                ServiceController.getInstance(this).getService().getUserInfo("", (Notification2) null,
                        AppConstants.RequestType.USER_INFO, this);
                break;
            case USER_DEVICE_REGISTRATION:
                // The device code arrives in getUrl(). It is saved because the OTP generate and
                // verify calls both read it back from preferences.
                SharedPrefs.putString2("pref_key_device_code", request.getUrl(), this);
                ServiceController.getInstance(this).getService().authenticateDeviceKey("", request.getUrl(), AppConstants.RequestType.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY, RegisterActivity.this);
                break;
            case USER_GENERATE_OTP:
                // Builds the dialog only the first time. On a resend, the existing dialog, its
                // receiver and its fields are reused, and only the countdown and the button states
                // below are reset.
                AppUtils.hideProgress();
                if (mOTPDialog == null) {
                    mOTPDialog = new Dialog(this, AppResources.ResStyle.CustomDialogTheme);
                    mOTPDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (AppUtils.isPhone(this)) {
                        mOTPDialog.setContentView(AppResources.ResLayout.mobile_otp_validation_mobile);
                    } else {
                        mOTPDialog.setContentView(AppResources.ResLayout.mobile_otp_validation);
                    }
                    // The dialog cannot be cancelled, so the only way out is the close view, which
                    // stays disabled until the countdown drops under 30 seconds.
                    mOTPDialog.setCancelable(false);
                    mOTPDialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    mOTPDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                    AppUtils.applyFont(this, (TextView) mOTPDialog.findViewById(AppResources.ResId.tv_otp_title), getString(AppResources.ResString.opensans_regular_2));
                    AppUtils.applyFont(this, (TextView) mOTPDialog.findViewById(AppResources.ResId.tv_otp_header1), getString(AppResources.ResString.opensans_regular_2));
                    AppUtils.applyFont(this, (TextView) mOTPDialog.findViewById(AppResources.ResId.lbl_header2), getString(AppResources.ResString.opensans_regular_2));
                    AppUtils.applyFont(this, (TextView) mOTPDialog.findViewById(AppResources.ResId.lbl_time), getString(AppResources.ResString.opensans_regular_2));

                    mEdtVeifyOTP = (EditText) mOTPDialog.findViewById(AppResources.ResId.edt_otp);
                    AppUtils.configureEditText(mEdtVeifyOTP, this);
                    mEdtVeifyOTP.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Verify is enabled once more than three characters are entered. "123"
                            // leaves it disabled at half opacity, while "1234" enables it.
                            if (s.length() > 3) {
                                mBtnVerifyOTP.setEnabled(true);
                                mBtnVerifyOTP.setAlpha(1.0f);
                            } else {
                                mBtnVerifyOTP.setEnabled(false);
                                mBtnVerifyOTP.setAlpha(0.5f);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {


                        }
                    });

                    mTvShowTime = (TextView) mOTPDialog.findViewById(AppResources.ResId.tv_show_timer);

                    mTvClose = (TextView) mOTPDialog.findViewById(AppResources.ResId.tv_close);
                    AppUtils.setIconText(this, mTvClose, "\u0140", Color.GRAY, 0, getResources().getDimension(AppResources.ResDimen.OTP_dialog_close_button_size));
                    mTvClose.setOnClickListener(this);

                    mBtnReSendOTP = (Button) mOTPDialog.findViewById(AppResources.ResId.resent_otp);
                    mTvResendHelpText = (TextView) mOTPDialog.findViewById(AppResources.ResId.lbl_resend_otp);

                    mBtnVerifyOTP = (Button) mOTPDialog.findViewById(AppResources.ResId.verify_otp_btn);

                    AppUtils.applyFont(this, mEdtVeifyOTP, getString(AppResources.ResString.opensans_regular_2));
                    AppUtils.applyFont(this, mTvShowTime, getString(AppResources.ResString.opensans_regular_2));
                    AppUtils.applyFont(this, mTvResendHelpText, getString(AppResources.ResString.opensans_regular_2));

                    AppUtils.applyFont(this, mBtnReSendOTP, getString(AppResources.ResString.opensans_regular_2));
                    AppUtils.applyFont(this, mBtnVerifyOTP, getString(AppResources.ResString.opensans_regular_2));

                    AppUtils.setSelectorBackground(this, mBtnReSendOTP, 0, AppResources.ResColor.otp_blue_color_enable, AppResources.ResColor.otp_blue_color_disable, AppResources.ResColor.otp_blue_color_enable, AppResources.ResColor.otp_blue_color_disable, 10);
                    AppUtils.setSelectorBackground(this, mBtnVerifyOTP, 0, AppResources.ResColor.otp_blue_color_enable, AppResources.ResColor.otp_blue_color_disable, AppResources.ResColor.otp_blue_color_enable, AppResources.ResColor.otp_blue_color_disable, 10);

                    mBtnReSendOTP.setOnClickListener(this);
                    mBtnVerifyOTP.setOnClickListener(this);

                    mOTPDialog.show();
                    // Listens for incoming SMS while the dialog is open. The receiver is
                    // unregistered on close, on verification or in onDestroy.
                    smsIntentFilter = new IntentFilter();
                    smsIntentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
                    smsReceiver = new SMSReceiver();
                    registerReceiver(smsReceiver, smsIntentFilter);
                }
                // Runs on every OTP reply, first or resend. Verify, resend and close all start
                // disabled; they are re-enabled by the text watcher, by onFinish and by onTick
                // respectively.
                startOtpCountdown();
                mBtnReSendOTP.setEnabled(false);
                mBtnReSendOTP.setAlpha(0.5f);
                mBtnVerifyOTP.setEnabled(false);
                mBtnVerifyOTP.setAlpha(0.5f);
                mTvClose.setEnabled(false);
                mTvClose.setAlpha(0.5f);
                break;
            case USER_AUTHENTICATION_UNIQUE_DEVICE_KEY:
                // With the device key confirmed, an OTP is requested for the country code joined
                // to the trimmed mobile number. For example, "91" and "9876543210" give
                // "919876543210", and an empty code gives the bare number.
                final String deviceKey = SharedPrefs.getString2("pref_key_device_code", "", this);
                ServiceController.getInstance(this).getService().generateOtp(mCountryCode + mobileInput.getText().toString().trim(), deviceKey, AppConstants.RequestType.USER_GENERATE_OTP, RegisterActivity.this);
                break;
            case USER_VERIFY_OTP:
                // The verified code comes back in the reply body and is kept for the profile. The
                // dialog is dismissed here, before onMobileVerified clears the timer and the
                // receiver.
                mOTPNumber = request.getBody();
                AppUtils.hideProgress();
                mOTPDialog.dismiss();
                mOTPDialog = null;
                onMobileVerified();
                break;
            case USER_INFO:
                // FetchTask parses and stores the user details, and its onPostExecute then asks
                // for the course list.
                new FetchTask(AppConstants.RequestType.USER_INFO).execute(request.getUrl());
                break;
        }
    }

    /**
     * Callback for failures and other non-success outcomes. A non-empty getUrl() is shown as the
     * message, except that code 601 on device registration continues the chain exactly as the
     * success path does. A null request or empty text shows the generic error. After that, a
     * failed registration is also reported to analytics.
     */
    @Override
    public void onRequestEnd(RequestInfo request) {
        if (request != null && request.getUrl() != null && !request.getUrl().equals("")) {
            if(request.getCode() == 601){
                if(request.getListener() == AppConstants.RequestType.USER_DEVICE_REGISTRATION){
                    SharedPrefs.putString2("pref_key_device_code", request.getUrl(), this);
                    ServiceController.getInstance(this).getService().authenticateDeviceKey("", request.getUrl(), AppConstants.RequestType.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY, RegisterActivity.this);
                }else {
                    AppUtils.hideProgress();
                    AppUtils.showToast(this, request.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            } else {
                AppUtils.hideProgress();
                AppUtils.showToast(this, request.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else {
            AppUtils.hideProgress();
            AppUtils.showToast(this, getResources().getString(AppResources.ResString.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
        // The status handling above copes with a null request, but request.getListener() below
        // needs a non-null one.
        if (request == null) return;
        switch (request.getListener()) {
            // Only a failed registration is reported. Other failures end with the toast above.
            case USER_REGISTRATION:
                if(AppUtils.isNetworkAvailable(this)) {
                    try {
                        CleverTapAPI clevertap = CleverTapAPI.getInstance(getApplicationContext());
                        if (getResources().getBoolean(com.quanenia.data.AppResources.ResBool.is_debug_enabled)) {
                            CleverTapAPI.setDebugLevel(1277182231);
                        }
                        clevertap.enableDeviceNetworkInfoReporting(true);
                        HashMap<String, Object> appSignUp = new HashMap<String, Object>();
                        appSignUp.put("UniqueID", AppUtils.getUniqueId(this));
                        appSignUp.put("DeviceType", "ANDROID");
                        appSignUp.put("First_Name", fullNameInput.getText().toString().trim());
                        appSignUp.put("Last_Name", lastNameInput.getText().toString().trim());
                        appSignUp.put("Email_id", emailInput.getText().toString().trim());
                        if (defaultEmail.equals(emailInput.getText().toString().trim())) {
                            appSignUp.put("Email_id_modified", false);
                        } else {
                            appSignUp.put("Email_id_modified", true);
                        }
                        appSignUp.put("Country_Code", mCountryCode);
                        appSignUp.put("Mobile_no", mobileInput.getText().toString().trim());

                        appSignUp.put("Promo_code", promoCodeInput.getText().toString().trim());

                        if (mOTPNumber.isEmpty()) {
                            appSignUp.put("OTP_verified", "No");
                        } else {
                            appSignUp.put("OTP_verified", "Yes");
                        }
                        if (!mIsTermsClicked) {
                            appSignUp.put("Terms_clicked", "No");
                        } else {
                            appSignUp.put("Terms_clicked", "Yes");
                        }
                        appSignUp.put("Progress ", "fail");
                        appSignUp.put("AppName", getResources().getString(AppResources.ResString.app_name));
                        clevertap.event.push("Signup_Success", appSignUp);
                        AppsFlyerLib appsFlyerInstance = AppsFlyerLib.getInstance();
                        appsFlyerInstance.trackEvent(getApplicationContext(), getResources().getString(AppResources.ResString.apps_flyer_registration), appSignUp);
                    } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException | com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied e) {
                    }
                }
                break;
        }
    }

    /**
     * Receives a code delivered through the listener registered in onCreate and finishes
     * verification without calling verifyOtp. The code fills and locks the field, verify shows a
     * done icon, and the listener is cleared so a second delivery is not handled. It uses the
     * dialog's views, so the OTP dialog must already be built.
     */
    @Override
    public void onValue(String msg) {
        mEdtVeifyOTP.setText(msg);
        // Removing focus stops the user from typing over the delivered code.
        mEdtVeifyOTP.setFocusable(false);
        mEdtVeifyOTP.setFocusableInTouchMode(false);
        mBtnVerifyOTP.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        AppUtils.setIconText(this, mBtnVerifyOTP, "\u013e", getResources().getColor(AppResources.ResColor.otp_done_color), 0, getResources().getDimension(AppResources.ResDimen.OTP_dialog_close_button_size));
        mBtnGenerateOTP.setEnabled(false);
        CourseDataStore.getInstance(this).clearOtpListeners();
        mOTPNumber = msg;
        onMobileVerified();
    }

    /**
     * Shared end point of both verification routes. The countdown is cancelled at once. The rest
     * runs 500 ms later on a Handler tied to the main thread's looper: it unregisters the
     * receiver, marks the generate button done, locks the mobile field so the verified number
     * cannot change, and sends registration.
     */
    private void onMobileVerified() {
        cancelOtpCountdown();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (smsReceiver != null) {
                    unregisterReceiver(smsReceiver);
                    smsReceiver = null;
                }
                // 1 and 17 are the values of Toast.LENGTH_LONG and Gravity.CENTER.
                AppUtils.showToast(RegisterActivity.this, getString(AppResources.ResString.al_mobile_no_verified), 1, 17);
                AppUtils.setIconText(RegisterActivity.this, mBtnGenerateOTP, "\u013e", getResources().getColor(AppResources.ResColor.otp_done_color), 0, getResources().getDimension(AppResources.ResDimen.OTP_dialog_close_button_size));
                Animation fadeInAnim = AnimationUtils.loadAnimation(RegisterActivity.this, AppResources.ResAnim.fade_in_1500);
                mBtnGenerateOTP.startAnimation(fadeInAnim);
                mBtnGenerateOTP.setEnabled(false);
                mobileInput.addTextChangedListener(null);
                mobileInput.setEnabled(false);
                mobileInput.setFocusableInTouchMode(false);
                mobileInput.setFocusable(false);
                mobileInput.setCursorVisible(false);

                submitRegistration();
            }
        }, 500);
    }

    /**
     * Builds the profile from the trimmed form fields. The contact number is mCountryCode followed
     * by the mobile input, and the OTP is whatever mOTPNumber holds, which can be the "0" marker.
     * Any dialog still showing is closed first. The reply continues at USER_REGISTRATION in
     * onRequestStart, or at onRequestEnd on failure.
     */
    private void submitRegistration() {
        StudentProfile profile = new StudentProfile();
        profile.setFName(fullNameInput.getText().toString().trim());
        profile.setLName(lastNameInput.getText().toString().trim());
        profile.setEmailId(emailInput.getText().toString().trim());
        profile.setPassword(passwordInput.getText().toString().trim());
        profile.setContactNo1(mCountryCode + mobileInput.getText().toString().trim());
        profile.setPromoCode(promoCodeInput.getText().toString().trim());

        profile.setStrOTP(mOTPNumber);
        if (mOTPDialog != null && mOTPDialog.isShowing()) {
            mOTPDialog.dismiss();
            mOTPDialog = null;
        }
        AppUtils.showProgressDialog("Please wait. Registering user.", RegisterActivity.this);
        ServiceController.getInstance(RegisterActivity.this).
                getService().registerUser(profile,
                AppConstants.RequestType.USER_REGISTRATION,
                RegisterActivity.this);

    }

    @Override
    public void onItemChanged(Object item) {

    }

    /**
     * The waiting time in milliseconds comes from preferences, with the otp_waiting_time resource
     * as the fallback, and the timer ticks every 500 ms. For a 60000 ms wait, the field is locked
     * on the first tick and unlocked on the first tick below 30000 ms. For a 20000 ms wait, the
     * lock branch never runs and the first tick unlocks the field.
     */
    private void startOtpCountdown() {
        long otpWaitingTime = SharedPrefs.getInt2("pref_otp_waiting_time", getResources().getInteger(AppResources.ResInteger.otp_waiting_time), this);
        // true: the field is still to be locked for the reading phase (30 s or more left);
        // false: it is still to be unlocked. Each step then runs once per countdown.
        mToggleEditText = otpWaitingTime >= 30000;
        otpTimer = new CountDownTimer(otpWaitingTime, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
                long millis = millisUntilFinished;
                // Converts the remaining time to mm:ss. With 95000 ms left, that is 95 s, so 1
                // minute and 35 seconds, shown as 01:35.
                long seconds = millis / 1000;
                long minutes = seconds / 60;
                seconds = seconds % 60;

                mTvShowTime.setTextAppearance(getApplicationContext(), AppResources.ResStyle.boldText);
                mTvShowTime.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));

                if (millisUntilFinished >= 30000) {
                    if (mToggleEditText) {
                        mToggleEditText = false;
                        mEdtVeifyOTP.setFocusable(false);
                        mEdtVeifyOTP.setFocusableInTouchMode(false);
                        mEdtVeifyOTP.setEnabled(false);
                    }
                    // With two ticks a second, the hint switches about once a second between one
                    // and two dots, depending on whether the remaining whole seconds are even or
                    // odd.
                    if (seconds % 2 == 0) {
                        mEdtVeifyOTP.setHint("Reading OTP.");
                        mEdtVeifyOTP.setHintTextColor(getResources().getColor(AppResources.ResColor.otp_blue_color_enable));
                    } else {
                        mEdtVeifyOTP.setHint("Reading OTP..");
                        mEdtVeifyOTP.setHintTextColor(getResources().getColor(AppResources.ResColor.otp_blue_color_enable));
                    }
                } else {
                    // Unlocking the field also enables the close view, which is the first point at
                    // which the dialog can be left.
                    if (!mToggleEditText) {
                        mToggleEditText = true;
                        mEdtVeifyOTP.setHint("Enter OTP");
                        mEdtVeifyOTP.setHintTextColor(Color.GRAY);
                        mEdtVeifyOTP.setFocusable(true);
                        mEdtVeifyOTP.setCursorVisible(true);
                        mEdtVeifyOTP.setFocusableInTouchMode(true);
                        mEdtVeifyOTP.setEnabled(true);
                        mEdtVeifyOTP.requestFocus();
                        mTvClose.setEnabled(true);
                        mTvClose.setAlpha(1.0f);
                    }
                }
            }

            @Override
            public void onFinish() {
                // At the end, the resend help text turns black and resend is enabled. Verify stays
                // as the text watcher last left it.
                mTvResendHelpText.setTextColor(Color.BLACK);
                mBtnReSendOTP.setEnabled(true);
                mBtnReSendOTP.setAlpha(1.0f);
            }
        };

        otpTimer.start();
    }

    /**
     * Can be called any number of times: a null timer is skipped and the field is always cleared.
     */
    private void cancelOtpCountdown() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        otpTimer = null;
    }

    /**
     * Runs on FetchTask's background thread. Copies the new user's profile fields into
     * preferences, then resets every product, course, batch, center and referral value. Batch and
     * center codes are set to "0" and the online flag to true, so earlier product values do not
     * carry over.
     */
    private void saveUserPreferences(StudentProfile user) {
        SharedPrefs.putString2("pref_uservo_usercode", user.getUserCode(), this);
        SharedPrefs.putString2("pref_key_user_spicode", user.getStudentCode(), this);
        SharedPrefs.putString2("pref_uservo_firstname", user.getFName(), this);
        SharedPrefs.putString2("pref_uservo_lastname", user.getLName(), this);
        SharedPrefs.putString2("pref_uservo_doa", user.getDateOfAdmission(), this);
        SharedPrefs.putString2("pref_uservo_contact1", user.getContactNo1(), this);
        SharedPrefs.putString2("pref_uservo_contact2", user.getContactNo2(), this);
        SharedPrefs.putString2("pref_uservo_emailid", user.getEmailId(), this);
        SharedPrefs.putString2("pref_key_profile_image", user.getProfilePicUrl(), this);

        /*Reset Product Preferences data*/

        SharedPrefs.putString2("pref_uservo_productvo_validitystartdate", "", this);
        SharedPrefs.putString2("pref_uservo_productvo_validityenddate", "", this);
        // Per-user keys put the user code in front through %1$s. For a user code U7, the key is
        // U7_pref_uservo_productvo_productcode.
        SharedPrefs.putString2(String.format("%1$s_pref_uservo_productvo_productcode", AppUtils.getUserCode(this)), "", this);
        SharedPrefs.putString2(String.format("%1$s_pref_uservo_productvo_userproductcode", AppUtils.getUserCode(this)), "", this);
        SharedPrefs.putString2(String.format("%1$s_pref_uservo_productvo_productname", AppUtils.getUserCode(this)), "", this);
        SharedPrefs.putString2("pref_uservo_productvo_coursecode", "", this);
        SharedPrefs.putString2("pref_uservo_productvo_coursename", "", this);
        SharedPrefs.putString2("pref_uservo_productvo_coursedisplayname", "", this);
        SharedPrefs.putBoolean2("pref_uservo_productvo_isonline", true, this);
        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", "", this);
        SharedPrefs.putString2("pref_uservo_productvo_subjectList", "", this);
        SharedPrefs.putBoolean2("pref_productvo_monthly_subscription", false, this);
        SharedPrefs.putString2("pref_uservo_productvo_batchname", "", this);
        SharedPrefs.putString2("pref_uservo_productvo_batchcode", "0", this);
        SharedPrefs.putString2("pref_uservo_productvo_centercode", "0", this);
        SharedPrefs.putString2("pref_uservo_productvo_centername", "", this);
        SharedPrefs.putString2("pref_uservo_productvo_dbname", "", this);
        SharedPrefs.putString2("pref_key_referal_count", "", this);
        SharedPrefs.putString2("pref_key_referal_code", "", this);
    }

    /**
     * Parses and saves one reply in doInBackground, off the main thread, then continues the chain
     * in onPostExecute on the main thread. USER_INFO then requests the course list, and
     * USER_COURSE_LIST hides the progress dialog and opens CategoryListActivity. The request type
     * passed to the constructor picks the branch in both methods, and execute must be given the
     * reply text as its first argument.
     */
    public class FetchTask extends AsyncTask<String, Void, Object> {

        AppConstants.RequestType action;

        public FetchTask(AppConstants.RequestType action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(String... params) {
            switch (action) {
                case USER_COURSE_LIST:
                    // params[0] is the reply text from getUrl(), passed in by onRequestStart.
                    mLandingPageHelper.saveUserCourses(params[0], RegisterActivity.this);
                    break;
                case USER_INFO:
                    StudentProfile info = mLandingPageHelper.parseUserDetails(params[0], RegisterActivity.this);
                    // When parsing yields null nothing is saved, but onPostExecute still requests
                    // the course list.
                    if (info != null) {
                        saveUserPreferences(info);
                    }
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            switch (action) {
                case USER_COURSE_LIST:
                    AppUtils.hideProgress();
                    // Opens the category list without finishing this activity.
                    Intent categoryIntent = new Intent(RegisterActivity.this, CategoryListActivity.class);
                    startActivity(categoryIntent);
                    break;
                case USER_INFO:
                    ServiceController.getInstance(RegisterActivity.this).getService().getUserCourses("", AppConstants.RequestType.USER_COURSE_LIST, RegisterActivity.this);
                    break;
            }
        }
    }
    /**
     * Clickable part of the bottom note. A tap sets mIsTermsClicked for the analytics events and
     * opens the terms URL from resources in whatever app handles ACTION_VIEW.
     */
    class TermsSpan extends ClickableSpan {

        String mText;
        public TermsSpan(String text) {
            mText = text;
        }

        @Override
        public void onClick(View v) {
            mIsTermsClicked=true;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(AppResources.ResString.url_terms_condition_draberen)));
            startActivity(intent);
        }
    }
}
