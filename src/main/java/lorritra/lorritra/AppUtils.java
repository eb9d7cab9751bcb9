package lorritra.lorritra;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.MimeTypeMap;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import lorritra.listener.AddRemoveCallback;
import lorritra.listener.ExplanationListener;
import lorritra.listener.ItemCallback;
import lorritra.shape.CircleShape;
import lorritra.shape.EmptyShape;
import lorritra.shape.RectShape;
import lorritra.shape.Shape;
import lorritra.target.Target;
import lorritra.target.ViewTarget;

/**
 * The app's static helpers: screen class, network, dialogs, fonts and icon glyphs, drawables,
 * session and product prefs, device identity, dates, files, JSON and ids.
 */
public class AppUtils {

    // ---- UI helpers (screen class, network, dialogs, fonts, drawables, selectors, edit fields, progress, analytics) ----

    private static ProgressDialog progressDialog;

    /** Phones: smallest screen width below 600dp. */
    public static boolean isPhone(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /** 7-inch tablets: smallest screen width from 600dp up to 720dp. */
    public static boolean isTablet(Context context) {
        int width = context.getResources().getConfiguration().smallestScreenWidthDp;
        return width >= 600 && width < 720;
    }

    /** 10-inch tablets: smallest screen width of 720dp or more. */
    public static boolean isLargeTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 720;
    }

