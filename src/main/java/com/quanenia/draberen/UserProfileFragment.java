package com.quanenia.draberen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

/**
 * "User Profile" tab of the user info screen: the personal details the login flow stored in the
 * pref_uservo_* preferences, one row per filled field.
 */
public class UserProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.user_profile_container);
        String name = (AppUtils.getFirstName(getActivity()) + " " + AppUtils.getLastName(getActivity())).trim();
        addRow(inflater, rows, R.string.profile_label_name, name);
        addRow(inflater, rows, R.string.profile_label_email, AppUtils.getEmailId(getActivity()));
        addRow(inflater, rows, R.string.profile_label_mobile, AppUtils.getMobileNumber(getActivity()));
        addRow(inflater, rows, R.string.profile_label_contact2, SharedPrefs.getString2("pref_uservo_contact2", "", getActivity()));
        addRow(inflater, rows, R.string.profile_label_doa, SharedPrefs.getString2("pref_uservo_doa", "", getActivity()));
        addRow(inflater, rows, R.string.profile_label_address, SharedPrefs.getString2("pref_uservo_address", "", getActivity()));
        addRow(inflater, rows, R.string.profile_label_pincode, SharedPrefs.getString2("pref_uservo_pincode", "", getActivity()));
        addRow(inflater, rows, R.string.profile_label_country, SharedPrefs.getString2("pref_uservo_country", "", getActivity()));
        return view;
    }

    private void addRow(LayoutInflater inflater, LinearLayout rows, int label, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        View row = inflater.inflate(R.layout.list_item_user_profile, rows, false);
        TextView labelView = (TextView) row.findViewById(R.id.txtProfileLabel);
        TextView valueView = (TextView) row.findViewById(R.id.txtProfileValue);
        labelView.setText(label);
        valueView.setText(value);
        AppUtils.applyFont(getActivity(), labelView, getString(R.string.opensans_bold_3));
        AppUtils.applyFont(getActivity(), valueView, getString(R.string.opensans_regular_2));
        rows.addView(row);
    }
}
