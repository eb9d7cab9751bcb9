package lorritra.lorritra;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quanenia.resources.R;

import java.util.ArrayList;
import java.util.Locale;

import lorritra.note.Note;

/**
 * Editor of one v-note: its text and importance, saved as a new note ("add") or a change of a
 * listed one ("upd"), or deleted ("del"). The listener gets the updated list, the note, whether
 * something changed and the action performed ("add", "edit", "delete", or "" when cancelled).
 */
public class VNoteDialog extends Dialog implements View.OnClickListener {

    public interface VNoteListener {
        void onVNoteAction(ArrayList<Note> vNotes, Note vNote, boolean videoPlay, String actionPerformed);
    }

    private Note vNote;
    private ArrayList<Note> vNotes;
    private VNoteListener listener;
    private EditText noteText;
    private CheckBox importantCheck;
    private boolean isListed;
    private boolean isReported;

    public VNoteDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setVNote(Note vNote, ArrayList<Note> vNotes, VNoteListener listener) {
        this.vNote = vNote;
        this.vNotes = vNotes != null ? vNotes : new ArrayList<Note>();
        this.listener = listener;
        isListed = indexOf(vNote.getID()) != -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vnote_dialog);
        noteText = (EditText) findViewById(R.id.vnote_text);
        importantCheck = (CheckBox) findViewById(R.id.vnote_important);
        TextView timeText = (TextView) findViewById(R.id.vnote_time);
        Button deleteButton = (Button) findViewById(R.id.vnote_delete);
        findViewById(R.id.vnote_save).setOnClickListener(this);
        findViewById(R.id.vnote_cancel).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(isListed ? View.VISIBLE : View.GONE);

        noteText.setText(vNote.getNoteText());
        importantCheck.setChecked(vNote.isImportant());
        timeText.setText(getContext().getString(R.string.vnote_at, formatTime((long) vNote.getSeekBarProgress())));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                report(false, "");
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.vnote_save) {
            String text = noteText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                noteText.setError(getContext().getString(R.string.vnote_empty));
                return;
            }
            vNote.setNoteText(text);
            vNote.setImportant(importantCheck.isChecked());
            vNote.setCreatedDate(AppUtils.getCurrentTime());
            vNote.setSynced(false);
            if (isListed) {
                vNote.setMode("upd");
                vNotes.set(indexOf(vNote.getID()), vNote);
                report(true, "edit");
            } else {
                vNote.setMode("add");
                vNotes.add(vNote);
                report(true, "add");
            }
        } else if (id == R.id.vnote_delete) {
            vNote.setMode("del");
            vNotes.remove(indexOf(vNote.getID()));
            report(true, "delete");
        } else if (id == R.id.vnote_cancel) {
            report(false, "");
        }
        dismiss();
    }

    // The listener hears once per dialog: the first of a button or the dismissal.
    private void report(boolean isChanged, String actionPerformed) {
        if (!isReported && listener != null) {
            isReported = true;
            listener.onVNoteAction(vNotes, vNote, isChanged, actionPerformed);
        }
    }

    private int indexOf(String id) {
        for (int i = 0; i < vNotes.size(); i++) {
            if (TextUtils.equals(vNotes.get(i).getID(), id)) {
                return i;
            }
        }
        return -1;
    }

    private static String formatTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
