/*
 * Fills a RecyclerView with ContentItem tiles of two kinds from one layout. Items whose assessment
 * flag is "1" or "true" show test figures, a lock glyph and a solution strip; all other items show
 * an AV tile with a thumbnail. For assessment tiles, the bind decides which areas are enabled or
 * dimmed from the subscription type, a per-user unlock flag in SharedPrefs, full access, the
 * solution and content status, and the attempt count. Clicks pass the item to
 * FlagCallback.onFlagResult: true for the top area, false for the solution strip and the AV tile.
 * setTests must be called before the RecyclerView asks for the item count.
 */
package com.quanenia.draberen.learning.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.model.ContentItem;
import com.quanenia.draberen.AppResources.ResColor;
import com.quanenia.draberen.AppResources.ResDimen;
import com.quanenia.draberen.AppResources.ResId;
import com.quanenia.draberen.AppResources.ResLayout;
import com.quanenia.draberen.AppResources.ResString;
import com.quanenia.draberen.listeners.FlagCallback;

import java.io.File;
import java.util.ArrayList;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.HoloCircularProgressBar;
import lorritra.lorritra.SharedPrefs;

public class TestListAdapter extends RecyclerView.Adapter
{
    /**
     * Held by reference, not copied. Binds and click handlers read it through tests.get(position),
     * so a changed list shows up the next time a row is bound or clicked.
     */
    ArrayList<ContentItem> tests;
    Context context;
    FlagCallback listener;
    /**
     * Written by setItemHeight when an assessment tile is bound on a phone or tablet. It holds the
     * test_list_Height dimension in pixels.
     */
    int itemHeight=0;
    public TestListAdapter(Context context, FlagCallback listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the list without calling any notify method, so visible rows change only when the
     * RecyclerView rebinds them.
     */
    public void setTests(ArrayList<ContentItem> tests)
    {
        this.tests = tests;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type; viewType is passed on but not used to pick a layout.
        return createTestViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // The cast holds because onCreateViewHolder only ever returns TestViewHolder instances.
        bindTestItem((TestViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Throws if setTests has not been called yet, since tests is still null.
        return tests.size();
    }

    /**
     * One holder serves both tile kinds, because the inflated layout contains the test-data block
     * and the AV block. bindTestItem shows one block and hides the other.
     */
    public static class TestViewHolder extends RecyclerView.ViewHolder
    {
        TextView titleText,volumeText, playText, questionsValue, marksValue, attemptValue, questionsLabel, marksLabel,attemptLabel,
                lockText, solutionIcon, solutionText,durationText,testTypeText,avPlayText,avTitleText,avDurationText,noTileText;
        RelativeLayout topLayout,mainContainer,avLectureLayout,avContainer;
        LinearLayout solutionLayout,testDataLayout;
        HoloCircularProgressBar progressBar;
        ImageView avImage;
        /**
         * Looks up every view once at creation, so binds don't search the view tree again.
         */
        public TestViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(ResId.txtTitle);
            volumeText = (TextView) view.findViewById(ResId.txtVolume);
            playText = (TextView) view.findViewById(ResId.txtPlay);
            questionsValue = (TextView) view.findViewById(ResId.txtQuestionsValue);
            marksValue = (TextView) view.findViewById(ResId.txtMarksValue);
            attemptValue = (TextView) view.findViewById(ResId.txtAttemptValue);
            questionsLabel = (TextView) view.findViewById(ResId.txtQuestions);
            marksLabel = (TextView) view.findViewById(ResId.txtMarks);
            attemptLabel = (TextView) view.findViewById(ResId.txtAttempt);
            lockText = (TextView) view.findViewById(ResId.txtLock);
            solutionIcon = (TextView) view.findViewById(ResId.txtSolutionIcon);
            solutionText = (TextView) view.findViewById(ResId.txtSolution);
            durationText = (TextView) view.findViewById(ResId.txtDuration);
            mainContainer=(RelativeLayout)view.findViewById(ResId.mainContainer);
            solutionLayout = (LinearLayout) view.findViewById(ResId.lnrSolution);
            topLayout = (RelativeLayout) view.findViewById(ResId.rltTop);
            progressBar = (HoloCircularProgressBar) view.findViewById(ResId.progress_tests);
            testTypeText = (TextView) view.findViewById(ResId.txtTestType);
            testDataLayout = (LinearLayout) view.findViewById(ResId.test_data);

            avLectureLayout = (RelativeLayout) view.findViewById(ResId.avLecture);
            avPlayText = (TextView) view.findViewById(ResId.txtPlay_av);
            avTitleText = (TextView) view.findViewById(ResId.avtxtTitle);
            avDurationText = (TextView) view.findViewById(ResId.avtxtduration);
            avContainer = (RelativeLayout) view.findViewById(ResId.avRlContainer);
            avImage=(ImageView)view.findViewById(ResId.avImageView);
            noTileText=(TextView) view.findViewById(ResId.txtNoTile);

        }

        /**
         * The getters are private, but the outer adapter can still call them because the holder is
         * a nested class.
         */
        private TextView getTitleText() {
            return titleText;
        }

        private TextView getVolumeText() {
            return volumeText;
        }

        private TextView getPlayText() {
            return playText;
        }

        private TextView getQuestionsValue() {
            return questionsValue;
        }

        private TextView getMarksValue() {
            return marksValue;
        }

        private TextView getAttemptValue()
        {
            return attemptValue;
        }
        private TextView getQuestionsLabel() {
            return questionsLabel;
        }

        private TextView getMarksLabel() {
            return marksLabel;
        }
        private TextView getAttemptLabel() {
            return attemptLabel;
        }
        private TextView getSolutionIcon() {
            return solutionIcon;
        }

        private TextView getSolutionText() {
            return solutionText;
        }

        private TextView getLockText() {
            return lockText;
        }

        private RelativeLayout getTopLayout() {
            return topLayout;
        }

        private RelativeLayout getMainContainer()
        {
            return mainContainer;
        }
        private LinearLayout getSolutionLayout() {
            return solutionLayout;
        }
        public TextView getDurationText()
        {
            return durationText;
        }
        public TextView getTestTypeText()
        {
            return testTypeText;
        }
    }

    public TestViewHolder createTestViewHolder(ViewGroup parent, int viewType)
    {
        // The parent is passed so the row gets its layout params. attachToRoot is false because
        // the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(ResLayout.list_item_test_list, parent, false);
        return new TestViewHolder(view);
    }

    /**
     * Builds the tile for one position. The branch taken and all the enable, alpha and glyph
     * choices are redone on every bind, so a recycled holder never keeps another item's look.
     */
    public void bindTestItem(final TestViewHolder holder, final int position)
    {
        // The match ignores case, so "1", "true" and "TRUE" give an assessment tile. Any other
        // value, such as "0", gives the AV tile.
        if(tests.get(position).getIsAssessment().equalsIgnoreCase("1") || tests.get(position).getIsAssessment().equalsIgnoreCase("True"))
        {
            // Both blocks are set each time because this holder may last have shown the other kind
            // of tile.
            holder.testDataLayout.setVisibility(View.VISIBLE);
            holder.avLectureLayout.setVisibility(View.GONE);
            // The play, solution and lock glyphs are set through AppUtils.setIconText with colours
            // from the tile resources. The lock glyph set here may be replaced further down.
            AppUtils.setIconText(context, holder.getPlayText(), ">", context.getResources().getColor(ResColor.test_tile_top_text_color), 0, -1);
            AppUtils.setIconText(context, holder.getSolutionIcon(), "Š", context.getResources().getColor(ResColor.test_tile_bottom_text_color), 0, -1);
            AppUtils.setIconText(context, holder.getLockText(), "l", context.getResources().getColor(ResColor.test_tile_top_text_color), 0, -1);

            AppUtils.applyFont(context, holder.getTitleText(), context.getString(ResString.opensans_regular_2));
            AppUtils.applyFont(context, holder.getVolumeText(), context.getString(ResString.opensans_regular_2));
            AppUtils.applyFont(context, holder.getQuestionsValue(), context.getString(ResString.opensans_regular_2));
            AppUtils.applyFont(context, holder.getMarksValue(), context.getString(ResString.opensans_regular_2));
            AppUtils.applyFont(context, holder.getAttemptValue(), context.getString(ResString.opensans_regular_2));
            AppUtils.applyFont(context, holder.getQuestionsLabel(), context.getString(ResString.opensans_regular_2));
            AppUtils.applyFont(context, holder.getMarksLabel(), context.getString(ResString.opensans_regular_2));
            AppUtils.applyFont(context, holder.getAttemptLabel(), context.getString(ResString.opensans_regular_2));
            AppUtils.applyFont(context, holder.getSolutionText(), context.getString(ResString.opensans_regular_2));
            AppUtils.applyFont(context, holder.getDurationText(), context.getString(ResString.opensans_regular_2));

            // The top block gets the 4s in the first half of the radius array and the solution
            // strip gets them in the second half. The strip also passes gray as its last colour,
            // where the top block repeats its fill colour.
            holder.getTopLayout().setBackground(AppUtils.getRoundedDrawable(context.getResources().getColor(ResColor.test_list_back_top),
                    new float[]{4, 4, 4, 4, 0, 0, 0, 0}, 1, context.getResources().getColor(ResColor.test_list_back_top)));

            holder.getSolutionLayout().setBackground(AppUtils.getRoundedDrawable(context.getResources().getColor(ResColor.test_list_back_bottom),
                    new float[]{0, 0, 0, 0, 4, 4, 4, 4}, 1, context.getResources().getColor(ResColor.gray)));

            // The lock text is shown on every assessment tile, placeholders included.
            holder.getLockText().setVisibility(View.VISIBLE);
            // "NotAvailable" marks a placeholder tile. It shows noTileText, dims the data block to
            // 0.4, and disables the top block and the solution strip.
            if (tests.get(position).getProductContentCode().equals("NotAvailable"))
            {
                holder.noTileText.setVisibility(View.VISIBLE);
                holder.testDataLayout.setEnabled(false);
                holder.testDataLayout.setAlpha(0.4f);
                holder.getTopLayout().setEnabled(false);
                holder.getSolutionLayout().setEnabled(false);
            }
            else
            {   holder.testDataLayout.setEnabled(true);
                holder.testDataLayout.setAlpha(1f);
                holder.noTileText.setVisibility(View.GONE);
                holder.titleText.setText(tests.get(position).getProductContentDisplayName());
                // Builds label, value and unit. For example, "Duration", "30" and "min" give
                // "Duration: 30 min".
                holder.getDurationText().setText(tests.get(position).getDimension3() + ": " + tests.get(position).getDimension3Value()+" "+tests.get(position).getDimension3Unit());
                holder.getTestTypeText().setText(tests.get(position).getTestCategoryName());
                holder.getQuestionsValue().setText(tests.get(position).getDimension2Value());
                // Empty marks show "0". Marks with a dot are rounded to two places, so "12.5"
                // becomes "12.50". Whole numbers like "40" stay as they are. String.format uses
                // the default locale, so the decimal separator may be a comma. A dotted value that
                // isn't a number makes Float.parseFloat throw.
                String marks = tests.get(position).getTotalMarks();
                if (TextUtils.isEmpty(marks))
                {
                    marks = "0";
                }
                else if (marks.contains("."))
                {
                    marks = String.format("%.2f", Float.parseFloat(marks));
                }
                holder.getMarksValue().setText(marks);
                // An empty attempt count shows as "0".
                holder.getAttemptValue().setText((TextUtils.isEmpty(tests.get(position).getTestAttemptCount()) ? "0" : tests.get(position).getTestAttemptCount()));

                // On the PRIMIUM subscription, the top block and the solution strip are enabled
                // but drawn at 0.4 alpha, and the lock glyph is "l". The strip reports a click
                // with false.
                if (AppUtils.getSubscriptionType(context).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUM.toString()))
                {
                    AppUtils.setIconText(context, holder.getLockText(), "l", context.getResources().getColor(ResColor.test_tile_top_text_color), 0, -1);

                    holder.getTopLayout().setEnabled(true);
                    holder.getTopLayout().setAlpha(0.4f);

                    holder.getSolutionLayout().setEnabled(true);
                    holder.getSolutionLayout().setAlpha(0.4f);

                    holder.getSolutionLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onFlagResult(tests.get(position), false);
                        }
                    });

                }
                else
                {
                    // The per-user, per-product key looks like "42_7_unlock_content" for user "42"
                    // and product "7". Either that flag or hasFullAccess opens the solution strip.
                    if (Boolean.valueOf(SharedPrefs.getBoolean2(String.format("%1$s_%2$s_unlock_content", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), false, context))
                            || AppUtils.hasFullAccess(context)) {
                        // With the unlock flag or full access, the strip is enabled at full
                        // opacity and the lock glyph becomes "u". This branch does not change the
                        // top block's enabled state or alpha.
                        holder.getSolutionLayout().setEnabled(true);
                        holder.getSolutionLayout().setAlpha(1f);
                        AppUtils.setIconText(context, holder.getLockText(), "u", context.getResources().getColor(ResColor.test_tile_top_text_color), 0, -1);
                        holder.getSolutionLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onFlagResult(tests.get(position), false);
                            }
                        });
                    }
                    else
                    {
                        // A solution status of "R", in any case, opens the strip whatever the
                        // attempt count.
                        if (tests.get(position).getSolutionStatus() != null && tests.get(position).getSolutionStatus().equalsIgnoreCase("R")) {
                            holder.getSolutionLayout().setEnabled(true);
                            holder.getSolutionLayout().setAlpha(1f);
                            holder.getSolutionLayout().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    listener.onFlagResult(tests.get(position), false);
                                }
                            });
                        }
                        else
                        {

                            // With no attempts, the strip is disabled and dimmed. With attempts
                            // and a status other than "L", it opens. With attempts and a null or
                            // "L" status, neither branch runs, and the strip keeps the state and
                            // listener it already had.
                            if (TextUtils.isEmpty(tests.get(position).getTestAttemptCount())) {
                                holder.getSolutionLayout().setEnabled(false);
                                holder.getSolutionLayout().setAlpha(0.4f);
                            }

                           else if (tests.get(position).getSolutionStatus() != null && !tests.get(position).getSolutionStatus().equalsIgnoreCase("L"))
                            {
                                holder.getSolutionLayout().setEnabled(true);
                                holder.getSolutionLayout().setAlpha(1f);
                                holder.getSolutionLayout().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onFlagResult(tests.get(position), false);
                                    }
                                });
                            }
                        }

                        // A content status of "R" unlocks the top block. Otherwise the attempt
                        // count decides: none means "l", disabled and 0.4 alpha; any attempts mean
                        // "u" and enabled. So status "L" with attempt count "2" still unlocks.
                        if (tests.get(position).getContentStatus() != null && tests.get(position).getContentStatus().equalsIgnoreCase("R")) {
                            AppUtils.setIconText(context, holder.getLockText(), "u", context.getResources().getColor(ResColor.test_tile_top_text_color), 0, -1);
                            holder.getTopLayout().setEnabled(true);
                            holder.getTopLayout().setAlpha(1f);
                        } else {

                            if (TextUtils.isEmpty(tests.get(position).getTestAttemptCount())) {
                                AppUtils.setIconText(context, holder.getLockText(), "l", context.getResources().getColor(ResColor.test_tile_top_text_color), 0, -1);
                                holder.getTopLayout().setEnabled(false);
                                holder.getTopLayout().setAlpha(0.4f);
                            }

                            else
                            {
                                AppUtils.setIconText(context, holder.getLockText(), "u", context.getResources().getColor(ResColor.test_tile_top_text_color), 0, -1);
                                holder.getTopLayout().setEnabled(true);
                                holder.getTopLayout().setAlpha(1f);

                            }
                        }
                    }
                }
            }

            // Neither phone nor tablet means a fixed-width tile from test_list_width. The raw
            // integers passed to setMargins are pixels.
            if (!AppUtils.isPhone(context) && !AppUtils.isTablet(context))
            {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        (int) context.getResources().getDimension(ResDimen.test_list_width),
                        (int) context.getResources().getDimension(ResDimen.test_list_Height));
                layoutParams.setMargins(0, 30, 40, 0);
                holder.getMainContainer().setLayoutParams(layoutParams);

                //Set size for NoTileItemText
                RelativeLayout.LayoutParams layoutParams1=new RelativeLayout.LayoutParams(
                        holder.testDataLayout.getLayoutParams().width,
                        holder.testDataLayout.getLayoutParams().height);
                holder.noTileText.setLayoutParams(layoutParams1);
            }
            else
            {
                // On phones and tablets the tile fills the width and takes its height from
                // test_list_Height.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) context.getResources().getDimension(ResDimen.test_list_Height));

                layoutParams.setMargins(20, 00, 20, 10);
                holder.getMainContainer().setLayoutParams(layoutParams);

                // noTileText gets the same LayoutParams instance as the main container, margins
                // included.
                holder.noTileText.setLayoutParams(layoutParams);


                // Stores the tile height, converted to int pixels.
                setItemHeight((int) context.getResources().getDimension(ResDimen.test_list_Height));

            }
        }
        else {

            // An AV tile hides the test-data block and shows the lecture block. The lock and
            // solution views are not touched in this branch.
            holder.testDataLayout.setVisibility(View.GONE);
            holder.avLectureLayout.setVisibility(View.VISIBLE);

            AppUtils.setIconText(context, holder.avPlayText, ">", -1, 0, -1);
            AppUtils.applyFont(context, holder.avTitleText, context.getString(ResString.opensans_regular_2));
            AppUtils.applyFont(context, holder.avDurationText, context.getString(ResString.opensans_regular_2));


            // Off phone and tablet, the AV block gets its own params sized by test_av_list_Height.
            // On phone and tablet only the main container is resized, and the AV block keeps its
            // layout params.
            if (!AppUtils.isPhone(context) && !AppUtils.isTablet(context))
            {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        (int) context.getResources().getDimension(ResDimen.test_list_width),
                        (int) context.getResources().getDimension(ResDimen.test_list_Height));
                layoutParams.setMargins(0, 30, 20, 0);
                holder.getMainContainer().setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParamsav = new RelativeLayout.LayoutParams(
                        (int) context.getResources().getDimension(ResDimen.test_list_width),
                        (int) context.getResources().getDimension(ResDimen.test_av_list_Height));
                layoutParamsav.setMargins(0,0,20,0);
                holder.avLectureLayout.setLayoutParams(layoutParamsav);

            }
            else
            {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) context.getResources().getDimension(ResDimen.test_av_list_Height));
                layoutParams.setMargins(20, 10, 20, 10);
                holder.getMainContainer().setLayoutParams(layoutParams);
            }

            // sets bitmap in imageView
            if (tests.get(position).getProductContentCode().equals("NotAvailable"))
            {
                holder.noTileText.setVisibility(View.VISIBLE);
                holder.avTitleText.setText("");
                holder.avDurationText.setText("");
                // Placeholder AV tiles are dimmed to 0.3, while test placeholders use 0.4. Their
                // texts and thumbnail are cleared so recycled values do not show.
                holder.avLectureLayout.setAlpha(0.3f);
                holder.avLectureLayout.setEnabled(false);
                holder.avImage.setBackground(null);
            }
            else
            {
                // Opacity and enabled state are restored in case the holder was last a dimmed
                // placeholder.
                holder.noTileText.setVisibility(View.GONE);
                holder.avLectureLayout.setAlpha(1f);
                holder.avLectureLayout.setEnabled(true);

                // thumbnail is the video's path with a .jpg extension
                String thumbPathRemoveExt = tests.get(position).getProductContentFileUrl().replaceAll("\\.mp4", "\\.jpg");
                // Every ".mp4" in the path is replaced, not only a trailing one. The result goes
                // under the stored location folder and then the product code. For example,
                // location "/data/x", product "7" and file "v/a.mp4" give "/data/x/7/v/a.jpg".
                String thumbPath = SharedPrefs.getString2("pref_key_sdcard_location", "", context) + File.separator + AppUtils.getProductCode(context) + File.separator + thumbPathRemoveExt;

                // The background is only set when the thumbnail file exists; otherwise the
                // image view's background is cleared.
                if (new File(thumbPath).exists())
                {
                    Resources res = context.getResources();
                    // Decodes the whole file on the calling thread at every bind. decodeFile
                    // returns null when the file can't be decoded.
                    Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
                    BitmapDrawable drawableResource = new BitmapDrawable(res, bitmap);
                    holder.avImage.setBackground(drawableResource);
                }
                else
                {
                    holder.avImage.setBackground(null);
                }

                holder.avTitleText.setText(tests.get(position).getProductContentDisplayName());

                // Unlike assessment tiles, the AV duration leaves out the dimension label, for
                // example "30 min". The log line writes the full labelled form.
                holder.avDurationText.setText(tests.get(position).getDimension3Value() + " " + tests.get(position).getDimension3Unit());
                Log.i("Duration Value = ", tests.get(position).getDimension3()+ ": " +tests.get(position).getDimension3Value()+" " + tests.get(position).getDimension3Unit());

            }

        }
        // The top-block listener is set for both tile kinds and reports true. Each handler
        // captures the position passed to this bind.
        holder.getTopLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFlagResult(tests.get(position), true);
            }
        });

        // The AV listener is set on every bind, assessment tiles included, and reports false.
        holder.avLectureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFlagResult(tests.get(position),false);
            }
        });

    }

    /**
     * Only stores the value; nothing is laid out again here.
     */
    public void setItemHeight(int height)
    {
    this.itemHeight=height;
    }
}
