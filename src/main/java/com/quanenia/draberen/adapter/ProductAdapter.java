/*
 * Adapts a list of purchased products into RecyclerView rows, with one layout and styling for the
 * course screen and another for the user profile, chosen by the flag given to the constructor. The
 * list is handed in through setProducts and may be null, which shows as an empty list. Each bind
 * fills the name, subscription label and formatted validity date, and wires the header so a tap
 * reports the row position to the click listener.
 */
package com.quanenia.draberen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.model.ProductInfo;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.listeners.CategoryClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import lorritra.lorritra.AppUtils;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    /**
     * Null until setProducts is called; getItemCount treats null as zero rows.
     */
    ArrayList<ProductInfo> products;
    Context context;
    CategoryClickListener listener;
    /**
     * Chosen once at construction; it picks both the inflated layout and the font and background
     * styling in bindProduct.
     */
    Boolean isRobocourse;

    /**
     * Output pattern for the validity label, such as day, English short month and four-digit year;
     * Locale.ENGLISH keeps month names fixed whatever the device language.
     */
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    /**
     * Input pattern for the product's end date, an ISO-like timestamp with a literal T and no zone
     * part; text that does not match makes parse throw ParseException.
     */
    SimpleDateFormat parseDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    public ProductAdapter(Context context, CategoryClickListener listener, boolean isRobocourse) {
        this.context = context;
        this.listener = listener;
        this.isRobocourse = isRobocourse;
    }

    /**
     * Only replaces the reference; the list is read at each bind, so later changes to the same
     * list show up on the next bind.
     */
    public void setProducts(ArrayList<ProductInfo> products) {
        this.products = products;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = (isRobocourse) ? LayoutInflater.from(parent.getContext()).inflate(AppResources.ResLayout.list_item_products_in_robocourse, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(AppResources.ResLayout.list_item_products_in_user_profile, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {

        bindProduct(holder, position);

    }

    @Override
    public int getItemCount() {
        if (products != null)
            return products.size();
        return 0;
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, typeText, validityText;
        LinearLayout headerContainer;
        Button renewButton;

        public ProductViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(AppResources.ResId.txtCourseProductName);
            typeText = (TextView) itemView.findViewById(AppResources.ResId.txtCourseProductType);
            validityText = (TextView) itemView.findViewById(AppResources.ResId.tvCourseValidityDate);
            headerContainer = (LinearLayout) itemView.findViewById(AppResources.ResId.course_header_container);
            renewButton = (Button) itemView.findViewById(AppResources.ResId.btnUserProf_renew);
        }
    }

    /**
     * Underscores in the name become spaces, so "Maths_Class_10" shows as "Maths Class 10"; empty
     * or null names are passed through unchanged.
     */
    public void bindProduct(ProductViewHolder holder, final int position) {

        AppUtils.applyFont(context, holder.typeText, context.getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(context, holder.validityText, context.getString(AppResources.ResString.opensans_regular_2));

        String productName = products.get(position).getProductName();

        if (!TextUtils.isEmpty(productName) && productName.contains("_")) {
            productName = productName.replace("_", " ");
        }

        holder.nameText.setText(productName);
        holder.typeText.setText(AppUtils.getSubscriptionLabel(products.get(position).getSubscriptionType(), context));

        // If the end date cannot be parsed, validityText is cleared.
        try {
            Date date = parseDateFormat.parse(products.get(position).getValidityEndDate());
            holder.validityText.setText("Validity " + displayDateFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.validityText.setText("");
        }

        // Course mode makes the name bold and gives the header a pressed-state background; profile
        // mode uses the regular font and hides the renew button.
        if (isRobocourse) {
            AppUtils.applyFont(context, holder.nameText, context.getString(AppResources.ResString.opensans_bold_3));
            AppUtils.setSelectorBackground(context, holder.headerContainer, 0, AppResources.ResColor.landing_header_color, AppResources.ResColor.landing_header_pressed, AppResources.ResColor.landing_header_color,
                    AppResources.ResColor.landing_header_pressed);
        } else {
            AppUtils.applyFont(context, holder.nameText, context.getString(AppResources.ResString.opensans_regular_2));
            holder.renewButton.setVisibility(View.GONE);
        }
        // The listener gets the position captured when this row was bound, not a fresh adapter
        // position.
        holder.headerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });

    }
}
