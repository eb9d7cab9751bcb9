/*
 * Lists boards, each with a vertical stack of product TextViews that are built fresh every time
 * the row is bound. Each product view keeps its product code in its hint and its name in its text.
 * The adapter itself is the shared click listener for those views. A tap turns the hint and text
 * back into a ProductInfo and passes it to ItemCallback.onResult. selectedPosition chooses the one
 * row drawn in the selected colours; its starting value of -1 matches no row.
 */
package com.quanenia.draberen.learning.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.model.Board;
import com.quanenia.model.ProductInfo;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.listeners.ItemCallback;

import java.util.ArrayList;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;

public class CourseListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    Context context;
    ItemCallback listener;
    /**
     * A value of -1 matches no position, so every row is drawn with the unselected colours.
     */
    int selectedPosition = -1;
    private ArrayList<Board> mDataSet;

    public CourseListAdapter(Context context, ItemCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setDataSet(ArrayList<Board> dataSet) {
        mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCourseViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCourse((CourseViewHolder) holder, position);
    }

    public CourseViewHolder createCourseViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(AppResources.ResLayout.list_item_robo_course, parent, false);
        return new CourseViewHolder(v);
    }

    /**
     * Holders are recycled, so removeAllViews runs first; without it, the product views of the
     * board shown before would pile up under the new board's products.
     */
    public void bindCourse(CourseViewHolder holder, int position) {
        holder.getBoardText().setText(mDataSet.get(position).getBoardName());
        AppUtils.applyFont(context, holder.getBoardText(), context.getString(AppResources.ResString.opensans_regular_2));
        holder.getSubjectContainer().removeAllViews();
        for (int i = 0; i < mDataSet.get(position).getProductList().size(); i++) {
            TextView recyclerItemTV = new TextView(context);
            recyclerItemTV.setGravity(Gravity.CENTER_VERTICAL);
            recyclerItemTV.setPadding(20, 20, 20, 20);
            recyclerItemTV.setAllCaps(false);
            recyclerItemTV.setTextColor(Color.BLACK);
            // The view id equals the product's index within its own board, so the ids 0, 1, 2…
            // repeat across rows.
            recyclerItemTV.setId(i);
            // The product code rides in the hint so that onClick can read it back. Because a hint
            // is only drawn while the text is empty, it stays hidden unless the product name is
            // empty.
            recyclerItemTV.setHint(mDataSet.get(position).getProductList().get(i).getProductCode());
            recyclerItemTV.setText(mDataSet.get(position).getProductList().get(i).getProductName());
            recyclerItemTV.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(AppResources.ResDimen.course_std_list_textbox_height));
            recyclerItemTV.setLayoutParams(params);
            // This second setPadding call replaces the 20-pixel padding set above, so the view
            // ends up with 25 on the left, 0 at the top and right, and 5 at the bottom.
            recyclerItemTV.setPadding(25, 0, 0, 5);
            recyclerItemTV.setEllipsize(TextUtils.TruncateAt.END);
            if (AppUtils.isTablet(context)) {
                // Tablets use the small text appearance, phones the medium one
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    recyclerItemTV.setTextAppearance(context, android.R.style.TextAppearance_Small);
                } else {
                    recyclerItemTV.setTextAppearance(android.R.style.TextAppearance_Small);
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    recyclerItemTV.setTextAppearance(context, android.R.style.TextAppearance_Medium);
                } else {
                    recyclerItemTV.setTextAppearance(android.R.style.TextAppearance_Medium);
                }
            }
            AppUtils.applyFont(context, recyclerItemTV, context.getString(AppResources.ResString.opensans_regular_2));
            // Product views in the selected row get white text and the gray-based selector. Other
            // rows get black text and the selector built from all_selection_color.
            if (selectedPosition == position) {
                AppUtils.setSelectorBackground(context, recyclerItemTV, 1, AppResources.ResColor.transparent_bg, AppResources.ResColor.gray, AppResources.ResColor.white, AppResources.ResColor.gray);
                recyclerItemTV.setTextColor(Color.WHITE);
            } else {
                AppUtils.setSelectorBackground(context, recyclerItemTV, 1, AppResources.ResColor.transparent_bg, AppResources.ResColor.all_selection_color, AppResources.ResColor.gray, AppResources.ResColor.white);
                recyclerItemTV.setTextColor(Color.BLACK);
            }
            holder.getSubjectContainer().addView(recyclerItemTV);
        }

        // The selected row's root takes all_selection_color and its board title turns white; every
        // other row goes back to a white background with black text, which resets recycled views.
        if (selectedPosition == position) {
            holder.rootContainer.setBackgroundColor(context.getResources().getColor(AppResources.ResColor.all_selection_color));
            holder.txtBoard.setTextColor(Color.WHITE);
        } else {
            holder.rootContainer.setBackgroundColor(Color.WHITE);
            holder.txtBoard.setTextColor(Color.BLACK);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setDataSet supplies a list, so the adapter can be attached before any
        // data arrives.
        if (mDataSet != null) {
            return mDataSet.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View view) {
        if (view instanceof TextView) {
            ProductInfo info = new ProductInfo();
            info.setOnline(true);
            info.setSubscriptionType(AppConstants.SubscriptionType.PRIMIUM.toString());
            info.setProductCode(((TextView) view).getHint().toString().trim());
            info.setProductName(((TextView) view).getText().toString().trim());
            info.setCourseCode(((TextView) view).getHint().toString().trim());
            info.setCourseName(((TextView) view).getText().toString().trim());
            info.setCourseDisplayName(((TextView) view).getText().toString().trim());
            listener.onResult(info);
        }
    }

    /**
     * Holds the board title, the row's root layout, whose background shows selection, and the
     * container that bindCourse refills with product views.
     */
    public static class CourseViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtBoard;
        LinearLayout rootContainer, subjectContainer;

        public CourseViewHolder(View v) {
            super(v);
            txtBoard = (TextView) v.findViewById(AppResources.ResId.txtBoard);
            rootContainer = (LinearLayout) v.findViewById(AppResources.ResId.mainContainer);
            subjectContainer = (LinearLayout) v.findViewById(AppResources.ResId.recyclerContainer);
        }

        public TextView getBoardText() {
            return txtBoard;
        }

        public LinearLayout getSubjectContainer() {
            return subjectContainer;
        }
    }
}
