/*
 * Lists content items by their product display name, one text row per item, using the stored
 * context for inflating rows and looking up the font. setList must be called before the list is
 * laid out, because getItemCount reads mList directly.
 */
package com.quanenia.draberen.learning.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.model.ContentItem;
import com.quanenia.draberen.AppResources;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

public class StudyNotesAdapter extends RecyclerView.Adapter {

  private ArrayList<ContentItem> mList;
  private Context mContext;

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createNoteViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindNote((NoteViewHolder) holder, position);
  }

  public StudyNotesAdapter(Context context) {
    mContext = context;
  }

  /**
   * Stores the reference only; the caller must call notifyDataSetChanged after replacing the list.
   */
  public void setList(ArrayList<ContentItem> items) {
    mList = items;
  }

  public NoteViewHolder createNoteViewHolder(ViewGroup parent, int viewType) {
    // Inflates with the adapter's stored context rather than the parent's. attachToRoot is false
    // because RecyclerView adds the row itself.
    View v = LayoutInflater.from(mContext)
            .inflate(AppResources.ResLayout.list_item_study_notes, parent, false);
    return new NoteViewHolder(v);
  }

  /**
   * Applies the regular font and then sets the text from the item at this position.
   */
  public void bindNote(NoteViewHolder holder, final int position) {
    AppUtils.applyFont(mContext, holder.noteText, mContext.getString(AppResources.ResString.opensans_regular_2));
    holder.noteText.setText(mList.get(position).getProductContentDisplayName());
    holder.noteContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

      }
    });
  }

  @Override
  public int getItemCount() {
    // Throws if setList has not been called, since mList has no default.
    return mList.size();
  }


  /**
   * Holds the note's text view and the container layout that receives the click listener.
   */
  public static class NoteViewHolder extends RecyclerView.ViewHolder {
    LinearLayout noteContainer;
    TextView noteText;


    public NoteViewHolder(View itemView) {
      super(itemView);
      noteText = (TextView) itemView.findViewById(AppResources.ResId.txtNotes);
      noteContainer = (LinearLayout) itemView.findViewById(AppResources.ResId.study_notes_container);

    }
  }
}
