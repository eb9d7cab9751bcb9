/*
 * Runs the admin settings screen, where one click handler sends each tile or button to its own
 * flow: device initialization, licence extension, clearing or copying the local database, or
 * unlocking content. Initialization first checks for a ".rp" file in the content folder and then
 * takes either the VideoSDK path, the external vault activity, or a token check. All three token
 * flows save their token in the "pref_key_initialisation_token" preference and end in MigrateTask,
 * which clears that token when migration succeeds. Each AsyncTask shows the shared AppUtils
 * progress dialog in onPreExecute and hides it when it finishes. Clearing and pulling the database
 * both restart the app through restartApp.
 */
package com.quanenia.draberen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aujas.security.activities.VaultReceiverActivity;
import com.millicent.videosdk.Application.VideoSDK;
import com.millicent.videosdk.Listener.PlayerAsyncListener;
import com.quanenia.draberen.common.ApiError;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.draberen.helper.VaultManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lorritra.listener.AddRemoveCallback;
import lorritra.listener.ItemCallback;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.FileEncrypter;
import lorritra.lorritra.SharedPrefs;

/**
 * Doubles as the listener for its own views, for VideoSDK player results (onError/onSuccess), and
 * for the item and add/remove callbacks passed to AppUtils dialogs.
 */
public class AdminSettingActivity extends AppCompatActivity implements View.OnClickListener, PlayerAsyncListener, ItemCallback, AddRemoveCallback {

    /**
     * Error code that makes TokenCheckTask reopen the token dialog instead of discarding the
     * stored token. It only arrives with its own value from the init-package SecurityException,
     * because the other exception types are mapped to -1.
     */
    private final int INIT_TOKEN_NULL_ERROR = 304;
    /**
     * Same number as the enroll-token code that MigrateTask.onPostExecute checks; on that code the
     * stored initialization token is cleared.
     */
    private final int ENROLL_TOKEN_INVALID=308;
    /**
     * Same number as the initialize-token code that MigrateTask.onPostExecute checks; on that code
     * the stored initialization token is cleared.
     */
    private final int INITIALIZE_TOKEN_INVALID= 305;

    /**
     * isDeviceInitialized looks for this file in the app's private files directory. If it exists,
     * startDeviceInitialization skips the vault activity.
     */
    private static final String SOFTWARE_KEY_FILE_NAME = "SWKey.key";

    /**
     * View references bound in bindViews. Several of them are also compared by identity in onClick
     * to choose a branch.
     */
    TextView backButton, initializeIcon, extendLicenceIcon, unlockIcon, settingIcon;
    TextView title, initializeTitle, initializeDesc, extendLicenceText, extendLicenceSubtitle;
    TextView settingTitle, subtitle,databaseText, unlockText, unlockContentText;
    RelativeLayout initializeLayout, extendLicenceLayout, settingContainer;
    Button clearButton;
    Button pullButton;
    LinearLayout unlockLayout;

