/*
 * Shows the course categories held by the shared CourseDataStore singleton as RecyclerView rows,
 * one row per category name, and reports each tap to the listener by position. The framework's
 * create and bind callbacks delegate to createCategoryViewHolder and bindCategory. getItemCount
 * and bindCategory both read the store's current list on every call, so counts and rows match only
 * while that list is unchanged between calls.
 */
package com.quanenia.draberen;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.data.db.CourseDataStore;
import com.quanenia.draberen.listeners.CategoryClickListener;

import lorritra.lorritra.AppUtils;

public class CategoryAdapter extends RecyclerView.Adapter <CategoryAdapter.CategoryViewHolder> {
    Context context;
    CategoryClickListener listener;
    public CategoryAdapter(Context context, CategoryClickListener listener) {
        this.context=context;
        this.listener=listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int position) {
        bindCategory(categoryViewHolder, position);
    }

    @Override
    public int getItemCount() {
        // The count is taken from the store on every call rather than cached in the adapter.
        return CourseDataStore.getInstance(context).getCourseCategories().size();
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only for its layout params.
        View parentView = LayoutInflater.from(parent.getContext()).inflate(AppResources.ResLayout.lms_list_item_category, parent, false);
        return new CategoryViewHolder(parentView);
    }

    /**
     * The position is captured when the row is bound, so a tap reports that index until the row is
     * bound again.
     */
    public void bindCategory(CategoryViewHolder categoryViewHolder, final int position) {

        // Each element of the category list must be a Category. Any other type throws
        // ClassCastException here.
        categoryViewHolder.categoryName.setText(CourseDataStore.getInstance(context).getCourseCategories().get(position).getCategoryName());

        AppUtils.applyFont(context, categoryViewHolder.categoryName, context.getString(AppResources.ResString.opensans_regular_2));

        // Only category_list_pressed differs from the transparent colours, so the row shows a tint
        // in just one selector state; which slot means which state is set by AppUtils.
        AppUtils.setSelectorBackground(context,categoryViewHolder.container, Color.TRANSPARENT,AppResources.ResColor.transparent_bg, AppResources.ResColor.category_list_pressed,AppResources.ResColor.transparent_bg,AppResources.ResColor.transparent_bg);

        categoryViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onItemClick(v, position);
            }
        });

    }

    /**
     * Looks up the name text and tap container once per inflated row, so binding does no view
     * search.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        RelativeLayout container;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryName = (TextView) itemView.findViewById(AppResources.ResId.txtCategory);
            container=(RelativeLayout)itemView.findViewById(AppResources.ResId.container);
        }
    }

}
