/*
 * A full-screen dialog that shows a paged slideshow with a circle indicator, plus a bottom bar
 * whose phone or tablet version is chosen at setup. Callers construct it and then call
 * setupSlides, which binds every view the click handler compares against. Clicks send a feature
 * acknowledgement through the service controller when online, start a phone call when the
 * permission is granted, or close the dialog. The request callbacks are empty, so acknowledgement
 * results are ignored.
 */
package com.quanenia.draberen.circularslider;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.ServiceController;
import com.quanenia.draberen.AppResources;

import java.util.HashMap;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;

public class LinkSlideShowDialog extends Dialog implements View.OnClickListener,RequestListener  {

	private Context mContext;
	Button moreDetailButton;
	LinearLayout mobileBottomLayout,tabletBottomLayout,callNowLayout;
	TextView titleView,backButton,featureTextView,callIconView,callTextView;
	ViewPager viewPager;
	SlideShowPagerAdapter slideAdapter;
	CirclePageIndicator indicator;
	/**
	 * The starting slide index given to setupSlides; it is not updated when the user swipes.
	 */
	int position;

	/**
	 * requestWindowFeature is called before setContentView, because Android rejects window feature
	 * requests once content has been added.
	 */
	public LinkSlideShowDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(AppResources.ResLayout.link_slide_show);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setCancelable(true);

	}

	/**
	 * Entries go to SlideShowPagerAdapter with isOnlyImage false, so each must be
	 * "assetPath@header@footer".
	 */
	public void setupSlides(String[] contentArray,int pos) {

		this.position = pos;
		slideAdapter = new SlideShowPagerAdapter(mContext, contentArray,false);
		viewPager = (ViewPager)findViewById(AppResources.ResId.viewpager);
		viewPager.setAdapter(slideAdapter);
		// The index is applied after the adapter is set, so it refers to that adapter's pages.
		viewPager.setCurrentItem(pos);
		indicator = (CirclePageIndicator)findViewById(AppResources.ResId.indicator);
		indicator.setRadius(7.5f);
		indicator.setFillColor(Color.parseColor("#576D8C"));
		indicator.setPageColor(Color.parseColor("#DDDDDC"));
		// The indicator is attached after the pager has its adapter and current item, so it starts
		// on the right dot.
		indicator.setViewPager(viewPager);

		tabletBottomLayout = (LinearLayout)findViewById(AppResources.ResId.feature_bottom_tablet);
		mobileBottomLayout = (LinearLayout)findViewById(AppResources.ResId.feature_bottom_mobile);

		backButton = (TextView) findViewById(AppResources.ResId.feature_back_button);
		featureTextView = (TextView)findViewById(AppResources.ResId.feature_text);
		// The layout holds both bottom bars. The unused one is hidden, and the button, call text,
		// call icon and call layout fields are bound to the visible bar's views, so clicks are
		// matched against those.
		if(AppUtils.isPhone(mContext))
		{
			moreDetailButton = (Button) findViewById(AppResources.ResId.more_Detail_mobile);
			callTextView = (TextView) findViewById(AppResources.ResId.txtCallText_mobile);
			callIconView = (TextView) findViewById(AppResources.ResId.txtCallIcon_mobile);
			callNowLayout = (LinearLayout) findViewById(AppResources.ResId.call_now_mobile);
			tabletBottomLayout.setVisibility(View.GONE);
		}
		else {
			moreDetailButton = (Button)findViewById(AppResources.ResId.more_Detail);
			callTextView = (TextView) findViewById(AppResources.ResId.txtCallText);
			callIconView = (TextView) findViewById(AppResources.ResId.txtCallIcon);
			callNowLayout = (LinearLayout) findViewById(AppResources.ResId.call_now);
			mobileBottomLayout.setVisibility(View.GONE);
		}

		titleView = (TextView)findViewById(AppResources.ResId.title);

		AppUtils.applyFont(mContext, moreDetailButton,mContext.getResources().getString(AppResources.ResString.opensans_regular_2));
		AppUtils.applyFont(mContext, callTextView,mContext.getResources().getString(AppResources.ResString.opensans_regular_2));

		AppUtils.setIconText(mContext, backButton, "~", Color.parseColor("#643D16"),0, -1.0f);
		AppUtils.setIconText(mContext, callIconView, "\u0148", Color.WHITE, 0, -1.0f);
		AppUtils.applyFont(mContext, titleView,mContext.getResources().getString(AppResources.ResString.opensans_regular_2));
		AppUtils.applyFont(mContext, featureTextView,mContext.getResources().getString(AppResources.ResString.opensans_regular_2));

		moreDetailButton.setOnClickListener(this);
		callNowLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

	}


	@Override
	public void onClick(View arg0) {
		if(arg0 == moreDetailButton)
		{
			// The toast is shown before the network check, so it appears even when no
			// acknowledgement is sent.
			AppUtils.showToast(mContext, "You query has been posted successfully. Robomate+ support team will shortly contact you. Thank you for showing interest in Robomate+", Toast.LENGTH_LONG,
					Gravity.CENTER);
		
			if(AppUtils.isNetworkAvailable(mContext))
			{
				// Only a starting index of 5 sends "Network", and any other sends "CallMe"; since
				// position is never updated, this reflects the slide the dialog opened on, not the
				// slide now shown.
				if(position==5)
				{
					ServiceController.getInstance(mContext).getService().sendFeatureAck("Network", AppConstants.RequestType.USER_SEND_FEATURE_ACK, this);
				}
				else
					ServiceController.getInstance(mContext).getService().sendFeatureAck("CallMe", AppConstants.RequestType.USER_SEND_FEATURE_ACK, this);
			}
		}

		else if(arg0 == callNowLayout)
		{
			// The analytics event and the acknowledgement happen before the permission check, so
			// both are recorded even when no call starts.
			HashMap<String, Object> hashMap=new HashMap<String, Object>();
			hashMap.put("Action_performed","SupportCall");
			AppUtils.trackEvent(mContext, hashMap, "Initiate_Call");
			if(AppUtils.isNetworkAvailable(mContext))
				ServiceController.getInstance(mContext).getService().sendFeatureAck("Called", AppConstants.RequestType.USER_SEND_FEATURE_ACK, this);
			Intent intent = new Intent(Intent.ACTION_CALL);
			// Without CALL_PHONE granted, the method returns silently; no permission request is
			// made here.
			if(android.support.v4.content.ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
			{
				return;
			}

			intent.setData(Uri.parse("tel:1800 000 0000"));
			mContext.startActivity(intent);
		}

		else if(arg0 == backButton)
		{
			dismiss();
		}

	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Both RequestListener callbacks are no-ops; the dialog only passes itself as the listener for
	 * sendFeatureAck.
	 */
	@Override
	public void onRequestStart(RequestInfo request) {
	}

	@Override
	public void onRequestEnd(RequestInfo request) {
	}
}
