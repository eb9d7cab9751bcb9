/*
 * Runs the launch and login screen: a splash animation, then a login form that signs in either
 * offline against a local student database or online through a chain of server requests ending at
 * a course list or the landing screen. Replies arrive in onRequestStart and onRequestEnd, which
 * switch on the request type; ServiceActionTask stores each payload in the background and sends
 * the next request. The course database is then reused, downloaded or extracted from an SD card
 * before prepareDatabaseAndLaunchLanding upgrades it. State passes mostly through SharedPrefs
 * keys, so write order matters. Deep-link payloads can open videos, store pages or notification
 * dialogs.
 */
package com.quanenia.draberen;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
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
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.millicent.videosdk.Application.VideoSDK;
import com.quanenia.api.ApiClient;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.CourseDataStore;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.DeviceInfo;
import com.quanenia.model.ProductInfo;
import com.quanenia.model.StudentProfile;
import com.quanenia.model.UserBatch;
import com.quanenia.api.response.CourseUpdateResponse;
import com.quanenia.api.response.LoginResponse;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.api.response.RegisterResponse;
import com.quanenia.draberen.circularslider.NotificationDialog;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.landing.OfflineSyncParser;
import com.nononsenseapps.filepicker.FilePickerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lorritra.RoboApplication;
import lorritra.WebViewActivity;
import lorritra.listener.ItemCallback;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.DatabaseExtractor;
import lorritra.lorritra.MTVideoPlayer;
import lorritra.lorritra.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class listens to its own views, to server replies through RequestListener and to
 * ItemCallback. In every handler here, onRequestStart treats a reply as a success and onRequestEnd
 * treats it as an error or special status code. For each reply, getUrl() holds the payload text
 * rather than an address.
 */
public class RoboLauncherActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, ItemCallback {
    EditText usernameField;
    EditText passwordField;
    Button loginButton;
    Button registerButton;
    Button facebookLoginButton;
    TextView forgetPasswordText, bottomNoteText;
    LinearLayout loginScreenContainer;
    /**
     * Parser that writes server payloads into prefs and the local database. It is created in
     * bindViews and then used from ServiceActionTask on a background thread, so it must exist
     * before any reply arrives.
     */
    OfflineSyncParser appDataManager;
    private ImageView mIvRoboLauncherIcon, mIvTopIcon, mIvBottomIcon, mRobomateLogo, mIvCenterIcon;
    private TextView mTvPoweredBy;
    Button bottomRegisterButton;
    /**
     * Layout template, read from R.integer.template in onCreate. Value 1 selects the original
     * splash and views; any other value selects the template-2 views. Each branch of bindViews
     * leaves the other template's view fields null, so every method that touches those fields
     * checks this value first.
     */
    int launchTemplate = 1;
    /**
     * Request code for the SD-card file picker started from showSdCardAlert. Its result is handled
     * in onActivityResult.
     */
    private static final int REQUEST_CHOOSER = 1234;
    /**
     * Assigned in configureAppSettings. It stays null if the SDK throws one of the exceptions
     * caught there. It is read when the user-info step of the login chain pushes a profile.
     */
    com.clevertap.android.sdk.CleverTapAPI clevertapInstance;
    /**
     * Kept as a field because the picker result in onActivityResult dismisses this dialog once a
     * valid SD-card path has been saved.
     */
    Dialog sdCardAlertDialog;
    GoogleSignInClient googleSignInClient;
    SignInButton googleSignInButton;
    /**
     * Request code for the Google sign-in intent; onActivityResult passes its result to
     * handleSignInResult.
     */
    private static final int RC_SIGN_IN = 2001;
    /**
     * Every onActivityResult call must be forwarded here so that the Facebook login result reaches
     * the callback registered in registerFacebookCallback.
     */
    private CallbackManager mFacebookCallbackManager;
    LoginManager facebookLoginManager;

