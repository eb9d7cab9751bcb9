/*
 * Supplies a RecyclerView with one row per TestInfo, picking one of three row layouts by device
 * form when a holder is created and filling the matching set of views when it is bound.
 * onCreateViewHolder hands off to inflateViewHolder and onBindViewHolder to bindTest. bindTest
 * reads the entry at the bound position from the shared tests list and fills text and an attempts
 * counter. It then works out a status label, row dimming and submit-button visibility from the
 * status string, the assignment end date and the attempt limit. Taps are passed to the
 * DynamicTestListener, and setTests must be called before any row appears.
 */
package com.quanenia.roboassessment.dynamicTest.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.model.TestInfo;
import com.quanenia.roboassessment.AppResources;
import com.quanenia.roboassessment.listener.DynamicTestListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lorritra.lorritra.AppUtils;

public class TestListAdapter extends RecyclerView.Adapter {
    /**
     * Backing list, replaced as a whole by setTests; it is null until then, which getItemCount
     * reports as zero rows, and every bind and click handler reads entries from it.
     */
    ArrayList<TestInfo> tests;
    int position = 0;
    /**
     * Used for the device-form checks, fonts, string and colour lookups, and toasts; it also
     * decides the layout in inflateViewHolder, so it should belong to the screen hosting the list.
     */
    Context context;
    /**
     * Receives every row action: onStartTest and onMenuClick from the phone and tablet-portrait
     * rows, onTestAction from the wide tablet row, and onSubmitTest from both; it is used only
     * inside click handlers, never during binding.
     */
    DynamicTestListener listener;

