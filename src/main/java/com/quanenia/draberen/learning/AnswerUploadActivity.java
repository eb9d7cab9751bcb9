package com.quanenia.draberen.learning;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quanenia.api.DataStore;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.draberen.R;
import com.quanenia.draberen.learning.adapters.SubjectiveAnswerAdapter;
import com.quanenia.draberen.learning.subjectiveanswer.SubjectiveAnswerViewActivity;
import com.quanenia.draberen.learning.views.SubjectiveDeleteDialog;
import com.quanenia.draberen.listeners.SelectionCallback;
import com.quanenia.draberen.listeners.SubjectiveDeleteListener;
import com.quanenia.landing.OfflineSyncParser;
import com.quanenia.model.AnswerSheet;
import com.quanenia.model.AnswerSheetEntry;
import com.quanenia.model.CorrectionRecord;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;

/**
 * The answer sheets of a subjective test: photos taken with the camera or picked from the gallery
 * are copied to extFiles/<userCode>/<id>.jpeg and saved as the test's answer sheets (with the
 * student's score summary row they hang from); a sheet opens for rotating, cropping or deleting,
 * and the sheets can be put in another order or ticked and deleted together. Upload sends the summary, then each sheet with its
 * photo, one after the other; each reply's Id becomes the local key, and the summary counts as
 * uploaded once every sheet has its server id. Extras: TestName, TestCode, testTypeCode,
 * ProductContentCode, testTotalMarks, isTestUploaded (uploaded sheets are only shown).
 */
public class AnswerUploadActivity extends AppCompatActivity implements View.OnClickListener, SelectionCallback, RequestListener, SubjectiveDeleteListener {

    static final int REQUEST_CAMERA = 4101;
    static final int REQUEST_GALLERY = 4102;

