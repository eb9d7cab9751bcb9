/*
 * Feeds an expandable list in which each group is a Chapter with AV and test progress bars, and
 * each child is one of that chapter's ModuleTestSummary entries, showing its marks, AV lecture
 * views, dates and an optional solution link. The caller supplies chapters through setGroups and
 * may attach sections per chapter with setChildren, both working on the caller's own list. Every
 * getGroupView call records its group and expanded state through setAnimationTarget, and
 * getChildView then fades that group's children in or out. Tapping a child's solution link hands
 * its test code and display module name to the PairCallback.
 */
package com.quanenia.draberen.learning.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.api.PairCallback;
import com.quanenia.model.Chapter;
import com.quanenia.model.ModuleTestSummary;
import com.quanenia.draberen.AppResources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;

/**
 * This Adapter is used to display AV,Test Progress and
 *  AV,Test Details of a user for the Application.
 */

public class PerformanceExpandableAdapter extends BaseExpandableListAdapter {
    String sourceName;
    private Context mContext;
    private ArrayList<Chapter> mMainList;
    /**
     * Direction of the child animation for animatedPosition: true fades children in (group was
     * expanded), false fades them out; always written together with animatedPosition in
     * setAnimationTarget.
     */
    boolean fadeIn = false;
    /**
     * Group whose children animate when bound; -1 matches no group until the first group view is
     * bound, after which each getGroupView overwrites it, so it holds the most recently bound
     * group.
     */
    int animatedPosition = -1;
    /**
     * One-shot flag: the first group view bound after construction rotates its indicator, then the
     * flag is cleared so no later bind repeats it.
     */
    boolean animateFirstGroup;
    /**
     * Receives the test code and display module name when a child's solution link is tapped and a
     * test code is present.
     */
    PairCallback listener;

    /**
     * No list is set here; until setGroups runs, getGroupCount reports 0, so the list requests no
     * group or child views.
     */
    public PerformanceExpandableAdapter(Context context, String sourceName, boolean animateFirstGroup, PairCallback listener) {
        mContext = context;
        this.sourceName = sourceName;
        this.listener = listener;
        this.animateFirstGroup = animateFirstGroup;

    }

    /**
     * Keeps the given list itself, so later changes to it show on the next refresh; this method
     * does not notify observers, so the caller must trigger the redraw.
     */
    public void setGroups(ArrayList<Chapter> mainList) {
        this.mMainList = mainList;
    }

    /**
     * Replaces the sections of the chapter at groupPosition inside the list passed to setGroups,
     * so setGroups must have run and the position must exist.
     */
    public void setChildren(int groupPosition, ArrayList<ModuleTestSummary> childList) {
        mMainList.get(groupPosition).setSections(childList);

    }