    /**
     * Neither argument is checked here; the listener is first used when a row is tapped.
     */
    public TestListAdapter(Context context, DynamicTestListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the given list and redraws every row through notifyDataSetChanged; passing null clears
     * the list because getItemCount then returns 0.
     */
    public void setTests(ArrayList<TestInfo> tests) {
        this.tests = tests;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, before the first setTests or after setTests(null), counts as empty so
        // RecyclerView binds nothing.
        if (tests != null) {
            return tests.size();
        }
        return 0;
    }

    /**
     * The layout depends only on the device form at creation time, and viewType is not consulted,
     * so every row in one list shares a layout family. Phone is checked first, then tablet
     * portrait, and any other form gets the default layout. attachToRoot is false because
     * RecyclerView adds the row itself.
     */
    public TestViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        if (AppUtils.isPhone(context)) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.Layout.list_item_dynamic_test_list_mobile, viewGroup, false);
        } else if (AppUtils.isTabletPortrait(context)) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.Layout.list_item_dynamic_test_list_portrait, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.Layout.list_item_dynamic_test_list, viewGroup, false);
        }
        return new TestViewHolder(view);
    }

    /**
     * Fills a holder for the entry at position in one of two branches that mirror the layout
     * choice in inflateViewHolder. The submit listener is set last, after both branches, so it
     * sees the button's final visibility. Handlers created here read tests.get(position) at tap
     * time, using the position value captured at this bind.
     */
    public void bindTest(final TestViewHolder holder, final int position) {
        // Mobile and tablet-portrait layouts share one row design; tablet landscape uses the other
        if (AppUtils.isPhone(context) || AppUtils.isTabletPortrait(context)) {
            // Fonts and the submit button's selector background are set again on every bind, so a
            // recycled holder gets them whatever its earlier state.
            AppUtils.applyFont(context, holder.mTvTestName, context.getString(AppResources.Strings.opensans_regular_2));
            AppUtils.applyFont(context, holder.mTvTestType, context.getString(AppResources.Strings.opensans_regular_2));
            AppUtils.applyFont(context, holder.mTvInfo, context.getString(AppResources.Strings.opensans_regular_2));
            AppUtils.applyFont(context, holder.mTvSolution, context.getString(AppResources.Strings.opensans_regular_2));
            AppUtils.applyFont(context, holder.mTvReport, context.getString(AppResources.Strings.opensans_regular_2));
            AppUtils.applyFont(context, holder.mSubmitNow, context.getString(AppResources.Strings.opensans_regular_2));
            AppUtils.setSelectorBackground(context, holder.mSubmitNow, 1, AppResources.Colors.transparent_bg, AppResources.Colors.all_selection_color, AppResources.Colors.performance_header_color, AppResources.Colors.performance_border_color, 1);
            holder.mTvTestName.setText(tests.get(position).getTestName());
            holder.mTvTestType.setText(tests.get(position).getCategoryName());
            holder.mTvTotalQuestion.setText(tests.get(position).getPaperTotalQuestion());
            holder.mTvMaxMarkValue.setText(tests.get(position).getPaperTotalMarks());
            // Date and time strings are joined exactly as the getters return them, with a single
            // space between date and time.
            holder.mTvStartDate.setText("From :" + tests.get(position).getStartDate() + " " + tests.get(position).getStartTime());
            holder.mTvEndDate.setText("To :" + tests.get(position).getEndDate() + " " + tests.get(position).getEndTime());
            // Example: limit 3 and last attempt 5 show "3/3" after the clamp below; limit 0 and
            // last attempt 4 show "4/" followed by the infinity string, with no clamp.
            int noOfAttempt = tests.get(position).getNoofAttempts();
            int attemptNO = tests.get(position).getLastAttemptNumber();
            // The shown attempt count never exceeds a limited number of attempts
            if (noOfAttempt > 0) {
                if (attemptNO > noOfAttempt)
                    attemptNO = noOfAttempt;
            }
            // A limit of 0 is treated as having no limit. The counter shows the infinity resource
            // instead of a number, and the later attempt-limit checks require a limit above 0.
            String attempt = String.valueOf(noOfAttempt);
            if (noOfAttempt == 0)
                attempt = context.getResources().getString(AppResources.Strings.infinity);
            holder.mTvAttemptValue.setText(String.valueOf(attemptNO) + "/" + attempt);
            // A null or empty status hides the whole status block. A test set to show questions on
            // a single page without the eOMR option hides it even when a status exists.
            if (!TextUtils.isEmpty(tests.get(position).getTestStatus())) {
                if (tests.get(position).isShowQuestionInSinglePage() && !tests.get(position).isShowEOMR()) {
                    holder.statusContainer.setVisibility(View.GONE);
                } else {
                    holder.statusContainer.setVisibility(View.VISIBLE);
                    // "started" and "submitted" hide the submit button, while "finished" shows it.
                    // A status matching none of the three leaves the label, its colour and the
                    // button as the recycled holder last had them.
                    if (tests.get(position).getTestStatus().equals("started")) {
                        holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.test_started));
                        holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_started_color));
                        holder.mSubmitNow.setVisibility(View.GONE);
                    } else if (tests.get(position).getTestStatus().equals("finished")) {
                        holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.test_finished));
                        holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_finished_color));
                        holder.mSubmitNow.setVisibility(View.VISIBLE);
                    } else if (tests.get(position).getTestStatus().equals("submitted")) {
                        holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.test_submitted));
                        holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_submit_color));
                        holder.mSubmitNow.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.statusContainer.setVisibility(View.GONE);
            }
            // Each action icon is drawn as a glyph string through setIconText with its own colour;
            // these glyphs are not passed to the listener in this layout.
            AppUtils.setIconText(context, holder.mTvPlayIcon, "Đ", Color.BLACK, 0, -1);
            AppUtils.setIconText(context, holder.mTvInfoIcon, "ũ", Color.parseColor("#668dad"), 0, -1);
            AppUtils.setIconText(context, holder.mTvSolutionIcon, "Š", Color.parseColor("#668dad"), 0, -1);
            AppUtils.setIconText(context, holder.mTvReportIcon, "p", Color.parseColor("#668dad"), 0, -1);
            AppUtils.setIconText(context, holder.mTvMenuIcon, "į", Color.parseColor("#668dad"), 0, -1);

            // The end date must match yyyy-MM-dd'T'HH:mm:ss with no zone, so it is read in the
            // device's default time zone. If parsing fails, the expiry badge, dimming and status
            // overrides below are skipped and keep their previous state.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date strDate = sdf.parse(tests.get(position).getTestAssignSEndDate());
                // When the assignment end has passed, the row is dimmed to half opacity and the
                // badge gets the expired colour. The status rules below replace the earlier ones
                // and force the status block visible, even in the single-page case that hid it. A
                // "started" test still shows the submit button here, so an attempt in progress can
                // be submitted after expiry.
                if (strDate.before(new Date())) {
                    holder.mTvExpired.setVisibility(View.VISIBLE);
                    holder.testDataLayout.setAlpha(0.5f);
                    holder.mTvExpired.setBackground(AppUtils.buildShapeBackground(context.getResources().getColor(AppResources.Colors.dyn_expired_color), 0, 0));
                    if (!TextUtils.isEmpty(tests.get(position).getTestStatus()) && (tests.get(position).getTestStatus().equals("finished"))) {
                        holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.test_finished));
                        holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_finished_color));
                        holder.mSubmitNow.setVisibility(View.VISIBLE);
                        holder.statusContainer.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(tests.get(position).getTestStatus()) && tests.get(position).getTestStatus().equals("started")) {
                        holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.test_started));
                        holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_started_color));
                        holder.mSubmitNow.setVisibility(View.VISIBLE);
                        holder.statusContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.test_expired));
                        holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_finished_color));
                        holder.mSubmitNow.setVisibility(View.GONE);
                        holder.statusContainer.setVisibility(View.VISIBLE);
                    }
                } else if (tests.get(position).getNoofAttempts() > 0 && tests.get(position).getLastAttemptNumber() >= tests.get(position).getNoofAttempts()) {
                    holder.mTvExpired.setVisibility(View.VISIBLE);
                    holder.testDataLayout.setAlpha(0.5f);
                    holder.mTvExpired.setBackground(AppUtils.buildShapeBackground(context.getResources().getColor(AppResources.Colors.dyn_expired_color), 0, 0));
                    if (!TextUtils.isEmpty(tests.get(position).getTestStatus()) && (tests.get(position).getTestStatus().equals("finished"))) {
                        holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.test_finished));
                        holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_finished_color));
                        holder.mSubmitNow.setVisibility(View.VISIBLE);
                        holder.statusContainer.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(tests.get(position).getTestStatus()) && tests.get(position).getTestStatus().equals("started")) {
                        holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.test_started));
                        holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_started_color));
                        holder.mSubmitNow.setVisibility(View.GONE);
                        holder.statusContainer.setVisibility(View.VISIBLE);
                        holder.testDataLayout.setAlpha(1f);
                        holder.mTvExpired.setBackground(AppUtils.buildShapeBackground(context.getResources().getColor(AppResources.Colors.dyn_new_color), 0, 0));
                    } else {
                        holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.al_test_max_attempt_reached));
                        holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_finished_color));
                        holder.mSubmitNow.setVisibility(View.GONE);
                        holder.statusContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Within the date window and under the limit. The badge is still shown, so
                    // mTvExpired is visible in every branch and only its background colour
                    // separates the states.
                    holder.mTvExpired.setVisibility(View.VISIBLE);
                    holder.testDataLayout.setAlpha(1f);
                    holder.mTvExpired.setBackground(AppUtils.buildShapeBackground(context.getResources().getColor(AppResources.Colors.dyn_new_color), 0, 0));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The checks are repeated at tap time rather than reusing the bind result, so a row
            // that expired after it was bound is still blocked. The order is: past end date, then
            // a toast naming the end date and time; limit reached, then only a "started" attempt
            // may continue; otherwise the test starts.
            holder.mTvPlayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        // A parse failure here is caught and the tap does nothing.
                        Date strDate = sdf.parse(tests.get(position).getTestAssignSEndDate());
                        if (strDate.before(new Date())) {
                            AppUtils.showToast(context, String.format(context.getResources().getString(AppResources.Strings.al_test_enddate_expired), tests.get(position).getEndDate() + " " + tests.get(position).getEndTime()), 1, Gravity.CENTER);
                        } else if (tests.get(position).getNoofAttempts() > 0 && tests.get(position).getLastAttemptNumber() >= tests.get(position).getNoofAttempts()) {
                            if (!TextUtils.isEmpty(tests.get(position).getTestStatus()) && (tests.get(position).getTestStatus().equals("started"))) {
                                listener.onStartTest(tests.get(position));
                            } else {
                                AppUtils.showToast(context, context.getResources().getString(AppResources.Strings.al_test_max_attempt_reached), 1, Gravity.CENTER);
                            }
                        } else {
                            listener.onStartTest(tests.get(position));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Hands the menu icon view itself to the listener together with the test for this row.
            holder.mTvMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuClick(holder.mTvMenuIcon, tests.get(position));
                }
            });
        } else {
            // Wide tablet row. The info icon becomes INVISIBLE rather than GONE when there are no
            // instructions, so it keeps its space in the row.
            AppUtils.setIconText(context, holder.tv_info, "ũ", context.getResources().getColor(AppResources.Colors.dyn_tablet_icon_color), 0, -1);
            AppUtils.applyFont(context, holder.tv_test_name, context.getString(AppResources.Strings.opensans_regular_2));
            AppUtils.applyFont(context, holder.tv_test_date, context.getString(AppResources.Strings.opensans_regular_2));
            AppUtils.applyFont(context, holder.mSubmitNow, context.getString(AppResources.Strings.opensans_regular_2));
            AppUtils.setSelectorBackground(context, holder.mSubmitNow, 1, AppResources.Colors.transparent_bg, AppResources.Colors.all_selection_color, AppResources.Colors.performance_header_color, AppResources.Colors.performance_border_color, 1);
            if (TextUtils.isEmpty(tests.get(position).getInstructions())) {
                holder.tv_info.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_info.setVisibility(View.VISIBLE);
            }
            holder.tv_test_name.setText(tests.get(position).getTestName());
            // Start and end share one line here instead of the two separate views used in the
            // narrow layouts.
            holder.tv_test_date.setText("From :" + tests.get(position).getStartDate() + " " + tests.get(position).getStartTime() + "  To :" + tests.get(position).getEndDate() + " " + tests.get(position).getEndTime());
            holder.tv_total_question.setText(tests.get(position).getPaperTotalQuestion());
            holder.tv_max_marks.setText(tests.get(position).getPaperTotalMarks());
            // Same counter rule as the narrow branch: the last attempt is clamped to a positive
            // limit, and a limit of 0 is shown with the infinity string.
            int noOfAttempt = tests.get(position).getNoofAttempts();
            int attemptNO = tests.get(position).getLastAttemptNumber();
            if (noOfAttempt > 0) {
                if (attemptNO > noOfAttempt)
                    attemptNO = noOfAttempt;
            }
            String attempt = String.valueOf(noOfAttempt);
            // mTvTestType points at the tv_test_type view in this layout, as chosen in the holder
            // constructor.
            holder.mTvTestType.setText(tests.get(position).getCategoryName());
            if (noOfAttempt == 0)
                attempt = context.getResources().getString(AppResources.Strings.infinity);
            holder.tv_attempts.setText(String.valueOf(attemptNO) + "/" + attempt);
            // Unlike the narrow branch, there is no single-page check here; any non-empty status
            // shows the status block.
            if (!TextUtils.isEmpty(tests.get(position).getTestStatus())) {
                holder.statusContainer.setVisibility(View.VISIBLE);
                if (tests.get(position).getTestStatus().equals("started")) {
                    holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.test_started));
                    holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_started_color));
                    holder.mSubmitNow.setVisibility(View.GONE);
                } else if (tests.get(position).getTestStatus().equals("finished")) {
                    holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.test_finished));
                    holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_finished_color));
                    holder.mSubmitNow.setVisibility(View.VISIBLE);
                } else if (tests.get(position).getTestStatus().equals("submitted")) {
                    holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.test_submitted));
                    holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_submit_color));
                    holder.mSubmitNow.setVisibility(View.GONE);
                }

            } else {
                holder.statusContainer.setVisibility(View.GONE);
            }
            // The view-solution glyph has a fixed colour, the report actions use the tablet icon
            // colour, and start uses black.
            AppUtils.setIconText(context, holder.tv_view_solution, "Š", Color.parseColor("#1AB799"), 0, -1);
            AppUtils.setIconText(context, holder.tv_view, "ŕ", context.getResources().getColor(AppResources.Colors.dyn_tablet_icon_color), 0, -1);
            AppUtils.setIconText(context, holder.tv_detail, "Ř", context.getResources().getColor(AppResources.Colors.dyn_tablet_icon_color), 0, -1);
            AppUtils.setIconText(context, holder.tv_email, "Ŕ", context.getResources().getColor(AppResources.Colors.dyn_tablet_icon_color), 0, -1);
            AppUtils.setIconText(context, holder.tv_download, "D", context.getResources().getColor(AppResources.Colors.dyn_tablet_icon_color), 0, -1);
            AppUtils.setIconText(context, holder.tv_start_test, "Đ", Color.BLACK, 0, -1);
            // Each onTestAction call passes the same glyph string that setIconText put on the
            // tapped view. The listener tells actions apart only by that string, so the two must
            // be kept equal.
            holder.tv_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTestAction(tests.get(position), "ũ");
                }
            });
            holder.tv_view_solution.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTestAction(tests.get(position), "Š");
                }
            });
            // Only category code "4" enables the four report actions and sets their handlers.
            // Every other code disables them, and Android does not deliver clicks to disabled
            // views, so handlers set on an earlier bind do not fire.
            if (tests.get(position).getTestCategoryCode().equals("4")) {
                holder.tv_view.setEnabled(true);
                holder.tv_detail.setEnabled(true);
                holder.tv_email.setEnabled(true);
                holder.tv_download.setEnabled(true);
                holder.tv_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onTestAction(tests.get(position), "ŕ");
                    }
                });
                holder.tv_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onTestAction(tests.get(position), "Ř");
                    }
                });
                holder.tv_email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onTestAction(tests.get(position), "Ŕ");
                    }
                });
                holder.tv_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onTestAction(tests.get(position), "D");
                    }
                });
            } else {
                holder.tv_view.setEnabled(false);
                holder.tv_detail.setEnabled(false);
                holder.tv_email.setEnabled(false);
                holder.tv_download.setEnabled(false);
            }
            // Uses the same tap-time checks as the phone play icon: a past end date shows a toast,
            // a reached limit allows only a "started" attempt, and any other case starts. The
            // start request goes through onTestAction with the start glyph instead of onStartTest.
            holder.tv_start_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date strDate = sdf.parse(tests.get(position).getTestAssignSEndDate());
                        if (strDate.before(new Date())) {
                            AppUtils.showToast(context, String.format(context.getResources().getString(AppResources.Strings.al_test_enddate_expired), tests.get(position).getEndDate() + " " + tests.get(position).getEndTime()), 1, Gravity.CENTER);
                        } else if (tests.get(position).getNoofAttempts() > 0 && tests.get(position).getLastAttemptNumber() >= tests.get(position).getNoofAttempts()) {
                            if (!TextUtils.isEmpty(tests.get(position).getTestStatus()) && (tests.get(position).getTestStatus().equals("started"))) {
                                listener.onTestAction(tests.get(position), "Đ");
                            } else {
                                AppUtils.showToast(context, context.getResources().getString(AppResources.Strings.al_test_max_attempt_reached), 1, Gravity.CENTER);
                            }
                        } else {
                            listener.onTestAction(tests.get(position), "Đ");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Evaluates the same states as the narrow branch, but marks them by dimming the start
            // button to 0.2 instead of the whole row. A "started" test past its end date is
            // labelled expired here, not started, and still offers submit.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date strDate = sdf.parse(tests.get(position).getTestAssignSEndDate());
                if (strDate.before(new Date())) {
                    holder.tv_start_test.setAlpha(0.2f);
                    if (!TextUtils.isEmpty(tests.get(position).getTestStatus()) && (tests.get(position).getTestStatus().equals("finished"))) {
                        holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.test_finished));
                        holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_finished_color));
                        holder.mSubmitNow.setVisibility(View.VISIBLE);
                        holder.statusContainer.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(tests.get(position).getTestStatus()) && tests.get(position).getTestStatus().equals("started")) {
                        holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.test_expired));
                        holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_finished_color));
                        holder.mSubmitNow.setVisibility(View.VISIBLE);
                        holder.statusContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.test_expired));
                        holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_finished_color));
                        holder.mSubmitNow.setVisibility(View.GONE);
                        holder.statusContainer.setVisibility(View.VISIBLE);
                    }
                } else if (tests.get(position).getNoofAttempts() > 0 && tests.get(position).getLastAttemptNumber() >= tests.get(position).getNoofAttempts()) {
                    holder.tv_start_test.setAlpha(0.2f);
                    if (!TextUtils.isEmpty(tests.get(position).getTestStatus()) && (tests.get(position).getTestStatus().equals("finished"))) {
                        holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.test_finished));
                        holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_finished_color));
                        holder.mSubmitNow.setVisibility(View.VISIBLE);
                        holder.statusContainer.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(tests.get(position).getTestStatus()) && tests.get(position).getTestStatus().equals("started")) {
                        holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.test_started));
                        holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_started_color));
                        holder.mSubmitNow.setVisibility(View.GONE);
                        holder.statusContainer.setVisibility(View.VISIBLE);
                        holder.tv_start_test.setAlpha(1f);
                    } else {
                        holder.mTvTestStatus.setText(context.getResources().getString(AppResources.Strings.al_test_max_attempt_reached));
                        holder.mTvTestStatus.setTextColor(context.getResources().getColor(AppResources.Colors.test_finished_color));
                        holder.mSubmitNow.setVisibility(View.GONE);
                        holder.statusContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Inside the window and under the limit, only the start button's opacity is
                    // reset; the label stays as the status block above set it.
                    holder.tv_start_test.setAlpha(1f);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Checked after both branches so it sees the final visibility, including the expiry and
        // attempt-limit overrides. No listener is set here while the button is hidden.
        if (holder.mSubmitNow.getVisibility() == View.VISIBLE) {
            holder.mSubmitNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSubmitTest(tests.get(position));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder comes from inflateViewHolder, so each one is a TestViewHolder.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns TestViewHolder instances.
        bindTest((TestViewHolder) holder , position);
    }

    /**
     * Looks up the view ids of every layout family in each row; ids missing from the inflated
     * layout give null from findViewById. bindTest reads only the fields of the branch that
     * matches the device form, plus the status, submit and type views used by both branches.
     */
    public static class TestViewHolder extends RecyclerView.ViewHolder {
        LinearLayout testDataLayout;
        RelativeLayout statusContainer, dynTabListContainer;
        private final TextView mTvTestStatus;
        private final TextView mTvExpired;
        private final TextView mTvPlayIcon;
        private final TextView mTvInfoIcon;
        private final TextView mTvSolutionIcon;
        private final TextView mTvReportIcon;
        private final TextView mTvMenuIcon;
        private final TextView mTvTestName;
        private final TextView mTvTestType;
        private final TextView mTvInfo;
        private final TextView mTvSolution;
        private final TextView mTvReport;
        private final TextView mTvMaxMarkValue;
        private final TextView mTvTotalQuestion;
        private final TextView mTvStartDate;
        private final TextView mTvEndDate;
        private final TextView mTvAttemptValue;
        private final TextView tv_info;
        private final TextView tv_test_name;
        private final TextView tv_test_date;
        private final TextView tv_total_question;
        private final TextView tv_max_marks;
        private final TextView tv_attempts;
        private final TextView tv_view_solution;
        private final TextView tv_view;
        private final TextView tv_detail;
        private final TextView tv_email;
        private final TextView tv_download;
        private final TextView tv_start_test;
        private final TextView mSubmitNow;
        public TestViewHolder(View view) {
            super(view);
            testDataLayout = (LinearLayout) view.findViewById(AppResources.Id.test_data);
            mTvTestStatus = (TextView) view.findViewById(AppResources.Id.tv_test_status);
            mSubmitNow = (TextView) view.findViewById(AppResources.Id.btn_submit_now);
            statusContainer = (RelativeLayout) view.findViewById(AppResources.Id.test_status_container);
            mTvExpired = (TextView) view.findViewById(AppResources.Id.txtExpired);
            mTvPlayIcon = (TextView) view.findViewById(AppResources.Id.txtPlay);
            mTvInfoIcon = (TextView) view.findViewById(AppResources.Id.txt_infoIcon);
            mTvSolutionIcon = (TextView) view.findViewById(AppResources.Id.txt_solutionIcon);
            mTvReportIcon = (TextView) view.findViewById(AppResources.Id.txt_reportIcon);
            mTvMenuIcon = (TextView) view.findViewById(AppResources.Id.txt_menuIcon);
            mTvTestName = (TextView) view.findViewById(AppResources.Id.txtTestName);
            // Uses the same device-form test as inflateViewHolder and bindTest to choose the id
            // for the type view, so all three checks must stay in step.
            if (AppUtils.isPhone(view.getContext()) || AppUtils.isTabletPortrait(view.getContext())) {
                mTvTestType = (TextView) view.findViewById(AppResources.Id.txtTestType);
            } else {
                mTvTestType = (TextView) view.findViewById(AppResources.Id.tv_test_type);
            }
            mTvInfo = (TextView) view.findViewById(AppResources.Id.txt_info);
            mTvSolution = (TextView) view.findViewById(AppResources.Id.txt_solution);
            mTvReport = (TextView) view.findViewById(AppResources.Id.txt_report);
            mTvMaxMarkValue = (TextView) view.findViewById(AppResources.Id.txtMaxMarkValue);
            mTvTotalQuestion = (TextView) view.findViewById(AppResources.Id.txtTotalQuestionValue);
            mTvStartDate = (TextView) view.findViewById(AppResources.Id.txtStartDateValue);
            mTvEndDate = (TextView) view.findViewById(AppResources.Id.txtEndDate);
            mTvAttemptValue = (TextView) view.findViewById(AppResources.Id.txtAttemptValue);
            tv_info = (TextView) view.findViewById(AppResources.Id.tv_tab_info);
            tv_test_name = (TextView) view.findViewById(AppResources.Id.tv_test_name);
            tv_test_date = (TextView) view.findViewById(AppResources.Id.tv_test_date);
            tv_total_question = (TextView) view.findViewById(AppResources.Id.tv_total_question);
            tv_max_marks = (TextView) view.findViewById(AppResources.Id.tv_max_marks);
            tv_attempts = (TextView) view.findViewById(AppResources.Id.tv_attempts);
            tv_view_solution = (TextView) view.findViewById(AppResources.Id.tv_view_solution);
            tv_view = (TextView) view.findViewById(AppResources.Id.tv_view);
            tv_detail = (TextView) view.findViewById(AppResources.Id.tv_detail);
            tv_email = (TextView) view.findViewById(AppResources.Id.tv_email);
            tv_download = (TextView) view.findViewById(AppResources.Id.tv_download);
            tv_start_test = (TextView) view.findViewById(AppResources.Id.tv_start_test);
            dynTabListContainer = (RelativeLayout) view.findViewById(AppResources.Id.dyn_tab_list_container);
        }
    }
}
