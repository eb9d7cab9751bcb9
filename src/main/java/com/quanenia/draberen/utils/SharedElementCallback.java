package com.quanenia.draberen.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * Enter callback of a screen whose shared element can change while it is open (the subject icon
 * takes another subject's transition name): the transition back maps onto the view set last.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SharedElementCallback extends android.app.SharedElementCallback {

    private View mSharedElementView;

    public void setSharedElementView(View sharedElementView) {
        mSharedElementView = sharedElementView;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        if (mSharedElementView != null) {
            names.clear();
            sharedElements.clear();
            names.add(mSharedElementView.getTransitionName());
            sharedElements.put(mSharedElementView.getTransitionName(), mSharedElementView);
        }
    }
}
