/*
 * Lists answer sheets with their name, file size and image, loaded through Glide. A tap reports
 * the position and sheet to the SelectionCallback through onItemChanged. A long press reports the
 * sheet's sequence number as text, along with its image name, through onValueChanged. The list
 * comes from setItems, and getItemCount returns 0 while it is null, so the adapter can be attached
 * before data arrives.
 */
package com.quanenia.draberen.learning.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.model.AnswerSheet;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.listeners.SelectionCallback;

import java.io.File;
import java.util.ArrayList;

public class SubjectiveAnswerAdapter extends RecyclerView.Adapter<SubjectiveAnswerAdapter.SubjectiveViewHolder> {
    public Context appContext;
    SelectionCallback listener;
    ArrayList<AnswerSheet> items;

    public SubjectiveAnswerAdapter(Context context, SelectionCallback listener) {
        appContext = context;
        this.listener = listener;
    }

    /**
     * Replaces the list without notifying; a refresh must follow for the rows to change.
     */
    public void setItems(ArrayList<AnswerSheet> items) {
        this.items = items;

    }

    @Override
    public SubjectiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(appContext).inflate(AppResources.ResLayout.list_item_subjective_answersheet, parent, false);
        SubjectiveViewHolder holder = new SubjectiveViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(final SubjectiveViewHolder holder, final int position) {

        // The name is set for every item, with or without an image.
        holder.getNameText().setText(items.get(position).getAnswersheetImageName());
        // Items with no image path show only a name. Their size and image views are cleared.
        if (!TextUtils.isEmpty(items.get(position).getAnswersheetImagePath())) {

            File file = new File(items.get(position).getAnswersheetImagePath());
            // The size is read from the file on disk; a missing file has length 0 and shows as a
            // zero size.
            holder.getFileSizeText().setText(Formatter.formatShortFileSize(appContext, file.length()));
            // a time-based signature keeps the image from being served from cache
            com.bumptech.glide.Glide.with(appContext).load(items.get(position).getAnswersheetImagePath())
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .apply(com.bumptech.glide.request.RequestOptions.signatureOf(new com.bumptech.glide.signature.ObjectKey(String.valueOf(System.currentTimeMillis()))))
                    .into(holder.getImage());


        } else {
            // Clearing the Glide request stops a load started for this holder's previous item from
            // filling the image later, and the drawable is nulled so the old picture does not
            // stay.
            holder.getFileSizeText().setText("");
            com.bumptech.glide.Glide.with(appContext).clear(holder.getImage());
            holder.getImage().setImageDrawable(null);
        }
        holder.getContainer().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The sequence number is turned into a String by concatenation; returning true
                // consumes the long press so the plain click does not also fire.
                listener.onValueChanged(items.get(position).getSheetSequenceNo() + "", items.get(position).getAnswersheetImageName());
                return true;
            }
        });

        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time.
                listener.onItemChanged(position, items.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        // Null-safe, so a RecyclerView can show an empty list before setItems runs.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public static class SubjectiveViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameText;
        LinearLayout container;
        TextView fileSizeText;

        public SubjectiveViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(AppResources.ResId.txtSubAnsName);
            image = (ImageView) itemView.findViewById(AppResources.ResId.imgSubAns);
            container = (LinearLayout) itemView.findViewById(AppResources.ResId.subj_list_answersheet_container);
            fileSizeText = (TextView) itemView.findViewById(AppResources.ResId.tv_file_size);
        }

        private TextView getNameText() {
            return nameText;
        }

        private ImageView getImage() {
            return image;
        }

        private LinearLayout getContainer() {
            return container;
        }

        private TextView getFileSizeText() {
            return fileSizeText;
        }
    }
}
