/*
 * Shows one message with its attachments and stored replies, and lets the user write and send a
 * reply with picked files. The message comes in as a Serializable argument: initViews finds the
 * views, and bindMessage fills them, marks the message read and wires two adapters. Sending runs
 * as a chain of service callbacks into onRequestStart. The message is posted, then its attachments
 * are uploaded one request each while a counter tracks what is left, then a status update is sent,
 * and last the month's message list is fetched, parsed into the database and the reply list
 * redrawn. Picked files become small chip views whose tags hold JSON entries, and those tags are
 * what the reply sends. A three-step help overlay walks through the send button, the attachment
 * icon and the reply field.
 */
package com.quanenia.messages.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.data.AppResources;
import com.quanenia.data.AppResources.AppStrings;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.RowBinder;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.Message2;
import com.quanenia.model.MessageAttachment;
import com.quanenia.network.RequestHelper;
import com.quanenia.messages.MessageColors;
import com.quanenia.messages.MessageListActivity;
import com.quanenia.messages.adapters.AssignmentAdapter;
import com.quanenia.messages.adapters.ReplyAdapter;

import java.io.File;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import lorritra.listener.ExplanationListener;
import lorritra.lorritra.AppConstants.RequestType;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler, as the RowBinder the adapters are given, as the listener for
 * every service request it starts, and as the help overlay's ExplanationListener, so all of these
 * flows meet in the methods of this one instance.
 */
public class MessageDetailFragment extends Fragment implements OnClickListener, RowBinder, RequestListener, ExplanationListener

