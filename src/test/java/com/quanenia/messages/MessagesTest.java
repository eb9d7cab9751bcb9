package com.quanenia.messages;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draberen.donbosco.TestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanenia.data.R;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.model.Message2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages: the month's list from the backend, compose with attachments, detail and reply. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File backend;

    /** The sample student signed in through the launcher's login chain, up to the LandingPage it starts. */
    @Before
    public void logIn() throws Exception {
        backend = TestSupport.startBackend(false);
        TestSupport.signIn();
    }

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    private ActivityController<MessageListActivity> openList(int rows) throws InterruptedException {
        ActivityController<MessageListActivity> controller = Robolectric.buildActivity(MessageListActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.message_recycler_list);
        TestSupport.waitFor(rows + " messages", () -> list.getAdapter().getItemCount() == rows);
        layout(list);
        return controller;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + 1000, list.getTop() + 3000);
    }

    private static String rowText(RecyclerView list, int position, int viewId) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }

    private ComposeMessageActivity openCompose(Intent intent) throws InterruptedException {
        ComposeMessageActivity compose = Robolectric.buildActivity(ComposeMessageActivity.class, intent).setup().get();
        TextView type = compose.findViewById(R.id.txt_messagetype_name);
        TestSupport.waitFor("the message types", () -> "Doubt".equals(type.getText().toString()));
        return compose;
    }

    /** Picks the file with the compose screen's document picker. */
    private static void pickDocument(ComposeMessageActivity compose, File file) {
        TestSupport.tap(compose.findViewById(R.id.tv_doc_icon));
        shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private File file(String name, long length) throws Exception {
        File file = new File(Files.createTempDirectory("picked").toFile(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        return file;
    }

    /** The record of the backend's document (in its work copy) under key whose field equals value; null when none. */
    private JsonObject stored(String document, String key, String field, String value) throws Exception {
        String text = new String(Files.readAllBytes(new File(backend, document).toPath()), StandardCharsets.UTF_8);
        for (JsonElement element : new JsonParser().parse(text).getAsJsonObject().getAsJsonArray(key)) {
            if (value.equals(element.getAsJsonObject().get(field).getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void listShowsTheMonthsMessagesAndSearchFiltersFromTwoCharacters() throws Exception {
        MessageListActivity activity = openList(2).get();
        RecyclerView list = activity.findViewById(R.id.message_recycler_list);
        assertEquals("Welcome", rowText(list, 0, R.id.msg_title));
        assertEquals("M. Iyer", rowText(list, 1, R.id.msg_title));
        assertTrue(rowText(list, 1, R.id.msg_date).matches("\\d\\d \\w{3} \\d{4}\n\\d\\d:\\d\\d [AP]M"));

        TestSupport.tap(TestSupport.shownText(activity.getWindow().getDecorView(), "Search messages"));
        SearchView search = activity.findViewById(R.id.searchview);
        search.setQuery("i", false);
        assertEquals("one character does not filter", 2, list.getAdapter().getItemCount());
        search.setQuery("iy", false);
        layout(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("M. Iyer", rowText(list, 0, R.id.msg_title));
        search.setQuery("", false);
        assertEquals("deleting the query keeps the filter", 1, list.getAdapter().getItemCount());
        ImageView close = search.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
        assertTrue("the close glyph draws", close.getDrawable().getIntrinsicWidth() > 1);
        TestSupport.tap(close);
        layout(list);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    // send → upload the attachments → status "completed" → stored → the list refreshed; after a new sign-in the detail opens both
    @Test
    public void composeSendsWithAttachmentsThatOpenFromTheDetailAfterANewSignIn() throws Exception {
        ActivityController<MessageListActivity> listController = openList(2);
        listController.get().findViewById(R.id.txt_msg_compose).performClick();
        ComposeMessageActivity compose = openCompose(shadowOf(listController.get()).getNextStartedActivity());
        ((EditText) compose.findViewById(R.id.edt_enter_message)).setText("Why does a spoon look bent in water?");
        TestSupport.tap(compose.findViewById(R.id.txt_msg_send));
        assertEquals(app.getString(R.string.select_recipient_msg), ShadowToast.getTextOfLatestToast());

        TestSupport.tap(compose.findViewById(R.id.txt_recipient_name));
        TestSupport.waitFor("the recipients", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recipient_list) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView recipients = dialog.findViewById(R.id.recipient_list);
        layout(recipients);
        assertEquals("only the staff who take the type", 2, recipients.getAdapter().getItemCount());
        TestSupport.tap(TestSupport.shownText(dialog.getWindow().getDecorView(), "Search recipients"));
        ((SearchView) dialog.findViewById(R.id.search_view)).setQuery("m", false);
        layout(recipients);
        assertEquals(1, recipients.getAdapter().getItemCount());
        recipients.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recipient_list_container).performClick();
        TextView select = dialog.findViewById(R.id.btnSelect);
        assertEquals("Select", select.getText().toString());
        TestSupport.tap(select);
        assertEquals("M. Iyer", ((TextView) compose.findViewById(R.id.txt_recipient_name)).getText().toString());

        pickDocument(compose, file("refraction.pdf", 3000));
        pickDocument(compose, file("prism.pdf", 2000));
        assertEquals(2, ((LinearLayout) compose.findViewById(R.id.all_attachment_container)).getChildCount());
        TestSupport.tap(compose.findViewById(R.id.txt_msg_send));
        TestSupport.waitFor("the message sent", compose::isFinishing);

        JsonObject sent = stored("messages.json", "messages", "Title", "Me");
        String id = sent.get("MessageID").getAsString();
        assertTrue("the app's own id: " + id, id.startsWith("msgid_"));
        assertEquals("completed", sent.get("Status").getAsString());
        assertEquals("[\"TCH01\"]", sent.get("To").toString());
        assertEquals(2, sent.getAsJsonArray("AttachmentUrl").size());

        listController.pause().resume();
        RecyclerView list = listController.get().findViewById(R.id.message_recycler_list);
        assertEquals(3, list.getAdapter().getItemCount());
        layout(list);
        assertEquals("Why does a spoon look bent in water?", rowText(list, 2, R.id.msg_content));
        Message2 stored = DatabaseController.getInstance(app).getDatabase(app.getString(R.string.student_db_name)).getReplyMessages("0").get(2);
        assertTrue("the attachment copied with the message", new File(stored.getAttachmentList().get(0).getLocalPath()).isFile());

        TestSupport.signIn();
        MessageListActivity again = openList(3).get();
        TestSupport.waitFor("the month's messages fetched", () -> !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView rows = again.findViewById(R.id.message_recycler_list);
        layout(rows);
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.message_list_container).performClick();
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        RecyclerView attachments = detail.findViewById(R.id.message_assignment_list);
        layout(attachments);
        assertEquals(2, attachments.getAdapter().getItemCount());
        for (int row = 0; row < 2; row++) {
            attachments.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_download_icon).performClick();
            TestSupport.waitFor("the download", () -> app.getString(R.string.msg_attachment_download_successfully).equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            layout(attachments);
            attachments.findViewHolderForAdapterPosition(row).itemView.performClick();
            File local = new File(shadowOf(detail).getNextStartedActivity().getData().getPath());
            assertEquals(rowText(attachments, row, R.id.tv_assignment_name), local.getName());
            assertEquals(local.getName().equals("refraction.pdf") ? 3000 : 2000, local.length());
        }
    }

    // a picked file that is gone by the time of sending is not sent without its content: the student is told
    @Test
    public void anAttachmentGoneBeforeSendingIsNotSentEmpty() throws Exception {
        ComposeMessageActivity compose = openCompose(null);
        ((EditText) compose.findViewById(R.id.edt_enter_message)).setText("See the attached notes.");
        TestSupport.tap(compose.findViewById(R.id.txt_recipient_name));
        TestSupport.waitFor("the recipients", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recipient_list) != null);
        RecyclerView recipients = ShadowDialog.getLatestDialog().findViewById(R.id.recipient_list);
        layout(recipients);
        recipients.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recipient_list_container).performClick();
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSelect));
        File notes = file("notes.pdf", 1000);
        pickDocument(compose, notes);
        assertTrue(notes.delete());
        TestSupport.tap(compose.findViewById(R.id.txt_msg_send));
        TestSupport.waitFor("the refusal", () -> app.getString(R.string.local_file_path_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals("\"completed\"", String.valueOf(stored("messages.json", "messages", "Content", "See the attached notes.").get("Status")));
    }

    // the size limits (resource value × 1000 KB): any file 5, a video 20
    @Test
    public void anAttachmentOverItsSizeLimitIsRefused() throws Exception {
        ComposeMessageActivity compose = openCompose(null);
        LinearLayout attachments = compose.findViewById(R.id.all_attachment_container);
        pickDocument(compose, file("atlas.pdf", 6_000_000));
        assertEquals("A file must not be larger than 5 MB.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, attachments.getChildCount());

        pickDocument(compose, file("lecture.mp4", 6_000_000));
        assertEquals("a video of that size is taken", 1, attachments.getChildCount());
    }

    @Test
    public void detailMarksTheMessageReadAndSendsAReplyToItsThread() throws Exception {
        MessageDetailActivity detail = openTeacherMessage();
        assertEquals("Bring your questions on chapter 10 to Friday's class.", ((TextView) detail.findViewById(R.id.msg_detail_content)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.msg_detail_date)).getText().toString().matches("\\d\\d \\w{3} \\d{4}\n.*"));
        Message2 read = DatabaseController.getInstance(app).getDatabase(app.getString(R.string.student_db_name)).getReplyMessages("0").get(1);
        assertEquals("M0002", read.getMessageId());
        assertTrue(read.isRead());

        TestSupport.tap(detail.findViewById(R.id.txt_enter_reply));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_reply_input)).setText("Will it be in the test?");
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.btnOk)).getText().toString());
        TestSupport.tap(dialog.findViewById(R.id.btnOk));
        TestSupport.tap(detail.findViewById(R.id.txt_msg_send));
        TestSupport.waitFor("the reply sent", () -> app.getString(R.string.message_send_success).equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView replies = detail.findViewById(R.id.message_reply_list);
        assertEquals("one reply, under the app's id", 1, replies.getAdapter().getItemCount());
        JsonObject reply = stored("messages.json", "messages", "ParentMessageId", "M0002");
        assertNotNull(reply);
        assertTrue(reply.get("MessageID").getAsString().startsWith("replymsgid_"));
        assertEquals("Will it be in the test?", reply.get("Content").getAsString());
        assertEquals("[\"TCH01\"]", reply.get("To").toString());
    }

    /** M0002's detail, opened from its row on the list as a phone opens it. */
    private MessageDetailActivity openTeacherMessage() throws Exception {
        MessageListActivity activity = openList(2).get();
        RecyclerView list = activity.findViewById(R.id.message_recycler_list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.message_list_container).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
    }

    // an attachment is downloaded from its row, then opened from it
    @Test
    public void detailAttachmentIsDownloadedThenOpened() throws Exception {
        MessageDetailActivity detail = openTeacherMessage();
        RecyclerView attachments = detail.findViewById(R.id.message_assignment_list);
        assertEquals("ray-diagram.pdf", rowText(attachments, 0, R.id.tv_assignment_name));
        TestSupport.tap(attachments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_download_icon));
        TestSupport.waitFor("the download", () -> app.getString(R.string.msg_attachment_download_successfully).equals(ShadowToast.getTextOfLatestToast()));

        layout(attachments);
        attachments.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        File local = new File(open.getData().getPath());
        assertEquals("ray-diagram.pdf", local.getName());
        assertTrue(local.length() > 0);

        // on a phone the back glyph stays hidden; the device's back key returns to the list
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.msg_detail_backbutton).getVisibility());
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("the back key returns to the list", detail.isFinishing());
    }

    // On a phone: the detail's info button starts the detail's own help tour
    @Test
    public void infoButtonOnAPhoneStartsTheDetailsHelpTour() throws Exception {
        MessageDetailActivity detail = openTeacherMessage();
        detail.findViewById(R.id.info_button).performClick();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, app.getString(R.string.msg_send), View.FIND_VIEWS_WITH_TEXT);
        assertFalse("the tour's first step, on the send button", found.isEmpty());
    }

    // On a large tablet: the list and the chosen message's detail side by side
    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void largeTabletShowsTheDetailBesideTheList() throws Exception {
        MessageListActivity activity = openList(2).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_detail_container).getVisibility());
        RecyclerView list = activity.findViewById(R.id.message_recycler_list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.message_list_container).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("no second screen", null, shadowOf(activity).getNextStartedActivity());
        TextView content = activity.findViewById(R.id.message_detail_container).findViewById(R.id.msg_detail_content);
        assertEquals("Bring your questions on chapter 10 to Friday's class.", content.getText().toString());
        assertTrue(list.isShown());
    }
}
