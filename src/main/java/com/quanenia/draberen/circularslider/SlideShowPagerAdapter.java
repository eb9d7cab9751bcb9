/*
 * Supplies pager pages from "@"-separated records read in one of two formats, chosen once by
 * isOnlyImage. Image mode reads "title@imageUrl@link", loads the image through Glide and treats
 * "NA" as absent. Otherwise the record is "assetPath@header@footer", and a bitmap is decoded from
 * the app's assets. instantiateItem builds and attaches a page, destroyItem removes it, and each
 * page view serves as its own key.
 */
package com.quanenia.draberen.circularslider;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quanenia.draberen.AppResources;

import java.io.IOException;
import java.io.InputStream;

import lorritra.lorritra.AppUtils;

public class SlideShowPagerAdapter extends PagerAdapter
{
    Context context;
    private String[] mContent;
    /**
     * Fixed for the adapter's life, so all entries must use the format it selects.
     */
    private boolean mIsOnlyImage;

    public SlideShowPagerAdapter (Context context, String[] content, boolean isOnlyImage)
    {
        this.context = context;
        mContent = content;
        mIsOnlyImage = isOnlyImage;
    }

    @Override
    public Object instantiateItem ( View view, int position)
    {
        return createItemView(view, position);
    }

    @Override
    public int getCount ()
    {
        return mContent.length;
    }

    @Override
    public boolean isViewFromObject ( View view, Object obj)
    {
        return view == (View) obj;
    }

    @Override
    public void destroyItem ( View container, int position, Object obj)
    {
        ViewGroup vg = (ViewGroup) container;
        vg.removeView((View) obj);
        System.gc();
    }

    /**
     * Builds the page and inserts it at index 0 of the container. A record that is too short makes
     * it return the page without attaching it.
     */
    public View createItemView ( View container, int position)
    {
        View item = null;

        try
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

            if(mIsOnlyImage)
            {
                item = inflater.inflate(AppResources.ResLayout.slide_image_item, null);
                ImageView imageView = (ImageView) item.findViewById(AppResources.ResId.imagelayout);
                TextView titleView = (TextView) item.findViewById(AppResources.ResId.title);
                final String[] parts = mContent[position].split("@");

                if(!parts[0].equals("NA"))
                    titleView.setText(parts[0]);
                else
                    titleView.setVisibility(View.GONE);

                if(!parts[1].equals("NA"))
                    com.bumptech.glide.Glide.with(context).load(parts[1]).apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).fitCenter())
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView);
                else
                    imageView.setVisibility(View.GONE);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The link is checked and parsed only when the image is tapped; "NA" makes
                        // the tap do nothing.
                        if(!parts[2].equals("NA"))
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(parts[2]));
                            context.startActivity(intent);
                        }
                    }
                });
            }
            else
            {
                item = inflater.inflate(AppResources.ResLayout.slideshow_item, null);
                ImageView imageView = (ImageView) item.findViewById(AppResources.ResId.imagelayout);
                TextView tvheader = (TextView) item.findViewById(AppResources.ResId.tvheader);
                AppUtils.applyFont(context, tvheader,context.getResources().getString(AppResources.ResString.opensans_regular_2));
                TextView tvFooter = (TextView) item.findViewById(AppResources.ResId.tvFooter);
                AppUtils.applyFont(context, tvFooter,context.getResources().getString(AppResources.ResString.opensans_regular_2));
                // Example: "slides/one.png@Welcome@Swipe to continue" opens "slides/one.png" from
                // the assets root and sets "Welcome" as header and "Swipe to continue" as footer.
                String content[] = mContent[position].split("@");

                tvheader.setText(content[1]);
                tvFooter.setText(content[2]);

                try {
                    // The finally block closes the stream even if decoding throws. A missing asset
                    // is only logged, leaving the image empty while the page is still added.
                    InputStream in = context.getResources().getAssets().open(content[0]);
                    try {
                        imageView.setImageBitmap(BitmapFactory.decodeStream(in));
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        catch(IndexOutOfBoundsException e){
            // Malformed entry: hand back the item without attaching it to the pager
            return item;
        }
        // The view is inserted at the front of the container. An IndexOutOfBoundsException from
        // the insertion is ignored, and the item is returned either way.
        try {
            ((ViewPager) container).addView(item, 0);

        }
        catch(IndexOutOfBoundsException e){
        }

        return item;
    }
}
