package com.quanenia.draberen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lorritra.lorritra.AppUtils;

/**
 * "My Badges" tab of the user info screen. Neither the server replies nor the local databases
 * carry badges, so the tab shows its empty state.
 */
public class BadgesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_badges, container, false);
        TextView emptyView = (TextView) view.findViewById(R.id.txtNoBadges);
        AppUtils.applyFont(getActivity(), emptyView, getString(R.string.opensans_regular_2));
        return view;
    }
}