    /**
     * The setup order matters: the layout must be set before bindViews looks up views, and views
     * must be bound before listeners and icons are applied to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the process-wide default handler before any view setup, so crashes during setup
        // also reach CrashReportHandler.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }
        // Phones and tablets share the mobile layout; any other device gets the landscape layout.
        // applyOrientationAndStatusBar follows the same split.
        if (AppUtils.isPhone(this)) {
            setContentView(R.layout.activity_admin_setting_mobile);
        } else if (AppUtils.isTablet(this)) {
            setContentView(R.layout.activity_admin_setting_mobile);
        } else {
            setContentView(R.layout.activity_admin_setting);
        }

        bindViews();
        setClickListeners();
        setupIcons();
        applyOrientationAndStatusBar();
        // Turns off every StrictMode thread-policy check for the main thread, including the check
        // on network calls, for the rest of the activity's run.
        allowNetworkOnMainThread();
    }

    private void allowNetworkOnMainThread() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Requires the launching intent to carry an "ActivityName" extra, because extras and the
     * string are dereferenced without a null check. It also prepares VideoSDK and may ask for the
     * phone-state permission.
     */
    private void bindViews() {
        Bundle extras = getIntent().getExtras();

        backButton = findViewById(R.id.backbutton);
        initializeIcon = findViewById(R.id.txtInitializeIcone);
        extendLicenceIcon = findViewById(R.id.txtextendlicence_icon);
        settingIcon = findViewById(R.id.txtSettingIcon);
        unlockIcon = findViewById(R.id.txtUnlock);

        initializeLayout = findViewById(R.id.rltInitialize);
        extendLicenceLayout = findViewById(R.id.rlt_extend_licence);
        settingContainer = findViewById(R.id.rltsettingContainer);
        clearButton = findViewById(R.id.btnClear);
        pullButton = findViewById(R.id.btnPull);
        AppUtils.applyFont(this, clearButton, getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, pullButton, getString(R.string.opensans_regular_2));
        unlockLayout = findViewById(R.id.lnrUnlock);

        title = findViewById(R.id.title);
        initializeTitle = findViewById(R.id.txtInitialize);
        initializeDesc = findViewById(R.id.txtInitializeDesc);
        extendLicenceText = findViewById(R.id.txtextendlicence);
        extendLicenceSubtitle = findViewById(R.id.txt_sub_extend_licence);
        settingTitle = findViewById(R.id.txtSettingTitle);
        subtitle = findViewById(R.id.txtSubtitle);
        databaseText = findViewById(R.id.txtdatabase);
        unlockText = findViewById(R.id.txtUnlock);
        unlockContentText = findViewById(R.id.txtUnloackContent);

        // When the screen is opened from the landing page, the database and unlock controls are
        // hidden. INVISIBLE rather than GONE keeps their layout space, so the other tiles do not
        // shift.
        if (extras.getString("ActivityName").equalsIgnoreCase("LandingPage")) {
            databaseText.setVisibility(View.INVISIBLE);

            clearButton.setVisibility(View.INVISIBLE);
            pullButton.setVisibility(View.INVISIBLE);
            unlockLayout.setVisibility(View.INVISIBLE);
            settingContainer.setVisibility(View.INVISIBLE);
        } else {
            databaseText.setVisibility(View.VISIBLE);

            clearButton.setVisibility(View.VISIBLE);
            pullButton.setVisibility(View.VISIBLE);
            unlockLayout.setVisibility(View.VISIBLE);
            settingContainer.setVisibility(View.VISIBLE);
        }

        // Attaches VideoSDK first and then sets its base URL on an instance obtained with empty
        // arguments. The later onClick branches request instances with the real folder, product,
        // licence and device values.
        VideoSDK.attach(this);
        // Uses the stored "pref_video_enc_url" value and passes the string resource as the
        // default.
        String EncUrl = SharedPrefs.getString2("pref_video_enc_url", getResources().getString(R.string.service_url_video_encryption), this);
        VideoSDK.getInstance(this, "", "", "", "").SetBaseUrl(EncUrl);


        // On API 23 and later the phone-state permission is requested with request code 1002. The
        // request is asynchronous, so onCreate continues setup either way, and onActivityResult
        // only handles code 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1002);
            return;
        }
    }

    /**
     * Every clickable view goes to the single onClick below, which tells them apart by reference.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        initializeLayout.setOnClickListener(this);
        extendLicenceLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        pullButton.setOnClickListener(this);
        unlockLayout.setOnClickListener(this);
    }

    /**
     * Gives each icon TextView a one-character string in the given color through
     * AppUtils.setIconText. The back icon is white; the tile icons are black.
     */
    private void setupIcons() {
        AppUtils.setIconText(this, backButton, "~", Color.WHITE, 0, -1);
        AppUtils.setIconText(this, initializeIcon, "å", Color.BLACK, 0, -1);
        AppUtils.setIconText(this, extendLicenceIcon, "Ľ", Color.BLACK, 0, -1);
        AppUtils.setIconText(this, settingIcon, "ã", Color.BLACK, 0, -1);
        AppUtils.setIconText(this, unlockIcon, "u", Color.BLACK, 0, -1);
    }

    /**
     * Phones and tablets are locked to sensor portrait and all other devices to sensor landscape,
     * matching the layout chosen in onCreate.
     */
    private void applyOrientationAndStatusBar() {
        if (AppUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (AppUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // setStatusBarColor only takes effect once the translucent-status flag is cleared and the
        // window draws system bar backgrounds, which is why both flags are changed first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getResources().getColor(R.color.content_setting_statusbar));
        }
    }

    /**
     * Dispatches by view identity. Only the initialize branch is wrapped in a catch-all that turns
     * exceptions into a toast.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == initializeLayout) {
            try {
                // The content folder is "<sdcard location>/<product code>/<device id>". With
                // location "/mnt/sd", product "P1" and device "D9", it is "/mnt/sd/P1/D9", and the
                // marker file is "/mnt/sd/P1/D9/D9.rp".
                String driveLetter = SharedPrefs.getString2("pref_key_sdcard_location", "", this);
                String folderPath = driveLetter + File.separator + AppUtils.getProductCode(this) + File.separator + AppUtils.getDeviceId(this);
                // A .rp file in the content folder means the product is handled by VideoSDK
                File validityFile = new File(folderPath + File.separator + AppUtils.getDeviceId(this) + ".rp");
                if (validityFile.exists()) {
                    // Asks VideoSDK whether the product is registered and starts registration with
                    // mode 2 only when it is not, so a second tap just shows the "already
                    // registered" toast.
                    if (VideoSDK.getInstance(this, folderPath, AppUtils.getProductCode(this), AppUtils.getLicenseKey(this), AppUtils.getDeviceId(this)).IsProductRegistered()) {
                        AppUtils.showToast(this, " Product is already registered.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else
                        VideoSDK.getInstance(this, folderPath, AppUtils.getProductCode(this), AppUtils.getLicenseKey(this), AppUtils.getDeviceId(this))
                                .RegisterProduct(2, "");

                } else {
                    // With the launcher package installed, initialization goes through the vault
                    // activity or straight to migration. Without it, the saved initialization
                    // token is checked first by TokenCheckTask.
                    if (AppUtils.isAppInstalled("com.aujas.scms.mdm.launcher", this)) {
                        AppUtils.showToast(this, "Launcher App Detected !", Toast.LENGTH_SHORT, Gravity.BOTTOM);
                        startDeviceInitialization();
                    } else {
                        new TokenCheckTask().execute();
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
                // A null exception message is replaced with "Unknown error" so the toast always
                // has text.
                AppUtils.showToast(this, e.getMessage() == null ? "Unknown error" : e.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (v == extendLicenceLayout) {
            String driveLetter = SharedPrefs.getString2("pref_key_sdcard_location", "", this);
            String folderPath = driveLetter + File.separator + AppUtils.getProductCode(this) + File.separator + AppUtils.getDeviceId(this);
            File validityFile = new File(folderPath + File.separator + AppUtils.getDeviceId(this) + ".rp");
            // The ".rp" marker again decides the path: VideoSDK extends the expiry for the current
            // user code; otherwise an enroll key is typed in and enrolled through VaultManager.
            if (validityFile.exists()) {
                VideoSDK.getInstance(this, folderPath, AppUtils.getProductCode(this), AppUtils.getLicenseKey(this), AppUtils.getDeviceId(this))
                        .ExtendExpiry(AppUtils.getUserCode(this));


            } else {
                // Uses a plain AlertDialog with an EditText for the key. Cancel only closes the
                // dialog.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Extend validity token:");

                final EditText keyInput = new EditText(this);
                builder.setView(keyInput);
                AppUtils.configureEditText(keyInput, this);

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String key = keyInput.getText().toString().trim();
                        // A blank key, including one that is only spaces because the text is
                        // trimmed, shows a toast and starts no task.
                        if (key.isEmpty()) {
                            AppUtils.showToast(AdminSettingActivity.this, "Please enter key.", Toast.LENGTH_LONG, Gravity.CENTER);
                        } else {
                            AsyncTask<Void, Void, ApiError> task = new AsyncTask<Void, Void, ApiError>() {
                                @Override
                                protected void onPreExecute() {
                                    AppUtils.showProgressDialog(getResources().getString(R.string.please_wait), AdminSettingActivity.this);
                                }

                                @Override
                                protected ApiError doInBackground(Void... params) {
                                    // Runs on a background thread and creates a fresh VaultManager
                                    // for each call from the passcode string resource.
                                    VaultManager vaultManager = new VaultManager(AdminSettingActivity.this, getResources().getString(R.string.aujas_tentpasscode));
                                    ApiError error = null;
                                    try {
                                        String driveLetter = SharedPrefs.getString2("pref_key_sdcard_location", "", AdminSettingActivity.this);
                                        // Unlike the initialize branch, this folder stops at the
                                        // product code and leaves out the device id, for example
                                        // "/mnt/sd/P1".
                                        String folderPath = driveLetter + File.separator + AppUtils.getProductCode(AdminSettingActivity.this);
                                        vaultManager.enrollKey(key.toString(), folderPath, true, null);
                                    } catch (com.aujas.security.exceptions.SecurityException e) {
                                        e.printStackTrace();
                                        error = new ApiError();
                                        error.setErrorCode(-1);
                                        error.setErrorMessage(e.getMessage());
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                        error = new ApiError();
                                        error.setErrorCode(-1);
                                        error.setErrorMessage(e.getMessage());
                                    }
                                    // Returns null only when enrollKey returned normally, and
                                    // onPostExecute reads null as success.
                                    return error;
                                }

                                @Override
                                protected void onPostExecute(ApiError apiError) {
                                    AppUtils.hideProgress();
                                    // On success a completion alert is shown, with this activity
                                    // as its callback; on failure the error code and message go to
                                    // a toast.
                                    if (apiError == null) {
                                        AppUtils.showAlertDialog(new View(AdminSettingActivity.this), AdminSettingActivity.this, getResources().getString(R.string.admin_extend_licence),
                                                getResources().getString(R.string.alert_extend_license_done), AdminSettingActivity.this);
                                        if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                                            Log.d("SAN", getResources().getString(R.string.alert_migration_done));
                                        }
                                    } else {
                                        AppUtils.showToast(AdminSettingActivity.this, apiError.getErrorCode() + " " + apiError.getErrorMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                }
                            };
                            task.execute();
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.show();
            }
        } else if (v == clearButton) {
            // Deletes the app's local database file directly. Data stored elsewhere, such as
            // preferences, is not removed here.
            String dbKey = AppUtils.getDatabaseName(this);
            String dbPath = AdminSettingActivity.this.getDatabasePath(dbKey).getPath();
            File dbFile = new File(dbPath);
            try {
                // Saved sync state is reset only when the database was actually deleted
                if (dbFile.exists() && dbFile.delete()) {
                    // Each key has the form "<user code>_<product code>_<suffix>"; for user "U7"
                    // and product "P1" the first one is "U7_P1_content_structure". Clearing these
                    // values resets this user's saved sync and restore state for this product
                    // only.
                    String key = String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                    SharedPrefs.putString2(key, "", this);

                    key = String.format("%1$s_%2$s_lecture_schedule", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                    SharedPrefs.putString2(key, "", this);

                    key = String.format("%1$s_%2$s_test", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                    SharedPrefs.putString2(key, "", this);

                    key = String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                    SharedPrefs.putString2(key, "", this);

                    key = String.format("%1$s_%2$s_test_activation", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                    SharedPrefs.putString2(key, "", this);

                    key = String.format("%1$s_%2$s_unlock_content", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                    // The unlock flag is reset to false, so content unlocked through onAdded is
                    // locked again after a clear.
                    SharedPrefs.putBoolean2(key, false, this);

                    key = String.format("%1$s_%2$s_content_restore", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                    SharedPrefs.putString2(key, "", this);

                    key = String.format("%1$s_%2$s_test_eom_restore", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                    SharedPrefs.putString2(key, "", this);

                    key = String.format("%1$s_%2$s_test_eol_restore", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                    SharedPrefs.putString2(key, "", this);

                    key = String.format("%1$s_%2$s_test_eoc_restore", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                    SharedPrefs.putString2(key, "", this);

                    key = String.format("%1$s_%2$s_attendance_restore", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
                    SharedPrefs.putString2(key, "", this);
                }
                // ClearDataTask runs whether or not the database file existed or was deleted. It
                // finishes this activity and then restarts the app.
                new ClearDataTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == pullButton) {
               // Copies the database out and restarts the app if the copy succeeds.
               new PullDatabaseTask().execute();
        } else if (v == unlockLayout) {
            // Asks for confirmation and passes this activity as the callback. onAdded is where the
            // unlock flag gets set.
            AppUtils.showConfirmDialog(unlockLayout, AdminSettingActivity.this,
                    "UnLock Content",
                    "Are you sure want to unlock the content?",
                    AdminSettingActivity.this);
        }
    }

    /**
     * Launches the vault activity only when the software key file is missing. The progress dialog
     * shown here stays up until onActivityResult hides it for request code 101.
     */
    private void startDeviceInitialization() {
        if (!isDeviceInitialized()) {
            Log.i("SAN", "Initializing Device");
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), this);
            Intent vaultIntent = new Intent(this, VaultReceiverActivity.class);
            startActivityForResult(vaultIntent, 101);
        } else {
            Log.i("SAN", "Device Already Initialized");
            new MigrateTask().execute();
        }
    }

    /**
     * Checks only that the file can be opened; its contents are never read. The stream is closed
     * in finally, and a failed close is logged but does not change the result.
     */
    private boolean isDeviceInitialized() {
        FileInputStream fis = null;
        try {
            fis = openFileInput(SOFTWARE_KEY_FILE_NAME);
            return true;
        } catch (FileNotFoundException fe) {
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) {
                    Log.e("SAN", ioe.getMessage(), ioe);
                }
            }
        }
    }

    /**
     * isInitial chooses the task that re-runs after a token is entered: TokenCheckTask when true
     * (a 304 from the token check), MigrateTask when false (a 307 from migration).
     */
    private void showTokenDialog(boolean isInitial) {
        final boolean isToken = isInitial;
        final Dialog dialog = new Dialog(AdminSettingActivity.this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_content_token);
        // Touching outside and pressing back are both disabled, so the dialog closes only through
        // its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        final EditText edtToken = dialog.findViewById(R.id.edtcontenttoken);

        AppUtils.configureEditText(edtToken, AdminSettingActivity.this);

        AppUtils.applyFont(this, btnCancel, getString(R.string.opensans_bold_3));
        AppUtils.applyFont(this, btnOk, getString(R.string.opensans_bold_3));

        dialog.show();

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A blank token keeps the dialog open and shows a toast with duration 0, which is
                // Toast.LENGTH_SHORT.
                String token = edtToken.getText().toString().trim();
                if (token.isEmpty()) {
                    AppUtils.showToast(AdminSettingActivity.this, getResources().getString(R.string.alert_content_token_empty), 0, Gravity.CENTER);
                } else {
                    dialog.dismiss();
                    // The token must be saved before either task starts, because both tasks read
                    // it back from preferences instead of receiving it directly.
                    SharedPrefs.putString2("pref_key_initialisation_token",token, AdminSettingActivity.this);
                    if(isToken){
                        new TokenCheckTask().execute();
                    }else{
                        new MigrateTask().execute();
                    }
                }
            }
        });
    }

    /**
     * Migrates vault data for the product folder using the saved initialization token. It is
     * started after a successful token check, after the vault activity returns RESULT_OK, when the
     * device is already initialized, and after a token is entered for a 307 error.
     */
    private class MigrateTask extends AsyncTask<Void, Void, ApiError> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), AdminSettingActivity.this);
        }

        @Override
        protected ApiError doInBackground(Void... params) {
            VaultManager vaultManager = new VaultManager(AdminSettingActivity.this, getResources().getString(R.string.aujas_tentpasscode));
            ApiError error = null;
            try {
                String driveLetter = SharedPrefs.getString2("pref_key_sdcard_location", "", AdminSettingActivity.this);
                // Same product-level folder as enrollKey, "<sdcard location>/<product code>",
                // without the device id.
                String folderPath = driveLetter + File.separator + AppUtils.getProductCode(AdminSettingActivity.this);
                String initializeToken =SharedPrefs.getString2("pref_key_initialisation_token", "", AdminSettingActivity.this);
                // A false return turns into code -1 "Migration Failed". Exceptions from the
                // security package keep their own error code, while any other Throwable becomes
                // -1.
                boolean isSuccess = vaultManager.migrate(folderPath, null, initializeToken, true);
                if (!isSuccess) {
                    error = new ApiError();
                    error.setErrorCode(-1);
                    error.setErrorMessage("Migration Failed");
                }
            } catch (com.aujas.security.exceptions.SecurityException e) {
                error = new ApiError();
                error.setErrorCode(e.getErrorCode());
                error.setErrorMessage(e.getMessage());
            } catch (Throwable e) {
                error = new ApiError();
                error.setErrorCode(-1);
                error.setErrorMessage(e.getMessage());
            }
            return error;
        }

        @Override
        protected void onPostExecute(ApiError error) {
            super.onPostExecute(error);
            AppUtils.hideProgress();
            if (error == null) {
                // The token is single-use: once migration succeeds it is cleared, so the next
                // initialization has to supply it again.
                SharedPrefs.putString2("pref_key_initialisation_token","", AdminSettingActivity.this);
                AppUtils.showAlertDialog(new View(AdminSettingActivity.this), AdminSettingActivity.this, getResources().getString(R.string.admin_Migrate),
                        getResources().getString(R.string.alert_migration_done), AdminSettingActivity.this);
                if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                    Log.d("SAN", getResources().getString(R.string.alert_migration_done));
                }

            } else {
                // Code 307 opens the token dialog in migration mode; after a new token is entered,
                // MigrateTask runs again.
                if(error.getErrorCode()==307){
                    if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                        Log.d("SAN", error.getErrorCode() + " " + error.getErrorMessage());
                    }
                    showTokenDialog(false);
                }else {

                    AppUtils.showToast(AdminSettingActivity.this, error.getErrorCode() + " " + error.getErrorMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                    // The match is on either the numeric code or the exact exception message text,
                    // so the token is cleared even when the error arrives as code -1 with that
                    // message. Other errors only show the toast and leave the token saved.
                    if (error.getErrorCode() == 305 ||"com.aujas.security.exceptions.SecurityException: Initialize token is invalid".equals(error.getErrorMessage())) {
                        if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                            Log.d("SAN", error.getErrorCode() + " " + error.getErrorMessage());
                        }
                        SharedPrefs.putString2("pref_key_initialisation_token", "", AdminSettingActivity.this);

                    } else if (error.getErrorCode() == 308||"com.aujas.security.exceptions.SecurityException: Enroll token is invalid".equals(error.getErrorMessage())) {
                        if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                            Log.d("SAN", error.getErrorCode() + " " + error.getErrorMessage());
                        }
                        SharedPrefs.putString2("pref_key_initialisation_token", "", AdminSettingActivity.this);
                    }
                }
            }
        }
    }

    /**
     * Validates the saved initialization token with VaultManager.initializeToken before any
     * migration is attempted.
     */
    public class TokenCheckTask extends AsyncTask<Void, Void, ApiError> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), AdminSettingActivity.this);
        }

        @Override
        protected ApiError doInBackground(Void... params) {
            VaultManager vaultManager = new VaultManager(AdminSettingActivity.this, getResources().getString(R.string.aujas_tentpasscode));
            ApiError error = null;
            try {
                // If the preference was never set, the empty default is passed on to
                // initializeToken.
                String  initialisationtoken= SharedPrefs.getString2("pref_key_initialisation_token", "", AdminSettingActivity.this);
                vaultManager.initializeToken(initialisationtoken);

            } catch (com.aujas.security.exceptions.SecurityException e) {
                // Exceptions from the security.exceptions package become code -1, so they can
                // never trigger the 304 token prompt.
                e.printStackTrace();
                error = new ApiError();
                error.setErrorCode(-1);
                error.setErrorMessage(e.getMessage());
            } catch (com.aujas.security.init.exceptions.SecurityException e) {
                // Only this init-package exception keeps its error code, which is what makes the
                // INIT_TOKEN_NULL_ERROR check possible.
                e.printStackTrace();
                error = new ApiError();
                error.setErrorCode(e.getErrorCode());
                error.setErrorMessage(e.getMessage());
            } catch (Throwable e) {
                e.printStackTrace();
                error = new ApiError();
                error.setErrorCode(-1);
                error.setErrorMessage(e.getMessage());
            }
            return error;
        }

        @Override
        protected void onPostExecute(ApiError apiError) {
            super.onPostExecute(apiError);
            AppUtils.hideProgress();
            // A valid token moves directly on to migration, which opens its own progress dialog.
            if (apiError == null) {
                    new MigrateTask().execute();
            } else {
                // Code 304 asks the user for a token and then re-runs this check. For example, a
                // first run with no saved token that is answered with 304 opens the dialog.
                if(apiError.getErrorCode() == INIT_TOKEN_NULL_ERROR){
                    if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                        Log.d("SAN", apiError.getErrorCode() + " " + apiError.getErrorMessage());
                    }
                    showTokenDialog(true);
                }else{
                    // Any other failure discards the saved token, so the next attempt starts
                    // without it.
                    SharedPrefs.putString2("pref_key_initialisation_token", "", AdminSettingActivity.this);
                    if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                        Log.d("SAN", apiError.getErrorMessage());
                    }
                    AppUtils.showToast(AdminSettingActivity.this, apiError.getErrorMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        }
    }

    /**
     * Called back after the unlock confirmation. It sets "<user>_<product>_unlock_content" to
     * true, the same key that the database-clear path sets to false.
     */
    @Override
    public void onAdded(Object data) {
        String key = String.format("%1$s_%2$s_unlock_content", AppUtils.getUserCode(this), AppUtils.getProductCode(this));
        SharedPrefs.putBoolean2(key, true, this);
        AppUtils.showToast(AdminSettingActivity.this, getResources().getString(R.string.al_content_unlock_msg), Toast.LENGTH_SHORT, Gravity.CENTER);

    }

    @Override
    public void onItemChanged(Object value) {
    }

    @Override
    public void onRemoved(Object data) {
    }

    @Override
    public void playVideoFile(String VideoName) {
    }

    /**
     * Shows the message from a VideoSDK callback as a short centered toast.
     */
    @Override
    public void onError(String errorMsg) {
        AppUtils.showToast(AdminSettingActivity.this, errorMsg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Shows the success message from a VideoSDK callback as a short centered toast.
     */
    @Override
    public void onSuccess(String sucMsg) {
        AppUtils.showToast(AdminSettingActivity.this, sucMsg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Request code 101 matches startDeviceInitialization. RESULT_CANCELED without return extras
     * only dismisses the progress dialog; otherwise the extras carry an Integer "errorCode" and an
     * "errorMessage". A null errorCode fails when unboxed.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
		if (requestCode == 101) {
			if (resultCode == Activity.RESULT_OK) {
				AppUtils.hideProgress();

				// The vault activity finished initialization, so migration follows, just as it
				// does when the key file is already present.
				new MigrateTask().execute();
			} else if (resultCode == Activity.RESULT_CANCELED) {
                AppUtils.hideProgress();

				Bundle bundle = returnIntent != null ? returnIntent.getExtras() : null;
				if (bundle == null) {
					return;
				}

				int errorCode = (Integer) bundle.get("errorCode");
				String errorMessage = (String) bundle.get("errorMessage");
				String message = "Initialization failed. Error Code : " + errorCode + " Error Message : " + errorMessage;
				AppUtils.showToast(AdminSettingActivity.this, message, Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		}
	}

    /**
     * Hides any progress dialog a task left showing before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        AppUtils.hideProgress();
        super.onDestroy();
    }

    /**
     * Requires the package to declare a launch activity, because getLaunchIntentForPackage returns
     * null otherwise.
     */
    private void restartApp() {
        Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK together with CLEAR_TASK removes the app's current task and starts the launch
        // activity in a fresh one.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Adds an "isExit" flag set to true to the relaunch intent.
        i.putExtra("isExit", true);
        startActivity(i);
    }

    /**
     * Runs after the clear button. It works on the database file path and the device content
     * folder, then finishes the activity, records timestamps and restarts the app.
     */
    public class ClearDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), AdminSettingActivity.this);
        }

        @Override
        protected String doInBackground(Void... key) {
            // getDatabasePath returns the expected location even if the file was just deleted in
            // onClick.
            String name = AppUtils.getDatabaseName(AdminSettingActivity.this);
            File file = AdminSettingActivity.this.getDatabasePath(name);
            FileEncrypter fileEncrypter = new FileEncrypter(AdminSettingActivity.this);
            String driveLetter = SharedPrefs.getString2("pref_key_sdcard_location", "", AdminSettingActivity.this);
            // The device content folder with a trailing separator, for example "/mnt/sd/P1/D9/".
            String finalPath = driveLetter + File.separator + AppUtils.getProductCode(AdminSettingActivity.this) + File.separator + AppUtils.getDeviceId(AdminSettingActivity.this) + File.separator;
            if (!finalPath.equalsIgnoreCase("")) {
                String newPath = file.getAbsolutePath();
                String key2 = getResources().getString(R.string.database_password);
                // Passes the file name, the content folder, the database directory (the absolute
                // path up to and including its last "/"), and the password string resource.
                fileEncrypter.encryptFile(file.getName(), finalPath, newPath.substring(0, newPath.lastIndexOf("/") + 1), key2);
            }
            // Returns the file's path inside the content folder, for example
            // "/mnt/sd/P1/D9/app.db", which onClearFinished reads back.
            return finalPath + file.getName();
        }

        @Override
        protected void onPostExecute(final String dexiePath) {
            onClearFinished(dexiePath);
        }

        protected void onClearFinished(String dexiePathwithName) {
            AppUtils.hideProgress();
            // The activity is finished before the preference writes and the restart. Those calls
            // still use this activity as their context.
            AdminSettingActivity.this.finish();
            if (!TextUtils.isEmpty(dexiePathwithName)) {
                File file = new File(dexiePathwithName);
                // File.lastModified returns 0 when the file does not exist, so the date recorded
                // is then the epoch start in local time.
                long lastModified = file.lastModified();
                Date date = new Date(lastModified);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formatedDate = formatter.format(date);

                // Writes the same "yyyy-MM-dd HH:mm:ss" timestamp to the content_structure and
                // test keys that onClick emptied just before.
                if (formatedDate != null && !formatedDate.isEmpty()) {
                    String key = String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(AdminSettingActivity.this), AppUtils.getProductCode(AdminSettingActivity.this));
                    SharedPrefs.putString2(key, formatedDate, AdminSettingActivity.this);

                    key = String.format("%1$s_%2$s_test", AppUtils.getUserCode(AdminSettingActivity.this), AppUtils.getProductCode(AdminSettingActivity.this));
                    SharedPrefs.putString2(key, formatedDate, AdminSettingActivity.this);
                }
                AppUtils.showToast(AdminSettingActivity.this, "User Product data cleared Successfully !", Toast.LENGTH_SHORT, Gravity.CENTER);
                // Restarts from a cleared task so the app reloads against the new database state.
                restartApp();
            }
        }
    }

    /**
     * Copies the app database into "<external files dir>/internalDB/<database name>" and restarts
     * the app when the copy succeeds.
     */
    private class PullDatabaseTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), AdminSettingActivity.this);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            String name = AppUtils.getDatabaseName(AdminSettingActivity.this);
            File file = AdminSettingActivity.this.getApplicationContext().getDatabasePath(name);

            if (file.exists()) {
                try {
                    // getExternalFilesDir(null) is app-specific external storage. The "internalDB"
                    // subfolder is created on first use.
                    File internalDb = new File(AdminSettingActivity.this.getExternalFilesDir(null), "internalDB");

                    if (!internalDb.exists()) {
                        internalDb.mkdir();
                    }
                    String destination = internalDb.getAbsolutePath() + File.separator + name;
                    // Returns AppUtils.copyFile's result; the false argument is passed through as
                    // given.
                    return AppUtils.copyFile(file.getAbsolutePath(), destination, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reached when the database file is missing or the copy threw an exception, and both
            // cases produce no message.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isCopied) {
            onPullFinished(isCopied);
        }

        protected void onPullFinished(Boolean isCopied) {
            // Calls AsyncTask's base onPostExecute from this helper before hiding the progress
            // dialog.
            super.onPostExecute(isCopied);
            AppUtils.hideProgress();
            // Only a successful copy shows a toast and restarts the app; a failure just closes the
            // progress dialog.
            if (isCopied) {
                AppUtils.showToast(AdminSettingActivity.this, getResources().getString(R.string.al_db_pull_success),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
                restartApp();
            }
        }
    }
}