    @Override
    public int getGroupCount() {
        // Null and empty lists both count as zero groups, which keeps the other group accessors
        // from being called on a null list.
        if (mMainList != null && mMainList.size() != 0) {
            return mMainList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mMainList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes sections directly; the list only asks for positions below getChildrenCount,
        // which is 0 when sections are null.
        return mMainList.get(groupPosition).getSections().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves; child ids below are positions within their own group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Uses the holder pattern: fonts, the "+" indicator, the "C" badge and text sizes are set once
     * at inflation, while title, border and progress values are rebound on every call because
     * recycled views carry another group's data.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder holder;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(AppResources.ResLayout.performance_activity_group_item, null);
            holder = new GroupViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(AppResources.ResId.txtTitle);
            holder.groupIndicator = (TextView) convertView.findViewById(AppResources.ResId.groupIndicator);
            holder.mainContainer = (RelativeLayout) convertView.findViewById(AppResources.ResId.mainContainer);
            holder.groupBottomSpace = (convertView).findViewById(AppResources.ResId.GroupBottomSpace);

            AppUtils.setIconText(mContext, holder.groupIndicator, "+",
                    mContext.getResources().getColor(AppResources.ResColor.mlanding_card_title), 0, -1);

            AppUtils.applyFont(mContext, holder.txtTitle, mContext.getString(AppResources.ResString.opensans_regular_2));

            holder.txtChapterIndicator = (TextView) convertView.findViewById(AppResources.ResId.txtChapterIndicator);
            holder.txtChapterIndicator.setText("C");
            holder.txtChapterIndicator.setBackground(mContext.getResources().getDrawable(AppResources.ResDrawable.circle_transprent_curruculam_dark));
            holder.txtChapterIndicator.setTextColor(mContext.getResources().getColor(AppResources.ResColor.curriculam_tree_text_dark_color));
            AppUtils.applyFont(mContext, holder.txtChapterIndicator, mContext.getString(AppResources.ResString.opensans_regular_2));
            holder.avProgressBar = (ProgressBar) convertView.findViewById(AppResources.ResId.avProgressbar);
            holder.avProgressContainer = (RelativeLayout) convertView.findViewById(AppResources.ResId.av_progress_container);
            holder.avProgressText = (TextView) convertView.findViewById(AppResources.ResId.avProgresstext);
            holder.testProgressBar = (ProgressBar) convertView.findViewById(AppResources.ResId.testProgressbar);
            holder.testProgressContainer = (RelativeLayout) convertView.findViewById(AppResources.ResId.test_progress_container);
            holder.testProgressText = (TextView) convertView.findViewById(AppResources.ResId.testProgresstext);

            // Tablets get the small text appearance for the percentage labels; every other device
            // gets medium.
            if (AppUtils.isTablet(mContext)) {
                holder.avProgressText.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
                holder.testProgressText.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
            } else {
                holder.avProgressText.setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
                holder.testProgressText.setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
            }
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        Chapter group = mMainList.get(groupPosition);
        String groupName = group.getChapterDisplayName();
        // Underscores become spaces for display, e.g. "Unit_1_Algebra" shows as "Unit 1 Algebra".
        if (groupName.contains("_")) {
            groupName = group.getChapterDisplayName().replace("_", " ");
        }
        holder.txtTitle.setText(groupName);
        // The chapter code rides along as the title view's tag.
        holder.txtTitle.setTag(group.getChapterCode());
        holder.mainContainer.setBackground(AppUtils.getRoundedDrawable(
                mContext.getResources().getColor(AppResources.ResColor.mlanding_card_color),
                new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1,
                mContext.getResources().getColor(AppResources.ResColor.performance_border_color)));
        // The progress drawable is cast to LayerDrawable and read by index as 0 background, 1
        // secondary, 2 primary; a drawable of another type makes the cast throw. SRC_IN tinting
        // keeps each layer's shape and replaces its colour, so only the primary layer shows the AV
        // colour.
        LayerDrawable avProgress = (LayerDrawable) holder.avProgressBar.getProgressDrawable();
        Drawable background = avProgress.getDrawable(0);
        Drawable secondaryProgress = avProgress.getDrawable(1);
        Drawable primaryProgress = avProgress.getDrawable(2);
        primaryProgress.setColorFilter(mContext.getResources().getColor(AppResources.ResColor.
                performance_av_progress_color), PorterDuff.Mode.SRC_IN);
        secondaryProgress.setColorFilter(mContext.getResources().getColor(AppResources.ResColor.
                robo_connect_progress_back_colo), PorterDuff.Mode.SRC_IN);
        background.setColorFilter(mContext.getResources().getColor(AppResources.ResColor.
                robo_connect_progress_back_colo), PorterDuff.Mode.SRC_IN);

        // Same layer handling as the AV bar, with the test colour on the primary layer.
        LayerDrawable testProgress = (LayerDrawable) holder.testProgressBar.getProgressDrawable();
        Drawable backgroundTest = testProgress.getDrawable(0);
        Drawable secondaryTest = testProgress.getDrawable(1);
        Drawable primaryTest = testProgress.getDrawable(2);
        primaryTest.setColorFilter(mContext.getResources().getColor(AppResources.ResColor.
                performance_test_progress_color), PorterDuff.Mode.SRC_IN);

        secondaryTest.setColorFilter(mContext.getResources().getColor(AppResources.ResColor.
                robo_connect_progress_back_colo), PorterDuff.Mode.SRC_IN);
        backgroundTest.setColorFilter(mContext.getResources().getColor(AppResources.ResColor.
                robo_connect_progress_back_colo), PorterDuff.Mode.SRC_IN);

        // Stretches both bars vertically by a factor of two so they draw twice as thick as the
        // layout defines.
        holder.avProgressBar.setScaleY(2f);
        holder.testProgressBar.setScaleY(2f);

        // The percentage is passed both as the bar value and as the label value, so bar and text
        // always agree.
        AppUtils.setProgressValue(holder.avProgressBar, group.getAvPercentage(), holder.avProgressText, group.getAvPercentage());
        AppUtils.setProgressValue(holder.testProgressBar, group.getTestPercentage(), holder.testProgressText, group.getTestPercentage());

        // An expanded group drops its bottom spacer so it joins its first child; the last child's
        // own spacer (set near the end of getChildView) supplies the gap instead.
        if (isExpanded) {
            holder.groupBottomSpace.setVisibility(View.GONE);
        } else {
            holder.groupBottomSpace.setVisibility(View.VISIBLE);
        }

        // Because this runs on every group bind, the group bound last decides which children
        // animate and in which direction.
        setAnimationTarget(groupPosition, isExpanded);

        // Whichever group view is bound first after construction gets the rotate animation on its
        // indicator, only once.
        if (animateFirstGroup) {
            animateFirstGroup = false;
            Animation anim = AnimationUtils.loadAnimation(mContext, AppResources.ResAnim.rotate_45);
            holder.groupIndicator.startAnimation(anim);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Null sections count as zero children, which keeps getChild and getChildView from
        // touching a null list.
        if (mMainList.get(groupPosition).getSections() != null) {
            return mMainList.get(groupPosition).getSections().size();
        } else {
            return 0;
        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Inflation and one-time setup happen only for new views; recycled views reuse their
        // holder and only the data below is rebound.
        final ChildViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Tablets and phones use the mobile layout; any other device form uses the home
            // layout, and both layouts must contain every id looked up below.
            if (AppUtils.isTablet(mContext) || AppUtils.isPhone(mContext)) {
                convertView = inflater.inflate(
                        AppResources.ResLayout.performance_activity_child_item_mobile, parent, false);
            } else {
                convertView = inflater.inflate(
                        AppResources.ResLayout.performance_activity_child_item_home, parent, false);
            }
            holder = new ChildViewHolder();

            holder.headerRow = convertView.findViewById(AppResources.ResId.child_row_header_home);
            holder.dataRow = convertView.findViewById(AppResources.ResId.child_row_data_home);
            holder.txtModuleTitle = (TextView) convertView.findViewById(AppResources.ResId.txtModuleTitle);
            holder.txtModule = (TextView) convertView.findViewById(AppResources.ResId.txtModule);
            holder.txtTestName = (TextView) convertView.findViewById(AppResources.ResId.txtTestName);
            holder.txtLectureView = (TextView) convertView.findViewById(AppResources.ResId.txtLectureView);
            holder.txtMarksTitle = (TextView) convertView.findViewById(AppResources.ResId.txtMarksTitle);
            holder.txtMarks = (TextView) convertView.findViewById(AppResources.ResId.txtMarks);
            holder.txtPercentTitle = (TextView) convertView.findViewById(AppResources.ResId.txtPercentTitle);
            holder.txtPercentage = (TextView) convertView.findViewById(AppResources.ResId.txtPercentage);
            holder.txtChildIndicator = (TextView) convertView.findViewById(AppResources.ResId.txtChildIndicator);
            holder.bottomDivider = convertView.findViewById(AppResources.ResId.bottom_divider);
            holder.bottomSpace = convertView.findViewById(AppResources.ResId.BottomSpace);
            holder.txtViewSolIcon = (TextView) convertView.findViewById(AppResources.ResId.txtViewSolIcon);
            holder.viewSolContainer = convertView.findViewById(AppResources.ResId.viewSolContainer);
            holder.linkToSolution = convertView.findViewById(AppResources.ResId.linkToSolution);
            holder.txtTestDate = (TextView) convertView.findViewById(AppResources.ResId.txtTestDate);
            holder.txtAvDate = (TextView) convertView.findViewById(AppResources.ResId.txtAvDate);

            AppUtils.applyFont(mContext, holder.txtModuleTitle, mContext.getString(AppResources.ResString.opensans_bold_3));
            AppUtils.applyFont(mContext, holder.txtMarksTitle, mContext.getString(AppResources.ResString.opensans_bold_3));
            AppUtils.applyFont(mContext, holder.txtMarks, mContext.getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(mContext, holder.txtPercentTitle, mContext.getString(AppResources.ResString.opensans_bold_3));
            AppUtils.applyFont(mContext, holder.txtPercentage, mContext.getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(mContext, holder.txtChildIndicator, mContext.getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(mContext, holder.txtTestName, mContext.getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(mContext, holder.txtLectureView, mContext.getString(AppResources.ResString.opensans_regular_2));

            // The solution icon is one glyph character drawn in blue by setIconText.
            AppUtils.setIconText(mContext, holder.txtViewSolIcon, '\u0160' + "",
                    mContext.getResources().getColor(AppResources.ResColor.blue), 0, -1);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Only the first child of a group shows the header row, so the column titles appear once
        // per group.
        if (childPosition == 0) {
            holder.headerRow.setVisibility(View.VISIBLE);
        } else {
            holder.headerRow.setVisibility(View.GONE);
        }
        String totalMarks = mMainList.get(groupPosition).getSections().get(childPosition).getTotalMarks();
        final String obtainedMarks = mMainList.get(groupPosition).getSections().get(childPosition).getObtainedMarks();
        String obtainedtains = null;
        // Display text treats missing obtained marks as "0", while obtainedMarks keeps the raw
        // value for the emptiness checks below.
        if (TextUtils.isEmpty(obtainedMarks)) {
            obtainedtains = "0";
        } else {
            obtainedtains = obtainedMarks;
        }
        if (TextUtils.isEmpty(totalMarks) && TextUtils.isEmpty(obtainedMarks)) {
            holder.txtMarks.setText("-");
            // no marks: hide the solution link
            holder.viewSolContainer.setVisibility(View.GONE);

        } else {
            // Only the total drops its fractional part: "50.00" becomes "50", while "50" is
            // unchanged. The obtained mark is shown as given, so "37.5" and "50.0" display as
            // "37.5/50". A missing total shows as empty, e.g. "37.5/".
            if (totalMarks == null) {
                totalMarks = "";
            }
            int periodIndex = totalMarks.lastIndexOf(".");
            if (periodIndex != -1) {
                totalMarks = totalMarks.substring(0, periodIndex);
            }
            holder.txtMarks.setText(obtainedtains + "/" + totalMarks);

            if (!TextUtils.isEmpty(mMainList.get(groupPosition).getSections().get(childPosition).getTestCategoryName())
                    && mMainList.get(groupPosition).getSections().get(childPosition).getTestCategoryName().equalsIgnoreCase("subjective")) {
                // subjective tests never show the solution link
                holder.viewSolContainer.setVisibility(View.GONE);
            } else {
                // premium subscriptions and content types 01/02 always show the solution link
                if (AppUtils.getSubscriptionType(mContext).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUMPLUS.toString())
                        || AppUtils.getSubscriptionType(mContext).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUM.toString())
                        || mMainList.get(groupPosition).getSections().get(childPosition).getContentTypeCode().equalsIgnoreCase("01")
                        || mMainList.get(groupPosition).getSections().get(childPosition).getContentTypeCode().equalsIgnoreCase("02")) {
                    holder.viewSolContainer.setVisibility(View.VISIBLE);

                } else {
                    if (mMainList.get(groupPosition).getSections().get(childPosition).getTestSolutionStatus() != null
                            && !mMainList.get(groupPosition).getSections().get(childPosition).getTestSolutionStatus().equalsIgnoreCase("L")) {
                        // visible unless the solution status is "L"
                        holder.viewSolContainer.setVisibility(View.VISIBLE);

                    } else {
                        // A null solution status also lands here, hiding the link.
                        holder.viewSolContainer.setVisibility(View.GONE);

                    }
                }
            }
        }
        // Holds the total as displayed: truncated, "" when only the total was null, or the raw
        // null or empty value when both marks were missing; the click listener reads this final
        // copy.
        final String displayTotalMarks = totalMarks;

        // test name and date are shown only when marks are available
        Date oneWayTripDate;
        // Dates come in as "yyyy-MM-dd HH:mm" and are shown as "dd-MM-yyyy", keeping the date and
        // dropping the time. A value that does not match the input pattern hides the date
        // view.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
        // Both stay null when the AV lecture count is empty, which blanks the lecture text and
        // hides the AV date below.
        String avLectureText = null, avLectureDate = null;
        if (!TextUtils.isEmpty(mMainList.get(groupPosition).getSections().get(childPosition).getAvLectureCount())) {
            avLectureText = "AV Lecture Views : " + mMainList.get(groupPosition).getSections().get(childPosition).getAvLectureCount();
            avLectureDate = mMainList.get(groupPosition).getSections().get(childPosition).getAvDate();

        }
        // The module line is set to italic on every bind.
        holder.txtModule.setTypeface(null, Typeface.ITALIC);
        // Tested against the displayed total, so a total that was empty or null counts as missing
        // only when obtained marks are missing too.
        if (TextUtils.isEmpty(obtainedMarks) && TextUtils.isEmpty(displayTotalMarks)) {
            // no marks: hide test name and test date

            holder.txtTestName.setVisibility(View.GONE);
            holder.txtTestDate.setVisibility(View.GONE);

        } else {

            String testName = mMainList.get(groupPosition).getSections().get(childPosition).getTestName();
            if (!TextUtils.isEmpty(testName)) {

                if (testName.contains("_")) {
                    testName = testName.replace("_", " ");
                }

                holder.txtTestName.setText(testName);
                holder.txtTestName.setVisibility(View.VISIBLE);
                // A test date shows only when there is a non-empty test name. An empty date hides
                // the date view.
                if (!TextUtils.isEmpty(mMainList.get(groupPosition).getSections().get(childPosition).getTestDate())) {
                    holder.txtTestDate.setVisibility(View.VISIBLE);
                    String oneWayTripDate1 = mMainList.get(groupPosition).getSections().get(childPosition).getTestDate();

                    try {
                        // A test date that does not match the input pattern throws ParseException
                        // and hides the date view instead of showing raw text.
                        oneWayTripDate = input.parse(oneWayTripDate1);
                        holder.txtTestDate.setText(output.format(oneWayTripDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        holder.txtTestDate.setVisibility(View.GONE);
                    }
                } else {
                    holder.txtTestDate.setVisibility(View.GONE);
                }

            } else {
                holder.txtTestName.setVisibility(View.GONE);
                holder.txtTestDate.setVisibility(View.GONE);
            }

        }


        // A null text here leaves the lecture view blank when no AV count was given.
        holder.txtLectureView.setText(avLectureText);
        if (!TextUtils.isEmpty(avLectureDate)) {
            try {
                // The view is made visible before parsing so a ParseException can switch it back
                // to GONE.
                holder.txtAvDate.setVisibility(View.VISIBLE);
                oneWayTripDate = input.parse(avLectureDate);
                holder.txtAvDate.setText(output.format(oneWayTripDate));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.txtAvDate.setVisibility(View.GONE);
            }
        } else {
            holder.txtAvDate.setVisibility(View.GONE);
        }

        // The activity percentage is shown exactly as received, or "-" when missing.
        String activityPercentage = mMainList.get(groupPosition).getSections().get(childPosition).getActivityPercentage();
        if (TextUtils.isEmpty(activityPercentage)) {
            holder.txtPercentage.setText("-");
        } else {
            holder.txtPercentage.setText(activityPercentage);
        }

        // getModuleName must be non-null here, since contains is called on it; every underscore is
        // replaced, e.g. "Mod_2_Test" becomes "Mod 2 Test".
        String moduleNameDisplay = mMainList.get(groupPosition).getSections().get(childPosition).getModuleName();
        if (moduleNameDisplay.contains("_")) {
            moduleNameDisplay = moduleNameDisplay.replaceAll("_", " ");
        }
        final String displayModuleName = moduleNameDisplay;
        // The content type code picks the badge letter and format string: 01 or 02 give "M", 04
        // gives "L", 05 or 06 give "C". For any other code neither view is set here, so each keeps
        // whatever text it already had.
        if (mMainList.get(groupPosition).getSections().get(childPosition).getContentTypeCode().equalsIgnoreCase("01")
                || mMainList.get(groupPosition).getSections().get(childPosition).getContentTypeCode().equalsIgnoreCase("02")) {
            // module indicator M
            holder.txtChildIndicator.setText("M");
            holder.txtModule.setText(String.format(mContext.getResources().getString(AppResources.ResString.performance_module_name), displayModuleName));

        }
        if (mMainList.get(groupPosition).getSections().get(childPosition).getContentTypeCode().equalsIgnoreCase("04")) {
            // lecture indicator L
            holder.txtChildIndicator.setText("L");
            holder.txtModule.setText(String.format(mContext.getResources().getString(AppResources.ResString.performance_lecure_name), displayModuleName));
        }
        if (mMainList.get(groupPosition).getSections().get(childPosition).getContentTypeCode().equalsIgnoreCase("05")
                || mMainList.get(groupPosition).getSections().get(childPosition).getContentTypeCode().equalsIgnoreCase("06")
                ) {
            // chapter indicator C
            holder.txtModule.setText(String.format(mContext.getResources().getString(AppResources.ResString.performance_chapter_name), displayModuleName));
            holder.txtChildIndicator.setText("C");
        }
        // Badge background and text colour are reapplied on each bind so every badge looks the
        // same whatever row the view last showed.
        holder.txtChildIndicator.setBackground(mContext.getResources().getDrawable(AppResources.ResDrawable.circle_transparent_curriculam));
        holder.txtChildIndicator.setTextColor(mContext.getResources().getColor(AppResources.ResColor.curriculam_tree_text_color));

        // A new listener replaces the old one on each bind, capturing this bind's positions,
        // module name and total.
        holder.linkToSolution.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ignore clicks while the solution link is hidden or there are no total marks
                if ((holder.viewSolContainer.getVisibility() == View.VISIBLE) && (!TextUtils.isEmpty(displayTotalMarks))) {

                    // With a test code the callback gets it along with the display module name;
                    // without one the user gets a centred toast instead.
                    if(!TextUtils.isEmpty( mMainList.get(groupPosition).getSections().get(childPosition).getTestCode()))
                    {
                        listener.onPair(mMainList.get(groupPosition).getSections().get(childPosition).getTestCode(), displayModuleName);
                    }
                    else
                    {
                        AppUtils.showToast(mContext,"Test details not available.",0, Gravity.CENTER);
                    }
                }
            }
        });

        // divider and spacing only under the last child
        if (isLastChild) {
            holder.bottomDivider.setVisibility(View.VISIBLE);
            holder.bottomSpace.setVisibility(View.VISIBLE);
        } else {
            holder.bottomDivider.setVisibility(View.GONE);
            holder.bottomSpace.setVisibility(View.GONE);
        }

        // Every child of the recorded group animates each time it is bound: fade_in_1000 if that
        // group was expanded when last drawn, otherwise fade_out_750.
        if (groupPosition == animatedPosition) {
            if (fadeIn) {
                convertView.startAnimation(AnimationUtils.loadAnimation(mContext,
                        AppResources.ResAnim.fade_in_1000));
            } else {
                convertView.startAnimation(AnimationUtils.loadAnimation(mContext,
                        AppResources.ResAnim.fade_out_750));
            }
        }

        return convertView;
    }

    /**
     * Called from getGroupView on every bind; a caller may also use it to point the child
     * animation at a group.
     */
    public void setAnimationTarget(int groupPosition, boolean fadein) {
        animatedPosition = groupPosition;
        fadeIn = fadein;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Delegates straight to the base class.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    //CHILD ITEM VIEW HOLDER
    static class ChildViewHolder {
        LinearLayout headerRow;
        LinearLayout dataRow;
        LinearLayout viewSolContainer;
        TextView txtModuleTitle, txtModule, txtTestName, txtLectureView, txtMarksTitle, txtMarks, txtPercentTitle,
                txtPercentage, txtChildIndicator, txtViewSolIcon, txtTestDate, txtAvDate;
        View bottomDivider, bottomSpace;
        RelativeLayout linkToSolution;
    }

    //GROUP ITEM VIEW HOLDER
    static class GroupViewHolder {
        TextView txtTitle;
        TextView groupIndicator;
        TextView txtChapterIndicator;
        TextView avProgressText, testProgressText;
        RelativeLayout mainContainer;
        View groupBottomSpace;
        ProgressBar avProgressBar, testProgressBar;
        RelativeLayout avProgressContainer, testProgressContainer;
    }

}
