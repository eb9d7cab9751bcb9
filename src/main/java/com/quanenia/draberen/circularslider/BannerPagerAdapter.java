/*
 * Supplies the pages of a banner carousel, where each entry of the content array is a
 * comma-separated record. For each position the pager asks for, instantiateItem inflates a page
 * and shows either an image loaded through Glide or a configured video player, chosen by the
 * record's type field. destroyItem takes the page out of the container again. Video pages are
 * added to the shared player list held by the AppConfig singleton, and an earlier entry with the
 * same URL as its title is dropped first, but only while a network connection is available.
 */
package com.quanenia.draberen.circularslider;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quanenia.mtbookshelf.R;
import com.quanenia.draberen.AppResources;

import java.util.ArrayList;

import bookreader.config.AppConfig;
import lorritra.lorritra.AppUtils;
import lorritra.videoview.RoboExoPlayerView;
import lorritra.videoview.VideoEventListener;

public class BannerPagerAdapter extends PagerAdapter
{
    Context context;
    /**
     * Records are read as "x,url,type[,thumbnail[,subtitle]]", and field 0 is never read; getCount
     * returns this array's length, so it must not be null.
     */
    private String[] mContent;
    VideoEventListener playerListener;
    com.google.android.exoplayer2.ui.PlaybackControlView.VisibilityListener controllerVisibilityListener;

    public BannerPagerAdapter (Context context, String[] content, VideoEventListener playerListener, com.google.android.exoplayer2.ui.PlaybackControlView.VisibilityListener controllerListener)
    {
        this.context = context;
        mContent = content;
        this.playerListener = playerListener;
        controllerVisibilityListener = controllerListener;
    }

    @Override
    public Object instantiateItem ( View view, int position)
    {
        return createBannerView(view, position);
    }

    @Override
    public int getCount ()
    {
        return mContent.length;
    }

    @Override
    public boolean isViewFromObject ( View view, Object obj)
    {
        // Each page is keyed by its own root View, because createBannerView returns the inflated
        // view itself as the page object.
        return view == (View) obj;
    }

    @Override
    public void destroyItem ( View container, int position, Object obj)
    {
        // The removed object is the same view that createBannerView added, so a plain removeView
        // undoes it.
        ViewGroup vg = (ViewGroup) container;
        vg.removeView((View) obj);
        System.gc();
    }

    /**
     * Returns the inflated page, or null if inflation fails; the page is added to the container
     * even when its record cannot be parsed.
     */
    public View createBannerView ( View container, int position)
    {
        View view = null;

        try
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate( AppResources.ResLayout.banner_slideshow_item, null);
            ImageView imageView = (ImageView) view.findViewById(AppResources.ResId.bannerimagelayout);
            RoboExoPlayerView exoPlayerView = (RoboExoPlayerView) view.findViewById(AppResources.ResId.banner_player_view);

            try
            {
                String videoThumbnail = "";
                String videoSubtitle = "";

                // A null or empty entry skips all setup, and the page is still added with the
                // image and player at their layout defaults.
                if(!TextUtils.isEmpty(mContent[position]))
                {
                    String[] data = mContent[position].split(",");
                    String videoUrl = data[1];
                    String videoType = data[2];
                    if (data.length > 3)
                        videoThumbnail = data[3];
                    if(data.length > 4)
                        videoSubtitle = data[4];

                    if(!TextUtils.isEmpty(videoType))
                    {
                        // Every non-empty type other than "image" (case ignored) is treated as a
                        // video.
                        if(videoType.equalsIgnoreCase("image"))
                        {
                            imageView.setVisibility(View.VISIBLE);
                            exoPlayerView.setVisibility(View.GONE);
                            // With DiskCacheStrategy.NONE, Glide fetches the image again each time
                            // rather than reading a disk-cached copy.
                            com.bumptech.glide.Glide.with(context).load(videoUrl).apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).fitCenter())
                                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView);
                        }
                        else
                        {
                            imageView.setVisibility(View.GONE);
                            exoPlayerView.setVisibility(View.VISIBLE);
                            setupVideoPlayer(exoPlayerView, videoUrl, videoThumbnail, videoSubtitle);
                        }
                    }
                }
            }
            catch (Exception localException)
            {
                // Handling the error here, inside the outer try, lets execution go on to addView,
                // so a malformed record still yields an attached, empty page.
                localException.printStackTrace();
            }

            ((ViewPager) container).addView(view);
        }
        catch (Exception ex)
        {
            // Reached when inflation, the view lookups or the cast of container to ViewPager fail;
            // the method then returns whatever view it holds, possibly null.
            ex.printStackTrace();
        }

        return view;
    }

    private void setupVideoPlayer(RoboExoPlayerView exoPlayerView, String videoUrl, String videoThumbnail, String videoSubtitle)
    {
        exoPlayerView.setControllerVisibilityListener(controllerVisibilityListener);
        exoPlayerView.setSubTitleUrl(videoSubtitle);
        exoPlayerView.requestFocus();
        // The context must be an Activity, or this cast throws; the inner catch in
        // createBannerView then absorbs it, leaving the player only partly set up.
        exoPlayerView.setActivity((Activity) context);
        exoPlayerView.setFullscreenMode(false);
        exoPlayerView.setRevisionAdded(false, videoUrl);
        exoPlayerView.startWatermark();
        exoPlayerView.setListener(playerListener);
        exoPlayerView.setIsRevisionVisible(false);
        exoPlayerView.setIsVnoteVisible(false);
        exoPlayerView.setIsSpeedContainerVisible(false);
        exoPlayerView.setControlsVisibility(true,true);
        exoPlayerView.setVideoTumbnail(videoThumbnail);

        exoPlayerView.onPlayingChanged(false);
        // Offline, the player shows the no-video message and is not registered in the shared list.
        if (!AppUtils.isNetworkAvailable(context))
        {
            exoPlayerView.showError(context.getResources().getString(R.string.al_no_video_avl));
        }
        else
        {
            // Drop a previously registered player with the same title before registering this one
            ArrayList<RoboExoPlayerView> playerViewList = AppConfig.getInstance().getVideoViews();
            if(playerViewList.size() > 0)
            {
                for(RoboExoPlayerView tempExoPlayerView : playerViewList)
                {
                    // Players are matched by getTitle against the URL, case ignored. The break
                    // after the first removal stops the loop from going on over a list it has just
                    // changed, which would throw ConcurrentModificationException.
                    if(tempExoPlayerView.getTitle().equalsIgnoreCase(videoUrl))
                    {
                        AppConfig.getInstance().getVideoViews().remove(tempExoPlayerView);
                        break;
                    }
                }
            }
            // Added after the search, so this call replaces at most one earlier entry for the same
            // URL.
            AppConfig.getInstance().addPlayerView(exoPlayerView);
        }
    }
}
