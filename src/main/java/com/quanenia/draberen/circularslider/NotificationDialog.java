/*
 * Shows a single popup built from the first entry of an "@"-separated record of title, image URL
 * and link, where a literal "NA" hides the title or image or disables the link. Callers construct
 * it and then call setupNotification. A tap on the image or on the OK button closes the dialog and
 * opens the link, if present, with an ACTION_VIEW intent.
 */
package com.quanenia.draberen.circularslider;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.draberen.AppResources;

import lorritra.lorritra.AppUtils;

public class NotificationDialog extends Dialog implements RequestListener
{
    private Context mContext;
    TextView titleView;
    Button okButton;
    ImageView imageView;

    public NotificationDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(AppResources.ResLayout.notification_slide_show);
        // Full width with wrapped height, and with the transparent background set below, only the
        // layout's own content is visible.
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent)));
        this.setCancelable(true);
    }

    public void setupNotification(final String[] contentArray)
    {
        imageView = (ImageView) findViewById(AppResources.ResId.imagelayout);
        titleView = (TextView) findViewById(AppResources.ResId.title);
        okButton = (Button) findViewById(AppResources.ResId.bottom_button_ok);

        AppUtils.applyFont(mContext, okButton,mContext.getResources().getString(AppResources.ResString.opensans_regular_2));
        AppUtils.setSelectorBackground(mContext, okButton, 2, AppResources.ResColor.transparent_bg,AppResources.ResColor.notificatin_btn_color_pressed,AppResources.ResColor.notificatin_btn_color_pressed,  AppResources.ResColor.notificatin_btn_color_pressed, 5);

        String content[];
        // An empty array returns after styling the button, so the title and image keep their
        // layout defaults and OK gets no click listener.
        if(contentArray.length > 0)
        {
            content = contentArray[0].split("@");
        }
        else
        {
            return;
        }

        if(!content[0].equals("NA"))
            titleView.setText(content[0]);
        else
            titleView.setVisibility(View.GONE);

        if(!content[1].equals("NA"))
            com.bumptech.glide.Glide.with(mContext).load(content[1]).apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).fitCenter())
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView);
        else
            imageView.setVisibility(View.GONE);

        // Copied into a final local, because the anonymous listeners below can only capture final
        // or effectively final variables and content is assigned in a branch.
        final String[] parts = content;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog first means it is already gone when the link's activity
                // opens, and it is closed even when the link is "NA".
                dismiss();
                if(!parts[2].equals("NA"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(parts[2]));
                    mContext.startActivity(intent);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does exactly what a tap on the image does.
                dismiss();
                if(!parts[2].equals("NA"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(parts[2]));
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Both RequestListener callbacks are empty; the dialog sends no requests of its own here.
     */
    @Override
    public void onRequestStart(RequestInfo request)
    {

    }

    @Override
    public void onRequestEnd(RequestInfo request)
    {

    }
}