    /** The screen is currently in portrait. */
    public static boolean isTabletPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** The screen is currently in landscape. */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen size in pixels as "width x height", e.g. "1080x1920". */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** A network connection is up. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     * @param gravity  a Gravity value for the toast's position
     */
    public static void showToast(Context context, String message, int duration, int gravity) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /** Shows the one progress dialog of the app, replacing one already showing. */
    public static void showProgressDialog(String message, Context context) {
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void updateProgressMessage(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    public static void hideProgress() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // the dialog's window is already gone with its activity
                Log.w("AppUtils", e);
            }
            progressDialog = null;
        }
    }

    /**
     * A message with one OK button; OK calls callback.onItemChanged(source).
     *
     * @param source whatever asked for the alert (a view or a timer); handed back to the callback
     */
    public static void showAlertDialog(final Object source, Context context, String title, String message, final ItemCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onItemChanged(source);
                        }
                    }
                }).show();
    }

    /** A question with OK and Cancel: OK calls callback.onAdded(anchor), Cancel callback.onRemoved(anchor). */
    public static void showConfirmDialog(final View anchor, Context context, String title, String message, final AddRemoveCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onAdded(anchor);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onRemoved(anchor);
                    }
                }).show();
    }

    /**
     * One step of a help tour: the screen is dimmed, the target view is outlined and a box with
     * the title, the description, an optional "Don't show again" check box and the next button is
     * put below the target (position 0) or above it (position 1). The next button calls
     * listener.onHelpNext(checked); the check box calls listener.onHelpShowChanged(checked); Back
     * closes the tour with listener.onHelpClosed().
     *
     * @param showCheckBox whether the check box is offered; never on the last step
     * @param checked      the check box's first state
     */
    public static void showHelpOverlay(Context context, View target, String title, String nextText, String description,
                                       boolean lastStep, boolean showCheckBox, int position,
                                       final ExplanationListener listener, boolean checked) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int padding = Math.round(16 * metrics.density);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.parseColor("#B3000000"));

        boolean hasTarget = target != null && target.getWidth() > 0;
        Target viewTarget = hasTarget ? new ViewTarget(target) : null;
        final Rect bounds = hasTarget ? viewTarget.getBounds() : new Rect();
        final Point centre = hasTarget ? viewTarget.getCenter() : new Point();
        final Shape shape = !hasTarget ? new EmptyShape()
                : bounds.width() == bounds.height() ? new CircleShape(viewTarget) : new RectShape(bounds, false);
        final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(2 * metrics.density);
        ring.setColor(Color.WHITE);
        root.addView(new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                shape.draw(canvas, ring, centre.x, centre.y, Math.round(ring.getStrokeWidth() / 2));
            }
        });

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable boxBackground = new GradientDrawable();
        boxBackground.setColor(Color.WHITE);
        boxBackground.setCornerRadius(8 * metrics.density);
        box.setBackground(boxBackground);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(TypefaceUtils.getTypeface(context, context.getString(com.draberen.donbosco.R.string.opensans_bold_3)));
        box.addView(titleView);

        TextView descriptionView = new TextView(context);
        descriptionView.setText(description);
        descriptionView.setTextColor(Color.DKGRAY);
        descriptionView.setTypeface(TypefaceUtils.getTypeface(context, context.getString(com.draberen.donbosco.R.string.opensans_regular_2)));
        descriptionView.setPadding(0, padding / 2, 0, padding / 2);
        box.addView(descriptionView);

        final CheckBox checkBox = new CheckBox(context);
        checkBox.setText("Don't show again");
        checkBox.setTextColor(Color.DKGRAY);
        checkBox.setChecked(checked);
        checkBox.setVisibility(showCheckBox && !lastStep ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onHelpShowChanged(isChecked);
            }
        });
        box.addView(checkBox);

        Button nextButton = new Button(context);
        nextButton.setText(nextText);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onHelpNext(checkBox.isChecked());
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.END;
        box.addView(nextButton, buttonParams);

        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boxParams.leftMargin = padding;
        boxParams.rightMargin = padding;
        if (!hasTarget) {
            boxParams.gravity = Gravity.CENTER;
        } else if (position == 1) {
            boxParams.gravity = Gravity.BOTTOM;
            boxParams.bottomMargin = Math.max(0, metrics.heightPixels - bounds.top);
        } else {
            boxParams.gravity = Gravity.TOP;
            boxParams.topMargin = Math.max(0, bounds.bottom);
        }
        root.addView(box, boxParams);

        dialog.setContentView(root);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onHelpClosed();
            }
        });
        dialog.show();
    }

    /** Sets the font file (a path in assets) on a TextView, Button, EditText, ... */
    public static void applyFont(Context context, View view, String fontAsset) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(TypefaceUtils.getTypeface(context, fontAsset));
        }
    }

    /**
     * Shows a glyph of the app's icon font.
     *
     * @param color      text colour
     * @param background fill colour behind the glyph; 0 keeps the background. A shape background
     *                   keeps its outline and takes the colour as its fill.
     * @param size       text size in pixels; -1 keeps the size
     */
    public static void setIconText(Context context, View view, String glyph, int color, int background, float size) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        textView.setTypeface(TypefaceUtils.getTypeface(context, context.getString(com.draberen.donbosco.R.string.robomate_ttf_file_name)));
        textView.setText(glyph);
        textView.setTextColor(color);
        if (background != 0) {
            Drawable current = textView.getBackground();
            if (current instanceof GradientDrawable) {
                ((GradientDrawable) current.mutate()).setColor(background);
            } else {
                textView.setBackgroundColor(background);
            }
        }
        if (size != -1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Sets the fonts of a TabLayout's tab strip: the tab at selectedIndex bold when selected is
     * true, every other tab regular.
     */
    public static void highlightTab(Context context, ViewGroup tabStrip, boolean selected, int selectedIndex) {
        Typeface regular = TypefaceUtils.getTypeface(context, context.getString(com.draberen.donbosco.R.string.opensans_regular_2));
        Typeface bold = TypefaceUtils.getTypeface(context, context.getString(com.draberen.donbosco.R.string.opensans_bold_3));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            Typeface typeface = selected && i == selectedIndex ? bold : regular;
            View tab = tabStrip.getChildAt(i);
            if (tab instanceof TextView) {
                ((TextView) tab).setTypeface(typeface);
            } else if (tab instanceof ViewGroup) {
                ViewGroup tabView = (ViewGroup) tab;
                for (int j = 0; j < tabView.getChildCount(); j++) {
                    if (tabView.getChildAt(j) instanceof TextView) {
                        ((TextView) tabView.getChildAt(j)).setTypeface(typeface);
                    }
                }
            }
        }
    }

    public static void setTextAppearance(Context context, TextView textView, int styleRes) {
        textView.setTextAppearance(context, styleRes);
    }

    /** An oval (circle for a square view) with a fill and an outline; a colour of 0 is transparent. */
    public static Drawable buildShapeBackground(int fillColor, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * A rectangle with a fill, an outline and rounded corners.
     *
     * @param radii eight values, x and y radius of top-left, top-right, bottom-right, bottom-left
     */
    public static Drawable getRoundedDrawable(int fillColor, float[] radii, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radii);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** {@link #setSelectorBackground(Context, View, int, int, int, int, int, int)} with square corners. */
    public static void setSelectorBackground(Context context, View view, int shape, int normalColor, int pressedColor,
                                             int normalStrokeColor, int pressedStrokeColor) {
        setSelectorBackground(context, view, shape, normalColor, pressedColor, normalStrokeColor, pressedStrokeColor, 0);
    }

    /**
     * Gives a view a background that changes while it is pressed.
     *
     * @param shape        a GradientDrawable shape: 0 rectangle, 1 oval, 2 line
     * @param normalColor  colour resource of the fill; the other colours are resources as well
     * @param cornerRadius corner radius in pixels
     */
    public static void setSelectorBackground(Context context, View view, int shape, int normalColor, int pressedColor,
                                             int normalStrokeColor, int pressedStrokeColor, int cornerRadius) {
        int strokeWidth = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(shape);
        pressed.setCornerRadius(cornerRadius);
        pressed.setColor(ContextCompat.getColor(context, pressedColor));
        pressed.setStroke(strokeWidth, ContextCompat.getColor(context, pressedStrokeColor));
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(shape);
        normal.setCornerRadius(cornerRadius);
        normal.setColor(ContextCompat.getColor(context, normalColor));
        normal.setStroke(strokeWidth, ContextCompat.getColor(context, normalStrokeColor));
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        view.setBackground(states);
    }

    /** Gives an input field the app's regular font. */
    public static void configureEditText(EditText editText, Context context) {
        editText.setTypeface(TypefaceUtils.getTypeface(context, context.getString(com.draberen.donbosco.R.string.opensans_regular_2)));
    }

    /** Takes the focus and the soft keyboard away from an input field; its text stays. */
    public static void clearField(Context context, EditText editText) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.clearFocus();
    }

    /** Fades from the calling activity to the one it just started. */
    public static void applyTransition(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * @param progress bar value
     * @param label    optional; shows value as a percentage with one decimal, "42.5%", or "42%"
     *                 when the decimal is 0
     */
    public static void setProgressValue(ProgressBar progressBar, int progress, TextView label, float value) {
        progressBar.setProgress(progress);
        if (label != null) {
            String text = value == (int) value ? String.valueOf((int) value) : String.format(Locale.US, "%.1f", value);
            label.setText(text + "%");
        }
    }

    /**
     * Records an analytics event in the log; the app has no analytics service to send it to.
     */
    public static void trackEvent(Context context, HashMap<String, Object> properties, String eventName) {
        Log.i("AppUtils", "event " + eventName + " " + properties);
    }

    // ---- end of UI helpers ----

    // ---- data helpers (session and product prefs, DB names, device, licence flags, dates, files, JSON, ids) ----

    // Session, user and product. Each reads the key the login flow (RoboLauncherActivity,
    // RegisterActivity, OfflineSyncParser) writes.

    public static String getUserCode(Context context) {
        return SharedPrefs.getString2("pref_uservo_usercode", "", context);
    }

    /** The product code is stored per user: "<userCode>_pref_uservo_productvo_productcode". */
    public static String getProductCode(Context context) {
        return SharedPrefs.getString2(String.format("%1$s_pref_uservo_productvo_productcode", getUserCode(context)), "", context);
    }

    public static String getProductName(Context context) {
        return SharedPrefs.getString2(String.format("%1$s_pref_uservo_productvo_productname", getUserCode(context)), "", context);
    }

    public static String getCourseCode(Context context) {
        return SharedPrefs.getString2("pref_uservo_productvo_coursecode", "", context);
    }

    public static String getCourseName(Context context) {
        return SharedPrefs.getString2("pref_uservo_productvo_coursename", "", context);
    }

    public static String getFirstName(Context context) {
        return SharedPrefs.getString2("pref_uservo_firstname", "", context);
    }

    public static String getLastName(Context context) {
        return SharedPrefs.getString2("pref_uservo_lastname", "", context);
    }

    public static String getEmailId(Context context) {
        return SharedPrefs.getString2("pref_uservo_emailid", "", context);
    }

    public static String getMobileNumber(Context context) {
        return SharedPrefs.getString2("pref_uservo_contact1", "", context);
    }

    public static String getLocation(Context context) {
        return SharedPrefs.getString2("pref_uservo_location", "", context);
    }

    /** The login name saved with the password. */
    public static String getUserName(Context context) {
        return SharedPrefs.getString2("pref_key_user_name", "", context);
    }

    /** The token the login stores; RequestHelper takes its first 16 characters as the IV. */
    public static String getUserKey(Context context) {
        return SharedPrefs.getString2("pref_key_user_token", "", context);
    }

    /** The version of the product database, stored per user and product at login. */
    public static String getDbVersion(Context context) {
        return SharedPrefs.getString2(String.format("%1$s_%2$s_pref_user_product_dbversion", getUserCode(context), getProductCode(context)), "", context);
    }

    /** The version-update request of the course: the API root plus service_url_version_update for the course code and getDbVersion. */
    public static String getVersionUpdateUrl(Context context) {
        return SharedPrefs.getString2("pref_api_root_url", context.getString(com.draberen.donbosco.R.string.service_url_root), context)
                + String.format(context.getString(com.draberen.donbosco.R.string.service_url_version_update), getCourseCode(context), getDbVersion(context));
    }

    /** Logged in until a logout sets pref_key_user_logout; a fresh install counts as logged out. */
    public static boolean isLoggedIn(Context context) {
        return !SharedPrefs.getBoolean2("pref_key_user_logout", true, context);
    }

    /**
     * The number of sync rows SynchronizeActivity shows as pending for this user and product: a
     * download row at a diff above 0, or -1 for a kind never synced; an upload row at any diff but
     * 0. Rows the screen hides (by plan, or chapter locking when the product is the course) don't count.
     */
    public static int getPendingSyncCount(Context context) {
        boolean primium = getSubscriptionType(context).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUM.toString());
        boolean plan = primium || getSubscriptionType(context).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUMPLUS.toString());
        String[] kinds = {"content_structure_download_diff", plan ? null : "lecture_schedule_download_diff", primium ? null : "test_download_diff",
                plan ? null : "test_activation_download_diff",
                getProductCode(context).equalsIgnoreCase(getCourseCode(context)) ? null : "chapter_activation_download_diff",
                "activity_upload_diff", "test_score_upload_diff", plan ? null : "lecture_upload_diff"};
        int count = 0;
        for (String kind : kinds) {
            int diff = kind == null ? 0 : SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_key_" + kind, getUserCode(context), getProductCode(context)), 0, context);
            if (diff > 0 || diff == -1 || (diff != 0 && kind.endsWith("_upload_diff"))) {
                count++;
            }
        }
        return count;
    }

    // Database and content names.

    /** The course database file name, "pref_uservo_productvo_dbname" (student_course_db of the product). */
    public static String getDatabaseName(Context context) {
        return SharedPrefs.getString2("pref_uservo_productvo_dbname", "", context);
    }

    // Device identity.

    /**
     * The Android id. It also names the device's licence folder on the SD card,
     * <card>/<productCode>/<deviceId>/<deviceId>.rp.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A stable id derived from the Android id and the build fingerprint. */
    public static String getUniqueId(Context context) {
        return UUID.nameUUIDFromBytes((getDeviceId(context) + Build.FINGERPRINT).getBytes()).toString();
    }

    /** The IMEI; "" when the platform withholds it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceImei(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyManager == null ? null : telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getWifiMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || wifiManager.getConnectionInfo() == null) {
            return "";
        }
        String mac = wifiManager.getConnectionInfo().getMacAddress();
        return mac == null ? "" : mac;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber() {
        try {
            return Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            return Build.SERIAL;
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceOs() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The telephone calling code ("91" for India) of the SIM country, else of the locale's country; "0" when unknown. */
    public static String getCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephonyManager == null ? null : telephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(country.toUpperCase(Locale.ENGLISH)));
    }

    /** The device part of a crash report. */
    public static String getDeviceInfo(Context context) {
        return "Manufacturer: " + getManufacturer() + ", Brand: " + getDeviceBrand() + ", Model: " + getModel()
                + ", OS: " + getDeviceOs() + " " + getOsVersion() + " (API " + Build.VERSION.SDK_INT + ")"
                + ", App version: " + getAppVersion(context) + ", Device id: " + getDeviceId(context);
    }

    // Subscription, licence and feature flags (they stay in force: each reads what the server
    // sent at login or sync).

    /** The server's SubscriptionType code for the product; "" when none is stored. */
    public static String getSubscriptionType(Context context) {
        return SharedPrefs.getString2("pref_uservo_productvo_subscriptiontype", "", context);
    }

    /** The display name of a SubscriptionType code. */
    public static String getSubscriptionLabel(String subscriptionType, Context context) {
        if (AppConstants.SubscriptionType.PRIMIUM.toString().equalsIgnoreCase(subscriptionType)) {
            return "Premium";
        } else if (AppConstants.SubscriptionType.PRIMIUMPLUS.toString().equalsIgnoreCase(subscriptionType)) {
            return "Premium Plus";
        } else if (AppConstants.SubscriptionType.MTCLASSROOM.toString().equalsIgnoreCase(subscriptionType)) {
            return "Classroom";
        }
        return "";
    }

    /** An online (store) product: its viewing and test counters apply and content is streamed. */
    public static boolean isOnlineMode(Context context) {
        return SharedPrefs.getBoolean2("pref_uservo_productvo_isonline", true, context);
    }

    /** A monthly subscription opens all content. */
    public static boolean hasFullAccess(Context context) {
        return SharedPrefs.getBoolean2("pref_productvo_monthly_subscription", false, context);
    }

    /** Premium (not Premium Plus) users get the class-schedule upsell. */
    public static boolean isUpgradePromptEnabled(Context context) {
        return getSubscriptionType(context).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUM.toString());
    }

    public static boolean isScheduleLinkHidden(Context context) {
        return getSubscriptionType(context).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUM.toString());
    }

    public static boolean isScheduleLinkDisabled(Context context) {
        return getSubscriptionType(context).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUMPLUS.toString());
    }

    /** Live sync talks to the server; offline builds read the bundled appjs JSON instead. */
    public static boolean isLiveSyncEnabled(Context context) {
        return !context.getResources().getBoolean(com.draberen.donbosco.R.bool.is_read_offline_json);
    }

    /** Lecture download (saved lectures), as the server's is_download_lecture sets it. */
    public static boolean isDownloadEnabled(Context context) {
        return SharedPrefs.getBoolean2(String.format("%1$s_%2$s_pref_is_download_lecture", getUserCode(context), getProductCode(context)), true, context);
    }

    /** Test download switched off by the server's is_download_test. */
    public static boolean isTestDownloadDisabled(Context context) {
        return !SharedPrefs.getBoolean2(String.format("%1$s_%2$s_pref_is_download_test", getUserCode(context), getProductCode(context)), true, context);
    }

    /** The database version row is shown to UAT users only. */
    public static boolean isDbVersionHidden(Context context) {
        return !SharedPrefs.getBoolean2("pref_uservo_isuat", false, context);
    }

    public static boolean isShareEnabled(Context context, String userCode, String productCode) {
        return SharedPrefs.getBoolean2(String.format("%1$s_%2$s_pref_config_is_share_show", userCode, productCode), true, context);
    }

    /** The VideoSDK licence key: the device code the server issued at device registration. */
    public static String getLicenseKey(Context context) {
        return SharedPrefs.getString2("pref_key_device_code", "", context);
    }

    /** True while the end date (in format) is today or later. */
    public static boolean checkValidity(String today, String endDate, String format) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
            return !dateFormat.parse(endDate).before(dateFormat.parse(today));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    // Dates. Stored times are "yyyy-MM-dd HH:mm:ss"; schedule times "yyyy-MM-dd HH:mm".

    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd", "dd-MM-yyyy"};

    /** Parses the first pattern that takes the whole text; null when none does. */
    private static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
            dateFormat.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = dateFormat.parse(text.trim(), position);
            if (date != null && position.getIndex() == text.trim().length()) {
                return date;
            }
        }
        return null;
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /** Seconds from start to end; 0 when either does not parse. */
    public static long getTimeDifference(String start, String end) {
        Date startDate = parseDate(start);
        Date endDate = parseDate(end);
        if (startDate == null || endDate == null) {
            return 0;
        }
        return (endDate.getTime() - startDate.getTime()) / 1000;
    }

    /** Milliseconds from the local date to the server date (both in format); above 0 when the server is newer. */
    public static long getDateDifference(String localDate, String serverDate, String format) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
            return dateFormat.parse(serverDate).getTime() - dateFormat.parse(localDate).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** Whole days from the date to today (0 for today, 2 for the day before yesterday). */
    public static int getDaysFromToday(String date) {
        Date parsed = parseDate(date);
        if (parsed == null) {
            return 0;
        }
        long millis = startOfDay(new Date()).getTimeInMillis() - startOfDay(parsed).getTimeInMillis();
        return (int) Math.round(millis / (24d * 60 * 60 * 1000));
    }

    /** Whole months from the first date to the second (PerformanceActivity allows at most 3). */
    public static int getDateRangeDays(String fromDate, String toDate) {
        Date from = parseDate(fromDate);
        Date to = parseDate(toDate);
        if (from == null || to == null) {
            return 0;
        }
        Calendar start = startOfDay(from);
        Calendar end = startOfDay(to);
        int months = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        if (end.get(Calendar.DAY_OF_MONTH) > start.get(Calendar.DAY_OF_MONTH)) {
            months++;
        }
        return months;
    }

    /** Every day from start to end, both included, as "yyyy-MM-dd". */
    public static List<String> getDatesBetween(String startDate, String endDate) {
        List<String> dates = new ArrayList<>();
        Date start = parseDate(startDate);
        Date end = parseDate(endDate);
        if (start == null || end == null) {
            return dates;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar day = startOfDay(start);
        Calendar last = startOfDay(end);
        while (!day.after(last)) {
            dates.add(dateFormat.format(day.getTime()));
            day.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /** -1 when the date is before today, 0 for today, 1 after; 0 when it does not parse. */
    public static int compareWithToday(String date) {
        Date parsed = parseDate(date);
        if (parsed == null) {
            return 0;
        }
        return Integer.signum(startOfDay(parsed).compareTo(startOfDay(new Date())));
    }

    /** The date and time lie in the past. */
    public static boolean isDatePassed(String dateTime) {
        Date parsed = parseDate(dateTime);
        return parsed != null && parsed.before(new Date());
    }

    public static boolean isCurrentTimeBetween(String start, String stop) {
        Date startDate = parseDate(start);
        Date stopDate = parseDate(stop);
        Date now = new Date();
        return startDate != null && stopDate != null && !now.before(startDate) && !now.after(stopDate);
    }

    /** The device clock and the server time fall on different days. */
    public static boolean isDateMismatch(Date deviceDate, Date serverDate) {
        if (deviceDate == null || serverDate == null) {
            return true;
        }
        return startOfDay(deviceDate).getTimeInMillis() != startOfDay(serverDate).getTimeInMillis();
    }

    /** "hh:mm:ss" (or "mm:ss", or seconds) as milliseconds. */
    public static long toMilliseconds(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        long seconds = 0;
        for (String part : time.trim().split(":")) {
            seconds = seconds * 60 + toInt(part);
        }
        return seconds * 1000;
    }

    // Files and downloads. All block the calling thread.

    /** Copies the file over whatever the destination holds; the flag is not read. */
    public static boolean copyFile(String sourcePath, String destinationPath, boolean overwrite) {
        File source = new File(sourcePath);
        File destination = new File(destinationPath);
        if (!source.exists()) {
            return false;
        }
        if (destination.getParentFile() != null) {
            destination.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            IOUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Unpacks the zip into the folder; entries that would land outside it are refused. */
    public static boolean unzipFile(File zipFile, String destinationDir) {
        File root = new File(destinationDir);
        root.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            String rootPath = root.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        IOUtils.copy(zip, out);
                    }
                }
                zip.closeEntry();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Downloads the url into the folder under its own file name; returns the path or "fail". */
    public static String downloadFile(String url, String destinationDir) {
        return downloadFile(url, "", destinationDir, "");
    }

    /**
     * Downloads the url to destinationDir/fileName (the url's last segment when fileName is
     * empty), sending authToken as the Authorization header when it is not empty. Returns the
     * file's path, or "fail".
     */
    public static String downloadFile(String url, String fileName, String destinationDir, String authToken) {
        HttpURLConnection connection = null;
        try {
            String name = TextUtils.isEmpty(fileName) ? Uri.parse(url).getLastPathSegment() : fileName;
            if (TextUtils.isEmpty(name)) {
                return "fail";
            }
            File dir = new File(destinationDir);
            dir.mkdirs();
            File target = new File(dir, name);
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (!TextUtils.isEmpty(authToken)) {
                connection.setRequestProperty("Authorization", authToken);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "fail";
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                IOUtils.copy(in, out);
            }
            return target.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return "fail";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Writes the text to the path, creating missing parent folders when createDirs is set. */
    public static void saveToFile(String data, String path, boolean createDirs) {
        File file = new File(path);
        if (createDirs && file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Saves the page as <external files>/TEST/<name>, where the test screens load it from. */
    public static void saveHtmlFile(Context context, String html, String fileName) {
        saveToFile(html, context.getExternalFilesDir(null) + File.separator + "TEST" + File.separator + fileName, true);
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A frame of the video at the url or path (its thumbnail); null when none can be read. */
    public static Bitmap loadBitmap(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Deletes what the folder holds and keeps the folder. */
    public static void clearDirectory(File directory) {
        File[] children = directory == null ? null : directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteFile(child);
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            clearDirectory(file);
        }
        file.delete();
    }

    /** Opens the file in an app that views its type. */
    public static void openFile(String path, Context context) {
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = TextUtils.isEmpty(extension) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The file path behind a picked document: file uris, media and download documents, and _data columns. */
    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {
        if (uri == null) {
            throw new URISyntaxException("null", "No uri");
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = documentId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + File.separator + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String[] split = documentId.split(":");
                Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Files.getContentUri("external");
                return queryDataColumn(context, contentUri, "_id=?", new String[]{split[split.length - 1]});
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()) && TextUtils.isDigitsOnly(documentId)) {
                return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId)), null, null);
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        throw new URISyntaxException(uri.toString(), "Unsupported uri");
    }

    /** The file path of a picked image (MediaStore's data column), else the uri's own path. */
    public static String getImagePath(Context context, Uri uri) {
        String path = queryDataColumn(context, uri, null, null);
        return path == null ? uri.getPath() : path;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Reads a text asset, e.g. "appjs/config.json"; "" when it cannot be read. */
    public static String readAssetFile(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IOUtils.copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Stores the first storage location that holds the content folder (root_folder_name) as
     * pref_key_sdcard_location, and marks the location set for this user and product.
     */
    public static void saveSdCardLocations(ArrayList<String> locations, Context context) {
        if (locations == null) {
            return;
        }
        for (String location : locations) {
            File contentRoot = new File(location, context.getString(com.draberen.donbosco.R.string.root_folder_name));
            if (contentRoot.isDirectory()) {
                SharedPrefs.putString2("pref_key_sdcard_location", contentRoot.getAbsolutePath(), context);
                SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_key_sdcard_location_set", getUserCode(context), getProductCode(context)), true, context);
                return;
            }
        }
    }

    /** "<userCode>_<tag>", e.g. the profile picture's name. */
    public static String buildFileName(String userCode, String tag) {
        return userCode + "_" + tag;
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // JSON and parsing.

    /** The object has the key with a non-null value. */
    public static boolean hasValue(JSONObject jsonObject, String key) {
        return jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key);
    }

    /** The number in the text, or 0. */
    public static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** 1 is true. */
    public static boolean toBoolean(int value) {
        return value == 1;
    }

    /** The option letter for a 1-based option number: 1 gives "A". */
    public static String getOptionLabel(int option) {
        return option < 1 || option > 26 ? "" : String.valueOf((char) ('A' + option - 1));
    }

    /** A true/false answer: 1 gives "True", 2 gives "False". */
    public static String getBooleanLabel(int option) {
        return option == 1 ? "True" : option == 2 ? "False" : "";
    }

    /** The MathJax set-up for a page whose inline maths sits between the delimiter. */
    public static String getMathJaxScript(String delimiter) {
        return "<script type=\"text/x-mathjax-config\">MathJax.Hub.Config({tex2jax: {inlineMath: [['" + delimiter + "','"
                + delimiter + "']], displayMath: [['$$','$$']]}});</script>"
                + "<script type=\"text/javascript\" src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script>";
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Ids.

    private static final SecureRandom RANDOM = new SecureRandom();

    /** "<prefix>-<userCode>-<time>-<random>", e.g. an activity or vNote record id. */
    public static String generateId(String userCode, String prefix) {
        return prefix + "-" + userCode + "-" + System.currentTimeMillis() + "-" + randomString(6);
    }

    /** As generateId, with the item's code in it. */
    public static String generateUniqueIdForItem(String userCode, String prefix, String itemCode) {
        return prefix + "-" + userCode + "-" + itemCode + "-" + System.currentTimeMillis() + "-" + randomString(6);
    }

    /** Letters and digits, length characters long. */
    public static String randomString(int length) {
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(characters.charAt(RANDOM.nextInt(characters.length())));
        }
        return builder.toString();
    }

    // ---- end of data helpers ----
}
