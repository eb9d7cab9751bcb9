/*
 * Lists a message's attachments, one row per MessageAttachment, showing the file name, the size, a
 * type icon chosen from the extension and a download-state icon. Each row uses the local path when
 * set, otherwise the server URL. When that path names an existing file, the row is marked
 * downloaded and the whole row becomes clickable. Both row clicks and download-icon clicks report
 * the position and attachment to the RowBinder listener.
 */
package com.quanenia.messages.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.api.RowBinder;
import com.quanenia.data.AppResources;
import com.quanenia.model.MessageAttachment;

import java.io.File;
import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

public class AssignmentAdapter extends RecyclerView.Adapter<AssignmentAdapter.AssignmentViewHolder> {

    Context context;
    RowBinder listener;
    /**
     * Null until setData is called; getItemCount then reports 0, so no row is bound.
     */
    private ArrayList<MessageAttachment> mList;
    int selectedPosition = -1;
    String basePath;

    public AssignmentAdapter(Context context, RowBinder listener, String basePath) {
        this.context = context;
        this.listener = listener;
        this.basePath = basePath;

    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to it appear after the
     * next notify.
     */
    public void setData(ArrayList<MessageAttachment> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public AssignmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.list_item_assignment, parent, false);

        AssignmentViewHolder viewHolder = new AssignmentViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AssignmentViewHolder holder, final int position) {

        String filePath = "";
        // Default icon text, kept when the name has no slash or its extension is not matched
        // below.
        String iconText = "\u017a";

        // Phones get a fixed 12sp for both name and size; other devices only restyle the name.
        if (AppUtils.isPhone(context)) {
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            holder.nameView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        }

        String fullPath = "";
        // A local path wins over the server URL: an empty or null local path falls back to the
        // URL, which may itself be null.
        if(!TextUtils.isEmpty(mList.get(position).getLocalPath())){
            fullPath = mList.get(position).getLocalPath();
        }else{
            fullPath = mList.get(position).getServerUrl();
        }

        // Cleared first because a recycled holder may still show the previous row's name.
        holder.nameView.setText("");
        if (fullPath != null && fullPath.length() > 0) {
            // Only the text after the last slash is shown, so ".../files/notes.pdf" shows
            // "notes.pdf". Without a slash, the name view is left empty and the default icon stays.
            int startPoint = fullPath.lastIndexOf("/");
            if (startPoint != -1) {

                filePath = fullPath.substring(startPoint + 1, fullPath.length());

                holder.nameView.setText(filePath);

                // Matching ignores case, so 'SCAN.JPG' and 'scan.jpg' both pick the image icon;
                // any other extension keeps the default.
                if (org.apache.commons.lang.StringUtils.endsWithIgnoreCase(filePath, ".pdf")) {
                    iconText = "\u00fe";

                } else if (org.apache.commons.lang.StringUtils.endsWithIgnoreCase(filePath, ".jpg") || org.apache.commons.lang.StringUtils.endsWithIgnoreCase(filePath, ".jpeg") || org.apache.commons.lang.StringUtils.endsWithIgnoreCase(filePath, ".png") || org.apache.commons.lang.StringUtils.endsWithIgnoreCase(filePath, ".bmp")) {
                    iconText = "\u01a1";

                } else if (org.apache.commons.lang.StringUtils.endsWithIgnoreCase(filePath, ".doc") || org.apache.commons.lang.StringUtils.endsWithIgnoreCase(filePath, ".docx")) {
                    iconText = "\u01ba";

                } else if (org.apache.commons.lang.StringUtils.endsWithIgnoreCase(filePath, ".mp4") || org.apache.commons.lang.StringUtils.endsWithIgnoreCase(filePath, ".mov")) {
                    iconText = "j";
                }
            }
        }

        holder.sizeView.setText(mList.get(position).getSize());

        holder.rootView.setBackground(AppUtils.getRoundedDrawable(0,new float[]{0,0,0,0,0,0,0,0},1,context.getResources().getColor(AppResources.color.message_assignment_color)));
        // Only an existing file counts as downloaded; the flag is written back into the model, so
        // other code reading the attachment sees it.
        if (fullPath != null && new File(fullPath).exists()) {

            mList.get(position).setDownloaded(true);

            AppUtils.setIconText(context, holder.downloadIconView, "8", context.getResources().getColor(AppResources.color.message_assignment_color), 0, -1f);
            holder.downloadIconView.setClickable(false);

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemBound(position,mList.get(position));
                }
            });

        } else {

            // Clears any row listener a recycled holder may carry from a downloaded row, so taps
            // on a not-yet-downloaded row itself are not reported.
            holder.rootView.setOnClickListener(null);
            holder.rootView.setClickable(false);
            holder.downloadIconView.setClickable(true);
            AppUtils.setIconText(context, holder.downloadIconView, "D", context.getResources().getColor(AppResources.color.message_assignment_color), 0, -1f);
        }
        holder.downloadIconView.setBackground(AppUtils.buildShapeBackground(0, context.getResources().getColor(AppResources.color.message_assignment_color), 1));
        AppUtils.setIconText(context,holder.pdfIconView, iconText, -1, 0, -1f);

        // Set for every row; both this and the row click hand the listener the position captured
        // at bind time and the attachment at that position.
        holder.downloadIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemBound(position,mList.get(position));
            }
        });
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both yield 0.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        }
        return 0;
    }

    /**
     * Caches the row's views once per inflated layout, so binding avoids repeated lookups.
     */
    public static class AssignmentViewHolder extends RecyclerView.ViewHolder {

        TextView pdfIconView;
        TextView nameView;
        TextView sizeView;
        TextView downloadIconView;
        View rootView;

        public AssignmentViewHolder(View view) {
            super(view);

            pdfIconView =  view.findViewById(AppResources.id.tv_pdf_icon);
            nameView =  view.findViewById(AppResources.id.tv_assignment_name);
            sizeView =  view.findViewById(AppResources.id.tv_assignment_size);
            downloadIconView =  view.findViewById(AppResources.id.tv_download_icon);
            rootView = view;

        }
    }
}
