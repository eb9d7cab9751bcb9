/*
 * Lists subjects as RecyclerView rows, each with a colored icon, an optional "new" badge, a tinted
 * progress bar with its percentage text, and a display name. When a Subject has icon text, the
 * icon text and color come from the Subject; otherwise, and when parsing fails, resource and
 * hard-coded fallbacks are used. The same color tints the progress bar. Tapping a row saves the
 * subject name to shared preferences, then passes the code, display name, icon view, color and
 * icon text to the DialogListener.
 */
package com.quanenia.draberen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.model.Subject;
import com.quanenia.draberen.listeners.DialogListener;

import java.util.ArrayList;
import java.util.Locale;

import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectViewHolder> {
    Context context;
    ArrayList<Subject> subjects;
    DialogListener listener = null;

    public SubjectAdapter(Context context, ArrayList<Subject> subjects, DialogListener listener) {
        this.context = context;
        this.subjects = subjects;
        this.listener = listener;
    }

    /**
     * Only swaps the list reference; the rows are redrawn only after the adapter is notified of
     * the change.
     */
    public void setSubjects(ArrayList<Subject> subjects) {
        this.subjects = subjects;
    }

    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SubjectViewHolder holder, int position) {
        bind(holder, position);

    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    /**
     * Always returns the default view type, so every row uses the single layout from
     * inflateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public static class SubjectViewHolder extends RecyclerView.ViewHolder {
        TextView icon, newIcon, subject, progressText;
        LinearLayout container;
        ProgressBar progressBar;
        RelativeLayout progressContainer;

        public SubjectViewHolder(View v) {
            super(v);

            icon = (TextView) v.findViewById(AppResources.ResId.txtIcon);
            newIcon = (TextView) v.findViewById(AppResources.ResId.txtNewIcon);
            subject = (TextView) v.findViewById(AppResources.ResId.txtSubject);
            container = (LinearLayout) v.findViewById(AppResources.ResId.container);
            progressBar = (ProgressBar) v.findViewById(AppResources.ResId.progressbar);
            progressText = (TextView) v.findViewById(AppResources.ResId.progresstext);
            progressContainer = (RelativeLayout) v.findViewById(AppResources.ResId.progress_container);

        }
    }

    public SubjectViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        view = LayoutInflater.from(parent.getContext()).inflate(AppResources.ResLayout.list_item_subject_list, parent, false);

        SubjectViewHolder pvh = new SubjectViewHolder(view);

        return pvh;
    }

    public void bind(final SubjectViewHolder holder, final int position) {
        AppUtils.applyFont(context, holder.subject,context.getString(AppResources.ResString.opensans_regular_2));
        // These are the defaults used when the subject has no icon text: a fixed glyph and the
        // generic_subject_color resource.
        String iconText = "±";
        String color = context.getResources().getString(AppResources.ResString.generic_subject_color);

        if (!TextUtils.isEmpty(subjects.get(position).getSubjectIconText())) {
            iconText = subjects.get(position).getSubjectIconText();
        }

        // The subject's own text color is taken only when it has icon text, so a subject with a
        // color but no icon text still gets the generic color.
        if (!TextUtils.isEmpty(subjects.get(position).getSubjectIconText())) {
            color = subjects.get(position).getSubjectTextColor().toString().trim();
        }

        // Whitespace is stripped before parsing, so " #ff0000 " parses; any string
        // Color.parseColor rejects falls back to the fixed blue.
        try {
            AppUtils.setIconText(context, holder.icon, iconText, Color.parseColor(color.replaceAll("\\s", "")), Color.TRANSPARENT, -1.0F);
        } catch (Exception e) {
            AppUtils.setIconText(context, holder.icon, iconText, Color.parseColor("#478fcc"), Color.TRANSPARENT, -1.0F);
        }

        // The badge appears only when isNew is exactly "1"; any other value, including empty or
        // null, hides it, which also resets recycled rows.
        if (!TextUtils.isEmpty(subjects.get(position).getIsNew()) && subjects.get(position).getIsNew().equals("1")) {
            holder.newIcon.setVisibility(View.VISIBLE);
            AppUtils.setIconText(context, holder.newIcon, "ø", Color.parseColor("#f42c44"), Color.TRANSPARENT, -1.0F);
        } else {
            holder.newIcon.setVisibility(View.GONE);
        }

        // The cast requires the bar's progress drawable to be a LayerDrawable with at least three
        // layers, tinted here by index as background, secondary and progress.
        LayerDrawable layerDrawable = (LayerDrawable) holder.progressBar.getProgressDrawable();
        Drawable backDraw = layerDrawable.getDrawable(0);
        Drawable secondaryDraw = layerDrawable.getDrawable(1);
        Drawable progressDraw = layerDrawable.getDrawable(2);

        try {
            // The progress layer uses the same color and fallback as the icon, while both lower
            // layers share one resource color.
            progressDraw.setColorFilter(Color.parseColor(color.replaceAll("\\s","")), PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            progressDraw.setColorFilter(Color.parseColor("#478fcc"), PorterDuff.Mode.SRC_IN);
        }
        secondaryDraw.setColorFilter(context.getResources().getColor(AppResources.ResColor.robo_connect_progress_back_colo), PorterDuff.Mode.SRC_IN);
        backDraw.setColorFilter(context.getResources().getColor(AppResources.ResColor.robo_connect_progress_back_colo), PorterDuff.Mode.SRC_IN);

        // Locale.US fixes the decimal separator to "."; for example, 72.0 formats to "72.0" and
        // becomes "72", while 72.46 formats to and stays "72.5".
        String val = String.format(Locale.US, "%.1f", subjects.get(position).getPercentage());
        String res = val.substring(val.lastIndexOf(".")+1, val.length());

        // drop a trailing ".0" from the percentage text
        String finalFieldHeightString;
        if (res.equalsIgnoreCase("0")) {
            finalFieldHeightString = val.substring(0, val.lastIndexOf("."));
        } else {
            finalFieldHeightString = val;
        }

        // The bar gets the percentage rounded to a whole number, while the text value is the
        // one-decimal string parsed back to a float.
        AppUtils.setProgressValue(holder.progressBar, Math.round(subjects.get(position).getPercentage()), holder.progressText, Float.valueOf(Float.parseFloat(finalFieldHeightString)));

        String displayName = "";

        // Every underscore becomes a space, so "Applied_Maths_II" shows as "Applied Maths II".
        if (subjects.get(position).getSubjectDisplayName().contains("_")) {
            displayName = subjects.get(position).getSubjectDisplayName().replace("_", " ");
        } else {
            displayName = subjects.get(position).getSubjectDisplayName();
        }

        holder.subject.setText(displayName);

        // The icon gets the subject code as its transition name; setTransitionName exists only
        // from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            Log.d("SAN", "Subject(" + position + ")->" + subjects.get(position).getSubjectCode());
            holder.icon.setTransitionName("" + subjects.get(position).getSubjectCode());
        }

        final String finalIconText = iconText;
        final String finalColor = color;

        // At click time the listener reads the list at the position bound here, while the color
        // and icon text are the values resolved during this bind.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefs.putString2("pref_key_course_structure_subject_name",subjects.get(position).getSubjectName(),context);
                listener.onSubjectSelected(subjects.get(position).getSubjectCode(), subjects.get(position).getSubjectDisplayName(), holder.icon, finalColor, finalIconText);
            }
        });
    }
}
