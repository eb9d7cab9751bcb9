/*
 * Adapts a list of date-keyed content groups to an ExpandableListView, with each group holding the
 * lectures of one day. Group rows turn the group name, read as a year-month-day string, into a day
 * label and a month/year label. Each group is expanded while its header is drawn, so its lecture
 * rows always show. Child rows show the lesson, subject, teacher, location and attendance time of
 * one LectureSchedule, with a legend color for absent or present. Views are reused through tagged
 * holder objects, so every bound field must be set again on each bind.
 */
package com.quanenia.draberen.learning.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.model.ContentGroup;
import com.quanenia.model.LectureSchedule;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.LandingPage;
import lorritra.lorritra.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AttendanceLectureAdapter extends BaseExpandableListAdapter {

	/**
	 * Set to the position of the group header drawn most recently.
	 */
	private int mSelected = 0;

	private Context mContext;

	/**
	 * Starts empty so the count methods return zero before any list is set.
	 */
	private ArrayList<ContentGroup> mLectureList = new ArrayList<ContentGroup>();

	public AttendanceLectureAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Keeps the caller's list by reference rather than copying it, so later changes to that list
	 * show up on the next layout pass.
	 */
	public void setLectureList(ArrayList<ContentGroup> mLectureList) {
		this.mLectureList = mLectureList;
	}

	@Override
	public int getGroupCount() {
		return this.mLectureList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.mLectureList.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.mLectureList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.mLectureList.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so a group's id shifts when groups are inserted or removed
		// ahead of it.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupHolder = null;
		// A new view is inflated only when no recycled one is given; the holder caches its text
		// views in the view's tag, so later binds skip the lookups.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(AppResources.ResLayout.attendence_lecture_list_group_item, null);
			groupHolder = new GroupViewHolder();
			groupHolder.dayText = (TextView) convertView.findViewById(AppResources.ResId.txtgroupname);
			groupHolder.monthText = (TextView) convertView.findViewById(AppResources.ResId.txtsubgroupname);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}

		((ExpandableListView) parent).expandGroup(groupPosition);
		// The expandGroup call above runs on every header draw, so a group the user collapses
		// opens again the next time it is drawn; the parent must be an ExpandableListView, or the
		// cast throws.
		ContentGroup selectedItem = this.mLectureList.get(groupPosition);

		if (selectedItem != null) {
			try {
				// Both labels use the default locale: "d EEE" gives an unpadded day number and a
				// short weekday, such as "5 Tue".
				String dayString = new SimpleDateFormat("d EEE").format(new SimpleDateFormat("yyyy-MM-dd").parse(selectedItem.getGroupName()));
				// "MMM\nyyyy" puts the short month name on one line and the four-digit year below
				// it.
				String monthString = new SimpleDateFormat("MMM\nyyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(selectedItem.getGroupName()));
				groupHolder.dayText.setText(dayString);
				groupHolder.monthText.setText(monthString);
				AppUtils.applyFont(mContext, groupHolder.dayText, mContext.getString(AppResources.ResString.opensans_regular_2));
				AppUtils.applyFont(mContext, groupHolder.monthText, mContext.getString(AppResources.ResString.opensans_regular_2));

				// Tablets and phones take text sizes from different dimension resources, in
				// pixels, so no further scaling is applied.
				if (AppUtils.isTablet(this.mContext)) {
					groupHolder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(AppResources.ResDimen.text_appearence_large));
					groupHolder.monthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(AppResources.ResDimen.text_appearence_small));
				} else {
					groupHolder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(AppResources.ResDimen.performance_attendence_date1_size));
					groupHolder.monthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(AppResources.ResDimen.performance_attendence_date2_size));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		this.mSelected = groupPosition;

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childHolder = null;
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The landing-page list layout is used only on phones when the context is not a
			// LandingPage; because the choice is made at inflation, a reused view keeps its
			// layout.
			if (!(this.mContext instanceof LandingPage) && !AppUtils.isTablet(this.mContext)) {
				convertView = infalInflater.inflate(AppResources.ResLayout.list_item_mobile_landing_page, parent, false);
			} else {
				convertView = infalInflater.inflate(AppResources.ResLayout.performance_attendence_child__item, parent, false);
			}

			childHolder = new ChildViewHolder();
			childHolder.titleText = (TextView) convertView.findViewById(AppResources.ResId.txtTitle);
			childHolder.subjectText = (TextView) convertView.findViewById(AppResources.ResId.txtSubject);
			childHolder.teacherText = (TextView) convertView.findViewById(AppResources.ResId.txtTeacher);
			childHolder.locationText = (TextView) convertView.findViewById(AppResources.ResId.txtLocation);
			childHolder.timeText = (TextView) convertView.findViewById(AppResources.ResId.txtTime);
			childHolder.legendView = convertView.findViewById(AppResources.ResId.legend_color);
			childHolder.containerLayout = (LinearLayout) convertView.findViewById(AppResources.ResId.mainContainer);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) convertView.getTag();
		}

		// Every item of a group must be a LectureSchedule, or this assignment throws.
		LectureSchedule lectureScheduleVo = this.mLectureList.get(groupPosition).getItems().get(childPosition);

		// A null item leaves the reused row exactly as its last bind left it.
		if (lectureScheduleVo != null) {
			childHolder.titleText.setText(lectureScheduleVo.getLessonPlanVo().getLessonPlanDisplayName());
			childHolder.subjectText.setText(lectureScheduleVo.getSubjectName());
			childHolder.teacherText.setText(lectureScheduleVo.getTeacherName());
			childHolder.locationText.setText(AppUtils.getLocation(this.mContext));
			// No in/out time recorded: the lecture counts as absent
			if (TextUtils.isEmpty(lectureScheduleVo.getInTime()) && TextUtils.isEmpty(lectureScheduleVo.getOutTime())) {
				// Any feedback text is added in brackets after the absent label.
				if (!TextUtils.isEmpty(lectureScheduleVo.getFeedback())) {
					childHolder.timeText.setText("Attendence : Absent(" + lectureScheduleVo.getFeedback() + ")");
				} else {
					childHolder.timeText.setText("Attendence : Absent");
				}
				childHolder.legendView.setBackground(AppUtils.buildShapeBackground(Color.parseColor("#c92430"), Color.parseColor("#c92430"), 2));
			} else {
				// With a time recorded, a non-empty feedback still marks the row absent, using the
				// same label and color as the no-time case.
				if (!TextUtils.isEmpty(lectureScheduleVo.getFeedback())) {
					childHolder.timeText.setText("Attendence : Absent(" + lectureScheduleVo.getFeedback() + ")");
					childHolder.legendView.setBackground(AppUtils.buildShapeBackground(Color.parseColor("#c92430"), Color.parseColor("#c92430"), 2));
				} else {
					// Both times go through formatTime, so a time that fails to parse shows as an
					// empty string beside the dash.
					childHolder.timeText.setText(formatTime(lectureScheduleVo.getInTime()) + " - " + formatTime(lectureScheduleVo.getOutTime()));
					childHolder.legendView.setBackground(AppUtils.buildShapeBackground(Color.parseColor("#36b88b"), Color.parseColor("#36b88b"), 2));
				}
			}

			// Lesson plan codes that contain "LPC" get the standard shadow background; any other
			// code gets the custom-schedule one.
			if (lectureScheduleVo.getLessonPlanVo().getLessonPlanCode().contains("LPC")) {
				childHolder.containerLayout.setBackground(mContext.getResources().getDrawable(AppResources.ResDrawable.bottom_shadow_bg));
			} else {
				childHolder.containerLayout.setBackground(mContext.getResources().getDrawable(AppResources.ResDrawable.bottom_shadow_bg_custom_schedule));
			}

			AppUtils.applyFont(mContext, childHolder.titleText, mContext.getString(AppResources.ResString.opensans_regular_2));
			AppUtils.applyFont(mContext, childHolder.subjectText, mContext.getString(AppResources.ResString.opensans_regular_2));
			AppUtils.applyFont(mContext, childHolder.teacherText, mContext.getString(AppResources.ResString.opensans_regular_2));
			AppUtils.applyFont(mContext, childHolder.locationText, mContext.getString(AppResources.ResString.opensans_regular_2));
			AppUtils.applyFont(mContext, childHolder.timeText, mContext.getString(AppResources.ResString.opensans_regular_2));
			AppUtils.applyFont(mContext, childHolder.footerText, mContext.getString(AppResources.ResString.opensans_regular_2));

			// The 10-pixel padding is set only on phones; on tablets the padding from the layout
			// file is left alone.
			if (!AppUtils.isTablet(this.mContext))
				childHolder.containerLayout.setPadding(10, 10, 10, 10);
		}

		return convertView;
	}

	static class GroupViewHolder {
		TextView dayText;
		TextView monthText;
	}

	static class ChildViewHolder {
		TextView titleText;
		TextView subjectText;
		TextView teacherText;
		TextView locationText;
		TextView timeText;
		TextView footerText;
		LinearLayout containerLayout;
		View legendView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Reads a "yyyy-MM-dd HH:mm" value and returns only the clock time in 12-hour form, both in
	 * the English locale: an hour of 14 and a minute of 5 give "2:05 PM", and an hour of 0 gives
	 * "12:..." with AM. On a parse failure the stack trace is printed and the empty string is
	 * returned.
	 */
	private String formatTime(String time) {
		String formattedDate = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
		SimpleDateFormat newFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);

		try {
			// The Calendar round trip leaves the parsed instant unchanged, so the output depends
			// only on the parsed date.
			Calendar calendar = Calendar.getInstance();
			Date date = simpleDateFormat.parse(time);
			calendar.setTime(date);
			formattedDate = newFormat.format(calendar.getTime()).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedDate;
	}

}
