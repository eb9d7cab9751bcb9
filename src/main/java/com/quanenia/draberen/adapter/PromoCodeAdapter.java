/*
 * Shows referral promo codes as rows, each built from a map with "promocode" and "validitydate"
 * entries that are displayed as given. The list is fixed at construction and must not be null,
 * since getItemCount reads its size directly. Tapping a row's copy text hands that row's code to
 * the alert listener, which does the copying or messaging.
 */
package com.quanenia.draberen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.listeners.MessageAlertListener;

import java.util.ArrayList;
import java.util.HashMap;

import lorritra.lorritra.AppUtils;

public class PromoCodeAdapter extends RecyclerView.Adapter<PromoCodeAdapter.PromoCodeViewHolder> {
    Context context;
    /**
     * Each map is one row; values under the two keys above are shown verbatim, and a missing key
     * gives null text.
     */
    ArrayList<HashMap<String, String>> promoCodes;
    MessageAlertListener listener;

    public PromoCodeAdapter(Context context, ArrayList<HashMap<String, String>> promoCodes, MessageAlertListener listener) {
        this.context = context;
        this.promoCodes = promoCodes;
        this.listener = listener;
    }

    @Override
    public PromoCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.ResLayout.list_item_referal_promo_code, parent, false);
        return new PromoCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PromoCodeViewHolder holder, int position) {

        bindPromoCode(holder, position);

    }

    @Override
    public int getItemCount() {
        return promoCodes.size();
    }

    public void bindPromoCode(PromoCodeViewHolder holder, final int position) {

        AppUtils.applyFont(context, holder.promoCodeText, context.getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(context, holder.copyText, context.getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(context, holder.validityText, context.getString(AppResources.ResString.opensans_regular_2));

        // Final so the click handler below can capture this row's map and send its own code rather
        // than one read at click time.
        final HashMap<String, String> promoCode = promoCodes.get(position);

        holder.promoCodeText.setText(promoCode.get("promocode"));
        holder.validityText.setText(promoCode.get("validitydate"));

        // Only the last row hides its divider; recycled rows must show it again
        if (position == promoCodes.size() - 1)
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);

        holder.copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPromoCodeCopy(promoCode.get("promocode"));
            }
        });

    }

    public static class PromoCodeViewHolder extends RecyclerView.ViewHolder {
        TextView promoCodeText, validityText, copyText;
        View divider;

        public PromoCodeViewHolder(View itemView) {
            super(itemView);
            promoCodeText = (TextView) itemView.findViewById(AppResources.ResId.tvPromocode);
            validityText = (TextView) itemView.findViewById(AppResources.ResId.tvValidityDate);
            copyText = (TextView) itemView.findViewById(AppResources.ResId.tvCopy);
            divider = itemView.findViewById(AppResources.ResId.referalDivider);
        }
    }
}