    /**
     * Builds the screen and then chooses between an immediate deep-link check and the splash. The
     * stored process id decides this. If it equals the current pid, the activity is being created
     * again in a process that already ran it, so the splash is skipped. A new process always gets
     * the splash first. Example: stored 4100 and current 5230 differ, so the splash runs and 5230
     * is saved for next time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before everything else because registerFacebookCallback, further down, needs the
        // LoginManager and CallbackManager created here.
        initSocialLogin();
        // The previous value is read before the next lines overwrite it. The default 0 never
        // matches a real pid, so a first install takes the splash path.
        int appProcessId = SharedPrefs.getInt2("pref_app_process_id", 0, RoboLauncherActivity.this);
        int processId = android.os.Process.myPid();
        // Saved now so that a later recreation in this same process sees a match and skips the
        // splash.
        SharedPrefs.putInt2("pref_app_process_id", processId, RoboLauncherActivity.this);

        Intent intent = getIntent();

        //Handle button click intent
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Activity was brought to front and not created,
            // Thus finishing this will get us to the last viewed activity
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        // Must be read before the fullscreen request and the layout choice below, both of which
        // branch on it.
        launchTemplate = getResources().getInteger(R.integer.template);
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            // Replaces the default handler for uncaught exceptions on every thread in the process,
            // but only when the boolean resource enables it.
            Thread.UncaughtExceptionHandler exceptionHandler = new CrashReportHandler(this);
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        }
        /*make the activity full screen*/
        if (launchTemplate == 2) {
            // Window features must be requested before setContentView, which is why this runs
            // ahead of the layout choice.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Phones and tablets get the _mobile layouts and the splash_mob window background. Any
        // other device class gets the larger layouts and splash_tab.
        if (AppUtils.isTablet(this) || AppUtils.isPhone(this)) {
            if (launchTemplate == 1) {
                setContentView(R.layout.activity_robo_launcher_mobile);
            } else {
                setContentView(R.layout.login_template2_launcher_mobile);
            }
            getWindow().setBackgroundDrawableResource(R.drawable.splash_mob);
        } else {
            if (launchTemplate == 1) {
                setContentView(R.layout.activity_robo_launcher);
            } else {
                setContentView(R.layout.login_template2_launcher);
            }
            getWindow().setBackgroundDrawableResource(R.drawable.splash_tab);
        }
        // An isExit extra set to true closes the activity at once. The layout is already inflated,
        // but no views are bound and no network or animation work starts.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("isExit") && getIntent().getBooleanExtra("isExit", false)) {
            finish();
        } else {
            // Order matters here. bindViews fills the view fields that tintInputBackgrounds,
            // bindClickListeners, applyFonts and styleButtons dereference, so it must run first.
            configureAppSettings();
            bindViews();
            tintInputBackgrounds();
            bindClickListeners();
            applyFonts();
            styleButtons();
            registerFacebookCallback();
            // Same process as before, so the splash is skipped and the intent is handled directly.
            // isResume and isAppLaunched are both true: a bad payload still falls back to the
            // splash, and a logged-in user's screen closes after a handled link.
            if (appProcessId == processId) {
                handleLaunchIntent(getIntent(), true, true);
            } else {
                if (launchTemplate == 1) {
                    runSplashAnimation();
                } else {
                    runDcmSplashAnimation();
                }
            }
        }
    }

    /**
     * Prepares both social sign-in clients. The Google options ask for the email address on top of
     * the default sign-in profile.
     */
    private void initSocialLogin() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // The Facebook application id is set from resources before sdkInitialize, so the SDK
        // starts with it already set.
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(getApplicationContext());
        facebookLoginManager = LoginManager.getInstance();
        mFacebookCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Connects the Facebook login result to a Graph request for the signed-in user, with the
     * fields listed in the parameters bundle. Cancel and error only write a log line.
     */
    public void registerFacebookCallback() {
        facebookLoginManager.registerCallback(mFacebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.v("LoginActivity", response.toString());

                                try {
                                    String email = object.getString("email");
                                    String birthday = object.getString("birthday");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,first_name,last_name,email,gender,birthday,cover,picture.type(large)");
                        request.setParameters(parameters);
                        // The request runs off the main thread; the completion callback above
                        // fires when the reply arrives.
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel() {
                        Log.d("asd","asd");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d("asd","asd");
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        GoogleSignIn.getLastSignedInAccount(this);
    }

    /**
     * A new intent delivered to the running instance is handled as a resume but not as an app
     * launch. A malformed payload then does nothing instead of restarting the splash.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleLaunchIntent(intent, true, false);
    }

    /**
     * Reads a deep-link payload from the intent's data Uri. The query parameter named data holds
     * JSON whose inner data object may give Feature, URL, CourseCode and ProductCode. Feature
     * picks the action, and a missing Feature stays 0 and hits default. isResume lets a logged-in
     * user's activity finish afterwards. isAppLaunched decides whether a failure or a missing Uri
     * starts the splash. Example: a Feature of 6 with URL v1 starts the video flow for v1.
     */
    private void handleLaunchIntent(Intent intent, boolean isResume, boolean isAppLaunched) {
        Log.d("SAN", "isResume-->" + isResume + "/isAppLaunched-->" + isAppLaunched);
        Uri data = intent.getData();
        if (data != null) {
            try {
                // A missing or malformed parameter makes the JSON parsing throw. That lands in the
                // catch block below, like any other failure in this try.
                String params = data.getQueryParameter("data");
                JSONObject jsonObject = new JSONObject(params);
                String urlStr = "";
                String courseCode = "";
                String productCode = "";
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                int feature = 0;
                if (AppUtils.hasValue(jsonObjectData, "Feature")) {
                    feature = jsonObjectData.getInt("Feature");
                }
                if (AppUtils.hasValue(jsonObjectData, "URL")) {
                    urlStr = jsonObjectData.getString("URL");
                }
                if (AppUtils.hasValue(jsonObjectData, "CourseCode")) {
                    courseCode = jsonObjectData.getString("CourseCode");
                }
                if (AppUtils.hasValue(jsonObjectData, "ProductCode")) {
                    productCode = jsonObjectData.getString("ProductCode");
                }
                switch (feature) {
                    case 1:
                        // play the given URL directly
                        Intent videoIntent = new Intent(this, MTVideoPlayer.class);
                        Bundle videoParams = new Bundle();
                        videoParams.putBoolean("isOriantationLocked", false);
                        videoParams.putString("videopath", urlStr);
                        videoParams.putBoolean("isPlaying", true);
                        videoParams.putBoolean("isOnline", true);
                        videoIntent.putExtras(videoParams);
                        videoIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(videoIntent);
                        break;
                    case 4:
                    case 5:
                        // Features 4 and 5 share one method. It opens a store web page for 4 and
                        // only records an analytics event for 5.
                        openStoreOrWebView(feature, urlStr, courseCode, productCode);
                        break;
                    case 6:
                        // Feature 6 treats URL as a content link. The link must be resolved into a
                        // playable address after signing in again.
                        openVideoFromLink(urlStr);
                        break;
                    case 7:
                        // Feature 7 parses the whole outer payload again, not the inner object, so
                        // MessageList is read from the top level next to data. A null result shows
                        // no dialog.
                        if (!params.isEmpty()) {
                            String[] data_Str = parseMessageList(params);
                            if (data_Str != null) {
                                NotificationDialog dialog = new NotificationDialog(this, R.style.CustomDialogTheme);

                                dialog.setupNotification(data_Str);
                                dialog.setCancelable(true);
                                dialog.show();
                            }

                        }
                        break;
                    default:
                        break;
                }
                // Defaults to true, meaning logged out, when the key was never written.
                // prepareDatabaseAndLaunchLanding sets it to false once a login completes.
                boolean isLogout = SharedPrefs.getBoolean2("pref_key_user_logout", true, this);

                // Only a resumed, logged-in activity finishes here, leaving whatever the feature
                // started on top. For a logged-out user the login screen stays behind it.
                if (isResume && !isLogout) {
                    finish();

                }
            } catch (Exception e) {
                if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                    e.printStackTrace();
                }
                // A parse failure falls back to the normal start only on a real app launch. A
                // resumed activity simply stays where it is.
                if (isAppLaunched) {
                    if (launchTemplate == 1) {
                        runSplashAnimation();
                    } else {
                        runDcmSplashAnimation();
                    }
                }
            }
        } else {
            // No data Uri means an ordinary launch, so the splash for the active template runs.
            // From onNewIntent and after the login form appears, isAppLaunched is false, so
            // nothing happens.
            if (isAppLaunched) {
                if (launchTemplate == 1) {
                    runSplashAnimation();
                } else {
                    runDcmSplashAnimation();
                }
            }

        }
    }

    /*
        this method get message from json object and create list as per given condition
         */
    private String[] parseMessageList(String messageData) {
        // Returns one string per message in the form Text@Image@Link, using NA for any missing
        // key. It returns null when the JSON is invalid, when MessageList or Message is missing,
        // or when the array is empty. Example: a message with Text Hi and Link L gives Hi@NA@L.
        String[] fetchData = null;
        JSONArray messageArray;
        try {
            JSONObject jsonObject = new JSONObject(messageData);
            JSONObject messageList = jsonObject.getJSONObject("MessageList");
            messageArray = messageList.getJSONArray("Message");

            if (messageArray != null && messageArray.length() > 0) {
                fetchData = new String[messageArray.length()];
                for (int i = 0; i < messageArray.length(); i++) {
                    JSONObject itemObject = messageArray.getJSONObject(i);
                    String Text = "NA", Image = "NA", Link = "NA";
                    if (itemObject.has("Text")) {
                        Text = itemObject.getString("Text");
                    }
                    if (itemObject.has("Image")) {
                        Image = itemObject.getString("Image");
                    }
                    if (itemObject.has("Link")) {
                        Link = itemObject.getString("Link");
                    }


                    // The field order Text, Image, Link is fixed; a value that itself contains @
                    // adds extra separators to the joined string.
                    fetchData[i] = Text + "@" + Image + "@" + Link;

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fetchData;
    }

    /**
     * @param linkUrl open video player for given linkUrl.
     */
    private void openVideoFromLink(final String linkUrl) {
        // Sends two nested requests: a fresh token from the stored username and password, then the
        // external content address for linkUrl. When offline, nothing happens and no message is
        // shown.
        if (AppUtils.isNetworkAvailable(this)) {
            String strUserName = SharedPrefs.getString2("pref_key_user_name", "", RoboLauncherActivity.this);
            String strPassword = SharedPrefs.getString2("pref_key_user_password", "", RoboLauncherActivity.this);
            AppUtils.showProgressDialog(getResources().getString(R.string.please_wait), this);
            ServiceController.getInstance(this).getService().authenticateUser(strUserName, strPassword, AppConstants.RequestType.USER_AUTHENTICATION_TOKEN_GENERATION, new RequestListener() {
                @Override
                public void onRequestStart(RequestInfo httpInfo) {
                    // Runs only after authentication succeeded. The progress dialog shown above
                    // stays up across both requests.
                    ServiceController.getInstance(RoboLauncherActivity.this).getService().getContentUrl(linkUrl, "", AppConstants.RequestType.USER_ACCESS_CONTENT_URL_EXTERNAL, new RequestListener() {
                        @Override
                        public void onRequestStart(RequestInfo httpInfo) {
                            AppUtils.hideProgress();
                            // The payload of this reply is the resolved playable address, which
                            // goes to the player as videopath.
                            String extUrl = httpInfo.getUrl();
                            Intent intent = new Intent(RoboLauncherActivity.this, MTVideoPlayer.class);
                            Bundle videoParams = new Bundle();
                            videoParams.putBoolean("isOriantationLocked", false);
                            videoParams.putString("videopath", extUrl);
                            videoParams.putBoolean("isPlaying", true);
                            videoParams.putBoolean("isOnline", true);
                            intent.putExtras(videoParams);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }

                        @Override
                        public void onRequestEnd(RequestInfo requestInfo) {
                            // A failure of either step hides the dialog and shows the same generic
                            // error toast.
                            AppUtils.hideProgress();
                            AppUtils.showToast(RoboLauncherActivity.this, getResources().getString(R.string.generic_error), 0, Gravity.CENTER);
                        }
                    });
                }

                @Override
                public void onRequestEnd(RequestInfo httpInfo) {
                    AppUtils.hideProgress();
                    AppUtils.showToast(RoboLauncherActivity.this, getResources().getString(R.string.generic_error), 0, Gravity.CENTER);
                }
            });
        }
    }

    /**
     * @param feature    :  feature wise open store page or webView.
     * @param urlStr:    it may be testLink or StoreLink
     * @param courseCode
     * @param productCode
     */
    private void openStoreOrWebView(final int feature, final String urlStr, final String courseCode, final String productCode) {
        // Authenticates with the stored credentials, then loads the store course list for the
        // saved course code before acting on feature. When offline, nothing happens.
        if (AppUtils.isNetworkAvailable(this)) {
            String strUserName = SharedPrefs.getString2("pref_key_user_name", "", RoboLauncherActivity.this);
            String strPassword = SharedPrefs.getString2("pref_key_user_password", "", RoboLauncherActivity.this);
            AppUtils.showProgressDialog(getResources().getString(R.string.please_wait), this);
            ServiceController.getInstance(this).getService().authenticateUser(strUserName, strPassword, AppConstants.RequestType.USER_AUTHENTICATION_TOKEN_GENERATION, new RequestListener() {
                @Override
                public void onRequestStart(RequestInfo httpInfo) {
                    String coursecode = SharedPrefs.getString2("pref_uservo_productvo_coursecode", "", RoboLauncherActivity.this);
                    ServiceController.getInstance(RoboLauncherActivity.this).getService().getStoreBoardCourses(coursecode, "Android", AppConstants.RequestType.APP_STORE_BOARD_COURSES_LIST, new RequestListener() {
                        @Override
                        public void onRequestStart(RequestInfo httpInfo) {
                            AppUtils.hideProgress();
                            // The raw store payload is saved under this key before either branch
                            // runs, so features 4 and 5 both refresh it.
                            SharedPrefs.putString2("pref_key_store_borads", httpInfo.getUrl(), RoboLauncherActivity.this);
                            if (feature == 4) {
                                HashMap<String, Object> dataMap = new HashMap<>();
                                dataMap.put("Action_performed", "online_store_notification");
                                AppUtils.trackEvent(RoboLauncherActivity.this, dataMap, "General_Action");
                                Intent intent = new Intent(RoboLauncherActivity.this, WebViewActivity.class);

                                String str = SharedPrefs.getString2("pref_key_user_token", "", RoboLauncherActivity.this);
                                String serverSource = getResources().getString(R.string.app_id);
                                // The template comes from prefs, with a resource default. It is
                                // filled by position with the user token, courseCode, productCode
                                // and the app id, so its format specifiers must appear in that
                                // order. Example: a template with four %s and the values T, C, P
                                // and A yields those four in sequence.
                                String storeLink = String.format(SharedPrefs.getString2("pref_dynamic_test_url", getResources().getString(R.string.dynamic_test_url), RoboLauncherActivity.this), str, courseCode, productCode, serverSource);
                                intent.putExtra("url", storeLink);
                                intent.putExtra("isbackEnabled", false);
                                intent.putExtra("statusbartype", "D");
                                intent.putExtra("showHome", true);
                                intent.putExtra("showLoader", true);
                                intent.putExtra("showHeader", "");
                                // Request code 1003 brings the page's result back to
                                // onActivityResult. There it may log the user in if the page
                                // reports that it came from a notification.
                                startActivityForResult(intent, 1003);
                                if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                                    Log.d("StoreUrl", storeLink);
                                }
                            } else {
                                // Feature 5 stops after the analytics event and opens no screen.
                                HashMap<String, Object> dataMap = new HashMap<>();
                                dataMap.put("Action_performed", "native_store_notification");
                                AppUtils.trackEvent(RoboLauncherActivity.this, dataMap, "General_Action");

                            }
                        }

                        @Override
                        public void onRequestEnd(RequestInfo httpInfo) {
                            AppUtils.hideProgress();
                            AppUtils.showToast(RoboLauncherActivity.this, getResources().getString(R.string.generic_error), 0, Gravity.CENTER);
                        }
                    });
                }

                @Override
                public void onRequestEnd(RequestInfo httpInfo) {
                    AppUtils.hideProgress();
                    AppUtils.showToast(RoboLauncherActivity.this, getResources().getString(R.string.generic_error), 0, Gravity.CENTER);
                }
            });

        }
    }

    private void styleButtons() {
        // Both buttons get their colour pairs through AppUtils.setSelectorBackground. The register
        // button passes transparent_bg for the last two colour slots.
        AppUtils.setSelectorBackground(this, loginButton, 0, R.color.login_button_color, R.color.login_button_pressed_color, R.color.login_button_color, R.color.login_button_pressed_color, 10);
        AppUtils.setSelectorBackground(this, registerButton, 0, R.color.register_button_color, R.color.register_button_pressed_color, R.color.transparent_bg, R.color.transparent_bg, 10);

    }

    /**
     * method for initialize AndroidManifest values and assign value to feature like as data reference.
     */
    private void configureAppSettings() {
        // Registers the push sender id with AppsFlyer before tracking starts for the application.
        com.appsflyer.AppsFlyerLib.getInstance().setGCMProjectNumber(this, getResources().getString(R.string.google_sender_id));

        com.appsflyer.AppsFlyerLib.getInstance()
                .startTracking(getApplication(), getResources().getString(R.string.apps_flyer_key));

        /* phones and tablets use portrait, other devices landscape */
        if (AppUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            if (AppUtils.isPhone(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        // Seeds the calendar selection with today's date as yyyy-MM-dd. Locale.US keeps the digits
        // plain ASCII whatever the device language.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date today = new Date();
        String toDay = formatter.format(today).toString();
        SharedPrefs.putString2("pref_calender_selected_date", toDay, RoboLauncherActivity.this);

        // Colouring the status bar needs API 21. Translucent status must be cleared and drawing of
        // system-bar backgrounds enabled, or setStatusBarColor has no effect.
        if (Build.VERSION.SDK_INT >= 21) {

            Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.splash_statusbar));

        }
        // Both SDK exceptions are swallowed, so the screen still loads and clevertapInstance may
        // stay null.
        try {
            clevertapInstance = com.clevertap.android.sdk.CleverTapAPI.getInstance(getApplicationContext());
            // Verbose SDK logging is switched on only when the debug flag resource is set.
            if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                com.clevertap.android.sdk.CleverTapAPI.setDebugLevel(1277182231);
            }
            clevertapInstance.enableDeviceNetworkInfoReporting(true);
        } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException | com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied e) {
        }
    }

    /**
     * Finds the views for the active template and ties the login button's enabled state to the
     * text fields. Fields that belong to the other template stay null. It also records a
     * first-action timestamp and shows either the register button or, on template 2, the bottom
     * note.
     */
    private void bindViews() {
        appDataManager = new OfflineSyncParser();
        usernameField = findViewById(R.id.username);
        passwordField = findViewById(R.id.password);
        loginButton =  findViewById(R.id.btnlogin);
        facebookLoginButton = (Button) findViewById(R.id.facebook_login_button);
        googleSignInButton = (SignInButton) findViewById(R.id.sign_in_button);
        // Initial state: the button is usable only when both trimmed fields are non-empty, and
        // alpha 0.4 marks it disabled. Both watchers below apply the same rule on every edit, so
        // whitespace-only input keeps it disabled.
        String userName = usernameField.getText().toString().trim();
        String userPassword = passwordField.getText().toString().trim();
        if (!userName.isEmpty() && !userPassword.isEmpty()) {
            loginButton.setAlpha(1f);
            loginButton.setEnabled(true);

        } else {
            loginButton.setAlpha(0.4f);
            loginButton.setEnabled(false);

        }
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String userName = usernameField.getText().toString().trim();
                String userPassword = passwordField.getText().toString().trim();
                if (!userName.isEmpty() && !userPassword.isEmpty()) {
                    loginButton.setAlpha(1f);
                    loginButton.setEnabled(true);

                } else {
                    loginButton.setAlpha(0.4f);
                    loginButton.setEnabled(false);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String userName = usernameField.getText().toString().trim();
                String userPassword = passwordField.getText().toString().trim();
                if (!userName.isEmpty() && !userPassword.isEmpty()) {
                    loginButton.setAlpha(1f);
                    loginButton.setEnabled(true);

                } else {
                    loginButton.setAlpha(0.4f);
                    loginButton.setEnabled(false);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        registerButton =  findViewById(R.id.btnregister);
        loginScreenContainer = findViewById(R.id.login_screen_container);
        if (launchTemplate == 2) {

            // The eight radii give each of the four corners an x and a y radius of 8, with a
            // 1-wide border in the border colour.
            loginScreenContainer.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(R.color.login_template2_box_color), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 1, getResources().getColor(R.color.login_template2_box_border_color)));

        }
        forgetPasswordText = findViewById(R.id.forgetPassword);
        // The resource text is wrapped in an HTML u tag and rendered with Html.fromHtml so the
        // link shows underlined.
        forgetPasswordText.setText(Html.fromHtml("<u>" + getResources().getString(R.string.forget_password_text) + "</u>"));

        if (getResources().getBoolean(R.bool.is_debug_enabled)) {
            // In debug builds both fields start empty.
            passwordField.setText("");
            usernameField.setText("");
        }

        TextView tv_version = (TextView) findViewById(R.id.version_name);
        tv_version.setText("Version: " + AppUtils.getAppVersion(this));

        /*If we put is_register_true/false then shown the register button or tv/register layout. */
        bottomRegisterButton = findViewById(R.id.btnregister);
        if (launchTemplate == 1) {
            mIvRoboLauncherIcon =  findViewById(R.id.imgrobomate);
            mRobomateLogo =  findViewById(R.id.imgrobomatelogo);
        } else {
            mIvCenterIcon = (ImageView) findViewById(R.id.img_dcm_center);
            mIvBottomIcon = (ImageView) findViewById(R.id.img_dcm_bottom);
            mIvTopIcon = (ImageView) findViewById(R.id.img_dcm_top);
            bottomNoteText = (TextView) findViewById(R.id.txtBottom);
            SpannableString spanText = new SpannableString(getResources().getString(R.string.login_bottom_note));
            // Characters from index 44 up to, but not including, 64 of the note become a link. The
            // offsets are fixed, so the string resource must be at least 64 characters long with
            // the linked words at that spot, or setSpan throws.
            spanText.setSpan(new TermsLinkSpan(getResources().getString(R.string.login_bottom_note)), 44, 64, 0);
            bottomNoteText.setText(spanText);
            // LinkMovementMethod is required for the ClickableSpan to receive taps.
            bottomNoteText.setMovementMethod(LinkMovementMethod.getInstance());


        }
        mTvPoweredBy =  findViewById(R.id.txtPoweredBy);
        AppUtils.setIconText(this, mTvPoweredBy, "\u01a8", getResources().getColor(R.color.login_powered_by_color), 0, -1);
        // Uses the device's default locale and includes the time, unlike the US-locale date saved
        // in configureAppSettings.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateOfFirstAction = new Date();
        String todayDate = dateFormat.format(dateOfFirstAction);
        SharedPrefs.putString2("pref_today_date", todayDate, RoboLauncherActivity.this);

        // With registration turned off, the register button is removed. On template 2 only, the
        // bottom note with the terms link is shown instead. Template 1 has no bottomNoteText,
        // hence the check.
        if (getResources().getBoolean(R.bool.isRegister)) {
            registerButton.setVisibility(View.VISIBLE);
        } else {
            if(launchTemplate==2)
            bottomNoteText.setVisibility(View.VISIBLE);
            registerButton.setVisibility(View.GONE);
        }
    }

    private void applyFonts() {
        // Inputs and the forgot-password link use the regular font, buttons the bold one. Font
        // names come from string resources.
        AppUtils.applyFont(this, usernameField, getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, passwordField, getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, registerButton, getString(R.string.opensans_bold_3));
        AppUtils.applyFont(this, loginButton, getString(R.string.opensans_bold_3));
        AppUtils.applyFont(this, forgetPasswordText, getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, bottomRegisterButton, getString(R.string.opensans_bold_3));
    }

    private void tintInputBackgrounds() {
        // SRC_ATOP recolours only the pixels already drawn in each field's background, so the
        // underline turns white.
        usernameField.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        passwordField.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Template-1 start. After the first run the animation is skipped. A logged-out user, or one
     * without stored credentials, gets the login form; otherwise a stored login runs offline
     * against the local database. On the first run the icon fades in, holds, then fades out, and
     * only then does the login form appear and the splash flag get set.
     */
    private void runSplashAnimation() {
        boolean isSplashscreen = SharedPrefs.getBoolean2("pref_key_splashscreen", false, this);
        boolean isLogout = SharedPrefs.getBoolean2("pref_key_user_logout", true, this);
        String username = SharedPrefs.getString2("pref_key_user_name", "", this);
        String password = SharedPrefs.getString2("pref_key_user_password", "", this);
        if (isSplashscreen) {
            mIvRoboLauncherIcon.setVisibility(View.GONE);
            mRobomateLogo.setImageResource(R.drawable.app_header_logo);
            if (isLogout) {
                showLoginScreen();
            } else {
                if (!username.isEmpty() && !password.isEmpty()) {
                    loginWithStoredCredentials(username, password);
                } else {
                    showLoginScreen();
                }
            }
        } else {
            mRobomateLogo.setVisibility(View.VISIBLE);
            final AnimationSet logo_animationSet = new AnimationSet(true);
            logo_animationSet.setFillAfter(true);
            final Animation logo_fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            final Animation logo_fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_750);
            // The fade-out is delayed 4000 ms from the start of the set, which holds the icon on
            // screen before it disappears.
            logo_fadeOut.setStartOffset(4000);

            logo_animationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (isLogout) {
                        getResources().getBoolean(R.bool.is_splash_screen_audio_enable);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Written only when the animation completes, so closing the app mid-splash
                    // shows the splash again next time.
                    SharedPrefs.putBoolean2("pref_key_splashscreen", true, RoboLauncherActivity.this);
                    SharedPrefs.putBoolean2("pref_key_is_vnote_backup_required", false, RoboLauncherActivity.this);
                    SharedPrefs.putBoolean2("pref_key_is_message_modified_change_done", true, RoboLauncherActivity.this);
                    showLoginScreen();
                }
            });
            // fillAfter keeps the final faded-out state instead of snapping the icon back to fully
            // visible.
            logo_animationSet.setFillAfter(true);
            logo_animationSet.addAnimation(logo_fadeIn);
            logo_animationSet.addAnimation(logo_fadeOut);
            mIvRoboLauncherIcon.startAnimation(logo_animationSet);

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            animation.setFillAfter(true);
            // The logo fades in alongside the icon but has no listener. The icon's set alone
            // triggers the next step.
            mRobomateLogo.startAnimation(animation);

        }


    }

    /**
     * Template-2 start, with the same skip rules as runSplashAnimation, except that the centre
     * icon is hidden before the login form appears. On the first run the centre icon fades in and
     * out, while the bottom icon fades in after 1000 ms and out at 2500 ms.
     */
    private void runDcmSplashAnimation() {
        boolean isSplashscreen = SharedPrefs.getBoolean2("pref_key_splashscreen", false, this);
        boolean isLogout = SharedPrefs.getBoolean2("pref_key_user_logout", true, this);
        String username = SharedPrefs.getString2("pref_key_user_name", "", this);
        String password = SharedPrefs.getString2("pref_key_user_password", "", this);
        if (isSplashscreen) {

            if (isLogout) {
                mIvCenterIcon.setVisibility(View.GONE);
                showLoginScreen();
            } else {
                if (!username.isEmpty() && !password.isEmpty()) {
                    loginWithStoredCredentials(username, password);
                } else {
                    mIvCenterIcon.setVisibility(View.GONE);
                    showLoginScreen();
                }
            }
        } else {
            final AnimationSet headerAnimationSet = new AnimationSet(true);
            headerAnimationSet.setFillAfter(true);
            final Animation mcMillanCertified1 = AnimationUtils.loadAnimation(this, R.anim.fade_in_dcm);
            final Animation header_fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_750);
            header_fadeOut.setStartOffset(2500);
            // The listener sits on the fade-out, not on the set, so the login form follows once
            // the centre icon has faded. This path sets only the splash flag, not the two extra
            // flags that template 1 writes.
            header_fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (isLogout) {
                        getResources().getBoolean(R.bool.is_splash_screen_audio_enable);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    SharedPrefs.putBoolean2("pref_key_splashscreen", true, RoboLauncherActivity.this);
                    showLoginScreen();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            headerAnimationSet.addAnimation(mcMillanCertified1);
            headerAnimationSet.addAnimation(header_fadeOut);
            mIvCenterIcon.startAnimation(headerAnimationSet);

            final AnimationSet bottom_animationSet = new AnimationSet(true);
            bottom_animationSet.setFillAfter(true);
            final Animation bottomEffect1 = AnimationUtils.loadAnimation(this, R.anim.fade_in_1500);
            bottomEffect1.setStartOffset(1000);
            final Animation bottomEffect1_FadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_750);
            bottomEffect1_FadeOut.setStartOffset(2500);
            bottom_animationSet.addAnimation(bottomEffect1);
            bottom_animationSet.addAnimation(bottomEffect1_FadeOut);
            mIvBottomIcon.startAnimation(bottom_animationSet);

        }
    }

    /**
     * Signs in without the network by matching the username and password against the student
     * database, then picks a product and routes to the course database. The lookup and all pref
     * writes run in doInBackground; onPostExecute chooses the next step on the main thread. A
     * failed lookup returns the user to the login form.
     */
    private void loginWithStoredCredentials(final String username, final String password) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AppUtils.showProgressDialog(getResources().getString(R.string.please_wait), RoboLauncherActivity.this);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean success = false;
                // A null profile means no local match, so success stays false.
                StudentProfile studentProfile = DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(getResources().getString(R.string.student_db_name)).getStudentProfile(username, password);
                if (studentProfile != null) {
                    success = true;
                    // The profile is saved first so that product keys built from the user code
                    // belong to this user.
                    savePersonalPrefs(studentProfile);
                    ArrayList<ProductInfo> productInfos = studentProfile.getUserProductDetails();

                    if (productInfos != null && productInfos.size() > 0) {
                        boolean isForProductTypePurchased = false;
                        String productCode = AppUtils.getProductCode(RoboLauncherActivity.this);
                        for (ProductInfo productInfo : productInfos) {
                            // The comparison ignores case, and the first matching product wins.
                            if (productInfo.getProductCode().equalsIgnoreCase(productCode)) {
                                isForProductTypePurchased = true;
                                saveProductPrefs(productInfo);
                                break;
                            }
                        }
                        // No purchased product matches the configured code. If the configured code
                        // is non-empty, it gets default premium, monthly and online settings. If
                        // it is empty, the first purchased product is used instead.
                        if (!isForProductTypePurchased) {
                            String currentProductCode = AppUtils.getProductCode(RoboLauncherActivity.this);
                            if (!currentProductCode.isEmpty()) {
                                SharedPrefs.putString2("pref_uservo_productvo_coursecode", AppUtils.getProductCode(RoboLauncherActivity.this), RoboLauncherActivity.this);
                                SharedPrefs.putString2("pref_uservo_productvo_coursename", AppUtils.getCourseName(RoboLauncherActivity.this), RoboLauncherActivity.this);
                                SharedPrefs.putBoolean2("pref_uservo_productvo_isonline", true, RoboLauncherActivity.this);
                                SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", AppConstants.SubscriptionType.PRIMIUM.toString(), RoboLauncherActivity.this);
                                SharedPrefs.putBoolean2("pref_productvo_monthly_subscription", true, RoboLauncherActivity.this);
                                SharedPrefs.putString2("pref_uservo_productvo_dbname", String.format(getResources().getString(R.string.student_course_db), AppUtils.getProductCode(RoboLauncherActivity.this)), RoboLauncherActivity.this);
                            } else {
                                saveProductPrefs(productInfos.get(0));
                            }
                        }
                    } else {
                        String currentProductCode = AppUtils.getProductCode(RoboLauncherActivity.this);
                        if (!currentProductCode.isEmpty()) {
                            SharedPrefs.putString2("pref_uservo_productvo_coursecode", AppUtils.getProductCode(RoboLauncherActivity.this), RoboLauncherActivity.this);
                            SharedPrefs.putString2("pref_uservo_productvo_coursename", AppUtils.getCourseName(RoboLauncherActivity.this), RoboLauncherActivity.this);
                            SharedPrefs.putBoolean2("pref_uservo_productvo_isonline", true, RoboLauncherActivity.this);
                            SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", AppConstants.SubscriptionType.PRIMIUM.toString(), RoboLauncherActivity.this);
                            SharedPrefs.putBoolean2("pref_productvo_monthly_subscription", true, RoboLauncherActivity.this);
                            SharedPrefs.putString2("pref_uservo_productvo_dbname", String.format(getResources().getString(R.string.student_course_db), AppUtils.getProductCode(RoboLauncherActivity.this)), RoboLauncherActivity.this);
                        }
                        // Without a product list, saveProductPrefs never runs, so the SD-card
                        // location list is prepared here instead.
                        try {
                            writeSdCardLocationsFile();
                            AppUtils.saveSdCardLocations(readSdCardLocations(), RoboLauncherActivity.this);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The Test folder is cleared whether or not the lookup matched.
                File testFolder = new File(getExternalFilesDir(null), "Test");
                AppUtils.clearDirectory(testFolder);
                return success;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    String userCode = AppUtils.getProductCode(RoboLauncherActivity.this);
                    // No product code: when online, the dashboard configuration chain leads to the
                    // course list. When offline, a toast appears and the user stays on the current
                    // screen.
                    if (userCode.isEmpty()) {
                        if (AppUtils.isNetworkAvailable(RoboLauncherActivity.this)) {
                            getConfigurationService().getConfiguration("", "", AppConstants.RequestType.CONFIGURATION_DASHBOARD, RoboLauncherActivity.this);
                        } else {
                            AppUtils.hideProgress();
                            AppUtils.showToast(RoboLauncherActivity.this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
                        }
                    } else {
                        String databaseName = AppUtils.getDatabaseName(RoboLauncherActivity.this);
                        // A course database that already holds the product is reused. Otherwise
                        // online mode downloads it and offline mode extracts it from the SD card.
                        if (DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, true).hasProduct(AppUtils.getProductCode(RoboLauncherActivity.this))) {
                            prepareDatabaseAndLaunchLanding();
                        } else {
                            if (AppUtils.isOnlineMode(RoboLauncherActivity.this)) {
                                ServiceController.getInstance(RoboLauncherActivity.this).getService().downloadCourseDatabase(AppUtils.getProductCode(RoboLauncherActivity.this), AppConstants.RequestType.USER_DOWNLOAD_COURSE_DB, RoboLauncherActivity.this);
                            } else {
                                new DatabaseCopyTask().execute();
                            }
                        }
                    }

                } else {
                    AppUtils.hideProgress();
                    if (!AppUtils.isNetworkAvailable(RoboLauncherActivity.this)) {
                        AppUtils.showToast(RoboLauncherActivity.this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
                    }
                    // Template 2 hides its centre icon before the login form fades in.
                    if (launchTemplate != 1) {
                        mIvCenterIcon.setVisibility(View.GONE);
                    }
                    showLoginScreen();
                }
            }
        };
        task.execute();
    }


    /**
     * Copies the profile into prefs. Contact 1, pincode and country are written only when
     * non-empty, so earlier values survive. The other fields are overwritten even with empty
     * values.
     */
    private void savePersonalPrefs(StudentProfile studentProfile) {
        SharedPrefs.putString2("pref_uservo_usercode", studentProfile.getUserCode(), RoboLauncherActivity.this);
        SharedPrefs.putString2("pref_key_user_spicode", studentProfile.getStudentCode(), RoboLauncherActivity.this);
        SharedPrefs.putString2("pref_uservo_firstname", studentProfile.getFName(), RoboLauncherActivity.this);
        SharedPrefs.putString2("pref_uservo_lastname", studentProfile.getLName(), RoboLauncherActivity.this);
        SharedPrefs.putString2("pref_uservo_doa", studentProfile.getDateOfAdmission(), RoboLauncherActivity.this);
        if (!TextUtils.isEmpty(studentProfile.getContactNo1())) {
            SharedPrefs.putString2("pref_uservo_contact1", studentProfile.getContactNo1(), RoboLauncherActivity.this);
        }
        SharedPrefs.putString2("pref_uservo_contact2", studentProfile.getContactNo2(), RoboLauncherActivity.this);
        SharedPrefs.putString2("pref_uservo_emailid", studentProfile.getEmailId(), RoboLauncherActivity.this);
        SharedPrefs.putString2("pref_uservo_address", studentProfile.getAddress(), RoboLauncherActivity.this);
        if (!TextUtils.isEmpty(studentProfile.getPincode())) {
            SharedPrefs.putString2("pref_uservo_pincode", studentProfile.getPincode(), RoboLauncherActivity.this);
        }
        if (!TextUtils.isEmpty(studentProfile.getCountryName())) {
            SharedPrefs.putString2("pref_uservo_country", studentProfile.getCountryName(), RoboLauncherActivity.this);
        }
        SharedPrefs.putBoolean2("pref_uservo_isuat", studentProfile.isUAT(), RoboLauncherActivity.this);
        SharedPrefs.putString2("pref_key_profile_image", studentProfile.getProfilePicUrl(), RoboLauncherActivity.this);
    }

    /**
     * Copies one product's details into prefs. Some keys are prefixed with the user code, and the
     * database-version key with both user and product code; user U1 and product P9 give
     * U1_P9_pref_user_product_dbversion. It also prepares the SD-card location list and, last,
     * sets the course database name.
     */
    private void saveProductPrefs(ProductInfo productInfo) {
        SharedPrefs.putString2(String.format("%1$s_%2$s_pref_user_product_dbversion", AppUtils.getUserCode(RoboLauncherActivity.this), productInfo.getProductCode()), productInfo.getDatabaseVersion(), RoboLauncherActivity.this);
        SharedPrefs.putString2("pref_uservo_productvo_validitystartdate", productInfo.getValidityStartDate(), RoboLauncherActivity.this);
        SharedPrefs.putString2("pref_uservo_productvo_validityenddate", productInfo.getValidityEndDate(), RoboLauncherActivity.this);
        SharedPrefs.putString2(String.format("%1$s_pref_uservo_productvo_productcode", AppUtils.getUserCode(RoboLauncherActivity.this)), productInfo.getProductCode(), RoboLauncherActivity.this);
        SharedPrefs.putString2(String.format("%1$s_pref_uservo_productvo_userproductcode", AppUtils.getUserCode(RoboLauncherActivity.this)), productInfo.getUserProductCode(), RoboLauncherActivity.this);
        SharedPrefs.putString2(String.format("%1$s_pref_uservo_productvo_productname", AppUtils.getUserCode(RoboLauncherActivity.this)), productInfo.getProductName(), RoboLauncherActivity.this);
        SharedPrefs.putString2("pref_uservo_productvo_coursecode", productInfo.getCourseCode(), RoboLauncherActivity.this);
        SharedPrefs.putString2("pref_uservo_productvo_coursename", productInfo.getCourseName(), RoboLauncherActivity.this);
        SharedPrefs.putString2("pref_uservo_productvo_coursedisplayname", productInfo.getCourseDisplayName(), RoboLauncherActivity.this);
        SharedPrefs.putBoolean2("pref_uservo_productvo_isonline", productInfo.isOnline(), RoboLauncherActivity.this);
        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", productInfo.getSubscriptionType(), RoboLauncherActivity.this);
        SharedPrefs.putString2("pref_uservo_productvo_subjectList", productInfo.getSubjectLists(), RoboLauncherActivity.this);
        SharedPrefs.putBoolean2("pref_productvo_monthly_subscription", productInfo.isMonthlySubscription(), RoboLauncherActivity.this);
        // Without batches, the batch and centre codes default to 0 and the names to empty strings.
        if (productInfo.getUserBatchDetailList() == null || productInfo.getUserBatchDetailList().size() < 1) {
            SharedPrefs.putString2("pref_uservo_productvo_batchname", "", RoboLauncherActivity.this);
            SharedPrefs.putString2("pref_uservo_productvo_batchcode", "0", RoboLauncherActivity.this);
            SharedPrefs.putString2("pref_uservo_productvo_centercode", "0", RoboLauncherActivity.this);
            SharedPrefs.putString2("pref_uservo_productvo_centername", "", RoboLauncherActivity.this);
        } else {
            // Batch names are joined with commas and the trailing comma is cut, so batches A and B
            // give A,B. The batch code and centre values come from the first batch only.
            String userbatchNames = "";
            for (UserBatch userBatch : productInfo.getUserBatchDetailList()) {
                userbatchNames += userBatch.getUserBatchName() + ",";

            }
            if (userbatchNames.length() > 0) {
                userbatchNames = userbatchNames.substring(0, userbatchNames.length() - 1);
            }
            SharedPrefs.putString2("pref_uservo_productvo_batchname", userbatchNames, RoboLauncherActivity.this);

            SharedPrefs.putString2("pref_uservo_productvo_batchcode", productInfo.getUserBatchDetailList().get(0).getUserBatchCode(), RoboLauncherActivity.this);
            SharedPrefs.putString2("pref_uservo_productvo_centercode", productInfo.getUserBatchDetailList().get(0).getCenterCode(), RoboLauncherActivity.this);
            SharedPrefs.putString2("pref_uservo_productvo_centername", productInfo.getUserBatchDetailList().get(0).getCenterName(), RoboLauncherActivity.this);

        }
        try {
            writeSdCardLocationsFile();
            AppUtils.saveSdCardLocations(readSdCardLocations(), RoboLauncherActivity.this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The database name is the student_course_db format filled with the product code.
        SharedPrefs.putString2("pref_uservo_productvo_dbname", String.format(getResources().getString(R.string.student_course_db), productInfo.getProductCode()), RoboLauncherActivity.this);
    }

    /**
     * Reveals the login form. When the fade-in starts, the logo or bottom icon, the form, the
     * footer and the dim background become visible. When it ends, the stored credentials are
     * filled in and missing runtime permissions are requested. Template 2 also slides the form up
     * and animates its top and bottom icons.
     */
    private void showLoginScreen() {
        final AnimationSet screen_animationSet = new AnimationSet(true);
        screen_animationSet.setFillAfter(true);
        final Animation fadeIn1000ms = AnimationUtils.loadAnimation(this, R.anim.fade_in_1000);
        fadeIn1000ms.setFillAfter(true);
        final Animation bottomUpAnimation1000ms = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        if (launchTemplate != 1) {
            // Template 2 delays the form by 300 ms.
            fadeIn1000ms.setStartOffset(300);
        }
        fadeIn1000ms.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (launchTemplate == 1) {
                    mRobomateLogo.setVisibility(View.VISIBLE);
                    mRobomateLogo.setImageResource(R.drawable.app_header_logo);
                } else {
                    mIvBottomIcon.setVisibility(View.VISIBLE);
                }
                loginScreenContainer.setVisibility(View.VISIBLE);
                mTvPoweredBy.setVisibility(View.VISIBLE);
                findViewById(R.id.version_name).setVisibility(View.VISIBLE);
                final View dimmedBackgroundView = findViewById(R.id.dim_container);
                dimmedBackgroundView.setBackgroundColor(getResources().getColor(R.color.dim_container_color));

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                String username = SharedPrefs.getString2("pref_key_user_name", "", RoboLauncherActivity.this);
                String password = SharedPrefs.getString2("pref_key_user_password", "", RoboLauncherActivity.this);
                // Pre-fills the form with the last stored credentials. If both are empty, the
                // watchers keep the login button disabled.
                usernameField.setText(username);
                passwordField.setText(password);
                SharedPrefs.putString2("pref_uservo_location", "", RoboLauncherActivity.this);
                int permissionAccount = ActivityCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.GET_ACCOUNTS);
                int permissionWriteStorage = ActivityCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int ACCESS_FINE_LOCATION = ActivityCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                int ACCESS_COARSE_LOCATION = ActivityCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                List<String> listPermissionsNeeded = new ArrayList<>();
                if (permissionAccount != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.GET_ACCOUNTS);
                }
                if (permissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (ACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (ACCESS_COARSE_LOCATION != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                // All missing permissions go into one request with code 1002, and
                // onRequestPermissionsResult continues from there. When all are already granted,
                // the flow continues here directly.
                if (!listPermissionsNeeded.isEmpty()) {
                    String[] json = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
                    ActivityCompat.requestPermissions(RoboLauncherActivity.this, json, 1002);
                } else {
                    fetchGoogleAccountEmail();
                    String deviceCode = SharedPrefs.getString2("pref_key_device_code", "", RoboLauncherActivity.this);
                    // No device code yet means this device was never registered, so the terms
                    // dialog comes first, then registration. A registered device checks the launch
                    // intent again, with isResume and isAppLaunched false, so it neither finishes
                    // nor restarts the splash.
                    if (TextUtils.isEmpty(deviceCode)) {
                        dispatchRegistrationRequest(AppConstants.RequestType.USER_DEVICE_REGISTRATION, "", "", true);
                    } else {
                        handleLaunchIntent(getIntent(), false, false);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (launchTemplate == 1) {
            loginScreenContainer.startAnimation(fadeIn1000ms);
        } else {
            screen_animationSet.addAnimation(fadeIn1000ms);
            screen_animationSet.addAnimation(bottomUpAnimation1000ms);
            loginScreenContainer.startAnimation(screen_animationSet);

            final AnimationSet topLogoAnimationSet = new AnimationSet(true);
            topLogoAnimationSet.setFillAfter(true);
            final Animation fadeInTop = AnimationUtils.loadAnimation(this, R.anim.fade_in_1000);
            final Animation bottomUpTop = AnimationUtils.loadAnimation(this, R.anim.bottom_up_600);

            bottomUpTop.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIvTopIcon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The top icon starts sliding up 100 ms into its fade-in.
            bottomUpTop.setStartOffset(100);
            topLogoAnimationSet.addAnimation(fadeInTop);
            topLogoAnimationSet.addAnimation(bottomUpTop);
            mIvTopIcon.startAnimation(topLogoAnimationSet);

            final Animation brandingFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_1500);

            // The branding fades in one second after the form animation starts.
            brandingFadeIn.setStartOffset(1000);
            mIvBottomIcon.startAnimation(brandingFadeIn);
        }

    }

    /**
     * This methos fetch the account detail to get the email detail.
     */
    private void fetchGoogleAccountEmail() {
        // Reads the account email in the background. It stores the email and the phone number in
        // prefs and in the shared DeviceInfo that device registration sends.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... voids) {
                String name = "";
                try {
                    AccountManager accountManager = AccountManager.get(getApplicationContext());
                    // Without the GET_ACCOUNTS permission, the result is an empty string.
                    if (ActivityCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                        return "";
                    }
                    Account[] accounts = accountManager.getAccountsByType("com.google");
                    // Each iteration overwrites name, so with several accounts the last one listed
                    // is kept. With none, the result is empty.
                    for (Account account : accounts) {
                        name = account.name;
                    }
                } catch (Exception e) {
                    name = "";
                }
                return name;

            }

            @Override
            protected void onPostExecute(String emailId) {
                SharedPrefs.putString2("pref_key_udefault_email_id", emailId, RoboLauncherActivity.this);
                SharedPrefs.putString2("pref_key_udefault_mobile_id", AppUtils.getMobileNumber(RoboLauncherActivity.this), RoboLauncherActivity.this);
                getUserProfileService().setEmailID(emailId);
                getUserProfileService().setMobileNo(AppUtils.getMobileNumber(RoboLauncherActivity.this));
            }
        };
        task.execute();
    }

    /**
     * this file write the sdcard_location to the applicaion directory.
     *
     * @throws IOException
     */
    public void writeSdCardLocationsFile() throws IOException {
        // Writes a fixed list of candidate SD-card mount paths, one per line, to a file in the
        // app's external files folder. An existing file is left untouched, so the list is written
        // only once. If createNewFile fails, nothing is written. getExternalFilesDir(null) is
        // dereferenced, so unavailable shared storage throws.
        File sdCardLocationFile = new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + getResources().getString(R.string.internal_sdcard_loc_name));
        if (sdCardLocationFile.exists()) {
            return;
        }
        boolean isFileCreated = sdCardLocationFile.createNewFile();
        if (!isFileCreated) {
            return;
        }
        FileWriter writer = new FileWriter(sdCardLocationFile);
        writer.write("/storage/sdcard_ext\n");
        writer.write("/mnt/extSdCard\n");
        writer.write("/storage/ext_sd\n");
        writer.write("/storage/external_SD\n");
        writer.write("/storage/removable/sdcard1\n");
        writer.write("/mnt/sdcard/removable_sdcard\n");
        writer.write("/sdcard/removable_sdcard\n");
        writer.write("/mnt/sdcard-ext\n");
        writer.write("/storage/sdcard1\n");
        writer.write("/mnt/sdcard/external_sd\n");
        writer.write("/storage/extsdcard\n");
        writer.write("/mnt/media_rw/sdcard1\n");
        writer.write("/removable/microsd\n");
        writer.write("/emmc\n");
        writer.write("/mnt/external_sd\n");
        writer.write("/sdcard/sd\n");
        writer.write("/mnt/sdcard/bpemmctest\n");
        writer.write("/mnt/sdcard/_ExternalSD\n");
        writer.write("/mnt/Removable/MicroSD\n");
        writer.write("/Removable/MicroSD\n");
        writer.write("/mnt/external1\n");
        writer.write("/mnt/extsd\n");
        writer.write("/mnt/usb_storage\n");
        writer.write("/mnt/UsbDriveA\n");
        writer.write("/mnt/UsbDriveB\n");
        writer.write("/storage/extsdcard\n");
        writer.write("/storage/sdcard0/external_sdcard\n");
        writer.write("/data/sdext\n");
        writer.write("/data/sdext2\n");
        writer.write("/data/sdext3\n");
        writer.write("/data/sdext4\n");
        writer.write("/mnt/sdcard\n");
        writer.write("/storage/4BA3-1BF4\n");
        writer.write("/storage/3935-6530\n");
        writer.write("/storage/6639-6530\n");
        writer.write("/storage/6639-6630\n");
        writer.write("/storage/6563-6331\n");
        writer.write("/storage/C03F-D492\n");
        writer.write("/storage/3336-3631\n");
        writer.write("/storage/9C9F-5E1B\n");
        writer.write("/storage/20B8-3129\n");
        writer.write("/storage/C6A7-30A7\n");
        writer.write("/mnt/sd-ext\n");
        writer.write("/External Storage\n");
        writer.write("/storage/6166-6630\n");
        writer.write("/storage/3732-6331\n");
        writer.write("/storage/DC1D-A56E\n");
        writer.write("/storage/6C97-1207\n");
        writer.write("/storage/3165-6331\n");
        writer.write("/storage/sdcard0\n");
        writer.write("/storage/D88E-4E0D\n");
        writer.write("/storage/sdcard0\n");
        writer.write("/storage/sdcard\n");
        writer.write("/storage/extsd\n");
        writer.write("/External Storage\n");
        writer.write("/ExternalStorage\n");
        writer.write("/storage/9AB6-8CF8\n");
        writer.write("/storage/E2D7-59C2\n");
        writer.write("/STORAGE/9AB6-8CF8\n");
        writer.write("/storage/30FC-6E77\n");
        writer.write("/storage/6636-3034\n");
        writer.write("/SD card\n");
        writer.write("/sdcard\n");
        writer.write("/storage/3736-3231\n");
        writer.write("/storage/BEB8-3DIE");
        writer.close();
    }

    /**
     * this method read the sdcard_location file from the application directory,
     * and add all sdcards location list into ArrayList and return the ArrayList.
     *
     * @return
     * @throws IOException
     */
    private ArrayList<String> readSdCardLocations() throws IOException {
        // Returns every line of that file. If the file does not exist, it returns a single entry,
        // the app's external files folder. Example: a file with two lines gives a list of two
        // strings.
        File sdCardLocationFile = new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + getResources().getString(R.string.internal_sdcard_loc_name));
        ArrayList<String> fileData = new ArrayList<>();
        if (!sdCardLocationFile.exists()) {
            fileData.add(getExternalFilesDir(null).getAbsolutePath());
            return fileData;
        }
        FileReader fileReader = new FileReader(sdCardLocationFile);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String line = null;
        while ((line = bufferedReader.readLine()) != null) {
            fileData.add(line);
        }
        bufferedReader.close();
        fileReader.close();
        return fileData;
    }

    private void bindClickListeners() {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        // The social sign-in buttons exist only in some layouts, so they get the listener only
        // when found.
        if (googleSignInButton != null) {
            googleSignInButton.setOnClickListener(this);
        }
        if (facebookLoginButton != null) {
            facebookLoginButton.setOnClickListener(this);
        }
    }

    private void openRegisterScreen() {
        Intent registerIntent = new Intent(this, RegisterActivity.class);
        // Passes the launch intent's deep-link data on to registration. Request code 1001
        // re-enables both buttons when it returns.
        registerIntent.setData(getIntent().getData());
        startActivityForResult(registerIntent, 1001);
        overridePendingTransition(R.anim.slide_in_right, R.anim.left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first, then is handled by its request
        // code.
        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                loginButton.setEnabled(true);
                registerButton.setEnabled(true);
                break;
            // The picked path must contain the external SD-card marker from resources. Its parent
            // folder plus the root folder name becomes the stored location, and a flag marks it as
            // set for this user and product. Example: /mnt/ext/picked/item gives /mnt/ext/picked,
            // then the separator and the root folder name.
            case REQUEST_CHOOSER:
                if (resultCode == RESULT_OK) {
                    final Uri uri = data.getData();
                    String savePath = "";
                    if (uri != null) {
                        savePath = new File(uri.getPath()).getAbsolutePath();
                        if (!TextUtils.isEmpty(savePath)) {
                            String externalPath = getResources().getString(R.string.external_sdcard_loc_name);
                            if (savePath.contains(externalPath)) {
                                int findIndex = savePath.lastIndexOf("/");
                                String ext_sd_loc = savePath.substring(0, findIndex).trim();
                                ext_sd_loc = ext_sd_loc + java.io.File.separator + getString(R.string.root_folder_name);
                                SharedPrefs.putString2("pref_key_sdcard_location", ext_sd_loc, RoboLauncherActivity.this);
                                SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_key_sdcard_location_set", AppUtils.getUserCode(RoboLauncherActivity.this), AppUtils.getProductCode(RoboLauncherActivity.this)), true, this);
                                AppUtils.showToast(RoboLauncherActivity.this, "Your SD card path has been successfully updated.", 0, Gravity.CENTER);
                                // This branch is reached from the Offline button in
                                // showSdCardAlert, which is what assigned sdCardAlertDialog.
                                sdCardAlertDialog.dismiss();

                            } else {
                                AppUtils.showToast(RoboLauncherActivity.this, "Unable to find sdcard location.", 1, Gravity.CENTER);
                            }
                        } else {
                            AppUtils.showToast(RoboLauncherActivity.this, "Unable to find sdcard location.", 1, Gravity.CENTER);
                        }
                    } else {
                        AppUtils.showToast(RoboLauncherActivity.this, "Unable to find sdcard location.", 1, Gravity.CENTER);
                    }
                }
                break;
            // Result of the store page opened with 1003. If the page reports isFromNotification, a
            // login starts with the stored credentials. It registers the device first if there is
            // no device code, authenticates by username and password if there is one, and uses the
            // offline database login without a network.
            case 1003:
                boolean isFromNotification = data.getExtras().getBoolean("isFromNotification", false);
                if (isFromNotification) {
                    String strUserName = SharedPrefs.getString2("pref_key_user_name", "", RoboLauncherActivity.this);
                    String strPassword = SharedPrefs.getString2("pref_key_user_password", "", RoboLauncherActivity.this);
                    if (AppUtils.isNetworkAvailable(this)) {
                        String deviceKey = SharedPrefs.getString2("pref_key_device_code", "", this);
                        if (TextUtils.isEmpty(deviceKey)) {
                            dispatchRegistrationRequest(AppConstants.RequestType.USER_DEVICE_REGISTRATION_LOGIN, strUserName, strPassword, false);
                        } else {
                            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), RoboLauncherActivity.this);
                            ServiceController.getInstance(this).getService().authenticateUser(strUserName, strPassword, AppConstants.RequestType.USER_AUTHENTICATION_USERNAME_PASSWORD, RoboLauncherActivity.this);
                        }
                    } else {
                        loginWithStoredCredentials(strUserName, strPassword);
                    }
                }
                break;
            case RC_SIGN_IN:
                // The Task returned from this call is always completed, no need to attach
                // a listener.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
                break;
        }

    }


    /**
     * getResult throws ApiException when sign-in failed or was cancelled; that case shows a toast
     * instead of continuing.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            onSignInSuccess();
        } catch (ApiException e) {
            AppUtils.showToast(RoboLauncherActivity.this, "Not able to login.", 1, Gravity.CENTER);
        }
    }

    private void onSignInSuccess() {
    }

    @Override
    public void onItemChanged(Object item) {

    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing the view with the stored view fields.
        if (v == loginButton) {

                boolean isValidate = validateLoginFields();
                if (isValidate) {
                    String strUserName = usernameField.getText().toString().trim();
                    String strPassword = passwordField.getText().toString().trim();
                    // Online login needs a device code. Without one, the device is registered with
                    // these credentials first, skipping the terms dialog. With one, the login
                    // configuration request starts the server chain handled in onRequestStart.
                    if (AppUtils.isNetworkAvailable(this)) {
                        String deviceKey = SharedPrefs.getString2("pref_key_device_code", "", this);
                        if (TextUtils.isEmpty(deviceKey)) {
                            dispatchRegistrationRequest(AppConstants.RequestType.USER_DEVICE_REGISTRATION_LOGIN, strUserName, strPassword, false);
                        } else {
                            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), RoboLauncherActivity.this);
                            getConfigurationService().getConfiguration(strUserName, strPassword, AppConstants.RequestType.CONFIGURATION_LOGIN, this);
                        }
                    } else {
                        // Offline login is refused once the saved-video count exceeds its limit,
                        // whose default comes from a resource. Example: with limit 3, count 4
                        // shows the no-internet alert, while count 3 still allows the local login.
                        int viewLimitExceeded = SharedPrefs.getInt2("pref_config_saved_video_total_count", getResources().getInteger(R.integer.saved_video_view_played_count_without_login), this);
                        int viewLimit = SharedPrefs.getInt2("pref_config_saved_video_count", 0, this);
                        if (viewLimit > viewLimitExceeded) {

                            AppUtils.showAlertDialog(loginButton, this, getResources().getString(R.string.al_no_internet_title), getResources().getString(R.string.al_no_internet_msg), this);
                        } else {
                            loginWithStoredCredentials(strUserName, strPassword);
                        }
                    }
                }

        } else if (v == registerButton) {

                openRegisterScreen();
        } else if (v == forgetPasswordText) {
            // Forgot-password dialog. It cannot be closed by tapping outside, and it resizes for
            // the keyboard.
            final Dialog forgetPasswordDialog = new Dialog(RoboLauncherActivity.this, R.style.CustomDialogTheme);
            forgetPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            forgetPasswordDialog.setContentView(R.layout.custom_forget_password);
            forgetPasswordDialog.setCanceledOnTouchOutside(false);
            forgetPasswordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            forgetPasswordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            forgetPasswordDialog.show();
            final EditText mEdtForgetPassword = (EditText) forgetPasswordDialog.findViewById(R.id.edtForgetPassword);
            AppUtils.applyFont(this, forgetPasswordDialog.findViewById(R.id.txtForgetPS), getString(R.string.opensans_bold_3));
            AppUtils.applyFont(RoboLauncherActivity.this, mEdtForgetPassword, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(RoboLauncherActivity.this, forgetPasswordDialog.findViewById(R.id.btnCancel), getString(R.string.opensans_bold_3));
            AppUtils.applyFont(RoboLauncherActivity.this, forgetPasswordDialog.findViewById(R.id.btnOk), getString(R.string.opensans_bold_3));
            AppUtils.setSelectorBackground(RoboLauncherActivity.this, forgetPasswordDialog.findViewById(R.id.btnOk), 0, R.color.register_button_primary, R.color.register_button_pressed, R.color.transparent_bg, R.color.transparent_bg);

            AppUtils.setSelectorBackground(RoboLauncherActivity.this, forgetPasswordDialog.findViewById(R.id.btnCancel), 0, R.color.transparent_bg, R.color.cancel_button_pressed, R.color.transparent_bg, R.color.transparent_bg);

            forgetPasswordDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.clearField(RoboLauncherActivity.this, mEdtForgetPassword);
                    forgetPasswordDialog.dismiss();

                }
            });
            forgetPasswordDialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty entry only shows a toast and keeps the dialog open.
                    if (TextUtils.isEmpty(mEdtForgetPassword.getText().toString().trim())) {
                        AppUtils.showToast(RoboLauncherActivity.this, getResources().getString(R.string.forgot_password_mandatory_fields), Toast.LENGTH_SHORT, Gravity.CENTER);

                    } else {
                        if (AppUtils.isNetworkAvailable(RoboLauncherActivity.this)) {
                            forgetPasswordDialog.dismiss();
                            String pref_key_device_code = SharedPrefs.getString2("pref_key_device_code", "", RoboLauncherActivity.this);
                            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), RoboLauncherActivity.this);
                            // The entered text and the stored device code are checked first. The
                            // reply carries an email, which onRequestStart uses for the reset
                            // request.
                            ServiceController.getInstance(RoboLauncherActivity.this).getService().authenticateDeviceKey(mEdtForgetPassword.getText().toString().trim(), pref_key_device_code, AppConstants.RequestType.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD, RoboLauncherActivity.this);

                            // Cleared after the request, because the text was already read for it.
                            AppUtils.clearField(RoboLauncherActivity.this, mEdtForgetPassword);

                        } else {
                            AppUtils.showAlertDialog(loginButton, RoboLauncherActivity.this, getResources().getString(R.string.al_no_internet_title), getResources().getString(R.string.al_no_internet_msg), RoboLauncherActivity.this);
                        }
                    }
                }
            });
        } else if (v == googleSignInButton) {
            Intent signInIntent = googleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } else if (v == facebookLoginButton) {
            // Asks for email, public profile and birthday. The result comes back through
            // onActivityResult to the callback manager.
            facebookLoginManager.logInWithReadPermissions(this, Arrays.asList("email", "public_profile", "user_birthday"));

        }
    }

    /**
     * Second check on the trimmed fields; blank input shows a toast and returns false.
     */
    private boolean validateLoginFields() {
        String strUserName = usernameField.getText().toString().trim();
        String strPassword = passwordField.getText().toString().trim();

        if (strUserName.equals("") || strPassword.equals("")) {
            AppUtils.showToast(this, getResources().getString(R.string.alert_username_password_blank), Toast.LENGTH_SHORT, Gravity.CENTER);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation with a Snackbar. Choosing Yes calls finishAffinity, which
        // finishes this activity and those below it in the task that share its affinity.
        Snackbar.make(loginScreenContainer, getResources().getString(R.string.al_exit_app), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishAffinity();
                    }
                }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends an analytics screen view, named with the app version, only when a network is
        // available.
        if (AppUtils.isNetworkAvailable(this)) {
            com.google.android.gms.analytics.Tracker trac = ((RoboApplication) getApplication()).getTracker();
            trac.setScreenName("Robomate " + AppUtils.getAppVersion(this));
            trac.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }
        Log.d("SAN", "onResume");

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void dispatchRegistrationRequest(AppConstants.RequestType requestType, String userName, String userPassword, boolean forceFully) {
        // forceFully shows the terms dialog first, and its Continue button then runs
        // runConfigurationRequest. Otherwise the request runs at once.
        if (forceFully) {
            showTermsDialog(requestType, userName, userPassword, false);
        } else {
            runConfigurationRequest(requestType, userName, userPassword);
        }
    }

    private ApiClient getConfigurationService() {
        return ServiceController.getInstance(RoboLauncherActivity.this).getService();
    }

    /**
     * The shared DeviceInfo, filled before registration and sent by runConfigurationRequest.
     */
    private DeviceInfo getUserProfileService() {
        return CourseDataStore.getInstance(RoboLauncherActivity.this).getDeviceInfo();
    }

    /**
     * Success handler for every request this activity sends with itself as listener. Parsing and
     * storing run in ServiceActionTask, whose onPostExecute sends the next request. The login
     * chain runs CONFIGURATION_LOGIN, USER_AUTHENTICATION_USERNAME_PASSWORD, USER_INFO,
     * USER_BATCH_DETAILS and USER_PRODUCT_DETAILS, then either USER_COURSE_LIST or the course
     * database steps.
     */
    @Override
    public void onRequestStart(RequestInfo httpInfo) {
        AppConstants.RequestType requestType = httpInfo.getListener();
        switch (requestType) {
            case CONFIGURATION:
            case CONFIGURATION_LOGIN:
            case CONFIGURATION_DASHBOARD:
                ServiceActionTask serviceActionTask = new ServiceActionTask(requestType);
                serviceActionTask.execute(httpInfo);
                break;
            case USER_AUTHENTICATION_USERNAME_PASSWORD:
                // The reply is cast to RegisterResponse. Its username and password replace the
                // stored ones before user info is requested.
                RegisterResponse registerResponse = (RegisterResponse) httpInfo;
                SharedPrefs.putString2("pref_key_user_name", registerResponse.getUserName(), RoboLauncherActivity.this);
                SharedPrefs.putString2("pref_key_user_password", registerResponse.getPassword(), RoboLauncherActivity.this);
                ServiceController.getInstance(RoboLauncherActivity.this).getService().getUserInfo("", null, AppConstants.RequestType.USER_INFO, RoboLauncherActivity.this);
                break;
            case USER_INFO:
                ServiceActionTask task = new ServiceActionTask(AppConstants.RequestType.USER_INFO);
                task.execute(httpInfo);
                break;
            case USER_BATCH_DETAILS:
                ServiceActionTask actionBatchTask = new ServiceActionTask(AppConstants.RequestType.USER_BATCH_DETAILS);
                actionBatchTask.execute(httpInfo);
                break;
            case USER_PRODUCT_DETAILS:
                ServiceActionTask userProductDetailsTask = new ServiceActionTask(AppConstants.RequestType.USER_PRODUCT_DETAILS);
                userProductDetailsTask.execute(httpInfo);
                break;
            case USER_DEVICE_REGISTRATION_LOGIN:
                // The registration payload is the new device code. It is stored before the login
                // configuration request because later logins check this key.
                SharedPrefs.putString2("pref_key_device_code", httpInfo.getUrl(), this);
                SharedPrefs.putBoolean2("pref_key_is_forceful_register_new", false, this);
                LoginResponse loginResponse = (LoginResponse) httpInfo;
                getConfigurationService().getConfiguration(loginResponse.getUserName(), loginResponse.getPassword(), AppConstants.RequestType.CONFIGURATION_LOGIN, RoboLauncherActivity.this);
                break;
            // Registration without credentials, from the start-up terms flow. After the code is
            // stored, only the plain configuration is fetched, and that step ends by hiding the
            // progress dialog.
            case USER_DEVICE_REGISTRATION:
                SharedPrefs.putBoolean2("pref_key_is_forceful_register_new", false, this);
                SharedPrefs.putString2("pref_key_device_code", httpInfo.getUrl(), this);
                getConfigurationService().getConfiguration("", "", AppConstants.RequestType.CONFIGURATION, RoboLauncherActivity.this);
                break;
            case USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD:
                RegisterResponse mRegisterResponse = (RegisterResponse) httpInfo;
                // The email returned for the device key is used for the password reset request.
                getConfigurationService().requestPasswordReset(mRegisterResponse.getEmailId(), "", AppConstants.RequestType.USER_FORGET_PASSWORD,this);
                break;
            case USER_FORGET_PASSWORD:
                AppUtils.hideProgress();
                // A payload containing Success shows the standard message. Any other payload is
                // shown to the user as it is.
                if (httpInfo.getUrl().contains("Success")) {
                    AppUtils.showToast(this, getResources().getString(R.string.forgot_password_toast), Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    AppUtils.showToast(this, httpInfo.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                break;
            case USER_COURSE_LIST:
                ServiceActionTask servieActionTask = new ServiceActionTask(requestType);
                servieActionTask.execute(httpInfo);
                break;
            case USER_DOWNLOAD_COURSE_DB:
                final CourseUpdateResponse response = (CourseUpdateResponse) httpInfo;
                // An empty path or na means no download is needed, so the existing database is
                // prepared directly.
                if (TextUtils.isEmpty(response.getCourseDbPath()) || response.getCourseDbPath().equalsIgnoreCase("na")) {
                    prepareDatabaseAndLaunchLanding();
                } else {
                    /*Downloading database*/
                    AsyncTask<Void, Void, Boolean> downloadDatabase = new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected void onPreExecute() {

                        }

                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            // AppUtils.downloadFile returns the saved file path, or the string
                            // fail.
                            String path = AppUtils.downloadFile(response.getCourseDbPath(), getExternalFilesDir(null) + File.separator + "temp" + File.separator);
                            if (!path.equals("fail")) {
                                try {
                                    // A .db file is copied straight over the course database path.
                                    if (path.endsWith(".db")) {
                                        return AppUtils.copyFile(path, getDatabasePath(AppUtils.getDatabaseName(RoboLauncherActivity.this)).getAbsolutePath(), true);

                                    } else {
                                        File file = new File(path);
                                        String unzipTempPath = getExternalFilesDir(null) + File.separator + "unziptemp" + File.separator;
                                        boolean isUnzipped = AppUtils.unzipFile(file, unzipTempPath);
                                        if (isUnzipped) {
                                            // A zip is expected to unpack to unziptemp, then the
                                            // course code folder, then the zip name with zip
                                            // replaced by db. Example: a path ending ABC.zip for
                                            // course C7 is read from unziptemp/C7/ABC.db. replace
                                            // changes every zip in the name, not only the
                                            // extension.
                                            String dbFileName = response.getCourseDbPath().substring(response.getCourseDbPath().lastIndexOf("/") + 1);
                                            dbFileName = dbFileName.replace("zip", "db");
                                            String dbName = AppUtils.getDatabaseName(RoboLauncherActivity.this);
                                            File databseFile = getDatabasePath(dbName);
                                            String rootpath = databseFile.getAbsolutePath();
                                            int index = rootpath.lastIndexOf("/");
                                            // The rebuilt target is the course database file's
                                            // absolute path.
                                            rootpath = rootpath.substring(0, index + 1);
                                            rootpath += databseFile.getName();
                                            String newDbPath = unzipTempPath + response.getCourseCode() + File.separator + dbFileName;
                                            return AppUtils.copyFile(newDbPath, rootpath, true);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return false;

                                }
                            }
                            return false;
                        }

                        @Override
                        protected void onPostExecute(Boolean isDone) {
                            String Usercode = SharedPrefs.getString2("pref_uservo_usercode", "", RoboLauncherActivity.this);
                            String productCode = AppUtils.getProductCode(RoboLauncherActivity.this);
                            String databaseName = AppUtils.getDatabaseName(RoboLauncherActivity.this);
                            DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, true).hasProduct(productCode);

                            // Only a successful copy marks the database as copied and stamps the
                            // content-structure and test keys with the server's last update time.
                            // Either way, the landing flow continues.
                            if (isDone) {
                                SharedPrefs.putBoolean2(String.format("%1$s_database_copy", AppUtils.getProductCode(RoboLauncherActivity.this)), true, RoboLauncherActivity.this);
                                SharedPrefs.putString2(String.format("%1$s_%2$s_content_structure", Usercode, productCode), response.getLastUpdateTime(), RoboLauncherActivity.this);
                                SharedPrefs.putString2(String.format("%1$s_%2$s_test", Usercode, productCode), response.getLastUpdateTime(), RoboLauncherActivity.this);
                            }

                            prepareDatabaseAndLaunchLanding();

                        }
                    };
                    downloadDatabase.execute();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Error and special-status handler. An empty payload shows the generic error. Code 600 only
     * hides the progress dialog. Code 601 continues the flow: a registration reply is treated like
     * success and its payload stored as the device code, while any other request sends the payload
     * as a device key. Any other code shows the payload text as a toast.
     */
    @Override
    public void onRequestEnd(RequestInfo httpInfo) {
        if (httpInfo != null && httpInfo.getUrl() != null && !httpInfo.getUrl().equals("")) {
            if (httpInfo.getCode() == 600) {
                AppUtils.hideProgress();
            } else if (httpInfo.getCode() == 601) {
                if (httpInfo.getListener() == AppConstants.RequestType.USER_DEVICE_REGISTRATION_LOGIN) {
                    SharedPrefs.putString2("pref_key_device_code", httpInfo.getUrl(), this);
                    SharedPrefs.putBoolean2("pref_key_is_forceful_register_new", false, this);
                    LoginResponse loginResponse = (LoginResponse) httpInfo;
                    ServiceController.getInstance(RoboLauncherActivity.this).getService().getConfiguration(loginResponse.getUserName(), loginResponse.getPassword(), AppConstants.RequestType.CONFIGURATION_LOGIN, RoboLauncherActivity.this);
                } else if (httpInfo.getListener() == AppConstants.RequestType.USER_DEVICE_REGISTRATION) {
                    SharedPrefs.putString2("pref_key_device_code", httpInfo.getUrl(), this);
                    SharedPrefs.putBoolean2("pref_key_is_forceful_register_new", false, this);
                    ServiceController.getInstance(RoboLauncherActivity.this).getService().getConfiguration("", "", AppConstants.RequestType.CONFIGURATION, RoboLauncherActivity.this);

                } else {
                    ServiceController.getInstance(RoboLauncherActivity.this).getService().authenticateDeviceKey("", httpInfo.getUrl(), AppConstants.RequestType.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY, RoboLauncherActivity.this);
                }
            } else {
                AppUtils.hideProgress();
                AppUtils.showToast(RoboLauncherActivity.this, httpInfo.getUrl(), 0, Gravity.CENTER);
            }
        } else {
            AppUtils.hideProgress();
            AppUtils.showToast(RoboLauncherActivity.this, getResources().getString(R.string.generic_error), 0, Gravity.CENTER);
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the progress dialog before this activity's window goes away, so the dialog does
        // not outlive the activity.
        AppUtils.hideProgress();
        super.onDestroy();
    }

    /**
     * Continues the flow after the permission request from showLoginScreen. grantResults is not
     * read, so the flow continues even when some permissions were refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1002:
                if (permissions != null && permissions.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        // The body runs once, at the last index, so the loop only guards against
                        // an empty array.
                        if (i == permissions.length - 1) {
                            fetchGoogleAccountEmail();
                            String deviceCode = SharedPrefs.getString2("pref_key_device_code", "", this);
                            // Unlike the same step in showLoginScreen, a device that already has a
                            // code goes no further here.
                            if (TextUtils.isEmpty(deviceCode)) {
                                dispatchRegistrationRequest(AppConstants.RequestType.USER_DEVICE_REGISTRATION, "", "", true);
                            }
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Shows the terms page in a dialog that cannot be cancelled. Continue stays disabled and
     * dimmed until the page finishes loading. It then closes the dialog and, unless isForward is
     * true, starts device registration. The only caller here passes false.
     */
    private void showTermsDialog(final AppConstants.RequestType requestType, final String userName, final String userPassword, boolean isForward) {
        final boolean isFromDashBoard = isForward;
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_terms_view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ColorDrawable cd = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        dialog.getWindow().setBackgroundDrawable(cd);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Dims the content behind the dialog with a dim amount of 0.3.
        wmlp.dimAmount = (float) 0.3d;
        dialog.getWindow().setAttributes(wmlp);
        dialog.show();
        final WebView webView = (WebView) dialog.findViewById(R.id.mainwebview);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.contentProgressbar);
        // Phones and tablets use the mobile preloader drawable. The two-argument getDrawable
        // exists only from Lollipop, hence the split.
        if (AppUtils.isTablet(this) || AppUtils.isPhone(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile, null));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile, null));
            } else {
                progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile));
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Continue starts disabled and unfocusable, so it cannot be pressed before onPageFinished.
        final Button mContinueButton = (Button) dialog.findViewById(R.id.btn_continue);
        mContinueButton.setAlpha((float) 0.4);
        mContinueButton.setEnabled(false);
        mContinueButton.setFocusable(false);
        mContinueButton.setFocusableInTouchMode(false);
        AppUtils.applyFont(this, mContinueButton, getResources().getString(R.string.opensans_bold_3));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.getJavaScriptCanOpenWindowsAutomatically();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(
                WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webView.setScrollbarFadingEnabled(false);
        // Long presses are consumed, so no text selection or context menu appears.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         super.onPageFinished(view, url);
                                         progressBar.setVisibility(View.GONE);
                                         mContinueButton.setAlpha((float) 1);
                                         mContinueButton.setEnabled(true);
                                         mContinueButton.setFocusable(true);
                                         mContinueButton.setFocusableInTouchMode(true);
                                     }
                                 }
        );

        // If loadUrl throws, only the spinner is hidden.
        try {
            webView.loadUrl(getString(R.string.url_terms_condition_draberen));
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(!isFromDashBoard)
                runConfigurationRequest(requestType, userName, userPassword);
            }
        });
    }

    /**
     * Collects device identifiers in the background, then registers the device. The Firebase token
     * and the advertising id fall back to empty strings. If the token call throws, the advertising
     * id also stays empty. The video SDK's data is cleared before registration.
     */
    private void runConfigurationRequest(final AppConstants.RequestType requestType, final String userName, final String userPassword) {
        AsyncTask<Void, Void, String[]> asyncTask = new AsyncTask<Void, Void, String[]>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), RoboLauncherActivity.this);
            }

            @Override
            protected String[] doInBackground(Void... voids) {
                String gcmID = "";
                String advertisingID = "";
                try {

                    String token = FirebaseInstanceId.getInstance().getToken();
                    if (!TextUtils.isEmpty(token)) {
                        gcmID = token;
                    }
                    advertisingID = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(RoboLauncherActivity.this).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                VideoSDK sdk = VideoSDK.getInstance(RoboLauncherActivity.this, "", "", "", "");
                sdk.ClearData();
                return new String[]{gcmID, advertisingID};
            }

            @Override
            protected void onPostExecute(String[] strings) {
                // The token is stored and copied into DeviceInfo, together with the device, app
                // and OS details sent with the registration.
                SharedPrefs.putString2("pref_key_gcm_id", strings[0], RoboLauncherActivity.this);
                getUserProfileService().setDeviceID(AppUtils.getDeviceId(RoboLauncherActivity.this));
                getUserProfileService().setDeviceImeiNo(AppUtils.getDeviceImei(RoboLauncherActivity.this));
                getUserProfileService().setGcmID(strings[0]);
                getUserProfileService().setManufacturer(AppUtils.getManufacturer());
                getUserProfileService().setModel(AppUtils.getModel());
                getUserProfileService().setVersion(AppUtils.getAppVersion(RoboLauncherActivity.this));
                getUserProfileService().setWifiMacID(AppUtils.getWifiMac(RoboLauncherActivity.this));
                getUserProfileService().setDeviceSerialNo(AppUtils.getSerialNumber());
                getUserProfileService().setDeviceOS(AppUtils.getOsVersion());
                getUserProfileService().setGoogleAdvertisingID(strings[1]);
                // The token goes to CleverTap only when it is non-empty.
                if (!strings[0].isEmpty()) {
                    try {
                        com.clevertap.android.sdk.CleverTapAPI.getInstance(RoboLauncherActivity.this).data.pushFcmRegistrationId(strings[0], true);
                    } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException e) {
                        e.printStackTrace();
                    } catch (com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied e) {
                        e.printStackTrace();
                    }
                }
                // The reply returns to onRequestStart as USER_DEVICE_REGISTRATION or
                // USER_DEVICE_REGISTRATION_LOGIN, whichever requestType was given.
                getConfigurationService().registerDevice(userName, userPassword, CourseDataStore.getInstance(RoboLauncherActivity.this).getDeviceInfo(), requestType, RoboLauncherActivity.this);
            }

        };
        asyncTask.execute();
    }

    /**
     * Parses and stores one reply type off the main thread, then sends the next request in
     * onPostExecute. A new instance is needed for each reply, because an AsyncTask runs only once.
     */
    public class ServiceActionTask extends AsyncTask<RequestInfo, Void, Object> {
        AppConstants.RequestType action;

        public ServiceActionTask(AppConstants.RequestType action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(RequestInfo... httpInfoArr) {
            return handleHttpResponse(httpInfoArr);
        }

        /**
         * Each case stores the payload held in getUrl(). The same RequestInfo is returned so that
         * onPostExecute can cast it to its response type.
         */
        protected Object handleHttpResponse(RequestInfo... httpInfoArr) {
            switch (action) {
                case CONFIGURATION:
                case CONFIGURATION_LOGIN:
                case CONFIGURATION_DASHBOARD:
                    appDataManager.saveAppConfig(httpInfoArr[0].getUrl(), RoboLauncherActivity.this);
                    break;
                case USER_COURSE_LIST:
                    appDataManager.saveUserCourses(httpInfoArr[0].getUrl(), RoboLauncherActivity.this);
                    break;
                case USER_INFO:
                    StudentProfile studentProfile = appDataManager.parseUserDetails(httpInfoArr[0].getUrl(), RoboLauncherActivity.this);
                    savePersonalPrefs(studentProfile);
                    break;
                case USER_BATCH_DETAILS:
                    appDataManager.saveBatches(httpInfoArr[0].getUrl(), AppUtils.getUserCode(RoboLauncherActivity.this), RoboLauncherActivity.this);
                    break;
                case USER_PRODUCT_DETAILS:
                    // A product-details reply resets the offline saved-video count, so a full
                    // online login allows offline logins again.
                    SharedPrefs.putInt2("pref_config_saved_video_count", 0, RoboLauncherActivity.this);
                    appDataManager.saveCourseProducts(httpInfoArr[0].getUrl(), RoboLauncherActivity.this);
                    // Records today, as dd-MM-yyyy, as the day of the last product call.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    Date today = new Date();
                    String toDay = formatter.format(today).toString();
                    SharedPrefs.putString2("pref_key_check_date_for_service_call", toDay, RoboLauncherActivity.this);
                    ArrayList<ProductInfo> userProducts = DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(getResources().getString(R.string.student_db_name)).getUserProducts(AppUtils.getUserCode(RoboLauncherActivity.this));
                    // The first product read from the database becomes the active one. If there
                    // are none, the user's product-code key is emptied.
                    if (userProducts.size() > 0) {
                        saveProductPrefs(userProducts.get(0));
                    } else {
                        SharedPrefs.putString2(String.format("%1$s_pref_uservo_productvo_productcode", AppUtils.getUserCode(RoboLauncherActivity.this)), "", RoboLauncherActivity.this);
                    }
                    // The Test folder is cleared here too, as in the offline login.
                    File testFolder = new File(getExternalFilesDir(null), "Test");
                    AppUtils.clearDirectory(testFolder);
                    break;
                default:
                    break;
            }
            return httpInfoArr[0];
        }

        @Override
        protected void onPostExecute(Object httpInfo) {
            switch (action) {
                case CONFIGURATION_DASHBOARD:
                    ServiceController.getInstance(RoboLauncherActivity.this).getService().getUserCourses("", AppConstants.RequestType.USER_COURSE_LIST, RoboLauncherActivity.this);
                    break;
                case USER_INFO:
                    HashMap<String, Object> clevertapMap = new HashMap<>();
                    clevertapMap.put("Name", AppUtils.getFirstName(RoboLauncherActivity.this) + " " + AppUtils.getLastName(RoboLauncherActivity.this));
                    clevertapMap.put("Identity", AppUtils.getUserCode(RoboLauncherActivity.this));
                    // The profile pushed to CleverTap is read back from the prefs that the
                    // background step just wrote.
                    clevertapMap.put("Email", AppUtils.getEmailId(RoboLauncherActivity.this));
                    clevertapMap.put("Phone", AppUtils.getMobileNumber(RoboLauncherActivity.this));
                    clevertapMap.put("Type", 1);
                    clevertapInstance.profile.push(clevertapMap);
                    ServiceController.getInstance(RoboLauncherActivity.this).getService().getUserBatchDetails(AppUtils.getUserCode(RoboLauncherActivity.this), "", null, AppConstants.RequestType.USER_BATCH_DETAILS, RoboLauncherActivity.this);
                    break;
                case USER_BATCH_DETAILS:
                    ServiceController.getInstance(RoboLauncherActivity.this).getService().getProductDetails(AppUtils.getUserCode(RoboLauncherActivity.this), null, AppConstants.RequestType.USER_PRODUCT_DETAILS, RoboLauncherActivity.this);
                    break;
                case USER_PRODUCT_DETAILS:
                    // No active product, so the course list request follows, and its reply opens
                    // CategoryListActivity.
                    if (TextUtils.isEmpty(AppUtils.getProductCode(RoboLauncherActivity.this))) {

                        ServiceController.getInstance(RoboLauncherActivity.this).getService().getUserCourses("", AppConstants.RequestType.USER_COURSE_LIST, RoboLauncherActivity.this);
                    } else {
                        // Online mode reuses an existing database that contains the product, and
                        // otherwise downloads it. Offline mode extracts it from the SD card.
                        if (AppUtils.isOnlineMode(RoboLauncherActivity.this)) {
                            String databaseName = AppUtils.getDatabaseName(RoboLauncherActivity.this);
                            File file = getDatabasePath(databaseName);
                            boolean isPresent = false;
                            if (file.exists()) {
                                if (DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, true).hasProduct(AppUtils.getProductCode(RoboLauncherActivity.this))) {
                                    prepareDatabaseAndLaunchLanding();
                                    isPresent = true;

                                }
                            }
                            if (!isPresent) {
                                ServiceController.getInstance(RoboLauncherActivity.this).getService().downloadCourseDatabase(AppUtils.getProductCode(RoboLauncherActivity.this), AppConstants.RequestType.USER_DOWNLOAD_COURSE_DB, RoboLauncherActivity.this);

                            }

                        } else {
                            new DatabaseCopyTask().execute();
                        }
                    }
                    break;
                case CONFIGURATION:
                    AppUtils.hideProgress();
                    break;
                case CONFIGURATION_LOGIN:
                    NotificationResponse notificationResponse = (NotificationResponse) httpInfo;
                    // The configuration reply's two message fields are used as the username and
                    // password for authentication.
                    ServiceController.getInstance(RoboLauncherActivity.this).getService().authenticateUser(notificationResponse.getResponseMessageTypeOne(), notificationResponse.getResponseMessageTypeTwo(), AppConstants.RequestType.USER_AUTHENTICATION_USERNAME_PASSWORD, RoboLauncherActivity.this);
                    break;
                case USER_COURSE_LIST:
                    AppUtils.hideProgress();
                    // The course list is the last step of this branch: the category screen opens
                    // and this activity finishes.
                    Intent intent=new Intent(RoboLauncherActivity.this, CategoryListActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Restores the course database from an SD-card folder laid out as the stored location, then
     * the product code, then the device id. Before the first successful copy for a product, any
     * old database file is deleted and extraction is tried. After that, extraction runs only when
     * the database file is missing. It returns the source file path on success, or an empty
     * string.
     */
    public class DatabaseCopyTask extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids) {
            String savePath = "";
            String databaseName = AppUtils.getDatabaseName(RoboLauncherActivity.this);
            File outputFile = getDatabasePath(databaseName);
            DatabaseExtractor extractor = new DatabaseExtractor(RoboLauncherActivity.this);
            String externalSDCardLocation = SharedPrefs.getString2("pref_key_sdcard_location", "", RoboLauncherActivity.this);
            externalSDCardLocation += java.io.File.separator + AppUtils.getProductCode(RoboLauncherActivity.this) + java.io.File.separator + AppUtils.getDeviceId(RoboLauncherActivity.this) + java.io.File.separator;
            boolean dbCopy = SharedPrefs.getBoolean2(String.format("%1$s_database_copy", AppUtils.getProductCode(RoboLauncherActivity.this)), false, RoboLauncherActivity.this);
            if (!dbCopy) {
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                if (!TextUtils.isEmpty(externalSDCardLocation) && new File(externalSDCardLocation).exists()) {
                    String exportDir = outputFile.getAbsolutePath();
                    int index = exportDir.lastIndexOf("/");
                    exportDir = exportDir.substring(0, index + 1);

                    // Extraction uses the database password resource, and success flags the
                    // product as copied.
                    if (extractor.extract(outputFile.getName(), externalSDCardLocation, exportDir, getResources().getString(R.string.database_password))) {
                        SharedPrefs.putBoolean2(String.format("%1$s_database_copy", AppUtils.getProductCode(RoboLauncherActivity.this)), true, RoboLauncherActivity.this);
                        savePath = externalSDCardLocation + outputFile.getName();
                    }
                }
            } else {
                if (!outputFile.exists() && (!TextUtils.isEmpty(externalSDCardLocation) && new File(externalSDCardLocation).exists())) {
                    String exportDir = outputFile.getAbsolutePath();
                    int index = exportDir.lastIndexOf("/");
                    exportDir = exportDir.substring(0, index + 1);

                    if (extractor.extract(outputFile.getName(), externalSDCardLocation, exportDir, getResources().getString(R.string.database_password))) {
                        SharedPrefs.putBoolean2(String.format("%1$s_database_copy", AppUtils.getProductCode(RoboLauncherActivity.this)), true, RoboLauncherActivity.this);
                        savePath = externalSDCardLocation + outputFile.getName();
                    }
                }
            }
            return savePath;
        }

        @Override
        protected void onPostExecute(String savePath) {
            String Usercode = AppUtils.getUserCode(RoboLauncherActivity.this);
            String productCode = AppUtils.getProductCode(RoboLauncherActivity.this);

            // The source file's modification time, as yyyy-MM-dd HH:mm:ss, stamps the
            // content-structure and test keys.
            if (!TextUtils.isEmpty(savePath)) {
                File ctFile = new File(savePath);
                Date lastModDate = new Date(ctFile.lastModified());
                SimpleDateFormat pdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                String test_date = pdf.format(lastModDate);
                if (test_date != null && !test_date.isEmpty()) {
                    SharedPrefs.putString2(String.format("%1$s_%2$s_content_structure", Usercode, productCode), test_date, RoboLauncherActivity.this);
                    SharedPrefs.putString2(String.format("%1$s_%2$s_test", Usercode, productCode), test_date, RoboLauncherActivity.this);
                }
            }
            String databaseName = AppUtils.getDatabaseName(RoboLauncherActivity.this);
            // If the database now holds the product, it is used. Otherwise a user who already
            // picked an SD folder gets an online download, and one who has not sees the SD-card
            // alert.
            if (DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, true).hasProduct(productCode)) {
                prepareDatabaseAndLaunchLanding();
            } else {

                boolean isSdcarloationSet = SharedPrefs.getBoolean2((String.format("%1$s_%2$s_pref_key_sdcard_location_set", AppUtils.getUserCode(RoboLauncherActivity.this), AppUtils.getProductCode(RoboLauncherActivity.this))), false, RoboLauncherActivity.this);
                if (isSdcarloationSet) {
                    ServiceController.getInstance(RoboLauncherActivity.this).getService().downloadCourseDatabase(AppUtils.getProductCode(RoboLauncherActivity.this), AppConstants.RequestType.USER_DOWNLOAD_COURSE_DB, RoboLauncherActivity.this);
                } else {
                    AppUtils.hideProgress();
                    showSdCardAlert();
                }
            }
        }


    }

    /**
     * Offers two ways to get the course database. Online downloads it when a network is present.
     * Offline opens a file picker whose result reaches onActivityResult under REQUEST_CHOOSER. The
     * close control is hidden, but tapping outside still dismisses the dialog.
     */
    private void showSdCardAlert() {
        sdCardAlertDialog = new Dialog(RoboLauncherActivity.this, R.style.CustomDialogTheme);
        sdCardAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sdCardAlertDialog.setContentView(R.layout.custom_sd_card_alert);
        sdCardAlertDialog.setCanceledOnTouchOutside(true);
        sdCardAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sdCardAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        sdCardAlertDialog.show();

        AppUtils.applyFont(RoboLauncherActivity.this, sdCardAlertDialog.findViewById(R.id.btnonline), getString(R.string.opensans_bold_3));
        AppUtils.applyFont(RoboLauncherActivity.this, sdCardAlertDialog.findViewById(R.id.btnoffline), getString(R.string.opensans_bold_3));
        AppUtils.setSelectorBackground(this, sdCardAlertDialog.findViewById(R.id.btnonline), 0, R.color.transparent_bg, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
        AppUtils.setSelectorBackground(this, sdCardAlertDialog.findViewById(R.id.btnoffline), 0, R.color.transparent_bg, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
        String sdcardAlertmessage = String.format(getString(R.string.al_sdcard_notdetected_message), getString(R.string.custom_app_name));
        TextView sdcardMessage_tv = (TextView) sdCardAlertDialog.findViewById(R.id.tv_sd_card_message);
        sdcardMessage_tv.setText(sdcardAlertmessage);
        TextView mCloseTextView = (TextView) sdCardAlertDialog.findViewById(R.id.tv_sd_card_close);
        mCloseTextView.setVisibility(View.GONE);
        AppUtils.setIconText(RoboLauncherActivity.this, mCloseTextView, "x", Color.BLACK, 0, -1);
        AppUtils.setSelectorBackground(this, mCloseTextView, 0, R.color.transparent_bg, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg, 0);
        sdCardAlertDialog.findViewById(R.id.btnonline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sdCardAlertDialog.dismiss();
                if (AppUtils.isNetworkAvailable(RoboLauncherActivity.this)) {
                    AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), RoboLauncherActivity.this);
                    ServiceController.getInstance(RoboLauncherActivity.this).getService().downloadCourseDatabase(AppUtils.getProductCode(RoboLauncherActivity.this), AppConstants.RequestType.USER_DOWNLOAD_COURSE_DB, RoboLauncherActivity.this);
                } else {
                    AppUtils.hideProgress();
                    AppUtils.showToast(RoboLauncherActivity.this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
                }
            }
        });
        sdCardAlertDialog.findViewById(R.id.btnoffline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideProgress();
                Intent chooserIntent = new Intent(RoboLauncherActivity.this, FilePickerActivity.class);
                // Single selection without folder creation, starting in the app's external files
                // folder.
                chooserIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                chooserIntent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
                chooserIntent.putExtra("nononsense.intent.MODE", 0);
                chooserIntent.putExtra("nononsense.intent.START_PATH", getExternalFilesDir(null).getPath());
                startActivityForResult(chooserIntent, REQUEST_CHOOSER);
            }
        });
        mCloseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdCardAlertDialog.dismiss();
            }
        });
    }

    /**
     * Upgrades the course database in the background, then opens the landing screen. Each
     * addColumnIfMissing adds a column that the rest of the app reads, in case an older file lacks
     * it. The database version and delimiter are cached, and the user is marked as logged in.
     */
    private void prepareDatabaseAndLaunchLanding() {
        AsyncTask<Void, Void, Boolean> processTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                String databaseName = AppUtils.getDatabaseName(RoboLauncherActivity.this);
                DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, true).addColumnIfMissing("Question", "Instructions", "text");
                DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, true).addColumnIfMissing("Question", "MatchA", "text");
                DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, true).addColumnIfMissing("Question", "MatchB", "text");
                DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, true).addColumnIfMissing("Question", "MatchC", "text");
                DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, true).addColumnIfMissing("EOLSubjAnswersheetDetails", "SheetSequenceName", "text");
                DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, true).addColumnIfMissing("EOCSubAnswersheetDetails", "SheetSequenceName", "text");
                DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, true).addColumnIfMissing("Test", "TestUpdateStatus", "INTEGER  DEFAULT 0");
                DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, true).addColumnIfMissing("ContentStructure", "ProductContentAVChanged", "INTEGER  DEFAULT 0");
               DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, true).addColumnIfMissing("Subject", "IsNew", "TEXT");
                DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, true).addColumnIfMissing("ContentStructure", "ProductContentDownloadState", "INTEGER  DEFAULT 0");
                DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, true).addColumnIfMissing("ContentStructure", "ProductContentVidPlayResumePos", "TEXT  DEFAULT '0'");
                DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, true).addColumnIfMissing("ContentStructure", "ProductContentVidPlayResumeWindow", "INTEGER  DEFAULT 0");

                String databseVersion = DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, false).getDatabaseVersion();
                String delimiter = DatabaseController.getInstance(RoboLauncherActivity.this).getSecureDatabase(databaseName, false).getDelimiter();
                SharedPrefs.putString2("pref_product_delimeter", delimiter, RoboLauncherActivity.this);
                SharedPrefs.putString2("pref_product_dbversion", databseVersion, RoboLauncherActivity.this);
                // Logged-in state, read by runSplashAnimation, runDcmSplashAnimation and
                // handleLaunchIntent.
                SharedPrefs.putBoolean2("pref_key_user_logout", false, RoboLauncherActivity.this);
                SharedPrefs.putBoolean2("pref_key_refresh_screen", false, RoboLauncherActivity.this);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean lastCounter) {
                super.onPostExecute(lastCounter);
                AppUtils.hideProgress();
                // When online, the dashboard configuration is refreshed first. The landing screen
                // opens whether that succeeds or fails, and the error path skips this when the
                // activity is already finishing. The deep-link data travels on to LandingPage.
                if (AppUtils.isNetworkAvailable(RoboLauncherActivity.this)) {
                    getConfigurationService().getConfiguration("", "", AppConstants.RequestType.CONFIGURATION_DASHBOARD, new RequestListener() {
                        @Override
                        public void onRequestStart(RequestInfo httpInfo) {
                            Intent intent = new Intent(RoboLauncherActivity.this, LandingPage.class);
                            intent.setData(getIntent().getData());
                            startActivityForResult(intent, 1001);
                            finish();
                        }

                        @Override
                        public void onRequestEnd(RequestInfo httpInfo) {
                            if (isFinishing()) return;
                            Intent intent = new Intent(RoboLauncherActivity.this, LandingPage.class);
                            intent.setData(getIntent().getData());
                            startActivityForResult(intent, 1001);
                            finish();
                        }
                    });

                } else {
                    // When offline, the landing screen opens at once with the same data and
                    // request code.
                    Intent intent = new Intent(RoboLauncherActivity.this, LandingPage.class);
                    intent.setData(getIntent().getData());
                    startActivityForResult(intent, 1001);
                    finish();
                }
            }

        };

        processTask.execute();
    }

    /**
     * Makes the linked part of the bottom note show the terms dialog, then registration with empty
     * credentials under USER_DEVICE_REGISTRATION_LOGIN.
     */
    class TermsLinkSpan extends ClickableSpan {
        String text;

        public TermsLinkSpan(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View textView) {
            dispatchRegistrationRequest(AppConstants.RequestType.USER_DEVICE_REGISTRATION_LOGIN, "", "", true);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The link uses the login text colour; the rest of the drawing follows the default
            // ClickableSpan.
            ds.setColor(getResources().getColor(R.color.login_page_text_color));
        }
    }

}
