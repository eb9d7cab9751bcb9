package com.quanenia.roboassessment.test.views;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.quanenia.model.RunningAppInfo;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.test.adapter.AppInfoAdapter;

import java.util.ArrayList;

import lorritra.listener.ItemCallback;

/**
 * Lists the other apps running before a test starts and asks the student to close them; the
 * button reports back through the ItemCallback.
 */
public class KillAppDialog {

    private final Dialog dialog;
    private final AppInfoAdapter adapter;
    private ItemCallback callback;

    public KillAppDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_kill_app);
        adapter = new AppInfoAdapter(activity);
        RecyclerView appList = (RecyclerView) dialog.findViewById(R.id.kill_app_list);
        appList.setLayoutManager(new LinearLayoutManager(activity));
        appList.setAdapter(adapter);
        Button okButton = (Button) dialog.findViewById(R.id.btn_kill_app_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onItemChanged(null);
                }
            }
        });
    }

    public void setItems(ArrayList<RunningAppInfo> apps, ItemCallback callback) {
        this.callback = callback;
        adapter.setApps(apps);
        adapter.notifyDataSetChanged();
    }

    public void show() {
        dialog.show();
    }
}
