/*
 * Shows a modal list of answer-sheet entries, lets the user tick some, and deletes the ticked
 * ones. The adapter reports each tick through updateTest, which copies the flag into the shared
 * items list. The Delete button then runs a background task that removes each checked entry's file
 * and database record. The back text, Cancel, and a finished delete all dismiss the dialog and
 * call listener.onDeleteDone, so setListener and setTestList must both be called before the user
 * can press anything.
 */
package com.quanenia.draberen.learning.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quanenia.data.db.DatabaseController;
import com.quanenia.model.AnswerSheetEntry;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.adapter.SubjectDeleteAdapter;
import com.quanenia.draberen.listeners.SubjectiveDeleteListener;
import com.quanenia.roboassessment.listeners.SubjectActionListener;

import java.io.File;
import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

public class SubjectiveDeleteDialog implements SubjectActionListener {

    RecyclerView recyclerView;
    SubjectDeleteAdapter adapter;
    /**
     * The same list object is handed to the adapter and read by the delete task, so the tick
     * changes made in updateTest are what the task sees.
     */
    ArrayList<AnswerSheetEntry> items;
    SubjectiveDeleteListener listener;
    private View mView;
    private int mWidth;
    private int mDeviceDensity;
    private final Context mContext;
    private Dialog mPopup;

    public SubjectiveDeleteDialog(Context context) {
        mContext = context;
        buildDialog();// Initiate Dialog
    }

    private void buildDialog() {
        mDeviceDensity = mContext.getResources().getDisplayMetrics().densityDpi;
        mWidth = (int) (mWidth * ((mDeviceDensity * 1.0f) / 160.0f));

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(AppResources.ResLayout.subjective_paper_delete, null);

        mPopup = new Dialog(mContext, com.quanenia.roboassessment.AppResources.ResStyle.CustomDialogTheme);
        mPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press cannot cancel it, so the dialog closes only through the three click handlers
        // wired below.
        mPopup.setCancelable(false);
        mPopup.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A transparent window background means only the inflated layout is drawn, with no window
        // fill behind it.
        mPopup.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent)));
        mPopup.setContentView(mView);

        recyclerView = (RecyclerView)mView.findViewById(AppResources.ResId.recycler_tests);
        TextView txtBack = (TextView)mView.findViewById(AppResources.ResId.backbutton);
        Button btnCancel = (Button)mView.findViewById(AppResources.ResId.btnRestoreMemoryCancel);
        Button btnDelete = (Button)mView.findViewById(AppResources.ResId.btnDelete);

        AppUtils.applyFont(mContext, btnCancel, mContext.getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(mContext, btnDelete, mContext.getString(AppResources.ResString.opensans_regular_2));
        AppUtils.setIconText(mContext, txtBack, "~", Color.parseColor("#878787"), 0,
                -1.0f);

        txtBack.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                mPopup.dismiss();
                listener.onDeleteDone();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                mPopup.dismiss();
                listener.onDeleteDone();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Raw AsyncTask: onPreExecute shows a progress dialog on the UI thread,
                // doInBackground does the file and database deletes off that thread, and
                // onPostExecute hides progress and closes the dialog.
                new AsyncTask(){

                    @Override
                    protected void onPostExecute(Object o) {
                        onDeleteFinished((Boolean)o);
                    }

                    @Override
                    protected Object doInBackground(Object[] params) {
                        // The array given to execute below is a Void[], so this cast succeeds;
                        // deleteTestData does not read its arguments.
                        return deleteTestData((Void[]) params);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        AppUtils.showProgressDialog(mContext.getResources().getString(AppResources.ResString.al_please_wait), mContext);
                    }

                    protected Boolean deleteTestData(Void... params) {
                        String dbName = AppUtils.getDatabaseName(mContext);
                        // Unchecked entries are left untouched; for a checked one, the file sits
                        // at externalFilesDir/userCode/fileName.
                        for (AnswerSheetEntry item : items) {
                            if(item.isChecked()) {
                                // "-" means there is no downloaded file for this test
                                if(!item.getSize().equals("-"))
                                    AppUtils.deleteFile(new File(new File(mContext.getExternalFilesDir(null), AppUtils.getUserCode(mContext)), item.getFileName()));

                                // The database record is removed for every checked entry, whether
                                // or not a file was deleted above.
                                DatabaseController.getInstance(mContext).getSecureDatabase(dbName, false).deleteTest(item);
                            }
                        }
                        // Returns true unconditionally, so the success toast appears whenever the
                        // loop finishes without throwing.
                        return true;
                    }

                    // Runs on the UI thread after the background work; it ignores done and always
                    // reports success to the user.
                    protected void onDeleteFinished(Boolean done) {
                        AppUtils.hideProgress();
                        AppUtils.showToast(mContext, "Test data cleared successfully.", 1, Gravity.CENTER);
                        mPopup.dismiss();
                        listener.onDeleteDone();
                    }
                }.execute(new Void[0]);
            }
        });
    }


    /**
     * Must run before Delete or any adapter callback, since both read items and adapter. It stores
     * the list, attaches a vertical layout with dividers, and creates the adapter with this dialog
     * as its listener.
     */
    public void setTestList(ArrayList<AnswerSheetEntry> items){
        this.items = items;
        LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        DividerItemDecoration dd = new DividerItemDecoration(recyclerView.getContext(), llm.getOrientation());
        recyclerView.addItemDecoration(dd);
        adapter = new SubjectDeleteAdapter(mContext, this);
        recyclerView.setAdapter(adapter);
        adapter.setSubjects(items);
    }

    public void setListener(SubjectiveDeleteListener listener){
        this.listener = listener;
    }

    public void show(){
        mPopup.show();
    }

    @Override
    public void updateTest(AnswerSheetEntry testAssesment) {
        for (AnswerSheetEntry item : items){
            if(testAssesment.getFileName().equalsIgnoreCase(item.getFileName())){
                item.setChecked(testAssesment.isChecked());
                break;
            }
        }
        adapter.setSubjects(items);
    }
}
