/*
 * Binds the replies of one message into a RecyclerView, one row per Message2. Each row is aligned
 * and styled by comparing the reply's user id with the current user's code. It then shows the
 * content and a reformatted timestamp, and builds one inflated view per attachment inside the
 * row's attachment container. getItemCount reports zero until setMessages supplies a list. Taps on
 * an attachment's download icon, and on attachments whose file already exists on disk, go to the
 * RowBinder given to the constructor as the reply position plus that attachment.
 */
package com.quanenia.messages.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.data.R;
import com.quanenia.api.RowBinder;
import com.quanenia.model.Message2;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import lorritra.lorritra.AppUtils;

/**
 * Purpose - This class extends RecyclerView.Adapter.
 * It is responsible to get the reply list data of a message and set it to the view objects,
 * including the attachments of each reply.
 */

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {

    /**
     * The context passed to the constructor;
     * binding reads resources and the user id through it.
     */
    Context context;
    /**
     * Stored by setSelectedPosition, which also triggers a full rebind; bindReplyViewHolder does
     * not read it.
     */
    int selectedPosition = 0;
    /**
     * The replies shown, null until setMessages is called; binding reads it by position and also
     * writes the downloaded flag into its attachments.
     */
    private CopyOnWriteArrayList<Message2> mList;
    /**
     * Receives onItemBound for every attachment tap this adapter wires up.
     */
    RowBinder listener;

    /**
     * Function to create the view, and create the object of view holder.
     * It will return it's object to the onBindViewHolder method to set the value to it's view objects.
     */
    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReplyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        // Delegates to bindReplyViewHolder, which resets alignment, colours, texts and attachment
        // views on every bind, as holders are recycled between replies.
        bindReplyViewHolder(holder, position);
    }

    /**
     * Constructor to create the object of Reply adapter.
     */
    public ReplyAdapter(Context context, RowBinder listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Function to set the reply list
     */
    public void setMessages(CopyOnWriteArrayList<Message2> mList) {
        // Only the reference is stored, so later changes the caller makes to this list appear on
        // the next rebind.
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Function to create the view holder, and return it to the RecyclerView to bind the reply list.
     */
    public ReplyViewHolder createReplyViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_reply, parent, false);
        return new ReplyViewHolder(itemView);
    }

    /**
     * Set the object values to it's respective view components.
     */
    public void bindReplyViewHolder(ReplyViewHolder holder, int position) {
        // A reply whose user id equals the current user's code, ignoring case, sits on the right
        // with the reply colour and reply_msg_shape; any other sits on the left in black with the
        // reversed shape. Both branches set the same properties, so a recycled holder never keeps
        // the other side's look.
        if(AppUtils.getUserCode(context).equalsIgnoreCase(mList.get(position).getMessageUserId())) {
            holder.parentView.setGravity(Gravity.RIGHT);
            holder.contentText.setTextColor(context.getResources().getColor(R.color.reply_date_color));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.reply_date_color));
            holder.replyDetailContainer.setBackground(context.getResources().getDrawable(R.drawable.reply_msg_shape));
            // The same reply_list_margin_right dimension is used as padding on all four sides,
            // cast down to whole pixels.
            holder.replyDetailContainer.setPadding((int) context.getResources().getDimension(R.dimen.reply_list_margin_right),
                    (int) context.getResources().getDimension(R.dimen.reply_list_margin_right),
                    (int) context.getResources().getDimension(R.dimen.reply_list_margin_right),
                    (int) context.getResources().getDimension(R.dimen.reply_list_margin_right));
        } else {
            holder.parentView.setGravity(Gravity.LEFT);
            holder.contentText.setTextColor(context.getResources().getColor(R.color.black));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.black));
            holder.replyDetailContainer.setBackground(context.getResources().getDrawable(R.drawable.reply_msg_shape_reverse));
            holder.replyDetailContainer.setPadding((int) context.getResources().getDimension(R.dimen.reply_list_margin_right),
                    (int) context.getResources().getDimension(R.dimen.reply_list_margin_right),
                    (int) context.getResources().getDimension(R.dimen.reply_list_margin_right),
                    (int) context.getResources().getDimension(R.dimen.reply_list_margin_right));
        }

        holder.contentText.setText(mList.get(position).getContent());

        // The stored date must match this ISO-like pattern without zone; a time of 15:05 is
        // printed as 03:05 PM followed by day, short month name and year.
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date;
        try {
            date = simpleDateFormat1.parse(mList.get(position).getDate());
            // The same variable is reused for the display pattern: 12-hour clock with AM/PM
            // marker, then the day part after a bar.
            simpleDateFormat1 = new SimpleDateFormat("hh:mm aa | dd MMM yyyy");
            holder.dateText.setText(simpleDateFormat1.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable date clears the text so a recycled row never shows the previous
            // reply's time.
            holder.dateText.setText("");
        }
        // Attachment views are rebuilt on every bind: removeAllViews drops those left from an
        // earlier reply before the new ones are added.
        if(mList.get(position).getAttachmentList() != null && mList.get(position).getAttachmentList().size() > 0) {
            holder.assignmentContainer.setVisibility(View.VISIBLE);
            holder.assignmentContainer.removeAllViews();
            for (int s = 0; s < mList.get(position).getAttachmentList().size(); s++) {

                // Each attachment gets its own item inflated with no parent, which is why layout
                // params are set on it explicitly further down.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View addView = inflater.inflate(R.layout.list_item_assignment, null);
                final TextView pdfIcon = (TextView) addView.findViewById(R.id.tv_pdf_icon);
                TextView assignmentName = (TextView) addView.findViewById(R.id.tv_assignment_name);
                TextView assignmentSize = (TextView) addView.findViewById(R.id.tv_assignment_size);

                // Icon font glyph shown for the attachment type
                String fileExtension = "ź";
                String filePath;

                // Phones use 12sp for both name and size; other devices apply the medium text
                // appearance to the name only.
                if (AppUtils.isPhone(context)) {
                    assignmentName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                    assignmentSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                } else {
                    assignmentName.setTextAppearance(context, android.R.style.TextAppearance_Medium);
                }
                final TextView downloadBtn = (TextView) addView.findViewById(R.id.tv_download_icon);
                // A non-empty local path wins over the server URL, so the name shown and the
                // existence check both use the file on disk when one is recorded.
                if(!TextUtils.isEmpty(this.mList.get(position).getAttachmentList().get(s).getLocalPath())) {
                    filePath = this.mList.get(position).getAttachmentList().get(s).getLocalPath();
                } else {
                    filePath = this.mList.get(position).getAttachmentList().get(s).getServerUrl();
                }

                // The name is the text after the last slash, e.g. "/files/notes.PDF" gives
                // "notes.PDF", which matches ".pdf" because the checks ignore case. A path with no
                // slash leaves the name view unset and the default glyph.
                if (filePath != null && filePath.length() > 0) {
                    int startIndex = filePath.lastIndexOf("/");
                    if (startIndex != -1) {
                        String fileName = filePath.substring(startIndex + 1, filePath.length());
                        assignmentName.setText(fileName);
                        // The extension chooses the icon glyph drawn in pdfIcon; types not listed
                        // keep the default glyph set above.
                        if (org.apache.commons.lang.StringUtils.endsWithIgnoreCase(fileName, ".pdf")) {
                            fileExtension = "þ";
                        } else if (org.apache.commons.lang.StringUtils.endsWithIgnoreCase(fileName, ".jpg") || org.apache.commons.lang.StringUtils.endsWithIgnoreCase(fileName, ".jpeg") || org.apache.commons.lang.StringUtils.endsWithIgnoreCase(fileName, ".png") || org.apache.commons.lang.StringUtils.endsWithIgnoreCase(fileName, ".bmp")) {
                            fileExtension = "ơ";
                        } else if (org.apache.commons.lang.StringUtils.endsWithIgnoreCase(fileName, ".doc") || org.apache.commons.lang.StringUtils.endsWithIgnoreCase(fileName, ".docx")) {
                            fileExtension = "\u01ba";
                        } else if (org.apache.commons.lang.StringUtils.endsWithIgnoreCase(fileName, ".mp4") || org.apache.commons.lang.StringUtils.endsWithIgnoreCase(fileName, ".mov")) {
                            fileExtension = "j";
                        }
                    }
                }
                // The size is shown exactly as the model supplies it.
                assignmentSize.setText(this.mList.get(position).getAttachmentList().get(s).getSize());
                addView.setBackground(AppUtils.getRoundedDrawable(0, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, context.getResources().getColor(R.color.message_assignment_color)));

                // A null path is swapped for an empty one because constructing a File from null
                // throws.
                File file = new File(filePath != null ? filePath : "");
                // A file already on disk marks the model attachment downloaded, makes the download
                // icon non-clickable and makes the whole item report taps; otherwise only the
                // clickable download icon reports taps.
                if(file.exists()) {
                    mList.get(position).getAttachmentList().get(s).setDownloaded(true);
                    AppUtils.setIconText(context, downloadBtn, "8", context.getResources().getColor(R.color.message_assignment_color), 0, -1);
                    downloadBtn.setClickable(false);

                    // The loop index is copied into a final local so the listener captures this
                    // attachment's index rather than the loop variable.
                    final int assignmentIndex = s;
                    addView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The attachment is looked up again from mList at click time, by the
                            // bound position and the captured index.
                            listener.onItemBound(position, mList.get(position).getAttachmentList().get(assignmentIndex));
                        }
                    });

                } else {
                    downloadBtn.setClickable(true);
                    AppUtils.setIconText(context, downloadBtn, "D", context.getResources().getColor(R.color.message_assignment_color), 0, -1);
                }

                downloadBtn.setBackground(AppUtils.buildShapeBackground(0, context.getResources().getColor(R.color.message_assignment_color), 1));
                AppUtils.setIconText(context, pdfIcon, fileExtension, -1, 0, -1);

                // Fixed width from reply_adapter_width and wrapped height; the margins of 10 are
                // raw pixels, not dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.reply_adapter_width), LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 10, 10, 0);
                addView.setLayoutParams(params);

                holder.assignmentContainer.addView(addView);

                // Download icon taps report the same position and attachment as the item tap
                // above.
                final int assignmentIndex = s;
                downloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemBound(position, mList.get(position).getAttachmentList().get(assignmentIndex));
                    }
                });
            }
        } else {
            // With no attachments the container is emptied and hidden, so a recycled row shows
            // none.
            holder.assignmentContainer.removeAllViews();
            holder.assignmentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * ViewHolder class to bind the object fields to it's respective UI object components.
     */
    public static class ReplyViewHolder extends RecyclerView.ViewHolder {

        TextView dateText, contentText;
        LinearLayout parentView, assignmentContainer;
        RelativeLayout replyDetailContainer;

        /**
         * Looks up the five row views once per inflated row so each bind reuses them instead of
         * searching the hierarchy again.
         */
        public ReplyViewHolder(View view) {
            super(view);
            contentText = (TextView) view.findViewById(R.id.msg_reply_content);
            dateText = (TextView) view.findViewById(R.id.msg_reply_date);
            assignmentContainer = (LinearLayout) view.findViewById(R.id.assignment_list_container);
            replyDetailContainer = (RelativeLayout) view.findViewById(R.id.reply_detail_container);
            parentView = (LinearLayout) view.findViewById(R.id.parent_view);
        }
    }

    /**
     * Function to set the currently selected position.
     */
    public void setSelectedPosition(int selectedPosition) {
        // The whole list is rebound, not just the old and new rows.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Function to get the list size for binding items to the adapter.
     */
    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }
}
