/*
 * A screen that pages through the current user's answer-sheet images for one test, loaded from the
 * database by test type, test code and user code. When showAnnotation is set, it shows the marks
 * and annotations and hides the edit buttons; otherwise the user can delete, rotate or crop the
 * current page. Rotate and crop open UCrop on the current image, and onActivityResult deletes the
 * old file, points the sheet at the new file, saves it and rebuilds the pager. Delete opens a
 * confirmation dialog with this activity as its callback. onAdded then marks the sheet deleted,
 * drops it from the list, and either rebuilds the pager or shows an empty message.
 */
package com.quanenia.draberen.learning.subjectiveanswer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.data.db.DatabaseController;
import com.quanenia.model.AnswerSheet;
import com.quanenia.draberen.R;
import com.quanenia.draberen.circularslider.CirclePageIndicator;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lorritra.listener.AddRemoveCallback;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

public class SubjectiveAnswerViewActivity extends AppCompatActivity implements View.OnClickListener, AddRemoveCallback {

    private TextView mTvMarksObtained;
    private TextView mTvBackButton;
    private TextView mTvTitle;
    TextView rotateButton;
    TextView deleteButton;
    TextView cropButton;
    TeacherAnnotationPager pager;
    CirclePageIndicator indicator;
    AnswerSlideAdapter adapter;
    /**
     * Read from the intent in setupViews and passed to every adapter this activity creates.
     */
    boolean showAnnotation = false;
    /**
     * Each adapter gets this same list object, so removals and path changes made here appear once
     * the pager's adapter is replaced.
     */
    private ArrayList<AnswerSheet> arrSubAns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjective_answer_view);
        setupViews();
        setClickListeners();
        setIconGlyphs();
    }

    private void setupViews() {
        // getExtras must be non-null. If position is missing it becomes 0, and if showAnnotation
        // is missing it becomes false. TestName and Marks are optional.
        Bundle bundle = getIntent().getExtras();
        String testcode = bundle.getString("TestCode");
        String testtypecode = bundle.getString("testTypeCode");
        int position = bundle.getInt("position");
        showAnnotation = bundle.getBoolean("showAnnotation");
        final String dbPath = AppUtils.getDatabaseName(this);
        arrSubAns = DatabaseController.getInstance(this).getSecureDatabase(dbPath, false).getAnswerSheets(testtypecode, testcode, AppUtils.getUserCode(this));


        adapter = new AnswerSlideAdapter(this, arrSubAns, showAnnotation);
        pager = (TeacherAnnotationPager) findViewById(R.id.viewpager);
        pager.setAdapter(adapter);
        // Set after the adapter so the pager can move to the requested page. ViewPager clamps a
        // position that is out of range.
        pager.setCurrentItem(position);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setRadius(7.5f);
        indicator.setFillColor(ContextCompat.getColor(this, R.color.feature_indicator_selected));
        indicator.setPageColor(ContextCompat.getColor(this, R.color.feature_indicator_unselected));
        indicator.setViewPager(pager);

        mTvBackButton = (TextView) findViewById(R.id.backbutton);
        mTvTitle = (TextView) findViewById(R.id.title);
        mTvMarksObtained = (TextView) findViewById(R.id.marksobtained);
        rotateButton = (TextView) findViewById(R.id.rotatebutton);
        deleteButton = (TextView) findViewById(R.id.deletebutton);
        cropButton = (TextView) findViewById(R.id.cropbutton);

        if (!TextUtils.isEmpty(bundle.getString("TestName"))) {
            mTvTitle.setText(bundle.getString("TestName"));
        }
        if (!TextUtils.isEmpty(bundle.getString("Marks"))) {
            // Marks are shown as passed in, for example "Marks Obtained: 18".
            mTvMarksObtained.setText("Marks Obtained: " + bundle.getString("Marks"));
        } else {
            mTvMarksObtained.setText("");
        }

        if (showAnnotation) {
            mTvMarksObtained.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            cropButton.setVisibility(View.GONE);
        } else {
            mTvMarksObtained.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            cropButton.setVisibility(View.VISIBLE);
        }
    }

    private void setClickListeners() {
        mTvBackButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void setIconGlyphs() {
        AppUtils.setIconText(this, mTvBackButton, "<", Color.BLACK, 0, -1);
        AppUtils.setIconText(this, cropButton, "Ƈ", Color.BLACK, 0, -1);
        AppUtils.setIconText(this, rotateButton, "Ƅ", Color.BLACK, 0, -1);
        AppUtils.setIconText(this, deleteButton, "Ù", Color.BLACK, 0, -1);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields found in setupViews.
        if (v == mTvBackButton) {
            finish();
        } else if (v == deleteButton) {
            // With no sheets there is no current page to act on, so a toast is shown instead.
            if (arrSubAns.size() > 0)
                AppUtils.showConfirmDialog(deleteButton, this, getResources().getString(R.string.delete_answercopy_title),
                        getResources().getString(R.string.delete_answercopy_msg), this);
            else
                AppUtils.showToast(this, getResources().getString(R.string.alert_no_image),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
        } else if (v == rotateButton) {
            if (arrSubAns.size() > 0) {
                // The pager's current index points straight into arrSubAns, which works because
                // the adapter is built from this list.
                int pagerposition = pager.getCurrentItem();
                AnswerSheet ansObj = arrSubAns.get(pagerposition);
                final Uri srcUri = Uri.fromFile(new File(ansObj.getAnswersheetImagePath()));
                // false selects rotate mode in openImageEditor.
                openImageEditor(srcUri, false);
            } else
                AppUtils.showToast(this, getResources().getString(R.string.alert_no_image),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
        } else if (v == cropButton) {
            if (arrSubAns.size() > 0) {
                int pagerposition = pager.getCurrentItem();
                AnswerSheet ansObj = arrSubAns.get(pagerposition);
                final Uri srcUri = Uri.fromFile(new File(ansObj.getAnswersheetImagePath()));
                openImageEditor(srcUri, true);
            } else
                AppUtils.showToast(this, getResources().getString(R.string.alert_no_image),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * UCrop writes the edited image to a new file under the app's external files folder, in a
     * subfolder named by the user code, and leaves the source file in place.
     */
    private void openImageEditor(Uri srcUri, boolean forCropping) {
        final Uri destUri = Uri.fromFile(new File
                (getExternalFilesDir(null) + File.separator + AppUtils.getUserCode(this)
                        + File.separator + createImageFileName()));

        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.WEBP);
        options.setCompressionQuality(100);

        if (forCropping) {
            options.setShowCropFrame(false);
            options.setShowCropGrid(true);
            options.setToolbarTitle("Crop Photo");
        } else {
            options.setShowCropFrame(true);
            options.setShowCropGrid(false);
            options.setHideBottomControls(true);
            options.setToolbarTitle("Rotate Photo");
            options.useSourceImageAspectRatio();
        }


        // The result is limited to at most 612 by 816 pixels. start launches UCrop for a result,
        // which comes back to onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(srcUri, destUri)
                .withOptions(options)
                .withMaxResultSize(612, 816)
                .start(this);
    }

    /**
     * The name depends on the id that AppUtils.generateId returns for the user code and a fixed
     * key.
     */
    private String createImageFileName() {
        String latestArtId = AppUtils.generateId(AppUtils.getUserCode(this), "ACT-SUBJ-ID");
        String fileName = latestArtId + ".jpeg";
        return fileName;
    }

    @Override
    public void onAdded(Object artifictObject) {
        // Acts on whichever page is current when the callback runs.
        int pagerposition = pager.getCurrentItem();
        AnswerSheet ansObj = arrSubAns.get(pagerposition);
        if (ansObj != null) {
            // The delete is soft: the row is updated with isDeleted set to 1 and new modification
            // details, not removed.
            ansObj.setIsDeleted(1);
            // The yyyy-MM-dd HH:mm pattern gives minute precision in the default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date();

            String createdDate = formatter.format(date);
            ansObj.setModifiedOn(createdDate);
            ansObj.setModifiedBy(AppUtils.getUserCode(this));

            final String dbPath = AppUtils.getDatabaseName(this);
            DatabaseController.getInstance(this).getSecureDatabase(dbPath, false).
                    updateAnswerSheet(ansObj);

            // The list entry is removed only after the update, while pagerposition still points at
            // the saved sheet. The preference flag records that the sheet set changed.
            arrSubAns.remove(pagerposition);
            SharedPrefs.putBoolean2("pref_key_answer_sheet_reaaranged", true, this);

            // A new adapter is set instead of notifying the old one, so every page is rebuilt from
            // the shorter list. When no sheets are left, the pager and indicator are hidden so the
            // empty message shows.
            if (arrSubAns.size() > 0) {
                adapter = new AnswerSlideAdapter(this, arrSubAns, showAnnotation);
                pager.setAdapter(adapter);
            } else {
                pager.setVisibility(View.GONE);
                indicator.setVisibility(View.GONE);
                findViewById(R.id.tv_no_image).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful UCrop results are handled, so a cancelled edit leaves the image and
        // record unchanged.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            applyCropResult(data);
        }
    }

    private void applyCropResult(Intent data) {
        // getOutput reads the destination Uri that UCrop put in the result intent.
        final Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null) {
            // The edited sheet is found by the pager's current page, so that page must still be
            // the one that was opened for editing.
            int pagerposition = pager.getCurrentItem();

            // The old image is deleted before the sheet points to the new one, so the edited file
            // becomes the only copy.
            File f = new File(arrSubAns.get(pagerposition).getAnswersheetImagePath());
            if (f.exists()) {
                f.delete();
            }

            File cropFile = new File(resultUri.getPath());

            // The output file's absolute path replaces the old path in memory first and then in
            // the database.
            arrSubAns.get(pagerposition).setAnswersheetImagePath(cropFile.getAbsolutePath());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date();

            String createdDate = formatter.format(date);
            arrSubAns.get(pagerposition).setModifiedOn(createdDate);
            arrSubAns.get(pagerposition).setModifiedBy(AppUtils.getUserCode(this));
            final String dbPath = AppUtils.getDatabaseName(this);
            DatabaseController.getInstance(this).getSecureDatabase(dbPath, false).updateAnswerSheet(arrSubAns.get(pagerposition));


            adapter = new AnswerSlideAdapter(SubjectiveAnswerViewActivity.this, arrSubAns, showAnnotation);
            // setAdapter sends the pager back to the first page, so the edited page is selected
            // again afterwards.
            pager.setAdapter(adapter);
            pager.setCurrentItem(pagerposition);
            SharedPrefs.putBoolean2("pref_key_answer_sheet_reaaranged", true, this);
        }
    }

    @Override
    public void onRemoved(Object artifictObject) {

    }
}