{
    TextView contentText, backButton, headerText, sendButton, userPicText, titleText, dateText, subtitleText, ruleNameText;
    TextView replyText, attachmentIcon, galleryIcon, charLimitText, docIcon, infoButton, noDetailText;
    LinearLayout attachmentContainer, replyContainer, replyDisplayContainer, galleryContainer, allAttachmentContainer, docContainer;
    RelativeLayout replyMainContainer;
    NestedScrollView scroller;
    /**
     * assignmentAdapter lists the message's attachments and replyAdapter its stored replies; both
     * stay null until bindMessage runs with a message.
     */
    AssignmentAdapter assignmentAdapter;
    ReplyAdapter replyAdapter;
    RecyclerView assignmentList, replyList;
    /**
     * Request codes 0 and 1 let onActivityResult tell an image pick from a document pick. year and
     * month are parsed from the message date and key the message-list fetch and its stored
     * last-download date. position comes from the arguments and picks the avatar color.
     */
    int galleryRequestCode = 0, docRequestCode = 1, year, month,position;
    Message2 message;
    /**
     * The reply being sent. sendReply builds it, and the request callbacks read it again to upload
     * its attachments and finally save it to the database; each new send replaces it.
     */
    Message2 replyMessage;
    /**
     * mTotalListSizeFixed holds how many attachments the current reply uploads, and
     * mListSizeVariable how many upload callbacks are still to come. Both are set when the send
     * request completes, and the variable one drops by one in each attachment callback.
     */
    private int mListSizeVariable = 0, mTotalListSizeFixed = 0;
    /**
     * Current help overlay step, matched against the three step constants below. showHelp reads
     * it, onHelpNext advances it, and the tour ends once it passes stepReply.
     */
    public int helpStep = 1;
    int stepSend = 1, stepAttachment = 2, stepReply = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.fragment_message_detail, container, false);

        // initViews must run first because it also binds the message; setClickListeners then
        // attaches this fragment to views that initViews has already looked up.
        initViews(view);
        setClickListeners();

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the message title gets the bold custom font; the other text keeps the appearances
        // set in applyTextStyles.
        AppUtils.applyFont(getActivity(), titleText, getResources().getString(AppResources.AppStrings.opensans_bold_3));
    }

    @SuppressLint("StringFormatInvalid")
    private void initViews(View view) {
        // The message may be missing from the arguments, and bindMessage then shows the
        // empty-state text instead of the detail. getArguments() itself must not be null, so the
        // fragment has to be created with an arguments bundle.
        message = (Message2) getArguments().getSerializable("message_detail");
        contentText = (TextView) view.findViewById(AppResources.id.msg_detail_content);
        backButton = (TextView) view.findViewById(AppResources.id.msg_detail_backbutton);
        headerText = (TextView) view.findViewById(AppResources.id.txt_msg_detail_header);
        sendButton = (TextView) view.findViewById(AppResources.id.txt_msg_send);
        userPicText = (TextView) view.findViewById(AppResources.id.msg_detail_user_pic_text);
        titleText = (TextView) view.findViewById(AppResources.id.msg_detail_title);
        dateText = (TextView) view.findViewById(AppResources.id.msg_detail_date);
        subtitleText = (TextView) view.findViewById(AppResources.id.msg_detail_subtitle);
        ruleNameText = (TextView) view.findViewById(AppResources.id.msg_detail_rule_name);
        replyText = (TextView) view.findViewById(AppResources.id.txt_enter_reply);
        attachmentIcon = (TextView) view.findViewById(AppResources.id.tv_attachment_icon);
        galleryIcon = (TextView) view.findViewById(AppResources.id.tv_gallary_icon);
        charLimitText = (TextView) view.findViewById(AppResources.id.txt_char_limittext);
        attachmentContainer = (LinearLayout) view.findViewById(AppResources.id.attachment_container);
        galleryContainer = (LinearLayout) view.findViewById(AppResources.id.gallery_container);
        docIcon = (TextView) view.findViewById(AppResources.id.tv_doc_icon);
        docContainer = (LinearLayout) view.findViewById(AppResources.id.doc_container);
        allAttachmentContainer = (LinearLayout) view.findViewById(AppResources.id.all_attachment_container);
        scroller = (NestedScrollView) view.findViewById(AppResources.id.mainScroller);
        infoButton = (TextView) view.findViewById(AppResources.id.info_button);
        noDetailText = (TextView) view.findViewById(AppResources.id.no_detail_message_data);
        replyContainer = (LinearLayout) view.findViewById(AppResources.id.reply_container);
        replyDisplayContainer = (LinearLayout) view.findViewById(AppResources.id.reply_display_container);
        replyList = (RecyclerView) view.findViewById(AppResources.id.message_reply_list);
        assignmentList = (RecyclerView) view.findViewById(AppResources.id.message_assignment_list);
        replyMainContainer = (RelativeLayout) view.findViewById(AppResources.id.reply_main_container);

        applyTextStyles();

        AppUtils.setIconText(getActivity(), backButton, "~", -1, 0, -1);
        AppUtils.setIconText(getActivity(), sendButton, "\u01b2", -1, 0, -1);
        // The attachment icon is the only one given an explicit color resource; the others pass
        // -1.
        AppUtils.setIconText(getActivity(), attachmentIcon, "\u017a", getResources().getColor(AppResources.color.attachment_icon_color), 0, -1);
        AppUtils.setIconText(getActivity(), galleryIcon, "\u01a1", -1, 0, -1);
        AppUtils.setIconText(getActivity(), docIcon, "\u017f", -1, 0, -1);
        AppUtils.setIconText(getActivity(), infoButton, "\u0169", -1, 0, -1);

        // Pressed-state backgrounds: the header buttons take the header pressed color, while the
        // attachment icon uses the selection color.
        AppUtils.setSelectorBackground(getActivity(), backButton, 0, AppResources.color.transparent_bg, AppResources.color.message_header_pressed_color, AppResources.color.transparent_bg, AppResources.color.message_header_pressed_color);
        AppUtils.setSelectorBackground(getActivity(), sendButton, 0, AppResources.color.transparent_bg, AppResources.color.message_header_pressed_color, AppResources.color.transparent_bg, AppResources.color.message_header_pressed_color);
        AppUtils.setSelectorBackground(getActivity(), infoButton, 0, AppResources.color.transparent_bg, AppResources.color.message_header_pressed_color, AppResources.color.transparent_bg, AppResources.color.message_header_pressed_color);
        AppUtils.setSelectorBackground(getActivity(), attachmentIcon, 0, AppResources.color.transparent_bg, AppResources.color.all_selection_color, AppResources.color.transparent_bg, AppResources.color.all_selection_color);

        headerText.setText(getResources().getString(AppResources.AppStrings.read_message));
        headerText.setTextColor(Color.WHITE);

        // Runs last because it writes into every view looked up above.
        bindMessage();
    }

    /**
     * Gives the send and info buttons and the title medium system text, and the limit, role and
     * content text small system text.
     */
    private void applyTextStyles() {
        if (AppUtils.isTablet(getActivity())) {

            sendButton.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
            infoButton.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
            titleText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
            charLimitText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
            ruleNameText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
            contentText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
        } else {
            sendButton.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
            infoButton.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
            titleText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
            charLimitText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
            ruleNameText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
            contentText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
        }
    }

    private void bindMessage() {

        // Send stays disabled until the reply dialog accepts text or a file is attached; those are
        // the only two places in this class that enable it.
        sendButton.setEnabled(false);
        // On phones the back button is made invisible, so it keeps its space in the header layout,
        // which GONE would not.
        if (!AppUtils.isTablet(getActivity()) && !AppUtils.isLargeTablet(getActivity())) {
            backButton.setVisibility(View.INVISIBLE);
        }

        // With no message only the empty-state text is shown, and none of the fields below are
        // touched, so no database or adapter work happens.
        if (message == null) {
            noDetailText.setVisibility(View.VISIBLE);
            scroller.setVisibility(View.GONE);
            replyContainer.setVisibility(View.GONE);
            infoButton.setVisibility(View.GONE);
        } else {

            // The year is the text before the first hyphen and the month the text between the
            // first and second hyphen of a yyyy-MM-ddTHH:mm:ss date. Both stay 0 when the date is
            // empty, and a part that is not a number makes Integer.parseInt throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(message.getDate())) {
                String str[] = message.getDate().split("-");
                year = Integer.parseInt(str[0]);
                month = Integer.parseInt(str[1]);
            }
            // getInt returns 0 when the key is missing, so such a message takes the first avatar
            // color.
            position=getArguments().getInt("message_position");

            noDetailText.setVisibility(View.GONE);
            scroller.setVisibility(View.VISIBLE);
            replyContainer.setVisibility(View.VISIBLE);
            infoButton.setVisibility(View.VISIBLE);

            titleText.setText(message.getTitle());
            ruleNameText.setText(message.getRoleName());
            subtitleText.setText(TextUtils.isEmpty(message.getSubTitle()) ? getResources().getString(AppResources.AppStrings.no_subject) : message.getSubTitle());

            // The avatar shows the uppercased first character of the title, so the title must have
            // at least one character here.
            String data = String.valueOf(message.getTitle().charAt(0));
            int color = MessageColors.ColorPicker.getColor(position);
            userPicText.setText(data.toUpperCase());
            userPicText.setTextColor(Color.WHITE);
            userPicText.setBackground(AppUtils.buildShapeBackground(color, color, 1));

            contentText.setText(message.getContent());


            // Server dates arrive as yyyy-MM-dd'T'HH:mm:ss and are shown as day, short month and
            // year, with a 12-hour time and AM/PM on a second line. If parsing fails, the date
            // view keeps the text it had.
            try {
                SimpleDateFormat sdfTime = new SimpleDateFormat("dd MMM yyyy\nhh:mm aa");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date date = sdf.parse(message.getDate());
                dateText.setText(sdfTime.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // This adapter lists the message's attachments and is given this fragment as its
            // RowBinder, whose onItemBound opens or downloads an attachment.
            assignmentAdapter = new AssignmentAdapter(getActivity(), this, message.getMessageId());
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            assignmentList.setLayoutManager(llm);
            assignmentList.setAdapter(assignmentAdapter);


            // Replies get their own layout manager because one LayoutManager can be attached to
            // only one RecyclerView.
            replyAdapter = new ReplyAdapter(getActivity(), this);
            LinearLayoutManager llm1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            replyList.setLayoutManager(llm1);
            replyList.setAdapter(replyAdapter);


            // A null attachment list hides the list entirely rather than showing an empty one.
            if (message.getAttachmentList() != null) {
                assignmentAdapter.setData(message.getAttachmentList());
            } else {
                assignmentList.setVisibility(View.GONE);
            }

            // The reply list sits inside the NestedScrollView, so its own scrolling is turned off
            // and the outer scroller moves it together with the message.
            replyList.setNestedScrollingEnabled(false);

            // The reply area appears only for messages flagged as replyable. Earlier replies are
            // read from the local database, and the reply list is hidden again when there are
            // none.
            if (message.isReply()) {
                replyContainer.setVisibility(View.VISIBLE);
                replyDisplayContainer.setVisibility(View.VISIBLE);
                replyAdapter.setMessages(getReplies());
                if(replyAdapter.getItemCount()==0)
                {
                    replyDisplayContainer.setVisibility(View.GONE);
                }

            } else {
                replyContainer.setVisibility(View.GONE);
                replyDisplayContainer.setVisibility(View.GONE);
            }

            // Draws a square-cornered gray outline around the reply input area; the eight radii
            // are four corner pairs, all zero.
            replyMainContainer.setBackground(AppUtils.getRoundedDrawable(0, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.GRAY));
            // Starts the counter at 0 characters; the format string fills in the count.
            charLimitText.setText(String.format(getResources().getString(AppResources.AppStrings.reply_char_limit), String.valueOf(0)));

            // Runs every time a message is bound, so opening the detail marks it read even when
            // nothing is replied.
            markMessageRead();
        }
    }

    /**
     * Sets the read flag in the student database. On tablet layouts it also raises
     * pref_key_is_refresh_message_list, the same flag a finished attachment download sets.
     */
    private void markMessageRead() {
        String student_session = getResources().getString(AppStrings.student_db_name);
        DatabaseController.getInstance(getActivity()).getDatabase(student_session).updateReadStatus(message.getMessageId(), true);
        if (AppUtils.isTablet(getActivity()) || AppUtils.isLargeTablet(getActivity())) {
            SharedPrefs.putBoolean2("pref_key_is_refresh_message_list", true, getActivity());
        }
    }

    /**
     * Only these views get this fragment as their click listener, and onClick compares the clicked
     * view against these same fields.
     */
    private void setClickListeners() {
        replyText.setOnClickListener(this);
        attachmentIcon.setOnClickListener(this);
        galleryContainer.setOnClickListener(this);
        docContainer.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
    }


    /**
     * Shows the overlay for the current helpStep: step 1 explains the send button, step 2 the
     * attachment icon and step 3 the reply field. Step 3 is the last, so it gets the got-it button
     * text, a true type flag, arrow type 1 and showRuleName false. Any other step value leaves
     * viewToExplain null and the title and description empty.
     */
    public void showHelp() {

        // The stored show-help flag, true when nothing is stored, is passed on as showRuleName and
        // forced to false on the last step.
        boolean showRuleName = SharedPrefs.getBoolean2("pref_key_is_help_show_message", true, getActivity());
        TextView viewToExplain = null;
        boolean type = false;
        int arrowType = 0;
        String title = "", val = getResources().getString(AppStrings.next), description = "";
        //send
        if (helpStep == stepSend) {
            viewToExplain = sendButton;
            title = getResources().getString(AppStrings.msg_send);
            description = getResources().getString(AppStrings.msg_send_desc);
        }
        //attachment
        else if (helpStep == stepAttachment) {
            viewToExplain = attachmentIcon;
            title = getResources().getString(AppStrings.msg_attachment);
            description = getResources().getString(AppStrings.msg_attchment_desc);
        }
        //reply
        else if (helpStep == stepReply) {
            viewToExplain = replyText;
            val = getResources().getString(AppStrings.gotit);
            title = getResources().getString(AppStrings.msg_enter_reply);
            description = getResources().getString(AppStrings.msg_enter_reply_desc);
            type = true;
            showRuleName = false;
            arrowType = 1;
        }
        // Read from the preference that onHelpNext writes when enableSkip is true; it is false
        // until then.
        boolean enableSkip = SharedPrefs.getBoolean2("pref_key_is_help_skip_show_message", false, getActivity());
        AppUtils.showHelpOverlay(getActivity(), viewToExplain, title, val, description, type, showRuleName, arrowType, this, enableSkip);
    }

    @Override
    public void onHelpClosed() {

    }

    @Override
    public void onHelpNext(boolean enableSkip) {
        if (enableSkip) {
            SharedPrefs.putBoolean2("pref_key_is_help_skip_show_message", true, getActivity());
            if (SharedPrefs.getBoolean2("pref_key_is_help_show_message", true, getActivity())) {
                SharedPrefs.putBoolean2("pref_key_is_help_show_message", false, getActivity());
            }
        }
        helpStep++;

        if (helpStep != 0 && helpStep <= stepReply) {
            showHelp();
        }
    }

    @Override
    public void onHelpShowChanged(boolean selected) {
        if (selected) {
            SharedPrefs.putBoolean2("pref_key_is_help_show_message", false, getActivity());
        } else {
            SharedPrefs.putBoolean2("pref_key_is_help_show_message", true, getActivity());
        }
    }

    /**
     * Opens a dialog for editing the reply. text is the reply field's current content. When it
     * equals the hint string the field counts as empty and the hint is shown; otherwise the text
     * is preloaded and the counter is set to its length.
     */
    private void showReplyDialog(final String text) {
        final Dialog dialog = new Dialog(getActivity(), AppResources.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(AppResources.layout.reply_input_dialog);
        // Touches outside the dialog do not close it, so typed text is kept until Cancel or OK.
        dialog.setCanceledOnTouchOutside(false);
        // The window resizes when the keyboard opens, and its transparent background lets the
        // rounded input box drawn below show its corners.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.show();

        final EditText replyInput = (EditText) dialog.findViewById(AppResources.id.edt_reply_input);
        AppUtils.configureEditText(replyInput, getActivity());
        final TextView limitText = (TextView) dialog.findViewById(AppResources.id.text_limit);
        Button cancelButton = (Button) dialog.findViewById(AppResources.id.btnCancel);
        Button okButton = (Button) dialog.findViewById(AppResources.id.btnOk);

        RelativeLayout txtInputLayout = (RelativeLayout) dialog.findViewById(AppResources.id.reply_input_container);
        txtInputLayout.setBackground(AppUtils.getRoundedDrawable(Color.parseColor("#ffffff"), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor("#ffffff")));
        if (text.equals(getResources().getString(AppStrings.hint_enter_reply))) {
            replyInput.setHint(text);
        } else {
            replyInput.setText(text);
            // The counter shows the current length over 250; a preloaded 42-character reply shows
            // 42/250.
            limitText.setText(String.valueOf(replyInput.getText().length()) + "/250");
        }
        // Limits the reply to six visible lines. The caret position is saved before each edit, and
        // if an edit pushes the line count past six, the last accepted text and caret are put
        // back.
        replyInput.addTextChangedListener(new TextWatcher() {
            int selectionStart = 0;
            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                selectionStart = replyInput.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, restorations included, so the counter always matches the
                // text in the box.
                limitText.setText(String.valueOf(replyInput.getText().length()) + "/250");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself while it calls setText; otherwise setText would call
                // back into this same watcher and recurse.
                replyInput.removeTextChangedListener(this);

                if (replyInput.getLineCount() > 6) {
                    replyInput.setText(lastText);
                    replyInput.setSelection(selectionStart);
                } else {
                    lastText = replyInput.getText().toString();
                }
                replyInput.addTextChangedListener(this);
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local replyText is the trimmed dialog text and hides the field of the same
                // name, which is why the field is reached through MessageDetailFragment.this.
                String replyText = replyInput.getText().toString().trim();
                // Input made only of spaces counts as empty and leaves the dialog open with a
                // toast.
                if (TextUtils.isEmpty(replyText)) {
                    AppUtils.showToast(getActivity(), getString(AppResources.AppStrings.msg_text_not_empty), 0, Gravity.CENTER);
                } else {
                    MessageDetailFragment.this.replyText.setText(replyText);
                    charLimitText.setText(String.format(getResources().getString(AppResources.AppStrings.reply_char_limit), String.valueOf(replyText.length())));
                    dialog.dismiss();
                    // Accepting text is one of the two ways send becomes enabled; attaching a file
                    // is the other.
                    sendButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Reads the stored replies to this message from the student database; called on bind and again
     * after a send has refreshed the message list.
     */
    private CopyOnWriteArrayList<Message2> getReplies() {
        String student_session = getResources().getString(AppStrings.student_db_name);
        return DatabaseController.getInstance(getActivity()).getDatabase(student_session).getReplyMessages(message.getMessageId());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onClick(View v) {
        if (v == replyText) {
            showReplyDialog(replyText.getText().toString());
            // The attachment panel and the character counter share one spot, so whenever the panel
            // closes the counter comes back.
            if (attachmentContainer.getVisibility() == View.VISIBLE) {
                attachmentContainer.setVisibility(View.GONE);
                charLimitText.setVisibility(View.VISIBLE);
            }
        } else if (v == attachmentIcon) {
            // Toggles the picker panel: opening it hides the counter, and closing it shows the
            // counter again.
            if (attachmentContainer.getVisibility() == View.VISIBLE) {
                attachmentContainer.setVisibility(View.GONE);
                charLimitText.setVisibility(View.VISIBLE);
            } else {
                attachmentContainer.setVisibility(View.VISIBLE);
                charLimitText.setVisibility(View.GONE);
            }
        } else if (v == galleryContainer) {
            // Asks for an image from the media store; the result returns to onActivityResult with
            // request code 0.
            Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickIntent, galleryRequestCode);
        } else if (v == docContainer) {

            // Allowed document types are Word, PDF and MP4. onActivityResult checks the picked
            // path's extension again, so this list only guides the picker.
            String[] mimeTypes = {"application/msword",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                    "application/pdf",
                    "application/mp4", "video/mp4"};

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }

            // The intent type is a wildcard in both branches, so EXTRA_MIME_TYPES can narrow the
            // picker to the listed types.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                intent.setType("*/*");
                if (mimeTypes.length > 0) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                }
            } else {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
            // The chooser lets the user pick which app supplies the file; the result comes back
            // with request code 1.
            startActivityForResult(Intent.createChooser(intent, getString(AppResources.AppStrings.message_select_file)), docRequestCode);
        } else if (v == sendButton) {
            sendReply();
        } else if (v == backButton) {
            // The back button is visible only on tablets, since bindMessage hides it on phones,
            // and it hands off to the host activity's back handling.
            getActivity().onBackPressed();
        } else if (v == infoButton) {
            // On phones and small tablets (MessageDetailActivity hosts the detail) the tour runs in
            // this fragment. In the large tablets' dual pane it is handed to MessageListActivity.
            if (AppUtils.isPhone(getActivity()) || AppUtils.isTablet(getActivity())) {
                // Starts again from step 1 on every press, so a tour left halfway begins from the
                // beginning.
                helpStep = 1;
                showHelp();
            } else {
                ((MessageListActivity) getActivity()).helpStep = 1;
                ((MessageListActivity) getActivity()).showHelpTour();
            }
        }
    }

    /**
     * Builds a reply to the shown message and sends it. The id joins the device code and the
     * current milliseconds, so device code D1 at 1000 ms gives replymsgid_D1_1000, and it is made
     * unique against the local database. The content is empty if the field still shows its hint.
     * Attachment files are copied and listed before the network check.
     */
    private void sendReply() {
        replyMessage = new Message2();
        String messageId = generateUniqueReplyId("replymsgid_" + SharedPrefs.getString2("pref_key_device_code", "", getActivity()) + "_" + new Date().getTime());
        replyMessage.setMessageId(messageId);
        replyMessage.setParentMessageId(message.getMessageId());
        replyMessage.setTitle("");
        replyMessage.setRoleName("");
        replyMessage.setSubTitle("");
        replyMessage.setContent(replyText.getText().toString().equals(getResources().getString(AppStrings.hint_enter_reply)) ? "" : replyText.getText().toString());
        // Uses the same pattern that bindMessage parses server dates with, and Locale.US keeps the
        // digits Latin whatever the device locale.
        replyMessage.setDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
        // Both user fields take the parent message's messageUserId, which parseMessageList fills
        // with the current user's code for fetched messages.
        replyMessage.setMessageUserId(message.getMessageUserId());
        replyMessage.setUserId(message.getMessageUserId());
        // The sending status marks the reply as in progress; once the uploads finish, the
        // completed status is sent to the server.
        replyMessage.setSendStatus(getString(AppResources.AppStrings.msg_sending_status));

        String attach = prepareAttachments();
        replyMessage.setAttachmentUrl(attach);

        // When offline, only a toast is shown and the reply built above is not sent; the typed
        // text and attachment chips stay, so Send can be pressed again.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showProgressDialog(getResources().getString(AppStrings.al_please_wait), getActivity());
            AppUtils.updateProgressMessage(getString(AppStrings.msg_start_sending_msg));
            // The service reports back through onRequestStart with USER_SEND_MESSAGE, which starts
            // the next step of the chain.
            ServiceController.getInstance(getActivity()).getService().sendMessage(replyMessage, RequestType.USER_SEND_MESSAGE, this);
        } else {
            AppUtils.showToast(getActivity(), getResources().getString(AppStrings.al_no_internet_msg), 0, Gravity.CENTER);
        }
    }

    /**
     * Returns id unchanged when no stored message has it. Otherwise it tries replymsgid_ plus
     * seven random characters plus the current milliseconds, and recurses until an unused id is
     * found.
     */
    private String generateUniqueReplyId(String id) {
        String student_session = getResources().getString(AppStrings.student_db_name);

        if (DatabaseController.getInstance(getActivity()).getDatabase(student_session).messageExists(id)) {
            id = "replymsgid_" + AppUtils.randomString(7) + "_" + new Date().getTime();
            id = generateUniqueReplyId(id);
        }
        return id;
    }

    /**
     * Fetches the messages for the year and month of the shown message, passing the last download
     * date that parseMessageList stored for that year, month and user, or an empty string if none
     * is stored. When offline it hides the progress dialog, which ends the send chain at this
     * point.
     */
    private void fetchMessageList() {
        String lastDownloadDate = SharedPrefs.getString2(String.format("%1$s_%2$s_%3$s_pref_message_last_downloaddate", String.valueOf(year), String.valueOf(month), AppUtils.getUserCode(getActivity())), "", getActivity());
        if (AppUtils.isNetworkAvailable(getActivity())) {
            ServiceController.getInstance(getActivity()).getService().getMessageList(AppUtils.getUserCode(getActivity()), String.valueOf(month), String.valueOf(year), lastDownloadDate, RequestType.USER_GET_MESSAGE_LIST, this);
        } else {
            AppUtils.showToast(getActivity(), getResources().getString(AppStrings.al_no_internet_msg), 0, Gravity.CENTER);
            AppUtils.hideProgress();
        }
    }

    /**
     * Parses a message-list response and saves it. Each entry of MessageList becomes a Message2
     * with only the fields that are present, its messageUserId set to the current user's code, and
     * attachments built from AttachmentUrl. A null MessageList saves nothing, and a JSON error
     * stops the whole parse before anything is saved.
     */
    public static void parseMessageList(Context context, String response, int year, int month) {
        CopyOnWriteArrayList<Message2> msgsList = new CopyOnWriteArrayList<>();
        try {
            JSONObject responseMessageJSON = new JSONObject(response);
            if (!responseMessageJSON.isNull("MessageList")) {
                JSONArray jsonMsgArray = responseMessageJSON.getJSONArray("MessageList");


                for (int msgCount = 0; msgCount < jsonMsgArray.length(); msgCount++) {
                    Message2 msg = new Message2();
                    MessageAttachment attachment;
                    JSONObject jsonMessage = jsonMsgArray.getJSONObject(msgCount);

                    // hasValue guards each optional key, so absent fields stay unset instead of
                    // throwing.
                    if (AppUtils.hasValue(jsonMessage, "MessageID")) {
                        msg.setMessageId(jsonMessage.getString("MessageID"));
                    }
                    if (AppUtils.hasValue(jsonMessage, "ParentMessageId")) {
                        msg.setParentMessageId(jsonMessage.getString("ParentMessageId"));
                    }

                    if (AppUtils.hasValue(jsonMessage, "Title")) {
                        msg.setTitle(jsonMessage.getString("Title"));
                    }
                    if (AppUtils.hasValue(jsonMessage, "SubTitle")) {
                        msg.setSubTitle(jsonMessage.getString("SubTitle"));
                    }
                    if (AppUtils.hasValue(jsonMessage, "Content")) {
                        msg.setContent(jsonMessage.getString("Content"));
                    }
                    if (AppUtils.hasValue(jsonMessage, "DateTime")) {
                        msg.setDate(jsonMessage.getString("DateTime"));
                    }
                    if (AppUtils.hasValue(jsonMessage, "ModifiedTime")) {
                        msg.setModifiedDate(jsonMessage.getString("ModifiedTime"));
                    }
                    if (AppUtils.hasValue(jsonMessage, "UserID")) {
                        msg.setUserId(jsonMessage.getString("UserID"));
                    }
                    msg.setMessageUserId(AppUtils.getUserCode(context));

                    if (AppUtils.hasValue(jsonMessage, "RoleName")) {
                        msg.setRoleName(jsonMessage.getString("RoleName"));
                    }

                    if (AppUtils.hasValue(jsonMessage, "IsReply")) {
                        // Flags arrive as integers and are turned into booleans by
                        // AppUtils.toBoolean.
                        msg.setReply(AppUtils.toBoolean(jsonMessage.getInt("IsReply")));
                    }
                    if (AppUtils.hasValue(jsonMessage, "IsDeleted")) {
                        msg.setDeleted(AppUtils.toBoolean(jsonMessage.getInt("IsDeleted")));
                    }
                    // The raw attachment array is also kept as text in attachmentUrl. Server URLs
                    // are decoded before they are stored, and every attachment gets the parent
                    // message id so it can be matched to its message.
                    if (!jsonMessage.isNull("AttachmentUrl")) {
                        JSONArray attachmentArray = jsonMessage.getJSONArray("AttachmentUrl");
                        msg.setAttachmentUrl(attachmentArray.toString());
                        ArrayList<MessageAttachment> list = new ArrayList<>();
                        for (int aCount = 0; aCount < attachmentArray.length(); aCount++) {

                            attachment = new MessageAttachment();
                            JSONObject attachObj = attachmentArray.getJSONObject(aCount);
                            if (AppUtils.hasValue(attachObj, "url")) {
                                attachment.setServerUrl(RequestHelper.urlDecode(attachObj.getString("url")));
                            }
                            if (AppUtils.hasValue(attachObj, "size")) {
                                attachment.setSize(attachObj.getString("size"));
                            }
                            attachment.setMessageId(msg.getMessageId());
                            list.add(attachment);
                        }
                        msg.setAttachmentList(list);
                    }

                    msgsList.add(msg);
                }
            }

            // Only a non-empty result moves the stored last-download date forward and writes to
            // the database, so an empty response keeps the earlier date for the next fetch. The
            // date is stored under a key built from year, month and user code, the same key
            // fetchMessageList reads.
            if (msgsList != null && msgsList.size() > 0) {
                if (!responseMessageJSON.isNull("ludt")) {
                    String currentDate = responseMessageJSON.getString("ludt");
                    SharedPrefs.putString2(String.format("%1$s_%2$s_%3$s_pref_message_last_downloaddate", String.valueOf(year), String.valueOf(month), AppUtils.getUserCode(context)), currentDate, context);
                }
                String student_session = context.getResources().getString(AppStrings.student_db_name);
                DatabaseController.getInstance(context).getDatabase(student_session).saveMessages(msgsList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the attachment chips into the reply's attachment list. Each file named by a url is
     * copied into a folder under the app's external files directory, and the copies' paths become
     * the attachments' local paths. Returns the JSON array text for attachmentUrl, or an empty
     * string when there are no chips.
     */
    private String prepareAttachments() {

        String attachments = buildAttachmentJson();
        JSONArray attachmentArray = null;
        try {

            if (TextUtils.isEmpty(attachments)) {
                return "";
            }

            attachmentArray = new JSONArray(attachments);

            replyMessage.setAttachmentCount(attachmentArray.length());
            // The folder name is the current time as ddMMyyhhmm_ followed by the parent message
            // id, so two sends to one message within the same minute share a folder.
            String path = getActivity().getExternalFilesDir(null) + File.separator + "Attachments" + File.separator + new SimpleDateFormat("ddMMyyhhmm_").format(new Date()) + message.getMessageId();

            ArrayList<MessageAttachment> list = new ArrayList<>();

            for (int i = 0; i < attachmentArray.length(); i++) {
                JSONObject object = attachmentArray.getJSONObject(i);
                MessageAttachment attachment = new MessageAttachment();
                if (AppUtils.hasValue(object, "url")) {
                    String url = object.getString("url");
                    // The file name is the text after the last slash. A url without a slash is
                    // left out of the list, though it still counts toward attachmentCount.
                    int index = url.lastIndexOf("/");
                    if (index != -1) {
                        String name = url.substring(index + 1, url.length());
                        AppUtils.copyFile(url, path + File.separator + name, false);
                        attachment.setLocalPath(path + File.separator + name);
                        attachment.setSize(object.getString("size"));
                        attachment.setMessageId(message.getMessageId());
                        list.add(attachment);
                    }
                }
            }
            replyMessage.setAttachmentList(list);
        } catch (Exception e) {

        }

        // attachmentArray is null only when the chip text failed to parse, and then nothing is
        // attached.
        return attachmentArray == null ? "" : attachmentArray.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            Uri uri = null;
            if (data.getData() == null) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "Title", null);
                uri = path == null ? null : Uri.parse(path);
            } else {
                uri = data.getData();
            }
            if (uri != null) {
                String filePath = null;
                // Request code 0 is the image picker, which accepts png, jpg, bmp and jpeg; any
                // other code is treated as the document picker.
                if (requestCode == galleryRequestCode) {
                    filePath = AppUtils.getImagePath(getActivity(), uri);

                    if (!TextUtils.isEmpty(filePath)) {
                        // An allowed extension keeps filePath; anything else clears it, so no chip
                        // is added.
                        if (StringUtils.endsWithIgnoreCase(filePath, ".png") || StringUtils.endsWithIgnoreCase(filePath, ".jpg") || StringUtils.endsWithIgnoreCase(filePath, ".bmp") || StringUtils.endsWithIgnoreCase(filePath, ".jpeg")) {

                        } else {
                            filePath = null;
                            AppUtils.showToast(getActivity(), getString(AppResources.AppStrings.invalid_file_images), 1, Gravity.CENTER);
                        }
                    }
                } else {
                    try {
                        filePath = AppUtils.getFilePath(getActivity(), uri);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        filePath = null;
                    }

                    if (!TextUtils.isEmpty(filePath)) {
                        if (StringUtils.endsWithIgnoreCase(filePath, ".doc") || StringUtils.endsWithIgnoreCase(filePath, ".docx") || StringUtils.endsWithIgnoreCase(filePath, ".pdf") || StringUtils.endsWithIgnoreCase(filePath, ".mp4")) {

                        } else {
                            filePath = null;
                            AppUtils.showToast(getActivity(), getString(AppResources.AppStrings.invalid_file_doc), 1, Gravity.CENTER);
                        }
                    }
                }

                if (!TextUtils.isEmpty(filePath)) {

                    File file = new File(filePath);
                    // The size is in whole KiB, rounded down, and is compared with the resource
                    // limit times 1000. With a limit of 10, a 10,241,000-byte video is 10,000 KiB
                    // and passes, and one more KiB fails.
                    int file_size = Integer.parseInt(String.valueOf(file.length() / 1024));

                    // Videos (.mp4) have their own limit and every other type uses the general
                    // one; an oversize file only produces a toast.
                    if (StringUtils.endsWithIgnoreCase(filePath, ".mp4") && file_size > getResources().getInteger(AppResources.integer.message_video_size_limitation) * 1000) {

                        AppUtils.showToast(getActivity(), String.format(getString(AppResources.AppStrings.msg_video_file_size_exceed), String.valueOf(getResources().getInteger(AppResources.integer.message_video_size_limitation))), 1, Gravity.CENTER);

                    } else if (!StringUtils.endsWithIgnoreCase(filePath, ".mp4") && file_size > getResources().getInteger(AppResources.integer.message_any_file_type_size_limitation) * 1000) {

                        AppUtils.showToast(getActivity(), String.format(getString(AppResources.AppStrings.msg_comman_file_size_exceed), String.valueOf(getResources().getInteger(AppResources.integer.message_any_file_type_size_limitation))), 1, Gravity.CENTER);
                    } else {
                        int index = filePath.lastIndexOf("/");
                        if (index != -1) {
                            String name = filePath.substring(index + 1, filePath.length());
                            // The chip's tag is the JSON entry built from the path, and the
                            // original URI is kept for opening the file.
                            addAttachmentView(name, buildAttachmentEntry(filePath), uri);
                            sendButton.setEnabled(true);
                        }
                    }

                }
            }

        }

    }

    /**
     * Adds a chip for one picked file to allAttachmentContainer. The localPath argument becomes
     * the chip's tag, and buildAttachmentJson reads those tags in child order, so adding or
     * deleting a chip is what adds or removes the file from the next send. Tapping the chip opens
     * the URI in a viewer, and its x button removes the chip.
     */
    private void addAttachmentView(String name, String localPath, final Uri uri) {
        final LinearLayout layout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lLayoutParams.setMargins(0, 20, 0, 20);
        layout.setLayoutParams(lLayoutParams);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(5, 5, 5, 5);
        layout.setBackground(AppUtils.getRoundedDrawable(0, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, Color.GRAY));
        layout.setTag(localPath);

        TextView label = new TextView(getActivity());
        label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        label.setText(name);
        label.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        label.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        label.setPadding(10, 10, 30, 10);
        layout.addView(label);

        TextView deleteAttachment = new TextView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.setMargins(10, 0, 10, 0);
        deleteAttachment.setLayoutParams(params);
        deleteAttachment.setPadding(10, 10, 10, 10);
        deleteAttachment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        AppUtils.setIconText(getActivity(), deleteAttachment, "x", getResources().getColor(AppResources.color.message_assignment_color), 0, -1);
        deleteAttachment.setBackground(AppUtils.buildShapeBackground(0, getResources().getColor(AppResources.color.message_assignment_color), 1));

        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "*/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });


        deleteAttachment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the chip is enough to drop the file, since the chips are the only
                // record of the picked files.
                allAttachmentContainer.removeView(layout);
            }
        });
        layout.addView(deleteAttachment);
        allAttachmentContainer.addView(layout);
    }

    /**
     * Joins the chip tags into JSON array text: two chips give [entry1,entry2], and no chips give
     * an empty string, which prepareAttachments treats as no attachments.
     */
    private String buildAttachmentJson() {
        StringBuilder sb = new StringBuilder();
        if (allAttachmentContainer.getChildCount() > 0) {
            sb.append("[");
            for (int i = 0; i < allAttachmentContainer.getChildCount(); i++) {
                sb.append((allAttachmentContainer.getChildAt(i).getTag()).toString());
                if (i != allAttachmentContainer.getChildCount() - 1) {
                    sb.append(",");
                }

            }
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * Builds one entry of the form {"url": path, "size": display size}. The size comes from the
     * commons-io byteCountToDisplaySize, which rounds down to whole units, so 2,500,000 bytes
     * gives 2 MB.
     */
    private String buildAttachmentEntry(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"url\": \"").append(url).append("\",").append("\"size\": \"").append(org.apache.commons.io.FileUtils.byteCountToDisplaySize(new File(url).length())).append("\"}");
        return sb.toString();
    }

    @Override
    public void bindLessonView(Message2 item, int position, RelativeLayout container, TextView titleText, TextView dateText, TextView txtLessonImage) {

    }

    @Override
    public void onItemBound(int position, MessageAttachment item) {
        if (item.isDownloaded()) {
            if (TextUtils.isEmpty(item.getLocalPath())) {
                AppUtils.showToast(getActivity(), getString(AppResources.AppStrings.local_file_path_not_found), 0, Gravity.CENTER);
            } else {
                AppUtils.openFile(item.getLocalPath(), getActivity());
            }
        } else {
            new AttachmentDownloadTask(item).execute(new String[]{item.getServerUrl(), String.valueOf(position)});
        }
    }

    /**
     * Downloads one attachment into DownloadedMessage/<message id>/ under the app's external files
     * directory behind a progress dialog, then stores its local path. As a raw AsyncTask it gets
     * its parameters as an Object array that holds the URL and the row position as text.
     */
    private class AttachmentDownloadTask extends AsyncTask {
        MessageAttachment attachment;
        int position;

        public AttachmentDownloadTask(MessageAttachment reply) {
            this.attachment = reply;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(AppStrings.al_please_wait), getActivity());
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadFile((String[]) params);
        }

        protected String downloadFile(String... relativeURLs) {
            // The position arrives as text because all the parameters share one String array.
            position = Integer.parseInt(relativeURLs[1]);
            String path = getActivity().getExternalFilesDir(null) + File.separator + "DownloadedMessage" + File.separator + message.getMessageId() + File.separator;

            // AppUtils.downloadFile gives back the saved path, or the text fail, which
            // onDownloadResult checks for.
            return AppUtils.downloadFile(relativeURLs[0], path);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDownloadResult((String) result);
        }

        protected void onDownloadResult(String path) {
            super.onPostExecute(path);
            AppUtils.hideProgress();

            // On failure only a toast shows, and nothing is written to the database.
            if (path.equals("fail")) {
                AppUtils.showToast(getActivity(), getString(AppResources.AppStrings.error_in_download_attachment), 0, Gravity.CENTER);
            } else {
                attachment.setLocalPath(path);
                String student_session = getResources().getString(AppStrings.student_db_name);
                DatabaseController.getInstance(getActivity()).getDatabase(student_session).saveAttachment(attachment);
                AppUtils.showToast(getActivity(), getString(AppResources.AppStrings.msg_attachment_download_successfully), 0, Gravity.CENTER);
                // The row position is passed to each adapter that has rows, and the list refresh
                // flag is raised once the attachment is saved.
                if (assignmentAdapter != null && assignmentAdapter.getItemCount() > 0) {
                    assignmentAdapter.setSelectedPosition(position);
                }
                if (replyAdapter != null && replyAdapter.getItemCount() > 0) {
                    replyAdapter.setSelectedPosition(position);
                }
                SharedPrefs.putBoolean2("pref_key_is_refresh_message_list", true, getActivity());
            }
        }

    }


    @Override
    public void onRequestStart(RequestInfo request) {
        RequestType t = request.getListener();
        if (request == null || request.getUrl() == null || request.getUrl().equals("")) {
            return;
        }
        switch (t) {
            case USER_SEND_MESSAGE:
                new MessageRequestTask(RequestType.USER_SEND_MESSAGE).execute(request);
                break;
            case USER_GET_MESSAGE_LIST:
                new MessageRequestTask(RequestType.USER_GET_MESSAGE_LIST).execute(request);
                break;
            case USER_SEND_MESSAGE_ATTACHMENTS:
                mListSizeVariable--;
                AppUtils.updateProgressMessage((mTotalListSizeFixed - mListSizeVariable) + " of " + mTotalListSizeFixed + " Attachments uploaded.");
                new MessageRequestTask(RequestType.USER_SEND_MESSAGE_ATTACHMENTS).execute(request);
                break;
            case USER_SEND_MESSAGE_STATUS:
                fetchMessageList();
                break;

        }
    }

    @Override
    public void onRequestEnd(RequestInfo request) {
        if (request == null || request.getUrl() == null || request.getUrl().equals("")) {
            AppUtils.hideProgress();
            AppUtils.showToast(getActivity(), getResources().getString(AppStrings.generic_error), 0, Gravity.CENTER);
        } else {
            if (request.getCode() == 600) {
                AppUtils.hideProgress();
            } else {
                AppUtils.hideProgress();
                AppUtils.showToast(getActivity(), request.getUrl(), 0, Gravity.CENTER);
            }
        }
    }

    /**
     * Runs the background part of one chain step for its request type, then starts the next step
     * on the UI thread. Only the list fetch does real background work: it parses the response,
     * which arrives in the request's URL field, and saves the sent reply to the database.
     */
    public class MessageRequestTask extends AsyncTask<RequestInfo, Void, Object> {
        RequestType requestType;

        public MessageRequestTask(RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(RequestInfo... params) {
            return performRequest(params);
        }

        protected Object performRequest(RequestInfo... params) {
            RequestInfo info = params[0];
            switch (requestType) {
                case USER_SEND_MESSAGE:

                    break;
                case USER_GET_MESSAGE_LIST:
                    // The response text is read from info.getUrl(). The reply saved next is the
                    // one sendReply built, so it is stored alongside the refreshed list.
                    parseMessageList(getActivity(), info.getUrl(), year, month);
                    String student_session = getResources().getString(AppStrings.student_db_name);
                    DatabaseController.getInstance(getActivity()).getDatabase(student_session).saveMessage(replyMessage);
                    break;
                case USER_SEND_MESSAGE_ATTACHMENTS:
                    // Returns true after the last upload callback; onPostExecute checks the
                    // counter again itself and does not use this result.
                    if (mListSizeVariable <= 0) {
                        return true;
                    }
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            switch (requestType) {
                case USER_SEND_MESSAGE:
                    // After the message itself is sent, each attachment entry with a url is
                    // uploaded under the reply's id. With no attachments the chain goes straight
                    // to the list fetch. Any error here closes the progress dialog and the chain
                    // stops.
                    try {
                        if (!TextUtils.isEmpty(replyMessage.getAttachmentUrl())) {
                            JSONArray jsonAttachment = new JSONArray(replyMessage.getAttachmentUrl());
                            // Both counters start at the number of entries, say 3, and
                            // onRequestStart counts the variable one down for each upload.
                            mTotalListSizeFixed = mListSizeVariable = jsonAttachment.length();
                            for (int i = 0; i < jsonAttachment.length(); i++) {
                                JSONObject object = jsonAttachment.getJSONObject(i);
                                if (AppUtils.hasValue(object, "url")) {
                                    String url = object.getString("url");
                                    String size = object.getString("size");
                                    ServiceController.getInstance(getActivity()).getService().uploadMessageAttachment(url, size, replyMessage.getMessageId(), replyMessage.getMessageUserId(), RequestType.USER_SEND_MESSAGE_ATTACHMENTS, MessageDetailFragment.this);
                                }
                            }
                        } else {
                            fetchMessageList();
                        }
                    } catch (Exception e) {
                        AppUtils.hideProgress();
                        e.printStackTrace();
                    }
                    break;

                case USER_SEND_MESSAGE_ATTACHMENTS:
                    // Once the counter reaches 0, the completed status is sent, and its callback
                    // in onRequestStart starts the list fetch.
                    if (mListSizeVariable <= 0) {
                        AppUtils.updateProgressMessage(getString(AppResources.AppStrings.message_send));
                        ServiceController.getInstance(getActivity()).getService().updateMessageStatus(getString(AppResources.AppStrings.message_completed_status), replyMessage.getMessageId(), RequestType.USER_SEND_MESSAGE_STATUS, MessageDetailFragment.this);
                    }
                    break;
                case USER_GET_MESSAGE_LIST:
                    // Final step: the reply list is reloaded from the database, the reply field
                    // and counter go back to the hint and 0, the chips are cleared, send is
                    // disabled again and the view scrolls to the newest reply.
                    replyAdapter.setMessages(getReplies());
                    replyDisplayContainer.setVisibility(View.VISIBLE);
                    charLimitText.setText(String.format(getResources().getString(AppStrings.reply_char_limit), String.valueOf(0)));
                    replyText.setText(getResources().getString(AppResources.AppStrings.hint_enter_reply));
                    allAttachmentContainer.removeAllViews();
                    scroller.fullScroll(View.FOCUS_DOWN);
                    sendButton.setEnabled(false);
                    AppUtils.hideProgress();
                    AppUtils.showToast(getActivity(), getResources().getString(AppStrings.message_send_success), 0, Gravity.CENTER);
                    break;
            }
        }
    }


}
