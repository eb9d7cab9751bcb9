/*
 * Feeds a list of Message2 items into a RecyclerView. Each row gets a coloured initial badge,
 * title, subtitle, content, date, role name and attachment and compose icons, with bold black text
 * for unread messages. setData keeps the caller's list as the shown list and snapshots it into a
 * full list. filter then rebuilds the shown list in place from that snapshot, so the caller's list
 * changes too. Row taps go to the RowBinder listener with the message and the row's views, and on
 * non-phone devices the row at selectedPosition is highlighted.
 */
package com.quanenia.messages.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.api.RowBinder;
import com.quanenia.data.AppResources;
import com.quanenia.messages.MessageColors;
import com.quanenia.model.Message2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.CopyOnWriteArrayList;

import lorritra.lorritra.CustomCircularImageView;
import lorritra.lorritra.AppUtils;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    Context context;
    RowBinder listener;
    /**
     * The shown list; filter clears and refills it, so it is the same object the caller passed in.
     */
    private CopyOnWriteArrayList<Message2> mList;
    /**
     * Snapshot taken in setData; filter reads from it and never changes it.
     */
    private CopyOnWriteArrayList<Message2> mFullList;
    /**
     * Starts at 0, so on non-phone devices the first row is highlighted until setSelectedPosition
     * is called.
     */
    int selectedPosition = 0;

    public MessageAdapter(Context context, RowBinder mListener) {
        this.context = context;
        this.listener = mListener;

    }

    /**
     * Unlike filter, this does not call notifyDataSetChanged.
     */
    public void setData(CopyOnWriteArrayList<Message2> list) {
        this.mList = list;
        mFullList = new CopyOnWriteArrayList<>();
        mFullList.addAll(mList);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.list_item_message, parent, false);
        MessageViewHolder viewHolder = new MessageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {

        // A null or empty title shows '.' both in the badge and in the title.
        String firstLetter = ".";
        if (!TextUtils.isEmpty(mList.get(position).getTitle())) {
            firstLetter = String.valueOf(mList.get(position).getTitle().charAt(0));
        }

        // The badge colour depends on the row position only, so after filtering a message can
        // change colour.
        int color = MessageColors.ColorPicker.getColor(position);
        holder.userPicText.setText(firstLetter.toUpperCase());
        holder.userPicText.setTextColor(Color.WHITE);
        holder.userPicText.setBackground(AppUtils.buildShapeBackground(color, color, 1));

        holder.titleView.setText(TextUtils.isEmpty(mList.get(position).getTitle()) ? "." : mList.get(position).getTitle());

        holder.subtitleView.setText(mList.get(position).getSubTitle());
        holder.contentView.setText(mList.get(position).getContent());

        try {
            // The input is a local date-time like "yyyy-MM-ddTHH:mm:ss" with no zone. The output
            // puts the day, short month and year on one line and the 12-hour time with AM/PM on
            // the next. If parsing fails, the date view is cleared.
            holder.dateView.setText(new SimpleDateFormat("dd MMM yyyy\nhh:mm aa").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(mList.get(position).getDate())));
        } catch (ParseException e) {
            holder.dateView.setText("");
            e.printStackTrace();
        }

        holder.ruleNameView.setText(mList.get(position).getRoleName());

        // Both icons are text set through AppUtils.setIconText on every bind, before their
        // visibility is decided.
        AppUtils.setIconText(context, holder.attachmentIcon, "ź", Color.GRAY, 0, -1f);
        AppUtils.setIconText(context, holder.composeIcon, "µ", Color.BLACK, 0, -1f);

        // INVISIBLE keeps the attachment icon's space; the compose icon below uses GONE and frees
        // its space.
        if(TextUtils.isEmpty(mList.get(position).getAttachmentUrl())){
            holder.attachmentIcon.setVisibility(View.INVISIBLE);
        }else{
            holder.attachmentIcon.setVisibility(View.VISIBLE);
        }

        // Exact, case-sensitive match on the title 'Me'.
        if("Me".equals(mList.get(position).getTitle())){
            holder.composeIcon.setVisibility(View.VISIBLE);
        }else{
            holder.composeIcon.setVisibility(View.GONE);
        }


        // Reset on every bind; on non-phone devices the block below then replaces it with a flat
        // colour.
        AppUtils.setSelectorBackground(context, holder.listContainer, 0, AppResources.color.transparent_bg, AppResources.color.all_selection_color, AppResources.color.transparent_bg, AppResources.color.transparent_bg);

        if (!AppUtils.isPhone(context)) {
            if (selectedPosition == position) {
                holder.listContainer.setBackgroundColor(context.getResources().getColor(AppResources.color.all_selection_color));
            } else {
                holder.listContainer.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        holder.listContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; the row's badge, title and date views
                // go to the listener along with the message.
                listener.bindLessonView(mList.get(position), position,holder.listContainer, holder.userPicText, holder.titleView, holder.dateView);
            }
        });


        // Read rows use the regular font and gray secondary text; unread rows use the bold font
        // and black throughout.
        if (mList.get(position).isRead()) {
            AppUtils.applyFont(context, holder.titleView, context.getResources().getString(AppResources.AppStrings.opensans_regular_2));
            holder.titleView.setTextColor(context.getResources().getColor(AppResources.color.black));
            holder.subtitleView.setTextColor(context.getResources().getColor(AppResources.color.gray));
            holder.contentView.setTextColor(context.getResources().getColor(AppResources.color.gray));
            holder.ruleNameView.setTextColor(context.getResources().getColor(AppResources.color.gray));
        } else {
            AppUtils.applyFont(context, holder.titleView, context.getResources().getString(AppResources.AppStrings.opensans_bold_3));
            holder.titleView.setTextColor(context.getResources().getColor(AppResources.color.black));
            holder.subtitleView.setTextColor(context.getResources().getColor(AppResources.color.black));
            holder.contentView.setTextColor(context.getResources().getColor(AppResources.color.black));
            holder.ruleNameView.setTextColor(context.getResources().getColor(AppResources.color.black));
        }

        // Runs after the subtitle was set above, replacing an empty subject with the placeholder
        // string.
        if(TextUtils.isEmpty(mList.get(position).getSubTitle())){
            holder.subtitleView.setText(context.getResources().getString(AppResources.AppStrings.no_subject));
        }
    }

    /**
     * The query is matched as given against each lower-cased title, so it must already be lower
     * case: 'me' matches 'Meeting', but 'Me' matches nothing. Titles that are null are skipped,
     * and an empty query restores every message from the snapshot.
     */
    public void filter(String charText) {
        if (!TextUtils.isEmpty(charText)) {
            if (mList != null) {
                mList.clear();

                // Iterating the snapshot while mList is cleared and refilled works because they
                // are separate lists.
                for (Object o : mFullList) {
                    if (o instanceof Message2) {
                        Message2 message = (Message2) o;

                        if (message.getTitle() != null) {
                            String temp = message.getTitle().toLowerCase();
                            if (temp.contains(charText)) {
                                mList.add(message);
                            }
                        }
                    }
                }
            }
            notifyDataSetChanged();
        } else {
            if (mList != null) {
                mList.clear();
                mList.addAll(mFullList);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * A full refresh redraws both the old and the new highlighted row.
     */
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

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        CustomCircularImageView userPicImage;
        TextView userPicText;
        TextView titleView;
        TextView subtitleView;
        TextView contentView;
        TextView dateView;
        TextView attachmentIcon;
        TextView composeIcon;
        TextView ruleNameView;
        RelativeLayout listContainer;
        View rootView;

        public MessageViewHolder(View view) {
            super(view);

            userPicImage = (CustomCircularImageView) view.findViewById(AppResources.id.user_pic_image);
            userPicText = view.findViewById(AppResources.id.user_pic_text);
            titleView =  view.findViewById(AppResources.id.msg_title);
            ruleNameView =  view.findViewById(AppResources.id.msg_rule_name);
            subtitleView =  view.findViewById(AppResources.id.msg_subtitle);
            dateView =  view.findViewById(AppResources.id.msg_date);
            attachmentIcon =  view.findViewById(AppResources.id.tv_attachment_icon);
            contentView =  view.findViewById(AppResources.id.msg_content);
            composeIcon =  view.findViewById(AppResources.id.tv_compose_icon);
            listContainer =  view.findViewById(AppResources.id.message_list_container);
            rootView = view;

        }
    }
}