    private String testName, testCode, testTypeCode, productContentCode, totalMarks;
    private boolean isTestUploaded;
    private TextView backButton, cameraButton, galleryButton, rearrangeButton, deleteButton, uploadButton, noSheetText;
    private SubjectiveAnswerAdapter adapter;
    private ArrayList<AnswerSheet> sheets = new ArrayList<>();
    private ArrayList<AnswerSheet> pendingSheets = new ArrayList<>();
    private String uploadSummaryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_upload);
        Bundle extras = getIntent().getExtras();
        testName = extras.getString("TestName");
        testCode = extras.getString("TestCode");
        testTypeCode = extras.getString("testTypeCode");
        productContentCode = extras.getString("ProductContentCode");
        totalMarks = extras.getString("testTotalMarks");
        isTestUploaded = extras.getBoolean("isTestUploaded");

        backButton = (TextView) findViewById(R.id.backbutton);
        cameraButton = (TextView) findViewById(R.id.txtCamera);
        galleryButton = (TextView) findViewById(R.id.txtGallery);
        rearrangeButton = (TextView) findViewById(R.id.txtRearrange);
        deleteButton = (TextView) findViewById(R.id.txtDelete);
        uploadButton = (TextView) findViewById(R.id.txtUpload);
        noSheetText = (TextView) findViewById(R.id.txt_no_sheet);
        ((TextView) findViewById(R.id.title)).setText(testName);
        AppUtils.setIconText(this, backButton, "~", getResources().getColor(R.color.test_display_text_color), 0, -1);
        backButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        rearrangeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        if (isTestUploaded) {
            findViewById(R.id.upload_actions_container).setVisibility(View.GONE);
        }

        adapter = new SubjectiveAnswerAdapter(this, this);
        RecyclerView sheetList = (RecyclerView) findViewById(R.id.recyclerView_answersheets);
        sheetList.setLayoutManager(new GridLayoutManager(this, 3));
        sheetList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSheets();
    }

    private DataStore getStore() {
        return DatabaseController.getInstance(this).getSecureDatabase(AppUtils.getDatabaseName(this), false);
    }

    private void loadSheets() {
        sheets = getStore().getAnswerSheets(testTypeCode, testCode, AppUtils.getUserCode(this));
        adapter.setItems(sheets);
        adapter.notifyDataSetChanged();
        noSheetText.setVisibility(sheets.isEmpty() ? View.VISIBLE : View.GONE);
        rearrangeButton.setEnabled(sheets.size() > 1);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == cameraButton) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (camera.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(camera, REQUEST_CAMERA);
            } else {
                AppUtils.showToast(this, getString(R.string.msg_no_camera), 0, Gravity.CENTER);
            }
        } else if (v == galleryButton) {
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
            gallery.setType("image/*");
            startActivityForResult(gallery, REQUEST_GALLERY);
        } else if (v == rearrangeButton) {
            Intent grid = new Intent(this, AnswerUploadGridActivity.class);
            grid.putExtra("TestCode", testCode);
            grid.putExtra("testTypeCode", testTypeCode);
            grid.putExtra("ProductContentCode", productContentCode);
            startActivity(grid);
        } else if (v == deleteButton) {
            // One entry per sheet: its photo under extFiles/<userCode>/ and its row go when it is ticked.
            ArrayList<AnswerSheetEntry> entries = new ArrayList<>();
            for (AnswerSheet sheet : sheets) {
                AnswerSheetEntry entry = new AnswerSheetEntry();
                entry.setTestName(sheet.getAnswersheetImageName());
                entry.setFileName(sheet.getAnswersheetImageName());
                entry.setSize(Formatter.formatShortFileSize(this, new File(sheet.getAnswersheetImagePath()).length()));
                entry.setTestTypeCode(testTypeCode);
                entry.setAnswersheetList(new ArrayList<>(Collections.singletonList(sheet)));
                entries.add(entry);
            }
            SubjectiveDeleteDialog dialog = new SubjectiveDeleteDialog(this);
            dialog.setTestList(entries);
            dialog.setListener(this);
            dialog.show();
        } else if (v == uploadButton) {
            upload();
        }
    }

    private void upload() {
        CorrectionRecord summary = null;
        for (CorrectionRecord record : getStore().getItemsFor(AppUtils.getUserCode(this), productContentCode)) {
            if (testCode.equals(record.getTestCode())) {
                summary = record;
            }
        }
        if (sheets.isEmpty() || summary == null) {
            AppUtils.showToast(this, getString(R.string.alert_no_image), 0, Gravity.CENTER);
        } else if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(this, getString(R.string.al_no_internet_msg), 0, Gravity.CENTER);
        } else {
            AppUtils.showProgressDialog(getString(R.string.al_please_wait), this);
            ServiceController.getInstance(this).getService().syncItem(summary,
                    AppConstants.RequestType.USER_SEND_SUBJECTIVE_SUMMARY_DETAILS, this);
        }
    }

    /** Sends the next sheet not yet on the server, or marks the summary uploaded when none is left. */
    private void uploadNextSheet() {
        if (!pendingSheets.isEmpty()) {
            ServiceController.getInstance(this).getService().fetchItemTotal(pendingSheets.get(0),
                    AppConstants.RequestType.USER_SEND_SUBJECTIVE_ANSWERSHEET_DETAILS, this);
            return;
        }
        AppUtils.hideProgress();
        if (getStore().getFlag(uploadSummaryId, testTypeCode)) {
            getStore().markAsSynced("SubjectiveTestScoreSummaryDetails", "SubjPaperCorrectionSummaryId", uploadSummaryId, "IsSynced");
            isTestUploaded = true;
            findViewById(R.id.upload_actions_container).setVisibility(View.GONE);
            AppUtils.showToast(this, getString(R.string.answer_upload_done), 0, Gravity.CENTER);
        }
    }

    @Override
    public void onRequestStart(RequestInfo info) {
        String serverId = "";
        try {
            serverId = new JSONObject(info.getUrl()).optString("Id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (serverId.isEmpty()) {
            onRequestEnd(info);
            return;
        }
        if (info.getListener() == AppConstants.RequestType.USER_SEND_SUBJECTIVE_SUMMARY_DETAILS) {
            uploadSummaryId = new OfflineSyncParser().lookupValue(serverId, testCode, testTypeCode, this);
            pendingSheets = getStore().getTotalsFor(testTypeCode, uploadSummaryId);
        } else if (info.getListener() == AppConstants.RequestType.USER_SEND_SUBJECTIVE_ANSWERSHEET_DETAILS) {
            new OfflineSyncParser().updateValue(uploadSummaryId, pendingSheets.remove(0).getAnswersheetId(), serverId, testTypeCode, this);
        }
        uploadNextSheet();
    }

    @Override
    public void onRequestEnd(RequestInfo info) {
        AppUtils.hideProgress();
        AppUtils.showToast(this, info.getUrl() != null && !info.getUrl().isEmpty() ? info.getUrl() : getString(R.string.server_unknown_error), 0, Gravity.CENTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String userCode = AppUtils.getUserCode(this);
        String sheetId = AppUtils.generateId(userCode, "ACT-SUBJ-ID");
        File file = new File(getExternalFilesDir(null) + File.separator + userCode + File.separator + sheetId + ".jpeg");
        file.getParentFile().mkdirs();
        try {
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
                copy(data.getData(), file);
            } else {
                return;
            }
        } catch (IOException e) {
            AppUtils.showToast(this, getString(R.string.alert_no_image), 0, Gravity.CENTER);
            return;
        }
        addSheet(sheetId, file);
        loadSheets();
    }

    private void copy(Uri source, File target) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("No content at " + source);
        }
        FileUtils.copyInputStreamToFile(in, target);
    }

    /**
     * Saves the student's score summary for the test (kept when it already exists) and the new
     * sheet after the others.
     */
    private void addSheet(String sheetId, File file) {
        String userCode = AppUtils.getUserCode(this);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        DataStore store = getStore();

        CorrectionRecord summary = new CorrectionRecord();
        summary.setTestCode(testCode);
        summary.setTestTypeCode(testTypeCode);
        summary.setStudentUserCode(userCode);
        summary.setProductCode(AppUtils.getProductCode(this));
        summary.setProductContentCode(productContentCode);
        summary.setTotalPaperMark(totalMarks);
        summary.setSubmissionDate(now);
        summary.setCreatedOn(now);
        summary.setCreatedBy(userCode);
        summary.setModifiedOn(now);
        summary.setModifiedBy(userCode);
        String summaryId = store.getItemKey(summary);

        AnswerSheet sheet = new AnswerSheet();
        sheet.setAnswersheetId(sheetId);
        sheet.setSubjPaperCorrectionSummaryId(summaryId);
        sheet.setAnswersheetImagePath(file.getAbsolutePath());
        sheet.setAnswersheetImageName(file.getName());
        sheet.setSheetSequenceNo(sheets.size() + 1);
        sheet.setSheetSequenceName(sheets.size() + 1);
        sheet.setTestCode(testCode);
        sheet.setTestTypeCode(testTypeCode);
        sheet.setCreatedOn(now);
        sheet.setCreatedBy(userCode);
        sheet.setModifiedOn(now);
        sheet.setModifiedBy(userCode);
        store.updateAnswerSheet(sheet);
    }

    @Override
    public void onDeleteDone() {
        loadSheets();
    }

    @Override
    public void onValueChanged(String sequenceNo, String name) {
        if (!isTestUploaded && sheets.size() > 1) {
            onClick(rearrangeButton);
        }
    }

    @Override
    public void onItemChanged(int position, AnswerSheet answerSheet) {
        Intent view = new Intent(this, SubjectiveAnswerViewActivity.class);
        view.putExtra("TestName", testName);
        view.putExtra("TestCode", testCode);
        view.putExtra("testTypeCode", testTypeCode);
        view.putExtra("position", position);
        view.putExtra("showAnnotation", isTestUploaded);
        startActivity(view);
    }
}
