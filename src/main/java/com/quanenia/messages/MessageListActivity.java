package com.quanenia.messages;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.R;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.messages.detail.MessageDetailFragment;
import com.quanenia.messages.detail.MessageListFragment;
import com.quanenia.model.Message2;

import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;

import lorritra.listener.ExplanationListener;
import lorritra.lorritra.AppConstants.RequestType;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

/**
 * Host of the message list. Shows the messages stored in the student database, fetches the
 * current month's messages from the server, and opens compose. On large tablets the detail of the
 * chosen message is shown in a second pane beside the list.
 */
public class MessageListActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, ExplanationListener {

    /**
     * One-based help tour step, running from stepCompose to stepSearch.
     */
    public int helpStep = 1;
    int stepCompose = 1, stepSearch = 2;
    int year, month;
    boolean loaded;
    TextView backButton, headerText, composeButton;
    MessageListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        backButton = (TextView) findViewById(R.id.msg_list_backbutton);
        headerText = (TextView) findViewById(R.id.txt_msg_list_header);
        composeButton = (TextView) findViewById(R.id.txt_msg_compose);
        AppUtils.setIconText(this, backButton, "~", -1, 0, -1);
        AppUtils.setIconText(this, composeButton, "µ", -1, 0, -1);
        headerText.setTextColor(Color.WHITE);
        backButton.setOnClickListener(this);
        composeButton.setOnClickListener(this);

        // The detail pane is used only where MessageListFragment opens the detail in place.
        if (!AppUtils.isPhone(this) && !AppUtils.isTablet(this)) {
            findViewById(R.id.message_detail_container).setVisibility(View.VISIBLE);
        }
        if (savedInstanceState == null) {
            listFragment = new MessageListFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.message_list_fragment_container, listFragment)
                    .commit();
        } else {
            listFragment = (MessageListFragment) getSupportFragmentManager().findFragmentById(R.id.message_list_fragment_container);
        }
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first time, the stored list is shown and the month's messages are fetched. Later,
        // compose, a read message or a downloaded attachment set the flag, and the stored list is
        // shown again.
        if (!loaded) {
            loaded = true;
            SharedPrefs.putBoolean2("pref_key_is_refresh_message_list", false, this);
            showStoredMessages();
            fetchMessageList();
        } else if (SharedPrefs.getBoolean2("pref_key_is_refresh_message_list", false, this)) {
            SharedPrefs.putBoolean2("pref_key_is_refresh_message_list", false, this);
            showStoredMessages();
        }
    }

    /**
     * The messages that start a thread: those whose parent id is "0".
     */
    private void showStoredMessages() {
        String strDbName = getResources().getString(R.string.student_db_name);
        CopyOnWriteArrayList<Message2> messages = DatabaseController.getInstance(this).getDatabase(strDbName).getReplyMessages("0");
        listFragment.showMessages(messages);
    }

    private void fetchMessageList() {
        if (AppUtils.isNetworkAvailable(this)) {
            String lastDownloadDate = SharedPrefs.getString2(String.format("%1$s_%2$s_%3$s_pref_message_last_downloaddate", String.valueOf(year), String.valueOf(month), AppUtils.getUserCode(this)), "", this);
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), this);
            ServiceController.getInstance(this).getService().getMessageList(AppUtils.getUserCode(this), String.valueOf(month), String.valueOf(year), lastDownloadDate, RequestType.USER_GET_MESSAGE_LIST, this);
        }
    }

    /**
     * Shows the message in the detail pane; null shows the pane's "no message" text.
     */
    public void showMessageDetail(int position, Message2 message) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("message_detail", message);
        arguments.putInt("message_position", position);
        MessageDetailFragment detailFragment = new MessageDetailFragment();
        detailFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.message_detail_container, detailFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Shows the overlay for the current helpStep.
     */
    public void showHelpTour() {
        boolean showRuleName = SharedPrefs.getBoolean2("pref_key_is_help_show_message", true, this);
        View viewToExplain = null;
        boolean type = false;
        int arrowType = 0;
        String title = "", val = getResources().getString(R.string.next), description = "";
        if (helpStep == stepCompose) {
            viewToExplain = composeButton;
            title = getResources().getString(R.string.msg_compose);
            description = getResources().getString(R.string.msg_compose_desc);
        } else if (helpStep == stepSearch) {
            viewToExplain = findViewById(R.id.hint_text_search);
            val = getResources().getString(R.string.gotit);
            title = getResources().getString(R.string.msg_search);
            description = getResources().getString(R.string.msg_search_desc);
            type = true;
            showRuleName = false;
            arrowType = 1;
        }
        boolean enableSkip = SharedPrefs.getBoolean2("pref_key_is_help_skip_show_message", false, this);
        AppUtils.showHelpOverlay(this, viewToExplain, title, val, description, type, showRuleName, arrowType, this, enableSkip);
    }

    @Override
    public void onHelpNext(boolean enableSkip) {
        if (enableSkip) {
            SharedPrefs.putBoolean2("pref_key_is_help_skip_show_message", true, this);
            SharedPrefs.putBoolean2("pref_key_is_help_show_message", false, this);
        }
        helpStep++;
        if (helpStep <= stepSearch) {
            showHelpTour();
        }
    }

    @Override
    public void onHelpShowChanged(boolean selected) {
        SharedPrefs.putBoolean2("pref_key_is_help_show_message", !selected, this);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == composeButton) {
            startActivity(new Intent(this, ComposeMessageActivity.class));
        }
    }

    @Override
    public void onRequestStart(RequestInfo requestInfo) {
        // The url field carries the response text.
        if (requestInfo.getListener() == RequestType.USER_GET_MESSAGE_LIST && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {
            new MessageListTask().execute(requestInfo.getUrl());
        }
    }

    @Override
    public void onRequestEnd(RequestInfo requestInfo) {
        AppUtils.hideProgress();
        if (requestInfo == null || requestInfo.getUrl() == null || requestInfo.getUrl().equals("")) {
            AppUtils.showToast(this, getResources().getString(R.string.generic_error), 0, Gravity.CENTER);
        } else if (requestInfo.getCode() != 600) {
            AppUtils.showToast(this, requestInfo.getUrl(), 0, Gravity.CENTER);
        }
    }

    /**
     * Parses and stores the server's list in the background, then shows the stored list.
     */
    private class MessageListTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            MessageDetailFragment.parseMessageList(MessageListActivity.this, params[0], year, month);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            AppUtils.hideProgress();
            showStoredMessages();
        }
    }
}
