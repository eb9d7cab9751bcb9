/*
 * Hosts a web page. onCreate reads the url, back, status bar, loader and header options from the
 * intent extras. initViews then wires the header, the progress bar and the WebView and loads the
 * URL, and setupWindow sets the orientation and status bar colour. Pages call back through
 * JsBridge, which is exposed to JavaScript as Android. Through it a page can close the screen with
 * a result, hide the loader, open external links and send analytics events.
 */
package lorritra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import com.quanenia.data.AppResources;
import lorritra.lorritra.AppUtils;

public class WebViewActivity extends AppCompatActivity {
    WebView webView;
    boolean isBackEnabled;
    boolean showHome = false;
    String statusBarType;
    TextView titleView;
    TextView backButton;
    String header;
    LinearLayout backLayout;
    boolean showLoader;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.AppLayouts.activity_web_view);

        // With no extras, url stays empty, and getString yields null for a missing key; initViews
        // treats both as having no URL and shows a toast.
        String url = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            // Missing boolean keys read as false, so by default the back press is ignored and no
            // loader is shown.
            isBackEnabled = bundle.getBoolean("isbackEnabled");
            statusBarType = bundle.getString("statusbartype");
            showHome = bundle.getBoolean("showHome");
            showLoader = bundle.getBoolean("showLoader");
            header = bundle.getString("showHeader");
        }

        initViews(url);

        // Reads statusBarType, so it must come after the extras are parsed.
        setupWindow();
    }

    private void initViews(String url) {
        webView = (WebView) findViewById(AppResources.AppIds.mainwebview);
        backLayout = (LinearLayout) findViewById(AppResources.AppIds.lnrWebBack);
        backButton = (TextView) findViewById(AppResources.AppIds.webBackbutton);
        AppUtils.setIconText(WebViewActivity.this, backButton, "~", -1, 0, -1f);
        titleView = (TextView) findViewById(AppResources.AppIds.webTitle);
        AppUtils.applyFont(WebViewActivity.this, titleView, getResources().getString(AppResources.AppStrings.opensans_regular_2));
        // The header bar appears only when a showHeader title was passed; tapping it finishes the
        // activity whatever isBackEnabled says.
        if (!TextUtils.isEmpty(header)) {
            backLayout.setVisibility(View.VISIBLE);
            titleView.setText(header);
        } else {
            backLayout.setVisibility(View.GONE);
        }
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mProgressBar = (ProgressBar) findViewById(AppResources.AppIds.contentProgressbar);
        // Only phones and tablets get the preloader drawable; other devices keep the stock
        // progress look. From API 21 the theme-aware getDrawable overload is used.
        if (AppUtils.isPhone(this) || AppUtils.isTablet(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mProgressBar.setIndeterminateDrawable(getResources().getDrawable(AppResources.AppDrawables.preloader_bg_mobile, null));
                mProgressBar.setProgressDrawable(getResources().getDrawable(AppResources.AppDrawables.preloader_bg_mobile, null));
            } else {
                mProgressBar.setIndeterminateDrawable(getResources().getDrawable(AppResources.AppDrawables.preloader_bg_mobile));
                mProgressBar.setProgressDrawable(getResources().getDrawable(AppResources.AppDrawables.preloader_bg_mobile));
            }
        }
        if (showLoader) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }

        // Settings and the Android bridge are set before loadUrl, because an interface added after
        // a page loads is only visible to it after a reload.
        configureWebSettings();

        // With a WebViewClient set, links the page follows load inside this WebView instead of
        // going to another app.
        webView.setWebViewClient(new WebViewClient());

        if (TextUtils.isEmpty(url)) {
            AppUtils.showToast(this, getResources().getString(AppResources.AppStrings.al_no_url_found), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            try {
                webView.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupWindow() {
        // Phones and tablets lock to sensor portrait; any other device class reported by AppUtils
        // gets sensor landscape.
        if (AppUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (AppUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        Window window = this.getWindow();

        // Colouring the status bar needs API 21. An empty or null type gives an opaque black bar.
        // D, SG and ST, matched case-insensitively, each pick a colour resource, and any other
        // value leaves the bar as the theme set it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (TextUtils.isEmpty(statusBarType)) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            } else if (statusBarType.equalsIgnoreCase("D")) {
                window.setStatusBarColor(getResources().getColor(AppResources.AppColors.test_list_status_bar));
            } else if (statusBarType.equalsIgnoreCase("SG")) {
                window.setStatusBarColor(getResources().getColor(AppResources.AppColors.study_group_statusbar));
            } else if (statusBarType.equalsIgnoreCase("ST")) {
                window.setStatusBarColor(getResources().getColor(AppResources.AppColors.store_statusbar));
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    private void configureWebSettings() {
        // With JavaScript on, page scripts reach the bridge as window.Android, and from API 17
        // only methods marked @JavascriptInterface are callable.
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        JsBridge jsBridge = new JsBridge(this);
        webView.addJavascriptInterface(jsBridge, "Android");
        webSetting.setLoadWithOverviewMode(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setAllowContentAccess(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.getJavaScriptCanOpenWindowsAutomatically();
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webSetting.setDefaultTextEncodingName("utf-8");
    }

    /**
     * Can run twice, once from the page's load-complete callback and once from onDestroy; nulling
     * the field after the first call makes the second a no-op and means the loader cannot be shown
     * again.
     */
    public void hideProgressBar() {
        if (mProgressBar != null && mProgressBar.isShown()) {
            mProgressBar.setVisibility(View.GONE);
        }
        mProgressBar = null;
    }

    @Override
    protected void onDestroy() {
        hideProgressBar();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When isBackEnabled is false, the system back press is swallowed, leaving the page's
        // onBackClick or the header bar as the only ways out.
        if (isBackEnabled) {
            super.onBackPressed();
        }
    }

    /**
     * The WebView calls these methods on its own background thread rather than the UI thread,
     * which is why view changes are posted with runOnUiThread.
     */
    public class JsBridge {
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void onBackClick() {
            // Returns RESULT_OK to the caller with the showHome flag under isFromNotification.
            Intent data = new Intent();
            data.putExtra("isFromNotification", showHome);
            setResult(Activity.RESULT_OK, data);
            finish();
        }

        @JavascriptInterface
        public void onPageLoadComplete() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressBar();
                }
            });
        }

        @JavascriptInterface
        public void openExternalLink(String url) {
            // Starts the activity from the bridge's context, this activity, so no new-task flag is
            // needed.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // Only activities that declare themselves safe to open from web links may take it.
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            context.startActivity(i);
        }

        @JavascriptInterface
        public void sendCleverTapEvent(String screenVisited, String productCategory, String productPackage, String transactionStatus, String productFlavour, boolean isProductAddedToCart, String numberOfMonths, boolean isInAppCall, boolean isCheckedProductMoreDetails, String eventName) {
            // The page supplies most properties, while Payment_Method, Sale_Type and
            // COD_Activation_Code are fixed values; the map and the event name go to
            // AppUtils.trackEvent.
            HashMap<String, Object> props = new HashMap<String, Object>();
            props.put("Screen_visited", screenVisited);
            props.put("Product_Category", productCategory);
            props.put("Product_Package", productPackage);
            props.put("Payment_Method", "card");
            props.put("COD_Activation_Code", "");
            props.put("Transaction_status", transactionStatus);
            props.put("Product_flavour", productFlavour);
            props.put("Product_Added_to_cart", isProductAddedToCart);
            props.put("No_of_months", numberOfMonths);
            props.put("Sale_Type", "card");
            props.put("In_App_call", isInAppCall);
            props.put("Cheked_product_more_details", isCheckedProductMoreDetails);

            AppUtils.trackEvent(WebViewActivity.this, props, eventName);
        }
    }
}
