/*
 * Lets the user reorder the answer sheets of one test by dragging them in a grid, and saves the
 * new order. initGrid reads the test codes from the launching intent, loads the current user's
 * sheets from the secure database and binds them to the grid adapter. A long press puts the grid
 * into edit mode, and each drag moves the same sheet within answerList. Submit writes 1-based
 * sequence numbers in list order back to the database. Cancel and back leave without saving.
 */
package com.quanenia.draberen.learning;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.data.db.DatabaseController;
import com.quanenia.model.AnswerSheet;
import com.quanenia.draberen.R;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.draberen.learning.adapters.FileGridAdapter;

import java.util.ArrayList;
import lorritra.dynamicGrid.DynamicGridUtils;

import lorritra.dynamicGrid.DynamicGridView;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

public class AnswerUploadGridActivity extends Activity implements View.OnClickListener {
    private DynamicGridView mGridView;
    TextView backButton, cancelButton, submitButton;
    RelativeLayout cancelContainer, submitContainer;

    /**
     * Holds the sheets in on-screen order; drags reorder it and submit reads it.
     */
    ArrayList<AnswerSheet> answerList;
    FileGridAdapter gridAdapter;
    String testCode, testTypeCode, productContentCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }
        setContentView(R.layout.activity_dynamic_grid_subj_ans);
        initGrid();
        bindListeners();
        setFont();

    }

    private void initGrid() {

        mGridView = (DynamicGridView) findViewById(R.id.dynamic_grid);

        backButton = (TextView) findViewById(R.id.backbutton);
        cancelButton = (TextView) findViewById(R.id.tvIconCancel);
        submitButton = (TextView) findViewById(R.id.tvIconSubmit);


        mGridView.setWobbleInEditMode(false);
        // The launching intent must carry extras; TestCode and testTypeCode, together with the
        // user code, choose which sheets are loaded.
        Bundle extras = getIntent().getExtras();

        testCode = extras.getString("TestCode");
        testTypeCode = extras.getString("testTypeCode");
        productContentCode = extras.getString("ProductContentCode");
        String dbname = AppUtils.getDatabaseName(this);
        answerList = DatabaseController.getInstance(this).getSecureDatabase(dbname, false).getAnswerSheets(testTypeCode, testCode, AppUtils.getUserCode(this));

        gridAdapter = new FileGridAdapter(this, answerList, 3);
        mGridView.setAdapter(gridAdapter);

        cancelContainer = (RelativeLayout) findViewById(R.id.cancel_container);
        submitContainer = (RelativeLayout) findViewById(R.id.submit_container);


    }

    private void setFont() {
        AppUtils.setIconText(this, backButton, "~", Color.BLACK, 0, -1);
        AppUtils.setIconText(this, cancelButton, "x", Color.BLACK, 0, -1);
        AppUtils.setIconText(this, submitButton, "8", Color.BLACK, 0, -1);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        cancelContainer.setOnClickListener(this);
        submitContainer.setOnClickListener(this);

        mGridView.setOnDragListener(new DynamicGridView.OnDragListener() {

            @Override
            public void onDragPositionsChanged(int originalPosition,
                                             int currentPosition) {


                // Moving the sheet the same way the grid moved its item keeps answerList in step
                // with the grid, and submit saves the order from this list.
                DynamicGridUtils.moveElement(answerList, originalPosition, currentPosition);

                // Refreshes the adapter so the grid redraws from the reordered list.
                gridAdapter.notifyDataSetChanged();


            }

            @Override
            public void onDragStarted(int position) {

            }
        });

        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                mGridView.startEditMode(position);
                // Returning true consumes the long press, so it is not passed on as a click.
                return true;
            }
        });

    }


    @Override
    public void onBackPressed() {

        // Back first leaves edit mode; the screen closes only on a press made while not editing.
        if (mGridView.isEditMode()) {
            mGridView.stopEditMode();

        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View view) {
        // Back and cancel finish without touching the database, so any drag order is dropped.
        if (view == backButton || view == cancelContainer) {
            finish();
        } else if (view == submitContainer) {
            AnswerSheet answerSheet = null;
            String dbname = AppUtils.getDatabaseName(this);
            // Sequence numbers follow list order: sheets A, B, C dragged into C, A, B are saved as
            // C=1, A=2, B=3. Each sheet is updated with its own call.
            for (int i = 0; i < answerList.size(); i++) {
                answerSheet = answerList.get(i);
                answerSheet.setSheetSequenceNo(i + 1);
                DatabaseController.getInstance(this).getSecureDatabase(dbname, false).updateAnswerSheet(answerList.get(i));
            }

            // Records in preferences that the sheets were rearranged, then confirms with a toast
            // and closes.
            SharedPrefs.putBoolean2("pref_key_answer_sheet_reaaranged", true, this);
            AppUtils.showToast(this, getResources().getString(R.string.msg_rearrange_success), 0, Gravity.CENTER);
            finish();
        }
    }



}
