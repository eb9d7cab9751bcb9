/*
 * Runs the screen where a user writes a new message: it loads the message types on start, lets the
 * user pick a type and a recipient from a list dialog, collects a subject, a body and file
 * attachments, and then sends everything. Network calls go through the service, which reports back
 * to onRequestStart or onRequestEnd with a RequestInfo whose url field carries the response text.
 * That text is parsed or acted on by RequestTask. A send posts the message first, then uploads
 * each attachment, then posts a completed status, and only then saves the message locally and
 * closes. The selected type and recipient codes, the built message and the upload counters are
 * fields shared by all of these steps.
 */
package com.quanenia.messages;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.data.AppResources;
import com.quanenia.api.IndexedCallback;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.Message2;
import com.quanenia.model.MessageAttachment;
import com.quanenia.model.RoleInfo;
import com.quanenia.messages.adapters.RecipientAdapter;

import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as three callbacks at once: a click listener for its own views, the IndexedCallback that
 * receives taps in the recipient list, and the RequestListener for every service request it
 * starts.
 */
public class ComposeMessageActivity extends AppCompatActivity implements OnClickListener, IndexedCallback, RequestListener {
    TextView sendButton, backButton, headerText, attachmentIcon, galleryIcon, docIcon, arrowDownText, messageTypeArrowText, recipientText, messageTypeText;
    TextView charLimitText;
    EditText messageInput;
    LinearLayout attachmentContainer, galleryContainer, docContainer, allAttachmentContainer;
    RelativeLayout recipientContainer, messageTypeContainer;
    /**
     * The two request codes tell the pickers apart in onActivityResult, where any code other than
     * imageRequestCode is handled as a document.
     */
    int imageRequestCode = 0;
    int fileRequestCode = 1;
    /**
     * Stays null until the type list response is parsed; while it is null, a tap on the type row
     * does nothing.
     */
    ArrayList<RoleInfo> messageTypes;
    Button selectButton;
    RecipientAdapter recipientAdapter;
    /**
     * recipientName must be non-empty before a send is allowed. recipientCode becomes the
     * message's user id, and messageTypeCode is sent both with the recipient list request and with
     * the message. messageId is generated once per screen in initViews.
     */
    String recipientCode,recipientName,messageTypeName,messageTypeCode,messageId;
    EditText subjectInput;
    RecipientAdapter messageTypeAdapter;
    View divider;
    TextView textSeacrh;
    LinearLayout linearSearchViewSelectNotes;
    /**
     * Counts the attachment upload callbacks still to come; it is reset to the attachment count on
     * each send and decremented in onRequestStart.
     */
    private int mListSizeVariable = 0;
    /**
     * Holds the attachment total of the current send, used only for the "n of total" progress
     * text.
     */
    private int mTotalListSizeFixed = 0;
    /**
     * Ensures the completed-status request goes out once per send, even if several finished tasks
     * see the counter at zero.
     */
    private boolean mStatusRequested = false;
    /**
     * Built in sendMessage and read again by RequestTask and onMessageSent, so it must stay the
     * same object for the whole send.
     */
    Message2 message;
    /**
     * A value of -1 means no recipient is selected; the recipient dialog uses this value to
     * restore its highlight and scroll position.
     */
    int selectedRecipientPosition=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The policy is applied before any detection is configured, so file URI exposure is not checked
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        setContentView(AppResources.layout.activity_compose_message);
        // Views are looked up before the listeners are attached, because setClickListeners and the
        // request callbacks use the fields that initViews fills in. The type request goes last
        // because its response writes into those views.
        initViews();
        setClickListeners();
        configureWindow();
        loadMessageTypes();

    }

    /**
     * Without a network connection the screen closes at once, because no message can be composed
     * without a message type. The progress dialog shown here is hidden either in onPostExecute or
     * in onRequestEnd.
     */
    private void loadMessageTypes() {
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(this, getResources().getString(AppResources.string.al_no_internet_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            finish();
            return;
        }
        AppUtils.showProgressDialog(getResources().getString(AppResources.string.al_please_wait), this);
        ServiceController.getInstance(this).getService().getMessageTypeList(AppUtils.getUserCode(this),AppConstants.RequestType.USER_GET_MESSAGETYPE_LIST,this);

    }

    /**
     * Devices that count as neither phone nor tablet are locked to landscape, and all others to
     * portrait. ADJUST_NOTHING keeps the layout from resizing when the keyboard opens.
     */
    private void configureWindow() {
        if (!AppUtils.isPhone(this) && !AppUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // Colouring the status bar needs API 21. Translucency is cleared so that the colour set
        // here is drawn.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getResources().getColor(AppResources.color.message_header_color));
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Must run after initViews has found the views. On phones the recipient, type, subject and
     * body use the small style; on other devices they use the medium style. The character counter
     * is small in both cases.
     */
    private void applyTextAppearance() {
        if (AppUtils.isPhone(this)) {
            headerText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            sendButton.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            recipientText.setTextAppearance(this, android.R.style.TextAppearance_Small);
            messageTypeText.setTextAppearance(this, android.R.style.TextAppearance_Small);
            arrowDownText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            messageTypeArrowText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            subjectInput.setTextAppearance(this, android.R.style.TextAppearance_Small);
            charLimitText.setTextAppearance(this, android.R.style.TextAppearance_Small);
            messageInput.setTextAppearance(this, android.R.style.TextAppearance_Small);
        } else {
            headerText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            sendButton.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            recipientText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            messageTypeText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            arrowDownText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            messageTypeArrowText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            subjectInput.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            charLimitText.setTextAppearance(this, android.R.style.TextAppearance_Small);
            messageInput.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void initViews() {
        // The id has the form "msgid_<device code>_<current milliseconds>". The device code is
        // read from shared preferences.
        messageId = "msgid_" + (SharedPrefs.getString2("pref_key_device_code", "",this)) + "_" + new Date().getTime();
        // The field is already assigned above, and generateUniqueMessageId depends on that: when
        // the id does not clash it returns the field unchanged.
        messageId=generateUniqueMessageId(messageId);
        backButton = (TextView) findViewById(AppResources.id.msg_detail_backbutton);
        headerText = (TextView) findViewById(AppResources.id.txt_msg_detail_header);
        sendButton = (TextView) findViewById(AppResources.id.txt_msg_send);
        messageInput = (EditText) findViewById(AppResources.id.edt_enter_message);
        attachmentIcon = (TextView) findViewById(AppResources.id.tv_attachment_icon);
        galleryIcon = (TextView) findViewById(AppResources.id.tv_gallary_icon);
        charLimitText = (TextView) findViewById(AppResources.id.txt_char_limittext);
        attachmentContainer = (LinearLayout) findViewById(AppResources.id.attachment_container);
        galleryContainer = (LinearLayout) findViewById(AppResources.id.gallery_container);
        docIcon = (TextView) findViewById(AppResources.id.tv_doc_icon);
        docContainer = (LinearLayout) findViewById(AppResources.id.doc_container);
        allAttachmentContainer = (LinearLayout) findViewById(AppResources.id.all_attachment_container);
        arrowDownText = (TextView) findViewById(AppResources.id.arrow_down_text);
        messageTypeArrowText = (TextView) findViewById(AppResources.id.arrow_down_messagetype_text);
        recipientContainer = (RelativeLayout) findViewById(AppResources.id.recipient_container);
        messageTypeContainer = (RelativeLayout) findViewById(AppResources.id.messagetype_container);
        divider = findViewById(AppResources.id.messagetype_divider);
        recipientText = (TextView) findViewById(AppResources.id.txt_recipient_name);
        messageTypeText = (TextView) findViewById(AppResources.id.txt_messagetype_name);
        subjectInput = (EditText) findViewById(AppResources.id.edt_enter_subject);
        AppUtils.configureEditText(subjectInput, this);

        applyTextAppearance();
        AppUtils.setIconText(this, backButton, "~", -1, 0, -1);
        AppUtils.setIconText(this, sendButton, "Ʋ", -1, 0, -1);
        AppUtils.setIconText(this, attachmentIcon, "ź", getResources().getColor(AppResources.color.attachment_icon_color), 0, -1);
        AppUtils.setIconText(this, galleryIcon, "ơ", -1, 0, -1);
        AppUtils.setIconText(this, docIcon, "ſ", -1, 0, -1);

        AppUtils.setIconText(this, arrowDownText, "G", Color.GRAY, 0, -1);
        AppUtils.setIconText(this, messageTypeArrowText, "G", Color.GRAY, 0, -1);
        AppUtils.setSelectorBackground(this, backButton, 0, AppResources.color.transparent_bg, AppResources.color.message_header_pressed_color, AppResources.color.transparent_bg, AppResources.color.message_header_pressed_color);
        AppUtils.setSelectorBackground(this, sendButton, 0, AppResources.color.transparent_bg, AppResources.color.message_header_pressed_color, AppResources.color.transparent_bg, AppResources.color.message_header_pressed_color);
        AppUtils.setSelectorBackground(this, recipientContainer, 0, AppResources.color.transparent_bg, AppResources.color.all_selection_color, AppResources.color.transparent_bg, AppResources.color.all_selection_color);
        AppUtils.setSelectorBackground(this, attachmentIcon, 0, AppResources.color.transparent_bg, AppResources.color.all_selection_color, AppResources.color.transparent_bg, AppResources.color.all_selection_color);

        headerText.setTextColor(Color.WHITE);
        // The counter starts at zero. Send stays disabled until the body has non-whitespace text
        // or an attachment is added.
        charLimitText.setText(String.format(getResources().getString(AppResources.string.reply_char_limit), String.valueOf(0)));
        sendButton.setEnabled(false);
        AppUtils.configureEditText(messageInput,this);
        // On every edit, the counter is rebuilt from the full text length, whitespace included.
        // Send is enabled only on the trimmed length. For example, a body of two spaces shows 2
        // but leaves Send disabled. This check looks only at the text, not at attachments.
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                charLimitText.setText(String.format(getResources().getString(AppResources.string.reply_char_limit), String.valueOf(messageInput.getText().length())));
                if (messageInput.getText().toString().trim().length() > 0) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The recipient adapter reports taps to this activity's onEvent. The type adapter below
        // gets its own callback instead.
        recipientAdapter = new RecipientAdapter(this, this);
        messageTypeAdapter = new RecipientAdapter(this, new IndexedCallback() {
            @Override
            public void onEvent(int position, Object item, int eventType) {
                RoleInfo item1 = (RoleInfo) item;
                messageTypeCode = item1.getCode();
                messageTypeName = item1.getName();

                // A new message type invalidates the chosen recipient
                recipientCode = null;
                recipientName = null;
                selectedRecipientPosition = -1;
                recipientText.setText(getString(AppResources.string.select_recipient));
                // The highlight is stored in the adapter, so when the type dialog is reopened it
                // shows this choice.
                messageTypeAdapter.setSelectedPosition(position);
                // Clears the recipient list highlight so that it matches the recipient fields
                // reset just above.
                if (recipientAdapter != null)
                    recipientAdapter.setSelectedPosition(-1);
            }
        });
    }

    /**
     * Works through the messageId field rather than its return values. On a clash, it writes a new
     * id with seven random characters into the field and recurses to check that id. It then
     * returns whatever the field holds. The caller must therefore have stored the same id in
     * messageId before the first call; otherwise a non-clashing argument would not be the value
     * returned.
     */
    private String generateUniqueMessageId(String strMessageId) {
        String strDbName = getResources().getString(AppResources.string.student_db_name);
        // Regenerate the id while it already exists in the local database
        if (DatabaseController.getInstance(this).getDatabase(strDbName).messageExists(strMessageId)) {
            messageId = "msgid_" + AppUtils.randomString(7) + "_" + new Date().getTime();
            generateUniqueMessageId(messageId);
        }
        return messageId;

    }

    /**
     * The type row is not registered here; onPostExecute attaches its listener only when more than
     * one type is available.
     */
    private void setClickListeners() {
        attachmentIcon.setOnClickListener(this);
        galleryContainer.setOnClickListener(this);
        docContainer.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        recipientContainer.setOnClickListener(this);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == attachmentIcon) {
            // The attachment panel and the character counter take turns being visible, so opening
            // one hides the other.
            if (attachmentContainer.getVisibility() == View.VISIBLE) {
                attachmentContainer.setVisibility(View.GONE);
                charLimitText.setVisibility(View.VISIBLE);
            } else {
                attachmentContainer.setVisibility(View.VISIBLE);
                charLimitText.setVisibility(View.GONE);
            }
        } else if (view == galleryContainer) {
            // Picks from external image storage; the result comes back to onActivityResult under
            // imageRequestCode.
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickPhoto, imageRequestCode);
        } else if (view == docContainer) {
            final String[] mimeTypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/pdf", "application/mp4", "video/mp4"};
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            String stringMimeTypes = "";
            for (String mimeType : mimeTypes) {
                stringMimeTypes = stringMimeTypes + mimeType + "|";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setType("*/*");
                if (mimeTypes.length > 0) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                }
            } else {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
            startActivityForResult(Intent.createChooser(intent, getString(AppResources.string.message_select_file)), fileRequestCode);
        } else if (view == sendButton) {
            // Only the recipient is checked here. An empty body is already prevented by the button
            // staying disabled.
            if (TextUtils.isEmpty(recipientName)) {
                AppUtils.showToast(this, getResources().getString(AppResources.string.select_recipient_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {
                sendMessage();
            }
        } else if (view == recipientContainer) {
            // The recipient list is fetched again on every tap for the current messageTypeCode.
            // The dialog opens from onPostExecute once the response has been parsed.
            if (AppUtils.isNetworkAvailable(this)) {
                AppUtils.showProgressDialog(getResources().getString(AppResources.string.al_please_wait), this);
                ServiceController.getInstance(this).getService().getRecipientList(AppUtils.getUserCode(this),messageTypeCode,AppConstants.RequestType.USER_GET_RECIPIENT_LIST,this);

            } else {
                AppUtils.showToast(this, getResources().getString(AppResources.string.al_no_internet_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (view == messageTypeContainer) {
            if (messageTypes != null)
                showRecipientDialog(messageTypes, 1);

        }
    }

    /**
     * uploadAttachments must run after the Message2 is created, because it writes the attachment
     * count and the local attachment list onto that object. It also returns the JSON string that
     * onPostExecute later reads to start the uploads.
     */
    private void sendMessage() {

        if (AppUtils.isNetworkAvailable(this)) {
            message = new Message2();
            message.setMessageId(messageId);
            message.setTitle("Me");
            // The role name shown to the user is whatever the recipient row currently displays,
            // which is the chosen name after Select.
            message.setRoleName(recipientText.getText().toString());
            String subject = subjectInput.getText().toString();
            message.setSubTitle(subject.trim());
            String content = messageInput.getText().toString();
            message.setContent(content.trim());
            message.setParentMessageId("0");
            // Locale.US keeps the digits ASCII on any device. The pattern gives a 24-hour local
            // time with no zone, such as year-month-day, then T, then hours:minutes:seconds.
            message.setDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
            message.setReply(true);
            message.setUserId(AppUtils.getUserCode(this));
            message.setMessageUserId(recipientCode);
            message.setSendStatus(getString(AppResources.string.msg_sending_status));
            String attchmentUrl = uploadAttachments();
            // An empty string here means there are no attachments; the USER_SEND_MESSAGE step then
            // saves and closes without any uploads.
            message.setAttachmentUrl(attchmentUrl);
            message.setMessageTypeCode(messageTypeCode);
            // The progress dialog stays up through all the uploads and is hidden only in
            // onMessageSent or onRequestEnd.
            AppUtils.showProgressDialog(getResources().getString(AppResources.string.al_please_wait), this);
            AppUtils.updateProgressMessage(getString(AppResources.string.msg_start_sending_msg));
            ServiceController.getInstance(this).getService().sendMessage(message,AppConstants.RequestType.USER_SEND_MESSAGE,this);

        } else {
            AppUtils.showToast(this, getResources().getString(AppResources.string.al_no_internet_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Does no network work. It reads the attachment JSON from the row tags, copies each file into
     * the app's external files folder and records the local copies on the message. With no
     * attachments the JSON string is empty and array stays null, so the first length call throws.
     * The catch absorbs this, and the method returns "" without setting a count or list.
     */
    private String uploadAttachments() {
        String jsonArray = buildAttachmentsJson();
        JSONArray array = null;
        try {
            if (!TextUtils.isEmpty(jsonArray)) {
                array = new JSONArray(jsonArray);
            }
            message.setAttachmentCount(array.length());
            // Each send gets its own folder under Attachments, named with a short timestamp
            // (12-hour hh in the pattern) followed by the message id.
            String path = getExternalFilesDir(null)
                    + File.separator
                    + "Attachments"
                    + File.separator
                    + new SimpleDateFormat("ddMMyyhhmm_").format(new Date())
                    + messageId;
            ArrayList<MessageAttachment> messageAttachmentsList = new ArrayList<>();
            for (int count = 0; count < array.length(); count++) {
                JSONObject object = array.getJSONObject(count);
                MessageAttachment messageAttachment = new MessageAttachment();
                if (AppUtils.hasValue(object, "url")) {
                    String storageUrl = object.getString("url");
                    // The file name is the text after the last slash. An entry without a slash is
                    // counted in the attachment count but is not copied or listed.
                    int lastIndex = storageUrl.lastIndexOf("/");
                    if (lastIndex != -1) {
                        String fileName = storageUrl.substring(lastIndex + 1, storageUrl.length());
                        AppUtils.copyFile(storageUrl, path + File.separator + fileName, false);
                        messageAttachment.setLocalPath(path + File.separator + fileName);
                        messageAttachment.setSize(object.getString("size"));
                        messageAttachment.setMessageId(message.getMessageId());
                        messageAttachmentsList.add(messageAttachment);
                    }
                }
            }
            message.setAttachmentList(messageAttachmentsList);

        } catch (Exception e) {

        }
        // The parsed array is serialised again rather than returned as the raw tag string.
        return (array == null) ? "" : array.toString();
    }

    /**
     * Builds a new dialog on every call. A type value of 1 lists message types; any other value
     * lists recipients. selectButton is reassigned to each new dialog, so onEvent always enables
     * the Select button of the dialog currently open.
     */
    private void showRecipientDialog(ArrayList<RoleInfo> mArrayListRecipient, int type) {
        final Dialog dialog = new Dialog(this, AppResources.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResources.layout.recipient_dialog);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.show();
        selectButton = (Button) dialog.findViewById(AppResources.id.btnSelect);
        Button cancel = (Button) dialog.findViewById(AppResources.id.btncancel);
        final RecyclerView recyclerView = (RecyclerView) dialog.findViewById(AppResources.id.recipient_list);
        final SearchView mSearchView = (SearchView) dialog.findViewById(AppResources.id.search_view);
        linearSearchViewSelectNotes = (LinearLayout) dialog.findViewById(AppResources.id.search_container);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Search always filters the recipient adapter. In the type dialog the search
                // container is hidden, so this applies only to recipients.
                recipientAdapter.filter(s);
                return true;
            }

        });
        textSeacrh = (TextView) dialog.findViewById(AppResources.id.hint_text_search);
        // These appcompat ids reach inside the SearchView to hide its default plate and icon. Each
        // lookup is null-checked before it is used.
        ImageView searchPlateView = (ImageView) mSearchView.findViewById(android.support.v7.appcompat.R.id.search_button);
        View searchPlateView1 = mSearchView.findViewById(android.support.v7.appcompat.R.id.search_plate);
        if (searchPlateView1 != null) {
            searchPlateView1.setBackgroundResource(AppResources.drawable.trans);
        }
        if (searchPlateView != null) {
            searchPlateView.setImageResource(AppResources.drawable.trans);
        }
        ImageView close_btn = (ImageView) mSearchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
        final EditText mSearchEditText = (EditText) mSearchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        if (close_btn != null)
            close_btn.setOnClickListener(this);
        if (textSeacrh != null) {
            textSeacrh.setOnClickListener(this);
        }
        if (mSearchEditText != null) {
            AppUtils.configureEditText(mSearchEditText, this);
            mSearchEditText.setTextColor(getResources().getColor(AppResources.color.curriculam_tree_text_dark_color));
            mSearchEditText.setHintTextColor(getResources().getColor(AppResources.color.curriculam_tree_text_dark_color));
            mSearchEditText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            AppUtils.applyFont(this, mSearchEditText, getResources().getString(AppResources.string.opensans_regular_2));
        }
        if (close_btn != null) {
            close_btn.setImageDrawable(getResources().getDrawable(AppResources.drawable.search_close));
        }
        // Closing search shows the hint again, empties the query and restores the full list. It
        // also clears the list highlight, but recipientName and recipientCode keep their values.
        close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                textSeacrh.setVisibility(View.VISIBLE);
                mSearchView.setVisibility(View.GONE);
                mSearchEditText.setText("");
                mSearchView.setQuery("", false);
                mSearchView.onActionViewCollapsed();
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    if (recipientAdapter != null) {
                        recipientAdapter.filter("");
                        recipientAdapter.setSelectedPosition(-1);
                    }
                }
            }
        });

        // Tapping the hint swaps it for the expanded search field, starting with an empty query.
        textSeacrh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                textSeacrh.setVisibility(View.GONE);
                mSearchView.setVisibility(View.VISIBLE);
                mSearchView.onActionViewExpanded();
                mSearchEditText.setText("");
                mSearchView.setQuery("", false);
            }
        });

        int iColumnCount = 1;
        // The second argument is the orientation, and 1 equals LinearLayoutManager.VERTICAL, so
        // the list scrolls vertically and is not reversed.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, iColumnCount, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Type 1 lists message types, otherwise recipients
        if (type == 1) {
            linearSearchViewSelectNotes.setVisibility(View.GONE);
            // The type dialog can confirm straight away because a type is always preselected when
            // the types load.
            selectButton.setEnabled(true);
            selectButton.setAlpha(1);
            recyclerView.setAdapter(messageTypeAdapter);
            messageTypeAdapter.setData(mArrayListRecipient);

        } else {
            linearSearchViewSelectNotes.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(this.recipientAdapter);
            recipientAdapter.setData(mArrayListRecipient);
            // Reopening the recipient dialog restores the earlier highlight and scrolls to it.
            // Select is enabled here only when such a selection exists; otherwise onEvent enables
            // it on the first tap.
            recipientAdapter.setSelectedPosition(selectedRecipientPosition);
            if(selectedRecipientPosition!=-1){
                recyclerView.scrollToPosition(selectedRecipientPosition);
                selectButton.setEnabled(true);
                selectButton.setAlpha(1);
            }

        }

        RelativeLayout recipientContainer = (RelativeLayout) dialog.findViewById(AppResources.id.recipient_container);
        // A white background with all eight corner radii at zero, giving square corners.
        recipientContainer.setBackground(AppUtils.getRoundedDrawable(Color.parseColor("#ffffff"), new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 0, Color.parseColor("#ffffff")));

        AppUtils.setSelectorBackground(this, selectButton, 0, AppResources.color.recipient_select_button, AppResources.color.all_selection_color, AppResources.color.recipient_select_button, AppResources.color.all_selection_color);
        AppUtils.setSelectorBackground(this, cancel, 0, AppResources.color.recipient_select_button, AppResources.color.all_selection_color, AppResources.color.recipient_select_button, AppResources.color.all_selection_color);
        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // For types, messageTypeName has already been set by the adapter callback, so
                // Select only shows it. For recipients, the dialog stays open with a toast until
                // one is chosen.
                if (type == 1) {
                    dialog.dismiss();
                    messageTypeText.setText(messageTypeName);
                } else if (TextUtils.isEmpty(recipientName)) {
                    AppUtils.showToast(ComposeMessageActivity.this, getResources().getString(AppResources.string.select_recipient_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    dialog.dismiss();
                    recipientText.setText(recipientName);
                }
            }
        });
        // These values are captured when the dialog opens. Cancel restores them so that recipient
        // taps made while the dialog was open are undone. Only the recipient dialog restores
        // anything; choices made in the type dialog stay as its callback left them.
        final String previousRecipientName = recipientName;
        final String previousRecipientCode = recipientCode;
        final int previousRecipientPosition = selectedRecipientPosition;
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type != 1) {
                    recipientName = previousRecipientName;
                    recipientCode = previousRecipientCode;
                    selectedRecipientPosition = previousRecipientPosition;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs on the background thread of RequestTask. It expects an object whose RecipientData array
     * holds UserName, UserCode and RoleName entries. A missing or null array gives an empty list,
     * missing fields leave that RoleInfo field unset, and on malformed JSON the items parsed so
     * far are returned.
     */
    private ArrayList<RoleInfo> parseRecipientList(String recipientList) {
        ArrayList<RoleInfo> mArrayListRecipient = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(recipientList);
            if (!jsonObject.isNull("RecipientData")) {
                JSONArray jsonArray = jsonObject.getJSONArray("RecipientData");
                for (int counter = 0; counter < jsonArray.length(); counter++) {
                    RoleInfo recipientData = new RoleInfo();
                    JSONObject recipientObject = jsonArray.getJSONObject(counter);
                    if (AppUtils.hasValue(recipientObject, "UserName")) {
                        recipientData.setName(recipientObject.getString("UserName"));
                    }
                    if (AppUtils.hasValue(recipientObject, "UserCode")) {
                        recipientData.setCode(recipientObject.getString("UserCode"));
                    }
                    if (AppUtils.hasValue(recipientObject, "RoleName")) {
                        recipientData.setRoleName(recipientObject.getString("RoleName"));
                    }
                    mArrayListRecipient.add(recipientData);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mArrayListRecipient;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When no data URI comes back, the bitmap in the "data" extra is saved to MediaStore so
        // that it can be handled through a URI like any other pick.
        if (resultCode == RESULT_OK) {
            Uri selectedImageURI = null;
            if (data.getData() != null) {
                selectedImageURI = data.getData();
            } else {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                String path = android.provider.MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
                selectedImageURI = path == null ? null : Uri.parse(path);

            }
            if (selectedImageURI != null) {
                String selectedImagePath = null;
                // Images must end in png, jpg, bmp or jpeg, and documents in doc, docx, pdf or
                // mp4, compared case-insensitively. Rejected files show a toast and clear the
                // path. An empty path is dropped by the check below without any message.
                if (requestCode == imageRequestCode) {
                    selectedImagePath = AppUtils.getImagePath(this, selectedImageURI);
                    if (!TextUtils.isEmpty(selectedImagePath) && !org.apache.commons.lang.StringUtils.endsWithIgnoreCase(selectedImagePath, ".png") && !org.apache.commons.lang.StringUtils.endsWithIgnoreCase(selectedImagePath, ".jpg") && !org.apache.commons.lang.StringUtils.endsWithIgnoreCase(selectedImagePath, ".bmp") && !org.apache.commons.lang.StringUtils.endsWithIgnoreCase(selectedImagePath, ".jpeg")) {
                        AppUtils.showToast(this, getString(AppResources.string.invalid_file_images), Toast.LENGTH_LONG, Gravity.CENTER);
                        selectedImagePath = null;
                    }
                } else {
                    try {
                        selectedImagePath = AppUtils.getFilePath(this, selectedImageURI);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(selectedImagePath) && !org.apache.commons.lang.StringUtils.endsWithIgnoreCase(selectedImagePath, ".doc") && !org.apache.commons.lang.StringUtils.endsWithIgnoreCase(selectedImagePath, ".docx") && !org.apache.commons.lang.StringUtils.endsWithIgnoreCase(selectedImagePath, ".pdf") && !org.apache.commons.lang.StringUtils.endsWithIgnoreCase(selectedImagePath, ".mp4")) {
                        AppUtils.showToast(this, getString(AppResources.string.invalid_file_doc), Toast.LENGTH_LONG, Gravity.CENTER);
                        selectedImagePath = null;
                    }
                }
                if (!TextUtils.isEmpty(selectedImagePath)) {

                    File file = new File(selectedImagePath);
                    // Sizes are compared in whole kilobytes against the limit resource times 1000.
                    // With a limit value of 10, the cap is 10000 KB. A 12,000,000-byte file is
                    // 11718 KB and is rejected. mp4 files use the video limit; all other files use
                    // the general limit.
                    long fileSizeInKb = file.length() / 1024;
                    int nFileSize = Integer.parseInt(String.valueOf(fileSizeInKb));
                    if (org.apache.commons.lang.StringUtils.endsWithIgnoreCase(selectedImagePath, ".mp4") && nFileSize > getResources().getInteger(AppResources.integer.message_video_size_limitation) * 1000) {
                        AppUtils.showToast(this, String.format(getString(AppResources.string.msg_video_file_size_exceed), String.valueOf(getResources().getInteger(AppResources.integer.message_video_size_limitation))), Toast.LENGTH_LONG, Gravity.CENTER);
                    } else if (!org.apache.commons.lang.StringUtils.endsWithIgnoreCase(selectedImagePath, ".mp4") && nFileSize > getResources().getInteger(AppResources.integer.message_any_file_type_size_limitation) * 1000) {
                        AppUtils.showToast(this, String.format(getString(AppResources.string.msg_comman_file_size_exceed), String.valueOf(getResources().getInteger(AppResources.integer.message_any_file_type_size_limitation))), Toast.LENGTH_LONG, Gravity.CENTER);
                    } else {
                        String selectedImageName = "";
                        // A path with no slash produces no attachment row and leaves Send as it
                        // was.
                        int lastIndex = selectedImagePath.lastIndexOf("/");
                        if (lastIndex != -1) {
                            selectedImageName = selectedImagePath.substring(lastIndex + 1, selectedImagePath.length());
                            addAttachmentView(selectedImageName, buildAttachmentJson(selectedImagePath), selectedImageURI);
                            sendButton.setEnabled(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * The path argument is the attachment's JSON text and not a file path. Tapping the row opens
     * the URI with a viewer and grants read permission. The x removes the row.
     */
    private void addAttachmentView(String selectedImageName, String path, final Uri uri) {
        final LinearLayout attchmentView = new LinearLayout(this);
        LinearLayout.LayoutParams attachmentLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        attachmentLayoutParams.setMargins(0, 20, 0, 20);
        attchmentView.setLayoutParams(attachmentLayoutParams);
        attchmentView.setOrientation(LinearLayout.HORIZONTAL);
        attchmentView.setPadding(5, 5, 5, 5);
        attchmentView.setBackground(AppUtils.getRoundedDrawable(Color.TRANSPARENT, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.GRAY));
        // The tag holds the attachment's JSON description
        attchmentView.setTag(path);
        TextView fileNameTextView = new TextView(this);
        LinearLayout.LayoutParams fileNameLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fileNameTextView.setLayoutParams(fileNameLayoutParams);
        fileNameTextView.setText(selectedImageName);
        fileNameTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // Long file names are shortened in the middle, so both the start and the extension stay
        // visible.
        fileNameTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        fileNameTextView.setPadding(10, 10, 30, 10);
        attchmentView.addView(fileNameTextView);

        TextView cancelImageView = new TextView(this);
        LinearLayout.LayoutParams cancelImageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelImageLayoutParams.gravity = Gravity.RIGHT;
        cancelImageLayoutParams.setMargins(10, 0, 10, 0);
        cancelImageView.setLayoutParams(cancelImageLayoutParams);
        cancelImageView.setPadding(10, 10, 10, 10);
        cancelImageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        AppUtils.setIconText(this, cancelImageView, "x", getResources().getColor(AppResources.color.message_assignment_color), 0, -1);
        cancelImageView.setBackground(AppUtils.buildShapeBackground(Color.TRANSPARENT, getResources().getColor(AppResources.color.message_assignment_color), 1));
        attchmentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setDataAndType(uri, "*/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
        cancelImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                allAttachmentContainer.removeView(attchmentView);
                // Send stays enabled if either the trimmed body or any remaining attachment is
                // present.
                sendButton.setEnabled(messageInput.getText().toString().trim().length() > 0 || allAttachmentContainer.getChildCount() > 0);
            }
        });
        attchmentView.addView(cancelImageView);
        // Rows are added in pick order, and buildAttachmentsJson walks the children in the same
        // order, so the upload order matches.
        allAttachmentContainer.addView(attchmentView);
    }

    /**
     * Joins the row tags into a JSON array by hand. For two rows the result is "[{...},{...}]".
     * With zero rows it returns "" rather than "[]", and callers treat "" as meaning no
     * attachments.
     */
    private String buildAttachmentsJson() {
        StringBuilder stringBuilder = new StringBuilder();
        if (allAttachmentContainer.getChildCount() > 0) {
            stringBuilder.append("[");
            for (int count = 0; count < allAttachmentContainer.getChildCount(); count++) {
                stringBuilder.append(allAttachmentContainer.getChildAt(count).getTag().toString());
                if (count != allAttachmentContainer.getChildCount() - 1)
                    stringBuilder.append(",");
            }
            stringBuilder.append("]");
        }
        return stringBuilder.toString();
    }

    /**
     * The size is human-readable, and commons-io rounds down to whole units: for example, 1536
     * bytes gives "1 KB". The path is inserted without escaping, so the later JSONArray parse
     * expects it to contain no quote or backslash characters.
     */
    private String buildAttachmentJson(String imagePath) {
        File f = new File(imagePath);
        long length = f.length();
        String size = org.apache.commons.io.FileUtils.byteCountToDisplaySize(length);
        return "{\"url\": \"" + imagePath + "\"," + "\"size\": \"" + size + "\"}";
    }

    @Override
    public void onEvent(int position, Object item, int eventType) {
        selectButton.setEnabled(true);
        selectButton.setAlpha(1);
        RoleInfo value = (RoleInfo) item;
        recipientAdapter.setSelectedPosition(position);
        recipientName = value.getName();
        recipientCode = value.getCode();
        selectedRecipientPosition=eventType;
    }

    /**
     * The final step of a send: saves the message to the local database, sets the refresh-list
     * preference to true, hides progress and closes the screen.
     */
    private void onMessageSent(Message2 message) {
        String strDbName = getResources().getString(AppResources.string.student_db_name);
        DatabaseController.getInstance(this).getDatabase(strDbName).saveMessage(message);
        SharedPrefs.putBoolean2("pref_key_is_refresh_message_list",true,this);
        AppUtils.hideProgress();

        AppUtils.showToast(this, getResources().getString(AppResources.string.message_send_success), Toast.LENGTH_SHORT, Gravity.CENTER);
        finish();
    }

    /**
     * Same approach as parseRecipientList, but reads the MessageTypeData array with MessageName
     * and MessageCode entries.
     */
    private ArrayList<RoleInfo> parseMessageTypeList(String request) {
        ArrayList<RoleInfo> mArrayListRecipient = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(request);
            if (!jsonObject.isNull("MessageTypeData")) {
                JSONArray jsonArray = jsonObject.getJSONArray("MessageTypeData");
                for (int counter = 0; counter < jsonArray.length(); counter++) {
                    RoleInfo recipientData = new RoleInfo();
                    JSONObject recipientObject = jsonArray.getJSONObject(counter);
                    if (AppUtils.hasValue(recipientObject, "MessageName")) {
                        recipientData.setName(recipientObject.getString("MessageName"));
                    }
                    if (AppUtils.hasValue(recipientObject, "MessageCode")) {
                        recipientData.setCode(recipientObject.getString("MessageCode"));
                    }
                    mArrayListRecipient.add(recipientData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mArrayListRecipient;
    }

    @Override
    public void onRequestStart(RequestInfo requestInfo) {
        AppConstants.RequestType requestType = requestInfo.getListener();

        if (requestInfo.getUrl() != null && (!requestInfo.getUrl().equals(""))) {
            switch (requestType) {
                case USER_GET_RECIPIENT_LIST:
                case USER_GET_MESSAGETYPE_LIST:
                case USER_SEND_MESSAGE:
                    new RequestTask(requestType).execute(requestInfo.getUrl());
                    break;
                case USER_SEND_MESSAGE_ATTACHMENTS:
                    mListSizeVariable = mListSizeVariable - 1;
                    AppUtils.updateProgressMessage((mTotalListSizeFixed - mListSizeVariable) + " of " + mTotalListSizeFixed + " Attachments uploaded.");
                    new RequestTask(AppConstants.RequestType.USER_SEND_MESSAGE_ATTACHMENTS).execute(requestInfo.getUrl());
                    break;
                case USER_SEND_MESSAGE_STATUS:
                    onMessageSent(message);
                    break;
            }

        }

    }

    @Override
    public void onRequestEnd(RequestInfo requestInfo) {
        // When the url text is non-empty it is shown as the error toast, except for code 600,
        // which only hides progress. Either way, a failed type list closes the screen, since
        // composing needs a type. A null or empty url text falls back to a built-in error message.
        if (requestInfo != null && (requestInfo.getUrl() != null && !requestInfo.getUrl().equals(""))) {
            if (requestInfo.getListener().equals(AppConstants.RequestType.USER_GET_MESSAGETYPE_LIST)) {
                AppUtils.hideProgress();
                AppUtils.showToast(this, requestInfo.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
                finish();
            } else if(requestInfo.getCode()==600) {
                AppUtils.hideProgress();
            }
            else{
                AppUtils.hideProgress();
                AppUtils.showToast(this, requestInfo.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else {
            AppUtils.hideProgress();
            if (requestInfo != null && (requestInfo.getListener().equals(AppConstants.RequestType.USER_GET_MESSAGETYPE_LIST))) {
                AppUtils.showToast(this, getString(AppResources.string.al_unable_message_type), Toast.LENGTH_SHORT, Gravity.CENTER);
                finish();
            } else {
                AppUtils.showToast(this, getResources().getString(AppResources.string.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Parsing happens in doInBackground, off the main thread. View changes and follow-up requests
     * happen in onPostExecute on the UI thread. Only the two list types produce a result; every
     * other type returns null and is handled entirely in onPostExecute.
     */
    public class RequestTask extends AsyncTask<String, Void, Object> {
        AppConstants.RequestType requestType;

        public RequestTask(AppConstants.RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(String... params) {
            switch (requestType) {
                case USER_GET_RECIPIENT_LIST:
                    return parseRecipientList(params[0]);
                case USER_SEND_MESSAGE_ATTACHMENTS: {
                    int nSize = mListSizeVariable;
                }
                break;
                case USER_GET_MESSAGETYPE_LIST:
                    return parseMessageTypeList(params[0]);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            switch (requestType) {
                case USER_GET_RECIPIENT_LIST:
                    AppUtils.hideProgress();
                    ArrayList<RoleInfo> mArrayListRecipient = (ArrayList<RoleInfo>) result;
                    // A null or empty list shows a toast instead of an empty dialog.
                    if (mArrayListRecipient != null && mArrayListRecipient.size() > 0)
                        showRecipientDialog(mArrayListRecipient, 0);
                    else
                        AppUtils.showToast(ComposeMessageActivity.this, getResources().getString(AppResources.string.no_recipient_list), Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;
                case USER_SEND_MESSAGE_ATTACHMENTS:
                    // Once every attachment is uploaded, report the message as completed
                    if (mListSizeVariable <= 0 && !mStatusRequested) {
                        // The flag is set before the request is made, so a later task that also
                        // sees a zero counter will not request the status again.
                        mStatusRequested = true;
                        AppUtils.updateProgressMessage(ComposeMessageActivity.this.getString(AppResources.string.message_send));
                        ServiceController.getInstance(ComposeMessageActivity.this).getService().updateMessageStatus(getString(AppResources.string.message_completed_status),
                                message.getMessageId(),AppConstants.RequestType.USER_SEND_MESSAGE_STATUS,ComposeMessageActivity.this);

                    }
                    break;
                case USER_SEND_MESSAGE:
                    try {
                        if (!TextUtils.isEmpty(message.getAttachmentUrl())) {
                            JSONArray jsonArray = new JSONArray(message.getAttachmentUrl());
                            // Counters and the status flag are reset for each send, and one upload
                            // is requested per entry that has a url.
                            mListSizeVariable = jsonArray.length();
                            mTotalListSizeFixed = mListSizeVariable;
                            mStatusRequested = false;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (AppUtils.hasValue(object, "url")) {
                                    String strUrl = object.getString("url");
                                    String strFileSize = object.getString("size");
                                    ServiceController.getInstance(ComposeMessageActivity.this).getService().uploadMessageAttachment(strUrl,strFileSize,message.getMessageId(),message.getUserId(),AppConstants.RequestType.USER_SEND_MESSAGE_ATTACHMENTS,ComposeMessageActivity.this);
                                }
                            }
                        } else {
                            onMessageSent(message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case USER_GET_MESSAGETYPE_LIST:
                    AppUtils.hideProgress();
                    // The first type is preselected. With a single type the row loses its listener
                    // and arrow so it cannot be changed. With no types, the type row and its
                    // divider are hidden.
                    messageTypes = (ArrayList<RoleInfo>) result;
                    if (messageTypes != null && !messageTypes.isEmpty()) {
                        messageTypeContainer.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                        messageTypeName = messageTypes.get(0).getName();
                        messageTypeCode = messageTypes.get(0).getCode();
                        messageTypeText.setText(messageTypeName);
                        messageTypeAdapter.setSelectedPosition(0);
                        if (messageTypes.size() == 1) {
                            messageTypeContainer.setOnClickListener(null);
                            messageTypeArrowText.setVisibility(View.GONE);

                        } else {
                            AppUtils.setSelectorBackground(ComposeMessageActivity.this, messageTypeContainer, 0, AppResources.color.transparent_bg, AppResources.color.all_selection_color, AppResources.color.transparent_bg, AppResources.color.all_selection_color);
                            messageTypeArrowText.setVisibility(View.VISIBLE);
                            messageTypeContainer.setOnClickListener(ComposeMessageActivity.this);

                        }
                    } else {
                        messageTypeContainer.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                    }
                    break;
            }

        }
    }

}
