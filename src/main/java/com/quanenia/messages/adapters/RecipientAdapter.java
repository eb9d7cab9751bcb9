/*
 * Lists RoleInfo recipients with a name, role name and radio button, and lets the list be narrowed
 * by a name prefix. setData shows the caller's list and snapshots it. filter rebuilds the shown
 * list in place from that snapshot and clears the selection. A row tap reports the tapped
 * position, its role and that role's index in the full snapshot, then flips the row's radio
 * button.
 */
package com.quanenia.messages.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.api.IndexedCallback;
import com.quanenia.data.AppResources;
import com.quanenia.model.RoleInfo;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

public class RecipientAdapter extends RecyclerView.Adapter<RecipientAdapter.RecipientViewHolder> {

    Context context;
    IndexedCallback listener;
    private ArrayList<RoleInfo> mList;
    private ArrayList<RoleInfo> mFullList;

    /**
     * -1 means no radio button is checked on bind.
     */
    int selectedPosition = -1;

    public RecipientAdapter(Context context, IndexedCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list as the shown list, so filter changes that list too.
     */
    public void setData(ArrayList<RoleInfo> list) {
        this.mList = list;
        mFullList = new ArrayList<>();
        mFullList.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public RecipientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.list_item_recipient, parent, false);

        RecipientViewHolder viewHolder = new RecipientViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecipientViewHolder holder, final int position) {

        holder.nameView.setText(mList.get(position).getName());

        holder.ruleNameView.setText(mList.get(position).getRoleName());

        // Phones use the small text appearance for both name and role, other devices the medium
        // one.
        if (AppUtils.isPhone(context)) {
            holder.nameView.setTextAppearance(context, android.R.style.TextAppearance_Small);
            holder.ruleNameView.setTextAppearance(context, android.R.style.TextAppearance_Small);
        } else {
            holder.nameView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
            holder.ruleNameView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        }

        AppUtils.setSelectorBackground(context, holder.containerView, 0, AppResources.color.transparent_bg, AppResources.color.all_selection_color, AppResources.color.transparent_bg, AppResources.color.all_selection_color);

        // Only the row at selectedPosition comes up checked; every other recycled row is
        // unchecked.
        if (selectedPosition == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Looks up the tapped role in the full snapshot by code, ignoring case, and takes
                // the first match. After filtering 'b' from [a, b], tapping row 0 gives index 1;
                // no match leaves -1.
                int index = -1;
                for (int i = 0; i < mFullList.size(); i++) {
                    if (mFullList.get(i).getCode().equalsIgnoreCase(mList.get(position).getCode())) {
                        index = i;
                        break;
                    }
                }
                listener.onEvent(position, mList.get(position), index);
                // The toggle only changes this view; selectedPosition is untouched, so the next
                // rebind shows the checked state from selectedPosition again.
                if (holder.radioButton.isChecked()) {
                    holder.radioButton.setChecked(false);
                } else {
                    holder.radioButton.setChecked(true);
                }
            }
        });

    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mList != null && mList.size() > 0) {
            return mList.size();
        }
        return 0;
    }

    public void filter(String charText) {

        // Reset because positions change once the list is rebuilt.
        selectedPosition = -1;

        if (!TextUtils.isEmpty(charText)) {

            mList.clear();

            for (Object o : mFullList) {
                if (o instanceof RoleInfo) {

                    RoleInfo role = (RoleInfo) o;

                    // Prefix match against the lower-cased name with the query as given, so 'ab'
                    // matches 'Abc' but not 'Cab', and an upper-case query matches nothing.
                    if (role.getName().toLowerCase().startsWith(charText)) {
                        mList.add(role);
                    }
                }
            }
            notifyDataSetChanged();
        } else {
            // An empty or null query restores every role from the snapshot.
            mList.clear();
            mList.addAll(mFullList);
            notifyDataSetChanged();
        }
    }

    public static class RecipientViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView ruleNameView;
        RadioButton radioButton;
        RelativeLayout containerView;

        public RecipientViewHolder(View view) {
            super(view);

            nameView =  view.findViewById(AppResources.id.recipient_name);
            ruleNameView =  view.findViewById(AppResources.id.recipient_rule_name);
            radioButton =  view.findViewById(AppResources.id.rdb_recipient);
            containerView =  view.findViewById(AppResources.id.recipient_list_container);
        }
    }
}
