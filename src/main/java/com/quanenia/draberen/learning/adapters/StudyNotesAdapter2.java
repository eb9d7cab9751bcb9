/*
 * Lists study notes by display name and, on a tap, opens the note's document in MuPDFActivity. The
 * tap builds a file path from the stored storage location, the product code and the note's file
 * url. Then, on a background AsyncTask, it asks ContentProviderImpl for a Uri to the document
 * while a progress dialog shows. A shared preference flag, bookOpen, is set before the attempt and
 * cleared on every failure path, so only one open can run at a time; after a successful launch the
 * flag stays set in this class.
 */
package com.quanenia.draberen.learning.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.aujas.security.impl.ContentProviderImpl;
import com.quanenia.model.ContentItem;
import com.quanenia.draberen.AppResources;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import java.io.File;
import java.util.ArrayList;

public class StudyNotesAdapter2 extends RecyclerView.Adapter<StudyNotesAdapter2.NoteViewHolder> {
    ArrayList<ContentItem> notes;
    /**
     * Used for inflation, preferences, resources, the progress dialog and starting the viewer
     * activity.
     */
    private Context mContext;

    public StudyNotesAdapter2(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the list without notifying; it must run before the list is shown, because
     * getItemCount reads it.
     */
    public void setNotes(ArrayList<ContentItem> notesList) {
        this.notes = notesList;
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(AppResources.ResLayout.list_item_study_notes, parent, false);
        NoteViewHolder viewHolder = new NoteViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, final int position) {
        // The font is reapplied on each bind so recycled rows keep the regular font.
        AppUtils.applyFont(mContext, holder.notesText, mContext.getString(AppResources.ResString.opensans_regular_2));
        holder.notesText.setText(notes.get(position).getProductContentDisplayName());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // the flag keeps a second book from being opened while one is loading
                if (!SharedPrefs.getBoolean2("bookOpen", false, mContext)) {
                    SharedPrefs.putBoolean2("bookOpen", true, mContext);
                    // The path is location, product code and file url joined by separators; for
                    // example location "/storage/a", code "P1" and url "notes/n1.pdf" give
                    // "/storage/a/P1/notes/n1.pdf".
                    String rootPath = SharedPrefs.getString2("pref_key_sdcard_location", "", mContext) + File.separator + AppUtils.getProductCode(mContext) + File.separator;

                    final String filePath = rootPath + notes.get(position).getProductContentFileUrl();
                    File file = new File(filePath);

                    // A missing file is reported without starting the task, and the flag is
                    // cleared so the next tap can try again.
                    if (file.exists()) {
                        new AsyncTask<Void, Void, Uri>() {

                            @Override
                            protected void onPreExecute() {
                                // Runs on the main thread before the background work; hideProgress
                                // in onPostExecute closes the dialog on both outcomes.
                                AppUtils.showProgressDialog(mContext.getResources().getString(AppResources.ResString.please_wait), mContext);
                            }

                            @Override
                            protected Uri doInBackground(Void... voids) {
                                // Runs off the main thread; any exception yields a null Uri, which
                                // onPostExecute treats as a failure.
                                Uri finalUrl = null;
                                try {
                                    ContentProviderImpl provider = new ContentProviderImpl(mContext);
                                    provider.enableReadOnlySupport();
                                    provider.setSharedFolderPath("/mnt/sdcard/sample/");
                                    provider.setSharedFolderConstant("shared");
                                    // call method to get content
                                    finalUrl = provider.getDocumentContent(filePath, mContext);

                                } catch (Exception e) {
                                    // Cleared here and again in onPostExecute, since a null result
                                    // also reaches that path.
                                    SharedPrefs.putBoolean2("bookOpen", false, mContext);
                                    finalUrl = null;
                                    e.printStackTrace();

                                }
                                return finalUrl;
                            }


                            @Override
                            protected void onPostExecute(Uri finalUrl) {
                                super.onPostExecute(finalUrl);
                                // Back on the main thread, the dialog is hidden first. Then a null
                                // Uri shows an error toast and clears the flag, while a non-null
                                // Uri launches the viewer.
                                AppUtils.hideProgress();
                                if (finalUrl == null) {
                                    SharedPrefs.putBoolean2("bookOpen", false, mContext);
                                    AppUtils.showToast(mContext, mContext.getResources().getString(AppResources.ResString.al_unable_to_open_pdf), Toast.LENGTH_SHORT, Gravity.CENTER);

                                } else {

                                    // The viewer gets the Uri as ACTION_VIEW data; bookOpen is
                                    // left true after this launch.
                                    Intent intent = new Intent(mContext, MuPDFActivity.class);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(finalUrl);
                                    mContext.startActivity(intent);

                                }
                            }

                        }.execute();


                    } else {
                        SharedPrefs.putBoolean2("bookOpen", false, mContext);
                        AppUtils.showToast(mContext, mContext.getResources().getString(AppResources.ResString.al_no_pdf_exists), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }

                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // Throws if setNotes has not been called, since notes starts null.
        return notes.size();
    }

    public static class NoteViewHolder extends RecyclerView.ViewHolder {
        TextView notesText;
        LinearLayout container;

        public NoteViewHolder(View itemView) {
            super(itemView);
            notesText = (TextView) itemView.findViewById(AppResources.ResId.txtNotes);
            container = (LinearLayout) itemView.findViewById(AppResources.ResId.study_notes_container);
        }
    }
}
