/*
 * Binds each test ContentItem to a row of a RecyclerView, styling the row and deciding whether its
 * top part (which starts the test) and its solution part can be tapped. onCreateViewHolder
 * inflates a row, and TestViewHolder caches that row's views; onBindViewHolder passes the holder
 * and position to bindTestItem. bindTestItem reads the item, stored preferences and the
 * subscription type. Taps go back through TestSelectionListener.onItemSelected with true for the
 * top part and false for the solution part. setItems must supply the list before rows can bind,
 * and tapping the top part with no free tests left shows a subscription-expired dialog instead of
 * the listener call.
 */
package com.quanenia.roboassessment.test.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.model.ContentItem;
import com.quanenia.roboassessment.AppResources;
import com.quanenia.roboassessment.listener.TestSelectionListener;

import java.util.ArrayList;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

public class TestListAdapter extends RecyclerView.Adapter {

    /**
     * Used for resources, fonts, preferences and the dialog, so it must be able to host a Dialog
     * when the top part is tapped.
     */
    Context context;
    ArrayList<ContentItem> items;
    /**
     * Receives every row tap; bindTestItem's click handlers call it without a null check.
     */
    TestSelectionListener listener;

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTestViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds because createTestViewHolder is the only creator and returns a
        // TestViewHolder.
        bindTestItem((TestViewHolder) holder, position);
    }

    public TestListAdapter(Context context, TestSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // Create new views (invoked by the layout manager)
    public TestViewHolder createTestViewHolder(ViewGroup parent, int viewType) {


        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.Layout.list_item_only_test_list, parent, false);

        TestViewHolder viewHolder = new TestViewHolder(itemLayoutView);
        return viewHolder;
    }

    /**
     * The list is kept by reference and no change notification is sent here, so the caller must
     * notify the RecyclerView for rows to rebind.
     */
    public void setItems(ArrayList<ContentItem> items) {
        this.items = items;
    }

    /**
     * Runs on every bind of a recycled holder, so each visual state is set anew from the item.
     * Later steps override earlier ones, for example the subjective branch replacing the top
     * background set before it.
     */
    public void bindTestItem(final TestViewHolder holder, int position) {

        // Throws if setItems was never called, but getItemCount returns 0 then, so the layout
        // manager asks for no positions.
        final ContentItem item = items.get(position);

        // An empty attempt count and "0" both count as never attempted here and get the ">" icon
        // text. A count such as "3" gets "8".
        if (TextUtils.isEmpty(item.getTestAttemptCount()) || item.getTestAttemptCount().equals("0")) {
            AppUtils.setIconText(context, holder.getPlayView(), ">", context.getResources().getColor(AppResources.Color2.test_tile_top_text_color), 0, -1);
        } else {
            AppUtils.setIconText(context, holder.getPlayView(), "8", context.getResources().getColor(AppResources.Color2.test_tile_top_text_color), 0, -1);
        }
        // The background takes the transparent fill, the top text colour and a width of 3,
        // matching the icon text colour set just above.
        holder.getPlayView().setBackground(AppUtils.buildShapeBackground(context.getResources().getColor(AppResources.Color2.transparent_bg), context.getResources().getColor(AppResources.Color2.test_tile_top_text_color), 3));

        AppUtils.setIconText(context, holder.getSolutionIconView(), "Š", context.getResources().getColor(AppResources.Color2.test_tile_bottom_text_color), 0, -1);
        AppUtils.applyFont(context, holder.getTitleView(), context.getString(AppResources.Strings.opensans_regular_2));
        AppUtils.applyFont(context, holder.getQuestionsValueView(), context.getString(AppResources.Strings.opensans_regular_2));
        AppUtils.applyFont(context, holder.getMarksValueView(), context.getString(AppResources.Strings.opensans_regular_2));
        AppUtils.applyFont(context, holder.getAttemptValueView(), context.getString(AppResources.Strings.opensans_regular_2));
        AppUtils.applyFont(context, holder.getQuestionsView(), context.getString(AppResources.Strings.opensans_regular_2));
        AppUtils.applyFont(context, holder.getMarksView(), context.getString(AppResources.Strings.opensans_regular_2));
        AppUtils.applyFont(context, holder.getAttemptView(), context.getString(AppResources.Strings.opensans_regular_2));
        AppUtils.applyFont(context, holder.getSolutionView(), context.getString(AppResources.Strings.opensans_regular_2));
        AppUtils.applyFont(context, holder.getDurationView(), context.getString(AppResources.Strings.opensans_regular_2));

        //setting size and margins of the data layout
        LinearLayout.LayoutParams params;
        // Only a phone in portrait gets the fixed width from test_list_width. Tablets and
        // landscape get a full-width block with wrap-content height.
        if (!AppUtils.isTablet(context) && !AppUtils.isLandscape(context)) {

            params = new LinearLayout.LayoutParams((int) context.getResources().getDimension(AppResources.Dimension.test_list_width), LinearLayout.LayoutParams.MATCH_PARENT);
            // setMargins takes pixels, so these margins are not scaled by screen density.
            params.setMargins(0, 10, 15, 0);
            holder.dataLayout.setLayoutParams(params);

        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 15, 0, 15);
            holder.dataLayout.setLayoutParams(params);

        }

        //apply style to top and bottom
        holder.getTopLayout().setBackground(AppUtils.getRoundedDrawable(context.getResources().getColor(AppResources.Color2.test_list_back_top), new float[]{8, 8, 8, 8, 0, 0, 0, 0}, 1, context.getResources().getColor(AppResources.Color2.test_list_back_top)));
        // The top takes radii in the first four entries and the solution takes them in the last
        // four, so the two halves round opposite ends. Only the solution uses gray as its last
        // colour argument.
        holder.getSolutionLayout().setBackground(AppUtils.getRoundedDrawable(context.getResources().getColor(AppResources.Color2.test_list_back_bottom), new float[]{0, 0, 0, 0, 8, 8, 8, 8}, 1, context.getResources().getColor(AppResources.Color2.gray)));

        holder.getTitleView().setText(item.getProductContentDisplayName());
        holder.getQuestionsView().setText(item.getDimension2());
        holder.getQuestionsValueView().setText(item.getDimension2Value());
        // Joins label, value and unit into one line, for example "Duration: 60 min".
        holder.getDurationView().setText(item.getDimension3() + ": " + item.getDimension3Value() + " " + item.getDimension3Unit());
        holder.getTestTypeView().setText(item.getTestCategoryName());

        String totalMarks = item.getTotalMarks();

        // An empty total shows "0". A total with a dot is reformatted to two decimals, for example
        // "12.5" becomes "12.50". A total without a dot, such as "40", is shown unchanged.
        if (TextUtils.isEmpty(totalMarks)) {
            totalMarks = "0";
        } else if (totalMarks.contains(".")) {
            // A value that contains a dot but is not a number makes parseFloat throw
            // NumberFormatException.
            totalMarks = String.format("%.2f", Float.parseFloat(totalMarks));
        }

        holder.getMarksValueView().setText(totalMarks);
        // The attempt count shows as given, with an empty value shown as "0".
        holder.getAttemptValueView().setText(TextUtils.isEmpty(item.getTestAttemptCount()) ? "0" : item.getTestAttemptCount());

        //Whether the content is unlocked for this user and course
        Boolean unlockContent = SharedPrefs.getBoolean2(String.format("%1$s_%2$s_unlock_content", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), false, context);

        //Solution locked or unlocked as per status
        if (unlockContent || (AppUtils.getSubscriptionType(context).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUMPLUS.toString()) || AppUtils.getSubscriptionType(context).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUM.toString()))) {

            // Unlocked content or premium subscription: the test is always open

            AppUtils.setIconText(context, holder.getLockView(), "u", context.getResources().getColor(AppResources.Color2.test_tile_top_text_color), 0, -1);
            holder.getTopLayout().setEnabled(true);
            holder.getTopLayout().setAlpha(1f);

            // The unlock check comes first, so unlocked subjective tests keep their solution part,
            // which the next branch would hide.
            if (unlockContent) {

                holder.getSolutionLayout().setEnabled(true);
                holder.getSolutionLayout().setAlpha(1f);
                holder.getSolutionLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemSelected(item, false, holder.dataLayout);
                    }
                });

            } else if (item.getTestCategoryName() != null && item.getTestCategoryName().equalsIgnoreCase("subjective")) {

                //Subjective tests have no solution, so the top gets rounded at all corners
                holder.getSolutionLayout().setVisibility(View.GONE);
                holder.getTopLayout().setBackground(AppUtils.getRoundedDrawable(context.getResources().getColor(AppResources.Color2.test_list_back_top), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 1, context.getResources().getColor(AppResources.Color2.test_list_back_top)));

            } else if (TextUtils.isEmpty(item.getTestAttemptCount())) {

                holder.getSolutionLayout().setEnabled(false);
                // Disabled solution parts are dimmed to 0.4 alpha.
                holder.getSolutionLayout().setAlpha(0.4f);

            } else {

                holder.getSolutionLayout().setEnabled(true);
                holder.getSolutionLayout().setAlpha(1f);
                holder.getSolutionLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemSelected(item, false, holder.dataLayout);
                    }
                });
            }

        } else //Content neither unlocked nor premium
        {
            // Reset to visible because the holder may be recycled from a row where a branch set
            // the solution to GONE.
            holder.getSolutionLayout().setVisibility(View.VISIBLE);

            if (item.getTestCategoryName() != null && item.getTestCategoryName().equalsIgnoreCase("subjective")) {
                //Hide the solution of a subjective test unless subjective paper upload is enabled in the config
                boolean isPaperUploadEnabled = SharedPrefs.getBoolean2(String.format("%1$s_%2$s_pref_config_subjective_paper_upload_show", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), context.getResources().getBoolean(AppResources.Bool.is_subjective_paper_upload_enabled), context);

                if (!isPaperUploadEnabled) {
                    holder.getSolutionLayout().setVisibility(View.GONE);

                }
            }

            //Solution is available if its status is 'R', or the test was attempted and the status is not 'L',
            // or the test was attempted and its content type is 02
            if (item.getSolutionStatus() != null && item.getSolutionStatus().equalsIgnoreCase("R")) {

                holder.getSolutionLayout().setEnabled(true);
                holder.getSolutionLayout().setAlpha(1f);
                holder.getSolutionLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemSelected(item, false, holder.dataLayout);
                    }
                });
            } else {

                // Reached when the status is null or not "R". An empty attempt count disables the
                // solution whatever the status.
                if (TextUtils.isEmpty(item.getTestAttemptCount())) {
                    holder.getSolutionLayout().setEnabled(false);
                    holder.getSolutionLayout().setAlpha(0.4f);
                } else if (item.getSolutionStatus() != null && !item.getSolutionStatus().equalsIgnoreCase("L")) {
                    holder.getSolutionLayout().setEnabled(true);
                    holder.getSolutionLayout().setAlpha(1f);
                    holder.getSolutionLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemSelected(item, false, holder.dataLayout);
                        }
                    });
                } else {
                    // Reached when the status is null or "L". AppUtils.toInt converts the count,
                    // so for example "2" with content type "02" enables the solution.
                    if ((AppUtils.toInt(item.getTestAttemptCount()) > 0) && item.getContentTypeCode().equalsIgnoreCase("02")) {
                        holder.getSolutionLayout().setEnabled(true);
                        holder.getSolutionLayout().setAlpha(1f);
                        holder.getSolutionLayout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onItemSelected(item, false, holder.dataLayout);
                            }
                        });
                    }
                }
            }

            // A content status of "R", or content type "02", leaves the top part enabled at full
            // alpha. Anything else gets the "l" icon text, is disabled and is dimmed to 0.5.
            if (item.getContentStatus() != null && item.getContentStatus().equalsIgnoreCase("R")) {
                AppUtils.setIconText(context, holder.getLockView(), "u", context.getResources().getColor(AppResources.Color2.test_tile_top_text_color), 0, -1);
                holder.getTopLayout().setEnabled(true);
                holder.getTopLayout().setAlpha(1f);
            } else if (item.getContentTypeCode().equalsIgnoreCase("02")) {
                AppUtils.setIconText(context, holder.getLockView(), "u", context.getResources().getColor(AppResources.Color2.test_tile_top_text_color), 0, -1);
                holder.getTopLayout().setEnabled(true);
                holder.getTopLayout().setAlpha(1f);
            } else {
                AppUtils.setIconText(context, holder.getLockView(), "l", context.getResources().getColor(AppResources.Color2.test_tile_top_text_color), 0, -1);
                holder.getTopLayout().setEnabled(false);
                holder.getTopLayout().setAlpha(.5f);
            }
        }


        // The remaining-test count shows only for online products whose "validityfilter"
        // preference equals "v", ignoring case. The preference defaults to "D".
        if (AppUtils.isOnlineMode(context)) {

            // Read on each bind, so a change to the stored filter shows the next time the row
            // binds.
            String validityfilter = SharedPrefs.getString2("validityfilter", "D", context);

            if (validityfilter.equalsIgnoreCase("v"))
            {
                holder.limitView.setVisibility(View.VISIBLE);
                // Same user_product key pattern as the unlock flag; no stored count reads as 0.
                int testCount = SharedPrefs.getInt2(String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), 0, context);
                holder.limitView.setText(String.format(context.getResources().getString(AppResources.Strings.free_test_remaining_message_inner), String.valueOf(testCount)));
            } else {
                holder.limitView.setVisibility(View.GONE);
            }

        } else {
            holder.limitView.setVisibility(View.GONE);
        }

        //launches the test, or shows the expired dialog when a free trial user has no tests left
        holder.getTopLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The preferences are read again at tap time, not taken from bind time, so a count
                // that changed since the row was bound decides the outcome.
                if (AppUtils.isOnlineMode(context)) {

                    String validityfilter = SharedPrefs.getString2("validityfilter", "D", context);
                    if (validityfilter.equalsIgnoreCase("v"))
                    {
                        holder.limitView.setVisibility(View.VISIBLE);

                        int testCount = SharedPrefs.getInt2(String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), 0, context);
                        // With zero tests left the label is refreshed and the dialog shows; the
                        // listener is not called, so the test does not start.
                        if (testCount == 0) {
                            holder.limitView.setText(String.format(context.getResources().getString(AppResources.Strings.free_test_remaining_message_inner), String.valueOf(testCount)));
                            showSubscriptionExpiredDialog();
                        } else {
                            holder.limitView.setText(String.format(context.getResources().getString(AppResources.Strings.free_test_remaining_message_inner), String.valueOf(testCount)));
                            // true marks a top-part tap; every solution-part listener passes
                            // false.
                            listener.onItemSelected(item, true, holder.dataLayout);

                        }

                    } else {
                        holder.limitView.setVisibility(View.GONE);
                        listener.onItemSelected(item, true, holder.dataLayout);
                    }

                } else {
                    holder.limitView.setVisibility(View.GONE);
                    listener.onItemSelected(item, true, holder.dataLayout);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setItems.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so each bind reuses them instead of
     * calling findViewById again. bindTestItem reads dataLayout and limitView directly and the
     * rest through getters.
     */
    public static class TestViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, playView, questionsValueView, marksValueView
                , attemptValueView, questionsView, marksView, attemptView, solutionIconView, solutionView, lockView, durationView, testTypeView, limitView;
        RelativeLayout topLayout;
        LinearLayout solutionLayout, dataLayout;

        public TestViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(AppResources.Id.txtTitle);
            playView = (TextView) itemView.findViewById(AppResources.Id.txtPlay);
            questionsValueView = (TextView) itemView.findViewById(AppResources.Id.txtQuestionsValue);
            marksValueView = (TextView) itemView.findViewById(AppResources.Id.txtMarksValue);
            attemptValueView = (TextView) itemView.findViewById(AppResources.Id.txtAttemptValue);
            questionsView = (TextView) itemView.findViewById(AppResources.Id.txtQuestions);
            marksView = (TextView) itemView.findViewById(AppResources.Id.txtMarks);
            attemptView = (TextView) itemView.findViewById(AppResources.Id.txtAttempt);
            durationView = (TextView) itemView.findViewById(AppResources.Id.txtDuration);
            solutionIconView = (TextView) itemView.findViewById(AppResources.Id.txtSolutionIcon);
            solutionView = (TextView) itemView.findViewById(AppResources.Id.txtSolution);
            testTypeView = (TextView) itemView.findViewById(AppResources.Id.txtTestType);
            solutionLayout = (LinearLayout) itemView.findViewById(AppResources.Id.lnrSolution);
            topLayout = (RelativeLayout) itemView.findViewById(AppResources.Id.rltTop);
            dataLayout = (LinearLayout) itemView.findViewById(AppResources.Id.test_data);
            lockView = (TextView) itemView.findViewById(AppResources.Id.txtLock);
            limitView = (TextView) itemView.findViewById(AppResources.Id.txtTestLimit);


        }

        private TextView getTitleView() {
            return titleView;
        }

        private TextView getPlayView() {
            return playView;
        }

        private TextView getQuestionsValueView() {
            return questionsValueView;
        }

        private TextView getMarksValueView() {
            return marksValueView;
        }

        private TextView getAttemptValueView() {
            return attemptValueView;
        }


        private TextView getQuestionsView() {
            return questionsView;
        }

        private TextView getMarksView() {
            return marksView;
        }

        private TextView getAttemptView() {
            return attemptView;
        }

        private TextView getSolutionIconView() {
            return solutionIconView;
        }

        private TextView getSolutionView() {
            return solutionView;
        }

        private RelativeLayout getTopLayout() {
            return topLayout;
        }

        private LinearLayout getSolutionLayout() {
            return solutionLayout;
        }

        private TextView getLockView() {
            return lockView;
        }

        public TextView getDurationView() {
            return durationView;
        }

        public TextView getTestTypeView() {
            return testTypeView;
        }

    }

    /**
     * Builds and shows a new dialog on each call, using context, which must be able to host a
     * window.
     */
    private void showSubscriptionExpiredDialog() {

        final Dialog subscribeDialog = new Dialog(context, AppResources.Style.CustomDialogTheme);
        subscribeDialog.setContentView(AppResources.Layout.popup_subscription_expired);
        // Touching outside does not close it; only the close text or the subscribe button
        // dismisses it.
        subscribeDialog.setCanceledOnTouchOutside(false);

        // The transparent window background lets the rounded white container set below show its
        // corners.
        subscribeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));

        LinearLayout container = (LinearLayout) subscribeDialog.findViewById(AppResources.Id.subs_expired_pop_container);
        TextView tvTitle = (TextView) subscribeDialog.findViewById(AppResources.Id.tvTitle);
        TextView tvClose = (TextView) subscribeDialog.findViewById(AppResources.Id.tvClose);
        TextView heading1 = (TextView) subscribeDialog.findViewById(AppResources.Id.heading1);
        TextView heading2 = (TextView) subscribeDialog.findViewById(AppResources.Id.heading2);
        TextView heading3 = (TextView) subscribeDialog.findViewById(AppResources.Id.heading3);
        heading3.setVisibility(View.GONE);

        Button btnSubscribe = (Button) subscribeDialog.findViewById(AppResources.Id.btn_popup_subscribe);

        container.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{4, 4, 4, 4, 4, 4, 4, 4}, 2, 0));
        // The close text takes "x" as icon text in black, sized by the close_button_size
        // dimension.
        AppUtils.setIconText(context, tvClose, "x", Color.BLACK, 0, context.getResources().getDimension(AppResources.Dimension.close_button_size));
        AppUtils.applyFont(context, tvTitle, context.getString(AppResources.Strings.opensans_regular_2));
        AppUtils.applyFont(context, heading1, context.getString(AppResources.Strings.opensans_regular_2));
        AppUtils.applyFont(context, heading2, context.getString(AppResources.Strings.opensans_regular_2));
        AppUtils.applyFont(context, heading3, context.getString(AppResources.Strings.opensans_regular_2));
        AppUtils.applyFont(context, btnSubscribe, context.getString(AppResources.Strings.opensans_regular_2));
        // The subscribe button gets a selector background built from the dialog colour and its
        // pressed colour.
        AppUtils.setSelectorBackground(context, btnSubscribe, 0, AppResources.Color2.referal_dialog_color, AppResources.Color2.referal_button_pressed, AppResources.Color2.transparent_bg, AppResources.Color2.transparent_bg);


        heading1.setText(context.getResources().getString(AppResources.Strings.free_test_expired_popup_message));
        heading3.setVisibility(View.GONE);

        // onSubscribe runs before dismiss, so it still sees the dialog as showing.
        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubscribe();
                subscribeDialog.dismiss();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeDialog.dismiss();
            }
        });

        subscribeDialog.show();
    }

    private void onSubscribe() {

    }

}
